package com.belrefen.zhibo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small "on air" mark beside a live that is running: three bars.
 */
public class LivingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LivingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 5f;
        int h = getHeight();
        for (int i = 0; i < 3; i++) {
            canvas.drawRect(i * 2 * w, h * (i == 1 ? 0f : 0.4f), i * 2 * w + w, h, paint);
        }
    }
}
