/*
 * Shows the full list of test points as a pull-to-refresh list, seeded from the shared ExamHolder
 * cache and reloaded through ChapterListTask with task code 163. A load starts on init when the
 * cache is null, on pull-to-refresh, and on resume when ExamHolder.isPaid is set. onTaskBack takes
 * the result, fills or empties the adapter, and clears loadTask. Picking an item, by a list click
 * or by the adapter's 521 event, stores the chosen test point in ExamHolder and sends code 181 to
 * the parent listener.
 */
package com.belrefen.tiku.practice;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.account.model.User;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.tiku.request.ChapterListTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

public class AllTestPointPage extends BaseFragment2 implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TaskCallback, UIEventListener {
    private List<TestPoint> testPoints;
    private EmptyViewHelper listHelper;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Non-null while a load is running; onRefresh checks it so it does not start a second load,
     * and onTaskBack resets it.
     */
    private ChapterListTask loadTask;
    private BaseListAdapter adapter;
    private View headerView;

    @Override
    public void onRefresh(SwipeRefreshLayout view, int direction) {
        // The spinner starts even when a load is already running, because that load's callback
        // will stop it.
        refreshLayout.startRefreshing(mActivity);
        if (null != loadTask)
            return;
        loadTask = new ChapterListTask(this, (short) 163);
        loadTask.start();
    }

    @Override
    protected int getBody() {
        return R.layout.gen_empty_listview;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.gen_btn_topleft) {
            finish();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        testPoints = ExamHolder.getInstance().testPoints;

        StatisticsUtil.onEvent(mActivity,"allPoint");


        addBackImage();
        setTitle(getResources().getString(R.string.tk_testing_all_list_title));

        listHelper = new EmptyViewHelper();
        listHelper.init(root);
        refreshLayout = listHelper.getRefreshLayout();
        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);
        listView = listHelper.getListView();

        listView.setBackgroundResource(R.color.bg_color);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setSelector(R.color.transparent);// 去掉背景
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        // 添加顶部10DP的空间
        headerView = new View(mActivity);
        // Ten density-independent pixels turned into pixels, so a density of 2.0 gives a 20 px
        // blank header.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (10 * DisplayUtil.density)));
        listView.addHeaderView(headerView);
        // The list may still be null here; the load started below fills the adapter through
        // setData in onTaskBack.
        adapter = new BaseListAdapter(testPoints, R.layout.tk_fm_item_testing_all_list);
        adapter.setListener(this);
        if (null == testPoints) {
            loadTask = new ChapterListTask(this, (short) 163);
            loadTask.start();
        }
        listView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

        // The header view added at position 0 has no data item, so it yields null and is ignored.
        Object o = parent.getItemAtPosition(position);
        if (o == null)
            return;
        if (o instanceof TestPoint) {
            TestPoint tp = (TestPoint) o;
            List<TestPoint> ls = tp.getChildTestPointList();
            // Test points with no children do not open anything.
            if (ls == null || ls.size() < 1)
                return;
            ExamHolder.getInstance().currentTestPoint = tp;
            if (null != mUIListener)
                mUIListener.update((short) 181);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one set flag causes one reload.
        if (ExamHolder.getInstance().isPaid){
            ExamHolder.getInstance().isPaid = false;
            loadTask = new ChapterListTask(this, (short) 163);
            loadTask.start();
        }
    }

    @Override
    public void onTaskBack(short shorts) {
        // The callback packs a task code and result flags into one short; both are split out
        // before the result is handled.
        short taskType = StatusJsonRequest.extractCode(shorts);
        short resultType = StatusJsonRequest.extractFlags(shorts);
        if (taskType == 163) {
            refreshLayout.setRefreshing(false);
            // A callback with no load in flight only stops the spinner.
            if (null == loadTask)
                return;
            boolean b = false;
            switch (resultType) {
                case 0:
                    List<TestPoint> tps = loadTask.getTestPoints();
                    if (null != tps && tps.size() > 0)
                        adapter.setData(tps);
                    else {
                        adapter.clear();
                        listHelper.showEmpty(true);
                    }
                    break;
                // This flag logs the user out and sets isPaid, so the list reloads on the next
                // onResume; UI event 100 is also sent.
                case 8192:
                    User.me().logout(mActivity);
                    ExamHolder.getInstance().isPaid = true;
                    sendUIEvent((short) 100);
                    break;
                default:
                    // On any other result, data already shown stays; the empty view appears only
                    // when the list has nothing, and the task's message is toasted.
                    if (null == adapter || adapter.getCount() < 1)
                        listHelper.showEmpty(true);
                    b = true;
                    break;
            }
            if (b) {
                toast(loadTask.message);
            }
            // Clearing the task lets the next refresh start a new load.
            loadTask = null;
        }
    }

    @Override
    public void update(short cmd, Object... args) {
        // Adapter event 521 carries the test point in args[0] and an Integer in args[1]; both are
        // stored, and 181 is sent, only when a parent listener exists.
        if (cmd == 521) {
            if (null != mUIListener) {
                ExamHolder.getInstance().currentTestPoint = (TestPoint)args[0];
                ExamHolder.getInstance().vipDays = (Integer)args[1];
                mUIListener.update((short) 181);
            }
        }
    }
}
