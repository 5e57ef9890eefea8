/*
 * Loads the book list through a BookListTask and reports to a ResultListener. The listener gets
 * onFlag(true) before the request and onFlag(false) at the end, then either showError with the
 * task's ret value or onNavigate with the list in a one-element array. start cancels any earlier
 * task. stop cancels the current task and drops the listener, so a result arriving later is
 * ignored.
 */
package com.belrefen.book.presenter;

import com.belrefen.book.task.BookListTask;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.listener.ResultListener;

/**
 * 书籍列表协调器
 */
public class BookListPresenter implements TaskCallback {

    private BookListTask task;
    private ResultListener callback;

    public void stop() {
        // With callback set to null, a late onTaskBack returns before onFlag(false), so the
        // listener hears nothing more.
        CommonUtils.cancelTask(task);
        callback = null;
    }

    public void start(ResultListener listener) {
        this.callback = listener;
        if (task != null) {
            task.cancel();
        }
        if (listener != null) {
            listener.onFlag(true);
        }
        task = new BookListTask(this);
        task.start();
    }

    @Override
    public void onTaskBack(short code) {
        // Code 1 matches the one BookListTask gives its superclass; nonzero flags send the task's
        // ret value to showError.
        if (BookListTask.extractCode(code) == 1) {
            if (task == null) {
                return;
            }
            if (callback == null) {
                return;
            }
            callback.onFlag(false);
            if (BookListTask.extractFlags(code) != 0) {
                callback.showError(task.ret);
            } else {
                // The list can be null here, because a blank response body leaves it unset.
                callback.onNavigate(new Object[]{task.sendWithBody()});
            }
            task = null;
            callback = null;
        }
    }
}
