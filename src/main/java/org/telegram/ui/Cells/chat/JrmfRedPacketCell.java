/*
 * Shows a notification that a red packet was opened, with the packet word as a tappable span and,
 * in groups, the other party's nickname as a second span. bindMessage deserializes the
 * notification, picks the one-to-one or group type from the dialog id, and records the packet id.
 * Tapping the packet span shows a disclaimer, fetches a token asynchronously, and then
 * handleOpenResult opens the packet detail. Tapping the nickname opens that member's profile.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velnetor.rplib.JrmfRpClient;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.money.account.api.JrmfApi;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.ui.Components.LayoutParamsHelper;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

import io.reactivex.functions.Consumer;

public class JrmfRedPacketCell extends NotificationBaseCellImpl {
    private TextView textView;
    /**
     * Kept from the constructor and cast to BaseActivity for the disclaimer, toasts and packet
     * detail, so the cell must be built with an activity context.
     */
    private Context hostContext;
    /**
     * Overwritten on every bind and reset to the tapped message's packet when the token response
     * arrives, so the response opens the packet that was tapped.
     */
    private String redPacketId;

    public JrmfRedPacketCell(Context context) {
        super(context);
        hostContext = context;
    }

    @Override
    public View createView(final Context context, ViewGroup parent) {
        FrameLayout view = new FrameLayout(getContext());
        View redPacketNotificationView = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_redpacket_notification, null, false);
        view.addView(redPacketNotificationView, LayoutParamsHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 5, 0, 5));
        textView = redPacketNotificationView.findViewById(R.id.tv_cell_chat_redpacket_notification);
        return view;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        String preContent = message.msgPreContent;
        int mediaConstructor = message.mediaConstructor;
        XLNotificationObject notificationObject = XLNotificationStore.Instance().SGdeserialize(mediaConstructor, preContent);
        String notificationText = notificationObject.getText();
        String redPakcetStr;
        // Chooses the label to highlight. It is the jrmf red packet string when the text contains
        // it, and otherwise RedPacketClickable. The click handler later compares the tapped uri
        // with this label.
        if(notificationText.contains(LocaleController.getString(R.string.jrmf_redPakcet))) {
            redPakcetStr = LocaleController.getString(R.string.jrmf_redPakcet);
        } else {
            redPakcetStr = LocaleController.getString(R.string.RedPacketClickable);
        }

        final String redPacketTagRef = redPakcetStr;

        String personNameTagRef;
        long personUidTagRef;
        final boolean groupFlag;

        // dialog ids below 10000000000 are one-to-one chats, the rest are groups
        if(message.dialogId < 10000000000L) {
            groupFlag = false;
            // In this range the deserialized object is required to be a
            // JrmfRedPacketOpenNotification. One-to-one notifications carry no name span.
            XLNotificationObject.JrmfRedPacketOpenNotification jrmfRedPacketOpenNotification = (XLNotificationObject.JrmfRedPacketOpenNotification) notificationObject;
            redPacketId = jrmfRedPacketOpenNotification.redPacketId;
            personNameTagRef = "";
            personUidTagRef = 0;
        } else {
            groupFlag = true;
            XLNotificationObject.GroupJrmfRedPacketOpenNotification groupJrmfRedPacketOpenNotification = (XLNotificationObject.GroupJrmfRedPacketOpenNotification) notificationObject;
            redPacketId = groupJrmfRedPacketOpenNotification.redPacketId;
            long uid = UserManager.getInstance().getCurrentUin();
            // The current user sees the other party. As sender the receiver is named, as receiver
            // the sender is named, and a third group member gets an empty name and uid 0, so only
            // the packet span is shown.
            if(groupJrmfRedPacketOpenNotification.senderUid == uid) {
                personNameTagRef = groupJrmfRedPacketOpenNotification.receiverNickName;
                personUidTagRef = groupJrmfRedPacketOpenNotification.receiverUid;
            } else if(groupJrmfRedPacketOpenNotification.receiverUid == uid) {
                personNameTagRef = groupJrmfRedPacketOpenNotification.senderNickName;
                personUidTagRef = groupJrmfRedPacketOpenNotification.senderUid;
            } else {
                personNameTagRef = "";
                personUidTagRef = 0;
            }
        }
        final String personNameTag = personNameTagRef;
        // This captures this bind's packet id. The field can be overwritten by a later bind of the
        // same recycled cell before the token request returns.
        final String boundRedPacketId = redPacketId;
        final long personUidTag = personUidTagRef;

        String[] clickableTxt;
        int[] clickableColor;
        // The label and color arrays are index-matched. With no name there is one packet span,
        // otherwise the name comes first and the packet second.
        if (TextUtils.isEmpty(personNameTag)) {
            clickableTxt = new String[] {redPacketTagRef};
            clickableColor = new int[] {getResources().getColor(R.color.notification_redpacket_packet_textcolor)};
        } else {
            clickableTxt = new String[] {personNameTag, redPacketTagRef};
            clickableColor = new int[] {getResources().getColor(R.color.text_assistant_addfriend_name), getResources().getColor(R.color.notification_redpacket_packet_textcolor)};
        }
        CharSequence spannableString = TextLinkUtils.createMultiColorSpan(
                notificationText,clickableTxt,
                null,
                clickableColor, false, new TextLinkUtils.ClickCallback() {
                    @Override
                    public void onClick(String uri, long value) {
                        // Both tap targets go through the disclaimer first. The chosen action runs
                        // only from its callback.
                        JrmfApi.showDisclaimerThen((BaseActivity)hostContext, new Runnable() {
                            @Override
                            public void run() {
                                // Any uri other than the packet label is the name span.
                                if (uri.equals(redPacketTagRef)) {
                                    JrmfApi.getJrmfToken().subscribe(new Consumer() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            // The response arrives as a plain Object and is cast
                                            // to the network response type here.
                                            onResponse((RedPacketNetworkResponse)o);
                                        }

                                        public void onResponse(RedPacketNetworkResponse response) throws Exception{
                                            // The captured id is restored before handleOpenResult,
                                            // because that method reads the field rather than
                                            // taking the id as a parameter.
                                            redPacketId = boundRedPacketId;
                                            handleOpenResult(response, groupFlag);
                                        }
                                    });
                                } else {
                                    // A profile opens only for a known uid in a dialog above the
                                    // threshold. The member lookup tolerates a missing dialog
                                    // detail by passing null.
                                    if (personUidTag != 0 && message.dialogId > 10000000000L){
                                        SGLocalModels.GroupChatDialogDetail dialog = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(message.dialogId);
                                        GroupMember member = dialog!=null?dialog.memberMap.get(personUidTag):null;

                                        UserContactActions.openUserActivity(message.dialogId, personUidTag, member, getContext());
                                    }
                                }
                            }
                        });
                    }
                });
        textView.setText(spannableString);
        // LinkMovementMethod is what routes touches on the text to the clickable spans.
        textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
    }

    /**
     * A null response means the token request failed and shows NetworkError. Any other response is
     * treated as a token reply.
     */
    private void handleOpenResult(RedPacketNetworkResponse response, boolean groupFlag) {
        if (response == null) {
            ((BaseActivity)hostContext).showMessage(LocaleController.getString(R.string.NetworkError));
        } else {
            RedPacketNetworkResponse.GetJrmfTokenResp resp = (RedPacketNetworkResponse.GetJrmfTokenResp) response;
            // On success the packet detail is opened with the returned jrmf uid and token, the id
            // in redPacketId, and the current user's nickname and avatar URL.
            if (resp.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                UserConfig userConfig = UserManager.getInstance().getUserConfig();
                JrmfRpClient.openRpDetail((BaseActivity)hostContext, resp.jrmfUid, resp.jrmfToken, redPacketId, userConfig.nickName,  AvatarHelper.getInstance().getAvatarUrl(true, userConfig.smallAvatarUrl));
            } else {
                // On failure the server's message is shown, falling back to NetworkBusy when that
                // message is empty.
                if(TextUtils.isEmpty(resp.errorMessage)) {
                    ((BaseActivity)hostContext).showMessage(LocaleController.getString(R.string.NetworkBusy));
                } else {
                    ((BaseActivity)hostContext).showMessage(resp.errorMessage);
                }
            }
        }
    }
}
