/*
 * Lets the signed-in user set a login password after proving control of their phone with an SMS
 * code. Tapping the get-code link requests a code through AccountService; on success a countdown
 * replaces the link with a "resend in N" label until the server's timeout runs out. Edits in any
 * of the three inputs enable the confirm button only while all three are non-blank. Confirm then
 * checks the code, the 6–15 length rule and that both entries match before calling
 * resetPasswordByPasscode. Both requests are delivered on the main thread until the fragment
 * reaches DESTROY, and their handlers hide the loading dialog and turn error codes into toasts or
 * inline error text.
 */
package org.sydetix.dao.setting.fragment.privacy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.trello.rxlifecycle2.android.FragmentEvent;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.dao.setting.service.AccountService;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;
import org.telegram.xlnet.XLUserRpc;

public class SetPassWordFragment extends BaseFragment {

    @BindView(R.id.tv_user_phone)
    TextView tvPhone;
    @BindView(R.id.et_phone_sms_code)
    EditText editSmsCode;
    @BindView(R.id.btn_phone_sms_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_phone_sms_get)
    TextView tvGetCode;
    @BindView(R.id.tv_phone_sms_reget_time)
    TextView mTvRegetCodeTime;
    @BindView(R.id.edit_psd)
    EditText editPsd;
    @BindView(R.id.edit_psd_again)
    EditText editPsdAgain;
    @BindView(R.id.tv_modify_password_error)
    TextView tvError;

