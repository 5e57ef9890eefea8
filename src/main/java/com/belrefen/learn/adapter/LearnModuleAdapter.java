/*
 * Binds learn module items into list rows with a title, a subtitle and an image. Glide loads the
 * image from the item's picture address, and a fixed drawable is used when that address is blank.
 * A row click, throttled to the first in each two seconds, goes to the UI event listener as event
 * 18 with the item.
 */
package com.belrefen.learn.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.learn.bean.LearnTikuModule;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.ixberix.tiku.zqcy.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class LearnModuleAdapter extends RecyclerBaseAdapter<LearnTikuModule> {

    public LearnModuleAdapter(UIEventListener listener, List<LearnTikuModule> data, int layoutId) {
        super(listener, data, layoutId);
    }

    /**
     * Only the item is dispatched; the click object itself is not passed on.
     */
    private void onModuleClick(LearnTikuModule item, Object event) {
        if (null != listener) {
            listener.update((short) 18, item);
        }
    }


    @Override
    protected void onBind(ViewHolder holder, int pos, List<LearnTikuModule> data) {
        // A null list, a position past the end or a null item leaves the row without new text,
        // image or click handling.
        if(data == null) return;

        if (data.size() > pos) {

            final LearnTikuModule item = data.get(pos);
            if (null == item) {
                return;
            }
            // item clicks, throttled to one per 2 seconds
            RxView.clicks(holder.itemView)
                    .throttleFirst(2L, TimeUnit.SECONDS)
                    .subscribe((Consumer<Object>) click -> onModuleClick(item, click));
            ((TextView) holder.getView(R.id.learn_tv_module_title)).setText(item.getTitle());

            ((TextView) holder.getView(R.id.learn_tv_desc)).setText(item.getSubtitle());


            ImageView imageView = (ImageView) holder.getView(R.id.learn_iv_module_free);

            // A blank picture falls back to the bundled drawable instead of asking Glide to load
            // nothing.
            if (CommonUtils.isBlank(item.getPic())) {
                imageView.setImageResource(R.drawable.icon_tiku_must_do);
            } else {
                Glide.with(imageView.getContext()).load(item.getPic()).into(imageView);
            }
        }
    }
}
