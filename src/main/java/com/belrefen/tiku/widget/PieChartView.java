/*
 * Draws an animated pie chart: setDatas turns a list of values into slices whose angles are
 * proportional to each value, then runs a 0 to 360 animator whose progress makes onDraw reveal the
 * slices clockwise from the top. onMeasure fits the chart into the largest centered square of the
 * view, and onDraw fills each slice with a color picked in turn from a fixed palette.
 * setAnimationDuration must be called before setDatas, because the duration is read when the
 * animator is created there.
 */
package com.belrefen.tiku.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.belrefen.tiku.R;

import java.text.NumberFormat;

/**
 * 饼状图控件
 */
public class PieChartView extends View implements ValueAnimator.AnimatorUpdateListener {

    private int measuredWidth, measuredHeight;

    // 密度
    private float density;

    // 字体默认大小
    private int textSize;

    // 扇形颜色
    private static final int[] sliceColors = {
            0xFFFFFFFF,
            0xFFE8F4FB,
            0xFFD2E8FA,
            0xFFBCDDF7,
            0xFF9BCAF3,
            0xFF9BC8F3,
    };

    private Paint slicePaint, strokePaint;
    // 扇形数组
    private PieSlice[] slices;
    // 中心点
    private PointF center;
    // 半径
    private float radius;
    private RectF bounds;
    private Path arcPath;
    private PathMeasure pathMeasure;
    // 一组数据进度比数组
    private float[] values;

    // 动画过渡进度值0渐变到360
    private float progress;
    private int animationDuration = 600;

    public PieChartView(Context context) {
        super(context);
        initPaints(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * 计算每个扇形数据，扇形顺序顺时针递增
     */
    private void computeSlices() {
        // With no values there are no slices, and onDraw then draws nothing.
        if (values == null || values.length <= 0) {
            slices = null;
            return;
        }
        int count = values.length;
        slices = new PieSlice[count];
        float totalValue = 0.0f;
        for (float f : values) {
            totalValue += f;
        }
        // 扇形的开始角度
        float startAngle = -90;
        PieSlice slice;
        for (int i = 0; i < count; i++) {
            // Example: values {1, 3} total 4, giving ratios 0.25 and 0.75, sweeps of 90 and 270
            // degrees, and slices from -90 to 0 and from 0 to 270.
            float ratio = values[i] / totalValue;
            logDebug("computeData: ratio = " + ratio);
            float sweepAngle = ratio * 360;
            slice = new PieSlice(startAngle, startAngle + sweepAngle, sweepAngle, ratio);
            slices[i] = slice;
            startAngle += sweepAngle;
        }
    }

    private void logDebug(String s) {

    }

    /**
     * 控件相关绘制工具
     */
    private void initPaints(Context context) {
        Resources resource = getResources();
        DisplayMetrics metrics = resource.getDisplayMetrics();
        density = metrics.density;
        textSize = dpToPx(14);

        slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        slicePaint.setColor(sliceColors[0]);
        bounds = new RectF();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);

        center = new PointF();
        arcPath = new Path();
        pathMeasure = new PathMeasure();
    }

    /**
     * 转换像素
     */
    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 14 dp at density 2.5 gives (int)(35.5) = 35.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 设置动画时长
     */
    public PieChartView setAnimationDuration(int startDelay) {
        // Durations below 600 ms are raised to 600; the value returned is this view so calls can
        // be chained.
        this.animationDuration = startDelay < 600 ? 600 : startDelay;
        return this;
    }

    /**
     * 动画运行中回调刷新视图
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Progress is the swept angle in degrees, from 0 to 360, and each change redraws the
        // chart.
        progress = (float) animation.getAnimatedValue();
        postInvalidate();
    }

    /**
     * 绘制饼状图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (slices == null || slices.length <= 0) {
            return;
        }
        int count = slices.length;
        float startAngle = -90;
        float sweptAngle = 0;
        for (int i = 0; i < count; i++) {
            slicePaint.setColor(sliceColors[i % sliceColors.length]);
            boolean finished;
            // A slice is drawn whole only if its end still lies within progress; otherwise only
            // the part up to progress is drawn and the loop stops there.
            if (sweptAngle + slices[i].sweepAngle <= progress) {
                canvas.drawArc(bounds, startAngle, slices[i].sweepAngle, true, slicePaint);
                startAngle += slices[i].sweepAngle;
                sweptAngle += slices[i].sweepAngle;
                finished = false;
            } else {
                // Example: slices of 90 and 270 at progress 180 draw the first whole, then 180 -
                // 90 = 90 degrees of the second.
                canvas.drawArc(bounds, startAngle, progress - sweptAngle, true, slicePaint);
                finished = true;
            }
            strokePaint.setStyle(Paint.Style.FILL);

            if (finished) break;
        }
    }

    /**
     * 测量饼状图大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        float centerX = measuredWidth / 2f;
        float centerY = measuredHeight / 2f;
        // The pie fits the shorter side: a 300 x 200 view gives center (150, 100), radius 100 and
        // bounds from (50, 0) to (250, 200).
        int minMeasuredSide = Math.min(measuredWidth, measuredHeight);
        int radius2 = minMeasuredSide / 2;
        bounds.set(centerX - radius2, centerY - radius2, centerX + radius2, centerY + radius2);
        center.set(centerX, centerY);
        radius = (float) minMeasuredSide / 2;

        arcPath.reset();
        arcPath.addArc(bounds, -90, 270);
        pathMeasure.setPath(arcPath, false);
    }

    /**
     * 开始计算
     */
    public void setDatas(float[] values) {
        this.values = values;
        // Empty input clears the chart and redraws right away, without starting an animation.
        if (this.values == null || this.values.length <= 0) {
            slices = null;
            postInvalidate();
            return;
        }
        computeSlices();
        // Each call starts its own animator from 0, so the chart is revealed again from the top.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 360);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.addUpdateListener(this);
        valueAnimator.start();
    }

    /**
     * Holds the start, end and sweep angles of one slice in degrees, plus its share of the total.
     */
    class PieSlice {
        private float centerX;
        private float centerY;
        private float ratio;

        float startAngle, endAngle, sweepAngle;
        private Paint fillPaint, textPaint;

        private Path path;
        private NumberFormat formatter;

        public PieSlice(float startAngle, float endAngle, float sweepAngle, float ratio) {
            this.startAngle = startAngle;
            this.endAngle = endAngle;
            this.sweepAngle = sweepAngle;
            this.ratio = ratio;
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(getResources().getColor(R.color.white));
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(4);

            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(textSize);
            textPaint.setColor(getResources().getColor(R.color.white));

            path = new Path();
            formatter = NumberFormat.getNumberInstance();
            formatter.setMaximumFractionDigits(1);
            logDebug("centerX = " + centerX + "; centerY = " + centerY);
        }
    }
}
