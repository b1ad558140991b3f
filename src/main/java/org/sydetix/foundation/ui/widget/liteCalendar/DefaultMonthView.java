/*
 * A MonthView that draws each day number centred in its cell and marks scheme days with a filled
 * circle. updateItemSize derives the circle's radius from the smaller cell side. drawDay chooses a
 * paint by priority: selected, then clickable, then today, then in-month, and otherwise
 * other-month.
 */
package org.sydetix.foundation.ui.widget.liteCalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class DefaultMonthView extends MonthView {
    private static final String TAG = DefaultMonthView.class.getSimpleName();
    private int radius;

    public DefaultMonthView(Context context) {
        super(context);
    }

    public DefaultMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateItemSize() {
        // Integer division comes first: for a 100×80 cell, 80/5 = 16, times 2 gives a radius of
        // 32.
        radius = Math.min(itemWidth, itemHeight) / 5 * 2;
    }

    @Override
    protected void onCellAreaChanged(int itemWidth, int itemHeight) {
    }

    @Override
    protected boolean drawScheme(Canvas canvas, CalendarDate calendar, int x, int y, boolean isSelected) {
        int cx = x + itemWidth / 2;
        int cy = y + itemHeight / 2;
        canvas.drawCircle(cx, cy, radius, schemePaint);
        return false;
    }

    @Override
    protected void drawDay(Canvas canvas, CalendarDate calendar, int x, int y, boolean selected) {
        // baselineOffset from BaseMonthView centres the text vertically in a cell of itemHeight.
        float baselineY = y + baselineOffset;
        int cx = x + itemWidth / 2;
        if (selected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, selectedTextPaint);
        } else if (calendar.isClickable()){
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, clickableTextPaint);
        }else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? currentDayTextPaint : calendar.isCurrentMonth() ? dayTextPaint : otherMonthTextPaint);
        }
    }
}
