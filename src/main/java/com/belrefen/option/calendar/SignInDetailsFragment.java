/*
 * Drives the sign-in calendar screen: onInit styles the header, buttons and legend dots, then
 * starts requests for today's sign-in detail, the emblems, the incentive words and the sign data
 * for the months around the current one. Every request reports to onTaskBack with one short, which
 * is split into a task code and a status flag; each case checks its task field and the status
 * before it touches views or the cached home page. signInfoMap and activityInfoMap are handed to
 * each SignTask and to CalendarAdapter, and refreshAdapter() redraws the calendar after a range
 * arrives. Paging the calendar reaches update(EVENT_LOAD_MORE), which requests another range
 * unless monthKeys shows its begin month was already asked for. A successful sign-in posts run()
 * to raise the counters locally.
 */
package com.belrefen.option.calendar;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.User;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.DateUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.HomePageBean;
import com.belrefen.home.request.SignInRequest;
import com.belrefen.learn.sign.calendar.SignTask;
import com.belrefen.learn.sign.model.SignInfo;
import com.belrefen.option.adapter.CalendarAdapter;
import com.belrefen.option.data.CalendarDataHolder;
import com.belrefen.option.task.DetailTask;
import com.belrefen.option.task.EmblemTask;
import com.belrefen.option.task.IncentiveTask;
import com.belrefen.option.task.LikeTask;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.option.model.EmblemInfo;
import com.belrefen.option.model.IncentiveWords;
import com.belrefen.util.AppSettings;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.CustomDialogActivity;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * @ClassName SignInDetailsFragment
 * @Description 签到日历详情
 **/
public class SignInDetailsFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        TaskCallback, UIEventListener, Runnable {

    /**
     * Task codes given to each request and matched in onTaskBack after
     * StatusJsonRequest.extractCode pulls them back out of the returned action.
     */
    private static final short ACTION_SIGN = 112;
    private static final short ACTION_INFO = 113;
    private static final short ACTION_EMBLEM_INFO = 115;
    private static final short ACTION_INCENTIVE_INFO = 116;
    private static final short ACTION_LIKE = 117;
    private static final short ACTION_SIGN_IN = 516;
    /**
     * Status flag that onTaskBack treats as success; any other flag returns early, in some cases
     * after re-enabling a button or showing the server message.
     */
    private static final short RESULT_SUCCESS = 0;
    /**
     * Event types that update() receives from CalendarAdapter, which gets this fragment through
     * setEventListener.
     */
    private static final short EVENT_SHOW_ACTIVITY = 600;
    private static final short EVENT_LOAD_MORE = 601;

    /**
     * Concatenation of yyyyMM01 begin keys already requested. loadMonthRange and loadSignRange
     * search it with contains() before starting a SignTask, so one begin month is fetched once.
     */
    private StringBuilder monthKeys;
    private CalendarAdapter calendarAdapter;
    private TextView tvSignStatus, tvSignTotalDay, tvLikeNum;
    /**
     * currentSignInfo and currentActivity come from the latest SignTask through refreshAdapter,
     * and update() compares paged months with their dates; signInfo is today's detail from
     * DetailTask, which run() raises by one after a sign-in.
     */
    private SignInfo currentSignInfo, signInfo;
    private CalendarActivityInfo currentActivity;
    private SignTask signTask;
    private SignInRequest signInTask;
    private DetailTask detailTask;
    private EmblemTask emblemTask;
    private IncentiveTask incentiveTask;
    private LikeTask likeTask;
    private IncentiveWords incentiveWords;
    /**
     * Keyed by date string; run() adds today's entry under a yyyyMMdd key.
     */
    private Map<String, SignInfo> signInfoMap;
    private Map<String, CalendarActivityInfo> activityInfoMap;
    private ViewPager pager;
    private View incentiveGroup, emblemView;
    /**
     * Set in onInit and read again when the incentive words arrive, to cap the text width.
     */
    private Point screenSize;

