package com.belrefen.option.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.learn.sign.adapter.DayAdapter;
import com.belrefen.learn.sign.model.SignInfo;
import com.belrefen.option.model.CalendarActivityInfo;
import com.belrefen.util.DateUtils;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.R;

import java.util.Calendar;
import java.util.Map;

/**
 * One page per month of the sign-in calendar, from the earliest to the latest month found in the
 * sign and activity maps (keys yyyyMMdd), and at least the current month. Each page is a month grid
 * (DayAdapter, Monday first). Reaching the first or last page asks the listener for more with
 * update(601, year, month, forward).
 */
public class CalendarAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private final ViewPager pager;
    private final Map<String, SignInfo> signInfoMap;
    private final Map<String, CalendarActivityInfo> activityInfoMap;
    private UIEventListener eventListener;
    /** Months counted as year * 12 + (month - 1). */
    private int firstMonth;
    private int monthCount;

    public CalendarAdapter(ViewPager pager, Map<String, SignInfo> signInfoMap,
                           Map<String, CalendarActivityInfo> activityInfoMap) {
        this.pager = pager;
        this.signInfoMap = signInfoMap;
        this.activityInfoMap = activityInfoMap;
        computeRange();
        pager.setAdapter(this);
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(currentMonth() - firstMonth, false);
    }

    public void setEventListener(UIEventListener eventListener) {
        this.eventListener = eventListener;
    }

    private static int currentMonth() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    private void computeRange() {
        int min = currentMonth();
        int max = min;
        for (Map<String, ?> map : new Map[]{signInfoMap, activityInfoMap}) {
            for (String key : map.keySet()) {
                int m = Integer.parseInt(key.substring(0, 4)) * 12 + Integer.parseInt(key.substring(4, 6)) - 1;
                min = Math.min(min, m);
                max = Math.max(max, m);
            }
        }
        firstMonth = min;
        monthCount = max - min + 1;
    }

    @Override
    public void notifyDataSetChanged() {
        int shown = firstMonth + pager.getCurrentItem();
        computeRange();
        super.notifyDataSetChanged();
        pager.setCurrentItem(shown - firstMonth, false);
    }

    @Override
    public int getCount() {
        return monthCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        int year = (firstMonth + position) / 12;
        int month = (firstMonth + position) % 12 + 1;
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(context.getString(R.string.sign_year_month, year, month));
        page.addView(title);
        RecyclerView days = new RecyclerView(context);
        days.setLayoutManager(new GridLayoutManager(context, 7));
        // Blank cells before day 1 in a Monday-first week: Monday gives 0, Sunday 6.
        int blanks = (DateUtils.getFirstWeekday(year, month) + 5) % 7;
        DayAdapter adapter = new DayAdapter(year, month, blanks);
        adapter.setSignedMap(signInfoMap);
        adapter.setActivityMap(activityInfoMap);
        days.setAdapter(adapter);
        page.addView(days);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageSelected(int position) {
        if (eventListener != null && (position == 0 || position == monthCount - 1)) {
            int m = firstMonth + position;
            eventListener.update((short) 601, m / 12, m % 12 + 1, position == monthCount - 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
