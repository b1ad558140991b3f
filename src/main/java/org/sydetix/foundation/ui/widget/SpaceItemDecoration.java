/*
 * Gives every RecyclerView item a fixed inset on each side, taken from four stored values that
 * getItemOffsets copies into the out rectangle. The four values come either from one padding for
 * all sides or from four separate arguments.
 */
package org.sydetix.foundation.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * One value used for all four sides.
     */
    public SpaceItemDecoration(int padding) {
        this.left = padding;
        this.top = padding;
        this.right = padding;
        this.bottom = padding;
    }

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // RecyclerView adds these offsets around each child, so two neighbouring items end up
        // separated by the bottom of one plus the top of the next.
        outRect.left = left;
        outRect.top = top;
        outRect.right = right;
        outRect.bottom = bottom;
    }
}
