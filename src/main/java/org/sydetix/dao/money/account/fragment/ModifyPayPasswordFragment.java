/*
 * Runs the pay-password screen: the user types a new password twice in two PasswordInputView
 * fields, and once the two match, the code sends it to the server for the flow picked from the
 * arguments read in initData. Mode 1 sets a first password, or binds a first bank card when a
 * BankCardInfo was passed; mode 3 resets the password; any other mode changes it using the old
 * password passed in. The text callbacks drive the flow: filling the first field unlocks the
 * second, and filling the second compares the two and dispatches the request. On success a dialog
 * is shown and finishTask finishes the activity 1.5 s later, unless onDestroyView has cancelled
 * it; on failure both fields are cleared and an error line is shown.
 */
package org.sydetix.dao.money.account.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.dao.setting.entity.BankCardInfo;
import org.sydetix.dao.setting.util.ToastDialog;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.ui.widget.ConfirmDialog.LegacyConfirmListener;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Components.PasswordInputView;

/**
 * 密码设置页面：此页面用于设置、修改和重置支付密码。
 * payMode=1:设置支付密码，分两种情况：
 * 1.若传入bankEntity，需要验证银行卡；
 * 2.没有传入银行卡则直接设置支付密码。
 * payMode=2:修改支付密码
 * payMode=3:重置支付密码
 */

public class ModifyPayPasswordFragment extends BaseFragment {

    /**
     * 区分页面模式的标志
     */
    private byte payMode;
    /**
     * Filled from the "data" argument only when payMode is 2; updatePayPassword encrypts it as the
     * old password.
     */
    private String oldPassword;
    @BindView(R.id.tv_paypassword_pwd1_tips)
    TextView mTvTips1;
    @BindView(R.id.tv_paypassword_pwd2_tips)
    TextView mTvTips2;
    @BindView(R.id.et_paypassword_pwd1)
    PasswordInputView mPassword1;
    @BindView(R.id.et_paypassword_pwd2)
    PasswordInputView mPassword2;
    @BindView(R.id.tv_paypassword_error)
    TextView mTvErrorTips;
    /* 设置成功弹框 */
    ToastDialog successDialog;
    /* 从参数传入的校验串和银行卡信息 */
    private String validStr;
    /**
     * When this is non-null in mode 1, the confirmed password goes to bindFirstBankCard instead of
     * setPayPassword, and the give-up dialog asks about verification instead.
     */
    private BankCardInfo bankEntity;


