/*
 * Connects GroupAdminActivity's annotated fields to views found in a source view and wires the
 * add-admin row's clicks to clickAddGroupAdmin; unbind reverses all of it. Every lookup is
 * required, so a missing or wrongly typed view fails with the field name in the message.
 */
package org.sydetix.dao.dialogs.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import org.sydetix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupAdminActivity_ViewBinding implements Unbinder {
    private GroupAdminActivity target;

    /**
     * Kept so unbind can detach the click listener it sets.
     */
    private View addAdminLayout;

    public GroupAdminActivity_ViewBinding(GroupAdminActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mLvList = Utils.findRequiredViewAsType(source, R.id.lv_groupadmin_list, "field 'mLvList'", StickyListHeadersListView.class);

        View view = Utils.findRequiredView(source, R.id.layout_groupadmin_add, "field 'mLayoutAddAdmin' and method 'clickAddGroupAdmin'");
        target.mLayoutAddAdmin = view;
        addAdminLayout = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so the selector is not
        // opened twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAddGroupAdmin();
            }
        });

        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupAdminActivity target = this.target;
        // A second unbind call throws because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mLvList = null;
        target.mLayoutAddAdmin = null;
        target.tvEmpty = null;
        target.ivIcon = null;
        target.tvNick = null;

        // Removing the listener stops the layout from keeping the activity reachable through the
        // click callback.
        addAdminLayout.setOnClickListener(null);
        addAdminLayout = null;
    }
}
