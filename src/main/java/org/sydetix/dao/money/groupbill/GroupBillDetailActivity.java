/*
 * Shows one group bill: who takes part, how much each owes or gets, and whether the current user
 * still has to pay or can collect, with buttons to pay, collect, remind payers or top up. The
 * bill's state comes in through the launching intent, with the bill media object read from the
 * message database when the intent lacks it. Setup then runs in a fixed order: updateBillMessages
 * writes the server state back into the stored chat messages, computeBillStats derives totals,
 * counts and the current user, and showDetail renders. Paying goes through a verification check, a
 * pay-password check, a balance check, the password dialog and the pay request, and onPaySuccess
 * redraws the screen from the updated list.
 */
package org.sydetix.dao.money.groupbill;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.trello.rxlifecycle2.android.ActivityEvent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.business.message.MessageSender;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.FullyLinearLayoutManager;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.ui.Cells.GroupBillUserCell;
import org.telegram.ui.Cells.chat.PayPasswordDialog;

/**
 * Uses helpers from BaseActivity (showLoading, hideLoading, isLoadingShowing, showConfirmDialog,
 * dismissConfirmDialog). Streams composed with bindUntilEvent(ActivityEvent.DESTROY) stop when the
 * activity is destroyed.
 */
public class GroupBillDetailActivity extends BaseActivity {

    /**
     * Read once, when the class is first initialized, from the application's resources rather than
     * the activity's. Positive colours finished or paid states and negative colours expired ones.
     */
    private static final int POSITIVE_COLOR = SGApplication.getInstance().getResources().getColor(R.color.textcolor_groupbill_state_positive);
    private static final int NEGATIVE_COLOR = SGApplication.getInstance().getResources().getColor(R.color.textcolor_groupbill_state_negative);

    /**
     * The bound views stay null until ButterKnife.bind runs in onCreate, so nothing may touch them
     * before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.svLayout)
    ScrollView mSVLayout;
    @BindView(R.id.imageView_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_desc_suffix)
    TextView mTvDescSuffix;
    @BindView(R.id.tv_youNeedPayToGroupOwner)
    TextView mTvYouNeedPayTips;
    @BindView(R.id.tv_pay_state_top)
    TextView mTvPayStateTop;
    @BindView(R.id.tv_pay_state_bottom)
    TextView mTvPayStateBottom;
    @BindView(R.id.rvList)
    RecyclerView mRVList;
    @BindView(R.id.layoutPrice)
    View mLayoutPrice;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_billState)
    TextView mTvBillState;
    @BindView(R.id.tv_bottomTips)
    TextView mTvBottomTips;
    @BindView(R.id.layoutConfirm)
    View mLayoutConfirm;
    @BindView(R.id.pay_btn)
    Button mBtnConfirm;
    @BindView(R.id.tv_remindPay)
    TextView mTvRemindPay;
    @BindView(R.id.layoutLackOfMoney)
    View mLayoutLackOfMoney;
    @BindView(R.id.tv_charge)
    TextView mTvRecharge;
    @BindView(R.id.layoutLeftTime)
    View mLayoutLeftTime;
    @BindView(R.id.tv_lefttimeTips)
    TextView mTvLeftTime;
    @BindView(R.id.payTips)
    TextView mTvPriceTips;

    /**
     * Set only just before the recharge screen is opened. onResume clears it and refreshes the
     * balance once on return.
     */
    private boolean returnFromRecharge = false;


