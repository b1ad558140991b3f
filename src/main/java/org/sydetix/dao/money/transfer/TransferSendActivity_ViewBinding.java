/*
 * Connects TransferSendActivity's annotated fields to views found under a source view, and routes
 * taps on the deposit and send views to clickBtnDeposit and clickBtnSend. unbind reverses this: it
 * clears every field and both click listeners, and it may run only once.
 */
package org.sydetix.dao.money.transfer;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class TransferSendActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind, which sets it to null to mark the bindings as cleared.
     */
    private TransferSendActivity target;

    /**
     * The two clickable views are kept so unbind can remove their listeners.
     */
    private View viewSend;

    private View viewDeposit;

    public TransferSendActivity_ViewBinding(final TransferSendActivity target, View source) {
        this.target = target;

        View view;
        // The quoted description names the field in the error raised when the view is missing or
        // has the wrong type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_transfer_send_user, "field 'mTvUserName'", TextView.class);
        target.mEtPrice = Utils.findRequiredViewAsType(source, R.id.et_transfer_send_price, "field 'mEtPrice'", EditText.class);
        target.mLayoutLeftAmount = Utils.findRequiredView(source, R.id.layout_transfer_send_leftamount, "field 'mLayoutLeftAmount'");
        target.mTvLeftAmount = Utils.findRequiredViewAsType(source, R.id.tv_transfer_send_leftamount, "field 'mTvLeftAmount'", TextView.class);
        target.mLayoutLackOfMoney = Utils.findRequiredView(source, R.id.layout_transfer_send_nomoney, "field 'mLayoutLackOfMoney'");
        // The view is looked up once and then used both for the field cast and for the click
        // listener.
        view = Utils.findRequiredView(source, R.id.tv_transfer_send_deposit, "field 'mTvDeposit' and method 'clickBtnDeposit'");
        target.mTvDeposit = Utils.castView(view, R.id.tv_transfer_send_deposit, "field 'mTvDeposit'", TextView.class);
        viewDeposit = view;
        // DebouncingOnClickListener drops taps that arrive right after one it has just handled, so
        // a rapid double tap runs clickBtnDeposit once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnDeposit();
            }
        });
        target.mTvOutOfLimit = Utils.findRequiredViewAsType(source, R.id.tv_transfer_send_outoflimit, "field 'mTvOutOfLimit'", TextView.class);
        target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.et_transfer_send_desc, "field 'mEtRemark'", EditText.class);
        target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_transfer_send_errortips, "field 'mTvError'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_transfer_send, "field 'mBtnTransfer' and method 'clickBtnSend'");
        target.mBtnTransfer = Utils.castView(view, R.id.btn_transfer_send, "field 'mBtnTransfer'", Button.class);
        viewSend = view;
        // Debounced the same way, so a double tap on send opens the password dialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnSend();
            }
        });
    }

    @Override
    public void unbind() {
        TransferSendActivity target = this.target;
        // A second call fails here instead of touching fields that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields lets the activity drop its references to these views.
        target.mToolbar = null;
        target.mTvUserName = null;
        target.mEtPrice = null;
        target.mLayoutLeftAmount = null;
        target.mTvLeftAmount = null;
        target.mLayoutLackOfMoney = null;
        target.mTvDeposit = null;
        target.mTvOutOfLimit = null;
        target.mEtRemark = null;
        target.mTvError = null;
        target.mBtnTransfer = null;

        // Listeners are removed so the views no longer call back into the activity.
        viewDeposit.setOnClickListener(null);
        viewDeposit = null;
        viewSend.setOnClickListener(null);
        viewSend = null;
    }
}
