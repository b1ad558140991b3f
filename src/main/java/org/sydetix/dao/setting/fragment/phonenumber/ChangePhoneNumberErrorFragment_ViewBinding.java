/*
 * Binds the acknowledge button of ChangePhoneNumberErrorFragment. The constructor finds the button
 * by id, keeps it in knownButtonView and attaches a debounced listener that calls clickBtnKnown.
 * unbind removes that listener and throws if it is called a second time.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ChangePhoneNumberErrorFragment_ViewBinding implements Unbinder {
    private ChangePhoneNumberErrorFragment target;

    private View knownButtonView;

    public ChangePhoneNumberErrorFragment_ViewBinding(final ChangePhoneNumberErrorFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_changephonenumber_error_known, "method 'clickBtnKnown'");
        knownButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickBtnKnown();
            }
        });
    }

    public void unbind() {

        ChangePhoneNumberErrorFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first marks the binding as cleared, so the check above catches any
        // repeated call.
        this.target = null;

        knownButtonView.setOnClickListener(null);
        knownButtonView = null;
    }
}
