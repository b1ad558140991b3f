/*
 * Drives the withdrawal screen. It picks a card, loads the balance and remaining quota, checks the
 * typed amount and submits the withdrawal once the pay password is entered. initData shows the
 * default card and calls queryWithdrawInfo in balance-only mode, which sets cashAmount and
 * leftWithdrawAmount. afterTextChanged then enables confirm only when every check passes. Confirm
 * opens the password dialog; when the password is complete, queryWithdrawInfo runs again to fetch
 * a fresh withdraw id, and submitWithdraw sends that id with the amount, password and card row id.
 * Card changes come back through onActivityResult and address edits through the city picker, and
 * both update selectedBank, which every later step reads.
 */
package org.sydetix.dao.money.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.calc.AmountConverter;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.dao.setting.util.BankCardDialog;
import org.sydetix.dao.setting.util.BankDataUtils;
import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.chat.PayPasswordDialog;

public class WithdrawMoneyFragment extends BaseFragment {

    /**
     * Null when the user has no usable card. The confirm button then stays disabled, and
     * showCityPicker() does nothing without a card.
     */
    RedPacketNetworkResponse.BankCardVO selectedBank;
    /**
     * Created on the first confirm and reused after that. submitWithdraw reopens it after a wrong
     * password, and dismissPasswordDialog clears and closes it.
     */
    private PayPasswordDialog passwordDialog;
    /**
     * Built once, at the first city pick, from the card selected at that moment. Later openings
     * resync it through setSelectedArea.
     */
    private BankCardDialog bankCardDialog;
    //剩余提现额度
    private float leftWithdrawAmount = -1f;

    //可提现余额
    private float cashAmount = -1f;

    @BindView(R.id.iv_bank_icon)
    ImageView bankIcon;
    @BindView(R.id.tv_bank_des)
    TextView tvBankName;
    @BindView(R.id.tv_select_city)
    TextView tvCity;
    @BindView(R.id.keyboard)
    NumKeyBoardView keyboardView;
    @BindView(R.id.btn_withdraw_money_confirm)
    Button mBtnConfirm;
    @BindView(R.id.et_withdraw_input)
    EditText mEtInput;
    @BindView(R.id.layout_withdraw_money_tips)
    View mLayoutWithdrawTips;
    @BindView(R.id.tv_withdraw_money_error)
    TextView mTvErrorTips;
    @BindView(R.id.tv_withdraw_balance)
    TextView mTvBalance;
    @BindView(R.id.tv_withdraw_withdrawall)
    TextView mTvWithdrawAll;

