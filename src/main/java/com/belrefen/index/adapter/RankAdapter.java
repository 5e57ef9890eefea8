package com.belrefen.index.adapter;

import android.widget.ImageView;

import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.common.util.ImageLoader;
import com.belrefen.index.model.Rank;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;
import com.ixberix.tiku.zqcy.R;

import java.util.List;

/**
 * Rows of a study ranking; rank type 100 shows study minutes, 200 the number of questions done.
 */
public class RankAdapter extends RecyclerBaseAdapter<Rank> {

    private final short rankType;

    public RankAdapter(UIEventListener listener, List<Rank> ranks, int layoutId, short rankType) {
        super(listener, ranks, layoutId);
        this.rankType = rankType;
    }

    @Override
    protected void onBind(ViewHolder holder, int position, List<Rank> ranks) {
        Rank rank = ranks.get(position);
        holder.setText2(R.id.idx_tv_rank_no, String.valueOf(rank.getRanking()));
        holder.setText2(R.id.idx_tv_rank_name, rank.getNickname());
        holder.setText2(R.id.idx_tv_rank_value, rank.getValue() + (rankType == 100 ? "分钟" : "题"));
        ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.idx_iv_rank_avatar), rank.getAvatar(), 20);
    }
}
