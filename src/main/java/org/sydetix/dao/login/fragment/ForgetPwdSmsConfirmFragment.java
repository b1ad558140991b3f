/*
 * Runs the SMS-code step of password recovery. When its views are set up, it reads the phone and
 * language code from its arguments and requests a code at once. It then checks the code the user
 * enters and, on success, opens the reset-password fragment with the token the server returns.
 * Both the code request and the check branch on UserManager.isLogin(): a signed-in user goes
 * through AccountService and a signed-out user through LoginManager, and each branch maps server
 * error codes to its own messages. Results arrive on the main thread, and each stream ends at the
 * fragment's DESTROY event.
 */
package org.sydetix.dao.login.fragment;

import io.reactivex.functions.Consumer;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.trello.rxlifecycle2.android.FragmentEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.fragment.BasePhoneSmsFragment;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.dao.setting.service.AccountService;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;
import org.telegram.xlnet.XLLoginRpc;
import org.telegram.xlnet.XLUserRpc;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ForgetPwdSmsConfirmFragment extends BasePhoneSmsFragment {
    /**
     * Holds the phone number used by every request, by getPhoneNumber() and by the next fragment.
     * The empty default stands only until initSubViews() runs; if the bundle lacks the key,
     * getString returns null and replaces it.
     */
    private String phone = "";
    private String langCode = "";

    @Override
    protected void initSubViews() {
        // Arguments must be read before requestCode() below, because both send paths use phone and
        // langCode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString("USER.KEY_PHONE");
            langCode = bundle.getString("USER.KEY_LANGCODE");
        }
        // Limits the code field to 8 characters; the filter rejects any longer input.
        mEtCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        mBtnConfirm.setText(R.string.Next);
        requestCode();
    }

    @Override
    protected String getHeaderTitle() {
        return LocaleController.getString("FindPassword", R.string.FindPassword);
    }

    @Override
    protected String getPhoneNumber() {
        return phone;
    }

    private void focusCodeInput() {
        // Posts the work with a 100 ms delay instead of running it now. The cast assumes the host
        // activity is a BaseActivity.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mEtCode.requestFocus();
                ((BaseActivity) getActivity()).showKeyboard(mEtCode);
            }
        }, 100);
    }

    @Override
    protected void requestCode() {
        if (UserManager.isLogin()) {
            sendCodeSignIn();
        } else {
            sendCodeSignOut();
        }
    }

    private void sendCodeSignIn() {
        showLoadingProgressDialog("");

        // Note the argument order (langCode, phone), which is the reverse of
        // LoginManager.sendLoginCode(phone, langCode) in the signed-out path.
        AccountService.getInstance().sendCode(langCode, phone).compose(this.<RpcResponse>bindUntilEvent(FragmentEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RpcResponse>() {
            @Override
            public void accept(RpcResponse response) throws Exception {
                hideLoadingProgressDialog();
                if (response.errorCode == 0) {
                    // The progress dialog is already hidden at this point; the check only keeps a
                    // detached or finishing activity from being focused or toasted.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    focusCodeInput();

                    // The stream is typed as a raw RpcResponse, so the payload has to be cast to
                    // the signed-in response type to read its timeout.
                    XLUserRpc.SendCodeWithSignInStatusResp resp = ((XLUserRpc.SendCodeWithSignInStatusResp) response.response);
                    startCountDown(resp.getTimeout());

                    Toast.makeText(getActivity(), R.string.sms_code_sended, Toast.LENGTH_SHORT).show();
                } else {
                    // In this path, any non-zero error code gets the same generic toast, with no
                    // per-code handling.
                    Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendCodeSignOut() {
        showLoadingProgressDialog("");
        LoginManager.sendLoginCode(phone, langCode)
                .compose(this.<RpcResponse>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse response) throws Exception {
                        onSendCodeSignOutResult(response);
                    }
                });
    }

    /**
     * Handles the signed-out send result. Success starts the countdown from the server's timeout.
     * The too-frequent error is shown inline through showError, and every other error gets a
     * toast.
     */
    private void onSendCodeSignOutResult(RpcResponse<XLLoginRpc.SendCodeWithSignOutStatusResp> response) {
        hideLoadingProgressDialog();
        if (response.errorCode == 0) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            focusCodeInput();

            XLLoginRpc.SendCodeWithSignOutStatusResp resp = response.response;
            startCountDown(resp.getTimeout());

            Toast.makeText(getActivity(), R.string.sms_code_sended, Toast.LENGTH_SHORT).show();
        } else {
            if (ErrorCode.ERR_OPERATION_FREQUENT.getErrorCode() == response.errorCode) {
                showError(LocaleController.getString("GetSmsCodeFrequent", R.string.GetSmsCodeFrequent));
            } else {
                Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void submitCode() {
        // The text is passed on as entered, with no trimming or empty check here; the server
        // decides whether it is valid.
        String code = mEtCode.getText().toString();

        if (UserManager.isLogin()) {
            verifySignIn(code);
        } else {
            verifySignOut(code);
        }
    }

    private void verifySignIn(String code) {
        showLoadingProgressDialog("");
        AccountService.getInstance().validatePasscode(code).compose(this.<RpcResponse>bindUntilEvent(FragmentEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RpcResponse>() {
            @Override
            public void accept(RpcResponse response) throws Exception {
                hideLoadingProgressDialog();

                // Treats a missing response or payload as a network failure before the cast below,
                // which needs a payload.
                if (response == null || response.response == null) {
                    showError(LocaleController.getString("network_req_fail", R.string.network_req_fail));
                    return;
                }
                // The payload is cast before the error code is checked, because the final fallback
                // reads the server's error message from it.
                XLUserRpc.ValidatePasscodeWithSignInStatusResp resp = (XLUserRpc.ValidatePasscodeWithSignInStatusResp) response.response;
                if (response.errorCode == 0) {
                    // On success the avatar comes from the locally loaded user rather than from
                    // the response, unlike the signed-out path.
                    openResetPassword(UserManager.loadUser().smallAvatarUrl, resp.getToken());
                } else {
                    // The checks run in order and the first match returns. If handleErrorCode
                    // reports the code as handled, only the timeout message is shown.
                    if (AvatarLoader.handleErrorCode(getActivity(), response.errorCode)) {
                        showError(LocaleController.getString("RequestTimeout", R.string.RequestTimeout));
                        return;
                    }
                    if (ErrorCode.ERR_PASSCODE_INVALID.getErrorCode() == response.errorCode) {
                        showError(LocaleController.getString("PassCodeInvalid", R.string.PassCodeInvalid));
                        return;
                    }
                    if (ErrorCode.ERR_RESTRICTION_LOGIN_BY_PASSCODE.getErrorCode() == response.errorCode) {
                        showDialogOnlyConfirm("", LocaleController.getString("AlreadyForbidLoginBySmsFindPwd", R.string.AlreadyForbidLoginBySmsFindPwd), LocaleController.getString("OK", R.string.OK), null);
                        return;
                    }
                    // Uses the server's own message when there is one and falls back to the
                    // generic code-error text otherwise.
                    if (TextUtils.isEmpty(resp.getErrorMessage())) {
                        showError(LocaleController.getString("PassCodeError", R.string.PassCodeError));
                    } else {
                        showError(resp.getErrorMessage());
                    }
                }
            }
        });
    }

    private void verifySignOut(String code) {
        showLoadingProgressDialog("");
        LoginManager.validatePasscode(phone, langCode, code)
                .compose(this.<RpcResponse<XLLoginRpc.ValidatePasscodeWithSignOutStatusResp>>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse<XLLoginRpc.ValidatePasscodeWithSignOutStatusResp>>() {
                    @Override
                    public void accept(RpcResponse<XLLoginRpc.ValidatePasscodeWithSignOutStatusResp> response) throws Exception {
                        onVerifySignOutResult(response);
                    }
                });
    }

    /**
     * Handles the signed-out check result. Success needs all three conditions: outer errorCode 0,
     * a non-null payload, and the payload's own error code 0. For example, if the outer code is 0
     * but the payload code is not, the call takes the else branch, whose checks compare only the
     * outer errorCode and so end at the generic code-error message.
     */
    private void onVerifySignOutResult(RpcResponse<XLLoginRpc.ValidatePasscodeWithSignOutStatusResp> response) {
        hideLoadingProgressDialog();

        if (response.errorCode == 0 && response.response != null && response.response.getErrorCode() == 0) {
            XLLoginRpc.ValidatePasscodeWithSignOutStatusResp resp = response.response;
            openResetPassword(resp.getSmallAvatarUrl(), resp.getToken());
        } else {
            // Unlike the signed-in path, no message is shown here when handleErrorCode reports the
            // code as handled.
            if (AvatarLoader.handleErrorCode(getActivity(), response.errorCode)) {
                return;
            }
            if (ErrorCode.ERR_PASSCODE_INVALID.getErrorCode() == response.errorCode) {
                showError(LocaleController.getString("PassCodeInvalid", R.string.PassCodeInvalid));
            } else if (ErrorCode.ERR_INVALID_PHONE_NUMBER.getErrorCode() == response.errorCode) {
                showError(LocaleController.getString("LoginErrorLangcode", R.string.LoginErrorLangcode));
            } else if (ErrorCode.ERR_FUNCTION_NOT_AVAILABLE.getErrorCode() == response.errorCode) {
                ((BaseActivity)getActivity()).showMessage(getString(R.string.account_frozen_now));
            } else if (ErrorCode.ERR_RESTRICTION_LOGIN_BY_PASSCODE.getErrorCode() == response.errorCode) {
                showDialogOnlyConfirm("", LocaleController.getString("AlreadyForbidLoginBySmsFindPwd", R.string.AlreadyForbidLoginBySmsFindPwd), LocaleController.getString("OK", R.string.OK), null);
            } else {
                showError(LocaleController.getString("PassCodeError", R.string.PassCodeError));
            }
        }
    }

    /**
     * Passes the phone, language code, avatar and token to the reset fragment. The token goes
     * under "extra" and a fixed byte 1 goes under "result". The fragment is added with its class's
     * simple name as the tag.
     */
    private void openResetPassword(String avatar, String token) {
        Bundle bundle = new Bundle();
        bundle.putString("USER.KEY_AVATAR", avatar);
        bundle.putString("USER.KEY_PHONE", phone);
        bundle.putString("USER.KEY_LANGCODE", langCode);
        bundle.putString("extra", token);
        bundle.putByte("result", (byte) 1);

        ForgetPwdResetPwdFragment fragment = new ForgetPwdResetPwdFragment();
        fragment.setArguments(bundle);
        ((BaseActivity) getActivity()).addFragment(fragment, ForgetPwdResetPwdFragment.class.getSimpleName());
    }
}
