/*
 * Asks for the payment password for a bank-card recharge and shows the chosen card, the balance,
 * and a tip with the card's masked phone number. A 120-second countdown hides the get-code link
 * until it ends. Callers set the balance, card and callback before the first show, because
 * onCreate reads them once when it binds the views. Digits from the number keyboard go into the
 * password field; once it is full the dialog dismisses and hands the text to onPasswordComplete.
 * Each button and the full password go through the overridden dismiss, which stops the countdown
 * before any callback runs.
 */
package org.sydetix.dao.money.account.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import org.sydetix.R;
import org.sydetix.dao.setting.util.BankDataUtils;
import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.sydetix.foundation.image.ImageLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Components.PasswordInputView;

/*
 *
 * 银行卡充值对话框
 *
 * */

public class BankRechargeDialog extends Dialog {

    @BindView(R.id.et_dialog_input_pay_pwd)
    PasswordInputView mEtPwd;
    @BindView(R.id.keyboard)
    NumKeyBoardView keyBoardView;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.iv_bank_icon)
    ImageView ivBankIcon;
    @BindView(R.id.tv_bank_type)
    TextView tvBankType;
    @BindView(R.id.tv_sms_tip)
    TextView tvSmsTip;
    @BindView(R.id.tv_get_sms_code)
    TextView tvGetCode;
    @BindView(R.id.tv_show_time)
    TextView tvShowTime;

    private Context context;
    private RechargeCallback callback;

    /**
     * Read only in onCreate through bindBankInfo; when null, the card row and SMS tip keep their
     * layout text and onResendSms receives null.
     */
    private RedPacketNetworkResponse.BankCardVO selectedBank;
    /**
     * Created on the first start and reused afterwards, so later calls start the same timer object
     * instead of making new ones.
     */
    private CountDownTimer smsTimer;

    /**
     * Formatted by setBalance and shown in onCreate; it stays null if setBalance was never called.
     */
    private String balanceText;

    public BankRechargeDialog(Context context) {
        super(context, R.style.TransparentBGDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bank_check_sms, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        // Order matters, because views must be bound before bindBankInfo and the countdown touch
        // them.
        adjustDialogWindow();
        bindBankInfo();
        startSmsCountDown();
    }

    private void adjustDialogWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.DialogAnim);

        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(wlp);
    }

    public void startSmsCountDown() {
        if (smsTimer == null) {
            // 120000 ms in total with a tick every 1000 ms. Each tick shows the whole seconds
            // left, for example 119600 ms left gives 119600 / 1000 = 119. onFinish swaps the link
            // and the countdown text back.
            smsTimer = new CountDownTimer(120 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The visibility check makes the swap happen on the first tick only; later
                    // ticks update the text only.
                    if (tvGetCode.getVisibility() == View.VISIBLE) {
                        tvGetCode.setVisibility(View.GONE);
                        tvShowTime.setVisibility(View.VISIBLE);
                    }
                    tvShowTime.setText(context.getString(R.string.ReGetSmsCode, (millisUntilFinished / 1000) + ""));
                }

                @Override
                public void onFinish() {
                    tvGetCode.setVisibility(View.VISIBLE);
                    tvShowTime.setVisibility(View.GONE);
                }
            };
        }
        smsTimer.start();
    }


    public void setBalance(float balance) {
        // Uses the default locale with two decimals and a trailing space, for example 12.5f gives
        // "12.50 ".
        balanceText = String.format("%.2f ", balance);
    }

    public void setSelectedBank(RedPacketNetworkResponse.BankCardVO bankCardVO) {
        this.selectedBank = bankCardVO;
    }

    private void bindBankInfo() {
        // Passes the password field to the keyboard view, which the keyboard uses as its edit
        // target.
        keyBoardView.setEditText(mEtPwd);
        tvBalance.setText(balanceText);

        if (selectedBank != null) {
            ImageLoader.getInstance().display(context, BankDataUtils.getIconUri(selectedBank.bankIconUrl3x, true),
                    ivBankIcon, R.drawable.default_bank_logo);

            String cardNo = selectedBank.cardNo;
            // Same last-four rule as the card list: "6222020200112233" shows as "(2233)", and a
            // card number under four characters makes substring throw.
            cardNo = cardNo.substring(cardNo.length() - 4, cardNo.length());
            tvBankType.setText(selectedBank.bankName + "(" + cardNo + ")");

            // keeps the first 3 and last 4 digits of the phone number visible
            String formatPhone = LocaleController.maskPhone(3, 4, selectedBank.mobile);
            // The masked phone fills the format argument of the localized tip string.
            tvSmsTip.setText(String.format(LocaleController.getString("InputPayPwdSmsCodeTips", R.string.InputPayPwdSmsCodeTips), formatPhone));
        }
    }

    @OnClick
    public void close() {
        dismiss();
    }

    @OnClick
    public void getSmsCodeAgain() {
        // Dismissing first stops the countdown; the callback receives the card that was shown,
        // which may be null.
        dismiss();
        if (callback != null) {
            callback.onResendSms(selectedBank);
        }
    }

    @OnClick
    public void checkBank() {
        dismiss();
        if (callback != null) {
            callback.onCheckBank();
        }
    }

    @OnTextChanged
    public void afterTextChanged(Editable editable) {
        // Fires once the typed length reaches the field's password length, for example on the
        // sixth digit of a six-digit field. dismiss runs before the callback receives the text.
        if (editable.length() >= mEtPwd.getPasswordLength()) {
            dismiss();
            if (callback != null) {
                callback.onPasswordComplete(editable.toString());
            }
        }
    }

    /**
     * The dialog may already be dismissed when this runs, since a full password dismisses it.
     */
    public void clearPassword() {
        this.mEtPwd.setText("");
    }

    public void setCallback(RechargeCallback callBack) {
        this.callback = callBack;
    }

    /**
     * Cancelling here stops the timer from changing views after the window is gone, whichever path
     * closes the dialog.
     */
    @Override
    public void dismiss() {
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        super.dismiss();
    }

    public interface RechargeCallback {
        void onPasswordComplete(String password);

        void onResendSms(RedPacketNetworkResponse.BankCardVO bankCardVO);

        void onCheckBank();
    }
}
