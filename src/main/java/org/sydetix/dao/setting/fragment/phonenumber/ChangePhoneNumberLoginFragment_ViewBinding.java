/*
 * Connects ChangePhoneNumberLoginFragment to its layout. tvError, btnNext and icInput are found by
 * id and stored in the fragment, and btnNext also gets a debounced listener that calls
 * clickBtnNext. The button view is kept in nextButtonView so unbind can remove that listener.
 * unbind clears all three fields and throws if it runs a second time.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.InputCell;

public class ChangePhoneNumberLoginFragment_ViewBinding implements Unbinder {
    private ChangePhoneNumberLoginFragment target;

    private View nextButtonView;

    public ChangePhoneNumberLoginFragment_ViewBinding(final ChangePhoneNumberLoginFragment target, View source) {
        this.target = target;

        View view;
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_changephonenumber_info_error, "field 'tvError'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_changephonenumber_loginpwd_next, "field 'btnNext' and method 'clickBtnNext'");
        // One lookup serves both the field and the listener. castView throws if the view with this
        // id is not a Button.
        target.btnNext = Utils.castView(view, R.id.btn_changephonenumber_loginpwd_next, "field 'btnNext'", Button.class);
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickBtnNext();
            }
        });
        // A missing view, or one that is not an InputCell, fails construction with an
        // IllegalStateException naming 'icInput'.
        target.icInput = Utils.findRequiredViewAsType(source, R.id.ic_changephonenumber_loginpwd_input, "field 'icInput'", InputCell.class);
    }

    public void unbind() {

        ChangePhoneNumberLoginFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Setting target to null is what a later call checks to detect a repeated unbind.
        this.target = null;

        target.tvError = null;
        target.btnNext = null;
        target.icInput = null;

        // Removes the listener, which captures the fragment, before the view reference is dropped.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
