/*
 * Runs a StatisticsTask and hands its results to one listener. load replaces any running task
 * along with the listener, and cancel clears the listener so late results are dropped.
 */
package com.belrefen.learn.stats;

import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.option.task.StatisticsTask;
import com.belrefen.util.callback.TaskCallback;

import java.util.List;

public class LearnStatsLoader implements TaskCallback{

	
	private StatisticsTask task;
	
	private LearnStatsListener listener;
	
	public void cancel() {
		listener = null;
		CommonUtils.cancelTask(task);
	}
	
	/**
	 * A null listener is ignored and leaves any current task running. Otherwise the previous task
	 * is cancelled first, so only the newest task can report.
	 */
	public void load(LearnStatsListener listener) {
		if(listener == null) return;
		this.listener = listener;
		if(task != null) {
			task.cancel();
		}
		task = new StatisticsTask(this, (short) 1);
		task.start();
	}
	
	@Override
	public void onTaskBack(short event) {
		// The event packs a code and flags. Results are delivered only for code 1 with flags 0,
		// and only while a listener and task exist. Every other combination is dropped without
		// notifying the listener.
		short code = StatusJsonRequest.extractCode(event);
		short flags = StatusJsonRequest.extractFlags(event);
		switch (code) {
		case 1:
			if(listener == null || task == null) return;
			if(flags == 0) {
				List<StudyRecord> list = task.getStudyRecords();
				listener.onStatsLoaded(list, task.getMaxTime(), 
						task.getRecommendLine(), 
						task.getAverageLine(), task.getTotalTime());
			}
			break;
		default:
			break;
		}
	}

}
