/*
 * Binds the withdrawal detail fragment's three text views and sends taps on the known button to
 * confirmClick through a debouncing listener. All lookups run in the constructor and fail if a
 * required view is missing. unbind nulls the fields, detaches the listener and throws if it is
 * called a second time.
 */
package org.sydetix.dao.money.account.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class WithdrawDetailFragment_ViewBinding implements Unbinder {
    private WithdrawDetailFragment target;

    private View knownButtonView;

    public WithdrawDetailFragment_ViewBinding(final WithdrawDetailFragment target, View source) {
        this.target = target;

        View view;
        target.bank = Utils.findRequiredViewAsType(source, R.id.tv_bank, "field 'bank'", TextView.class);
        target.bankInfo = Utils.findRequiredViewAsType(source, R.id.tv_bank_info, "field 'bankInfo'", TextView.class);
        target.balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'balance'", TextView.class);
        // The button has no field on the fragment. It is kept here only so unbind can clear its
        // listener, which holds the fragment.
        view = Utils.findRequiredView(source, R.id.btn_withdraw_detail_known, "method 'confirmClick'");
        knownButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.confirmClick();
            }
        });
    }

    @Override
    public void unbind() {
        WithdrawDetailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields are, and this is what makes a second unbind
        // throw.
        this.target = null;

        target.bank = null;
        target.bankInfo = null;
        target.balance = null;

        knownButtonView.setOnClickListener(null);
        knownButtonView = null;
    }
}
