/*
 * A TextView that paints a filled amber bar under part of its text, starting at character index
 * startPoint and spanning lineLength characters. onDraw lets TextView draw the text first. It then
 * uses the text Layout to find the x positions of the span and the bottom of the line that holds
 * its first character, and draws the bar there. The setters only store values, and the bar
 * reflects them on the next draw.
 */
package com.belrefen.account.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.common.util.DisplayUtil;

/**
 * @describe:绘制下划线
 */

public class BottomLineTextView extends TextView {

    private Paint linePaint;
    private int startPoint;
    private int lineLength;
    private final int lineColor = 0xFFFFBF30;

    public BottomLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence contentText = getText();
        if (contentText == null) {
            return;
        }
        int pointIndex = startPoint;
        String tempStr = contentText.toString();
        int textLen = tempStr.length();
        // A start at or past the end of the text draws no bar, so empty text never gets a bar,
        // even with start 0.
        if (textLen <= pointIndex) {
            return;
        }
        Layout layout = getLayout();
        int line = layout.getLineForOffset(pointIndex);
        Rect bounds = new Rect();
        layout.getLineBounds(line, bounds);
        int baseLine = bounds.bottom;

        float xAxis = layout.getPrimaryHorizontal(pointIndex);

        float xEnd;
        // The end is clamped to the text length: with 10 characters, start 8 and length 5, the bar
        // ends at offset 10.
        if (pointIndex + lineLength > textLen) {
            xEnd = layout.getSecondaryHorizontal(textLen);
        } else {
            xEnd = layout.getSecondaryHorizontal(pointIndex + lineLength);
        }
        if (linePaint == null) {
            linePaint = new Paint();
        }
        // The bar runs from one density unit above the line bottom to six below it, so at density
        // 2 it is 14 pixels tall.
        canvas.drawRect(xAxis, baseLine - DisplayUtil.density,
                xEnd, baseLine + 6 * DisplayUtil.density, linePaint);

    }

    public void setStartPoint(int start) {
        startPoint = start;
    }

    public void setLineLength(int length) {
        lineLength = length;
    }
}
