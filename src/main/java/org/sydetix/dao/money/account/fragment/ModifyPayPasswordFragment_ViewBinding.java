/*
 * Connects the pay-password fragment to its layout: the constructor looks up each required view by
 * id, stores it in the fragment's fields, and attaches a TextWatcher to each password input. Both
 * watchers forward the before-change event to beforeTextChanged and the after-change event to
 * passwordOneFinish or passwordTwoFinish, so programmatic setText calls trigger them too. unbind
 * reverses this by clearing the fragment's fields and removing both watchers, and it does nothing
 * when called a second time.
 */
package org.sydetix.dao.money.account.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.PasswordInputView;

public class ModifyPayPasswordFragment_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind, which marks this binding as released.
     */
    private ModifyPayPasswordFragment target;

    /**
     * Each input and its watcher are kept so that unbind can remove exactly that listener.
     */
    private View pwd1View;
    private TextWatcher pwd1Watcher;
    private View pwd2View;
    private TextWatcher pwd2Watcher;

    public ModifyPayPasswordFragment_ViewBinding(final ModifyPayPasswordFragment target, View source) {
        this.target = target;

        target.mTvTips1 = Utils.findRequiredViewAsType(source, R.id.tv_paypassword_pwd1_tips, "field 'mTvTips1'", TextView.class);
        target.mTvTips2 = Utils.findRequiredViewAsType(source, R.id.tv_paypassword_pwd2_tips, "field 'mTvTips2'", TextView.class);
        // The description string names the field and methods in the error raised when the layout
        // lacks this id.
        View view = Utils.findRequiredView(source, R.id.et_paypassword_pwd1, "field 'mPassword1', method 'beforeTextChanged', and method 'passwordOneFinish'");
        target.mPassword1 = Utils.castView(view, R.id.et_paypassword_pwd1, "field 'mPassword1'", PasswordInputView.class);
        pwd1View = view;
        pwd1Watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                target.beforeTextChanged();
            }

            // Left empty: the fragment reacts only before and after a change.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.passwordOneFinish(editable);
            }
        };
        ((TextView) view).addTextChangedListener(pwd1Watcher);
        view = Utils.findRequiredView(source, R.id.et_paypassword_pwd2, "field 'mPassword2', method 'beforeTextChanged', and method 'passwordTwoFinish'");
        target.mPassword2 = Utils.castView(view, R.id.et_paypassword_pwd2, "field 'mPassword2'", PasswordInputView.class);
        pwd2View = view;
        pwd2Watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                target.beforeTextChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.passwordTwoFinish(editable);
            }
        };
        ((TextView) view).addTextChangedListener(pwd2Watcher);
        target.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_paypassword_error, "field 'mTvErrorTips'", TextView.class);
    }

    @Override
    public void unbind() {
        ModifyPayPasswordFragment target = this.target;
        if (target == null) {
            return;
        }
        // Clearing target first makes any repeated unbind return early above.
        this.target = null;

        target.mTvTips1 = null;
        target.mTvTips2 = null;
        target.mPassword1 = null;
        target.mPassword2 = null;
        // Only the fragment's references are cleared here; next, the watchers are detached so that
        // later edits no longer call into the fragment.
        target.mTvErrorTips = null;

        ((TextView) pwd1View).removeTextChangedListener(pwd1Watcher);
        pwd1Watcher = null;
        pwd1View = null;
        ((TextView) pwd2View).removeTextChangedListener(pwd2Watcher);
        pwd2Watcher = null;
        pwd2View = null;
    }
}
