/*
 * Lets the user compose and send a gold-bean reward into one group dialog, either to anyone in the
 * group or only to chosen members, split equally or at random. The intent supplies the dialog id
 * and an optional single receiver. On first resume a server call returns a reward id and the bean
 * balance, and the send button stays disabled until that id is held. Edits to the two number
 * fields, the equal/random toggle and the member picker all change the shared rewardType, counts
 * and labels, then revalidate limits and balance. Sending picks one of four GoldenBeanActions
 * calls by rewardType; a failed send fetches a new id.
 */
package org.sydetix.dao.goldbean.reward;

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

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.calc.AmountConverter;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.goldbean.net.GoldBeanCallback;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;

public class RewardSendActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rootView)
    View mRootView;
    @BindView(R.id.itemWhoCanGet)
    View mItemWhoCanGet;
    @BindView(R.id.item_reward_count)
    View mItemRewardCount;
    @BindView(R.id.item_quantity_tips)
    View mItemQuantityTips;
    @BindView(R.id.tvWhoCanGet)
    TextView mTvWhoCanGet;
    @BindView(R.id.etBlessing)
    EditText mEtBlessing;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;//总金额
    @BindView(R.id.et_bean_count)
    EditText mEtBeanCount;//金豆数量
    @BindView(R.id.et_count)
    EditText mEtCount;//红包个数
    @BindView(R.id.tv_current_state)
    TextView mTvCurrentState;
    @BindView(R.id.tv_change_to_state)
    TextView mTvChangeToState;
    @BindView(R.id.tv_price_tips)
    TextView mTvPriceTips;
    @BindView(R.id.tv_count_out_of_limit_tips)
    TextView mTvCountOutOfLimitTips;
    @BindView(R.id.tv_group_count_tips)
    TextView mTvGroupCountTips;
    @BindView(R.id.layout_rewardstate)
    View mLayoutState;
    @BindView(R.id.tv_out_of_limit_tips)
    TextView mTvOutOfLimitTips;
    @BindView(R.id.tv_error_tip)
    TextView mTvErrorTip;
    @BindView(R.id.iv_exclusive_icon)
    ImageView mIvExclusiveIcon;
    /**
     * Read from the intent and passed to every server call and to the member picker; a missing or
     * non-positive value closes the activity.
     */
    private long dialogId;
    // 2: group equal, 3: group random, 4: exclusive equal, 5: exclusive random
    private byte rewardType = 3;
    /**
     * Makes onResume fetch the reward id once per instance, not again on every return from the
     * member picker.
     */
    private boolean hasLoaded;
    /**
     * Server-issued id for the next send; 0 means not fetched yet or being refetched, and both the
     * text watcher and refreshAmountView keep the send button disabled while it is 0.
     */
    private long rewardId;
    /**
     * -1 means the balance is unknown, and checkBalance skips its comparison until a successful
     * fetch stores remainBeanNum here.
     */
    private float balance = -1;
    /**
     * Receivers for the exclusive types 4 and 5; sent as a JSON array with those rewards, handed
     * to the picker to preselect, and its size is shown in the group count tips.
     */
    private ArrayList<Long> selectedUids = new ArrayList<>();
    /**
     * Filled and cleared together with selectedUids; it holds nicknames or member names, while the
     * label on screen shows aliases.
     */
    private ArrayList<String> selectedNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldbean_reward_send);
        DensityUtils.setStatusBarColor(this, R.color.bg_headerview_redpacket);
        // Must run before initToolbar and the rest, since they all use the bound views.
        ButterKnife.bind(this);
        initToolbar();
        // Runs before refreshViews because addReceiver may switch rewardType to 4 and fix the
        // count at 1, which the refresh must reflect. finish() here only schedules closing, so the
        // remaining steps still run.
        initIntentData();
        refreshViews();
        // Attached last, so the setText calls made while reading the intent do not reach the text
        // watcher.
        initListeners();
    }

    @Override
    protected void onResume() {
        // The fetch passes init=true, so success only hides the loading view and does not send
        // anything.
        super.onResume();
        if (!hasLoaded) {
            hasLoaded = true;
            fetchRewardId(true);
        }
    }

    /**
     * The default action bar title is turned off so that only the custom title TextView inside the
     * toolbar is shown.
     */
    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back_red);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.bg_headerview_redpacket));
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setTextColor(getResources().getColor(R.color.textcolor_headerview_redpacket));
        tvTitle.setText(LocaleController.getString("SendReward", R.string.SendReward));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * An absent extra reads as 0 for both ids; addReceiver ignores a uid of 0 or an empty
     * nickname, so the user then starts with an open group reward.
     */
    private void initIntentData() {
        Intent data = getIntent();
        if (data != null) {
            dialogId = data.getLongExtra("dialogId", 0);
            long uid = data.getLongExtra("uid", 0);
            String nickName = data.getStringExtra("nickName");
            addReceiver(uid, nickName);
        }

        if (dialogId <= 0) {
            Toast.makeText(this, R.string.serverError, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Both depend on rewardType and selectedUids, so this is called again whenever the receiver
     * selection changes.
     */
    private void refreshViews() {
        refreshGroupCountTips();
        refreshAmountView();
    }

    private void initListeners() {
        // One watcher is shared by both number fields, so an edit to either one recomputes the
        // total, the tips and the send button.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean priceIsEmpty = true;
                boolean countIsEmpty = true;
                boolean enableSendButton = false;
                int count = 0;

                String priceStr = mEtBeanCount.getText().toString();
                priceIsEmpty = TextUtils.isEmpty(priceStr);
                if (!priceIsEmpty) {
                    // For the equal types 2 and 4 the bean field holds the amount per packet, so
                    // the total is price × count, e.g. 5 beans × 3 packets shows 15. For random
                    // types the field already holds the total.
                    if (2 == rewardType || 4 == rewardType) {
                        String countStr = mEtCount.getText().toString();
                        if (TextUtils.isEmpty(countStr)) {
                            mTvAmount.setText(priceStr);
                        } else {
                            mTvAmount.setText(String.valueOf(Integer.valueOf(priceStr) * Integer.valueOf(countStr)));
                        }
                    } else {
                        mTvAmount.setText(priceStr);
                    }
                } else {
                    mTvAmount.setText(String.valueOf(0));
                }

                String countStr = mEtCount.getText().toString();
                countIsEmpty = TextUtils.isEmpty(countStr);
                if (!countIsEmpty) {
                    count = Integer.valueOf(countStr);
                }

                // With either field empty, isInputValid still runs so the limit and balance tip
                // stays current, but its result cannot enable sending.
                if (priceIsEmpty || countIsEmpty) {
                    enableSendButton = false;
                    isInputValid();
                } else {
                    enableSendButton = isInputValid();
                    if (enableSendButton) {
                        setCountTipsVisible(false);
                    }
                }

                // The count must lie in 1..100. Above 100 shows the limit tip, 0 or less shows the
                // empty tip, and an empty field hides the tip again in place of showing an error.
                if (count > 100) {
                    enableSendButton = false;
                    setCountTipsVisible(true);
                    mTvCountOutOfLimitTips.setText(R.string.RewardCountOutOfLimit);
                } else if (count <= 0) {
                    enableSendButton = false;
                    setCountTipsVisible(true);
                    if (countIsEmpty) {
                        setCountTipsVisible(false);
                    } else {
                        mTvCountOutOfLimitTips.setText(R.string.RewardCountEmpty);
                    }
                } else {
                    setCountTipsVisible(false);
                }
                // Even valid input cannot be sent before a reward id has been obtained.
                if (!enableSendButton || rewardId == 0) {
                    enableSendButton = false;
                }
                setSendButtonEnabled(enableSendButton);
            }
        };

        // Moves the cursor to the end of the text whenever either number field gains focus.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int textLength;
                    if (v == mEtCount) {
                        textLength = mEtCount.getText().length();
                        mEtCount.setSelection(textLength, textLength);
                    } else if (v == mEtBeanCount) {
                        textLength = mEtBeanCount.getText().length();
                        mEtBeanCount.setSelection(textLength, textLength);
                    }

                }
            }
        };

        mEtBeanCount.setOnFocusChangeListener(onFocusChangeListener);
        mEtBeanCount.addTextChangedListener(textWatcher);
        mEtCount.addTextChangedListener(textWatcher);
        mEtCount.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * Used for a receiver passed in the intent: it locks the count to 1, disables both the count
     * field and the picker row, and makes the reward exclusive-equal (4).
     */
    private void addReceiver(long uid, String nickName) {
        if (0 == uid || TextUtils.isEmpty(nickName)) {
            return;
        }
        selectedUids.add(uid);
        selectedNames.add(nickName);
        mTvWhoCanGet.setText(nickName);
        mEtCount.setText("1");
        mEtCount.setEnabled(false);
        mItemWhoCanGet.setEnabled(false);
        rewardType = 4;
    }

    @OnClick({R.id.rootView})
    protected void clickRootView() {
        // Hides the keyboard for each input field in turn when the background is tapped.
        hideKeyboard(mEtCount);
        hideKeyboard(mEtBeanCount);
        hideKeyboard(mEtBlessing);
    }

    @OnClick({R.id.itemWhoCanGet})
    protected void clickWhoCanGet() {
        // The picker receives the dialog id and the current selectedUids; its result comes back
        // under request code 13, which onActivityResult checks for.
        Intent intent = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
        intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 13);
        intent.putExtra("groupFlag", true);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("extra", selectedUids);
        startActivityForResult(intent, 13);
    }

    @OnClick({R.id.tv_change_to_state})
    public void clickChangeRedPacketStateTo() {
        // Flips equal and random while keeping the audience: 3 and 2 swap, 5 and 4 swap. The
        // refresh that follows relabels the bean field and recomputes the total, because its
        // meaning changes between per-packet and total.
        if (3 == rewardType) {
            rewardType = 2;
        } else if (2 == rewardType) {
            rewardType = 3;
        } else if (5 == rewardType) {
            rewardType = 4;
        } else if (4 == rewardType) {
            rewardType = 5;
        }
        refreshAmountView();
    }

    @OnClick({R.id.btn_send})
    protected void clickSendBtn() {
        // Without an id, it fetches with init=false so that the success callback goes straight on
        // into sendReward.
        if (rewardId != 0) {
            sendReward();
        } else {
            fetchRewardId(false);
        }
    }

    private void setSendButtonEnabled(boolean enabled) {
        if (enabled) {
            mBtnSend.setEnabled(true);
        } else {
            mBtnSend.setEnabled(false);
        }
    }

    /**
     * The count tip and the equal/random toggle row share one spot, so showing one always hides
     * the other.
     */
    private void setCountTipsVisible(boolean visible) {
        if (visible) {
            mLayoutState.setVisibility(View.GONE);
            mTvCountOutOfLimitTips.setVisibility(View.VISIBLE);
        } else {
            mLayoutState.setVisibility(View.VISIBLE);
            mTvCountOutOfLimitTips.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the balance is too low and sets the tip text; the caller makes it visible.
     * Unknown balance or an empty price never blocks. Random types compare the entered total, and
     * equal types compare price × packets, e.g. 10 × 3 = 30 against a balance of 25 is too low.
     */
    private boolean checkBalance() {
        boolean isLackOfMoney = false;
        if (balance == -1) {
            return isLackOfMoney;
        }
        final String priceStr = mEtBeanCount.getText().toString();
        if (TextUtils.isEmpty(priceStr)) {
            return isLackOfMoney;
        }
        float price = 0;
        if (3 == rewardType || 5 == rewardType) {
            price = Float.valueOf(priceStr);
        } else {
            price = Float.valueOf(priceStr) * getPacketCount();
        }

        if (price > balance) {
            isLackOfMoney = true;
            mTvOutOfLimitTips.setText(R.string.GoldBeanNotEnough);
        }
        return isLackOfMoney;
    }

    /**
     * Checks the average beans per packet against min and max from SharedPrefs, which default to 1
     * and 200. Equal types keep count at 1, so the per-packet price itself is checked. Random
     * types divide the total by the count, e.g. 500 over 2 gives 250, which is above 200. Empty or
     * non-positive input returns false here.
     */
    private boolean checkPriceLimit() {
        boolean isOutOfLimit = false;
        String priceStr = mEtBeanCount.getText().toString();
        if (TextUtils.isEmpty(priceStr)) {
            return isOutOfLimit;
        }
        int count = 1;
        if (rewardType == 3 || rewardType == 5) {
            String countStr = mEtCount.getText().toString();
            if (TextUtils.isEmpty(countStr)) {
                return isOutOfLimit;
            }
            count = Integer.valueOf(countStr);
        }

        final double amount = Double.valueOf(priceStr);
        if (amount <= 0 || count <= 0) {
            return isOutOfLimit;
        }
        int max = SharedPrefs.getInt(this, "GoldBeanConfig.KEY_REWARD_MAX_LIMIT", 200);
        int min = SharedPrefs.getInt(this, "GoldBeanConfig.KEY_REWARD_MIN_LIMIT", 1);
        double avaAmount = AmountConverter.divide(amount, count);
        if (avaAmount > max) {
            isOutOfLimit = true;
            mTvOutOfLimitTips.setText(String.format(LocaleController.getString("RewardOutOfLimit", R.string.RewardOutOfLimit), max));
        } else if (avaAmount < min) {
            isOutOfLimit = true;
            mTvOutOfLimitTips.setText(String.format(LocaleController.getString("RewardLessThanLimit", R.string.RewardLessThanLimit), min));
        }
        return isOutOfLimit;
    }

    private boolean isInputValid() {
        // The tip is hidden first and shown again only by a failing check, whose method has
        // already set the text.
        mTvOutOfLimitTips.setVisibility(View.GONE);
        if (checkPriceLimit()) {
            mTvOutOfLimitTips.setVisibility(View.VISIBLE);
            return false;
        }
        String priceStr = mEtBeanCount.getText().toString();
        // An empty or zero price fails without any tip, leaving the range and balance tips to the
        // checks.
        if (TextUtils.isEmpty(priceStr)) {
            return false;
        } else if (Integer.valueOf(priceStr) == 0) {
            return false;
        }
        if (checkBalance()) {
            mTvOutOfLimitTips.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * Falls back to 1 when the count field is missing, empty or cannot be parsed, because the
     * parse exceptions are swallowed.
     */
    private int getPacketCount() {
        int count = 1;
        if (mEtCount != null) {
            String s = mEtCount.getText().toString().trim();
            if (!TextUtils.isEmpty(s)) {
                try {
                    count = Integer.valueOf(s);
                } catch (Exception e) {
                } catch (Throwable e) {
                }
            }
        }

        return count;
    }

    /**
     * 当红包类型不同是展示的群总人数也需要变化
     */
    private void refreshGroupCountTips() {
        // Member total comes from the DialogManager cache and stays 0 if the dialog is not found
        // there.
        LDialog gData = DialogManager.getInstance().getDialog(dialogId);
        int totalMember = 0;
        if (gData != null) {
            totalMember = gData.totalMemberNumber;
        }
        // Exclusive types show both the group size and the number of chosen members, plus the
        // exclusive icon.
        if (4 == rewardType || 5 == rewardType) {
            mTvGroupCountTips.setText(String.format(LocaleController.getString("GroupCountWithExclusiveTips", R.string.GroupCountWithExclusiveTips), totalMember, selectedUids.size()));
            mIvExclusiveIcon.setVisibility(View.VISIBLE);
        } else if (2 == rewardType || 3 == rewardType) {
            mTvGroupCountTips.setText(String.format(LocaleController.getString("GroupCountTips", R.string.GroupCountTips), totalMember));
            mIvExclusiveIcon.setVisibility(View.GONE);
        }
    }

    private void refreshAmountView() {
        // Equal types label the bean field as the per-packet count; random types label it as the
        // total amount, and the toggle text offers the other mode.
        if (4 == rewardType || 2 == rewardType) {
            mTvPriceTips.setText(LocaleController.getString("SingleRewardBeanCount", R.string.SingleRewardBeanCount));
            mTvCurrentState.setText(LocaleController.getString("NormalRewardTips", R.string.NormalRewardTips) + "，");
            mTvChangeToState.setText(String.format(LocaleController.getString("ChangeToState", R.string.ChangeToState), LocaleController.getString("LuckyReward", R.string.LuckyReward)));
        } else if (5 == rewardType || 3 == rewardType) {
            mTvPriceTips.setText(LocaleController.getString("GoldBeanAmount", R.string.GoldBeanAmount));
            mTvCurrentState.setText(LocaleController.getString("LuckyRewardTips", R.string.LuckyRewardTips) + "，");
            mTvChangeToState.setText(String.format(LocaleController.getString("ChangeToState", R.string.ChangeToState), LocaleController.getString("NormalReward", R.string.NormalReward)));
        }
        // The total is recomputed here as in the text watcher, because switching type changes the
        // field's meaning without any edit event.
        boolean priceIsEmpty = true;
        boolean enableSendButton = false;
        String priceStr = mEtBeanCount.getText().toString();
        priceIsEmpty = TextUtils.isEmpty(priceStr);
        if (!priceIsEmpty) {
            if (4 == rewardType || 2 == rewardType) {
                String countStr = mEtCount.getText().toString();
                if (TextUtils.isEmpty(countStr)) {
                    mTvAmount.setText(priceStr);
                } else {
                    mTvAmount.setText(String.valueOf(Integer.valueOf(priceStr) * Integer.valueOf(countStr)));
                }
            } else {
                mTvAmount.setText(priceStr);
            }
        } else {
            mTvAmount.setText(String.valueOf(0));
        }
        enableSendButton = isInputValid();
        // As in the text watcher, sending also needs a count of 1 to 100.
        String countText = mEtCount.getText().toString();
        if (!enableSendButton || rewardId == 0 || TextUtils.isEmpty(countText)
                || Integer.valueOf(countText) <= 0 || Integer.valueOf(countText) > 100) {
            enableSendButton = false;
        }
        setSendButtonEnabled(enableSendButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles the picker started in clickWhoCanGet. The result is a map from uid to
        // GroupMember.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK && data != null) {
            HashMap<Long, GroupMember> personalMap = (HashMap<Long, GroupMember>) data.getSerializableExtra("result");
            selectedUids.clear();
            selectedNames.clear();
            String showText = "";
            // A non-empty selection moves group types to their exclusive pairs (2 to 4, 3 to 5)
            // and sets the count to the number chosen. This setText also fires the text watcher,
            // which revalidates.
            if (personalMap != null && !personalMap.isEmpty()) {
                if (rewardType == 2) {
                    rewardType = 4;
                } else if (rewardType == 3) {
                    rewardType = 5;
                }
                // The uid order follows the map's key iteration, and the loop reads members back
                // in that same order.
                selectedUids.addAll(personalMap.keySet());
                int count = selectedUids.size();
                mEtCount.setText(String.valueOf(count));
                mEtCount.setSelection(mEtCount.length());
                for (int i = 0; i < count; i++) {
                    GroupMember member = personalMap.get(selectedUids.get(i));
                    String alias = "";
                    // Label name preference: the contact's alias, then the member's group alias,
                    // then the member name.
                    User user = ContactManager.getInstance().findContact(member.memberUid);
                    if (user != null) {
                        alias = user.alias;
                    }
                    if (TextUtils.isEmpty(alias)) {
                        alias = (TextUtils.isEmpty(member.memberAlias) ? member.memberName : member.memberAlias);
                    }
                    selectedNames.add(member.memberName);
                    showText += alias + ",";
                }
                // Drops the trailing comma; this branch always has at least one member, so the
                // string is never empty here.
                showText = showText.substring(0, showText.length() - 1);
            } else {
                // An empty or missing selection means anyone in the group may claim, so the
                // exclusive types go back to 2 and 3.
                showText = LocaleController.getString("Anyone", R.string.Anyone);
                if (rewardType == 4) {
                    rewardType = 2;
                } else if (rewardType == 5) {
                    rewardType = 3;
                }
            }
            mTvWhoCanGet.setText(showText);
            // Updates the member-count tips and the labels for the new rewardType, then
            // revalidates the send button.
            refreshViews();
        }
    }

    private void fetchRewardId(boolean init) {
        if (!isLoadingShowing()) {
            showLoading(new String[0]);
        }
        // Cleared before the request so that, if it fails, clickSendBtn asks for a new id in place
        // of using the previous one.
        rewardId = 0;
        GoldenBeanActions.requestRewardIdBeforeSend(dialogId, new GoldBeanCallback() {
            @Override
            public void onResponse(XLGoldenBeanNetworkResponse response) {
                if (response.errorCode == 0) {
                    XLGoldenBeanNetworkResponse.GetRewardIdBeforeSendResp resp = (XLGoldenBeanNetworkResponse.GetRewardIdBeforeSendResp) response;
                    rewardId = resp.rewardId;
                    balance = resp.remainBeanNum;
                    // init=false means the user already pressed send, so the loading view stays up
                    // and the send follows at once.
                    if (init) {
                        hideLoading();
                    } else {
                        sendReward();
                    }
                } else {
                    // The runnable given to handleErrorWithCallback closes this screen. If that
                    // call does not handle the code, a timeout or empty message shows a network
                    // bubble, and any other message is toasted as the server sent it.
                    boolean hasErrorHandled = GoldenBeanActions
                            .handleErrorWithCallback(RewardSendActivity.this, response.errorCode, new Runnable() {
                                @Override
                                public void run() {
                                    RewardSendActivity.this.finish();
                                }
                            });

                    if (!hasErrorHandled) {
                        if (response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() ||
                                TextUtils.isEmpty(response.errorMessage)) {
                            hideLoading();
                            BubbleStyler.setTextOrHide(mTvErrorTip, LocaleController.getString("NetworkError", R.string.NetworkError));
                        } else {
                            hideLoading();
                            Toast.makeText(RewardSendActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    private void sendReward() {
        if (!isLoadingShowing()) {
            showLoading(new String[0]);
        }

        // A blank blessing is replaced by the default localized blessing.
        String str = mEtBlessing.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            str = LocaleController.getString("DefaultBlessing", R.string.DefaultBlessing);
        }
        final String blessing = str;
        // Parsing relies on the fields holding integers, which the send button's enabled state is
        // meant to ensure. The total is read back from the amount label that the watcher computed.
        int perValue = Integer.valueOf(mEtBeanCount.getText().toString().trim());
        int totalValue = Integer.valueOf(mTvAmount.getText().toString().trim());
        int count = Integer.valueOf(mEtCount.getText().toString().trim());

        GoldBeanCallback delegate = new GoldBeanCallback() {
            @Override
            public void onResponse(final XLGoldenBeanNetworkResponse response) {
                handleSendResponse(response);
            }
        };

        // The exclusive types add the receivers as a JSON array string, e.g. [101,102]; the open
        // group types send no receiver list.
        if (4 == rewardType) {
            GoldenBeanActions.sendGroupPrivilegeEqualsReward(dialogId, rewardId,
                    perValue, count, blessing, JSON.toJSONString(selectedUids), delegate);
        } else if (2 == rewardType) {
            GoldenBeanActions.sendGroupEqualsReward(dialogId, rewardId, perValue, count, blessing, delegate);
        } else if (3 == rewardType) {
            GoldenBeanActions.sendGroupRandomReward(dialogId, rewardId, perValue, count, blessing, delegate);
        } else if (5 == rewardType) {
            GoldenBeanActions.sendGroupPrivilegeRandomReward(dialogId, rewardId, perValue, count, blessing,
                    JSON.toJSONString(selectedUids), delegate);
        }
    }

    private void handleSendResponse(final XLGoldenBeanNetworkResponse response) {
        // Success returns RESULT_OK to the caller and closes the screen.
        if (response.errorCode == 0) {
            hideLoading();
            if (4 == rewardType) {
            } else if (2 == rewardType) {
            } else if (3 == rewardType) {
            } else if (5 == rewardType) {
            }
            setResult(Activity.RESULT_OK);
            finish();
        } else if (ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode() == response.errorCode) {
            hideLoading();
            BubbleStyler.setTextOrHide(mTvErrorTip, LocaleController.getString("UnableSendRewardGroup", R.string.UnableSendRewardGroup));
        } else if (response.errorCode == ErrorCode.ERR_BEAN_NOT_ENOUGH.getErrorCode()) {
            hideLoading();
            BubbleStyler.setTextOrHide(mTvErrorTip, LocaleController.getString("GoldBeanNotEnough", R.string.GoldBeanNotEnough));
        } else {
            // Codes not handled here or by handleErrorWithCallback show a toast and fetch a new
            // reward id, so the next send does not reuse the one just tried.
            boolean hasErrorHandled = GoldenBeanActions
                    .handleErrorWithCallback(RewardSendActivity.this, response.errorCode, new Runnable() {
                        @Override
                        public void run() {
                            RewardSendActivity.this.finish();
                        }
                    });

            if (!hasErrorHandled) {
                if (response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() ||
                        TextUtils.isEmpty(response.errorMessage)) {
                    Toast.makeText(RewardSendActivity.this, LocaleController.getString("NetworkBusy", R.string.NetworkBusy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RewardSendActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
                }
                fetchRewardId(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's navigation icon arrives as android.R.id.home and closes the screen
            // without setting a result.
            case android.R.id.home:
                this.finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
