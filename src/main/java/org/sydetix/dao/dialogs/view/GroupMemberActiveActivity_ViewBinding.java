/*
 * Wires the three inactivity-period rows of GroupMemberActiveActivity to its fields and to its
 * single handleClickEvent method, and undoes that wiring in unbind. Each row is found as a plain
 * View, so no cast is needed. Its reference is kept so that unbind can detach the listener.
 */
package org.sydetix.dao.dialogs.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GroupMemberActiveActivity_ViewBinding implements Unbinder {
    private GroupMemberActiveActivity target;

    private View threeDayView;

    private View aWeekView;

    private View aMonthView;

    /**
     * Each lookup throws if its id is missing from source, and the error names the field and the
     * method.
     */
    public GroupMemberActiveActivity_ViewBinding(final GroupMemberActiveActivity target, View source
    ) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.layout_groupmember_inactive_three_day, "field 'mLayoutInactiveThreeDay' and method 'handleClickEvent'");
        target.mLayoutInactiveThreeDay = view;
        threeDayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through, so handleClickEvent can tell the rows apart
                // by id; all three listeners share that one method.
                target.handleClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_groupmember_inactive_a_week, "field 'mLayoutInactiveAWeek' and method 'handleClickEvent'");
        target.mLayoutInactiveAWeek = view;
        aWeekView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_groupmember_inactive_a_month, "field 'mLayoutInactiveAMonth' and method 'handleClickEvent'");
        target.mLayoutInactiveAMonth = view;
        aMonthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleClickEvent(p0);
            }
        });
    }

    @Override
    public void unbind() {
        GroupMemberActiveActivity target = this.target;
        // A second call throws, because the first one nulled this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutInactiveThreeDay = null;
        target.mLayoutInactiveAWeek = null;
        target.mLayoutInactiveAMonth = null;

        // Removing the listeners drops the anonymous classes' references to the target activity.
        threeDayView.setOnClickListener(null);
        threeDayView = null;
        aWeekView.setOnClickListener(null);
        aWeekView = null;
        aMonthView.setOnClickListener(null);
        aMonthView = null;
    }
}
