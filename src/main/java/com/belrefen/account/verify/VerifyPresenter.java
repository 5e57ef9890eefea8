/*
 * Starts a PollingTask for the current key and maps its result to StatusCallback calls. load
 * replaces any running task, and setKey affects only the next load. release cancels the task and
 * drops the callback so that later results are ignored.
 */
package com.belrefen.account.verify;

import com.belrefen.account.task.PollingTask;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.listener.MvpPresenter;

public class VerifyPresenter implements MvpPresenter<StatusCallback>, TaskCallback {

    private StatusCallback callback;
    private String key;

    private PollingTask task;

    public VerifyPresenter(String key) {
        this.key = key;
    }

    @Override
    public void load() {
        if (this.task != null) {
            this.task.cancel();
        }

        PollingTask task = this.task = new PollingTask(key, 1, this, (short) 256);
        task.start();
    }

    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void release() {
        if (this.task != null) {
            this.task.cancel();
        }

        this.callback = null;
    }

    @Override
    public void onTaskBack(short type) {
        // Results with any request code other than 256, the one passed to PollingTask, are
        // ignored.
        if (StatusJsonRequest.extractCode(type) != 256) return;
        if (this.callback == null || this.task == null) return;
        callback.onFailure(task.getMessage());

        // At status 100 the session id is delivered before the result url; any other status
        // reports pending.
        if (task.getStatus() != 100) {
            callback.onPending();
        } else {
            callback.onSuccess2(task.getSessionId());
            callback.onSuccess(task.getResult());
        }
    }
}
