package com.belrefen.goods.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.course.R;
import com.belrefen.goods.model.Resource;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/**
 * Resource rows of a goods item. A row click sends event 17 (wrapper); the download button of a
 * video sends event 19 (wrapper, position).
 */
public class ResourceAdapter extends RecyclerBaseAdapter<ResourceWrapper> {

    public ResourceAdapter(List<ResourceWrapper> data, Activity activity) {
        super(null, data, R.layout.goods_item_resource);
        mContext = activity;
    }

    public void setEventListener(UIEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBind(ViewHolder holder, int position, List<ResourceWrapper> data) {
        ResourceWrapper wrapper = data.get(position);
        Resource resource = wrapper.getResource();
        ((TextView) holder.getView(R.id.goods_tv_resource_name)).setText(wrapper.getName());
        int type = R.string.goods_resource_other;
        if (resource != null && resource.isVideo()) {
            type = R.string.goods_resource_video;
        } else if (resource != null && resource.resourceIsPdf()) {
            type = R.string.goods_resource_pdf;
        } else if (resource != null && resource.isLive()) {
            type = R.string.goods_resource_live;
        }
        ((TextView) holder.getView(R.id.goods_tv_resource_type)).setText(type);
        holder.getView(R.id.goods_tv_resource_audition)
                .setVisibility(wrapper.canAudition() ? View.VISIBLE : View.GONE);
        View download = holder.getView(R.id.goods_iv_resource_download);
        download.setVisibility(resource != null && resource.isVideo() ? View.VISIBLE : View.GONE);
        download.setOnClickListener(v -> {
            if (listener != null) {
                listener.update((short) 19, wrapper, position);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.update((short) 17, wrapper);
            }
        });
    }
}
