/*
 * Lets the user compose a red packet in a one-to-one or group dialog, pay for it through Alipay,
 * and then report the payment to the red packet server. The dialog id and the group flag from the
 * launching intent set the starting packetType: 1 for a private chat, 4 for a group. The text
 * watcher, the lucky/normal toggle and the member picker result all change the shared fields
 * packetType, the price and count inputs and the displayed total, and they set whether sending is
 * allowed. Sending builds an Alipay order, runs the payment, then posts a type-specific request
 * carrying the returned packet id and order numbers. displayRecord follows each step of that flow
 * and is marked invisible when the screen is destroyed.
 */
package org.sydetix.dao.money.redpacket.alipay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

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
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.sydetix.R;
import org.sydetix.alipay.AlipayUtil;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.AmountConverter;
import org.sydetix.dao.calc.SecurityHelper;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.monitor.MsgMonitor.RedPackDisplayMonitor;
import org.sydetix.foundation.monitor.MsgMonitor.RedPackDisplayRecord;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.monitor.MonitorEntry;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;

/**
 * AlipayRedPacketSendActivity
 *
 * @description 支付宝红包发送页面
 */
public class AlipayRedPacketSendActivity extends BaseActivity {

    /**
     * Receiver of the packet: the user id for type 1 and the group id for the group types. Values
     * up to 10000 close the screen at once in initData.
     */
    private long dialogId;
    /**
     * Read once from the intent and used only to pick the starting packetType.
     */
    private boolean groupFlag;
    @BindView(R.id.iv_exclusive_icon)
    ImageView mIvExclusiveIcon;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rootView)
    View mRootView;

    @BindView(R.id.item_who_can_get)
    View mItemWhoCanGet;
    @BindView(R.id.tv_who_can_get)
    TextView mTvWhoCanGet;
    @BindView(R.id.tv_group_count_tips)
    TextView mTvGroupCountTips;
    @BindView(R.id.item_red_packet_count)
    View mItemRedPacketCount;
    @BindView(R.id.item_quantity_tips)
    View mItemQuantityTips;

    @BindView(R.id.et_count)
    EditText mEtCount;
    @BindView(R.id.tv_price_tips)
    TextView mTvPriceTips;
    @BindView(R.id.et_price)
    EditText mEtPrice;
    @BindView(R.id.layout_lack_of_money)
    View mLayoutLackOfMoney;
    @BindView(R.id.tv_go_recharge)
    TextView mTvGoRecharge;

    @BindView(R.id.et_blessing)
    EditText mEtBlessing;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;

    @BindView(R.id.layout_state)
    View mLayoutState;
    @BindView(R.id.tv_change_to_state)
    TextView mTvChangeToState;
    @BindView(R.id.tv_current_state)
    TextView mTvCurrentState;

    @BindView(R.id.btn_send)
    Button mBtnSend;

    @BindView(R.id.tv_count_out_of_limit_tips)
    TextView mTvCountOutOfLimitTips;
    @BindView(R.id.tv_out_of_limit_tips)
    TextView mTvOutOfLimitTips;
    @BindView(R.id.tv_network_busy_tips)
    TextView mTvNetworkBusyTips;
    /**
     * Packet kind sent to the server. initData sets 1 or 4, the toggle swaps 3 and 4 or 5 and 6,
     * and choosing members moves 3 to 5 and 4 to 6 (clearing them moves back). Types 3 and 5 treat
     * the price field as the amount of each packet; the others treat it as the total.
     */
    private byte packetType = 4;

    /**
     * 指定用户id
     */
    private ArrayList<Long> appointedUserIds = new ArrayList<>();
    /**
     * Gets each chosen member's memberName in onActivityResult; the displayed alias is built
     * separately.
     */
    private ArrayList<String> appointedNames = new ArrayList<>();

    /**
     * Progress record for this send attempt. Each step of the payment flow writes a new
     * displayState to it.
     */
    RedPackDisplayRecord displayRecord ;

    /**
     * ButterKnife must bind before the init calls, since they all touch bound views. initData must
     * run before initViewState and initTextWatchers, because both branch on the packetType it
     * sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_redpacket_send);
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        ButterKnife.bind(this);
        initToolbar();
        initData();
        initViewState();
        initTextWatchers();
    }

    /**
     * Uses the custom title view inside the toolbar and turns off the default action bar title so
     * only one title shows.
     */
    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back_red);

        mToolbar.setBackgroundColor(getResources().getColor(R.color.bg_headerview_redpacket));
        TextView title = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        title.setTextColor(getResources().getColor(R.color.textcolor_headerview_redpacket));
        title.setText(LocaleController.getString("AlipaySendRedPacket", R.string.AlipaySendRedPacket));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * A missing intent leaves dialogId at 0, so the guard below closes the screen.
     */
    private void initData() {
        Intent data = getIntent();
        if (data != null) {
            dialogId = data.getLongExtra("dialogId", 0);
            groupFlag = data.getBooleanExtra("groupFlag", false);
        }

        if (groupFlag) {
            packetType = 4;
        } else {
            packetType = 1;
        }
        // Ids up to 10000 are rejected: the debug entry is logged, an error toast shown and
        // finish() called. The rest of this method and onCreate still run afterwards. On the
        // normal path the pending debug entry is flushed without being logged.
        if (dialogId <= 10000) {
            LogManager.getInstance().appendToEntry("RedPacketDebug", "RedPacketSendActivity#AlipayRedPacketSend destId=" + dialogId);
            String events = LogManager.getInstance().flushEntry(LogManager.getInstance().getEntry("RedPacketDebug"));
            LogManager.getInstance().log("RedPacketDebug", events);
            Toast.makeText(this, R.string.serverError,Toast.LENGTH_SHORT).show();
            finish();
        } else {
            MonitorEntry entry = LogManager.getInstance().getEntry("RedPacketDebug");
            LogManager.getInstance().flushEntry(entry);
        }
        // The record is fetched under the current time in milliseconds as a string, so each
        // opening of the screen gets its own key.
        displayRecord = RedPackDisplayMonitor.getInstance().getRecord(""+System.currentTimeMillis());
        displayRecord.isVisible = true;
        displayRecord.dialogId = dialogId;
        displayRecord.displayState = RedPackDisplayRecord.DisplayState.SendAliRedPacket.value;
    }

    private void initViewState() {
        refreshViewsByType();
    }

    /**
     * One watcher and one focus listener are shared by the price and count fields.
     * afterTextChanged rereads both fields rather than using its Editable argument, so it gives
     * the same result whichever field changed.
     */
    private void initTextWatchers() {
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit of either field. It recomputes the displayed total first
                // and then decides whether the send button is enabled.
                String priceStr = mEtPrice.getText().toString();
                if (".".equals(priceStr)) {
                    // A leading point becomes "0."; the insert runs this watcher again.
                    mEtPrice.getText().insert(0, "0");
                    return;
                }
                boolean isPriceEmpty = TextUtils.isEmpty(priceStr);
                if (!isPriceEmpty) {
                    // For types 3 and 5 the total is price × count. For example, price "2.5" and
                    // count "3" show 7.5, while type 4 with the same input shows 2.5. An empty
                    // count shows the price alone.
                    if (3 == packetType || 5 == packetType) {
                        String countStr = mEtCount.getText().toString();
                        if (TextUtils.isEmpty(countStr)) {//个数为空
                            mTvAmount.setText(LocaleController.formatAmount(Float.valueOf(priceStr)));
                        } else {
                            int count = Integer.valueOf(countStr);
                            mTvAmount.setText(LocaleController.formatAmount(Float.valueOf(priceStr) * count));
                        }
                    } else {
                        mTvAmount.setText(LocaleController.formatAmount(Float.valueOf(priceStr)));
                    }
                } else {
                    mTvAmount.setText(LocaleController.formatAmount(0f));
                }

                // A private packet has no count field, so only the amount check decides.
                // checkInputValid still runs on an empty price so that it hides any stale limit
                // tips.
                if (1 == packetType) {
                    if (!isPriceEmpty) {
                        if (checkInputValid()) {//合法
                            setSendButtonEnabled(true);
                        } else {
                            setSendButtonEnabled(false);
                        }
                    } else {
                        checkInputValid();
                        setSendButtonEnabled(false);
                    }
                } else {//群
                    // An empty count is read as 0. The count rules below then override any result
                    // from the amount check.
                    String countStr = mEtCount.getText().toString();
                    boolean isCountEmpty = TextUtils.isEmpty(countStr);
                    int count = isCountEmpty ? 0 : Integer.valueOf(countStr);
                    boolean shouldSendEnable = false;
                    if (!isPriceEmpty && !isCountEmpty) {
                        if (checkInputValid()) {//合法
                            shouldSendEnable = true;
                            setCountTipsVisible(false);//红包个数合法
                        }
                    } else {
                        checkInputValid();
                    }

                    // More than 100 packets disables sending and swaps the state row for the count
                    // warning.
                    if (count > 100) {//限制数量大于100
                        shouldSendEnable = false;
                        setCountTipsVisible(true);
                        mTvCountOutOfLimitTips.setText(R.string.RedPacketCountOutOfLimit);
                    } else if (count <= 0) {//数量为0
                        shouldSendEnable = false;
                        setCountTipsVisible(true);
                        // An empty count disables sending but shows no warning, since the tips are
                        // hidden again right after being shown. Only an explicit 0 shows the "not
                        // zero" message.
                        if (isCountEmpty) {//数量为空，默认显示自动拼手气红包提示
                            setCountTipsVisible(false);
                        } else {
                            mTvCountOutOfLimitTips.setText(R.string.redpacketCountNotZero);

                        }
                    } else {
                        setCountTipsVisible(false);//红包个数合法
                    }

                    setSendButtonEnabled(shouldSendEnable);
                }
            }
        };

        // When a field gains focus the cursor moves to the end of its text, so typing appends.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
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
        mEtPrice.setOnFocusChangeListener(focusChangeListener);
        mEtPrice.addTextChangedListener(inputWatcher);
        // Type 1 has no count input, so the count field gets no watcher or focus listener. A later
        // type change does not attach them, because this runs only once from onCreate.
        if (1 != packetType) {
            mEtCount.addTextChangedListener(inputWatcher);
            mEtCount.setOnFocusChangeListener(focusChangeListener);
        }
    }

    /**
     * Enabled only when the watcher or refreshAmountAndTips found the input valid. This means the
     * count field holds an integer for the group types, which buildRequest relies on.
     */
    @OnClick({R.id.btn_send})
    public void clickSendBtn() {
        // The loading indicator also serves as a gate: the order response below is handled only
        // while it is still showing.
        showLoading();
        String blessing = mEtBlessing.getText().toString().trim();
        if (TextUtils.isEmpty(blessing)) {
            blessing = LocaleController.getString("DefaultBlessing", R.string.DefaultBlessing);
        }
        displayRecord.displayState = RedPackDisplayRecord.DisplayState.StartAliSendRedPacket.value;
        // The total is parsed back from the displayed amount text, not from the raw input, so for
        // types 3 and 5 it already includes the count.
        long totalAmount = AmountConverter.parseAmount(mTvAmount.getText().toString().trim());
        // A request built with packet id 0 and empty order numbers is serialized to JSON and sent
        // along with the order. The real ids are filled in later by notifyServerOfOrder. If the
        // type matches no branch, an empty string is sent.
        RedPacketNetworkRequest buildOrderInfoReq = buildRequest(0, "", "");
        String notifyReq = "";
        if (buildOrderInfoReq != null) {
            notifyReq = JSON.toJSONString(buildOrderInfoReq);
        }
        // bindUntilEvent(DESTROY) drops the result if the activity is destroyed first, and
        // observeOn moves handling to the main thread so the views can be touched.
        AlipayUtil.buildAlipayOrderInfo(packetType, blessing, totalAmount, notifyReq).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RedPacketNetworkResponse>() {
            @Override
            public void accept(RedPacketNetworkResponse redPacketNetworkResponse) throws Exception {
                // The result is ignored if the screen is closing or the loading indicator was
                // already dismissed.
                if (!isFinishing()) {
                    if (isLoadingShowing()) {
                        if (redPacketNetworkResponse.errorCode == 0) {
                            // Screenshots are blocked from the start of the Alipay payment.
                            // onDestroy clears the flag.
                            SecurityHelper.blockScreenshots = true;
                            final RedPacketNetworkResponse.BuildAlipayOrderInfoResp resp = (RedPacketNetworkResponse.BuildAlipayOrderInfoResp) redPacketNetworkResponse;
                            // Any value the payment emits, true or false, leads to
                            // handleOrderInfoResponse with the order just received.
                            AlipayUtil.pay(resp.orderInfo, AlipayRedPacketSendActivity.this).compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ConsumerObserver<>(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    handleOrderInfoResponse(resp);
                                }
                            }));

                        } else {
                            // The order could not be built, so no payment starts. Timeouts and
                            // responses without a message both show the generic network-busy
                            // toast.
                            displayRecord.displayState = RedPackDisplayRecord.DisplayState.GetAliRedPacketIdFailed.value;
                            hideLoading();
                            //显示错误消息，过滤 '请求超时，请稍后重试'，显示当前网络状态不佳
                            if (redPacketNetworkResponse.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()
                                    || TextUtils.isEmpty(redPacketNetworkResponse.errorMessage)) {
                                Toast.makeText(AlipayRedPacketSendActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(AlipayRedPacketSendActivity.this, redPacketNetworkResponse.errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Records the packet id returned with the order, then passes it and both order numbers to the
     * server notification.
     */
    private void handleOrderInfoResponse(RedPacketNetworkResponse.BuildAlipayOrderInfoResp resp) {
        hideLoading();
        displayRecord.displayState = RedPackDisplayRecord.DisplayState.GetAliRedPacketIdOk.value;
        displayRecord.redPacketId = resp.packetId;
        // Loading was hidden just above; notifyServerOfOrder shows it again for the second
        // request.
        notifyServerOfOrder(resp.packetId, resp.out_order_no, resp.out_request_no);
    }

    /**
     * 点击空白处，隐藏键盘
     */
    @OnClick(R.id.rootView)
    protected void clickRootView() {
        // Any of the three fields may hold focus, so the keyboard is hidden for each of them.
        hideKeyboard(mEtCount);
        hideKeyboard(mEtPrice);
        hideKeyboard(mEtBlessing);
    }


    /**
     * 指定用户领取
     */
    @OnClick(R.id.item_who_can_get)
    protected void clickWhoCanGet() {
        // Opens the contact selector for this group and passes the current selection list under
        // "extra".
        Intent intent = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
        intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 13);
        intent.putExtra("groupFlag", true);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("extra", appointedUserIds);
        // Request code 13 must match the check in onActivityResult.
        startActivityForResult(intent, 13);
    }

    /**
     * Switches between the lucky and normal forms of the current kind: 3 and 4 swap, and 5 and 6
     * swap. Type 1 is left as is.
     */
    @OnClick(R.id.tv_change_to_state)
    public void clickChangeRedPacketStateTo() {
        if (4 == packetType) {
            packetType = 3;
        } else if (3 == packetType) {
            packetType = 4;
        } else if (6 == packetType) {
            packetType = 5;
        } else if (5 == packetType) {
            packetType = 6;
        }
        // The price now means something else (per packet or total), so the labels, the total and
        // the send state are all recomputed.
        refreshAmountAndTips();
    }

    private void setSendButtonEnabled(boolean enable) {
        if (enable) {
            mBtnSend.setEnabled(true);
        } else {
            mBtnSend.setEnabled(false);
        }
    }

    /**
     * The state row and the count warning share one spot; exactly one of them is visible after
     * each call.
     */
    private void setCountTipsVisible(boolean outOfLimitVisible) {
        if (outOfLimitVisible) {
            mLayoutState.setVisibility(View.GONE);
            mTvCountOutOfLimitTips.setVisibility(View.VISIBLE);
        } else {
            mLayoutState.setVisibility(View.VISIBLE);
            mTvCountOutOfLimitTips.setVisibility(View.GONE);
        }
    }

    /**
     * 判断金额是否超限
     */
    private boolean checkAmountLimit() {
        // Returns true when the amount is out of range and also writes the matching message into
        // the limit tip. It returns false for an empty or non-positive price, and for an empty or
        // non-positive count on types 4 and 6.
        String amountStr = mEtPrice.getText().toString();
        if (TextUtils.isEmpty(amountStr)) {
            return false;
        }
        int count = 1;
        // Only types 4 and 6 divide the price by the count. For types 1, 3 and 5 the count stays
        // 1, so the price itself is compared with the limits.
        if (packetType == 4 || packetType == 6) {//群拼手气或定向拼手气按个数计算单个金额
            String packetCountStr = mEtCount.getText().toString();
            if (TextUtils.isEmpty(packetCountStr)) {
                return false;
            }
            count = Integer.valueOf(packetCountStr);
        }
        // Double.valueOf throws on text it cannot parse; the watcher turns a lone "." into "0."
        // before this can be reached.
        double amount = Double.valueOf(amountStr);
        if (amount <= 0 || count <= 0) {
            return false;
        }
        double maxLimit = 200;
        double minLimit = 0.01;
        long max = -1;
        long min = -1;
        // Each type reads its own min and max pair from SharedPrefs. Type 5 reuses the
        // private-chat keys, and -1 marks a value that is not stored.
        if (packetType == 1) {//单聊普通
            min = SharedPrefs.getLong(this, "MoneyLimitConfig.KEY_PRIVATE_MIN", -1);
            max = SharedPrefs.getLong(this, "MoneyLimitConfig.KEY_PRIVATE_MAX", -1);
        } else if (packetType == 3) {//群普通
            min = SharedPrefs.getLong(this, "MoneyLimitConfig.KEY_GROUP_MIN", -1);
            max = SharedPrefs.getLong(this, "MoneyLimitConfig.KEY_GROUP_MAX", -1);
        } else if (packetType == 5) {//定向普通
            min = SharedPrefs.getLong(this, "MoneyLimitConfig.KEY_PRIVATE_MIN", -1);
            max = SharedPrefs.getLong(this, "MoneyLimitConfig.KEY_PRIVATE_MAX", -1);
        } else if (packetType == 4) {//群拼手气
            min = SharedPrefs.getLong(this, "MoneyLimitConfig.KEY_GROUP_RANDOM_MIN", -1);
            max = SharedPrefs.getLong(this, "MoneyLimitConfig.KEY_GROUP_RANDOM_MAX", -1);
        } else if (packetType == 6) {//定向拼手气
            min = SharedPrefs.getLong(this, "MoneyLimitConfig.KEY_PRIVILIEGE_RANDOM_MIN", -1);
            max = SharedPrefs.getLong(this, "MoneyLimitConfig.KEY_PRIVILIEGE_RANDOM_MAX", -1);
        }

        // Stored limits are divided by 1000, so a stored 500 gives 0.5 and a stored 200000 gives
        // 200.0. A missing limit falls back to 0.01 for the minimum and 200 for the maximum.
        if (min == -1) {
            minLimit = 0.01;
        } else {
            minLimit = min / 1000d;
        }

        if (max == -1) {
            maxLimit = 200;
        } else {
            maxLimit = max / 1000d;
        }
        // The maximum is checked first, so a value above the maximum never reaches the minimum
        // check.
        double eachPrice = AmountConverter.divide(amount, count);
        if (eachPrice > maxLimit) {
            mTvOutOfLimitTips.setText(String.format(LocaleController.getString("RedPacketOutOfLimit", R.string.RedPacketOutOfLimit), LocaleController.formatAmount((float) maxLimit)));
            return true;
        }
        if (eachPrice < minLimit) {
            mTvOutOfLimitTips.setText(String.format(LocaleController.getString("RedPacketLessThanLimit", R.string.RedPacketLessThanLimit), LocaleController.formatAmount((float) minLimit)));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 输入内容是否合法
     */
    private boolean checkInputValid() {
        // Hides both tips before checking, so each call shows only the result of the current
        // input.
        boolean isInputValid = false;
        mTvOutOfLimitTips.setVisibility(View.GONE);
        mLayoutLackOfMoney.setVisibility(View.GONE);
        // A true result here means the amount is out of limits, so the tip is shown and the input
        // is invalid.
        boolean checkAmountValid = checkAmountLimit();
        if (checkAmountValid) {
            mTvOutOfLimitTips.setVisibility(View.VISIBLE);
        } else {
            String priceStr = mEtPrice.getText().toString();
            boolean isPriceEmpty = TextUtils.isEmpty(priceStr);
            // Within limits, the input is valid only if the price is non-empty and not zero. For
            // example, "0.00" passes checkAmountLimit as false but is rejected here. For types 4
            // and 6 with an empty count, this check alone makes the method return true.
            if (!isPriceEmpty && Float.valueOf(priceStr) != 0) {//合法
                isInputValid = true;
            }
        }
        return isInputValid;
    }

    /**
     * Type 1 hides every group-only row, such as the receiver picker, the member count and the
     * packet count. All other types refresh the member tips and then the amount and state labels.
     */
    private void refreshViewsByType() {
        if (1 == packetType) {
            // The lookup key passed is empty, so the text comes from the resource id.
            mTvPriceTips.setText(LocaleController.getString("", R.string.Price));
            mItemWhoCanGet.setVisibility(View.GONE);
            mTvGroupCountTips.setVisibility(View.GONE);
            mItemRedPacketCount.setVisibility(View.GONE);
            mIvExclusiveIcon.setVisibility(View.GONE);
            mItemQuantityTips.setVisibility(View.GONE);
        } else {//群聊
            updateGroupCountTips();
            refreshAmountAndTips();
        }
    }

    /**
     * The member count comes from the cached dialog and shows 0 when the dialog is not found.
     */
    private void updateGroupCountTips() {
        LDialog dialogItem = DialogManager.getInstance().getDialog(dialogId);
        int totalMemberNumber = 0;
        if (dialogItem != null) {
            totalMemberNumber = dialogItem.totalMemberNumber;
        }
        // Types 5 and 6 also show how many members were chosen, plus the exclusive icon. Types 3
        // and 4 show the member total only.
        if (5 == packetType || 6 == packetType) {
            mTvGroupCountTips.setText(String.format(LocaleController.getString("GroupCountWithExclusiveTips", R.string.GroupCountWithExclusiveTips), totalMemberNumber, appointedUserIds.size()));
            mIvExclusiveIcon.setVisibility(View.VISIBLE);
        } else if (3 == packetType || 4 == packetType) {
            mTvGroupCountTips.setText(String.format(LocaleController.getString("GroupCountTips", R.string.GroupCountTips), totalMemberNumber));
            mIvExclusiveIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the price label and the lucky/normal toggle text for the current type, then recomputes
     * the total in the same way as the text watcher.
     */
    private void refreshAmountAndTips() {
        if (3 == packetType || 5 == packetType) {
            mTvPriceTips.setText(LocaleController.getString("SinglePrice", R.string.SinglePrice));
            mTvCurrentState.setText(LocaleController.getString("NormalRedPacketTips", R.string.NormalRedPacketTips) + "，");
            mTvChangeToState.setText(String.format(LocaleController.getString("ChangeToState", R.string.ChangeToState), LocaleController.getString("LuckyRedPacket", R.string.LuckyRedPacket)));
        } else if (4 == packetType || 6 == packetType) {
            mTvPriceTips.setText(LocaleController.getString("PriceAmount", R.string.PriceAmount));
            mTvCurrentState.setText(LocaleController.getString("LuckyRedPacketTips", R.string.LuckyRedPacketTips) + "，");
            mTvChangeToState.setText(String.format(LocaleController.getString("ChangeToState", R.string.ChangeToState), LocaleController.getString("NormalRedPacket", R.string.NormalRedPacket)));
        }

        // Same total rule as the watcher: price × count for types 3 and 5, the price alone
        // otherwise, and 0 when the price is empty.
        String priceStr = mEtPrice.getText().toString();
        boolean isPriceEmpty = TextUtils.isEmpty(priceStr);
        if (!isPriceEmpty) {
            if (3 == packetType || 5 == packetType) {
                String countStr = mEtCount.getText().toString();
                if (TextUtils.isEmpty(countStr)) {//个数为空
                    mTvAmount.setText(LocaleController.formatAmount(Float.valueOf(priceStr)));
                } else {
                    int count = Integer.valueOf(countStr);
                    mTvAmount.setText(LocaleController.formatAmount(Float.valueOf(priceStr) * count));
                }
            } else {
                mTvAmount.setText(LocaleController.formatAmount(Float.valueOf(priceStr)));
            }
        } else {
            mTvAmount.setText(LocaleController.formatAmount(0f));
        }
        // Here the send state comes from the amount check and, for group types, a count of 1 to
        // 100.
        String countText = mEtCount.getText().toString();
        boolean isInputValid = checkInputValid() && (1 == packetType || (!TextUtils.isEmpty(countText)
                && Integer.valueOf(countText) > 0 && Integer.valueOf(countText) <= 100));
        setSendButtonEnabled(isInputValid);
    }

    /**
     * 通知服务器生成红包
     */
    private void notifyServerOfOrder(long packetId, String out_order_no, String out_request_no) {
        // Loading is shown again here if needed, because handleOrderInfoResponse hid it just
        // before this call.
        if (!isLoadingShowing()) {
            showLoading();
        }
        RedPacketNetworkRequest request = buildRequest(packetId, out_order_no, out_request_no);
        // The outcome, including a null response, is handled in handleNotifyResponse.
        RedPacketHttpClient.sendRedPacketRequest(request, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                handleNotifyResponse(response);
            }
        });

    }

    /**
     * Builds the request subclass that matches packetType and fills the Alipay packet id and order
     * numbers into it. Types 3 and 5 send the per-packet price, while 1, 4 and 6 send the
     * displayed total. Any other type returns null.
     */
    private RedPacketNetworkRequest buildRequest(long packetId, String out_order_no, String out_request_no) {
        String blessing = mEtBlessing.getText().toString().trim();
        if (TextUtils.isEmpty(blessing)) {
            blessing = LocaleController.getString("DefaultBlessing", R.string.DefaultBlessing);
        }
        // Parsed from the displayed total, so for types 3 and 5 it is already price × count. Those
        // two types send the raw price instead.
        long totalAmount = AmountConverter.parseAmount(mTvAmount.getText().toString().trim());
        RedPacketNetworkRequest request = null;
        // A private packet has no count; the receiver is the chat partner's id held in dialogId.
        if (1 == packetType) {
            RedPacketNetworkRequest.SendUserPacketFromAlipayReq req = new RedPacketNetworkRequest.SendUserPacketFromAlipayReq();
            //[alipay] packet info
            req.packetId = packetId;//红包id
            req.out_order_no = out_order_no;
            req.out_request_no = out_request_no;
            //receiver info
            req.revUserId = dialogId;
            //packet info
            req.packetAmount = totalAmount;
            req.wishContent = blessing;
            request = req;
        } else if (5 == packetType) {//定向普通
            // For type 5 the list of chosen user ids is sent as a JSON array, next to the count
            // and group id.
            long price = AmountConverter.parseAmount(mEtPrice.getText().toString().trim());
            RedPacketNetworkRequest.SendPrivilegeGroupPacketFromAlipayReq req = new RedPacketNetworkRequest.SendPrivilegeGroupPacketFromAlipayReq();
            //[alipay] packet info
            req.packetId = packetId;//红包id
            req.out_order_no = out_order_no;
            req.out_request_no = out_request_no;
            //receiver info
            req.appointedIdList = JSON.toJSONString(appointedUserIds);
            // Integer.valueOf throws if the count field is empty. The send button's checks make
            // sure it holds a number in the group types.
            req.packetNum = Integer.valueOf(mEtCount.getText().toString());
            req.revGroupId = dialogId;
            //packet info
            req.singlePacketAmount = price;
            req.wishContent = blessing;
            request = req;
        } else if (3 == packetType) {
            long price = AmountConverter.parseAmount(mEtPrice.getText().toString().trim());
            int count = Integer.valueOf(mEtCount.getText().toString());
            RedPacketNetworkRequest.SendGroupPacketFromAlipayReq req = new RedPacketNetworkRequest.SendGroupPacketFromAlipayReq();
            //[alipay] packet info
            req.packetId = packetId;//红包id
            req.out_order_no = out_order_no;
            req.out_request_no = out_request_no;
            //receiver info
            req.revGroupId = dialogId;
            //packet info
            req.singlePacketAmount = price;
            req.packetNum = count;
            req.wishContent = blessing;
            request = req;
        } else if (4 == packetType) {//群随机
            int count = Integer.valueOf(mEtCount.getText().toString());

            RedPacketNetworkRequest.SendGroupRandomPacketFromAlipayReq req = new RedPacketNetworkRequest.SendGroupRandomPacketFromAlipayReq();
            //[alipay] packet info
            req.packetId = packetId;//红包id
            req.out_order_no = out_order_no;
            req.out_request_no = out_request_no;

            //receiver info
            req.revGroupId = dialogId;
            //packet info
            req.totalPacketAmount = totalAmount;
            req.packetNum = count;
            req.wishContent = blessing;
            request = req;
        } else if (6 == packetType) {//定向随机
            RedPacketNetworkRequest.SendPrivilegeRandomGroupPacketFromAlipayReq req = new RedPacketNetworkRequest.SendPrivilegeRandomGroupPacketFromAlipayReq();
            //[alipay] packet info
            req.packetId = packetId;//红包id
            req.out_order_no = out_order_no;
            req.out_request_no = out_request_no;
            //receiver info
            req.appointedIdList = JSON.toJSONString(appointedUserIds);
            // Type 6 sends the chosen ids together with the total amount, which the server splits
            // across packetNum packets.
            req.packetNum = Integer.valueOf(mEtCount.getText().toString());
            req.revGroupId = dialogId;
            //packet info
            req.totalPacketAmount = totalAmount;
            req.wishContent = blessing;
            request = req;
        }
        // Every request built carries the current user's uin.
        if (request != null) {
            request.uin = UserManager.getInstance().getCurrentUin();
        }
        return request;
    }

    /**
     * Loading is always hidden first. A null response and a non-zero error code both mark the
     * record as failed, and only error code 0 closes the screen.
     */
    private void handleNotifyResponse(RedPacketNetworkResponse response) {
        hideLoading();
        if (response == null) {
            displayRecord.displayState = RedPackDisplayRecord.DisplayState.AliNotifyServerFailed.value;
            Toast.makeText(this, LocaleController.getString("NetworkError", R.string.NetworkError),Toast.LENGTH_SHORT).show();
        } else {
            // The packet was created on the server, so the screen closes and control returns to
            // the chat.
            if (response.errorCode == 0) {//发送成功
                displayRecord.displayState = RedPackDisplayRecord.DisplayState.AliNotifyServerOk.value;
                finish();
            } else {
                // Timeouts show the network-busy toast. Other failures show the server's message,
                // or a payment-failed toast when the message is empty.
                displayRecord.displayState = RedPackDisplayRecord.DisplayState.AliNotifyServerFailed.value;
                //显示错误消息，过滤 '请求超时，请稍后重试'，显示当前网络状态不佳
                if (response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()) {
                    Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                } else {
                    //支付宝支付后，通知服务器生成支付宝订单，如果不成功，要给出支付失败提示
                    if (TextUtils.isEmpty(response.errorMessage)) {
                        Toast.makeText(this, R.string.PayFail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
                    }

                }
            }

        }
    }

    /**
     * 指定谁可以领取返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the member picker started in clickWhoCanGet with code 13 are handled;
        // a cancelled picker changes nothing.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            if (data != null) {
                // The result maps each chosen user id to its GroupMember. Both lists are cleared
                // first, so the new selection replaces the old one.
                HashMap<Long, GroupMember> personalMap = (HashMap<Long, GroupMember>) data.getSerializableExtra("result");
                appointedUserIds.clear();
                appointedNames.clear();
                StringBuilder stringBuilder = new StringBuilder();
                // Choosing at least one member moves a group packet to its appointed form: 3
                // becomes 5 and 4 becomes 6.
                if (personalMap != null && !personalMap.isEmpty()) {
                    if (packetType == 3) {
                        packetType = 5;
                    } else if (packetType == 4) {
                        packetType = 6;
                    }
                    appointedUserIds.addAll(personalMap.keySet());
                    int count = appointedUserIds.size();
                    // The count field is set to the number of chosen members. When the watcher is
                    // attached, this also recomputes the total and the send state.
                    mEtCount.setText(String.valueOf(count));
                    for (int i = 0; i < count; i++) {
                        GroupMember member = personalMap.get(appointedUserIds.get(i));
                        // The name shown is the contact's alias if set, else the member's group
                        // alias, else the member name.
                        String alias = "";
                        User user = ContactManager.getInstance().findContact(member.memberUid);
                        if (user != null) {
                            alias = user.alias;
                        }
                        if (TextUtils.isEmpty(alias)) {
                            if (TextUtils.isEmpty(member.memberAlias)) {
                                alias = member.memberName;
                            } else {
                                alias = member.memberAlias;
                            }
                        }
                        // The name list always gets memberName, even when a different alias is
                        // displayed.
                        appointedNames.add(member.memberName);
                        stringBuilder.append(alias).append(",");
                    }
                    // Removes the trailing comma, so members "A" and "B" display as "A,B". This
                    // only runs when at least one member was added.
                    stringBuilder.setLength(stringBuilder.length() - 1);

                } else {
                    // An empty selection shows "anyone" and moves 5 back to 3 and 6 back to 4.
                    stringBuilder.append(LocaleController.getString("Anyone", R.string.Anyone));
                    if (packetType == 5) {
                        packetType = 3;
                    } else if (packetType == 6) {
                        packetType = 4;
                    }
                }
                mTvWhoCanGet.setText(stringBuilder.toString());
                // Runs after packetType may have changed, so the labels, the tips and the send
                // state match the new type.
                refreshViewsByType();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home and closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Lifts the screenshot block set before payment and marks the progress record as no longer
        // visible. The null check covers a record that was never created.
        super.onDestroy();
        SecurityHelper.blockScreenshots = false;
        if (displayRecord != null) {
            displayRecord.isVisible = false;
        }
    }
}
