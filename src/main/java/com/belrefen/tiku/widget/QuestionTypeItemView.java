package com.belrefen.tiku.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.belrefen.tiku.model.QuestionType;

/** A tab of the question type bar: the type's name in its colour. */
public class QuestionTypeItemView extends TextView {

    public QuestionTypeItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setType(QuestionType type) {
        setText(type.getName());
        setTextColor(type.getColor());
    }
}
