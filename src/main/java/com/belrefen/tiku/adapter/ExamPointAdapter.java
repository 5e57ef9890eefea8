package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.TestPoint;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/**
 * Rows of an exam-point drawer tab; tab 0 lists chapters with their known/all count. A tap sends
 * event 256 with the position.
 */
public class ExamPointAdapter extends RecyclerBaseAdapter<TestPoint> {
    private final int tab;

    public ExamPointAdapter(UIEventListener listener, List<TestPoint> data, int layoutId, int tab) {
        super(listener, data, layoutId);
        this.tab = tab;
    }

    @Override
    protected void onBind(ViewHolder holder, final int position, List<TestPoint> datas) {
        TestPoint point = datas.get(position);
        holder.setText2(R.id.tk_knowledge_title_text, point.getName());
        holder.setText2(R.id.tk_percent_text, tab == 0 && point.getChildTestPointList() != null
                ? point.getKnown() + "/" + point.getAll() : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.update((short) 256, position);
            }
        });
    }
}
