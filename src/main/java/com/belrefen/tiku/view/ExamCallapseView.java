/*
 * Draws a square icon centred in the view. The constructor decodes the indicator and expand
 * bitmaps once and sets the source rectangle to the full size of the indicator bitmap. When
 * expanded, onDraw builds a 15 dp square in the middle of the view and scales the bitmap into it,
 * using the expand bitmap when pressed and the indicator otherwise. When not expanded, a 13 dp
 * square is laid out the same way.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;

public final class ExamCallapseView extends View {

    /**
     * Subtracted twice, in dp, from the side of the square; at 0 the sides are 15 dp and 13 dp.
     */
    private int padding;

    private boolean expanded;

    private boolean pressed;

    private Bitmap expandBitmap;

    private Bitmap indicatorBitmap;

    /**
     * Source rectangle covering the whole indicator bitmap; it is passed to drawBitmap for either
     * image.
     */
    private Rect bounds;

    private RectF drawRect;

    private Paint paint;

    public ExamCallapseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tk_group_indicator);
        expandBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tk_icon_expand);
        bounds = new Rect();
        bounds.set(0, 0, indicatorBitmap.getWidth(), indicatorBitmap.getHeight());
        padding = 0;
        expanded = false;
        pressed = false;

        paint = new Paint();
        paint.setColor(0xFFFFB457);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Bitmap filtering smooths the image when it is scaled from its own size to the dp-based
        // square.
        paint.setFilterBitmap(true);

        drawRect = new RectF();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (expanded) {
            bounds.width();
            // Example: if dipToPx turns 15 dp into 30 px in a 100x60 view, then left = (100-30)>>1
            // = 35 and top = (60-30)>>1 = 15, giving a rectangle from 35,15 to 65,45. The shift
            // halves the value and rounds down.
            int l = CommonUtils.dipToPx(getContext(), 15 - padding - padding);
            drawRect.left = (width - l) >> 1;
            drawRect.top = (height - l) >> 1;
            drawRect.right = drawRect.left + l;
            drawRect.bottom = drawRect.top + l;
            canvas.drawBitmap(pressed ? expandBitmap : indicatorBitmap, bounds, drawRect, paint);
        } else {
            int l = CommonUtils.dipToPx(getContext(), 13 - padding - padding);
            drawRect.left = (width - l) >> 1;
            drawRect.top = (height - l) >> 1;
            drawRect.right = drawRect.left + l;
            drawRect.bottom = drawRect.top + l;
        }
    }
}
