package com.belrefen.tiku.adapter;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.VipPaper;
import com.belrefen.util.ui.listener.CategoryBarListener;

import java.util.List;

/** VIP paper rows: title and price; a bought paper offers its start button (bar position 1). */
public class VipPaperAdapter extends AbsListAdapter<VipPaper> {
    private final CategoryBarListener listener;

    public VipPaperAdapter(List<VipPaper> list, CategoryBarListener listener) {
        super(list);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.tk_item_vip_paper;
    }

    @Override
    protected void bindView(View view, int position) {
        VipPaper paper = dataList.get(position);
        ((TextView) view.findViewById(R.id.tk_paper_title)).setText(paper.title);
        ((TextView) view.findViewById(R.id.tv_price)).setText("￥" + paper.price);
        View start = view.findViewById(R.id.tk_continue_btn);
        start.setVisibility(paper.bought ? View.VISIBLE : View.GONE);
        start.setTag(paper);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent(v, 1);
            }
        });
    }
}
