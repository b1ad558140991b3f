/*
 * Lets the user fill in and pay for a red packet in the chat named by the dialogId extra, either
 * to one user (type 1) or to a group as fixed-amount, random-split or member-restricted packets
 * (types 3 to 6). On first resume it fetches a packet id and the cash balance from the server;
 * each edit of the price, and of the count in group chats, re-runs the limit, balance and count
 * checks, which show or hide tip views, and the text watcher enables the send button only when the
 * input is valid and a packet id is held. Pressing send opens a pay-password dialog, and the
 * entered password triggers the type-specific send request, whose result closes the screen on
 * success and otherwise shows the error, often after fetching a fresh packet id. Server amounts
 * and stored limits are in thousandths of the displayed unit and are divided by 1000 here.
 * Progress is written into a display record throughout, and a deposit event from the EventBus
 * raises the local balance.
 */
package org.sydetix.dao.money.redpacket;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.calc.AmountConverter;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.monitor.MonitorEntry;
import org.sydetix.foundation.monitor.MsgMonitor.RedPackDisplayMonitor;
import org.sydetix.foundation.monitor.MsgMonitor.RedPackDisplayRecord;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.PreferenceUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest.GetPacketIdBeforeSendReq;
import org.telegram.sgnet.RedPacketNetworkRequest.SendGroupPacketReq;
import org.telegram.sgnet.RedPacketNetworkRequest.SendGroupRandomPacketReq;
import org.telegram.sgnet.RedPacketNetworkRequest.SendPrivilegeGroupPacketReq;
import org.telegram.sgnet.RedPacketNetworkRequest.SendPrivilegeRandomGroupPacketReq;
import org.telegram.sgnet.RedPacketNetworkRequest.SendUserPacketReq;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.sgnet.RedPacketNetworkResponse.GetPacketIdBeforeSendResp;
import org.telegram.sgnet.RedPacketNetworkResponse.SendGroupPacketResp;
import org.telegram.sgnet.RedPacketNetworkResponse.SendGroupRandomPacketResp;
import org.telegram.sgnet.RedPacketNetworkResponse.SendPrivilegeGroupPacketResp;
import org.telegram.sgnet.RedPacketNetworkResponse.SendPrivilegeRandomGroupPacketResp;
import org.telegram.sgnet.RedPacketNetworkResponse.SendUserPacketResp;
import org.telegram.ui.Cells.chat.PayPasswordDialog;
import org.telegram.xlnet.XLNotificationObject;

/**
 * Views are injected by ButterKnife in onCreate, so none of these fields may be used before
 * ButterKnife.bind has run.
 */
