/*
 * Starts the network tasks behind exam screens and reports each one to a LoadCallback, tagged with
 * a short task type (1 favorite, 2 chapter, 4 category, 8 paper, 16 submit, 256 exam, 512 page,
 * 1024 exam info, 2305 list). Each start method calls onStart, builds the task with a new
 * ResultHandler, stores it in that type's field and starts it. On completion, ResultHandler
 * selects the handler for the type, and on success the chapter, exam, page and exam-info handlers
 * copy the task's questions into the main ExamHolder. The submit task reports only through
 * ForwardingCallback.
 */
package com.belrefen.tiku.loader;

import android.content.Context;

import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.CategoryLoadTask;
import com.belrefen.tiku.request.ChapterLoadTask;
import com.belrefen.tiku.request.ExamLoadTask;
import com.belrefen.tiku.request.ExerciseTask;
import com.belrefen.tiku.request.FavorTask;
import com.belrefen.tiku.request.HistorySubmitTask;
import com.belrefen.tiku.request.PaperListRequest;
import com.belrefen.tiku.request.PendingTask;
import com.belrefen.tiku.request.RepeatExamRequest;
import com.belrefen.util.callback.TaskCallback;

import java.util.List;

public class TaskLoader {

    /**
     * Each field holds the latest task of its kind. Handlers read questions and message from the
     * field, not from the task that reported, so starting a second task of one kind before the
     * first reports makes the first report read the second task's fields.
     */
    private HistorySubmitTask paperLoader;
    private ExamLoadTask examLoader;
    private ExerciseTask pageLoader;
    private RepeatExamRequest examInfoLoader;
    private ChapterLoadTask chapterLoader;
    private CategoryLoadTask categoryLoader;
    private FavorTask practiceLoader;
    private PaperListRequest vipLoader;

    /**
     * onStart is called on the caller's thread before the task starts; the taskType passed back is
     * the same tag for all three calls.
     */
    public interface LoadCallback {
        void onStart(short taskType);

        void onSuccess(short taskType);

        void onError(short taskType, int errorCode, String message);
    }

    /**
     * Every progress report, whatever index and total are, becomes onSuccess(16); this path never
     * calls onStart again or onError.
     */
    private class ForwardingCallback implements PendingTask.ProgressListener {

        private LoadCallback callback;

        public ForwardingCallback(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onProgress(int index, int total) {
            if (callback != null) {
                callback.onSuccess((short) 16);
            }
        }
    }

    private class ResultHandler implements TaskCallback {
        private LoadCallback callback;

        /**
         * Set only by startExamTask, so that handleExamResult can ignore a report from an exam
         * task that a later startExamTask has replaced; in other handlers it stays null.
         */
        private ExamLoadTask examTask;

        public ResultHandler(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onTaskBack(short status) {
            // A result code of 0 means success.
            short code = StatusJsonRequest.extractFlags(status);
            status = StatusJsonRequest.extractCode(status);
            switch (status) {
                case 1:
                    handlePracticeResult(code);
                    break;
                case 2:
                    handleChapterResult(code);
                    break;
                case 4:
                    handleCategoryResult(code);
                    break;
                case 8:
                    handlePaperResult(code);
                    break;
                case 256:
                    handleExamResult(code);
                    break;
                case 512:
                    handlePageResult(code);
                    break;
                case 1024:
                    handleExamInfoResult(code);
                    break;
                case 2305:
                    handleVipResult(code);
                    break;
            }
        }

        /**
         * vipLoader is kept after reporting, as paperLoader and categoryLoader are, so repeated
         * reports each reach the callback.
         */
        private void handleVipResult(int code) {
            if (vipLoader != null) {
                if (code == 0) {
                    if (callback != null) {
                        callback.onSuccess((short) 2305);
                    }
                } else if (callback != null) {
                    callback.onError((short) 2305, code, vipLoader.message);
                }
            }
        }

        /**
         * The field is cleared on both success and failure, so a second report of this type is
         * dropped.
         */
        private void handleExamInfoResult(int code) {
            if (examInfoLoader != null) {
                if (code == 0) {
                    // Same holder update as setQuestions, but without setting lastCode or sending
                    // a UI event.
                    ExamHolder.getInstance().questions = examInfoLoader.questions;
                    ExamHolder.getInstance().lastEvent = 132;
                    if (callback != null) {
                        callback.onSuccess((short) 1024);
                    }
                } else if (callback != null) {
                    callback.onError((short) 1024, code, examInfoLoader.message);
                }
                examInfoLoader = null;
            }
        }

        private void handlePageResult(int code) {
            if (pageLoader != null) {
                if (code == 0) {
                    ExamHolder.getInstance().questions = pageLoader.questions;
                    ExamHolder.getInstance().lastEvent = 132;
                    if (callback != null) {
                        callback.onSuccess((short) 512);
                    }
                } else if (callback != null) {
                    callback.onError((short) 512, code, pageLoader.message);
                }
                pageLoader = null;
            }
        }

        private void handleExamResult(int code) {
            // Compares by identity: a report from a superseded exam task finds examLoader pointing
            // at the newer task and is ignored.
            if (examLoader != null && examLoader == examTask) {
                if (code == 0) {
                    ExamHolder.getInstance().questions = examLoader.questions;
                    ExamHolder.getInstance().lastEvent = 132;
                    if (callback != null) {
                        callback.onSuccess((short) 256);
                    }
                } else if (callback != null) {
                    callback.onError((short) 256, code, examLoader.message);
                }
                examLoader = null;
            }
        }

        private void handlePaperResult(int code) {
            if (paperLoader != null) {
                if (code == 0) {
                    if (callback != null) {
                        callback.onSuccess((short) 8);
                    }
                } else if (callback != null) {
                    callback.onError((short) 8, code, paperLoader.message);
                }
            }
        }

        private void handleCategoryResult(int code) {
            if (categoryLoader != null) {
                if (code == 0) {
                    if (callback != null) {
                        callback.onSuccess((short) 4);
                    }
                } else if (callback != null) {
                    callback.onError((short) 4, code, categoryLoader.message);
                }
            }
        }

        private void handleChapterResult(int code) {
            if (chapterLoader != null) {
                if (code == 0) {
                    // Unlike the exam, page and exam-info handlers, this one leaves lastEvent
                    // unchanged.
                    ExamHolder.getInstance().questions = chapterLoader.questions;
                    if (callback != null) {
                        callback.onSuccess((short) 2);
                    }
                } else if (callback != null) {
                    callback.onError((short) 2, code, chapterLoader.message);
                }
                chapterLoader = null;
            }
        }

        private void handlePracticeResult(int code) {
            if (practiceLoader != null) {
                // The field is cleared even when there is no callback.
                if (callback != null) {
                    if (code == 0) {
                        callback.onSuccess((short) 1);
                    } else {
                        callback.onError((short) 1, code, practiceLoader.message);
                    }
                }
                practiceLoader = null;
            }
        }
    }

