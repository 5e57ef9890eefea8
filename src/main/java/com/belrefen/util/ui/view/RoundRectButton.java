package com.belrefen.util.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text button on a rounded rectangle whose colour follows the pressed and enabled states.
 */
public class RoundRectButton extends TextView {

    private final GradientDrawable background = new GradientDrawable();

    public RoundRectButton(Context context) {
        this(context, null);
    }

    public RoundRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(background);
        setClickable(true);
    }

    public void setColors(int normal, int pressed, int disabled) {
        background.setColor(new ColorStateList(new int[][]{
                {-android.R.attr.state_enabled},
                {android.R.attr.state_pressed},
                {}}, new int[]{disabled, pressed, normal}));
    }

    public void setBgColor(int color) {
        background.setColor(color);
    }

    public void setCorner(int radiusDp) {
        background.setCornerRadius(radiusDp * getResources().getDisplayMetrics().density);
    }
}
