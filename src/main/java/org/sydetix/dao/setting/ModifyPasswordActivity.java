/*
 * Lets the user change their password. The old password, new password and repeated new password
 * are checked locally, then AccountService.updatePassword sends the change and the response
 * decides what the error line shows. Checks run when a field loses focus and when the next button
 * is pressed, and each check also covers the fields above it. Any edit to the old password clears
 * the error. On success a dialog appears and the activity finishes after 1.5 seconds or when the
 * dialog is cancelled.
 */
package org.sydetix.dao.setting;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.trello.rxlifecycle2.android.ActivityEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.service.AccountService;
import org.sydetix.dao.setting.util.ToastDialog;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;

public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.et_modify_password_oldpwd)
    EditText etOldPwd;
    @BindView(R.id.et_modify_password_newpwd)
    EditText etNewPwd;
    @BindView(R.id.et_modify_password_newpwd2)
    EditText etNewPwdConfirm;
    @BindView(R.id.tv_modify_password_error)
    TextView tvError;
    @BindView(R.id.btn_modify_password_next)
    Button tvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.bind(this); //绑定黄油刀
        initHeader(LocaleController.getString("set_psd", R.string.set_psd), true);
        setupNextButton();
        // Posted with a 50 ms delay instead of called directly, so it runs after onCreate has
        // returned.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showKeyboard(etOldPwd);
            }
        }, 50);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupNextButton() {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == tvNext) {
                    submitPassword();
                }
            }
        };
        tvNext.setOnClickListener(onClickListener);

    }

    /**
     * Shows the message as a side effect and returns false on failure. An empty input shows the
     * caller's message; a length outside 6 to 15 shows the length error. For example, "abc12" (5
     * characters) and a 16-character input fail, while "abcdef" passes. Callers trim input first,
     * so surrounding spaces do not count.
     */
    protected boolean validatePassword(String password, String error) {
        boolean isPasswordValidated = false;
        if (TextUtils.isEmpty(password)) {
            showError(error);
            isPasswordValidated = false;
        } else if (password.length() < 6 || password.length() > 15) {
            showError(LocaleController.getString("PasswordLengthError", R.string.PasswordLengthError));
            isPasswordValidated = false;
        } else {
            isPasswordValidated = true;
        }
        return isPasswordValidated;
    }

    /**
     * Only the old password field clears the error while typing; edits to the new password fields
     * leave it visible.
     */
    @OnTextChanged(R.id.et_modify_password_oldpwd)
    public void OnTextChanged() {
        showError("");
    }

    /**
     * Runs on losing focus. Leaving a lower field re-checks the fields above it first, and &&
     * stops at the first failure. For example, leaving the new password field with the old one
     * empty shows the old-password message. Matching of the two new passwords is checked only on
     * submit.
     */
    @OnFocusChange({R.id.et_modify_password_oldpwd, R.id.et_modify_password_newpwd, R.id.et_modify_password_newpwd2})
    public void OnFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            String oldPwd = etOldPwd.getText().toString().trim();
            String newPwd1 = etNewPwd.getText().toString().trim();
            String newPwd2 = etNewPwdConfirm.getText().toString().trim();
            if (view.getId() == R.id.et_modify_password_oldpwd) {
                if (validatePassword(oldPwd, LocaleController.getString("OriginalPasswordEmpty", R.string.OriginalPasswordEmpty))) {
                    showError("");
                }
            }

            if (view.getId() == R.id.et_modify_password_newpwd) {
                if (validatePassword(oldPwd, LocaleController.getString("OriginalPasswordEmpty", R.string.OriginalPasswordEmpty)) && validatePassword(newPwd1, LocaleController.getString("input_new_psd", R.string.input_new_psd))) {
                    showError("");
                }
            }

            if (view.getId() == R.id.et_modify_password_newpwd2) {
                if (validatePassword(oldPwd, LocaleController.getString("OriginalPasswordEmpty", R.string.OriginalPasswordEmpty)) && validatePassword(newPwd1, LocaleController.getString("input_new_psd", R.string.input_new_psd)) && validatePassword(newPwd2, LocaleController.getString("input_new_psd_again", R.string.input_new_psd_again))) {
                    showError("");
                }
            }
        }
    }

    /**
     * Validates all three fields in order and stops at the first failure, whose message stays
     * shown. It then requires the two new passwords to match before showing the saving indicator
     * and sending oldPwd and newPwd1. bindUntilEvent(DESTROY) drops the response if the screen is
     * gone.
     */
    private void submitPassword() {
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd1 = etNewPwd.getText().toString().trim();
        String newPwd2 = etNewPwdConfirm.getText().toString().trim();
        if (validatePassword(oldPwd, LocaleController.getString("OriginalPasswordEmpty", R.string.OriginalPasswordEmpty)) && validatePassword(newPwd1, LocaleController.getString("input_new_psd", R.string.input_new_psd)) &&
                validatePassword(newPwd2, LocaleController.getString("input_new_psd_again", R.string.input_new_psd_again))) {
            if (!newPwd1.equals(newPwd2)) {
                showError(LocaleController.getString("two_new_psd_diff", R.string.two_new_psd_diff));
            } else {
                showLoading(LocaleController.getString("Saving", R.string.Saving));
                AccountService.getInstance().updatePassword(oldPwd, newPwd1)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RpcResponse>() {
                            @Override
                            public void accept(RpcResponse rpcResponse) throws Exception {
                                handleResponse(rpcResponse);
                            }
                        });
            }
        }
    }

    /**
     * Hides the loading indicator before any branch. Error code 0 means success; the timeout and
     * wrong-password codes get their own messages, and any other code shows the generic update
     * failure.
     */
    private void handleResponse(RpcResponse response) {
        hideLoading();
        if (response.errorCode == 0) {
            showSuccessDialog();
            // Finishes after 1500 ms unless the dialog's cancel listener finishes first.
            AndroidUtilities.runOnUIThread(finishRunnable, 1_500);
        } else if (AppConstants.REQUEST_TIMEOUT == response.errorCode) {
            showError(LocaleController.getString("RequestTimeout", R.string.RequestTimeout));
        } else if (ErrorCode.ERR_PASSWORD_NOT_MATCH.getErrorCode() == response.errorCode) {
            showError(LocaleController.getString("PasswordError", R.string.PasswordError));
        } else {
            showError(LocaleController.getString("UpdateFail", R.string.UpdateFail));
        }

    }

    private void showSuccessDialog() {
        ToastDialog toastDialog = new ToastDialog(this, R.string.setSuccess, R.drawable.set_success);
        toastDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        toastDialog.show();
    }

    /**
     * An empty string clears the text but leaves the view visible; the null check skips views that
     * are not bound.
     */
    private void showError(String error) {
        if (tvError != null) {
            tvError.setText(error);
            tvError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Kept in a field so that onDestroy can cancel this exact instance.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending delayed finish so it cannot run after the activity is destroyed, for
        // example when the user leaves within 1.5 seconds of success.
        AndroidUtilities.cancelRunOnUIThread(finishRunnable);
    }

}
