/*
 * Connects SetPassWordFragment to its inflated layout as a ButterKnife Unbinder. The constructor
 * finds each required view by id, stores it in the matching fragment field and attaches listeners
 * that forward to the fragment. Each of the three text inputs gets its own TextWatcher, and all
 * three call the fragment's shared onTextChanged. The confirm button and the get-code link get
 * debouncing click listeners that call clickConfirm and clickGetCode. The views and watchers are
 * kept in fields so that unbind can detach exactly the listeners it added and null every field.
 */
package org.sydetix.dao.setting.fragment.privacy;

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

public class SetPassWordFragment_ViewBinding implements Unbinder {
        /**
         * The fragment being bound; unbind sets it to null, and that null also marks the bindings
         * as already cleared.
         */
        private SetPassWordFragment target;

        /**
         * Each input view is kept next to its watcher so removeTextChangedListener gets the same
         * instance that was added.
         */
        private View smsCodeView;
        private TextWatcher smsCodeWatcher;
        private View psdView;
        private TextWatcher psdWatcher;
        private View psdAgainView;
        private TextWatcher psdAgainWatcher;
        private View confirmView;
        private View getCodeView;

        public SetPassWordFragment_ViewBinding(final SetPassWordFragment target, View source) {
            this.target = target;

            // findRequiredViewAsType throws if the id is absent or the view has the wrong type;
            // the description string names the field in that error.
            target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvPhone'", TextView.class);
            View smsCodeInput = Utils.findRequiredView(source, R.id.et_phone_sms_code, "field 'editSmsCode' and method 'onTextChanged'");
            target.editSmsCode = Utils.castView(smsCodeInput, R.id.et_phone_sms_code, "field 'editSmsCode'", EditText.class);
            smsCodeView = smsCodeInput;
            // Only onTextChanged forwards, passing its arguments unchanged; the before and after
            // callbacks do nothing.
            smsCodeWatcher = new TextWatcher() {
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
            ((TextView) smsCodeView).addTextChangedListener(smsCodeWatcher);
            // Same pattern as the code field: find, cast into editPsd, keep the view and attach a
            // forwarding watcher.
            View psdInput = Utils.findRequiredView(source, R.id.edit_psd, "field 'editPsd' and method 'onTextChanged'");
            target.editPsd = Utils.castView(psdInput, R.id.edit_psd, "field 'editPsd'", EditText.class);
            psdView = psdInput;
            psdWatcher = new TextWatcher() {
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
            ((TextView) psdView).addTextChangedListener(psdWatcher);
            // The confirm-password field gets its own watcher, but it forwards to the same
            // fragment handler.
            View psdAgainInput = Utils.findRequiredView(source, R.id.edit_psd_again, "field 'editPsdAgain' and method 'onTextChanged'");
            target.editPsdAgain = Utils.castView(psdAgainInput, R.id.edit_psd_again, "field 'editPsdAgain'", EditText.class);
            psdAgainView = psdAgainInput;
            psdAgainWatcher = new TextWatcher() {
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
            ((TextView) psdAgainView).addTextChangedListener(psdAgainWatcher);
            View btnView = Utils.findRequiredView(source, R.id.btn_phone_sms_confirm, "field 'btnConfirm' and method 'clickConfirm'");
            target.btnConfirm = Utils.castView(btnView, R.id.btn_phone_sms_confirm, "field 'btnConfirm'", Button.class);
            confirmView = btnView;
            // A debouncing listener drops rapid repeat taps, so a double tap does not call
            // clickConfirm twice.
            confirmView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.clickConfirm();
                }
            });
            // btnView is reused to hold the get-code TextView.
            btnView = Utils.findRequiredView(source, R.id.tv_phone_sms_get, "field 'tvGetCode' and method 'clickGetCode'");
            target.tvGetCode = Utils.castView(btnView, R.id.tv_phone_sms_get, "field 'tvGetCode'", TextView.class);
            getCodeView = btnView;
            getCodeView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.clickGetCode();
                }
            });
            // These two views have no listeners, so no reference is kept for unbind.
            target.mTvRegetCodeTime = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_reget_time, "field 'mTvRegetCodeTime'", TextView.class);
            target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_modify_password_error, "field 'tvError'", TextView.class);
        }

        @Override
        public void unbind() {
            SetPassWordFragment target = this.target;
            // A second unbind throws instead of silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

            // Fields are nulled before the listeners are removed; the fragment's showError relies
            // on tvError being null after this.
            target.tvPhone = null;
            target.editSmsCode = null;
            target.editPsd = null;
            target.editPsdAgain = null;
            target.btnConfirm = null;
            target.tvGetCode = null;
            target.mTvRegetCodeTime = null;
            target.tvError = null;

            ((TextView) smsCodeView).removeTextChangedListener(smsCodeWatcher);
            smsCodeWatcher = null;
            smsCodeView = null;
            ((TextView) psdView).removeTextChangedListener(psdWatcher);
            psdWatcher = null;
            psdView = null;
            ((TextView) psdAgainView).removeTextChangedListener(psdAgainWatcher);
            psdAgainWatcher = null;
            psdAgainView = null;
            // Click listeners are detached by setting them to null.
            confirmView.setOnClickListener(null);
            confirmView = null;
            getCodeView.setOnClickListener(null);
            getCodeView = null;
        }
    }
