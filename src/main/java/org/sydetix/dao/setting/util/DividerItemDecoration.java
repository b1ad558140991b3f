/*
 * Reserves space below each list row in getItemOffsets and paints the divider drawable into that
 * space in onDraw, spanning the list's width inside its padding. Both methods decide through
 * isLast with the same rule, so a skipped row gets neither room nor a line.
 */
package org.sydetix.dao.setting.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable, at its own height, under each row of a vertical list. With skipLast
 * the last row (often a loading footer) gets no divider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final boolean skipLast;

    public DividerItemDecoration(Context context, int drawableRes) {
        this(context, drawableRes, false);
    }

    public DividerItemDecoration(Context context, int drawableRes, boolean skipLast) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.skipLast = skipLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // If the drawable could not be loaded, rows get no extra space, and onDraw then draws
        // nothing.
        if (divider == null || (skipLast && isLast(view, parent, state))) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (skipLast && isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin and follows its translationY, so
            // it moves with the row while items animate.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has NO_POSITION and never counts as last. The position is compared
        // with the adapter's total from state, not with the children on screen.
        return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
    }
}
