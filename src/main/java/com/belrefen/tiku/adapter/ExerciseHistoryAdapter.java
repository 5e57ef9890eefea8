package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.common.util.DateUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExerciseHistoryNew;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/**
 * Paper records: an unfinished one offers continue (event 2), a finished one its report (3) and a
 * redo (4); each event carries the record.
 */
public class ExerciseHistoryAdapter extends RecyclerBaseAdapter<ExerciseHistoryNew> {

    public ExerciseHistoryAdapter(UIEventListener listener, List<ExerciseHistoryNew> data, int layoutId) {
        super(listener, data, layoutId);
    }

    private View.OnClickListener send(final int event, final ExerciseHistoryNew bean) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.update((short) event, bean);
            }
        };
    }

    @Override
    protected void onBind(ViewHolder holder, int position, List<ExerciseHistoryNew> datas) {
        ExerciseHistoryNew bean = datas.get(position);
        boolean finished = bean.getStatus() == 1;
        holder.setText2(R.id.tk_paper_title, bean.getTitle());
        holder.setText2(R.id.tk_paper_data, DateUtils.formatTime(bean.getTime(), "yyyy.MM.dd HH:mm"));
        holder.getView(R.id.tk_continue_btn).setVisibility(finished ? View.GONE : View.VISIBLE);
        holder.getView(R.id.tk_report_btn).setVisibility(finished ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tk_redo_btn).setVisibility(finished ? View.VISIBLE : View.GONE);
        holder.setOnClickListener(R.id.tk_continue_btn, send(2, bean));
        holder.setOnClickListener(R.id.tk_report_btn, send(3, bean));
        holder.setOnClickListener(R.id.tk_redo_btn, send(4, bean));
    }
}
