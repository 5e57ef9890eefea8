/*
 * Shows mock papers under a three-way segmented switch: past papers (examId 3), group papers (4)
 * and app papers (21), with a row of year tabs that filters past papers. Each switch sets
 * ExamHolder.examId, then either reuses the PaperAdapter cached for that kind or starts a
 * PaperLoadTask. loadPapers records the id in loadExamId so that onTaskBack can fill the matching
 * cache field, or drop a result once the user has switched away. Grid taps come back through
 * update, which opens a paper through TaskLoader; success sets the holder's reviewed flag, so
 * onResume reloads the current list. onClose resets the shared holder fields.
 */
package com.belrefen.tiku.practice;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.SegmentedRadioGroup;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.db.UserPreferences;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.adapter.PaperAdapter;
import com.belrefen.tiku.loader.TaskLoader;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request.PaperLoadTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;

public final class MockPaperTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, TaskLoader.LoadCallback, TaskCallback, UIEventListener {

    private GridView gridView;
    private SwipeRefreshLayout refreshLayout;
    private EmptyViewHelper listHelper;

    private PaperLoadTask loadTask;
    /** The examId the pending list load was started for. */
    private int loadExamId;
    private TaskLoader requester;

    private int subjectId;
    /**
     * Starts false. TabLayout selects the first tab added while a listener is set, so
     * onTabSelected swallows that first call and building the tab row in onInit does not trigger a
     * load.
     */
    private boolean ignoreFirstTab;
    /**
     * Per-kind caches of the last loaded list, reused when the segment is switched back; all three
     * are cleared when the subject changes.
     */
    private PaperAdapter groupAdapter, pastAdapter, appAdapter;
    private TabLayout tabLayout;
    private SegmentedRadioGroup segmentGroup;
    private MockPaper selectedPaper;
    /**
     * Year filter for past papers: set in onInit from the share-activity preference, then replaced
     * by the first four characters of a selected tab's text.
     */
    private String examYear = "";

    /**
     * Used for group and app lists: hides the empty view and the year tabs, which only belong to
     * past papers.
     */
    private void clearList() {
        listHelper.showEmpty(false);
        gridView.setAdapter(null);
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * Only the past-paper segment sends the year; other kinds load with an empty filter. The
     * earlier task reference is replaced without being cancelled, and loadExamId lets onTaskBack
     * reject a list that belongs to another kind.
     */
    private void loadPapers() {
        refreshLayout.startRefresh(mActivity);// 显示正在加载
        String year = segmentGroup.getCheckedRadioButtonId() == R.id.mock_btn_pastpaper ? examYear : "";
        loadExamId = ExamHolder.getInstance().examId;
        loadTask = new PaperLoadTask(this, (short) 1, year);
        loadTask.start();
    }

    /**
     * Same three-way choice as the grid fragment's requestPaper; the chosen paper is also kept in
     * selectedPaper. A null holder slot throws.
     */
    private void requestPaper() {
        selectedPaper = ExamHolder.getInstance().currentMockPaper;
        ExamHolder.getInstance().currentMockPaper = null;
        requester = new TaskLoader();
        int eid = ExamHolder.getInstance().examId;
        if (selectedPaper.stuStatus == 0) {
            requester.startPageTask(eid, selectedPaper.pdId, 0, this);
        } else if (selectedPaper.stuStatus == 1) {
            requester.startExamInfoTask(eid, selectedPaper.pdId, this);
        } else {
            requester.startExamTask(eid, selectedPaper.paperId, this);
        }
    }

    @Override
    public void onRefresh(com.belrefen.common.ui.SwipeRefreshLayout swipeRefreshLayout, int direction) {
        // Only direction 1, the one set in onInit, reloads.
        if (direction == 1) {
            loadPapers();
        }
    }

    @Override
    public void onStart(short requestCode) {
        if (requestCode == 256 || requestCode == 512 || requestCode == 1024) {
            showProgressDialog();
        }
    }

    @Override
    public void onError(short requestCode, int resultCode, String content) {
        if (requestCode == 256 || requestCode == 512 || requestCode == 1024) {
            hideProgressDialog();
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

    @Override
    public void onSuccess(short requestCode) {
        // After 200 ms, reviewed = true lets onResume reload the selected list on return, then
        // event 5 is sent with lastCode 103.
        if (requestCode == 256 || requestCode == 512 || requestCode == 1024) {
            hideProgressDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExamHolder.getInstance().reviewed = true;
                    ExamHolder.lastCode = 103;
                    sendUIEvent((short) 5);
                }
            }, 200);
        }
    }

