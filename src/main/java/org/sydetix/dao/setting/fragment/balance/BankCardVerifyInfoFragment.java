/*
 * Collects the card holder's details for a bank card passed in as a BankCardInfo argument under
 * "data", then either validates the card or pays with it at once. When isFirstBind is false, the
 * name and ID rows are hidden and only a phone number is needed. Each text change and each toggle
 * of the terms checkbox re-runs updateBindButton, which keeps the bind button enabled only while
 * every required field passes its length check and the box is ticked. A click writes the inputs
 * into the shared cardInfo and calls the chosen service. On success it pushes
 * BankCardSmsCheckedFragment with that same object, a countdown and, for payments, a deposit id;
 * failures are shown as messages through the host BaseActivity.
 */
package org.sydetix.dao.setting.fragment.balance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.dao.setting.AddBankCardActivity;
import org.sydetix.dao.setting.entity.BankCardInfo;
import org.sydetix.dao.setting.service.AccountService;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;

public class BankCardVerifyInfoFragment extends BaseFragment {
    @BindView(R.id.tv_bankCard)
    TextView tvBankName;
    @BindView(R.id.edit_account_name)
    EditText editAccountName;
    @BindView(R.id.edit_id_card)
    EditText editIdCard;
    @BindView(R.id.edit_phone_num)
    EditText editPhone;
    @BindView(R.id.cb_register_phone_terms)
    CheckBox checkBox;
    @BindView(R.id.btn_bind)
    Button btnBind;
    @BindView(R.id.lv_name)
    LinearLayout lvName;
    @BindView(R.id.lv_id_card)
    LinearLayout lvIdCard;
    @BindView(R.id.line_1)
    View line1;
    @BindView(R.id.line_2)
    View line2;
    @BindView(R.id.iv_clear_name)
    ImageView ivClearName;
    @BindView(R.id.iv_clear_certNo)
    ImageView ivClearCertNo;
    @BindView(R.id.iv_clear_phone)
    ImageView ivClearPhone;
    @BindView(R.id.lv_top_tip)
    LinearLayout lvTopTip;
    @BindView(R.id.tv_input_tip)
    TextView tvInputTip;

