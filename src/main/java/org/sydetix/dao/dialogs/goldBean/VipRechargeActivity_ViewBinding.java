/*
 * Connects VipRechargeActivity's annotated fields to views in its layout and wires the recharge
 * button and the manual link to clickRecharge and clickManual. The constructor looks up each view
 * by id and fails if one is missing or has the wrong type. It keeps the two clickable views so
 * unbind can clear their listeners and null every bound field.
 */
package org.sydetix.dao.dialogs.goldBean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class VipRechargeActivity_ViewBinding implements Unbinder {
    private VipRechargeActivity target;

    /**
     * Held only so unbind can detach the click listeners set in the constructor.
     */
    private View rechargeView;
    private View manualView;

    public VipRechargeActivity_ViewBinding(final VipRechargeActivity target, View source) {
        this.target = target;

        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
        target.nickName = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'nickName'", TextView.class);
        target.tvLevelTime = Utils.findRequiredViewAsType(source, R.id.tv_level_time, "field 'tvLevelTime'", TextView.class);

        View recharge = Utils.findRequiredView(source, R.id.btn_recharge, "field 'btn' and method 'clickRecharge'");
        target.btn = Utils.castView(recharge, R.id.btn_recharge, "field 'btn'", Button.class);
        rechargeView = recharge;
        // The debouncing listener filters rapid repeat taps before calling the activity's handler.
        recharge.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRecharge();
            }
        });
        target.tvVipLevel = Utils.findRequiredViewAsType(source, R.id.tv_vip_level, "field 'tvVipLevel'", TextView.class);

        View view = Utils.findRequiredView(source, R.id.tv_manual, "method 'clickManual'");
        manualView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickManual();
            }
        });
    }

    @Override
    public void unbind() {
        VipRechargeActivity target = this.target;
        // Bindings can be cleared only once; a second unbind throws.
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.radioGroup = null;
        target.recyclerView = null;
        target.tvBalance = null;
        target.icon = null;
        target.nickName = null;
        target.tvLevelTime = null;
        target.btn = null;
        target.tvVipLevel = null;

        rechargeView.setOnClickListener(null);
        rechargeView = null;
        manualView.setOnClickListener(null);
        manualView = null;
    }
}
