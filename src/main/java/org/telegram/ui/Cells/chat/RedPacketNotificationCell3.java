/*
 * Renders a red-packet notification as centred, partly clickable text in a chat list cell.
 * createView inflates the layout and keeps its TextView, and bindMessage must come after it.
 * bindMessage deserialises the stored content by its media constructor into a
 * RedPacketNotification and highlights the clickable tip, plus the target's nickname when the
 * dialogId check passes. Tapping the tip opens the red packet through MoneyActionHelper with the
 * hosting activity, and tapping the nickname opens that user's page, passing the group member
 * record when one is found.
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
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.ui.Components.LayoutParamsHelper;
import org.telegram.messenger.LocaleController;
import org.telegram.xlnet.RedPacketNotification;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class RedPacketNotificationCell3 extends NotificationBaseCellImpl {

    private TextView contentText;
    /**
     * The constructor context is kept because the tip click casts it to BaseActivity, so the cell
     * must be created with a BaseActivity context.
     */
    private Context activityContext;

    public RedPacketNotificationCell3(Context context) {
        super(context);
        activityContext = context;
    }

    @Override
    public View createView(Context context, ViewGroup parentView) {
        // The inflated layout is wrapped in a FrameLayout with 5 top and 5 bottom margins, centred
        // horizontally.
        FrameLayout view = new FrameLayout(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout
                .cell_chat_redpacket_notification, null);
        view.addView(contentView, LayoutParamsHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 5, 0, 5));
        contentText = contentView.findViewById(R.id.tv_cell_chat_redpacket_notification);
        return view;
    }

    @Override
    public void bindMessage(int position, LMessage model) {
        String strMsg =  model.msgPreContent;
        int mediaConstructor = model.mediaConstructor;
        // The cast on the next line assumes the stored media constructor always deserialises to a
        // RedPacketNotification.
        XLNotificationObject t = XLNotificationStore.Instance().SGdeserialize(mediaConstructor, strMsg);
        RedPacketNotification notification = (RedPacketNotification) t;
        String text = t.getText();
        String tip = LocaleController.getString(R.string.RedPacketClickable);
        String[] highLightStrs;
        int[] highlightColor;
        // in group dialogs the target's nickname is clickable as well
        if(model.dialogId > 10000000000L && !TextUtils.isEmpty(notification.getTargetNickname()) && notification.getTargetUid()!=0) {
            highLightStrs = new String[]{notification.getTargetNickname(), tip};
            highlightColor = new int[]{getResources().getColor(R.color.text_assistant_addfriend_name), getResources().getColor(R.color.notification_redpacket_packet_textcolor)};
        } else {
            highLightStrs = new String[]{tip};
            highlightColor = new int[]{getResources().getColor(R.color.notification_redpacket_packet_textcolor)};
        }
        contentText.setText(TextLinkUtils.createMultiColorSpan(text, highLightStrs
                , null, highlightColor, false, new TextLinkUtils.ClickCallback() {
            @Override
            public void onClick(String text, long tag) {
                // Clicks are told apart by comparing the clicked text with the tip; any other
                // clicked text is treated as the nickname.
                if(text.equals(tip)){
                    MoneyActionHelper.getInstance().showRedPacket((BaseActivity) activityContext
                            , notification.getRedPacketId(), notification.getSenderId(), notification.getPacketSendTime());
                } else {
                    long uid = notification.getTargetUid();
                    // The uid and dialogId are checked again here. The member stays null when the
                    // dialog detail is missing or the uid is not in memberMap, and
                    // openUserActivity is still called with that null.
                    if(uid != 0 && model.dialogId > 10000000000L){
                        SGLocalModels.GroupChatDialogDetail  dialogDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(model.dialogId);
                        GroupMember member = null;
                        if(dialogDetail != null) {
                            member = dialogDetail.memberMap.get(uid);
                        }
                        UserContactActions.openUserActivity(model.dialogId, uid, member, getContext());
                    }
                }
            }
        }));
        // LinkMovementMethod is what lets the clickable spans receive taps; without it the
        // highlighted text could not be clicked.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
