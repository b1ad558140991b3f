/*
 * Measures to the full given width and a fixed 9dp height, and draws a horizontal line through its
 * vertical middle within the padding.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.telegram.messenger.AndroidUtilities;

/**
 * Gap between two sections of a list, with a thin line inside the padding.
 */
public class EmptyCell extends View {

    private final Paint paint = new Paint();

    public EmptyCell(Context context) {
        super(context);
        paint.setColor(0xffe5e5e5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width spec's size whatever its mode and ignores the height spec entirely.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(9));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the 9dp height, so the line sits in the middle of the gap.
        float y = getMeasuredHeight() / 2f;
        canvas.drawLine(getPaddingLeft(), y, getMeasuredWidth() - getPaddingRight(), y, paint);
    }
}
