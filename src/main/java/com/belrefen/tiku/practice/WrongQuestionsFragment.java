/*
 * Runs wrong-question practice on top of QuestionListFragment, adding its own layout and a back
 * button that finishes. onResume calls reload once when ExamHolder.hasVideo is set, and clears the
 * flag first, so a later resume does not reload again.
 */
package com.belrefen.tiku.practice;

import android.annotation.SuppressLint;
import android.view.View;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamHolder;

/**
 * 错题集答题
 */

@SuppressLint("ValidFragment")
public class WrongQuestionsFragment extends QuestionListFragment implements View.OnClickListener {

    public WrongQuestionsFragment(int source) {
        super(source);
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_wrong_questions;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ExamHolder.getInstance().hasVideo) {
            ExamHolder.getInstance().hasVideo = false;
            reload();
        }
    }
}