    @Override
    public void onPause() {
        super.onPause();
        // The number keyboard is hidden whenever the fragment pauses, as it is in each click
        // handler, so it does not stay open over other screens.
        keyboardView.hide();
        LogUtils.debug("DDEBUG", "onPause");
    }
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.activity_withdraw_money, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("Withdraw", R.string.Withdraw));
        // The card appears before the balance query answers. Until that answer arrives, cashAmount
        // stays -1 and afterTextChanged ignores any input.
        showBankCard(pickDefaultBank());
        queryWithdrawInfo(false, "");
        // The result is not used here. afterTextChanged reads the single-withdrawal minimum and
        // maximum from SharedPrefs and falls back to defaults when nothing is stored.
        WalletPaymentApi.fetchWithdrawMoneyLimit().subscribe();
        keyboardView.setEditText(mEtInput);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed so that both ways out behave alike.
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick
    public void onClick(View v) {

        // The keyboard is hidden before any click is handled, including the clicks that return
        // early.
        keyboardView.hide();
        switch (v.getId()) {
            case R.id.lv_check_bank:
                Bundle bundle = new Bundle();
                // The current card's row id is passed only when a card is selected.
                bundle.putInt("fragmentTypeKey", 2);
                if (selectedBank != null) {
                    bundle.putLong("bankRowIdKey", selectedBank.rowId);
                }
                Intent intent = new AppIntent("org.sydetix.dao.setting.BankCardActivity");
                intent.putExtras(bundle);
                // Request code 1 is what onActivityResult matches to handle the card screen's
                // result.
                startActivityForResult(intent, 1);
                break;
            case R.id.layout_check_address:
                showCityPicker();
                break;
            case R.id.tv_withdraw_withdrawall:
                // cashAmount is -1 before the balance loads and 0 when there is nothing to
                // withdraw, and both cases show the tip instead of filling the field.
                if (cashAmount <= 0f) {
                    showErrorTip("您当前没有可提现的余额");
                    return;
                }
                mEtInput.setText(LocaleController.formatAmount(cashAmount));
                // Puts the cursor after the filled-in balance so further keys append to it.
                mEtInput.setSelection(mEtInput.getText().toString().length());
                break;
            default:
                break;
        }
    }

    @OnTextChanged
    public void afterTextChanged(Editable s) {
        //防止当余额还没请求回来的时候，用户进行输入，可能导致逻辑可能存在异常
        if (cashAmount == -1) {
            return;
        }

        // With no card, any input shows the select-card tip and confirm stays disabled.
        if (selectedBank == null) {
            showErrorTip(LocaleController.getString("please_select_bank", R.string.please_select_bank));
            mBtnConfirm.setEnabled(false);
            return;
        }

        String inputStr = s.toString().trim();
        if (TextUtils.isEmpty(inputStr)) {
            //输入框里面没有输入，直接显示余额
            mTvErrorTips.setVisibility(View.GONE);
            mLayoutWithdrawTips.setVisibility(View.VISIBLE);
            mBtnConfirm.setEnabled(false);
            return;
        }

        // The checks below run in a fixed order and stop at the first failure, so only one tip
        // shows: minimum, balance, remaining quota, maximum, then card address.
        float inputPrice = Float.valueOf(inputStr);

        // Zero or a negative amount disables confirm without a tip, so whatever tip was shown last
        // stays on screen.
        if (inputPrice <= 0) {
            mBtnConfirm.setEnabled(false);
            return;
        }

        //一次提现的限额
        float singleWithdrawMin = SharedPrefs.getLong(getActivity(), "MoneyLimitConfig.KEY_WITHDRAW_MIN", 1000L) / 1000f;

        // Stored limits are in thousandths, like the server amounts. With the default of 1000 the
        // minimum is 1.0, so an input of 0.5 stops here.
        if (inputPrice < singleWithdrawMin) {
            showErrorTip(String.format(LocaleController.getString("must_greater_than_1", R.string.must_greater_than_1), LocaleController.formatAmount(singleWithdrawMin)));
            mBtnConfirm.setEnabled(false);
            return;
        }

        // The balance is checked before the quota, so an amount above both reports the balance
        // message.
        if (inputPrice > cashAmount) {
            showErrorTip(LocaleController.getString("WithdrawMoneyOutOfLimit", R.string.WithdrawMoneyOutOfLimit));
            mBtnConfirm.setEnabled(false);
            return;
        }

        // The remaining quota is separate from the balance. For example, with a balance of 500 and
        // a quota of 200, an input of 300 passes the balance check and stops here.
        if (inputPrice > leftWithdrawAmount) {
            showErrorTip(getString(R.string.exceed_allow_withdraw_money));
            mBtnConfirm.setEnabled(false);
            return;
        }

        // With no stored maximum, Long.MAX_VALUE divided by 1000 is about 9.2e15, so no practical
        // cap applies.
        float singleWithdrawMax = SharedPrefs.getLong(getActivity(), "MoneyLimitConfig.KEY_WITHDRAW_MAX", Long.MAX_VALUE) / 1000f;

        if (inputPrice > singleWithdrawMax) {
            showErrorTip(String.format(LocaleController.getString("withdraw_money_too_large", R.string.withdraw_money_too_large), LocaleController.formatAmount(singleWithdrawMax)));
            mBtnConfirm.setEnabled(false);
            return;
        }

        // A card without a province or city cannot be submitted; showCityPicker is how they get
        // filled.
        if (TextUtils.isEmpty(selectedBank.province) || TextUtils.isEmpty(selectedBank.city)) {
            showErrorTip(getString(R.string.to_select_city));
            mBtnConfirm.setEnabled(false);
            return;
        }
        //选择了银行卡、选择了地址
        mLayoutWithdrawTips.setVisibility(View.VISIBLE);
        mTvErrorTips.setVisibility(View.GONE);
        // This is the only place that enables confirm, and it is reached only with a non-null card
        // that passed every check.
        mBtnConfirm.setEnabled(true);
    }

    @OnClick
    public void confirmClick() {
        // The amount is not checked again here. The password dialog and submitWithdraw both parse
        // the field again.
        keyboardView.hide();
        showPasswordDialog();
    }

    private void showBalance() {
        // Called only after a successful balance-only query. It replaces any error tip with the
        // balance line.
        mTvBalance.setText(LocaleController.formatAmount(cashAmount));
        mTvErrorTips.setVisibility(View.GONE);
        mLayoutWithdrawTips.setVisibility(View.VISIBLE);
    }

    private void openAccountLock(int type, long unlockTime) {
        // The type is 2 after a wrong-password lock and 1 after a reset lock, as the callers below
        // pass it. The unlock time is sent already formatted as text.
        Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
        intent.putExtra("type", type);
        intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatTime(unlockTime));
        startActivity(intent);
    }

    private void showErrorTip(String text) {
        // The error tip and the tips layout share one spot. Showing an error hides the tips, and
        // the success paths switch them back.
        mLayoutWithdrawTips.setVisibility(View.GONE);
        mTvErrorTips.setText(text);
        mTvErrorTips.setVisibility(View.VISIBLE);
    }

    /**
     * With needWithDraw false it only refreshes the balance and quota. With true it shows a
     * loading dialog first and, on success, hands the fresh withdraw id and the password to
     * submitWithdraw.
     */
    private void queryWithdrawInfo(boolean needWithDraw, final String psd) {
        if (needWithDraw) {
            showLoadingProgressDialog("");
        }

        WalletPaymentApi.getIdBeforeWithdraw(new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoadingProgressDialog();
                RedPacketNetworkResponse.GetIdBeforeWithdrawResp resp = (RedPacketNetworkResponse.GetIdBeforeWithdrawResp) response;
                // The two lock codes show a message with the unlock time and leave the tip area as
                // it was. Other errors use the server message, or the busy text when that message
                // is empty.
                if (resp == null || resp.errorCode != 0) {
                    if (resp == null) {
                        showErrorTip(LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
                    } else if (resp.errorCode == ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK.getErrorCode()) {
                        String toastStr = getString(R.string.toast_account_locked, LocaleController.formatTime(resp.unlockTime));
                        ((BaseActivity)getActivity()).showMessage(toastStr);
                    } else if (resp.errorCode == ErrorCode.ERR_PACKET_PASSWD_RESET_LOCK.getErrorCode()) {
                        ((BaseActivity)getActivity()).showMessage(getString(R.string.toast_account_locked, LocaleController.formatTime(resp.unlockTime)));
                    } else if (TextUtils.isEmpty(response.errorMessage)) {
                        showErrorTip(LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
                    } else {
                        showErrorTip(response.errorMessage);
                    }
                } else {
                    // Both amounts are stored before the branch, in either mode. Server values are
                    // thousandths, so a cashAmount of 12500 becomes 12.5.
                    leftWithdrawAmount = resp.leftWithdrawAmount / 1000f;
                    cashAmount = resp.cashAmount / 1000f;
                    if (needWithDraw) {
                        // Any failure earlier in this callback ends the attempt without reaching
                        // submitWithdraw.
                        submitWithdraw(resp.withdrawId, psd);
                    } else {
                        showBalance();
                    }
                }
            }
        });
    }

    /**
     * Picks the first card whose status is not 3, then lets the card number saved by an earlier
     * successful withdrawal override that choice.
     */
    private RedPacketNetworkResponse.BankCardVO pickDefaultBank() {
        RedPacketNetworkResponse.BankCardVO defaultBank = null;
        // An empty list leaves both loops idle and returns null.
        List<RedPacketNetworkResponse.BankCardVO> bankCardList = DialogManager.getInstance().getBankCards();

        //默认第一个可用的银行卡
        int size = bankCardList.size();
        for (int i = 0; i < size; i++) {
            RedPacketNetworkResponse.BankCardVO item = bankCardList.get(i);
            if (item.cardStatus != 3) {
                defaultBank = item;
                break;
            }
        }

        // submitWithdraw writes this key after a successful withdrawal.
        String lastBankNum = SharedPrefs.getString(getContext(), "key.bank_card_num", "");
        if (!TextUtils.isEmpty(lastBankNum)) {
            // This scan stops at the first card with status 3, so a saved card is matched only if
            // it comes before that card. For cards A (status 1), B (status 3) and C (status 1)
            // with C saved, A is returned.
            for (RedPacketNetworkResponse.BankCardVO item : bankCardList) {
                //stop at a bank card whose status is 3
                if (item.cardStatus == 3) {
                    return defaultBank;
                }
                if (lastBankNum.equals(item.cardNo)) {
                    defaultBank = item;
                }
            }
        }

        return defaultBank;
    }

    private void showBankCard(RedPacketNetworkResponse.BankCardVO bankCardVO) {
        // With no card, selectedBank keeps whatever value it had and only the add-card prompt is
        // shown.
        if (bankCardVO == null) {
            tvBankName.setText(R.string.addBanckCard);

        } else {
            selectedBank = bankCardVO;
            String cardNum = bankCardVO.cardNo;
            // Shows the last four digits in brackets, so a card ending 1234 appears as the bank
            // name followed by (1234).
            String des = "(" + cardNum.substring(cardNum.length()
                    - 4, cardNum.length()) + ")";
            tvBankName.setText(bankCardVO.bankName + des);
            // Province and city are shown even when empty. It is afterTextChanged that blocks a
            // card missing them.
            tvCity.setText( bankCardVO.province + " " + bankCardVO.city);
            //设置银行Logo
            ImageLoader.getInstance().display(getActivity(),
                    BankDataUtils.getIconUri(bankCardVO.bankIconUrl3x, true)
                    , bankIcon, R.drawable.default_bank_logo);
        }
    }

    private void showPasswordDialog() {
        // The callback is attached once with the dialog, and onForgetPassword does nothing.
        if (passwordDialog == null) {
            passwordDialog = new PayPasswordDialog(getActivity());
            passwordDialog.setPasswordCallback(new PayPasswordDialog.PasswordCallback() {
                @Override
                public void onForgetPassword() {
                }

                @Override
                public void onPasswordComplete(String psd) {
                    //提现
                    queryWithdrawInfo(true, psd);
                }
            });
        }
        passwordDialog.show();
        // The amount shown in the dialog is parsed from the field each time the dialog opens.
        float f = Float.valueOf(mEtInput.getText().toString().trim());
        passwordDialog.showTitleAndPrice(LocaleController.getString("Withdraw", R.string.Withdraw), LocaleController.formatAmount(f));
    }

    /**
     * 提现，显示loading dialog，然后进行接口请求
     */
    private void submitWithdraw(long withdrawId, final String passwrod) {
        // This loading dialog is separate from the one queryWithdrawInfo hid when its response
        // arrived.
        showLoadingProgressDialog("");
        // AmountConverter turns the text into the long amount sent to the server. The detail
        // screen instead gets a float parsed from the same text.
        long amount = AmountConverter.parseAmount(mEtInput.getText().toString().trim());
        WalletPaymentApi.withdrawToH5(withdrawId, amount, passwrod,
                selectedBank.rowId, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse response) {
                        hideLoadingProgressDialog();
                        RedPacketNetworkResponse.H5WithdrawResp resp = (RedPacketNetworkResponse.H5WithdrawResp) response;
                        // A null response shows a network toast and leaves the screen.
                        if (resp == null) {
                            Toast.makeText(getActivity(),
                                    LocaleController.getString("NetworkError", R.string.NetworkError),
                                    Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        } else {
                            // On success the card number is saved so pickDefaultBank prefers it
                            // next time. The detail fragment gets bankName, bankNum and money but
                            // no mode, so it shows the bank layout.
                            if (response.errorCode == 0) {
                                //提现成功
                                dismissPasswordDialog();
                                SharedPrefs.putString(getContext(), "key.bank_card_num", selectedBank.cardNo);
                                WithdrawDetailFragment fragment = new WithdrawDetailFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("bankName", selectedBank.bankName);
                                bundle.putString("bankNum", selectedBank.cardNo);
                                bundle.putFloat("money", Float.valueOf(mEtInput.getText().toString().trim()));
                                fragment.setArguments(bundle);
                                ((BaseActivity)getActivity()).addFragment(fragment, WithdrawDetailFragment.class.getSimpleName());
                            } else if (response.errorCode == ErrorCode.ERR_USER_NOT_EXIST.getErrorCode()) {
                                showErrorTip(LocaleController.getString("UserInexist", R.string.UserInexist));
                                dismissPasswordDialog();
                            } else if (response.errorCode == ErrorCode.ERR_ID_NOT_EXIST.getErrorCode()
                                    || response.errorCode == ErrorCode.ERR_ID_USED.getErrorCode()) {
                                //id not exist or already used
                                Toast.makeText(getActivity(),
                                        LocaleController.getString("request_abnormal", R.string.request_abnormal),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // A wrong password with tries left reopens the dialog with the
                                // remaining count and cleared digits. At zero tries the lock
                                // screen opens with type 2.
                                if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == response.errorCode) {
                                    //密码错误，弹出错误，继续重试
                                    if (resp.leftPasswdTryTimes > 0) {
                                        if (passwordDialog != null) {
                                            passwordDialog.show();
                                            passwordDialog.handleVerifyResult(false, new int[]{resp.leftPasswdTryTimes});
                                            passwordDialog.clearPassword();
                                        }
                                    } else {
                                        openAccountLock(2, resp.unlockTime);
                                    }
                                } else if (response.errorCode == ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK.getErrorCode()) {
                                    //账号锁定
                                    openAccountLock(2, resp.unlockTime);
                                } else if (response.errorCode == ErrorCode.ERR_PACKET_PASSWD_RESET_LOCK.getErrorCode()) {
                                    openAccountLock(1, resp.unlockTime);
                                } else if (response.errorCode == ErrorCode.ERR_PACKET_ACCOUNT_NOT_ENOUGH.getErrorCode()) {
                                    Toast.makeText(getActivity(),
                                            LocaleController.getString("lack_of_balance", R.string.lack_of_balance),
                                            Toast.LENGTH_SHORT).show();
                                } else if (response.errorCode == ErrorCode.ERR_PACKET_WITHWRAW_LIMIT_NOT_ENOUGH.getErrorCode()) {
                                    // Hitting the daily limit leaves the screen, while an
                                    // insufficient balance keeps it open for another amount.
                                    Toast.makeText(getActivity(),
                                            LocaleController.getString("could_not_withdraw_today", R.string.could_not_withdraw_today),
                                            Toast.LENGTH_SHORT).show();
                                    onBackPressed();
                                } else {
                                    if (TextUtils.isEmpty(resp.errorMessage)) {
                                        showErrorTip(LocaleController.getString("NetworkError", R.string.NetworkError));
                                    } else {
                                        showErrorTip(resp.errorMessage);
                                    }
                                }

                            }
                        }
                    }
                });
    }

    private void dismissPasswordDialog() {
        // Does nothing if the dialog has not been created yet.
        if (passwordDialog != null) {
            passwordDialog.clearPassword();
            passwordDialog.dismiss();
        }
    }

    private void showCityPicker() {
        if (selectedBank == null) {
            return;
        }
        if (bankCardDialog == null) {
            bankCardDialog = new BankCardDialog(getActivity(),
                    selectedBank.province, selectedBank.city);

            // The listener reads selectedBank when an address is picked, so it updates the card
            // selected at that moment, not the one the dialog was built with.
            bankCardDialog.setAddressListener(new BankCardDialog.OnAddressSelectedListener() {
                @Override
                public void onAddressSelected(final String resultOne, final String resultTwo) {
                    showLoadingProgressDialog("");
                    WalletPaymentApi.updateCardProvinceAndCity(selectedBank.rowId,
                            resultOne, resultTwo, new RedPacketCallback() {
                                @Override
                                public void onResponse(RedPacketNetworkResponse response) {
                                    hideLoadingProgressDialog();
                                    // Only a SUCCESS code writes the new province and city into
                                    // selectedBank and the label. Every other outcome keeps the
                                    // old address.
                                    if (response == null) {
                                        Toast.makeText(getActivity(),
                                                LocaleController.getString("NetworkError", R.string.NetworkError),
                                                Toast.LENGTH_SHORT).show();
                                    } else
                                        if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                                        selectedBank.province = resultOne;
                                        selectedBank.city = resultTwo;

                                        tvCity.setText(resultOne + " " + resultTwo);
                                    } else if (response.errorCode == AppConstants.NETWORK_BUSY) {
                                        //请稍后重试
                                        Toast.makeText(getActivity(),
                                                LocaleController.getString("NetworkBusy", R.string.NetworkBusy),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(),
                                                LocaleController.getString("NetworkError", R.string.NetworkError),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            });
        }
        // setSelectedArea resyncs the picker with the current card, since the dialog keeps the
        // address of the card it was first built with.
        if (!bankCardDialog.isShowing()) {
            bankCardDialog.setSelectedArea(selectedBank.province, selectedBank.city);
            bankCardDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 passes a bind success on to this activity's caller. Result code 2 carries
        // the chosen card under bankCardVo.
        if (requestCode == 1) {
            //选择银行卡返回的结果
            if (resultCode == 1) {
                //绑定银行卡成功回调
                getActivity().setResult(1);
            } else if (resultCode == 2) {
                //银行卡切换结果返回
                RedPacketNetworkResponse.BankCardVO bankCardVO =
                        (RedPacketNetworkResponse.BankCardVO) data.getExtras().get("bankCardVo");
                showBankCard(bankCardVO);
                // Checks the current amount again against the new card, whose address may differ.
                afterTextChanged(mEtInput.getText());
            }
        }
    }


}
