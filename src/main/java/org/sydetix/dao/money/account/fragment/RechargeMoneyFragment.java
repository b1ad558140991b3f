/*
 * Runs a wallet top-up screen: the user picks or types an amount, chooses a deposit channel from a
 * server-loaded list and confirms, and the chosen channel decides the payment path. Bank-card
 * deposits go through sign, SMS-code and trade requests across two dialogs, a web-page channel
 * opens a returned URL with query parameters, and one channel hands a signed request to the WeChat
 * SDK and waits for its result over EventBus. The typed text is checked against the selected
 * channel's minimum and maximum after each edit and whenever the channel changes, and this check
 * enables or disables the confirm button. Results from the web page and the add-card screen come
 * back through onActivityResult, which closes this screen and opens a success screen.
 */
package org.sydetix.dao.money.account.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.calc.AmountConverter;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.dao.money.account.util.BankCheckDialog;
import org.sydetix.dao.money.account.util.BankRechargeDialog;
import org.sydetix.dao.setting.service.AccountService;
import org.sydetix.dao.setting.util.DividerItemDecoration;
import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.wallet.WalletProtocolRegistry;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Components.PriceEditText;

/**
 * Fragment state is shared across network callbacks: selectedItem drives validation and dispatch,
 * bankCards caches the user's cards, and depositId links a WeChat payment to its later result
 * event.
 */
