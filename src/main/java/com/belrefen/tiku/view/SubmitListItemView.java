package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.util.DisplayUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.QuestionStore;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/**
 * One question type of the answer sheet: its name and the numbers of its questions, answered ones
 * marked. A tap on a number keeps that question as the one to go back to (event 129).
 */
public class SubmitListItemView extends LinearLayout implements View.OnClickListener {
    private static final int COLUMNS = 5;
    private UIEventListener listener;

    public SubmitListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setUIEventListener(UIEventListener listener) {
        this.listener = listener;
    }

    public void setData(List<Question> questions, int type) {
        ((TextView) findViewById(R.id.tk_question_type_text)).setText(QuestionStore.getTypeName(type));
        LinearLayout grid = (LinearLayout) findViewById(R.id.tk_submit_grid);
        grid.removeAllViews();
        LinearLayout row = null;
        int size = (int) (40 * DisplayUtil.density);
        for (int i = 0; i < questions.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            Question q = questions.get(i);
            TextView num = new TextView(getContext());
            num.setGravity(Gravity.CENTER);
            num.setText(String.valueOf(q.getIndexInList() + 1));
            num.setBackgroundResource(q.isDone() ? R.drawable.tk_num_done : R.drawable.tk_num_undone);
            num.setTag(q.getIndexInList());
            num.setOnClickListener(this);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 4, size / 4, size / 4, size / 4);
            row.addView(num, lp);
        }
    }

    @Override
    public void onClick(View v) {
        ExamHolder.getInstance().currentIndex = (Integer) v.getTag();
        if (listener != null) {
            listener.update((short) 129);
        }
    }
}
