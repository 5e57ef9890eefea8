/*
 * Spaces RecyclerView items through item offsets, multiplying each dp value by
 * DisplayUtil.density. Single-column and single-row lists get firstOffset before position 0,
 * spacing after the middle items and lastOffset after the last. Vertical grids get spacing below
 * every row except the last and to the right of every column except the last, while horizontal
 * grids get no offsets.
 */
package com.belrefen.common.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrefen.common.util.DisplayUtil;

/**
 * Recyclerview具体的 space view
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    private int firstOffset = 0;
    private int lastOffset = 0;
    // 1 为横向排列，其余为纵向排列
    private int orientation;

    public SpaceItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    public void setLastOffset(int lastOffset) {
        this.lastOffset = lastOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the adapter's total item count rather than the visible children, so the last-item
        // test holds while the list is scrolled.
        int count = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        if (orientation != 1) {
            if (spanCount <= 1) {
                // A list with one item takes this branch, so that item gets spacing below it, not
                // lastOffset.
                if (position == 0) {
                    outRect.top = (int) (firstOffset * DisplayUtil.density);
                    outRect.bottom = (int) (spacing * DisplayUtil.density);
                } else if (position == count - 1) {
                    outRect.bottom = (int) (lastOffset * DisplayUtil.density);
                } else {
                    outRect.bottom = (int) (spacing * DisplayUtil.density);
                }
                return;
            }
            // Rounds the row count up: 7 items in 3 columns give 2 + 1 = 3 rows, so positions 0 to
            // 5 get bottom spacing and position 6, alone in the last row, gets none.
            int func = count / spanCount + ((count % spanCount) > 0 ? 1 : 0);
            if ((position + 1) <= ((func - 1) * spanCount)) {
                outRect.bottom = (int) (spacing * DisplayUtil.density);
            } else {
                outRect.bottom = 0;
            }
            // Only the last position of each row gets no right spacing: with 3 columns, positions
            // 2, 5 and 8 get 0.
            if (((position + 1) % spanCount) > 0) {
                outRect.right = (int) (spacing * DisplayUtil.density);
            } else {
                outRect.right = 0;
            }
        } else {
            if (spanCount > 1) {
                return;
            }
            if (position == 0) {
                outRect.left = (int) (firstOffset * DisplayUtil.density);
                outRect.right = (int) (spacing * DisplayUtil.density);
            } else if (position == (count - 1)) {
                outRect.right = (int) (lastOffset * DisplayUtil.density);
            } else {
                outRect.right = (int) (spacing * DisplayUtil.density);
            }
        }
    }
}
