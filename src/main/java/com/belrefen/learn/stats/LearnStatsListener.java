/*
 * Callback that receives the study records, chart limits and total time produced by
 * LearnStatsLoader.
 */
package com.belrefen.learn.stats;

import com.belrefen.common.util.StudyRecord;

import java.util.List;

/**
 * <strong>学习统计监听</strong>
 */
public interface LearnStatsListener {
	
	void onStatsLoaded(List<StudyRecord> records, int maxTime, int recommendLine, int averageLine, long totalTime);

}