    /**
     * Card being bound. initData sets it from the arguments; onResume, the text handlers and the
     * click handlers all dereference it, so they rely on initData having set it first.
     */
    private BankCardInfo cardInfo;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_bankcard_verifyinfo, container, false);
        // Fills the @BindView fields and attaches the annotated handlers, so no handler can fire
        // before this point.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("BankCardVerifyInfo", R.string.BankCardVerifyInfo));

        // A missing card closes the screen and returns before any view is changed.
        cardInfo = (BankCardInfo) getArguments().get("data");
        if (cardInfo == null) {
            onBackPressed();
            return;
        }
        if (!cardInfo.isFirstBind) {
            hideUnneededViews();
        }
        if (TextUtils.isEmpty(cardInfo.bankName)) {
            tvBankName.setText("抱歉，未能查询到银行卡名称");
        } else {
            // For bankName "Example Bank" and cardType "Debit" this gives "Example Bank Debit".
            // With an empty cardType the trailing space stays, giving "Example Bank ".
            String bankName = cardInfo.bankName + " " + (TextUtils.isEmpty(cardInfo.cardType) ? "" : cardInfo.cardType);
            tvBankName.setText(bankName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 50 ms before asking for the keyboard. The target is the first visible input: the
        // account name on a first bind, otherwise the phone, since the name row is hidden then.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (cardInfo.isFirstBind) {
                    AndroidUtilities.showKeyboard(editAccountName);
                } else {
                    AndroidUtilities.showKeyboard(editPhone);
                }
            }
        }, 50);
    }

    // Only the phone number is asked for when the card needs no real-name check
    private void hideUnneededViews() {
        lvName.setVisibility(View.GONE);
        lvIdCard.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        lvTopTip.setVisibility(View.GONE);
        tvInputTip.setVisibility(View.GONE);
    }

    /**
     * Emptiness is tested on the untrimmed text, so a lone space already shows the clear icon. The
     * button check runs on every keystroke.
     */
    @OnTextChanged(value = R.id.edit_account_name, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void nameTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            ivClearName.setVisibility(View.GONE);
        } else {
            ivClearName.setVisibility(View.VISIBLE);
        }
        updateBindButton();
    }

    @OnTextChanged(value = R.id.edit_id_card, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void certNoTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            ivClearCertNo.setVisibility(View.GONE);
        } else {
            ivClearCertNo.setVisibility(View.VISIBLE);
        }
        updateBindButton();
    }

    @OnTextChanged(value = R.id.edit_phone_num, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void phoneNumTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            ivClearPhone.setVisibility(View.GONE);
        } else {
            ivClearPhone.setVisibility(View.VISIBLE);
        }
        updateBindButton();
    }

    /**
     * Keeps at most the focused field's clear icon visible by hiding the other two. Here emptiness
     * uses trimmed text, so a field holding only spaces shows no icon on focus, although typing
     * those spaces did show it.
     */
    @OnFocusChange(value = {R.id.edit_account_name, R.id.edit_id_card, R.id.edit_phone_num})
    public void focusChanged(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.edit_account_name:
                if (hasFocus) {
                    ivClearCertNo.setVisibility(View.GONE);
                    ivClearPhone.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(editAccountName.getText().toString().trim())){
                        ivClearName.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.edit_id_card:
                if (hasFocus) {
                    ivClearName.setVisibility(View.GONE);
                    ivClearPhone.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(editIdCard.getText().toString().trim())){
                        ivClearCertNo.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.edit_phone_num:
                if (hasFocus) {
                    ivClearName.setVisibility(View.GONE);
                    ivClearCertNo.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(editPhone.getText().toString().trim())){
                        ivClearPhone.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure. With isFirstBind set, the name must
     * be non-empty after trimming and the ID at least 15 characters; in every case the phone needs
     * at least 6 characters and the box must be ticked. For example, a 14-character ID keeps the
     * button disabled however complete the phone is. The returned flag mirrors the enabled state,
     * and the callers here ignore it.
     */
    private boolean updateBindButton() {
        if (cardInfo.isFirstBind) {
            String accountName = editAccountName.getText().toString().trim();
            if (TextUtils.isEmpty(accountName)) {
                btnBind.setEnabled(false);
                return false;
            }
            String idNum = editIdCard.getText().toString().trim();
            if (TextUtils.isEmpty(idNum) || idNum.length() < 15) {
                btnBind.setEnabled(false);
                return false;
            }
        }
        String phoneNum = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 6) {
            btnBind.setEnabled(false);
            return false;
        }
        if (!checkBox.isChecked()) {
            btnBind.setEnabled(false);
            return false;
        }
        btnBind.setEnabled(true);
        return true;
    }

    /**
     * The new checked state isn't passed in; updateBindButton reads checkBox directly.
     */
    @OnCheckedChanged(R.id.cb_register_phone_terms)
    public void checkChanged() {
        updateBindButton();
    }

    /**
     * The trimmed inputs are written into cardInfo itself, the same object later sent and passed
     * on under "data". Name and ID are written only when real-name is required; otherwise cardInfo
     * keeps whatever it arrived with. The boolean from the host's isFromRecharge() picks the
     * path: true pays with the new card, false only validates it.
     */
    @OnClick(R.id.btn_bind)
    public void OnClick() {
        if (cardInfo.isFirstBind) {
            cardInfo.realName = editAccountName.getText().toString().trim();
            cardInfo.idCard = editIdCard.getText().toString().trim();
        }
        cardInfo.mobile = editPhone.getText().toString().trim();
        // Casts the host to AddBankCardActivity, so this fragment works only inside that activity.
        boolean mergeCard = ((AddBankCardActivity) getActivity()).isFromRecharge();
        if (mergeCard) {
            quickPayWithNewCard(cardInfo);
        } else {
            validateCard(cardInfo);
        }
    }

    /**
     * setText("") fires the matching text watcher, which hides the icon and re-checks the button,
     * so clearing needs no extra step here.
     */
    @OnClick({R.id.iv_clear_name, R.id.iv_clear_certNo, R.id.iv_clear_phone})
    public void clickClear(View view) {
        switch (view.getId()) {
            case R.id.iv_clear_name:
                editAccountName.setText("");
                break;
            case R.id.iv_clear_certNo:
                editIdCard.setText("");
                break;
            case R.id.iv_clear_phone:
                editPhone.setText("");
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_register_phone_terms_bottom)
    public void clickManual() {
        // The target activity is named by an action string. The title, the page code (passed as a
        // byte) and the manual URL go as extras for that activity to read.
        Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("title", getString(R.string.user_manual));
        intent.putExtra("key.page", (byte) 3);
        intent.putExtra("key.url", AppConstants.USER_MANUAL_URL);
        startActivity(intent);
    }

    private void validateCard(final BankCardInfo entity) {
        // The dialog shown here is hidden first thing in the callback, before any branch, so every
        // outcome dismisses it.
        showLoadingProgressDialog("");
        AccountService.getInstance().validateBankCard(entity, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse redPacketNetworkResponse) {
                hideLoadingProgressDialog();
                // A null response is treated as a timeout.
                if (redPacketNetworkResponse == null) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.RequestTimeout));
                    return;
                }

                // Only the success path casts to ValidateBankCardInfoResp. The server-supplied
                // timeout becomes the SMS countdown.
                if (redPacketNetworkResponse.errorCode == 0) {
                    RedPacketNetworkResponse.ValidateBankCardInfoResp response = (RedPacketNetworkResponse.ValidateBankCardInfoResp) redPacketNetworkResponse;
                    goToSmsCheck(entity, response.timeout);
                    return;
                }
                // Three known bank-card error codes each map to their own string resource and stop
                // further checks.
                if (ErrorCode.ERR_PACKET_BANK_CARD_INFO_WRONG.getErrorCode() == redPacketNetworkResponse.errorCode) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.bank_card_info_error));
                    return;
                }
                if (ErrorCode.ERR_PACKET_BANK_CARD_MOBILE_WRONG.getErrorCode() == redPacketNetworkResponse.errorCode) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.bank_card_phone_error));
                    return;
                }
                if (ErrorCode.ERR_PACKET_BANK_CARD_NOT_AVAILABLE.getErrorCode() == redPacketNetworkResponse.errorCode) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.bank_card_not_union));
                    return;
                }
                // Any other code shows the server's message, or a generic failure text when that
                // message is empty.
                if (TextUtils.isEmpty(redPacketNetworkResponse.errorMessage)) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.network_req_fail));
                    return;
                }
                ((BaseActivity) getActivity()).showMessage(redPacketNetworkResponse.errorMessage);
            }
        });
    }

    private void quickPayWithNewCard(final BankCardInfo entity) {
        // The amount is read from the host activity at click time and passed on unchanged.
        long amount = ((AddBankCardActivity) getActivity()).getAmount();
        showLoadingProgressDialog("");
        WalletPaymentApi.quickPayWithNewCard(amount, entity, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse redPacketNetworkResponse) {
                hideLoadingProgressDialog();
                if (redPacketNetworkResponse == null) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.RequestTimeout));
                    return;
                }
                // The cast happens before the code check, so every non-null response is handled as
                // QuickPayWithNewCardResp. Each branch below reads its fields.
                RedPacketNetworkResponse.QuickPayWithNewCardResp response = (RedPacketNetworkResponse.QuickPayWithNewCardResp) redPacketNetworkResponse;
                if (ErrorCode.SUCCESS.getErrorCode() == redPacketNetworkResponse.errorCode) {
                    // SMS code check with a fixed 120 s timeout
                    openSmsCheckFragment(entity, 120, response.depositId);
                } else if (ErrorCode.ERR_ERROR_FROM_THIRD_PARTY.getErrorCode() == response.errorCode) {
                    ((BaseActivity) getActivity()).showMessage(response.errorMsgFromThirdParty);
                } else if (AppConstants.REQUEST_TIMEOUT == response.errorCode) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.RequestTimeout));
                } else {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.network_req_fail));
                }
            }
        });
    }

    /**
     * Validation has no deposit, so -1 is passed; openSmsCheckFragment leaves out the deposit key
     * for any value that is not positive.
     */
    private void goToSmsCheck(BankCardInfo entity, int timeOut) {
        openSmsCheckFragment(entity, timeOut, -1);
    }

    /**
     * Builds the arguments for the SMS check screen: the card under "data", the countdown under
     * "timeOut" and, for payments only, "depositId". The fragment is then added with its simple
     * class name as the tag.
     */
    private void openSmsCheckFragment(BankCardInfo entity, int timeOut, long depositId) {
        BankCardSmsCheckedFragment fragment = new BankCardSmsCheckedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", entity);
        bundle.putInt("timeOut", timeOut);
        // Zero or negative ids are dropped, so the next screen can tell a payment from a
        // validation by whether the key exists.
        if (depositId > 0) {
            bundle.putLong("depositId", depositId);
        }
        fragment.setArguments(bundle);
        ((BaseActivity) getActivity()).addFragment(fragment, BankCardSmsCheckedFragment.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item goes back, and the call still falls through to the superclass,
        // whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
