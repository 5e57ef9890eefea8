/*
 * Runs a paged question session. onInit copies the question list and settings out of the shared
 * ExamHolder singleton, writes a resume snapshot to storage, restores saved answers from the
 * database, and asks for storage permission; a grant starts a TaskLoader request, and the
 * onSuccess branch for id 16 builds the ViewPager adapter. Page changes, bottom-bar clicks and
 * adapter callbacks arriving through update() start favour, tag, removal and submit tasks, whose
 * results come back by short task id through onStart, onError, onSuccess or onTaskBack. Several
 * ExamHolder fields are read once and then reset, so they act as one-shot hand-offs between
 * screens. onDestroy writes the cache and progress info back and resets ExamHolder.
 */
package com.belrefen.tiku.practice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.DialogBuilder;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.GuideViewBuilder;
import com.belrefen.common.ui.TimerTextView;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.db.DBManager;
import com.belrefen.db.UserPreferences;
import com.belrefen.db.daoentity.QuestionEntity;
import com.belrefen.rxbus.RxBus;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.adapter.QuestionPagerAdapter;
import com.belrefen.tiku.event.AnswerChangedEvent;
import com.belrefen.tiku.event.AnswerHiddenEvent;
import com.belrefen.tiku.event.FinishEvent;
import com.belrefen.tiku.event.PracticeModeEvent;
import com.belrefen.tiku.event.ProgressEvent;
import com.belrefen.tiku.loader.TaskLoader;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.ChapterLoadTask;
import com.belrefen.tiku.request.CollectTask;
import com.belrefen.tiku.request.FavorTask;
import com.belrefen.tiku.request.PendingTask;
import com.belrefen.tiku.request.RemoveWrongTask;
import com.belrefen.tiku.util.QuestionStore;
import com.belrefen.tiku.widget.CustomViewPager;
import com.belrefen.util.misc.NavigationBarUtil;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.CategoryBarListener;
import com.belrefen.util.ui.listener.UIEventListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance receives pager, click, task-loader, edge-touch, task and UI callbacks, so the short
 * ids in those callbacks are the only thing that ties a request to the branch that handles its
 * result.
 */
