/*
 * Loads a paper's questions into the shared ExamHolder and tells a ResultListener when to
 * navigate. load starts a PaperTask with command 18, using the label, page index, type and mode
 * from the constructor; loadPaper starts an ExerciseTask with command 19 for one paper. Both
 * report to onTaskBack, which splits cmd into a code and flags. On flag 0 it copies the task's
 * questions into ExamHolder; otherwise it shows the task's error message. setCallback must come
 * before load, because load calls the listener without a null check.
 */
package com.belrefen.tiku.paper;

import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.request.ExerciseTask;
import com.belrefen.tiku.request.PaperTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.listener.ResultListener;

/**
 * Loads a paper's questions into ExamHolder.
 */

public class PaperLoader implements TaskCallback {
    private ResultListener callback;
    private PaperTask paperTask;
    private ExerciseTask detailTask;

    /**
     * Query values used by load; the no-argument constructor leaves label null and the numbers at
     * 0.
     */
    private String label;
    private int pageIndex;
    private int mode;
    private int type;

    public PaperLoader() {
    }

    public PaperLoader(String label, int pageIndex, int type, int mode) {
        this.label = label;
        this.pageIndex = pageIndex;
        this.mode = mode;
        this.type = type;
    }

    /**
     * Cancels a page request that is still held before replacing it, so only the newest one stays
     * referenced.
     */
    public void load() {
        if (paperTask != null) {
            paperTask.cancel();
        }
        callback.onFlag(true);
        paperTask = new PaperTask(this, (short) 18, label, String.valueOf(pageIndex), type, mode);
        paperTask.start();
    }

    public void loadPaper(Paper paper) {
        if (null != callback) {
            callback.onFlag(true);
        }
        detailTask = new ExerciseTask(this, (short) 19, paper.getId(), 0);
        detailTask.start();
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * With callback null, onTaskBack returns before reading any task result.
     */
    public void release() {
        callback = null;
        CommonUtils.cancelTask(paperTask);
    }

    @Override
    public void onTaskBack(short cmd) {
        if (null == callback) {
            return;
        }
        callback.onFlag(false);

        // The flags carry the outcome. 0 means success; 8192 means an invalid login token and
        // calls onStart3 before the error is shown.
        short flag = StatusJsonRequest.extractFlags(cmd);
        switch (StatusJsonRequest.extractCode(cmd)) {
            case 18:
                if (null == paperTask) {
                    return;
                }

                if (flag == 0) {
                    // Both commands store examId 21 and the same lastCode/lastEvent pair for the
                    // exam screen.
                    ExamHolder.getInstance().examId = 21;
                    ExamHolder.getInstance().questions = paperTask.questions;
                    ExamHolder.lastCode = 103;
                    ExamHolder.getInstance().lastEvent = 132;
                } else {
                    // 8192: the login token is no longer valid
                    if (flag == 8192) {
                        callback.onStart3();
                    }

                    callback.showError(paperTask.errorMessage);
                    return;
                }
                break;

            case 19:
                if (null == detailTask) {
                    return;
                }

                if (flag == 0) {
                    ExamHolder.getInstance().examId = 21;
                    ExamHolder.getInstance().questions = detailTask.questions;
                    ExamHolder.getInstance().lastEvent = 132;
                    ExamHolder.lastCode = 103;
                } else {
                    if (flag == 8192) {
                        callback.onStart3();
                    }

                    callback.showError(detailTask.errorMessage);
                    return;
                }
                break;

            // Unknown codes return without navigating; only a successful 18 or 19 reaches
            // onNavigate.
            default:
                return;
        }

        callback.onNavigate();
    }
}
