/*
 * Holds the state of one exam session in public mutable fields that screens read and write
 * directly, shared through static slots. getInstance lazily builds the main holder, and
 * getTempInstance builds a separate one kept in its own slot. saveInstance moves the main holder
 * into a backup slot so the next getInstance starts fresh, and restoreInstance puts it back.
 * setQuestions and the loaders in TaskLoader write question lists into the main holder and set
 * lastEvent to 132.
 */
package com.belrefen.tiku.adapter;

import android.util.SparseArray;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.tiku.model.ShareInfo;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.tiku.model.VipPaper;
import com.belrefen.tiku.model.VipZhibo;

import java.util.List;

/**
 * @title 考试信息控制类
 */
public final class ExamHolder {

    public int examId;
    public String examName;
    public String avatarUrl;
    public String nickname;
    public String token;
    public String sessionKey;
    public String title;
    public int wrongCount;
    public int correctCount;
    public int answeredCount;
    public int duration;
    public int totalScore;
    public int score;
    public short lastEvent;
    public boolean hasVideo;
    public short lastTaskType;
    public volatile SparseArray<Question> questionsById;
    public String sharePath;
    public String description;
    public int categoryIndex;
    public int chapterIndex;
    public short sortType;
    public int recommendCount;
    public boolean isPaid;
    public boolean isLive;
    public int vipDays;
    public String promoCode;
    public boolean loading;
    public int currentIndex;
    public boolean collected;
    public boolean reviewed;
    public Question.Video currentVideo;
    public boolean finished;
    public com.belrefen.tiku.model.Module[] modules;
    public VipPaper vipPaper;
    public VipZhibo vipLive;
    public Question currentQuestion;
    public Chapter currentChapter;
    public Category currentCategory;
    public MockPaper currentMockPaper;
    public TestPoint currentTestPoint;
    public int mode;
    public String subtitle;
    public List<Question> questions;
    public List<Question> favoriteQuestions;
    public List<Question> wrongQuestions;
    public List<TestPoint> testPoints;
    public List<TestPoint> keyTestPoints;
    public List<TestPoint> weakTestPoints;
    public List<Category> categories;
    public ShareInfo shareInfo;
    public Recommend recommendation;
    /**
     * Static, so submitted and lastCode are shared by every holder and survive saveInstance,
     * restoreInstance and clearInstances.
     */
    public static boolean submitted;
    public static short lastCode;
    public String shareUrl;
    public String extraText;
    /** The image a tap asked to zoom (event 140). */
    public String selectedImage;

    /**
     * Builds a new holder on the first call and again after saveInstance, clearInstances or a
     * restoreInstance with nothing saved has left the slot null.
     */
    public static final ExamHolder getInstance() {
        if (instance == null) {
            instance = new ExamHolder();
        }
        return instance;
    }

    /**
     * Independent of the main holder; only clearInstances empties this slot.
     */
    public static final ExamHolder getTempInstance() {
        if (tempInstance == null) {
            tempInstance = new ExamHolder();
        }
        return tempInstance;
    }

    /**
     * Writes to the main holder through getInstance, not to the receiver, so calling it on the
     * temp holder still replaces getInstance().questions. fragment must be non-null, and the UI
     * event is sent only after both fields are set.
     */
    public void setQuestions(List<Question> paramList, BaseFragment fragment) {
        getInstance().questions = paramList;
        getInstance().lastEvent = 132;
        lastCode = 103;
        fragment.sendUIEvent((short) 5);
    }

    /**
     * Pair each call with restoreInstance: a second saveInstance before restoring overwrites the
     * backup, and the first holder is lost.
     */
    public final void saveInstance() {
        backupInstance = instance;
        instance = null;
    }

    /**
     * With no saved holder the backup is null, so the main slot becomes null and the next
     * getInstance builds an empty holder.
     */
    public final void restoreInstance() {
        instance = backupInstance;
        backupInstance = null;
    }

    /**
     * backupInstance is not cleared, so a holder saved earlier can still be restored afterwards.
     */
    public void clearInstances() {
        instance = null;
        secondaryInstance = null;
        tempInstance = null;
    }

    /**
     * Private, so holders come only from the static accessors; currentIndex and lastEvent start at
     * -1, which no zero-based index or the event code 132 can equal.
     */
    private ExamHolder() {
        currentIndex = -1;
        loading = false;
        needReload = false;
        finished = false;
        lastEvent = -1;
        collected = false;
        reviewed = false;

    }

    public boolean needReload;
    private static ExamHolder backupInstance = null;
    private static ExamHolder instance = null;
    private static ExamHolder secondaryInstance = null;
    private static ExamHolder tempInstance = null;

}
