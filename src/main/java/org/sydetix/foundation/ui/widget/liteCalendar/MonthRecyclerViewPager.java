/*
 * A RecyclerView that works as the MonthPager, listing one item per year and month produced by
 * MonthGenerator. setup has to run before the other MonthPager methods, because it stores the
 * attributes, creates the generator, computes heights and builds the adapter and layout manager
 * they rely on. Each holder's MonthView is linked back to this pager and set up with the same
 * attributes when it is created, so binding only sets the title text and the year and month.
 */
package org.sydetix.foundation.ui.widget.liteCalendar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.sydetix.foundation.R;

public final class MonthRecyclerViewPager extends RecyclerView implements MonthPager {
    private MonthAdapter adapter;
    private CalendarAttrs delegate;
    /**
     * Pixel heights of the current, next and previous months' grids, filled by updateHeights.
     */
    private int currentHeight;
    private int nextHeight;
    private int preHeight;

    private LinearLayoutManager layoutManager;
    private MonthGenerator monthGenerator;
    private List<MonthGenerator.MonthItem> monthItems;
    private boolean initialized = false;

    public MonthRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthRecyclerViewPager(Context context) {
        this(context, null);
    }

    @Override
    public void setup(CalendarAttrs delegate) {
        this.delegate = delegate;
        monthGenerator = new MonthGenerator(this.delegate);
        // Heights are computed around the month that contains the current date.
        updateHeights(this.delegate.getCurrentDate().getYear(), this.delegate.getCurrentDate().getMonth());
        initAdapter();
    }

    private void initAdapter() {
        monthItems = monthGenerator.generateMonths();

        adapter = new MonthAdapter();

        // LinearLayoutManager defaults to vertical, so months stack downward.
        layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    private void updateHeights(int year, int month) {
        // Mode 0 uses a fixed six rows, matching the 42-cell grid, and leaves the previous and
        // next heights unchanged; any other mode uses only the rows each month needs.
        if (delegate.getMonthViewShowMode() == 0) {
            currentHeight = delegate.getCalendarItemHeight() * 6;
        } else {
            currentHeight = CalendarUtil.getMonthViewHeight(year, month, delegate.getCalendarItemHeight(), delegate.getWeekStart());
            // January's previous month is December of year - 1; December's next month is January
            // of year + 1.
            if (month == 1) {
                preHeight = CalendarUtil.getMonthViewHeight(year - 1, 12, delegate.getCalendarItemHeight(), delegate.getWeekStart());
                nextHeight = CalendarUtil.getMonthViewHeight(year, month + 1, delegate.getCalendarItemHeight(), delegate.getWeekStart());
            } else {
                preHeight = CalendarUtil.getMonthViewHeight(year, month - 1, delegate.getCalendarItemHeight(), delegate.getWeekStart());
                if (month == 12) {
                    nextHeight = CalendarUtil.getMonthViewHeight(year + 1, 1, delegate.getCalendarItemHeight(), delegate.getWeekStart());
                } else {
                    nextHeight = CalendarUtil.getMonthViewHeight(year, month + 1, delegate.getCalendarItemHeight(), delegate.getWeekStart());
                }
            }
        }
    }

    @Override
    public void updateMonths() {
        // The list is regenerated, every item is rebound, and the view jumps to the last month
        // with zero offset.
        monthItems = monthGenerator.generateMonths();
        getAdapter().notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(monthItems.size() - 1, 0);
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setCurrentItem(int item) {
        // Jumps without animation so the given position sits at the top edge.
        layoutManager.scrollToPositionWithOffset(item, 0);
    }

    @Override
    public int getCurrentItem() {
        return 0;
    }

    class MonthViewHolder extends ViewHolder {
        MonthView monthView;
        TextView titleText;

        public MonthViewHolder(View itemView) {
            super(itemView);
            monthView = (MonthView) itemView.findViewById(R.id.month_view);
            titleText = (TextView) itemView.findViewById(R.id.date_text);
            // The pager reference is set before setup, so it is already available while the month
            // view configures itself from the attributes.
            monthView.monthPager = MonthRecyclerViewPager.this;
            monthView.setup(delegate);
        }
    }

    private class MonthAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View root = inflater.inflate(R.layout.layout_month_view, parent, false);
            return new MonthViewHolder(root);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MonthGenerator.MonthItem month = monthItems.get(position);
            MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
            // The title is the year, then 年, then the month number, then 月.
            monthViewHolder.titleText.setText(month.year + "年" + month.month + "月");
            monthViewHolder.monthView.setYearMonth(month.year, month.month);
        }

        @Override
        public int getItemCount() {
            return monthItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }
}
