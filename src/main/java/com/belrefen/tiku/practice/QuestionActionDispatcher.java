package com.belrefen.tiku.practice;

import com.belrefen.common.framework.DialogBuilder;
import com.belrefen.tiku.adapter.ExamHolder;
import com.belrefen.tiku.model.Question;

import java.util.List;

/** Acts on a tap on a knowledge tag of the current question: shows what the tag means. */
final class QuestionActionDispatcher {

    private QuestionActionDispatcher() {
    }

    static void dispatch(DoQuestionFragment fragment, int tagIndex) {
        Question question = ExamHolder.getInstance().currentQuestion;
        List<Question.Tag> tags = question == null ? null : question.getTags();
        if (tags == null || tagIndex >= tags.size() || fragment.getFragmentManager() == null) {
            return;
        }
        Question.Tag tag = tags.get(tagIndex);
        new DialogBuilder(tag.getTitle() + "\n" + tag.getDefinition())
                .setButtonText(fragment.getString(com.belrefen.tiku.R.string.i_know_str))
                .show(fragment.getFragmentManager());
    }
}
