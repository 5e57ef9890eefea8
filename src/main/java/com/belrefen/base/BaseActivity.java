/*
 * Base activity that, on creation, sets the layout from getLayoutId, injects router fields and
 * view bindings, then calls initViews. It calls releaseResources on destruction. Each lifecycle
 * callback is pushed into a BehaviorSubject so Rx streams can be bound to the activity, and pause
 * and resume also reach analytics and the onPaused and onResumed hooks.
 */
package com.belrefen.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.belrefen.common.ui.dialog.ProgressDialog;
import com.belrefen.common.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Description: 所有activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements LifecycleProvider {

	public void onPrepare() {
	}

	public void onReady() {
	}

	public void onLoad() {
	}

	@LayoutRes
	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void releaseResources();

	private ProgressDialog progressDialog;
	private ToastHelper messageHelper;

	/**
	 * The toast helper is created on first use and reused after that.
	 */
	protected final void showMessage(final String message) {
		if (messageHelper == null) {
			messageHelper = new ToastHelper(this);
		}
		messageHelper.show(message);
	}

	/**
	 * 禁掉系统字体大小
	 */
	@Override
	public Resources getResources() {
		// Runs on every call, applying a fresh default Configuration to the shared Resources
		// before returning them.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	protected void injectViews() {
		ARouter.getInstance().inject(this);
		ButterKnife.bind(this);
	}

	protected void onResumed() {
	}

	protected void onPaused() {
	}

	protected boolean canGoBack() {
		return true;
	}

	public final void showProgress() {
		// The dialog is built once and shown only when not already visible, so repeated calls do
		// not stack dialogs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Returning false from canGoBack blocks back navigation.
		if (canGoBack()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Events follow super for CREATE, START and RESUME but come before it for PAUSE, STOP and
		// DESTROY, so bound streams end before the platform teardown runs.
		lifecycleSubject.onNext(ActivityEvent.CREATE);
		PushAgent.getInstance(this).onAppStart();
		setContentView(getLayoutId());
		// Called for its side effect of applying the default configuration.
		getResources();
		injectViews();
		initViews();
	}

	@Override
	public void onDestroy() {
		lifecycleSubject.onNext(ActivityEvent.DESTROY);
		super.onDestroy();
		releaseResources();
	}

	@Override
	protected void onPause() {
		lifecycleSubject.onNext(ActivityEvent.PAUSE);
		super.onPause();
		MobclickAgent.onPause(this);
		onPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleSubject.onNext(ActivityEvent.RESUME);
		MobclickAgent.onResume(this);
		onResumed();
	}

	@Override protected void onStart() {
		super.onStart();
		lifecycleSubject.onNext(ActivityEvent.START);
	}

	@Override protected void onStop() {
		lifecycleSubject.onNext(ActivityEvent.STOP);
		super.onStop();
	}

	public final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Replays the latest lifecycle event to each new subscriber.
	 */
	private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

	public final <T> LifecycleTransformer<T> bindUntil(ActivityEvent event) {
		return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
	}

	@Override
	public LifecycleTransformer bindUntilEvent(Object event) {
		// Any event that is not an ActivityEvent fails the cast.
		return bindUntil((ActivityEvent) event);
	}

	@Override
	public Observable lifecycle() {
		return lifecycleSubject.hide();
	}

	@Override
	public LifecycleTransformer bindToLifecycle() {
		return RxLifecycleAndroid.bindActivity(lifecycleSubject);
	}
}
