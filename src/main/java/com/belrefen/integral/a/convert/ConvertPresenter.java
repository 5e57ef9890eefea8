/*
 * Runs a ConvertTask for one event and routes its result to a ConvertCallback. start stores the
 * callback and event, and only a non-blank event creates and executes a task, which receives the
 * stored changeId. onTaskBack ignores results whose extracted code isn't 1, and results that
 * arrive after release or after an earlier result. It reports a zero flag value as a message and
 * any other value as a failure, preceded by a success call carrying the task code when that code
 * is 11120010. It then clears the task, callback and changeId.
 */
package com.belrefen.integral.a.convert;

import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.integral.task.ConvertTask;
import com.belrefen.util.callback.TaskCallback;

public class ConvertPresenter implements TaskCallback {

    private String         changeId;
    private String         event;
    private ConvertCallback callback;
    private ConvertTask     task;


    public void release(){
        callback = null;
        changeId = null;
        CommonUtils.cancelJob(task);
    }

    public void start(ConvertCallback callback, String event) {
        this.callback = callback;
        this.event = event;

        if (CommonUtils.isBlank(this.event)) {
            return;
        }

        task = new ConvertTask(this, this.event);
        task.setChangeId(changeId);
        task.execute();
    }

    @Override
    public void onTaskBack(short state) {
        short code = CodedJsonRequest.extractCode(state);
        if (code != 1) {
            return;
        }
        state = CodedJsonRequest.extractFlags(state);

        if (null == task || null == callback) {
            return;
        }
        if (state != 0) {
            if (task.code == 11120010) {
                callback.onConvertSuccess(event, task.code);
            }
            callback.onConvertFailed(event, task.message);
        } else {
            callback.onConvertMessage(event, task.message);

        }

        task = null;
        callback = null;
        changeId = null;
    }
}
