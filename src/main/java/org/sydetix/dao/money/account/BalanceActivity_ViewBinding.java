/*
 * Connects BalanceActivity's annotated fields and its onClick handler to the inflated layout. The
 * constructor looks up each view by id in source, which must already hold the activity's layout;
 * it stores the view in the matching activity field, casting the cells to TextItemCell. It keeps
 * its own reference to each of the nine clickable views and attaches a listener to each one that
 * forwards to target.onClick. unbind clears the same fields and listeners, and calling it a second
 * time does nothing.
 */
package org.sydetix.dao.money.account;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.TextItemCell;

public class BalanceActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null once unbind runs, which is how a repeated unbind call is detected.
     */
    private BalanceActivity target;

    /**
     * Private copies of the clickable views, kept so unbind can detach their listeners after the
     * activity fields have been cleared.
     */
    private View rechargeView;
    private View withdrawalsView;
    private View moneyDetailView;
    private View redPacketDetailView;
    private View setPayPwdView;
    private View modifyPayPwdView;
    private View forgetPayPwdView;
    private View myBankCardView;
    private View wxAuthView;

    public BalanceActivity_ViewBinding(final BalanceActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted text names the field in that error. These three views receive no click listener.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mTvBalancePrefix = Utils.findRequiredViewAsType(source, R.id.tv_money_balance_prefix, "field 'mTvBalancePrefix'", TextView.class);
        target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_money_balance, "field 'mTvBalance'", TextView.class);
        // The recharge and withdrawal layouts are stored as plain View, so they need no cast,
        // unlike the TextItemCell fields below.
        View view = Utils.findRequiredView(source, R.id.layout_money_recharge, "field 'mRecharge' and method 'onClick'");
        target.mRecharge = view;
        rechargeView = view;
        // DebouncingOnClickListener drops clicks that follow too closely, on top of the
        // DensityUtils.isFastClick check in onClick.
        rechargeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener passes the clicked view itself, so BalanceActivity.onClick tells
                // the nine sources apart by identity.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_money_withdrawals, "field 'mWithdrawals' and method 'onClick'");
        target.mWithdrawals = view;
        withdrawalsView = view;
        withdrawalsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tic_money_money_detail, "field 'mMoneyDetail' and method 'onClick'");
        // castView checks that the found view is a TextItemCell before it is stored in the
        // activity field.
        target.mMoneyDetail = Utils.castView(view, R.id.tic_money_money_detail, "field 'mMoneyDetail'", TextItemCell.class);
        moneyDetailView = view;
        moneyDetailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tic_money_redpacket_detail, "field 'mRedPacketDetail' and method 'onClick'");
        target.mRedPacketDetail = Utils.castView(view, R.id.tic_money_redpacket_detail, "field 'mRedPacketDetail'", TextItemCell.class);
        redPacketDetailView = view;
        redPacketDetailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tic_money_set_paypwd, "field 'mSetPayPwd' and method 'onClick'");
        target.mSetPayPwd = Utils.castView(view, R.id.tic_money_set_paypwd, "field 'mSetPayPwd'", TextItemCell.class);
        setPayPwdView = view;
        setPayPwdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tic_money_modify_paypwd, "field 'mModifyPayPwd' and method 'onClick'");
        target.mModifyPayPwd = Utils.castView(view, R.id.tic_money_modify_paypwd, "field 'mModifyPayPwd'", TextItemCell.class);
        modifyPayPwdView = view;
        modifyPayPwdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tic_money_forget_paypwd, "field 'mForgetPayPwd' and method 'onClick'");
        target.mForgetPayPwd = Utils.castView(view, R.id.tic_money_forget_paypwd, "field 'mForgetPayPwd'", TextItemCell.class);
        forgetPayPwdView = view;
        forgetPayPwdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tic_money_bankcard, "field 'mMyBankCard' and method 'onClick'");
        target.mMyBankCard = Utils.castView(view, R.id.tic_money_bankcard, "field 'mMyBankCard'", TextItemCell.class);
        myBankCardView = view;
        myBankCardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tic_wx_auth, "field 'mWxAuth' and method 'onClick'");
        target.mWxAuth = Utils.castView(view, R.id.tic_wx_auth, "field 'mWxAuth'", TextItemCell.class);
        wxAuthView = view;
        wxAuthView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy keeps the activity reachable after this.target is cleared, so its fields
        // can still be set to null.
        BalanceActivity target = this.target;
        if (target == null) {
            return;
        }
        // Clearing this first makes any later unbind call return early at the null check above.
        this.target = null;

        // Nulling the activity fields drops its references to the layout's views.
        target.mToolbar = null;
        target.mTvBalancePrefix = null;
        target.mTvBalance = null;
        target.mRecharge = null;
        target.mWithdrawals = null;
        target.mMoneyDetail = null;
        target.mRedPacketDetail = null;
        target.mSetPayPwd = null;
        target.mModifyPayPwd = null;
        target.mForgetPayPwd = null;
        target.mMyBankCard = null;
        target.mWxAuth = null;

        // Removing each listener stops the views from calling onClick on an activity that has been
        // released.
        rechargeView.setOnClickListener(null);
        rechargeView = null;
        withdrawalsView.setOnClickListener(null);
        withdrawalsView = null;
        moneyDetailView.setOnClickListener(null);
        moneyDetailView = null;
        redPacketDetailView.setOnClickListener(null);
        redPacketDetailView = null;
        setPayPwdView.setOnClickListener(null);
        setPayPwdView = null;
        modifyPayPwdView.setOnClickListener(null);
        modifyPayPwdView = null;
        forgetPayPwdView.setOnClickListener(null);
        forgetPayPwdView = null;
        myBankCardView.setOnClickListener(null);
        myBankCardView = null;
        wxAuthView.setOnClickListener(null);
        wxAuthView = null;
    }
}
