/*
 * Serves as the base for work run on its own new thread. start() wraps this Runnable in a Thread,
 * and run() calls the subclass's onDoing and then onDone. sendEvent reports results to the
 * TaskCallback, each tagged with this task's code. The _running flag blocks a second start while a
 * run is active, and canRun lets subclasses refuse to start.
 */
package com.belrefen.util.task;

/**
 * 封装后台任务线,用于解析其它耗时操作
 * 
 */
public abstract class BackgroundTask implements Runnable {
	public interface TaskCallback {
		void onTaskEvent(short code, short backCode);
	}
	/**
	 * 回调对象
	 */
	protected TaskCallback callback;
	/**
	 * 没有任务代号
	 */
	public static final short RUNCODE_NULL = 0;
	/**
	 * 没有返回代号
	 */
	public static final short RUNBACK_NULL = 0;
	/**
	 * 任务指令
	 */
	protected short code = RUNCODE_NULL;
	/**
	 * 是否在运行中
	 */
	private boolean _running;

	/**
	 * 启动后台线程
	 */
	public final void start() {
		// A start made before the previous run has cleared _running is ignored, and canRun is only
		// consulted when no run is active.
		if (!_running && canRun()) {
			_running = true;
			new Thread(this).start();
		}
	}

	/**
	 * 
	 * @param callback
	 *            回调接口
	 * @param code
	 *            任务代号
	 */
	public BackgroundTask(TaskCallback callback, short code) {
		this.callback = callback;
		this.code = code;
	}

	/**
	 * 子类要覆写该方法,以完成实质解析任务
	 */
	protected abstract void onDoing();

	/**
	 * 任务结束后调用
	 */
	protected void onDone() {
		return;
	}

	@Override
	public final void run() {
		try {
			onDoing();
		} catch (Exception e) {
			sendEvent(RUNBACK_NULL);
		}
		onDone();
		_running = false;
	}

	/**
	 * 发送事件
	 * 
	 * @param backCode 返回代号
	 */
	protected final void sendEvent(short backCode) {
		// When called from onDoing, the callback runs on the worker thread, not on the thread that
		// called start().
		if (callback != null) {
			callback.onTaskEvent(code, backCode);
		}
	}

	/**
	 * 
	 * @return true 可以执行任务线
	 */
	protected boolean canRun() {
		return true;
	}

}