    /**
     * The single resend countdown; startCountDown replaces it and onDestroyView cancels it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_sms_code, container, false);
        // The @BindView fields and the @OnClick/@OnTextChanged handlers are only wired once this
        // bind has run against the inflated view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("set_psd", R.string.set_psd));
        // The displayed number is langCode, one space, then phone, inserted into the localized
        // PhoneNumShow format.
        String text = String.format(LocaleController.getString("PhoneNumShow", R.string.PhoneNumShow), UserManager.getInstance().getUserConfig().langCode + " " + UserManager.getInstance().getUserConfig().phone);
        tvPhone.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is acted on here; the call still falls through to super so base
        // handling runs as well.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs for every edit in any of the three fields and ignores its arguments, re-reading all
     * three so the button reflects the whole form. Values are trimmed, so whitespace-only input
     * counts as empty. Length and match rules are not checked here; clickConfirm does that.
     */
    @OnTextChanged({R.id.et_phone_sms_code, R.id.edit_psd, R.id.edit_psd_again})
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String smsCode = editSmsCode.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            btnConfirm.setEnabled(false);
            return;
        }
        String psd = editPsd.getText().toString().trim();
        if (TextUtils.isEmpty(psd)) {
            btnConfirm.setEnabled(false);
            return;
        }
        String psdAgain = editPsdAgain.getText().toString().trim();
        if (TextUtils.isEmpty(psdAgain)) {
            btnConfirm.setEnabled(false);
        } else {
            btnConfirm.setEnabled(true);
        }
    }

    @OnClick({R.id.tv_phone_sms_get})
    public void clickGetCode() {
        sendSmsCode();
    }

    /**
     * The loading dialog opened here is closed in handleSendCodeResponse. bindUntilEvent(DESTROY)
     * stops delivery once the fragment is destroyed. observeOn(mainThread) is needed because the
     * handler touches views and shows toasts.
     */
    private void sendSmsCode() {
        showLoadingProgressDialog("");
        AccountService.getInstance().sendSignInCode()
                .compose(this.<RpcResponse>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    public void accept(RpcResponse response) throws Exception {
                        handleSendCodeResponse(response);
                    }
                });
    }

    /**
     * errorCode 0 is success, and only then is response.response cast to
     * SendCodeWithSignInStatusResp. "Already sent" and "too frequent" both show
     * GetSmsCodeFrequent. Any other failure shows the server's errorMessage, or network_req_fail
     * when that message is empty.
     */
    private void handleSendCodeResponse(RpcResponse response) {
        hideLoadingProgressDialog();
        if (response.errorCode == 0) {
            XLUserRpc.SendCodeWithSignInStatusResp resp = (XLUserRpc.SendCodeWithSignInStatusResp) response.response;
            // getTimeout() is taken as seconds; startCountDown multiplies it by 1000.
            startCountDown(resp.getTimeout());
            Toast.makeText(getActivity(), R.string.SmsSendCode, Toast.LENGTH_SHORT).show();
        } else if (response.errorCode == ErrorCode.ERR_PACKET_SMSCODE_ALREADY_SEND.getErrorCode()) {   //已经发送验证码
            Toast.makeText(getActivity(), getString(R.string.GetSmsCodeFrequent), Toast.LENGTH_SHORT).show();
        } else if (ErrorCode.ERR_OPERATION_FREQUENT.getErrorCode() == response.errorCode) {   //发送验证码过于频繁
            Toast.makeText(getActivity(), getString(R.string.GetSmsCodeFrequent), Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(response.errorMessage)) {
            Toast.makeText(getActivity(), R.string.network_req_fail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), response.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any running timer is cancelled first so two countdowns never write to the same label after a
     * repeated request.
     */
    private void startCountDown(int timeOutSecond) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTimer == null) {
            // The product is computed in int before widening to long; for example, 60 seconds
            // becomes 60000 ms, with a tick every 1000 ms.
            countDownTimer = new CountDownTimer(timeOutSecond * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Skips the update once the fragment has no activity or the activity is
                    // finishing.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    // The link is hidden and the countdown label shown on the first tick; later
                    // ticks only update the text.
                    if (tvGetCode.getVisibility() == View.VISIBLE) {
                        tvGetCode.setVisibility(View.GONE);
                        mTvRegetCodeTime.setVisibility(View.VISIBLE);
                    }
                    // Remaining time is truncated to whole seconds, so 59400 ms shows "59".
                    mTvRegetCodeTime.setText(getString(R.string.ReGetSmsCode, "" + ((int) (millisUntilFinished / 1000))));
                }

                @Override
                public void onFinish() {
                    // Brings the link back so the user can ask for a new code.
                    tvGetCode.setVisibility(View.VISIBLE);
                    mTvRegetCodeTime.setVisibility(View.GONE);
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelled here so ticks stop before the bound views are released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Checks run in order: non-empty code, then each password through validatePassword, then
     * equality. Because || short-circuits, only the first failing password's error is shown; for
     * "abc" and "abcdef" the user sees the length error for "abc". submitPassword runs only when
     * every check passes.
     */
    @OnClick(R.id.btn_phone_sms_confirm)
    public void clickConfirm() {
        String smsCode = editSmsCode.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            showError(LocaleController.getString("InputSmsCode", R.string.InputSmsCode));
            return ;
        }
        String passWord = editPsd.getText().toString().trim();
        String passWordAgain = editPsdAgain.getText().toString().trim();
        if (!validatePassword(passWord) || !validatePassword(passWordAgain)) {
            return ;
        }
        if (!passWord.equals(passWordAgain)) {
            showError(LocaleController.getString("PasswordDifferent", R.string.PasswordDifferent));
            return ;
        }
        submitPassword(smsCode, passWord);
    }

    /**
     * validStr is the SMS code the user typed, sent as the passcode alongside the new password.
     */
    private void submitPassword(String validStr, String passWord) {
        showLoadingProgressDialog("");
        AccountService.getInstance().resetPasswordByPasscode(validStr, passWord)
                .compose(this.<RpcResponse>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    public void accept(RpcResponse response) throws Exception {
                        handleSetPasswordResponse(response);
                    }
                });
    }

    /**
     * On errorCode 0 it records that a login password now exists, shows a toast, posts
     * ActionPayloadEvent(1) on the default EventBus and leaves the screen. Recognised errors go to
     * the inline error text; any other code gets a generic NetworkError toast.
     */
    private void handleSetPasswordResponse(RpcResponse response) {
        hideLoadingProgressDialog();
        if (response.errorCode == 0) {  //重置登录密码成功
            UserManager.getInstance().setLoginPwd(true);
            Toast.makeText(getActivity(), LocaleController.getString("setPasswordSuccess", R.string.setPasswordSuccess), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ActionPayloadEvent(1));
            onBackPressed();
        }
        else if (ErrorCode.ERR_VERIFICATION_TOKEN_EXPIRED.getErrorCode() == response.errorCode) { //验证码过期
            showError(LocaleController.getString("CodeOverdue", R.string.CodeOverdue));
        }
        else if (ErrorCode.ERR_USER_NOT_EXIST.getErrorCode() == response.errorCode) {   //该用户不存在
            showError(LocaleController.getString("UserInexist", R.string.UserInexist));
        }
        else if (ErrorCode.ERR_USER_VALID_STR_NOT_MATCH.getErrorCode() == response.errorCode
                || (ErrorCode.ERR_PASSCODE_NOT_MATCH.getErrorCode() == response.errorCode)) {   //验证码不匹配
            showError(LocaleController.getString("PassCodeError", R.string.PassCodeError));
        }
        else if (ErrorCode.ERR_PASSCODE_INVALID.getErrorCode() == response.errorCode) { //验证码无效
            showError(LocaleController.getString("PassCodeInvalid", R.string.PassCodeInvalid));
        } else {
            Toast.makeText(getActivity(), LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Length bounds are inclusive: 5 characters fail, 6 and 15 pass, 16 fails. Callers pass
     * trimmed text. The method shows the matching error as a side effect before returning false.
     */
    protected boolean validatePassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            showError(LocaleController.getString("PasswordEmpty", R.string.PasswordEmpty));
            return false;
        } else if (pwd.length() < 6 || pwd.length() > 15) {
            showError(LocaleController.getString("PasswordLengthError", R.string.PasswordLengthError));
            return false;
        } else {
            return true;
        }
    }

    /**
     * The tvError null check guards against calls after unbind has cleared the views. A non-empty
     * text shows it; an empty one hides the view with INVISIBLE, which keeps its layout space.
     */
    private void showError(String text) {
        if (tvError == null) {
            return ;
        }
        if (!TextUtils.isEmpty(text)) {
            tvError.setText(text);
            tvError.setVisibility(View.VISIBLE);
        }
        else {
            tvError.setVisibility(View.INVISIBLE);
        }
    }
}
