/*
 * Shows the wallet balance screen: it loads the balance, the pay-password state and the bound bank
 * cards when created, then drives recharge, withdrawal, record, password and bank-card screens
 * from taps. Each of the three loads runs on its own, and its callback only touches its own views,
 * so the replies can arrive in any order. EventBus deposit and withdrawal notifications, plus
 * results returned through onActivityResult, trigger quiet reloads. The payPwdSet flag and the
 * cached bankCards list gate recharge, withdrawal and bank-card navigation through the two check
 * methods, which show a dialog instead of navigating when a requirement is missing.
 */
package org.sydetix.dao.money.account;

import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.wallet.WalletProtocolRegistry;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.TextItemCell;
import org.telegram.xlnet.XLNotificationObject;
import com.trello.rxlifecycle2.android.ActivityEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class BalanceActivity extends BaseActivity {


    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_money_balance_prefix)
    TextView mTvBalancePrefix;
    @BindView(R.id.tv_money_balance)
    TextView mTvBalance;
    @BindView(R.id.layout_money_recharge)
    View mRecharge;
    @BindView(R.id.layout_money_withdrawals)
    View mWithdrawals;
    @BindView(R.id.tic_money_money_detail)
    TextItemCell mMoneyDetail;
    @BindView(R.id.tic_money_redpacket_detail)
    TextItemCell mRedPacketDetail;
    @BindView(R.id.tic_money_set_paypwd)
    TextItemCell mSetPayPwd;
    @BindView(R.id.tic_money_modify_paypwd)
    TextItemCell mModifyPayPwd;
    @BindView(R.id.tic_money_forget_paypwd)
    TextItemCell mForgetPayPwd;
    @BindView(R.id.tic_money_bankcard)
    TextItemCell mMyBankCard;
    @BindView(R.id.tic_wx_auth)
    TextItemCell mWxAuth;

    /**
     * Last balance accepted from the server. It starts at 0 so the first successful load never
     * counts as a recharge; only a later reply larger than a positive value shows the success
     * toast.
     */
    private long cashAmount = 0;
    /**
     * Pending deposit and withdrawal counts and totals, copied from the last successful balance
     * reply; the totals are the reply values divided by 1000, so a reply total of 2500 becomes
     * 2.5. withdrawingNumber picks the toolbar icon and the text of the pending-withdrawal dialog.
     */
    public int depositingNumber;
    public float depositingTotalAmount;
    public int withdrawingNumber;
    public float withdrawingTotalAmount;

    /**
     * False until applyPayPwdState sees a state other than 2 or 4; nothing in this class sets it
     * back to false. checkPayPwdSet reads it to block recharge, withdrawal and bank-card screens.
     */
    private boolean payPwdSet;
    /**
     * Null until onCreateOptionsMenu runs, which may be after the balance reply arrives, so
     * loadBalance checks it before changing the icon.
     */
    private MenuItem withdrawMenuItem;
    /**
     * Copy of the list held by DialogManager, taken in refreshBankCardCount; it stays null until
     * then, and checkBankCardBound treats null like an empty list.
     */
    private List<RedPacketNetworkResponse.BankCardVO> bankCards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        // Binding must come before setupToolbar and initViews, because both use the bound fields
        // at once.
        ButterKnife.bind(this);
        // The guard avoids registering twice, which EventBus rejects with an exception; the
        // @Subscribe handlers below only receive events after this call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setupToolbar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering notifications to a destroyed activity and
        // keeps the bus from holding a reference to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Puts the views into their "not yet known" state before any reply arrives: bank-card count 0,
     * modify-password and bank-card cells disabled until their replies enable them. It then starts
     * the balance, pay-password and bank-card requests together.
     */
    private void initViews() {
        mWxAuth.setVisibility(View.GONE);
        mSetPayPwd.setTextValueTextColor(0xFFF75F5F);
        mMyBankCard.setTextValueText(String.valueOf(0));
        mModifyPayPwd.setEnabled(false);
        mMyBankCard.setEnabled(false);
        loadBalance(true);
        observePayPwdState();
        loadBankCards();
    }

    private void setupToolbar() {
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        mToolbar.setNavigationIcon(R.drawable.main_chats_back_red);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.bg_headerview_redpacket));
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(LocaleController.getString("Money", R.string.Money));
        tvTitle.setTextColor(getResources().getColor(R.color.textcolor_headerview_redpacket));
        // setElevation exists only from API 21, so older devices keep the default toolbar shadow.
        if (Build.VERSION.SDK_INT >= 21)
            mToolbar.setElevation(0);
        setSupportActionBar(mToolbar);
        // The custom title TextView set above shows the title, so the action bar's own title is
        // hidden to avoid showing it twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    // region 获取当前余额
    private void loadBalance(boolean isInit) {
        // Only the first load shows the loading indicator and the failure message; event-driven
        // reloads pass false and, on failure, leave the last shown balance untouched.
        if (isInit) {
            showLoading();
        }
        RedPacketNetworkRequest.GetCashAmountReq req = new RedPacketNetworkRequest.GetCashAmountReq();
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                if (isInit) {
                    hideLoading();
                }
                if (response != null && response.errorCode == 0) {
                    RedPacketNetworkResponse.GetCashAmountResp resp = (RedPacketNetworkResponse.GetCashAmountResp) response;
                    // Example: a shown balance of 500 and a reply of 800 shows the success toast;
                    // a first reply of 800 with cashAmount still 0 does not.
                    if (cashAmount > 0 && resp.cashAmount > cashAmount) {
                        showMessage("充值成功");
                    }
                    cashAmount = resp.cashAmount;
                    depositingNumber = resp.depositingNumber;
                    depositingTotalAmount = resp.depositingTotalAmount / 1000F;
                    withdrawingNumber = resp.withdrawingNumber;
                    withdrawingTotalAmount = resp.withdrawingTotalAmount / 1000F;
                    mTvBalancePrefix.setVisibility(View.VISIBLE);
                    // Restores the large text size and the prefix, because a failed first load
                    // shrinks the label to 16sp to fit the message.
                    mTvBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                    mTvBalance.setText(LocaleController.formatAmount(cashAmount));
                    // Only switches to the "has content" icon; a reply with no pending withdrawals
                    // does not reset an icon already set.
                    if (withdrawingNumber > 0 && withdrawMenuItem != null) {
                        withdrawMenuItem.setIcon(R.drawable.icon_withdraw_content);
                    }
                } else if (isInit) {
                    mTvBalancePrefix.setVisibility(View.GONE);
                    mTvBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    mTvBalance.setText(LocaleController.getString("CanNotGetBalanceTips", R.string.CanNotGetBalanceTips));
                    String notify = LocaleController.getString("NetworkBusy", R.string.NetworkBusy);
                    // Reached when a response exists but errorCode is not 0, so the server's own
                    // message is available.
                    if (response != null) {
                        RedPacketNetworkResponse.GetCashAmountResp resp = (RedPacketNetworkResponse.GetCashAmountResp) response;
                        notify = resp.errorMessage;
                    }
                    Toast.makeText(BalanceActivity.this, notify, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    // endregion

    // region 查询支付密码状态
    private void observePayPwdState() {
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, and
        // observeOn moves the reply to the main thread, so applyPayPwdState may change views
        // directly.
        WalletPaymentApi.checkPayPasswordSet()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The emitted item is cast to Byte; an item of another type would throw
                        // ClassCastException here.
                        handleState((Byte) o);
                    }

                    public void handleState(Byte state) throws Exception {
                        applyPayPwdState(state);
                    }
                });
    }

    // state 4 leaves the cells as they are; state 2 means no pay password has been set yet
    private void applyPayPwdState(Byte state) {
        // Example: state 1 enables the modify cell, sets payPwdSet to true and shows the modify
        // and forget cells; state 2 enables the modify cell but leaves payPwdSet false and shows
        // only the set cell.
        if (state.byteValue() != 4) {
            mModifyPayPwd.setEnabled(true);
            if (state.byteValue() == 2) {
                mSetPayPwd.setVisibility(View.VISIBLE);
                mModifyPayPwd.setVisibility(View.GONE);
                mForgetPayPwd.setVisibility(View.GONE);
            } else {
                payPwdSet = true;
                mSetPayPwd.setVisibility(View.GONE);
                mModifyPayPwd.setVisibility(View.VISIBLE);
                mForgetPayPwd.setVisibility(View.VISIBLE);
            }
        }
    }
    // endregion

    // region 查询银行卡列表
    private void loadBankCards() {
        // The indicator is hidden in the callback whatever the outcome, but the cell is enabled
        // only on success; on failure the bank-card cell stays disabled and keeps showing 0.
        showLoading("");
        RedPacketNetworkRequest.GetBankCardListReq req = new RedPacketNetworkRequest.GetBankCardListReq();
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoading();
                if (response != null && response.errorCode == 0) {
                    mMyBankCard.setEnabled(true);
                    RedPacketNetworkResponse.GetBankCardListResp resp = (RedPacketNetworkResponse.GetBankCardListResp) response;
                    // The list is stored in the shared DialogManager instance and the count is
                    // then read back from there, so this screen and any other user of
                    // DialogManager see the same list.
                    DialogManager.getInstance().setBankCards(resp.bankCardList);
                    refreshBankCardCount();
                }
            }
        });
    }

    /**
     * Reads whatever list DialogManager holds now, without a network call; a null list leaves both
     * the shown count and the cached field unchanged from before.
     */
    private void refreshBankCardCount() {
        bankCards = DialogManager.getInstance().getBankCards();
        if (bankCards != null) {
            mMyBankCard.setTextValueText(bankCards.size() + "");
        }
    }
    // endregion

    // region 相关事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDepositSuccessEvent(XLNotificationObject.DepositSuccessNotification resultEntity) {
        // Starts a quiet server reload, then shows an estimated balance at once; the reload's
        // reply later overwrites this estimate with the server value.
        loadBalance(false);
        String oldValue = mTvBalance.getText().toString().trim();
        if (TextUtils.isEmpty(oldValue)) {
            oldValue = "0";
        }
        float oldAmount;
        try {
            oldAmount = Float.valueOf(oldValue);
        } catch (NumberFormatException e) {
            // the label holds a message instead of a balance
            return;
        }
        long upValue = resultEntity.depositAmount;
        // Example: a label of "12.5" and a depositAmount of 3000 shows 15.5; an empty label counts
        // as 0, so the same deposit shows 3.0.
        float nowValue = oldAmount + upValue / 1000f;
        mTvBalance.setText(LocaleController.formatAmount(nowValue));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDepositFailureEvent(XLNotificationObject.DepositFailureNotification notification) {
        // Like the other notification handlers below, only reloads the balance quietly; no message
        // is shown here, and a failed reload leaves the label as it was.
        loadBalance(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWithdrawSuccessEvent(XLNotificationObject.WithdrawSuccessNotification notification) {
        loadBalance(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWithdrawFailureEvent(XLNotificationObject.WithdrawFailureNotification notification) {
        loadBalance(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWxWithdrawSuccessEvent(WalletProtocolRegistry.WithdrawSuccessNotify notification) {
        loadBalance(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWxWithdrawFailureEvent(WalletProtocolRegistry.WithdrawFailureNotify notification) {
        loadBalance(false);
    }
    // endregion

    // region Tool bar Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        withdrawMenuItem = menu.findItem(R.id.toolbar_right_icon);
        // Picks the icon from whatever withdrawingNumber holds when the menu is built; a balance
        // reply that arrives later updates the icon through withdrawMenuItem.
        if (withdrawingNumber > 0) {
            withdrawMenuItem.setIcon(R.drawable.icon_withdraw_content);
        } else {
            withdrawMenuItem.setIcon(R.drawable.icon_withdraw_none);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.toolbar_right_icon) {
            // Tapping the icon switches it back to the "none" icon, so the marker clears once the
            // user has opened the dialog; the count itself is not changed.
            if (withdrawingNumber > 0) {
                withdrawMenuItem.setIcon(R.drawable.icon_withdraw_none);
            }
            String message;
            if (withdrawingNumber > 0) {
                message = String.format(LocaleController.getString("ContentWithdrawInfo", R.string.ContentWithdrawInfo), withdrawingNumber, LocaleController.formatAmount(withdrawingTotalAmount));
                showConfirmDialog("", message, LocaleController.getString("OK", R.string.OK), null);
            } else {
                message = LocaleController.getString("NoWithdrawInfo", R.string.NoWithdrawInfo);
                showConfirmDialog("", message, LocaleController.getString("OK", R.string.OK), null);
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    // endregion

    // region 交互事件
    @OnClick({R.id.layout_money_recharge, R.id.layout_money_withdrawals,
            R.id.tic_money_money_detail, R.id.tic_money_redpacket_detail,
            R.id.tic_money_set_paypwd, R.id.tic_money_modify_paypwd, R.id.tic_money_forget_paypwd,
            R.id.tic_money_bankcard, R.id.tic_wx_auth})
    public void onClick(View v) {
        // ignore rapid repeated clicks
        if (DensityUtils.isFastClick()) {
            return;
        }

        // Compares view identity against the bound fields, so the order of the branches has no
        // effect.
        if (v == mRecharge) {
            if (checkPayPwdSet(getString(R.string.recharge_not_paypsd))) {
                Intent intent = new AppIntent("org.sydetix.dao.money.account.RechargeMoneyActivity");
                // Passes the balance in cashAmount as the "data" extra; request code 1 makes
                // onActivityResult reload the balance when this screen returns.
                intent.putExtra("data", cashAmount);
                startActivityForResult(intent, 1);
            }
        } else if (v == mWithdrawals) {
            // && short-circuits, so the bank-card dialog appears only once a pay password is set;
            // both checks must pass before the withdrawal screen opens.
            if (checkPayPwdSet(getString(R.string.withdraw_not_paypsd)) && checkBankCardBound()) {
                Intent intent = new AppIntent("org.sydetix.dao.money.account.WithdrawMoneyActivity");
                startActivityForResult(intent, 1);
            }
        } else if (v == mMoneyDetail) {
            startActivity(new AppIntent("org.sydetix.dao.money.account.MoneyRecordDetailActivity"));
        } else if (v == mRedPacketDetail) {
            startActivity(new AppIntent("org.sydetix.dao.money.account.RedPacketRecordDetailActivity"));
        } else if (v == mSetPayPwd) {
            openSetPayPwd();
        } else if (v == mModifyPayPwd) {
            Bundle args = new Bundle(5);
            // PayPasswordParams.Mode selects the screen's mode: openSetPayPwd passes 1, modify
            // passes 2 and forget passes 3. The 5 is only the bundle's initial capacity.
            args.putByte("PayPasswordParams.Mode", (byte) 2);
            Intent intent = new AppIntent("org.sydetix.dao.money.account.PayPasswordSmsActivity");
            intent.putExtras(args);
            startActivity(intent);
        } else if (v == mForgetPayPwd) {
            Bundle args = new Bundle(5);
            args.putByte("PayPasswordParams.Mode", (byte) 3);
            Intent intent = new AppIntent("org.sydetix.dao.money.account.PayPasswordSmsActivity");
            intent.putExtras(args);
            startActivity(intent);
        } else if (v == mMyBankCard) {
            if (checkPayPwdSet(getString(R.string.bound_not_paypsd))) {
                // Request code 3 makes onActivityResult re-read the bank-card count from
                // DialogManager when this screen returns.
                Bundle bundle = new Bundle();
                bundle.putInt("fragmentTypeKey", 1);
                Intent intent = new AppIntent("org.sydetix.dao.setting.BankCardActivity");
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }
        } else if (v == mWxAuth) {
            openWxAuth();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from recharge, withdrawal and add-bank-card, and reloads the
        // balance; a resultCode of 1 also reloads the card list. Code 2 comes from openSetPayPwd
        // and re-queries the password state. Code 3 comes from the bank-card screen.
        if (requestCode == 1) {
            loadBalance(false);
            if (resultCode == 1)
                loadBankCards();
        } else if (requestCode == 2) {
            observePayPwdState();
        } else if (requestCode == 3) {
            refreshBankCardCount();
        }
    }

    /**
     * Returns true when a pay password is known to be set. Otherwise it returns false right away
     * and shows a dialog whose confirm button opens openSetPayPwd; the user's original tap is not
     * repeated afterwards.
     */
    private boolean checkPayPwdSet(String notifyStr) {
        boolean result = true;
        if (!payPwdSet) {
            showConfirmDialog("", notifyStr, getString(R.string.to_set),
                    getString(R.string.text_cancel),
                    new ConfirmDialog.LegacyCancelListener() {
                        @Override
                        public void onCancel() {
                            dismissConfirmDialog();
                        }
                    },
                    new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dismissConfirmDialog();
                            openSetPayPwd();
                        }
                    });
            result = false;
        }
        return result;
    }

    /**
     * A null or empty card list counts as unbound. Confirming the dialog fetches the data the
     * add-card screen needs instead of opening that screen directly.
     */
    private boolean checkBankCardBound() {
        boolean result;
        if (bankCards == null || bankCards.size() <= 0) {
            showConfirmDialog("", getString(R.string.notBindBankCard),
                    getString(R.string.btn_add_now),
                    getString(R.string.text_cancel),
                    new ConfirmDialog.LegacyCancelListener() {
                        @Override
                        public void onCancel() {
                            dismissConfirmDialog();
                        }
                    },
                    new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dismissConfirmDialog();
                            queryInfoBeforeBindingCard();
                        }
                    });
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * The loading indicator shown here is hidden in handleBindingCardInfo once the reply arrives.
     */
    private void queryInfoBeforeBindingCard() {
        showLoading("");
        WalletPaymentApi.getInfoBeforeBindingCard()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The emitted item is cast to RedPacketNetworkResponse before handling;
                        // the subscription is bound to DESTROY and delivered on the main thread,
                        // like the pay-password query.
                        handleResponse((RedPacketNetworkResponse) o);
                    }

                    public void handleResponse(RedPacketNetworkResponse response) throws Exception {
                        handleBindingCardInfo(response);
                    }
                });
    }

    private void handleBindingCardInfo(RedPacketNetworkResponse response) {
        hideLoading();
        // A null response is reported as a timeout. On success, the first-binding flag, real name
        // and certificate number from the reply are passed on to the add-card screen.
        if (response == null) {
            Toast.makeText(this, getString(R.string.RequestTimeout), Toast.LENGTH_SHORT).show();
        } else {
            RedPacketNetworkResponse.GetInfoBeforeBindingCardResp resp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;
            if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                openAddBankCard(resp.firstBindingFlag, resp.realName, resp.certNo);
            } else {
                Toast.makeText(this, resp.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openAddBankCard(boolean isFirstBind, String realName, String certNo) {
        Intent intent = new AppIntent("org.sydetix.dao.setting.AddBankCardActivity");
        Bundle bundle = new Bundle(4);
        bundle.putBoolean("isFirstBind", isFirstBind);
        bundle.putString("realName", realName);
        bundle.putString("certNo", certNo);
        intent.putExtras(bundle);
        // Uses request code 1, so returning reloads the balance and, with resultCode 1, the
        // bank-card list.
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the password screen in mode 1 with request code 2, so the state is queried again when
     * the user returns.
     */
    private void openSetPayPwd() {
        Bundle args = new Bundle(5);
        args.putByte("PayPasswordParams.Mode", (byte) 1);
        Intent intent = new AppIntent("org.sydetix.dao.money.account.PayPasswordSmsActivity");
        intent.putExtras(args);
        startActivityForResult(intent, 2);
    }

    /**
     * Checks the WeChat Pay authorization state first; on success the whole reply object is passed
     * as the "data" extra to the authorization screen.
     */
    private void openWxAuth() {
        showLoading();
        WalletPaymentApi.isWxpayAuthSet(new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoading();
                if (response == null) {
                    showMessage(getString(R.string.NetworkBusy));
                } else {
                    RedPacketNetworkResponse.IsWxpayAuthSetResp resp = (RedPacketNetworkResponse.IsWxpayAuthSetResp) response;
                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                        Intent intent = new AppIntent(".dao.money.account.WxAuthActivity");
                        intent.putExtra("data", resp);
                        startActivity(intent);
                    } else {
                        // Falls back to the generic network-busy message when the server sends an
                        // error code with an empty message.
                        if (TextUtils.isEmpty(resp.errorMessage)) {
                            showMessage(getString(R.string.NetworkBusy));
                        } else {
                            showMessage(resp.errorMessage);
                        }
                    }
                }
            }
        });
    }
    // endregion
}
