/*
 * Connects the password-change screen's views to fields on ModifyPasswordActivity and sends their
 * events back to it. The constructor looks up each required view by id. It assigns the three
 * password EditTexts, the error TextView and the confirm Button. On each EditText it sets a focus
 * listener and a TextWatcher, and both forward to the same two activity methods. The listeners and
 * watchers are kept in fields so unbind can detach those same instances, and after unbind the
 * activity's view fields are null.
 */
package org.sydetix.dao.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
    private ModifyPasswordActivity target;
    /**
     * Kept together with its watcher so unbind can remove the listeners from this same view
     * instance.
     */
    private View oldPwdView;
    private TextWatcher oldPwdWatcher;
    private View newPwdView;
    private TextWatcher newPwdWatcher;
    private View newPwdConfirmView;
    private TextWatcher newPwdConfirmWatcher;

    public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View view) {
        this.target = target;

        View view1;
        // If the id is missing from the layout, the lookup fails, and the description string names
        // the field and methods in that error.
        view1 = Utils.findRequiredView(view, R.id.et_modify_password_oldpwd, "field 'etOldPwd', method 'OnFocusChange', and method 'OnTextChanged'");
        target.etOldPwd = Utils.castView(view1, R.id.et_modify_password_oldpwd, "field 'etOldPwd'", EditText.class);
        oldPwdView = view1;
        // All three password fields call the same OnFocusChange, passing the view that changed
        // focus as p0 and the new focus state as p1.
        view1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.OnFocusChange(p0, p1);
            }
        });
        // Only onTextChanged forwards, and it passes no text or range, so the activity learns only
        // that some field changed; the before and after hooks do nothing.
        oldPwdWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.OnTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        };
        ((TextView) view1).addTextChangedListener(oldPwdWatcher);
        view1 = Utils.findRequiredView(view, R.id.et_modify_password_newpwd, "field 'etNewPwd', method 'OnFocusChange', and method 'OnTextChanged'");
        target.etNewPwd = Utils.castView(view1, R.id.et_modify_password_newpwd, "field 'etNewPwd'", EditText.class);
        newPwdView = view1;
        view1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.OnFocusChange(p0, p1);
            }
        });
        newPwdWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.OnTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        };
        ((TextView) view1).addTextChangedListener(newPwdWatcher);
        view1 = Utils.findRequiredView(view, R.id.et_modify_password_newpwd2, "field 'etNewPwdConfirm', method 'OnFocusChange', and method 'OnTextChanged'");
        target.etNewPwdConfirm = Utils.castView(view1, R.id.et_modify_password_newpwd2, "field 'etNewPwdConfirm'", EditText.class);
        newPwdConfirmView = view1;
        view1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.OnFocusChange(p0, p1);
            }
        });
        newPwdConfirmWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.OnTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        };
        ((TextView) view1).addTextChangedListener(newPwdConfirmWatcher);
        // The error label and the confirm button get no listeners, so unbind only has to null
        // these two fields.
        target.tvError = Utils.findRequiredViewAsType(view, R.id.tv_modify_password_error, "field 'tvError'", TextView.class);
        target.tvNext = Utils.findRequiredViewAsType(view, R.id.btn_modify_password_confirm, "field 'tvNext'", Button.class);
    }

    @Override
    public void unbind() {
        ModifyPasswordActivity target = this.target;
        // A second unbind fails here because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etOldPwd = null;
        target.etNewPwd = null;
        target.etNewPwdConfirm = null;
        target.tvError = null;
        target.tvNext = null;

        // Each watcher is removed by the exact instance that was added; a new TextWatcher object
        // would not match and the old one would stay attached.
        oldPwdView.setOnFocusChangeListener(null);
        ((TextView) oldPwdView).removeTextChangedListener(oldPwdWatcher);
        oldPwdWatcher = null;
        oldPwdView = null;
        newPwdView.setOnFocusChangeListener(null);
        ((TextView) newPwdView).removeTextChangedListener(newPwdWatcher);
        newPwdWatcher = null;
        newPwdView = null;
        newPwdConfirmView.setOnFocusChangeListener(null);
        ((TextView) newPwdConfirmView).removeTextChangedListener(newPwdConfirmWatcher);
        newPwdConfirmWatcher = null;
        newPwdConfirmView = null;
    }
}
