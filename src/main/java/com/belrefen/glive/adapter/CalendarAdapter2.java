package com.belrefen.glive.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.belrefen.glive.calendar.model.CalendarDay;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Pages of the live calendar, one week each from the current week on; a picked day is sent to
 * the listener as update(377, year, month, day).
 */
public class CalendarAdapter2 extends PagerAdapter {

    private static final int WEEKS = 4;

    private final Activity activity;
    private final UIEventListener listener;
    private final CalendarDay today;

    public CalendarAdapter2(Activity activity, UIEventListener listener, ViewPager pager) {
        this.activity = activity;
        this.listener = listener;
        Calendar c = Calendar.getInstance();
        today = new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        CalendarSelection.selected = null;
    }

    @Override
    public int getCount() {
        return WEEKS;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.add(Calendar.DAY_OF_MONTH, position * 7);
        List<CalendarDay> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        GridView grid = new GridView(activity);
        grid.setNumColumns(7);
        grid.setAdapter(new CalendarAdapter(activity, today, days, listener));
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
