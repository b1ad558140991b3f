/*
 * Shows each LMessage of one chat as a cell. getItemViewType takes the message's display type,
 * onCreateViewHolder turns that number into one of many chat cell classes, and onBindViewHolder
 * hands each BaseChatCell the message and its predecessor. The adapter also drives multi-select.
 * setMoreAction stores the MessageShowInfo, reports the mode to DialogManager and sets every
 * message's moreModeState. updateMoreMode derives that state from whether a message is restricted
 * and from the message held in the info. The message list is held by reference, not copied.
 */
package org.sydetix.dao.dialogs.actions;

import org.sydetix.business.account.DialogManager;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.dao.dialogs.selection.MessageSelection;
import org.sydetix.dao.dialogs.selection.MessageShowInfo;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.MoreMode;
import org.telegram.ui.Cells.chat.content.BaseChatCell;
import org.telegram.ui.Cells.chat.RedPacketNotificationCell;
import org.telegram.ui.Cells.chat.ReplyFileCell;
import org.telegram.ui.Cells.chat.ReplyImageCell;
import org.telegram.ui.Cells.chat.ReplyLinkCell;
import org.telegram.ui.Cells.chat.ReplyLocationCell;
import org.telegram.ui.Cells.chat.ReplyRobotImageCell;
import org.telegram.ui.Cells.chat.ReplyTextCell;
import org.telegram.ui.Cells.chat.ReplyThirdImageCell;
import org.telegram.ui.Cells.chat.ReplyVideoCell;
import org.telegram.ui.Cells.chat.DonateCell;
import org.telegram.ui.Cells.chat.RobotInvitationCell;
import org.telegram.ui.Cells.chat.RobotCombatCardCell;
import org.telegram.ui.Cells.chat.GameInvitationCell;
import org.telegram.ui.Cells.chat.RobotInvitationWebCell;
import org.telegram.ui.Cells.chat.RobotShareImageCell;
import org.telegram.ui.Cells.chat.ShakeCell;
import org.telegram.ui.Cells.chat.ChatBillCell;
import org.telegram.ui.Cells.chat.ChatShareTextCell;
import org.telegram.ui.Cells.chat.ChatSystemTextCell;
import org.telegram.ui.Cells.chat.ChatTextCell;
import org.telegram.ui.Cells.chat.ChatImageCell;
import org.telegram.ui.Cells.chat.ChatRedPacketCell;
import org.telegram.ui.Cells.chat.UnknownMessageCell;
import org.telegram.ui.Cells.chat.UnreadMsgCell;
import org.telegram.ui.Cells.chat.VideoCell;
import org.telegram.ui.Cells.chat.VoiceVideoChatCell;
import org.telegram.ui.Cells.chat.BillNotificationCell;
import org.telegram.ui.Cells.chat.TextNotificationCell;
import org.telegram.ui.Cells.chat.RedPacketNotificationCell2;
import org.telegram.ui.Cells.chat.GroupGoodsCell;
import org.telegram.ui.Cells.chat.JrmfRedPacketCell;
import org.telegram.ui.Cells.chat.MoneyNotificationCell;
import org.telegram.ui.Cells.chat.NormalNotificationCell;
import org.telegram.ui.Cells.chat.RedPacketNotificationCell3;
import org.telegram.ui.Cells.chat.StrangerTipsCell;
import org.telegram.ui.Cells.chat.GiftNotificationCell;
import org.telegram.ui.Cells.chat.EncryptTipsCell;
import org.telegram.ui.Cells.chat.SystemMsgCell;
import org.telegram.ui.Cells.chat.EncryptNotificationCell;
import org.telegram.ui.Cells.chat.RedPacketCell3;
import org.telegram.ui.Cells.chat.ChatAudioCell;
import org.telegram.ui.Cells.chat.GameInvitationCell2;
import org.telegram.ui.Cells.chat.ChatRecordCell;
import org.telegram.ui.Cells.chat.ContactCell;
import org.telegram.ui.Cells.chat.RedPacketCell;
import org.telegram.ui.Cells.chat.DemandCell;
import org.telegram.ui.Cells.chat.FileCell;
import org.telegram.ui.Cells.chat.TransferCell;
import org.telegram.ui.Cells.chat.GroupInvitationCell;
import org.telegram.ui.Cells.chat.ChatImageCell2;
import org.telegram.ui.Cells.chat.RedPacketCell2;
import org.telegram.ui.Cells.chat.ChatLinkCell;
import org.telegram.ui.Cells.chat.AddFriendNotifyCell;
import org.telegram.ui.Cells.chat.RpayTemplateNotifyCell;
import org.telegram.ui.Cells.chat.OrderSuccessNotifyCell;
import org.telegram.ui.Cells.chat.ShareLinkCell;
import org.telegram.ui.Cells.chat.ReplyAudioCell;
import org.telegram.ui.Cells.chat.ReplyFileCell2;
import org.telegram.ui.Cells.chat.ReplyContactCell;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Adapter positions index straight into this list.
     */
    private ArrayList<LMessage> messages;

    private Activity activity;

    private long dialogId;
    private boolean groupFlag;
    /**
     * groupFlag and dialogId are copied from the dialog in the constructor, so the dialog must be
     * non-null and later changes to those fields are not seen here.
     */
    private LDialog dialog;

    public MessageAdapter(Activity context, ArrayList<LMessage> data, LDialog dialog) {
        activity = context;
        messages = data;
        this.dialog = dialog;
        groupFlag = dialog.groupFlag;
        dialogId = dialog.dialogId;

    }

    /**
     * Outside multi-select every message gets NO. Inside it, restricted messages get BAN, the
     * message in moreAction (matched by localId) gets SELECTED, and the rest get NORMAL. Each
     * SELECTED result adds one to the static MessageSelection.selectedCount and nothing here
     * resets it, so repeated calls for the same message keep raising the count.
     */
    public void updateMoreMode(LMessage message) {
        if (moreAction != null && moreAction.show) {
            // Checked before the selection match, so a restricted message stays BAN even when it
            // is the one in moreAction.
            if (MessageSelection.isMessageRestricted(message)) {
                message.moreModeState = MoreMode.BAN;
            } else if (moreAction.message != null && moreAction.message.localId == message.localId) {
                message.moreModeState = MoreMode.SELECTED;
                MessageSelection.selectedCount = MessageSelection.selectedCount + 1;
            } else {
                message.moreModeState = MoreMode.NORMAL;
            }
        } else {
            message.moreModeState = MoreMode.NO;
        }
    }

    /**
     * Updates only the given messages; messages in the adapter but not in this list keep their
     * current state.
     */
    public void updateMoreModes(List<LMessage> messages) {
        for (LMessage message : messages) {
            updateMoreMode(message);
        }
    }

    /**
     * Null, or show set to false, means multi-select is off.
     */
    private MessageShowInfo moreAction;

    /**
     * DialogManager is told the new mode first, then every message in the adapter is recomputed.
     * No notify call is made here, so visible cells change only when they are bound again.
     */
    public void setMoreAction(MessageShowInfo action) {
        this.moreAction = action;
        DialogManager.getInstance().setMultiSelectMode(dialogId, isMoreMode());

        for (LMessage message : messages) {
            updateMoreMode(message);
        }
    }

    /**
     * The same test whose result setMoreAction passes to DialogManager.
     */
    public boolean isMoreMode() {
        return moreAction != null && moreAction.show;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only cells that are a BaseChatCell get bound. Each receives the
        // previous message, which is null at position 0.
        if (holder.itemView instanceof BaseChatCell) {
            BaseChatCell cell = (BaseChatCell) holder.itemView;
            cell.setupMessage(getPreviousMessage(position), getMessage(position), position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = null;
        // Integer.MAX_VALUE gets the same cell as the final else branch. The checks run in order
        // and the first match wins, so each type number reaches exactly one branch.
        if (viewType == Integer.MAX_VALUE) {
            view = new UnknownMessageCell(activity, groupFlag);
        } else if (viewType == 100) {
            view = new ChatTextCell(activity, groupFlag);
        } else if (viewType == 102) {
            view = new ReplyTextCell(activity, groupFlag);
        } else if (viewType == 103) {
            view = new ChatShareTextCell(activity, groupFlag);
        } else if (viewType == 200) {
            view = new ChatImageCell2(activity, groupFlag);
        } else if (viewType == 202) {
            view = new ReplyImageCell(activity, groupFlag);
        } else if (viewType == 300) {
            view = new ChatAudioCell(activity, groupFlag);
        } else if (viewType == 302) {
            view = new ReplyAudioCell(activity, groupFlag);
        } else if (viewType == 700) {
            view = new ContactCell(activity, groupFlag);
        } else if (viewType == 702) {
            view = new ReplyContactCell(activity, groupFlag);
        } else if (viewType == 400) {
            view = new VideoCell(activity, groupFlag);
        } else if (viewType == 402) {
            view = new ReplyVideoCell(activity, groupFlag);
        } else if (viewType == 502) {
            view = new ReplyLocationCell(activity, groupFlag);
        } else if (viewType == 1000) {
            view = new ChatLinkCell(activity, groupFlag);
        } else if (viewType == 1002) {
            view = new ReplyLinkCell(activity, groupFlag);
        } else if (viewType == 900) {
            view = new GroupInvitationCell(activity, groupFlag);
        } else if (viewType == 1100) {
            view = new ShareLinkCell(activity, groupFlag);
        } else if (viewType == 1160) {
            view = new RedPacketCell(activity, groupFlag);
        } else if (viewType == 1170) {
            view = new DemandCell(activity, groupFlag);
        } else if (viewType == 1180) {
            view = new DonateCell(activity, groupFlag);
        } else if (viewType == 1150) {
            view = new RedPacketCell3(activity, groupFlag);
        } else if (viewType == 1800) {
            view = new ChatRedPacketCell(activity, groupFlag);
        } else if (viewType == 1400) {
            view = new GameInvitationCell2(activity, groupFlag);
        } else if (viewType == 1500 || viewType == 1600) {
            view = new VoiceVideoChatCell(activity, groupFlag);
        } else if (viewType == 1200) {
            view = new ChatBillCell(activity, groupFlag);
        } else if (viewType == 1300) {
            view = new TransferCell(activity, groupFlag);
        } else if (viewType == 1350) {
            view = new GameInvitationCell(activity, groupFlag);
        } else if (viewType == 1370) {
            view = new RobotInvitationCell(activity, groupFlag);
        } else if (viewType == 1375) {
            view = new RobotCombatCardCell(activity, groupFlag);
        } else if (viewType == 1380) {
            view = new RobotInvitationWebCell(activity, groupFlag);
        } else if (viewType == 1360) {
            view = new RobotShareImageCell(activity, groupFlag);
        } else if (viewType == 1362) {
            view = new ReplyRobotImageCell(activity, groupFlag);
        } else if (viewType == 600
                ) {
            view = new FileCell(activity, groupFlag);
        } else if (viewType == 602) {
            view = new ReplyFileCell(activity, groupFlag);
        } else if (viewType == 1950) {
            view = new ChatRecordCell(activity, groupFlag);
        }  else if (viewType == 1952) {
            view = new ReplyFileCell2(activity, groupFlag);
        } else if (viewType == 1900) {
            view = new ShakeCell(activity, groupFlag);
        } else if (viewType == 1700 || viewType == 1702) {
            // 1700 and 1702 share a class, while 1701 between them gets a different one.
            view = new ChatSystemTextCell(activity, groupFlag);
        } else if (viewType == 1701) {
            // This branch and most of the later ones build the cell from the activity alone,
            // without groupFlag.
            view = new SystemMsgCell(activity);
        } else if (viewType == 10001 || viewType == 10801) {
            view = new NormalNotificationCell(activity);
        } else if (viewType == 10501
                ) {
            view = new RedPacketNotificationCell3(activity);
        } else if (viewType == 10561||viewType == 10562
                || viewType == 10563) {
            view = new RedPacketNotificationCell2(activity);

        } else if (viewType == 10580) {
            view = new GiftNotificationCell(activity);
        } else if (viewType == 10551) {
            view = new RedPacketNotificationCell(activity);
        } else if (viewType == 1151
                ) {
            // One of the few later branches whose cell still receives groupFlag.
            view = new RedPacketCell2(activity, groupFlag);
        } else if (viewType == 11200) {
            view = new MoneyNotificationCell(activity);
        } else if (viewType == 10601) {
            view = new BillNotificationCell(activity);
        } else if (viewType == 10901) {
            view = new TextNotificationCell(activity);
        } else if (viewType == 10301) {
            view = new EncryptNotificationCell(activity);
        } else if (viewType == 10401) {
            view = new EncryptTipsCell(activity);
        } else if (viewType == 10701) {
            view = new StrangerTipsCell(activity);
        } else if (viewType == 11000) {
            view = new UnreadMsgCell(activity);
        } else if (viewType == 206) {
            view = new ChatImageCell(activity, groupFlag);
        } else if (viewType == 208) {
            view = new ReplyThirdImageCell(activity, groupFlag);
        } else if (viewType == 10402) {
            view = new AddFriendNotifyCell(activity);
        }else if (viewType == 11210) {
            view = new JrmfRedPacketCell(activity);
        } else if (viewType == 11211) {
            view = new GroupGoodsCell(activity, groupFlag);
        } else if (viewType == 11212) {
            view = new OrderSuccessNotifyCell(activity);
        } else if (viewType == 11213) {
            view = new RpayTemplateNotifyCell(activity);
        } else {
            // Any type number without its own branch above, including values from
            // AvatarLoader.getDisplayType, ends up here. A new display type therefore needs a
            // branch of its own to get a specific cell.
            view = new UnknownMessageCell(activity, groupFlag);
        }
        //返回的列表布局置为WRAP_CONTENT
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // view is never null here, because the final else always assigns one.
        return new MessageAdapter.MessageHolder(view);
    }

    @Override
    public int getItemCount() {
        // One item per message with no extra rows, so adapter positions equal list indices.
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        LMessage message = messages.get(position);
        // A displayType of zero or more is used as the view type directly. A negative value means
        // the type is computed by AvatarLoader.getDisplayType. Either way, a result missing from
        // onCreateViewHolder gets the fallback cell.
        return message.displayType >= 0 ? message.displayType : org.telegram.messenger.AvatarLoader.getDisplayType(message);
    }

    private LMessage getMessage(int position) {
        return messages.get(position);
    }

    private LMessage getPreviousMessage(int position) {
        // Position 0 has no predecessor; any other position returns the message at position - 1.
        return position == 0 ? null : messages.get(position - 1);
    }

    /**
     * Holds no state of its own; all display state lives in the cell view.
     */
    private class MessageHolder extends RecyclerView.ViewHolder {
        public MessageHolder(View itemView) {
            super(itemView);
        }
    }
}
