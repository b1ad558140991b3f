/*
 * Abstract month grid: setYearMonth fills the cells from CalendarUtil and marks which
 * current-month days are clickable, measuring and sizing split the width into seven columns over
 * the month's row count, and onDraw hands each cell to the subclass's drawScheme and drawDay. Taps
 * and long presses are mapped back to a cell from the touch-down position and reported through the
 * listeners held in the shared attrs, the internal listener ahead of the public one.
 */
package org.sydetix.foundation.ui.widget.liteCalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Grid of one month. Subclasses draw each cell; this class lays the cells out, marks the
 * clickable dates and turns taps into selections.
 */
public abstract class MonthView extends BaseMonthView {
    MonthPager monthPager;
    /**
     * Row count for the current month; measuring, drawing and hit testing all stop at it.
     */
    private int rows = 6;

    public MonthView(Context context) {
        super(context);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setYearMonth(int year, int month) {
        items = CalendarUtil.generateMonthDates(year, month, delegate.getCurrentDate(), delegate.getWeekStart());
        for (CalendarDate date : items) {
            // Days of the neighbouring months shown in the grid are never clickable, even when
            // their date is in the set.
            date.setClickable(date.isCurrentMonth() && delegate.isClickable(date));
        }
        rows = delegate.getMonthViewShowMode() == 0 ? 6
                : CalendarUtil.getMonthViewHeight(year, month, 1, delegate.getWeekStart());
        // The row count, and so the height, can change between months, hence a new layout pass as
        // well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, rows * itemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, e.g. a width of 1080 gives 154 per cell and leaves 2 pixels on the
        // right unused.
        itemWidth = w / 7;
        updateItemSize();
        onCellAreaChanged(itemWidth, itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items == null) {
            return;
        }
        // Caps drawing at the rows in use, so a five-row month draws 35 cells even if more were
        // generated.
        int count = Math.min(items.size(), rows * 7);
        for (int i = 0; i < count; i++) {
            CalendarDate date = items.get(i);
            int x = (i % 7) * itemWidth;
            int y = (i / 7) * itemHeight;
            // Only a current-month day can look selected, so the same date shown as an
            // adjacent-month day stays plain.
            boolean selected = date.isCurrentMonth() && date.equals(delegate.selectedCalendar);
            if (selected) {
                // The mark is drawn first so the day text lands on top of it.
                drawScheme(canvas, date, x, y, true);
            }
            drawDay(canvas, date, x, y, selected);
        }
    }

    @Override
    public void onClick(View v) {
        CalendarDate date = dateAtTouch();
        if (date == null || !isClickCandidate || !date.isClickable()) {
            return;
        }
        if (delegate.internalDateSelectListener != null) {
            delegate.internalDateSelectListener.onInternalSelect(date, true);
        }
        // The internal listener hears every clickable tap; the public one only when the date falls
        // inside the attrs' range.
        if (delegate.dateSelectedListener != null && CalendarUtil.isInDelegateRange(date, delegate)) {
            delegate.dateSelectedListener.onDateSelected(date, true);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        CalendarDate date = dateAtTouch();
        if (date == null || !date.isClickable() || delegate.dateLongClickListener == null) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
        delegate.dateLongClickListener.onDateLongClick(date);
        return true;
    }

    private CalendarDate dateAtTouch() {
        if (items == null || itemWidth == 0 || itemHeight == 0) {
            return null;
        }
        // Example: cells of 154 by 138 and a touch at (400, 300) give column 2, row 2, index 16.
        int column = (int) (touchDownX / itemWidth);
        int row = (int) (touchDownY / itemHeight);
        int index = row * 7 + column;
        // Rejects touches in the leftover pixels right of the seventh column and below the last
        // row in use.
        if (column < 0 || column > 6 || row < 0 || row >= rows || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    /**
     * Called when the cell size is known or changes.
     */
    protected abstract void onCellAreaChanged(int itemWidth, int itemHeight);

    /**
     * Draws the mark behind a day (the selection); returns whether the day text is drawn by it.
     */
    protected abstract boolean drawScheme(Canvas canvas, CalendarDate calendar, int x, int y, boolean isSelected);

    protected abstract void drawDay(Canvas canvas, CalendarDate calendar, int x, int y, boolean selected);
}
