// Stand-in for SuperSLiM's com.tonicartos.superslim.LayoutManager: a vertical RecyclerView layout of
// sections. Each item's LayoutParams name the first position of its section, where the section's
// header sits, and the section's layout. A header takes a whole row; the other items of a GridSLM
// section go numColumns to a row, those of a LinearSLM section one to a row. Headers do not stick.
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides neither smoothScrollToPosition nor the saved-state methods. RecyclerView's default
 * smoothScrollToPosition only logs an error, where SuperSLiM scrolls to the item. The scroll
 * position is not kept across a state restore, which SuperSLiM does keep.
 */
public class LayoutManager extends RecyclerView.LayoutManager {
    static final int SECTION_MANAGER_LINEAR = 1;
    static final int SECTION_MANAGER_GRID = 2;

    public static class LayoutParams extends RecyclerView.LayoutParams {
        int sectionManager = SECTION_MANAGER_LINEAR;
        /**
         * An unset first position is not checked here, while SuperSLiM throws for an item whose
         * first position is missing.
         */
        int firstPosition = RecyclerView.NO_POSITION;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
        }

        public static LayoutParams from(ViewGroup.LayoutParams source) {
            return new LayoutParams(source);
        }

        public void setSlm(int id) {
            sectionManager = id;
        }

        public void setFirstPosition(int position) {
            firstPosition = position;
        }
    }

    /** Position and top (from the top padding) of the first row laid out. */
    private int anchorPosition;
    private int anchorOffset;
    private int pendingScrollPosition = RecyclerView.NO_POSITION;

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
        return new LayoutParams(context, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams source) {
        return new LayoutParams(source);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            anchorPosition = 0;
            anchorOffset = 0;
            return;
        }
        if (pendingScrollPosition != RecyclerView.NO_POSITION) {
            anchorPosition = pendingScrollPosition;
            anchorOffset = 0;
            pendingScrollPosition = RecyclerView.NO_POSITION;
        } else if (getChildCount() > 0) {
            View first = getChildAt(0);
            anchorPosition = getPosition(first);
            anchorOffset = top(first) - getPaddingTop();
        }
        anchorPosition = Math.max(0, Math.min(anchorPosition, itemCount - 1));
        detachAndScrapAttachedViews(recycler);
        anchorPosition = rowStart(recycler, anchorPosition);

        int bottom = getPaddingTop() + anchorOffset;
        int position = anchorPosition;
        while (position < itemCount && bottom < getHeight() - getPaddingBottom()) {
            int[] row = layoutRow(recycler, itemCount, position, bottom, true);
            position = row[0];
            bottom += row[1];
        }
        // Content ending above the bottom edge (after items went away) is moved down.
        int gap = getHeight() - getPaddingBottom() - bottom;
        if (gap > 0) {
            scroll(-gap, recycler, itemCount);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scroll(dy, recycler, state.getItemCount());
    }

    private int scroll(int dy, RecyclerView.Recycler recycler, int itemCount) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int limitTop = getPaddingTop();
        int limitBottom = getHeight() - getPaddingBottom();
        if (dy > 0) {
            int bottom = lowestBottom();
            int next = getPosition(getChildAt(getChildCount() - 1)) + 1;
            while (bottom - dy < limitBottom && next < itemCount) {
                int[] row = layoutRow(recycler, itemCount, next, bottom, true);
                next = row[0];
                bottom += row[1];
            }
            dy = Math.min(dy, Math.max(0, bottom - limitBottom));
        } else {
            int top = top(getChildAt(0));
            int first = getPosition(getChildAt(0));
            while (top - dy > limitTop && first > 0) {
                int start = rowStart(recycler, first - 1);
                int[] row = layoutRow(recycler, itemCount, start, top, false);
                first = start;
                top -= row[1];
            }
            dy = Math.max(dy, Math.min(0, top - limitTop));
        }
        offsetChildrenVertical(-dy);
        recycleRowsOutside(recycler, limitTop, limitBottom);
        return dy;
    }

    public int findFirstVisibleItemPosition() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isVisible(child)) {
                return getPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public int findLastVisibleItemPosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (isVisible(child)) {
                return getPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    private boolean isVisible(View child) {
        return bottom(child) > getPaddingTop() && top(child) < getHeight() - getPaddingBottom();
    }

    private static int columns(LayoutParams params, int position) {
        boolean grid = params.sectionManager == SECTION_MANAGER_GRID && params instanceof GridSLM.LayoutParams;
        // The item at its section's first position counts as the header here, while SuperSLiM goes
        // by the isHeader flag, which these layout params lack.
        return grid && position != params.firstPosition ? Math.max(1, ((GridSLM.LayoutParams) params).numColumns) : 1;
    }

    /** The first position of the row that holds position. */
    private int rowStart(RecyclerView.Recycler recycler, int position) {
        View view = recycler.getViewForPosition(position);
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        int columns = columns(params, position);
        recycler.recycleView(view);
        if (columns == 1) {
            return position;
        }
        int contentStart = params.firstPosition + 1;
        return contentStart + (position - contentStart) / columns * columns;
    }

    /**
     * Adds the row that starts at start, its top at edge when below, else its bottom at edge.
     * Returns the position after the row and the row's height.
     */
    private int[] layoutRow(RecyclerView.Recycler recycler, int itemCount, int start, int edge, boolean below) {
        View first = recycler.getViewForPosition(start);
        LayoutParams params = (LayoutParams) first.getLayoutParams();
        int columns = columns(params, start);
        List<View> row = new ArrayList<>(columns);
        row.add(first);
        for (int position = start + 1; position < start + columns && position < itemCount; position++) {
            View view = recycler.getViewForPosition(position);
            LayoutParams next = (LayoutParams) view.getLayoutParams();
            if (next.firstPosition != params.firstPosition || position == next.firstPosition) {
                recycler.recycleView(view);
                break;
            }
            row.add(view);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int columnWidth = width / columns;
        int height = 0;
        for (int i = 0; i < row.size(); i++) {
            View view = row.get(i);
            if (below) {
                addView(view);
            } else {
                addView(view, i);
            }
            measureChildWithMargins(view, width - columnWidth, 0);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            height = Math.max(height, getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
        }
        int top = below ? edge : edge - height;
        for (int i = 0; i < row.size(); i++) {
            View view = row.get(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int left = getPaddingLeft() + i * columnWidth;
            layoutDecoratedWithMargins(view, left, top,
                    left + getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin,
                    top + getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
        }
        return new int[]{start + row.size(), height};
    }

    /** Removes whole rows (children sharing a top) that lie entirely outside the visible area. */
    private void recycleRowsOutside(RecyclerView.Recycler recycler, int limitTop, int limitBottom) {
        int i = 0;
        while (i < getChildCount()) {
            int rowTop = top(getChildAt(i));
            int end = i;
            int rowBottom = rowTop;
            while (end < getChildCount() && top(getChildAt(end)) == rowTop) {
                rowBottom = Math.max(rowBottom, bottom(getChildAt(end)));
                end++;
            }
            if (rowBottom <= limitTop || rowTop >= limitBottom) {
                for (int j = end - 1; j >= i; j--) {
                    removeAndRecycleViewAt(j, recycler);
                }
            } else {
                i = end;
            }
        }
    }

    private int lowestBottom() {
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            bottom = Math.max(bottom, bottom(getChildAt(i)));
        }
        return bottom;
    }

    private int top(View child) {
        return getDecoratedTop(child) - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
    }

    private int bottom(View child) {
        return getDecoratedBottom(child) + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
    }
}
