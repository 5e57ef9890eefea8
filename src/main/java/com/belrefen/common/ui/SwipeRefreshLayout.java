package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pull-down refresh (the support layout) plus pull-up "load more" at the end of the list. The
 * listener is told the direction: 1 pulled down, 2 pulled up.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipeRefreshLayout layout, int direction);
    }

    /** 0 both ways, 1 pull down only, 2 pull up only. */
    private int direction = 1;
    private OnRefreshListener listener;
    private float downY;
    private final int touchSlop;
    /** The spinner's start that startRefresh posts. */
    private final Runnable show = () -> setRefreshing(true);

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDirection(int direction) {
        this.direction = direction;
        setEnabled(direction != 2);
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        listener = l;
        super.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh(this, 1);
            }
        });
    }

    /** True while a refresh or a load is shown. */
    public boolean isLoading() {
        return isRefreshing();
    }

    /** Shows the spinner for a load the screen starts itself (the listener is not called). */
    public void startRefresh(Context context) {
        post(show);
    }

    /** A finish that comes before the posted start drops that start. */
    @Override
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            removeCallbacks(show);
        }
        super.setRefreshing(refreshing);
    }

    public void startRefreshing(Context context) {
        startRefresh(context);
    }

    public void showRefreshing(Context context) {
        startRefresh(context);
    }

    public void showLoading(Context context) {
        startRefresh(context);
    }

    public void attach(Context context) {
        startRefresh(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (direction != 1 && !isRefreshing() && downY - ev.getY() > touchSlop * 3
                        && !canChildScrollDown()) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh(this, 2);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canChildScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The spinner is an ImageView the layout adds itself.
            if (!(child instanceof android.widget.ImageView) && child.getVisibility() == VISIBLE) {
                return child.canScrollVertically(1);
            }
        }
        return false;
    }
}
