/*
 * Binds each replay row to its item's title and forwards a row click to the shared listener with
 * the item alone, without the position.
 */
package com.belrefen.glive.adapter;

import android.content.Context;
import android.view.View;

import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.glive.model.LiveBeanNew;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.R;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import java.util.List;

public class ReplayListAdapter extends RecyclerBaseAdapter<LiveBeanNew> {

    private Context appContext;

    public ReplayListAdapter(UIEventListener listener, List<LiveBeanNew> liveBeenNews, int layoutResId) {
        super(listener, liveBeenNews, layoutResId);
        // Taken from the application singleton instead of any view, so it lives as long as the
        // application does.
        appContext = ZqcyApplication.getInstance().getApplicationContext();
    }

    @Override
    protected void onBind(ViewHolder holder, final int position, List<LiveBeanNew> liveBeenNews) {
        final LiveBeanNew item = liveBeenNews.get(position);
        holder.setText2(R.id.glive_tv_replay_item_title, item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, row clicks are ignored.
                if (listener != null) {
                    listener.update((short) 384, item);
                }
            }
        });
    }
}
