package com.belrefen.index.task;

import com.belrefen.util.callback.TaskCallback;

/**
 * The ranking by number of questions done, otherwise as RankTask.
 */
public class RankListTask extends RankTask {

    public RankListTask(TaskCallback callback, short rankType, String range) {
        super(callback, rankType, range);
    }

    @Override
    protected String act() {
        return "getDoneNumRank";
    }
}
