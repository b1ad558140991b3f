/*
 * Renders a wallet or money notification message as a receipt-style card. createView inflates the
 * layout once and caches every label, and bindMessage fills those labels for each message.
 * bindMessage first restores default visibility through hideOptionalViews, then decodes the
 * message's preview content with its media constructor id and picks a branch by the concrete
 * notification class. Each branch sets a title, a description, an amount and up to five
 * label/value rows, and it turns on rows four and five only when it uses them. For transfer
 * refunds, resolveDisplayName supplies the counterparty name from contacts, cached dialogs, the
 * payload nickname and finally the avatar loader.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.wallet.WalletProtocolRegistry;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class MoneyNotificationCell extends NotificationBaseCellImpl {
    private TextView titleText;
    private TextView timeText;
    /**
     * Container for the amount line. It holds priceText together with the currency sign and suffix
     * views, and hideOptionalViews sets it back to visible on every bind.
     */
    private View priceLayout;
    private TextView contentText;
    private TextView descText;
    private TextView priceText;
    private TextView priceSignalText;
    private TextView priceSuffixText;
    private TextView titleOneText;
    private TextView contentOneText;
    private TextView titleTwoText;
    private TextView contentTwoText;
    /**
     * Row containers. Hiding one hides its title and content text together, so rows are switched
     * on and off here rather than by clearing text.
     */
    private View threeLayout;
    private TextView titleThreeText;
    private TextView contentThreeText;
    private View fourLayout;
    private TextView titleFourText;
    private TextView contentFourText;
    private View fiveLayout;
    private TextView titleFiveText;
    private TextView contentFiveText;
    private Context cellContext;

    public MoneyNotificationCell(Context context){
        super(context);
        this.cellContext = context;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // The layout is inflated without a parent, so the returned view is detached and the caller
        // attaches it.
        View v = LayoutInflater.from(context).inflate(R.layout.cell_money_notification, null);
        titleText = (TextView) v.findViewById(R.id.tv_money_notification_title);
        timeText = (TextView) v.findViewById(R.id.tv_money_notification_time);

        priceLayout = v.findViewById(R.id.layout_money_notification_price);
        contentText = (TextView) v.findViewById(R.id.tv_money_notification_content);
        descText = (TextView) v.findViewById(R.id.tv_money_notification_desc);
        priceText = (TextView) v.findViewById(R.id.tv_money_notification_price);
        priceSignalText = (TextView) v.findViewById(R.id.tv_money_notification_price_signal);
        priceSuffixText = (TextView) v.findViewById(R.id.tv_money_notification_price_suffix);

        titleOneText = (TextView) v.findViewById(R.id.tv_money_notification_title_one);
        contentOneText = (TextView) v.findViewById(R.id.tv_money_notification_content_one);
        titleTwoText = (TextView) v.findViewById(R.id.tv_money_notification_title_two);
        contentTwoText = (TextView) v.findViewById(R.id.tv_money_notification_content_two);

        threeLayout = v.findViewById(R.id.layout_money_notification_three);
        titleThreeText = (TextView) v.findViewById(R.id.tv_money_notification_title_three);
        contentThreeText = (TextView) v.findViewById(R.id.tv_money_notification_content_three);

        fourLayout = v.findViewById(R.id.layout_money_notification_four);
        titleFourText = (TextView) v.findViewById(R.id.tv_money_notification_title_four);
        contentFourText = (TextView) v.findViewById(R.id.tv_money_notification_content_four);

        fiveLayout = v.findViewById(R.id.layout_money_notification_five);
        titleFiveText = (TextView) v.findViewById(R.id.tv_money_notification_title_five);
        contentFiveText = (TextView) v.findViewById(R.id.tv_money_notification_content_five);

        // The base class gets the full screen width from DensityUtils as its maximum width, on
        // each call to createView.
        setMaxWidth(DensityUtils.getScreenWidth(context));
        return v;
    }

    @Override
    public void bindMessage(int position, LMessage msg) {
        // Long press is enabled on every bind, before the notification type is known, so every
        // money notification supports it.
        enableLongClick();
        // This must run before any branch. It shows the price row, the currency sign and row three
        // again, and it hides the suffix, the content text and rows four and five. Each branch
        // then changes only what differs from these defaults, so a branch that hid something for
        // an earlier message does not leak into this one.
        hideOptionalViews();

        String preContent = msg.msgPreContent;
        int cid = msg.mediaConstructor;
        // The constructor id chooses which notification class the stored preview text is decoded
        // into. If the result matches none of the instanceof checks below, no branch runs, and
        // only the time and the reset visibility are applied.
        XLNotificationObject notify = XLNotificationStore.Instance().SGdeserialize(cid, preContent);
        // The header time always comes from the message's send time, whatever timestamps the
        // payload itself carries.
        timeText.setText(LocaleController.formatTime(msg.msgSendTime));

        // Deposit success uses two rows, the payment channel and a fixed remark.
        if (notify instanceof XLNotificationObject.DepositSuccessNotification) {
            //充值成功
            XLNotificationObject.DepositSuccessNotification depositSuccessNotification = (XLNotificationObject.DepositSuccessNotification) notify;
            titleText.setText(R.string.DepositSuccessNotification);
            descText.setText(R.string.DepositMoneyDesc);
            priceText.setText(LocaleController.formatAmount(depositSuccessNotification.depositAmount));
            titleOneText.setText(R.string.PayCategory);
            // The channel string from the payload is shown as given, with no formatting.
            contentOneText.setText(depositSuccessNotification.transactionChanne);

            titleTwoText.setText(R.string.RemarkDesc);
            contentTwoText.setText(R.string.RemarkMoneyDetail);
            // Row three is hidden because deposits use only two rows. Rows four and five are
            // already hidden by the reset.
            threeLayout.setVisibility(View.GONE);
        } else if (notify instanceof XLNotificationObject.WithdrawSuccessNotification ) {
            //提现成功
            XLNotificationObject.WithdrawSuccessNotification withdrawSuccessNotification = (XLNotificationObject.WithdrawSuccessNotification) notify;
            titleText.setText(R.string.WithdrawSuccessNotification);
            descText.setText(R.string.WithdrawMoneyDesc);
            priceText.setText(LocaleController.formatAmount(withdrawSuccessNotification.withdrawAmount));

            titleOneText.setText(R.string.ReceiveTarget);
            contentOneText.setText(withdrawSuccessNotification.cardHolderName);

            titleTwoText.setText(R.string.ArrivalTime);
            contentTwoText.setText(LocaleController.formatDateTime(withdrawSuccessNotification.withdrawSuccessTime));

            titleThreeText.setText(R.string.ArrivalBank);
            contentThreeText.setText(withdrawSuccessNotification.bankName);

            // Row four is visible only in branches that turn it on. The reset hides it again on
            // the next bind.
            fourLayout.setVisibility(View.VISIBLE);
            titleFourText.setText(R.string.ArrivalAccount);
            // The card number goes through LocaleController.formatCardNo before display, as in
            // every branch that shows a card number.
            contentFourText.setText(LocaleController.formatCardNo(withdrawSuccessNotification.cardNo));
        } else if (notify instanceof XLNotificationObject.RedPacketExpiredNotification) {
            //红包过期退款
            XLNotificationObject.RedPacketExpiredNotification redPacketExpiredNotification = (XLNotificationObject.RedPacketExpiredNotification) notify;
            titleText.setText(R.string.RedPacketExpiredNotification);
            descText.setText(R.string.RefundMoneyDesc);
            // Money amounts go through LocaleController.formatAmount, while the golden-bean branch
            // shows a raw count instead.
            priceText.setText(LocaleController.formatAmount(redPacketExpiredNotification.cashAmount));

            // The refund type and the remark are fixed strings. Only the amount and the refund
            // time come from the payload.
            titleOneText.setText(R.string.RefundCategory);
            contentOneText.setText(R.string.RefundBackToAccount);

            titleTwoText.setText(R.string.ArrivalTime);
            contentTwoText.setText(LocaleController.formatDateTime(redPacketExpiredNotification.autoRefundTime));

            titleThreeText.setText(R.string.RefundReason);
            contentThreeText.setText(R.string.RefundRedPacketReason);

            fourLayout.setVisibility(View.VISIBLE);
            titleFourText.setText(R.string.RemarkDesc);
            contentFourText.setText(R.string.RemarkMoneyDetail);
        } else if (notify instanceof XLNotificationObject.RewardGoldenBeanExpiredNotification ) {
            //打赏金豆过期退款
            XLNotificationObject.RewardGoldenBeanExpiredNotification rewardGoldenBeanExpiredNotify = (XLNotificationObject.RewardGoldenBeanExpiredNotification) notify;
            titleText.setText(R.string.RewardExpiredNotification);
            descText.setText(R.string.RefundGoldeBeanDesc);
            // The bean count is shown as a plain integer string, so 120 beans displays as "120"
            // with no grouping or decimals.
            priceText.setText(String.valueOf(rewardGoldenBeanExpiredNotify.beanNum));
            // The currency sign is hidden because this amount is not money. hideOptionalViews
            // shows the sign again on the next bind.
            priceSignalText.setVisibility(View.GONE);

            titleOneText.setText(R.string.RefundGoldenBeanCategory);
            contentOneText.setText(R.string.RefundBackToBeanStore);

            titleTwoText.setText(R.string.RegundGoldenBeanTime);
            contentTwoText.setText(LocaleController.formatDateTime(rewardGoldenBeanExpiredNotify.autoRefundTime));

            titleThreeText.setText(R.string.RefundGoldBeanReason);
            contentThreeText.setText(R.string.RefundRewardReason);

            fourLayout.setVisibility(View.VISIBLE);
            titleFourText.setText(R.string.RemarkDesc);
            contentFourText.setText(R.string.RemarkRewardDetail);
        }  else if (notify instanceof XLNotificationObject.AliRedPacketExpiredNotification ) {
            //支付宝红包过期退款
            XLNotificationObject.AliRedPacketExpiredNotification aliRedPacketExpiredNotify = (XLNotificationObject.AliRedPacketExpiredNotification) notify;
            // Same four-row layout as the red packet refund, with the Ali-specific title,
            // category, reason and remark strings.
            titleText.setText(R.string.AlipayRedPacketExpiredNotification);
            descText.setText(R.string.RefundMoneyDesc);
            priceText.setText(LocaleController.formatAmount(aliRedPacketExpiredNotify.cashAmount));

            titleOneText.setText(R.string.RefundCategory);
            contentOneText.setText(R.string.AlipayRefundBackToAccount);

            titleTwoText.setText(R.string.ArrivalTime);
            contentTwoText.setText(LocaleController.formatDateTime(aliRedPacketExpiredNotify.autoRefundTime));

            titleThreeText.setText(R.string.RefundReason);
            contentThreeText.setText(R.string.AlipayRefundRedPacketReason);

            fourLayout.setVisibility(View.VISIBLE);
            titleFourText.setText(R.string.RemarkDesc);
            contentFourText.setText(R.string.AlipayRemarkMoneyDetail);
        }else if (notify instanceof XLNotificationObject.GroupbillAutoRefundRobotNotification ) {
            //账单群机器人自动创建退款
            XLNotificationObject.GroupbillAutoRefundRobotNotification notificationObject = (XLNotificationObject.GroupbillAutoRefundRobotNotification) notify;
            titleText.setText(R.string.GroupbillExpiredRefundNotification);
            descText.setText(R.string.RefundMoneyDesc);
            priceText.setText(LocaleController.formatAmount(notificationObject.cashAmount));

            titleOneText.setText(R.string.RefundCategory);
            contentOneText.setText(R.string.RefundBackToAccount);

            titleTwoText.setText(R.string.ArrivalTime);
            contentTwoText.setText(LocaleController.formatDateTime(notificationObject.autoRefundTime));

            titleThreeText.setText(R.string.BillCreateGroup);
            // The group title is wrapped in straight double quotes, so a title Team displays as
            // "Team". By string concatenation, a null title would display as "null" inside the
            // quotes.
            contentThreeText.setText("\"" + notificationObject.groupTitle + "\"");

            fourLayout.setVisibility(View.VISIBLE);
            titleFourText.setText(R.string.RefundReason);
            // The sender name fills the single placeholder of the RefundBillReason template
            // through String.format.
            contentFourText.setText(String.format(LocaleController.getString("RefundBillReason", R.string.RefundBillReason), notificationObject.senderName));

            // This branch uses all five rows. The only other branch that does is the sender side
            // of a transfer refund.
            fiveLayout.setVisibility(View.VISIBLE);
            titleFiveText.setText(R.string.RemarkDesc);
            contentFiveText.setText(R.string.RemarkMoneyDetail);
        } else if (notify instanceof XLNotificationObject.DepositingNotification ) {
            //充值中
            XLNotificationObject.DepositingNotification depositingNotification = (XLNotificationObject.DepositingNotification) notify;
            // In-progress deposits reuse the deposit layout with two rows. Only the title and the
            // remark tip differ from a successful deposit.
            titleText.setText(LocaleController.getString("StartDepositNotification", R.string.StartDepositNotification));
            descText.setText(R.string.DepositMoneyDesc);
            priceText.setText(LocaleController.formatAmount(depositingNotification.depositAmount));

            titleOneText.setText(R.string.PayCategory);
            contentOneText.setText(depositingNotification.transactionChanne);

            titleTwoText.setText(R.string.RemarkDesc);
            contentTwoText.setText(R.string.DepositStartRemarkTips);
            threeLayout.setVisibility(View.GONE);
        } else if (notify instanceof XLNotificationObject.DepositFailureNotification ) {
            //充值失败
            XLNotificationObject.DepositFailureNotification depositFailureNotification = (XLNotificationObject.DepositFailureNotification) notify;
            // A failed deposit keeps the same two-row layout, and its remark row carries the
            // failure tip.
            titleText.setText(LocaleController.getString("DepositNotification", R.string.DepositNotification));
            descText.setText(R.string.DepositMoneyDesc);
            priceText.setText(LocaleController.formatAmount(depositFailureNotification.depositAmount));

            titleOneText.setText(R.string.PayCategory);
            contentOneText.setText(depositFailureNotification.transactionChanne);

            titleTwoText.setText(R.string.RemarkDesc);
            contentTwoText.setText(R.string.DepositFailTips);
            threeLayout.setVisibility(View.GONE);
        } else if (notify instanceof XLNotificationObject.WithdrawApplyNotification ) {
            //提现申请成功
            XLNotificationObject. WithdrawApplyNotification withdrawApplyNotification;
            withdrawApplyNotification = (XLNotificationObject. WithdrawApplyNotification ) notify;
            // The withdrawal request shows the bank, the request time, the card account and a
            // remark tip across four rows.
            titleText.setText(R.string.WithdrawApplyNotification);
            descText.setText(R.string.WithdrawMoneyDesc);
            priceText.setText(LocaleController.formatAmount(withdrawApplyNotification.withdrawAmount));

            titleOneText.setText(R.string.ArrivalBank);
            contentOneText.setText(withdrawApplyNotification.bankName);

            titleTwoText.setText(R.string.ArrivalTime);
            contentTwoText.setText(LocaleController.formatDateTime(withdrawApplyNotification.withdrawApplyTime));

            titleThreeText.setText(R.string.WithdrawAccount);
            contentThreeText.setText(LocaleController.formatCardNo(withdrawApplyNotification.cardNo));

            fourLayout.setVisibility(View.VISIBLE);
            titleFourText.setText(R.string.RemarkDesc);
            contentFourText.setText(R.string.WithdrawApplyRemarkTip);
        } else if (notify instanceof XLNotificationObject.WithdrawFailureNotification) {
            //提现失败
            XLNotificationObject.WithdrawFailureNotification withdrawFailureNotification = (XLNotificationObject.WithdrawFailureNotification) notify;
            titleText.setText(R.string.WithdrawFailureNotification);
            descText.setText(R.string.WithdrawMoneyDesc);
            priceText.setText(LocaleController.formatAmount(withdrawFailureNotification.withdrawAmount));

            // Here row one holds the request time. The bank and the account move down to rows two
            // and three.
            titleOneText.setText(R.string.WithdrawTime);
            contentOneText.setText(LocaleController.formatTime(withdrawFailureNotification.withdrawApplyTime));

            titleTwoText.setText(R.string.WithdrawBank);
            contentTwoText.setText(withdrawFailureNotification.bankName);

            titleThreeText.setText(R.string.WithdrawAccount);
            contentThreeText.setText(LocaleController.formatCardNo(withdrawFailureNotification.cardNo));

            fourLayout.setVisibility(View.VISIBLE);
            titleFourText.setText(R.string.RemarkDesc);
            contentFourText.setText(R.string.WithdrwaFailReasonContent);
        } else if (notify instanceof XLNotificationObject.MoneyTransferExpiredNotification ) {
                //转账收/发过期退款
                XLNotificationObject.MoneyTransferExpiredNotification moneyTransferExpiredNotification = (XLNotificationObject.MoneyTransferExpiredNotification) notify;
                titleText.setText(R.string.TransferRefundNotification);
                // The description, title and amount are the same for sender and receiver. Only the
                // rows below depend on isSender.
                descText.setText(LocaleController.getString("RefundMoneyDesc", R.string.RefundMoneyDesc));
                priceText.setText(LocaleController.formatAmount(moneyTransferExpiredNotification.cashAmount));
                // The sender gets five rows: category, reason, refund time, transfer time and
                // remark. The receiver gets three rows starting with the reason, and rows four and
                // five stay hidden from the reset.
                if (moneyTransferExpiredNotification.isSender) {
                    titleOneText.setText(R.string.RefundCategory);
                    contentOneText.setText(R.string.RefundBackToAccount);

                    titleTwoText.setText(R.string.RefundReason);
                    // The counterparty's name from resolveDisplayName is formatted into the
                    // sender's refund reason template.
                    contentTwoText.setText(String.format(LocaleController.getString("TransferSendRefundReason", R.string.TransferSendRefundReason), resolveDisplayName(moneyTransferExpiredNotification.otherUserId, moneyTransferExpiredNotification.otherUserNickName)));

                    titleThreeText.setText(R.string.RefundTime);
                    contentThreeText.setText(LocaleController.formatDateTime(moneyTransferExpiredNotification.refundTime));

                    fourLayout.setVisibility(View.VISIBLE);
                    titleFourText.setText(R.string.TransferTime);
                    contentFourText.setText(LocaleController.formatDateTime(moneyTransferExpiredNotification.sendTime));

                    fiveLayout.setVisibility(View.VISIBLE);
                    titleFiveText.setText(R.string.RemarkDesc);
                    contentFiveText.setText(R.string.RemarkMoneyDetail);
                } else {
                    titleOneText.setText(R.string.RefundReason);
                    // The receiver's reason template takes the same resolved name, but it appears
                    // in row one because the receiver has no category row.
                    contentOneText.setText(String.format(LocaleController.getString("TransferReceiveRefundReason", R.string.TransferReceiveRefundReason), resolveDisplayName(moneyTransferExpiredNotification.otherUserId, moneyTransferExpiredNotification.otherUserNickName)));

                    titleTwoText.setText(R.string.RefundTime);
                    contentTwoText.setText(LocaleController.formatDateTime(moneyTransferExpiredNotification.refundTime));

                    titleThreeText.setText(R.string.TransferTime);
                    contentThreeText.setText(LocaleController.formatDateTime(moneyTransferExpiredNotification.sendTime));
                }
        } else if (notify instanceof WalletProtocolRegistry.WithdrawApplyNotify){
            //提现申请成功
            WalletProtocolRegistry. WithdrawApplyNotify withdrawApplyNotify;
            withdrawApplyNotify = (WalletProtocolRegistry. WithdrawApplyNotify ) notify;
            // This branch handles the WalletProtocolRegistry request type. Its second row takes
            // its time from the message send time, not from the payload, and its first row shows
            // the payload's reason field.
            titleText.setText(R.string.WithdrawApplyNotification);
            descText.setText(R.string.WithdrawMoneyDesc);
            priceText.setText(LocaleController.formatAmount(withdrawApplyNotify.withdrawAmount));

            titleOneText.setText(R.string.ArrivalWx);
            contentOneText.setText(withdrawApplyNotify.reason);

            titleTwoText.setText(R.string.ArrivalTime);
            contentTwoText.setText(LocaleController.formatDateTime(msg.msgSendTime));

            // Row three stays visible from the reset, but both of its texts are cleared, so its
            // container shows empty.
            titleThreeText.setText("");
            contentThreeText.setText("");

            fourLayout.setVisibility(View.VISIBLE);
            titleFourText.setText(R.string.RemarkDesc);
            contentFourText.setText(R.string.WithdrawApplyRemarkTip);
        } else if (notify instanceof WalletProtocolRegistry.WithdrawSuccessNotify){
            //提现成功
            WalletProtocolRegistry. WithdrawSuccessNotify withdrawSuccessNotify;
            withdrawSuccessNotify = (WalletProtocolRegistry. WithdrawSuccessNotify ) notify;
            titleText.setText(R.string.WithdrawSuccessNotification);
            descText.setText(R.string.WithdrawMoneyDesc);
            priceText.setText(LocaleController.formatAmount(withdrawSuccessNotify.withdrawAmount));

            titleOneText.setText(R.string.ReceiveTarget);
            contentOneText.setText(withdrawSuccessNotify.reason);

            titleTwoText.setText(R.string.ArrivalTime);
            contentTwoText.setText(LocaleController.formatDateTime(msg.msgSendTime));

            titleThreeText.setText("");
            contentThreeText.setText("");

            // Row four is hidden and its texts are cleared here, even though the reset has already
            // hidden it.
            fourLayout.setVisibility(View.GONE);
            titleFourText.setText("");
            contentFourText.setText("");
        } else if (notify instanceof WalletProtocolRegistry.WithdrawFailureNotify) {
            //提现失败
            WalletProtocolRegistry.WithdrawFailureNotify withdrawFailureNotify = (WalletProtocolRegistry.WithdrawFailureNotify) notify;
            titleText.setText(R.string.WithdrawFailureNotification);
            descText.setText(R.string.WithdrawMoneyDesc);
            priceText.setText(LocaleController.formatAmount(withdrawFailureNotify.withdrawAmount));

            titleOneText.setText(R.string.WithdrawTime);
            // The withdrawal time is the message send time formatted with formatTime, and the
            // payload's reason appears in row two.
            contentOneText.setText(LocaleController.formatTime(msg.msgSendTime));

            titleTwoText.setText(R.string.WithdrawWx);
            contentTwoText.setText(withdrawFailureNotify.reason);

            titleThreeText.setText("");
            contentThreeText.setText("");

            fourLayout.setVisibility(View.GONE);
            titleFourText.setText("");
            contentFourText.setText("");
        }
    }

    /**
     * Picks a display name for the counterparty in this order: a contact's alias, else that
     * contact's nickname, else the cached dialog title, else the nickname from the payload, else
     * AvatarLoader's name for the id. For example, a non-contact with no cached dialog and a
     * payload nickname "Ann" yields "Ann". The same case with an empty nickname falls through to
     * AvatarLoader.
     */
    private String resolveDisplayName(long otherUserId, String otherUserNickName) {
        String displayName;

        User contactUser =  ContactManager.getInstance().getStrangerByUin(otherUserId);
        if (contactUser != null) {
            // A null or empty alias falls back to nickName. That nickname is used even if it is
            // empty, and no later source is consulted.
            displayName = TextUtils.isEmpty(contactUser.alias)? contactUser.nickName: contactUser.alias;
        } else {
            // The dialog is looked up by the user id itself, so this path applies when a dialog
            // exists for that user.
            LDialog dialog = DialogManager.getInstance().getDialog(otherUserId);
            if (dialog != null) {
                displayName = dialog.dialogTitle;
            } else {
                if (TextUtils.isEmpty(otherUserNickName)) {
                    displayName = AvatarLoader.getDisplayName(otherUserId);
                }else {
                    displayName = otherUserNickName;
                }
            }
        }

        return displayName;
    }

    /**
     * Sets the baseline visibility that every branch assumes. Among these views, branches hide row
     * three and the currency sign, and they show rows four and five, so each of these must be
     * restored here before the next bind.
     */
    private void hideOptionalViews() {
        priceLayout.setVisibility(View.VISIBLE);
        priceSignalText.setVisibility(View.VISIBLE);
        priceSuffixText.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        fourLayout.setVisibility(View.GONE);
        fiveLayout.setVisibility(View.GONE);
        threeLayout.setVisibility(View.VISIBLE);
    }
}
