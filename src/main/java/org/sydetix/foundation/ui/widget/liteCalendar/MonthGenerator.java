/*
 * Lists every month from the attrs' minimum month through the maximum month inclusive, oldest
 * first, so an item's index is (year - minYear)*12 + month - minYearMonth, the same formula that
 * gives currentMonthItem.
 */
package org.sydetix.foundation.ui.widget.liteCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * The months the calendar lists: from the attrs' minimum month to the maximum month, oldest first.
 */
final class MonthGenerator {
    private final CalendarAttrs attrs;

    MonthGenerator(CalendarAttrs attrs) {
        this.attrs = attrs;
    }

    List<MonthItem> generateMonths() {
        List<MonthItem> months = new ArrayList<>();
        int year = attrs.getMinYear();
        int month = attrs.getMinYearMonth();
        while (year < attrs.getMaxYear() || (year == attrs.getMaxYear() && month <= attrs.getMaxYearMonth())) {
            months.add(new MonthItem(year, month));
            // Wraps December into January of the next year, e.g. November 2023 to February 2024
            // yields 11, 12, 1, 2.
            if (++month > 12) {
                month = 1;
                year++;
            }
        }
        return months;
    }

    static final class MonthItem {
        final int year;
        final int month;

        MonthItem(int year, int month) {
            this.year = year;
            this.month = month;
        }
    }
}
