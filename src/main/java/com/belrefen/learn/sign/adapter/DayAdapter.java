/*
 * Fills one month's seven-column grid: the first firstDayOffset cells are blank and the rest show
 * days 1 up to the month's length. Each day is looked up by a yyyyMMdd key in the sign, activity
 * and double-points maps, which set its background, labels, icons and the connectors joining
 * consecutive signed days. Tapping a day that has an activity stores it in CalendarDataHolder and
 * opens a dialog. The maps and showDoublePoints are set by the owner before the adapter is
 * attached, and bindDay reads them on every bind.
 */
package com.belrefen.learn.sign.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.learn.sign.model.SignInfo;
import com.belrefen.option.data.CalendarDataHolder;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.util.misc.ViewHolder;
import com.ixberix.tiku.zqcy.CustomDialogActivity;
import com.ixberix.tiku.zqcy.R;

import java.util.Map;

public class DayAdapter extends RecyclerView.Adapter {
    protected Context context;
    private Map<String, SignInfo> signedMap;
    private Map<String, CalendarActivityInfo> activityMap;
    private Map<String, String> doublePointsMap;
    private int year;
    private int month;
    private int firstDayOffset;  //本月第一天之前的空白格数
    private boolean showDoublePoints = false;  //是否显示双倍积分
    /**
     * Indexed by month - 1, so month must be 1–12; February is overridden in leap years.
     */
    private static final int[] DAYS_IN_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    //当前月的天数;
    private int daysInMonth;
    private int itemCount;

    public DayAdapter(int year, int month, int firstDay) {
        this.year = year;
        this.month = month;
        firstDayOffset = firstDay;
        // Gregorian leap rule: 2024 gives 29, 1900 gives 28 and 2000 gives 29.
        daysInMonth = month == 2 && ((year % 4 == 0 && year % 100 != 0)
                || year % 400 == 0) ? 29
                : DAYS_IN_MONTH[month - 1];
        // Leading blanks plus days, e.g. an offset of 3 with 31 days gives 34 cells.
        itemCount = daysInMonth + firstDayOffset;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDay((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDayHolder(parent, viewType);
    }


    public ViewHolder createDayHolder(ViewGroup parent, int viewType) {
        // The context comes from the first parent and is reused for later holders and by the click
        // handler.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.sign_item_calendar_day, parent, false);
        return new ViewHolder(view);
    }

    public void bindDay(ViewHolder holder, final int position) {
        TextView dayName = (TextView) holder.getView(R.id.sign_tv_calendar_day);
        // Maps a cell to its day, e.g. with offset 3, position 3 is day 1 and positions 0–2 give 0
        // or less.
        final int dayNumber = position - firstDayOffset + 1;
        // Every view is reset first because holders are recycled across cells in different states.
        dayName.setBackgroundResource(com.belrefen.pay.R.color.transparent);
        Resources resources = context.getResources();
        ImageView hasActivity = (ImageView) holder.getView(R.id.sign_iv_has_activity);
        hasActivity.setVisibility(View.GONE);
        ImageView isTime = (ImageView) holder.getView(R.id.sign_iv_is_double_points);
        isTime.setVisibility(View.GONE);
        View left = holder.getView(R.id.sign_vw_left);
        left.setVisibility(View.INVISIBLE);
        View right = holder.getView(R.id.sign_vw_right);
        right.setVisibility(View.INVISIBLE);
        TextView activity = (TextView) holder.getView(R.id.sign_tv_calendar_activity);
        activity.setText("");
        activity.setTextColor(resources.getColor(com.belrefen.pay.R.color.gen_txt_title));
        // Builds the yyyyMMdd map key, e.g. 2024, 3, 5 becomes "20240305".
        StringBuilder content = new StringBuilder();
        content.append(year);
        if (month < 10)
            content.append(0);
        content.append(month);
        if (dayNumber < 10)
            content.append(0);
        content.append(dayNumber);
        if (firstDayOffset <= position) {
            if (activityMap != null && activityMap.containsKey(content.toString())) {
                activity.setText(activityMap.get(content.toString()).getActName());
                dayName.setBackgroundResource(R.drawable.sign_calendar_has_activity);
                hasActivity.setVisibility(View.VISIBLE);
            }
            // This check runs after the activity check, so a signed day's background replaces the
            // activity background while the activity name and icon stay.
            if (signedMap != null && signedMap.containsKey(content.toString())) {
                dayName.setBackgroundResource(R.drawable.sign_calendar_yet_sign);
                dayName.setTextColor(resources.getColor(com.belrefen.pay.R.color.white));
                // (position + 1) % 7 is 0 for the last column and 1 for the first, so connectors
                // are drawn only toward neighbours in the same row; e.g. position 6 checks only
                // the previous day and position 7 only the next.
                switch ((position + 1) % 7) {
                    case 0:
                        // Neighbouring days come from integer arithmetic on the key: 20240305 - 1
                        // gives 20240304.
                        if (signedMap.containsKey(Integer.parseInt(content.toString()) - 1 + ""))
                            left.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        if (signedMap.containsKey(Integer.parseInt(content.toString()) + 1 + ""))
                            right.setVisibility(View.VISIBLE);
                        break;
                    default:
                        if (signedMap.containsKey(Integer.parseInt(content.toString()) - 1 + ""))
                            left.setVisibility(View.VISIBLE);
                        if (signedMap.containsKey(Integer.parseInt(content.toString()) + 1 + ""))
                            right.setVisibility(View.VISIBLE);
                        break;
                }
            }
            dayName.setText(String.valueOf(dayNumber));
            if (showDoublePoints && doublePointsMap != null && doublePointsMap.containsKey(content.toString())) {  //如果是这个月则显示双倍积分
                isTime.setVisibility(View.VISIBLE);
            }
        } else {
            dayName.setText("");
        }
        // The listener is replaced on each bind so it captures this cell's day number.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dayNumber > 0) {  //dayNumber<=0的时候都是非法天
                    if (activityMap == null) return;
                    // Rebuilds the same yyyyMMdd key as bindDay so the tapped day finds its
                    // activity.
                    StringBuilder key = new StringBuilder();
                    key.append(year);
                    if (month < 10) key.append(0);
                    key.append(month);
                    if (dayNumber < 10) key.append(0);
                    key.append(dayNumber);
                    if (activityMap.containsKey(key.toString())) {
                        // The activity is put in the shared holder before the dialog starts; the
                        // cast requires the adapter's context to be an Activity.
                        CalendarDataHolder.getInstance().activityInfo = activityMap.get(key.toString());
                        CustomDialogActivity.startDialog((Activity) context, (short) 36);
                    }
                }
            }
        });
    }

    public void setSignedMap(Map<String, SignInfo> signedMap) {
        this.signedMap = signedMap;
    }

    /**
     * Read on each bind, so a change only shows on cells bound afterwards.
     */
    public void setShowDoublePoints(boolean showDoublePoints) {
        this.showDoublePoints = showDoublePoints;
    }

    public void setActivityMap(Map<String, CalendarActivityInfo> activityMap) {
        this.activityMap = activityMap;
    }

    public void setDoublePointsMap(Map<String, String> doublePointsMap) {
        this.doublePointsMap = doublePointsMap;
    }
}
