/*
 * Opens a chapter's exercises and clears a chapter's answer records, reporting progress to a
 * ResultListener. loadChapter resets the shared ExamHolder, starts a chapter task through a
 * TaskLoader and logs an analytics event. The LoadCallback methods act only on command 2: they
 * copy the loaded questions into ExamHolder and route to the "/tiku/" screen after 300 ms.
 * clearRecords starts a ClearRecordTask with command 16, and its result arrives in onTaskBack; on
 * status 100 that method also resets the answers saved under "last_do_questions" when they belong
 * to the cleared chapter. Both flows share one callback field, so starting one flow replaces the
 * listener of the other.
 */
package com.belrefen.tiku.mock;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.loader.TaskLoader;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.ChapterLoadTask;
import com.belrefen.tiku.request.ClearRecordTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.listener.ResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens chapter exercises and clears a chapter's answer records.
 */
public class ChapterPaperPresenter implements TaskLoader.LoadCallback, TaskCallback {
    /**
     * Created lazily by the first loadChapter and reused by later loads.
     */
    private TaskLoader examService;

    /**
     * Holds the running chapter load; onSuccess takes its questions and then drops the reference.
     */
    private ChapterLoadTask chapterTask;
    /**
     * Shared by the load and clear flows; each start method overwrites it.
     */
    private ResultListener callback;

    private ClearRecordTask clearTask;
    /**
     * Kept from clearRecords so onTaskBack can show toasts and locate the app's
     * "last_do_questions" directory.
     */
    private Context context;

    /**
     * Cancels the chapter load and the record clearing. Clearing callback makes the command 2
     * callbacks return early.
     */
    public void release() {
        callback = null;
        CommonUtils.cancelAll(chapterTask, clearTask);
    }


    /**
     * Turns the loading flag on at once, then starts the clear task with code 16. Its outcome
     * comes back through onTaskBack, which ignores any command whose code part is not 16.
     */
    public void clearRecords(ResultListener callback, int courseIcid, String title, Context context) {
        this.context = context;
        this.callback = callback;

        callback.onFlag(true);
        clearTask = new ClearRecordTask(this, (short) 16, courseIcid, title);
        clearTask.start();
    }

    /**
     * Sets examId to 0 and stores the chapter in the ExamHolder singleton before the task starts,
     * so the exam screen opened from onSuccess sees this chapter. Progress and errors return
     * through the LoadCallback methods as command 2.
     */
    public void loadChapter(ResultListener callback, Chapter chapter, Context context) {
        this.callback = callback;

        ExamHolder.getInstance().examId = 0;
        ExamHolder.getInstance().currentChapter = chapter;

        if (examService == null) {
            examService = new TaskLoader();
        }

        chapterTask = examService.startChapterTask(chapter, this);


        // String.valueOf turns a null title into the text "null" rather than failing.
        Map<String, String> params = new ArrayMap<>();
        params.put("icid", String.valueOf(chapter.getIcid()));
        params.put("title", String.valueOf(chapter.getTitle()));
        StatisticsUtil.logEvent(context, "ClickChapterPaper", params);

    }

    @Override
    public void onStart(short cmd) {
        if (cmd == 2 && callback != null) {
            callback.onFlag(true);
        }
    }

    @Override
    public void onError(short cmd, int code, String error) {
        if (cmd != 2) {
            return;
        }

        if (callback == null) {
            return;
        }

        // Switches loading off before any error is shown, whatever the code.
        callback.onFlag(false);

        // 8192: the login token is no longer valid, go to login
        if (code == 8192) {
            callback.showError(error);
            ARouter.getInstance().build("/account/account_activity")
                    .withShort("KEY", (short) 1).navigation();
        } else if (code == 4096) {
            // Code 4096 shows the server's message without navigating; any other code shows the
            // generic no-network text instead.
            callback.showError(error);
        } else {
            callback.showError("好像没有网络哦~~");
        }
    }

    @Override
    public void onSuccess(short cmd) {
        if (cmd != 2) {
            return;
        }
        if (callback != null) {
            callback.onFlag(false);
        }

        // The questions are handed to the shared holder before navigating, because the exam screen
        // reads them from there.
        ExamHolder.getInstance().questions = chapterTask.questions;
        chapterTask = null;

        // new Handler() binds to the calling thread's Looper, so onSuccess must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ARouter.getInstance().build("/tiku/")
                        .withShort("KEY", (short) 103).navigation();
            }
        }, 300L);
    }

    @Override
    public void onTaskBack(short cmd) {
        // extractCode strips the flags packed into cmd, so only the clear-record command (code 16)
        // gets past this point.
        if (StatusJsonRequest.extractCode(cmd) != 16) {
            return;
        }

        callback.onFlag(false);

        // Status 100 means the server cleared the records; any other status shows the task's error
        // message.
        if (clearTask.status == 100) {
            new ToastHelper(context).show("清空记录成功");

            // also reset the locally saved answers of this chapter
            Object o = FileUtils.readObject(new File(FileUtils.getDirectory(context, "last_do_questions"), "info"));
            // A missing file, or an object that is not a HashMap, gives null and ends the method.
            HashMap<String, String> map = o instanceof HashMap
                    ? (HashMap<String, String>) o : null;

            if (null == map || map.size() == 0) {
                return;
            }

            // With no chapter_icid key the reset applies to whatever chapter was cleared.
            // Otherwise, for example, a saved "12" with cleared chapter 12 continues and 13
            // returns. Integer.parseInt throws NumberFormatException on a non-numeric value.
            if (map.get("chapter_icid") != null) {
                int icid = Integer.parseInt(map.get("chapter_icid"));
                if (clearTask.chapterIcid != icid) {
                    return;
                }
            }

            File file = new File(FileUtils.getDirectory(context, "last_do_questions"), "questions");
            Object object = FileUtils.readObject(file);
            ArrayList<Question> result = object instanceof ArrayList
                    ? (ArrayList<Question>) object : null;

            if (null == result || result.size() == 0) {
                return;
            }

            // Each saved question loses its answer and answer display, and the whole list is
            // written back to the same file.
            for (int i = 0; i < result.size(); i++) {
                result.get(i).setUserAnswer(null);
                result.get(i).setShowAnswer(false);
            }

            FileUtils.writeObject(file, result);
        } else {
            new ToastHelper(context).show(clearTask.errorMessage);
        }
    }
}