    @Override
    protected final int getBody() {
        return R.layout.tk_fm_mock_list;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // examId is set before loading because loadPapers records it as the cache slot that
        // onTaskBack fills when the result arrives.
        if (checkedId == R.id.mock_btn_pastpaper) {
            ExamHolder.getInstance().examId = 3;
            gridView.setAdapter(null);
            if (pastAdapter == null) {
                loadPapers();
            } else {
                gridView.setAdapter(pastAdapter);
            }
            tabLayout.setVisibility(View.VISIBLE);
            // With no cached past list, the empty view stays until onTaskBack hides it on success.
            if (pastAdapter == null) {
                listHelper.showEmpty(true);
            }
            StatisticsUtil.onSimpleEvent(this.mActivity, "tkExamList");
        } else if (checkedId == R.id.mock_btn_grouppaper) {
            StatisticsUtil.onSimpleEvent(this.mActivity, "tkMockList");
            ExamHolder.getInstance().examId = 4;
            // clearList hides the year tabs; a cached adapter is shown at once, otherwise a load
            // for this kind starts.
            clearList();
            if (groupAdapter != null) {
                gridView.setAdapter(groupAdapter);
            } else {
                loadPapers();
            }

        } else {
            StatisticsUtil.onSimpleEvent(this.mActivity, "tkAppList");
            ExamHolder.getInstance().examId = 21;
            clearList();
            if (appAdapter != null) {
                gridView.setAdapter(appAdapter);
            } else {
                loadPapers();
            }
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.gen_btn_topright) {
            sendUIEvent((short) 105);
        }
    }

    /**
     * Cancels the pending list load and resets the shared holder (examId -1, empty subtitle,
     * reviewed off) so screens opened later do not inherit this screen's values.
     */
    @Override
    public final void onClose() {
        ExamHolder.getInstance().reviewed = false;
        CommonUtils.cancelTask(loadTask);
        ExamHolder.getInstance().examId = -1;
        ExamHolder.getInstance().subtitle = "";
    }

