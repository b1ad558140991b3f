/*
 * Drives the SMS verification step for setting or recovering the pay password. initData reads a
 * mode and an origin from the arguments. It uses them to pick the header and an origin-specific
 * tip, and it fills in the user's masked phone number. Tapping the get-code view calls
 * requestSmsCode; on success a countdown hides that view until it ends. Typing enables confirm,
 * and confirm validates the code with the server; on success it pushes ModifyPayPasswordFragment
 * carrying the returned validStr and the same mode. countDownTimer is shared by startCountDown and
 * onDestroyView, and mode is shared by initData and the verify callback.
 */
package org.sydetix.dao.money.account.fragment;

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

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;

public class PayPasswordSmsFragment extends BaseFragment {
    @BindView(R.id.et_phone_sms_code)
    EditText mEtCode;
    @BindView(R.id.tv_phone_sms_tips)
    TextView mTvTips;
    @BindView(R.id.tv_phone_sms_from_tips)
    TextView mTvSetPayPwdFirstTips;
    @BindView(R.id.tv_phone_sms_reget_time)
    TextView mTvRegetCodeTime;
    @BindView(R.id.tv_phone_sms_get)
    TextView mBtnGetCode;
    @BindView(R.id.tv_phone_sms_error)
    TextView mTvErrorTips;
    @BindView(R.id.btn_phone_sms_confirm)
    Button mBtnConfirm;

