/*
 * Opens a mock paper by choosing one of three load tasks from the student's exam status, then
 * routing to the exam screen when the load finishes. start stores the paper's etype in ExamHolder
 * and starts the chosen task through a new TaskLoader. The LoadCallback methods toggle loading on
 * the PaperView and handle commands 256, 512 and 1024. On success they set ExamHolder's review
 * flags and open "/tiku/" after 200 ms. release detaches the view and cancels the three task
 * references.
 */
package com.belrefen.tiku.mock;

import android.os.Handler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.loader.TaskLoader;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request.ExamLoadTask;
import com.belrefen.tiku.request.ExerciseTask;
import com.belrefen.tiku.request.RepeatExamRequest;

/**
 * Opens a mock paper according to the student's exam status.
 */
public class MockPaperPresenter implements TaskLoader.LoadCallback {

    private ExerciseTask detailTask;
    private RepeatExamRequest repeatTask;
    private ExamLoadTask mockTask;
    /**
     * Null after release; the callbacks then skip view updates, but onSuccess still navigates.
     */
    private PaperView view;

    public void release() {
        view = null;
        CommonUtils.cancelAll(mockTask, detailTask, repeatTask);
    }

    /**
     * A null paper returns before any state changes. Status 0 starts a page task with pdId and
     * page 0, status 1 starts an exam-info task with pdId, and any other value starts an exam task
     * with paperId; mode passes through unchanged.
     */
    public void start(PaperView view, MockPaper paper, int mode) {
        if (null == paper) {
            return;
        }

        this.view = view;
        ExamHolder.getInstance().examId = paper.etype;

        TaskLoader examService = new TaskLoader();

        if (paper.stuStatus == 0) {
            detailTask = examService.startPageTask(mode, paper.pdId, 0, this);
        } else if (paper.stuStatus == 1) {
            repeatTask = examService.startExamInfoTask(mode, paper.pdId, this);
        } else {
            mockTask = examService.startExamTask(mode, paper.paperId, this);
        }
    }

    @Override
    public void onStart(short cmd) {
        if (null != view) {
            view.showLoading(true);
        }
    }

    @Override
    public void onError(short cmd, int code, String error) {
        if (null == view) {
            return;
        }
        view.showLoading(false);

        // Errors are shown only for the three load commands; for other commands the method just
        // hides loading.
        if (cmd == 256
                || cmd == 512
                || cmd == 1024) {
            // 8192: the login token is no longer valid, go to login
            if (code == 8192) {
                view.showError(error);
                ARouter.getInstance().build("/account/account_activity")
                        .withShort("KEY", (short) 1).navigation();
            } else if (code == 4096) {
                view.showError(error);
            } else {
                view.showError("好像没有网络哦~~");
            }
        }
    }

    @Override
    public void onSuccess(short cmd) {
        if (null != view) {
            view.showLoading(false);
        }

        if (cmd == 256
                || cmd == 512
                || cmd == 1024) {
            // The holder fields are set inside the delayed runnable, 200 ms later, just before
            // navigating. Handler needs a Looper on the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExamHolder.getInstance().reviewed = true;
                    ExamHolder.getInstance().lastEvent = 132;
                    ExamHolder.lastCode = 103;
                    ARouter.getInstance().build("/tiku/")
                            .withShort("KEY", (short) 103).navigation();
                }
            }, 200L);
        }
    }


}
