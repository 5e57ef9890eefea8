package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.util.ui.listener.CategoryBarListener;

import java.util.Locale;

/**
 * Exam countdown shown as mm:ss (hh:mm:ss from an hour up). When the time is up the listener
 * gets code 1 with this view.
 */
public class TimerTextView extends TextView implements Runnable {

    private CategoryBarListener listener;
    /** Seconds. */
    private int duration;
    private int elapsed;
    private boolean paused = true;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeListener(CategoryBarListener listener) {
        this.listener = listener;
    }

    /** Length of the countdown in seconds. */
    public void setDuration(int seconds) {
        duration = seconds;
        elapsed = 0;
        show();
    }

    public void start() {
        if (!paused || getRemainTime() <= 0) {
            return;
        }
        paused = false;
        postDelayed(this, 1000);
    }

    public void pause() {
        paused = true;
        removeCallbacks(this);
    }

    public boolean isPaused() {
        return paused;
    }

    /** Seconds used so far. */
    public int getSpeedTime() {
        return elapsed;
    }

    /** Seconds left. */
    public int getRemainTime() {
        return Math.max(0, duration - elapsed);
    }

    @Override
    public void run() {
        if (paused) {
            return;
        }
        elapsed++;
        show();
        if (getRemainTime() <= 0) {
            paused = true;
            if (listener != null) {
                listener.onEvent(this, 1);
            }
        } else {
            postDelayed(this, 1000);
        }
    }

    private void show() {
        int left = getRemainTime();
        int h = left / 3600, m = left / 60 % 60, s = left % 60;
        setText(h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s));
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }
}
