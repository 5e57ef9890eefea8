/*
 * Shows the stem of a composite question from the host activity's intent: non-blank "tkContent" is
 * rendered as question type 6 with empty options, and otherwise the "tkUrl" extra is loaded.
 */
package com.belrefen.tiku.practice;

import android.content.Intent;
import android.view.View;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.widget.QuestionWebView;

/**
 * 题目题干
 */
public class QuestionStemFragment extends BaseFragment2 {

    @Override
    protected int getBody() {
        return R.layout.tk_fm_question_stem;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gen_btn_topleft) {
            // The top-left back button closes the screen.
            finish();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        setTitle(R.string.tk_comprehensive_question);
        addBackImage();
        QuestionWebView wv = (QuestionWebView) root.findViewById(R.id.tk_web_question_stem);
        Intent i = getActivity().getIntent();
        String content = i.getStringExtra("tkContent");
        if (!CommonUtils.isBlank(content)) {
            wv.setOptions("");
            wv.setQuestionType(6);
            wv.setAnswer(content).renderQuestion();
        } else {
            wv.loadUrl(i.getStringExtra("tkUrl"));
        }

    }
}
