package com.belrefen.tiku.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.DoQuestionItemView;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/** One DoQuestionItemView page per question (or per sub-question of a composite one). */
public class QuestionPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<Question> questions;
    private final UIEventListener listener;
    private final boolean canShowAnswer;
    private final boolean isChild;
    private final boolean tagSimilarKnowledge;

    public QuestionPagerAdapter(Context context, List<Question> questions, UIEventListener listener,
                                boolean canShowAnswer, boolean isChild) {
        this(context, questions, listener, canShowAnswer, isChild, false);
    }

    public QuestionPagerAdapter(Context context, List<Question> questions, UIEventListener listener,
                                boolean canShowAnswer, boolean isChild, boolean tagSimilarKnowledge) {
        this.context = context;
        this.questions = questions;
        this.listener = listener;
        this.canShowAnswer = canShowAnswer;
        this.isChild = isChild;
        this.tagSimilarKnowledge = tagSimilarKnowledge;
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DoQuestionItemView view = (DoQuestionItemView) LayoutInflater.from(context)
                .inflate(R.layout.tk_item_do_question, container, false);
        view.initViews();
        view.setCanShowAnswer(canShowAnswer);
        view.setIsChild(isChild);
        view.setIsTagSimilarKnowledge(tagSimilarKnowledge);
        view.setUIEventListener(listener);
        Question question = questions.get(position);
        view.setQuestion(question, position, question.getPid());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
