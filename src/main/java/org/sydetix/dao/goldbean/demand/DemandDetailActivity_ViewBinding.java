/*
 * Connects the DemandDetailActivity fields to their views under a layout root and routes taps on
 * the agree button to clickBtnEvent. The constructor does every lookup up front and fails on a
 * missing or wrongly typed view, naming the field in the message. unbind later clears the fields
 * and the button's listener, and it may run only once.
 */
package org.sydetix.dao.goldbean.demand;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class DemandDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the bindings as cleared.
     */
    private DemandDetailActivity target;

    /**
     * Kept so unbind can detach the click listener after the target's fields are cleared.
     */
    private View viewBtnAgree;

    public DemandDetailActivity_ViewBinding(final DemandDetailActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mIvDonatorAvatar = Utils.findRequiredViewAsType(source, R.id.iv_goldbean_demand_detail_avatar, "field 'mIvDonatorAvatar'", ImageView.class);
        target.mTvDemandInfo = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_demand_detail_applyInfo, "field 'mTvDemandInfo'", TextView.class);
        target.mTvBeanNum = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_demand_detail_beanNum, "field 'mTvBeanNum'", TextView.class);
        target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_demand_detail_status, "field 'mTvStatus'", TextView.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_demand_detail_desc, "field 'mTvDesc'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_demand_detail_time, "field 'mTvTime'", TextView.class);
        // Looked up once as a plain View, so the same object can be cast for mBtnAgree, stored for
        // unbind and given the click listener.
        view = Utils.findRequiredView(source, R.id.btn_demand_detail_agree, "field 'mBtnAgree' and method 'clickBtnEvent'");
        target.mBtnAgree = Utils.castView(view, R.id.btn_demand_detail_agree, "field 'mBtnAgree'", Button.class);
        viewBtnAgree = view;
        // The ButterKnife debouncing listener passes the tapped view to clickBtnEvent, which
        // switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnEvent(p0);
            }
        });
        target.mTvAgreeTip = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_demand_detail_agreetip, "field 'mTvAgreeTip'", TextView.class);
        target.mLayoutOperation = Utils.findRequiredView(source, R.id.layout_goldbean_demand_detail_operation, "field 'mLayoutOperation'");
        target.mTvBottomTip = Utils.findRequiredViewAsType(source, R.id.tv_demand_detail_bottom_tips, "field 'mTvBottomTip'", TextView.class);
    }


    @Override
    public void unbind() {
        DemandDetailActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mIvDonatorAvatar = null;
        target.mTvDemandInfo = null;
        target.mTvBeanNum = null;
        target.mTvStatus = null;
        target.mTvDesc = null;
        target.mTvTime = null;
        target.mBtnAgree = null;
        target.mTvAgreeTip = null;
        target.mLayoutOperation = null;
        target.mTvBottomTip = null;

        // Removing the listener drops the button's reference back to the activity, which the
        // anonymous listener captures.
        viewBtnAgree.setOnClickListener(null);
        viewBtnAgree = null;
    }
}
