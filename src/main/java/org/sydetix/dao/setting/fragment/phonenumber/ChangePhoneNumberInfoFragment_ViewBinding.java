/*
 * Connects ChangePhoneNumberInfoFragment to its layout. tvPhoneNumber and mBtnChange are looked up
 * by id, and the button also gets a debounced listener that calls clickBtnChange. The button is
 * kept in changeButtonView so unbind, which may run only once, can remove the listener after
 * clearing both fragment fields.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ChangePhoneNumberInfoFragment_ViewBinding implements Unbinder {
    private ChangePhoneNumberInfoFragment target;

    private View changeButtonView;

    public ChangePhoneNumberInfoFragment_ViewBinding(final ChangePhoneNumberInfoFragment target, View source) {
        this.target = target;

        View view;
        target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_changephonenumber_info_mobile, "field 'tvPhoneNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_changephonenumber_info_change, "field 'mBtnChange' and method 'clickBtnChange'");
        // The view found once is cast to Button for the field and reused as the click source.
        // castView throws if that view is not a Button.
        target.mBtnChange = Utils.castView(view, R.id.btn_changephonenumber_info_change, "field 'mBtnChange'", Button.class);
        changeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickBtnChange();
            }
        });
    }

    public void unbind() {

        ChangePhoneNumberInfoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target marks the binding as cleared, so a second unbind fails the check above.
        this.target = null;

        target.tvPhoneNumber = null;
        target.mBtnChange = null;

        changeButtonView.setOnClickListener(null);
        changeButtonView = null;
    }
}
