/*
 * Shows a week of study time as a line chart and a leaderboard with two rank types (100 for study
 * time, 200 for question count) and three time ranges. onInit starts the statistics task (code
 * 103) and the first rank load. Each task is created with this fragment as its callback, and their
 * results come back through onTaskBack, which splits the task code into a flag and a type. Rank
 * lists are cached in six fields, one per type and range. The radio handler either shows a cached
 * list or calls loadRank, which records the range it requested. currentRange and rankType are
 * shared by the radio handler, loadRank and the callbacks, so they must be set before a load
 * starts.
 */
package com.belrefen.account.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrefen.account.model.User;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.EventReporter;
import com.belrefen.common.util.ImageLoader;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.index.adapter.RankAdapter;
import com.belrefen.index.model.Rank;
import com.belrefen.index.task.RankListTask;
import com.belrefen.index.task.RankTask;
import com.belrefen.option.task.StatisticsTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.LineChartView;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.R;
import com.xiaoneng.chat.ChatLauncher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 学习统计图
 */
public class LearnsStatisticsChartFragment extends BaseFragment2 implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TaskCallback, UIEventListener {
    Unbinder unbinder;
    @BindView(R.id.my_tv_temp)
    TextView mMyTvTemp;
    @BindView(R.id.my_learn_time_chart_view)
    LineChartView mMyLearnTimeChartView;
    @BindView(R.id.mine_tv_ko_people_num)
    TextView mMineTvKoPeopleNum;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.idx_rank_yesterday)
    RadioButton mIdxRankYesterday;
    @BindView(R.id.idx_rank_lastweek)
    RadioButton mIdxRankLastweek;
    @BindView(R.id.idx_rank_all)
    RadioButton mIdxRankAll;
    @BindView(com.belrefen.course.R.id.mock_segment_group)
    RadioGroup mMockSegmentGroup;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.rv_rank)
    RecyclerView mRvRank;
    @BindView(R.id.rb_type_time)
    RadioButton mRbTypeTime;
    @BindView(R.id.rb_type_num)
    RadioButton mRbTypeNum;
    @BindView(R.id.rank_type_group)
    RadioGroup mRankTypeGroup;
    @BindView(R.id.iv_my_avatar)
    ImageView mIvMyAvatar;
    @BindView(R.id.tv_my_nickname)
    TextView mTvMyNickname;
    @BindView(R.id.tv_my_ranking)
    TextView mTvMyRanking;
    @BindView(R.id.ll_my_ranking)
    LinearLayout mLlMyRanking;


    /**
     * 当前显示排行榜的时间范围
     */
    private String currentRange;
    /**
     * Latest request for rank type 100. Each loadRank for that type replaces it, and onTaskBack
     * reads its ranks and ret.
     */
    private RankTask timeRankTask;
    /**
     * Latest request for rank type 200, built as a RankListTask rather than a RankTask; it is
     * replaced and read in the same way as timeRankTask.
     */
    private RankListTask numRankTask;
    /**
     * 发起请求时的时间范围
     */
    private String timeRankRange;
    /**
     * Range captured when numRankTask was created; the counterpart of timeRankRange for type 200.
     */
    private String numRankRange;
    /**
     * Replaced by a new adapter on every non-empty showRankList.
     */
    private RankAdapter rankAdapter;
    /**
     * 排行榜类型 100. 学习时长 200. 做题次数
     */
    private short rankType;

    private String[] rankTypeTitles = {"学习时长", "做题次数"};

    /**
     * 时间维度存
     */
    private List<Rank> timeYesterdayRanks;
    private List<Rank> timeLastWeekRanks;
    private List<Rank> timeAllRanks;

    /**
     * 数量维度存
     */
    private List<Rank> numYesterdayRanks;
    private List<Rank> numLastWeekRanks;
    private List<Rank> numAllRanks;

    /*时间范围key*/
    public static String yesterdayKey = "yesterday";
    public static String lastWeekKey = "lastweek";
    public static String allKey = "all";


    // 星期几
    private static final int[] weekDays = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
    /**
     * Statistics request with code 103. onTaskBack ignores 103 results while it is null, and
     * showLearnChart reads its records, percentages and line values.
     */
    private StatisticsTask learnTask;

    /**
     * Set after a 8192 flag has logged the user out and opened login, so repeated 8192 callbacks
     * do nothing more; onResume clears it before the base resume runs.
     */
    private boolean logoutHandled;

    @Override
    protected int getBody() {
        return R.layout.learn_statistics_chart_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife fills every @BindView field from contentView. Each binding is required, so a
        // layout missing one of these ids throws here.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tasks are cancelled before the views are unbound, because their callbacks draw into
        // them.
        CommonUtils.cancelAll(this.learnTask, timeRankTask, numRankTask);
        unbinder.unbind();
    }

    @Override
    public void onInit() {
        setTitle(getString(R.string.st_check_rank));
        addBackImage();
        mMyLearnTimeChartView.setRecommendText(getString(R.string.op_learn_recommend));
        mMyLearnTimeChartView.setAverageText(getString(R.string.op_learn_average));

        // The study-time tab is styled as selected to match rankType 100, which is set a few steps
        // below.
        setRankTypeStyle(0);
        mMockSegmentGroup.setOnCheckedChangeListener(this);
        mRankTypeGroup.setOnCheckedChangeListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRvRank.setLayoutManager(layoutManager);
        // Started before the rank load, and regardless of network state; only the rank load is
        // skipped when offline.
        learnTask = new StatisticsTask(this, (short) 103);
        learnTask.start();
        // Both values must be set before loadRank, which passes currentRange to the new task and
        // files the answer under it.
        currentRange = allKey;
        rankType = 100;
        // When offline, only a toast appears. The lists stay empty until a radio change calls
        // loadRank again.
        if (!CommonUtils.isNetworkAvailable(mActivity)) {
            ToastHelper toastHelper = new ToastHelper(mActivity);
            toastHelper.show(com.belrefen.account.R.string.gen_network_error);
        } else {
            loadRank(rankType);
        }
    }


    @Override
    public void onResume() {
        logoutHandled = false;
        super.onResume();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int ID) {
        switch (ID) {
            case R.id.rb_type_time:
                rankType = 100;
                currentRange = allKey;
                mIdxRankAll.setChecked(true);
                setRankTypeStyle(0);

                // A cached list counts only when it is non-null and non-empty. An empty answer is
                // therefore fetched again rather than shown from the cache.
                if (timeAllRanks != null && timeAllRanks.size() > 0) {
                    showRankList(timeAllRanks, 100);
                } else {
                    loadRank(rankType);
                }
                break;
            case R.id.rb_type_num:
                rankType = 200;
                currentRange = allKey;
                mIdxRankAll.setChecked(true);
                setRankTypeStyle(1);

                if (numAllRanks != null && numAllRanks.size() > 0) {
                    showRankList(numAllRanks, 200);
                } else {
                    loadRank(rankType);
                }
                break;
            case R.id.idx_rank_yesterday: {
                // rankType is only ever assigned 100 or 200, so one of these two branches always
                // runs.
                if (rankType == 100) {
                    currentRange = yesterdayKey;
                    if (timeYesterdayRanks != null && timeYesterdayRanks.size() > 0) {
                        //已有缓存，直接显示
                        showRankList(timeYesterdayRanks, 100);
                    } else {
                        //没有缓存，重新加载
                        loadRank(rankType);
                    }
                } else if (rankType == 200) {
                    currentRange = yesterdayKey;
                    if (numYesterdayRanks != null && numYesterdayRanks.size() > 0) {
                        //已有缓存，直接显示
                        showRankList(numYesterdayRanks, 200);
                    } else {
                        //没有缓存，重新加载
                        loadRank(rankType);
                    }
                }
            }
            break;
            case R.id.idx_rank_lastweek: {
                if (rankType == 100) {
                    currentRange = lastWeekKey;
                    if (timeLastWeekRanks != null && timeLastWeekRanks.size() > 0) {
                        //已有缓存，直接显示
                        showRankList(timeLastWeekRanks, 100);
                    } else {
                        //没有缓存，重新加载
                        loadRank(rankType);
                    }
                } else if (rankType == 200) {
                    currentRange = lastWeekKey;
                    if (numLastWeekRanks != null && numLastWeekRanks.size() > 0) {
                        //已有缓存，直接显示
                        showRankList(numLastWeekRanks, 200);
                    } else {
                        //没有缓存，重新加载
                        loadRank(rankType);
                    }
                }
            }
            break;
            case R.id.idx_rank_all: {
                if (rankType == 100) {
                    currentRange = allKey;
                    if (timeAllRanks != null && timeAllRanks.size() > 0) {
                        //已有缓存，直接显示
                        showRankList(timeAllRanks, 100);
                    } else {
                        //没有缓存，重新加载
                        loadRank(rankType);
                    }
                } else if (rankType == 200) {
                    currentRange = allKey;
                    if (numAllRanks != null && numAllRanks.size() > 0) {
                        //已有缓存，直接显示
                        showRankList(numAllRanks, 200);
                    } else {
                        //没有缓存，重新加载
                        loadRank(rankType);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.belrefen.account.R.id.gen_btn_topleft) {
            finish();
        } else if (id == com.belrefen.tiku.R.id.gif_ask) {
            EventReporter.reportEvent(mActivity, "XiaoNeng", "home_top_xiaoneng");
            // 咨询小能
            ChatLauncher.openChat(getActivity(), "Android_学习时长");
        }
    }

    @Override
    public void onTaskBack(short taskType) {
        hideProgressDialog();
        short flag = StatusJsonRequest.extractFlags(taskType);
        short type = StatusJsonRequest.extractCode(taskType);
        switch (type) {
            case 103: {
                if (learnTask == null) {
                    return;
                }
                if (flag == 0) {
                    showLearnChart();
                } else if (flag == 8192) {
                    // Only the first 8192 result after each onResume triggers the logout and
                    // navigation.
                    if (logoutHandled) {
                        return;
                    }
                    User.me().logout(mActivity);
                    ARouterHelper.navigateToLogin();
                    logoutHandled = true;
                    return;
                } else {
                    toast(learnTask.ret);
                }
            }
            break;
            case 100: {
                if (flag != 0) {
                    toast(timeRankTask.ret);
                    return;
                }
                if (timeRankTask == null) {
                    return;
                }
                // An empty or null answer shows a toast but still goes on to be cached and
                // displayed, which clears the list.
                if (timeRankTask.getRanks() == null || timeRankTask.getRanks().size() == 0) {
                    toast("暂无数据");
                }

                // The result is filed under the range the request was made with, and is compared
                // by reference. This matches only because currentRange is only ever assigned from
                // the three key fields. An empty list is still stored, but every cache check
                // requires size > 0, so picking that range again reloads it.
                if (timeRankRange == yesterdayKey) {
                    timeYesterdayRanks = timeRankTask.getRanks();
                } else if (timeRankRange == lastWeekKey) {
                    timeLastWeekRanks = timeRankTask.getRanks();
                } else if (timeRankRange == allKey) {
                    timeAllRanks = timeRankTask.getRanks();
                }
                // Example: the user requested "all", then picked "yesterday" while that load was
                // pending, so loadRank dropped the second request. The answer is stored in
                // timeAllRanks, it does not match currentRange, and since rankType is still 100 a
                // yesterday load starts now. If the user had switched to type 200 instead, nothing
                // is shown and no request follows from here.
                if (timeRankRange == currentRange) {
                    showRankList(timeRankTask.getRanks(), 100);
                } else if (rankType == 100) {
                    loadRank(rankType);
                }
            }
            break;
            case 200: {
                if (flag != 0) {
                    toast(numRankTask.ret);
                    return;
                }
                if (numRankTask == null) {
                    return;
                }
                // Same handling as type 100, but with the num* cache fields and numRankRange.
                if (numRankTask.getRanks() == null || numRankTask.getRanks().size() == 0) {
                    toast("暂无数据");
                }
                if (numRankRange == yesterdayKey) {
                    numYesterdayRanks = numRankTask.getRanks();
                } else if (numRankRange == lastWeekKey) {
                    numLastWeekRanks = numRankTask.getRanks();
                } else if (numRankRange == allKey) {
                    numAllRanks = numRankTask.getRanks();
                }
                // Shown only if the range of this answer is still the one selected; otherwise the
                // range now selected is requested, provided type 200 is still active.
                if (numRankRange == currentRange) {
                    showRankList(numRankTask.getRanks(), 200);
                } else if (rankType == 200) {
                    loadRank(rankType);
                }
            }
            break;

        }
    }

    @Override
    public void update(short taskType, Object... param) {

    }

    /**
     * Fills two views. The "beat N%" text gets a highlighted percentage, and the chart gets seven
     * values, Monday through Sunday, in seconds. For each day, the value starts from the logged-in
     * user's stored list (its first entry with a matching yyyyMMdd date). The first matching
     * record from learnTask is then added, and today's slot also gets the time recorded since the
     * app started.
     */
    private void showLearnChart() {
        List<StudyRecord> chartDatas = learnTask.getStudyRecords();
        float[] values = new float[7];
        int learnTime = learnTask.getMaxTime();
        int rate = learnTask.getBeatPercent();
        String temp = getString(R.string.st_tv_ko_num_people_2);
        String format = String.format(temp, rate + "%");
        SpannableString spannableString = new SpannableString(format);
        // Counts only the digits of rate. For example, 85 gives 2 and 100 gives 3, and the spans
        // below use this to cover "85%" or "85".
        int length = String.valueOf(rate).length();
        ForegroundColorSpan emotionSpan = new ForegroundColorSpan(getResources().getColor(com.belrefen.account.R.color.app_main_color));
        // The color span covers the digits plus "%", while the size span covers only the digits.
        int start = format.indexOf(rate + "%");
        spannableString.setSpan(emotionSpan, start, start + length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(25, true);
        spannableString.setSpan(sizeSpan, start, start + length, Spanned.SPAN_MARK_MARK);
        mMineTvKoPeopleNum.setText(spannableString);
        Calendar calendar = Calendar.getInstance();
        // Monday-first, so that setting a weekday below stays in the week that ends on Sunday.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(new Date(System.currentTimeMillis()));
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Both branches turn it into days since
        // Monday: Sunday becomes 6, Monday (2) becomes 0, and Wednesday (4) becomes 2. That number
        // is both the label offset and today's chart slot.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        int deviation;
        if (weekDay == 1) {
            deviation = 6;
            weekDay = 6;
        } else {
            weekDay -= 2;
            deviation = weekDay;
        }

        // Labels start at this week's Monday, and today's slot reads 今天.
        String[] mDataX = buildWeekLabels(deviation);
        int currentDaySeconds = 0;
        List<StudyRecord> liveLearnTimes = StudyRecord.currentRecords;
        if (liveLearnTimes != null && liveLearnTimes.size() > 0) {
            for (int q = 0; q < liveLearnTimes.size(); q++) {
                // Each record is converted from ms to whole seconds before summing. For example,
                // two records of 1500 ms add up to 2 seconds, not 3.
                currentDaySeconds += liveLearnTimes.get(q).getDuration() / 1000;
            }
        }

        // Dates are compared as text with equals, so this pattern has to produce the same strings
        // as the records' getDate.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        for (int i = 0; i < values.length; i++) {
            calendar.set(Calendar.DAY_OF_WEEK, weekDays[i]);

            String week = format1.format(calendar.getTime());
            long time = 0;

            if (User.me().isLogin() && User.me().useLearnStatisticsList != null) {
                int userDaySize = User.me().useLearnStatisticsList.size();
                for (int j = 0; j < userDaySize; j++) {
                    StudyRecord userDayLearnTime = User.me().useLearnStatisticsList.get(j);
                    if (userDayLearnTime.getDate().equals(week)) {
                        time = userDayLearnTime.getDuration();
                        // Setting j to the size ends the scan after the first matching date.
                        j = userDaySize;
                    }
                }
            }
            // Local and server durations are in ms; the chart takes seconds.
            values[i] = time / 1000;

            if (chartDatas != null && chartDatas.size() > 0) {
                for (int j = 0; j < chartDatas.size(); j++) {
                    StudyRecord sr = chartDatas.get(j);
                    if (week.equals(chartDatas.get(j).getDate())) {
                        // learnTask records are added on top of the user-list value. A date
                        // present in both sources shows the sum of the two.
                        values[i] += sr.getDuration() / 1000;
                        j = chartDatas.size();
                    }

                }
            }
        }

        // Time studied since the app started is added to today's slot.
        if (currentDaySeconds > 0) {
            // weekDay is today's index from the Monday-based calculation above, so it lies in
            // 0..6.
            values[weekDay] += currentDaySeconds;
        }

        mMyLearnTimeChartView.setData(values, mDataX);
        mMyLearnTimeChartView.setRecommendLineValue(learnTask.getRecommendLine());
        mMyLearnTimeChartView.setAverageLineValue(learnTask.getAverageLine());
        mMyLearnTimeChartView.setMaxTime(learnTime);
        // Passes today's index, the same slot that received the session time above.
        mMyLearnTimeChartView.setSpecialPosition(weekDay);
        learnTask.getTotalTime();
    }

    /**
     * The first element of datas is treated as the current user's own entry and fills the header
     * row; the remaining elements go to the adapter. A null or empty list clears the list, the
     * nickname, the avatar and the ranking text. Any exception while filling the views is caught
     * and printed, so the screen keeps whatever state it had reached.
     */
    private void showRankList(List<Rank> datas, int rankType) {
        try {
            if (datas == null || datas.size() <= 0) {
                mRvRank.setAdapter(null);
                mTvMyNickname.setText("");
                mIvMyAvatar.setImageResource(0);
                mTvMyRanking.setText("");
            } else {
                List<Rank> rs = new ArrayList<>();
                Rank rank = null;
                // Example: with five entries, entry 0 fills the header and the adapter gets
                // entries 1 to 4.
                for (int i = 0; i < datas.size(); i++) {
                    if (i == 0) {
                        rank = datas.get(i);
                    } else {
                        rs.add(datas.get(i));
                    }
                }
                Rank myRank = rank;
                mTvMyNickname.setText(myRank.getNickname());
                ImageLoader.loadImage(mActivity, mIvMyAvatar, myRank.getAvatar(), 20);
                int myRanking = myRank.getRanking();
                // Only ranks 1 to 20 are shown as a position. Zero, negative or larger values show
                // 未上榜 in a different color.
                if (myRanking > 0 && myRanking <= 20) {
                    String strRanking = String.valueOf(myRanking);
                    String temp = "榜单第%s名";
                    String text = String.format(temp, String.valueOf(strRanking));
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(18, true);
                    // Offset 3 is the length of "榜单第", so the span covers just the digits. For
                    // example, rank 7 gives "榜单第7名" with the span covering [3, 4).
                    style.setSpan(spanSize, 3, 3 + strRanking.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvMyRanking.setTextColor(getResources().getColor(com.belrefen.account.R.color.txt_color18));
                    mTvMyRanking.setText(style);
                } else {
                    mTvMyRanking.setTextColor(getResources().getColor(com.belrefen.account.R.color.txt_color4));
                    mTvMyRanking.setText("未上榜");
                }
                // A new adapter is built on every call, and the rank type is passed as a short.
                rankAdapter = new RankAdapter(this, rs, R.layout.idx_item_rank, (short) rankType);
                mRvRank.setAdapter(rankAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载排行榜
    private void loadRank(short rankType) {
        // While mProgressDialogFragment is set, no new request starts, so a switch that needs
        // loading during a pending load is dropped here; the pending answer of the same rank type
        // then loads the range selected by then. Each task reads currentRange when it is created.
        if (mProgressDialogFragment != null) {
            return;
        }
        showProgressDialog();
        // The old list is removed while the new one loads, so a stale range is never shown under
        // the newly selected button.
        mRvRank.setAdapter(null);
        switch (rankType) {
            case 100:
                // Captured separately from currentRange so that onTaskBack files the answer under
                // the range that was requested, even if the selection changes before it returns.
                timeRankRange = currentRange;
                timeRankTask = new RankTask(this, rankType, currentRange);
                timeRankTask.start();
                break;
            case 200:
                numRankRange = currentRange;
                numRankTask = new RankListTask(this, rankType, currentRange);
                numRankTask.start();
                break;
        }
    }


    /**
     * Builds seven "M/d" labels. It steps back deviation days from today to reach this week's
     * Monday, then moves forward one day per slot. Slot deviation becomes 今天. For example, on a
     * Wednesday deviation is 2, so slot 2 reads 今天 and slot 0 is the date two days earlier.
     */
    private String[] buildWeekLabels(int deviation) {
        String[] labels = new String[7];
        SimpleDateFormat form = new SimpleDateFormat("M/d", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.add(Calendar.DATE, -deviation);
        for (int i = 0; i < 7; i++) {
            labels[i] = form.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        labels[deviation] = "今天";
        return labels;
    }


    /**
     * Tag 0 enlarges the study-time button (7dp vertical padding, 17sp text) and shrinks the count
     * button (5dp, 14sp). Any other tag swaps the two.
     */
    private void setRankTypeStyle(int tag) {
        if (tag == 0) {
            mRbTypeTime.setPadding(0, CommonUtils.dipToPx(mActivity, 7), 0, CommonUtils.dipToPx(mActivity, 7));
            mRbTypeNum.setPadding(0, CommonUtils.dipToPx(mActivity, 5), 0, CommonUtils.dipToPx(mActivity, 5));

            mRbTypeTime.setTextSize(17);
            mRbTypeNum.setTextSize(14);
        } else {
            mRbTypeNum.setPadding(0, CommonUtils.dipToPx(mActivity, 7), 0, CommonUtils.dipToPx(mActivity, 7));
            mRbTypeTime.setPadding(0, CommonUtils.dipToPx(mActivity, 5), 0, CommonUtils.dipToPx(mActivity, 5));

            mRbTypeNum.setTextSize(17);
            mRbTypeTime.setTextSize(14);
        }
    }
}
