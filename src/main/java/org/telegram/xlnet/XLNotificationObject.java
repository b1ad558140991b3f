/*
 * Defines the payload classes for notifications and system tips. Every class sits under one
 * abstract base that exposes a wire constructor id, a display type code, display text and a
 * visibility flag. Each concrete class holds the fields for one notification kind. The
 * intermediate abstract classes fix visibility and display code: InvisibleNotify yields empty
 * text, TemplateIdNotify formats text from templateId and params through TipMessages, and
 * VisibleClickableTemplateIdNormalNotify wraps that text in a SpannableString whose names link to
 * user ids. Classes that also implement HandleNotify apply a side effect when
 * handleNotification(peerId) is called, such as saving a group detail, writing shared preferences,
 * scheduling a task or posting an EventBus event. Each class reports its static constructor value
 * from getConstructor, and several classes let that value be reassigned through a static setter.
 */
package org.telegram.xlnet;

import android.accounts.NetworkErrorException;
import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.base.push.PushUtil;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.dialogsync.AppLogUploadTask;
import org.sydetix.business.dialogsync.CompressedMessageDownloader;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.business.event.GroupIdEvent;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.base.ContactSync;
import org.sydetix.dao.dialogs.goldBean.vip.VipUtils;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.TipMessages;

/**
 * Root of every notification payload. Subclasses supply the four abstract members, and the two
 * getOperationName helpers let getText show a localized word in place of a name when the actor is
 * the logged-in user.
 */
public abstract class XLNotificationObject {

    /**
     * Serializes the whole object with fastjson, so the output contains the public fields and
     * getters of the concrete subclass, not only the members declared on this base class.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    /**
     * 获取通知名字
     */
    protected String getOperationName(long operatorUin, String operatorName) {
        // Compares the operator with the logged-in uin. On a match it returns the localized You
        // string; otherwise it returns the raw name wrapped in straight double quotes, e.g. name
        // nick gives "nick". A null name becomes the text null inside the quotes, because string
        // concatenation prints null.
        return operatorUin == UserManager.getInstance().getCurrentUin() ? LocaleController.getString("You", R.string.You) : "\"" + operatorName + "\"";
    }

    /**
     * 获取通知名字
     */
    protected String getOperationName(long operatorUin, String operatorName, int yourStringRes) {
        // Same choice as the two-argument form, but the caller picks the resource shown for the
        // current user. GroupJrmfRedPacketOpenNotification passes R.string.Myself here so the
        // sender role can read differently from the receiver role.
        return operatorUin == UserManager.getInstance().getCurrentUin() ? LocaleController.getString("You", yourStringRes) : "\"" + operatorName + "\"";
    }

    /**
     * Wire id of the concrete class; each subclass in this file returns its own static constructor
     * field.
     */
    public abstract int getConstructor();

    /**
     * Numeric code that groups notifications for display. Several classes share a value, e.g.
     * 11200 is returned by the expired, withdraw, deposit and refund notices, and 10001 by the
     * normal template notices.
     */
    abstract public int getDisplayType();

    /**
     * Display text. Invisible kinds return an empty string, and template kinds format it from
     * templateId and params.
     */
    abstract public String getText();

    /**
     * Whether the notification is meant to be shown. The value is fixed by VisibleNotify,
     * InvisibleNotify and the template bases, and some subclasses override the inherited value.
     */
    abstract public boolean isVisibleNotify();

    /**
     * Plain key and value pair. RPayTemplateOneNotification carries a list of these in its content
     * field, and nothing in this file interprets either string.
     */
    public static class ContentMap {
        public String key;
        public String value;
    }

    /**
     * Visible payment template notice whose text is just its title. It has no handler, so
     * receiving it changes no local state through this class.
     */
    public static class RPayTemplateOneNotification extends VisibleNotify {
        /**
         * Wire id read by getConstructor. It is public, static and not final, so a reassignment
         * from anywhere applies to every instance of this class at once.
         */
        public static int constructor = 1879179281;
        public String amountDesc;
        public long cashAmount;
        public List<ContentMap> content;
        public long sendTime;
        public String title;
        public long userFlowId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // Returns the title as sent; a payload without a title gives null text.
            return title;
        }

