/*
 * A FrameLayout that puts the calendar together. It inflates its layout, inserts a WeekHeader into
 * frameContent, styles the divider line, and gives a single CalendarAttrs to both the header and
 * the month pager so they read the same settings and the same selection. Selection changes pass
 * through an internal listener stored on CalendarAttrs, which saves the new date, redraws the
 * pager and notifies the header. The public setters write user listeners and clickable dates into
 * that same attrs object.
 */
package org.sydetix.foundation.ui.widget.liteCalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Set;

import org.sydetix.foundation.R;

public class CalendarView extends FrameLayout {

    private WeekHeader weekHeader;
    private MonthPager monthPager;
    private View lineView;

    private CalendarAttrs calendarAttrs;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read before initView, since every child is configured from them.
        calendarAttrs = new CalendarAttrs(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_calendar_view, this, true);
        FrameLayout frameContent = (FrameLayout) root.findViewById(R.id.frameContent);

        weekHeader = new WeekHeader(getContext());

        // Inserting at index 2 needs frameContent to already hold at least two children, otherwise
        // addView throws.
        frameContent.addView(weekHeader, 2);

        weekHeader.setup(calendarAttrs);
        weekHeader.onWeekStartChange(calendarAttrs.getWeekStart());

        lineView = root.findViewById(R.id.line);

        lineView.setBackgroundColor(calendarAttrs.getLineColor());

        LayoutParams lineParams = (LayoutParams) lineView.getLayoutParams();
        // Only the top margin comes from the attributes; the bottom margin is forced to 0 and the
        // side margins are kept.
        lineParams.setMargins(lineParams.leftMargin, calendarAttrs.getLineMarginTop(), lineParams.rightMargin, 0);
        lineView.setLayoutParams(lineParams);

        monthPager = (MonthPager) root.findViewById(R.id.month_pager);

        // Installed before monthPager.setup, so the listener is already in place when the pager
        // creates its month views.
        calendarAttrs.internalDateSelectListener = new OnInternalDateSelectListener() {
            @Override
            public void onInternalSelect(CalendarDate calendar, boolean isClick) {
                calendarAttrs.selectedCalendar = calendar;
                monthPager.notifyDataChanged();
                if (weekHeader != null) {
                    weekHeader.onDateSelected(calendar, calendarAttrs.getWeekStart(), isClick);
                }
            }
        };

        // The initial selection is written directly rather than through the internal listener, so
        // the header is updated by hand on the next line with isClick false.
        calendarAttrs.selectedCalendar = calendarAttrs.getInitialSelectedCalendar();
        weekHeader.onDateSelected(calendarAttrs.selectedCalendar, calendarAttrs.getWeekStart(), false);

        monthPager.setup(calendarAttrs);
        monthPager.setCurrentItem(calendarAttrs.currentMonthItem);
    }

    /**
     * Stores the new set, then has the pager regenerate its months so the cells are rebuilt
     * against it.
     */
    public void setClickableDate(Set<String> clickableDate){
        calendarAttrs.setClickableDate(clickableDate);
        monthPager.updateMonths();
    }

    public int getCurDay() {
        return calendarAttrs.getCurrentDate().getDay();
    }

    public int getCurMonth() {
        return calendarAttrs.getCurrentDate().getMonth();
    }

    public int getCurYear() {
        return calendarAttrs.getCurrentDate().getYear();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.calendarAttrs.monthChangeListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.calendarAttrs.dateSelectedListener = listener;
        // A new listener is told about the current selection straight away, with isClick false,
        // but only when that date lies inside the min/max range.
        if (this.calendarAttrs.dateSelectedListener != null && CalendarUtil.isInDelegateRange(calendarAttrs.selectedCalendar, calendarAttrs)) {
            this.calendarAttrs.dateSelectedListener.onDateSelected(calendarAttrs.selectedCalendar, false);
        }
    }

    public void setOnDateLongClickListener(OnDateLongClickListener listener) {
        this.calendarAttrs.dateLongClickListener = listener;
    }

    public CalendarDate getSelectedCalendar() {
        return calendarAttrs.selectedCalendar;
    }

    public interface OnDateLongClickListener {
        void onDateLongClick(CalendarDate calendar);
    }

    public interface OnMonthChangeListener {

    }

    public interface OnDateSelectedListener {
        void onDateSelected(CalendarDate calendar, boolean isClick);
    }

    /**
     * Package-private channel that month views use to report a selection back to this view.
     */
    interface OnInternalDateSelectListener {
        void onInternalSelect(CalendarDate calendar, boolean isClick);
    }

}
