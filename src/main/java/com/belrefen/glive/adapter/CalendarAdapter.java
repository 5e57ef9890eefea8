/*
 * Fills the calendar grid cells for a list of days. Each cell shows its day number and a corner
 * mark on the current day, and is coloured as the shared selected day, a day before the current
 * day, or any other day. Clicking a cell stores that day as the shared selection, redraws the grid
 * and reports the chosen year, month and day to the listener.
 */
package com.belrefen.glive.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.ToastHelper;
import com.belrefen.glive.calendar.adapter.BaseCalendarAdapter;
import com.belrefen.glive.calendar.model.CalendarDay;
import com.belrefen.pay.R;
import com.belrefen.util.ui.listener.UIEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * <p>日历界面填充</p>
 */
public class CalendarAdapter extends BaseCalendarAdapter {

    private int titleColor;
    private int tintColor;
    private int disabledColor;
    private Drawable selectedDrawable;
    private UIEventListener changeListener;

    /**
     * The same list handed to the base adapter; the click handler reads it by position, so the
     * stored selection is the list's own element.
     */
    List<CalendarDay> days;
    private CalendarDay currentDay;

    /**
     * Colours and the selected drawable are read from resources once here, not on every bind.
     */
    public CalendarAdapter(Context context, CalendarDay date,
                           List<CalendarDay> list, UIEventListener listener) {
        super(context, list);
        days = list;
        currentDay = date;
        changeListener = listener;
        Resources res = context.getResources();
        titleColor = res.getColor(R.color.gen_txt_title);
        disabledColor = res.getColor(R.color.txt_color5);
        tintColor = res.getColor(R.color.gen_txt_tint_content);
        selectedDrawable = res.getDrawable(com.ixberix.tiku.zqcy.R.drawable.glive_calendar_selected_oval);
    }

    @Override
    public int getLayoutId() {
        return com.ixberix.tiku.zqcy.R.layout.glive_item_calendar;
    }

    @Override
    public View getView(final int position, View convertView, CalendarViewHolder holder) {
        final CalendarDay itemDay = (CalendarDay) getItem(position);

        TextView mDay = (TextView) holder.findView(com.ixberix.tiku.zqcy.R.id.tv_calendar_day);
        View record = holder.findView(com.ixberix.tiku.zqcy.R.id.corner_mark_iv);

        mDay.setText(String.valueOf(itemDay.day));

        // The mark is shown only on the cell whose day matches currentDay and hidden on every
        // other cell.
        if (itemDay.matches(currentDay)) {
            record.setVisibility(View.VISIBLE);
        } else {
            record.setVisibility(View.GONE);
        }
        // The day held in the shared static CalendarSelection.selected gets the disabled colour
        // and tag false, so a click on it is never treated as a past day.
        if (itemDay.matches(CalendarSelection.selected)) {
            mDay.setTextColor(disabledColor);
            mDay.setTag(false);
        } else {
            // Both days are built as year-month-day strings and parsed with one pattern so they
            // can be compared as epoch millis. For example, item day 5 and current day 7 of the
            // same month give a larger current time, so isPass is true.
            StringBuffer day = new StringBuffer();
            day.append(itemDay.year).append("-").append(itemDay.month).append("-")//格式为yyyy-M-d
                    .append(itemDay.day);
            boolean isPass = false;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
            try {
                long currentTime = sdf.parse(day.toString()).getTime();
                StringBuffer cufDay = new StringBuffer();
                cufDay.append(currentDay.year).append("-").append(currentDay.month).append("-")
                        .append(currentDay.day);
                isPass = sdf.parse(cufDay.toString()).getTime() > currentTime;
            } catch (ParseException e) {
                // If either string fails to parse, isPass stays false and the day is drawn and
                // handled as selectable.
                e.printStackTrace();
            }
            // The tag passes isPass to the click handler below, which casts it back to Boolean.
            mDay.setTag(isPass);
            if (isPass) {
                mDay.setTextColor(tintColor);
                mDay.setBackgroundDrawable(null);
            } else {
                mDay.setBackgroundDrawable(null);
                mDay.setTextColor(titleColor);
            }
        }

        mDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check compares references with the list element, so a click on the day
                // already selected does nothing.
                if (CalendarSelection.selected != days.get(position)) {
                    boolean isPass = (Boolean) v.getTag();
                    // A day before currentDay only shows a hint toast and leaves the selection
                    // unchanged.
                    if (isPass) {
                        ToastHelper helper = new ToastHelper(context);
                        helper.show(com.ixberix.tiku.zqcy.R.string.glive_hint_goto_past_live);
                        return;
                    }
                    // The selection is stored before notifyDataSetChanged so that the rebind
                    // paints the new day in the selected style.
                    CalendarSelection.selected = days.get(position);
                    notifyDataSetChanged();
                    if (null == changeListener) {
                        return;
                    }
                    // The listener is optional; when it is set, it gets a fixed action code plus
                    // the chosen year, month and day.
                    changeListener.update((short) 377, itemDay.year, itemDay.month, itemDay.day);
                }

            }
        });

        return convertView;
    }
}
