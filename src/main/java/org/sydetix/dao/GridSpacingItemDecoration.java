/*
 * Reserves pixel gaps between the cells of a RecyclerView that uses a GridLayoutManager, and any
 * other layout manager makes the casts fail. In a vertical grid, getItemOffsets gives each cell a
 * bottom gap, plus a right gap unless the cell ends its row. Horizontal grids get no offsets from
 * it.
 */
package org.sydetix.dao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpace;
    private int verticalSpace;
    private Context context;

    /**
     * @param horizontalSpace 水平间距 单位px
     * @param verticalSpace 垂直间距 单位px
     */
    public GridSpacingItemDecoration(Context context, int horizontalSpace, int verticalSpace) {
        this.context = context;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
        if (orientation == GridLayoutManager.VERTICAL) {
            drawVerticalDividers(c, parent);
        } else {
            drawHorizontalDividers(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int orientation = layoutManager.getOrientation();
        int spanCount = layoutManager.getSpanCount();
        int childPosition = parent.getChildAdapterPosition(view);
        int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(childPosition);
        int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(childPosition, spanCount);
        // A cell ends its row when its span index plus span size reaches a multiple of spanCount.
        // With 3 spans of size 1, index 0 gives 1 % 3 = 1 and gets the right gap, while index 2
        // gives 3 % 3 = 0 and does not. A full-width cell (index 0, size 3) also gets no right
        // gap.
        if (orientation == GridLayoutManager.VERTICAL) {
            // 最后一列不留右侧间距
            if ((spanIndex + spanSize) % spanCount != 0) {
                outRect.right = horizontalSpace;
            }
            outRect.bottom = verticalSpace;
        }
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
    }
}
