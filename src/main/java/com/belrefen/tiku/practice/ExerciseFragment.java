package com.belrefen.tiku.practice;

import android.view.View;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.tiku.R;

/** The guide shown the first time the chapter practice opens; a tap closes it. */
public class ExerciseFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getBody() {
        return R.layout.tk_fm_exercise_guide;
    }

    @Override
    public void onInit() {
        root.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
