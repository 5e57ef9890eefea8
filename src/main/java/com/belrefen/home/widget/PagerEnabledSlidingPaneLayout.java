package com.belrefen.home.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A sliding pane that a swipe opens only while setCanOpen(true); openPane() always works.
 */
public class PagerEnabledSlidingPaneLayout extends SlidingPaneLayout {

    private boolean canOpen = true;

    public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanOpen(boolean canOpen) {
        this.canOpen = canOpen;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canOpen && !isOpen()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canOpen && !isOpen()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
