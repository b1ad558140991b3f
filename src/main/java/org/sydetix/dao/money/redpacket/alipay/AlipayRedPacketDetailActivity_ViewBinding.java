/*
 * Attaches the detail activity's views to its fields by id and fails at once if a required view is
 * missing or has the wrong type. It also wires the clickable bottom tip and the wallet description
 * text to the activity's click methods through debouncing listeners. Those two views are kept so
 * unbind can detach their listeners. unbind clears every field and may run only once per binding.
 */
package org.sydetix.dao.money.redpacket.alipay;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class AlipayRedPacketDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as cleared.
     */
    private AlipayRedPacketDetailActivity target;

    /**
     * Kept only so unbind can remove its click listener.
     */
    private View bottomClickableTipsView;

    private View topDescView;

    public AlipayRedPacketDetailActivity_ViewBinding(final AlipayRedPacketDetailActivity target, View source) {
        this.target = target;

        View view;
        // The quoted field description appears in the exception raised when the view is absent or
        // of another type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_redpacket_detail_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvWhosePacket = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_detail_whosepacket, "field 'mTvWhosePacket'", TextView.class);
        target.mPersonalIcon = Utils.findRequiredViewAsType(source, R.id.iv_redpacket_detail_personal_icon, "field 'mPersonalIcon'", ImageView.class);
        target.mTvBlessing = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_detail_blessing, "field 'mTvBlessing'", TextView.class);
        target.mOpenRecord = Utils.findRequiredView(source, R.id.layout_redpacket_detail_openrecord, "field 'mOpenRecord'");
        target.mTvOpenPrice = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_detail_openprice, "field 'mTvOpenPrice'", TextView.class);
        target.mDetailRecord = Utils.findRequiredView(source, R.id.layout_redpacket_detail_details, "field 'mDetailRecord'");
        target.mTvPacketState = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_detail_packetstate, "field 'mTvPacketState'", TextView.class);
        target.mTvBottomTips = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_detail_bottomtips, "field 'mTvBottomTips'", TextView.class);
        // This view backs both a field and a click method, so it is looked up once, then cast and
        // given a listener.
        view = Utils.findRequiredView(source, R.id.tv_redpacket_detail_bottomtips_clickable, "field 'mTvBottomClickableTips' and method 'clickBottomClickableTips'");
        target.mTvBottomClickableTips = Utils.castView(view, R.id.tv_redpacket_detail_bottomtips_clickable, "field 'mTvBottomClickableTips'", TextView.class);
        bottomClickableTipsView = view;
        // The debouncing listener drops rapid repeat taps before calling the activity's click
        // method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBottomClickableTips();
            }
        });
        target.mRvListRecord = Utils.findRequiredViewAsType(source, R.id.rv_redpacket_detail_record, "field 'mRvListRecord'", RecyclerView.class);
        target.mSvRootLayout = Utils.findRequiredViewAsType(source, R.id.sv_redpacket_detail, "field 'mSvRootLayout'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.tv_top_des, "field 'mTvDesc' and method 'clickToBalance'");
        target.mTvDesc = Utils.castView(view, R.id.tv_top_des, "field 'mTvDesc'", TextView.class);
        topDescView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickToBalance();
            }
        });
    }

    @Override
    public void unbind() {
        AlipayRedPacketDetailActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mIvAvatar = null;
        target.mTvWhosePacket = null;
        target.mPersonalIcon = null;
        target.mTvBlessing = null;
        target.mOpenRecord = null;
        target.mTvOpenPrice = null;
        target.mDetailRecord = null;
        target.mTvPacketState = null;
        target.mTvBottomTips = null;
        target.mTvBottomClickableTips = null;
        target.mRvListRecord = null;
        target.mSvRootLayout = null;
        target.mTvDesc = null;

        // Removing the listeners stops these views from keeping a reference to the activity
        // through the click callbacks.
        bottomClickableTipsView.setOnClickListener(null);
        bottomClickableTipsView = null;
        topDescView.setOnClickListener(null);
        topDescView = null;
    }
}
