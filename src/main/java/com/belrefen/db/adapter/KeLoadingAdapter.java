package com.belrefen.db.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belrefen.course.R;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/**
 * Rows of a download tree: a video (showType 3) as a download row, anything else as a group row
 * that lists its children.
 */
public class KeLoadingAdapter extends RecyclerView.Adapter<ViewHolder> {

    private List<DownloadItem> items;
    private UIEventListener listener;

    public KeLoadingAdapter(List<DownloadItem> items) {
        this.items = items;
    }

    public void setUIListener(UIEventListener listener) {
        this.listener = listener;
    }

    public void replaceData(List<DownloadItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getShowType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 3 ? R.layout.ke_item_loading_last_child : R.layout.ke_item_loading;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AbsLinearLayout row = (AbsLinearLayout) holder.itemView;
        row.setUIEventListener(listener);
        row.setData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
