/*
 * Renders a poke notification as one line of text led by a stamp icon. bindMessage deserializes
 * the message's pre-content into one of three poke types and works out whether the current user
 * sent it, whether it is a group poke and which members were targeted. It then builds the text and
 * replaces a placeholder character with the icon through an ImageSpan. isOutgoing repeats the same
 * sender check, so the cell's outgoing status follows the poke's sender rather than only the
 * message's isOut flag.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.xlnet.SharingNotificationObject;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class ShakeCell extends BaseChatMessageCell {
    private ImageView iconView;
    private TextView textView;

    public ShakeCell(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_shake, null);
        iconView = (ImageView) view.findViewById(R.id.iv_chat_shake_icon);
        textView = (TextView) view.findViewById(R.id.tv_chat_shake_content);
        return view;
    }

    @Override
    public void bindMessage(int position, LMessage currentMessage) {
        // If the notification is none of the three poke types, these defaults hold: the sender is
        // the current user, and the text reads as a group poke to everyone with the default tip.
        String pokeContent = null;
        boolean senderFlag = true;
        boolean isGroupChat = true;
        long groupId = 0;
        ArrayList<Long> selectUinList = null;

        // The notification is read from msgPreContent rather than from mediaAttribute.
        XLNotificationObject notificationObject = XLNotificationStore.Instance().SGdeserialize(currentMessage.mediaConstructor, currentMessage.msgPreContent);
        if (notificationObject instanceof XLNotificationObject.GroupChatPokeNotification) {
            XLNotificationObject.GroupChatPokeNotification poke = (XLNotificationObject.GroupChatPokeNotification) notificationObject;
            pokeContent = poke.pokeContent;
            // The current user is the sender when the poke's senderUid equals the current uin; the
            // sharing variant compares operatorUserId instead.
            senderFlag = poke.senderUid == UserManager.getInstance().getCurrentUin();
            isGroupChat = true;
            groupId = poke.groupId;
            // A member list is collected only when pokeSomeGroupMemberFlag is set; without it the
            // text addresses everyone.
            if (poke.pokeSomeGroupMemberFlag) {
                selectUinList = new ArrayList<>();
                selectUinList.addAll(poke.groupMemberUidList);
            }
        } else if (notificationObject instanceof XLNotificationObject.PrivateChatPokeNotification) {
            XLNotificationObject.PrivateChatPokeNotification poke = (XLNotificationObject.PrivateChatPokeNotification) notificationObject;
            pokeContent = poke.pokeContent;
            senderFlag = poke.senderUid == UserManager.getInstance().getCurrentUin();
            isGroupChat = false;
        } else if (notificationObject instanceof SharingNotificationObject.GroupChatPokeSharingNotification) {
            SharingNotificationObject.GroupChatPokeSharingNotification poke = (SharingNotificationObject.GroupChatPokeSharingNotification) notificationObject;
            pokeContent = poke.pokeContent;
            senderFlag = poke.operatorUserId == UserManager.getInstance().getCurrentUin();
            isGroupChat = true;
            groupId = poke.groupId;
            if (poke.pokeSomeGroupMemberFlag) {
                selectUinList = new ArrayList<>();
                selectUinList.addAll(poke.groupMemberUidList);
            }
        }
        // Missing or empty poke content falls back to shake_default_tip.
        if (TextUtils.isEmpty(pokeContent)) {
            pokeContent = LocaleController.getString(R.string.shake_default_tip);
        }

        int iconId;
        // The sender gets the right-facing stamp and outgoing background; otherwise the
        // left-facing stamp and incoming background are used.
        if (senderFlag) {
            iconId = R.drawable.icon_chat_stamp_right;
            setContentBackgroundResource(R.drawable.selector_bg_chat_out);
        } else {
            iconId = R.drawable.icon_chat_stamp_left;
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
        // placeholder that is replaced by the stamp icon span
        String iconPlace = "#";

        StringBuilder sb = new StringBuilder();
        // The text starts with the placeholder and a space, so the span at index 0 covers only the
        // placeholder.
        sb.append(iconPlace).append(" ");

        // A group poke with no selected members uses shake_to_all. With members, shake_shake is
        // followed by each member's display name in that group, joined by "、", so members A and B
        // give "# <shake_shake> A、B <content>". A private poke uses shake_shake alone.
        if (isGroupChat) {
            if (selectUinList == null || selectUinList.isEmpty()) {
                sb.append(LocaleController.getString(R.string.shake_to_all));
            } else {
                sb.append(LocaleController.getString(R.string.shake_shake)).append(" ");
                int memberCount = selectUinList.size();
                for (int i = 0; i < memberCount; i++) {
                    if (i != 0) {
                        sb.append("、");
                    }
                    sb.append(DialogManager.getInstance().getDisplayName(groupId, selectUinList.get(i)));
                }
            }
        } else {
            sb.append(LocaleController.getString(R.string.shake_shake));
        }
        sb.append(" ").append(pokeContent);
        SpannableString spanString = new SpannableString(sb.toString());
        Drawable icon = getResources().getDrawable(iconId);
        // The icon bounds are fixed at 13 by 18 dp, converted to pixels, so the ImageSpan draws it
        // at that size.
        icon.setBounds(0, 0, DensityUtils.dp2px(getContext(), 13.0f), DensityUtils.dp2px(getContext(), 18.0f));
        ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
        // The span covers the range from 0 to the placeholder's length, which is 1, so the icon is
        // drawn in place of the "#".
        spanString.setSpan(span, 0, iconPlace.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanString);
        // The text styling depends on whether the current user sent the poke, matching the
        // background chosen above.
        BubbleStyler.applyStyle(senderFlag, textView);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage currentMessage, ActionMenu builder) {
        // Delete is always added. Multi-select is added only for messages that are not
        // burn-after-reading and have a send or receive state of 1. No recall is offered.
        builder.addDelete();
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addMultiple();
        }
        builder.show();
        return true;
    }

    /**
     * Starts from isOut and, for any of the three poke types, replaces it with the same sender
     * comparison that bindMessage uses for senderFlag.
     */
    @Override
    protected boolean isOutgoing(LMessage currentMessage) {
        boolean out = currentMessage.isOut;
        XLNotificationObject notificationObject = XLNotificationStore.Instance().SGdeserialize(currentMessage.mediaConstructor, currentMessage.msgPreContent);
        if (notificationObject instanceof XLNotificationObject.GroupChatPokeNotification) {
            XLNotificationObject.GroupChatPokeNotification poke = (XLNotificationObject.GroupChatPokeNotification) notificationObject;
            out = poke.senderUid == UserManager.getInstance().getCurrentUin();
        } else if (notificationObject instanceof XLNotificationObject.PrivateChatPokeNotification) {
            XLNotificationObject.PrivateChatPokeNotification poke = (XLNotificationObject.PrivateChatPokeNotification) notificationObject;
            out = poke.senderUid == UserManager.getInstance().getCurrentUin();
        } else if (notificationObject instanceof SharingNotificationObject.GroupChatPokeSharingNotification) {
            SharingNotificationObject.GroupChatPokeSharingNotification poke = (SharingNotificationObject.GroupChatPokeSharingNotification) notificationObject;
            out = poke.operatorUserId == UserManager.getInstance().getCurrentUin();
        }
        return out;
    }

}
