/*
 * Loads a study right's syllabus with SyllabusTask and turns the reply into a next step, either
 * for a TikuCallback or as a direct route. When the task finishes, the callback's progress state
 * is ended first; then, by paper type, the list and right id go to the callback, today's task is
 * started through dispatchTask and PaperLoader, or a /tiku/ screen is opened. PaperLoader reports
 * back through the ResultListener methods. load stores the callback, so it must come first;
 * release drops the callback and stops pending work.
 */
package com.belrefen.learn.presenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.learn.bean.TodayTask;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.paper.PaperLoader;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.listener.ResultListener;

public class TikuLauncher implements ResultListener, TaskCallback {
    private SyllabusTask syllabusTask;
    private PaperLoader paperTask;
    private TikuCallback callback;
    /**
     * Sent as the description extra when paper type 5 navigates. It has to be set before the reply
     * arrives.
     */
    private String description;

    /**
     * With a paper of status 1, the paper's id and title are stored in the ExamHolder singleton
     * and /tiku/ opens with KEY 7. A paper of any other status is loaded by PaperLoader. Without a
     * paper, a new loader is built from the task's name, item count, item type and max time.
     */
    private void dispatchTask(TodayTask task) {
        if (task == null) {
            return;
        }
        Paper mockPaper = task.getPaper();
        if (mockPaper != null) {
            if (mockPaper.getStatus() == 1) {
                ExamHolder.getInstance().examId = 21;
                ExamHolder.getInstance().totalScore = mockPaper.getId();
                ExamHolder.getInstance().subtitle = mockPaper.getTitle();
                ARouter.getInstance().build("/tiku/").withShort("KEY", (short) 7).navigation();
            } else {
                // The loader is reused for an existing paper, whereas the no-paper branch below
                // always creates a new one.
                if (paperTask == null) {
                    paperTask = new PaperLoader();
                }
                // The callback is set on each call so that the loader reports to this launcher.
                paperTask.setCallback(this);
                paperTask.loadPaper(mockPaper);
            }
            return;
        }
        paperTask = new PaperLoader(task.getName(), task.getPaperItemNum(), task.getPaperItemType(), task.getPaperItemMaxTime());
        paperTask.setCallback(this);
        paperTask.load();
    }


    @Override
    public void onStart3() {
        if (callback != null) {
            callback.onStart3();
        }
    }

    /**
     * Cancels any syllabus request still running, so only the latest right's reply calls back,
     * then starts a new one.
     */
    public void load(TikuCallback callback, long rightId) {
        this.callback = callback;
        if (syllabusTask != null) {
            syllabusTask.cancel();
        }
        syllabusTask = new SyllabusTask(this, rightId);
        syllabusTask.start();

    }

    @Override
    public void showError(String errorMsg) {
        if (callback != null) {
            // Errors on this path always reach the callback with code 100.
            callback.onError(100, errorMsg);
        }
    }

    @Override
    public void onFlag(boolean isSucc) {
        if (callback != null) {
            // Forwards with flag 1; TikuModelClicker passes it on to its view unchanged.
            callback.onResult(isSucc, 1);
        }
    }

    @Override
    public void onNavigate(Object... data) {
        // The data is ignored; this always opens /tiku/ with KEY 103.
        ARouter.getInstance().build("/tiku/").withShort("KEY", (short) 103).navigation();
    }

    /**
     * The callback is cleared first, so a late result finds it null and goes no further. load can
     * be called again afterwards, since it sets a new callback.
     */
    public void release() {
        callback = null;
        CommonUtils.cancelTask(syllabusTask);
        if (paperTask != null) {
            paperTask.release();
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void onTaskBack(short state) {
        // state packs a code and flags together; only code 1 is handled, and any other code is
        // ignored.
        short code = CodedJsonRequest.extractCode(state);
        short flags = CodedJsonRequest.extractFlags(state);
        if (code == 1) {
            if (callback == null) {
                return;
            }
            // onResult(false, 1) is sent before the outcome, whether the result was a success or a
            // failure.
            callback.onResult(false, 1);
            if (syllabusTask == null) {
                return;
            }
            // Flag 0 dispatches by paper type and 8192 goes to onStart3. Any other flag reports
            // statusCode and ret.
            switch (flags) {
                case 0: {
                    switch (syllabusTask.getPaperType()) {
                        case 2:
                            // Type 2 goes to onNavigate and type 1 to onAction, both with the list
                            // and then the right id. The list is null when the reply had no
                            // entries.
                            callback.onNavigate(syllabusTask.getSyllabusList(), syllabusTask.getRightId());
                            break;
                        case 3: {
                            dispatchTask(syllabusTask.getTodayTask());
                            break;
                        }
                        case 1:
                            callback.onAction(syllabusTask.getSyllabusList(), syllabusTask.getRightId());
                            break;
                        case 5:
                            // Example: a status of 3 gives tab_index 0, and any other status gives
                            // 1.
                            ExamHolder.getInstance().examId = syllabusTask.getSyllabusStatus();
                            // description is whatever setDescription last stored, and may be null.
                            // The mock-paper screen picks its list from tab_index (0 past papers, else group papers).
                            ARouter.getInstance().build("/tiku/").withString("description", description)
                                    .withInt("tab_index", syllabusTask.getSyllabusStatus() == 3 ? 0 : 1)
                                    .withShort("KEY", (short) 178).navigation();
                            break;
                        case 4:
                            // Type 4 opens KEY 161 directly; SyllabusTask parses nothing for this
                            // type.
                            ARouter.getInstance().build("/tiku/").withShort("KEY", (short) 161).navigation();
                            break;
                        // Paper type 0, as left by a reply with no right object, and unknown types
                        // do nothing beyond the earlier onResult.
                        default:
                            break;
                    }
                    break;
                }
                case 8192: {
                    callback.onStart3();
                    break;
                }
                default: {
                    // Reports the request's own statusCode and ret as the error.
                    callback.onError(syllabusTask.statusCode, syllabusTask.ret);
                    break;
                }
            }
        }
    }
}
