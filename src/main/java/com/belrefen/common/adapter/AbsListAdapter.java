package com.belrefen.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items: each position inflates the layout getLayoutId gives and
 * binds it in bindView.
 */
public abstract class AbsListAdapter<E> extends BaseAdapter {

    protected List<E> dataList;

    public AbsListAdapter() {
        this(null);
    }

    public AbsListAdapter(List<E> list) {
        dataList = list != null ? list : new ArrayList<E>();
    }

    protected abstract int getLayoutId(int position);

    protected abstract void bindView(View view, int position);

    /** Shows this list instead (null shows none). */
    public void setData(List<E> list) {
        dataList = list != null ? list : new ArrayList<E>();
        notifyDataSetChanged();
    }

    public void addData(List<E> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public List<E> getData() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public E getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = getLayoutId(position);
        View view = convertView;
        // A recycled view is reused only when it was made from the same layout.
        if (view == null || !Integer.valueOf(layout).equals(view.getTag(R.id.gen_tag_layout))) {
            view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            view.setTag(R.id.gen_tag_layout, layout);
        }
        bindView(view, position);
        return view;
    }
}
