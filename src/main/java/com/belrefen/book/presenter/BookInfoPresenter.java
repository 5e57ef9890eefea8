/*
 * Loads one book by id through a BookInfoTask and reports the outcome to a ResultListener. The
 * listener gets onFlag(true) before the request and onFlag(false) once it ends. After that it gets
 * either showError with the task's ret value, or onNavigate with the parsed BookBean wrapped in a
 * one-element array. Calling start again cancels any task still running, and both references are
 * cleared after delivery.
 */
package com.belrefen.book.presenter;

import com.belrefen.book.task.BookInfoTask;
import com.belrefen.book.task.BookListTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.listener.ResultListener;

public class BookInfoPresenter implements TaskCallback {

    private BookInfoTask task;

    private ResultListener callback;

    public void start(ResultListener listener, long id){
        this.callback = listener;

        // Cancelling the earlier task keeps a second start from delivering two results to the new
        // listener.
        if (task != null) {
            task.cancel();
        }
        if (listener != null) {
            listener.onFlag(true);
        }
        task = new BookInfoTask(this, id);
        task.start();
    }

    @Override
    public void onTaskBack(short code) {
        // Only code 1 is handled, and BookInfoTask passes 1 to its superclass. A nonzero flags
        // part means the request failed.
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
                callback.onNavigate(new Object[]{task.sendWithBody()});
            }
            // Clearing both references makes any later callback for this task return early.
            task = null;
            callback = null;
        }
    }
}
