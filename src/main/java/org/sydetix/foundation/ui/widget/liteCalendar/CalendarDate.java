/*
 * A serializable value for a single grid cell: its date plus flags for whether it lies in the
 * displayed month, whether it is today and whether it can be clicked, along with a week number.
 * Two instances are equal when their year, month and day match, or when they are the same object.
 * toString gives the year followed by the month and day, each padded to two digits.
 */
package org.sydetix.foundation.ui.widget.liteCalendar;

import java.io.Serializable;

public final class CalendarDate implements Serializable {

    private int year;
    /**
     * The month is 1-based (1–12); CalendarUtil subtracts one before passing it to
     * java.util.Calendar.
     */
    private int month;
    private int day;
    private boolean currentMonth;
    private boolean currentDay;
    private boolean clickable;
    private int week;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    @Override
    public boolean equals(Object o) {
        return !(o == null || !(o instanceof CalendarDate))
                && (((CalendarDate) o).getYear() == year && ((CalendarDate) o).getMonth() == month && ((CalendarDate) o).getDay() == day) || super.equals(o);
    }

    @Override
    public String toString() {
        // Month 3 and day 7 become "03" and "07", appended directly after the year digits.
        return year + "" + (month < 10 ? ("0" + month) : month) + "" + (day < 10 ? ("0" + day) : day);
    }
}
