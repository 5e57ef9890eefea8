/*
 * Fetches the user's remaining points with a BalanceTask, stores them in the current User and then
 * notifies the caller. load cancels any running task before it starts a new one. Results whose
 * extracted code isn't 1 are ignored. Other results that arrive while a task is pending clear the
 * callback and task; when the flags are 0, the total is first copied and onLoaded is called.
 */
package com.belrefen.integral.a.balance;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.integral.task.BalanceTask;
import com.belrefen.util.callback.TaskCallback;

public class BalancePresenter implements TaskCallback {

    private BalanceCallback callback;
    private BalanceTask     task;

    public void load(BalanceCallback callback) {
        this.callback = callback;
        if (null != task) {
            task.cancel();
        }
        task = new BalanceTask(this);
        task.execute();
    }

    @Override
    public void onTaskBack(short state) {
        short code = CodedJsonRequest.extractCode(state);
        if (code != 1) {
            return;
        }
        state = CodedJsonRequest.extractFlags(state);

        if (null == task) {
            return;
        }

        if (state == 0) {
            User.me().bonusPointsNum = task.enqueueForm();
            if (null != callback) {
                callback.onLoaded();
            }
        }
        callback = null;
        task = null;
    }
}
