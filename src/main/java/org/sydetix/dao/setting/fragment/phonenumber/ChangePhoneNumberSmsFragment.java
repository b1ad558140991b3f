/*
 * Verifies the new phone number with an SMS code and then submits the change. initData reads the
 * phone, country code and countdown seconds from the arguments set by
 * ChangePhoneNumberNewPhoneFragment and starts a countdown that hides the resend link until it
 * ends. clickBtnGetCode asks for a fresh code and restarts the countdown with the server's
 * timeout. clickBtnChange sends UpdateUserPhoneNumReq with the typed code; on success
 * handleExchangeResult stores the new number and returns to the phone-number screen, otherwise it
 * shows an error. clearErrorEnabled is shared between the text watcher and that handler.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.setting.service.AccountService;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLUserRpc;

/**
 * 输入验证码
 */
public class ChangePhoneNumberSmsFragment extends BaseFragment {
    /**
     * These bound fields are filled by ButterKnife.bind in initView and set to null by the
     * binding's unbind.
     */
    @BindView(R.id.tv_phone_sms_tips)
    TextView tvTip;
    @BindView(R.id.et_phone_sms_code)
    EditText etCode;
    @BindView(R.id.tv_phone_sms_get)
    TextView tvGetCode;
    @BindView(R.id.tv_phone_sms_reget_time)
    TextView tvRegetCodeTime;
    @BindView(R.id.tv_phone_sms_error)
    TextView tvError;
    @BindView(R.id.btn_phone_sms_confirm)
    Button btnExchange;

    /**
     * Set in initData from the arguments; a missing "extra" gives timeoutSeconds 0, so the first
     * countdown ends at once and the resend link shows.
     */
    private String phone;
    private String langCode;
    private int timeoutSeconds;
    /**
     * Once the number-exists error sets this to false, typing no longer clears the error or
     * toggles the confirm button; nothing in this class sets it back to true.
     */
    private boolean clearErrorEnabled = true;

