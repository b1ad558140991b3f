/*
 * Static date arithmetic behind the month grid. Months are 1-based everywhere and converted to
 * Calendar's 0-based months at each set call. weekStart picks the first column: 1 is Sunday, 2 is
 * Monday, and any other value is Saturday. getWeekStartOffset and calcNextDiff count the leading
 * and trailing cells taken from neighbouring months. getMonthViewHeight uses these counts to size
 * a month in whole rows, while generateMonthDates always builds 42 cells.
 */
package org.sydetix.foundation.ui.widget.liteCalendar;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class CalendarUtil {
    @SuppressLint("SimpleDateFormat")
    static int formatDateToInt(String formatStr, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        return Integer.parseInt(format.format(date));
    }

    /**
     * Returns 0 for a month outside 1..12.
     */
    static int getMonthDays(int year, int month) {
        int count = 0;
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            count = 31;
        }
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            count = 30;
        }
        if (month == 2) {
            if (isLeapYear(year)) {
                count = 29;
            } else {
                count = 28;
            }
        }
        return count;
    }

    static boolean isLeapYear(int year) {
        // Gregorian rule: a year divisible by 100 but not by 400, such as 300, is not a leap year;
        // 400 is.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * 计算某月总高度
     */
    static int getMonthViewHeight(int year, int month, int itemHeight, int weekStartWith) {
        Calendar date = Calendar.getInstance();
        date.set(year, month - 1, 1);
        int preDiff = getWeekStartOffset(year, month, weekStartWith);
        int monthDaysCount = getMonthDays(year, month);
        int nextDiff = calcNextDiff(year, month, monthDaysCount, weekStartWith);
        // The three counts always add up to whole rows. For example, 3 leading cells, 30 days and
        // 2 trailing cells make 35, which is 5 rows times itemHeight.
        return ((preDiff + monthDaysCount + nextDiff) / 7 * itemHeight);
    }

    /**
     * Number of cells before day 1 in its first row, taken from Calendar.DAY_OF_WEEK (1 is Sunday,
     * 7 is Saturday).
     */
    static int getWeekStartOffset(int year, int month, int weekStart) {
        Calendar date = Calendar.getInstance();
        date.set(year, month - 1, 1);
        int week = date.get(Calendar.DAY_OF_WEEK);
        if (weekStart == 1) {
            week -= 1;
        } else if (weekStart == 2) {
            // For a Monday start, Sunday moves to the end of the row and gets 6; Tuesday (3) gets
            // 1.
            week = (week == 1) ? 6 : week - weekStart;
        } else {
            // For a Saturday start, Saturday gets 0 and the other days keep their DAY_OF_WEEK
            // value; Sunday gets 1.
            if (week == 7) {
                week = 0;
            }
        }
        return week;
    }

    static int getNextMonthOffset(int year, int month, int weekStart) {
        return calcNextDiff(year, month, getMonthDays(year, month), weekStart);
    }

    /**
     * Cells needed after the given day to finish its row; callers pass the last day of the month.
     */
    private static int calcNextDiff(int year, int month, int day, int weekStart) {
        int nextDiff;
        Calendar date = Calendar.getInstance();
        date.set(year, month - 1, day);
        int week = date.get(Calendar.DAY_OF_WEEK);
        if (weekStart == 1) {
            nextDiff = 7 - week;
        } else if (weekStart == 2) {
            // For a Monday start, a month ending on Sunday needs 0 extra cells, and one ending on
            // Monday (2) needs 6.
            nextDiff = (week == 1) ? 0 : 7 - week + 1;
        } else {
            if (week == 7) {
                nextDiff = 6;
            } else {
                nextDiff = 7 - week - 1;
            }
        }
        return nextDiff;
    }


    /**
     * 计算某日相对最小年月第一天所在的周序号
     */
    static int getWeekNumber(CalendarDate calendar, int minYear, int minLastMonth, int weekStart) {
        Calendar date = Calendar.getInstance();
        date.set(minYear, minLastMonth - 1, 1);
        long firstTimeMill = date.getTimeInMillis();

        int num;
        int preDiff = getWeekStartDiffOfDay(minYear, minLastMonth, 1, weekStart);
        int weekStartDiff = getWeekStartDiffOfDay(calendar.getYear(), calendar.getMonth(), calendar.getDay(), weekStart);

        date.set(calendar.getYear(), calendar.getMonth() - 1, weekStartDiff == 0 ? calendar.getDay() + 1 : calendar.getDay());
        long curTimeMills = date.getTimeInMillis();
        int diffDays = (int) ((curTimeMills - firstTimeMill) / (24 * 60 * 60 * 1000l));
        int count = preDiff + diffDays;
        // With 3 leading cells and a day 10 days after the first, 13/7+1 gives row 2.
        num = count / 7 + 1;
        return num;
    }

    /**
     * The range is inclusive, from the first day of the minimum month to the last day of the
     * maximum month. All three set calls reuse one Calendar, so the time of day is the same for
     * each and only the dates decide the comparison.
     */
    static boolean isDateInRange(CalendarDate calendar, int minYear, int minYearMonth, int maxYear, int maxYearMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(minYear, minYearMonth - 1, 1);
        long minTime = cal.getTimeInMillis();
        cal.set(maxYear, maxYearMonth - 1, getMonthDays(maxYear, maxYearMonth));
        long maxTime = cal.getTimeInMillis();
        cal.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        long curTime = cal.getTimeInMillis();
        return (curTime >= minTime && curTime <= maxTime);
    }

    static boolean isInDelegateRange(CalendarDate calendar, CalendarAttrs delegate) {
        return isDateInRange(calendar,
                delegate.getMinYear(),
                delegate.getMinYearMonth(),
                delegate.getMaxYear(),
                delegate.getMaxYearMonth());
    }

    /**
     * Always returns 42 cells. Leading cells count up to the previous month's last day, trailing
     * cells number 1, 2, ... into the next month, and only the cells of this month get
     * currentMonth set. clickable and week keep their default values.
     */
    static List<CalendarDate> generateMonthDates(int year, int month, CalendarDate currentDate, int weekStart) {

        Calendar date = Calendar.getInstance();
        date.set(year, month - 1, 1);
        int preDiff = getWeekStartOffset(year, month, weekStart);
        int monthDayCount = getMonthDays(year, month);

        // 42 is six rows of seven, enough for the largest case: 31 days plus up to 6 leading cells
        // makes 37.
        int size = 42;

        List<CalendarDate> items = new ArrayList<>();

        int nextDay = 1;

        int preYear;
        int preMonth;
        int nextYear;
        int nextMonth;
        int preMonthDaysCount;

        // January's previous month is December of the year before; December's next month is
        // January of the year after.
        if (month == 1) {
            preYear = year - 1;
            preMonth = 12;
            nextYear = year;
            nextMonth = month + 1;

            // The previous month's length is only used for leading cells, so it is left at 0 when
            // there are none.
            if (preDiff == 0) {
                preMonthDaysCount = 0;
            } else {
                preMonthDaysCount = getMonthDays(preYear, preMonth);
            }
        } else if (month == 12) {
            preYear = year;
            preMonth = month - 1;
            nextYear = year + 1;
            nextMonth = 1;

            if (preDiff == 0) {
                preMonthDaysCount = 0;
            } else {
                preMonthDaysCount = getMonthDays(preYear, preMonth);
            }
        } else {
            preYear = year;
            preMonth = month - 1;
            nextYear = year;
            nextMonth = month + 1;

            if (preDiff == 0) {
                preMonthDaysCount = 0;
            } else {
                preMonthDaysCount = getMonthDays(preYear, preMonth);
            }
        }


        for (int i = 0; i < size; i++) {
            CalendarDate calendarDate = new CalendarDate();
            if (i < preDiff) {
                calendarDate.setYear(preYear);
                calendarDate.setMonth(preMonth);
                // Counts back from the previous month's end. With 30 days and preDiff 3, the
                // leading cells are 28, 29 and 30.
                calendarDate.setDay(preMonthDaysCount - preDiff + i + 1);
            } else if (i >= preDiff + monthDayCount) {
                calendarDate.setYear(nextYear);
                calendarDate.setMonth(nextMonth);
                calendarDate.setDay(nextDay);
                nextDay++;
            } else {
                calendarDate.setYear(year);
                calendarDate.setMonth(month);
                calendarDate.setCurrentMonth(true);//本月
                calendarDate.setDay(i - preDiff + 1);
            }
            // Equality compares year, month and day, so today is also flagged when it falls in a
            // leading or trailing cell.
            if (calendarDate.equals(currentDate)) {
                calendarDate.setCurrentDay(true);
            }
            items.add(calendarDate);
        }


        return items;
    }


    /**
     * Same mapping as getWeekStartOffset, but for any day; 0 means the day sits in the row's first
     * column.
     */
    private static int getWeekStartDiffOfDay(int year, int month, int day, int weekStart) {
        Calendar date = Calendar.getInstance();
        date.set(year, month - 1, day);
        int week = date.get(Calendar.DAY_OF_WEEK);
        if (weekStart == 1) {
            week -= 1;
        } else if (weekStart == 2) {
            week = (week == 1) ? 6 : week - weekStart;
        } else {
            if (week == 7) {
                week = 0;
            }
        }
        return week;
    }

    static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 14 dp at density 2.75 gives 38.5 + 0.5, which
        // truncates to 39.
        return (int) (dpValue * scale + 0.5f);
    }

}