    public HistorySubmitTask startPaperTask(String courseId, int mockPaperId, LoadCallback callback) {
        if (callback != null) {
            callback.onStart((short) 8);
        }
        paperLoader = new HistorySubmitTask(new ResultHandler(callback), (short) 8, courseId, mockPaperId);
        paperLoader.start();
        return paperLoader;
    }

    public CategoryLoadTask startCategoryTask(LoadCallback callback) {
        if (callback != null) {
            callback.onStart((short) 4);
        }
        categoryLoader = new CategoryLoadTask(new ResultHandler(callback), (short) 4);
        categoryLoader.start();
        return categoryLoader;
    }

    public PaperListRequest startVipTask(int courseId, LoadCallback callback) {
        if (callback != null) {
            callback.onStart((short) 2305);
        }
        vipLoader = new PaperListRequest(courseId,
                (short) 2305, new ResultHandler(callback));
        vipLoader.start();
        return vipLoader;
    }

    public ExamLoadTask startExamTask(int examId, int paperId, LoadCallback callback) {
        if (callback != null) {
            callback.onStart((short) 256);
        }
        // The id is stored on the main holder before the task starts, so it stays set even if the
        // load fails.
        ExamHolder.getInstance().examId = examId;
        ResultHandler examHandler = new ResultHandler(callback);
        examLoader = new ExamLoadTask(examHandler, (short) 256, paperId + "");
        // Assigned before start so that a report, whenever it arrives, is compared against this
        // task.
        examHandler.examTask = examLoader;
        examLoader.start();
        return examLoader;
    }

    public PendingTask startSubmitTask(Context context, List<Question> questions, LoadCallback callback) {
        if (callback != null) {
            callback.onStart((short) 16);
        }
        // Not kept in a field, so the returned task is the only handle for cancelling it.
        PendingTask submitTask = new PendingTask(context, questions, new ForwardingCallback(callback));
        submitTask.start();
        return submitTask;
    }

    public ExerciseTask startPageTask(int examId, int paperId, int pageIndex, LoadCallback callback) {
        if (callback != null) {
            callback.onStart((short) 512);
        }
        ExamHolder.getInstance().examId = examId;
        pageLoader = new ExerciseTask(new ResultHandler(callback), (short) 512, paperId, pageIndex);
        pageLoader.start();
        return pageLoader;
    }

    public FavorTask startPracticeTask(int questionId, boolean add, LoadCallback callback) {
        if (callback != null) {
            callback.onStart((short) 1);
        }
        // add true sends operation 2, false sends 1.
        int operation = add ? 2 : 1;
        practiceLoader = new FavorTask(questionId, operation,
                new ResultHandler(callback), (short) 1);
        practiceLoader.start();
        return practiceLoader;
    }

    public ChapterLoadTask startChapterTask(Chapter chapter, LoadCallback callback) {
        if (callback != null) {
            callback.onStart((short) 2);
        }
        chapterLoader = new ChapterLoadTask(chapter, new ResultHandler(callback), (short) 2);
        chapterLoader.start();
        return chapterLoader;
    }

    public RepeatExamRequest startExamInfoTask(int examId, int paperId, LoadCallback callback) {
        if (callback != null) {
            callback.onStart((short) 1024);
        }
        ExamHolder.getInstance().examId = examId;
        examInfoLoader = new RepeatExamRequest(new ResultHandler(callback), (short) 1024, paperId);
        examInfoLoader.start();
        return examInfoLoader;
    }
}
