/*
 * Shows money-related system notifications in chat (reward, donate, demand and demand agreement)
 * as text with tappable colored spans. bindMessage deserializes the message and branches on the
 * notification's runtime type. Each branch builds spans whose click passes the relevant ids to
 * MoneyActionHelper, and a group reward can also link the target's nickname to their profile. Any
 * other type is shown as plain text. The constructor's context is cast to BaseActivity on click,
 * so it must be an activity.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.actions.MoneyActionHelper;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.ui.Components.LayoutParamsHelper;
import org.telegram.xlnet.RedPacketNotification;
import org.telegram.xlnet.SharingNotificationObject;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class RedPacketNotificationCell2 extends NotificationBaseCellImpl {
    private TextView textView;
    private Context hostContext;

    public RedPacketNotificationCell2(final Context context) {
        super(context);
        hostContext = context;
    }

    @Override
    public View createView(final Context context, ViewGroup parent) {
        FrameLayout view = new FrameLayout(getContext());
        View redPacketNotificationView = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_redpacket_notification, null, false);
        view.addView(redPacketNotificationView, LayoutParamsHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 5, 0, 5));
        textView = redPacketNotificationView.findViewById(R.id.tv_cell_chat_redpacket_notification);
        ImageView icon = redPacketNotificationView.findViewById(R.id.iv_cell_chat_redpacket_notification);
        // The shared red packet layout is reused here with its icon hidden, so only the text
        // shows.
        icon.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void bindMessage(int position, final LMessage message) {
        String preContent = message.msgPreContent;
        int mediaConstructor = message.mediaConstructor;
        final XLNotificationObject notificationObject = XLNotificationStore.Instance().SGdeserialize(mediaConstructor, preContent);
        String notificationText = notificationObject.getText();
        // A reward notification gets a reward span and, in groups, also a span for the target's
        // nickname.
        if (notificationObject instanceof RedPacketNotification) {
            final RedPacketNotification redPacketNotification = (RedPacketNotification) notificationObject;
            final String rewardTag = LocaleController.getString(R.string.RewardClickable);
            String[] clickableTxt;
            int[] clickableColor;
            // The name span needs all three conditions: a dialog id above the threshold, a
            // non-empty nickname and a non-zero uid. For example, a group reward with an empty
            // nickname gets only the reward span.
            if (message.dialogId > 10000000000L && !TextUtils.isEmpty(redPacketNotification.getTargetNickname()) && redPacketNotification.getTargetUid() != 0) {
                // The name and color arrays are index-matched: the name first in the name color,
                // then the reward label in the packet color.
                clickableTxt = new String[] {redPacketNotification.getTargetNickname(), rewardTag};
                clickableColor = new int[] {getResources().getColor(R.color.text_assistant_addfriend_name), getResources().getColor(R.color.notification_redpacket_packet_textcolor)};
            }else{
                clickableTxt = new String[] {rewardTag};
                clickableColor = new int[] {getResources().getColor(R.color.notification_redpacket_packet_textcolor)};
            }
            CharSequence spannableString = TextLinkUtils.createMultiColorSpan(
                  notificationText,clickableTxt,
                  null,
                    clickableColor, false, new TextLinkUtils.ClickCallback() {
                        @Override
                        public void onClick(String uri, long value) {
                            // Taps are told apart by comparing the uri with the reward label.
                            // Anything else is the nickname span.
                            if (uri.equals(rewardTag)) {
                                // The reward screen is keyed by the notification's red packet id.
                                MoneyActionHelper.getInstance().showReward((BaseActivity)hostContext, redPacketNotification.getRedPacketId());
                            }else{
                                long userId = redPacketNotification.getTargetUid();
                                // This repeats the uid and group checks, because the profile
                                // lookup casts the dialog detail to the group type.
                                if (userId != 0 && message.dialogId > 10000000000L){
                                    SGLocalModels.GroupChatDialogDetail dialog = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(message.dialogId);
                                    // A missing dialog detail yields a null member, and the
                                    // profile still opens by dialog and user id.
                                    GroupMember member = dialog!=null?dialog.memberMap.get(userId):null;

                                    UserContactActions.openUserActivity(message.dialogId, userId, member, getContext());
                                }
                            }
                        }
                    });
            textView.setText(spannableString);
            // LinkMovementMethod is needed for the spans to receive clicks.
            textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        } else if (notificationObject instanceof XLNotificationObject.DonateGoldenBeanOpenNotification) {
            final XLNotificationObject.DonateGoldenBeanOpenNotification donateGoldenBeanOpenNotification = (XLNotificationObject.DonateGoldenBeanOpenNotification)notificationObject;
            CharSequence spannableString = TextLinkUtils.createStyledSpan(
                    notificationText, LocaleController.getString("Donate", R.string.Donate),
                    getResources().getColor(R.color.notification_redpacket_packet_textcolor), false, new TextLinkUtils.ClickCallback() {
                        @Override
                        public void onClick(String uri, long userId) {
                            MoneyActionHelper.getInstance().showDonate((BaseActivity)hostContext, donateGoldenBeanOpenNotification.donateId);
                        }
                    });
            textView.setText(spannableString);
            textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }else if (notificationObject instanceof XLNotificationObject.DemandGoldenBeanOpenNotification) {
            final XLNotificationObject.DemandGoldenBeanOpenNotification demandGoldenBeanOpenNotification = (XLNotificationObject.DemandGoldenBeanOpenNotification)notificationObject;
            CharSequence spannableString = TextLinkUtils.createStyledSpan(
                    notificationText, LocaleController.getString("Demand", R.string.Demand),
                    getResources().getColor(R.color.notification_groupbill_bill_textcolor), false, new TextLinkUtils.ClickCallback() {
                        @Override
                        public void onClick(String uri, long userId) {
                            MoneyActionHelper.getInstance().showDemand((BaseActivity)hostContext, demandGoldenBeanOpenNotification.demandId, demandGoldenBeanOpenNotification.demandMsgId);
                        }
                    });
            textView.setText(spannableString);
            textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }else if (notificationObject instanceof SharingNotificationObject.AgreeDemandGoldenBeanSharingNotification) {
            final SharingNotificationObject.AgreeDemandGoldenBeanSharingNotification demandGoldenBeanSharingNotification = (SharingNotificationObject.AgreeDemandGoldenBeanSharingNotification)notificationObject;
            CharSequence spannableString = TextLinkUtils.createStyledSpan(
                    notificationText, LocaleController.getString("Demand", R.string.Demand),
                    getResources().getColor(R.color.notification_groupbill_bill_textcolor), false, new TextLinkUtils.ClickCallback() {
                        @Override
                        public void onClick(String uri, long userId) {
                            MoneyActionHelper.getInstance().showDemand((BaseActivity)hostContext, demandGoldenBeanSharingNotification.demandId, demandGoldenBeanSharingNotification.demandMsgId);
                        }
                    });
            textView.setText(spannableString);
            textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }else {
            // Unrecognized notification types show their text with no clickable span.
            textView.setText(notificationText);
        }
    }

}
