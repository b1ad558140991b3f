/*
 * Collects an SMS code for a bank card and sends it to one of three server calls, picked by the
 * hosting AddBankCardActivity's recharge flag and the card's isFirstBind field. initData reads the
 * card and a starting timeout from the arguments and starts the countdown at once. The get-code
 * button asks the server for a new code, and a successful reply restarts the countdown. Confirm
 * sends the code either as a quick-pay trade for a pending deposit, as a direct card bind, or as a
 * mobile check that leads on to the pay-password screen. bankEntity and countDownTimer are shared
 * by these paths, and every click handler casts getActivity() to AddBankCardActivity or
 * BaseActivity, so the fragment has to be hosted by such an activity.
 */
package org.sydetix.dao.setting.fragment.balance;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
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
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.dao.money.account.fragment.ModifyPayPasswordFragment;
import org.sydetix.dao.setting.AddBankCardActivity;
import org.sydetix.dao.setting.entity.BankCardInfo;
import org.sydetix.dao.setting.service.AccountService;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;

/**
 * Screen where the user enters the SMS code for a bank card. The boolean from the activity's
 * isFromRecharge() picks the flow: a quick-pay deposit with a new card, or adding the card,
 * with setting a pay password first when the card needs one.
 */
public class BankCardSmsCheckedFragment extends BaseFragment {
    /**
     * Shows the tip text with the card's mobile number in masked form.
     */
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    /**
     * Inline error line. It is cleared on each edit and set when a bind, validate or mobile-check
     * request gets a null response.
     */
    @BindView(R.id.tv_error)
    TextView tvError;
    /**
     * Holds the code that clickConfirm reads. The keyboard is shown for it in onResume and hidden
     * in onDestroyView.
     */
    @BindView(R.id.edit_sms_code)
    EditText editSms;
    /**
     * Visible only while no countdown is running. It swaps places with tvTimes.
     */
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    /**
     * Shows the remaining seconds while a countdown runs and is hidden when it ends.
     */
    @BindView(R.id.tv_time)
    TextView tvTimes;
    /**
     * Its label depends on isFirstBind. onTextChanged enables it only while the trimmed input is
     * not empty.
     */
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    /**
     * At most one timer is kept here. startCountDown replaces it, and onDestroyView cancels it.
     */
    private CountDownTimer countDownTimer;

    /**
     * The card taken from the "data" argument. Every request and the tip text use it.
     */
    private BankCardInfo bankEntity;
    /**
     * Seconds for the first countdown only. Later restarts use the server's timeout or a fixed
     * 180.
     */
    private int timeOut;

