/*
 * Binds RechargeSuccessActivity's toolbar field and wires btn_wxpay_entry_known to clickKnownBtn
 * through a debouncing click listener. The button is kept in a field so unbind can remove that
 * listener, which captures the activity.
 */
package org.sydetix.dao.money.account;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class RechargeSuccessActivity_ViewBinding implements Unbinder {
    private RechargeSuccessActivity target;

    private View knownButton;

    public RechargeSuccessActivity_ViewBinding(final RechargeSuccessActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_wxpay_entry_known, "method 'clickKnownBtn'");
        this.knownButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickKnownBtn();
            }
        });
    }

    @Override
    public void unbind() {
        RechargeSuccessActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;

        // Detaching the listener stops the button from keeping the unbound activity reachable.
        knownButton.setOnClickListener(null);
        knownButton = null;
    }
}
