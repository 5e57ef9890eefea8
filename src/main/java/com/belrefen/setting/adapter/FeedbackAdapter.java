/*
 * List adapter that inflates one layout for every row. It hands each Communicate and its position
 * to FeedbackItemView, which does the rendering.
 */
package com.belrefen.setting.adapter;

import android.view.View;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.setting.model.Communicate;
import com.belrefen.setting.view.FeedbackItemView;
import com.ixberix.tiku.zqcy.R;

import java.util.List;

public class FeedbackAdapter extends AbsListAdapter<Communicate> {


    public FeedbackAdapter(final List<Communicate> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId(final int position) {
        return R.layout.feedback_lv_item;
    }

    @Override
    protected void bindView(final View view, final int position) {
        // The cast relies on the root view of feedback_lv_item being a FeedbackItemView; any other
        // view type throws ClassCastException.
        final FeedbackItemView itemView = (FeedbackItemView) view;
        itemView.setData(dataList.get(position), position);
    }
}
