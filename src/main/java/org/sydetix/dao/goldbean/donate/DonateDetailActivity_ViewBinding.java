/*
 * Connects DonateDetailActivity's annotated fields to the views in its layout. The constructor
 * looks up each required view by id in the source view and assigns it to the activity. It routes
 * the agree and refuse buttons to clickBtnEvent through debouncing click listeners. unbind clears
 * every field and detaches those listeners; it can run only once per binding, because a second
 * call throws.
 */
package org.sydetix.dao.goldbean.donate;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class DonateDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as already cleared.
     */
    private DonateDetailActivity activity;

    /**
     * The two button views are kept separately so unbind can remove their listeners after the
     * activity's fields have been nulled.
     */
    private View agreeView;
    private View disagreeView;

    public DonateDetailActivity_ViewBinding(final DonateDetailActivity target, View source) {
        this.activity = target;

        // Each required lookup fails with an exception when the id is absent from the source view;
        // the quoted description names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar,
                "field 'mToolbar'", Toolbar.class);
        target.mIvDonatorAvatar = Utils.findRequiredViewAsType(source, R.id.iv_goldbean_donate_detail_avatar,
                "field 'mIvDonatorAvatar'", ImageView.class);
        target.mTvDonateInfo = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_donate_detail_applyInfo, "field 'mTvDonateInfo'", TextView.class);
        target.mTvBeanNum = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_donate_detail_beanNum, "field 'mTvBeanNum'", TextView.class);
        target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_donate_detail_status, "field 'mTvStatus'", TextView.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_donate_detail_desc, "field 'mTvDesc'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_donate_detail_time, "field 'mTvTime'", TextView.class);

        // A single lookup serves both the button field and its click method, so the description
        // names both.
        View view = Utils.findRequiredView(source, R.id.btn_donate_detail_agree, "field 'mBtnAgree' and method 'clickBtnEvent'");
        target.mBtnAgree = Utils.castView(view, R.id.btn_donate_detail_agree, "field 'mBtnAgree'", Button.class);
        agreeView = view;
        // The debouncing listener from ButterKnife suppresses rapid repeat clicks, so a quick
        // double tap does not start two agree requests.
        agreeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnEvent(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_donate_detail_disagree, "field 'mBtnDisagree' and method 'clickBtnEvent'");
        target.mBtnDisagree = Utils.castView(view, R.id.btn_donate_detail_disagree, "field 'mBtnDisagree'", Button.class);
        disagreeView = view;
        // Same wiring as the agree button; clickBtnEvent tells the two buttons apart by view id.
        disagreeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnEvent(v);
            }
        });

        target.mLayoutOperation = Utils.findRequiredView(source, R.id.layout_goldbean_donate_detail_operation, "field 'mLayoutOperation'");
        target.mTvBottomTip = Utils.findRequiredViewAsType(source, R.id.tv_donate_detail_bottom_tips, "field 'mTvBottomTip'", TextView.class);
    }

    @Override
    public void unbind() {
        DonateDetailActivity target = this.activity;
        // A second unbind finds the activity already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mToolbar = null;
        target.mIvDonatorAvatar = null;
        target.mTvDonateInfo = null;
        target.mTvBeanNum = null;
        target.mTvStatus = null;
        target.mTvDesc = null;
        target.mTvTime = null;
        target.mBtnAgree = null;
        target.mBtnDisagree = null;
        target.mLayoutOperation = null;
        target.mTvBottomTip = null;

        // Detaching the listeners drops their references to the activity, so the views no longer
        // keep it reachable.
        agreeView.setOnClickListener(null);
        agreeView = null;
        disagreeView.setOnClickListener(null);
        disagreeView = null;
    }
}