public class DoQuestionFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        TaskLoader.LoadCallback, CustomViewPager.OnEdgeTouchListener, TaskCallback, UIEventListener,
        CategoryBarListener {

    /**
     * Only these three ids get this fragment as click listener in the loop in onInit; the answer
     * sheet, favour box and tag view register themselves separately there.
     */
    private static final int[] clickIds = {R.id.gen_btn_topleft, R.id.tk_submit_err, R.id.tk_remove_wrong};
    /**
     * Read from ExamHolder.lastEvent in onInit and replaced in onResume when that field is
     * positive. The values 129, 130, 132 and 133 choose behaviour across the class: for example
     * 130 hides the answer sheet and builds the pager through setupQuestionPager, 132 turns off
     * sliding in reloadQuestionPager, and 133 forces the answer sheet visible.
     */
    public short practiceType;
    private View collectBar;
    private TextView           examTitleView;
    private RelativeLayout     typeLayout;
    private TimerTextView      countDownView;
    private CustomViewPager    viewPager;
    private QuestionPagerAdapter pagerAdapter;
    //底部栏
    private CheckBox           favorBox;
    private TextView answerSheetView;
    private TextView           serialView;
    private TextView           typeView;
    private TextView tagView;
    private TextView           titleText;

    //题目集合
    private List<Question> questions;
    /**
     * Answer snapshot taken by collectUserAnswers just after the database answers are applied;
     * saveQuestionCache writes it back when keepProgress is false. Null questions are skipped, so
     * the list can be shorter than questions, and then the size check in saveQuestionCache skips
     * the rollback.
     */
    private List<String>   savedAnswers;
    //当前题目下标
    private int                currentIndex;
    //题目模式
    private int  examMode;
    //当前题目
    private Question currentQuestion;

    //任务管理类
    private TaskLoader      controller;
    /**
     * Filled by the id-2 load path in onSuccess and cleared there after its questions are taken;
     * onDestroy cancels it together with favorTask.
     */
    private ChapterLoadTask questionTask;
    /**
     * Its favored flag holds the state that was requested, which both the id-1 success and error
     * branches read to set the checkbox.
     */
    private FavorTask       favorTask;
    /**
     * Started by the tag click with id 256; toggleTagState reads its isSuccess when onTaskBack
     * reports that id.
     */
    private CollectTask tagTask;
    /**
     * Kept only so onDestroy can cancel it while it is still running.
     */
    private PendingTask     saveTask;
    /**
     * Started with id 17 by the remove button and cleared in onTaskBack once its result has been
     * handled.
     */
    private RemoveWrongTask removeTask;

    //标题
    private String examTitle;
    //是否保留之前做题进度
    private boolean keepProgress = true;
    /** 是否强制收题 */
    private boolean timeUp       = false;
    /** 是否自动下一题 */
    private boolean autoNext     = true;
    /** 软键盘是否收起 */
    private boolean isPortrait   = true;
    /** 是否强制显示题型栏 */
    private boolean hideBottomBar;
    /** 是否强制隐藏题型栏 */
    private boolean forceHideBar;

    /**
     * Page to resume from; set by update code 49 or from ExamHolder.score in reloadQuestionPager,
     * and written as currentPosition only while keepProgress is true.
     */
    private int     savedPosition;
    /** 是否交卷 */
    private boolean       paperSubmitted;
    /** 是否是错题模式 */
    public static boolean isWrongMode = false;
    /** 是否是笔记模式 */
    public static boolean isNoteMode  = false;
    /** 是否是收藏模式 */
    public static boolean isFavorMode = false;
    /** 是否等待加载追加题目 */
    private boolean awaitingReload = false;

    /**
     * Kept in a field so onDestroy can unregister the same listener instance it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Captured once, while its value is still below the threshold, as the screen-height difference
     * minus the navigation bar height.
     */
    private int  keyboardHeight;
    /**
     * Start of the current study interval; onPause saves a record from this time, and onResume
     * resets it.
     */
    private long lastPauseTime;

    /** 监听软键盘弹出与收起 */
    private void registerLayoutListener() {
        // The listener is attached to the view with id root, and onDestroy removes it from that
        // same view.
        View mRootView = root.findViewById(R.id.root);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The navigation bar height is added to the 200 px threshold, so a visible bar
                // alone is not taken for an open keyboard.
                int bottomBarHeight = 0;
                if (NavigationBarUtil.hasNavigationBar(mActivity)) {
                    bottomBarHeight = NavigationBarUtil.getNavigationBarHeight(mActivity);
                }
                Rect visibleDisplayFrame = new Rect();
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleDisplayFrame);
                // Height hidden from the window. Example: root height 2000 px and visible frame
                // 1200 px give diff 800; with a 100 px navigation bar the threshold is 300, so the
                // keyboard counts as open and keyboardHeight becomes 700.
                int diff = mActivity.getWindow().getDecorView().getRootView().getHeight() - (visibleDisplayFrame.bottom - visibleDisplayFrame.top);
                if (diff > 200 + bottomBarHeight && keyboardHeight < 200 + bottomBarHeight) {
                    keyboardHeight = diff - bottomBarHeight;
                }
                Logger.info("Size: " + diff);
                // isPortrait here means the keyboard is down. It changes only when diff crosses
                // the threshold, so refreshLayoutMode runs once per change; a diff exactly equal
                // to the threshold matches neither branch and leaves the state as it was.
                if (isPortrait && diff > 200 + bottomBarHeight) {
                    isPortrait = false;
                    refreshLayoutMode();
                } else if (!isPortrait && diff < 200 + bottomBarHeight) {
                    isPortrait = true;
                    refreshLayoutMode();
                }
            }
        };
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /** 开始计时 */
    private void startCountDown(int duration) {
        // The view is looked up and given its duration only on the first call; every later call,
        // made from each onResume, just restarts it, so a different duration passed later has no
        // effect.
        if (null == countDownView) {
            countDownView = (TimerTextView) root.findViewById(R.id.tk_count_down);
            countDownView.setTimeListener(this);
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setDuration(duration);
        }
        countDownView.start();
    }

    /** 权限申请回调 */
    private void onPermissionResult(Boolean result) {
        // A grant starts the TaskLoader request for the current list. A refusal opens the system
        // app-details settings screen for a fixed package name and closes this screen.
        if (result) {
            controller.startSubmitTask(mActivity, questions, DoQuestionFragment.this);
        } else {
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", "com.ixberix.tiku.zqcy", null));
            startActivity(localIntent);
            finish();
        }
    }

    @Override
    public void onEvent(View v, int id) {
        // The countdown view reports id 1. That sets ExamHolder.loading, so confirmExit shows its
        // dialog, and timeUp makes that dialog the non-cancelable submit prompt; the boolean from
        // canBack is not used here.
        if (v.getId() == R.id.tk_count_down) {
            if (id == 1) {
                ExamHolder.getInstance().loading = true;
                timeUp = true;
                canBack();
            }
        }
    }

    @Override
    public void onEdgeTouch(CustomViewPager vp, int position) {
        // examMode -1 turns edge handling off. A touch at position 2 opens the answer sheet the
        // way the answer sheet click does: elapsed seconds go into ExamHolder.wrongCount, then UI
        // event 5 is sent with lastCode 105.
        if (examMode == -1) {
            return;
        }
        if (vp == viewPager && practiceType != 130) {
            if (position == 2) {
                if (countDownView != null) {
                    int speed = countDownView.getSpeedTime();
                    ExamHolder.getInstance().wrongCount = speed;
                }
                ExamHolder.lastCode = 105;
                sendUIEvent((short) 5);
            }
        }
    }

    /** 加载用户答案 */
    private void loadUserAnswers(List<Question> questions) {
        // A null entry calls finish but the loop goes on and skips it. Each lookup is keyed by
        // ExamHolder.totalScore and the item id, the same key that clearSavedQuestions deletes by,
        // and an answer is replaced only when a stored row exists.
        for (Question q : questions) {
            if (q == null) {
                finish();
            }
            QuestionEntity qe = null;
            if (q != null) {
                qe = DBManager.getInstance(mActivity).searchQuestion(ExamHolder.getInstance().totalScore, q.getItemId());
            }
            if (qe != null) {
                q.setUserAnswer(qe.getUserAnswer());
            }
        }
    }

    private void showGuideViews(final View views[], final int iconIds[], final int widths[], final int marginHeights[]) {
        // Needed because the only caller runs from a Handler one second later, by which time the
        // fragment may be detached.
        if (!isAdded()) return;
        if (null == mActivity) return;
        new GuideViewBuilder(mActivity).setViews(views).setIconIds(iconIds).setWidths(widths).setMarginHeights(marginHeights).setListener(this).show();
    }

    private void refreshLayoutMode() {
        // Type-bar visibility depends on isPortrait, so it is recomputed before the answer views
        // are told which mode is active.
        updateBottomBarVisibility();
        LinearLayout mRootView = (LinearLayout) root.findViewById(R.id.root);
        ViewGroup.LayoutParams paramsOfBtn = mRootView.getLayoutParams();
        if (isPortrait) {
            // Keyboard down posts AnswerChangedEvent and keyboard up posts AnswerHiddenEvent, both
            // for the current page, so the answer views can react.
            RxBus.getInstance().post(new AnswerChangedEvent(currentIndex));
        } else {
            RxBus.getInstance().post(new AnswerHiddenEvent(currentIndex));
        }
        // The unchanged params object is set back on the root, which asks for a new layout pass.
        mRootView.setLayoutParams(paramsOfBtn);
        Logger.info("Size: height " + paramsOfBtn.height);
    }

    /** 记录用户答案 */
    private void collectUserAnswers() {
        // A new list on every call, so answers from an earlier snapshot are dropped.
        savedAnswers = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i) != null) {
                savedAnswers.add(questions.get(i).getUserAnswer());
            }
        }
    }

    /** 考试模式 */
    private boolean isTimedPaper() {
        // True only for practiceType 132 with a nonzero examMode and none of the three static mode
        // flags set; it gates the tag button, starting the countdown in onResume and pausing it in
        // onPause.
        return practiceType == 132 && examMode != 0 && !isWrongMode && !isNoteMode && !isFavorMode;
    }

    /** 恢复做题位置 */
    private void restorePendingPosition() {
        // One-shot: the index is consumed and reset to -1, so a later resume does not jump again,
        // and an index beyond the list is dropped without moving the pager.
        if (ExamHolder.getInstance().currentIndex >= 0) {
            int pos = ExamHolder.getInstance().currentIndex;
            ExamHolder.getInstance().currentIndex = -1;
            if (questions != null && questions.size() > pos) {
                viewPager.setCurrentItem(pos, false);
            }
        }
    }

    /** 设置题目 */
    private void setupQuestionPager() {
        //是否显示答题卡
        if ((isFavorMode || isNoteMode || isWrongMode || practiceType == 130) && practiceType != 133) {
            // The answer sheet is hidden in wrong, note or favour mode or for type 130, but not
            // for 133; for type 130 with no mode flag set the title stays empty.
            answerSheetView.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            String title = "";
            if (isWrongMode) {
                title = "错题";
            } else if (isNoteMode) {
                title = "笔记";
            } else if (isFavorMode) {
                title = "收藏";
            }
            titleText.setText(title);
        } else {
            answerSheetView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        }
        collectBar.setVisibility(View.VISIBLE);

        //加载题目
        int index = ExamHolder.getInstance().currentIndex;
        // The index is consumed here, as in restorePendingPosition, so it applies to one pager
        // build only.
        ExamHolder.getInstance().currentIndex = -1;
        if (questions == null) {
            finish();
            return;
        }
        // An out-of-range index falls back to the first page; for example index 7 with five
        // questions becomes 0.
        if (index < 0 || index >= questions.size()) {
            index = 0;
        }
        // Sliding is passed as true here, unlike reloadQuestionPager, which turns it off for type
        // 132.
        pagerAdapter = new QuestionPagerAdapter(mActivity, questions, this, true, false, practiceType == 133);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(index);
        currentQuestion = questions.get(index);
        refreshQuestionView();
    }

    private void toggleTagState() {
        // The button is re-enabled before the success check, so a failed request also makes it
        // clickable again.
        tagView.setEnabled(true);
        if (!tagTask.isSuccess()) return;
        // The toast text is chosen from the state before the flip, then the flag is inverted and
        // the list is pushed back to ExamHolder so other screens see the new tag.
        new ToastHelper(mActivity).show(currentQuestion.isTopicTag() ? "移除标记成功" : "添加标记成功");
        currentQuestion.setTopicTag(!currentQuestion.isTopicTag());
        ExamHolder.getInstance().questions = questions;
        tagView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(currentQuestion.isTopicTag() ? R.drawable.icon_question_tagged : R.drawable.icon_question_untagged), null, null, null);
    }

    /** 请求登录 */
    private void promptLogin() {
        // UI event 100 is the same request sent for logout errors in onError.
        toast(getString(R.string.tk_need_login));
        sendUIEvent((short) 100);
    }

    /** 确认退出框 */
    private boolean confirmExit() {
        // Returns true when the caller may close at once: examMode -1, or ExamHolder.loading
        // false. Otherwise it shows a dialog and returns false; confirm runs submitAnswers, and
        // cancel sets keepProgress false, deletes the stored answers and closes.
        CommonUtils.hideKeyboard(mActivity);
        if (examMode == -1) return true;
        boolean indeed = !(ExamHolder.getInstance().loading);
        if (!indeed) {
            DialogBuilder builder = new DialogBuilder(null, R.layout.fm_confirm_dialog_call);
            // finish is requested here, but the method goes on, and the check below returns before
            // any dialog is shown.
            if (!isAdded() || !isResumed()) {
                finish();
            }
            try {
                String msg = "";
                String okey = "";
                String cancel = "";
                // When time is up the dialog cannot be dismissed by back, so the user must pick
                // submit or leave.
                if (timeUp) {
                    msg = getResources().getString(R.string.tk_submit_time_up_alert);
                    cancel = getResources().getString(R.string.tk_back_out);
                    okey = getResources().getString(R.string.tk_submit_page);
                    builder.setCancelable(false);
                } else {
                    msg = getResources().getString(R.string.tk_submit_page_alert);
                    cancel = getResources().getString(R.string.tk_unsave);
                    okey = getResources().getString(R.string.tk_save);
                }
                // Returns false without a dialog when the fragment is no longer attached and
                // resumed, since showing one then would have no valid host.
                if(mActivity == null || !isAdded() || !isResumed()){
                    return indeed;
                }
                builder.setMessage(msg).setConfirmText(okey).setCancelText(cancel).setListener(new DialogBuilder.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(long requestId, Object... args) {
                        submitAnswers();
                    }

                    @Override
                    public void onCancel() {
                        keepProgress = false;
                        clearSavedQuestions();
                        finish();
                    }
                }).show(getFragmentManager());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return indeed;
    }

    /** 清除题目数据 */
    private void clearSavedQuestions() {
        // Deletes by ExamHolder.totalScore, the same key loadUserAnswers reads by, so saved
        // answers are not restored on the next open.
        DBManager.getInstance(mActivity).deleteQuestionList(ExamHolder.getInstance().totalScore);
    }

    /**
     * 保存做题数据 keepProgress 为 true,表示保留做题进度,缓存最新数据
     * keepProgress 为 false,表示不保留之前的做题进度,将用户题目答案置为之前的
     */
    private void saveQuestionCache() {
        // The list is written only when the answer sheet is showing, so wrong, note and favour
        // mode and type 130 leave the file untouched.
        if (questions != null && questions.size() > 0) {
            if (answerSheetView.getVisibility() != View.VISIBLE) {
                return;
            }
            File codeDir = FileUtils.getStorageDir(mActivity, "last_do_questions");
            File file = new File(codeDir, "questions");
            // When progress is discarded, each answer is reset from the snapshot before writing,
            // so the file holds the answers as they stood at load time.
            if (!keepProgress && questions != null && savedAnswers != null && savedAnswers.size() == questions.size()) {
                for (int i = 0; i < questions.size(); i++) {
                    questions.get(i).setUserAnswer(savedAnswers.get(i));
                }
            }
            FileUtils.writeObject(file, questions);
        }
    }

    /**
     * Merges into the existing info map rather than replacing it, so keys written earlier, such as
     * hasSubmitPaper or the chapter keys, survive unless set again here.
     */
    private void saveProgressInfo() {

        if (questions != null && questions.size() > 0) {
            if (answerSheetView.getVisibility() != View.VISIBLE) {
                return;
            }
            File codeDir = FileUtils.getStorageDir(mActivity, "last_do_questions");
            File file = new File(codeDir, "info");
            Object result = FileUtils.readObject(file);
            HashMap<String, String> infoMap = null;
            if (result instanceof HashMap) {
                infoMap = (HashMap<String, String>) result;
            } else {
                infoMap = new HashMap<>();
            }
            infoMap.put("pdid", ExamHolder.getInstance().totalScore + "");
            infoMap.put("pdlid", ExamHolder.getInstance().duration + "");
            infoMap.put("etype", examMode + "");
            // With keepProgress the last page recorded here is stored; after a discard
            // ExamHolder.score is stored instead.
            infoMap.put("currentPosition", (keepProgress ? savedPosition : ExamHolder.getInstance().score) + "");
            // paperTime is written only while time remains, so once the timer reaches zero an
            // older stored value stays in the map.
            if (countDownView != null && countDownView.getRemainTime() > 0) {
                infoMap.put("paperTime", countDownView.getRemainTime() + "");
            }
            infoMap.put("jumpAction", practiceType + "");
            infoMap.put("paperTitle", examTitle + "");
            Chapter chapter = ExamHolder.getInstance().currentChapter;
            if (chapter != null) {
                infoMap.put("chapter_icid", chapter.getIcid() + "");
                infoMap.put("chapter_title", chapter.getTitle());
            }

            FileUtils.writeObject(file, infoMap);
        }

    }

    /**
     * Only updates a map that already exists on disk; "1" marks a submitted paper and "2" an
     * unsubmitted one.
     */
    private void markPaperSubmitted() {

        File codeDir = FileUtils.getStorageDir(mActivity, "last_do_questions");
        File file = new File(codeDir, "info");
        Object result = FileUtils.readObject(file);
        HashMap<String, String> infoMap = null;
        if (result instanceof HashMap) {
            infoMap = (HashMap<String, String>) result;
            infoMap.put("hasSubmitPaper", paperSubmitted ? "1" : "2");
            FileUtils.writeObject(file, infoMap);
        }
    }

    private void submitAnswers() {
        // Login is checked first, so a logged-out user gets the login prompt even when time is up.
        if (!User.me().isLogin()) {
            promptLogin();
            return;
        }
        // A time-up paper can be submitted with no answers; otherwise at least one question must
        // be done. For example, 0 of 10 done without timeUp only shows a toast.
        boolean canSubmit = timeUp;
        if (!timeUp) {
            for (Question q : questions) {
                if (q.isDone()) {
                    canSubmit = true;
                    break;
                }
            }
        }
        if (!canSubmit) {
            toast(getString(R.string.tk_nothing_to_submit));
            return;
        }
        // examMode 0 sends through the category task; any other mode uses the paper task with "1"
        // for a forced time-up submission, "2" otherwise, and the elapsed seconds from the timer,
        // or 0 with no timer.
        if (examMode == 0) {
            controller.startCategoryTask(DoQuestionFragment.this);
        } else {
            int speed = 0;
            if (countDownView != null) {
                speed = countDownView.getSpeedTime();
            }
            String timesup = timeUp ? "1" : "2";
            controller.startPaperTask(timesup, speed, DoQuestionFragment.this);
        }
    }

    private void reloadQuestionPager() {
        // Skipped while the fragment is not visible, so a load that finishes in the background
        // leaves the old adapter in place.
        if (!isVisible()) return;
        boolean canSlide = practiceType != 132;
        // The collect bar follows whether the first question already shows its answer, matching
        // what onPageSelected does for each page.
        collectBar.setVisibility(questions.get(0).isShowAnswer() ? View.VISIBLE : View.GONE);
        pagerAdapter = new QuestionPagerAdapter(mActivity, questions, this, canSlide, false, practiceType == 133);
        viewPager.setAdapter(pagerAdapter);
        // Consumes the shared index the same way setupQuestionPager does, then clamps it to the
        // first page when out of range.
        currentIndex = ExamHolder.getInstance().currentIndex;
        ExamHolder.getInstance().currentIndex = -1;
        if (currentIndex < 0 || currentIndex >= questions.size()) {
            currentIndex = 0;
        }
        if (questions != null && questions.size() > 0) {
            viewPager.setCurrentItem(currentIndex);
            currentQuestion = questions.get(currentIndex);
            refreshQuestionView();
        }
        // A positive ExamHolder.score overrides the page chosen above; for example score 12 moves
        // the pager to page 12 after it was set to page 0.
        savedPosition = ExamHolder.getInstance().score;
        if (savedPosition > 0) {
            viewPager.setCurrentItem(savedPosition);
        }
    }

    /**
     * Each guide is shown at most once: its preference flag is set as soon as it is queued, before
     * the delayed display runs.
     */
    private void prepareFirstUseGuides() {
        if (!isAdded()) return;
        if (null == mActivity) return;
        final ArrayList<Integer> guideIds = new ArrayList<>();
        final ArrayList<Integer> marginHeights = new ArrayList<>();
        final ArrayList<View> views = new ArrayList<>();

        if (answerSheetView.getVisibility() == View.VISIBLE && null != mActivity && UserPreferences.getIsShowAnswerSheetGuide(mActivity) == false) {
            marginHeights.add(CommonUtils.dipToPx(mActivity, 0));
            guideIds.add(R.drawable.icon_look_answersheet_guide);
            views.add(answerSheetView);
            UserPreferences.setIsShowAnswerSheetGuide(mActivity, true);
        }
        if (tagView.getVisibility() == View.VISIBLE && null != mActivity && UserPreferences.getIsShowTagGuide(mActivity) == false) {
            marginHeights.add(CommonUtils.dipToPx(mActivity, 50));
            guideIds.add(R.drawable.icon_tag_guide);
            views.add(tagView);
            UserPreferences.setIsShowTagGuide(mActivity, true);
        }

        if (views.size() == 0) return;

        // Both guides use width 250, and the icon and margin arrays are filled in the same order
        // as views, so index i refers to one guide in all four arrays.
        final int widths[] = views.size() == 1 ? new int[]{250} : new int[]{250, 250};
        final int iconIds[] = new int[guideIds.size()];
        final int marginHeightInt[] = new int[guideIds.size()];
        for (int i = 0; i < guideIds.size(); i++) {
            iconIds[i] = guideIds.get(i);
            marginHeightInt[i] = marginHeights.get(i);
        }

        // Delayed by one second, which is why showGuideViews checks again that the fragment is
        // attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuideViews(views.toArray(new View[views.size()]), iconIds, widths, marginHeightInt);
            }
        }, 1000);
    }

    private void refreshQuestionView() {
        // Also publishes the current question to ExamHolder for other screens.
        if (currentQuestion != null) {
            ExamHolder.getInstance().currentQuestion = currentQuestion;
            // The serial label reads "index / total" with only the first number styled; for
            // example currentIndex 2 with ten questions gives "3 / 10", where "3" gets the dark
            // colour and a 17 dp size.
            SpannableStringBuilder style = new SpannableStringBuilder(String.valueOf(currentIndex + 1));
            int firstLength = style.length();
            style.append(" / ");
            style.append(String.valueOf(questions.size()));
            style.setSpan(new ForegroundColorSpan(0xff333333), 0, firstLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(CommonUtils.dipToPx(mActivity, 17)), 0, firstLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            serialView.setText(style);
            typeView.setText(QuestionStore.getTypeName(currentQuestion.getType()));
            favorBox.setChecked(currentQuestion.isFavor());
            tagView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(currentQuestion.isTopicTag() ? R.drawable.icon_question_tagged : R.drawable.icon_question_untagged), null, null, null);
        }
    }

    private void updateBottomBarVisibility() {
        // When hideBottomBar is true the type layout is shown whatever the keyboard state.
        // Otherwise it is hidden while the keyboard is up, and forceHideBar hides it in every
        // case.
        if (hideBottomBar) {
            typeLayout.setVisibility(View.VISIBLE);
        } else {
            if (!isPortrait) {
                typeLayout.setVisibility(View.GONE);
            } else {
                typeLayout.setVisibility(View.VISIBLE);
            }
            if (forceHideBar) {
                typeLayout.setVisibility(View.GONE);
            }
        }
    }

    private void pauseCountDown() {
        // Guarded on both null and paused, so repeated onPause calls, or a screen without a timer,
        // do nothing.
        if (countDownView != null && !countDownView.isPaused()) {
            countDownView.pause();
        }
    }

    private void postPracticeMode() {
        // Later flags win: favour gives 3 over wrong 2 over note 1; with no flag set the value
        // stays 0 and no event is posted.
        int model = 0;
        model = isNoteMode ? 1 : model;
        model = isWrongMode ? 2 : model;
        model = isFavorMode ? 3 : model;
        if (model > 0) {
            postRxBus(new PracticeModeEvent(model));
        }
    }

    @Override
    public void onStart(short taskId) {
        // Only the favour (1), category submit (4) and paper submit (8) requests show the progress
        // dialog here; other ids show it elsewhere or not at all.
        switch (taskId) {
            case 1:
            case 4:
            case 8:
                showProgressDialog();
                break;
        }
    }

    @Override
    public void onError(short taskId, int errorCode, String msg) {
        // Error code 8192 sends the logout UI event, 4096 shows the server message, and anything
        // else shows the network error toast.
        switch (taskId) {
            case 4:
            case 8:
                hideProgressDialog();
                if (errorCode == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);// logout
                    return;
                } else if (errorCode == 4096) {
                    toast(msg);
                    return;
                }
                toast(R.string.gen_network_error);
                break;
            case 1:
                hideProgressDialog();
                favorBox.setEnabled(true);
                // The checkbox is set to the opposite of the requested state, undoing the toggle
                // the click made.
                favorBox.setChecked(!favorTask.favored);
                if (errorCode == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);// logout
                    return;
                } else if (errorCode == 4096) {
                    toast(msg);
                    return;
                }
                toast(R.string.gen_network_error);
                break;
            case 2:
                hideProgressDialog();
                if (errorCode == 8192) {
                    toast(R.string.gen_logout);
                    sendUIEvent((short) 100);// logout
                } else if (errorCode == 4096) {
                    toast(msg);
                } else {
                    toast(R.string.gen_network_error);
                }
                // A failed question load closes the screen after its toast, since there is nothing
                // to show.
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(short taskId) {

        switch (taskId) {
            // Both submit paths delete the stored answers and clear ExamHolder.loading, so
            // confirmExit no longer asks when closing.
            case 4:
                clearSavedQuestions();
                hideProgressDialog();
                ExamHolder.getInstance().loading = false;
                finish();
                break;
            case 8:
                clearSavedQuestions();
                hideProgressDialog();
                ExamHolder.getInstance().loading = false;
                // After a forced time-up submission the elapsed time and a submitted marker are
                // saved, and UI event 5 with lastCode 7 and lastTaskType 80 hands off to the next
                // screen.
                if (timeUp) {
                    if (countDownView != null) {
                        int speed = countDownView.getSpeedTime();
                        ExamHolder.getInstance().wrongCount = speed;
                    }
                    paperSubmitted = true;
                    saveProgressInfo();
                    markPaperSubmitted();
                    ExamHolder.getInstance().lastTaskType = 80;
                    ExamHolder.lastCode = 7;
                    sendUIEvent((short) 5);
                }
                finish();
                break;
            case 16:

                // Append path started by doOnNext: items that ExamHolder holds beyond the local
                // list are added, and the pager stays on the old last page. For example, 20 local
                // and 30 shared questions append 10 and select index 19.
                if (awaitingReload) {
                    awaitingReload = false;
                    if (questions == null) {
                        return;
                    }
                    int pos = questions.size() - 1;
                    for (int i = questions.size(); i < ExamHolder.getInstance().questions.size(); i++) {
                        questions.add(ExamHolder.getInstance().questions.get(i));
                    }
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(pos);
                    hideProgressDialog();
                    break;
                }

                Logger.verbose("text==onSuccess");
                // The first load builds the pager through setupQuestionPager for type 130 and
                // through reloadQuestionPager for the rest, then queues the first-use guides.
                if (practiceType == 130) {
                    setupQuestionPager();
                } else {
                    reloadQuestionPager();
                }
                hideProgressDialog();
                prepareFirstUseGuides();
                break;
            case 2:
                hideProgressDialog();
                // The loaded list replaces both the local and the shared list, then the follow-up
                // request starts with it.
                ExamHolder.getInstance().questions = questions = questionTask.questions;
                questionTask = null;
                saveTask = controller.startSubmitTask(mActivity, questions, this);
                break;
            case 1:
                hideProgressDialog();
                favorBox.setEnabled(true);
                int msg = R.string.gen_network_error;
                // Only result code 100 counts as success; any other code leaves the checkbox as
                // the click left it and shows the network error text.
                if (favorTask.code == 100) {
                    if (favorTask.favored) {
                        msg = R.string.tk_favor_succ;
                        currentQuestion.setFavor(true);
                        favorBox.setChecked(true);
                    } else {
                        msg = R.string.tk_unfavor_succ;
                        currentQuestion.setFavor(false);
                        favorBox.setChecked(false);
                    }
                }
                toast(getString(msg));
                break;
        }
    }

    @Override
    protected void doOnNext(Object event) {
        super.doOnNext(event);
        if (event instanceof ProgressEvent) {
            ProgressEvent e = (ProgressEvent) event;
            int code = e.getCode();
            if (code == 1 && (isWrongMode || isFavorMode || isNoteMode)) {
                if (ExamHolder.getInstance().questions == null || questions == null) return;
                awaitingReload = true;
                List<Question> incrementQuestions = new ArrayList<>();
                for (int i = questions.size(); i < ExamHolder.getInstance().questions.size(); i++) {
                    incrementQuestions.add(ExamHolder.getInstance().questions.get(i));
                }
                controller.startSubmitTask(mActivity, incrementQuestions, this);
            } else if (code == 2) {
                hideProgressDialog();
            }
        } else if (event instanceof FinishEvent) {
            finish();
        }
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_do_question;
    }

    @Override
    public void onClick(View v) {
        // Submit-error and favour both need a login and a current question; when logged in but
        // with no question the click does nothing.
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            if (confirmExit()) {
                finish();
            }
        } else if (id == R.id.tk_submit_err) {
            boolean isLogin = User.me().isLogin();
            if (currentQuestion != null && isLogin) {
                ExamHolder.lastCode = 104;
                sendUIEvent((short) 5);
                return;
            } else if (isLogin) return;
            promptLogin();
        } else if (id == R.id.tk_answer_sheet) {
            // The elapsed time and practiceType are stored in ExamHolder for the answer sheet
            // screen, which UI event 5 with lastCode 105 opens.
            if (countDownView != null) {
                int speed = countDownView.getSpeedTime();
                ExamHolder.getInstance().wrongCount = speed;
            }
            ExamHolder.getInstance().lastEvent = practiceType;
            ExamHolder.lastCode = 105;
            sendUIEvent((short) 5);
        } else if (id == R.id.tk_favor) {
            boolean isLogin = User.me().isLogin();
            if (currentQuestion != null && isLogin) {
                favorBox.setEnabled(false);
                // The box stays disabled until the id-1 result arrives, and the request asks for
                // the opposite of the question's stored favour state.
                favorTask = controller.startPracticeTask(currentQuestion.getItemId(), !currentQuestion.isFavor(), this);
                return;
            } else if (isLogin) return;
            // A logged-out click would have ticked the box, so it is unticked before the login
            // prompt.
            favorBox.setChecked(false);
            promptLogin();
        } else if (id == R.id.tk_remove_wrong) {
            if (currentQuestion != null) {
                showProgressDialog();
                // Id 17 routes the result to onTaskBack, which removes the current page on
                // success.
                removeTask = new RemoveWrongTask(this, (short) 17, currentQuestion);
                removeTask.start();
            }
        } else if (id == R.id.tv_add_tag) {
            tagView.setEnabled(false);
            if (currentQuestion != null) {
                // Id 256 routes the result to toggleTagState; the action string depends on whether
                // the question is already tagged.
                tagTask = new CollectTask(currentQuestion.getItemId(),currentQuestion.isTopicTag() ?"cancelCollection":"addCollection", this, (short) 256);
                tagTask.start();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean canBack() {
        return confirmExit();
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onDestroy() {
        // Order matters: the listener and running tasks are stopped, then the cache and progress
        // info are written while questions and ExamHolder still hold session data, and only after
        // that is ExamHolder reset.
        root.findViewById(R.id.root).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        CommonUtils.cancelAll(favorTask, questionTask);
        saveQuestionCache();
        saveProgressInfo();
        if (saveTask != null && !saveTask.isFinished()) {
            saveTask.cancel();
        }
        ExamHolder.getInstance().loading = false;
        ExamHolder.getInstance().score = 0;
        // examMode -1 restores the earlier ExamHolder instance; any other mode only resets
        // lastTaskType.
        if (examMode == -1) {
            ExamHolder.getInstance().restoreInstance();
        } else {
            ExamHolder.getInstance().lastTaskType = -1;
        }
        ExamHolder.getInstance().extraText = "";
        questions = null;
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onInit() {
        StatusBarUtil.setTranslucent(mActivity, true);
        // Resize mode makes the visible frame shrink when the keyboard opens, which is what the
        // layout listener measures.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Copies the shared list, so questions appended later in onSuccess change only this
        // fragment's list.
        examMode = ExamHolder.getInstance().examId;
        questions = new ArrayList<>();
        if(ExamHolder.getInstance().questions != null) {
            questions.addAll(ExamHolder.getInstance().questions);
        }else{
            finish();
        }
        // One-shot hand-off: lastEvent is reset to -1, so onResume changes practiceType only when
        // another screen sets it again.
        practiceType = ExamHolder.getInstance().lastEvent;
        ExamHolder.getInstance().lastEvent = -1;

        typeLayout = (RelativeLayout) root.findViewById(R.id.tk_type_layout);
        titleText = (TextView) root.findViewById(R.id.tv_tool_bar_title);
        answerSheetView = (TextView) root.findViewById(R.id.tk_answer_sheet);
        answerSheetView.setOnClickListener(this);
        // The second call overrides the first for type 133, so that type always shows the answer
        // sheet.
        answerSheetView.setVisibility(practiceType == 130
                || isWrongMode || isFavorMode || isNoteMode ?
                View.GONE : View.VISIBLE);
        answerSheetView.setVisibility(practiceType == 133 ?
                View.VISIBLE : answerSheetView.getVisibility());

        collectBar = root.findViewById(R.id.ll_collect_or_correct);
        collectBar.setVisibility(practiceType == 130 ? View.VISIBLE : View.GONE);

        tagView = (TextView) root.findViewById(R.id.tv_add_tag);
        tagView.setOnClickListener(this);
        tagView.setVisibility(isTimedPaper() ? View.VISIBLE : View.GONE);
        tagView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(questions != null && questions.size() > 0 && questions.get(0) != null && questions.get(0).isTopicTag() ? R.drawable.icon_question_tagged : R.drawable.icon_question_untagged), null, null, null);

        favorBox = (CheckBox) root.findViewById(R.id.tk_favor);
        favorBox.setOnClickListener(this);
        serialView = (TextView) root.findViewById(R.id.tk_question_serial_text);
        typeView = (TextView) root.findViewById(R.id.tk_question_type_text);
        viewPager = (CustomViewPager) root.findViewById(R.id.tk_question_viewpager);
        viewPager.setOnEdgeTouchListener(this);
        viewPager.addOnPageChangeListener(this);
        for (int itemId : clickIds) {
            root.findViewById(itemId).setOnClickListener(this);
        }
        examTitle = ExamHolder.getInstance().subtitle;
        // The exam title bar appears only in modes 3 and 4 with a non-blank subtitle, which is
        // then cleared in ExamHolder so it is shown once; the type text margins are set only in
        // that case.
        if ((examMode == 3 || examMode == 4) && !CommonUtils.isBlank(examTitle)) {
            ExamHolder.getInstance().subtitle = "";
            examTitleView = (TextView) root.findViewById(R.id.tk_exam_title);
            examTitleView.setVisibility(View.VISIBLE);
            examTitleView.setText(examTitle);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) typeView.getLayoutParams();
            params.setMargins(0, CommonUtils.dipToPx(mActivity, 12), 0, CommonUtils.dipToPx(mActivity, 12));
        }
        registerLayoutListener();

        registerRxBus(ProgressEvent.class);
        registerRxBus(FinishEvent.class);

        controller = new TaskLoader();
        // Steps run in order: progress is persisted, answers are restored from the database,
        // permission is requested, and the answer snapshot is taken straight after the request
        // rather than after the result.
        if (questions != null && questions.size() > 0) {
            showProgressDialog();
            saveQuestionCache();
            saveProgressInfo();
            markPaperSubmitted();
            loadUserAnswers(questions);
            DoQuestionFragment fragment = this;
            // RxPermissions emits one Boolean that is true only when both storage permissions are
            // granted; onPermissionResult starts the load only on true.
            new RxPermissions(mActivity).request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(granted -> fragment.onPermissionResult(granted));
            collectUserAnswers();
        } else {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int postion, float positionOffset, int positionOffsetPixels) {
        CommonUtils.hideKeyboard(mActivity);
    }

    @Override
    public void onPageSelected(int position) {
        CommonUtils.hideKeyboard(mActivity);
        if (questions != null && questions.size() > 0) {
            currentQuestion = questions.get(position);
            ExamHolder.getInstance().currentQuestion = currentQuestion;
            currentIndex = position;
            Logger.debug("currentIndex===" + currentIndex);
            refreshQuestionView();
            collectBar.setVisibility(questions.get(position).isShowAnswer() ? View.VISIBLE : View.GONE);
            if (questions.size() - position <= 1 && (isFavorMode || isWrongMode || isNoteMode) && practiceType != 133) {
                postPracticeMode();
                if (position == questions.size() - 1) {
                    showProgressDialog();
                }
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isTimedPaper()) {
            pauseCountDown();
        }
        if (System.currentTimeMillis() - lastPauseTime > 2 * 1000) {
            StudyRecord.save(mActivity, User.me().getStudentId(), 1, lastPauseTime);
            lastPauseTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ExamHolder.getInstance().lastEvent > 0) {
            practiceType = ExamHolder.getInstance().lastEvent;
        }
        if (practiceType == 129) {
            restorePendingPosition();
        }
        if (isTimedPaper()) {
            startCountDown(ExamHolder.getInstance().correctCount);
        } else {
            if (null != countDownView) {
                countDownView.start();
            }
        }
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void update(short code, Object... args) {
        switch (code) {
            case 1:
                if (autoNext && viewPager.getCurrentItem() < questions.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else if (viewPager.getCurrentItem() == questions.size() - 1) {
                    toast(getString(R.string.tk_last_item_tips));
                }
                break;
            case 2:
                QuestionFloatFragment.mode = !currentQuestion.isMyRight() ? 4 : 2;
                collectBar.setVisibility(View.VISIBLE);
                sendUIEvent((short) 507);
                break;
            case 4:
                ExamHolder.lastCode = 200;
                sendUIEvent((short) 5);
                break;
            case 8:
                // The first argument is cast to int as the action code; a missing argument passes
                // 0.
                QuestionActionDispatcher.dispatch(this, args != null && args.length > 0 ? (int) args[0] : 0);
                break;
            case 32:
                Question.Video v = (Question.Video) args[0];
                ExamHolder.getInstance().currentVideo = v;
                sendUIEvent((short) 139);
                break;
            case 41:
                ExamHolder.lastCode = 201;
                sendUIEvent((short) 5);
                break;
            case 48:
                // Expects two Boolean arguments, the first for hideBottomBar and the second for
                // forceHideBar; other types throw ClassCastException.
                hideBottomBar = (boolean) args[0];
                forceHideBar = (boolean) args[1];
                updateBottomBarVisibility();
                break;
            case 49:
                savedPosition = viewPager.getCurrentItem();
                break;
            case 100:
                sendUIEvent((short) 100);
                break;
            case 107:
                EventReporter.onEvent(mActivity, "udest_total", "event_udesk_analysis");
                sendUIEvent((short) 107);
                break;
            case 140:
                sendUIEvent((short) 140);
                break;
            case 142:
                // Needs two arguments, which are forwarded to the host listener with code 142 only
                // when one is set.
                if (args.length <= 1) return;
                ExamHolder.lastCode = 162;
                if(mUIListener != null){
                    mUIListener.update((short) 142,args[0],args[1]);
                }
                break;
        }
    }

    @Override
    public void onTaskBack(short category) {
        switch (StatusJsonRequest.extractCode(category)) {
            case 256:
                toggleTagState();
                break;
            case 17:
                hideProgressDialog();
                if (removeTask != null) {
                    if (removeTask.success) {
                        // The removed item is the current page; an empty list closes the screen
                        // with a toast, and otherwise the pager is rebuilt from the shortened
                        // list.
                        questions.remove(currentIndex);
                        ExamHolder.getInstance().hasVideo = true;
                        if (questions.size() == 0) {
                            toast(R.string.tk_remove_wrong_success);
                            viewPager.setAdapter(null);
                            finish();
                        } else {
                            reloadQuestionPager();
                        }
                    } else {
                        toast(removeTask.message);
                    }
                    removeTask = null;
                }
                break;
            default:
                break;
        }
    }
}
