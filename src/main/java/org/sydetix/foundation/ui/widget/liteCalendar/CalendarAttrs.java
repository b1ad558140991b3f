/*
 * Holds the fixed look of one calendar and its changing state, which the month pager, month views
 * and week header read through the getters and the package-visible fields. The constructor fixes
 * today's date. Every change to the clickable dates recomputes the range, which runs from the
 * earliest clickable month to today's month, and the index of today's month in that range. The
 * views read selectedCalendar and the listener fields directly, so whatever is stored there
 * decides what each month view draws and whom its taps notify.
 */
package org.sydetix.foundation.ui.widget.liteCalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared state of one CalendarView: styling, the clickable dates (as "yyyyMMdd"), the month range
 * derived from them, the selection and the listeners.
 */
final class CalendarAttrs {
    /**
     * Week start code as read by WeekHeader and the month date grid; 1 puts Sunday in the first
     * column.
     */
    private final int weekStart = 1;
    /**
     * Read by MonthView: 0 always lays out six rows, any other value uses the row count
     * CalendarUtil.getMonthViewHeight gives for that month.
     */
    private final int monthViewShowMode = 1;
    private final int calendarItemHeight;
    private final float dayTextSize;
    private final int lineMarginTop;
    private final int lineColor = 0xffe5e5e5;
    private final int dayTextColor = 0xffc8c8c8;
    private final int clickableTextColor = 0xff111111;
    private final int currentDayTextColor = 0xff3399ff;
    private final int otherMonthTextColor = Color.TRANSPARENT;
    private final int selectedTextColor = Color.WHITE;
    private final int schemeColor = 0xffed5353;

    /**
     * Today's date, fixed when the attrs are built; it is also the maximum month of the range, so
     * the month list ends at the current month.
     */
    private final CalendarDate currentDate = new CalendarDate();
    private final Set<String> clickableDates = new HashSet<>();
    private int minYear;
    private int minYearMonth;

    CalendarDate selectedCalendar;
    /**
     * Index of today's month in the generated month list, recomputed by updateRange.
     */
    int currentMonthItem;
    CalendarView.OnInternalDateSelectListener internalDateSelectListener;
    CalendarView.OnDateSelectedListener dateSelectedListener;
    CalendarView.OnDateLongClickListener dateLongClickListener;
    CalendarView.OnMonthChangeListener monthChangeListener;

    CalendarAttrs(Context context, AttributeSet attrs) {
        calendarItemHeight = CalendarUtil.dp2px(context, 46);
        lineMarginTop = CalendarUtil.dp2px(context, 4);
        dayTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics());
        Calendar now = Calendar.getInstance();
        currentDate.setYear(now.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so one is added to store months as 1 to 12.
        currentDate.setMonth(now.get(Calendar.MONTH) + 1);
        currentDate.setDay(now.get(Calendar.DAY_OF_MONTH));
        currentDate.setCurrentDay(true);
        currentDate.setCurrentMonth(true);
        // With no clickable dates yet, the range is just the current month and currentMonthItem is
        // 0.
        updateRange();
    }

    /**
     * The range then starts at the month of the earliest clickable date and ends at the current
     * month.
     */
    void setClickableDate(Set<String> dates) {
        // Replaces rather than merges the set; null just clears it.
        clickableDates.clear();
        if (dates != null) {
            clickableDates.addAll(dates);
        }
        updateRange();
    }

    boolean isClickable(CalendarDate date) {
        // Exact string match against the stored entries, so a date counts only when its toString
        // form equals one of them.
        return clickableDates.contains(date.toString());
    }

    private void updateRange() {
        // Months are compared as year*100+month, e.g. June 2024 is 202406; starting from today
        // means the range never ends before the current month and later dates cannot move it.
        int earliest = currentDate.getYear() * 100 + currentDate.getMonth();
        for (String date : clickableDates) {
            if (date.length() >= 6) {
                try {
                    // Dropping the last two characters turns "20230415" into 202304; entries that
                    // are not numbers are skipped.
                    earliest = Math.min(earliest, Integer.parseInt(date.substring(0, date.length() - 2)));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        minYear = earliest / 100;
        minYearMonth = earliest % 100;
        // Example: earliest 202304 with today in June 2024 gives minYear 2023, minYearMonth 4 and
        // (2024-2023)*12+6-4 = 14, the index of June 2024 in a list starting at April 2023.
        currentMonthItem = (getMaxYear() - minYear) * 12 + getMaxYearMonth() - minYearMonth;
    }

    CalendarDate getCurrentDate() {
        return currentDate;
    }

    CalendarDate getInitialSelectedCalendar() {
        // Same instance as getCurrentDate, so today's date is the initial selection.
        return currentDate;
    }

    int getMinYear() {
        return minYear;
    }

    int getMinYearMonth() {
        return minYearMonth;
    }

    int getMaxYear() {
        return currentDate.getYear();
    }

    int getMaxYearMonth() {
        return currentDate.getMonth();
    }

    int getWeekStart() {
        return weekStart;
    }

    int getMonthViewShowMode() {
        return monthViewShowMode;
    }

    int getCalendarItemHeight() {
        return calendarItemHeight;
    }

    float getDayTextSize() {
        return dayTextSize;
    }

    int getLineColor() {
        return lineColor;
    }

    int getLineMarginTop() {
        return lineMarginTop;
    }

    int getDayTextColor() {
        return dayTextColor;
    }

    int getClickableTextColor() {
        return clickableTextColor;
    }

    int getCurrentDayTextColor() {
        return currentDayTextColor;
    }

    int getOtherMonthTextColor() {
        return otherMonthTextColor;
    }

    int getSelectedTextColor() {
        return selectedTextColor;
    }

    int getSchemeColor() {
        return schemeColor;
    }
}
