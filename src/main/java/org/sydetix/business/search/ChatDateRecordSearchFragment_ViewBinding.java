/*
 * Binds the fragment's calendar and empty-text fields to views in its inflated layout when
 * constructed, and sets them back to null in unbind.
 */
package org.sydetix.business.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.liteCalendar.CalendarView;

public class ChatDateRecordSearchFragment_ViewBinding implements Unbinder {
    private ChatDateRecordSearchFragment target;

    public ChatDateRecordSearchFragment_ViewBinding(ChatDateRecordSearchFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name goes into that error message.
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyText'", TextView.class);
        target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
    }

    @Override
    public void unbind() {
        ChatDateRecordSearchFragment target = this.target;
        // A second unbind returns here because the first one cleared target.
        if (target == null) {
            return;
        }
        this.target = null;

        target.emptyText = null;
        target.mCalendarView = null;
    }
}