    /**
     * At most one timer is held at a time; startCountDown replaces it and onDestroyView cancels
     * it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Read from the arguments in initData and forwarded unchanged to ModifyPayPasswordFragment;
     * here only the values 1 and 3 change the header.
     */
    private byte mode;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        final View view = inflater.inflate(R.layout.activity_phone_sms, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // With no arguments, mode stays 0, no header text is set, and the origin tip keeps
        // whatever state the layout gives it.
        if (null != bundle) {
            mode = bundle.getByte("PayPasswordParams.Mode");
            if (mode == 1) {
                setupHeaderView(LocaleController.getString("SetPayPassword", R.string.SetPayPassword));
            } else if (mode == 3) {
                setupHeaderView(LocaleController.getString("ForgetPayPassword", R.string.ForgetPayPassword));
            }

            byte from = bundle.getByte("PayPassowrdParams.From");
            // Any nonzero origin makes the tip visible, but only the values 1 to 5 below set its
            // text.
            if (0 != from) {
                mTvSetPayPwdFirstTips.setVisibility(View.VISIBLE);
            }

            if (2 == from) { // 钱包
                mTvSetPayPwdFirstTips.setText(LocaleController.getString("PleaseSetPayPasswordFirstPay", R.string.PleaseSetPayPasswordFirstPay));
            } else if (1 == from) { // 红包
                mTvSetPayPwdFirstTips.setText(LocaleController.getString("PleaseSetPayPasswordFirstRedPacket", R.string.PleaseSetPayPasswordFirstRedPacket));
            } else if (3 == from) { //钱包提现
                mTvSetPayPwdFirstTips.setText(LocaleController.getString("PleaseSetPayPasswordFirstWithdraw", R.string.PleaseSetPayPasswordFirstWithdraw));
            } else if (4 == from) { // 转账
                mTvSetPayPwdFirstTips.setText(LocaleController.getString("PleaseSetPayPasswordFirstTransfer", R.string.PleaseSetPayPasswordFirstTransfer));
            } else if (5 == from) { //充值
                mTvSetPayPwdFirstTips.setText(LocaleController.getString("PleaseSetPayPasswordFirstRecharge", R.string.PleaseSetPayPasswordFirstRecharge));
            }

        }
        // This runs whether or not arguments were given; the phone number comes from the current
        // user's config and is masked before it is formatted into the tips string.
        String phone = UserManager.getInstance().getUserConfig().phone;
        String pwdHidePhone = LocaleController.maskPhone(3, 4, phone);
        mTvTips.setText(String.format(LocaleController.getString("InputPayPwdSmsCodeTips", R.string.InputPayPwdSmsCodeTips), pwdHidePhone));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like back, and the item is still passed to the base class afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnTextChanged(value = R.id.et_phone_sms_code, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit clears a shown error, so the message from the last attempt disappears as soon
        // as the user types.
        showErrorTips("");
        String code = mEtCode.getText().toString().trim();
        // Confirm is enabled only for a non-blank code after trimming; for example, three spaces
        // keep it disabled.
        if (TextUtils.isEmpty(code)) {
            mBtnConfirm.setEnabled(false);
        } else {
            mBtnConfirm.setEnabled(true);
        }
    }

    @OnClick(R.id.btn_phone_sms_confirm)
    public void clickConfirm() {
        submitSmsCode();
    }

    @OnClick(R.id.tv_phone_sms_get)
    public void clickGetCode() {
        requestSmsCode();
    }

    /**
     * time is in seconds, and the timer ticks once a second. For example, a timeout of 60 gives a
     * 60000 ms timer, and the label shows whole seconds left, truncated. Each call cancels any
     * running timer and builds a new one with the given duration.
     */
    private void startCountDown(int time) {
        // Cancelling first means a second successful request restarts the countdown instead of
        // running two timers that both write the same label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The first tick swaps the get-code view for the countdown label; later ticks
                    // only update the text.
                    if (mBtnGetCode.getVisibility() == View.VISIBLE) {
                        mBtnGetCode.setVisibility(View.GONE);
                        mTvRegetCodeTime.setVisibility(View.VISIBLE);
                    }
                    mTvRegetCodeTime.setText(getString(R.string.ReGetSmsCode, "" + (int) (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    // When time runs out, the user can request a new code again.
                    mBtnGetCode.setVisibility(View.VISIBLE);
                    mTvRegetCodeTime.setVisibility(View.GONE);
                }
            };
        }
        countDownTimer.start();
    }

    private void submitSmsCode() {
        // The dialog is shown before the check, so the empty branch must hide it itself; otherwise
        // the verify callback hides it.
        showLoadingProgressDialog("");
        String code = mEtCode.getText().toString();
        // This tests the raw text, while verifySmsCode sends the trimmed code.
        if (TextUtils.isEmpty(code)) {
            hideLoadingProgressDialog();
            showErrorTips(LocaleController.getString("PassCodeEmpty", R.string.PassCodeEmpty));
        } else {
            verifySmsCode();
        }
    }

    private void verifySmsCode() {
        String smsCode = mEtCode.getText().toString().trim();
        WalletPaymentApi.validateSmsCode(smsCode, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                // The loading dialog is hidden for every outcome, including error codes this
                // method maps to no message.
                hideLoadingProgressDialog();
                // Casting a null reference does not throw in Java, so the cast may come before the
                // null check; resp is read only on success.
                RedPacketNetworkResponse.ValidateSmsCodeResp resp = (RedPacketNetworkResponse.ValidateSmsCodeResp) response;
                if (response != null) {
                    // On success, the server's validStr and the current mode are passed to
                    // ModifyPayPasswordFragment, which is handed to the hosting BaseActivity.
                    if (response.errorCode == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("PayPasswordParams.validStr", resp.validStr);
                        bundle.putByte("PayPasswordParams.Mode", mode);
                        ModifyPayPasswordFragment fragment = new ModifyPayPasswordFragment();
                        fragment.setArguments(bundle);
                        ((BaseActivity) getActivity()).addFragment(fragment, ModifyPayPasswordFragment.class.getSimpleName());
                    } else if (ErrorCode.ERR_PASSCODE_NOT_MATCH.getErrorCode() == response.errorCode) {
                        showErrorTips(LocaleController.getString("PassCodeError", R.string.PassCodeError));
                    } else if (ErrorCode.ERR_PACKET_CODE_IS_EMPTY.getErrorCode() == response.errorCode) {
                        showErrorTips(LocaleController.getString("PassCodeExpired", R.string.PassCodeExpired));
                    } else if (ErrorCode.ERR_PACKET_PASSCODE_INVALID.getErrorCode() == response.errorCode) {
                        // Any other error code leaves the screen as it was, apart from the hidden
                        // dialog.
                        showErrorTips(LocaleController.getString("PassCodeInvalid", R.string.PassCodeInvalid));
                    }
                } else {
                    // A null response is reported as a network error toast instead of in the
                    // inline error view.
                    Toast.makeText(getActivity(), LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Empty text hides an error that is already shown.
     */
    private void showErrorTips(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            mTvErrorTips.setText(tips);
            mTvErrorTips.setVisibility(View.VISIBLE);
        } else {
            mTvErrorTips.setVisibility(View.GONE);
        }
    }

    private void requestSmsCode() {
        showLoadingProgressDialog("");
        WalletPaymentApi.sendSmsCode(new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoadingProgressDialog();
                // The branches are ordered so that a null response fails the first two tests and
                // lands in the third; Integer.MIN_VALUE is treated the same as no response.
                if (response != null && response.errorCode == 0) {
                    Toast.makeText(getActivity(), R.string.sms_code_sended, Toast.LENGTH_SHORT).show();
                    RedPacketNetworkResponse.SendSmsCodeResp resp = (RedPacketNetworkResponse.SendSmsCodeResp) response;
                    // timeout is in seconds; for example, 60 keeps the get-code view hidden for 60
                    // seconds.
                    startCountDown(resp.timeout);
                } else if (response != null && response.errorCode == AppConstants.REQUEST_TIMEOUT) {
                    Toast.makeText(getActivity(), getString(R.string.RequestTimeout), Toast.LENGTH_SHORT).show();
                } else if (response == null || response.errorCode == Integer.MIN_VALUE) {
                    Toast.makeText(getActivity(), getString(R.string.NetworkError), Toast.LENGTH_SHORT).show();
                } else if (response.errorCode == ErrorCode.ERR_PACKET_SMSCODE_ALREADY_SEND.getErrorCode()) { //发送短信过于频繁
                    Toast.makeText(getActivity(), getString(R.string.GetSmsCodeFrequent), Toast.LENGTH_SHORT).show();
                } else if (ErrorCode.ERR_OPERATION_FREQUENT.getErrorCode() == response.errorCode) {
                    Toast.makeText(getActivity(), getString(R.string.GetSmsCodeFrequent), Toast.LENGTH_SHORT).show();
                } else {
                    // Any other error code falls back to a generic failure toast.
                    Toast.makeText(getActivity(), getString(R.string.network_req_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showKeyboard() {
        // Posted to the UI thread with a 50 ms delay; focus is requested before the keyboard is
        // shown for the code field.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mEtCode.requestFocus();
                AndroidUtilities.showKeyboard(mEtCode);
            }
        }, 50);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops onTick and onFinish from updating the label and button after the view
        // is torn down.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen refocuses the code field and reopens
        // the keyboard.
        showKeyboard();
    }
}
