/*
 * Connects RechargeMoneyFragment's fields and handlers to the views of its inflated layout, and
 * releases them on unbind. The amount field forwards afterTextChanged to onAfterTextChanged, and
 * the confirm button calls confirmClick. The root view and six rmb tiles all call the same
 * onClick, which receives the clicked view so the fragment can tell them apart. Four more views
 * are only assigned to fields. Every view that gets a listener is kept in a field, and unbind
 * detaches each one before dropping it.
 */
package org.sydetix.dao.money.account.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.telegram.ui.Components.PriceEditText;

public class RechargeMoneyFragment_ViewBinding implements Unbinder {
    private RechargeMoneyFragment target;
    private android.view.View inputView;
    /**
     * Kept so unbind can remove exactly this watcher.
     */
    private TextWatcher inputWatcher;
    private android.view.View confirmView;
    /**
     * rootView and the six rmb views share the onClick(View) handler.
     */
    private android.view.View rootView;
    private android.view.View rmb10View;
    private android.view.View rmb20View;
    private android.view.View rmb30View;
    private android.view.View rmb100View;
    private android.view.View rmb200View;
    private android.view.View rmb300View;

    public RechargeMoneyFragment_ViewBinding(final RechargeMoneyFragment target, View source) {
        this.target = target;

        // Looked up once and used both for the mEtInputPrice field and for the text listener;
        // castView checks that the view is a PriceEditText.
        View view = Utils.findRequiredView(source, R.id.et_recharge_input, "field 'mEtInputPrice' and method 'onAfterTextChanged'");
        target.mEtInputPrice = Utils.castView(view, R.id.et_recharge_input, "field 'mEtInputPrice'", PriceEditText.class);
        inputView = view;
        inputWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only afterTextChanged is forwarded, so the handler runs after the text has already
            // changed.
            @Override
            public void afterTextChanged(Editable editable) {
                target.onAfterTextChanged();
            }
        };
        ((TextView) inputView).addTextChangedListener(inputWatcher);
        view = Utils.findRequiredView(source, R.id.btn_recharge_money_confirm, "field 'mBtnConfirm' and method 'confirmClick'");
        target.mBtnConfirm = Utils.castView(view, R.id.btn_recharge_money_confirm, "field 'mBtnConfirm'", Button.class);
        confirmView = view;
        // Clicks are debounced, and confirmClick receives no view.
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmClick();
            }
        });
        // These four views get no listeners, so the only cleanup they need is nulling the fields.
        target.keyBoardView = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keyBoardView'", NumKeyBoardView.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_error, "field 'tvError'", TextView.class);
        target.currentMoney = Utils.findRequiredViewAsType(source, R.id.tv_account_balance, "field 'currentMoney'", TextView.class);
        target.listRecharge = Utils.findRequiredViewAsType(source, R.id.list_recharge_item, "field 'listRecharge'", RecyclerView.class);
        // The root id is bound only for its click, so no fragment field holds it.
        view = Utils.findRequiredView(source, R.id.rv_root, "method 'onClick'");
        rootView = view;
        rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked view, which lets the shared handler tell the root apart from
                // the tiles.
                target.onClick(p0);
            }
        });
        // Each tile below repeats the root's pattern: find the required view, keep it, and attach
        // a debounced listener that calls the shared onClick.
        view = Utils.findRequiredView(source, R.id.tv_recharge_rmb10, "method 'onClick'");
        rmb10View = view;
        rmb10View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_recharge_rmb20, "method 'onClick'");
        rmb20View = view;
        rmb20View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_recharge_rmb30, "method 'onClick'");
        rmb30View = view;
        rmb30View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_recharge_rmb100, "method 'onClick'");
        rmb100View = view;
        rmb100View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_recharge_rmb200, "method 'onClick'");
        rmb200View = view;
        rmb200View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_recharge_rmb300, "method 'onClick'");
        rmb300View = view;
        rmb300View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RechargeMoneyFragment target = this.target;
        // Calling unbind twice throws instead of dereferencing the cleared view fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The fragment's fields are cleared first; the view references held here are released
        // afterwards.
        target.mEtInputPrice = null;
        target.mBtnConfirm = null;
        target.keyBoardView = null;
        target.tvError = null;
        target.currentMoney = null;
        target.listRecharge = null;

        ((TextView) inputView).removeTextChangedListener(inputWatcher);
        inputWatcher = null;
        inputView = null;
        // Each listener is set to null before its view reference is dropped.
        confirmView.setOnClickListener(null);
        confirmView = null;
        rootView.setOnClickListener(null);
        rootView = null;
        rmb10View.setOnClickListener(null);
        rmb10View = null;
        rmb20View.setOnClickListener(null);
        rmb20View = null;
        rmb30View.setOnClickListener(null);
        rmb30View = null;
        rmb100View.setOnClickListener(null);
        rmb100View = null;
        rmb200View.setOnClickListener(null);
        rmb200View = null;
        rmb300View.setOnClickListener(null);
        rmb300View = null;
    }
}
