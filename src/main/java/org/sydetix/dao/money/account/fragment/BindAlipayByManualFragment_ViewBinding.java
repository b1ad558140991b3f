/*
 * Connects BindAlipayByManualFragment to its layout. It looks up the account field, the bind
 * button and the root view, stores them in the fragment's fields, and sends clicks on the button
 * and the root to clickBtnBind and clickRootView. unbind undoes all of this and may run only once.
 */
package org.sydetix.dao.money.account.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class BindAlipayByManualFragment_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind; a null target means the bindings were already released.
     */
    private BindAlipayByManualFragment target;

    /**
     * The clickable views are kept here so their listeners can still be removed after the
     * fragment's fields are set to null.
     */
    private View btnBindAlipayAccountView;
    private View rootAlipayBindView;

    public BindAlipayByManualFragment_ViewBinding(final BindAlipayByManualFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the id is missing from the layout, and the quoted text names
        // the field or method involved.
        target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_bind_alipay_account_input, "field 'mEtAccount'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_bind_alipay_account, "field 'mBtnConfirm' and method 'clickBtnBind'");
        target.mBtnConfirm = Utils.castView(view, R.id.btn_bind_alipay_account, "field 'mBtnConfirm'", Button.class);
        btnBindAlipayAccountView = view;
        // The debouncing listener drops a click that comes right after another, so a double tap
        // does not open two confirmation dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnBind();
            }
        });
        view = Utils.findRequiredView(source, R.id.root_alipay_bind, "field 'mRootView' and method 'clickRootView'");
        target.mRootView = view;
        rootAlipayBindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRootView();
            }
        });
    }

    @Override
    public void unbind() {
        final BindAlipayByManualFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtAccount = null;
        target.mBtnConfirm = null;
        target.mRootView = null;

        btnBindAlipayAccountView.setOnClickListener(null);
        btnBindAlipayAccountView = null;
        rootAlipayBindView.setOnClickListener(null);
        rootAlipayBindView = null;
    }
}