    @Override
    public View initView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.activity_bankcard_sms_checked, container, false);
        // The annotated view fields stay null until this bind runs, which also attaches the text
        // and click handlers.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("sms_verify", R.string.sms_verify));
        Bundle bundle = getArguments();

        // Without arguments there is no card to verify, so the screen backs out and skips the
        // setup below.
        if (bundle == null) {
            onBackPressed();
        } else {
            bankEntity = (BankCardInfo) bundle.get("data");
            // getInt gives 0 when the key is absent. A zero countdown calls onFinish right away,
            // so the get-code button shows at once.
            timeOut = bundle.getInt("timeOut");
            // The same flag later decides in clickConfirm whether the code is checked by mobile
            // first or the card is bound directly.
            if (bankEntity.isFirstBind) {
                btnConfirm.setText(getString(R.string.Next));
            } else {
                btnConfirm.setText(getString(R.string.OK));
            }
            // The masked number fills the placeholder in the tip's format string.
            String mobile = LocaleController.maskPhone(3, 4, bankEntity.mobile);
            mTvTips.setText(String.format(LocaleController.getString("InputPayPwdSmsCodeTips", R.string.InputPayPwdSmsCodeTips), mobile));
            // Starting here keeps the get-code button hidden for timeOut seconds after the screen
            // opens.
            startCountDown(timeOut);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is posted with a 50 ms delay, so it opens after onResume has returned, not
        // while it runs.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.showKeyboard(editSms);
            }
        }, 50);
    }

    /**
     * Shows a seconds countdown in place of the get-code button and brings the button back when it
     * ends. Each call cancels any running timer and starts a new one of timeoutSeconds.
     * timeoutSeconds * 1000 is int arithmetic and overflows above 2147483 seconds.
     */
    public void startCountDown(int timeoutSeconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTimer == null) {
            // The total is given in milliseconds with a 1000 ms tick. For example, 60 seconds
            // becomes 60000 ms, and onTick fires about once a second.
            countDownTimer = new CountDownTimer(timeoutSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Only the first tick swaps the button for the text; later ticks just update
                    // the number.
                    if (btnGetCode.getVisibility() == View.VISIBLE) {
                        btnGetCode.setVisibility(View.GONE);
                        tvTimes.setVisibility(View.VISIBLE);
                    }
                    // Integer division drops the fraction, so 59400 ms left shows as 59.
                    tvTimes.setText(getString(R.string.ReGetSmsCode, "" + (int) (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish(){
                    // When the countdown ends, the user can ask for a new code again.
                    btnGetCode.setVisibility(View.VISIBLE);
                    tvTimes.setVisibility(View.GONE);
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Asks for a fresh code. In recharge mode it re-runs the quick pay with the new card,
     * otherwise it re-validates the card, and each restarts the countdown only on success.
     */
    @OnClick
    public void clickGetCode() {
        if (((AddBankCardActivity) getActivity()).isFromRecharge()) {
            quickPayWithNewCard(bankEntity);
        } else {
            validateBankCardInfo(bankEntity);
        }
    }

    @OnTextChanged
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit clears the last inline error. Because the text is trimmed, input of only spaces
        // keeps confirm disabled.
        tvError.setText("");
        String smsCode = editSms.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            btnConfirm.setEnabled(false);
        } else {
            btnConfirm.setEnabled(true);
        }
    }

    @OnClick
    public void clickConfirm() {
        // The blank check is repeated here, so an empty code is never sent even if the button was
        // enabled.
        String smsCode = editSms.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            return;
        }
        if (((AddBankCardActivity) getActivity()).isFromRecharge()) {
            // quick pay flow: confirm the pending deposit with the sms code
            long depositId = getArguments().getLong("depositId");
            confirmQuickPay(depositId, smsCode);
        } else {
            // A first bind checks the code against the mobile and then moves to pay-password
            // setup. Otherwise the card is bound now with the code.
            if (bankEntity.isFirstBind) {
                verifySmsCodeByMobile(smsCode);
            } else {
                // The dialog is hidden first in the callback, so every outcome, including null,
                // dismisses it.
                showLoadingProgressDialog("");
                AccountService.getInstance().bindBankCard(bankEntity, smsCode, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse response) {
                        hideLoadingProgressDialog();
                        // A null response counts as a timeout and is shown inline, not as a
                        // dialog.
                        if (response == null) {
                            tvError.setText(LocaleController.getString("RequestTimeout", R.string.RequestTimeout));
                        } else if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                            showToast(getString(R.string.card_add_success));
                            // Result code 1 tells the caller the card was added before the
                            // activity closes.
                            getActivity().setResult(1);
                            getActivity().finish();
                        } else if (ErrorCode.ERR_PACKET_BANK_CARD_REPEAT.getErrorCode() == response.errorCode) {
                            ((BaseActivity) getActivity()).showMessage(getString(R.string.bank_card_not_union));
                        } else if (ErrorCode.ERR_PACKET_BANK_CARD_NOT_AVAILABLE.getErrorCode() == response.errorCode) {
                            ((BaseActivity) getActivity()).showMessage(getString(R.string.bank_card_not_union));
                        } else if (ErrorCode.ERR_PASSCODE_NOT_MATCH.getErrorCode() == response.errorCode) {
                            ((BaseActivity) getActivity()).showMessage(getString(R.string.PassCodeError));
                        } else if (ErrorCode.ERR_PACKET_CODE_IS_EMPTY.getErrorCode() == response.errorCode) {
                            ((BaseActivity) getActivity()).showMessage(getString(R.string.PassCodeExpired));
                        } else if (ErrorCode.ERR_PACKET_PASSCODE_INVALID.getErrorCode() == response.errorCode) {
                            ((BaseActivity) getActivity()).showMessage(getString(R.string.PassCodeInvalid));
                        } else {
                            // Error codes with no specific message fall back to the server's text,
                            // or to a generic failure message when that text is empty.
                            if (!TextUtils.isEmpty(response.errorMessage)) {
                                ((BaseActivity) getActivity()).showMessage(response.errorMessage);
                            } else {
                                ((BaseActivity) getActivity()).showMessage(getString(R.string.network_req_fail));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Completes a pending deposit with the SMS code. On success it returns result 1 and closes the
     * activity; other outcomes show a dialog and keep the screen open for another try.
     */
    public void confirmQuickPay(final long depositId, final String smsCode) {
        showLoadingProgressDialog("");
        WalletPaymentApi.quickPayTrade(depositId, smsCode, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoadingProgressDialog();
                // In this path a timeout is shown as a dialog, not in tvError.
                if (response == null) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.RequestTimeout));
                } else {
                    // resp is the same object cast to the quick-pay type, so checking
                    // resp.errorCode or response.errorCode reads the same value. The cast is
                    // needed for errorMsgFromThirdParty.
                    RedPacketNetworkResponse.QuickPayTradeResp resp = (RedPacketNetworkResponse.QuickPayTradeResp)response;
                    if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                        getActivity().setResult(1);
                        getActivity().finish();
                    } else if (ErrorCode.ERR_REQUEST_PROCESSING.getErrorCode() == resp.errorCode) {
                        ((BaseActivity) getActivity()).showMessage("请求正在处理中");
                    } else if (ErrorCode.ERR_ERROR_FROM_THIRD_PARTY.getErrorCode() == resp.errorCode) {
                        ((BaseActivity) getActivity()).showMessage(resp.errorMsgFromThirdParty);
                    } else if (AppConstants.REQUEST_TIMEOUT == resp.errorCode) {
                        ((BaseActivity) getActivity()).showMessage(getString(R.string.RequestTimeout));
                    } else if (ErrorCode.ERR_PASSCODE_NOT_MATCH.getErrorCode() == response.errorCode) {
                        ((BaseActivity) getActivity()).showMessage(getString(R.string.PassCodeError));
                    } else if (ErrorCode.ERR_PACKET_CODE_IS_EMPTY.getErrorCode() == response.errorCode) {
                        ((BaseActivity) getActivity()).showMessage(getString(R.string.CodeOverdue));
                    } else {
                        ((BaseActivity) getActivity()).showMessage(getString(R.string.network_req_fail));
                    }
                }
            }
        });
    }

    /**
     * Asks the server to check the card and send a new code. A result of errorCode 0 restarts the
     * countdown with the timeout from the reply.
     */
    private void validateBankCardInfo(final BankCardInfo entity) {
        showLoadingProgressDialog("");
        AccountService.getInstance().validateBankCard(entity, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoadingProgressDialog();
                if (response == null) {
                    tvError.setText(LocaleController.getString("RequestTimeout", R.string.RequestTimeout));
                } else if (response.errorCode == 0) {
                    RedPacketNetworkResponse.ValidateBankCardInfoResp resp = (RedPacketNetworkResponse.ValidateBankCardInfoResp) response;
                    // The reply's timeout is in seconds, just as startCountDown expects.
                    startCountDown(resp.timeout);
                } else if (ErrorCode.ERR_PACKET_BANK_CARD_INFO_WRONG.getErrorCode() == response.errorCode) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.bank_card_info_error));
                } else if (ErrorCode.ERR_PACKET_BANK_CARD_MOBILE_WRONG.getErrorCode() == response.errorCode) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.bank_card_phone_error));
                } else if (ErrorCode.ERR_PACKET_BANK_CARD_NOT_AVAILABLE.getErrorCode() == response.errorCode) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.bank_card_not_union));
                } else {
                    // Unmatched codes use the server's message when there is one, otherwise a
                    // generic failure.
                    if (!TextUtils.isEmpty(response.errorMessage)) {
                        ((BaseActivity) getActivity()).showMessage(response.errorMessage);
                    } else {
                        ((BaseActivity) getActivity()).showMessage(getString(R.string.network_req_fail));
                    }
                }
            }
        });
    }

    /**
     * Starts a quick-pay deposit with the new card for the amount the activity holds, which also
     * sends a new SMS code. Success restarts a countdown; errors show a dialog.
     */
    private void quickPayWithNewCard(final BankCardInfo entity) {
        long amount = ((AddBankCardActivity) getActivity()).getAmount();
        showLoadingProgressDialog("");
        WalletPaymentApi.quickPayWithNewCard(amount, entity, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoadingProgressDialog();
                if (response == null) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.RequestTimeout));
                } else {
                    RedPacketNetworkResponse.QuickPayWithNewCardResp resp = (RedPacketNetworkResponse.QuickPayWithNewCardResp) response;
                    if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                        // A fixed 180-second countdown, three minutes, since this reply supplies
                        // no timeout of its own.
                        startCountDown(180);
                    } else if (ErrorCode.ERR_ERROR_FROM_THIRD_PARTY.getErrorCode() == resp.errorCode) {
                        ((BaseActivity) getActivity()).showMessage(resp.errorMsgFromThirdParty);
                    }else if(AppConstants.REQUEST_TIMEOUT == resp.errorCode){
                        ((BaseActivity) getActivity()).showMessage(getString(R.string.RequestTimeout));
                    } else {
                        ((BaseActivity) getActivity()).showMessage(getString(R.string.network_req_fail));
                    }
                }
            }
        });
    }

    /**
     * Checks the code against the card's mobile. No loading dialog is shown here. On success it
     * opens the pay-password fragment, carrying the server's validStr and the card.
     */
    private void verifySmsCodeByMobile(String smsCode) {
        WalletPaymentApi.validateSmsCodeByMobile(bankEntity.mobile, smsCode, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                if (response == null) {
                    tvError.setText(LocaleController.getString("RequestTimeout", R.string.RequestTimeout));
                } else {
                    RedPacketNetworkResponse.ValidateSmsCodeByMobileResp resp = (RedPacketNetworkResponse.ValidateSmsCodeByMobileResp) response;
                    if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                        ModifyPayPasswordFragment fragment = new ModifyPayPasswordFragment();
                        Bundle bundle = new Bundle();
                        // These key strings and the mode byte 1 are what ModifyPayPasswordFragment
                        // receives in its arguments.
                        bundle.putByte("PayPasswordParams.Mode", (byte) 1);
                        bundle.putString("PayPasswordParams.validStr", resp.validStr);
                        bundle.putSerializable("bankEntity", bankEntity);
                        fragment.setArguments(bundle);

                        ((BaseActivity) getActivity()).addFragment(fragment, ModifyPayPasswordFragment.class.getSimpleName());
                    } else if(ErrorCode.ERR_PACKET_BANK_CARD_NOT_AVAILABLE.getErrorCode() == response.errorCode) {
                        ((BaseActivity) getActivity()).showMessage(getString(R.string.bank_card_not_union));
                    } else if(ErrorCode.ERR_PASSCODE_NOT_MATCH.getErrorCode() == response.errorCode) {
                        ((BaseActivity) getActivity()).showMessage(getString(R.string.PassCodeError));
                    } else if(ErrorCode.ERR_PACKET_CODE_IS_EMPTY.getErrorCode() == response.errorCode) {
                        ((BaseActivity) getActivity()).showMessage(getString(R.string.PassCodeExpired));
                    } else if(ErrorCode.ERR_PACKET_PASSCODE_INVALID.getErrorCode() == response.errorCode) {
                        ((BaseActivity) getActivity()).showMessage(getString(R.string.PassCodeInvalid));
                    } else {
                        // Same fallback as the other handlers: the server's message, or a generic
                        // failure when it is empty.
                        if (!TextUtils.isEmpty(response.errorMessage)) {
                            ((BaseActivity) getActivity()).showMessage(response.errorMessage);
                        } else {
                            ((BaseActivity) getActivity()).showMessage(getString(R.string.network_req_fail));
                        }
                    }
                }
            }
        });
    }

    /**
     * A short toast placed at the center of the screen, used for the card-added message.
     */
    private void showToast(String msg) {
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home or up item backs out. The event is still passed to super, and its return value
        // is what this method returns.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Hiding the keyboard and cancelling the timer stop later ticks from updating this
        // fragment's views once they are torn down.
        super.onDestroyView();
        AndroidUtilities.hideKeyboard(editSms);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


}
