package com.belrefen.tiku.adapter;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/**
 * Paper cells: a tap opens the paper (event 130), the report button of a finished one its report
 * (1311); both carry the paper.
 */
public class PaperAdapter extends AbsListAdapter<MockPaper> {
    private UIEventListener listener;

    public PaperAdapter(List<MockPaper> list) {
        super(list);
    }

    public void setEventListener(UIEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.tk_item_paper;
    }

    @Override
    protected void bindView(View view, int position) {
        final MockPaper paper = dataList.get(position);
        ((TextView) view.findViewById(R.id.tk_paper_title)).setText(paper.paperTitle);
        ((TextView) view.findViewById(R.id.tk_exam_status_text)).setText(
                paper.stuStatus == 0 ? R.string.tk_paper_unfinished : paper.stuStatus == 1 ? R.string.tk_paper_finished : R.string.tk_paper_new);
        View report = view.findViewById(R.id.tk_report_btn);
        report.setVisibility(paper.stuStatus == 1 ? View.VISIBLE : View.GONE);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.update((short) 1311, paper);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.update((short) 130, paper);
            }
        });
    }
}
