/*
 * Adapter variant in which the subclass picks a layout for each view type and binds one item at a
 * time instead of the whole list. The base class gets layout id 0, which this class does not use,
 * because onCreateViewHolder here inflates getLayoutId(viewType).
 */
package com.belrefen.common.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/**
 * @ClassName: RecyclerItemAdapter
 */
public abstract class RecyclerItemAdapter<T> extends RecyclerBaseAdapter<T> {
    public RecyclerItemAdapter(UIEventListener listener, List<T> data) {
        super(listener, data, 0);
    }

    /**
     * getItemViewType is not overridden here, so viewType is 0 unless a subclass overrides it.
     */
    protected abstract int getLayoutId(final int viewType);

    protected abstract void bindItem(ViewHolder holder, T m);

    public void setListener(UIEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null list, or a position beyond the list, leaves the holder as it was.
        if (null != mDataLists && mDataLists.size() > position) {
            final T m = mDataLists.get(position);
            bindItem(holder, m);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (null == mContext) {
            mContext = parent.getContext();
        }
        final View baseView = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        return new ViewHolder(baseView);
    }
}