    @Override
    protected int getBody() {
        return R.layout.op_fm_sign_in_details;
    }

    /**
     * Cancels the pending sign-data, like, emblem and sign-in requests, then always allows
     * leaving; the close button calls it before finish().
     */
    @Override
    public boolean canBack() {
        CommonUtils.cancelAll(signTask, likeTask, emblemTask, signInTask);
        return true;
    }

    @Override
    public void onInit() {

        // The pager must be found before refreshAdapter() below, which builds CalendarAdapter on
        // it.
        pager = (ViewPager) root.findViewById(R.id.op_sign_view_pager);

        RelativeLayout signGroup = (RelativeLayout) root.findViewById(R.id.op_sign_group);
        TitleBarHelper.adjustHeightByRatio(mActivity, signGroup, 1.6304348f);
        tvSignStatus = (TextView) root.findViewById(R.id.op_tv_sign_status);
        tvSignStatus.setOnClickListener(this);
        // Stays disabled until the ACTION_INFO result shows today is not yet signed.
        tvSignStatus.setEnabled(false);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(2, getResources().getColor(R.color.home_clr_header));
        gradientDrawable.setCornerRadius(DisplayUtil.density * 30);
        tvSignStatus.setBackgroundDrawable(gradientDrawable);
        tvSignTotalDay = (TextView) root.findViewById(R.id.op_tv_sign_total_day);
        // The close button's id comes from another package's R class; its top margin is the status
        // bar height so it sits below that bar.
        View closeTV = root.findViewById(com.belrefen.pay.R.id.gen_btn_topright);
        closeTV.setOnClickListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeTV.getLayoutParams();
        lp.rightMargin = (int) (DisplayUtil.density * 10);
        lp.topMargin = getStatusBarHeight();

        View signRuleBtn = root.findViewById(R.id.op_sign_rule);
        signRuleBtn.setOnClickListener(this);
        GradientDrawable ruleDrawable = new GradientDrawable();
        ruleDrawable.setCornerRadius(DisplayUtil.density * 15);
        ruleDrawable.setStroke(2, getResources().getColor(com.belrefen.pay.R.color.app_main_color));
        signRuleBtn.setBackgroundDrawable(ruleDrawable);

        View headView = root.findViewById(R.id.op_vw_head);
        Resources resources = getResources();
        // Three left-to-right stops; the radii array holds an x/y pair per corner from top-left
        // clockwise, so the first four values round only the top corners, by 15dp each.
        int[] clr = new int[3];
        clr[0] = 0xFF91C4F3;
        clr[1] = 0xFF81B5E4;
        clr[2] = 0xFF72A8D7;
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, clr);
        gradientDrawable.setCornerRadii(new float[]{DisplayUtil.density * 15, DisplayUtil.density * 15, DisplayUtil.density * 15, DisplayUtil.density * 15, 0, 0, 0, 0});
        headView.setBackgroundDrawable(gradientDrawable);

        // The three legend dots for today, signed days and days with an activity are ovals in the
        // calendar colours.
        View currentDate = root.findViewById(R.id.op_vw_current_date);
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(resources.getColor(R.color.rili_current_date));
        currentDate.setBackgroundDrawable(gradientDrawable);
        View hasSign = root.findViewById(R.id.op_vw_yet_daka);
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(resources.getColor(R.color.rili_sign));
        hasSign.setBackgroundDrawable(gradientDrawable);
        View hasActivity = root.findViewById(R.id.op_vw_have_act);
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(resources.getColor(R.color.rili_hiline));
        hasActivity.setBackgroundDrawable(gradientDrawable);

