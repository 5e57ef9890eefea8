package com.belrefen.home.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Banner pager that rolls to the next page every few seconds while started. At the last page it
 * goes back to the first only when circulation roll is on.
 */
public class ADBarView extends ViewPager implements Runnable {

    public interface OnBannerChangedListener {
        void onBannerChanged(int position);
    }

    private static final long ROLL_DELAY = 4000;

    private boolean circulationRoll;
    private boolean rolling;

    public ADBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCirculationRoll(boolean circulationRoll) {
        this.circulationRoll = circulationRoll;
    }

    public void setOnBannerChangedListener(final OnBannerChangedListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onBannerChanged(position);
            }
        });
    }

    public void startRoll() {
        removeCallbacks(this);
        rolling = true;
        postDelayed(this, ROLL_DELAY);
    }

    public void stopRoll() {
        rolling = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        PagerAdapter adapter = getAdapter();
        if (!rolling || adapter == null || adapter.getCount() < 2) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            if (!circulationRoll) {
                return;
            }
            next = 0;
        }
        setCurrentItem(next);
        postDelayed(this, ROLL_DELAY);
    }
}
