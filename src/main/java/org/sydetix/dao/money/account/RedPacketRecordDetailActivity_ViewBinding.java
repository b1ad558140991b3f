/*
 * Binds RedPacketRecordDetailActivity's toolbar, title, RecyclerListView and option panel fields.
 * It also wires the one-key-clear and delete text views both as fields and as click targets for
 * clickBtnOneKeyClear and clickBtnDelete. Each lookup fails at once if the id is missing or the
 * view has the wrong type. The two clickable views are kept in their own fields so unbind can
 * detach their listeners after clearing every bound field.
 */
package org.sydetix.dao.money.account;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.RecyclerListView;

public class RedPacketRecordDetailActivity_ViewBinding implements Unbinder {
    private RedPacketRecordDetailActivity target;

    private View oneKeyClearView;
    private View deleteView;

    public RedPacketRecordDetailActivity_ViewBinding(final RedPacketRecordDetailActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvTitle'", TextView.class);
        target.mLvRecord = Utils.findRequiredViewAsType(source, R.id.red_packet_detail_listView, "field 'mLvRecord'", RecyclerListView.class);
        target.mLayoutItemOptionPanel = Utils.findRequiredView(source, R.id.layout_redpacket_option_panel, "field 'mLayoutItemOptionPanel'");
        View view;
        // The same view is found once as a plain View, cast to TextView for the field, and reused
        // for the click listener. The description string names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.tv_redpacket_detail_onekeyclear, "field 'mTvOptionPanelOneKeyClear' and method 'clickBtnOneKeyClear'");
        target.mTvOptionPanelOneKeyClear = Utils.castView(view, R.id.tv_redpacket_detail_onekeyclear, "field 'mTvOptionPanelOneKeyClear'", TextView.class);
        oneKeyClearView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before calling the activity's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickBtnOneKeyClear();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_redpacket_detail_delete, "field 'mTvOptionPanelDelete' and method 'clickBtnDelete'");
        target.mTvOptionPanelDelete = Utils.castView(view, R.id.tv_redpacket_detail_delete, "field 'mTvOptionPanelDelete'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickBtnDelete();
            }
        });
    }

    @Override
    public void unbind() {
        RedPacketRecordDetailActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.tvTitle = null;
        target.mLvRecord = null;
        target.mLayoutItemOptionPanel = null;
        target.mTvOptionPanelOneKeyClear = null;
        target.mTvOptionPanelDelete = null;

        // Both listeners capture the activity, so they are removed to stop these views from
        // keeping it reachable after unbind.
        oneKeyClearView.setOnClickListener(null);
        oneKeyClearView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