    /**
     * Only one timer lives at a time: startCountDown replaces it and onDestroyView cancels it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View contentView = inflater.inflate(R.layout.activity_phone_sms, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("VerifyPhoneNumber", R.string.VerifyPhoneNumber));
        phone = getArguments().getString("USER.KEY_PHONE");
        langCode = getArguments().getString("USER.KEY_LANGCODE");
        timeoutSeconds = getArguments().getInt("extra");
        // The phone passed through LocaleController.maskPhone(3, 4, phone) is formatted into the
        // tip instead of the raw number.
        String tips = LocaleController.maskPhone(3, 4, phone);
        tvTip.setText(String.format(LocaleController.getString("InputPayPwdSmsCodeTips", R.string.InputPayPwdSmsCodeTips), tips));
        btnExchange.setText(R.string.ConfirmExchange);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Error clearing and button enabling are both gated, so after the number-exists
                // error the button keeps its current state.
                if(clearErrorEnabled) {
                    BubbleStyler.setTextOrHide(tvError, "");
                    if(TextUtils.isEmpty(s.toString())) {
                        btnExchange.setEnabled(false);
                    } else {
                        btnExchange.setEnabled(true);
                    }
                }
            }
        });
        // The first countdown uses the timeout the server returned on the previous screen.
        startCountDown(timeoutSeconds);
    }

    private void startCountDown(int timeOutSeconds) {
        // The old timer is cancelled so two timers never update the labels at once.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        {
            // Seconds become milliseconds with a tick every second, e.g. 60 gives 60000 ms; a tick
            // at 59400 ms shows "59" because the division truncates.
            countDownTimer = new CountDownTimer(timeOutSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Only the first tick swaps the get-code link for the countdown label; later
                    // ticks just update its text.
                    if(tvGetCode.getVisibility() == View.VISIBLE) {
                        tvGetCode.setVisibility(View.GONE);
                        tvRegetCodeTime.setVisibility(View.VISIBLE);
                    }
                    tvRegetCodeTime.setText(getString(R.string.ReGetSmsCode, (millisUntilFinished / 1000) + ""));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends the link returns so the user can ask for another
                    // code.
                    tvGetCode.setVisibility(View.VISIBLE);
                    tvRegetCodeTime.setVisibility(View.GONE);
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops ticks from touching views after the view is destroyed.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ((BaseActivity) getActivity()).popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tv_phone_sms_get)
    public void clickBtnGetCode() {
        // The dialog is hidden in handleCodeSent on either outcome.
        showLoadingProgressDialog("");
        // The resend uses the langCode and phone received in the arguments, not any new input.
        AccountService.getInstance().sendCode(langCode, phone)
                .compose(this.<RpcResponse>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse response) throws Exception {
                        handleCodeSent(response);
                    }
                });
    }

    private void handleCodeSent(RpcResponse response) {
        hideLoadingProgressDialog();
        if (response.errorCode == 0) {
            Toast.makeText(getActivity(), R.string.SmsSendCode, Toast.LENGTH_SHORT).show();
            XLUserRpc.SendCodeWithSignInStatusResp proto = (XLUserRpc.SendCodeWithSignInStatusResp) response.response;
            // A successful resend restarts the countdown with the new timeout from the server.
            startCountDown(proto.getTimeout());
        } else {
            Toast.makeText(getActivity(), R.string.network_req_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btn_phone_sms_confirm)
    public void clickBtnChange() {
        ((BaseActivity)getActivity()).hideKeyboard(etCode);
        // The dialog is closed in handleExchangeResult whatever the outcome.
        showLoadingProgressDialog("");
        // Same wrapping as the new-phone screen: the request carries langCode, phone and the code
        // field's text and is sent on the io scheduler, with the response handled on the main
        // thread.
        Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                XLUserRpc.UpdateUserPhoneNumReq.Builder req = XLUserRpc.UpdateUserPhoneNumReq.newBuilder();
                req.setLangCode(langCode);
                req.setPhoneNum(phone);
                req.setPasscode(etCode.getText().toString());
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<RpcResponse>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        handleExchangeResult(rpcResponse);
                    }
                });
    }

    private void handleExchangeResult(RpcResponse rpcResponse) {
        hideLoadingProgressDialog();
        // On success UserManager gets the new langCode and phone before the delayed switch; the
        // runnable checks that the activity still exists and is not finishing, because the
        // fragment may be gone after 1500 ms.
        if(rpcResponse.errorCode == 0) {
            //更换成功
            UserManager.getInstance().setLangCodeAndPhone(langCode, phone);
            Toast.makeText(getContext(), R.string.ExchangeSuccess, Toast.LENGTH_LONG).show();
            //1.5秒后跳转到更换手机号页面
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    startActivity(new AppIntent("org.sydetix.dao.setting.ChangePhoneNumberActivity"));
                    activity.finish();
                }
            }, 1500);
        } else if(ErrorCode.ERR_PASSCODE_NOT_MATCH.getErrorCode() == rpcResponse.errorCode) {
            // Known error codes map to messages in the bubble; any other code falls through to a
            // confirm-only dialog.
            BubbleStyler.setTextOrHide(tvError, LocaleController.getString("PassCodeError", R.string.PassCodeError));
        } else if (ErrorCode.ERR_PASSCODE_INVALID.getErrorCode() == rpcResponse.errorCode) {
            BubbleStyler.setTextOrHide(tvError, LocaleController.getString("PassCodeInvalid", R.string.PassCodeInvalid));
        } else if (ErrorCode.ERR_PHONENUM_EXIST.getErrorCode() == rpcResponse.errorCode) {
            //此手机已被注册，请更换手机号码
            clearErrorEnabled = false;
            // The number-exists message is kept on screen while the user retypes, because
            // clearErrorEnabled was just turned off.
            BubbleStyler.setTextOrHide(tvError, LocaleController.getString("ExchangePhoneNumberError", R.string.ExchangePhoneNumberError));
        } else {
            showDialogOnlyConfirm("", LocaleController.getString("ExchangeFailTryLater", R.string.ExchangeFailTryLater), LocaleController.getString("Confirm", R.string.Confirm), null);
        }
    }
}
