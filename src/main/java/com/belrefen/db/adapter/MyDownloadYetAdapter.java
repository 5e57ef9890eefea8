package com.belrefen.db.adapter;

import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.util.ui.view.AbsLinearLayout;

import java.util.List;

/**
 * Cards of the downloaded courses.
 */
public class MyDownloadYetAdapter extends RecyclerBaseAdapter<DownloadItem> {

    public MyDownloadYetAdapter(UIEventListener listener, List<DownloadItem> data, int layoutId) {
        super(listener, data, layoutId);
    }

    @Override
    protected void onBind(ViewHolder viewHolder, int realPosition, List<DownloadItem> datas) {
        AbsLinearLayout card = (AbsLinearLayout) viewHolder.itemView;
        card.setUIEventListener(listener);
        card.setData(datas.get(realPosition), realPosition);
    }
}
