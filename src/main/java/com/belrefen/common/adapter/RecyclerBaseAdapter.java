/*
 * Base RecyclerView adapter over a single layout that holds the item list and leaves row binding
 * to subclasses through onBind. onCreateViewHolder takes the parent's Context on first use, so
 * mContext, getContext and dp2px only work after the first holder is created. replace, addAll,
 * clear and remove change the list under one lock and then notify the RecyclerView.
 */
package com.belrefen.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/**
 * @ClassName: RecyclerBaseAdapter
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * May be null: getItemCount then reports 0, and addAll adopts the passed list instead of
     * copying it.
     */
    protected List<T> mDataLists;//adpater数据集合
    private int layoutId;
    private final Object mLock = new Object();
    protected Context mContext;
    protected UIEventListener listener;

    public RecyclerBaseAdapter(UIEventListener listener, List<T> data, int layoutId) {
        this.listener = listener;
        this.mDataLists = data;
        this.layoutId = layoutId;
    }

    /**
     * Gets the whole list and the adapter position; the subclass picks the item itself.
     */
    protected abstract void onBind(ViewHolder viewHolder, int realPosition, List<T> datas);

    public int dp2px(final float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which is 28.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        onBind(holder, position, mDataLists);
    }

    @Override
    public int getItemCount() {
        return mDataLists == null ? 0 : mDataLists.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (null == mContext) {
            mContext = parent.getContext();
        }
        final View baseView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new ViewHolder(baseView);
    }

    /**
     * 设置列表新集合数据
     *
     * @param data 数据
     */
    public void replace(List<T> data) {
        synchronized (mLock) {
            mDataLists = data;
            notifyDataSetChanged();
        }
    }

    /**
     * 添加数据集合
     *
     * @param data 集合数据
     */
    public void addAll(List<T> data) {
        synchronized (mLock) {
            if (mDataLists == null) {
                mDataLists = data;
            } else {
                // Appends into the current list object, which is the caller's list from the
                // constructor, replace or an earlier addAll, so that list must accept additions.
                mDataLists.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        synchronized (mLock) {
            if (null != mDataLists) {
                mDataLists.clear();
                notifyDataSetChanged();
            }
        }
    }

    public List<T> getDataLists() {
        return mDataLists;
    }

    public void remove(int position) {
        synchronized (mLock) {
            // The size checks turn out-of-range positions into a no-op, and only the removed slot
            // is notified instead of the whole data set.
            if (null != mDataLists && (position >= 0 && mDataLists.size() > 0)
                    && mDataLists.size() > position) {
                mDataLists.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public Context getContext() {
        return mContext;
    }
}