        @Override
        public int getDisplayType() {
            // Display code 11213, returned by no other class in this file.
            return 11213;
        }
    }

    /**
     * Visible order notice carrying buyer, seller, goods and group details; none of these fields
     * feed the text.
     */
    public static class OrderSuccessNotification extends VisibleNotify {
        public static int constructor = 805437472;
        public String buyerNickname;
        public String buyerSmallAvatarUrl;
        public long buyerUserId;
        public String goodsName;
        public long groupId;
        public String groupTitle;
        public String orderNo;
        public String sellNickname;
        public String sellSmallAvatarUrl;
        public long sellUserId;
        public long totalAmount;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // Returns a fixed Chinese literal instead of a localized resource, so the text does
            // not follow the app language setting.
            return "下单成功";
        }

        @Override
        public int getDisplayType() {
            // Display code 11212, returned by no other class in this file.
            return 11212;
        }
    }

    /**
     * Group notice for switching the golden bean reward off. getText builds a one-line sentence,
     * and handleNotification clears the reward flag in the cached group detail.
     */
    public static class TurnOffGoldenbeanRewardNotification extends VisibleNormalNotify implements HandleNotify {
        public static int constructor = 1610743861;
        public long groupId;
        public long operatorUserId;
        public int templateId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // The prefix depends only on who acted: the localized you when operatorUserId is the
            // current user, otherwise the group manager string. The same close-reward suffix
            // follows either way, and templateId is not consulted.
            return operatorUserId == UserManager.getInstance().getCurrentUin()
                    ? LocaleController.getString(R.string.you) + LocaleController.getString(R.string.owner_close_reward)
                    : LocaleController.getString(R.string.group_manager) + LocaleController.getString(R.string.owner_close_reward);
        }

        @Override
        public void handleNotification(long peerId) {
            // Looks the group up by the payload's groupId, not by peerId. The cast assumes the
            // stored detail is a GroupChatDialogDetail; any other subtype makes it throw
            // ClassCastException.
            SGLocalModels.GroupChatDialogDetail groupInfo = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
            // With no cached detail for the group nothing is written, so the flag only changes for
            // groups already known locally.
            if (groupInfo != null) {
                groupInfo.goldenbeanRewardFlag = false;
                // The detail is saved back after the flag changes, so the stored copy carries the
                // new value.
                DialogManager.getInstance().saveDialogDetail(groupInfo);
            }
        }
    }

    /**
     * Counterpart of TurnOffGoldenbeanRewardNotification. It uses the same text pattern with the
     * open-reward suffix, and its handler sets goldenbeanRewardFlag to true.
     */
    public static class TurnOnGoldenbeanRewardNotification extends VisibleNormalNotify implements HandleNotify {
        public static int constructor = 1610743860;
        public long groupId;
        public long operatorUserId;
        public int templateId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return operatorUserId == UserManager.getInstance().getCurrentUin()
                    ? LocaleController.getString(R.string.you) + LocaleController.getString(R.string.owner_open_reward)
                    : LocaleController.getString(R.string.group_manager) + LocaleController.getString(R.string.owner_open_reward);
        }

        @Override
        public void handleNotification(long peerId) {
            // Same groupId lookup, cast assumption and skip-on-null rule as the off variant.
            SGLocalModels.GroupChatDialogDetail groupInfo = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
            if (groupInfo != null) {
                groupInfo.goldenbeanRewardFlag = true;
                DialogManager.getInstance().saveDialogDetail(groupInfo);
            }
        }
    }

    /**
     * Same shape as the golden bean reward pair, but it toggles xmallShopFlag in the cached group
     * detail and uses the store-closed suffix.
     */
    public static class TurnOffXmallGroupShopNotification extends VisibleNormalNotify implements HandleNotify {
        public static int constructor = 1610743859;
        public long groupId;
        public long operatorUserId;
        public int templateId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return operatorUserId == UserManager.getInstance().getCurrentUin()
                    ? LocaleController.getString(R.string.you) + LocaleController.getString(R.string.was_close_group_store)
                    : LocaleController.getString(R.string.group_manager) + LocaleController.getString(R.string.was_close_group_store);
        }

        @Override
        public void handleNotification(long peerId) {
            // Keyed by groupId. A group with no cached detail is skipped and its flag stays as it
            // was.
            SGLocalModels.GroupChatDialogDetail groupInfo = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
            if (groupInfo != null) {
                groupInfo.xmallShopFlag = false;
                DialogManager.getInstance().saveDialogDetail(groupInfo);
            }
        }
    }

    /**
     * Counterpart that sets xmallShopFlag to true and uses the store-opened suffix.
     */
    public static class TurnOnXmallGroupShopNotification extends VisibleNormalNotify implements HandleNotify {
        public static int constructor = 1610743858;
        public long groupId;
        public long operatorUserId;
        public int templateId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return operatorUserId == UserManager.getInstance().getCurrentUin()
                    ? LocaleController.getString(R.string.you) + LocaleController.getString(R.string.was_open_group_store)
                    : LocaleController.getString(R.string.group_manager) + LocaleController.getString(R.string.was_open_group_store);
        }

        @Override
        public void handleNotification(long peerId) {
            // The cast again requires the cached detail to be a GroupChatDialogDetail; a null
            // result only skips the save.
            SGLocalModels.GroupChatDialogDetail groupInfo = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
            if (groupInfo != null) {
                groupInfo.xmallShopFlag = true;
                DialogManager.getInstance().saveDialogDetail(groupInfo);
            }
        }
    }

    /**
     * Invisible notice whose only effect is to store four deadline and content pairs in shared
     * preferences. Nothing is shown, and later readers of those keys see the new values.
     */
    public static class JrmfPacketDisableNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 805437471;
        public String alipayPacketContent;
        public long alipayPacketDeadline;
        public String jrmfPacketContent;
        public long jrmfPacketDeadline;
        public String jrmfWalletContent;
        public long jrmfWalletDeadline;
        public String redPacketContent;
        public long redPacketDeadline;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public void handleNotification(long peerId) {
            // All eight keys are written on each call. A field left unset in the payload keeps its
            // Java default, 0 or null, and that default is handed to SharedPrefs in place of the
            // earlier value.
            SharedPrefs.putLong(SGApplication.appContext, "KEY_JRMF_RP_FROZEN_TIME", jrmfPacketDeadline);
            SharedPrefs.putString(SGApplication.appContext, "KEY_JRMF_RP_FROZEN_NOTIFY", jrmfPacketContent);
            SharedPrefs.putLong(SGApplication.appContext, "KEY_JRMF_WALLET_FROZEN_TIME", jrmfWalletDeadline);
            SharedPrefs.putString(SGApplication.appContext, "KEY_JRMF_WALLET_FROZEN_NOTIFY", jrmfWalletContent);
            // The ali and generic red packet pairs follow the same deadline-then-content order as
            // the jrmf pairs above.
            SharedPrefs.putLong(SGApplication.appContext, "KEY_ALI_RP_FROZEN_TIME", alipayPacketDeadline);
            SharedPrefs.putString(SGApplication.appContext, "KEY_ALI_RP_FROZEN_NOTIFY", alipayPacketContent);
            SharedPrefs.putLong(SGApplication.appContext, "KEY_RP_FROZEN_TIME", redPacketDeadline);
            SharedPrefs.putString(SGApplication.appContext, "KEY_RP_FROZEN_NOTIFY", redPacketContent);
        }
    }

    /**
     * Invisible notice whose only effect is to let NotificationHandler mark a new complaint for
     * groupId; the peerId argument is ignored.
     */
    public static class BeComplaintedNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 1610678293;
        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public void handleNotification(long peerId) {
            NotificationHandler.updateNewComplaintFlag(groupId);
        }
    }

    /**
     * Visible clickable notice sent when a member leaves. Its operator becomes the clickable name
     * through getOperatorUserId, and handling refreshes the member list.
     */
    public static class LeaveGroupChatToAdminNotification extends VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743855;
        public long groupUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public void handleNotification(long peerId) {
            // Uses the payload's groupUin instead of peerId, unlike the delete-member notices
            // further down, which pass peerId.
            NotificationHandler.groupUpdateMember(groupUin);
        }

        @Override
        public long getOperatorUserId() {
            // Feeds getIdListFromParam, which makes this user clickable unless the id is 0 or the
            // current user.
            return operatorUserId;
        }
    }

    /**
     * Invisible notice that asks NotificationHandler to reload robot information for groupId;
     * peerId is not used.
     */
    public static class RobotChangeNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 1610743854;
        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public void handleNotification(long peerId) {
            NotificationHandler.updateGroupRobotInfo(groupId);
        }
    }

    /**
     * Visible clickable notice for turning group message lifetime off. Its text comes from two
     * recognized template ids, and handling forwards the received flag and lifetime.
     */
    public static class TurnOffGroupMessageLifetimeNotification extends VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743853;
        public long groupId;
        public long groupMessageLifetime;
        public boolean groupMessageLifetimeFlag;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // Only two template ids are recognized here. The first gives a fixed sentence, the
            // second a sentence with the first param in quotes, and any other id gives an empty
            // string.
            if (templateId == 60010045) {
                return LocaleController.getString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOffOne);
            } else if (templateId == 60010046) {
                String strLifeTimeTwo = LocaleController.getString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOffTwo);
                // The second template needs params to hold at least one entry, or get(0) throws
                // IndexOutOfBoundsException. For example, params [nick] formats the resource with
                // "nick" in quotes.
                return String.format(strLifeTimeTwo, "\"" + params.get(0) + "\"");
            }
            return "";
        }

        @Override
        public void handleNotification(long peerId) {
            // Passes the flag and lifetime exactly as received for peerId. The class name does not
            // force the flag to false, and groupId is not consulted.
            NotificationHandler.handleMsgLifetime(peerId, this.groupMessageLifetimeFlag, this.groupMessageLifetime);
        }

        @Override
        public long getOperatorUserId() {
            // Operator id used to make the acting user's name clickable when it is neither 0 nor
            // the current user.
            return operatorUserId;
        }
    }

    /**
     * Counterpart of the off variant, with its own pair of template ids and on-side resources;
     * handling is identical.
     */
    public static class TurnOnGroupMessageLifetimeNotification extends VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743852;
        public long groupId;
        public long groupMessageLifetime;
        public boolean groupMessageLifetimeFlag;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // Template pair for the on case. Unknown ids yield an empty string, and the second id
            // expects at least one param.
            if (templateId == 60010043) {
                return LocaleController.getString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOnOne);
            } else if (templateId == 60010044) {
                String strLifeTimeTwo = LocaleController.getString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOnTwo);
                return String.format(strLifeTimeTwo, "\"" + params.get(0) + "\"");
            }
            return "";
        }

        @Override
        public void handleNotification(long peerId) {
            NotificationHandler.handleMsgLifetime(peerId, this.groupMessageLifetimeFlag, this.groupMessageLifetime);
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }
    }

    /**
     * Private-chat counterpart of the lifetime notices. It extends VisibleTemplateIdNormalNotify,
     * so it has text and a handler but no clickable names.
     */
    public static class TurnOffPrivateMessageLifetimeAndFlag extends VisibleTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610678295;
        public long destUin;
        public long privateMessageLifetime;
        public boolean privateMessageLifetimeFlag;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // Recognized ids for the private off case; the same empty-string fallback and
            // one-param precondition apply.
            if (templateId == 60010050) {
                return LocaleController.getString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOffOne2);
            } else if (templateId == 60010051) {
                String strLifeTimeTwo = LocaleController.getString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOffTwo2);
                return String.format(strLifeTimeTwo, "\"" + params.get(0) + "\"");
            }
            return "";
        }

        @Override
        public void handleNotification(long peerId) {
            // Forwards the private lifetime flag and value for peerId; destUin is not consulted.
            NotificationHandler.handleMsgLifetime(peerId, this.privateMessageLifetimeFlag, this.privateMessageLifetime);
        }
    }

    /**
     * On variant for private chats, with its own template ids and resources but the same handler
     * call.
     */
    public static class TurnOnPrivateMessageLifetimeAndFlag extends VisibleTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610678294;
        public long destUin;
        public long privateMessageLifetime;
        public boolean privateMessageLifetimeFlag;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // The second recognized id formats the first param in quotes, so it needs params to be
            // non-empty.
            if (templateId == 60010048) {
                return LocaleController.getString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOnOne2);
            } else if (templateId == 60010049) {
                String strLifeTimeTwo = LocaleController.getString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOnTwo2);
                return String.format(strLifeTimeTwo, "\"" + params.get(0) + "\"");
            }
            return "";
        }

        @Override
        public void handleNotification(long peerId) {
            NotificationHandler.handleMsgLifetime(peerId, this.privateMessageLifetimeFlag, this.privateMessageLifetime);
        }
    }

    /**
     * Invisible notice that hands itself, with its key and offset range, to
     * CompressedMessageDownloader.
     */
    public static class GetCompressedMessageNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 1610678292;
        public String aliKey;
        public long endOffset;
        public long startOffset;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public void handleNotification(long peerId) {
            // peerId is not used; the downloader receives the whole payload object rather than
            // separate values.
            CompressedMessageDownloader.downloadCompressedMessages(this);
        }
    }

    /**
     * Visible group red packet opened notice. getText picks its wording from who opened the packet
     * and who sent it, relative to the current user.
     */
    public static class GroupJrmfRedPacketOpenNotification extends VisibleNotify {
        public static int constructor = 805568523;
        public long groupId;
        public boolean lastPacketFlag;
        public String receiverNickName;
        public long receiverUid;
        public String redPacketId;
        public String senderNickName;
        public long senderUid;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // The receiver becomes You when the current user opened the packet, otherwise the
            // receiver's nickname in quotes.
            String receiver = getOperationName(receiverUid, receiverNickName);
            String sender;
            // When the current user is the receiver, a self-sent packet shows the sender as
            // R.string.Myself; otherwise the sender shows as You for the current user. Trace:
            // current 1, receiver 1, sender 1 gives You and Myself; current 1, receiver 2, sender
            // 1 gives "nick" and You.
            if (receiverUid == UserManager.getInstance().getCurrentUin()) {
                sender = getOperationName(senderUid, senderNickName, R.string.Myself);
            } else {
                sender = getOperationName(senderUid, senderNickName);
            }
            String formatter;
            // The done-sharing wording is chosen only when this was the last packet and the
            // current user is the sender; every other case uses the plain sharing wording.
            if (lastPacketFlag && senderUid == UserManager.getInstance().getCurrentUin()) {
                formatter = LocaleController.getString("jrmfRedPacketGroupDoneSharing", R.string.jrmfRedPacketGroupDoneSharing);
            } else {
                formatter = LocaleController.getString("jrmfRedPacketGroupSharing", R.string.jrmfRedPacketGroupSharing);
            }
            // Format arguments are passed receiver first, then sender.
            return String.format(formatter, receiver, sender);
        }

        @Override
        public int getDisplayType() {
            // Display code 11210, shared with JrmfRedPacketOpenNotification.
            return 11210;
        }
    }

    /**
     * Private-chat red packet opened notice. It is not a TemplateIdNotify, so the params list
     * below is its own field and is read directly by getText.
     */
    public static class JrmfRedPacketOpenNotification extends VisibleNotify {
        public static int constructor = 805437467;
        public long destId;
        public String redPacketId;
        public long senderId;
        /**
         * Starts empty. getText reads element 0, so a payload without params makes getText throw
         * IndexOutOfBoundsException.
         */
        public List<String> params = new ArrayList<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // Chooses the first tip when the current user sent the packet and the second
            // otherwise; both are formatted with the first param.
            return senderId == UserManager.getInstance().getCurrentUin()
                    ? LocaleController.formatString("jrmfRedPacketPrivateTipsOne", R.string.jrmfRedPacketPrivateTipsOne,
                    new Object[]{params.get(0)})
                    : LocaleController.formatString("jrmfRedPacketPrivateTipsTwo", R.string.jrmfRedPacketPrivateTipsTwo,
                    new Object[]{params.get(0)});
        }

        @Override
        public int getDisplayType() {
            return 11210;
        }
    }

    /**
     * Visible poke in a private chat. Its text is a bracketed localized label, and handling may
     * open the shake screen.
     */
    public static class PrivateChatPokeNotification extends VisibleNotify implements HandleNotify {
        public static int constructor = 1610678291;
        public long destId;
        public String pokeContent;
        public long sendTime;
        public String senderAvatar;
        public String senderNickName;
        public long senderUid;
        public int state;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // Fixed label in square brackets, independent of pokeContent and the sender.
            return "[" + LocaleController.getString(R.string.shake_shake) + "]";
        }

        @Override
        public int getDisplayType() {
            // Display code 1900, shared with GroupChatPokeNotification.
            return 1900;
        }

        @Override
        public void handleNotification(long peerId) {
            // Only state 1 opens the shake screen; any other state makes handling a no-op. The
            // empty string stands in the group title position because this is a private chat, and
            // the screen is keyed by peerId.
            if (state == 1) {
                NotificationHandler.toShakeActivity(peerId, senderUid, senderNickName, senderAvatar, "", pokeContent);
            }
        }
    }

    /**
     * Visible poke in a group. It uses the same label and display code as the private poke but
     * adds member targeting.
     */
    public static class GroupChatPokeNotification extends VisibleNotify implements HandleNotify {
        public static int constructor = 1610743851;
        public long groupId;
        public String groupTitle;
        public String pokeContent;
        public boolean pokeSomeGroupMemberFlag;
        public long sendTime;
        public String senderAvatar;
        public String senderNickName;
        public long senderUid;
        public int state;
        /**
         * Member uids targeted by a partial poke. The list starts empty, so a partial poke that
         * arrives without a list never matches the current user.
         */
        public ArrayList<Long> groupMemberUidList = new ArrayList<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return "[" + LocaleController.getString(R.string.shake_shake) + "]";
        }

        @Override
        public int getDisplayType() {
            return 1900;
        }

        @Override
        public void handleNotification(long peerId) {
            if (state == 1) {
                // With pokeSomeGroupMemberFlag set, only members listed in groupMemberUidList get
                // the shake screen; without it, every receiver of a state 1 poke does.
                if (pokeSomeGroupMemberFlag) {
                    if (groupMemberUidList.contains(UserManager.getInstance().getCurrentUin())) {
                        // Unlike the private variant, the screen is keyed by groupId rather than
                        // peerId and is given groupTitle.
                        NotificationHandler.toShakeActivity(groupId, senderUid, senderNickName, senderAvatar, groupTitle, pokeContent);
                    }
                } else {
                    NotificationHandler.toShakeActivity(groupId, senderUid, senderNickName, senderAvatar, groupTitle, pokeContent);
                }
            }
        }
    }

    /**
     * Invisible instruction to upload app logs for a time window. Handling passes this object to
     * AppLogUploadTask, and the getters and setters expose the window and log type.
     */
    public static class UploadAppLogNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 1879179280;
        public long destId;
        public long endTime;
        public int logType;
        public long startTime;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            // Keeps the false value already inherited from InvisibleNotify.
            return false;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getLogType() {
            return logType;
        }

        public void setLogType(int logType) {
            this.logType = logType;
        }

        @Override
        public String toString() {
            return "UploadAppLogNotification{" +
                    "destId=" + destId +
                    ", logType=" + logType +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    '}';
        }

        /**
         * Schedules the upload on SocketManager with a fixed 3 second delay, so handleNotification
         * returns at once. The task runs later on whatever executor SocketManager uses, and peerId
         * is not passed to it.
         */
        @Override
        public void handleNotification(long peerId) {
            // 延迟3秒执行日志上传
            SocketManager.getInstance().scheduleDelayed(
                    new AppLogUploadTask(this),
                    3,
                    TimeUnit.SECONDS);
        }
    }

    // 金豆配置改变
    public static class GoldenbeanConfigChangeNotification extends InvisibleNotify implements HandleNotify {
        /**
         * Carries no fields; receiving the notice is the whole signal, and handleNotification
         * reloads the gold bean configuration through ConfigRefresher.
         */
        public static int constructor = 1342308359;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            // Same false value as the InvisibleNotify default.
            return false;
        }

        @Override
        public void handleNotification(long peerId) {
            // peerId is ignored; the refresh is global rather than per chat.
            ConfigRefresher.refreshGoldBeanConfig();
        }
    }

    /**
     * Visible member limit change notice with no handler, so this class only shows the new limit
     * and does not store it.
     */
    public static class UpdateGroupMemberNumLimitNotification extends VisibleTemplateIdNormalNotify {
        public static int constructor = 1342308358;
        public int destMemberNumLimit;
        public long groupId;
        public int srcMemberNumLimit;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // Passes the new limit as an extra string argument to the template, e.g.
            // destMemberNumLimit 500 becomes "500". srcMemberNumLimit is not used in the text.
            return TipMessages.formatTip(templateId, params, "" + destMemberNumLimit);
        }

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public int getSrcMemberNumLimit() {
            return srcMemberNumLimit;
        }

        public void setSrcMemberNumLimit(int srcMemberNumLimit) {
            this.srcMemberNumLimit = srcMemberNumLimit;
        }

        public int getDestMemberNumLimit() {
            return destMemberNumLimit;
        }

        public void setDestMemberNumLimit(int destMemberNumLimit) {
            this.destMemberNumLimit = destMemberNumLimit;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "UpdateGroupMemberNumLimitNotification{groupId=" + groupId + ", srcMemberNumLimit="
                    + srcMemberNumLimit + ", destMemberNumLimit=" + destMemberNumLimit + ", templateId=" + templateId
                    + ", params=" + params + "}";
        }
    }

    /**
     * Clears the group privilege flag for peerId, then tells listeners through a
     * DialogActionNotice.
     */
    public static class TurnOffGroupPrivilegeNotification extends VisibleTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743849;
        public long groupUin;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public void handleNotification(long peerId) {
            // The local flag is set before the event is posted, so it is already updated when any
            // subscriber receives the notice. groupUin is not consulted.
            VipUtils.setGroupPrivilege(peerId, false);
            // Action code 5 with a Boolean payload. TurnOnGroupPrivilegeNotification posts the
            // same code with true, so the two are told apart by the payload.
            DialogActionNotice dialogEvent = new DialogActionNotice(peerId, 5, Boolean.valueOf(false));
            EventBus.getDefault().post(dialogEvent);
        }
    }

    /**
     * Counterpart that sets the privilege for peerId and then posts action 5 with true.
     */
    public static class TurnOnGroupPrivilegeNotification extends VisibleTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743848;
        public long groupUin;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public void handleNotification(long peerId) {
            VipUtils.setGroupPrivilege(peerId, true);
            DialogActionNotice dialogEvent = new DialogActionNotice(peerId, 5, Boolean.valueOf(true));
            EventBus.getDefault().post(dialogEvent);
        }
    }

    /**
     * Visible expiry notice with fixed localized text. Its ids, bean count and refund time are
     * data only, with no handler here.
     */
    public static class RewardGoldenBeanExpiredNotification extends VisibleNotify {
        public static int constructor = 1342308357;
        public long autoRefundTime;
        public long beanNum;
        public long destId;
        public long rewardId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("RewardExpiredNotification", R.string.RewardExpiredNotification);
        }

        @Override
        public int getDisplayType() {
            // Display code 11200, shared with the transfer, red packet, withdraw, deposit and
            // robot refund notices in this file.
            return 11200;
        }
    }

    /**
     * Gift notice whose text depends on whether sender and receiver differ and whether the current
     * user is the sender.
     */
    public static class GoldenBeanSendGiftNewNotification extends VisibleTemplateIdNotify {
        public static int constructor = 1342308360;
        public long destId;
        public long fromId;        //赠送者的id
        public String giftName;        //汉语礼物名称
        public String giftName_EN;     //英文礼物名称
        public String giftName_ZH_TW;  //繁体礼物名称
        public int giftType;         //礼物类型
        public String giftUrl;         //礼物image地址
        public long sendTime;
        /**
         * templateId and params are declared again here, hiding the TemplateIdNotify fields of the
         * same names; getText below reads these declarations.
         */
        public int templateId;
        public long toId;      //接受者的id
        public List<String> params = new ArrayList<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // Different ids mean a gift from one user to another; the template is formatted with
            // the gift type as a string, e.g. giftType 3 passes "3".
            if (toId != fromId) {
                //toId不等于fromId，代表A给B赠送礼物
                return TipMessages.formatTip(templateId, params, String.valueOf(giftType));
            } else {
                // For a self gift by the current user, the resource supplies the whole sentence
                // and only the gift name is inserted. For a self gift by someone else, the first
                // param is cut by AvatarLoader.limitLength to 8 and must exist, or get(0) throws.
                if (fromId == UserManager.getInstance().getCurrentUin()) {
                    //自己赠送给自己
                    return String.format(LocaleController.getString(R.string.ShopYouSendYouSelf), TipMessages.getGiftName(String.valueOf(giftType)));
                } else {
                    //别人自己赠送给自己
                    return String.format(LocaleController.getString(R.string.ShopOtherSendOtherSelf), AvatarLoader.limitLength(params.get(0), 8), TipMessages.getGiftName(String.valueOf(giftType)));
                }
            }
        }

        @Override
        public int getDisplayType() {
            // Display code 10580, shared with GoldenBeanSendGiftNotification.
            return 10580;
        }
    }

    /**
     * Gift notice whose text comes from one template path with the gift type string; it has no
     * self-gift branch and no handler.
     */
    public static class GoldenBeanSendGiftNotification extends VisibleTemplateIdNotify {
        public static int constructor = 1342308356;
        public long destId;
        public int giftType;
        public long sendTime;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return TipMessages.formatTip(templateId, params, String.valueOf(giftType));
        }

        @Override
        public int getDisplayType() {
            return 10580;
        }
    }

    /**
     * Visible demand notice whose handler records a demand result derived from the template id.
     */
    public static class DemandGoldenBeanOpenNotification extends VisibleTemplateIdNotify implements HandleNotify {
        public static int constructor = 1342308355;
        public long demandId;
        public long demandMsgId;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 10563;
        }

        @Override
        public void handleNotification(long peerId) {
            // TipMessages maps the template id to a result type, and 0 is treated as no result.
            // Only templates that map to a non-zero type change local state.
            byte type = TipMessages.getTemplateType(templateId);
            if (type != 0) {
                // Keyed by peerId and demandId; demandMsgId and destId are not passed.
                GoldenBeanActions.updateDemandResult(peerId, demandId, type);
            }
        }
    }

    /**
     * Visible donate notice with display code 10562. Its text comes from its template, and it has
     * no handler.
     */
    public static class DonateGoldenBeanOpenNotification extends VisibleTemplateIdNotify {
        public static int constructor = 1342308354;
        public long destId;
        public long donateId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 10562;
        }
    }

    /**
     * Reward opened notice that also serves as a RedPacketNotification: rewardId is reported as
     * the packet id, and the reward's sender and receiver as sender and taker.
     */
    public static class RewardGoldenBeanOpenNotification extends VisibleTemplateIdNotify implements RedPacketNotification {
        public static int constructor = 1342308353;
        public long destId;
        public long receiverUid;
        public long rewardId;
        public long rewardMsgId;
        public long senderUid;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            // Display code 10561, returned by no other class in this file.
            return 10561;
        }

        @Override
        public long getRedPacketId() {
            return rewardId;
        }

        @Override
        public long getPacketSendTime() {
            // This payload carries no send time, so 0 is reported.
            return 0;
        }

        @Override
        public long getSenderId() {
            return senderUid;
        }

        @Override
        public long getTakerId() {
            return receiverUid;
        }

        @Override
        public String getTargetNickname() {
            // A self reward gives an empty nickname; otherwise the result is the first param, or
            // null when params is null or empty.
            return (receiverUid == senderUid) ? "" : ((getParams() != null && !getParams().isEmpty()) ? getParams().get(0) : null);
        }

        @Override
        public long getTargetUid() {
            // Returns the other party from the current user's point of view: 0 when sender and
            // receiver match, the sender when the current user received, the receiver when the
            // current user sent, and 0 when the current user is neither. Example: sender 7,
            // receiver 9, current 9 gives 7; current 5 gives 0.
            return (receiverUid == senderUid) ? 0L : ((receiverUid == UserManager.getInstance().getCurrentUin()) ? senderUid : ((senderUid == UserManager.getInstance().getCurrentUin()) ? receiverUid : 0L));
        }
    }

    /**
     * Invisible complaint audit result. It extends InvisibleNotify, so templateId and params here
     * are its own fields, and this class never formats them into text.
     */
    public static class ComplaintFrozenFeedbackNotification extends InvisibleNotify {
        public static int constructor = 1879179278;
        public String auditResult;//审核结果
        public String targetName;//被投诉人姓名
        public int templateId;
        public List<String> params = new ArrayList<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        /**
         * Same false value as the InvisibleNotify default.
         */
        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        /**
         * Replaces the static id for every instance of this class, including ones already created,
         * because getConstructor reads the shared static field.
         */
        public static void setConstructor(int constructor) {
            ComplaintFrozenFeedbackNotification.constructor = constructor;
        }

        public String getTargetName() {
            return targetName;
        }

        public void setTargetName(String targetName) {
            this.targetName = targetName;
        }

        public String getAuditResult() {
            return auditResult;
        }

        public void setAuditResult(String auditResult) {
            this.auditResult = auditResult;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "ComplaintFrozenFeedbackNotification [targetName='" + targetName + "', auditResult='" + auditResult
                    + "', templateId=" + templateId + ", params=" + params + "]";
        }
    }

    /**
     * Visible template notice with display code 1700, the same code used by the group frozen,
     * instruction and welcome notices. Its text comes from TemplateIdNotify.getText.
     */
    public static class ChangeDeviceLoginNotification extends VisibleTemplateIdNotify {
        public static int constructor = 1879179277;
        public long userId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 1700;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        /**
         * Static setter; a new value changes what getConstructor returns on every instance.
         */
        public static void setConstructor(int constructor) {
            ChangeDeviceLoginNotification.constructor = constructor;
        }

        @Override
        public String toString() {
            return "ChangeDeviceLoginNotification [userId=" + userId + ", templateId=" + templateId + ", params="
                    + params + "]";
        }
    }

    /**
     * Visible template notice for a frozen group. It has no handler; the local dialog removal is
     * done by DeleteDialogWhenGroupFrozenNotification.
     */
    public static class GroupFrozenNotification extends VisibleTemplateIdNotify {
        public static int constructor = 1879179276;
        public long groupId;

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 1700;
        }

        @Override
        public String toString() {
            return "GroupFrozenNotification{" +
                    "groupId=" + groupId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Invisible data holder for a complaint reply, with empty text and no handler in this class.
     */
    public static class ComplaintFeedbackNotification extends InvisibleNotify {
        public static int constructor = 1879179275;
        public String auditContent;
        public String complaintContent;
        public String targetName;
        public long time;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getTargetName() {
            return targetName;
        }

        public void setTargetName(String targetName) {
            this.targetName = targetName;
        }

        public String getComplaintContent() {
            return complaintContent;
        }

        public void setComplaintContent(String complaintContent) {
            this.complaintContent = complaintContent;
        }

        public String getAuditContent() {
            return auditContent;
        }

        public void setAuditContent(String auditContent) {
            this.auditContent = auditContent;
        }

        /**
         * Static setter; the change is shared by every instance.
         */
        public static void setConstructor(int constructor) {
            ComplaintFeedbackNotification.constructor = constructor;
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ComplaintFeedbackNotification{" +
                    "time=" + time +
                    ", targetName='" + targetName + '\'' +
                    ", complaintContent='" + complaintContent + '\'' +
                    ", auditContent='" + auditContent + '\'' +
                    '}';
        }
    }

    /**
     * Invisible data holder for an advice reply, with empty text and no handler in this class.
     */
    public static class AdviceFeedbackNotification extends InvisibleNotify {
        public static int constructor = 1879179274;
        public String adviceContent;
        public String auditContent;
        public long time;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getAdviceContent() {
            return adviceContent;
        }

        public void setAdviceContent(String adviceContent) {
            this.adviceContent = adviceContent;
        }

        public String getAuditContent() {
            return auditContent;
        }

        public void setAuditContent(String auditContent) {
            this.auditContent = auditContent;
        }

        public static void setConstructor(int constructor) {
            AdviceFeedbackNotification.constructor = constructor;
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "AdviceFeedbackNotification{" +
                    "time=" + time +
                    ", adviceContent='" + adviceContent + '\'' +
                    ", auditContent='" + auditContent + '\'' +
                    '}';
        }
    }

    /**
     * Visible system message whose text is the raw content. url and urlFlag are carried but not
     * used by getText.
     */
    public static class SystemTemplateTwoNotification extends VisibleNotify {
        public static int constructor = 1879179273;
        public String content;
        public long time;
        public String url;
        public boolean urlFlag;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isUrlFlag() {
            return urlFlag;
        }

        public void setUrlFlag(boolean urlFlag) {
            this.urlFlag = urlFlag;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public static void setConstructor(int constructor) {
            SystemTemplateTwoNotification.constructor = constructor;
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // Returns content as sent; a missing content gives null text.
            return content;
        }

        @Override
        public int getDisplayType() {
            // Display code 1702; SystemTemplateOneNotification uses 1701.
            return 1702;
        }

        @Override
        public String toString() {
            return "SystemTemplateTwoNotification [time=" + time + ", content=" + content + ", urlFlag=" + urlFlag
                    + ", url=" + url + "]";
        }
    }

    /**
     * Like the template-two message but with a title; getText still returns only content, never
     * the title.
     */
    public static class SystemTemplateOneNotification extends VisibleNotify {
        public static int constructor = 1879179272;
        public String content;
        public long time;
        public String title;
        public String url;
        public boolean urlFlag;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isUrlFlag() {
            return urlFlag;
        }

        public void setUrlFlag(boolean urlFlag) {
            this.urlFlag = urlFlag;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public static void setConstructor(int constructor) {
            SystemTemplateOneNotification.constructor = constructor;
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return content;
        }

        @Override
        public int getDisplayType() {
            // Display code 1701, returned by no other class in this file.
            return 1701;
        }

        @Override
        public String toString() {
            return "SystemTemplateOneNotification [title=" + title + ", time=" + time + ", content=" + content
                    + ", urlFlag=" + urlFlag + ", url=" + url + "]";
        }
    }

    /**
     * Friend notice that shows a line of text. When handled, it publishes the pending apply count
     * and may store the other user as a contact.
     */
    public static class AddFriendNotification extends VisibleNotify implements HandleNotify {
        public static int constructor = 1879179268;
        public byte contactStatus; //对方对我的状态
        public int newApplyNum;
        public String smallAvatarUrl;
        public int templateId;
        public long userId;        //对方id
        public String xianliaoId;
        public List<String> params = new ArrayList<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // contactStatus 1 picks the request wording, and any other value picks the added-you
            // wording. Both read params.get(0) wrapped in curly quotes, so an empty params list
            // throws.
            if (contactStatus == 1) {
                return "“" + params.get(0) + "”" + LocaleController.getString(R.string.request_add_you);
            } else {
                return "“" + params.get(0) + "”" + LocaleController.getString(R.string.is_added_you);
            }
        }

        @Override
        public int getDisplayType() {
            // Display code 10402, returned by no other class in this file.
            return 10402;
        }

        @Override
        public void handleNotification(long peerId) {
            // The apply count is posted as action 6 on every call, before and independent of the
            // contact work below.
            EventBus.getDefault().post(new ActionPayloadEvent(6, Integer.valueOf(newApplyNum)));
            // Status 1 stops after the event, so only non-request statuses reach the contact
            // insertion.
            if (contactStatus != 1) {
                // Builds a one-item stream: a cached stranger is emitted directly, otherwise the
                // profile is fetched and emitted when the response arrives. subscribeOn moves the
                // subscription, including the cache lookup, onto an io thread.
                Observable.create(new ObservableOnSubscribe<User>() {
                    @Override
                    public void subscribe(ObservableEmitter<User> emitter) throws Exception {
                        // A user found in the local stranger cache skips the RPC entirely.
                        User user = ContactManager.getInstance().getStrangerByUin(userId);
                        if (user == null) {
                            UserContactActions.getUserProfiles(userId)
                                    .subscribe(new ConsumerObserver<RpcResponse<XLUserRpc.GetUserProfilesByUidsResp>>(
                                            new Consumer<RpcResponse<XLUserRpc.GetUserProfilesByUidsResp>>() {
                                                @Override
                                                public void accept(RpcResponse<XLUserRpc.GetUserProfilesByUidsResp> resp) throws Exception {
                                                    // Only errorCode 0 with a non-empty user list counts
                                                    // as success. The first user is converted, stored
                                                    // through DialogManager and emitted.
                                                    if (resp.errorCode == 0) {
                                                        List<XLRpcStructure.User> userList = resp.response.getUserList();
                                                        if (userList != null && !userList.isEmpty()) {
                                                            XLRpcStructure.User u = userList.get(0);
                                                            User user = ContactSync.convertUser(null, u);
                                                            DialogManager.getInstance().updateUser(user);
                                                            emitter.onNext(user);
                                                            // The return keeps the failure line below from
                                                            // running after a successful emit.
                                                            return;
                                                        }
                                                    }
                                                    // Any other response ends the stream with
                                                    // NetworkErrorException, so the map step never runs
                                                    // and no contact is added.
                                                    emitter.onError(new NetworkErrorException("获取用户信息失败"));
                                                }
                                            }));
                        } else {
                            // The cached branch emits synchronously on the io thread chosen by
                            // subscribeOn.
                            emitter.onNext(user);
                        }
                    }
                }).map(new Function<User, User>() {
                    @Override
                    public User apply(User user) throws Exception {
                        // Runs on the thread that emitted: an io thread for the cached branch, the
                        // RPC response thread otherwise. It stamps the status from this
                        // notification before both contact inserts, so each insert sees that
                        // status.
                        user.contactStatus = contactStatus;
                        ContactManager.getInstance().addContactDialog(user);
                        ContactManager.getInstance().addContact(user);
                        return user;
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new ConsumerObserver<User>());
            }
        }
    }

    /**
     * Visible template notice with display code 1700; only templateId is exposed through
     * accessors, and params is inherited.
     */
    public static class InstructionNotification extends VisibleTemplateIdNotify {
        public static int constructor = 1879179267;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 1700;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public String toString() {
            return "InstructionNotification [templateId=" + templateId + "]";
        }
    }

    /**
     * Visible template notice with display code 1700, built the same way as
     * InstructionNotification.
     */
    public static class WelcomeNotification extends VisibleTemplateIdNotify {
        public static int constructor = 1879179266;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 1700;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public String toString() {
            return "welcomeNotification [templateId=" + templateId + "]";
        }
    }

    /**
     * Invisible marker with no fields and no handler.
     */
    public static class ApplogNotification extends InvisibleNotify {
        public static int constructor = 1879179265;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ApplogNotification{}";
        }
    }

    /**
     * Visible transfer refund notice with fixed localized text; handling passes the whole payload
     * to NotificationHandler.updateTransferState.
     */
    public static class MoneyTransferExpiredNotification extends VisibleNotify implements HandleNotify {
        public static int constructor = 805502977;
        public long cashAmount;
        public boolean isSender;
        public long otherUserId;
        public String otherUserNickName;
        public long refundTime;
        public long sendTime;
        public long transferId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("TransferRefundNotification", R.string.TransferRefundNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        public long getTransferId() {
            return transferId;
        }

        public void setTransferId(long transferId) {
            this.transferId = transferId;
        }

        public boolean isSender() {
            return isSender;
        }

        public void setSender(boolean sender) {
            isSender = sender;
        }

        public long getOtherUserId() {
            return otherUserId;
        }

        public void setOtherUserId(long otherUserId) {
            this.otherUserId = otherUserId;
        }

        public String getOtherUserNickName() {
            return otherUserNickName;
        }

        public void setOtherUserNickName(String otherUserNickName) {
            this.otherUserNickName = otherUserNickName;
        }

        public long getCashAmount() {
            return cashAmount;
        }

        public void setCashAmount(long cashAmount) {
            this.cashAmount = cashAmount;
        }

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public long getRefundTime() {
            return refundTime;
        }

        public void setRefundTime(long refundTime) {
            this.refundTime = refundTime;
        }

        public static void setConstructor(int constructor) {
            MoneyTransferExpiredNotification.constructor = constructor;
        }

        @Override
        public String toString() {
            return "MoneyTransferExpiredNotification [donateId=" + transferId + ", isSender=" + isSender
                    + ", otherUserId=" + otherUserId + ", otherUserNickName=" + otherUserNickName + ", cashAmount="
                    + cashAmount + ", sendTime=" + sendTime + ", refundTime=" + refundTime + "]";
        }

        @Override
        public void handleNotification(long peerId) {
            // Passes this object, so the handler receives every field, not only transferId; peerId
            // is ignored.
            NotificationHandler.updateTransferState(this);
        }
    }

    /**
     * Ownership change notice that is both a GroupNotify and clickable. The new owner is treated
     * as the operator, so their name becomes the link.
     */
    public static class OwnershipTransferNotification extends VisibleClickableTemplateIdNormalNotify implements GroupNotify, HandleNotify {
        public static int constructor = 1610743847;
        public long groupId;    //群ID
        public long newOwnerId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getGroupId() {
            return groupId;
        }

        /**
         * Keyed by peerId; the stored groupId is not passed.
         */
        @Override
        public void handleNotification(long peerId) {
            //更新群主群管理员
            NotificationHandler.updateGroupAdminList(peerId);
        }

        @Override
        public long getOperatorUserId() {
            // Returning newOwnerId makes getIdListFromParam put the new owner first in the
            // clickable ids, unless the new owner is the current user.
            return newOwnerId;
        }
    }

    //当群聊被冻结，需要删除会话.
    public static class DeleteDialogWhenGroupFrozenNotification extends InvisibleNotify implements HandleNotify {
        /**
         * Invisible notice that removes local traces of a frozen group.
         */
        public static int constructor = 1610743846;
        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        @Override
        public String toString() {
            return "DeleteDialogWhenGroupFrozenNotification{" +
                    "groupId=" + groupId +
                    '}';
        }

        @Override
        public void handleNotification(long peerId) {
            // Uses the payload's groupId for all three steps: dialog option 3 on the dialog, then
            // removal of the group contact, then a GroupIdEvent. Listeners therefore hear about
            // the group only after the local cleanup calls have returned.
            DialogManager.getInstance().handleDialogOption(getGroupId(), 3);
            DbOperationCenter.getInstance().deleteGroupContact(getGroupId());
            EventBus.getDefault().post(new GroupIdEvent(getGroupId()));
        }
    }

    /**
     * Invisible acknowledgement list for group messages, keeping numeric ids and web ids side by
     * side; no handler here.
     */
    public static class SendGroupChatArrivalAckNotification extends InvisibleNotify {
        public static int constructor = 1610743844;
        public long groupId;
        /**
         * Unlike the params lists elsewhere, both id lists start as null and stay null until set,
         * so readers of the getters must handle null.
         */
        public List<Long> msgIdList;
        public List<String> msgIdListToWeb;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public List<Long> getMsgIdList() {
            return msgIdList;
        }

        public void setMsgIdList(List<Long> msgIdList) {
            this.msgIdList = msgIdList;
        }

        public List<String> getMsgIdListToWeb() {
            return msgIdListToWeb;
        }

        public void setMsgIdListToWeb(List<String> msgIdListToWeb) {
            this.msgIdListToWeb = msgIdListToWeb;
        }

        @Override
        public String toString() {
            return "SendGroupChatArrivalAckNotification [groupId=" + groupId + ", msgIdList=" + msgIdList + ", msgIdListToWeb=" + msgIdListToWeb + "]";
        }
    }

    /**
     * Group recall notice built on RecallMessageNotification; its text comes straight from the
     * template with its own params.
     */
    public static class RecallGroupChatMessageNotification extends RecallMessageNotification {
        public static int constructor = 1610743841;
        public long groupId;
        public long msgId;
        public String msgIdToWeb;
        public int templateId;
        /**
         * Declared here because RecallMessageNotification is not a TemplateIdNotify in this file;
         * getText reads this list.
         */
        public List<String> params = new ArrayList<>();

        @Override
        public String getText() {
            // Formats with no extra argument, while the private recall variant adds the peer's
            // display name.
            return TipMessages.formatTip(templateId, params);
        }

        @Override
        protected String getOperatorName() {
            // Empty operator name for group recalls; the private variant returns null instead.
            return "";
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        @Override
        public long getMsgId() {
            // Implements the message id accessor of RecallMessageNotification with the numeric id;
            // the web id stays available through getMsgIdToWeb.
            return msgId;
        }

        public void setMsgId(long msgId) {
            this.msgId = msgId;
        }

        public String getMsgIdToWeb() {
            return msgIdToWeb;
        }

        public void setMsgIdToWeb(String msgIdToWeb) {
            this.msgIdToWeb = msgIdToWeb;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "RecallGroupChatMessageNotification [groupId=" + groupId + ", msgId=" + msgId + ", msgIdToWeb=" + msgIdToWeb + ", templateId=" + templateId + ", params=" + params + "]";
        }
    }

    /**
     * Visible template notice with no handler and no clickable names.
     */
    public static class InviterNotification extends VisibleTemplateIdNormalNotify {
        public static int constructor = 1610743840;
        public long groupUin;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        /**
         * Static setter; the new id is shared by all instances.
         */
        public static void setConstructor(int constructor) {
            InviterNotification.constructor = constructor;
        }

        @Override
        public String toString() {
            return "InviterNotification [groupUin=" + groupUin + ", templateId=" + templateId + "]";
        }
    }

    /**
     * Visible notice whose text is the notice string as sent, with display code 10001 from
     * VisibleNormalNotify.
     */
    public static class AddGroupChatUserNoticeNotification extends VisibleNormalNotify {
        public static int constructor = 1610743833;
        public long groupUin;
        public String notice;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return notice;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public static void setConstructor(int constructor) {
            AddGroupChatUserNoticeNotification.constructor = constructor;
        }

        @Override
        public String toString() {
            return "AddGroupChatUserNoticeNotification [notice=" + notice + ", groupUin=" + groupUin + "]";
        }
    }

    /**
     * Admin removal notice. It is both a GroupNotify and clickable, and the operator is the only
     * link target because getClickableIdList is not overridden.
     */
    public static class DeleteGroupChatAdminNotification extends VisibleClickableTemplateIdNormalNotify implements GroupNotify, HandleNotify {
        public static int constructor = 1610743832;
        public long groupUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "DeleteGroupChatAdminNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getGroupId() {
            // groupUin is reported as the group id.
            return groupUin;
        }

        /**
         * The admin list reload is keyed by peerId; groupUin is not passed.
         */
        @Override
        public void handleNotification(long peerId) {
            //更新群主群管理员
            NotificationHandler.updateGroupAdminList(peerId);
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }
    }

    /**
     * Admin addition notice whose clickable ids are the new admins. getOperatorUserId is inherited
     * as 0, so no operator id is put first.
     */
    public static class AddGroupChatAdminNotification extends VisibleClickableTemplateIdNormalNotify implements GroupNotify, HandleNotify {
        public static int constructor = 1610743831;
        public long groupUin;
        /**
         * Starts empty. With an empty list getClickableIdList is empty and getNameListFromParam
         * returns null, so no names are linked.
         */
        public List<Long> userIdList = new ArrayList<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "AddGroupChatAdminNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getGroupId() {
            return groupUin;
        }

        @Override
        public void handleNotification(long peerId) {
            //更新群主群管理员
            NotificationHandler.updateGroupAdminList(peerId);
        }

        @Override
        public List<Long> getClickableIdList() {
            // getIdListFromParam adds nothing for the operator here because the inherited operator
            // id is 0, leaving just the listed users, e.g. [11, 12].
            return getIdListFromParam(userIdList);
        }
    }

    /**
     * Invisible notice with its own template fields; nothing in this class formats them.
     */
    public static class AgreeAddGroupChatNotification extends InvisibleNotify {
        public static int constructor = 1610743830;
        public long groupUin;
        public int templateId;
        public List<String> params = new ArrayList<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        /**
         * Same false value as the InvisibleNotify default.
         */
        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "AgreeAddGroupChatNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    //取消验群模式
    public static class TurnOffGroupAuthNotification extends VisibleTemplateIdNormalNotify implements GroupNotify, HandleNotify {
        /**
         * Group verification off notice: visible template text, GroupNotify through groupUin, and
         * a handler that clears the auth flag.
         */
        public static int constructor = 1610743829;
        public long groupUin;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "TurnOffGroupAuthNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getGroupId() {
            return groupUin;
        }

        @Override
        public void handleNotification(long peerId) {
            // peerId, not groupUin, selects the group whose flag is cleared.
            NotificationHandler.updateGroupAuthFlag(peerId, false);
        }
    }

    //开启验群模式
    public static class TurnOnGroupAuthNotification extends VisibleTemplateIdNormalNotify implements GroupNotify, HandleNotify {
        /**
         * Group verification on notice; same shape as the off variant, and the handler sets the
         * flag.
         */
        public static int constructor = 1610743828;
        public long groupUin;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "TurnOnGroupAuthNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getGroupId() {
            return groupUin;
        }

        @Override
        public void handleNotification(long peerId) {
            // peerId selects the group; groupUin is only reported through getGroupId.
            NotificationHandler.updateGroupAuthFlag(peerId, true);
        }
    }

    //关闭群截屏通知
    public static class TurnOffGroupChatTakeScreenshotNotification extends VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        /**
         * Group screenshot alert off notice. Handling switches the alert off for peerId, and the
         * operator becomes clickable.
         */
        public static int constructor = 1610743827;
        public long groupUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public void handleNotification(long peerId) {
            // The same NotificationHandler switch serves the private screenshot notices further
            // down, keyed the same way by peerId.
            NotificationHandler.switchScreenshotNotification(peerId, false);
        }

        @Override
        public String toString() {
            return "TurnOffGroupChatTakeScreenshotNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }
    }

    //开启群截屏通知
    public static class TurnOnGroupChatTakeScreenshotNotification extends VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        /**
         * Counterpart that switches the screenshot alert on for peerId.
         */
        public static int constructor = 1610743826;
        public long groupUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "TurnOnGroupChatTakeScreenshotNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public void handleNotification(long peerId) {
            NotificationHandler.switchScreenshotNotification(peerId, true);
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }
    }

    //群入群审核通知
    public static class NewUserApplyAddGroupNotification extends VisibleClickableTemplateIdNormalNotify implements GroupNotify {
        /**
         * Join request notice for admins. The names from the first param and a fixed localized
         * suffix are made clickable, each with its own id.
         */
        public static int constructor = 1610743825;
        public long groupUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public static void setConstructor(int constructor) {
            NewUserApplyAddGroupNotification.constructor = constructor;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        @Override
        public String toString() {
            return "NewUserApplyAddGroupNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getGroupId() {
            return groupUin;
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        @Override
        public List<String> getClickableNameList() {
            // Only the first param is offered as a name, and getNameListFromParam still requires a
            // non-zero operator who is not the current user. For example, params ["a,b", "x"]
            // gives [a, b] after the comma split, and with no params null is passed and the result
            // is null.
            List<String> param = getParams();
            return (param != null && !param.isEmpty()) ?
                    getNameListFromParam(new ArrayList<String>() {{
                        add(param.get(0));
                    }})
                    : getNameListFromParam(null);
        }

        @Override
        public List<String> getExtraClickableText() {
            List<String> tmp = new ArrayList<>();
            // A fresh one-element list holding the localized suffix; getClickableText appends it
            // after any names in its combined text list.
            tmp.add(LocaleController.getString(R.string.ApplyJoinGroupSuffixTips));
            return tmp;
        }

        @Override
        public List<Long> getExtraClickableTextId() {
            return new ArrayList<Long>() {{
                // APPLY_JOIN_TEXT_ID is appended after the operator id in the combined id list
                // built by getClickableText.
                add(AppConstants.ChatConstants.APPLY_JOIN_TEXT_ID);
            }};
        }
    }

    //更新群公告
    @Deprecated
    public static class UpdateGroupNoticeNotification extends VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        /**
         * Group announcement notice marked deprecated. Handling passes the announcement content,
         * poster, avatar and time to NotificationHandler for peerId.
         */
        public static int constructor = 1610743824;
        public String announcementContent;
        public long announcementPostTime;
        public long announcementPostUin;
        public String announcementPostUserSmallAvatarUrl;
        public long groupUin;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public static void setConstructor(int constructor) {
            UpdateGroupNoticeNotification.constructor = constructor;
        }

        @Override
        public String toString() {
            return "UpdateGroupNoticeNotification{" +
                    "groupUin=" + groupUin +
                    ", announcementContent='" + announcementContent + '\'' +
                    ", announcementPostTime=" + announcementPostTime +
                    ", announcementPostUin=" + announcementPostUin +
                    ", announcementPostUserSmallAvatarUrl='" + announcementPostUserSmallAvatarUrl + '\'' +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public void handleNotification(long peerId) {
            NotificationHandler.updateGroupNotice(peerId, this.announcementContent, this.announcementPostUin, this.announcementPostUserSmallAvatarUrl, this.announcementPostTime);
        }

        @Override
        public long getOperatorUserId() {
            // The poster serves as the operator, so the poster's name is the clickable link unless
            // they are the current user.
            return announcementPostUin;
        }
    }

    //关闭群阅后即焚通知
    public static class TurnOffGroupChatBurnAfterReadingNotification extends VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        /**
         * Group burn-after-reading off notice; handling switches the mode off for peerId.
         */
        public static int constructor = 1610743817;
        public long groupUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public void handleNotification(long peerId) {
            NotificationHandler.switchBurnAfterReading(peerId, false);
        }

        @Override
        public String toString() {
            return "TurnOffGroupChatBurnAfterReadingNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }
    }

    //开启群阅后即焚通知
    public static class TurnOnGroupChatBurnAfterReadingNotification extends VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        /**
         * Counterpart that switches burn-after-reading on for peerId.
         */
        public static int constructor = 1610743816;
        public long groupUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public void handleNotification(long peerId) {
            NotificationHandler.switchBurnAfterReading(peerId, true);
        }

        @Override
        public String toString() {
            return "TurnOnGroupChatBurnAfterReadingNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }
    }

    /**
     * Invisible notice sharing constructor value 1610743816 with
     * TurnOnGroupChatBurnAfterReadingNotification, so getConstructor alone does not tell the two
     * apart. It has its own template fields and no handler.
     */
    public static class EnableGroupChatBurnAfterReadingNotification extends InvisibleNotify {
        public static int constructor = 1610743816;
        public long destUin;
        public int templateId;
        public List<String> params = new ArrayList<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        public long getDestUin() {
            return destUin;
        }

        public void setDestUin(long destUin) {
            this.destUin = destUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "TakePrivateChatScreenshotNotification{" +
                    "destUin=" + destUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    //群聊截屏通知
    public static class TakeGroupChatScreenshotNotification extends VisibleClickableTemplateIdNormalNotify {
        /**
         * Visible clickable notice that a member took a group screenshot; it has no handler, only
         * the operator link.
         */
        public static int constructor = 1610743815;
        public long groupUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "TakeGroupChatScreenshotNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }
    }

    /**
     * Extends the visible template base but reports itself invisible; handling reloads the group
     * members.
     */
    public static class DeleteAndLeaveGroupChatNotification extends VisibleTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743814;
        public long groupUin;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            // Overrides the true inherited from VisibleTemplateIdNormalNotify.
            return false;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        /**
         * Keyed by peerId; groupUin is carried but not used here.
         */
        @Override
        public void handleNotification(long peerId) {
            //更新群成员信息
            NotificationHandler.groupUpdateMember(peerId);
        }

        @Override
        public String toString() {
            return "DeleteAndLeaveGroupChatNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Same shape as DeleteAndLeaveGroupChatNotification: visible base, invisible flag, and a
     * member reload for peerId.
     */
    public static class DeleteGroupChatUserAsOtherObserverNotification extends VisibleTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743813;
        public long groupUin;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            // Overrides the inherited true with false.
            return false;
        }

        public long getGroupUin() {
            return groupUin;
        }

        public void setGroupUin(long groupUin) {
            this.groupUin = groupUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public void handleNotification(long peerId) {
            //更新群成员信息
            NotificationHandler.groupUpdateMember(peerId);
        }

        @Override
        public String toString() {
            return "DeleteGroupChatUserAsOtherObserverNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Member removal notice with a clickable operator; handling reloads the members of peerId.
     */
    public static class DeleteGroupChatUserAsTargetMemberNotification extends VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743812;
        public long groupUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public void handleNotification(long peerId) {
            //更新群成员信息
            NotificationHandler.groupUpdateMember(peerId);
        }

        @Override
        public String toString() {
            return "DeleteGroupChatUserAsTargetMemberNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }
    }

    /**
     * Member removal notice whose clickable ids are the removed users.
     */
    public static class DeleteGroupChatUserAsOperatorNotification extends VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743811;
        public long groupUin;
        public List<Long> userIdList = new ArrayList<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public void handleNotification(long peerId) {
            //更新群成员信息
            NotificationHandler.groupUpdateMember(peerId);
        }

        @Override
        public String toString() {
            return "DeleteGroupChatUserAsOperatorNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getOperatorUserId() {
            // Reports the current user as operator, which getIdListFromParam then drops, so only
            // userIdList ends up clickable; e.g. userIdList [21, 22] gives ids [21, 22].
            return UserManager.getInstance().getCurrentUin();
        }

        @Override
        public List<Long> getClickableIdList() {
            return getIdListFromParam(userIdList);
        }
    }

    /**
     * Member addition notice. The inviter, when not the current user, comes first in the clickable
     * ids, followed by the added users.
     */
    public static class AddGroupChatUserNotification extends VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743810;
        public long groupUin;
        public long operatorUserId;
        public List<Long> userIdList = new ArrayList<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public void handleNotification(long peerId) {
            //更新群成员信息
            NotificationHandler.groupUpdateMember(peerId);
        }

        @Override
        public String toString() {
            return "AddGroupChatUserNotification{" +
                    "groupUin=" + groupUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        @Override
        public List<Long> getClickableIdList() {
            // Example: operator 5, current user 9, userIdList [7, 8] gives [5, 7, 8]; with
            // operator 9 the result is [7, 8].
            return getIdListFromParam(userIdList);
        }
    }

    /**
     * Title change notice. Handling stores newTitle for peerId, and the operator's name may be
     * clickable.
     */
    public static class UpdateGroupChatTitleNotification extends VisibleClickableTemplateIdNormalNotify implements HandleNotify {
        public static int constructor = 1610743809;
        public long groupUin;
        public String newTitle;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            // Same value as the inherited VisibleTemplateIdNormalNotify code.
            return 10001;
        }

        @Override
        public String toString() {
            return "UpdateGroupChatTitleNotification{" +
                    "groupUin=" + groupUin +
                    ", newTitle='" + newTitle + '\'' +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public void handleNotification(long peerId) {
            // newTitle is passed as received; the displayed text itself comes from the template.
            NotificationHandler.updateGroupTitle(peerId, newTitle);
        }

        @Override
        public long getOperatorUserId() {
            return operatorUserId;
        }

        @Override
        public List<String> getClickableNameList() {
            List<String> param = getParams();
            // The first param is linked only when params has two or more entries; a single entry
            // gives no link. For example, [p0, p1] offers [p0] and [p0] offers nothing, and either
            // way a non-zero operator other than the current user is needed.
            return (param != null && !param.isEmpty() && param.size() != 1)
                    ? getNameListFromParam(new ArrayList<String>() {{
                add(param.get(0));
            }})
                    : getNameListFromParam(null);
        }
    }

    /**
     * Private recall notice built on RecallMessageNotification, with its own template fields.
     */
    public static class RecallPrivateChatMessageNotification extends RecallMessageNotification {
        public static int constructor = 1610678290;
        public long destUin;
        public long msgId;
        public String msgIdToWeb;
        public int templateId;
        public List<String> params = new ArrayList<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // Adds the peer's display name from DialogManager as the extra template argument; the
            // 0L and false arguments are passed as fixed values.
            return TipMessages.formatTip(templateId, params, DialogManager.getInstance().getDisplayName(0L, destUin, false));
        }

        @Override
        protected String getOperatorName() {
            // Null operator name, where the group variant returns an empty string.
            return null;
        }

        public long getDestUin() {
            return destUin;
        }

        public void setDestUin(long destUin) {
            this.destUin = destUin;
        }

        @Override
        public long getMsgId() {
            return msgId;
        }

        public void setMsgId(long msgId) {
            this.msgId = msgId;
        }

        public String getMsgIdToWeb() {
            return msgIdToWeb;
        }

        public void setMsgIdToWeb(String msgIdToWeb) {
            this.msgIdToWeb = msgIdToWeb;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "RecallPrivateChatMessageNotification [destUin=" + destUin + ", msgId=" + msgId + ", msgIdToWeb="
                    + msgIdToWeb + ", templateId=" + templateId + ", params=" + params + "]";
        }
    }

    /**
     * Private screenshot alert off notice, using the same switch as the group variant but without
     * clickable names; display code 10001.
     */
    public static class TurnOffPrivateChatTakeScreenshotNotification extends VisibleTemplateIdNotify implements HandleNotify {
        public static int constructor = 1610678289;
        public long destUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 10001;
        }

        public long getDestUin() {
            return destUin;
        }

        public void setDestUin(long destUin) {
            this.destUin = destUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public void handleNotification(long peerId) {
            // Keyed by peerId; destUin and operatorUserId are not passed.
            NotificationHandler.switchScreenshotNotification(peerId, false);
        }

        @Override
        public String toString() {
            return "TurnOffPrivateChatTakeScreenshotNotification{" +
                    "destUin=" + destUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Counterpart that switches the private screenshot alert on for peerId.
     */
    public static class TurnOnPrivateChatTakeScreenshotNotification extends VisibleTemplateIdNotify implements HandleNotify {
        public static int constructor = 1610678288;
        public long destUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 10001;
        }

        public long getDestUin() {
            return destUin;
        }

        public void setDestUin(long destUin) {
            this.destUin = destUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "TurnOnPrivateChatTakeScreenshotNotification{" +
                    "destUin=" + destUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public void handleNotification(long peerId) {
            NotificationHandler.switchScreenshotNotification(peerId, true);
        }
    }

    /**
     * Call state notice. This class and the end, cancel, reject, answer and start classes below
     * share channelKey, channelName and destId, and none adds a handler in this file.
     */
    public static class TimeOutPrivateAudioCallNotification extends InvisibleNotify {
        public static int constructor = 1610678281;
        public String channelKey;
        public String channelName;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public void setChannelKey(String channelKey) {
            this.channelKey = channelKey;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public String toString() {
            return "TimeOutPrivateAudioCallNotification{" +
                    "destId=" + destId +
                    ", channelKey='" + channelKey + '\'' +
                    ", channelName='" + channelName + '\'' +
                    '}';
        }
    }

    /**
     * Call end notice with the shared call fields.
     */
    public static class EndPrivateAudioCallNotification extends InvisibleNotify {
        public static int constructor = 1610678280;
        public String channelKey;
        public String channelName;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public void setChannelKey(String channelKey) {
            this.channelKey = channelKey;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public String toString() {
            return "EndPrivateAudioCallNotification{" +
                    "destId=" + destId +
                    ", channelKey='" + channelKey + '\'' +
                    ", channelName='" + channelName + '\'' +
                    '}';
        }
    }

    /**
     * Call cancel notice with the shared call fields.
     */
    public static class CancelPrivateAudioCallNotification extends InvisibleNotify {
        public static int constructor = 1610678279;
        public String channelKey;
        public String channelName;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public void setChannelKey(String channelKey) {
            this.channelKey = channelKey;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public String toString() {
            return "CancelPrivateAudioCallNotification{" +
                    "destId=" + destId +
                    ", channelKey='" + channelKey + '\'' +
                    ", channelName='" + channelName + '\'' +
                    '}';
        }
    }

    /**
     * Call reject notice with the shared call fields.
     */
    public static class RejectPrivateAudioCallNotification extends InvisibleNotify {
        public static int constructor = 1610678278;
        public String channelKey;
        public String channelName;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public void setChannelKey(String channelKey) {
            this.channelKey = channelKey;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public String toString() {
            return "RejectPrivateAudioCallNotification{" +
                    "destId=" + destId +
                    ", channelKey='" + channelKey + '\'' +
                    ", channelName='" + channelName + '\'' +
                    '}';
        }
    }

    /**
     * Call answer notice with the shared call fields.
     */
    public static class AnswerPrivateAudioCallNotification extends InvisibleNotify {
        public static int constructor = 1610678277;
        public String channelKey;
        public String channelName;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public void setChannelKey(String channelKey) {
            this.channelKey = channelKey;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        @Override
        public String toString() {
            return "AnswerPrivateAudioCallNotification{" +
                    "destId=" + destId +
                    ", channelKey='" + channelKey + '\'' +
                    ", channelName='" + channelName + '\'' +
                    '}';
        }
    }

    /**
     * Call start notice; it adds audioStatus to the shared call fields.
     */
    public static class StartPrivateAudioCallNotification extends InvisibleNotify {
        public static int constructor = 1610678276;
        public int audioStatus;
        public String channelKey;
        public String channelName;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            // Same false value as the InvisibleNotify default.
            return false;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public void setChannelKey(String channelKey) {
            this.channelKey = channelKey;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public int getAudioStatus() {
            return audioStatus;
        }

        public void setAudioStatus(int audioStatus) {
            this.audioStatus = audioStatus;
        }

        @Override
        public String toString() {
            return "StartPrivateAudioCallNotification{" +
                    "destId=" + destId +
                    ", channelKey='" + channelKey + '\'' +
                    ", channelName='" + channelName + '\'' +
                    ", audioStatus=" + audioStatus +
                    '}';
        }
    }

    /**
     * Private burn-after-reading off notice. It has template text and display code 10001, and
     * handling switches the mode off for peerId.
     */
    public static class TurnOffPrivateChatBurnAfterReadingNotification extends VisibleTemplateIdNotify implements HandleNotify {
        public static int constructor = 1610678275;
        public long destUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 10001;
        }

        public long getDestUin() {
            return destUin;
        }

        public void setDestUin(long destUin) {
            this.destUin = destUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public void handleNotification(long peerId) {
            NotificationHandler.switchBurnAfterReading(peerId, false);
        }

        @Override
        public String toString() {
            return "TurnOffGroupChatBurnAfterReadingNotification{" +
                    "destUin=" + destUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Counterpart that switches private burn-after-reading on for peerId.
     */
    public static class TurnOnPrivateChatBurnAfterReadingNotification extends VisibleTemplateIdNotify implements HandleNotify {
        public static int constructor = 1610678274;
        public long destUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 10001;
        }

        public long getDestUin() {
            return destUin;
        }

        public void setDestUin(long destUin) {
            this.destUin = destUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public void handleNotification(long peerId) {
            NotificationHandler.switchBurnAfterReading(peerId, true);
        }

        @Override
        public String toString() {
            return "TurnOnPrivateChatBurnAfterReadingNotification{" +
                    "destUin=" + destUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Invisible acknowledgement list for private messages.
     */
    public static class SendPrivateChatArrivalAckNotification extends InvisibleNotify {
        public static int constructor = 1610678284;
        /**
         * A boxed Long here, unlike the long ids elsewhere, so it stays null when unset, and
         * unboxing a null value throws NullPointerException.
         */
        public Long destId;
        public List<Long> msgIdList;
        public List<String> msgIdListToWeb;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public Long getDestId() {
            return destId;
        }

        public void setDestId(Long destId) {
            this.destId = destId;
        }

        public List<Long> getMsgIdList() {
            return msgIdList;
        }

        public void setMsgIdList(List<Long> msgIdList) {
            this.msgIdList = msgIdList;
        }

        public List<String> getMsgIdListToWeb() {
            return msgIdListToWeb;
        }

        public void setMsgIdListToWeb(List<String> msgIdListToWeb) {
            this.msgIdListToWeb = msgIdListToWeb;
        }

        @Override
        public String toString() {
            return "SendPrivateChatArrivalAckNotification [destId=" + destId + ", msgIdList=" + msgIdList
                    + ", msgIdListToWeb=" + msgIdListToWeb + "]";
        }
    }

    /**
     * Visible private screenshot notice with template text and no handler.
     */
    public static class TakePrivateChatScreenshotNotification extends VisibleTemplateIdNotify {
        public static int constructor = 1610678273;
        public long destUin;
        public long operatorUserId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 10001;
        }

        public long getDestUin() {
            return destUin;
        }

        public void setDestUin(long destUin) {
            this.destUin = destUin;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "TakePrivateChatScreenshotNotification{" +
                    "destUin=" + destUin +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Invisible change signal. Handling triggers a contact refresh through NotificationHandler
     * without passing contactDataVersion or newNotCertifiedNum.
     */
    public static class ContactChangedNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 1073807361;
        public long contactDataVersion;
        public int newNotCertifiedNum;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getContactDataVersion() {
            return contactDataVersion;
        }

        public void setContactDataVersion(long contactDataVersion) {
            this.contactDataVersion = contactDataVersion;
        }

        public int getNewNotCertifiedNum() {
            return newNotCertifiedNum;
        }

        public void setNewNotCertifiedNum(int newNotCertifiedNum) {
            this.newNotCertifiedNum = newNotCertifiedNum;
        }

        @Override
        public String toString() {
            return "ContactChangeNotification{contactDataVersion=" + contactDataVersion + "newNotCertifiedNum="
                    + newNotCertifiedNum + "}";
        }

        @Override
        public void handleNotification(long peerId) {
            // peerId is ignored; the refresh is not tied to one chat.
            NotificationHandler.onContactChange();
        }
    }

    /**
     * Visible expiry notice with fixed localized text and display code 11200; no handler.
     */
    public static class AliRedPacketExpiredNotification extends VisibleNotify {
        public static int constructor = 805437466;
        public long autoRefundTime;
        public long cashAmount;
        public long destId;
        public long redPacketId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("AlipayRedPacketExpiredNotification", R.string.AlipayRedPacketExpiredNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getRedPacketId() {
            return redPacketId;
        }

        public void setRedPacketId(long redPacketId) {
            this.redPacketId = redPacketId;
        }

        public long getCashAmount() {
            return cashAmount;
        }

        public void setCashAmount(long cashAmount) {
            this.cashAmount = cashAmount;
        }

        public long getAutoRefundTime() {
            return autoRefundTime;
        }

        public void setAutoRefundTime(long autoRefundTime) {
            this.autoRefundTime = autoRefundTime;
        }

        @Override
        public String toString() {
            return "AliRedPacketExpiredNotification [destId=" + destId + ", rewardId=" + redPacketId
                    + ", cashAmount=" + cashAmount + ", autoRefundTime=" + autoRefundTime + "]";
        }
    }

    /**
     * Visible opened notice with display code 10551. It also answers RedPacketNotification queries
     * from its sender, taker and send time.
     */
    public static class AliRedPacketOpenNotification extends VisibleTemplateIdNotify implements RedPacketNotification {
        public static int constructor = 805437465;
        public long destId;
        public long packetSendTime;
        public long redPacketId;
        public long senderId;
        public long takerId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 10551;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        @Override
        public long getRedPacketId() {
            return redPacketId;
        }

        public void setRedPacketId(long redPacketId) {
            this.redPacketId = redPacketId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public long getPacketSendTime() {
            return packetSendTime;
        }

        @Override
        public long getSenderId() {
            return senderId;
        }

        @Override
        public long getTakerId() {
            return takerId;
        }

        @Override
        public String getTargetNickname() {
            // Unlike the reward variant, a self-opened packet still returns the first param rather
            // than an empty string.
            return (getParams() != null && !getParams().isEmpty()) ? getParams().get(0) : null;
        }

        @Override
        public long getTargetUid() {
            // Same other-party rule as RewardGoldenBeanOpenNotification: 0 for self packets and
            // for viewers who are neither sender nor taker.
            return (senderId == takerId) ? 0 :
                    ((takerId == UserManager.getInstance().getCurrentUin()) ? senderId :
                            ((senderId == UserManager.getInstance().getCurrentUin()) ? takerId : 0));
        }

        @Override
        public String toString() {
            return "AliRedPacketOpenNotification{" +
                    "destId=" + destId +
                    ", rewardId=" + redPacketId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Field-less signal; handling reloads the packet configuration, ignoring peerId.
     */
    public static class PacketConfigChangeNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 805437464;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "PacketConfigChangeNotification []";
        }

        @Override
        public void handleNotification(long peerId) {
            ConfigRefresher.refreshPacketConfig();
        }
    }

    /**
     * Group bill reminder with display code 10601; destId doubles as the group id.
     */
    public static class GroupbillRemindToPayNotification extends AbstractTemplateIdGroupBillNotify {
        public static int constructor = 805437462;
        public long billId;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 10601;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillRemindToPayNotification [destId=" + destId + ", billId=" + billId + ", templateId="
                    + templateId + ", params=" + params + "]";
        }

        @Override
        public long getGroupId() {
            return destId;
        }
    }

    /**
     * Second group bill reminder, also with display code 10601 and destId as the group id.
     */
    public static class GroupbillRemindToRevNotification extends AbstractTemplateIdGroupBillNotify {
        public static int constructor = 805437461;
        public long billId;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public int getDisplayType() {
            return 10601;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillRemindToRevNotification [destId=" + destId + ", billId=" + billId + ", templateId="
                    + templateId + ", params=" + params + "]";
        }

        @Override
        public long getGroupId() {
            return destId;
        }
    }

    /**
     * Visible withdraw application notice with fixed text and no handler; the bank and card fields
     * are data only.
     */
    public static class WithdrawApplyNotification extends VisibleNotify {
        public static int constructor = 805437463;
        public String bankName;
        public String cardNo;
        public long withdrawAmount;
        public long withdrawApplyTime;
        public long withdrawId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("WithdrawApplyNotification", R.string.WithdrawApplyNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        public long getWithdrawId() {
            return withdrawId;
        }

        public void setWithdrawId(long withdrawId) {
            this.withdrawId = withdrawId;
        }

        public long getWithdrawAmount() {
            return withdrawAmount;
        }

        public void setWithdrawAmount(long withdrawAmount) {
            this.withdrawAmount = withdrawAmount;
        }

        public long getWithdrawApplyTime() {
            return withdrawApplyTime;
        }

        public void setWithdrawApplyTime(long withdrawApplyTime) {
            this.withdrawApplyTime = withdrawApplyTime;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        @Override
        public String toString() {
            return "WithdrawApplyNotification [withdrawId=" + withdrawId + ", withdrawAmount=" + withdrawAmount
                    + ", withdrawApplyTime=" + withdrawApplyTime + ", bankName=" + bankName + ", cardNo="
                    + cardNo + "]";
        }
    }

    /**
     * Visible withdraw failure notice. Handling posts this object on the default EventBus, so
     * subscribers to this class receive the full payload; the success notices and the deposit
     * failure notice follow the same pattern.
     */
    public static class WithdrawFailureNotification extends VisibleNotify implements HandleNotify {
        public static int constructor = 805437460;
        public String bankName;
        public String cardHolderName;
        public String cardNo;
        public long withdrawAmount;
        public long withdrawApplyTime;
        public long withdrawId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("WithdrawFailureNotification", R.string.WithdrawFailureNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        public long getWithdrawId() {
            return withdrawId;
        }

        public void setWithdrawId(long withdrawId) {
            this.withdrawId = withdrawId;
        }

        public long getWithdrawAmount() {
            return withdrawAmount;
        }

        public void setWithdrawAmount(long withdrawAmount) {
            this.withdrawAmount = withdrawAmount;
        }

        public long getWithdrawApplyTime() {
            return withdrawApplyTime;
        }

        public void setWithdrawApplyTime(long withdrawApplyTime) {
            this.withdrawApplyTime = withdrawApplyTime;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCardHolderName() {
            return cardHolderName;
        }

        public void setCardHolderName(String cardHolderName) {
            this.cardHolderName = cardHolderName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        @Override
        public String toString() {
            return "WithdrawFailureNotification [withdrawId=" + withdrawId + ", withdrawAmount=" + withdrawAmount
                    + ", withdrawApplyTime=" + withdrawApplyTime + ", bankName=" + bankName + ", cardHolderName="
                    + cardHolderName + ", cardNo=" + cardNo + "]";
        }

        @Override
        public void handleNotification(long peerId) {
            EventBus.getDefault().post(this);
        }
    }

    /**
     * Visible deposit-in-progress notice with fixed text and no handler.
     */
    public static class DepositingNotification extends VisibleNotify {
        public static int constructor = 805437459;
        public long depositAmount;
        public long depositId;
        public long depositStartTime;
        public String nickName;
        public String transactionChanne;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("DepositNotification", R.string.DepositNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        public long getDepositId() {
            return depositId;
        }

        public void setDepositId(long depositId) {
            this.depositId = depositId;
        }

        public long getDepositAmount() {
            return depositAmount;
        }

        public void setDepositAmount(long depositAmount) {
            this.depositAmount = depositAmount;
        }

        public long getDepositStartTime() {
            return depositStartTime;
        }

        public void setDepositStartTime(long depositStartTime) {
            this.depositStartTime = depositStartTime;
        }

        public String getTransactionChanne() {
            return transactionChanne;
        }

        public void setTransactionChanne(String transactionChanne) {
            this.transactionChanne = transactionChanne;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        @Override
        public String toString() {
            return "DepositingNotification [depositId=" + depositId + ", depositAmount=" + depositAmount
                    + ", depositStartTime=" + depositStartTime + ", transactionChanne=" + transactionChanne
                    + ", nickName=" + nickName + "]";
        }
    }

    /**
     * Uses the same DepositNotification text as DepositingNotification, but handling also posts
     * the payload on EventBus.
     */
    public static class DepositFailureNotification extends VisibleNotify implements HandleNotify {
        public static int constructor = 805437458;
        public long depositAmount;
        public long depositId;
        public long depositStartTime;
        public String nickName;
        public String transactionChanne;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("DepositNotification", R.string.DepositNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        public long getDepositId() {
            return depositId;
        }

        public void setDepositId(long depositId) {
            this.depositId = depositId;
        }

        public long getDepositAmount() {
            return depositAmount;
        }

        public void setDepositAmount(long depositAmount) {
            this.depositAmount = depositAmount;
        }

        public long getDepositStartTime() {
            return depositStartTime;
        }

        public void setDepositStartTime(long depositStartTime) {
            this.depositStartTime = depositStartTime;
        }

        public String getTransactionChanne() {
            return transactionChanne;
        }

        public void setTransactionChanne(String transactionChanne) {
            this.transactionChanne = transactionChanne;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        @Override
        public String toString() {
            return "DepositFailureNotification [depositId=" + depositId + ", depositAmount=" + depositAmount
                    + ", depositStartTime=" + depositStartTime + ", transactionChanne=" + transactionChanne
                    + ", nickName=" + nickName + "]";
        }

        @Override
        public void handleNotification(long peerId) {
            EventBus.getDefault().post(this);
        }
    }

    /**
     * Visible refund notice with fixed text. It is not a group bill template, so it reports
     * display code 11200 rather than going through the group bill base.
     */
    public static class GroupbillAutoRefundRobotNotification extends VisibleNotify {
        public static int constructor = 805437457;
        public long autoRefundTime;
        public long billId;
        public long cashAmount;
        public long destId;
        public String groupTitle;
        public String senderName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("GroupbillExpiredRefundNotification", R.string.GroupbillExpiredRefundNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public long getCashAmount() {
            return cashAmount;
        }

        public void setCashAmount(long cashAmount) {
            this.cashAmount = cashAmount;
        }

        public long getAutoRefundTime() {
            return autoRefundTime;
        }

        public void setAutoRefundTime(long autoRefundTime) {
            this.autoRefundTime = autoRefundTime;
        }

        public String getGroupTitle() {
            return groupTitle;
        }

        public void setGroupTitle(String groupTitle) {
            this.groupTitle = groupTitle;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        @Override
        public String toString() {
            return "GroupbillAutoRefundNotification [destId=" + destId + ", billId=" + billId + ", cashAmount="
                    + cashAmount + ", autoRefundTime=" + autoRefundTime + ", groupTitle=" + groupTitle + ", senderName="
                    + senderName + "]";
        }
    }

    /**
     * Visible deposit success notice; handling posts the payload on EventBus.
     */
    public static class DepositSuccessNotification extends VisibleNotify implements HandleNotify {
        public static int constructor = 805437456;
        public long depositAmount;
        public long depositId;
        public long depositSuccessTime;
        public String nickName;
        public String transactionChanne;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("DepositSuccessNotification", R.string.DepositSuccessNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        public long getDepositId() {
            return depositId;
        }

        public void setDepositId(long depositId) {
            this.depositId = depositId;
        }

        public long getDepositAmount() {
            return depositAmount;
        }

        public void setDepositAmount(long depositAmount) {
            this.depositAmount = depositAmount;
        }

        public long getDepositSuccessTime() {
            return depositSuccessTime;
        }

        public void setDepositSuccessTime(long depositSuccessTime) {
            this.depositSuccessTime = depositSuccessTime;
        }

        public String getTransactionChanne() {
            return transactionChanne;
        }

        public void setTransactionChanne(String transactionChanne) {
            this.transactionChanne = transactionChanne;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        @Override
        public String toString() {
            return "DepositSuccessNotification [depositId=" + depositId + ", depositAmount=" + depositAmount
                    + ", depositSuccessTime=" + depositSuccessTime + ", transactionChanne=" + transactionChanne
                    + ", nickName=" + nickName + "]";
        }

        @Override
        public void handleNotification(long peerId) {
            EventBus.getDefault().post(this);
        }
    }

    /**
     * Visible withdraw success notice; handling posts the payload on EventBus.
     */
    public static class WithdrawSuccessNotification extends VisibleNotify implements HandleNotify {
        public static int constructor = 805437449;
        public String bankName;
        public String cardHolderName;
        public String cardNo;
        public long withdrawAmount;
        public long withdrawId;
        public long withdrawSuccessTime;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("WithdrawSuccessNotification", R.string.WithdrawSuccessNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        public long getWithdrawId() {
            return withdrawId;
        }

        public void setWithdrawId(long withdrawId) {
            this.withdrawId = withdrawId;
        }

        public long getWithdrawAmount() {
            return withdrawAmount;
        }

        public void setWithdrawAmount(long withdrawAmount) {
            this.withdrawAmount = withdrawAmount;
        }

        public long getWithdrawSuccessTime() {
            return withdrawSuccessTime;
        }

        public void setWithdrawSuccessTime(long withdrawSuccessTime) {
            this.withdrawSuccessTime = withdrawSuccessTime;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCardHolderName() {
            return cardHolderName;
        }

        public void setCardHolderName(String cardHolderName) {
            this.cardHolderName = cardHolderName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        @Override
        public String toString() {
            return "WithdrawSuccessNotification [withdrawId=" + withdrawId + ", withdrawAmount=" + withdrawAmount
                    + ", withdrawSuccessTime=" + withdrawSuccessTime + ", bankName=" + bankName + ", cardHolderName="
                    + cardHolderName + ", cardNo=" + cardNo + "]";
        }

        @Override
        public void handleNotification(long peerId) {
            EventBus.getDefault().post(this);
        }
    }

    /**
     * Group bill template notices from here to GroupbillPayNotification share one shape: billId
     * and destId fields, destId reported as the group id, and display settings inherited from
     * AbstractTemplateIdGroupBillNotify.
     */
    public static class GroupbillAutoRefundNotification extends AbstractTemplateIdGroupBillNotify {
        public static int constructor = 805437448;
        public long billId;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillAutoRefundNotification{" +
                    "destId=" + destId +
                    ", billId=" + billId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getGroupId() {
            return destId;
        }
    }

    /**
     * Group bill notice with the shared billId and destId shape.
     */
    public static class GroupbillAutoRevNotification extends AbstractTemplateIdGroupBillNotify {
        public static int constructor = 805437447;
        public long billId;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillAutoRevNotification{" +
                    "destId=" + destId +
                    ", billId=" + billId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getGroupId() {
            return destId;
        }
    }

    /**
     * Group bill notice with the shared billId and destId shape.
     */
    public static class GroupbillExpiredNotification extends AbstractTemplateIdGroupBillNotify {
        public static int constructor = 805437446;
        public long billId;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillExpiredNotification{" +
                    "destId=" + destId +
                    ", billId=" + billId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getGroupId() {
            return destId;
        }
    }

    /**
     * Group bill notice with the shared billId and destId shape.
     */
    public static class GroupbillCompleteNotification extends AbstractTemplateIdGroupBillNotify {
        public static int constructor = 805437445;
        public long billId;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillCompleteNotification{" +
                    "destId=" + destId +
                    ", billId=" + billId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getGroupId() {
            return destId;
        }
    }

    /**
     * Group bill notice with the shared billId and destId shape.
     */
    public static class GroupbillRevNotification extends AbstractTemplateIdGroupBillNotify {
        public static int constructor = 805437444;
        public long billId;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillRevNotification{" +
                    "destId=" + destId +
                    ", billId=" + billId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getGroupId() {
            return destId;
        }
    }

    /**
     * Group bill notice with the shared billId and destId shape.
     */
    public static class GroupbillPayNotification extends AbstractTemplateIdGroupBillNotify {
        public static int constructor = 805437443;
        public long billId;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        public void setBillId(long billId) {
            this.billId = billId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "GroupbillPayNotification{" +
                    "destId=" + destId +
                    ", billId=" + billId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }

        @Override
        public long getGroupId() {
            return destId;
        }
    }

    /**
     * Visible red packet expiry notice with fixed text and display code 11200; no handler.
     */
    public static class RedPacketExpiredNotification extends VisibleNotify {
        public static int constructor = 805437442;
        public long autoRefundTime;
        public long cashAmount;
        public long destId;
        public long redPacketId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("RedPacketExpiredNotification", R.string.RedPacketExpiredNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        public long getRedPacketId() {
            return redPacketId;
        }

        public void setRedPacketId(long redPacketId) {
            this.redPacketId = redPacketId;
        }

        public long getCashAmount() {
            return cashAmount;
        }

        public void setCashAmount(long cashAmount) {
            this.cashAmount = cashAmount;
        }

        public long getAutoRefundTime() {
            return autoRefundTime;
        }

        public void setAutoRefundTime(long autoRefundTime) {
            this.autoRefundTime = autoRefundTime;
        }

        @Override
        public String toString() {
            return "RedPacketExpiredNotification [destId=" + destId + ", rewardId=" + redPacketId
                    + ", cashAmount=" + cashAmount + ", autoRefundTime=" + autoRefundTime + "]";
        }
    }

    /**
     * Extends TemplateIdNotify directly and supplies its own visibility and display code 10501.
     */
    public static class RedPacketOpenNotification extends TemplateIdNotify implements RedPacketNotification {
        public static int constructor = 805437441;
        public long destId;
        public long packetSendTime;
        public long redPacketId;
        public long senderId;
        public long takerId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            return true;
        }

        @Override
        public int getDisplayType() {
            return 10501;
        }

        public long getDestId() {
            return destId;
        }

        public void setDestId(long destId) {
            this.destId = destId;
        }

        @Override
        public long getRedPacketId() {
            return redPacketId;
        }

        @Override
        public long getPacketSendTime() {
            return packetSendTime;
        }

        @Override
        public long getSenderId() {
            return senderId;
        }

        @Override
        public long getTakerId() {
            return takerId;
        }

        @Override
        public String getTargetNickname() {
            // The first param, or null when params is null or empty; self packets are not
            // special-cased here.
            return (getParams() != null && !getParams().isEmpty()) ? getParams().get(0) : null;
        }

        @Override
        public long getTargetUid() {
            // Same other-party rule as the other opened notices: 0 for self packets and uninvolved
            // viewers, otherwise the id of the user who is not the current one.
            return (senderId == takerId) ? 0 :
                    ((takerId == UserManager.getInstance().getCurrentUin()) ? senderId :
                            ((senderId == UserManager.getInstance().getCurrentUin()) ? takerId : 0));
        }

        public void setRedPacketId(long redPacketId) {
            this.redPacketId = redPacketId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        @Override
        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return "RedPacketOpenNotification{" +
                    "destId=" + destId +
                    ", rewardId=" + redPacketId +
                    ", templateId=" + templateId +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Invisible notice whose handler resets push registration with the application context;
     * failureToken itself is not passed on.
     */
    public static class FailureTokenNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 805371912;
        public String failureToken;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public static void setConstructor(int constructor) {
            FailureTokenNotification.constructor = constructor;
        }

        public String getFailureToken() {
            return failureToken;
        }

        public void setFailureToken(String failureToken) {
            this.failureToken = failureToken;
        }

        @Override
        public String toString() {
            return "FailureTokenNotification [failureToken=" + failureToken + "]";
        }

        @Override
        public void handleNotification(long peerId) {
            PushUtil.resetPush(SGApplication.appContext);
        }
    }

    /**
     * Invisible marker with no fields and no handler.
     */
    public static class AppForceWebLogoutNotification extends InvisibleNotify {
        public static int constructor = 805371911;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public static void setConstructor(int constructor) {
            AppForceWebLogoutNotification.constructor = constructor;
        }

        @Override
        public String toString() {
            return "AppForceWebLogoutNotification{}";
        }
    }

    /**
     * Invisible marker with no fields and no handler.
     */
    public static class AppLogoutNotificationToWeb extends InvisibleNotify {
        public static int constructor = 805371910;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public static void setConstructor(int constructor) {
            AppLogoutNotificationToWeb.constructor = constructor;
        }

        @Override
        public String toString() {
            return "AppLogoutNotificationToWeb{}";
        }
    }

    /**
     * Invisible marker; handling posts this object on the default EventBus for subscribers to this
     * class.
     */
    public static class WebLogoutNotificationToApp extends InvisibleNotify implements HandleNotify {
        public static int constructor = 805371909;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public static void setConstructor(int constructor) {
            WebLogoutNotificationToApp.constructor = constructor;
        }

        @Override
        public String toString() {
            return "WebLogoutNotificationToApp{}";
        }

        @Override
        public void handleNotification(long peerId) {
            EventBus.getDefault().post(this);
        }
    }

    public static class WelcomeSydetixNotification extends InvisibleNotify {
        public static int constructor = 805371908;
        /**
         * Welcome text as sent; there is no handler, so the value only lives on this object.
         */
        public String welcomeContent;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public static void setConstructor(int constructor) {
            WelcomeSydetixNotification.constructor = constructor;
        }

        public String getWelcomeContent() {
            return welcomeContent;
        }

        public void setWelcomeContent(String welcomeContent) {
            this.welcomeContent = welcomeContent;
        }

        @Override
        public String toString() {
            return "WelcomeSydetixNotification{, welcomeContent='" + welcomeContent + "'}";
        }
    }

    /**
     * Invisible data holder for a stranger's uin and nickname; no handler.
     */
    public static class AddUserNotification extends InvisibleNotify {
        public static int constructor = 805371907;
        public String strangerNickName;
        public long strangerUin;

        public static void setConstructor(int constructor) {
            AddUserNotification.constructor = constructor;
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getStrangerUin() {
            return strangerUin;
        }

        public void setStrangerUin(long strangerUin) {
            this.strangerUin = strangerUin;
        }

        public String getStrangerNickName() {
            return strangerNickName;
        }

        public void setStrangerNickName(String strangerNickName) {
            this.strangerNickName = strangerNickName;
        }

        @Override
        public String toString() {
            return "AddUserNotification{strangerUin=" + strangerUin + ", strangerNickName='" + strangerNickName + "'}";
        }
    }

    /**
     * Invisible nickname change; handling renames the user keyed by peerId, not by the uin field.
     */
    public static class UserUpdateNickNameNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 805371906;
        public String newNickName;
        public long uin;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long getUin() {
            return uin;
        }

        public void setUin(long uin) {
            this.uin = uin;
        }

        public String getNewNickName() {
            return newNickName;
        }

        public void setNewNickName(String newNickName) {
            this.newNickName = newNickName;
        }

        @Override
        public String toString() {
            return "UserUpdateNickNameNotification{uin=" + uin + ", newNickName='" + newNickName + "'}";
        }

        @Override
        public void handleNotification(long peerId) {
            NotificationHandler.userUpdateNickName(peerId, newNickName);
        }
    }

    /**
     * Invisible avatar change; handling passes the whole payload, so both avatar URLs reach
     * NotificationHandler for peerId.
     */
    public static class UserUpdateAvatarNotification extends InvisibleNotify implements HandleNotify {
        public static int constructor = 805371905;
        public String newOriginalAvatarUrl;
        public String newSmallAvatarUrl;
        public long uin;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public static void setConstructor(int constructor) {
            UserUpdateAvatarNotification.constructor = constructor;
        }

        public long getUin() {
            return uin;
        }

        public void setUin(long uin) {
            this.uin = uin;
        }

        public String getNewSmallAvatarUrl() {
            return newSmallAvatarUrl;
        }

        public void setNewSmallAvatarUrl(String newSmallAvatarUrl) {
            this.newSmallAvatarUrl = newSmallAvatarUrl;
        }

        public String getNewOriginalAvatarUrl() {
            return newOriginalAvatarUrl;
        }

        public void setNewOriginalAvatarUrl(String newOriginalAvatarUrl) {
            this.newOriginalAvatarUrl = newOriginalAvatarUrl;
        }

        @Override
        public String toString() {
            return "UserUpdateAvatarNotification{uin=" + uin + ", newSmallAvatarUrl='" + newSmallAvatarUrl
                    + "', newOriginalAvatarUrl='" + newOriginalAvatarUrl + "'}";
        }

        @Override
        public void handleNotification(long peerId) {
            NotificationHandler.userUpdateAvatar(peerId, this);
        }
    }

    /**
     * 文本点击回调
     */
    public interface ClickableCallback {
        /**
         * Receives the id carried by the clicked span together with the clicked text.
         */
        void clickItemText(long textId, String text);
    }

    /**
     * 通用通知回调
     */
    public interface HandleNotify {
        /**
         * Implementations use peerId as the chat key for many updates, while some, such as the
         * golden bean, xmall, complaint and frozen group notices, read their own id fields
         * instead.
         */
        void handleNotification(long peerId);
    }

    /**
     * Lets callers get a group id without knowing whether the class stores it as groupId, groupUin
     * or destId.
     */
    public interface GroupNotify {
        long getGroupId();
    }

    /**
     * Visible base with display code 10001, the same value used by VisibleTemplateIdNormalNotify.
     */
    static public abstract class VisibleNormalNotify extends VisibleNotify {
        @Override
        public int getDisplayType() {
            return 10001;
        }
    }

    /**
     * Visible base that leaves the display code and text to each subclass.
     */
    static public abstract class VisibleNotify extends XLNotificationObject {
        @Override
        public boolean isVisibleNotify() {
            return true;
        }
    }

    /**
     * 不可见通知
     */
    public abstract static class InvisibleNotify extends XLNotificationObject {
        /**
         * Fixed false; some subclasses override it again with the same value.
         */
        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        @Override
        public int getDisplayType() {
            // Integer.MAX_VALUE as the display code, distinct from every visible code in this
            // file.
            return Integer.MAX_VALUE;
        }

        @Override
        public String getText() {
            // Empty text rather than null.
            return "";
        }
    }

    /**
     * Turns template text into a SpannableString with clickable names. Subclasses steer it by
     * overriding the name, id and extra-text hooks below.
     */
    static public abstract class VisibleClickableTemplateIdNormalNotify extends VisibleTemplateIdNormalNotify implements NormalClickableNotify {

        @Override
        public SpannableString getClickableText(ClickableCallback callback) {
            // getText is called first; for these template subclasses it is TipMessages.formatTip
            // on templateId and params unless overridden.
            String text = getText();
            List<String> nameList = getClickableNameList();
            List<String> extraTxt = getExtraClickableText();
            SpannableString ss = null;
            // Linking is skipped only when both lists are null. An empty but non-null list still
            // goes through createMultiSpan with whatever the other list adds.
            if (extraTxt != null || nameList != null) {
                // Names come before extra texts, and ids are built in the same order below, so
                // position i in the text list pairs with position i in the id list when both sides
                // have equal counts. For example, names [a], extras [suffix], ids [5] and extra
                // ids [99] give texts [a, suffix] and ids [5, 99].
                ArrayList<String> clickableTxtList = new ArrayList<>();
                if (nameList != null && !nameList.isEmpty()) {
                    clickableTxtList.addAll(nameList);
                }
                if (extraTxt != null && !extraTxt.isEmpty()) {
                    clickableTxtList.addAll(extraTxt);
                }

                List<Long> idList = getClickableIdList();
                List<Long> extraIdList = getExtraClickableTextId();
                ArrayList<Long> clickableIdList = new ArrayList<>();
                if (idList != null && !idList.isEmpty()) {
                    clickableIdList.addAll(idList);
                }
                if (extraIdList != null && !extraIdList.isEmpty()) {
                    clickableIdList.addAll(extraIdList);
                }

                // Spans use the add-friend name color; the false argument and the click lambda are
                // handed to TextLinkUtils as given.
                ss = TextLinkUtils.createMultiSpan(text,
                        clickableTxtList.toArray(new String[clickableTxtList.size()])
                        , clickableIdList
                        , SGApplication.appContext.getResources().getColor(R.color.text_assistant_addfriend_name)
                        , false
                        , (text1, textId) -> {
                            // indexOf finds the first matching text, so two equal names both
                            // resolve to the earlier position.
                            int index = clickableTxtList.indexOf(text1);
                            // The callback runs only for a known text, a non-null callback and an
                            // id list long enough to cover that position. It receives the span's
                            // own id, not clickableIdList.get(index).
                            if (index != -1
                                    && callback != null
                                    && clickableIdList != null && (clickableIdList.size() > index)) {
                                // 处理文本点击回调
                                callback.clickItemText(textId, text1);
                            }
                        });
            } else {
                // Without names or extra texts, the plain text is wrapped unchanged.
                ss = new SpannableString(text);
            }
            return ss;
        }

        @Override
        public long getOperatorUserId() {
            // Default 0 means no operator, which getIdListFromParam skips.
            return 0;
        }

        /**
         * Returns null unless getClickableIdList is non-empty and param is non-empty, so a notice
         * with no id to link shows no linked names.
         */
        public List<String> getNameListFromParam(List<String> param) {
            List<String> nameList = null;
            List<Long> dataList = getClickableIdList();
            if (dataList != null && !dataList.isEmpty()
                    && param != null && !param.isEmpty()) {
                nameList = new ArrayList<>();
                for (int i = 0, len = param.size(); i < len; i++) {
                    String item = param.get(i);
                    // Items with commas are split and their empty pieces dropped, e.g. ["a,b,",
                    // "c"] gives [a, b, c]. Items without a comma, even empty ones, are kept as
                    // they are, and a null item makes contains throw NullPointerException.
                    if (item.contains(",")) {
                        String[] arr = item.split(",");
                        for (String item1 : arr) {
                            if (!TextUtils.isEmpty(item1)) {
                                nameList.add(item1);
                            }
                        }
                    } else {
                        nameList.add(item);
                    }
                }
                // A result with no names falls back to null, e.g. param [",,"].
                if (nameList.isEmpty()) {
                    nameList = null;
                }
            }
            return nameList;
        }

        /**
         * Builds a new list on each call. The operator comes first when it is neither 0 nor the
         * current user, followed by param in order.
         */
        public List<Long> getIdListFromParam(List<Long> param) {
            List<Long> idList = new ArrayList<>();
            long id = getOperatorUserId();
            if (0 != id && id != UserManager.getInstance().getCurrentUin()) {
                idList.add(id);
            }
            if (param != null && !param.isEmpty()) {
                idList.addAll(param);
            }
            return idList;
        }

        @Override
        public List<Long> getClickableIdList() {
            // By default only the operator is linked.
            return getIdListFromParam(null);
        }

        @Override
        public List<String> getClickableNameList() {
            // By default every param is offered as a name, subject to the comma split and the id
            // check in getNameListFromParam.
            return getNameListFromParam(getParams());
        }

        @Override
        public List<String> getExtraClickableText() {
            // No extra texts by default; NewUserApplyAddGroupNotification overrides this and the
            // id hook below.
            return null;
        }

        @Override
        public List<Long> getExtraClickableTextId() {
            // No extra ids by default, matching the null extra text above.
            return null;
        }
    }

    /**
     * 可点击的通知
     */
    public interface NormalClickableNotify extends BaseClickableNotify {
        /**
         * Id of the acting user, used as the first clickable id; 0 means none.
         */
        long getOperatorUserId();
    }

    /**
     * 可点击文本对象
     */
    public interface BaseClickableNotify {
        /**
         * Ids paired by position with the clickable names.
         */
        List<Long> getClickableIdList();

        /**
         * Texts to look for and link inside the display text.
         */
        List<String> getClickableNameList();

        /**
         * Builds the linked text and routes clicks to the callback.
         */
        SpannableString getClickableText(ClickableCallback callback);

        /**
         * Clickable texts appended after the names.
         */
        List<String> getExtraClickableText();

        /**
         * Ids appended after the name ids, paired by position with the extra texts.
         */
        List<Long> getExtraClickableTextId();
    }

    /**
     * Visible template base with the fixed display code 10001.
     */
    static public abstract class VisibleTemplateIdNormalNotify extends TemplateIdNotify {
        @Override
        public boolean isVisibleNotify() {
            return true;
        }

        @Override
        public int getDisplayType() {
            return 10001;
        }
    }

    /**
     * Visible template base without a display code; each subclass supplies its own.
     */
    static public abstract class VisibleTemplateIdNotify extends TemplateIdNotify {
        @Override
        public boolean isVisibleNotify() {
            return true;
        }
    }

    /**
     * 模板对象
     */
    public abstract static class TemplateIdNotify extends XLNotificationObject {
        /**
         * Template id passed to TipMessages.formatTip; its meaning is held there.
         */
        public int templateId;
        /**
         * Starts as an empty list, so getText and getParams see null only if a setter assigns
         * null.
         */
        public List<String> params = new ArrayList<>();

        @Override
        public String getText() {
            // Formats with no extra argument; subclasses that need one, such as the member limit,
            // gift and private recall notices, call the three-argument form.
            return TipMessages.formatTip(templateId, params);
        }

        public List<String> getParams() {
            return params;
        }
    }
}
