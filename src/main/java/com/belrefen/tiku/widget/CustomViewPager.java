package com.belrefen.tiku.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that tells when the user drags past its first page (1) or its last page (2).
 */
public class CustomViewPager extends ViewPager {

    public interface OnEdgeTouchListener {
        void onEdgeTouch(CustomViewPager viewPager, int position);
    }

    private OnEdgeTouchListener edgeListener;
    private float downX;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEdgeTouchListener(OnEdgeTouchListener listener) {
        this.edgeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && edgeListener != null && getAdapter() != null) {
            float dx = ev.getX() - downX;
            int edge = getWidth() / 4;
            if (dx < -edge && getCurrentItem() == getAdapter().getCount() - 1) {
                edgeListener.onEdgeTouch(this, 2);
            } else if (dx > edge && getCurrentItem() == 0) {
                edgeListener.onEdgeTouch(this, 1);
            }
        }
        return super.onTouchEvent(ev);
    }
}