public class RechargeMoneyFragment extends BaseFragment {
    @BindView(R.id.et_input_price)
    PriceEditText mEtInputPrice;
    @BindView(R.id.tv_current_money)
    TextView currentMoney;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.key_board)
    NumKeyBoardView keyBoardView;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.ry_pay_channels)
    RecyclerView  listRecharge;
    /**
     * Cards offered in the bank chooser; taken from DialogManager at start and replaced by a fresh
     * fetch when empty.
     */
    private List<RedPacketNetworkResponse.BankCardVO> bankCards;
    /**
     * Six preset amount buttons, each tagged with its amount text in bindAmountViews.
     */
    private TextView[] amountViews;
    /**
     * Index of the highlighted preset, or -1 when none is highlighted.
     */
    private int selectedIndex = -1;

    private IWXAPI wxApi;
    /**
     * Set in submitWxDeposit before the SDK request is sent, so onWxRechargeCallback can report
     * the status for the same deposit.
     */
    private long depositId;
    /**
     * Channel rows shown by ChannelAdapter; holds a single placeholder until loadPaymentChannels
     * replaces it.
     */
    private List<RechargeItem> rechargeItems;
    private ChannelAdapter adapter;
    /**
     * Channel whose limits are checked in onAfterTextChanged and whose type picks the path in
     * confirmClick.
     */
    private RechargeItem selectedItem;
    /**
     * Assigned in onCreateOptionsMenu and made visible only once a help URL arrives.
     */
    private MenuItem helpMenuItem;
    /**
     * Help page address from the channel config; stays null when the server sends none, and the
     * help item then does nothing.
     */
    private String helpUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK handle is created and registered here and detached in onDestroy, so payment
        // requests can be sent from any later callback.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "");
        wxApi.registerApp("");
        // The isRegistered check keeps EventBus from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Detaches the WeChat handle and drops the EventBus subscription so no more payment results
     * reach this fragment after it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        wxApi.detach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives WeChat SDK responses on the main thread. Only responses of type 5 are reported to
     * the server with depositId; on errCode 0 the activity finishes with RESULT_OK, and other
     * codes fall through to showMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxRechargeCallback(BaseResp baseResp) {
        String msg = "";
        if (baseResp.getType() == 5) {
            // The status is sent before the result is acted on, so the server hears about failures
            // and cancellations as well as success.
            WalletProtocolRegistry.sendDepositStatus(depositId, baseResp.errCode);
            if (baseResp.errCode == 0) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                return;
            } else if (baseResp.errCode == -1) {
                msg = "";
            } else if (baseResp.errCode == -2) {
                msg = "";
            } else {
                msg = "";
            }
        }
        ((BaseActivity) getActivity()).showMessage(msg);
    }

    /**
     * Hides the shared header, inflates the layout, binds the ButterKnife views and then wires up
     * the six preset amount buttons.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_recharge_money, container, false);
        ButterKnife.bind(this, view);
        bindAmountViews(view);
        return view;
    }

    /**
     * setupRechargeList must run before loadPaymentChannels, because the channel callback clears
     * rechargeItems and notifies the adapter created there.
     */
    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("Recharge", R.string.Recharge));
        setupRechargeList();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The balance may arrive as a Float or a long; a Float is scaled by 1000 and rounded,
            // so 12.5f becomes 12500, while a missing long reads as 0.
            long money = bundle.get("data") instanceof Float ? Math.round(bundle.getFloat("data") * 1000) : bundle.getLong("data", 0);
            currentMoney.setText(getString(R.string.tv_current_money, LocaleController.formatAmount(money)));
        }
        mEtInputPrice.setMaxPrefix(6);
        bankCards = DialogManager.getInstance().getBankCards();
        loadPaymentChannels();
        // Binds the custom number pad to the amount field so that its key presses edit that field.
        keyBoardView.setEditText(mEtInputPrice);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for focus on the amount field each time the screen comes back to the foreground.
        mEtInputPrice.requestFocus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.header_right_btn, menu);
        // The right toolbar item is turned into a text-only help entry and kept hidden until
        // loadPaymentChannels finds a help URL.
        helpMenuItem = menu.findItem(R.id.toolbar_right_icon);
        helpMenuItem.setIcon(null);
        helpMenuItem.setTitle(LocaleController.getString("help", R.string.help));
        helpMenuItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Seeds the list with one selected placeholder channel so selectedItem is non-null before the
     * server replies; its min and max stay 0, so any parsed amount above 0 shows the max-limit
     * error until real channels load.
     */
    private void setupRechargeList() {
        rechargeItems = new ArrayList<>(1);
        RechargeItem itemRechargeBean = new RechargeItem();
        itemRechargeBean.selected = true;
        itemRechargeBean.label = "";
        itemRechargeBean.channelType = 2;
        rechargeItems.add(itemRechargeBean);
        selectedItem = itemRechargeBean;
        adapter = new ChannelAdapter();
        listRecharge.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecharge.setLayoutManager(linearLayoutManager);
        listRecharge.addItemDecoration(new DividerItemDecoration(getActivity(),
                R.drawable.decoration_select_bank_list));

    }


    /**
     * Hides the custom number pad when the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        keyBoardView.hide();

    }

    /**
     * The tags hold the amount text that selectAmount writes into the input field when a preset is
     * chosen.
     */
    private void bindAmountViews(View view) {
        amountViews = new TextView[6];
        amountViews[0] = (TextView) view.findViewById(R.id.tv_recharge_rmb10);
        amountViews[0].setTag(String.valueOf(10));
        amountViews[1] = (TextView) view.findViewById(R.id.tv_recharge_rmb20);
        amountViews[1].setTag(String.valueOf(20));
        amountViews[2] = (TextView) view.findViewById(R.id.tv_recharge_rmb30);
        amountViews[2].setTag(String.valueOf(30));
        amountViews[3] = (TextView) view.findViewById(R.id.tv_recharge_rmb100);
        amountViews[3].setTag(String.valueOf(100));
        amountViews[4] = (TextView) view.findViewById(R.id.tv_recharge_rmb200);
        amountViews[4].setTag(String.valueOf(200));
        amountViews[5] = (TextView) view.findViewById(R.id.tv_recharge_rmb300);
        amountViews[5].setTag(String.valueOf(300));
    }

    /**
     * Home goes back; the help item opens helpUrl in the web view only when a URL was loaded, and
     * both cases still pass to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                if (!TextUtils.isEmpty(helpUrl)) {
                    openWebPage(helpUrl);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after every edit of the amount field. It clears any error, then checks the parsed value
     * against the selected channel's limits, and the confirm button is enabled only when the value
     * lies within them.
     */
    @OnTextChanged(value = R.id.et_input_price, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onAfterTextChanged() {
        // Clearing first means a stale limit message disappears as soon as the value becomes valid
        // or empty.
        showError("");
        String priceStr = mEtInputPrice.getText().toString();
        if (TextUtils.isEmpty(priceStr)) {
            selectAmount(-1);
            mBtnConfirm.setEnabled(false);
        } else {
            // Limits on the channel are compared with the parsed value, so they are in the same
            // units that AmountConverter.parseAmount returns.
            long value = AmountConverter.parseAmount(priceStr);
            // The max check comes before the min check, so the max message wins when a channel's
            // limits are inverted.
            if (value > selectedItem.maxAmount) {
                showError(getString(R.string.recharge_excess_max_limit,
                        channelTypeName(selectedItem.channelType),
                        LocaleController.formatAmount(selectedItem.maxAmount)));
                mBtnConfirm.setEnabled(false);
            } else if (value < selectedItem.minAmount) {
                showError(getString(R.string.recharge_excess_min_limit,
                        channelTypeName(selectedItem.channelType),
                        LocaleController.formatAmount(selectedItem.minAmount)));
                mBtnConfirm.setEnabled(false);
            } else {
                // A valid value equal to one of the first five parsed preset values highlights
                // that button; any other valid value clears the highlight.
                if (value == 10000) {
                    selectAmount(0);
                } else if (value == 20000) {
                    selectAmount(1);
                } else if (value == 30000) {
                    selectAmount(2);
                } else if (value == 100000) {
                    selectAmount(3);
                } else if (value == 200000) {
                    selectAmount(4);
                } else {
                    selectAmount(-1);
                }
                mBtnConfirm.setEnabled(true);
            }
        }

    }

    /**
     * A preset tap hides the number pad first, then highlights that preset and writes its amount
     * into the field through selectAmount.
     */
    @OnClick({R.id.tv_recharge_rmb10, R.id.tv_recharge_rmb20, R.id.tv_recharge_rmb30, R.id.tv_recharge_rmb100, R.id.tv_recharge_rmb200, R.id.tv_recharge_rmb300})
    public void onClick(View v) {
        keyBoardView.hide();
        if (v == amountViews[0]) {
            selectAmount(0);
        } else if (v == amountViews[1]) {
            selectAmount(1);
        } else if (v == amountViews[2]) {
            selectAmount(2);
        } else if (v == amountViews[3]) {
            selectAmount(3);
        } else if (v == amountViews[4]) {
            selectAmount(4);
        } else if (v == amountViews[5]) {
            selectAmount(5);
        }
    }

    /**
     * Highlights one preset, or none for -1, and copies its tag into the input. Writing the text
     * fires onAfterTextChanged, which calls back here. Because selectedIndex is updated before
     * setText, that re-entry usually hits the equal-index return and stops.
     */
    private void selectAmount(int index) {
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        for (TextView item : amountViews) {
            item.setSelected(false);
        }
        // The bounds check lets -1, or any out-of-range index, clear all highlights without
        // touching the text.
        if (index < amountViews.length && index >= 0) {
            amountViews[index].setSelected(true);
            String amount = (String) amountViews[index].getTag();
            if (!TextUtils.isEmpty(amount)) {
                mEtInputPrice.setText(amount);
                // Moves the cursor to the end of the new text so further typing appends to it.
                mEtInputPrice.setSelection(amount.length());
            }
        }
    }


    /**
     * Chooses a flow by channel type. Type 3 uses the bank-card dialogs, fetching the card list
     * first if none is cached; type 5 uses the WeChat SDK; every other type goes to the web
     * deposit with its type code.
     */
    @OnClick({R.id.btn_confirm})
    public void confirmClick() {
        if (selectedItem.channelType == 3) {
            if (bankCards != null && bankCards.size() > 0) {
                showBankCheckDialog();
            } else {
                loadBankCardList();
            }
        } else if (selectedItem.channelType == 5) {
            submitWxDeposit();
        } else {
            submitH5Deposit(selectedItem.channelType);
        }
    }

    /**
     * Opens the card chooser. Picking a card signs a quick-pay deposit for the current amount and,
     * on success, goes on to the SMS-code dialog with the returned depositId. Choosing to add a
     * card starts the binding flow instead.
     */
    private void showBankCheckDialog() {
        BankCheckDialog dialog = new BankCheckDialog(getActivity(), bankCards);
        dialog.setCallback(new BankCheckDialog.BankCheckCallback() {
            @Override
            public void onBankSelected(final RedPacketNetworkResponse.BankCardVO bankCardVO) {
                showLoadingProgressDialog("");
                long amount = AmountConverter.parseAmount(mEtInputPrice.getText().toString().trim());
                WalletPaymentApi.quickPaySign(bankCardVO.rowId, amount, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse response) {
                        hideLoadingProgressDialog();
                        // A null response is treated as a timeout. Third-party errors show the
                        // provider's own message, and any other code shows a generic failure.
                        if (response == null) {
                            showError(getString(R.string.RequestTimeout));
                        } else {
                            RedPacketNetworkResponse.QuickPaySignResp resp = (RedPacketNetworkResponse.QuickPaySignResp) response;
                            if (ErrorCode.SUCCESS.getErrorCode() == resp.errorCode) {
                                showBankRechargeDialog(bankCardVO, resp.depositId);
                            } else if (ErrorCode.ERR_ERROR_FROM_THIRD_PARTY.getErrorCode() == resp.errorCode) {
                                ((BaseActivity) (getActivity())).showMessage(resp.errorMsgFromThirdParty);
                            } else if (AppConstants.REQUEST_TIMEOUT == resp.errorCode) {
                                ((BaseActivity) (getActivity())).showMessage(getString(R.string.RequestTimeout));
                            } else {
                                ((BaseActivity) (getActivity())).showMessage(getString(R.string.network_req_fail));
                            }
                        }
                    }
                });

            }

            @Override
            public void onAddBank() {
                // Sets result code 1 on the host activity before starting the card-binding check.
                getActivity().setResult(1);
                checkBindingInfo();
            }
        });
        dialog.show();


    }

    /**
     * Shows the SMS-code dialog for one signed deposit. The code entered there is sent with
     * depositId to complete the trade. The dialog can also go back to the card chooser or ask for
     * a new SMS.
     */
    private void showBankRechargeDialog(RedPacketNetworkResponse.BankCardVO bankCardVO, long depositId) {
        final BankRechargeDialog dialog = new BankRechargeDialog(getActivity());
        dialog.setSelectedBank(bankCardVO);
        // The amount text is parsed as a Float for display here; it is not passed through
        // AmountConverter like the amounts sent to the server.
        dialog.setBalance(Float.valueOf(mEtInputPrice.getText().toString()));
        dialog.setCallback(new BankRechargeDialog.RechargeCallback() {
            @Override
            public void onCheckBank() {
                showBankCheckDialog();
            }

            @Override
            public void onPasswordComplete(String smsCode) {
                showLoadingProgressDialog("");
                // A successful trade finishes this activity and opens the success screen. For some
                // third-party errors the entered code is cleared and the dialog is offered again
                // through showRetryDialog.
                WalletPaymentApi.quickPayTrade(depositId, smsCode, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse response) {
                        hideLoadingProgressDialog();
                        if (response == null) {
                            showError(getString(R.string.RequestTimeout));
                        } else {
                            RedPacketNetworkResponse.QuickPayTradeResp resp = (RedPacketNetworkResponse.QuickPayTradeResp) response;
                            if (ErrorCode.SUCCESS.getErrorCode() == resp.errorCode) {
                                getActivity().finish();
                                startActivity(new AppIntent("org.sydetix.dao.money.account.RechargeSuccessActivity"));

                            } else if (ErrorCode.ERR_ERROR_FROM_THIRD_PARTY.getErrorCode() == resp.errorCode) {
                                if ("".equals(resp.errorCodeFromThirdParty)) {
                                    dialog.clearPassword();
                                    showRetryDialog(resp.errorMsgFromThirdParty, dialog);
                                } else {
                                    ((BaseActivity) (getActivity())).showMessage(resp.errorMsgFromThirdParty);
                                }
                            } else if (AppConstants.REQUEST_TIMEOUT == resp.errorCode) {
                                ((BaseActivity) (getActivity())).showMessage(getString(R.string.RequestTimeout));

                            } else {
                                ((BaseActivity) (getActivity())).showMessage(getString(R.string.network_req_fail));

                            }
                        }
                    }
                });
            }


            // Resending re-signs the same card and amount. On success the dialog is shown again if
            // it was hidden and the SMS countdown restarts; quickPayTrade still uses the depositId
            // captured when this dialog was built.
            @Override
            public void onResendSms(RedPacketNetworkResponse.BankCardVO bankCardVO) {
                long amount = AmountConverter.parseAmount(mEtInputPrice.getText().toString().trim());
                WalletPaymentApi.quickPaySign(bankCardVO.rowId, amount, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse response) {
                        hideLoadingProgressDialog();
                        if (response == null) {
                            showError(getString(R.string.RequestTimeout));
                        } else {
                            RedPacketNetworkResponse.QuickPaySignResp resp = (RedPacketNetworkResponse.QuickPaySignResp) response;
                            // The check reads response.errorCode, the same field that resp, the
                            // cast of response, holds.
                            if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                                dialog.startSmsCountDown();
                            } else if (ErrorCode.ERR_ERROR_FROM_THIRD_PARTY.getErrorCode() == resp.errorCode) {
                                dialog.clearPassword();
                                showRetryDialog(resp.errorMsgFromThirdParty, dialog);
                            } else if (AppConstants.REQUEST_TIMEOUT == resp.errorCode) {
                                ((BaseActivity) (getActivity())).showMessage(getString(R.string.RequestTimeout));
                            } else {
                                ((BaseActivity) (getActivity())).showMessage(getString(R.string.network_req_fail));
                            }
                        }
                    }
                });

            }
        });
        dialog.show();
    }

    /**
     * Shows a one-button notice. Confirming dismisses that notice and reopens the given dialog if
     * it has been hidden, so the user can retry in the same dialog.
     */
    private void showRetryDialog(String tips, final Dialog dialog) {
        showDialogOnlyConfirm("", tips, getString(R.string.OK), new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }


    /**
     * Fetches identity details needed before binding a card, observed on the main thread. A
     * success opens the add-card screen with those details; a failure or null response shows a
     * toast.
     */
    private void checkBindingInfo() {
        showLoadingProgressDialog("");
        WalletPaymentApi.getInfoBeforeBindingCard().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object value) throws Exception {
                handleBindingInfo((RedPacketNetworkResponse) value);
            }

            public void handleBindingInfo(RedPacketNetworkResponse response) throws Exception {
                hideLoadingProgressDialog();
                if (response == null) {
                    Toast.makeText(getActivity(), getString(R.string.RequestTimeout), Toast.LENGTH_SHORT).show();
                } else {
                    RedPacketNetworkResponse.GetInfoBeforeBindingCardResp resp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;
                    if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                        openAddBankCard(resp.firstBindingFlag,resp.realName,resp.certNo);
                    } else {
                        Toast.makeText(getActivity(), resp.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Fetches the user's cards when none are cached. On success it stores them in both
     * DialogManager and bankCards and opens the chooser; a null or failed response only hides the
     * progress dialog.
     */
    private void loadBankCardList() {
        showLoadingProgressDialog("");
        AccountService.getInstance().getBankCardList(new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoadingProgressDialog();
                if (response != null && response.errorCode == 0) {
                    RedPacketNetworkResponse.GetBankCardListResp resp = (RedPacketNetworkResponse.GetBankCardListResp) response;
                    DialogManager.getInstance().setBankCards(resp.bankCardList);
                    bankCards = resp.bankCardList;
                    showBankCheckDialog();
                }
            }
        });
    }

    /**
     * Opens the add-card screen with request code 1, passing the identity details and the current
     * amount. onActivityResult treats a result of 1 for this request as a finished recharge.
     */
    private void openAddBankCard(boolean isFirstBind,String realName,String certNo) {
        long amount = AmountConverter.parseAmount(mEtInputPrice.getText().toString().trim());
        Intent intent = new AppIntent("org.sydetix.dao.setting.AddBankCardActivity");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstBind", isFirstBind);
        bundle.putString("realName", realName);
        bundle.putString("certNo", certNo);
        bundle.putBoolean("isFromRecharge", true);
        bundle.putLong("amount", amount);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Requests a web payment for the current amount and channel type. On success the returned pay
     * URL and parameters are joined by buildUrl and opened in the web view; errors appear in the
     * inline error text instead of a popup.
     */
    private void submitH5Deposit(byte channelType) {
        long amount = AmountConverter.parseAmount(mEtInputPrice.getText().toString().trim());
        showLoadingProgressDialog("");
        WalletPaymentApi.depositFromH5(amount, channelType, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoadingProgressDialog();
                if (response == null) {
                    showError(getString(R.string.NetworkError));
                } else if (response.errorCode == 0) {
                    RedPacketNetworkResponse.H5DepositResp resp = (RedPacketNetworkResponse.H5DepositResp) response;
                    openWebPage(buildUrl(resp.payUrl, resp.paramMap));
                } else if (response.errorCode == AppConstants.REQUEST_TIMEOUT) {
                    showError(getString(R.string.RequestTimeout));
                } else {
                    // A server error with no text falls back to the generic network-error string.
                    if (TextUtils.isEmpty(response.errorMessage)) {
                        showError(getString(R.string.NetworkError));
                    } else {
                        showError(response.errorMessage);
                    }
                }
            }
        });
    }

    /**
     * The error text and the balance line take turns in the same place: an empty message shows the
     * balance again and hides the error.
     */
    private void showError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            currentMoney.setVisibility(View.VISIBLE);
            tvError.setVisibility(View.GONE);
        } else {
            currentMoney.setVisibility(View.GONE);
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(msg);
        }
    }

    /**
     * Opens the in-app web view with request code 11; onActivityResult treats a result of 11 for
     * this request as a finished recharge.
     */
    private void openWebPage(String url) {
        final Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("key.page", (byte) 7);
        intent.putExtra("key.url", url);
        startActivityForResult(intent, 11);
    }

    /**
     * Joins the parameters in the map's key iteration order with no encoding; for example, base p
     * with a=1 and b=2 gives p?a=1&b=2.
     */
    private String buildUrl(String url, Map map) {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append("?");
        Set keys = map.keySet();
        for (Object key : keys) {
            builder.append(key);
            builder.append("=");
            builder.append(map.get(key));
            builder.append("&");
        }
        // drops the trailing "&" (or the "?" when there are no parameters)
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Loads the channel configuration. A null or failed reply leaves the placeholder list
     * untouched. On success the list is cleared, the help entry is shown if a URL came back, each
     * channel with a known code is added with its limits, and the first entry becomes
     * selectedItem.
     */
    private void loadPaymentChannels() {
        showLoadingProgressDialog("");
        WalletPaymentApi.getPaymentChannelConfig(new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoadingProgressDialog();
                if (response == null || ErrorCode.SUCCESS.getErrorCode() != response.errorCode) {
                    return;
                }
                rechargeItems.clear();
                RedPacketNetworkResponse.GetPaymentChannelConfigResp resp = (RedPacketNetworkResponse.GetPaymentChannelConfigResp) response;
                if (!TextUtils.isEmpty(resp.helpUrl)) {
                    helpUrl = resp.helpUrl;
                    helpMenuItem.setVisible(true);
                }
                if (null != resp.depositChannelList && resp.depositChannelList.size() > 0) {
                    for (RedPacketNetworkResponse.DepositChannelVO depositChannelVO : resp.depositChannelList) {
                        // Codes that map to -1 are skipped, so unknown channels never reach the
                        // list or confirmClick.
                        if (-1 == channelCodeToType(depositChannelVO.channelCode)) {
                            continue;
                        }
                        RechargeItem itemRechargeBean = new RechargeItem();
                        itemRechargeBean.channelType = channelCodeToType(depositChannelVO.channelCode);
                        itemRechargeBean.label = depositChannelVO.channelName;
                        itemRechargeBean.minAmount = depositChannelVO.minAmount;
                        itemRechargeBean.maxAmount = depositChannelVO.maxAmount;
                        rechargeItems.add(itemRechargeBean);
                    }
                    // Only the first added item gets selected = true, so exactly one row shows as
                    // checked after a non-empty load.
                    selectedItem = rechargeItems.get(0);
                    selectedItem.selected = true;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Turns a server channel code into the type that confirmClick and the adapter switch on, or -1
     * for a code not listed here.
     */
    private byte channelCodeToType(String channelCode) {
        if ("".equals(channelCode)) {
            return 2;
        } else if ("wxPay".equals(channelCode)) {
            return 1;
        } else if ("quickPay".equals(channelCode)) {
            return 3;
        } else if ("qqPay".equals(channelCode)) {
            return 4;
        } else if ("wxPayNew".equals(channelCode)) {
            return 5;
        }
        return -1;
    }

    /**
     * Gives the channel name that the min and max limit messages in onAfterTextChanged insert,
     * chosen by channel type.
     */
    private String channelTypeName(byte channelType) {
        return channelType == 1 ? "" : channelType == 3 ? "" : channelType == 2 ? "" : channelType == 4 ? "" : channelType == 5 ? "" : "";
    }

    /**
     * Asks the server to create a WeChat deposit for the current amount, copies the returned
     * signing fields into a PayReq and hands it to the SDK. The final outcome arrives later in
     * onWxRechargeCallback.
     */
    private void submitWxDeposit() {
        showLoadingProgressDialog("");
        long amount = AmountConverter.parseAmount(mEtInputPrice.getText().toString().trim());
        WalletProtocolRegistry.sendWxDeposit(amount, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoadingProgressDialog();
                if (response == null) {
                    ((BaseActivity) (getActivity())).showMessage(getString(R.string.NetworkBusy));
                } else {
                    RedPacketNetworkResponse.WxDepositResp resp = (RedPacketNetworkResponse.WxDepositResp) response;
                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                        try {
                            PayReq request = new PayReq();
                            depositId = resp.depositId;
                            request.appId = resp.appid;
                            request.partnerId = resp.partnerId;
                            request.prepayId = resp.prepayId;
                            request.nonceStr = resp.nonceStr;
                            request.timeStamp = resp.timeStamp;
                            request.packageValue = resp.myPackage;
                            request.sign = resp.paySign;
                            request.extData = "";
                            // A false return from sendReq, or any exception while building or
                            // sending the request, shows the same failure message.
                            boolean success = wxApi.sendReq(request);
                            if (!success) {
                                ((BaseActivity) (getActivity())).showMessage("\u542f\u7528\u5fae\u4fe1\u652f\u4ed8\u5931\u8d25");
                            }
                        } catch (Exception e) {
                            ((BaseActivity) (getActivity())).showMessage("\u542f\u7528\u5fae\u4fe1\u652f\u4ed8\u5931\u8d25");
                            e.printStackTrace();
                        }

                    } else {
                        if (TextUtils.isEmpty(resp.errorMessage)) {
                            ((BaseActivity) (getActivity())).showMessage(getString(R.string.NetworkBusy));
                        } else {
                            ((BaseActivity) (getActivity())).showMessage(resp.errorMessage);
                        }
                    }
                }
            }
        });
    }

    /**
     * Both request codes used here lead to the same ending: this activity finishes and the success
     * screen opens. Any other result code leaves the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == 11) {
            getActivity().finish();
            startActivity(new AppIntent("org.sydetix.dao.money.account.RechargeSuccessActivity"));
        } else if (requestCode == 1 && resultCode == 1) {
            getActivity().finish();
            startActivity(new AppIntent("org.sydetix.dao.money.account.RechargeSuccessActivity"));
        }
    }

    /**
     * Shows rechargeItems with a per-type icon and a checkbox. Tapping a row makes it the only
     * selected channel and checks the current amount again against that channel's limits.
     */
    private class ChannelAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recharge_select, parent, false);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChannelViewHolder vh = (ChannelViewHolder) holder;
            final RechargeItem bean = rechargeItems.get(position);
            vh.checkBox.setChecked(bean.selected);
            vh.name.setText(bean.label);
            // Types 1 and 5 share the WeChat icon, and type 2 and any unlisted type use the
            // default icon.
            switch (bean.channelType) {
                case 1:
                    vh.icon.setImageResource(R.drawable.icon_pay_wechat);
                    break;
                case 3:
                    vh.icon.setImageResource(R.drawable.icon_recharge_bank);
                    break;
                case 4:
                    vh.icon.setImageResource(R.drawable.qq_packet);
                    break;
                case 5:
                    vh.icon.setImageResource(R.drawable.icon_pay_wechat);
                    break;
                case 2:
                default:
                    vh.icon.setImageResource(R.drawable.ic_alipay);
                    break;
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = bean;
                    for (RechargeItem rechargeItem : rechargeItems) {
                        rechargeItem.selected = false;
                    }
                    bean.selected = true;
                    notifyDataSetChanged();
                    // Running the text handler again updates the error text and the confirm button
                    // for the new channel's limits without any edit to the field.
                    onAfterTextChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The null check keeps the adapter safe if it is asked to draw before rechargeItems
            // exists.
            return rechargeItems == null ? 0 : rechargeItems.size();
        }

        private class ChannelViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;
            public CheckBox checkBox;

            public ChannelViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                name = (TextView) itemView.findViewById(R.id.tv_name);
                checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            }
        }
    }

    /**
     * One selectable deposit channel: the type chooses the flow, and min and max bound the parsed
     * amount allowed for it.
     */
    class RechargeItem {
        public byte channelType;
        public boolean selected;
        public String label;
        public long minAmount;
        public long maxAmount;
    }

}
