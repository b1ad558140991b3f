/*
 * Renders a red-packet notification as one line of text in which a key phrase is a colored
 * clickable span, and in some dialogs a target user's nickname is one too. createView builds the
 * layout and keeps the TextView. bindMessage deserializes the notification from the message, picks
 * which phrase to make clickable, and installs a callback. That callback either opens the red
 * packet or opens the target user's profile.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.actions.MoneyActionHelper;
import org.sydetix.dao.money.redpacket.alipay.AlipayRedPacketCache;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;
import org.telegram.ui.Components.LayoutParamsHelper;
import org.telegram.xlnet.RedPacketNotification;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class RedPacketNotificationCell extends NotificationBaseCellImpl {
    /**
     * Kept for the click callback, which casts it to BaseActivity.
     */
    private Context activityContext;
    private TextView messageText;

    public RedPacketNotificationCell(Context context) {
        super(context);
        activityContext = context;
    }

    @Override
    public View createView(Context context, ViewGroup layoutRoot) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_redpacket_notification, null);
        // Width -1 and height -2 equal the platform's MATCH_PARENT and WRAP_CONTENT, and the
        // content is centered horizontally with 5 above and below. Inflating with a null root
        // drops the XML root's own layout params, so these are the ones applied.
        frameLayout.addView(contentView, LayoutParamsHelper.createFrame(-1, -2.0F, Gravity.CENTER_HORIZONTAL, 0.0F, 5.0F, 0.0F, 5.0F));
        messageText = contentView.findViewById(R.id.tv_cell_chat_redpacket_notification);
        return frameLayout;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        String dataJson = message.msgPreContent;
        int type = message.mediaConstructor;
        // The store picks the notification type from mediaConstructor and reads msgPreContent as
        // its data. The cast on the next line expects a RedPacketNotification.
        XLNotificationObject obj = XLNotificationStore.Instance().SGdeserialize(type, dataJson);
        final RedPacketNotification notification = (RedPacketNotification) obj;
        String cellText = obj.getText();
        String clickTip;

        // The personal Alipay phrase is tested before the general one, so text containing both
        // gets the personal phrase. When neither appears, RedPacketClickable is used as the tip
        // even if the text lacks it.
        if (cellText.contains(LocaleController.getString("AlipayPersonalRedPacketClickable", R.string.AlipayPersonalRedPacketClickable))) {
            clickTip = LocaleController.getString("AlipayPersonalRedPacketClickable", R.string.AlipayPersonalRedPacketClickable);
        } else if (cellText.contains(LocaleController.getString("AlipayRedPacketClickable", R.string.AlipayRedPacketClickable))) {
            clickTip = LocaleController.getString("AlipayRedPacketClickable", R.string.AlipayRedPacketClickable);
        } else {
            clickTip = LocaleController.getString("RedPacketClickable", R.string.RedPacketClickable);
        }

        // clickTxt and clickLinkColor are built with matching length and order, one color for each
        // clickable string.
        String[] clickTxt = new String[]{clickTip};
        int[] clickLinkColor = new int[]{getResources().getColor(R.color.notification_redpacket_packet_textcolor)};
        // For dialog ids of 10000000000 or more, when the notification has a nickname and a
        // nonzero target uid, the nickname becomes a second clickable string placed before the
        // tip, with its own color.
        if (message.dialogId >= 10000000000L) {
            if (!TextUtils.isEmpty(notification.getTargetNickname()) && notification.getTargetUid() != 0) {
                clickTxt = new String[]{notification.getTargetNickname(), clickTip};
                clickLinkColor = new int[]{getResources().getColor(R.color.text_assistant_addfriend_name), getResources().getColor(R.color.notification_redpacket_packet_textcolor)};
            }
        }

        final String clickedTag = clickTip;
        if (!TextUtils.isEmpty(clickTip)) {
            messageText.setText(TextLinkUtils.createMultiColorSpan(cellText, clickTxt,
                    null, clickLinkColor, false, new TextLinkUtils.ClickCallback() {
                        @Override
                        public void onClick(String s, long data) {
                            // Spans are told apart by their text: the tip opens the red packet,
                            // and any other span opens the target user. activityContext must be a
                            // BaseActivity for these calls.
                            if (s.equals(clickedTag)) {
                                // A red packet already in the cache opens its detail screen
                                // directly instead of going through MoneyActionHelper.
                                if (AlipayRedPacketCache.getInstance().contains(notification.getRedPacketId())) {
                                    AlipayRedPacketCache.openDetail((BaseActivity) activityContext, message.dialogId, notification.getRedPacketId());
                                    return;
                                }
                                MoneyActionHelper.getInstance().showAlipayRedPacket((BaseActivity) activityContext, notification.getRedPacketId(), notification.getSenderId(), notification.getPacketSendTime());
                            } else {
                                long targetId = notification.getTargetUid();
                                // Clicks with no target uid, or in dialogs at or below
                                // 10000000000, do nothing.
                                if (targetId == 0 || message.dialogId <= 10000000000L) return;
                                GroupChatDialogDetail group = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(message.dialogId);
                                // member stays null when the dialog detail is missing or the uid
                                // is absent from memberMap, and it is then passed on as null.
                                GroupMember member = null;
                                if (group != null) {
                                    member = group.memberMap.get(targetId);
                                }
                                UserContactActions.openUserActivity(message.dialogId, targetId, member, getContext());
                            }
                        }
                    }));
            // Clickable spans only receive taps when the TextView uses a LinkMovementMethod.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            messageText.setText(cellText);
        }
    }
}
