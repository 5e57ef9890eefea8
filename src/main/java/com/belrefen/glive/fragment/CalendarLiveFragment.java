/*
 * Shows the live lessons of one chosen day and lets the user open them or book them. onInit builds
 * the list, a calendar pager and today's date label, then gives today's yyyyMMdd string to a
 * LiveInfoPresenter, which calls back through the LiveListView methods to fill or empty the list.
 * A picked day arrives in update as event 377, which relabels the date and reloads the presenter
 * for that day. A row tap arrives as 0x180 or 0x181; for a lesson not yet started it runs a
 * SubscribeTask, and onTaskBack then flips the stored booking state and redraws that row.
 */
package com.belrefen.glive.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyViewHelper;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.recyclerview.RecyclerDividerDecoration;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.glive.adapter.CalendarAdapter2;
import com.belrefen.glive.adapter.LiveListAdapter;
import com.belrefen.glive.cache.LiveInfoStore;
import com.belrefen.glive.model.LiveBeanNew;
import com.belrefen.glive.presenter.LiveInfoPresenter;
import com.belrefen.glive.presenter.LiveListView;
import com.belrefen.glive.task.SubscribeTask;
import com.belrefen.util.AppSettings;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.GliveDetailsActivity;
import com.ixberix.tiku.zqcy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 某天直播
 */
public class CalendarLiveFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, LiveListView, TaskCallback, UIEventListener {

    private TextView dateText;

    private EmptyViewHelper stateView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LiveListAdapter liveAdapter;
    private LiveInfoStore liveInfoStore;
    /**
     * Three unit strings from a resource array, read in onInit, placed after the year, month and
     * day in both the first date label and the label built for a picked day.
     */
    private String[] dateUnits;
    private SubscribeTask subscribeTask;
    /**
     * Stored booking record of the lesson being booked; set by subscribe and cleared in onTaskBack
     * once the reply has been handled.
     */
    private LiveEntry subscribingEntry;
    /**
     * Adapter row of the lesson being booked, or -1 when no booking is pending; onTaskBack only
     * changes a row when this is above -1.
     */
    private int pendingPosition = -1;

    private LiveInfoPresenter presenter;

