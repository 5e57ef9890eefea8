package com.belrefen.course.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list of items; subclasses make the rows.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected List<T> list;

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
