package com.belrefen.option.request;

import com.belrefen.option.task.DoneCountTask;
import com.belrefen.util.callback.TaskCallback;

/** DoneCountTask under the name ToScoreFragment imports. */
public class DoneCountRequest extends DoneCountTask {

    public DoneCountRequest(TaskCallback callback, short code) {
        super(callback, code);
    }
}
