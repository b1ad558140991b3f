/*
 * Draws a group bill message: parses the bill media, works out who has acted on it, and turns that
 * into a status line, a status icon and a bubble background. bindMessage runs computeParticipants
 * first to fill the shared counters and the current user's entry. It then runs updateState, which
 * reads them and sets needsAction, and only after that picks the background from needsAction.
 * State 1 means open, 2 complete and 3 failed or expired; the icon follows that value. Tapping
 * asks for a payment password check before opening the bill using the data from the last bind.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.dialogs.actions.MoneyActionHelper;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ChatBillCell extends BaseChatMessageCell {

    private TextView descView;
    private TextView stateView;
    private ImageView iconView;
    private ImageView appIconView;
    private TextView appNameView;

    /**
     * The bill parsed in the latest bindMessage, used again by the click handler.
     */
    private SGMediaObject.Groupbill bill;

    /**
     * True unless some participant with participateType 1 has not acted; with no participants it
     * stays true.
     */
    private boolean allDone;
    private int participantCount;
    private int doneCount;
    /**
     * Set by updateState when the current user still has something to do; it selects the
     * highlighted background variant.
     */
    private boolean needsAction;
    /**
     * The current user's entry in the participant list, or null when the user is not listed.
     */
    private RedPacketNetworkResponse.GroupbillBriefUserVO selfBrief;

    public ChatBillCell(Context context, boolean isDialog) {
        super(context, isDialog);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflated without a parent, so the layout's root layout parameters are not applied here.
        View adapterView = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_bill, null);

        iconView = (ImageView) adapterView.findViewById(R.id.iv_chat_bill_icon);
        descView = (TextView) adapterView.findViewById(R.id.tv_chat_bill_desc);
        stateView = (TextView) adapterView.findViewById(R.id.tv_chat_bill_state);
        appIconView = (ImageView) adapterView.findViewById(R.id.iv_chat_bill_appicon);
        appNameView = (TextView) adapterView.findViewById(R.id.tv_chat_bill_appname);
        return adapterView;
    }

    @Override
    public void bindMessage(final int position, final LMessage message) {

        // The result is used without a null check; the helpers that follow read its fields
        // directly.
        bill = (SGMediaObject.Groupbill) SGMediaRegistry.getInstance().parseMedia(
                message.mediaConstructor, message.mediaAttribute, false);

        // Order matters: updateState reads the counts and selfBrief set here, and the background
        // choice below reads needsAction set by updateState.
        computeParticipants();
        updateState();

        if (TextUtils.isEmpty(bill.descriptionInfo)) {
            descView.setText(LocaleController.getString("GroupBill", R.string.GroupBill));
        } else {
            descView.setText(bill.descriptionInfo);
        }

        // Four backgrounds come from direction × needsAction, e.g. an outgoing bill the user still
        // must act on gets the plain out-bill selector, otherwise the negative variant.
        if (message.isOut) {
            if (needsAction) {
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_bill);
            } else {
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_bill_negative);
            }
        } else {
            if (needsAction) {
                setContentBackgroundResource(R.drawable.selector_bg_chat_in_bill);
            } else {
                setContentBackgroundResource(R.drawable.selector_bg_chat_in_bill_negative);
            }
        }
    }

    @Override
    public void onMessageClick(final Context context, int position, final LMessage message) {
        super.onMessageClick(context, position, message);
        // The context must be a BaseActivity, since the password check and the bill screen both
        // need it.
        final BaseActivity activity = ((BaseActivity) context);
        WalletPaymentApi.checkPayPasswordThenRun(activity, activity.getString(R.string.NeedToSetPayPassword), false, new Runnable() {
            @Override
            public void run() {
                MoneyActionHelper.getInstance().showGroupBill(activity, bill.billId, bill);
            }
        });
    }

    private void computeParticipants() {
        // Every field is reset first so a recycled cell never keeps counts from a previous bill.
        participantCount = 0;
        doneCount = 0;
        allDone = true;
        selfBrief = null;

        // participateList is a JSON array string of brief user records; a null or empty result
        // leaves count 0, allDone true and selfBrief null.
        ArrayList<RedPacketNetworkResponse.GroupbillBriefUserVO> participants = (ArrayList) JSON.parseArray(
                bill.participateList, RedPacketNetworkResponse.GroupbillBriefUserVO.class);
        if (null != participants && !participants.isEmpty()) {
            participantCount = participants.size();
            long myUin = UserManager.getInstance().getCurrentUin();
            for (int i = 0; i < participantCount; i++) {
                RedPacketNetworkResponse.GroupbillBriefUserVO participant = participants.get(i);
                // Matching by user id against the logged-in uin finds the current user's entry; if
                // the id appears twice, the last one is kept.
                if (participant.userId == myUin) {
                    selfBrief = participant;
                }
                if (participant.actionDoneFlag) {
                    doneCount++;
                }
                // Only entries with participateType 1 affect allDone, and once false it stays
                // false. E.g. types 1,1,2 with flags true,false,false give doneCount 1 and allDone
                // false.
                if (allDone && participant.participateType == 1) {
                    allDone = participant.actionDoneFlag;
                }
            }
        } else {
            participantCount = 0;
            doneCount = 0;
        }
    }

    private void updateState() {
        // state: 1 normal, 2 complete, 3 failed or expired
        int state = 1;
        // An empty description hides the status line, which happens when no branch below sets one,
        // such as a category 2 bill for someone who is neither sender nor participant.
        String desc = "";
        needsAction = false;
        // Category 1 tells sender and participant apart by senderId; category 2 uses whether the
        // user has a participant entry, and other categories keep state 1 with no text.
        if (bill.category == 1) {
            if (bill.senderId == UserManager.getInstance().getCurrentUin()) {  // 我是账单发送者
                if (bill.billResult == 2) {
                    state = 2;
                    desc = LocaleController.getString("AlreadyFinish", R.string.AlreadyFinish);
                } else if (bill.billResult == 3) {
                    state = 3;
                    desc = LocaleController.getString("BillAlreadyExpired", R.string.BillAlreadyExpired);
                } else {
                    state = 1;
                    // An open bill nobody has acted on prompts the sender to act; once anyone has,
                    // it shows progress as done count over participant count, e.g. 1 of 3.
                    if (doneCount == 0) {
                        desc = LocaleController.getString("YouSendAGroupBill", R.string.YouSendAGroupBill);
                        needsAction = true;
                    } else {
                        desc = String.format(LocaleController.getString("GroupBillState", R.string.GroupBillState),
                                String.valueOf(doneCount), String.valueOf(participantCount));
                    }
                }
            } else { // 我是账单参与者
                if (bill.billResult == 3) {
                    state = 3;
                    desc = LocaleController.getString("BillAlreadyExpired", R.string.BillAlreadyExpired);
                } else {
                    // This branch expects selfBrief to be set, which needs the current user to be
                    // in participateList.
                    if (selfBrief.actionDoneFlag) {
                        state = 2;
                        desc = String.format(LocaleController.getString("YouHavePay", R.string.YouHavePay),
                                LocaleController.formatAmount(selfBrief.amount));
                    } else {
                        state = 1;
                        desc = String.format(LocaleController.getString("YouNeedPay", R.string.YouNeedPay),
                                LocaleController.formatAmount(selfBrief.amount),
                                String.valueOf(doneCount),
                                String.valueOf(participantCount));
                        needsAction = true;
                    }
                }
            }
        } else if (bill.category == 2) {
            // With no entry of its own, a category 2 bill is described only if the user sent it.
            if (null == selfBrief) {  // 我是账单发送者
                if (bill.senderId == UserManager.getInstance().getCurrentUin()) {
                    if (bill.billResult == 2) {
                        state = 2;
                        desc = LocaleController.getString("AlreadyFinish", R.string.AlreadyFinish);
                    } else if (bill.billResult == 3) {
                        state = 3;
                        desc = LocaleController.getString("BillAlreadyExpired", R.string.BillAlreadyExpired);
                    } else {
                        state = 1;
                        if (doneCount == 0) {
                            desc = LocaleController.getString("YouSendAGroupBill", R.string.YouSendAGroupBill);
                            needsAction = true;
                        } else {
                            desc = String.format(LocaleController.getString("GroupBillState", R.string.GroupBillState),
                                    String.valueOf(doneCount), String.valueOf(participantCount));
                        }
                    }
                }
            } else {  // 我是账单参与者
                if (bill.billResult == 3) {  // 已过期
                    // For an expired bill, a payer (type 1) who paid sees complete only if every
                    // payer paid; otherwise state 3 shows the paid amount with the
                    // expired-and-returned text.
                    if (selfBrief.participateType == 1) {
                        if (selfBrief.actionDoneFlag) {
                            if (allDone) {
                                state = 2;
                                desc = String.format(LocaleController.getString("YouHavePay", R.string.YouHavePay),
                                        LocaleController.formatAmount(selfBrief.amount));
                            } else {
                                state = 3;
                                desc = String.format(LocaleController.getString("AlreadyExpiredPayAutoBack", R.string.AlreadyExpiredPayAutoBack),
                                        LocaleController.formatAmount(selfBrief.amount));
                            }
                        } else {
                            state = 3;
                            desc = LocaleController.getString("BillAlreadyExpired", R.string.BillAlreadyExpired);
                        }
                    } else if (selfBrief.participateType == 2) {
                        // An expired bill's receiver (type 2) counts as complete if they already
                        // acted or if all payers paid, in which case the text reports the amount
                        // as credited automatically.
                        if (selfBrief.actionDoneFlag) {
                            state = 2;
                            desc = String.format(LocaleController.getString("YouHavePay", R.string.YouHavePay),
                                    LocaleController.formatAmount(selfBrief.amount));
                        } else if (allDone) {
                            state = 2;
                            desc = String.format(LocaleController.getString("AlreadyExpiredReceiveAutoIn", R.string.AlreadyExpiredReceiveAutoIn),
                                    LocaleController.formatAmount(selfBrief.amount));
                        } else {
                            state = 3;
                            desc = LocaleController.getString("BillAlreadyExpired", R.string.BillAlreadyExpired);
                        }
                    }
                } else {  // 未过期
                    // While open, the sender sees the "you sent a bill" prompt only before anyone
                    // acts, even when also listed as a participant.
                    if (bill.senderId == UserManager.getInstance().getCurrentUin()
                            && doneCount == 0) {
                        state = 1;
                        desc = LocaleController.getString("YouSendAGroupBill", R.string.YouSendAGroupBill);
                        needsAction = true;
                    } else {
                        if (selfBrief.participateType == 1) {  // 支付
                            if (selfBrief.actionDoneFlag) {
                                state = 2;
                                desc = String.format(LocaleController.getString("YouHavePay", R.string.YouHavePay),
                                        LocaleController.formatAmount(selfBrief.amount));
                            } else {
                                state = 1;
                                desc = String.format(LocaleController.getString("YouNeedPay", R.string.YouNeedPay),
                                        LocaleController.formatAmount(selfBrief.amount),
                                        String.valueOf(doneCount),
                                        String.valueOf(participantCount));
                                needsAction = true;
                            }
                        } else if (selfBrief.participateType == 2) { // 收款
                            if (selfBrief.actionDoneFlag) {
                                state = 2;
                                desc = String.format(LocaleController.getString("YouHaveReceive", R.string.YouHaveReceive),
                                        LocaleController.formatAmount(selfBrief.amount));
                            } else {
                                state = 1;
                                // An open receiver always needs to act; the text depends on
                                // whether every payer has paid yet.
                                needsAction = true;
                                if (allDone) {
                                    desc = String.format(LocaleController.getString("YouCanReceiveMoney", R.string.YouCanReceiveMoney),
                                            LocaleController.formatAmount(selfBrief.amount));
                                } else {
                                    desc = String.format(LocaleController.getString("YouCanReceiveWaitFor", R.string.YouCanReceiveWaitFor),
                                            LocaleController.formatAmount(selfBrief.amount));
                                }
                            }
                        }
                    }
                }
            }
        }


        if (TextUtils.isEmpty(desc)) {
            stateView.setVisibility(GONE);
        } else {
            stateView.setVisibility(VISIBLE);
            stateView.setText(desc);
        }

        // Any state other than 2 or 3 shows the default bill icon.
        if (2 == state) {
            iconView.setImageResource(R.drawable.icon_bill_complete);
        } else if (3 == state) {
            iconView.setImageResource(R.drawable.icon_bill_fail);
        } else {
            iconView.setImageResource(R.drawable.icon_bill);
        }
    }
}