    /**
     * Cancels a pending finishTask so it cannot finish the activity after the view is gone.
     * Nulling mPassword1 lets the bank-card callback tell that the view was destroyed and return
     * early.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AndroidUtilities.cancelRunOnUIThread(finishTask);
        if (mPassword1 != null) {
            mPassword1 = null;
        }
    }

    /**
     * Opens the keyboard on the first field by posting to the UI thread with a 50 ms delay instead
     * of calling it directly.
     */
    @Override
    public void onResume() {
        super.onResume();
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.showKeyboard(mPassword1);
            }
        }, 50);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.activity_paypassword, container, false);
        // Binding fills the @BindView fields and attaches the text watchers through
        // ModifyPayPasswordFragment_ViewBinding, so every later method relies on these views being
        // set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        // A default title is set first; refreshUi replaces it by mode once the arguments have been
        // read.
        setupHeaderView(LocaleController.getString("SetPayPassword", R.string.SetPayPassword));

        Bundle bundle = getArguments();
        if (bundle == null) {
            LogUtils.log("ModifyPayPasswordFragment", "缺少必须的参数");
            // Without arguments the activity is finished, but execution still reaches refreshUi
            // with payMode left at 0, which the title and tip code treats as the modify case.
            getActivity().finish();
        } else {
            // Mode 2 carries the old password under "data"; every other mode carries the check
            // string and an optional bank card instead.
            payMode = bundle.getByte("PayPasswordParams.Mode");
            if (payMode == 2) {
                oldPassword = bundle.getString("data");
            } else {
                validStr = bundle.getString("PayPasswordParams.validStr");
                bankEntity = (BankCardInfo) bundle.get("bankEntity");
            }
        }
        refreshUi();
    }

    /**
     * Runs before any edit of either field, including the programmatic clears in
     * resetPasswordInputs, so the error line hides as soon as the text changes.
     */
    @OnTextChanged(value = {R.id.et_paypassword_pwd1, R.id.et_paypassword_pwd2}, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void beforeTextChanged() {
        showErrorTip(null);
    }

    @OnTextChanged(value = R.id.et_paypassword_pwd1, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void passwordOneFinish(Editable editable) {
        String currentPwd = editable.toString().trim();
        // Reacts only once the first field holds a full password. The length is read from the
        // second field, so both inputs must share it: with a length of 6, the first five digits
        // return here and the sixth unlocks field two.
        if (TextUtils.isEmpty(currentPwd) || currentPwd.length() < mPassword2.getPasswordLength()) {
            return;
        }
        setPassword2Enabled(true);
        AndroidUtilities.showKeyboard(mPassword2);
    }

    @OnTextChanged(value = R.id.et_paypassword_pwd2, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void passwordTwoFinish(Editable editable) {
        String lastPassword = editable.toString().trim();
        // Clearing the fields also calls this with empty text, which returns here, so
        // resetPasswordInputs does not loop back into the compare step.
        if (TextUtils.isEmpty(lastPassword) || lastPassword.length() < mPassword2.getPasswordLength()) {
            return;
        }
        String currentPwd = mPassword1.getText().toString().trim();
        // On a mismatch both fields are cleared before the error is shown; in the reverse order,
        // the clearing would fire beforeTextChanged and hide the error again.
        if (!currentPwd.equals(lastPassword)) {//两次输入密码不一致
            resetPasswordInputs();
            showErrorTip(LocaleController.getString("PasswordDifferenceReInput", R.string.PasswordDifferenceReInput));
            return;
        }

        // Dispatch by mode: mode 1 binds a bank card when one was passed and otherwise sets a
        // first password; mode 3 resets; every other value changes the password.
        if (payMode == 1) {
            if (bankEntity == null) {
                setPayPassword(currentPwd);
            } else {
                bindFirstBankCard(currentPwd);
            }
        } else if (payMode == 3) {
            resetPayPassword(currentPwd);
        } else {
            updatePayPassword(currentPwd);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through the same give-up dialog as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        confirmGiveUp();
        // Returning true consumes the back press; the activity finishes only if the user confirms
        // in confirmGiveUp.
        return true;
    }

    /**
     * 根据模式显示页面标题
     */
    private void setTitleByMode() {
        if (payMode == 1) {
            updateTitle(LocaleController.getString("SetPayPassword", R.string.SetPayPassword));
        } else if (payMode == 3) {
            updateTitle(LocaleController.getString("resetPayPassword", R.string.resetPayPassword));
        } else {
            updateTitle(LocaleController.getString("ModifyPayPassword", R.string.ModifyPayPassword));
        }
    }

    /**
     * Clearing the inputs last also disables the second field and shows the keyboard on the first,
     * so the screen starts at step one.
     */
    private void refreshUi() {
        setTitleByMode();
        showErrorTip(null);
        setTipTexts();
        resetPasswordInputs();
    }

    /**
     * Mode 1 asks for a password and its repeat; all other modes ask for a new password and its
     * confirmation.
     */
    private void setTipTexts() {
        if (payMode == 1) {
            mTvTips1.setText(LocaleController.getString("InputPayPwd", R.string.InputPayPwd));
            mTvTips2.setText(LocaleController.getString("InputPayPwdAgain", R.string.InputPayPwdAgain));
        } else {
            mTvTips1.setText(LocaleController.getString("InputNewPayPwd", R.string.InputNewPayPwd));
            mTvTips2.setText(LocaleController.getString("InputConfirmPayPwd", R.string.InputConfirmPayPwd));
        }

    }

    /**
     * The dialog is kept in successDialog so that finishTask can dismiss it; cancelling it
     * finishes the activity at once instead of waiting for the timed finish.
     */
    private void showSuccessDialog(String message) {
        successDialog = new ToastDialog(getActivity(), R.string.setSuccess, R.drawable.set_success);
        successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                getActivity().finish();
            }
        });
        successDialog.show();
    }

    /**
     * Greys out the second field and its tip and disables the field until the first field is full,
     * so it cannot be typed into early.
     */
    private void setPassword2Enabled(boolean isValid) {
        if (isValid) {
            mTvTips2.setTextColor(Color.BLACK);
            mPassword2.setTextColor(Color.BLACK);
        } else {
            mTvTips2.setTextColor(0xffa4a4a4);
            mPassword2.setTextColor(0xffbfbfbf);
        }
        mPassword2.setEnabled(isValid);
    }

    /**
     * A null or empty text hides the error line; any other text is shown.
     */
    private void showErrorTip(String text) {
        if (TextUtils.isEmpty(text)) {
            mTvErrorTips.setVisibility(View.GONE);
        } else {
            mTvErrorTips.setText(text);
            mTvErrorTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting empty text fires the text watchers, which hide the error line, so callers must show
     * their error after this call.
     */
    private void resetPasswordInputs() {
        mPassword1.setText("");
        mPassword2.setText("");
        setPassword2Enabled(false);
        AndroidUtilities.showKeyboard(mPassword1);
    }

    /**
     * Posted 1500 ms after a successful request; it dismisses the success dialog if it is still
     * showing, then finishes the activity.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (successDialog != null && successDialog.isShowing()) {
                successDialog.dismiss();
            }
            getActivity().finish();
        }
    };

    /**
     * Sends the encrypted password together with the check string from the arguments. Error code 0
     * records in UserManager that a pay password now exists and schedules finishTask. The
     * already-set code and all other codes get their own messages, and a null response is treated
     * as a network failure.
     */
    private void setPayPassword(String password) {
        showLoadingProgressDialog("");
        RedPacketNetworkRequest.SetPaymentPasswordReq request = new RedPacketNetworkRequest.SetPaymentPasswordReq();
        request.targetPaymentPassword = CryptoUtils.encrypt(password);
        request.validStr = validStr;
        RedPacketHttpClient.sendRedPacketRequest(request, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse result) {
                hideLoadingProgressDialog();
                if (result != null) { //网络请求成功
                    if (result.errorCode == 0) {
                        AndroidUtilities.hideKeyboard(mPassword2);
                        UserManager.getInstance().setPayPwd(true);
                        showSuccessDialog(getString(R.string.setSuccess));
                        AndroidUtilities.runOnUIThread(finishTask, 1500);
                    } else if (result.errorCode == ErrorCode.ERR_PACKET_PAYPASSWD_ALREADY_SET.getErrorCode()) {
                        resetPasswordInputs();
                        showErrorTip(LocaleController.getString("AlreadySetPayPassword", R.string.AlreadySetPayPassword));
                    } else {
                        resetPasswordInputs();
                        showErrorTip(LocaleController.getString("SetPayPasswordError", R.string.SetPayPasswordError));
                    }
                } else {
                    resetPasswordInputs();
                    showErrorTip(LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
                }
            }
        });
    }

    private void updatePayPassword(String newPassword) {
        showLoadingProgressDialog("");
        RedPacketNetworkRequest.UpdatePayPasswdReq request = new RedPacketNetworkRequest.UpdatePayPasswdReq();
        // The old and new passwords are encrypted the same way; no check string is sent on this
        // path.
        request.oldPasswd = CryptoUtils.encrypt(oldPassword);
        request.targetPasswd = CryptoUtils.encrypt(newPassword);
        RedPacketHttpClient.sendRedPacketRequest(request, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse result) {
                hideLoadingProgressDialog();
                if (result != null) { //网络请求成功
                    if (result.errorCode == 0) {
                        showSuccessDialog(getString(R.string.setSuccess));
                        AndroidUtilities.runOnUIThread(finishTask, 1500);
                    } else if (ErrorCode.ERR_PACKET_PAYPASSWD_ALREADY_SET.getErrorCode() == result.errorCode) {
                        resetPasswordInputs();
                        showErrorTip(LocaleController.getString("AlreadySetPayPassword", R.string.AlreadySetPayPassword));
                    } else {
                        resetPasswordInputs();
                        showErrorTip(LocaleController.getString("SetPayPasswordError", R.string.SetPayPasswordError));
                    }
                } else {
                    resetPasswordInputs();
                    showErrorTip(LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
                }
            }
        });
    }

    /**
     * 重置支付密码
     *
     * @param password 用户二次输入的新密码
     */
    private void resetPayPassword(String password) {//重置密码
        showLoadingProgressDialog("");
        // The plain password and the check string are handed to WalletPaymentApi, which builds the
        // request.
        WalletPaymentApi.resetPaymentPassword(password, validStr, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse result) {
                hideLoadingProgressDialog();
                // The response is cast to the reset type so unlockTime can be read; a null result
                // passes the cast and is handled as a network failure.
                RedPacketNetworkResponse.ResetPaymentPasswordResp resp = (RedPacketNetworkResponse.ResetPaymentPasswordResp) result;
                if (resp == null) {
                    resetPasswordInputs();
                    showErrorTip(LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
                } else if (resp.errorCode == 0) {
                    // A successful reset and the wrong-password lock code both leave this screen
                    // for the lock page, as type 1 and type 2, with the server's unlock time.
                    openAccountLockPage(1, resp.unlockTime);
                } else if (resp.errorCode == ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK.getErrorCode()) {
                    openAccountLockPage(2, resp.unlockTime);
                } else {
                    resetPasswordInputs();
                    showErrorTip(LocaleController.getString("resetpayPasswordFail", R.string.resetpayPasswordFail));
                }
            }
        });
    }

    /**
     * 首次绑定银行卡
     *
     * @param psd 用户二次输入的新密码
     */

    private void bindFirstBankCard(String psd) {
        // No loading dialog is shown for this request; the bank card, check string and password go
        // to the server in one call.
        WalletPaymentApi.firstBindingBankCard(bankEntity, validStr, psd, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse result) {
                // The callback may arrive after the view is destroyed. mPassword1 is nulled in
                // onDestroyView, and either check stops the UI updates below from touching missing
                // views.
                if (mPassword1 == null || getActivity() == null) {
                    return;
                }
                if (result == null) {
                    resetPasswordInputs();
                    showErrorTip(LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
                } else if (ErrorCode.SUCCESS.getErrorCode() == result.errorCode) {
                    showSuccessDialog(getString(R.string.verify_success));
                    AndroidUtilities.runOnUIThread(finishTask, 1500);
                } else if (org.telegram.messenger.AppConstants.REQUEST_TIMEOUT == result.errorCode) {// 请求超时
                    resetPasswordInputs();
                    showErrorTip(LocaleController.getString("RequestTimeout", R.string.RequestTimeout));
                } else { // 显示服务端返回的错误信息
                    resetPasswordInputs();
                    showErrorTip(result.errorMessage);
                }
            }
        });
    }

    /**
     * 跳转到 AccountLockActivity
     * type:
     * * 1. 重置成功
     * * 2. ERR_PACKET_PASSWD_WRONG_LOCK
     */
    private void openAccountLockPage(int type, long unlockTime) {
        // The current activity is finished before the lock activity starts, which is resolved by
        // its class name through AppIntent, so backing out of the lock page does not return here.
        getActivity().finish();
        Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
        intent.putExtra("type", type);
        // The unlock time is passed as a formatted string, so the lock page receives display text
        // and not the raw number.
        String unlockTimeStr = LocaleController.formatTime(unlockTime);
        intent.putExtra("PayPasswordParams.unlockTime", unlockTimeStr);
        startActivity(intent);
    }

    /**
     * The prompt depends on the flow: setting a first password, verifying a bank card, or changing
     * or resetting a password.
     */
    private void confirmGiveUp() {
        String message;
        if (payMode == 1) {
            if (bankEntity == null) {
                message = LocaleController.getString("GiveUpSetPayPassword", R.string.GiveUpSetPayPassword);
            } else {
                message = LocaleController.getString("give_up_verify", R.string.give_up_verify);
            }
        } else {
            message = LocaleController.getString("GiveUpModifyPayPassword", R.string.GiveUpModifyPayPassword);
        }
        ((BaseActivity) getActivity())
                .showConfirmDialog("", message,
                        LocaleController.getString("Confirm", R.string.Confirm), LocaleController.getString("Cancel", R.string.Cancel),
                        null, new LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming closes the dialog and finishes the activity; no
                                // cancel listener is passed.
                                ModifyPayPasswordFragment.this.dismissDialog();
                                getActivity().finish();
                            }
                        });
    }

}
