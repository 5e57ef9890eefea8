/*
 * Supplies a RecyclerView with one item per calendar month, each item holding its own seven-column
 * grid of days driven by a new DayAdapter. The year and month of each item live in yearMonthData,
 * which the constructor or initMonths fills, and which getYear, getMonth and bindMonth read back.
 * The sign, activity and double-points maps set here are handed to each DayAdapter at bind time.
 * createMonthHolder has to run before bindMonth, because it caches the context, month names and
 * day width.
 */
package com.belrefen.learn.sign.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.adapter.DividerItemDecoration;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.learn.sign.model.SignInfo;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.util.DateUtils;
import com.belrefen.util.misc.ViewHolder;
import com.ixberix.tiku.zqcy.R;

import java.util.Calendar;
import java.util.Map;

public class CalendarAdapter extends android.support.v7.widget.RecyclerView.Adapter {
    protected Context context;
    private Map<String, SignInfo> signedMap;
    private Map<String, CalendarActivityInfo> activityMap;
    private Map<String, String> doublePointsMap;
    private String[] monthNames;
    private int monthCount = 12;
    /**
     * Year and month joined with no zero padding, e.g. "20243" for March 2024; bindMonth builds
     * the same format to spot the current month.
     */
    private String currentMonthKey;  //当前月key
    /**
     * One seventh of the screen width, or 0 until the first holder is created; bindMonth skips
     * column alignment while it is 0.
     */
    private int dayWidth;
    /**
     * Four ints per month item: slot 0 is the year and slot 1 the month (1–12); slots 2 and 3 stay
     * 0.
     */
    private int[] yearMonthData;

    public CalendarAdapter() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        currentMonthKey = startYear + "" + startMonth;
        // getItemCount returns the field initialiser value 12 here, so 48 ints are allocated,
        // starting at the current month and rolling December over to January of the next year.
        int size = getItemCount() * 4;
        yearMonthData = new int[size];
        for (int i = 0; i < size; i += 4) {
            yearMonthData[i + 0] = startYear;
            yearMonthData[i + 1] = startMonth;
            if (startMonth < 12)
                startMonth += 1;
            else {
                startYear += 1;
                startMonth = 1;
            }
        }
    }

    @Override
    public int getItemCount() {
        return monthCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMonth((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMonthHolder(parent, viewType);
    }

    public int getYear(int position) {
        // Shifting left by 2 multiplies by 4 to reach the item's slots; positions past the array
        // return 0.
        position = position << 2;
        if (yearMonthData != null && yearMonthData.length > position + 0)
            return yearMonthData[position + 0];
        return 0;
    }

    public int getMonth(int position) {
        position = position << 2;
        if (yearMonthData != null && yearMonthData.length > position + 1)
            return yearMonthData[position + 1];
        return 0;
    }

    public ViewHolder createMonthHolder(ViewGroup parent, int viewType) {
        // Context, month names and day width are read from the first parent only and reused for
        // every later holder.
        if (context == null) {
            context = parent.getContext();
            monthNames = context.getResources().getStringArray(R.array.MONTHS);
            dayWidth = CommonUtils.getScreenSize(context).x / 7;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.sign_item_calendar, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the month list with monthCount months starting at year/month (month expected 1–12);
     * no notify method is called here.
     */
    public void initMonths(int year, int month, int monthCount) {
        this.monthCount = monthCount;
        int size = this.monthCount * 4;
        yearMonthData = new int[size];
        for (int i = 0; i < size; i += 4) {
            yearMonthData[i + 0] = year;
            yearMonthData[i + 1] = month;
            if (month < 12)
                month += 1;
            else {
                year += 1;
                month = 1;
            }
        }
    }

    public void bindMonth(ViewHolder holder, int position) {
        position = position << 2;
        RecyclerView days = (RecyclerView) holder.getView(R.id.sign_rlv_calendar_month);
        // The layout manager and divider are added only once per holder, so rebinding a recycled
        // holder does not stack decorations.
        if (days.getLayoutManager() == null) {
            days.setLayoutManager(new GridLayoutManager(context, 7));
            days.addItemDecoration(new DividerItemDecoration(1, 0xFFEBEBEB, 0));
        }
        // Shifts the weekday value so the first grid column is 0: a value of 2 gives 0, 7 gives 5,
        // and 1 gives -1, which wraps to 6.
        int firstDay = DateUtils.getFirstWeekday(yearMonthData[position + 0], yearMonthData[position + 1]) - 2;
        if (firstDay == -1)
            firstDay += 7;
        // A new DayAdapter on each bind keeps this month's day count and offset apart from
        // whatever month the recycled holder showed before.
        DayAdapter adapter = new DayAdapter(yearMonthData[position + 0], yearMonthData[position + 1], firstDay);
        adapter.setSignedMap(signedMap);
        adapter.setActivityMap(activityMap);
        adapter.setDoublePointsMap(doublePointsMap);
        TextView monthName = (TextView) holder.getView(R.id.sign_tv_month);
        // The 1–12 month indexes the 0-based month name array.
        monthName.setText(monthNames[yearMonthData[position + 1] - 1]);
        if (currentMonthKey.equals(yearMonthData[position + 0] + "" + yearMonthData[position + 1])) {
            monthName.setTextColor(context.getResources().getColor(R.color.rili_current_month));
            // Only the current month shows double-points markers.
            adapter.setShowDoublePoints(true);
        } else {
            monthName.setTextColor(context.getResources().getColor(com.belrefen.pay.R.color.gen_txt_title));
        }
        days.setAdapter(adapter);
        // Sizes the month label to one day column and indents its container by firstDay columns,
        // so the name sits above the first day; e.g. firstDay 3 with dayWidth 154 gives a left
        // margin of 462.
        if (dayWidth > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) monthName.getLayoutParams();
            params.width = dayWidth;
            params = (LinearLayout.LayoutParams) holder.getView(R.id.sign_ll_month).getLayoutParams();
            params.leftMargin = firstDay * dayWidth;
        }
    }

    /**
     * Stored for later binds; DayAdapters already bound keep the map they were given.
     */
    public void setSignedMap(Map<String, SignInfo> signedMap) {
        this.signedMap = signedMap;
    }

    public void setActivityMap(Map<String, CalendarActivityInfo> activityMap) {
        this.activityMap = activityMap;
    }

    public void setDoublePointsMap(Map<String, String> doublePointsMap) {
        this.doublePointsMap = doublePointsMap;
    }
}
