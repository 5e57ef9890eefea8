/*
 * Custom View that draws an animated column chart of durations in seconds: a baseline, six tick
 * labels, dashed recommended and average lines, and a rounded gradient bar with a label below for
 * each value. setData stores values and labels, starts a 0-to-1 animator and requests layout.
 * onMeasure sizes contentRect and the inner plotRect, then calls computePoints to map values to x
 * positions and build a polyline. onDraw measures a prefix of that polyline proportional to the
 * animation and draws only the bars at or left of its end. Bar heights come from maxTime, not from
 * the plotted y values.
 */
package com.belrefen.util.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.pay.R;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Set first in init, because dpToPx multiplies by it.
     */
    private float density;
    /**
     * 动画执行时间
     */
    private int animationDuration = 600;
    /**
     * 折线颜色
     */
    private int lineColor = 0xffe6e6e6;
    /**
     * 折线宽度
     */
    private int lineWidth;
    /**
     * 视图宽度
     */
    private int viewWidth;
    /**
     * 视图高度
     */
    private int viewHeight;
    /**
     * 折线图内容区域
     */
    private Rect contentRect;
    /**
     * 绘制区域的内边距
     */
    private int chartInsetX;
    /**
     * Top and bottom insets of contentRect in pixels. The bottom inset leaves room below the
     * baseline for the category labels that onDraw places at viewHeight - 16.
     */
    private int chartInsetTop;
    private int chartInsetBottom;
    /**
     * 实际的绘图区域
     */
    private Rect plotRect;
    /**
     * Pixel position of each value inside plotRect, rebuilt by computePoints. onDraw uses each
     * point's x and uses the index to reach values and labels.
     */
    private List<Point> points;
    /**
     * Polyline through the points, measured by pathMeasure so that onDraw can find where the
     * animated prefix ends. It is only built when there are two or more values.
     */
    private Path linePath;
    private PathMeasure pathMeasure;
    private float pathLength;
    /**
     * Receives the animated prefix of linePath on each draw.
     */
    private Path segmentPath;
    private Path guidePath;
    /**
     * 动画进度
     */
    private float animatedFraction;

    /**
     * Durations in seconds, parallel to labels; setData requires the two arrays to have equal
     * lengths.
     */
    private float[] values;
    private String[] labels;
    private Paint textPaint;
    private Paint axisPaint;
    private Paint highlightPaint;
    private Paint shadowPaint;
    /**
     * 字体大小
     */
    private int labelTextSize;

    /**
     * 设置点的间距
     */
    private int gapSize;

    /**
     * 推荐复习时长
     */
    private int recommendLineValue;
    /**
     * 推荐线文字
     */
    private String recommendText = "推荐";
    /**
     * 平均学习时长
     */
    private int averageLineValue;
    /**
     * 平均学习时长，文字
     */
    private String averageText = "平均";
    /**
     * 特殊字体变色
     */
    private int specialPosition;

    /**
     * 最大的时长
     */
    private int maxTime;

    public LineChartView(Context context) {
        super(context);
        init(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public LineChartView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Drops ".0" from whole numbers, so 3.0f gives "3" and 2.5f gives "2.5". Callers pass minutes
     * already truncated to int, so the output here is always whole.
     */
    private String formatValue(float value) {
        String text;
        int ivalue = (int) value;
        if ((float) ivalue == value) {
            text = "" + ivalue;
        } else {
            text = "" + value;
        }
        return text;
    }

    private void computePoints() {
        // onMeasure calls this even before any data is set, so with no values the points and path
        // are left as they were.
        if (values == null || values.length == 0) {
            return;
        }
        linePath.reset();
        points.clear();

        // A single value is placed at plotRect.left with no path, so pathLength keeps its old
        // value. Its y is scaled within a 20-unit band: for 35, topValue is (int)(55/20)*20 = 40
        // and bottomValue is 20, so the point sits 15/20 of the plot height above the bottom.
        if (values.length == 1) {
            int topValue = (int) ((values[0] + 20.0f) / 20.0f) * 20;
            int bottomValue = topValue - 20;
            if (topValue == values[0]) {
                topValue += 20;
                bottomValue -= 20;
            }
            float zoomYScale = (plotRect.bottom - plotRect.top) * 1.0f / (topValue - bottomValue);
            int pointY = plotRect.bottom - (int) ((values[0] - bottomValue) * zoomYScale);
            points.add(new Point(plotRect.left, pointY));
        } else {
            // 1、取出数据的最小值和最大值
            int maxValue = (int) Math.ceil(values[0]);
            int minValue = (int) Math.floor(values[0]);

            for (int i = 1; i < values.length; i++) {
                if (values[i] > maxValue) {
                    maxValue = (int) Math.ceil(values[i]);
                } else if (values[i] < minValue) {
                    minValue = (int) Math.floor(values[i]);
                }
            }
            log("max = " + maxValue + "; min = " + minValue);
            // 2、设置顶部与底部数据坐标
            final int topValue = (int) Math.ceil(maxValue / 20.0f) * 20;
            final int bottomValue = (int) Math.floor(minValue / 20.0f) * 20;

            // 3、计算出y轴的缩放比例
            float zoomYScale = (plotRect.bottom - plotRect.top) * 1.0f / (topValue - bottomValue);
            // 4、计算出x轴上点与点之间的间隔
            float stepX = (plotRect.right - plotRect.left) * 1.0f / (values.length - 1) - 10.0f;


            for (int i = 0; i < values.length; i++) {
                // 设置点的x轴坐标
                int pointX = (int) (i * stepX) + plotRect.left;
                // 设置点的Y轴坐标
                int pointY = plotRect.bottom - (int) ((values[i] - bottomValue) * zoomYScale);
                // The first point starts the path and each later point extends it with a straight
                // segment.
                points.add(new Point(pointX, pointY));
                if (i == 0)
                    linePath.moveTo(pointX, pointY);
                else
                    linePath.lineTo(pointX, pointY);

            }
            // forceClosed is false, so the measured length covers only the open polyline; onDraw
            // multiplies this length by the animation fraction.
            pathMeasure.setPath(linePath, false);
            pathLength = pathMeasure.getLength();
        }
    }

    /**
     * Density is read first because every dp conversion and the setter chain below depend on it.
     * The paints, paths and rects are created once here and reused by every onMeasure and onDraw.
     */
    private void init(Context context) {
        density = getResources().getDisplayMetrics().density;
        chartInsetX = dpToPx(20);
        chartInsetTop = dpToPx(12);
        chartInsetBottom = dpToPx(26);
        setLabelTextSize(12).setGapSize(4).setLineWidth(2);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStyle(Paint.Style.STROKE);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(lineColor);
        highlightPaint.setStrokeWidth(20);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0x20000000);

        points = new ArrayList<>(6);

        linePath = new Path();
        pathMeasure = new PathMeasure();
        segmentPath = new Path();
        guidePath = new Path();

        contentRect = new Rect();
        plotRect = new Rect();
    }

    private void log(String msg) {
    }

    /**
     * 将dp值转换成px
     */
    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 is 5.0, which gives 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 设置折线宽度，单位dp
     *
     * @param width 折线宽度
     */
    public LineChartView setLineWidth(int width) {
        // Returns this so that init can chain the three dp setters. A change is only used at the
        // next draw.
        lineWidth = dpToPx(width);
        return this;
    }

    /**
     * 设置点的间距
     */
    public LineChartView setGapSize(int size) {
        gapSize = dpToPx(size);
        return this;
    }

    /**
     * 设置字体大小
     */
    public LineChartView setLabelTextSize(int size) {
        labelTextSize = dpToPx(size);
        return this;
    }


    public void setData(float[] values, String[] labels) {
        // Null arrays, an empty array or mismatched lengths are rejected, and the previous data is
        // kept.
        if (values == null || labels == null || values.length <= 0 || values.length != labels.length) {
            return;
        }
        this.values = values;
        this.labels = labels;
        // A single value gets no animation; animatedFraction keeps its old value, and onDraw draws
        // a lone point without testing it against the path.
        if (values.length > 1) {
            // 执行动画
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
            animator.setDuration(animationDuration);
            animator.addUpdateListener(this);
            animator.start();
        }
        // Layout is requested, not just a redraw, because computePoints only runs from onMeasure.
        requestLayout();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // postInvalidate schedules a redraw that will read the new fraction.
        animatedFraction = (Float) animation.getAnimatedValue();
        postInvalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {


        // axisPaint is switched to the line width and colour further down, so its stroke and
        // colour are reset at the start of every pass.
        axisPaint.setStrokeWidth(2);
        axisPaint.setColor(0xffe6e6e6);

        // Draw the axis. 绘制坐标轴

        canvas.drawLine(contentRect.left, contentRect.bottom, contentRect.right, contentRect.bottom, axisPaint);


        textPaint.setColor(0xffc7c7c7);
        // Raw pixels, not scaled by density.
        textPaint.setTextSize(20);

        // 绘制刻度

        int size = points.size();
        // Content height in pixels, which spans the full range from 0 to maxTime in the tick, line
        // and bar calculations below.
        int tempHeight = contentRect.bottom - contentRect.top;
        Paint tempPaint = new Paint();
        tempPaint.setStyle(Paint.Style.STROKE);
        tempPaint.setColor(0xffe6e6e6);
        DashPathEffect pathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        tempPaint.setPathEffect(pathEffect);
        // A maxTime below 1 is replaced by a default of 7200 s, and the recommended line is set to
        // 4320 s. Both are stored in the fields, so they persist for later draws and override any
        // earlier setRecommendLineValue.
        if (maxTime < 1) {
            maxTime = 120 * 60;
            recommendLineValue = 72 * 60;
        }

        // Six tick labels mark 0 to 5 fifths of maxTime in whole minutes: maxTime 7200 gives 0,
        // 24, 48, 72, 96 and 120.
        int txtSpace = maxTime / 5;

        for (int i = 0; i < 6; ++i) {
            int txt = txtSpace * i;
            canvas.drawText(txt / 60 + "", contentRect.left - 24, contentRect.top + tempHeight / 5 * (5 - i) + 5, textPaint);
        }
        tempPaint.setTextSize(20);

        // 绘制推荐线
        if (recommendLineValue > 0 && maxTime > 0) {
            tempPaint.setColor(0xffffb6b2);
            Path tempPath = new Path();
            // Line height is proportional to value over maxTime: 4320 s against 7200 s on a 300 px
            // content area gives 180 px, so the line is drawn 120 px below contentRect.top.
            int tempTotal = recommendLineValue * tempHeight / maxTime;

            int tempTop = tempHeight - tempTotal + contentRect.top;
            tempPath.moveTo(contentRect.left, tempTop);
            tempPath.lineTo(contentRect.right, tempTop);
            canvas.drawPath(tempPath, tempPaint);

            // The dash effect is removed and the style switched to fill so that the label text is
            // drawn solid.
            tempPaint.setPathEffect(null);
            tempPaint.setStyle(Paint.Style.FILL);
            // 推荐学习时间
            canvas.drawText(recommendText, contentRect.right - contentRect.left, tempTop, tempPaint);
        }

        // Restores the dashed stroke for the average line, because the recommended block may have
        // switched the paint to plain fill.
        tempPaint.setPathEffect(pathEffect);
        tempPaint.setStyle(Paint.Style.STROKE);

        if (averageLineValue > 0 && maxTime > 0) {
            tempPaint.setColor(0xffffbf30);
            Path tempPath = new Path();
            int tempTotal = averageLineValue * tempHeight / maxTime;
            int tempTop = tempHeight - tempTotal + contentRect.top;
            tempPath.moveTo(contentRect.left, tempTop);
            tempPath.lineTo(contentRect.right, tempTop);
            canvas.drawPath(tempPath, tempPaint);
            tempPaint.setPathEffect(null);
            tempPaint.setStyle(Paint.Style.FILL);
            // 平均学习时间
            canvas.drawText(averageText, contentRect.right - contentRect.left, tempTop + 10, tempPaint);

        }


        axisPaint.setStrokeWidth(lineWidth);
        axisPaint.setColor(lineColor);
        segmentPath.reset();
        // The animated prefix: a fraction of 0.5 on a 900 px path stops at 450 px, and pos
        // receives the coordinates of that stop point.
        float stopLength = pathLength * animatedFraction;
        pathMeasure.getSegment(0, stopLength, segmentPath, true);
        float[] pos = {0, 0};
        // 获得绘制路径终点点的坐标
        pathMeasure.getPosTan(stopLength, pos, null);
        guidePath.reset();

        textPaint.setTextAlign(Paint.Align.CENTER);
        int TxtColor = getResources().getColor(R.color.txt_color4);
        textPaint.setColor(TxtColor);
        textPaint.setTextSize(labelTextSize);
        for (int i = 0; i < size; i++) {
            Point p = points.get(i);
            // Points to the right of the animated line's end are skipped, so bars appear left to
            // right as the animation runs. A single value has no line and is always drawn.
            if (size > 1 && p.x - pos[0] > 1) {
                continue;
            }
            // 柱形画笔
            Paint avinPaint = new Paint();

            // The bar and labels at specialPosition use a distinct colour. The field defaults to
            // 0, so index 0 is highlighted unless another position is set.
            int nexColor = specialPosition == i ? 0xffffd43a : 0xffffcb40;
            avinPaint.setColor(nexColor);

            Path avinPath = new Path();
            // 柱形顶部坐标
            int avinMargin = (int) (contentRect.bottom - tempHeight * values[i] / maxTime);
            if (avinMargin < contentRect.top) {
                avinMargin = contentRect.top - 2;
            }
            // Each bar is 10 dp wide starting at the point's x. Only the top-left and top-right
            // corners are rounded, by 5 dp; the bottom radii are zero.
            RectF avinRect = new RectF(p.x, avinMargin, p.x + (int) (density * 10), contentRect.bottom);
            avinPath.addRoundRect(avinRect, new float[]{5 * density, 5 * density, 5 * density, 5 * density, 0, 0, 0, 0}, Path.Direction.CCW);
            // The gradient runs along the bar's diagonal from its top-left to its bottom-right,
            // and CLAMP holds the end colours beyond it.
            Shader mShader = new LinearGradient(p.x, avinMargin, p.x + (int) (density * 10), contentRect.bottom,
                    new int[]{0xffffe15e, 0xffffcb40, 0xffffbf30}, null, Shader.TileMode.CLAMP); // 线性渐变填充
            avinPaint.setShader(mShader);
            canvas.drawPath(avinPath, avinPaint);


            avinPaint.setShader(null);


            textPaint.setColor(nexColor);

            // The top - 2 value marks a clamped bar, whose minute label sits just inside the top.
            // Other bars get a label 10 px above them only at one minute or more, so 45 s gets no
            // label.
            if (avinMargin == contentRect.top - 2) {
                String text = formatValue((int) (values[i] / 60));
                canvas.drawText(text, p.x + (int) (density * 5), avinMargin + 2, textPaint);
            } else if (values[i] / 60 >= 1) {
                String text = formatValue((int) (values[i] / 60));
                canvas.drawText(text, p.x + (int) (density * 5), avinMargin - 10, textPaint);
            }
            // Sets the category label's colour: the highlight colour at specialPosition, the theme
            // colour elsewhere.
            if (specialPosition == i) {
                textPaint.setColor(nexColor);
            } else {
                textPaint.setColor(TxtColor);
            }

            // Category labels sit 16 px above the view's bottom edge, inside the bottom inset.
            // They are centre-aligned 5 dp right of the bar's left edge, which is half the bar's
            // width.
            canvas.drawText(labels[i], p.x + 5 * density, viewHeight - 16, textPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // contentRect is inset from the view by padding plus the insets. plotRect is inset further
        // by chartInsetX on the left, right and top. For example, a width of 400 with chartInsetX
        // 40 and no padding gives content 40 to 360 and plot 80 to 320.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // 计算出ContentRect
        contentRect.set(chartInsetX + getPaddingLeft(), chartInsetTop + getPaddingTop(), viewWidth - chartInsetX - getPaddingRight(), viewHeight - chartInsetBottom - getPaddingBottom());
        // 计算出PlotRect
        plotRect.set(contentRect.left + chartInsetX, contentRect.top + chartInsetX, contentRect.right - chartInsetX, contentRect.bottom);
        // 根据绘图区域重新计算点数据的位置
        computePoints();
    }

    /**
     * 平均复习时间
     *
     * @param averageLineValue 秒
     */
    public void setAverageLineValue(int averageLineValue) {
        // In seconds, on the same scale as maxTime; a value of 0 or less hides the line. None of
        // these setters invalidates the view, so a change appears at the next redraw.
        this.averageLineValue = averageLineValue;
    }

    /**
     * 平均复习时间文字
     */
    public void setAverageText(String averageText) {
        this.averageText = averageText;
    }

    /**
     * 最大时长  秒
     */
    public void setMaxTime(int max) {
        // onDraw replaces a value of 0 or less with its 7200 s default. Every bar height is
        // computed as a value divided by this number.
        this.maxTime = max;
    }

    /**
     * 推荐复习时间
     *
     * @param value 秒
     */
    public void setRecommendLineValue(int value) {
        this.recommendLineValue = value;
    }

    /**
     * 推荐复习时间文字
     */
    public void setRecommendText(String recommendText) {
        this.recommendText = recommendText;
    }

    /**
     * 特殊字体变色
     */
    public void setSpecialPosition(int position) {
        // Index into values; that bar, its minute label and its category label are drawn in the
        // highlight colour.
        this.specialPosition = position;

    }
}
