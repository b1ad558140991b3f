/*
 * Connects the donation-record screen's fields to their views by id and nulls them again in
 * unbind. Unlike the gold-beans binding, no click handlers are attached, so unbind only clears
 * fields. The constructor fails as soon as any of the nine views is missing or has the wrong type,
 * and calling unbind twice throws instead of clearing fields again.
 */
package org.sydetix.dao.dialogs.goldBean;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupDonationActivity_ViewBinding implements Unbinder {
    private GroupDonationActivity target;

    public GroupDonationActivity_ViewBinding(GroupDonationActivity target, View source) {
        this.target = target;

        target.headView = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headView'", Toolbar.class);
        target.headListView = Utils.findRequiredViewAsType(source, R.id.head_listview, "field 'headListView'", StickyListHeadersListView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", RecyclerView.class);
        target.itemMyBean = Utils.findRequiredViewAsType(source, R.id.tv_item_1, "field 'itemMyBean'", TextView.class);
        target.itemGroupBean = Utils.findRequiredViewAsType(source, R.id.tv_item_2, "field 'itemGroupBean'", TextView.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.l_layout, "field 'lv'", LinearLayout.class);
        // rv is looked up as a RelativeLayout to match the field's declared type; a view of
        // another type under r_layout would fail the cast here.
        target.rv = Utils.findRequiredViewAsType(source, R.id.r_layout, "field 'rv'", RelativeLayout.class);
        target.lvSwitch = Utils.findRequiredViewAsType(source, R.id.lv_switch, "field 'lvSwitch'", LinearLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupDonationActivity target = this.target;
        // Clearing this.target first makes any later unbind call fail at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headView = null;
        target.headListView = null;
        target.listView = null;
        target.itemMyBean = null;
        target.itemGroupBean = null;
        target.lv = null;
        target.rv = null;
        target.lvSwitch = null;
        target.emptyView = null;
    }
}
