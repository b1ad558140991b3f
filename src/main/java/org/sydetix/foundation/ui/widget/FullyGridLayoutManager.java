/*
 * Measures a grid that never scrolls to the height of all its rows, by measuring only the item at
 * position 0 and taking every row to be that tall plus the vertical spacing. Auto-measure is off,
 * so RecyclerView calls this onMeasure instead of laying out its items to measure. Rows with
 * taller items than the first are cut off.
 */
package org.sydetix.foundation.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid for a list inside a ScrollView: it takes the height of all its rows and does not scroll
 * itself. Each cell is counted with the same spacing that the list's SpaceItemDecoration adds.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    private final int spaceLeft;
    private final int spaceTop;
    private final int spaceRight;
    private final int spaceBottom;

    public FullyGridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, 0, 0, 0, 0);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int spaceLeft, int spaceTop, int spaceRight, int spaceBottom) {
        super(context, spanCount);
        this.spaceLeft = spaceLeft;
        this.spaceTop = spaceTop;
        this.spaceRight = spaceRight;
        this.spaceBottom = spaceBottom;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    /**
     * Height is rows times the height of the first cell (plus spacing) unless the parent fixes it.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        int itemCount = state.getItemCount();
        // Only a height the parent does not fix, and a non-empty list, are measured; otherwise the
        // given size is used as is.
        if (heightMode != View.MeasureSpec.EXACTLY && itemCount > 0) {
            View child = recycler.getViewForPosition(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Cell width is the padded width split per span minus horizontal spacing: 1080 wide,
            // no padding, 3 spans and 10 + 10 spacing give 360 - 20 = 340.
            int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / getSpanCount() - spaceLeft - spaceRight);
            int childWidthSpec = View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.AT_MOST);
            // A fixed item height is used exactly; wrap and match parent both measure to the
            // item's natural height.
            int childHeightSpec = lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            int rowHeight = child.getMeasuredHeight() + spaceTop + spaceBottom;
            // The measured view goes back to the recycler so the layout pass can reuse it.
            recycler.recycleView(child);
            // Rounds up: 10 items in 3 spans make 4 rows.
            int rows = (itemCount + getSpanCount() - 1) / getSpanCount();
            int fullHeight = rows * rowHeight + getPaddingTop() + getPaddingBottom();
            // AT_MOST caps the full height at the parent's limit; UNSPECIFIED takes it whole.
            height = heightMode == View.MeasureSpec.AT_MOST ? Math.min(height, fullHeight) : fullHeight;
        }
        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            // With no width limit the grid takes its minimum width.
            width = getMinimumWidth();
        }
        setMeasuredDimension(width, height);
    }
}
