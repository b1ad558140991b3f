/*
 * Connects SetSafePsdFragment to its layout as a ButterKnife Unbinder. It finds the two
 * PasswordInputView fields plus the tip and error views and assigns them to the fragment. Each
 * password field gets one TextWatcher: it calls onTextChanged on every change and the field's own
 * finish handler once the change is applied. unbind nulls the fields, removes both watchers and
 * throws if called a second time.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.PasswordInputView;

public class SetSafePsdFragment_ViewBinding implements Unbinder {
        /**
         * Set to null by unbind, which also marks the bindings as cleared.
         */
        private SetSafePsdFragment target;

        private View passwordOneView;
        private TextWatcher passwordOneWatcher;
        private View passwordTwoView;
        private TextWatcher passwordTwoWatcher;

        public SetSafePsdFragment_ViewBinding(final SetSafePsdFragment target, View source) {
            this.target = target;

            // The description names the field and both handler methods, for the error raised if
            // the view is missing.
            View psdOneInput = Utils.findRequiredView(source, R.id.et_psd_one, "field 'editPsdOne', method 'onTextChanged', and method 'passwordOneFinish'");
            target.editPsdOne = Utils.castView(psdOneInput, R.id.et_psd_one, "field 'editPsdOne'", PasswordInputView.class);
            passwordOneView = psdOneInput;
            // One watcher serves two handlers. The error-clearing onTextChanged runs before
            // passwordOneFinish, following the TextWatcher callback order.
            passwordOneWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                    target.onTextChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
                }

                @Override
                public void afterTextChanged(Editable p0) {
                    // The Editable is passed straight through; passwordOneFinish trims it before
                    // comparing lengths.
                    target.passwordOneFinish(p0);
                }
            };
            ((TextView)passwordOneView).addTextChangedListener(passwordOneWatcher);
            View psdTwoInput = Utils.findRequiredView(source, R.id.et_psd_two, "field 'editPsdTwo', method 'onTextChanged', and method 'passwordTwoFinish'");
            target.editPsdTwo = Utils.castView(psdTwoInput, R.id.et_psd_two, "field 'editPsdTwo'", PasswordInputView.class);
            passwordTwoView = psdTwoInput;
            passwordTwoWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                    target.onTextChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
                }

                @Override
                public void afterTextChanged(Editable p0) {
                    // Same pattern for the second field, feeding passwordTwoFinish, which does the
                    // comparison.
                    target.passwordTwoFinish(p0);
                }
            };
            ((TextView)passwordTwoView).addTextChangedListener(passwordTwoWatcher);
            // These views carry no listeners, so only the fragment fields are set.
            target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip2, "field 'tvTip'", TextView.class);
            target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_psd_error, "field 'tvError'", TextView.class);
        }

        @Override
        public void unbind() {
            SetSafePsdFragment target = this.target;
            // A second unbind throws instead of silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

            target.editPsdOne = null;
            target.editPsdTwo = null;
            target.tvTip = null;
            target.tvError = null;

            ((TextView)passwordOneView).removeTextChangedListener(passwordOneWatcher);
            // Each watcher is removed from the same view it was added to before both references
            // are dropped.
            passwordOneWatcher = null;
            passwordOneView = null;
            ((TextView)passwordTwoView).removeTextChangedListener(passwordTwoWatcher);
            passwordTwoWatcher = null;
            passwordTwoView = null;
        }
    }
