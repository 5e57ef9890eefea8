/*
 * Lists subscriptions, either all of them or only the user's own, as chosen by the shared
 * CourseDownloadCache.allSubscribe flag, with pull-to-refresh. onInit reads that flag once, sets
 * the title and builds a list with a small spacer header. It then starts a CourseListRequest with
 * code 105. onTaskBack splits the returned task code into code and flags and then fills or empties
 * the adapter. Row events with id 4083 go to the parent listener, and onClose resets the shared
 * flag to false.
 */
package com.belrefen.course.catalog;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belrefen.account.model.User;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseDownloadCache;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.course.study.CourseListRequest;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.ArrayList;

public class SubscribeListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, TaskCallback, UIEventListener {

    private SwipeRefreshLayout refreshLayout;
    private EmptyViewHelper listHelper;
    private ListView listView;
    private View headerView;
    private BaseListAdapter<SubscribeBean> adapter;
    /**
     * Copied once in onInit, so later changes to the shared flag do not affect an open fragment.
     */
    private boolean allMode;
    private CourseListRequest subscribeTask;

    @Override
    protected int getBody() {
        return R.layout.gen_empty_listview;
    }

    @Override
    public void onInit() {
        super.onInit();
        allMode = CourseDownloadCache.getInstance().allSubscribe;
        addBackImage();
        setTitle(getString(allMode ? R.string.all_subscribe : R.string.my_subscribe));

        listHelper = new EmptyViewHelper();
        listHelper.initListView(root);
        listView = listHelper.getListView();
        listView.setBackgroundResource(R.color.app_main_bg);
        headerView = new View(mActivity);
        // The spacer header is 15 dp tall in pixels, for example 30 px at density 2.0.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (15.0f * DisplayUtil.density)));
        listView.addHeaderView(headerView);
        adapter = new BaseListAdapter<>(null, R.layout.sb_item_my_subscribe);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        refreshLayout = listHelper.getRefreshLayout();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(1);
        requestSubscribes();
    }

    /**
     * Replaces subscribeTask on each call, so onTaskBack reads whichever request was started last.
     */
    private void requestSubscribes() {
        refreshLayout.setRefreshing(true);
        subscribeTask = new CourseListRequest(this, allMode, (short) 105);
        subscribeTask.start();
    }

    @Override
    public void update(short id, Object... args) {
        // Forwards only the first argument, and only when there is one and a parent listener is
        // set.
        if (id == 4083 && args != null && args.length > 0 && mUIListener != null) {
            mUIListener.update((short) 4083, args[0]);
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, int direction) {
        // Only direction 1 reloads; other directions are ignored.
        if (direction == 1) {
            requestSubscribes();
        }
    }

    @Override
    public void onTaskBack(short taskCode) {
        // The code and the error flags are packed into one short, so both are extracted before the
        // code is checked.
        short code = StatusJsonRequest.extractCode(taskCode);
        short flags = StatusJsonRequest.extractFlags(taskCode);
        if (code == 105) {
            refreshLayout.setRefreshing(false);
            if (flags != 0) {
                // Flag 8192 logs the user out and keeps the current rows. Other failures clear the
                // list and show the empty view. Both cases toast the server's message.
                if (flags == 8192) {
                    User.me().logout(mActivity);
                } else if (adapter != null) {
                    listHelper.showEmpty(true);
                    adapter.clear();
                }
                toast(subscribeTask.ret);
            } else if (subscribeTask != null) {
                // A non-empty list replaces the adapter data and hides the empty view. An empty or
                // null list shows the empty view but leaves the current rows in the adapter.
                ArrayList<SubscribeBean> list = subscribeTask.sendWithBody();
                if (list != null && list.size() > 0) {
                    listHelper.showEmpty(false);
                    adapter.setData(list);
                } else {
                    listHelper.showEmpty(true);
                }
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Resets the shared flag, so the next fragment opened without setting it shows the user's
        // own subscriptions.
        CourseDownloadCache.getInstance().allSubscribe = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gen_btn_topleft) {
            finish();
        }
    }
}
