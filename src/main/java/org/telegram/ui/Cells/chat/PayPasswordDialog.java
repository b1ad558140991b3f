/*
 * Collects a payment password in a full-width dialog and reports the outcome through two
 * callbacks. Views are looked up in bindViews during onCreate, so methods that touch views need
 * the dialog to have been created first; showTitleAndPrice and clearPassword check for this, and
 * showPriceTitle and handleVerifyResult assume it. When the input reaches the password length, the
 * dialog sets passwordEntered, dismisses, and then passes the text to PasswordCallback. Every
 * dismissal clears the input. The dismiss listener uses passwordEntered to decide whether
 * DismissCallback fires, then resets the flag so the next showing starts fresh.
 */
package org.telegram.ui.Cells.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.PasswordInputView;

public class PayPasswordDialog extends Dialog {

    private PasswordInputView passwordInput;
    private NumKeyBoardView keyboard;
    private ImageView closeButton;
    private TextView errorText;
    private TextView priceText;
    private TextView rmbText;
    private TextView forgetButton;
    private Context context;

    private PasswordCallback passwordCallback;
    private DismissCallback dismissCallback;
    private TextView purposeText;
    /**
     * Set only by the completion path and reset by the dismiss listener, so a finished entry is
     * never also reported as a dismissal.
     */
    private boolean passwordEntered = false;

    public PayPasswordDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; Android rejects the request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_pay_password, null);
        setContentView(view);
        Window window = getWindow();
        window.setWindowAnimations(R.style.DialogAnim);
        // The window is stretched to the full screen width, and the transparent background
        // replaces the default dialog frame so only the inflated layout is visible.
        WindowManager.LayoutParams params =
                window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.transparent));

        bindViews(view);

    }

    private void bindViews(View view) {
        closeButton = view.findViewById(R.id.iv_dialog_input_pay_pwd_close);
        purposeText = view.findViewById(R.id.tv_dialog_input_pay_pwd_purpose);
        errorText = view.findViewById(R.id.tv_dialog_input_pay_pwd_error);
        priceText = view.findViewById(R.id.tv_dialog_input_pay_pwd_price);
        forgetButton = view.findViewById(R.id.tv_dialog_input_pay_pwd_forget);
        rmbText = view.findViewById(R.id.tv_rmb);
        keyboard = view.findViewById(R.id.keyboard);
        passwordInput = view.findViewById(R.id.et_dialog_input_pay_pwd);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Using >= instead of == means input that overshoots the length still completes.
                // The flag is set before dismiss() so the dismiss listener already sees the entry
                // as completed.
                if (s.length() >= passwordInput.getPasswordLength()) {
                    passwordEntered = true;
                    dismiss();
                    if (passwordCallback != null) {
                        passwordCallback.onPasswordComplete(s.toString());
                    }
                }
            }
        });

        // A single listener serves both the close and forget buttons, which it tells apart by view
        // identity.
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == closeButton) {
                    if (isShowing()) {
                        dismiss();
                    }
                } else if (v == forgetButton) {
                    // The forget path leaves passwordEntered false, so after onForgetPassword the
                    // dismiss listener also fires DismissCallback.
                    if (passwordCallback != null) {
                        passwordCallback.onForgetPassword();
                    }
                    dismiss();
                }
            }
        };

        closeButton.setOnClickListener(ocl);
        forgetButton.setOnClickListener(ocl);
        // Digits from the on-screen keyboard are written into passwordInput, so they go through
        // the same TextWatcher and trigger completion.
        keyboard.setEditText(passwordInput);
        // The keyboard's own dismiss icon closes the dialog like the close button does, and it
        // counts as leaving without a password.
        keyboard.getIvDismiss().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The input is cleared on every dismissal, so reopening the same instance starts
                // with an empty field.
                clearPassword();
                // only report a dismiss when the user left without completing the password
                if (!passwordEntered && dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
                passwordEntered = false;
            }
        });

    }

    /**
     * This does nothing before onCreate because purposeText is still null. A null or empty price
     * hides both the price view and the tv_rmb view; any other value shows both. For example,
     * ("Transfer", "") shows only the title.
     */
    public void showTitleAndPrice(String title, String price) {
        if (purposeText != null) {
            purposeText.setText(title);
            priceText.setText(price);
            if (TextUtils.isEmpty(price)) {
                rmbText.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);
            } else {
                rmbText.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
                priceText.setText(price);
            }
        }
    }

    /**
     * This reuses the price view as a larger 18sp title. The purpose view is set to INVISIBLE so
     * it keeps its space, while tv_rmb is set to GONE.
     */
    public void showPriceTitle(String title) {
        purposeText.setVisibility(View.INVISIBLE);
        rmbText.setVisibility(View.GONE);
        priceText.setVisibility(View.VISIBLE);
        priceText.setText(title);
        priceText.setTextSize(18F);
    }

    /**
     * On failure only the first vararg is read, so callers must pass at least one count when
     * success is false. For example, (false, 2) formats PayPwdErrorTips with 2, shows it, and
     * clears the input for another try while the dialog stays open.
     */
    public void handleVerifyResult(boolean success, int... retryTimesLeft) {
        if (success) {
            dismiss();
        } else {
            int count = retryTimesLeft[0];
            errorText.setText(String.format(LocaleController.getString("PayPwdErrorTips", R.string.PayPwdErrorTips), count));
            errorText.setVisibility(View.VISIBLE);
            passwordInput.setText("");
        }
    }

    /**
     * The null check lets this run safely before onCreate has bound the views.
     */
    public void clearPassword() {
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    public void setPasswordCallback(PasswordCallback passwordCallback) {
        this.passwordCallback = passwordCallback;
    }

    /**
     * onPasswordComplete receives the full entered text after the dialog has begun dismissing;
     * onForgetPassword runs before the dismissal.
     */
    public interface PasswordCallback {
        void onPasswordComplete(String password);

        void onForgetPassword();
    }

    public void setDismissCallback(DismissCallback dismissCallBack) {
        this.dismissCallback = dismissCallBack;
    }

    /**
     * This fires only when the dialog closes without a completed password.
     */
    public interface DismissCallback {
        void onDismiss();
    }
}
