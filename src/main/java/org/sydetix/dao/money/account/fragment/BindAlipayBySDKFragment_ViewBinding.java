/*
 * Wires BindAlipayBySDKFragment's layout to its click handlers: the manual-entry text goes to
 * clickBindByManual and the bind button to clickBtnBind. No fragment fields are set, so unbind
 * only removes the two listeners.
 */
package org.sydetix.dao.money.account.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class BindAlipayBySDKFragment_ViewBinding implements Unbinder {
    /**
     * Set to null on unbind; a null value means the bindings were already released, and a second
     * unbind throws.
     */
    private BindAlipayBySDKFragment target;

    private View btnBindAlipayAccountView;
    private View tvBindAlipayAccountManualView;

    public BindAlipayBySDKFragment_ViewBinding(final BindAlipayBySDKFragment target, View source) {
        this.target = target;

        View view;
        // A missing id throws at bind time, and the message names the handler method.
        view = Utils.findRequiredView(source, R.id.tv_bind_alipay_account_manual, "method 'clickBindByManual'");
        tvBindAlipayAccountManualView = view;
        // Debouncing drops a click that follows another too closely, so a double tap does not
        // start two bind requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBindByManual();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_bind_alipay_account, "method 'clickBtnBind'");
        btnBindAlipayAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnBind();
            }
        });
    }

    @Override
    public void unbind() {
        final BindAlipayBySDKFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        tvBindAlipayAccountManualView.setOnClickListener(null);
        tvBindAlipayAccountManualView = null;
        btnBindAlipayAccountView.setOnClickListener(null);
        btnBindAlipayAccountView = null;
    }
}
