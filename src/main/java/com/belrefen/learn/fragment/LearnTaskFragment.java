/*
 * Learning-tab screen showing the user's purchased courses, a weekly study-time chart, and
 * recommended courses when nothing has been bought. loadData starts the course-list and stats
 * loaders, and starts the system-config loader only when HomeDataHolder has no cached config.
 * Results come back through onGoodsListLoaded, onStatsLoaded, onSystemConfigLoaded and
 * onGoodsLoaded, and each updates its own views. The recommended courses are fetched with the
 * config's VIP special column id, either once the config loads or when the purchased list is empty
 * and a cached config exists. onDestroyView stops the loaders before the view binding is undone.
 */
package com.belrefen.learn.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.User;
import com.belrefen.account.system.callback.SystemConfigListener;
import com.belrefen.account.system.loader.SystemConfigLoader;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.goods.adapter.GoodsListAdapter;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.SpecialColumn;
import com.belrefen.goods.order.GoodsListCallback;
import com.belrefen.goods.order.GoodsListPresenter;
import com.belrefen.goods.presenter.GoodsDetailPresenter;
import com.belrefen.goods.presenter.GoodsLoadListener;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.AppSystemConfig;
import com.belrefen.learn.stats.LearnStatsListener;
import com.belrefen.learn.stats.LearnStatsLoader;
import com.belrefen.pay.R;
import com.belrefen.util.AppSettings;
import com.belrefen.util.ui.LineChartView;
import com.ixberix.tiku.zqcy.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LearnTaskFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, SystemConfigListener,
        GoodsLoadListener, GoodsListCallback,
        LearnStatsListener {

    @BindView(com.ixberix.tiku.zqcy.R.id.mine_tv_ko_people_num)
    TextView mMineTvKoPeopleNum;
    @BindView(com.ixberix.tiku.zqcy.R.id.my_tv_temp)
    TextView mMyTvTemp;
    @BindView(com.ixberix.tiku.zqcy.R.id.my_learn_time_chart_view)
    LineChartView mMyLearnTimeChartView;
    @BindView(com.ixberix.tiku.zqcy.R.id.learn_chart)
    RelativeLayout mLearnChart;
    @BindView(com.ixberix.tiku.zqcy.R.id.scollview)
    ScrollView mScollview;
    @BindView(com.ixberix.tiku.zqcy.R.id.tv_my_course_title)
    TextView mTvMyCourseTitle;
    @BindView(com.ixberix.tiku.zqcy.R.id.tv_look_all)
    TextView mTvLookAll;
    @BindView(com.ixberix.tiku.zqcy.R.id.learn_iv_order_empty)
    ImageView mLearnIvOrderEmpty;

    @BindView(R.id.gen_empty_refresh_layout)
    SwipeRefreshLayout mGenEmptyRefreshLayout;
    @BindView(com.ixberix.tiku.zqcy.R.id.ll_empty_layout)
    LinearLayout mLlEmptyLayout;
    @BindView(com.ixberix.tiku.zqcy.R.id.ll_my_course_title)
    LinearLayout mLlMyCourseTitle;
    @BindView(com.ixberix.tiku.zqcy.R.id.learn_rcl_order)
    RecyclerView mLearnRclOrder;
    @BindView(com.belrefen.course.R.id.tv_empty_btn)
    TextView mTvEmptyBtn;
    @BindView(com.ixberix.tiku.zqcy.R.id.tv_recommend_course)
    TextView mTvRecommendCourse;
    @BindView(com.ixberix.tiku.zqcy.R.id.rcv_recommend_course)
    RecyclerView mRcvRecommendCourse;


    /**
     * Set in onCreateView and released at the end of onDestroyView; the bound views are usable
     * only in between.
     */
    Unbinder unbinder;
    /**
     * 从首页获取的系统配置信息，可能为空
     */
    private AppSystemConfig systemConfig;
    /**
     * 配置加载器，默认未启动
     */
    private SystemConfigLoader configLoader;
    /**
     * 专栏加载器，默认未启动
     */
    private GoodsDetailPresenter goodsLoader;
    /**
     * 课程列表加载器，默认未启动
     */
    private GoodsListPresenter columnLoader;
    /**
     * 学习统计加载器，默认未启动
     */
    private LearnStatsLoader statsLoader;
    /**
     * 课程列表适配器
     */
    private GoodsListAdapter goodsAdapter;
    /***
     * 星期在集合中的顺序，星期日为1，星期一为2....以此类推
     */
    private static final int[] weekOrder = {2, 3, 4, 5, 6, 7, 1};


    /**
     * 初始化页面时，会同时加载课程列表、学习统计、系统配置，其中系统配置信息可能已经在首页加载过，
     */
    private void loadData() {
        // Both guards make calls from onResume or onRefresh do nothing before the views are bound
        // or while the fragment is detached.
        if (mGenEmptyRefreshLayout == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        mGenEmptyRefreshLayout.setRefreshing(true);
        // Each loader is created once and reused. Every call restarts the load, and for the stats
        // loader a restart cancels the previous task. The course list is requested with 0 as its
        // second argument.
        if (columnLoader == null) {
            columnLoader = new GoodsListPresenter();
        }
        columnLoader.loadGoodsList(this,0);
        if (statsLoader == null) {
            statsLoader = new LearnStatsLoader();
        }
        statsLoader.load(this);
        // systemConfig is re-read from the cache on every load. When it is null, any earlier
        // config load is cancelled and a new one started. The loaded config goes to
        // onSystemConfigLoaded and is not stored back into this field.
        systemConfig = HomeDataHolder.getInstance().getSystemConfig();
        if (systemConfig == null) {
            if (configLoader != null) {
                configLoader.cancel();
            }
            configLoader = new SystemConfigLoader();
            configLoader.load(this);
        }
    }

    /**
     * Builds seven points for Monday to Sunday of the current week. Each point is the logged-in
     * user's stored duration for that date plus the loaded record's duration for that date, each
     * divided by 1000. Today's point is then replaced by the sum from StudyRecord.recentRecords
     * when that sum is positive.
     */
    private void updateStatsChart(List<StudyRecord> list, int maxTime,
                                  int recommendLine, int averageLine) {
        //设置代表含义
        mMyLearnTimeChartView.setRecommendText(getString(com.ixberix.tiku.zqcy.R.string.op_learn_recommend));
        mMyLearnTimeChartView.setAverageText(getString(com.ixberix.tiku.zqcy.R.string.op_learn_average));
        float[] points = new float[7];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        //得到今天是星期几，星期天为1，星期一为2，以此类推
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        //将今天星期几换成chart中的索引，星期一为0，星期日为6，以此类推 0-6
        if (today == 1) {
            today = 6;
        } else {
            today -= 2;
        }
        String[] names = buildWeekLabels(today);
        //累加今天的记录时长
        List<StudyRecord> recentRecords = StudyRecord.recentRecords;
        int todayMinutes = 0;
        if (recentRecords != null && recentRecords.size() > 0) {
            for (int i = 0; i < recentRecords.size(); i++) {
                // Every record in recentRecords counts toward today, whatever its date. The
                // integer division truncates each record separately, so durations of 1500 and 1500
                // add up to 2, not 3.
                todayMinutes += recentRecords.get(i).getDuration() / 1000;
            }
        }
        // 遍历当周数据 周一 二 三...
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Moves the calendar back by today's index, to this week's Monday, before the loop picks
        // each day.
        calendar.add(Calendar.DAY_OF_MONTH, -today);
        for (int i = 0; i < points.length; i++) {
            // Setting DAY_OF_WEEK keeps the calendar's current week. For the last entry, Sunday
            // (1), the date is then moved forward one week; Sunday is last, so no later day is
            // affected.
            calendar.set(Calendar.DAY_OF_WEEK, weekOrder[i]);
            if(weekOrder[i] == 1){
                //如果是周日 加一周
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
            }
            String dateStr = sdf.format(calendar.getTime());
            //先查用户的学习统计记录
            long steplength = 0;
            if (User.me().isLogin() && User.me().useLearnStatisticsList != null) {
                //本地有记录
                for (int j = 0, jl = User.me().useLearnStatisticsList.size(); j < jl; j++) {
                    StudyRecord record = User.me().useLearnStatisticsList.get(j);
                    // Only the first stored record with a matching date is used, because of the
                    // break; the loaded list below is matched the same way.
                    if (record.getDate().equals(dateStr)) {
                        steplength = record.getDuration();
                        break;
                    }
                }
            }
            // steplength is a long, so the division truncates before the value is stored as a
            // float.
            points[i] = steplength / 1000;
            if (list != null && list.size() > 0) {
                //再加上加载到的记录
                for (int j = 0, jl = list.size(); j < jl; j++) {
                    StudyRecord record = list.get(j);
                    if (dateStr.equals(record.getDate())) {
                        points[i] = points[i] + record.getDuration() / 1000;
                        break;
                    }
                }
            }
        }
        // When recentRecords gives a positive total, it overwrites today's point rather than
        // adding to it.
        if (todayMinutes > 0) {
            //今天有记录时以其为准
            points[today] = todayMinutes;
        }
        mMyLearnTimeChartView.setData(points, names);
        mMyLearnTimeChartView.setRecommendLineValue(recommendLine);
        mMyLearnTimeChartView.setAverageLineValue(averageLine);
        mMyLearnTimeChartView.setMaxTime(maxTime);
        // Highlights the same index that buildWeekLabels labels as today.
        mMyLearnTimeChartView.setSpecialPosition(today);
    }

    /**
     * Steps back by todayIndex to Monday, then forward one day per slot, giving M/d labels for
     * Monday to Sunday. Example: on Wednesday (index 2) the first label is two days before today,
     * and slot 2 is overwritten with the today text.
     */
    private String[] buildWeekLabels(int todayIndex) {
        String weekLabels[] = new String[7];
        SimpleDateFormat sdf = new SimpleDateFormat("M/d", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.add(Calendar.DAY_OF_MONTH, -todayIndex);
        for (int i = 0; i < 7; i++) {
            weekLabels[i] = sdf.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        weekLabels[todayIndex] = "今天";
        return weekLabels;
    }

    /**
     * An empty or null result hides only the heading and leaves the grid's visibility as it was.
     * Otherwise at most two courses appear in a two-column grid; subList is a view over the
     * caller's list, not a copy.
     */
    @Override
    public void onGoodsLoaded(SpecialColumn specialColumn, List<Goods> list) {
        if (list == null || list.size() == 0) {
            mTvRecommendCourse.setVisibility(View.GONE);
            return;
        }
        if (list.size() > 2) {
            list = list.subList(0, 2);
        }
        mTvRecommendCourse.setVisibility(View.VISIBLE);
        mRcvRecommendCourse.setVisibility(View.VISIBLE);
        // The empty layout is gone only after onGoodsListLoaded found purchased courses, so this
        // picks one heading for users who own courses and another for users with none.
        if (mLlEmptyLayout.getVisibility() == View.GONE) {
            mTvRecommendCourse.setText("\u2014\u2014 \u8fdb\u9636\u8bfe\u7a0b \u2014\u2014");
        } else {
            mTvRecommendCourse.setText("\u2014\u2014 \u63a8\u8350\u8bfe\u7a0b \u2014\u2014");
        }
        //RCV recommend course
        mRcvRecommendCourse.setLayoutManager(new GridLayoutManager(getContext(), 2));
        goodsAdapter = new GoodsListAdapter(null, list, com.ixberix.tiku.zqcy.R.layout.goods_item_charge);
        mRcvRecommendCourse.setAdapter(goodsAdapter);
    }


    /**
     * This requests the recommended column whether or not purchased courses exist, and it uses
     * config without a null check.
     */
    @Override
    public void onSystemConfigLoaded(AppSystemConfig config) {
        if (goodsLoader == null) {
            goodsLoader = new GoodsDetailPresenter();
        }
        goodsLoader.loadGoodsDetail(this, config.getVipSpecialColumnId());
    }

    /**
     * Shared by all the listeners this fragment implements. It shows the message and stops the
     * refresh spinner if the view still exists.
     */
    @Override
    public void onError(String msg) {
        toast(msg);
        if (mGenEmptyRefreshLayout != null) {
            mGenEmptyRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * An empty or null list shows the empty layout and, only when a cached config exists, requests
     * the recommended courses. Otherwise up to three purchased courses are shown and the
     * recommended section is hidden.
     */
    @Override
    public void onGoodsListLoaded(List<Goods> list) {
        if (mGenEmptyRefreshLayout == null) {
            return;
        }
        mGenEmptyRefreshLayout.setRefreshing(false);
        if (list == null || list.size() < 1) {
            mLlEmptyLayout.setVisibility(View.VISIBLE);
            mLlMyCourseTitle.setVisibility(View.GONE);
            mLearnRclOrder.setVisibility(View.GONE);
            if (goodsLoader == null) {
                goodsLoader = new GoodsDetailPresenter();
            }
            if (systemConfig != null) {
                goodsLoader.loadGoodsDetail(this, systemConfig.getVipSpecialColumnId());
            }
            return;
        }
        mLlMyCourseTitle.setVisibility(View.VISIBLE);
        mLlEmptyLayout.setVisibility(View.GONE);
        mTvRecommendCourse.setVisibility(View.GONE);
        mRcvRecommendCourse.setVisibility(View.GONE);
        mLearnRclOrder.setVisibility(View.VISIBLE);
        // Vertical scrolling and nested scrolling are turned off, so the list scrolls only as part
        // of the outer ScrollView.
        mLearnRclOrder.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mLearnRclOrder.setNestedScrollingEnabled(false);
        mLearnRclOrder.setHasFixedSize(true);
        mLearnRclOrder.setFocusable(false);
        List<Goods> goods = null;
        if (list.size() > 3) {
            goods = list.subList(0, 3);
        } else {
            goods = list;
        }

        goodsAdapter = new GoodsListAdapter(null, goods, com.ixberix.tiku.zqcy.R.layout.goods_item_charge_bought);
        mLearnRclOrder.setAdapter(goodsAdapter);
    }

    @Override
    public void onStatsLoaded(List<StudyRecord> list, int maxTime, int recommendLine,
                              int averageLine, long totalTime) {

        // The hint view is shown only when totalTime is 0 or less.
        mMineTvKoPeopleNum.setVisibility(totalTime > 0 ? View.GONE : View.VISIBLE);
        updateStatsChart(list, maxTime, recommendLine, averageLine);
    }

    @Override
    protected int getBody() {
        return com.ixberix.tiku.zqcy.R.layout.learn_fm_task;
    }

    /**
     * The empty button switches the host to its first category tab; the cast assumes the host is
     * MainActivity. Look-all opens the "/course_main/" route with short 36 under "KEY".
     */
    @Override
    @OnClick({com.belrefen.course.R.id.tv_empty_btn, com.ixberix.tiku.zqcy.R.id.tv_look_all})
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.belrefen.course.R.id.tv_empty_btn) {
            ((MainActivity)getActivity()).selectCategoryTab(0,false);
        } else if (id == com.ixberix.tiku.zqcy.R.id.tv_look_all) {
            ARouter.getInstance().build("/course_main/").withShort("KEY", (short) 36).navigation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    /**
     * Cancelling the loaders keeps late callbacks from touching views after unbind.
     * LearnStatsLoader.cancel also clears its listener.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (goodsLoader != null) {
            goodsLoader.release();
        }
        if (statsLoader != null) {
            statsLoader.cancel();
        }
        if (configLoader != null) {
            configLoader.cancel();
        }
        unbinder.unbind();
    }

    /**
     * Sets flag 5, which makes onResume reload. The initial load then runs with the views already
     * bound.
     */
    @Override
    public void onInit() {
        super.onInit();
        mTvEmptyBtn.setOnClickListener(this);
        mGenEmptyRefreshLayout.setOnRefreshListener(this);
        mRcvRecommendCourse.setNestedScrollingEnabled(false);
        AppSettings.getInstance().setFlag(5, true);
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pull-to-refresh restarts every load that loadData covers.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume while flag 5 is set. In this code the flag is only ever set to
        // true, in onInit.
        if (AppSettings.getInstance().getFlag(5)) {
            loadData();
        }

    }
}
