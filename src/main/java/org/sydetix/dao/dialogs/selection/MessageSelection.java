/*
 * Supports choosing several chat messages at once. Static helpers decide whether a message may be
 * selected and whether the shared selection count has reached its limit of 20. An instance carries
 * the selected messages with a state and tip text. getSelectedContent turns the selection into
 * text: raw content for one message, and timestamped lines labelled by sender for several.
 */
package org.sydetix.dao.dialogs.selection;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.sydetix.R;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.MoreMode;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.messenger.LocaleController;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

/**
 * 消息多选弹窗信息
 *
 */
public class MessageSelection {
    public enum SelectState {
        SELECT_ERR, SELECT_NULL, SELECT_LIMIT, SELECT_OK
    }

    /**
     * Shared by all instances; isSelectLimitReached compares it against 20.
     */
    public static volatile int selectedCount = 0;

    public SelectState selectState = SelectState.SELECT_OK;
    public List<LMessage> messages = new ArrayList<>();
    public String tipText;

    public MessageSelection() {
    }

    /**
     * Any one check restricts: burn-after-reading, outgoing with sendState not 1, incoming with
     * receiveState not 1, or display type Integer.MAX_VALUE.
     */
    public static boolean isMessageRestricted(LMessage message) {
        int msgType = org.telegram.messenger.AvatarLoader.getDisplayType(message);

        // 带 burnAfterReading 标记的消息
        if (message.burnAfterReadingFlag) {
            return true;
        } else if (message.isOut) {
            if (message.sendState != 1) {
                return true;
            }
        } else {
            if (message.receiveState != 1) {
                return true;
            }
        }

        if (msgType == Integer.MAX_VALUE) {
            return true;
        }

        return false;
    }

    public static MoreMode resolveMoreMode(LMessage message) {
        // A stored BAN is rechecked: it stays BAN only while the message is restricted, otherwise
        // it becomes NORMAL; other states are returned unchanged.
        if (message.moreModeState == MoreMode.BAN) {
            if (isMessageRestricted(message)) {
                return MoreMode.BAN;
            } else {
                return MoreMode.NORMAL;
            }
        } else {
            return message.moreModeState;
        }
    }

    public static String getRestrictTips() {
        // The tip embeds 20, the same limit isSelectLimitReached uses.
        return LocaleController.formatString("select_msg_restrict_tips", R.string.select_msg_restrict_tips, 20);
    }

    public static boolean isSelectLimitReached() {
        if (selectedCount >= 20) {
            return true;
        }
        return false;
    }

    private static String getSenderName(long uin) {
        String sendName = "";
        // Own messages use the account nickname; others use the contact's nickname, and an unknown
        // contact or empty nickname gives an empty name.
        if (UserManager.getInstance().getCurrentUin() == uin) {
            sendName = UserManager.getInstance().getUserConfig().nickName;
        } else {
            User user = ContactManager.getInstance().findContact(uin);
            if (user != null && !TextUtils.isEmpty(user.nickName)) {
                sendName = user.nickName;
            }
        }
        return sendName;
    }

    public String getSelectedContent() {
        String selectedContent = null;
        // A single message is returned as its raw content, without timestamp or sender.
        if (messages.size() == 1) {
            selectedContent = messages.get(0).msgPostContent;
        } else {
            // Uses the default locale and time zone; each line is the bracketed month/day and
            // hours:minutes, a space, the sender name, a colon and the content.
            SimpleDateFormat sdf = new SimpleDateFormat("[MM/dd HH:mm]");
            StringBuilder sb = new StringBuilder();
            for (LMessage message : messages) {
                int msgType = org.telegram.messenger.AvatarLoader.getDisplayType(message.mediaConstructor);

                sb.append(sdf.format(new Date(message.msgSendTime))).append(" " + getSenderName(message.srcUin) + ": ");
                // Type 1702 takes its text from the deserialized notification and appends nothing
                // if that returns null; 1700 uses AvatarLoader's message text; other types use
                // msgPostContent.
                if (msgType == 1702) {
                    XLNotificationObject.SystemTemplateTwoNotification obj = (XLNotificationObject.SystemTemplateTwoNotification) XLNotificationStore.Instance().SGdeserialize(message.mediaConstructor, message.mediaAttribute);
                    if (obj != null) {
                        sb.append(obj.getContent());
                    }
                } else if (msgType == 1700) {
                    sb.append(org.telegram.messenger.AvatarLoader.getMessageText(message));
                } else {
                    sb.append(message.msgPostContent);
                }
                sb.append("\n");
            }
            // Drops the trailing newline; this expects a non-empty list, since with no messages
            // the end index would be -1.
            selectedContent = sb.substring(0, sb.length() - 1);
        }
        return selectedContent;
    }
}
