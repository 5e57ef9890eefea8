/*
 * Shows today's live lessons and lets the user open one that is on air. requestToday runs a
 * DayLiveTask for today's yyyyMMdd date under code 121, on first init and on each pull-to-refresh;
 * onTaskBack reads the result and fills the list, empties it, shows the error or sends the user to
 * login. Row taps, events 0x180 and 0x181, open the live URL when the lesson is on air or about to
 * start, and otherwise show a hint.
 */
package com.belrefen.glive.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.recyclerview.RecyclerDividerDecoration;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.glive.adapter.LiveListAdapter;
import com.belrefen.glive.model.LiveBeanNew;
import com.belrefen.glive.presenter.LiveListView;
import com.belrefen.glive.task.DayLiveTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.WebViewActivity2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 当日直播
 */
public class TodayLiveFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, LiveListView, TaskCallback, UIEventListener {

    private EmptyViewHelper stateView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LiveListAdapter liveAdapter;
    /**
     * The current day request; requestToday replaces it, and onTaskBack reads its status, message
     * and list from it.
     */
    private DayLiveTask subscribeTask;
    private int currentTab = -1;

    @Override
    public void clearList() {
        if (liveAdapter != null) {
            liveAdapter.clear();
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout layout, int type) {
        requestToday();
    }

    @Override
    public void showToast(String str) {
        toast(str);
    }

    @Override
    public void showLives(List<LiveBeanNew> list) {
        if (liveAdapter != null) {
            liveAdapter.replace(list);
        }
        stateView.showEmpty(false);
    }

    @Override
    public void startRefreshAnim() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.startRefresh(getActivity());
        }
    }

    @Override
    public void hideRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void showEmpty() {
        stateView.showEmpty(true);
    }

    @Override
    public void logoutAndRoute() {
        User.me().logout(mActivity);
        ARouterHelper.navigateToLogin();
    }


    @Override
    protected int getBody() {
        return R.layout.glive_today_layout;
    }

    @Override
    public void onInit() {
        super.onInit();
        stateView = new EmptyViewHelper();
        stateView.init(this.root);
        stateView.setEmptyText(R.string.glive_empty);
        swipeRefreshLayout = stateView.getRefreshLayout();
        swipeRefreshLayout.setDirection(1);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Starts the first load before the list below is built; showLives and clearList skip the
        // adapter while it is null.
        requestToday();

        RecyclerView rv = stateView.getRecyclerView();
        LinearLayoutManager liner = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        rv.setLayoutManager(liner);
        rv.addItemDecoration(new RecyclerDividerDecoration(mActivity,
                LinearLayoutManager.VERTICAL, CommonUtils.dipToPx(mActivity, 0.5f), getResources().getColor(com.belrefen.pay.R.color.divider_color_home),
                CommonUtils.dipToPx(mActivity, 16)));
        liveAdapter = new LiveListAdapter(this, null, R.layout.living_sub_layout);
        rv.setAdapter(liveAdapter);

    }

    /**
     * 当日直播
     */
    private void requestToday() {
        Date date = new Date();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
        String courseId = sdf2.format(date);

        // Cancels any request still running, so only the newest task is kept and read in
        // onTaskBack.
        if (subscribeTask != null) {
            subscribeTask.cancel();
            subscribeTask = null;
        }
        // 121 is the code onTaskBack checks before it accepts a reply.
        subscribeTask = new DayLiveTask(this, (short) 121, courseId);
        subscribeTask.start();
        // Shows the spinner for both the first load and pulls; onTaskBack hides it.
        startRefreshAnim();
    }

    @Override
    public void onTaskBack(short statusFlag) {
        short status = StatusJsonRequest.extractCode(statusFlag);
        // 0 is for success
        short flag = StatusJsonRequest.extractFlags(statusFlag);
        // Drops replies with another code, replies when no task is held, and replies when the
        // fragment has no activity.
        if (status != 121 || subscribeTask == null || mActivity == null) {
            return;
        }
        hideRefresh();
        if (flag != 0) {
            // Flag 8192 logs the user out and routes to login, and the message is then still shown
            // unless statusCode is 101.
            if (flag == 8192) {
                logoutAndRoute();
            }
            // With statusCode 101 the error path falls through to the empty list instead of a
            // toast.
            if (subscribeTask.statusCode != 101) {
                showToast(subscribeTask.ret);
                return;
            }
        } else {
            List<LiveBeanNew> liveListToday = subscribeTask.sendWithBody();
            // A null or empty list falls through to the same clear-and-empty step as a 101 error.
            if (liveListToday != null && liveListToday.size() > 0) {
                showLives(liveListToday);
                return;
            }
        }
        clearList();
        showEmpty();
    }

    @Override
    public void update(short eventId, Object... args) {

        switch (eventId) {
            case 0x180:  //点击item
            case 0x181:
                if (args == null) {
                    return;
                }
                if (args.length > 1) {
                    LiveBeanNew liveBeanNew = (LiveBeanNew) args[0];
                    long nowTime = System.currentTimeMillis() / 1000;
                    // Same window as the calendar page: a lesson not yet ended that starts within
                    // 300 seconds opens its live URL in a web view.
                    if (liveBeanNew.getEndTime() / 1000 - nowTime > 0 && liveBeanNew.getStartTime() / 1000 - nowTime < 300) {
                        WebViewActivity2.launch(liveBeanNew.getLiveurl(), mActivity);
                    } else {
                        int resId;
                        // Before the start it only shows the not-started hint and records the
                        // booking event, and unlike the calendar page it sends no booking request;
                        // after the start it shows the next-live hint.
                        if (nowTime < liveBeanNew.getStartTime() / 1000) {
                            resId = R.string.glive_hint_live_yet_start;
                            StatisticsUtil.onEvent(getActivity(), "livelist_book");
                        } else {
                            resId = R.string.glive_hint_timely_look_next_live;
                        }
                        toast(resId);
                    }
                }
                break;
        }

    }
}
