package com.belrefen.tiku.adapter;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.adapter.AbsListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;

import java.util.List;

/**
 * Question numbers of an answer sheet or report. A cell shows whether the question is answered;
 * with answers shown, whether it is right (with the analysis shown, unanswered ones count too).
 */
public class QuestionAdapter extends AbsListAdapter<Question> {
    private boolean showAnswer;
    private boolean showAnalysis;

    public QuestionAdapter(List<Question> list) {
        super(list);
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public void setShowAnalysis(boolean showAnalysis) {
        this.showAnalysis = showAnalysis;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.tk_item_question_num;
    }

    @Override
    protected void bindView(View view, int position) {
        Question q = dataList.get(position);
        TextView text = (TextView) view;
        text.setText(String.valueOf(position + 1));
        int bg;
        if (showAnswer && (q.isDone() || showAnalysis)) {
            bg = q.isRight() ? R.drawable.tk_num_right : R.drawable.tk_num_wrong;
        } else {
            bg = q.isDone() ? R.drawable.tk_num_done : R.drawable.tk_num_undone;
        }
        text.setBackgroundResource(bg);
    }
}
