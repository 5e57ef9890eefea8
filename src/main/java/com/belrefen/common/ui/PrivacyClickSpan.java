package com.belrefen.common.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link text in a given colour and size (px), without underline.
 */
public class PrivacyClickSpan extends ClickableSpan {

    private final int color;
    private final float textSize;
    private final View.OnClickListener listener;

    public PrivacyClickSpan(int color, float textSize, View.OnClickListener listener) {
        this.color = color;
        this.textSize = textSize;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setTextSize(textSize);
        ds.setUnderlineText(false);
    }
}
