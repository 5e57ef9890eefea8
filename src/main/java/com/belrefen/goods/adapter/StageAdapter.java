package com.belrefen.goods.adapter;

import android.widget.TextView;

import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.course.R;
import com.belrefen.goods.model.StageBean;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/**
 * Horizontal strip of course stages; the selected one is drawn in the main colour.
 */
public class StageAdapter extends RecyclerBaseAdapter<StageBean> {

    public int selectedPosition;
    private OnStageListener stageListener;

    public StageAdapter(UIEventListener listener, List<StageBean> data, int layoutId) {
        super(listener, data, layoutId);
    }

    public void setOnStageListener(OnStageListener listener) {
        stageListener = listener;
    }

    public void setSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void onBind(ViewHolder holder, int position, List<StageBean> data) {
        TextView nameView = (TextView) holder.getView(R.id.course_tv_stage_name);
        nameView.setText(data.get(position).getName());
        nameView.setTextColor(mContext.getResources().getColor(
                position == selectedPosition ? R.color.app_main_color : R.color.gen_txt_title));
        holder.itemView.setOnClickListener(v -> {
            if (stageListener != null) {
                stageListener.onStageSelected(position);
            }
        });
    }

    public interface OnStageListener {
        void onStageSelected(int position);
    }
}
