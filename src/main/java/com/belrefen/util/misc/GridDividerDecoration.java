/*
 * Paints solid dividers between the items of a grid RecyclerView. getItemOffsets reserves
 * dividerSize pixels to the right of each item, below it, or both, depending on orientation.
 * onDraw then fills those gaps with rectangles drawn by a single Paint in the chosen color. onDraw
 * reads the span count from the layout manager on every pass before either draw helper runs, and
 * both helpers depend on that order.
 */
package com.belrefen.util.misc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 *
 * recyclerview的分隔符
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * 网格布局默认分隔符
     */
    public GridDividerDecoration() {
        // Defaults to a one-pixel black divider on both sides of each item.
        this(1);
    }

    public GridDividerDecoration(int dividerSize) {
        this(dividerSize, Color.BLACK);
    }

    public GridDividerDecoration(int dividerSize, int color) {
        // Without an orientation argument, dividers are reserved and drawn both to the right and
        // below.
        this(dividerSize, color, ORIENTATION_BOTH);
    }

    /**
     * @param orientation 分隔符方向，参照 ORIENTATION_VERTICAL ORIENTATION_HORIZONTAL ORIENTATION_BOTH
     */
    public GridDividerDecoration(int dividerSize, int color, int orientation) {
        this.dividerSize = dividerSize;
        this.orientation = orientation;
        paint = new Paint();
        paint.setColor(color);
    }

    /**
     * Orientation codes. They are private, so callers of the three-argument constructor pass the
     * raw ints. Any value other than these makes getItemOffsets reserve only the bottom gap while
     * onDraw draws both kinds of divider.
     */
    private static final int ORIENTATION_VERTICAL = 0;
    private static final int ORIENTATION_HORIZONTAL = 1;
    private static final int ORIENTATION_BOTH = 3;
    /**
     * 分隔符大小
     */
    private int dividerSize;
    /**
     * 分隔符方向
     */
    private int orientation;
    /**
     * 画分隔符的画笔
     */
    private Paint paint;

    /**
     * Column count cached by onDraw for drawHorizontal and drawVertical; it is -1 when the layout
     * manager is neither grid type.
     */
    private int spanCount;

    /**
     * Both grid managers expose getSpanCount; a LinearLayoutManager or a missing manager yields
     * -1.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 画水平分隔符，最后一行不画
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // A float count makes the division round up to whole rows. With 7 items and 3 spans
        // this gives 3 rows, and dividers go only under positions 0 to 5.
        float childCount = parent.getChildCount();
        float itemCount = parent.getAdapter().getItemCount();
        int allLineCount = (int) Math.ceil(itemCount / spanCount);
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip covers the child's full width including its side margins and starts just
            // under its bottom margin, which is the gap getItemOffsets reserved.
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (parent.getChildAdapterPosition(child) < (allLineCount - 1) * spanCount) {
                c.drawRect(left, top, right, bottom, paint);
            }

        }
    }

    /**
     * 画竖直分隔符，每行最后一列不画
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip covers the child's full height including its vertical margins and starts
            // at the outer edge of its right margin.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            // i is the index among attached children, not the adapter position. With spanCount 3,
            // children 2, 5 and 8 get no strip, and these are the last columns while the first
            // attached child starts a row.
            if (i % spanCount != spanCount - 1) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Vertical reserves the gap to the right of each item. Horizontal reserves it below,
        // and both reserve it to the right and below.
        switch (orientation) {
            case ORIENTATION_VERTICAL:
                outRect.set(0, 0, dividerSize, 0);
                break;
            case ORIENTATION_BOTH:
                outRect.set(0, 0, dividerSize, dividerSize);
                break;
            default:
                outRect.set(0, 0, 0, dividerSize);
                break;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The count is re-read on every pass, so a span count changed on the layout manager takes
        // effect at the next draw.
        spanCount = getSpanCount(parent);
        // Vertical draws the column dividers and horizontal draws the row dividers, in the gaps
        // getItemOffsets reserves. Any other value draws both.
        switch (orientation) {
            case ORIENTATION_VERTICAL:
                drawVertical(c, parent);
                break;
            case ORIENTATION_HORIZONTAL:
                drawHorizontal(c, parent);
                break;
            default:
                drawHorizontal(c, parent);
                drawVertical(c, parent);
                break;
        }
    }

}
