/*
 * Lets a user set a new password at the end of a password-recovery flow, using the phone number,
 * language code, avatar, mode byte and token carried in the fragment's arguments. Edits in either
 * password field clear the error line and enable the submit button only while both fields hold
 * text. submitReset checks length and equality, shows a loading dialog and picks a request path
 * from the mode byte and the login state. Most paths send a protobuf request through SocketManager
 * inside an RxJava observable that is bound to the fragment's DESTROY event and delivers its reply
 * on the main thread. The reply handler hides the dialog and then either shows success, calls
 * LoginManager.logout, or writes an error into the shared error line.
 */
package org.sydetix.dao.login.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.Message;
import com.trello.rxlifecycle2.android.FragmentEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.ui.Cells.InputCell;
import org.telegram.xlnet.XLLoginRpc;
import org.telegram.xlnet.XLUserRpc;

//找回密码 重设密码界面
public class ForgetPwdResetPwdFragment extends BaseFragment {
    /**
     * Avatar image, filled from the USER.KEY_AVATAR argument in bindArguments.
     */
    @BindView(R.id.iv_forgetpwd_resetpwd_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_forgetpwd_resetpwd_phone)
    TextView mTvPhone;
    /**
     * First password entry; its trimmed text is the value that is validated and then encrypted
     * into every request.
     */
    @BindView(R.id.ic_forgetpwd_resetpwd_newpwd)
    InputCell mEtPwd;
    /**
     * Confirmation entry; it is only compared with the first field, and its Done key also submits.
     */
    @BindView(R.id.ic_forgetpwd_resetpwd_confirmpwd)
    InputCell mEtPwdTwo;
    /**
     * Shared error line; showError switches it between VISIBLE and INVISIBLE so the layout keeps
     * its space, while handleOverwriteResponse writes to it through BubbleStyler instead.
     */
    @BindView(R.id.tv_forgetpwd_resetpwd_error)
    TextView mTvError;
    /**
     * Submit button, enabled by the text watcher only while both fields hold text.
     */
    @BindView(R.id.btn_forgetpwd_resetpwd_next)
    Button mBtnReset;

