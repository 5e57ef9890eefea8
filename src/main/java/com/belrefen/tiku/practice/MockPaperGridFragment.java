/*
 * Shows a two-column grid of mock papers for the exam type given to the constructor, loading the
 * list with PaperLoadTask and opening a tapped paper through TaskLoader. onInit writes that exam
 * type into the shared ExamHolder and starts the first load. onTaskBack wraps the task's papers in
 * a PaperAdapter that reports taps back to update. update either starts requestPaper, whose
 * three-way choice depends on the paper's stuStatus, or sends a UI event. A successful paper
 * request sets the holder's reviewed flag, and onResume uses that flag to reload the list when the
 * user comes back.
 */
package com.belrefen.tiku.practice;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.GridView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.ConfirmDialog;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.adapter.PaperAdapter;
import com.belrefen.tiku.loader.TaskLoader;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request.PaperLoadTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.Map;

/**
 * The exam type is passed as a constructor argument, which the ValidFragment lint check flags; the
 * annotation silences that check.
 */
@SuppressLint("ValidFragment")
public class MockPaperGridFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, TaskLoader.LoadCallback, TaskCallback, UIEventListener {

    /**
     * A new loader is made on each requestPaper call; its callbacks arrive in onStart, onError and
     * onSuccess.
     */
    private TaskLoader requester;

    /** Lists the papers of this kind (ExamHolder.examId while the list shows). */
    public MockPaperGridFragment(int examType) {
        this.examType = examType;
    }

    /**
     * Holds examType as read back from the holder in onInit, and is written back to the holder in
     * onResume after a reviewed paper so later requests use this screen's type.
     */
    private int savedExamType;
    private final int examType;

    private GridView gridView;
    private EmptyViewHelper listHelper;
    private PaperAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private PaperLoadTask loadTask;

    /**
     * Takes the paper that update just stored in ExamHolder.currentMockPaper and clears that slot,
     * so it only works right after update sets it; a null slot throws here. stuStatus 0 starts a
     * page task with pdId and page 0, and 1 starts an exam-info task with pdId. Any other value
     * starts an exam task keyed by paperId instead.
     */
    private void requestPaper() {
        MockPaper target = ExamHolder.getInstance().currentMockPaper;
        ExamHolder.getInstance().currentMockPaper = null;
        requester = new TaskLoader();
        int eid = ExamHolder.getInstance().examId;
        if (target.stuStatus == 0) {
            requester.startPageTask(eid, target.pdId, 0, this);
        } else if (target.stuStatus == 1) {
            requester.startExamInfoTask(eid, target.pdId, this);
        } else {
            requester.startExamTask(eid, target.paperId, this);
        }
    }

    /**
     * Any earlier list task is cancelled before a new one replaces it in loadTask, whose papers
     * onTaskBack reads; request code 1 marks it as the list load.
     */
    protected void loadPapers() {
        refreshLayout.startRefresh(mActivity);
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new PaperLoadTask(this, (short) 1, getKeyword());
        loadTask.start();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, int direction) {
        loadPapers();
    }

    @Override
    public void onStart(short requestCode) {
        // Only codes 256, 512 and 1024 show the blocking progress dialog; the list load (code 1)
        // relies on the refresh spinner instead.
        if (requestCode == 256 || requestCode == 512 || requestCode == 1024) {
            showProgressDialog();
        }
    }

    @Override
    public void onError(short requestCode, int resultCode, String content) {
        if (requestCode == 256 || requestCode == 512 || requestCode == 1024) {
            hideProgressDialog();
            // 8192 is treated as logged out: a toast, then UI event 100, the same event update
            // sends for a logged-out tap. 4096 shows the returned message text; any other result
            // code gets the generic network error.
            if (resultCode == 8192) {
                toast(R.string.gen_logout);
                sendUIEvent((short) 100);
            } else if (resultCode == 4096) {
                toast(content);
            } else {
                toast(R.string.gen_network_error);
            }
        }
    }

    /**
     * Filter passed to PaperLoadTask; empty here, and subclasses may override it to narrow the
     * list.
     */
    protected String getKeyword() {
        return "";
    }

