/*
 * Row of seven weekday labels that follows the week start used by the month grid and colours the
 * column of the selected date with the scheme colour. setup must run before the other methods,
 * since it creates the labels they write to.
 */
package org.sydetix.foundation.ui.widget.liteCalendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of weekday names above the months; the weekday of the selected date is highlighted.
 */
final class WeekHeader extends LinearLayout {
    private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView[] labels = new TextView[7];
    private CalendarAttrs attrs;
    private int weekStart = 1;

    WeekHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    void setup(CalendarAttrs attrs) {
        this.attrs = attrs;
        removeAllViews();
        for (int i = 0; i < 7; i++) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setTextColor(attrs.getClickableTextColor());
            labels[i] = label;
            // Zero width with weight 1 gives seven equal columns, each two thirds of a day cell
            // high.
            addView(label, new LayoutParams(0, attrs.getCalendarItemHeight() * 2 / 3, 1));
        }
    }

    /**
     * weekStart as in CalendarUtil: 1 Sunday first, 2 Monday first, otherwise Saturday first.
     */
    void onWeekStartChange(int weekStart) {
        this.weekStart = weekStart;
        // Index into NAMES of the first column; e.g. weekStart 2 gives first 1, so the labels read
        // NAMES[1] to NAMES[6] and then NAMES[0].
        int first = weekStart == 1 ? 0 : (weekStart == 2 ? 1 : 6);
        for (int i = 0; i < 7; i++) {
            labels[i].setText(NAMES[(first + i) % 7]);
        }
    }

    void onDateSelected(CalendarDate date, int weekStart, boolean isClick) {
        if (weekStart != this.weekStart) {
            onWeekStartChange(weekStart);
        }
        int column = -1;
        if (date != null) {
            // Example: an offset of 3 and day 10 give (3 + 9) % 7 = 5, the sixth column; a null
            // date leaves column -1, so no label is highlighted.
            column = (CalendarUtil.getWeekStartOffset(date.getYear(), date.getMonth(), weekStart) + date.getDay() - 1) % 7;
        }
        for (int i = 0; i < 7; i++) {
            labels[i].setTextColor(i == column ? attrs.getSchemeColor() : attrs.getClickableTextColor());
        }
    }
}
