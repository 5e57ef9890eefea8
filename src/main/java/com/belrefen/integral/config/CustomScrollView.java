/*
 * ScrollView that hands every scroll change, after the framework's own handling, to one optional
 * listener, passing itself and the new and old offsets.
 */
package com.belrefen.integral.config;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    /**
     * Single listener slot: setting a listener replaces the previous one, and null turns
     * forwarding off.
     */
    private OnScrollListener listener = null;

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int currentX, int currentY, int previousX, int previousY) {
        // The superclass runs first, so its handling is done before the listener is called.
        super.onScrollChanged(currentX, currentY, previousX, previousY);
        if (null != listener) {
            listener.onScrollChanged2(this, currentX, currentY, previousX, previousY);
        }
    }

    public interface OnScrollListener {
        void onScrollChanged2(CustomScrollView scrollView, int currentX, int currentY, int previousX, int previousY);
    }

    public void setScrollViewListener(OnScrollListener listener) {
        this.listener = listener;
    }
}