    /**
     * Picks between two layouts. For 1, the sender's view shows amounts received, other members
     * get the pay button, and totals are summed over all members. For 2, each member's
     * participateType splits payers (1) from the other side (2).
     */
    private byte billType;
    private byte billResult; // 2:全部付完，3:时间到自动结束
    private String description;
    private long sendUserId;
    private String sendUserAvatarUrl;
    private String sendUserNickName;
    private long billId;
    /**
     * Both amounts are filled only by computeBillStats and only for billType 1. They stay 0 for
     * other types.
     */
    private long totalAmount;
    private long receivedAmount;
    /**
     * A snapshot from the detail response. updateLeftTime formats it as it is and does not count
     * it down.
     */
    private Long leftMilliseconds;
    /**
     * The member list from the detail response. The adapter reads it directly, so changes made in
     * onPaySuccess show up after notifyDataSetChanged.
     */
    private List<RedPacketNetworkResponse.GroupbillUserVO> userList;
    /**
     * The member whose userId matches the current uin. It is a reference into userList, so a flag
     * set on it is seen through the list too. It stays null when the current user is not listed.
     */
    private RedPacketNetworkResponse.GroupbillUserVO currentUser;
    private byte actionType;  // 1付款，2收款
    private long dialogId;
    /**
     * The number of members whose actionDoneFlag is set, whatever their participateType. It is
     * shown against the member count in updateBillState.
     */
    private int finishedCount;
    /**
     * Serialized back into every stored message of this bill by updateBillMessages and sendRemind.
     * Its lastRemindTime throttles reminders.
     */
    private SGMediaObject.Groupbill groupBill;
    /**
     * Cleared by setConfirmButtonEnabled(false) when the known balance is below the user's share.
     * It blocks only the pay path (actionType 1) in handleConfirmResponse.
     */
    private boolean confirmEnabled = true;
    /**
     * A value of -1 means the balance is not known yet. handlePaymentStatus then fetches it, and
     * handleChargeState leaves it out of the recharge intent.
     */
    private long cashBalance = -1; // 账户余额
    /**
     * Created on first use and then reused, so after a wrong password the same dialog is shown
     * again with the remaining tries.
     */
    private PayPasswordDialog passwordDialog;
    /**
     * Stays true when the bill has no payers at all. Receivers get the collect button only while
     * it is true.
     */
    private boolean allPayersDone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view must be bound before initToolbar and initData, because both write to bound
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupbill_detail);
        ButterKnife.bind(this);
        initToolbar();
        initData();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        final TextView title = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        title.setText(R.string.BillDetail);
        setSupportActionBar(mToolbar);
        // The default title is hidden because the toolbar carries its own title TextView, set
        // above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Reads the dialog id, an optional Groupbill media object ("result"), the detail response
     * ("extra") and the bill id ("extra2"). The response fields are copied into this activity's
     * state before anything is rendered.
     */
    private void initData() {
        Intent data = getIntent();
        if (data != null) {
            dialogId = data.getLongExtra("dialogId", 0L);
            SGMediaObject.Groupbill bill = (SGMediaObject.Groupbill) data.getSerializableExtra("result");
            RedPacketNetworkResponse.GetGroupbillDetailInfoResp resp = data.getParcelableExtra("extra");
            billId = data.getLongExtra("extra2", 0L);

            groupBill = bill;
            sendUserId = resp.sendUserId;
            sendUserAvatarUrl = resp.sendUserSmallAvatarUrl;
            sendUserNickName = resp.sendUserNickName;
            description = resp.descriptionInfo;
            billType = resp.billType;
            billResult = resp.billResult;
            leftMilliseconds = resp.leftMilliseconds;
            userList = resp.groupBillUserList;
            // Without a media object, the messages for dialogId and billId are queried and the
            // first one is parsed. The screen is filled only after that query returns at least one
            // message. The query is bound to DESTROY and observed on the main thread because its
            // callback renders views.
            if (groupBill == null) {
                // 没有传MediaObject时从数据库读取
                DbOperationCenter.getInstance().getMediaMessagesLive(dialogId, billId,
                        SGMediaObject.Groupbill.constructor).compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CallbackSubscriber(new Consumer<List<LMessage>>() {
                            @Override
                            public void accept(List<LMessage> msgList) throws Exception {
                                if (msgList != null && !msgList.isEmpty()) {
                                    LMessage msg = msgList.get(0);
                                    // Rebuilds the Groupbill from the message's stored constructor
                                    // and attribute JSON, the same form updateBillMessages writes
                                    // back.
                                    groupBill = (SGMediaObject.Groupbill) SGMediaRegistry.getInstance().parseMedia(msg.mediaConstructor, msg.mediaAttribute, false);
                                    updateBillMessages();
                                    // computeBillStats must run before showDetail, because the
                                    // view updates read currentUser, totalAmount, finishedCount
                                    // and allPayersDone.
                                    computeBillStats();
                                    showDetail();
                                }
                            }
                        }));
            } else {
                updateBillMessages();
                computeBillStats();
                showDetail();
            }
        }
    }

    /**
     * Loads the sender's avatar, attaches a fresh adapter over userList, and then fills every text
     * and visibility through updateAllViews. FullyLinearLayoutManager lays out the list inside the
     * ScrollView.
     */
    private void showDetail() {
        AvatarLoader.loadAvatar(mIvAvatar, sendUserAvatarUrl, R.drawable.default_user_icon);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        mRVList.setLayoutManager(layoutManager);
        mRVList.setAdapter(new BillUserAdapter());
        updateAllViews();
        mSVLayout.smoothScrollBy(0, 0);
    }

    @OnClick
    protected void clickConfirmBtn() {
        // The first step of both pay and collect. The server reports whether the user must still
        // go through first-time verification, and the answer is handled on the main thread.
        WalletPaymentApi.getInfoBeforeBindingCard().compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RedPacketNetworkResponse>() {
                    @Override
                    public void accept(RedPacketNetworkResponse response) throws Exception {
                        handleConfirmResponse(response);
                    }
                });
    }

    /**
     * Routes the confirm tap. If first-time binding is still required, a dialog leads to the
     * verify screen. Otherwise actionType decides: 1 starts the payment checks, but only while
     * confirmEnabled is set, and 2 collects directly. With actionType still 0, nothing happens. A
     * failed response shows its own message, or a generic network error when the message is empty.
     */
    private void handleConfirmResponse(RedPacketNetworkResponse response) {
        hideLoading();
        if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            RedPacketNetworkResponse.GetInfoBeforeBindingCardResp resp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;

            if (resp.firstBindingFlag) {
                showConfirmDialog("", LocaleController.getString("must_verify", R.string.must_verify), LocaleController.getString("to_verify", R.string.to_verify), LocaleController.getString("Cancel", R.string.Cancel),
                        new ConfirmDialog.LegacyCancelListener() {
                            @Override
                            public void onCancel() {
                                dismissConfirmDialog();
                            }
                        }, new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissConfirmDialog();
                                startActivity(new AppIntent("org.sydetix.dao.money.account.VerifyTipActivity"));
                            }
                        });
            } else {
                // actionType is set only in updatePayState, at the same place the confirm button
                // is made visible.
                if (actionType == 1) {
                    if (confirmEnabled) {
                        checkPaymentStatus();
                    }
                } else if (actionType == 2) {
                    receiveGroupBill();
                }
            }
        } else {
            if (TextUtils.isEmpty(response.errorMessage)) {
                Toast.makeText(this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick
    protected void clickRemindPay() {
        // Nothing happens when no media object is loaded, because the throttle time lives on
        // groupBill.
        if (groupBill != null) {
            final long lastTime = groupBill.lastRemindTime;
            long currentTime = System.currentTimeMillis();
            // Reminders are allowed at most once every eight minutes (1000 * 60 * 8 = 480000 ms).
            // Example: with lastRemindTime at T, a tap at T + 300000 shows the too-frequent toast,
            // and a tap at T + 500000 opens the dialog.
            if (currentTime - lastTime > (1000 * 60 * 8)) {
                showConfirmDialog(null, LocaleController.getString("RemindTipsMessage", R.string.RemindTipsMessage),
                        LocaleController.getString("OK", R.string.OK), LocaleController.getString("Cancel", R.string.Cancel), null,
                        new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // currentTime is taken when the button is tapped, not when the
                                // dialog is confirmed, and that tap time becomes the stored
                                // lastRemindTime.
                                sendRemind(currentTime);
                                dismissConfirmDialog();
                            }
                        });
            } else {
                Toast.makeText(this, LocaleController.getString("RemindTooFrequentlyTips", R.string.RemindTooFrequentlyTips),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick
    protected void clickChargeBtn() {
        showLoading();
        // Asks the server for the pay-password state before topping up. handleChargeState hides
        // the loading indicator shown here.
        WalletPaymentApi.checkPayPasswordSet().compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Byte>() {
                    @Override
                    public void accept(Byte state) throws Exception {
                        handleChargeState(state);
                    }
                });
    }

    private void handleChargeState(Byte state) {
        hideLoading();
        // State 3 opens the recharge screen. State 2 opens the SMS pay-password screen. Any other
        // state shows a network error.
        if (state.byteValue() == 3) {//跳转充值界面
            // Set before leaving, so that onResume refreshes the balance after the recharge screen
            // closes.
            returnFromRecharge = true;
            Intent intent = new AppIntent("org.sydetix.dao.money.account.RechargeMoneyActivity");
            if (cashBalance != -1L) {
                // Passed as the balance divided by 1000, as a float. Example: cashBalance 12500
                // gives 12.5f. The extra is left out while the balance is unknown (-1).
                intent.putExtra("data", (float) cashBalance / 1000);
            }
            startActivity(intent);
        } else if (state.byteValue() == 2) {
            Intent intent = new AppIntent("org.sydetix.dao.money.account.PayPasswordSmsActivity");
            intent.putExtra("PayPasswordParams.Mode", (byte) 1);
            // The "From" value is 5 here, while the pay path in handlePaymentStatus passes 2 with
            // the same mode 1.
            intent.putExtra("PayPassowrdParams.From", (byte) 5);
            startActivity(intent);
        } else {
            Toast.makeText(this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateAllViews() {
        // Must come first. The later updates only switch these views on, so after a successful
        // payment this reset is what hides the price row and the confirm button. Views not reset
        // here set both states themselves.
        hideOptionalViews();
        updateDescription();
        updatePayState();
        updateBillState();
        updateRemindPay();
        updateLeftTime();
        updateBottomTips();
    }

    private void hideOptionalViews() {
        mTvDescSuffix.setVisibility(View.GONE);
        mTvYouNeedPayTips.setVisibility(View.GONE);
        mTvPayStateTop.setVisibility(View.GONE);
        mTvPayStateBottom.setVisibility(View.GONE);
        mLayoutPrice.setVisibility(View.GONE);
        mTvPriceTips.setVisibility(View.GONE);
        mLayoutConfirm.setVisibility(View.GONE);
        mBtnConfirm.setVisibility(View.GONE);
    }

    /**
     * Shows the description, or the generic bill title when it is empty. For billType 1 the suffix
     * shows the total amount. For billType 2 the suffix appears only while the current user is
     * listed and not done, worded by participateType.
     */
    private void updateDescription() {
        if (TextUtils.isEmpty(description)) {
            mTvDesc.setText(LocaleController.getString("GroupBill", R.string.GroupBill));
        } else {
            mTvDesc.setText(description);
        }
        if (billType == 1) {
            mTvDesc.setTextColor(0xffadadad);
            mTvDescSuffix.setVisibility(View.VISIBLE);
            mTvDescSuffix.setTextColor(0xff576b95);
            mTvDescSuffix.setText(String.format(LocaleController.getString("GroupBillAmount", R.string.GroupBillAmount), LocaleController.formatAmount(totalAmount)));
        } else if (billType == 2) {
            mTvDesc.setTextColor(0xff000000);
            mTvDescSuffix.setTextColor(0xff000000);
            if (currentUser == null || currentUser.actionDoneFlag) {
                mTvDescSuffix.setVisibility(View.GONE);
            } else {
                mTvDescSuffix.setVisibility(View.VISIBLE);
                if (currentUser.participateType == 1) {
                    mTvDescSuffix.setText(LocaleController.getString("YouShouldPay", R.string.YouShouldPay));
                } else {
                    mTvDescSuffix.setText(LocaleController.getString("YouCanReceive", R.string.YouCanReceive));
                }
            }
        }
    }

    /**
     * Decides the status lines, the price row and the confirm button for each case. An expired
     * bill (billResult 3) takes priority over the user's own state, except that a billType 2 payer
     * who already paid sees a refund line. The confirm button appears in only two cases, each of
     * which also sets actionType.
     */
    private void updatePayState() {
        if (billType == 1) {
            // The sender's own view of a billType 1 bill shows what has been collected. It never
            // shows a pay button.
            if (sendUserId == UserManager.getInstance().getCurrentUin()) {
                mTvPayStateTop.setVisibility(View.VISIBLE);
                if (billResult == 3) {
                    mTvPayStateTop.setTextColor(NEGATIVE_COLOR);
                    mTvPayStateTop.setText(LocaleController.getString("BillAlreadyExpired", R.string.BillAlreadyExpired));
                    // When an expired bill collected nothing, only the expired line is shown and
                    // the amount line is skipped.
                    if (receivedAmount != 0) {
                        mTvPayStateBottom.setVisibility(View.VISIBLE);
                        mTvPayStateBottom.setText(String.format(LocaleController.getString("AlreadyReceiveAmount", R.string.AlreadyReceiveAmount), LocaleController.formatAmount(receivedAmount)));
                    }
                } else if (billResult == 2) {
                    mTvPayStateBottom.setVisibility(View.VISIBLE);
                    mTvPayStateTop.setTextColor(POSITIVE_COLOR);
                    mTvPayStateTop.setText(LocaleController.getString("AlreadyFinish", R.string.AlreadyFinish));
                    mTvPayStateBottom.setText(String.format(LocaleController.getString("AlreadyReceiveAmount", R.string.AlreadyReceiveAmount), LocaleController.formatAmount(totalAmount)));
                } else if (receivedAmount == 0) {
                    mTvPayStateTop.setText(LocaleController.getString("UnreceivePayment", R.string.UnreceivePayment));
                } else {
                    mTvPayStateTop.setText(String.format(LocaleController.getString("AlreadyReceiveAmount", R.string.AlreadyReceiveAmount), LocaleController.formatAmount(receivedAmount)));
                }
            } else {
                if (billResult == 3) {
                    mTvPayStateTop.setVisibility(View.VISIBLE);
                    mTvPayStateTop.setTextColor(NEGATIVE_COLOR);
                    mTvPayStateTop.setText(LocaleController.getString("BillAlreadyExpired", R.string.BillAlreadyExpired));
                } else if (currentUser != null) {
                    if (currentUser.actionDoneFlag) {
                        mTvPayStateTop.setVisibility(View.VISIBLE);
                        mTvPayStateTop.setTextColor(POSITIVE_COLOR);
                        mTvPayStateTop.setText(String.format(LocaleController.getString("AlreadyPayAmount", R.string.AlreadyPayAmount), LocaleController.formatAmount(currentUser.amount)));
                    } else {
                        mTvYouNeedPayTips.setVisibility(View.VISIBLE);
                        mLayoutPrice.setVisibility(View.VISIBLE);
                        mTvPrice.setText(LocaleController.formatAmount(currentUser.amount));
                        mLayoutConfirm.setVisibility(View.VISIBLE);
                        mBtnConfirm.setVisibility(View.VISIBLE);
                        mBtnConfirm.setText(LocaleController.getString("PayRightNow", R.string.PayRightNow));
                        // The balance check (updateLackOfMoney) is not run in this branch, so
                        // confirmEnabled stays as it is.
                        actionType = 1;
                    }
                }
            }
        } else if (billType == 2) {
            if (currentUser != null) {
                if (currentUser.participateType == 1) {
                    // The payer's view. An expired bill shows a refund line if this payer had
                    // paid, and the expired line otherwise.
                    if (billResult == 3) {
                        mTvPayStateTop.setVisibility(View.VISIBLE);
                        if (currentUser.actionDoneFlag) {
                            mTvPayStateTop.setTextColor(POSITIVE_COLOR);
                            mTvPayStateTop.setText(String.format(LocaleController.getString("AlreadyRefund", R.string.AlreadyRefund), LocaleController.formatAmount(currentUser.amount)));
                        } else {
                            mTvPayStateTop.setTextColor(NEGATIVE_COLOR);
                            mTvPayStateTop.setText(LocaleController.getString("BillAlreadyExpired", R.string.BillAlreadyExpired));
                        }
                    } else if (billResult == 2) {
                        mTvPayStateTop.setVisibility(View.VISIBLE);
                        mTvPayStateTop.setTextColor(POSITIVE_COLOR);
                        mTvPayStateTop.setText(LocaleController.getString("AlreadyFinish", R.string.AlreadyFinish));
                        mTvPayStateBottom.setVisibility(View.VISIBLE);
                        mTvPayStateBottom.setText(String.format(LocaleController.getString("AlreadyPayAmount", R.string.AlreadyPayAmount), LocaleController.formatAmount(currentUser.amount)));
                    } else {
                        if (currentUser.actionDoneFlag) {
                            mTvPayStateTop.setVisibility(View.VISIBLE);
                            mTvPayStateTop.setTextColor(POSITIVE_COLOR);
                            mTvPayStateTop.setText(String.format(LocaleController.getString("AlreadyPayAmount", R.string.AlreadyPayAmount), LocaleController.formatAmount(currentUser.amount)));
                        } else {
                            mLayoutPrice.setVisibility(View.VISIBLE);
                            mTvPrice.setText(LocaleController.formatAmount(currentUser.amount));
                            mLayoutConfirm.setVisibility(View.VISIBLE);
                            mBtnConfirm.setVisibility(View.VISIBLE);
                            mBtnConfirm.setText(LocaleController.getString("PayRightNow", R.string.PayRightNow));
                            // The member entry carries the user's balance, so the shortfall check
                            // can run now, before any tap, and may disable the button.
                            cashBalance = currentUser.balance;
                            updateLackOfMoney();
                            actionType = 1;
                        }
                    }
                } else if (currentUser.participateType == 2) {
                    // The receiving side's view. When the bill is finished or the user has
                    // collected, the amount is shown. Otherwise the share is shown with either the
                    // collect button or a waiting tip.
                    if (billResult == 3) {
                        mTvPayStateTop.setVisibility(View.VISIBLE);
                        mTvPayStateTop.setTextColor(NEGATIVE_COLOR);
                        mTvPayStateTop.setText(LocaleController.getString("BillAlreadyExpired", R.string.BillAlreadyExpired));
                    } else if (billResult == 2) {
                        mTvPayStateTop.setVisibility(View.VISIBLE);
                        mTvPayStateTop.setTextColor(POSITIVE_COLOR);
                        mTvPayStateTop.setText(LocaleController.getString("AlreadyFinish", R.string.AlreadyFinish));
                        mTvPayStateBottom.setVisibility(View.VISIBLE);
                        mTvPayStateBottom.setText(String.format(LocaleController.getString("AlreadyReceive", R.string.AlreadyReceive), LocaleController.formatAmount(currentUser.amount)));
                    } else {
                        if (currentUser.actionDoneFlag) {
                            mTvPayStateTop.setVisibility(View.VISIBLE);
                            mTvPayStateTop.setTextColor(POSITIVE_COLOR);
                            mTvPayStateTop.setText(String.format(LocaleController.getString("AlreadyReceive", R.string.AlreadyReceive), LocaleController.formatAmount(currentUser.amount)));
                        } else {
                            mLayoutPrice.setVisibility(View.VISIBLE);
                            mTvPrice.setText(LocaleController.formatAmount(currentUser.amount));
                            // The collect button appears only once every payer has paid. Until
                            // then the price tip is shown and actionType is left unchanged.
                            if (allPayersDone) {
                                mLayoutConfirm.setVisibility(View.VISIBLE);
                                mBtnConfirm.setVisibility(View.VISIBLE);
                                // 付款人全部付款，收款人领款按钮
                                mBtnConfirm.setText(LocaleController.getString("ReceiveRightNow", R.string.ReceiveRightNow));
                                actionType = 2;
                            } else {
                                mTvPriceTips.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the shortfall layout and dims the button only when both the current user and the
     * balance are known and the balance is below the share. Example: balance 800 against a share
     * of 1000 disables the button, and 1000 against 1000 does not. In every other case the button
     * is enabled again.
     */
    private void updateLackOfMoney() {
        if (currentUser != null && cashBalance != -1) {
            if (cashBalance < currentUser.amount) {
                mLayoutLackOfMoney.setVisibility(View.VISIBLE);
                setConfirmButtonEnabled(false);
                return;
            }
        }
        mLayoutLackOfMoney.setVisibility(View.GONE);
        setConfirmButtonEnabled(true);
    }

    /**
     * Changes only the look and the confirmEnabled flag. The view is not disabled, so taps still
     * reach clickConfirmBtn and the flag gates them there.
     */
    private void setConfirmButtonEnabled(boolean enabled) {
        if (enabled) {
            mBtnConfirm.setBackgroundResource(R.drawable.bg_round_rect_blue);
            mBtnConfirm.setTextColor(Color.WHITE);
            confirmEnabled = true;
        } else {
            mBtnConfirm.setBackgroundResource(R.drawable.bg_bill_btn_disable);
            mBtnConfirm.setTextColor(0xffd0e5f9);
            confirmEnabled = false;
        }
    }

    /**
     * Hidden once the bill is finished or expired, or, for billType 2, no payer is left unpaid. For billType 1 only
     * the sender sees it; for other types everyone does.
     */
    private void updateRemindPay() {
        if (billResult == 3 || billResult == 2 || (billType == 2 && allPayersDone)) {
            mTvRemindPay.setVisibility(View.GONE);
            return;
        }
        if (billType == 1) {
            if (sendUserId == UserManager.getInstance().getCurrentUin()) {
                mTvRemindPay.setVisibility(View.VISIBLE);
            } else {
                mTvRemindPay.setVisibility(View.GONE);
            }
        } else {
            mTvRemindPay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hidden once the bill is finished or expired. Otherwise it shows the remaining time formatted
     * from the intent's snapshot.
     */
    private void updateLeftTime() {
        if (billResult == 3 || billResult == 2) {
            mLayoutLeftTime.setVisibility(View.GONE);
        } else {
            mLayoutLeftTime.setVisibility(View.VISIBLE);
            mTvLeftTime.setText(LocaleController.formatLeftTime(leftMilliseconds));
        }
    }

    /**
     * Shows done members against all members. Example: 5 members with 3 done puts "3" and "5" into
     * the GroupBillState format. An empty list gives "0" and "0".
     */
    private void updateBillState() {
        int totalCount = userList == null ? 0 : userList.size();
        String countFinish = String.valueOf(finishedCount);
        String countTotal = String.valueOf(totalCount);
        mTvBillState.setText(String.format(LocaleController.getString("GroupBillState", R.string.GroupBillState),
                countFinish, countTotal));
    }

    /**
     * A finished bill hides the tip. For billType 1 only the sender sees the wallet note. For
     * billType 2 the wording follows participateType, and the tip is hidden when the current user
     * is not listed. An expired bill still shows the tip.
     */
    private void updateBottomTips() {
        if (billResult == 2) {
            mTvBottomTips.setVisibility(View.GONE);
        } else if (billType == 1) {
            if (sendUserId == UserManager.getInstance().getCurrentUin()) {
                mTvBottomTips.setVisibility(View.VISIBLE);
                mTvBottomTips.setText(LocaleController.getString("AllGetMoneySaveToWallet", R.string.AllGetMoneySaveToWallet));
            } else {
                mTvBottomTips.setVisibility(View.GONE);
            }
        } else if (billType == 2) {
            if (currentUser != null) {
                mTvBottomTips.setVisibility(View.VISIBLE);
                if (currentUser.participateType == 1) {
                    // 付款人
                    mTvBottomTips.setText(LocaleController.getString("PayMoneyWillReturnIfExpired", R.string.PayMoneyWillReturnIfExpired));
                } else if (currentUser.participateType == 2) {
                    mTvBottomTips.setText(LocaleController.getString("AllGetMoneySaveToWallet", R.string.AllGetMoneySaveToWallet));
                }
            } else {
                mTvBottomTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the server's view of the bill into every stored message for this bill (by groupId and
     * billId). It then posts a DialogActionSignal with action 2 for each message so that open
     * chats can redraw the bill. This query is not tied to the activity lifecycle and is not moved
     * to the main thread.
     */
    private void updateBillMessages() {
        if (groupBill != null) {
            DbOperationCenter.getInstance().getMediaMessagesLive(groupBill.groupId, groupBill.billId,
                    SGMediaObject.Groupbill.constructor).subscribe(new CallbackSubscriber(new Consumer<List<LMessage>>() {
                @Override
                public void accept(List<LMessage> msgList) throws Exception {
                    if (msgList != null && !msgList.isEmpty()) {
                        // Only billResult and the participant list are overwritten. The other
                        // fields of the media object are kept as they were.
                        groupBill.billResult = billResult;

                        int userNum = userList == null ? 0 : userList.size();
                        // Each member is reduced to id, participateType, done flag and amount
                        // before being stored as JSON in participateList.
                        List<RedPacketNetworkResponse.GroupbillBriefUserVO> newListData = new ArrayList<>();
                        for (int i = 0; i < userNum; i++) {
                            RedPacketNetworkResponse.GroupbillUserVO s = userList.get(i);
                            RedPacketNetworkResponse.GroupbillBriefUserVO d = new RedPacketNetworkResponse.GroupbillBriefUserVO();
                            d.userId = s.userId;
                            d.participateType = s.participateType;
                            d.actionDoneFlag = s.actionDoneFlag;
                            d.amount = s.amount;
                            newListData.add(d);
                        }
                        groupBill.participateList = JSON.toJSONString(newListData);
                        int size = msgList.size();
                        for (int i = 0; i < size; i++) {
                            LMessage message = msgList.get(i);
                            message.mediaAttribute = JSON.toJSONString(groupBill);

                            DbOperationCenter.getInstance().updateMessage(message);
                            EventBus.getDefault().post(new DialogActionSignal(message.dialogId, 2, message));
                        }
                    }
                }
            }));
        }
    }

    private void sendRemind(final long currentTime) {
        final StringBuilder sb = new StringBuilder();
        int size = userList == null ? 0 : userList.size();
        final ArrayList<Long> atList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            RedPacketNetworkResponse.GroupbillUserVO item = userList.get(i);
            // 1:付款方
            if (1 == item.participateType && !item.actionDoneFlag) {
                sb.append("@").append(item.nickName).append(" ");
                atList.add(item.userId);
            }
        }
        sb.append(String.format(LocaleController.getString("YouHaveAnUnpayBill", R.string.YouHaveAnUnpayBill),
                sendUserNickName));
        MessageSender.getInstance().sendText(dialogId, sb.toString(), atList);

        if (groupBill != null) {
            // Stores the reminder time on every copy of the bill message, so the eight-minute
            // check also holds after the screen is reopened from the database. The in-memory
            // groupBill is updated only when this query finds messages.
            DbOperationCenter.getInstance().getMediaMessagesLive(groupBill.groupId, groupBill.billId,
                    SGMediaObject.Groupbill.constructor).subscribe(new CallbackSubscriber(new Consumer<List<LMessage>>() {
                @Override
                public void accept(List<LMessage> msgList) throws Exception {
                    if (msgList != null && !msgList.isEmpty()) {
                        groupBill.lastRemindTime = currentTime;
                        int size = msgList.size();
                        for (int i = 0; i < size; i++) {
                            LMessage message = msgList.get(i);
                            /* 这里需要更新一下mediaObject  */
                            message.mediaAttribute = JSON.toJSONString(groupBill);
                            DbOperationCenter.getInstance().updateMessage(message);
                            EventBus.getDefault().post(new DialogActionSignal(message.dialogId, 2, message));
                        }
                    }
                }
            }));
        }
    }

    /**
     * Recomputes all derived state from userList and resets the totals first, so it can run again
     * after a payment. currentUser is only ever assigned here, so it keeps its old value when no
     * member matches. Example (billType 1): amounts 100, 200 and 300 with the first two done give
     * finishedCount 2, receivedAmount 300 and totalAmount 600.
     */
    private void computeBillStats() {
        receivedAmount = 0;
        totalAmount = 0;
        finishedCount = 0;
        allPayersDone = true;
        int size = userList == null ? 0 : userList.size();
        for (int i = 0; i < size; i++) {
            RedPacketNetworkResponse.GroupbillUserVO member = userList.get(i);
            if (member.userId == UserManager.getInstance().getCurrentUin()) {
                currentUser = member;
            }
            if (member.actionDoneFlag) {
                finishedCount++;
                if (billType == 1) {
                    receivedAmount += member.amount;
                }
            }
            if (billType == 1) {
                totalAmount += member.amount;
            } else if (billType == 2) {
                // Once one payer is found unpaid, the && guard stops later payers from setting the
                // flag back to true. Receivers never affect it.
                if (member.participateType == 1 && allPayersDone) {
                    allPayersDone = member.actionDoneFlag;
                }
            }
        }
    }

    private void checkPaymentStatus() {
        // The loading indicator shown here stays up through handlePaymentStatus and
        // fetchCashAmount until one of them hides it.
        showLoading();
        WalletPaymentApi.checkPayPasswordSet().compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Byte>() {
                    @Override
                    public void accept(Byte state) throws Exception {
                        onPaymentStatus(state);
                    }
                });
    }

    /**
     * Maps the pay-password state: 3 and 2 go on to handlePaymentStatus, and 4 ends with a
     * network-error toast.
     */
    private void onPaymentStatus(Byte state) {
        if (state.byteValue() == 3) {
            handlePaymentStatus((byte) 3);
        } else if (state.byteValue() == 2) {
            handlePaymentStatus((byte) 2);
        } else if (state.byteValue() == 4) {
            //网络异常
            hideLoading();
            Toast.makeText(this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
        }
    }

    private void handlePaymentStatus(byte status) {
        if (!isLoadingShowing()) {
            showLoading();
        }
        // State 3 moves toward the password dialog. A known balance is checked right away, and an
        // unknown one (-1) is fetched first, with fetchCashAmount then opening the dialog.
        if (3 == status) {
            if (cashBalance != -1) {
                if (isCashEnough()) { // 金额足够
                    hideLoading();
                    showPasswordDialog();
                }
            } else {
                fetchCashAmount(false);
            }
        } else if (2 == status) {
            // State 2 opens the SMS pay-password screen with mode 1 and "From" 2.
            hideLoading();
            Intent intent = new AppIntent("org.sydetix.dao.money.account.PayPasswordSmsActivity");
            intent.putExtra("PayPasswordParams.Mode", (byte) 1);
            intent.putExtra("PayPassowrdParams.From", (byte) 2);
            startActivity(intent);
        }
    }

    /**
     * Loads the wallet balance. When isJustAmount is false, a sufficient balance continues
     * straight into the password dialog, and errors are toasted unless the code is
     * ERR_PACKET_ACCOUNT_EXCEPTION. When it is true (after recharge), only the balance and the
     * shortfall display are refreshed, with no dialog and no error toast.
     */
    private void fetchCashAmount(boolean isJustAmount) {
        RedPacketNetworkRequest.GetCashAmountReq req = new RedPacketNetworkRequest.GetCashAmountReq();
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoading();
                if (response != null) {
                    if (response.errorCode == 0) {
                        RedPacketNetworkResponse.GetCashAmountResp resp = (RedPacketNetworkResponse.GetCashAmountResp) response;
                        cashBalance = resp.cashAmount;
                        // isCashEnough is evaluated before !isJustAmount and refreshes the
                        // shortfall layout as a side effect, so that refresh happens in both
                        // modes.
                        if (isCashEnough() && !isJustAmount) {
                            showPasswordDialog();
                        }
                    } else if (!isJustAmount
                            && response.errorCode != ErrorCode.ERR_PACKET_ACCOUNT_EXCEPTION.getErrorCode()) {
                        if (TextUtils.isEmpty(response.errorMessage)) {
                            Toast.makeText(GroupBillDetailActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GroupBillDetailActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(GroupBillDetailActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Refreshes the shortfall layout as a side effect. It returns true when the current user is
     * unknown, and a balance equal to the share counts as enough.
     */
    private boolean isCashEnough() {
        updateLackOfMoney();
        return currentUser == null || currentUser.amount <= cashBalance;
    }

    private void payGroupBill(String password) {
        if (!isLoadingShowing()) {
            showLoading();
        }

        RedPacketNetworkRequest.PayGroupbillReq req = new RedPacketNetworkRequest.PayGroupbillReq();
        req.billId = billId;
        // The password is passed through CryptoUtils.encrypt before it is put into the request.
        req.payPasswd = CryptoUtils.encrypt(password);

        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoading();
                if (response != null) {
                    // The response is cast before the error code is read, because the branches
                    // below use its fields for remaining tries and unlock time.
                    RedPacketNetworkResponse.PayGroupbillResp resp = (RedPacketNetworkResponse.PayGroupbillResp) response;
                    if (response.errorCode == 0) {
                        onPaySuccess();
                    } else if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == response.errorCode) {
                        // With tries left, the hidden dialog is shown again along with the
                        // remaining count. With none left, the lock screen opens and this screen
                        // closes.
                        if (resp.leftPasswdTryTimes > 0) {
                            if (passwordDialog != null) {
                                passwordDialog.show();
                                passwordDialog.handleVerifyResult(false, new int[]{resp.leftPasswdTryTimes});
                            }
                        } else {
                            showAccountLock(2, resp.unlockTime);
                            finish();
                        }
                    } else if (ErrorCode.ERR_PACKET_ACCOUNT_NOT_ENOUGH.getErrorCode() == response.errorCode) {
                        if (passwordDialog != null) {
                            // On insufficient funds the typed password is cleared and the dialog
                            // is not shown again.
                            passwordDialog.clearPassword();
                        }
                        Toast.makeText(GroupBillDetailActivity.this,
                                LocaleController.getString("LackOfMoney", R.string.LackOfMoney),
                                Toast.LENGTH_SHORT).show();
                    } else if (ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode() == response.errorCode) {
                        Toast.makeText(GroupBillDetailActivity.this,
                                LocaleController.getString("UnableSendRedPacketGroup", R.string.UnableSendRedPacketGroup),
                                Toast.LENGTH_SHORT).show();
                    } else if (ErrorCode.ERR_PACKET_PASSWD_RESET_LOCK.getErrorCode() == response.errorCode) {
                        String toastStr = getString(R.string.toast_account_locked, LocaleController.formatTime(resp.unlockTime));
                        Toast.makeText(GroupBillDetailActivity.this, toastStr, Toast.LENGTH_SHORT).show();
                    } else if (ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK.getErrorCode() == response.errorCode) {
                        showAccountLock(2, resp.unlockTime);
                        finish();
                    } else {
                        if (TextUtils.isEmpty(response.errorMessage)) {
                            Toast.makeText(GroupBillDetailActivity.this,
                                    LocaleController.getString("NetworkBusy", R.string.NetworkBusy),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GroupBillDetailActivity.this,
                                    response.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // 请求异常
                    Toast.makeText(GroupBillDetailActivity.this,
                            LocaleController.getString("NetworkBusy", R.string.NetworkBusy),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the lock screen with the given mode and the unlock time already formatted as text.
     */
    private void showAccountLock(int mode, long unlockTime) {
        Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
        intent.putExtra("type", mode);
        intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatTime(unlockTime));
        startActivity(intent);
    }

    /**
     * Collecting needs no password. A success ends in the same local refresh as paying, and a
     * failure toasts the server message or a generic error.
     */
    private void receiveGroupBill() {
        if (!isLoadingShowing()) {
            showLoading();
        }
        RedPacketNetworkRequest.RevGroupbillReq req = new RedPacketNetworkRequest.RevGroupbillReq();
        req.billId = billId;
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoading();
                if (response != null && response.errorCode == 0) {
                    onPaySuccess();
                } else if (response != null && !TextUtils.isEmpty(response.errorMessage)) {
                    Toast.makeText(GroupBillDetailActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GroupBillDetailActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Updates the screen locally instead of fetching the bill again. The current user is marked
     * done, the stats are recomputed, and the views and list are redrawn.
     */
    private void onPaySuccess() {
        if (currentUser != null) {
            currentUser.actionDoneFlag = true;
            //将请求提交成功前修改的currentUser信息同步到userList中
            int index = userList.indexOf(currentUser);
            if (index != -1) {
                userList.remove(index);
                userList.add(index, currentUser);
            }
            computeBillStats();
        }
        updateAllViews();
        if (mRVList.getAdapter() != null) {
            mRVList.getAdapter().notifyDataSetChanged();
        }
    }

    private void showPasswordDialog() {
        // Reached only through actionType 1, which is set only when currentUser is not null, so
        // the price line below can read currentUser.amount.
        if (passwordDialog == null) {
            passwordDialog = new PayPasswordDialog(this);
            passwordDialog.setPasswordCallback(new PayPasswordDialog.PasswordCallback() {
                @Override
                public void onPasswordComplete(String password) {
                    // The dialog is hidden rather than dismissed, so payGroupBill can show it
                    // again after a wrong password.
                    passwordDialog.hide();
                    payGroupBill(password);
                }

                @Override
                public void onForgetPassword() {
                }
            });
        }
        passwordDialog.show();
        passwordDialog.showTitleAndPrice(LocaleController.getString("GroupBill", R.string.GroupBill), LocaleController.formatAmount(currentUser.amount));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before fetching, so the balance is refreshed once per trip to the
        // recharge screen.
        if (returnFromRecharge) {
            returnFromRecharge = false;
            fetchCashAmount(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow (android.R.id.home) closes the screen. Other items go to the
        // superclass.
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Shows one cell per member, reading userList directly. Every row has the same view type.
     */
    private class BillUserAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            GroupBillUserCell cell = new GroupBillUserCell(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            return new UserViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GroupBillUserCell cell = (GroupBillUserCell) holder.itemView;
            // Every row except the last gets a divider. Example: with 4 members, positions 0 to 2
            // get one and position 3 does not.
            boolean needDivider = (position + 1) != getItemCount();
            cell.setData(dialogId, userList.get(position), needDivider);
        }

        @Override
        public int getItemCount() {
            return userList == null ? 0 : userList.size();
        }

        /**
         * Holds nothing but the cell, which onBindViewHolder reads back through itemView.
         */
        public class UserViewHolder extends RecyclerView.ViewHolder {

            public UserViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
