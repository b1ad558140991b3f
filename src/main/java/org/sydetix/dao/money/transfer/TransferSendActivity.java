/*
 * Runs the screen for sending a money transfer to one receiver, whose id comes from the launching
 * intent. On the first resume it asks the server for a transfer id and the sender's balance,
 * stored in transferId and leftAmount. As the amount is typed, a watcher checks it against a fixed
 * limit of 5000 and the known balance, then toggles the send button and the balance, over-limit
 * and lack-of-money views through showBalanceState. Tapping send opens the pay password dialog;
 * once a password is entered it calls sendTransfer, first fetching a transfer id if none is held.
 * A success opens the transfer detail screen and finishes; lock errors open the account lock
 * screen, and most other failures refresh the transfer id and balance.
 */
package org.sydetix.dao.money.transfer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.concurrent.TimeUnit;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.AmountConverter;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.ui.Cells.chat.PayPasswordDialog;

/**
 * 转账页面
 **/

public class TransferSendActivity extends BaseActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and set back to null by the
     * binding's unbind.
     */
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_transfer_send_user)
    TextView mTvUserName;
    @BindView(R.id.et_transfer_send_price)
    EditText mEtPrice;
    @BindView(R.id.layout_transfer_send_leftamount)
    View mLayoutLeftAmount;
    @BindView(R.id.tv_transfer_send_leftamount)
    TextView mTvLeftAmount;
    @BindView(R.id.layout_transfer_send_nomoney)
    View mLayoutLackOfMoney;
    @BindView(R.id.tv_transfer_send_deposit)
    TextView mTvDeposit;
    @BindView(R.id.tv_transfer_send_outoflimit)
    TextView mTvOutOfLimit;
    @BindView(R.id.et_transfer_send_desc)
    EditText mEtRemark;
    @BindView(R.id.btn_transfer_send)
    Button mBtnTransfer;
    @BindView(R.id.tv_transfer_send_errortips)
    TextView mTvError;

    /**
     * Server-issued id for this transfer; 0 means none is held, because requestTransferId clears
     * it before each fetch and sets it only on success.
     */
    private long transferId;
    /**
     * Stays 0 when the intent has no "userId" extra.
     */
    private long receiverId;
    /**
     * Makes only the first onResume fetch the transfer id and balance; later resumes only refocus
     * the amount field.
     */
    private boolean loadedOnce = false;
    /**
     * Holds the last text completed in the password dialog, encrypted only when sendTransfer
     * builds its request.
     */
    private String payPassword;
    /**
     * Created lazily and reused, so a wrong-password reply can show the same dialog again with the
     * retry count.
     */
    private PayPasswordDialog passwordDialog;
    /**
     * Balance in display units, or -1 while unknown; every check compares against -1 to decide
     * whether the balance can be shown or enforced.
     */
    private float leftAmount = -1;

    //----------------------------------------------------------------------------------------------
    // 生命周期回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_send);
        ButterKnife.bind(this);

        // Bind must come first because these steps use the bound views, and readIntentExtras must
        // precede bindReceiverName, which looks up receiverId.
        setupToolbar();
        readIntentExtras();
        bindReceiverName();
        watchPriceInput();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!loadedOnce) {
            loadedOnce = true;
            requestTransferId(true);
        }

        // One empty item, delayed by 300 ms and handled on the main thread, focuses the amount
        // field and opens the keyboard after the screen has settled; this runs on every resume.
        Observable.just("").delay(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    focusPriceInput(s);
                }
            });
    }

    private void focusPriceInput(String s) throws Exception {
        if (this == null || isFinishing() || mEtPrice == null) return;

        mEtPrice.requestFocus();
        // Puts the cursor after any text already typed.
        mEtPrice.setSelection(mEtPrice.length());
        showKeyboard(mEtPrice);
    }

    //----------------------------------------------------------------------------------------------
    // 页面布局

    private void setupToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        // The title is set on a text view inside the toolbar's layout, and the action bar's own
        // title is hidden so only this one shows.
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(R.string.TransferToFriend);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void readIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            receiverId = data.getLongExtra("userId", 0);
        }
    }

    private void bindReceiverName() {
        String receiverName;

        // Name priority is contact alias, then contact nickname, then the dialog's title, then
        // AvatarLoader's display name for the id.
        User receiver= ContactManager.getInstance().findContact(receiverId);
        if (receiver != null) {
            if (!TextUtils.isEmpty(receiver.alias)) {
                receiverName = receiver.alias;
            } else {
                receiverName = receiver.nickName;
            }
        } else {
            LDialog dialog = DialogManager.getInstance().getDialog(receiverId);
            if (dialog != null) {
                receiverName = dialog.dialogTitle;
            } else {
                receiverName = AvatarLoader.getDisplayName(receiverId);
            }
        }


        mTvUserName.setText(receiverName);

        // leftAmount is still -1 here, so state 1 hides the balance row until the first fetch
        // succeeds.
        showBalanceState((byte) 1);
    }

    private void watchPriceInput() {
        mEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String priceText = mEtPrice.getText().toString();
                // A lone "." is turned into "0." so the text can be parsed as a number.
                if (".".equals(priceText)) {
                    // A leading point becomes "0."; the insert runs this watcher again.
                    mEtPrice.getText().insert(0, "0");
                    return;
                }
                if (TextUtils.isEmpty(priceText)) {
                    mBtnTransfer.setEnabled(false);
                    showBalanceState((byte) 1);
                    mBtnTransfer.setEnabled(false);
                } else {
                    float price = Float.valueOf(priceText);
                    // A zero amount, such as "0" or "0.", keeps sending disabled without any
                    // warning view.
                    if (price == 0) {
                        mBtnTransfer.setEnabled(false);
                        showBalanceState((byte) 1);
                    } else if (leftAmount != -1) {
                        if (price > 5000) {
                            showBalanceState((byte) 2);
                            mBtnTransfer.setEnabled(false);
                        } else if (price > leftAmount) {
                            showBalanceState((byte) 3);
                            mBtnTransfer.setEnabled(false);
                        } else {
                            showBalanceState((byte) 1);
                            mBtnTransfer.setEnabled(true);
                        }
                    } else {
                        // Before the balance is known only the 5000 limit is enforced.
                        if (price > 5000) {
                            showBalanceState((byte) 2);
                            mBtnTransfer.setEnabled(false);
                        } else {
                            showBalanceState((byte) 1);
                            mBtnTransfer.setEnabled(true);
                        }
                    }
                }
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // 网络请求

    private void requestTransferId(final boolean mInitMode) {
        showLoading();

        // Cleared first so a failed fetch leaves 0, which makes onPasswordEntered fetch again
        // before sending.
        transferId = 0;
        RedPacketNetworkRequest.GetTransferIdBeforeSendReq req
            = new RedPacketNetworkRequest.GetTransferIdBeforeSendReq();
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                if (response != null) {
                    // The response is cast before its error code is read; the lock branches use
                    // its unlockTime.
                    RedPacketNetworkResponse.GetTransferIdBeforeSendResp resp = (RedPacketNetworkResponse.GetTransferIdBeforeSendResp) response;

                    if (response.errorCode == 0) {
                        transferId = resp.transferId;
                        // The server amount is divided by 1000, so a cashAmount of 123450 becomes
                        // 123.45.
                        leftAmount = resp.cashAmount / 1000f;
                        showBalanceState((byte) 1);

                        // In init mode the fetch only refreshes the id and balance; otherwise it
                        // was started after a password was entered, so it goes on to send with the
                        // loading indicator still shown.
                        if (mInitMode) {
                            hideLoading();
                        } else {
                            sendTransfer();
                        }
                    } else if (ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK.getErrorCode() == response.errorCode) {
                        hideLoading();
                        openAccountLock(2, resp.unlockTime);
                        finish();
                    } else if (ErrorCode.ERR_PACKET_PASSWD_RESET_LOCK.getErrorCode() == response.errorCode) {
                        hideLoading();
                        String toastStr = getString(R.string.toast_account_locked,
                            LocaleController.formatDateTime(resp.unlockTime));
                        Toast.makeText(TransferSendActivity.this, toastStr, Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (ErrorCode.ERR_PACKET_ACCOUNT_EXCEPTION.getErrorCode() == response.errorCode) {
                        hideLoading();
                        Toast.makeText(TransferSendActivity.this, LocaleController.getString("AccountError", R.string.AccountError), Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(response.errorMessage)) {
                            hideLoading();
                            Toast.makeText(TransferSendActivity.this, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                        } else {
                            hideLoading();
                            Toast.makeText(TransferSendActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // With no response at all, the inline error view is shown and transferId stays
                    // 0.
                    hideLoading();
                    mTvError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Passes the lock type and the unlock time, formatted for display, to the account lock screen.
     */
    private void openAccountLock(int type, long unlockTime) {
        Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
        intent.putExtra("type", type);
        intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatDateTime(unlockTime));
        startActivity(intent);
    }

    // state: 1 余额正常, 2 超出限额, 3 余额不足
    private void showBalanceState(byte state) {
        // Each branch shows at most one of the three areas; any state other than 1, 2 or 3 changes
        // nothing.
        if (3 == state) {
            mLayoutLackOfMoney.setVisibility(View.VISIBLE);
            mLayoutLeftAmount.setVisibility(View.GONE);
            mTvOutOfLimit.setVisibility(View.GONE);
        } else if (1 == state) {
            mLayoutLackOfMoney.setVisibility(View.GONE);
            mTvOutOfLimit.setVisibility(View.GONE);
            if (leftAmount != -1) {
                mLayoutLeftAmount.setVisibility(View.VISIBLE);
                mTvLeftAmount.setText(LocaleController.getString("RMB", R.string.RMB) + LocaleController.formatAmount(leftAmount));
            } else {
                mLayoutLeftAmount.setVisibility(View.GONE);
            }
        } else if (2 == state) {
            mTvOutOfLimit.setVisibility(View.VISIBLE);
            mLayoutLackOfMoney.setVisibility(View.GONE);
            mLayoutLeftAmount.setVisibility(View.GONE);
        }
    }

    private void sendTransfer() {
        // The loading indicator may already be showing when this is reached from onPasswordEntered
        // or requestTransferId, so it is shown only if absent.
        if (!isLoadingShowing()) {
            showLoading();
        }
        final String remark = mEtRemark.getText().toString().trim();
        // Remark and amount are taken from the fields at send time, and both are reused to build
        // the detail record on success.
        final long packetAmount = AmountConverter.parseAmount(mEtPrice.getText().toString().trim());
        RedPacketNetworkRequest.SendMoneyTransferReq req
            = new RedPacketNetworkRequest.SendMoneyTransferReq();
        req.transferId = transferId;
        req.desc = remark;
        req.receiveUserId = receiverId;
        req.transferAmount = packetAmount;
        // The password typed in the dialog is encrypted with CryptoUtils before it goes into the
        // request.
        req.payPasswd = CryptoUtils.encrypt(payPassword);


        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                // Loading is hidden before any branch, so each outcome only has to handle its own
                // message or navigation.
                hideLoading();

                if (response == null) {
                    Toast.makeText(TransferSendActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError),
                        Toast.LENGTH_SHORT).show();
                } else {
                    // Retry count, unlock time and message id are read from the reply before its
                    // error code is checked.
                    int mPwdRetryCount = ((RedPacketNetworkResponse.SendMoneyTransferResp) response).leftPasswdTryTimes;
                    long unlockTime = ((RedPacketNetworkResponse.SendMoneyTransferResp) response).unlockTime;
                    long msgId = ((RedPacketNetworkResponse.SendMoneyTransferResp) response).msgId;

                    if (response.errorCode == 0) {
                        // The detail screen receives a record of category 1 from the current user
                        // to the receiver, with the same id, remark and amount that were sent.
                        SGMediaObject.Transfer transfer = new SGMediaObject.Transfer();
                        transfer.transferId = transferId;
                        transfer.category = 1;
                        transfer.desc = remark;
                        transfer.senderId = (UserManager.getInstance().getCurrentUin());
                        transfer.destId = receiverId;
                        transfer.price = packetAmount;

                        // 跳转到转账详情界面
                        passwordDialog = null;
                        Intent intent = new AppIntent("org.sydetix.dao.money.transfer.TransferDetailActivity");
                        intent.putExtra("extra", transfer);
                        intent.putExtra("result", true);
                        startActivity(intent);
                        finish();
                    } else if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == response.errorCode) {
                        // While retries remain, the id and balance are fetched again and the
                        // dismissed dialog is reopened with the remaining retry count.
                        if (mPwdRetryCount > 0) {
                            requestTransferId(true);
                            if (null != passwordDialog) {
                                passwordDialog.show();
                                passwordDialog.handleVerifyResult(false, new int[]{mPwdRetryCount});
                            }
                        } else {
                            // With no retries left, the lock screen opens without a type extra and
                            // this screen closes.
                            Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
                            intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatDateTime(unlockTime));
                            startActivity(intent);
                            finish();
                        }
                    } else if (ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK.getErrorCode() == response.errorCode) {
                        Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
                        intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatDateTime(unlockTime));
                        startActivity(intent);
                        finish();
                    } else if (ErrorCode.ERR_PACKET_ACCOUNT_NOT_ENOUGH.getErrorCode() == response.errorCode) {
                        // Low balance only refreshes leftAmount and the balance row; no toast is
                        // shown.
                        requestTransferId(true);
                    } else if (ErrorCode.ERR_DIALOG_BEING_BLOCKED.getErrorCode() == response.errorCode) {
                        Toast.makeText(TransferSendActivity.this, LocaleController.getString("BeingBlocked", R.string.BeingBlocked), Toast.LENGTH_SHORT).show();
                    } else if (ErrorCode.ERR_PACKET_PASSWD_RESET_LOCK.getErrorCode() == response.errorCode) {
                        // A reset lock from the send call opens the lock screen as type 1.
                        Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
                        intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatDateTime(unlockTime));
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        finish();
                    } else if (ErrorCode.ERR_PACKET_ACCOUNT_EXCEPTION.getErrorCode() == response.errorCode) {
                        Toast.makeText(TransferSendActivity.this, LocaleController.getString("AccountError", R.string.AccountError), Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other error refreshes the id and balance, then shows the server's
                        // message or a generic busy message.
                        requestTransferId(true);
                        if (TextUtils.isEmpty(response.errorMessage)) {
                            Toast.makeText(TransferSendActivity.this, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TransferSendActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // UI事件回调

    @OnClick(R.id.btn_transfer_send)
    public void clickBtnSend() {
        // The button is enabled only after the watcher accepts the amount, so this opens the
        // password prompt for that amount.
        showPasswordDialog();
    }

    @OnClick(R.id.tv_transfer_send_deposit)
    public void clickBtnDeposit() {
        Intent intent = new AppIntent("org.sydetix.dao.money.account.RechargeMoneyActivity");
        // The balance is passed as the float extra "data" only when it is known.
        if (leftAmount != -1) {
            intent.putExtra("data", leftAmount);
        }
        startActivity(intent);
    }

    //----------------------------------------------------------------------------------------------
    // 辅助方法

    private void showPasswordDialog() {
        if (passwordDialog == null) {
            // The callback is attached once, when the dialog is first created.
            passwordDialog = new PayPasswordDialog(this);
            passwordDialog.setPasswordCallback(new PayPasswordDialog.PasswordCallback() {
                @Override
                public void onForgetPassword() {
                }

                @Override
                public void onPasswordComplete(String text) {
                    payPassword = text;
                    onPasswordEntered();
                }
            });
        }

        passwordDialog.show();

        // The amount is parsed from the field again so the dialog shows it in localized form under
        // the transfer title.
        float fPrice = Float.valueOf(mEtPrice.getText().toString());
        String priceStr = LocaleController.formatAmount(fPrice);
        passwordDialog.showTitleAndPrice(LocaleController.getString("Transfer", R.string.Transfer), priceStr);
    }

    private void onPasswordEntered() {
        showLoading();
        // The dialog is dismissed before the network work starts; a wrong-password reply shows it
        // again.
        if (null != passwordDialog && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }

        // transferId is 0 when the last fetch has not succeeded, so a fresh fetch runs in send
        // mode and sends when it completes.
        if (transferId == 0) {
            // 尝试再获取transferId
            requestTransferId(false);
        } else {
            sendTransfer();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // The toolbar's back arrow ends the screen with a canceled result.
            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED, null);
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

}