    /**
     * On API 19 and above the title bar is made taller by the status bar height and padded by it,
     * so its content sits below the status bar.
     */
    @Override
    public final void onInit() {
        ExamHolder.getInstance().examId = 3;
        StatisticsUtil.onSimpleEvent(this.mActivity, "homeTkMockList");
        RelativeLayout mockTitle = (RelativeLayout) root.findViewById(R.id.rl_mock_title);
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mockTitle.getLayoutParams();
            params.height = (int) getResources().getDimension(com.belrefen.common.R.dimen.gen_height_titlebar) + getStatusBarHeight();
            mockTitle.setLayoutParams(params);
            mockTitle.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        listHelper = new EmptyViewHelper();
        listHelper.init(this.root);
        refreshLayout = listHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);
        //初始化view
        segmentGroup = (SegmentedRadioGroup) this.root.findViewById(R.id.mock_segment_group);
        segmentGroup.setOnCheckedChangeListener(this);
        tabLayout = (TabLayout) this.root.findViewById(R.id.tk_tab_layout);
        tabLayout.setOnTabSelectedListener(this);
        //动态设置tabLayout
        int m10 = (int) (DisplayUtil.density * 10);
        int m18 = (int) (DisplayUtil.density * 18);
        int m3 = (int) (DisplayUtil.density * 3);
        // ColorStateList picks the first matching state set: pressed is gray, selected is white,
        // and the empty set catches every other state with the main color.
        int[] colors = new int[]{Color.GRAY, Color.WHITE, getResources().getColor(R.color.app_main_color)};
        int[][] stateSet = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{}};
        String[] tabs = getResources().getStringArray(R.array.tk_mock_list_tab);
        // Without the share-activity flag the first tab entry is skipped and 2017 is the year;
        // with it every entry is shown and the year is 2018. The swallowed first selection never
        // updates examYear, so this default is the year loaded until another tab is picked.
        examYear = "2017";
        int start = 1;
        if (UserPreferences.getisShareActivity(mActivity)) {
            start = 0;
            examYear = "2018";
        }
        for (int i = start; i < tabs.length; i++) {
            TextView textView = new TextView(mActivity);
            textView.setText(tabs[i]);
            textView.setTextColor(new ColorStateList(stateSet, colors));
            textView.setBackgroundResource(R.drawable.shape_mocklist_tabscroller_selector_bg);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setPadding(m18, m3, m18, m3);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = m10;
            params.leftMargin = m10;
            textView.setLayoutParams(params);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabs[i]);
            tab.setCustomView(textView);
            tabLayout.addTab(tab);

        }
        subjectId = Integer.parseInt(User.me().getSubjectId());

        gridView = listHelper.getGridView();
        gridView.setNumColumns(2);
        gridView.setSelector(new ColorDrawable(0));// 点击时背景透明
        ((TextView) root.findViewById(R.id.gen_btn_topright)).setOnClickListener(this);
        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        // Setting reviewed makes the next onResume with an unchanged subject reload the list.
        ExamHolder.getInstance().reviewed = true;
        int index = mActivity.getIntent().getIntExtra("tab_index", 0);
        // check fires onCheckedChanged, which sets examId and starts the first load; tab_index 0
        // opens past papers, and any other value opens group papers.
        segmentGroup.check(index == 0 ? R.id.mock_btn_pastpaper : R.id.mock_btn_grouppaper);
    }

    /**
     * Offline only triggers a toast; loading still proceeds. A subject change drops all three
     * caches before reloading. Otherwise it reloads only when reviewed is set, and clears the flag
     * so one return gives one reload. Only the currently selected kind is reloaded.
     */
    @Override
    public final void onResume() {
        super.onResume();
        int sid = Integer.parseInt(User.me().getSubjectId());
        if (!CommonUtils.isNetworkAvailable(mActivity))
            new ToastHelper(mActivity).show(R.string.gen_network_error);
        if (sid != subjectId) {// 当科目改变时，清除缓存
            gridView.setAdapter(null);
            groupAdapter = null;
            subjectId = sid;
            groupAdapter = null;
            pastAdapter = null;
            appAdapter = null;
        } else {
            if (!ExamHolder.getInstance().reviewed) {
                return;
            }
            ExamHolder.getInstance().reviewed = false;
        }
        loadPapers();
    }

    /**
     * A successful list goes into the cache field for the recorded kind and is shown: 4 is group,
     * 3 is past (with tabs made visible) and 21 is app. A null task or list clears pastAdapter
     * whatever the kind, then shows the empty view, as does any other request code.
     */
    @Override
    public void onTaskBack(short requestCode) {
        if (StatusJsonRequest.extractCode(requestCode) == 1) {
            refreshLayout.setRefreshing(false);
            // The slot is the examId recorded when the request was made. A result for a list
            // that is no longer selected is dropped.
            int type = loadExamId;
            if (type != ExamHolder.getInstance().examId) {
                return;
            }
            if (loadTask == null || loadTask.papers == null) {
                pastAdapter = null;
                gridView.setAdapter(null);
            } else {
                gridView.setAdapter(null);
                if (type == 4) {
                    groupAdapter = new PaperAdapter(loadTask.papers);
                    groupAdapter.setEventListener(this);
                    gridView.setAdapter(groupAdapter);
                } else if (type == 3) {
                    pastAdapter = new PaperAdapter(loadTask.papers);
                    pastAdapter.setEventListener(this);
                    gridView.setAdapter(pastAdapter);
                    tabLayout.setVisibility(View.VISIBLE);
                } else if (type == 21) {
                    appAdapter = new PaperAdapter(loadTask.papers);
                    appAdapter.setEventListener(this);
                    gridView.setAdapter(appAdapter);
                }
                listHelper.showEmpty(false);
                return;
            }
        }
        listHelper.showEmpty(true);
    }

    /**
     * Same dispatch as the grid fragment's update, but without the statistics event. 130 opens the
     * paper when logged in or sends event 100; 1311 stores pdId as totalScore, sets lastCode 7 and
     * sends event 5.
     */
    @Override
    public void update(short event, Object... paras) {
        MockPaper p = (MockPaper) paras[0];
        switch (event) {
            case 130:
                int nextEvent = 5;
                if (User.me().isLogin()) {
                    ExamHolder.getInstance().currentMockPaper = p;
                    ExamHolder.getInstance().recommendCount = 4;
                    ExamHolder.getInstance().subtitle = p.paperTitle;
                    requestPaper();
                    return;
                } else {
                    nextEvent = 100;
                }
                sendUIEvent((short) nextEvent);
                break;
            case 1311:
                ExamHolder.getInstance().totalScore = p.pdId;
                ExamHolder.getInstance().subtitle = p.paperTitle;
                ExamHolder.lastCode = 7;
                sendUIEvent((short) 5);
                break;
            default:
                break;
        }
    }

    /**
     * The tab text must begin with a four-digit year, because substring(0, 4) throws on shorter
     * text. Picking a year always switches the holder to past papers (examId 3) and reloads.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (!ignoreFirstTab) {
            ignoreFirstTab = true;
            return;
        }
        tab.getPosition();
        examYear = tab.getText().toString().substring(0, 4);
        ExamHolder.getInstance().examId = 3;
        loadPapers();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
