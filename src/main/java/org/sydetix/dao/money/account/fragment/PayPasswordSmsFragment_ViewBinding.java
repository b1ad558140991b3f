/*
 * Connects PayPasswordSmsFragment's fields and handlers to the views of its inflated layout, and
 * undoes that wiring on unbind. The constructor looks up each required view and assigns it to the
 * fragment field. It then attaches a TextWatcher that forwards onTextChanged, plus debounced click
 * listeners that call clickGetCode and clickConfirm. The views that carry listeners are kept in
 * fields so unbind can detach exactly what was attached; unbind may run only once per binding.
 */
package org.sydetix.dao.money.account.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class PayPasswordSmsFragment_ViewBinding implements Unbinder {
    private PayPasswordSmsFragment target;
    private android.view.View codeView;
    /**
     * Kept so unbind can remove this same watcher instance.
     */
    private TextWatcher codeWatcher;
    private android.view.View getCodeView;
    private android.view.View confirmView;

    public PayPasswordSmsFragment_ViewBinding(final PayPasswordSmsFragment target, View source) {
        this.target = target;

        target.mTvSetPayPwdFirstTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_from_tips, "field 'mTvSetPayPwdFirstTips'", TextView.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_tips, "field 'mTvTips'", TextView.class);
        // The code field is both a bound field and the source of text events, so it is looked up
        // once and used for both.
        View view = Utils.findRequiredView(source, R.id.et_phone_sms_code, "field 'mEtCode' and method 'onTextChanged'");
        target.mEtCode = Utils.castView(view, R.id.et_phone_sms_code, "field 'mEtCode'", EditText.class);
        codeView = view;
        // Only onTextChanged is forwarded; the other two callbacks do nothing.
        codeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        ((TextView) codeView).addTextChangedListener(codeWatcher);
        view = Utils.findRequiredView(source, R.id.tv_phone_sms_get, "field 'mBtnGetCode' and method 'clickGetCode'");
        target.mBtnGetCode = Utils.castView(view, R.id.tv_phone_sms_get, "field 'mBtnGetCode'", TextView.class);
        getCodeView = view;
        // DebouncingOnClickListener drops a click that follows another one too closely, so a
        // double tap triggers only one SMS request.
        getCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGetCode();
            }
        });
        target.mTvRegetCodeTime = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_reget_time, "field 'mTvRegetCodeTime'", TextView.class);
        target.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_error, "field 'mTvErrorTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_phone_sms_confirm, "field 'mBtnConfirm' and method 'clickConfirm'");
        target.mBtnConfirm = Utils.castView(view, R.id.btn_phone_sms_confirm, "field 'mBtnConfirm'", Button.class);
        confirmView = view;
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickConfirm();
            }
        });
    }

    @Override
    public void unbind() {
        PayPasswordSmsFragment target = this.target;
        // A second unbind throws instead of working on fields that are already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fields keeps the fragment from holding its views after unbinding.
        target.mTvSetPayPwdFirstTips = null;
        target.mTvTips = null;
        target.mEtCode = null;
        target.mBtnGetCode = null;
        target.mTvRegetCodeTime = null;
        target.mTvErrorTips = null;
        target.mBtnConfirm = null;

        ((TextView) codeView).removeTextChangedListener(codeWatcher);
        // Each listener is removed before its view reference is dropped.
        codeWatcher = null;
        codeView = null;
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
