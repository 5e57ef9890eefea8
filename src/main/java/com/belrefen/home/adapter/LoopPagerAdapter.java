package com.belrefen.home.adapter;

import android.support.v4.view.PagerAdapter;

public abstract class LoopPagerAdapter extends PagerAdapter {

    private boolean loop;

    public LoopPagerAdapter() {
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public abstract int getRealCount();

    /**
     * Without loop set the real count is reported; otherwise more than one page is reported as
     * Integer.MAX_VALUE.
     */
    @Override
    public final int getCount() {
        int realCount = getRealCount();
        if (!loop) {
            return realCount;
        } else {
            return realCount <= 1 ? realCount : Integer.MAX_VALUE;
        }
    }
}
