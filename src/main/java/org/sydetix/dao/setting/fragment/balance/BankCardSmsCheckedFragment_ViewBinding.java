/*
 * Links the fragment's annotated fields and handlers to the views in the given root. The
 * constructor looks up each id, casts it, stores it in the target's field and attaches a
 * TextWatcher and two debounced click listeners. It also keeps the listened-to views in its own
 * fields. unbind reverses all of this once, clearing the target's fields and detaching the
 * listeners.
 */
package org.sydetix.dao.setting.fragment.balance;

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

public class BankCardSmsCheckedFragment_ViewBinding implements Unbinder {
    private BankCardSmsCheckedFragment target;
    /**
     * These views and the watcher are kept so unbind can detach exactly what the constructor
     * attached.
     */
    private View viewEditSms;
    private TextWatcher editSmsTextWatcher;
    private View viewBtnGetCode;
    private View viewBtnConfirm;

    public BankCardSmsCheckedFragment_ViewBinding(final BankCardSmsCheckedFragment target, View source) {
        this.target = target;

        View view;
        // The description string goes into the exception thrown when the id is missing from the
        // layout or the view has the wrong type.
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
        view = Utils.findRequiredView(source, R.id.edit_sms_code, "field 'editSms' and method 'onTextChanged'");
        target.editSms = Utils.castView(view, R.id.edit_sms_code, "field 'editSms'", EditText.class);
        viewEditSms = view;
        // Only onTextChanged is passed on to the fragment. The before and after callbacks do
        // nothing.
        editSmsTextWatcher = new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        };
        ((TextView) view).addTextChangedListener(editSmsTextWatcher);
        view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'clickGetCode'");
        target.btnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
        viewBtnGetCode = view;
        // The debouncing listener drops a second click that arrives before its reset runs on the
        // main thread, so a double tap triggers one request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGetCode();
            }
        });
        target.tvTimes = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTimes'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'clickConfirm'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickConfirm();
            }
        });
    }

    @Override
    public void unbind() {
        BankCardSmsCheckedFragment target = this.target;
        // The target field marks the bound state, so a second unbind throws rather than clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment drop its references to views that are going away.
        target.mTvTips = null;
        target.tvError = null;
        target.editSms = null;
        target.btnGetCode = null;
        target.tvTimes = null;
        target.btnConfirm = null;

        ((TextView) viewEditSms).removeTextChangedListener(editSmsTextWatcher);
        editSmsTextWatcher = null;
        viewEditSms = null;
        // Removing the click listeners breaks the views' references back to the fragment through
        // the anonymous listeners.
        viewBtnGetCode.setOnClickListener(null);
        viewBtnGetCode = null;
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
    }
}
