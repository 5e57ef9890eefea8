package com.belrefen.zhibo.fragment;

import android.view.View;

import com.belrefen.zhibo.ui.ZhiboPlayFragment;

/**
 * The current live lesson shown as a dialog; its button closes it.
 */
public class LiveFragment extends ZhiboPlayFragment {

    @Override
    public void onClick(View v) {
        finish();
    }
}
