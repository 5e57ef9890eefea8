/*
 * Shows a paged exercise history list loaded by ExerciseHistoryRequest, with pull-to-refresh and
 * load-more, reloading from page 1 on every onResume. Row actions from the adapter arrive through
 * update(): 2 or 4 open a paper record, 3 starts an exam. Each path first copies the row into
 * ExamHolder through toMockPaper, then starts one of four requests. The requests report to
 * onTaskBack, whose code splits into status flags and an action: 1 history, 8 paper questions, 4
 * report questions, 16 start info. Results go into ExamHolder and are followed by setQuestions or
 * UI event 5 for the host.
 */
package com.belrefen.tiku.practice;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.recyclerview.RecyclerDividerDecoration;
import com.belrefen.common.ui.recyclerview.WrapContentLinearLayoutManager;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.adapter.ExerciseHistoryAdapter;
import com.belrefen.tiku.model.ExerciseHistoryNew;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request.ExerciseHistoryRequest;
import com.belrefen.tiku.request.ExerciseTask;
import com.belrefen.tiku.request.RepeatExamRequest;
import com.belrefen.tiku.request.TestReportRequest;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.ArrayList;
import java.util.List;

public class ExerciseHistoryFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback, UIEventListener {

    /**
     * Notified after a history request returns the logout flag, once the user has been logged out.
     */
    interface LogoutListener {
        void onLogout();
    }


    /**
     * 适配器
     */
    private ExerciseHistoryAdapter adapter;

    /**
     * 数据
     */
    private List<ExerciseHistoryNew> histories = new ArrayList<>();

    /**
     * 页面管理
     */
    private EmptyViewHelper pageManager;

    /**
     * 页号
     */
    private int pageIndex = 1;
    /**
     * 下拉刷新布局
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * 刷题记录
     */
    private ExerciseHistoryRequest historyTask;
    /**
     * 获取试卷
     */
    private ExerciseTask paperTask;
    /**
     * 获取试题
     */
    private RepeatExamRequest reportTask;
    /**
     * 获取开始考试信息
     */
    private TestReportRequest startTask;
    private LogoutListener logoutListener;
    private RecyclerView recyclerView;


    /**
     * 开始做题
     *
     * @param bean 试卷
     */
    private void startExam(ExerciseHistoryNew bean) {
        // toMockPaper has just set ExamHolder.examId from the row's type. Type 1 fetches start
        // info as action 16; any other type sets lastCode 7 and sends UI event 5 directly.
        MockPaper mockPaper = toMockPaper(bean);
        if (ExamHolder.getInstance().examId == 1) {
            showProgressDialog();
            startTask = new TestReportRequest(this, (short) 16, mockPaper.pdId, 0);
            startTask.start();
        } else {
            ExamHolder.lastCode = 7;
            sendUIEvent((short) 5);
        }
    }

    private void loadPage() {
        // Page 1 clears the list and redraws before the request, so a reload never mixes old and
        // new rows.
        if (pageIndex == 1) {
            refreshLayout.startRefresh(mActivity);
            histories.clear();
            adapter.notifyDataSetChanged();
        }
        // Any pending history request is cancelled before being replaced; action code 1 routes its
        // result in onTaskBack.
        CommonUtils.cancelTask(historyTask);
        refreshLayout.startRefresh(mActivity);
        historyTask = new ExerciseHistoryRequest(this, (short) 1, pageIndex);
        historyTask.start();
    }

    private void openPaperRecord(ExerciseHistoryNew bean) {
        MockPaper mockPaper = toMockPaper(bean);
        // Status 0 fetches questions with ExerciseTask (action 8, pdId and pdlid); any other
        // status uses RepeatExamRequest (action 4, pdId only).
        if (mockPaper.stuStatus == 0) {
            showProgressDialog();
            paperTask = new ExerciseTask(this, (short) 8, mockPaper.pdId, mockPaper.pdlid);
            paperTask.start();
        } else {
            showProgressDialog();
            reportTask = new RepeatExamRequest(this, (short) 4, mockPaper.pdId);
            reportTask.start();
        }
    }

    /**
     * 将列表中的试卷信息对象转换为Mock试卷对象
     */
    private MockPaper toMockPaper(ExerciseHistoryNew bean) {
        // Besides building the MockPaper, every call overwrites shared ExamHolder state (current
        // paper, examId, subtitle), and startExam depends on it.
        MockPaper mockPaper = new MockPaper();
        mockPaper.paperTitle = bean.getTitle();
        mockPaper.pdId = bean.getPaper_data_id();
        mockPaper.pdlid = bean.getPaper_data_log_id();
        mockPaper.stuStatus = bean.getStatus();

        ExamHolder.getInstance().currentMockPaper = mockPaper;
        ExamHolder.getInstance().examId = bean.getType();
        ExamHolder.getInstance().totalScore = bean.getPaper_data_id();
        ExamHolder.getInstance().duration = bean.getPaper_data_log_id();
        ExamHolder.getInstance().subtitle = mockPaper.paperTitle;

        return mockPaper;
    }

