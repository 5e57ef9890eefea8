/*
 * Draws colored divider bars between RecyclerView children and reserves room for them under each
 * item. onDraw first refreshes spanCount from the layout manager and then draws horizontal bars
 * (orientation 0), vertical bars (1), or both (any other value). getItemOffsets adds dividerSize
 * below each item, and also above the first edgeCount positions when includeEdge is set. The
 * shorter constructors chain down to a 1-pixel divider, a fixed light color and orientation 0.
 */
package com.belrefen.common.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * @ClassName: DividerItemDecoration
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Number of leading adapter positions that also get a top offset when includeEdge is true.
     */
    private int edgeCount = 1;
    /**
     * Refreshed on each onDraw, and -1 when the layout manager is not a GridLayoutManager or a
     * StaggeredGridLayoutManager.
     */
    private int spanCount;
    private Paint paint;

    private int dividerSize;
    private boolean includeEdge;
    private int orientation;

    public DividerItemDecoration() {
        this(1);
    }

    public DividerItemDecoration(int dividerSize) {
        this(dividerSize, 0xfffbfbfb);
    }

    public DividerItemDecoration(int dividerSize, @ColorInt int color) {
        this(dividerSize, color, 0);
    }

    public DividerItemDecoration(int dividerSize, @ColorInt int color, int orientation) {
        this.dividerSize = dividerSize;
        this.orientation = orientation;
        paint = new Paint();
        paint.setColor(color);
    }

    /**
     * Returns the column count of a grid or staggered-grid layout manager, or -1 for any other
     * layout manager or none.
     */
    private int getSpanCount2(final RecyclerView recyclerView) {
        // 列数
        int spanCount = -1;
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public void setEdgeCount(final int edgeCount) {
        this.edgeCount = edgeCount;
    }

    public void drawHorizontal(final Canvas canvas, final RecyclerView parent) {
        final int childSize = parent.getChildCount();
        // 行数
        final int rowCount = (int) Math.ceil(childSize / (float) spanCount);

        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            // The bar starts just below the child's bottom margin, is dividerSize tall and spans
            // the child's width including its side margins.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            // Skips children in the last row so no bar is drawn under them: with 7 children and 3
            // spans, indices 6 and up are skipped. With spanCount -1 the bound becomes childSize +
            // 1, so every child gets a bar.
            if (i >= (rowCount - 1) * spanCount) {
                continue;
            }
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    public void drawVertical(final Canvas canvas, final RecyclerView parent) {
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            // Skips the last column so no bar is drawn to its right: with spanCount 3, indices 2,
            // 5 and 8 are skipped. With spanCount -1, i % -1 is 0 and never equals -2, so every
            // child gets a bar.
            if (i % spanCount == spanCount - 1) {
                continue;
            }
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                               final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildAdapterPosition(view);
        // Positions below edgeCount (only position 0 by default) get dividerSize above and below,
        // all others only below; left and right are always 0.
        if (includeEdge && position < edgeCount) {
            outRect.set(0, dividerSize, 0, dividerSize);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Must run before either draw method, because both read spanCount.
        spanCount = getSpanCount2(parent);
        switch (orientation) {
            case 1:
                drawVertical(c, parent);
                break;
            case 0:
                drawHorizontal(c, parent);
                break;
            default:
                drawHorizontal(c, parent);
                drawVertical(c, parent);
                break;
        }
    }
}