    private String avatarUrl;
    /**
     * Selects the request path in submitReset: 1, 2 or 3.
     */
    private byte resetMode;
    private boolean hasError = false;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View rootView = inflater.inflate(R.layout.fragment_forgetpwd_resetpwd, container, false);
        ButterKnife.bind(this, rootView);
        // Tapping the background hides the keyboard through the host activity, which this cast
        // requires to be a BaseActivity.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).hideKeyboard(mEtPwd);
            }
        });
        return rootView;
    }

    @Override
    public void initData() {
        // Every step here writes to views, so it relies on the bindings made in initView.
        initHeaderView();
        bindArguments();
        initInputs();
    }

    private void initHeaderView() {
        setupHeaderView(LocaleController.getString("ResetPassword", R.string.ResetPassword));
    }

    private void bindArguments() {
        Bundle data = getArguments();
        // Shows the number as plus sign, code, space, number; for example, language code "1" and
        // phone "2345" give "+1 2345".
        mTvPhone.setText("+" + data.getString("USER.KEY_LANGCODE") + " "
                + data.getString("USER.KEY_PHONE"));
        avatarUrl = data.getString("USER.KEY_AVATAR");
        // getByte falls back to 2 when the arguments carry no "result" byte, so a caller that
        // passes no mode gets the recoverPassword path.
        resetMode = data.getByte("result", (byte) 2);
        AvatarLoader.loadAvatar(mIvAvatar, avatarUrl, R.drawable.default_user_icon);
    }

    private void initInputs() {
        mEtPwd.setPadding(0, 0, 0, 0);
        mEtPwdTwo.setPadding(0, 0, 0, 0);
        // The class and variation flags are OR-ed because InputType combines them as bit fields,
        // which masks both entries as passwords.
        mEtPwd.getWrapEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtPwdTwo.getWrapEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Caps typing at 15 characters, the same upper bound validatePassword checks, so in
        // practice only the 6-character minimum or emptiness fails after trimming.
        mEtPwd.getWrapEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        mEtPwdTwo.getWrapEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // Pressing Done on the confirmation keyboard submits exactly as the button does; other
        // actions return false so default handling still runs.
        mEtPwdTwo.getWrapEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitReset();
                    return true;
                }
                return false;
            }
        });
        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReset();
            }
        });

        // One watcher instance is added to both fields, so an edit in either re-evaluates the pair
        // together.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit passes empty text to BubbleStyler.setTextOrHide for the error line, so
                // an earlier message does not stay beside new input.
                BubbleStyler.setTextOrHide(mTvError, "");
                // The check uses untrimmed text, so a field holding only spaces enables the
                // button; submitReset then trims it and reports it as empty.
                if (!TextUtils.isEmpty(mEtPwd.getText().toString()) && !TextUtils.isEmpty(mEtPwdTwo.getText().toString())) {
                    mBtnReset.setEnabled(true);
                } else {
                    mBtnReset.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEtPwd.getWrapEditText().addTextChangedListener(watcher);
        mEtPwdTwo.getWrapEditText().addTextChangedListener(watcher);
    }

    protected boolean validatePassword(String str) {
        // Empty input sets the PasswordEmpty message, and returning false lets submitReset stop
        // before any request.
        if (TextUtils.isEmpty(str)) {
            showError(LocaleController.getString("PasswordEmpty", R.string.PasswordEmpty));
            return false;
        }
        // Accepts 6 to 15 characters inclusive: "abc12" (5) fails and "abc123" (6) passes.
        if (str.length() < 6 || str.length() > 15) {
            showError(LocaleController.getString("PasswordLengthError", R.string.PasswordLengthError));
            return false;
        }
        return true;
    }

    private void submitReset() {
        // Clears any earlier error first, so only the message from this attempt remains.
        showError("");
        String pwdOne = mEtPwd.getText().toString().trim();
        String pwdTwo = mEtPwdTwo.getText().toString().trim();
        // && short-circuits, so if the first field fails, the second is not checked and the first
        // field's message is the one shown.
        boolean isValidPwd = validatePassword(pwdOne) && validatePassword(pwdTwo);
        if (!isValidPwd) {
            return;
        }
        // Equality is tested on the trimmed strings and only after both pass the length rule, so
        // "abc123 " and "abc123" count as the same.
        if (!pwdOne.equals(pwdTwo)) {
            showError(getString(R.string.two_new_psd_diff));
            return;
        }

        // The dialog is shown before dispatch; each reply handler hides it again.
        showLoadingProgressDialog("");

        // Mode 1 splits on login state: logged-in users go through resetPasswordByPhoneCode and
        // others send the token request. Values other than 1, 2 and 3 match no branch.
        if (1 == resetMode) {
            if (UserManager.isLogin()) {
                resetPasswordByPhoneCode();
            } else {
                resetPasswordByToken();
            }
        } else if (2 == resetMode) {
            recoverPassword();
        } else if (3 == resetMode) {
            overwritePassword();
        }
    }

    private void showError(String msg) {
        // The view is null after the bindings are cleared, and the call then does nothing.
        if (mTvError != null) {
            if (!TextUtils.isEmpty(msg)) {
                mTvError.setText(msg);
                mTvError.setVisibility(View.VISIBLE);
                hasError = true;
            } else {
                mTvError.setVisibility(View.INVISIBLE);
                hasError = false;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the whole host activity rather than only this fragment, and the
            // superclass result is still returned.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onResetSuccess() {
        // Skips the toast and the delayed finish when the reply arrives after the activity is gone
        // or closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Toast.makeText(getActivity(), R.string.setPasswordSuccess, Toast.LENGTH_SHORT).show();
        // Finishes the activity 2000 ms after the toast; the check is repeated because the
        // activity may have closed during the delay.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().finish();
            }
        }, 2000L);
    }

    @Override
    public boolean onBackPressed() {
        // Back also finishes the activity, and returning true reports the press as handled.
        getActivity().finish();
        return true;
    }

    //重置密码 带token
    private void resetPasswordByToken() {
        // The subscribe body runs on the io scheduler. The subscription is dropped at the
        // fragment's DESTROY event so no reply reaches destroyed views, and replies are observed
        // on the main thread for the UI work in handleResetResponse.
        Observable
                .create(new ObservableOnSubscribe<RpcResponse>() {
                    @Override
                    public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                        // Phone, language code and token come from the same arguments
                        // bindArguments read; the token is stored under "extra".
                        Bundle data = getArguments();

                        final XLLoginRpc.OverwritePasswdByTokenWithSignOutStatusReq.Builder req = XLLoginRpc.OverwritePasswdByTokenWithSignOutStatusReq
                                .newBuilder();
                        req.setLangCode(data.getString("USER.KEY_LANGCODE"));
                        req.setPhoneNum(data.getString("USER.KEY_PHONE"));
                        // The trimmed first-field text passes through CryptoUtils.encrypt before
                        // it goes into the request.
                        req.setTargetPasswd(CryptoUtils.encrypt(mEtPwd.getText().toString().trim()));
                        req.setToken(data.getString("extra"));
                        // Each reply the socket callback receives is pushed into the observable as
                        // a next item.
                        SocketManager.getInstance().sendMessage(req.build(), new ProtoCallback() {
                            @Override
                            public void onResult(RpcResponse response) {
                                emitter.onNext(response);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(this.<RpcResponse>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        handleResetResponse(rpcResponse);
                    }
                });
    }

    private void handleResetResponse(RpcResponse rpcResponse) {
        // Hides the dialog before any branch, so it does not stay up after a reply.
        hideLoadingProgressDialog();
        // Error code 0 means success.
        if (rpcResponse.errorCode == 0) {
            onResetSuccess();
            return;
        }
        // When AvatarLoader.handleErrorCode returns true for this code, nothing further is shown
        // here.
        if (AvatarLoader.handleErrorCode(getActivity(), rpcResponse.errorCode)) {
            return;
        }

        // For other failures, the payload is cast to the token request's response type to read the
        // server's message; an empty message falls back to network_req_fail.
        XLLoginRpc.OverwritePasswdByTokenWithSignOutStatusResp response = (XLLoginRpc.OverwritePasswdByTokenWithSignOutStatusResp) rpcResponse.response;
        if (TextUtils.isEmpty(response.getErrorMessage())) {
            showError(getString(R.string.network_req_fail));
        } else {
            showError(response.getErrorMessage());
        }
    }

    //重置密码 已登录态
    private void resetPasswordByPhoneCode() {
        // Sends the language code, phone, "extra" value and trimmed new password to
        // LoginManager.resetPasscode. Its observable is bound to DESTROY and observed on the main
        // thread, and no subscribeOn is set here.
        Bundle data = getArguments();
        showLoadingProgressDialog("");
        LoginManager.resetPasscode(data.getString("USER.KEY_LANGCODE")
                , data.getString("USER.KEY_PHONE")
                , data.getString("extra")
                , mEtPwd.getText().toString().trim())
                .compose(this.<RpcResponse>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        hideLoadingProgressDialog();
                        // A null reply or payload is reported as a network failure before the cast
                        // below.
                        if (rpcResponse == null || rpcResponse.response == null) {
                            showError(LocaleController.getString("network_req_fail", R.string.network_req_fail));
                            return;
                        }

                        XLUserRpc.ResetPasscodeWithSignInStatusResp response = (XLUserRpc.ResetPasscodeWithSignInStatusResp) rpcResponse.response;

                        if (rpcResponse.errorCode == 0) {
                            // On success this path calls LoginManager.logout(false, 4) instead of
                            // onResetSuccess, so no toast or delayed finish happens here.
                            LoginManager.logout(false, Byte.valueOf((byte) 4));
                        } else {
                            if (AvatarLoader.handleErrorCode(getActivity(), rpcResponse.errorCode)) {
                                return;
                            }

                            // An empty server message falls back to PassCodeError rather than the
                            // network message used by the other paths.
                            if (TextUtils.isEmpty(response.getErrorMessage())) {
                                showError(LocaleController.getString("PassCodeError", R.string.PassCodeError));
                            } else {
                                showError(response.getErrorMessage());
                            }
                        }
                    }
                });
    }

    //密码找回
    private void recoverPassword() {
        Bundle data = getArguments();
        // Login state is read once, before subscribing, so the request that is built and the
        // response type cast in the handler always agree, even if the state changes while the call
        // is in flight.
        final boolean isLogin = UserManager.isLogin();
        Observable
                .create(new ObservableOnSubscribe<RpcResponse>() {
                    @Override
                    public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {

                        Message request = null;
                        // Logged-in users send UserHelpRecoverPasswordReq through
                        // sendRequestMessage, and others send RecoverPasswordReq through
                        // sendMessage. Both carry the language code, phone, encrypted password and
                        // the device id from DensityUtils.
                        if (isLogin) { //已登录态
                            final XLUserRpc.UserHelpRecoverPasswordReq.Builder req = XLUserRpc.UserHelpRecoverPasswordReq.newBuilder();
                            req.setLangCode(data.getString("USER.KEY_LANGCODE"));
                            req.setMobile(data.getString("USER.KEY_PHONE"));
                            req.setTargetPassword(CryptoUtils.encrypt(mEtPwd.getText().toString().trim()));
                            req.setUniqueDeviceNo(DensityUtils.getDeviceId(getActivity()));
                            request = req.build();
                            SocketManager.getInstance().sendRequestMessage(request, new ProtoCallback() {
                                @Override
                                public void onResult(RpcResponse response) {
                                    emitter.onNext(response);
                                }
                            });
                        } else { //未登录
                            final XLLoginRpc.RecoverPasswordReq.Builder req = XLLoginRpc.RecoverPasswordReq.newBuilder();
                            req.setLangCode(data.getString("USER.KEY_LANGCODE"));
                            req.setMobile(data.getString("USER.KEY_PHONE"));
                            req.setTargetPassword(CryptoUtils.encrypt(mEtPwd.getText().toString().trim()));
                            req.setUniqueDeviceNo(DensityUtils.getDeviceId(getActivity()));
                            request = req.build();

                            SocketManager.getInstance().sendMessage(request, new ProtoCallback() {
                                @Override
                                public void onResult(RpcResponse response) {
                                    emitter.onNext(response);
                                }
                            });
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(this.<RpcResponse>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        // On success, a logged-in user is logged out, and anyone else gets the
                        // toast and delayed close through onResetSuccess.
                        hideLoadingProgressDialog();
                        if (rpcResponse.errorCode == 0) {
                            if (isLogin) {
                                LoginManager.logout(false, Byte.valueOf((byte) 4));
                            } else {
                                onResetSuccess();
                            }
                            return;
                        }
                        if (AvatarLoader.handleErrorCode(getActivity(), rpcResponse.errorCode)) {
                            return;
                        }

                        // The payload is cast by the same isLogin flag that chose the request; an
                        // empty message falls back to network_req_fail.
                        String errorMsg = null;
                        if (isLogin) {
                            XLUserRpc.UserHelpRecoverPasswordResp response = (XLUserRpc.UserHelpRecoverPasswordResp) rpcResponse.response;
                            errorMsg = response.getErrorMessage();
                        } else {
                            XLLoginRpc.RecoverPasswordResp response = (XLLoginRpc.RecoverPasswordResp) rpcResponse.response;
                            errorMsg = response.getErrorMessage();
                        }
                        if (TextUtils.isEmpty(errorMsg)) {
                            showError(getString(R.string.network_req_fail));
                        } else {
                            showError(errorMsg);
                        }
                    }
                });
    }

    //重置密码 带银行卡鉴权信息
    private void overwritePassword() {
        // Same io, DESTROY and main-thread chain as resetPasswordByToken; the reply is handled in
        // handleOverwriteResponse.
        Bundle data = getArguments();
        Observable
                .create(new ObservableOnSubscribe<RpcResponse>() {
                    @Override
                    public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                        Message request = null;
                        // Login state is read here on the io thread and again in
                        // handleOverwriteResponse. The logged-in request carries only the
                        // encrypted password and the token, while the other also carries the
                        // language code and phone.
                        if (UserManager.isLogin()) {
                            final XLUserRpc.OverwritePasswordByBankCardInfoReq.Builder req = XLUserRpc.OverwritePasswordByBankCardInfoReq.newBuilder();
                            req.setTargetPassword(CryptoUtils.encrypt(mEtPwd.getText().toString().trim()));
                            req.setToken(data.getString("extra"));
                            request = req.build();
                            SocketManager.getInstance().sendRequestMessage(request, new ProtoCallback() {
                                @Override
                                public void onResult(RpcResponse response) {
                                    emitter.onNext(response);
                                }
                            });
                        } else {
                            final XLLoginRpc.OverwritePasswordAfterValidationReq.Builder req = XLLoginRpc.OverwritePasswordAfterValidationReq.newBuilder();
                            req.setLangCode(data.getString("USER.KEY_LANGCODE"));
                            req.setMobile(data.getString("USER.KEY_PHONE"));
                            req.setTargetPassword(CryptoUtils.encrypt(mEtPwd.getText().toString().trim()));
                            req.setToken(data.getString("extra"));
                            request = req.build();
                            SocketManager.getInstance().sendMessage(request, new ProtoCallback() {
                                @Override
                                public void onResult(RpcResponse response) {
                                    emitter.onNext(response);
                                }
                            });
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(this.<RpcResponse>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        handleOverwriteResponse(rpcResponse);
                    }
                });
    }

    /**
     * Same success split as recoverPassword: logout when logged in, onResetSuccess otherwise.
     */
    private void handleOverwriteResponse(RpcResponse rpcResponse) {
        hideLoadingProgressDialog();
        if (rpcResponse.errorCode == 0) {
            if (UserManager.isLogin()) {
                LoginManager.logout(false, Byte.valueOf((byte) 4));
            } else {
                onResetSuccess();
            }
            return;
        } else {
            if (AvatarLoader.handleErrorCode(getActivity(), rpcResponse.errorCode)) {
                return;
            }

            // Known codes map to fixed localized texts written through BubbleStyler rather than
            // showError.
            if (ErrorCode.ERR_USER_NOT_EXIST.getErrorCode() == rpcResponse.errorCode) {
                BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("AccountInexist",R.string.AccountInexist));
            } else if (ErrorCode.ERR_USER_HAS_BEEN_FROZEN.getErrorCode() == rpcResponse.errorCode) {
                BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("AccountBaned",R.string.AccountBaned));
            } else if (ErrorCode.ERR_USER_SELF_FREEZE.getErrorCode() == rpcResponse.errorCode) {
                BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("AccountFrozen",R.string.AccountFrozen));
            } else if (ErrorCode.ERR_OPERATION_FREQUENT.getErrorCode() == rpcResponse.errorCode) {
                BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("FrequentOperation",R.string.FrequentOperation));
            } else if (ErrorCode.ERR_USER_MOBILE_LANGCODE.getErrorCode() == rpcResponse.errorCode) {
                BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("LoginErrorLangcode",R.string.LoginErrorLangcode));
            } else if (rpcResponse.errorCode == ErrorCode.ERR_INVALID_PHONE_NUMBER.getErrorCode()) {
                BubbleStyler.setTextOrHide(mTvError, LocaleController.getString("LoginErrorLangcode",R.string.LoginErrorLangcode));
            } else {
                // Any other code reads the message from the response type chosen by the current
                // login state, falling back to NetworkBusy when that message is empty.
                String errorMsg = null;
                if (UserManager.isLogin()) {
                    XLUserRpc.OverwritePasswordByBankCardInfoResp response = (XLUserRpc.OverwritePasswordByBankCardInfoResp) rpcResponse.response;
                    errorMsg = response.getErrorMessage();
                } else {
                    XLLoginRpc.OverwritePasswordAfterValidationResp response = (XLLoginRpc.OverwritePasswordAfterValidationResp) rpcResponse.response;
                    errorMsg = response.getErrorMessage();
                }
                if (TextUtils.isEmpty(errorMsg)) {
                    BubbleStyler.setTextOrHide(mTvError,LocaleController.getString(R.string.NetworkBusy));
                } else {
                    BubbleStyler.setTextOrHide(mTvError,errorMsg);
                }
            }
        }
    }
}