    public void reload() {
        // Resetting to 1 makes loadPage clear the list and request the first page.
        pageIndex = 1;
        loadPage();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, int direction) {

        // Direction 1 reloads from page 1 and 2 fetches the next page; other values do nothing.
        if (direction == 1) {
            reload();
        } else if (direction == 2) {
            loadPage();
        }
    }

    @Override
    protected int getBody() {
        return R.layout.tk_exercise_history_item;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.gen_empty_button) {
            // The empty-state button sends event 170 to the host and closes this page.
            sendUIEvent((short) 170);
            finish();
        }
    }

    @Override
    public void onInit() {
        StatusBarUtil.init(mActivity);
        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        pageManager = new EmptyViewHelper();
        pageManager.init(root);
        recyclerView = pageManager.getRecyclerView();
        refreshLayout = pageManager.getRefreshLayout();
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mActivity));
        refreshLayout.setDirection(0);
        refreshLayout.setOnRefreshListener(this);
        // This image, text and button appear when onTaskBack calls showEmpty(true).
        pageManager.setEmptyContent(R.drawable.icon_empty_cow, "暂无历史\n题目可以刷起来哦");
        pageManager.setButton("去做题试试", this);

        // The adapter shares the histories list and gets this fragment, which receives its row
        // actions in update().
        adapter = new ExerciseHistoryAdapter(this, histories, R.layout.tk_item_exercise_history);
        recyclerView.setAdapter(adapter);
        // Divider 0.5dp thick in the home divider color, with a further 16dp value passed to the
        // decoration.
        recyclerView.addItemDecoration(new RecyclerDividerDecoration(mActivity, LinearLayoutManager.VERTICAL,
                CommonUtils.dipToPx(mActivity, 0.5f), getResources().getColor(R.color.divider_color_home),
                CommonUtils.dipToPx(mActivity, 16.0f)));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list from page 1 whenever the page comes back
        // into view.
        reload();
    }

    @Override
    public void onTaskBack(short code) {

        // One short carries both parts: the flags give success (0) or a failure kind, the code
        // names the request.
        short baseResult = StatusJsonRequest.extractFlags(code);
        short action = StatusJsonRequest.extractCode(code);

        switch (action) {

            case 1:

                // The indicator stops for any history callback, even one that is then ignored.
                refreshLayout.setRefreshing(false);

                // historyTask is nulled after each handled result, so a later callback for it is
                // ignored.
                if (historyTask == null) {
                    return;
                }
                switch (baseResult) {
                    case 0:
                        // A null list on page 1 clears the rows and shows the empty view, while on
                        // later pages it does nothing. A non-empty list is appended and advances
                        // pageIndex. An empty list only toasts, so the next load-more asks for the
                        // same page.
                        if (historyTask.historyList == null) {
                            if (pageIndex == 1) {
                                adapter.clear();
                                pageManager.showEmpty(true);
                            }
                        } else if (historyTask.historyList.size() > 0) {
                            histories.addAll(historyTask.historyList);
                            adapter.notifyDataSetChanged();
                            pageManager.showEmpty(false);
                            pageIndex++;
                        } else {
                            toast(historyTask.message);
                        }
                        break;

                    // 16384 shows the network error, 4096 the server message, and 8192 logs the
                    // user out and notifies logoutListener.
                    case 16384:
                        toast(R.string.gen_network_error);
                        break;

                    case 4096:
                        toast(historyTask.message);
                        break;

                    case 8192:
                        User.me().logout(mActivity);
                        toast(R.string.gen_logout);
                        if (logoutListener != null) {
                            logoutListener.onLogout();
                        }
                        break;
                }
                historyTask = null;
                break;

            case 8:

                // On failure the task's message is toasted; on success the questions go to
                // ExamHolder with this fragment as callback.
                hideProgressDialog();
                if (baseResult != 0) {
                    toast(paperTask.message);
                    break;
                }
                ExamHolder.getInstance().setQuestions(paperTask.paperQuestions, this);
                break;

            case 4:

                hideProgressDialog();
                if (baseResult != 0) {
                    toast(reportTask.message);
                    break;
                }
                ExamHolder.getInstance().setQuestions(reportTask.reportQuestions, this);
                break;

            case 16:
                hideProgressDialog();
                // Success needs both zero flags and status 100; errorMessage is preferred,
                // otherwise the network error string.
                if (baseResult != 0 || startTask.status != 100) {
                    if (startTask.errorMessage != null) {
                        toast(startTask.errorMessage);
                    } else {
                        toast(R.string.gen_network_error);
                    }
                    break;
                }
                ExamHolder.getInstance().wrongQuestions = startTask.questions;
                ExamHolder.getInstance().favoriteQuestions = startTask.wrongQuestions;
                // Ends with the same event 5 as startExam's other branch, but with lastCode 106
                // instead of 7.
                ExamHolder.lastCode = 106;
                sendUIEvent((short) 5);
                break;
        }
    }

    @Override
    public void update(short msgId, Object... args) {
        // args[0] is cast before the switch, so every update must carry an ExerciseHistoryNew.
        ExerciseHistoryNew exam = (ExerciseHistoryNew) args[0];
        switch (msgId) {
            case 2:
            case 4:
                openPaperRecord(exam);
                break;
            case 3:
                startExam(exam);
                break;
        }
    }
}