        emblemView = root.findViewById(R.id.op_all_emblem);
        // Same outlined, rounded background as the rule button.
        emblemView.setBackgroundDrawable(ruleDrawable);
        emblemView.setOnClickListener(this);
        tvLikeNum = (TextView) root.findViewById(R.id.op_tv_like_word_num);
        tvLikeNum.setOnClickListener(this);
        tvLikeNum.setEnabled(false);
        detailTask = new DetailTask(this, ACTION_INFO);
        detailTask.start();
        monthKeys = new StringBuilder();
        signInfoMap = new ArrayMap<>();
        activityInfoMap = new ArrayMap<>();

        // signTask is still null here, so this only creates the adapter over the still-empty maps.
        refreshAdapter();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int y = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the +1 gives 1 to 12 as used in the keys.
        int m = calendar.get(Calendar.MONTH) + 1;

        // Seeds the key list with the current month's yyyyMM01 key before the first range request.
        monthKeys = new StringBuilder();
        monthKeys.append(y);
        if (m < 10) {
            monthKeys.append("0");
        }
        monthKeys.append(m);
        monthKeys.append("01");

        // Requests six months either side of today. For month 3, 3 - 6 = -3 wraps to month 9 of
        // the previous year and the end is month 9; for month 8, 8 + 6 = 14 becomes month 2 of the
        // next year.
        loadMonthRange(y, m);
        emblemTask = new EmblemTask(this, ACTION_EMBLEM_INFO);
        emblemTask.start();

