/*
 * Binds the record detail screen's views into the activity's fields and wires two buttons to its
 * click methods, then undoes all of this in unbind(). The constructor looks up each required view
 * by id and keeps the two clickable views so that their listeners can be removed later. unbind()
 * may run only once.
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

public class AlipayRedPacketRecordDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind(), so it also marks whether the bindings have
     * already been cleared.
     */
    private AlipayRedPacketRecordDetailActivity targetActivity;

    private View oneKeyClearView;

    private View deleteView;

    public AlipayRedPacketRecordDetailActivity_ViewBinding(final AlipayRedPacketRecordDetailActivity target,
            View source) {
        this.targetActivity = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is of the
        // wrong type. The description string appears in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvTitle'", TextView.class);
        target.mLvRecord = Utils.findRequiredViewAsType(source, R.id.red_packet_detail_listView, "field 'mLvRecord'", RecyclerListView.class);
        target.mLayoutItemOptionPanel = Utils.findRequiredView(source, R.id.layout_redpacket_option_panel, "field 'mLayoutItemOptionPanel'");
        View view;
        view = Utils.findRequiredView(source, R.id.tv_redpacket_detail_onekeyclear, "field 'mTvOptionPanelOneKeyClear' and method 'clickBtnOneKeyClear'");
        target.mTvOptionPanelOneKeyClear = Utils.castView(view, R.id.tv_redpacket_detail_onekeyclear, "field 'mTvOptionPanelOneKeyClear'", TextView.class);
        this.oneKeyClearView = view;
        // The debouncing listener ignores a click that follows another too quickly, so a fast
        // double tap calls clickBtnOneKeyClear() once.
        oneKeyClearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnOneKeyClear();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_redpacket_detail_delete, "field 'mTvOptionPanelDelete' and method 'clickBtnDelete'");
        target.mTvOptionPanelDelete = Utils.castView(view, R.id.tv_redpacket_detail_delete, "field 'mTvOptionPanelDelete'", TextView.class);
        this.deleteView = view;
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnDelete();
            }
        });
    }

    @Override
    public void unbind() {
        AlipayRedPacketRecordDetailActivity target = this.targetActivity;
        // A second unbind() call finds this field null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.targetActivity = null;

        target.mToolbar = null;
        target.tvTitle = null;
        target.mLvRecord = null;
        target.mLayoutItemOptionPanel = null;
        target.mTvOptionPanelOneKeyClear = null;
        target.mTvOptionPanelDelete = null;

        // Removes both listeners so the retained views no longer call back into the activity after
        // unbinding.
        oneKeyClearView.setOnClickListener(null);
        this.oneKeyClearView = null;
        deleteView.setOnClickListener(null);
        this.deleteView = null;
    }
}
