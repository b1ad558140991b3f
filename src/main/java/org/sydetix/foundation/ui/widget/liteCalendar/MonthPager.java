package org.sydetix.foundation.ui.widget.liteCalendar;

/**
 * The scrolling list of month views inside CalendarView.
 */
interface MonthPager {
    void setup(CalendarAttrs attrs);

    /**
     * Regenerates the months (e.g. after the clickable dates changed) and shows the last one.
     */
    void updateMonths();

    /**
     * Redraws the months shown, e.g. after the selection changed.
     */
    void notifyDataChanged();

    void setCurrentItem(int item);

    int getCurrentItem();
}