        loadIncentive();
        incentiveGroup = root.findViewById(R.id.op_tv_incentive_word_group);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) incentiveGroup.getLayoutParams();
        screenSize = CommonUtils.getScreenSize(mActivity);
        // Keeps a 686:332 width to height ratio on the screen width less 40dp. With width 1080 and
        // density 3: (1080 - 120) * 332 / 686 = 318720 / 686, which integer division cuts to 464.
        layoutParams.height = (screenSize.x - (int) (DisplayUtil.density * 40)) * 332 / 686;
        incentiveGroup.requestLayout();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.belrefen.pay.R.id.gen_btn_topright:
                if (canBack()) {
                    finish();
                }
                break;
            case R.id.op_all_emblem:
                // The wall URL stays blank until the emblem response arrives, so an early tap does
                // nothing.
                if (emblemTask != null) {
                    String url = emblemTask.getEmblemWallUrl();
                    if (!CommonUtils.isBlank(url)) {
                        WebViewActivity.launchWithTitle(url, getString(R.string.op_emblem_wall), mActivity);
                    }
                }
                break;
            case R.id.op_tv_sign_status:
                // signInfo is null until ACTION_INFO succeeds. Disabling the view blocks a second
                // request while this one runs; the ACTION_SIGN_IN case enables it again on
                // failure.
                if (signInfo != null && !signInfo.isSigned()) {
                    v.setEnabled(false);
                    signInTask = new SignInRequest(User.me().getProjectId(), this, ACTION_SIGN_IN);
                    signInTask.start();
                }
                break;
            case R.id.op_sign_rule:
                WebViewActivity.launchWithTitle(ApiUrls.signRuleUrl, getString(R.string.op_sign_rule), mActivity);
                break;

            case R.id.op_tv_like_word_num:
                // incentiveWords is null until ACTION_INCENTIVE_INFO succeeds.
                if (incentiveWords == null) {
                    return;
                }
                // A value of 1 means already liked. The view stays disabled until ACTION_LIKE
                // answers, and only a failed like enables it again.
                if (incentiveWords.getYetTouchLike() != 1) {
                    v.setEnabled(false);
                    likeTask = new LikeTask(this, ACTION_LIKE, incentiveWords.getId());
                    likeTask.start();
                }
                break;
        }
    }

    private void loadIncentive() {
        incentiveTask = new IncentiveTask(this, ACTION_INCENTIVE_INFO);
        incentiveTask.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (obj != null && obj instanceof EmblemInfo) {
            EmblemInfo emblemInfo = (EmblemInfo) obj;
            // The grid position is stored on the emblem, which is handed to the dialog activity
            // through CalendarDataHolder before dialog type 35 opens.
            emblemInfo.setIndex(position);
            CalendarDataHolder.getInstance().emblemInfo = emblemInfo;
            CustomDialogActivity.startDialog(mActivity, (short) 35);
        }
    }

    @Override
    public void onTaskBack(short action) {
        // The one action value carries both the task code and the status flags, split here by
        // StatusJsonRequest.
        short taskId = StatusJsonRequest.extractCode(action);
        short status = StatusJsonRequest.extractFlags(action);
        switch (taskId) {
            case ACTION_SIGN:
                if (signTask == null) {
                    return;
                }
                if (status != RESULT_SUCCESS) {
                    return;
                }
                // Reads the new first sign and last activity from signTask and redraws the
                // calendar over the maps the task filled.
                refreshAdapter();
                break;
            case ACTION_INFO:
                if (detailTask == null) {
                    return;
                }
                if (status != RESULT_SUCCESS) {
                    return;
                }
                signInfo = detailTask.getSignInfo();
                if (signInfo != null) {
                    tvSignStatus.setVisibility(View.VISIBLE);
                    // Keeps the cached home page in step with the detail: is_sign becomes 1 or 0
                    // and sign_num the points.
                    HomePageBean cache = HomeDataHolder.getInstance().getHomePage(mActivity);
                    if (cache != null) {
                        cache.getSign().setIs_sign(signInfo.isSigned() ? 1 : 0);
                        cache.getSign().setSign_num(signInfo.getPoints());
                    }
                    // getString and getResources need an attached fragment, so the text is set
                    // only while isAdded() holds.
                    if (isAdded()) {
                        // getId() is shown as the total-days count, and run() raises it by one
                        // after a sign-in.
                        tvSignTotalDay.setText(String.format(getString(R.string.op_sign_total_day), signInfo.getId()));
                        if (signInfo.isSigned()) {
                            String el = "" + signInfo.getPoints();
                            String signStatus = String.format(getString(R.string.op_sign_status), el);
                            SpannableString sp = new SpannableString(signStatus);

                            ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(com.belrefen.pay.R.color.white));

                            // Turns the points digits white, from index 5 of the formatted text,
                            // so the op_sign_status string must place the number at offset 5; with
                            // 12 points the span covers indexes 5 and 6.
                            sp.setSpan(fcs, 5, 5 + el.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            tvSignStatus.setTextColor(getResources().getColor(R.color.home_clr_header));
                            tvSignStatus.setText(sp);
                            tvSignStatus.setEnabled(false);
                        } else {
                            tvSignStatus.setEnabled(true);
                        }
                    }
                }
                break;
            // A missing task or a failed status re-enables the button so the user can try again.
            case ACTION_SIGN_IN:
                if (signInTask == null) {
                    tvSignStatus.setEnabled(true);
                    return;
                }
                if (status != RESULT_SUCCESS) {
                    tvSignStatus.setEnabled(true);
                    return;
                }

                // Builds a cache with an empty SignBean when none exists, so the setters below
                // always have an object to write to.
                HomePageBean cache = HomeDataHolder.getInstance().getHomePage(mActivity);
                if (cache == null) {
                    cache = new HomePageBean();
                    cache.setSign(new HomePageBean.SignBean());
                    HomeDataHolder.getInstance().setHomePage(cache);
                }
                AppSettings.getInstance().setFlag(3, false);
                cache.setCoinGet(signInTask.coinGet);
                cache.setMsg(signInTask.ret);
                toast(signInTask.ret);
                // The cached count is points + 1, the same value run() will show.
                if (signInfo != null) {
                    cache.getSign().setIs_sign(1);
                    cache.getSign().setSign_num(signInfo.getPoints() + 1);
                }
                // Runs run() after 1.3 s. run() adds one to the
                // points and the id locally instead of refetching, so the screen and the calendar
                // show the new sign-in.
                tvLikeNum.postDelayed(this, 1300);
                break;
            case ACTION_EMBLEM_INFO:
                if (emblemTask == null) {
                    return;
                }
                if (status != RESULT_SUCCESS) {
                    // A failed emblem request shows the server message through toast.
                    toast(emblemTask.ret);
                    return;
                }
                List<EmblemInfo> infos = emblemTask.getEmblems();

                // A null list hides both the emblem group and the wall entry; otherwise the grid
                // rows use op_item_emblem and a tap reaches onItemClick.
                if (infos != null) {
                    BaseListAdapter adapter = new BaseListAdapter<>(infos, R.layout.op_item_emblem);
                    GridView gridView = (GridView) root.findViewById(R.id.op_gv_emblem);
                    gridView.setOnItemClickListener(this);
                    gridView.setAdapter(adapter);
                    root.findViewById(R.id.op_emblem_group).setVisibility(View.VISIBLE);
                    emblemView.setVisibility(View.VISIBLE);
                } else {
                    root.findViewById(R.id.op_emblem_group).setVisibility(View.GONE);
                    emblemView.setVisibility(View.GONE);
                }
                break;
            case ACTION_INCENTIVE_INFO:
                if (incentiveTask == null) {
                    return;
                }
                if (status != RESULT_SUCCESS) {
                    return;
                }
                incentiveWords = incentiveTask.getIncentiveWords();
                if (incentiveWords != null) {
                    TextView tvIncentiveWords = (TextView) root.findViewById(R.id.op_tv_incentive_word);
                    tvIncentiveWords.setText(incentiveWords.getContent());
                    tvIncentiveWords.setMaxLines(3);
                    incentiveGroup.setVisibility(View.VISIBLE);
                    // Caps the text at the screen width less 111dp, using screenSize from onInit.
                    tvIncentiveWords.setMaxWidth(screenSize.x - (int) (DisplayUtil.density * 111));
                    tvLikeNum.setText(String.valueOf(incentiveWords.getLikeNum()));
                    if (isAdded()) {
                        // Already liked shows the filled icon and leaves the view disabled;
                        // otherwise the empty icon shows and the view becomes tappable.
                        if (incentiveWords.getYetTouchLike() == 1) {
                            setIconTop(tvLikeNum, R.drawable.op_ic_yet_click_like);
                        } else {
                            setIconTop(tvLikeNum, R.drawable.op_ic_not_click_like);
                            tvLikeNum.setEnabled(true);
                        }
                    }
                }
                break;
            case ACTION_LIKE:
                if (likeTask == null) {
                    return;
                }
                // A failure re-enables the view and shows the message; a success adds one to the
                // count locally and keeps the view disabled. incentiveWords is set here, since a
                // like starts only when it is non-null.
                if (status != RESULT_SUCCESS) {
                    tvLikeNum.setEnabled(true);
                    toast(likeTask.ret);
                } else {
                    int likeNum = incentiveWords.getLikeNum() + 1;
                    incentiveWords.setLikeNum(likeNum);
                    tvLikeNum.setText(String.valueOf(likeNum));
                    setIconTop(tvLikeNum, R.drawable.op_ic_yet_click_like);
                }
                break;
        }
    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so they are set here to
     * its minimum size; the padding is 12 pixels.
     */
    private void setIconTop(TextView tv, int id) {
        if (tv != null) {
            Drawable top = ContextCompat.getDrawable(mActivity, id);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            tv.setCompoundDrawablePadding(12);
            tv.setCompoundDrawables(null, top, null, null);
        }
    }

    @Override
    public void run() {
        // run() fires 1.3 s after a sign-in, by which time the fragment may have left its
        // activity, so it stops when not added.
        if (signInfo == null || !isAdded()) {
            return;
        }
        signInfo.setPoints(signInfo.getPoints() + 1);
        signInfo.setId(signInfo.getId() + 1);
        String points = "" + signInfo.getPoints();
        String signStatus = String.format(getString(R.string.op_sign_status), points);
        SpannableString sp = new SpannableString(signStatus);

        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(com.belrefen.pay.R.color.white));

        // Same white span from index 5 as the ACTION_INFO case.
        sp.setSpan(fcs, 5, 5 + points.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvSignStatus.setTextColor(getResources().getColor(R.color.home_clr_header));
        tvSignStatus.setText(sp);
        tvSignTotalDay.setText(String.format(getString(R.string.op_sign_total_day), signInfo.getId()));
        if (signInfoMap == null) {
            signInfoMap = new ArrayMap<>();
        }
        // formatTime is given seconds here. Today's entry is stored under a yyyyMMdd key, as the
        // calendar reads them, in the same map the adapter holds, so refreshAdapter() redraws it.
        String key = DateUtils.formatTime(System.currentTimeMillis() / 1000, "yyyyMMdd");
        signInfoMap.put(key, signInfo);
        refreshAdapter();
    }

    /**
     * Requests one block of sign data next to a paged month; isActivityComing picks the direction
     * and only the begin key is checked against monthKeys.
     */
    private void loadSignRange(int year, int month, boolean isActivityComing) {
        if (year < 1 || month < 1) {
            return;
        }

        int endYear, endMonth, beginYear, beginMonth;

        // 向后翻页：从当前月起向后取 6 个月；向前翻页：从前 7 个月取到当前月
        int beginOffset = 0;
        int endOffset = 6;

        if (!isActivityComing) {
            beginOffset = -7;
            endOffset = 0;
        }

        // The offsets lie between -7 and 6, so each end can cross at most one year boundary. For
        // month 3 going back, 3 - 7 = -4 becomes month 8 of the previous year; for month 9 going
        // forward, 9 + 6 = 15 becomes month 3 of the next year.
        if (month + beginOffset <= 0) {
            beginYear = year - 1;
            beginMonth = month + beginOffset + 12;
        } else {
            beginYear = year;
            beginMonth = month + beginOffset;
        }

        if (month + endOffset > 12) {
            endYear = year + 1;
            endMonth = month + endOffset - 12;
        } else {
            endYear = year;
            endMonth = month + endOffset;
        }
        StringBuilder endTime = new StringBuilder();
        endTime.append("" + endYear);
        if (endMonth < 10) {
            endTime.append("0");
        }
        endTime.append(endMonth);
        endTime.append("01");
        StringBuilder beginTime = new StringBuilder();
        beginTime.append("" + beginYear);
        if (beginMonth < 10) {
            beginTime.append("0");
        }
        beginTime.append(beginMonth);
        beginTime.append("01");

        // The begin key is recorded only after the request starts, so a later call with the same
        // begin month is skipped.
        if (!monthKeys.toString().contains(beginTime.toString())) {
            loadSignData(beginTime.toString(), endTime.toString());
            monthKeys.append(beginTime.toString());
        }
    }

    /**
     * Same wrapping as loadSignRange with six months on each side; a difference of exactly 0 also
     * wraps, so month 6 begins at month 12 of the previous year.
     */
    private void loadMonthRange(int year, int month) {
        if (year < 1 || month < 1) {
            return;
        }
        int endYear, endMonth;
        int beginYear, beginMonth;
        if (month - 6 <= 0) {
            beginYear = year - 1;
            beginMonth = month - 6 + 12;
        } else {
            beginYear = year;
            beginMonth = month - 6;
        }

        if (month + 6 > 12) {
            endYear = year + 1;
            endMonth = month + 6 - 12;
        } else {
            endYear = year;
            endMonth = month + 6;
        }
        StringBuilder beginTime = new StringBuilder();
        beginTime.append("" + beginYear);
        if (beginMonth < 10) {
            beginTime.append("0");
        }
        beginTime.append(beginMonth);
        beginTime.append("01");

        StringBuilder endTime = new StringBuilder();
        endTime.append("" + endYear);
        if (endMonth < 10) {
            endTime.append("0");
        }
        endTime.append(endMonth);
        endTime.append("01");

        if (!monthKeys.toString().contains(beginTime.toString())) {
            loadSignData(beginTime.toString(), endTime.toString());
            monthKeys.append(beginTime.toString());
        }
    }

    /**
     * Each call replaces signTask, so onTaskBack and refreshAdapter read results from the newest
     * task only. It gets both shared maps and the yyyyMM01 begin and end keys.
     */
    private void loadSignData(String beginTime, String endTime) {
        signTask = new SignTask(this, ACTION_SIGN);
        signTask.setSignMap(signInfoMap);
        signTask.setActivityMap(activityInfoMap);
        signTask.setStartDate(beginTime);
        signTask.setEndDate(endTime);
        signTask.start();
    }

    /**
     * The first call creates the adapter on the pager; later calls only notify it. The listener is
     * set again on each call.
     */
    private void refreshAdapter() {
        if (signTask != null) {
            currentSignInfo = signTask.getFirstSign();
            currentActivity = signTask.getLastActivity();
        }
        if (calendarAdapter == null) {
            calendarAdapter = new CalendarAdapter(pager, signInfoMap, activityInfoMap);
        } else {
            calendarAdapter.notifyDataSetChanged();
        }
        calendarAdapter.setEventListener(this);
    }

    @Override
    public void update(short type, Object... datas) {
        switch (type) {
            case EVENT_SHOW_ACTIVITY:
                // The activity goes through CalendarDataHolder to the dialog activity, then dialog
                // type 36 opens.
                Object obj = datas[0];
                if (obj != null && obj instanceof CalendarActivityInfo) {
                    CalendarActivityInfo info = (CalendarActivityInfo) obj;
                    CalendarDataHolder.getInstance().activityInfo = info;
                    CustomDialogActivity.startDialog(mActivity, (short) 36);
                }
                break;
            case EVENT_LOAD_MORE:
                // datas holds year, month and direction. A year or month that is not an Integer
                // stays 0, and loadSignRange then returns early because it rejects values below 1.
                int year = 0;
                obj = datas[0];
                if (obj != null && obj instanceof Integer) {
                    year = (int) obj;
                }
                int month = 0;
                obj = datas[1];
                if (obj != null && obj instanceof Integer) {
                    month = (int) obj;
                }
                // This cast needs a Boolean in datas[2]; anything else throws before the try
                // block.
                boolean isActivityComing = (boolean) datas[2];
                StringBuilder currentTime = new StringBuilder();
                currentTime.append("" + year);
                if (month < 10) {
                    currentTime.append("0");
                }
                currentTime.append(month);
                currentTime.append("01");
                SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
                boolean loadMore = false;
                try {
                    long current = sf.parse(currentTime.toString()).getTime();
                    // Going forward loads only while the paged month is before the last activity
                    // date, read as yyyyMMdd. Going back loads only while it is after the first
                    // sign date, read as yyyy-MM-dd. With no reference date loadMore stays false.
                    if (isActivityComing) {
                        if (currentActivity != null && !CommonUtils.isBlank(currentActivity.getActDate())) {
                            long active = sf.parse(currentActivity.getActDate()).getTime();
                            loadMore = current < active;
                        }
                    } else {
                        if (currentSignInfo != null && !CommonUtils.isBlank(currentSignInfo.getDate())) {
                            sf = new SimpleDateFormat("yyyy-MM-dd");
                            long active = sf.parse(currentSignInfo.getDate()).getTime();
                            loadMore = current > active;
                        }
                    }
                } catch (Exception e) {
                    // 日期无法解析时不加载
                }
                if (loadMore) {
                    loadSignRange(year, month, isActivityComing);
                }
                break;
        }
    }
}
