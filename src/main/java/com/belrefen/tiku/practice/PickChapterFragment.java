/*
 * Drives a chapter picker: it loads the category list, makes the first category current, then
 * loads and shows that category's chapters in an expandable list. Request results return through
 * onTaskBack, which unpacks the task code and routes code 11 to handleCategories, code 1 to
 * handleChapters and code 2 to the clear-record result. Choosing a leaf chapter stores it in the
 * shared ExamHolder singleton and starts a chapter load through TaskLoader. Its TaskCallback
 * methods, also keyed on type 2, copy the questions into ExamHolder and send UI event 103 after
 * 300 ms. The delete button opens a confirm dialog whose confirmation starts a clear-record
 * request, after which the chapters reload.
 */
package com.belrefen.tiku.practice;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.DialogBuilder;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.db.UserPreferences;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ChapterAdapter;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.loader.TaskLoader;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.request.CategoryListTask;
import com.belrefen.tiku.request.ChapterListTask;
import com.belrefen.tiku.request.ChapterLoadTask;
import com.belrefen.tiku.request.ClearRecordTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.ArrayList;
import java.util.List;

public class PickChapterFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, DialogBuilder.ConfirmDialogListener, SwipeRefreshLayout.OnRefreshListener,
        TaskLoader.LoadCallback, TaskCallback, UIEventListener {


    private SwipeRefreshLayout refreshLayout;
    private ExpandableListView chapterList;
    private ChapterAdapter chapterAdapter;

    private EmptyViewHelper pageLayout;
    /**
     * Set from each successful category result and set to null on the 8192 result.
     */
    private List<Category> categories;
    /**
     * Backs the adapter; the click handlers index it directly by group position.
     */
    private List<Chapter> chapters;
    /**
     * Cancelled before each new chapter load; handleChapters reads its results and ignores
     * callbacks while it is null.
     */
    private ChapterListTask chapterTask;
    private ClearRecordTask recordDeleteTask;
    private CategoryListTask categoryTask;

    /**
     * Stays null until a non-empty category list arrives, and while it is null loadChapters makes
     * no request.
     */
    private Category category;
    /**
     * Recomputed on every load and sent with the clear-record request, so that request uses the
     * mode of the last load.
     */
    private String practiceMode;
    /**
     * Created on the first selectChapter call and reused after that.
     */
    private TaskLoader chapterSwitcher;
    /**
     * Kept so that onSuccess can take the loaded questions from it.
     */
    private ChapterLoadTask switchTask;

    private TextView titleView;

    private RelativeLayout titleLayout;

    private void handleChapters(int result) {
        // The spinner is stopped before the null guard, so it stops on every result, including
        // late ones.
        refreshLayout.setRefreshing(false);
        if (chapterTask == null) {
            return;
        }
        // 0 is success, 4096 shows the task's own message, 8192 shows the logout text and sends UI
        // event 100, and any other code shows a network error.
        switch (result) {
            case 0:
                chapters = chapterTask.chapters;
                // A non-empty list gets a fresh adapter with this fragment as listener, so the
                // adapter's event 130 reaches update.
                if (chapters != null && chapters.size() != 0) {
                    pageLayout.showEmpty(false);
                    titleLayout.setVisibility(View.VISIBLE);
                    chapterAdapter = new ChapterAdapter(mActivity, chapters);
                    chapterAdapter.setListener(PickChapterFragment.this);
                } else if (category == null) {
                    titleLayout.setVisibility(View.GONE);
                    chapterAdapter = null;
                    chapterList.setAdapter(chapterAdapter);
                    pageLayout.showEmpty(true);
                    return;
                } else {
                    // A category without chapters is shown as one row built from its icid, title,
                    // num and rate, so it can still be picked.
                    chapters = new ArrayList<Chapter>();
                    Chapter chapter = new Chapter();
                    chapter.setIcid(category.getIcid());
                    chapter.setTitle(category.getTitle());
                    chapter.setNum(category.getNum());
                    chapter.setRate(category.getRate());
                    chapters.add(chapter);

                    pageLayout.showEmpty(false);
                    titleLayout.setVisibility(View.VISIBLE);
                    chapterAdapter = new ChapterAdapter(mActivity, chapters);
                }
                chapterList.setAdapter(chapterAdapter);
                break;
            case 4096:
                toast(chapterTask.message);
                break;
            case 8192:
                toast(R.string.gen_logout);
                sendUIEvent((short) 100);
                break;
            default:
                toast(R.string.gen_network_error);
                break;
        }
    }

    private void selectChapter(Chapter chapter) {
        // examId is reset and the chapter is stored before the load starts, so later screens read
        // the new chapter from ExamHolder.
        ExamHolder.getInstance().examId = 0;
        ExamHolder.getInstance().currentChapter = chapter;

        if (chapterSwitcher == null) {
            chapterSwitcher = new TaskLoader();
        }
        this.switchTask = chapterSwitcher.startChapterTask(chapter, this);
    }


    private void loadChapters() {
        // Returns when the fragment is not attached to an activity.
        if (mActivity == null) {
            return;
        }
        refreshLayout.showRefreshing(mActivity);
        CommonUtils.cancelTask(chapterTask);
        practiceMode = "normal";
        // For example, sortType 11 gives "classic" and any other value gives "normal".
        if (ExamHolder.getInstance().sortType == 11) {
            practiceMode = "classic";
        }
        if (category != null) {
            // Request code 1 brings the result back through onTaskBack to handleChapters.
            chapterTask = new ChapterListTask(this, (short) 1, category.getIcid());
            chapterTask.start();
        } else {
            // With no category nothing is requested, so the spinner has to be stopped here.
            refreshLayout.setRefreshing(false);
        }
    }

    private void handleCategories(int result) {
        if (categoryTask == null) {
            return;
        }
        switch (result) {
            case 0:
                categories = categoryTask.categories;
                // The first category becomes both the local and the ExamHolder current category,
                // and its title also goes into promoCode.
                if (categories != null && categories.size() > 0) {
                    category = ExamHolder.getInstance().currentCategory = categories.get(0);
                    ExamHolder.getInstance().promoCode = category.getTitle();
                    // The first-open flag is set before event 108 is sent, so event 108 goes out
                    // on the first launch only.
                    if (isAdded() && !UserPreferences.getShareFirstOpen(mActivity, "firstopen", false)) {
                        //弹出引导页
                        UserPreferences.setShareFirstOpen(mActivity, "firstopen", true);
                        if (mUIListener != null) {
                            mUIListener.update((short) 108);
                        }
                    }

                }
                // These also run for an empty list, where updateTitle returns and loadChapters
                // only stops the spinner.
                updateTitle();
                loadChapters();
                break;
            case 4096:
                toast(categoryTask.message);
                break;
            case 8192:
                toast(R.string.gen_logout);
                categories = null;
                sendUIEvent((short) 100);
                break;
            default:
                toast(R.string.gen_network_error);
        }
        // Cleared after every result, so a repeated callback stops at the null guard above.
        categoryTask = null;
    }

    /**
     * 更新标题栏
     */
    private void updateTitle() {
        // Needs both the view bound in onInit and a current category.
        if (titleView == null || category == null) {
            return;
        }
        String title = category.getTitle();
        titleView.setText(title);

        // Sends event 137 with the category to the host and stores the title in sharePath.
        if (mUIListener != null) {
            mUIListener.update((short) 137, category);
        }
        ExamHolder.getInstance().sharePath = title;
    }

    @Override
    public void onConfirm(long examId, Object... args) {
        showProgressDialog();
        recordDeleteTask = new ClearRecordTask(this, (short) 2, category.getIcid(), practiceMode);
        recordDeleteTask.start();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, int type) {
        // Reloads only when the pull came from this fragment's own refresh layout.
        if (swipeRefreshLayout == refreshLayout) {
            loadChapters();
        }
    }

    @Override
    public void onStart(short taskType) {
        if (taskType == 2) {
            showProgressDialog();
        }
    }

    @Override
    public void onError(short taskType, int errorCode, String error) {
        if (taskType == 2) {
            hideProgressDialog();

            // Uses the same code mapping as handleChapters: 8192 means logout and 4096 carries the
            // server message.
            if (errorCode == 8192) {
                toast(R.string.gen_logout);
                sendUIEvent((short) 100);
            } else if (errorCode == 4096) {
                toast(error);
            } else {
                toast(R.string.gen_network_error);
            }
        }
    }

    @Override
    public void onSuccess(short taskType) {
        if (taskType == 2) {
            hideProgressDialog();

            // The questions are handed to ExamHolder before the reference is dropped.
            ExamHolder.getInstance().questions = switchTask.questions;
            switchTask = null;

            // The Handler binds to the calling thread's looper, and event 103 is sent 300 ms
            // later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    sendUIEvent((short) 103);
                }
            }, 300);
        }
    }

    public void onTaskCancel() {
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_pick_chapter;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Chapter father = chapters.get(groupPosition);
        // A child index at or past the sons list size returns false, so the list handles the click
        // itself.
        if (father.getSons() == null || father.getSons().size() <= childPosition) {
            return false;
        }
        Chapter child = father.getSons().get(childPosition);
        if (child != null) {
            selectChapter(child);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The confirm dialog calls onConfirm on this fragment, and that starts the deletion.
        switch (v.getId()) {
            case R.id.tk_del_record_btn: // 删除做题记录按钮
                DialogBuilder sDialog = new DialogBuilder(getString(R.string.tk_chapter_del_record), R.layout.fm_confirm_dialog_call);
                sDialog.setConfirmText(getString(R.string.gen_ok));
                sDialog.setListener(this).show(getChildFragmentManager());
                break;
            case R.id.gen_btn_topright: //选题按钮
                if (mUIListener != null) {
                    mUIListener.update((short) 107);
                }
                break;
        }
    }

    @Override
    public void onClose() {
        // Clears the shared ExamHolder state and cancels the delete and chapter requests.
        ExamHolder.getInstance().clearInstances();
        CommonUtils.cancelAll(recordDeleteTask, chapterTask);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Chapter chapter = chapters.get(groupPosition);
        List<Chapter> list = chapter.getSons();
        // A group with no sons acts as a leaf and consumes the click. A group with sons returns
        // false, so the list expands or collapses it.
        if (list == null || list.size() == 0) {
            selectChapter(chapter);
            return true;
        }
        return false;
    }

    @Override
    public void onInit() {
        StatisticsUtil.onEvent(mActivity, "tkPickChapter");
        // The category request starts before the views are bound, and its result comes back
        // through onTaskBack with code 11.
        categoryTask = new CategoryListTask(this, (short) 11);
        categoryTask.start();
        pageLayout = new EmptyViewHelper();
        pageLayout.init(root.findViewById(R.id.tk_exam_layout));
        refreshLayout = pageLayout.getRefreshLayout();
        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);

        chapterList = pageLayout.getExpandableListView();
        chapterList.setOnGroupClickListener(this);
        chapterList.setOnChildClickListener(this);
        chapterList.setSelector(R.color.transparent);
        chapterList.setDivider(null);
        chapterList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        chapterList.setVerticalScrollBarEnabled(false);

        TextView space = new TextView(mActivity);
        // The footer spacer is match-parent wide and 10 dp tall; at density 2 that is 20 px.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, (int) (10 * DisplayUtil.density));
        space.setLayoutParams(params);

        titleView = (TextView) root.findViewById(R.id.pick_title);
        titleLayout = (RelativeLayout) root.findViewById(R.id.pick_title_rl);
        root.findViewById(R.id.tk_del_record_btn).setOnClickListener(PickChapterFragment.this);
        // 最后面加一个空占位
        chapterList.addFooterView(space);

    }

    @Override
    public void onResume() {
        super.onResume();
        // When another screen has changed ExamHolder's current category to one with a different
        // icid, the fragment switches to it and reloads.
        if (ExamHolder.getInstance().currentCategory != null && category != null
                && category.getIcid() != ExamHolder.getInstance().currentCategory.getIcid()) {
            category = ExamHolder.getInstance().currentCategory;
            ExamHolder.getInstance().promoCode = category.getTitle();
            loadChapters();
            updateTitle();
            return;
        }
        // Otherwise the cached questions are dropped, and the list reloads only when the finished
        // flag is set.
        ExamHolder.getInstance().questions = null;
        if (ExamHolder.getInstance().finished) {
            loadChapters();
            updateTitle();
        }

    }

    @Override
    public void onTaskBack(short taskInfo) {
        // taskInfo packs the result flags and the request code into one short.
        int result = StatusJsonRequest.extractFlags(taskInfo);
        short type = StatusJsonRequest.extractCode(taskInfo);

        switch (type) {
            case 11:
                handleCategories(result);
                break;
            case 1:
                handleChapters(result);
                break;
            case 2:
                hideProgressDialog();
                // A status of 100 counts as success; it reloads the list and sets finished, so
                // onResume reloads as well.
                if (recordDeleteTask.status == 100) {
                    loadChapters();
                    ExamHolder.getInstance().finished = true;
                } else {
                    toast(recordDeleteTask.message);
                }
                break;
        }
    }

    @Override
    public void update(short event, Object... params) {
        switch (event) {
            case 130:
                // Event 130 carries the chosen Chapter as its first parameter.
                Chapter chapter = (Chapter) params[0];
                if (chapter != null) {
                    selectChapter(chapter);
                }
                break;
        }
    }
}