    @Override
    public void clearList() {
        if (liveAdapter != null) {
            liveAdapter.clear();
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout layout, int type) {
        if (presenter != null) {
            presenter.load();
        }

    }

    @Override
    public void showToast(String msg) {
        toast(msg);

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
        return R.layout.glive_fm_all;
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

        dateText = (TextView) root.findViewById(R.id.glive_tv_selected_date);

        RecyclerView rv = stateView.getRecyclerView();

        LinearLayoutManager liner = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        rv.setLayoutManager(liner);
        rv.addItemDecoration(new RecyclerDividerDecoration(mActivity,
                LinearLayoutManager.VERTICAL, CommonUtils.dipToPx(mActivity, 0.5f), getResources().getColor(com.belrefen.pay.R.color.divider_color_home),
                CommonUtils.dipToPx(mActivity, 16)));
        // Starts with no rows (null list); rows arrive later through showLives, which calls
        // replace.
        liveAdapter = new LiveListAdapter(this, null, R.layout.living_sub_layout);

        rv.setAdapter(liveAdapter);

        presenter = new LiveInfoPresenter();
        // The presenter keeps this fragment as its view, so load results come back through
        // showLives, showEmpty and the refresh methods.
        presenter.setView(this);

        ViewPager calendarPager = (ViewPager) root.findViewById(R.id.glive_vp_calendar1);
        // The adapter is given this fragment, whose update handles event 377 with a year, month
        // and day in args.
        CalendarAdapter2 calendarAdapter = new CalendarAdapter2(getActivity(), this, calendarPager);
        calendarPager.setAdapter(calendarAdapter);

        Date date = new Date();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
        // Today as an 8-digit yyyyMMdd string, the same form that update builds for a picked day,
        // used as the presenter's course id.
        String courseId = sdf2.format(date);
        dateUnits = getResources().getStringArray(R.array.gen_year_month_day);
        // Builds a pattern of the form y, unit, M, unit, d, unit, so the label shows each number
        // followed by its unit; with single M and d letters, month and day have no leading zero.
        StringBuffer sb = new StringBuffer("y").append(dateUnits[0]).append("M")
                .append(dateUnits[1]).append("d").append(dateUnits[2]);
        SimpleDateFormat f2 = new SimpleDateFormat(sb.toString());
        dateText.setText(f2.format(date));
        liveInfoStore = new LiveInfoStore(getActivity());
        // Loads the stored booking records before any row tap can reach subscribe, which reads
        // entries from this store.
        liveInfoStore.loadFromDb();

        AppSettings.getInstance().setFlag(4, true);

        // Sets the day before the first load; onRefresh later reloads whatever day was set last.
        presenter.setCourseId(courseId);
        presenter.load();
    }


    @Override
    public void onTaskBack(short statusFlags) {
        // The callback packs a task code and result flags into one short; 128 is the code that
        // subscribe gives to SubscribeTask.
        short status = StatusJsonRequest.extractCode(statusFlags);
        short flag = StatusJsonRequest.extractFlags(statusFlags);
        if (status == 128) {
            hideProgressDialog();
            // A reply with no task object is ignored, but the progress dialog has already been
            // hidden above.
            if (subscribeTask == null) {
                return;
            }
            // Non-zero flags take the error path: the task's ret text is shown and the stored
            // booking is left unchanged.
            if (flag != 0) {
                toast(subscribeTask.ret);
            } else if (pendingPosition > -1 && subscribingEntry != null) {
                // Flips the booking locally, 1 to 0 or 0 to 1, matching the issub value that was
                // sent, then saves it and redraws only that row.
                subscribingEntry.setSubscribed(subscribingEntry.isSubscribed() ? 0 : 1);
                liveInfoStore.save(subscribingEntry);
                liveAdapter.notifyItemChanged(pendingPosition);
            }
            // Cleared in both outcomes, so no booking stays pending after a reply.
            pendingPosition = -1;
            subscribingEntry = null;
        }

    }


    /** Books a lesson not started yet (or cancels its booking); the reply comes as status 128. */
    private void subscribe(LiveBeanNew live, int position) {
        // The store entry is keyed by the lesson id and its start day as yyyyMMdd; getStartTime is
        // read as epoch milliseconds here.
        subscribingEntry = liveInfoStore.entry(live.getId(), new SimpleDateFormat("yyyyMMdd").format(new Date(live.getStartTime())));
        pendingPosition = position;
        showProgressDialog();
        // Sends issub 0 when the entry is already booked and 1 otherwise, so the same tap books or
        // cancels.
        subscribeTask = new SubscribeTask(this, (short) 128, live.getId(), subscribingEntry.isSubscribed() ? 0 : 1);
        subscribeTask.start();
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
                    // Opens now when the lesson has not ended and starts within 300 seconds; times
                    // are divided by 1000 to compare in seconds. A start 200 s away gives 200 <
                    // 300 and opens the player; a start 600 s away falls to the else branch.
                    if (liveBeanNew.getEndTime() / 1000 - nowTime > 0 && liveBeanNew.getStartTime() / 1000 - nowTime < 300) {
                        Intent intent = new Intent(mActivity, GliveDetailsActivity.class);
                        intent.putExtra("gliveUrl", liveBeanNew.getLiveurl());
                        startActivity(intent);
                    } else {
                        int resId;
                        // Before the start, shows the not-started hint and books or unbooks;
                        // args[1] must then be the row position as an Integer. After the start,
                        // and outside the window above, only the next-live hint is shown.
                        if (nowTime < liveBeanNew.getStartTime() / 1000) {
                            resId = R.string.glive_hint_live_yet_start;
                            StatisticsUtil.onEvent(getActivity(), "livelist_book");
                            subscribe(liveBeanNew, (Integer) args[1]);
                        } else {
                            resId = R.string.glive_hint_timely_look_next_live;
                        }
                        toast(resId);
                    }
                }
                break;
            case 377:
                if (args == null) {
                    return;
                }
                // Needs at least three Integer args: year, month and day.
                if (args.length > 2) {
                    int year = (Integer) args[0];
                    int month = (Integer) args[1];
                    int day = (Integer) args[2];
                    StringBuffer sb = new StringBuffer().append(year)
                            .append(dateUnits[0]).append(month).append(dateUnits[1]).append(day).append(dateUnits[2]);
                    dateText.setText(sb.toString());
                    if (presenter != null) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(year);
                        // Zero-pads month and day to two digits so the id has the yyyyMMdd form
                        // used in onInit; month 3 and day 7 become 03 and 07.
                        if (month < 10) {
                            buffer.append("0");
                        }
                        buffer.append(month);
                        if (day < 10) {
                            buffer.append("0");
                        }
                        buffer.append(day);
                        presenter.setCourseId(buffer.toString());
                        presenter.load();
                    }
                }
                break;
        }

    }
}
