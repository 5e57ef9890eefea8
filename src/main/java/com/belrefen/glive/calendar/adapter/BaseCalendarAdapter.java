package com.belrefen.glive.calendar.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.glive.calendar.model.CalendarDay;

import java.util.List;

/**
 * Grid of calendar days; subclasses fill one cell through its holder.
 */
public abstract class BaseCalendarAdapter extends BaseAdapter {

    protected Context context;
    private List<CalendarDay> days;

    public BaseCalendarAdapter(Context context, List<CalendarDay> days) {
        this.context = context;
        this.days = days;
    }

    public abstract int getLayoutId();

    public abstract View getView(int position, View convertView, CalendarViewHolder holder);

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            convertView.setTag(new CalendarViewHolder(convertView));
        }
        return getView(position, convertView, (CalendarViewHolder) convertView.getTag());
    }

    public static class CalendarViewHolder {
        private final View root;
        private final SparseArray<View> views = new SparseArray<>();

        CalendarViewHolder(View root) {
            this.root = root;
        }

        public View findView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = root.findViewById(id);
                views.put(id, v);
            }
            return v;
        }
    }
}