public class RedPacketSendActivity extends BaseActivity {
    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.et_price)
    EditText mEtPrice;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;
    @BindView(R.id.et_blessing)
    EditText mEtBlessing;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    @BindView(R.id.item_who_can_get)
    View mItemWhoCanGet;
    @BindView(R.id.tv_who_can_get)
    TextView mTvWhoCanGet;
    @BindView(R.id.et_count)
    EditText mEtCount;
    @BindView(R.id.item_red_packet_count)
    View mItemRedPacketCount;
    @BindView(R.id.item_quantity_tips)
    View mItemQuantityTips;
    @BindView(R.id.tv_go_recharge)
    TextView mTvGoRecharge;
    @BindView(R.id.layout_lack_of_money)
    View mLayoutLackOfMoney;
    @BindView(R.id.tv_out_of_limit_tips)
    TextView mTvOutOfLimitTips;
    @BindView(R.id.iv_exclusive_type)
    ImageView mIvExclusiveIcon;
    @BindView(R.id.tv_group_count_tips)
    TextView mTvGroupCountTips;
    @BindView(R.id.layout_state)
    View mLayoutState;
    @BindView(R.id.tv_current_state)
    TextView mTvCurrentState;
    @BindView(R.id.tv_change_to_state)
    TextView mTvChangeToState;
    @BindView(R.id.tv_price_tips)
    TextView mTvPriceTips;
    @BindView(R.id.tv_network_busy_tips)
    TextView mTvNetworkBusyTips;
    @BindView(R.id.tv_count_out_of_limit_tips)
    TextView mTvCountOutOfLimitTips;


    /**
     * Besides the values listed, 6 is the random-split form of 5, reached by the state toggle or
     * by picking recipients while on 4. loadIntentData overwrites the initial 4, and the group
     * types 3 to 6 only ever switch among themselves.
     */
    private byte sendType = 4; // 1 >> 个人红包；  5 >> 专属红包； 3 >> 普通红包；  4 >> 拼手气红包
    private boolean isGroup;
    private long dialogId;
    private boolean initialized = false;
    /**
     * Spendable cash in displayed units, or -1 while unknown; set from each packet-id response as
     * cashAmount / 1000 and raised by deposit events. While it is -1 the lack-of-money check
     * reports no shortage and the recharge screen gets no balance.
     */
    private float balance = -1;
    /**
     * Member ids returned by the contact picker; filled only when the picker returns members,
     * which also switches the type to 5 or 6, and sent as a JSON array with those types.
     */
    private ArrayList<Long> appointedIds = new ArrayList<>();
    private ArrayList<String> appointedNames = new ArrayList<>();
    /**
     * Server-issued id for the next send; 0 means none is held, which makes the text watcher keep
     * the send button off and makes a password entry fetch one first. requestPacketId resets it to
     * 0 before each fetch.
     */
    private long packetId;
    private PayPasswordDialog passwordDialog;
    /**
     * Plain password from the last dialog entry; it goes through CryptoUtils.encrypt each time a
     * request is built.
     */
    private String payPassword;
    /**
     * Monitoring record for this visit; its displayState follows each step of fetching the id and
     * sending, and isVisible is cleared in onDestroy.
     */
    RedPackDisplayRecord displayRecord;
    /**
     * Opens the password dialog; it is attached to the send button only while the button is
     * enabled, so a disabled button carries no listener at all.
     */
    private View.OnClickListener sendClickListener;

    /**
     * Views are bound before the EventBus registration, so a deposit event can safely touch them,
     * and loadIntentData must run before initViews and bindListeners because both branch on the
     * sendType it picks. The isRegistered check avoids registering twice, which EventBus rejects.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_redpacket_send);
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        ButterKnife.bind(this);
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        initToolbar();
        loadIntentData();
        initViews();
        bindListeners();
    }

    /**
     * The title is drawn by a TextView inside the toolbar layout, so the action bar's own title is
     * switched off once the toolbar is installed.
     */
    private void initToolbar() {
        //显示toolbar
        mToolbar.setNavigationIcon(R.drawable.main_chats_back_red);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.bg_headerview_redpacket));
        TextView tvTitle = mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setTextColor(getResources().getColor(R.color.textcolor_headerview_redpacket));
        tvTitle.setText(LocaleController.getString("SendRedPacket", R.string.SendRedPacket));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void loadIntentData() {
        Intent data = getIntent();
        // Without an intent, dialogId stays 0 and isGroup stays false, which leads to the
        // rejection below.
        if (data != null) {
            dialogId = data.getLongExtra("dialogId", 0L);
            isGroup = data.getBooleanExtra("groupFlag", false);
        }

        if (isGroup) { // 仅作默认选择
            sendType = 4;
        } else {
            sendType = 1;
        }

        // Ids up to 10000 are refused: the id is appended to the debug entry, which is flushed and
        // logged, an error toast appears and the activity finishes. Accepted ids only flush the
        // pending debug entry.
        if (dialogId <= 10000) {
            LogManager.getInstance().appendToEntry("RedPacketDebug", "RedPacketSendActivity#RedPacketSend destId=" + dialogId);
            String log = LogManager.getInstance().flushEntry(LogManager.getInstance().getEntry("RedPacketDebug"));
            LogManager.getInstance().log("RedPacketDebug", log);
            Toast.makeText(RedPacketSendActivity.this, R.string.serverError, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            MonitorEntry tag = LogManager.getInstance().getEntry("RedPacketDebug");
            LogManager.getInstance().flushEntry(tag);
        }

        // A new record per visit, keyed by the current time in milliseconds as a string.
        displayRecord = RedPackDisplayMonitor.getInstance().getRecord("" + System.currentTimeMillis());
        displayRecord.isVisible = true;
        displayRecord.dialogId = dialogId;
        displayRecord.displayState = RedPackDisplayRecord.DisplayState.SendRedPacket.value;
    }


    /**
     * For a group this also evaluates the still-empty input once, which leaves the send button
     * disabled.
     */
    private void initViews() {
        refreshViewsForType();
    }

    /**
     * One watcher and one focus listener are shared by the price and count fields, so an edit in
     * either field recomputes the displayed total, the tips and the button state from both fields.
     */
    private void bindListeners() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Redraws the total first: types 3 and 5 multiply the single price by the count (price
            // 2 with count 5 shows 10, an empty count shows 2), while the other types show the
            // price itself as the total. Then it decides whether the send button is on.
            @Override
            public void afterTextChanged(Editable s) {
                String price = mEtPrice.getText().toString();
                if (".".equals(price)) {
                    // A leading point becomes "0."; the insert runs this watcher again.
                    mEtPrice.getText().insert(0, "0");
                    return;
                }
                boolean isPriceEmpty = TextUtils.isEmpty(price);
                if (!isPriceEmpty) {
                    if (3 == sendType || 5 == sendType) {
                        String countStr = mEtCount.getText().toString();
                        if (TextUtils.isEmpty(countStr)) {
                            mTvAmount.setText(LocaleController.formatAmount(Float.valueOf(price)));
                        } else {
                            mTvAmount.setText(LocaleController.formatAmount(Float.valueOf(price) * Integer.valueOf(countStr)));
                        }
                    } else {
                        mTvAmount.setText(LocaleController.formatAmount(Float.valueOf(price)));
                    }
                } else {
                    mTvAmount.setText(LocaleController.formatAmount(0.f));
                }

                // 发送按钮是否可用的处理
                // private
                if (1 == sendType) {
                    // Private packet: enabled only with a valid price and a packet id in hand;
                    // with an empty price isInputValid still runs so that stale tips get cleared.
                    if (!isPriceEmpty) {
                        boolean pass = isInputValid();
                        if (pass) {
                            if (packetId == 0) { // 未获取到 packetId
                                setSendButtonEnabled(false);
                            } else {
                                setSendButtonEnabled(true);
                            }
                        } else {
                            setSendButtonEnabled(false);
                        }
                    } else {
                        boolean pass = isInputValid();
                        setSendButtonEnabled(false);
                    }
                } else { // group or exclusive
                    // Group types need both fields filled; the count range check below can still
                    // override a passing result.
                    boolean enabled;
                    String packetCount = mEtCount.getText().toString();
                    boolean isCountEmpty = TextUtils.isEmpty(packetCount);
                    // An empty count counts as 0 here. A count above 100 forces the button off and
                    // shows the too-many tip in place of the type toggle; 0 or less shows the
                    // not-zero tip, but an empty field hides the tip again, so clearing the count
                    // shows no error.
                    int packetNum = isCountEmpty ? 0 : Integer.valueOf(packetCount);
                    if (!isPriceEmpty && !isCountEmpty) {
                        boolean pass = isInputValid();
                        if (pass) {
                            setOutOfLimitTipsVisible(false);
                            if (packetId == 0) { // 未获取到 packetId
                                enabled = false;
                            } else {
                                enabled = true;
                            }
                        } else {
                            enabled = false;
                        }
                    } else {
                        boolean pass = isInputValid();
                        enabled = false;
                    }

                    // 红包个数越界处理
                    if (packetNum > 100) {
                        enabled = false;
                        setOutOfLimitTipsVisible(true);
                        mTvCountOutOfLimitTips.setText(R.string.RedPacketCountOutOfLimit);
                    } else if (packetNum <= 0) {
                        enabled = false;
                        setOutOfLimitTipsVisible(true);
                        if (isCountEmpty) {
                            setOutOfLimitTipsVisible(false);
                        } else {
                            mTvCountOutOfLimitTips.setText(R.string.redpacketCountNotZero);
                        }
                    } else {
                        setOutOfLimitTipsVisible(false);
                    }

                    setSendButtonEnabled(enabled);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        // On gaining focus the cursor moves to the end of the field's text, so new digits are
        // appended after the existing ones.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (v == mEtCount) {
                        int length = mEtCount.getText().length();
                        mEtCount.setSelection(length, length);
                    } else if (v == mEtPrice) {
                        int length = mEtPrice.getText().length();
                        mEtPrice.setSelection(length, length);
                    }
                }
            }
        };
        mEtPrice.setOnFocusChangeListener(onFocusChangeListener);
        mEtPrice.addTextChangedListener(textWatcher);
        sendClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordDialog();
            }
        };

        // The count watcher is attached only when the screen starts as a group type; for a private
        // chat the count row is hidden.
        if (1 != sendType) {
            mEtCount.addTextChangedListener(textWatcher);
            mEtCount.setOnFocusChangeListener(onFocusChangeListener);
        }
    }


    /**
     * Tapping outside the inputs closes the keyboard for each of the three fields.
     */
    @OnClick(R.id.root_view)
    protected void clickRootView() {
        hideKeyboard(mEtCount);
        hideKeyboard(mEtPrice);
        hideKeyboard(mEtBlessing);
    }

    /**
     * Opens the member picker for this chat with request code 13 and hands over the current
     * selection; the answer arrives in onActivityResult.
     */
    @OnClick(R.id.item_who_can_get)
    protected void clickWhoCanGet() {
        Intent intent = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
        intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 13);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("extra", appointedIds);
        startActivityForResult(intent, 13);
    }

    /**
     * The recharge screen receives the balance only when it is known, that is, not -1.
     */
    @OnClick(R.id.tv_go_recharge)
    protected void clickRechargeBtn() {
        Intent intent = new AppIntent("org.sydetix.dao.money.account.RechargeMoneyActivity");
        if (balance != -1) {
            intent.putExtra("data", balance);
        }
        startActivity(intent);
    }

    /**
     * Delivered on the main thread because it updates views. depositAmount is in thousandths, so
     * 5000 adds 5.0, after which the button is re-evaluated with the same checks as in
     * updateAmountAndState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBalance(XLNotificationObject.DepositSuccessNotification resultEntity) {
        balance += resultEntity.depositAmount / 1000f;
        boolean pass = isInputValid();
        setSendButtonEnabled(pass && isPacketCountValid());
    }

    /**
     * Flips between fixed and random split: 4 and 3 swap, as do 6 and 5, while a private packet
     * (1) stays as it is; labels, total and button state are then redrawn.
     */
    @OnClick(R.id.tv_change_to_state)
    public void clickChangeRedPacketStateTo() {
        if (4 == sendType) { // 由拼手气红包 -》 普通红包
            sendType = 3;
        } else if (3 == sendType) { // 由普通红包 -》拼手气红包
            sendType = 4;
        } else if (6 == sendType) { // 由拼手气专属红包 -》 专属红包
            sendType = 5;
        } else if (5 == sendType) { // 由专属红包 -》 拼手气专属红包
            sendType = 6;
        }

        updateAmountAndState();
    }

    /**
     * Detaching the listener as well as disabling the view means no click reaches the password
     * dialog while the input is invalid.
     */
    private void setSendButtonEnabled(boolean enabled) {
        if (enabled) {
            mBtnSend.setOnClickListener(sendClickListener);
            mBtnSend.setEnabled(true);
        } else {
            mBtnSend.setOnClickListener(null);
            mBtnSend.setEnabled(false);
        }
    }

    /**
     * The count tip and the type-toggle row share one place on screen, so exactly one of them is
     * visible.
     */
    private void setOutOfLimitTipsVisible(boolean visible) {
        if (visible) {
            mLayoutState.setVisibility(View.GONE);
            mTvCountOutOfLimitTips.setVisibility(View.VISIBLE);
        } else {
            mLayoutState.setVisibility(View.VISIBLE);
            mTvCountOutOfLimitTips.setVisibility(View.GONE);

        }
    }

    // 是否余额不足
    private boolean isLackOfMoney() {
        // Compares the money the packet will take with the balance. For random types (4, 6) the
        // entered price is already the total; for the others it is multiplied by getPacketCount,
        // so type 3 with price 2 and count 5 needs 10 and fails against a balance of 8. An empty
        // price or an unknown balance never reports a shortage.
        boolean lackOfMoney;
        if (balance == -1) {
            lackOfMoney = false;
        } else {
            String priceStr = mEtPrice.getText().toString();
            if (TextUtils.isEmpty(priceStr)) {
                lackOfMoney = false;
            } else {
                float priceFloat;
                if (4 == sendType || 6 == sendType) {
                    priceFloat = Float.valueOf(priceStr);
                } else {
                    float priceInt = Float.valueOf(priceStr);
                    int num = getPacketCount();
                    priceFloat = priceInt * num;
                }
                if (priceFloat > balance) {
                    lackOfMoney = true;
                } else {
                    lackOfMoney = false;
                }
            }
        }
        return lackOfMoney;
    }

    // 金额是否越界
    private boolean isPriceOutOfLimit() {
        // Checks the amount per packet against the configured limits and writes the matching
        // message into the limit tip. For random types the price is a total that is split by the
        // count, and an empty count skips the check; fixed types keep num at 1 because their price
        // is already per packet.
        String priceStr = mEtPrice.getText().toString();
        boolean result;
        if (TextUtils.isEmpty(priceStr)) {
            result = false;
        } else {
            int num = 1;
            if (sendType == 4 || sendType == 6) {
                String countStr = mEtCount.getText().toString();
                if (TextUtils.isEmpty(countStr)) {
                    return false;
                } else {
                    num = Integer.valueOf(countStr);
                }
            }

            double price = Double.valueOf(priceStr);
            // Non-positive prices or counts are left to the other checks and never reported as out
            // of limit.
            if (!(price <= 0) && num > 0) {
                double minLimit = 0.01;
                double maxLimit = 200;
                long origMinLimit = -1, origMaxLimit = -1;

                // Limits come from preferences in thousandths, -1 meaning not stored, and types 1
                // and 5 share the private keys. When a value is absent, 0.01 or 200 applies; a
                // stored maximum of 200000 likewise becomes 200.0.
                if (sendType == 1) {
                    origMinLimit = PreferenceUtils.getLong(this, "MoneyLimitConfig.KEY_PRIVATE_MIN", -1);
                    origMaxLimit = PreferenceUtils.getLong(this, "MoneyLimitConfig.KEY_PRIVATE_MAX", -1);
                } else if (sendType == 3) {
                    origMinLimit = PreferenceUtils.getLong(this, "MoneyLimitConfig.KEY_GROUP_MIN", -1);
                    origMaxLimit = PreferenceUtils.getLong(this, "MoneyLimitConfig.KEY_GROUP_MAX", -1);
                } else if (sendType == 5) {
                    origMinLimit = PreferenceUtils.getLong(this, "MoneyLimitConfig.KEY_PRIVATE_MIN", -1);
                    origMaxLimit = PreferenceUtils.getLong(this, "MoneyLimitConfig.KEY_PRIVATE_MAX", -1);
                } else if (sendType == 4) {
                    origMinLimit = PreferenceUtils.getLong(this, "MoneyLimitConfig.KEY_GROUP_RANDOM_MIN", -1);
                    origMaxLimit = PreferenceUtils.getLong(this, "MoneyLimitConfig.KEY_GROUP_RANDOM_MAX", -1);
                } else if (sendType == 6) {
                    origMinLimit = PreferenceUtils.getLong(this, "MoneyLimitConfig.KEY_PRIVILIEGE_RANDOM_MIN", -1);
                    origMaxLimit = PreferenceUtils.getLong(this, "MoneyLimitConfig.KEY_PRIVILIEGE_RANDOM_MAX", -1);
                }
                if (origMinLimit == -1) {
                    minLimit = 0.01;
                } else {
                    minLimit = origMinLimit / 1000.0d;
                }
                if (origMaxLimit == -1) {
                    maxLimit = 200;
                } else {
                    maxLimit = origMaxLimit / 1000.0d;
                }

                // The value from AmountConverter.divide is tested against the maximum first, so a
                // value above it never gets the minimum message.
                double amount = AmountConverter.divide(price, num);
                if (amount > maxLimit) {
                    mTvOutOfLimitTips.setText(String.format(LocaleController.getString("RedPacketOutOfLimit", R.string.RedPacketOutOfLimit), LocaleController.formatAmount((float) maxLimit)));
                    result = true;
                } else if (amount < minLimit) {
                    mTvOutOfLimitTips.setText(String.format(LocaleController.getString("RedPacketLessThanLimit", R.string.RedPacketLessThanLimit), LocaleController.formatAmount((float) minLimit)));
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    // 红包个数是否合法（个人红包无需个数）
    private boolean isPacketCountValid() {
        // Private packets have no count. Otherwise 1 to 100 inclusive is valid, and an empty field
        // is invalid.
        if (1 == sendType) {
            return true;
        }
        String countStr = mEtCount.getText().toString();
        if (TextUtils.isEmpty(countStr)) {
            return false;
        }
        int num = Integer.valueOf(countStr);
        return num > 0 && num <= 100;
    }

    // 输入是否合法 {是否越界，是否余额不足}
    private boolean isInputValid() {
        // Hides both tips, then reshows at most one: the limit tip wins, and the balance check
        // runs only when the amount is within limits. An empty or zero price returns false with
        // neither tip shown. Callers that ignore the result still rely on this reset of the tips.
        boolean success = false;
        mTvOutOfLimitTips.setVisibility(View.GONE);
        mLayoutLackOfMoney.setVisibility(View.GONE);
        boolean isOutOfLimit = isPriceOutOfLimit();
        if (isOutOfLimit) {
            mTvOutOfLimitTips.setVisibility(View.VISIBLE);
        } else {
            String priceStr = mEtPrice.getText().toString();
            if (TextUtils.isEmpty(priceStr) || (Float.valueOf(priceStr) == 0)) {
            } else {
                boolean isLackOfMoney = isLackOfMoney();
                if (isLackOfMoney) {
                    mLayoutLackOfMoney.setVisibility(View.VISIBLE);
                } else {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Count used by the balance check: 1 when the field is empty or does not parse as a number, so
     * for a private packet the price is counted once.
     */
    private int getPacketCount() {
        int num = 1;
        if (mEtCount != null) {
            String countStr = mEtCount.getText().toString().trim();
            if (!TextUtils.isEmpty(countStr)) {
                try {
                    num = Integer.valueOf(countStr);
                } catch (Exception e) {
                    //ignore
                } catch (Throwable throwable) {
                    // ignore
                }
            }
        }
        return num;
    }

    /**
     * Private packets hide the recipient picker, the count row, the group tips and the exclusive
     * icon; group types refresh their tips and state texts instead.
     */
    private void refreshViewsForType() {
        if (1 == sendType) {
            mTvPriceTips.setText(LocaleController.getString("", R.string.Price));
            mItemWhoCanGet.setVisibility(View.GONE);
            mTvGroupCountTips.setVisibility(View.GONE);
            mItemRedPacketCount.setVisibility(View.GONE);
            mIvExclusiveIcon.setVisibility(View.GONE);
            mItemQuantityTips.setVisibility(View.GONE);
        } else {
            updateGroupCountTips();
            updateAmountAndState();
        }
    }

    /**
     * The member count comes from the locally stored dialog and is 0 when it is not found.
     * Exclusive types also show how many members were picked, and only they show the exclusive
     * icon.
     */
    private void updateGroupCountTips() {
        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
        int count = 0;
        if (dialog != null) {
            count = dialog.totalMemberNumber;
        }

        if (5 == sendType || 6 == sendType) {
            mTvGroupCountTips.setText(String.format(LocaleController.getString("GroupCountWithExclusiveTips", R.string.GroupCountWithExclusiveTips), count, appointedIds.size()));
            mIvExclusiveIcon.setVisibility(View.VISIBLE);
        } else if (3 == sendType || 4 == sendType) {
            mTvGroupCountTips.setText(String.format(LocaleController.getString("GroupCountTips", R.string.GroupCountTips), count));
            mIvExclusiveIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Labels the price field as a single price for fixed types (3, 5) or as the total for random
     * ones (4, 6), and offers the opposite kind in the toggle text. The total and the button state
     * are then recomputed as in the text watcher, but without its count range tips.
     */
    private void updateAmountAndState() {
        if (3 == sendType || 5 == sendType) {
            mTvPriceTips.setText(LocaleController.getString("SinglePrice", R.string.SinglePrice));
            mTvCurrentState.setText(LocaleController.getString("NormalRedPacketTips", R.string.NormalRedPacketTips) + "，");
            mTvChangeToState.setText(String.format(LocaleController.getString("ChangeToState", R.string.ChangeToState), LocaleController.getString("LuckyRedPacket", R.string.LuckyRedPacket)));
        } else if (4 == sendType || 6 == sendType) {
            mTvPriceTips.setText(LocaleController.getString("PriceAmount", R.string.PriceAmount));
            mTvCurrentState.setText(LocaleController.getString("LuckyRedPacketTips", R.string.LuckyRedPacketTips) + "，");
            mTvChangeToState.setText(String.format(LocaleController.getString("ChangeToState", R.string.ChangeToState), LocaleController.getString("NormalRedPacket", R.string.NormalRedPacket)));
        }

        String price = mEtPrice.getText().toString();
        boolean isPriceEmpty = TextUtils.isEmpty(price);
        if (!isPriceEmpty) {
            if (3 == sendType || 5 == sendType) {
                String countStr = mEtCount.getText().toString();
                if (TextUtils.isEmpty(countStr)) {
                    mTvAmount.setText(LocaleController.formatAmount(Float.valueOf(price)));
                } else {
                    mTvAmount.setText(LocaleController.formatAmount(Float.valueOf(price) * Integer.valueOf(countStr)));
                }
            } else {
                mTvAmount.setText(LocaleController.formatAmount(Float.valueOf(price)));
            }
        } else {
            mTvAmount.setText(LocaleController.formatAmount(0.f));
        }

        // 发送按钮是否可用的处理
        boolean pass = isInputValid();
        setSendButtonEnabled(pass && isPacketCountValid());

    }

    /**
     * The dialog is built once and reused; a completed entry stores the password and continues
     * with onPasswordEntered, while forget-password does nothing here. Title and price are set
     * after show(), using the total as currently displayed.
     */
    private void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new PayPasswordDialog(this);
            passwordDialog.setPasswordCallback(new PayPasswordDialog.PasswordCallback() {
                @Override
                public void onPasswordComplete(String password) {
                    payPassword = password;
                    onPasswordEntered();
                }

                @Override
                public void onForgetPassword() {
                }
            });
        }
        passwordDialog.show();
        passwordDialog.showTitleAndPrice(LocaleController.getString("RedPacket", R.string.RedPacket), mTvAmount.getText().toString());
    }

    /**
     * The loading view goes up before the dialog closes. With no packet id held, one is fetched
     * first and the send follows from its response in non-init mode; otherwise the send starts at
     * once.
     */
    private void onPasswordEntered() {
        showLoading(new String[0]);
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }

        if (packetId == 0) { // 从获取packetId开始请求
            requestPacketId(false);
        } else {
            sendRedPacket();
        }
    }

    /**
     * Asks the server for a packet id before sending. Init mode (first resume and retries after a
     * failed send) only hides the loading view on success, while non-init mode continues straight
     * into sendRedPacket. Any failure leaves packetId at 0, so the next password entry fetches
     * again.
     */
    private void requestPacketId(final boolean mInitMode) {
        showLoading(new String[0]);
        packetId = 0;
        GetPacketIdBeforeSendReq req = new GetPacketIdBeforeSendReq();
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse baseResp) {
                if (baseResp != null) {
                    // The callback assumes the response belongs to this request type.
                    GetPacketIdBeforeSendResp resp = (GetPacketIdBeforeSendResp) baseResp;
                    if (resp.errorCode == 0) {
                        packetId = resp.packetId;
                        // The same response refreshes the balance; a cashAmount of 12500 gives
                        // 12.5.
                        balance = resp.cashAmount / 1000f;
                        displayRecord.displayState = RedPackDisplayRecord.DisplayState.GetRedPacketIdOk.value;
                        displayRecord.redPacketId = packetId;
                        if (mInitMode) { // 初始化请求
                            hideLoading();
                        } else {
                            sendRedPacket();
                        }
                    } else if (ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK.getErrorCode() == resp.errorCode) { // 锁定了账户
                        // A locked account leaves for the lock screen with type 2 and the unlock
                        // time, then closes this screen.
                        displayRecord.displayState = RedPackDisplayRecord.DisplayState.GetRedPacketIdFailed.value;
                        hideLoading();
                        startAccountLockActivity(2, resp.unlockTime);
                        finish();
                    } else if (ErrorCode.ERR_PACKET_PASSWD_RESET_LOCK.getErrorCode() == resp.errorCode) { // 从找回密码返回的账户锁定
                        // A lock that came from password recovery only shows a toast with the
                        // formatted unlock time before closing.
                        displayRecord.displayState = RedPackDisplayRecord.DisplayState.GetRedPacketIdFailed.value;
                        hideLoading();
                        String toastStr = getString(R.string.toast_account_locked, LocaleController.formatTime(resp.unlockTime));
                        Toast.makeText(RedPacketSendActivity.this, toastStr, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Other errors keep the screen open: without a message the network-busy
                        // tip is shown, otherwise the server's message is toasted.
                        if(TextUtils.isEmpty(resp.errorMessage)) {
                            displayRecord.displayState = RedPackDisplayRecord.DisplayState.GetRedPacketIdFailed.value;
                            hideLoading();
                            mTvNetworkBusyTips.setVisibility(View.VISIBLE);
                        } else {
                            displayRecord.displayState = RedPackDisplayRecord.DisplayState.GetRedPacketIdFailed.value;
                            hideLoading();
                            Toast.makeText(RedPacketSendActivity.this, baseResp.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // No response at all is treated like a busy network.
                    displayRecord.displayState = RedPackDisplayRecord.DisplayState.GetRedPacketIdFailed.value;
                    hideLoading();
                    mTvNetworkBusyTips.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Unlike the lock path in handleSendResult when no tries are left, this passes a type extra as
     * well as the formatted unlock time.
     */
    private void startAccountLockActivity(int type, long unlockTime) {
        Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
        intent.putExtra("type", type);
        intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatTime(unlockTime));
        startActivity(intent);
    }

    /**
     * Builds and sends the request for the current type, each carrying the packet id, target chat,
     * blessing and encrypted password. Types 1, 4 and 6 send the total read back from the
     * displayed total text, while fixed types (3, 5) send the single price from the price field
     * plus the count; every response goes to handleSendResult.
     */
    private void sendRedPacket() {
        // When chained from requestPacketId the loading view is already up, so it is not shown
        // twice.
        if (!isLoadingShowing()) {
            showLoading(new String[0]);
        }
        displayRecord.displayState = RedPackDisplayRecord.DisplayState.StartSendRedPacket.value;
        String blessing = mEtBlessing.getText().toString().trim();
        // An empty or blank blessing falls back to the default text.
        if (TextUtils.isEmpty(blessing)) {
            blessing = LocaleController.getString("DefaultBlessing", R.string.DefaultBlessing);
        }
        final String blessingFinal = blessing;
        // Parsed from the formatted total on screen, so the total sent matches what the password
        // dialog showed.
        long totalPacketAmount = AmountConverter.parseAmount(mTvAmount.getText().toString().trim());

        if (1 == sendType) {
            SendUserPacketReq req = new SendUserPacketReq();
            req.packetId = packetId;
            req.revUserId = dialogId;
            req.packetAmount = totalPacketAmount;
            req.wishContent = blessingFinal;
            req.payPasswd = CryptoUtils.encrypt(payPassword);
            RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                @Override
                public void onResponse(RedPacketNetworkResponse response) {
                    handleSendResult(response, blessingFinal);
                }
            });
        } else if (5 == sendType) {
            long singlePrice = AmountConverter.parseAmount(mEtPrice.getText().toString().trim());
            SendPrivilegeGroupPacketReq req = new SendPrivilegeGroupPacketReq();
            req.packetId = packetId;
            // fastjson writes the id list as a JSON array, so ids 12 and 34 become [12,34].
            req.appointedIdList = JSON.toJSONString(appointedIds);
            req.packetNum = Integer.valueOf(mEtCount.getText().toString());
            req.revGroupId = dialogId;
            req.singlePacketAmount = singlePrice;
            req.wishContent = blessingFinal;
            req.payPasswd = CryptoUtils.encrypt(payPassword);
            RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                @Override
                public void onResponse(RedPacketNetworkResponse response) {
                    handleSendResult(response, blessingFinal);
                }
            });
        } else if (3 == sendType) {
            long singlePrice = AmountConverter.parseAmount(mEtPrice.getText().toString().trim());
            int num = Integer.valueOf(mEtCount.getText().toString());
            SendGroupPacketReq req = new SendGroupPacketReq();
            req.packetId = packetId;
            req.revGroupId = dialogId;
            req.singlePacketAmount = singlePrice;
            req.packetNum = num;
            req.wishContent = blessingFinal;
            req.payPasswd = CryptoUtils.encrypt(payPassword);
            RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                @Override
                public void onResponse(RedPacketNetworkResponse response) {
                    handleSendResult(response, blessingFinal);
                }
            });
        } else if (4 == sendType) {
            int num = Integer.valueOf(mEtCount.getText().toString());
            SendGroupRandomPacketReq req = new SendGroupRandomPacketReq();
            req.packetId = packetId;
            req.revGroupId = dialogId;
            req.totalPacketAmount = totalPacketAmount;
            req.packetNum = num;
            req.wishContent = blessingFinal;
            req.payPasswd = CryptoUtils.encrypt(payPassword);
            RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                @Override
                public void onResponse(RedPacketNetworkResponse response) {
                    handleSendResult(response, blessingFinal);
                }
            });
        } else if (6 == sendType) {
            SendPrivilegeRandomGroupPacketReq req = new SendPrivilegeRandomGroupPacketReq();
            req.packetId = packetId;
            req.appointedIdList = JSON.toJSONString(appointedIds);
            req.packetNum = Integer.valueOf(mEtCount.getText().toString());
            req.revGroupId = dialogId;
            req.totalPacketAmount = totalPacketAmount;
            req.wishContent = blessingFinal;
            req.payPasswd = CryptoUtils.encrypt(payPassword);
            RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                @Override
                public void onResponse(RedPacketNetworkResponse response) {
                    handleSendResult(response, blessingFinal);
                }
            });
        }
    }

    /**
     * Called from the network callback with the response of whichever send request ran; the
     * loading view is hidden first on every path.
     */
    private void handleSendResult(RedPacketNetworkResponse response, String blessingFinal) {
        hideLoading();
        if (response == null) {
            displayRecord.displayState = RedPackDisplayRecord.DisplayState.NotifyServerFailed.value;
            Toast.makeText(RedPacketSendActivity.this, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
        } else {
            // Try count and unlock time live on each concrete response type, so they are read per
            // type and stay 0 for any other type.
            int leftPasswdTryTimes = 0;
            long newUnlockTime = 0;
            if (response instanceof SendUserPacketResp) {
                leftPasswdTryTimes = ((SendUserPacketResp) response).leftPasswdTryTimes;
                // unlockTime can be null; the check avoids unboxing it and leaves 0.
                if(((SendUserPacketResp) response).unlockTime != null)
                    newUnlockTime = ((SendUserPacketResp) response).unlockTime;
            } else if (response instanceof SendGroupPacketResp) {
                leftPasswdTryTimes = ((SendGroupPacketResp) response).leftPasswdTryTimes;
                if(((SendGroupPacketResp) response).unlockTime != null)
                    newUnlockTime = ((SendGroupPacketResp) response).unlockTime;
            } else if (response instanceof SendPrivilegeGroupPacketResp) {
                leftPasswdTryTimes = ((SendPrivilegeGroupPacketResp) response).leftPasswdTryTimes;
                if(((SendPrivilegeGroupPacketResp) response).unlockTime != null)
                    newUnlockTime = ((SendPrivilegeGroupPacketResp) response).unlockTime;
            } else if (response instanceof SendGroupRandomPacketResp) {
                leftPasswdTryTimes = ((SendGroupRandomPacketResp) response).leftPasswdTryTimes;
                if(((SendGroupRandomPacketResp) response).unlockTime != null)
                    newUnlockTime = ((SendGroupRandomPacketResp) response).unlockTime;
            } else if (response instanceof SendPrivilegeRandomGroupPacketResp) {
                leftPasswdTryTimes = ((SendPrivilegeRandomGroupPacketResp) response).leftPasswdTryTimes;
                if(((SendPrivilegeRandomGroupPacketResp) response).unlockTime != null)
                    newUnlockTime = ((SendPrivilegeRandomGroupPacketResp) response).unlockTime;
            }

            // On success the dialog is dropped and the screen closes.
            if (response.errorCode == 0) {
                displayRecord.displayState = RedPackDisplayRecord.DisplayState.NotifyServerOk.value;
                passwordDialog = null;
                finish();
            } else {
                displayRecord.displayState = RedPackDisplayRecord.DisplayState.NotifyServerFailed.value;
                if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == response.errorCode) { // 红包密码错误
                    // With tries left, a fresh packet id is fetched in init mode and the dialog
                    // reopens showing the remaining count; with none, the lock screen opens and
                    // this one closes.
                    if (leftPasswdTryTimes > 0) {
                        requestPacketId(true);  // 重新获取红包ID
                        if (passwordDialog != null) {
                            passwordDialog.show();
                            passwordDialog.handleVerifyResult(false, new int[]{leftPasswdTryTimes});
                        }
                    } else {
                        Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
                        intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatTime(newUnlockTime));
                        startActivity(intent);
                        finish();
                    }
                } else if (ErrorCode.ERR_PACKET_ACCOUNT_NOT_ENOUGH.getErrorCode() == response.errorCode) { // 余额不足
                    // Insufficient balance only refetches the id, which also refreshes the balance
                    // used by later checks.
                    requestPacketId(true);  // 重新获取红包ID
                } else if (ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode() == response.errorCode) {
                    // A missing group or a block only shows a toast; the packet id is kept, so a
                    // later send reuses it.
                    Toast.makeText(RedPacketSendActivity.this, LocaleController.getString("UnableSendRedPacketGroup", R.string.UnableSendRedPacketGroup), Toast.LENGTH_SHORT).show();
                } else if (ErrorCode.ERR_DIALOG_BEING_BLOCKED.getErrorCode() == response.errorCode) {
                    Toast.makeText(RedPacketSendActivity.this, LocaleController.getString("BeingBlocked", R.string.BeingBlocked), Toast.LENGTH_SHORT).show();
                } else if (ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK.getErrorCode() == response.errorCode) { // 锁定了账户
                    hideLoading();
                    startAccountLockActivity(2, newUnlockTime);
                    finish();
                } else {
                    // Other errors also refetch the id before showing the server message or a
                    // generic busy text.
                    requestPacketId(true);
                    if (TextUtils.isEmpty(response.errorMessage)) {
                        Toast.makeText(RedPacketSendActivity.this, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RedPacketSendActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * The initialized flag limits the packet-id fetch to the first resume, so returning from the
     * picker, recharge or lock screens does not fetch again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!initialized) {
            initialized = true;
            requestPacketId(true);
        }
    }

    /**
     * Handles the picker result for request code 13; the returned map is keyed by member id and
     * replaces the previous selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 13 && resultCode == Activity.RESULT_OK && data != null) {
            HashMap<Long, GroupMember> personalMap = (HashMap<Long, GroupMember>) data.getSerializableExtra("result");
            appointedIds.clear();
            appointedNames.clear();
            String whoCanGetStr = "";
            // No members means anyone may claim: exclusive types revert to their open forms (5 to
            // 3, 6 to 4).
            if (personalMap == null || personalMap.isEmpty()) {
                whoCanGetStr = LocaleController.getString("Anyone", R.string.Anyone);
                if (sendType == 5) {
                    sendType = 3;
                } else if (sendType == 6) {
                    sendType = 4;
                }
            } else {
                // Picking members switches open types to exclusive (3 to 5, 4 to 6) and sets the
                // count to the number picked, which fires the text watcher and re-runs the checks.
                if (sendType == 3) {
                    sendType = 5;
                } else if (sendType == 4) {
                    sendType = 6;
                }
                appointedIds.addAll(personalMap.keySet());
                int size = appointedIds.size();
                mEtCount.setText(String.valueOf(size));
                mEtCount.setSelection(mEtCount.length());
                for (int i = 0; i < size; i++) {
                    GroupMember member = personalMap.get(appointedIds.get(i));
                    String name = "";
                    // The shown name prefers the contact's alias, then the member alias, then the
                    // member name; appointedNames receives the member name.
                    User user = ContactManager.getInstance().findContact(member.memberUid);
                    if (user != null) {
                        name = user.alias;
                    }
                    if (TextUtils.isEmpty(name)) {
                        if (TextUtils.isEmpty(member.memberAlias)) {
                            name = member.memberName;
                        } else {
                            name = member.memberAlias;
                        }
                    }
                    appointedNames.add(member.memberName);
                    whoCanGetStr += name + ",";
                }
                // Drops the trailing comma, so "a,b," becomes "a,b"; the map is non-empty here, so
                // there is always one comma to remove.
                whoCanGetStr = whoCanGetStr.substring(0, whoCanGetStr.length() - 1);
            }
            mTvWhoCanGet.setText(whoCanGetStr);
            // Redraws labels and button state for the possibly changed type.
            refreshViewsForType();
        }
    }

    /**
     * The toolbar's navigation icon arrives as android.R.id.home and closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks the record as no longer visible and unregisters from EventBus so no deposit event
     * reaches the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        displayRecord.isVisible = false;
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
