/*
 * Connects BankRechargeDialog to its inflated view by filling each of its annotated view fields.
 * It forwards every change of the password field to afterTextChanged, and it routes clicks on the
 * get-code link, close icon and check-bank row to their methods. The constructor keeps each view
 * that got a listener so unbind can detach exactly those listeners and then clear the dialog's
 * fields. It runs from ButterKnife.bind in the dialog's onCreate, and a second unbind throws.
 */
package org.sydetix.dao.money.account.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.telegram.ui.Components.PasswordInputView;

public class BankRechargeDialog_ViewBinding implements Unbinder {
    private BankRechargeDialog target;

    /**
     * Kept as a View; it is cast to TextView when the watcher is added and again when it is
     * removed.
     */
    private View viewPwd;
    private TextWatcher pwdTextWatcher;
    private View viewGetSmsCode;
    private View viewClose;
    private View viewCheckBank;

    public BankRechargeDialog_ViewBinding(BankRechargeDialog target, View source) {
        this.target = target;

        View view;
        // The description string only appears in the exception text when the id is missing;
        // castView then checks that the view is a PasswordInputView.
        view = Utils.findRequiredView(source, R.id.et_dialog_input_pay_pwd, "field 'mEtPwd' and method 'afterTextChanged'");
        target.mEtPwd = Utils.castView(view, R.id.et_dialog_input_pay_pwd, "field 'mEtPwd'", PasswordInputView.class);
        viewPwd = view;
        // Only afterTextChanged forwards, so the dialog sees the whole Editable after each edit
        // has been applied.
        pwdTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(pwdTextWatcher);
        target.keyBoardView = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keyBoardView'", NumKeyBoardView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        target.ivBankIcon = Utils.findRequiredViewAsType(source, R.id.iv_bank_icon, "field 'ivBankIcon'", ImageView.class);
        target.tvBankType = Utils.findRequiredViewAsType(source, R.id.tv_bank_type, "field 'tvBankType'", TextView.class);
        target.tvSmsTip = Utils.findRequiredViewAsType(source, R.id.tv_sms_tip, "field 'tvSmsTip'", TextView.class);
        // tvGetCode is both a field and a click target, so it uses findRequiredView plus castView
        // and keeps the raw view for unbind.
        view = Utils.findRequiredView(source, R.id.tv_get_sms_code, "field 'tvGetCode' and method 'getSmsCodeAgain'");
        target.tvGetCode = Utils.castView(view, R.id.tv_get_sms_code, "field 'tvGetCode'", TextView.class);
        viewGetSmsCode = view;
        // Debouncing drops a click that follows another in quick succession, so a double tap
        // cannot call getSmsCodeAgain twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getSmsCodeAgain();
            }
        });
        target.tvShowTime = Utils.findRequiredViewAsType(source, R.id.tv_show_time, "field 'tvShowTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        // The check-bank row has no field in the dialog; only its click is bound, and it leads to
        // onCheckBank.
        view = Utils.findRequiredView(source, R.id.lv_check_bank, "method 'checkBank'");
        viewCheckBank = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkBank();
            }
        });
    }

    @Override
    public void unbind() {
        BankRechargeDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the exception above.
        this.target = null;

        target.mEtPwd = null;
        target.keyBoardView = null;
        target.tvBalance = null;
        target.ivBankIcon = null;
        target.tvBankType = null;
        target.tvSmsTip = null;
        target.tvGetCode = null;
        target.tvShowTime = null;

        ((TextView) viewPwd).removeTextChangedListener(pwdTextWatcher);
        pwdTextWatcher = null;
        viewPwd = null;
        viewGetSmsCode.setOnClickListener(null);
        viewGetSmsCode = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewCheckBank.setOnClickListener(null);
        viewCheckBank = null;
    }
}
