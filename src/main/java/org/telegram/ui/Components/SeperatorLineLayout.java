/*
 * A LinearLayout that draws a thin line along its top and bottom edges over its children, in a
 * color that setLineColor can change.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.telegram.messenger.AndroidUtilities;

public class SeperatorLineLayout extends LinearLayout {

    private Paint linePaint = null;

    public SeperatorLineLayout(Context context) {
        this(context, null);
    }

    public SeperatorLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeperatorLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(0xffe4e4e4);
            linePaint.setStrokeWidth(AndroidUtilities.dp(0.5f));
        }
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override public void draw(Canvas canvas) {
        // The lines are drawn after super.draw so they sit on top of the children.
        super.draw(canvas);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // Half the line's stroke width, in whole pixels, keeps each line inside the view's edge.
        int middle = AndroidUtilities.dp(0.5f) / 2;
        canvas.drawLine(0, middle, w, middle, linePaint);
        canvas.drawLine(0, h - middle, w, h - middle, linePaint);
    }
}
