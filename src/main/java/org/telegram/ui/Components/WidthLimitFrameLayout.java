/*
 * A FrameLayout whose measured width is capped by setMaxWidth; a cap of zero means no limit.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class WidthLimitFrameLayout extends FrameLayout {

    private int maxWidth = 0;

    public WidthLimitFrameLayout(Context context) {
        super(context);
    }

    public WidthLimitFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidthLimitFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxWidth != 0) {
            // The parent's width spec is replaced with AT_MOST maxWidth, so the layout can take up
            // to maxWidth whatever width the parent offered.
            int maxWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
            super.onMeasure(maxWidthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * This does not request a layout, so the new cap applies at the next measure pass.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
