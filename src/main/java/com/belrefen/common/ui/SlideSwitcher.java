package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch; the listener hears only the user's changes.
 */
public class SlideSwitcher extends Switch {

    public interface SlideListener {
        void onPushSwitched(SlideSwitcher view, boolean open);
    }

    private SlideListener listener;
    private boolean settingFromCode;

    public SlideSwitcher(Context context) {
        this(context, null);
    }

    public SlideSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener((button, checked) -> {
            if (!settingFromCode && listener != null) {
                listener.onPushSwitched(this, checked);
            }
        });
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setOpen(boolean open) {
        settingFromCode = true;
        setChecked(open);
        settingFromCode = false;
    }
}
