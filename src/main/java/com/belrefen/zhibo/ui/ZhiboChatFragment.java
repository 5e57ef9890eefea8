package com.belrefen.zhibo.ui;

/**
 * The current live lesson with a button to the consult chat (event 9).
 */
public class ZhiboChatFragment extends ZhiboPlayFragment {

    @Override
    protected short actionEvent() {
        return 9;
    }
}
