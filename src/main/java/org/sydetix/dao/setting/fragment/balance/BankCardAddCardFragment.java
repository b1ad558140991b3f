/*
 * Collects a bank card number, asks the server which bank issued it, and hands the result to
 * BankCardVerifyInfoFragment. initData reads the bind mode from the arguments. For a card added to
 * an existing account it also fills the shared bankCardInfo with the owner's name and ID number,
 * and it starts loading the supported-bank list on an IO thread. The view binding calls
 * OnTextChanged on each edit to toggle the clear icon and the confirm button. A confirm click runs
 * validateCardNum, then queryCardInfo, then showVerifyInfo, which copies the bank details into
 * bankCardInfo and passes it on. Back presses go through a confirmation dialog that finishes the
 * whole host activity.
 */
package org.sydetix.dao.setting.fragment.balance;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.setting.entity.BankCardInfo;
import org.sydetix.dao.setting.service.AccountService;
import org.sydetix.dao.setting.util.BankCardNumberWatcher;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;

/**
 * The host activity must be a BaseActivity, because showVerifyInfo casts it to add the next
 * fragment.
 */
public class BankCardAddCardFragment extends BaseFragment {
    @BindView(R.id.lv_bank_owner)
    LinearLayout lvBankOwner;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.edit_card_num)
    EditText editCardNum;
    @BindView(R.id.btn_confirm)
    Button btnNext;
    @BindView(R.id.tvError)
    TextView tvError;
    @BindView(R.id.iv_clear_card)
    ImageView ivClearCard;

    @BindView(R.id.layout_bank_list)
    View bankList;
    @BindView(R.id.tv_bank_list)
    TextView tvBankList;

    /**
     * True when the arguments ask for a first-time bind, or when the flag is absent. It selects
     * the header text, hides the owner row and picks the back-press warning.
     */
    private boolean isFirstBind;
    /**
     * Built up across the screen: initData sets the bind mode and, for added cards, the owner name
     * and ID number. showVerifyInfo adds the bank details and the stripped card number, then
     * serializes the object to the next fragment.
     */
    private BankCardInfo bankCardInfo = new BankCardInfo();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_bankcard_addcard, container, false);
        ButterKnife.bind(this, rootview);
        return rootview;
    }

    @Override
    public void initData() {
        Bundle arguments = this.getArguments();
        // A missing flag defaults to true, so a caller that passes no flag gets the first-bind
        // flow.
        isFirstBind = arguments.getBoolean("isFirstBind", true);
        bankCardInfo.isFirstBind = isFirstBind;
        if (isFirstBind) {
            setupHeaderView(LocaleController.getString("verify_name", R.string.verify_name));
            lvBankOwner.setVisibility(View.GONE);
        } else {
            setupHeaderView(LocaleController.getString("AddBankCard", R.string.AddBankCard));
            lvBankOwner.setVisibility(View.VISIBLE);
            // Fallback strings are shown and stored in bankCardInfo when the caller omits realName
            // or certNo, so the owner row and the ID number still hold text.
            String realName = arguments.getString("realName", "获取姓名异常");
            tvName.setText(realName);
            bankCardInfo.realName = realName;
            bankCardInfo.idCard = arguments.getString("certNo", "获取卡号异常");
        }

        // Watcher that formats the card field. getCardNum strips whitespace, so any spacing in the
        // field does not reach validation or the server.
        BankCardNumberWatcher bankCardWatcher = new BankCardNumberWatcher(editCardNum);
        editCardNum.addTextChangedListener(bankCardWatcher);

        // The result arrives on the main thread through showBankList.
        loadSupportedBanks();
    }

    /**
     * The view binding wires this to the confirm button with debouncing. Nothing is sent unless
     * the stripped number passes the length check.
     */
    @OnClick
    public void clickToVerifyInfo() {
        if (validateCardNum()) {
            queryCardInfo(getCardNum());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard for the card field is requested 50 ms after every resume, posted to the UI
        // thread rather than shown at once.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.showKeyboard(editCardNum);
            }
        }, 50);
    }

    private void loadSupportedBanks() {
        // Wraps the callback-based request in an Observable so the result is delivered on the main
        // thread and dropped once the fragment reaches DESTROY. Each response emits one string. On
        // success the names are joined with a full-width comma, so [A, B] gives "A，B". An empty
        // list or any non-zero errorCode emits an empty string.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                RedPacketNetworkRequest.GetSupportedBankListReq req = new RedPacketNetworkRequest.GetSupportedBankListReq();
                RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse resp) {
                        if (resp.errorCode == 0) {
                            RedPacketNetworkResponse.GetSupportedBankListResp bankList = (RedPacketNetworkResponse.GetSupportedBankListResp) resp;
                            List<String> supportedBankList = new ArrayList<>(bankList.supportedBankList);
                            if (supportedBankList.isEmpty()) {
                                emitter.onNext("");
                            } else {
                                String join = TextUtils.join("，", supportedBankList);
                                emitter.onNext(join);
                            }
                        } else {
                            emitter.onNext("");
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String bankNames) throws Exception {
                        showBankList(bankNames);
                    }
                });
    }

    private void showBankList(String bankNames) {
        // Skips results that arrive after the activity is finishing or after unbind has cleared
        // the bound views.
        if (getActivity().isFinishing() || tvBankList == null || bankList == null) {
            return;
        }
        // An empty string, from a failure or an empty list, hides the whole bank-list section.
        if (!TextUtils.isEmpty(bankNames)) {
            bankList.setVisibility(View.VISIBLE);
            tvBankList.setText(bankNames);
        } else {
            bankList.setVisibility(View.GONE);
        }
    }



    /**
     * The binding's TextWatcher calls this on every change to the card field. The confirm button
     * is enabled only while the stripped number is non-empty, and typing clears any earlier error.
     */
    @OnTextChanged
    public void OnTextChanged() {
        if (TextUtils.isEmpty(getCardNum())) {  //textView 没有内容，那么清除键不显示
            ivClearCard.setVisibility(View.GONE);
            btnNext.setEnabled(false);
        } else {
            ivClearCard.setVisibility(View.VISIBLE); //textView 有内容，那么清除键显示
            tvError.setText("");
            btnNext.setEnabled(true);
        }
    }

    /**
     * Bound to the clear icon. Setting empty text triggers OnTextChanged, which hides the icon and
     * disables confirm.
     */
    @OnClick
    public void clickClearNum() {
        editCardNum.setText("");
    }

    private boolean validateCardNum() {
        String strCardNum = getCardNum(); //去除所有空格
        // Accepts 7 to 21 characters after whitespace is removed. For example, "6222 0212 3456"
        // becomes 12 digits and passes, while "123456" has 6 and shows the length error.
        if (TextUtils.isEmpty(strCardNum) || strCardNum.length() < 7 || strCardNum.length() > 21) {
            tvError.setText(getString(R.string.card_num_length_wrong));
            return false;
        } else {
            tvError.setText("");
            return true;
        }

    }

    private void queryCardInfo(String cardNo) {
        // The progress dialog is hidden first thing in the callback, before any response branch
        // runs.
        showLoadingProgressDialog("");
        AccountService.getInstance().getBankCardInfo(cardNo, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse resp) {
                hideLoadingProgressDialog();
                RedPacketNetworkResponse.GetBankCardInfoByCardNoResp bank = (RedPacketNetworkResponse.GetBankCardInfoByCardNoResp) resp;
                // A null response is reported as a timeout.
                if (null == bank) {
                    tvError.setText(LocaleController.getString("RequestTimeout", R.string.RequestTimeout));
                    return;
                }

                // Success goes on to the bank-name and card-type checks in showVerifyInfo. A
                // repeat-card code reports that the card is already bound. Otherwise the server's
                // message is preferred over the fixed fallback text.
                if (ErrorCode.SUCCESS.getErrorCode() == bank.errorCode) {
                    showVerifyInfo(bank);
                } else if (AppConstants.REQUEST_TIMEOUT == bank.errorCode) {
                    tvError.setText(R.string.RequestTimeout);
                } else if (ErrorCode.ERR_PACKET_BANK_CARD_REPEAT.getErrorCode() == bank.errorCode) {
                    tvError.setText(getString(R.string.card_had_bound));
                } else if (!TextUtils.isEmpty(bank.errorMessage)) {
                    tvError.setText(bank.errorMessage);
                } else {
                    tvError.setText("抱歉，未能获取到该卡信息");
                }

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home runs the same confirmation as the back key. The right icon opens WebViewActivity
        // with page byte 3 and the URL from AppConstants.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
                intent.putExtra("key.page", (byte) 3);
                intent.putExtra("key.url", AppConstants.WEB_URL);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always consumes the back press and shows a confirmation. Only confirming finishes the host
     * activity, so the whole card flow is left rather than one fragment popped.
     */
    @Override
    public boolean onBackPressed() {
        String msg;
        // The warning text depends on whether this is a first bind or an added card.
        if (isFirstBind) {
            msg = getString(R.string.give_up_verify);
        } else {
            msg = LocaleController.getString("BankAddGiveupTips", R.string.BankAddGiveupTips);
        }
        showDialog("", msg, LocaleController.getString("", R.string.Confirm), LocaleController.getString("", R.string.Cancel),
                new ConfirmDialog.LegacyCancelListener() {

                    @Override
                    public void onCancel() {
                        dismissDialog();
                    }
                }, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                        getActivity().finish();
                    }
                });
        return true;
    }


    /**
     * Rejects responses with no bank name, and cards whose cardType contains the credit-card
     * marker text; both keep the user on this screen with an error. Only cards that pass both
     * checks move forward.
     */
    private void showVerifyInfo(RedPacketNetworkResponse.GetBankCardInfoByCardNoResp resp) {
        if (TextUtils.isEmpty(resp.bankName)) {
            tvError.setText(R.string.BankCanNotRecognize);
            return;
        }

        if (!TextUtils.isEmpty(resp.cardType) && resp.cardType.contains("贷记卡")) {
            tvError.setText(getString(R.string.can_not_bond_credit_card));
            return;
        }

        // The bank fields join the owner data already set in initData. The card number is read
        // from the field again here, stripped of whitespace.
        bankCardInfo.bankName = resp.bankName;
        bankCardInfo.cardType = resp.cardType;
        bankCardInfo.brand = resp.brand;
        bankCardInfo.province = resp.province;
        bankCardInfo.city = resp.city;
        bankCardInfo.branch = resp.branch;
        bankCardInfo.bankCard = getCardNum();

        // Passed under key "data" as a Serializable, so BankCardInfo must stay serializable for
        // the next fragment to read it.
        Bundle mbd = new Bundle();
        mbd.putSerializable("data", bankCardInfo);
        BankCardVerifyInfoFragment fragment = new BankCardVerifyInfoFragment();
        fragment.setArguments(mbd);
        ((BaseActivity) getActivity()).addFragment(fragment, BankCardVerifyInfoFragment.class.getSimpleName());
    }

    /**
     * Trims, then removes every whitespace run, so " 6222 0212 " yields "62220212".
     */
    private String getCardNum() {
        return editCardNum.getText().toString().trim().replaceAll("\\s*", "");
    }


}
