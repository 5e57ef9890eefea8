/*
 * Binds news rows with title, digest and formatted update time. A click reports the title and
 * opens the item URL through the web view route, tagged "interstitial" from "home". After layout,
 * the subtitle's line limit is set from how many lines the title took.
 */
package com.belrefen.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.common.util.DateUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.home.model.HomePageBean;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.R;

import java.util.List;

public class NewsAdapter extends RecyclerBaseAdapter<HomePageBean.GdinfoNewBean> {

    public NewsAdapter(UIEventListener listener, List<HomePageBean.GdinfoNewBean> data, int itemLayoutId) {
        super(listener, data, itemLayoutId);
    }

    @Override
    protected void onBind(ViewHolder holder, int position, List<HomePageBean.GdinfoNewBean> data) {
        final HomePageBean.GdinfoNewBean entity = data.get(position);
        holder.itemView.setOnClickListener(v -> {
            onNewsClick(entity, v);
        });
        TextView tv_title = (TextView) holder.getView(R.id.home_tv_toutiao_title_item);
        TextView tv_subtitle = (TextView) holder.getView(R.id.home_tv_toutiao_subtitle_item);
        tv_title.setText(entity.title);
        tv_subtitle.setText(entity.digest);
        holder.setText2(R.id.home_tv_toutiao_time_item, DateUtils.formatTime(entity.update_time,"yyyy-MM-dd HH:mm"));

        // Posting defers the check until the title has been laid out. Before that, getLineCount
        // reports 0, which would always give the subtitle three lines.
        tv_title.post(() -> {
            adjustMaxLines(tv_title, tv_subtitle);
        });
    }

    private void onNewsClick(HomePageBean.GdinfoNewBean item, View v) {
        StatisticsUtil.reportClick(mContext, "event_home_new_item_click", item.title);
        ARouter.getInstance().build("/webview/webview_activity")
                .withString("url", item.url)
                .withString("shenCeAdvType", "interstitial")
                .withString("shenCeAdaFrom", "home")
                .navigation();

    }

    private static void adjustMaxLines(TextView title, TextView subtitle) {
        int titleLines = title.getLineCount();
        // A title that wraps onto two or more lines leaves the subtitle two lines. A one-line
        // title gives it three.
        subtitle.setMaxLines(titleLines > 1 ? 2 : 3);
    }

}
