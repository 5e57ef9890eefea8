/*
 * Binds each live row to its title, its time and a fixed booking count. It then picks one of three
 * states by comparing the current time in seconds with the item's start and end times. A running
 * live shows the indicator and the join text, a future one shows the count and the not-begun text,
 * and an ended one gets a disabled button. Button clicks and row clicks both go to the shared
 * listener with the item and its position, each with its own action code.
 */
package com.belrefen.glive.adapter;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.common.util.DateUtils;
import com.belrefen.glive.model.LiveBeanNew;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.zhibo.view.LivingIndicatorView;
import com.ixberix.tiku.zqcy.R;

import java.util.List;

public class LiveListAdapter extends RecyclerBaseAdapter<LiveBeanNew> {

    public LiveListAdapter(UIEventListener listener, List<LiveBeanNew> liveBeen, int layoutRes) {
        super(listener, liveBeen, layoutRes);
    }

    @Override
    protected void onBind(ViewHolder holder, final int position, List<LiveBeanNew> liveBeen) {
        final LiveBeanNew item = liveBeen.get(position);
        holder.setText2(R.id.home_tv_live_summary, item.getTitle());
        holder.setText2(R.id.home_tv_live_time, item.getLivetime());
        holder.setText2(R.id.home_tv_live_num, "999+人已预约");
        TextView btn = (TextView) holder.getView(R.id.home_tv_live_btn);
        final TextView time = (TextView) holder.getView(R.id.home_tv_live_time);
        final TextView count = (TextView) holder.getView(R.id.home_tv_live_num);
        final LivingIndicatorView livingView = (LivingIndicatorView) holder.getView(R.id.home_live_indicator);
        // Start and end are divided by 1000 so they can be compared with the seconds value, and
        // both bounds are inclusive. For example, a start of 1,000,000 ms counts as live when now
        // is 1000.
        long now = DateUtils.nowSeconds();
        if (now >= item.getStartTime() / 1000 && now <= item.getEndTime() / 1000) {
            btn.setEnabled(true);
            btn.setText(R.string.home_live_join_class);
            btn.setSelected(true);
            livingView.setVisibility(View.VISIBLE);
            // For running lives only, this replaces the time text set above.
            time.setText("正在直播中");
            count.setVisibility(View.GONE);
        } else if (item.getStartTime() / 1000 > now) {
            btn.setEnabled(true);
            livingView.setVisibility(View.GONE);
            count.setVisibility(View.VISIBLE);
            btn.setText(R.string.home_live_not_begin_class);
            btn.setSelected(true);
        } else {
            // Each branch sets the indicator, the count and the button itself, so a row's look
            // depends only on this item.
            livingView.setVisibility(View.GONE);
            count.setVisibility(View.GONE);
            btn.setText(R.string.home_live_class_closed);
            btn.setSelected(false);
            // A disabled view gets no clicks, so an ended live reacts only to the row click below.
            btn.setEnabled(false);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.update((short) 384, item, position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.update((short) 385, item, position);
                }
            }
        });
    }

}