    @Override
    public void onSuccess(short requestCode) {
        if (requestCode == 256 || requestCode == 512 || requestCode == 1024) {
            hideProgressDialog();
            // The holder updates and event 5 run 200 ms after the dialog is hidden, on a Handler
            // bound to the calling thread; reviewed = true is what lets onResume reload the list
            // on return.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExamHolder.getInstance().reviewed = true;
                    ExamHolder.getInstance().lastEvent = 132;
                    ExamHolder.lastCode = 103;
                    sendUIEvent((short) 5);
                }
            }, 200);
        }
    }

    private boolean confirmShown;

    private ConfirmDialog dialog;

    @Override
    public boolean canBack() {
        // While the confirm dialog is up, back only dismisses it and keeps the screen; otherwise
        // the list task is cancelled before the base class decides.
        if (confirmShown) {
            dialog.dismiss();
            return false;
        }
        CommonUtils.cancelTask(loadTask);
        return super.canBack();
    }

    private int subjectId = 0;

    @Override
    protected int getBody() {
        return R.layout.gen_empty_gridview;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            if (canBack()) {
                finish();
            }
        } else if (id == R.id.gen_btn_topright) {
            sendUIEvent((short) 105);
        }

    }

    /**
     * refreshLayout must be set before loadPapers, which calls startRefresh on it, and examType
     * must be in the holder before the load starts. parseInt throws if the user's subject id is
     * not numeric.
     */
    @Override
    public void onInit() {
        super.onInit();
        addBackImage();
        setTitle(mActivity.getIntent().getStringExtra("description"));
        listHelper = new EmptyViewHelper();
        listHelper.init(root);
        refreshLayout = listHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);
        gridView = listHelper.getGridView();
        gridView.setNumColumns(2);
        gridView.setSelector(new ColorDrawable(0));// 点击时背景透明
        subjectId = Integer.parseInt(User.me().getSubjectId());
        ExamHolder.getInstance().examId = examType;
        // Read back right after the write, so it equals examType.
        savedExamType = ExamHolder.getInstance().examId;
        loadPapers();

    }

    /**
     * Reloads in two cases: the subject changed, in which case the adapter is dropped first so old
     * papers vanish, or a paper was opened since the last resume. Otherwise it returns without
     * loading. Clearing reviewed makes one return trigger one reload.
     */
    @Override
    public final void onResume() {
        super.onResume();
        int sid = Integer.parseInt(User.me().getSubjectId());
        if (sid != subjectId) {// 当科目改变时，清除缓存
            gridView.setAdapter(null);
            adapter = null;
            subjectId = sid;
            adapter = null;
        } else {
            if (!ExamHolder.getInstance().reviewed) {
                return;
            }
            ExamHolder.getInstance().examId = savedExamType;
            ExamHolder.getInstance().reviewed = false;
            ExamHolder.getInstance().examId = savedExamType;
        }
        loadPapers();
    }

    @Override
    public void onTaskBack(short requestCode) {
        // For the list request the spinner stops and a fresh PaperAdapter replaces the grid
        // content. A missing task or null list clears the grid and falls through to the empty
        // view, as does any other request code.
        if (StatusJsonRequest.extractCode(requestCode) == 1) {
            refreshLayout.setRefreshing(false);
            if (loadTask == null || loadTask.papers == null) {
                gridView.setAdapter(null);
            } else {
                adapter = new PaperAdapter(loadTask.papers);
                adapter.setEventListener(this);
                gridView.setAdapter(adapter);
                listHelper.showEmpty(false);
                return;
            }
        }
        listHelper.showEmpty(true);
    }

    /**
     * Receives events from the adapter registered in onTaskBack; paras[0] must be a MockPaper.
     * Every event first logs a statistics event with the paper's id and title. Event 130 with a
     * logged-in user stores the paper in the holder and starts requestPaper, and when logged out
     * it sends event 100. Event 1311 stores pdId as totalScore, sets lastCode 7 and sends event 5.
     * Other events only log.
     */
    @Override
    public void update(short event, Object... paras) {
        MockPaper mp = (MockPaper) paras[0];
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("paper_id", String.valueOf(mp.paperId));
        map.put("paper_name", String.valueOf(mp.paperTitle));
        StatisticsUtil.onEvent(getActivity(), "ClickMoKaoPaper", map);
        switch (event) {
            case 130:
                int nextEvent = 5;
                if (User.me().isLogin()) {
                    ExamHolder.getInstance().currentMockPaper = mp;
                    ExamHolder.getInstance().recommendCount = 4;
                    ExamHolder.getInstance().subtitle = mp.paperTitle;
                    requestPaper();
                    return;
                } else {
                    nextEvent = 100;
                }
                sendUIEvent((short) nextEvent);
                break;
            case 1311:
                ExamHolder.getInstance().totalScore = mp.pdId;
                ExamHolder.getInstance().subtitle = mp.paperTitle;
                ExamHolder.lastCode = 7;
                sendUIEvent((short) 5);
                break;
            default:
                break;
        }
    }
}
