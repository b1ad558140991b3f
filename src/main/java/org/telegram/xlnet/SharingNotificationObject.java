/*
 * Defines the payload classes for group events such as member changes, admin changes, feature
 * switches, gifts, red packets and group bills. Each concrete class returns its own constructor id
 * and builds its display text from localized format strings and the user names it carries. Many
 * classes also report visibility and a display type, and some apply a side effect in
 * handleNotification, such as saving a dialog-detail flag, calling NotificationHandler or posting
 * an EventBus event. The abstract bases at the end set the shared behaviour. AbstractGroupNotify
 * holds groupId, the Visible and Invisible bases fix visibility, and OperatorGroupNotify adds the
 * operator fields and name formatting. VisibleClickableOperatorGroupNotify turns the text into a
 * SpannableString whose clickable names must line up, index for index, with a list of user ids.
 */
package org.telegram.xlnet;

import android.text.SpannableString;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.goldBean.vip.VipUtils;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;

/**
 * Abstract outer class with no members of its own, so it only groups the nested notification types
 * and the bases they share; every nested type is static and is created without an outer instance.
 */
public abstract class SharingNotificationObject {
    /**
     * Visible notice that group rewards were switched off, with a handler that clears the reward
     * flag on the stored group detail. It extends VisibleNormalNotify rather than the group bases
     * below, so it declares its own groupId and operator fields.
     */
    public static class TurnOffGoldenbeanRewardSharingNotification extends XLNotificationObject.VisibleNormalNotify implements XLNotificationObject.HandleNotify {
        /**
         * Static and not final, so one value is shared by every instance and returned by
         * getConstructor; each class in this file has a different value, and a reassignment
         * anywhere would change what every instance reports.
         */
        public static int constructor = 0x60030030;

        public long groupId;
        public long operatorUserId;
        public String operatorNickeName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // The prefix depends only on whether the operator is the current user: the "you"
            // string if so, otherwise the generic group-manager string. operatorNickeName is
            // carried but never appears in the text.
            if (operatorUserId == UserManager.getInstance().getCurrentUin()) {
                return LocaleController.getString(R.string.you) + LocaleController.getString(R.string.owner_close_reward);
            } else {
                return LocaleController.getString(R.string.group_manager) + LocaleController.getString(R.string.owner_close_reward);
            }
        }

        @Override
        public void handleNotification(long mDialogId) {
            // The lookup uses the notification's own groupId, not the mDialogId argument. The cast
            // throws ClassCastException if the stored detail is some other type, and a null result
            // means nothing is stored, so the handler does nothing.
            SGLocalModels.GroupChatDialogDetail groupInfo = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
            if (groupInfo != null) {
                // The turn-off reward notification sets goldenbeanRewardFlag to false and the
                // turn-on one sets it to true, then the dialog is saved again.
                groupInfo.goldenbeanRewardFlag = false;
                // Saving after the assignment hands the changed flag back to DialogManager; saving
                // before it would store the old value.
                DialogManager.getInstance().saveDialogDetail(groupInfo);
            }
        }
    }

    /**
     * Counterpart of the turn-off reward class: the same fields and lookup, but it uses the "open"
     * string and sets the reward flag to true.
     */
    public static class TurnOnGoldenbeanRewardSharingNotification extends XLNotificationObject.VisibleNormalNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x6003002F;

        public long groupId;
        public long operatorUserId;
        public String operatorNickeName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // Same choice as in the turn-off class: the "you" prefix when the current user
            // operated, otherwise the group-manager prefix, followed by the open-reward string.
            if (operatorUserId == UserManager.getInstance().getCurrentUin()) {
                return LocaleController.getString(R.string.you) + LocaleController.getString(R.string.owner_open_reward);
            } else {
                return LocaleController.getString(R.string.group_manager) + LocaleController.getString(R.string.owner_open_reward);
            }
        }

        @Override
        public void handleNotification(long mDialogId) {
            SGLocalModels.GroupChatDialogDetail groupInfo = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
            if (groupInfo != null) {
                groupInfo.goldenbeanRewardFlag = true;
                DialogManager.getInstance().saveDialogDetail(groupInfo);
            }
        }
    }

    /**
     * Visible notice of a new member limit with no handler, so nothing local changes. Of its
     * fields only destMemberNumLimit reaches the text; srcMemberNumLimit and the operator fields
     * are carried but unused here.
     */
    public static class UpdateGroupMemberNumLimitSharingNotification extends XLNotificationObject.VisibleNormalNotify {
        public static int constructor = 0x60030025;

        public long groupId;
        public long operatorUserId;
        public String operatorNickeName;
        public int srcMemberNumLimit;
        public int destMemberNumLimit;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // The int is turned into a string by concatenation before formatting, so a limit of
            // 500 is passed as "500" to the group_up_notify format.
            return LocaleController.formatString("group_up_notify", R.string.group_up_notify, destMemberNumLimit + "");
        }
    }

    /**
     * Visible notice that the group shop was closed, whose handler clears the shop flag on the
     * stored group detail found by groupId.
     */
    public static class TurnOffXmallGroupShopSharingNotification extends XLNotificationObject.VisibleNormalNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x6003002E;

        public long groupId;
        public long operatorUserId;
        public String operatorNickeName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // The text starts with the "you" prefix only when the operator id equals the current
            // user id, otherwise with the group-manager prefix.
            if (operatorUserId == UserManager.getInstance().getCurrentUin()) {
                return LocaleController.getString(R.string.you) + LocaleController.getString(R.string.was_close_group_store);
            } else {
                return LocaleController.getString(R.string.group_manager) + LocaleController.getString(R.string.was_close_group_store);
            }
        }

        @Override
        public void handleNotification(long mDialogId) {
            // The shop notifications toggle the xmallShopFlag field the same way: false here, true
            // in the turn-on class.
            SGLocalModels.GroupChatDialogDetail groupInfo = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
            if (groupInfo != null) {
                groupInfo.xmallShopFlag = false;
                DialogManager.getInstance().saveDialogDetail(groupInfo);
            }
        }
    }

    /**
     * Counterpart of the shop turn-off class; it uses the "open" store string and sets the shop
     * flag to true on the same detail lookup.
     */
    public static class TurnOnXmallGroupShopSharingNotification extends XLNotificationObject.VisibleNormalNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x6003002D;

        public long groupId;
        public long operatorUserId;
        public String operatorNickeName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            if (operatorUserId == UserManager.getInstance().getCurrentUin()) {
                return LocaleController.getString(R.string.you) + LocaleController.getString(R.string.was_open_group_store);
            } else {
                return LocaleController.getString(R.string.group_manager) + LocaleController.getString(R.string.was_open_group_store);
            }
        }

        @Override
        public void handleNotification(long mDialogId) {
            SGLocalModels.GroupChatDialogDetail groupInfo = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
            if (groupInfo != null) {
                // A missing or non-group detail is handled as in the turn-off class: null is
                // skipped and another type fails the cast.
                groupInfo.xmallShopFlag = true;
                DialogManager.getInstance().saveDialogDetail(groupInfo);
            }
        }
    }

    /**
     * Visible, clickable notice that message lifetime was switched off. The text names the
     * operator, and the handler forwards the lifetime value and flag to NotificationHandler.
     */
    public static class TurnOffGroupMessageLifetimeSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x6003002A;

        public long groupMessageLifetime;
        public boolean groupMessageLifetimeFlag;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String formatterStr = LocaleController.getString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOffTwo);
            // The empty second argument fills any second placeholder with nothing, so only the
            // operator name varies in the result.
            return getFormatText(formatterStr, getOperationName(), "");
        }

        @Override
        public void handleNotification(long mDialogId) {
            // The flag is forwarded as received rather than forced to false, so this class and its
            // turn-on counterpart apply the same handling and differ only in text and constructor.
            NotificationHandler.handleMsgLifetime(mDialogId, groupMessageLifetimeFlag, groupMessageLifetime);
        }

        @Override
        public List<String> getClickableNameList() {
            // Passing null means no map entries are added: the list holds just the operator
            // nickname, or is null when the current user is the operator.
            return getClickableNameListFromParam(null);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

    }

    /**
     * Counterpart of the turn-off lifetime class; it only chooses the "on" format string and has
     * its own constructor value, and the handler is identical.
     */
    public static class TurnOnGroupMessageLifetimeSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030029;

        public long groupMessageLifetime;
        public boolean groupMessageLifetimeFlag;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String formatterStr = LocaleController.getString("GroupMsgLifetimeOne", R.string.GroupMsgLifetimeOnTwo);
            return getFormatText(formatterStr, getOperationName(), "");
        }

        @Override
        public void handleNotification(long mDialogId) {
            // Both lifetime classes hand the dialog id, the received flag and the lifetime value
            // to the same NotificationHandler method.
            NotificationHandler.handleMsgLifetime(mDialogId, groupMessageLifetimeFlag, groupMessageLifetime);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }
    }

    /**
     * Carries nothing beyond groupId; as an InvisibleGroupNotify it is never shown, has empty text
     * and reports Integer.MAX_VALUE as its display type.
     */
    public static class SharingGroupOffsetIndicatorNotification extends InvisibleGroupNotify {
        public static int constructor = 0x60030028;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Visible poke notice whose text is a fixed bracketed label. Its handler opens the shake
     * screen for the current user when the poke is active and addressed to them.
     */
    public static class GroupChatPokeSharingNotification extends VisibleOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030027;

        public String groupTitle;
        public boolean pokeSomeGroupMemberFlag;
        /**
         * Initialized to an empty list, so the contains check in the handler works even when no
         * member ids were set.
         */
        public ArrayList<Long> groupMemberUidList = new ArrayList<>();
        public String pokeContent;
        public int state;
        public long sendTime;

        public String operatorAvatar;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            // Always returns the localized shake label wrapped in square brackets, whatever the
            // poke content or target.
            return "[" + LocaleController.getString(R.string.shake_shake) + "]";
        }

        @Override
        public int getDisplayType() {
            // Overrides the 10001 that VisibleOperatorGroupNotify would report with a value of its
            // own.
            return 1900;
        }

        @Override
        public void handleNotification(long mDialogId) {
            // Only state 1 acts. If the poke targets particular members, the current user must be
            // in groupMemberUidList: with list [100, 200] and current user 200 the shake screen
            // opens, with current user 300 nothing happens. If it is not targeted, everyone in the
            // group gets it.
            if(state == 1){
                if(pokeSomeGroupMemberFlag){
                    if(groupMemberUidList.contains(UserManager.getInstance().getCurrentUin()))
                        NotificationHandler.toShakeActivity(groupId,operatorUserId,operatorNickeName,operatorAvatar,groupTitle,pokeContent);
                }else {
                    NotificationHandler.toShakeActivity(groupId,operatorUserId,operatorNickeName,operatorAvatar,groupTitle,pokeContent);
                }
            }
        }
    }

    /**
     * Visible gift notice that names the sender, the receiver and the gift. Unlike the older gift
     * class it shows the receiver as the "Myself" string when someone sends a gift to themself.
     */
    public static class GoldenBeanSendGiftNewSharingNotification extends VisibleGroupNotify {
        public static int constructor = 0x50030005;

        public long groupId;
        public int giftType;
        public long sendTime;
        public long fromId;
        public String fromNickName;
        public long toId;
        public String toNickName;
        public String giftUrl;
        public String giftName;
        public String giftName_EN;
        public String giftName_ZH_TW;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String giftText = "";
            // giftType maps to six fixed gift strings, 0 through 5. Any other value leaves
            // giftText empty, so the message ends without a gift name. The giftUrl and giftName
            // fields are not used here.
            if (giftType == 0) {
                giftText = LocaleController.getString("ShopFlower", R.string.ShopFlower);
            } else if (giftType == 1) {
                giftText = LocaleController.getString("ShopEgg", R.string.ShopEgg);
            } else if (giftType == 2) {
                giftText = LocaleController.getString("ShopCar", R.string.ShopCar);
            } else if (giftType == 3) {
                giftText = LocaleController.getString("ShopShip", R.string.ShopShip);
            } else if (giftType == 4) {
                giftText = LocaleController.getString("ShopHouse", R.string.ShopHouse);
            } else if (giftType == 5) {
                giftText = LocaleController.getString("ShopPlane", R.string.ShopPlane);
            }
            String from = getOperationName(fromId, fromNickName);
            String to = getOperationName(toId, toNickName);
            // When sender and receiver are the same id, for example both 100, the receiver's name
            // is replaced by the localized "Myself" string and the sender keeps their resolved
            // name.
            if (fromId == toId) {
                to = LocaleController.getString(R.string.Myself);
            }
            String formatter = LocaleController.getString("ShopOtherSendOtherSharing", R.string.ShopOtherSendOtherSharing);
            // The format receives three arguments in the order sender, receiver, gift name; a
            // format string with fewer placeholders simply ignores the extra arguments.
            return String.format(formatter, from, to, giftText);
        }

        @Override
        public int getDisplayType() {
            return 10580;
        }

        @Override
        public String toString() {
            return "GoldenBeanSendGiftNewSharingNotification{" +
                    "groupId=" + groupId +
                    ", giftType=" + giftType +
                    ", sendTime=" + sendTime +
                    ", fromId=" + fromId +
                    ", fromNickName='" + fromNickName + '\'' +
                    ", toId=" + toId +
                    ", toNickName='" + toNickName + '\'' +
                    ", giftUrl='" + giftUrl + '\'' +
                    ", giftName='" + giftName + '\'' +
                    ", giftName_EN='" + giftName_EN + '\'' +
                    ", giftName_ZH_TW='" + giftName_ZH_TW + '\'' +
                    '}';
        }
    }

    /**
     * Older gift notice with the same gift mapping and format as the new one, but without the gift
     * URL and names and without the self-gift substitution.
     */
    public static class GoldenBeanSendGiftSharingNotification extends VisibleGroupNotify {
        public static int constructor = 0x50030004;

        public long groupId;
        public int giftType;
        public long sendTime;
        public long fromId;
        public String fromNickName;
        public long toId;
        public String toNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String giftText = "";
            if (giftType == 0) {
                giftText = LocaleController.getString("ShopFlower", R.string.ShopFlower);
            } else if (giftType == 1) {
                giftText = LocaleController.getString("ShopEgg", R.string.ShopEgg);
            } else if (giftType == 2) {
                giftText = LocaleController.getString("ShopCar", R.string.ShopCar);
            } else if (giftType == 3) {
                giftText = LocaleController.getString("ShopShip", R.string.ShopShip);
            } else if (giftType == 4) {
                giftText = LocaleController.getString("ShopHouse", R.string.ShopHouse);
            } else if (giftType == 5) {
                giftText = LocaleController.getString("ShopPlane", R.string.ShopPlane);
            }
            // Both names are resolved the same way whatever the ids, so a self-gift shows the same
            // name twice here.
            String from = getOperationName(fromId, fromNickName);
            String to = getOperationName(toId, toNickName);
            String formatter = LocaleController.getString("ShopOtherSendOtherSharing", R.string.ShopOtherSendOtherSharing);
            return String.format(formatter, from, to, giftText);
        }

        @Override
        public int getDisplayType() {
            return 10580;
        }

        @Override
        public String toString() {
            return "GoldenBeanSendGiftSharingNotification [groupId=" + groupId + ", giftType=" + giftType + ", sendTime="
                    + sendTime + ", fromId=" + fromId + ", fromNickName=" + fromNickName + ", toId=" + toId + ", toNickName="
                    + toNickName + "]";
        }
    }

    /**
     * Visible notice that a demand has expired; only the demander's resolved name reaches the
     * text, and the demand ids are carried for other readers.
     */
    public static class DemandGoldenBeanExpiredSharingNotification extends VisibleGroupNotify {
        public static int constructor = 0x50030003;

        public long groupId;
        public long demandId;
        public long demandMsgId;
        public long demanderId;
        public String demanderNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String demand = getOperationName(demanderId, demanderNickName);
            String formatter = LocaleController.getString("DemandOtherDemandOverdueSharing", R.string.DemandOtherDemandOverdueSharing);
            return String.format(formatter, demand);
        }

        @Override
        public int getDisplayType() {
            // Uses the same display type value that VisibleOperatorGroupNotify returns by default.
            return 10001;
        }

        @Override
        public String toString() {
            return "DemandGoldenBeanExpiredSharingNotification [groupId=" + groupId + ", demandId=" + demandId + ", demandMsgId="
                    + demandMsgId + ", demanderId=" + demanderId + ", demanderNickName=" + demanderNickName + "]";
        }
    }

    /**
     * Visible notice that someone agreed to a demand. Both users' names are resolved, and the ids
     * of the demand and its message are carried along.
     */
    public static class AgreeDemandGoldenBeanSharingNotification extends VisibleGroupNotify {
        public static int constructor = 0x50030002;

        public long groupId;
        public long demandId;
        public long demandMsgId;
        public long demanderId;
        public String demanderNickName;
        public long agreeId;
        public String agreeNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String agree = getOperationName(agreeId, agreeNickName);
            String demand = getOperationName(demanderId, demanderNickName);
            String formatter = LocaleController.getString("DemandYouAgreeDemandSharing", R.string.DemandYouAgreeDemandSharing);
            // The argument order is the agreeing user first and then the demander, so the format
            // string must place them in that order.
            return String.format(formatter, agree, demand);
        }

        @Override
        public int getDisplayType() {
            return 10563;
        }

        @Override
        public String toString() {
            return "AgreeDemandGoldenBeanSharingNotification [groupId=" + groupId + ", demandId=" + demandId + ", demandMsgId="
                    + demandMsgId + ", demanderId=" + demanderId + ", demanderNickName=" + demanderNickName + ", agreeId=" + agreeId
                    + ", agreeNickName=" + agreeNickName + "]";
        }
    }

    /**
     * Visible notice that a reward packet was taken. It also implements RedPacketNotification,
     * which reports the packet id, sender and taker, and the counterpart seen from the current
     * user's side.
     */
    public static class RewardGoldenBeanSharingNotification extends VisibleGroupNotify implements RedPacketNotification {
        public static int constructor = 0x50030001;

        public long groupId;
        public long rewardId;
        public long rewardMsgId;
        public byte rewardType;
        public long senderUid;
        public String senderNickName;
        public long receiverUid;
        public String receiverNickName;
        public boolean lastPacketRec;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            return true;
        }

        @Override
        public String getText() {
            String formatter = "";
            String receiver = getOperationName(receiverUid, receiverNickName);
            String sender;
            // When the current user is the receiver, the sender's name is resolved through the
            // overload that also takes R.string.Myself; otherwise the plain two-argument overload
            // is used.
            if (receiverUid == UserManager.getInstance().getCurrentUin()) {
                sender = getOperationName(senderUid, senderNickName, R.string.Myself);
            } else {
                sender = getOperationName(senderUid, senderNickName);
            }
            // rewardType 4 and 5 choose the personal strings and 1, 2 and 3 the group strings. Any
            // other value leaves the formatter empty, and String.format on an empty format returns
            // an empty string.
            if (rewardType == 4 || rewardType == 5) {//个人
                // The "done" variant appears only when this was the last packet taken and the
                // current user sent the reward; every other case gets the ordinary tip string.
                if (lastPacketRec && senderUid == UserManager.getInstance().getCurrentUin()) {
                    formatter = LocaleController.getString("RedPacketPersonalSharing", R.string.RewardPersonalDoneSharing);
                } else {
                    formatter = LocaleController.getString("RedPacketPersonalSharing", R.string.RewardPersonalTipsSharing);
                }
            } else {//组内
                if (rewardType == 1 || rewardType == 2 || rewardType == 3) {
                    if (lastPacketRec && senderUid == UserManager.getInstance().getCurrentUin()) {
                        formatter = LocaleController.getString("RedPacketGroupSharing", R.string.RewardGroupDoneSharing);
                    } else {
                        formatter = LocaleController.getString("RedPacketGroupSharing", R.string.RewardGroupTipsSharing);
                    }
                }
            }
            // Arguments go in receiver, sender order for every chosen format.
            return String.format(formatter, receiver, sender);
        }

        @Override
        public int getDisplayType() {
            return 10561;
        }

        @Override
        public String toString() {
            return "RewardGoldenBeanSharingNotification [groupId=" + groupId + ", rewardId=" + rewardId + ", rewardMsgId=" + rewardMsgId + ", rewardType=" + rewardType + ", senderUid=" + senderUid + ", senderNickName=" + senderNickName + ", receiverUid=" + receiverUid + ", receiverNickName=" + receiverNickName + ", lastPacketRec=" + lastPacketRec + "]";
        }

        @Override
        public long getRedPacketId() {
            return rewardId;
        }

        @Override
        public long getPacketSendTime() {
            // There is no send-time field in this class, so 0 is always reported, unlike the two
            // red-packet classes further down.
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
            // Returns the name of the other party from the current user's view. A self-send gives
            // "". If the current user received, it gives the sender's nickname; if they sent, the
            // receiver's. If they are neither, it gives null.
            if (receiverUid == senderUid) {
                return "";
            }
            long mCurrentUin = UserManager.getInstance().getCurrentUin();
            if (receiverUid == mCurrentUin) {
                return senderNickName;
            } else if (senderUid == mCurrentUin) {
                return receiverNickName;
            }
            return null;
        }

        @Override
        public long getTargetUid() {
            // Mirrors getTargetNickname with ids: 0 for a self-send, the sender when the current
            // user received, the receiver when they sent, and 0 when they are neither.
            if (receiverUid == senderUid) {
                return 0;
            }

            long mCurrentUin = UserManager.getInstance().getCurrentUin();
            if (receiverUid == mCurrentUin) {
                return senderUid;
            } else if (senderUid == mCurrentUin) {
                return receiverUid;
            }
            return 0;
        }
    }

    /**
     * Group-bill notice that a bill was refunded automatically. Like the other bill classes it
     * reports billId and its own groupId through the AbstractGroupBillNotify overrides and adds no
     * handler.
     */
    public static class GroupbillAutoRefundSharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 0x3004000A;

        public long groupId;
        public long billId;
        public long senderId;
        public String senderNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public String getText() {
            // Only the sender's resolved name is formatted; the formatter has one argument to
            // fill.
            String sender = getOperationName(senderId, senderNickName);
            String formatter = LocaleController.getString("BillAutoBackTips", R.string.BillAutoBackTipsSharing);
            return String.format(formatter, sender);
        }

        @Override
        public String toString() {
            return "GroupbillAutoRefundSharingNotification [groupId=" + groupId + ", billId=" + billId +
                    ", senderId=" + senderId + ", senderNickName=" + senderNickName + "]";
        }

        @Override
        public long getGroupId() {
            return groupId;
        }
    }

    /**
     * Group-bill notice that payment was received automatically, built the same way as the refund
     * notice but with its own format string and constructor.
     */
    public static class GroupbillAutoRevSharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 0x30040009;

        public long groupId;
        public long billId;
        public long senderId;
        public String senderNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public String getText() {
            String sender = getOperationName(senderId, senderNickName);
            String formatter = LocaleController.getString("BillAutoRecvTips", R.string.BillAutoRecvTipsSharing);
            return String.format(formatter, sender);
        }

        @Override
        public String toString() {
            return "GroupbillAutoRevSharingNotification [groupId=" + groupId + ", billId=" + billId + ", senderId="
                    + senderId + ", senderNickName=" + senderNickName + "]";
        }

        @Override
        public long getGroupId() {
            return groupId;
        }
    }

    /**
     * Group-bill notice that a bill expired. Its text is a fixed localized string with no names,
     * and it carries only the bill and group ids.
     */
    public static class GroupbillExpiredSharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 0x30040008;

        public long groupId;
        public long billId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public String getText() {
            return LocaleController.getString("BillExpiredTips", R.string.BillExpiredTips);
        }

        @Override
        public String toString() {
            return "GroupbillExpiredSharingNotification [groupId=" + groupId + ", billId=" + billId + "]";
        }

        @Override
        public long getGroupId() {
            return groupId;
        }
    }

    /**
     * Group-bill notice asking the user to pay, naming the bill's sender in the localized reminder
     * string.
     */
    public static class GroupbillRemindToAutoPaySharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 0x30040007;

        public long groupId;
        public long billId;
        public long senderId;
        public String senderNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public String getText() {
            String sender = getOperationName(senderId, senderNickName);
            String formatter = LocaleController.getString("BillRemindPayTip", R.string.BillRemindPayTipsSharing);
            return String.format(formatter, sender);
        }

        @Override
        public String toString() {
            return "GroupbillRemindToAutoPaySharingNotification [groupId=" + groupId + ", billId=" + billId + ", senderId="
                    + senderId + ", senderNickName=" + senderNickName + "]";
        }

        @Override
        public long getGroupId() {
            return groupId;
        }
    }

    /**
     * Group-bill notice asking for receipt to be confirmed, naming the sender in the localized
     * confirmation string.
     */
    public static class GroupbillRemindToAutoRevSharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 0x30040006;

        public long groupId;
        public long billId;
        public long senderId;
        public String senderNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public String getText() {
            String sender = getOperationName(senderId, senderNickName);
            String formatter = LocaleController.getString("BillReceiveConfirmTips", R.string.BillReceiveConfirmSharing);
            return String.format(formatter, sender);
        }

        @Override
        public String toString() {
            return "GroupbillRemindToAutoRevSharingNotification [groupId=" + groupId + ", billId=" + billId + ", senderId="
                    + senderId + ", senderNickName=" + senderNickName + "]";
        }

        @Override
        public long getGroupId() {
            return groupId;
        }
    }

    /**
     * Group-bill notice that a bill is complete. Like the expired notice, its text is a fixed
     * string with no names.
     */
    public static class GroupbillCompleteSharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 0x30040005;

        public long groupId;
        public long billId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public String getText() {
            return LocaleController.getString("BillFinish", R.string.BillFinishTips);
        }

        @Override
        public String toString() {
            return "GroupbillCompleteSharingNotification [groupId=" + groupId + ", billId=" + billId + "]";
        }

        @Override
        public long getGroupId() {
            return groupId;
        }
    }

    /**
     * Group-bill notice that someone received from a bill. It overrides visibility to true and
     * names both the receiver and the sender.
     */
    public static class GroupbillRevSharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 0x30040004;

        public long groupId;
        public long billId;
        public long senderId;
        public String senderNickName;
        public long receiverId;
        public String receiverNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public boolean isVisibleNotify() {
            return true;
        }

        @Override
        public String getText() {
            String receiver = getOperationName(receiverId, receiverNickName);
            String sender;
            // When the current user is the receiver, the sender's name goes through the overload
            // given R.string.Myself, the same pattern as in the red-packet classes.
            if (receiverId == UserManager.getInstance().getCurrentUin()) {
                sender = getOperationName(senderId, senderNickName, R.string.Myself);
            } else {
                sender = getOperationName(senderId, senderNickName);
            }
            String formatter = LocaleController.getString("BillReceiveTips", R.string.BillReceiveTipsSharing);
            return String.format(formatter, receiver, sender);
        }

        @Override
        public String toString() {
            return "GroupbillRevSharingNotification [groupId=" + groupId + ", billId=" + billId + ", senderId=" + senderId
                    + ", senderNickName=" + senderNickName + ", receiverId=" + receiverId + ", receiverNickName=" + receiverNickName
                    + "]";
        }

        @Override
        public long getGroupId() {
            return groupId;
        }
    }

    /**
     * Group-bill notice that someone paid. The paying user fills the first format slot and the
     * sender the second, so payUserId plays the receiver role in the shared name pattern.
     */
    public static class GroupbillPaySharingNotification extends AbstractGroupBillNotify {
        public static int constructor = 0x30040003;

        public long groupId;
        public long billId;
        public long senderId;
        public String senderNickName;
        public long payUserId;
        public String payUserNickName;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public long getBillId() {
            return billId;
        }

        @Override
        public String getText() {
            String receiver = getOperationName(payUserId, payUserNickName);
            String sender;
            // The Myself overload is chosen when the current user is the payer, matching the
            // receiver check in the other two-party notices.
            if (payUserId == UserManager.getInstance().getCurrentUin()) {
                sender = getOperationName(senderId, senderNickName, R.string.Myself);
            } else {
                sender = getOperationName(senderId, senderNickName);
            }
            String formatter = LocaleController.getString("BillPayTipsSharing", R.string.BillPayTipsSharing);
            return String.format(formatter, receiver, sender);
        }

        @Override
        public String toString() {
            return "GroupbillPaySharingNotification [groupId=" + groupId + ", billId=" + billId + ", senderId=" + senderId
                    + ", senderNickName=" + senderNickName + ", payUserId=" + payUserId + ", payUserNickName=" + payUserNickName
                    + "]";
        }

        @Override
        public long getGroupId() {
            return groupId;
        }
    }

    /**
     * Visible notice that an Alipay red packet was opened, with the same receiver and sender
     * naming and counterpart logic as the reward class. It reports the received packetSendTime.
     */
    public static class GroupAliPayRedPacketOpenSharingNotification extends VisibleGroupNotify implements RedPacketNotification {
        public static int constructor = 0x30040002;

        public long groupId;
        public long redPacketId;
        public byte packetType;
        public long senderUid;
        public String senderNickName;
        public long receiverUid;
        public String receiverNickName;
        public boolean lastPacketRec;
        public long packetSendTime;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String formatter = "";
            String receiver = getOperationName(receiverUid, receiverNickName);
            String sender;
            if (receiverUid == UserManager.getInstance().getCurrentUin()) {
                sender = getOperationName(senderUid, senderNickName, R.string.Myself);
            } else {
                sender = getOperationName(senderUid, senderNickName);
            }
            // packetType 5 and 6 are personal and 1, 3 and 4 are group; type 2 and any other value
            // match neither branch, so the formatter stays empty and the text is empty.
            if (packetType == 5 || packetType == 6) {//个人
                if (lastPacketRec && senderUid == UserManager.getInstance().getCurrentUin()) {
                    formatter = LocaleController.getString("RedPacketPersonalSharing", R.string.AlipayRedPacketPersonalDoneSharing);
                } else {
                    formatter = LocaleController.getString("RedPacketPersonalSharing", R.string.AlipayRedPacketPersonalSharing);
                }
            } else {//组内
                if (packetType == 1 || packetType == 3 || packetType == 4) {
                    if (lastPacketRec && senderUid == UserManager.getInstance().getCurrentUin()) {
                        formatter = LocaleController.getString("RedPacketGroupSharing", R.string.AlipayRedPacketGroupDoneSharing);
                    } else {
                        formatter = LocaleController.getString("RedPacketGroupSharing", R.string.AlipayRedPacketGroupSharing);
                    }
                }
            }
            return String.format(formatter, receiver, sender);
        }

        @Override
        public int getDisplayType() {
            return 10551;
        }

        @Override
        public String toString() {
            return "GroupAliPayRedPacketOpenSharingNotification [groupId=" + groupId + ", redPacketId=" + redPacketId + ", packetType="
                    + packetType + ", senderUid=" + senderUid + ", senderNickName=" + senderNickName + ", receiverUid=" + receiverUid
                    + ", receiverNickName=" + receiverNickName + ", lastPacketRec=" + lastPacketRec + "]";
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
            return senderUid;
        }

        @Override
        public long getTakerId() {
            return receiverUid;
        }

        @Override
        public String getTargetNickname() {
            // Same counterpart rules as the reward class: "" for a self-send, the other party's
            // nickname when the current user took part, and null otherwise.
            if (receiverUid == senderUid) {
                return "";
            }

            long mCurrentUin = UserManager.getInstance().getCurrentUin();
            if (receiverUid == mCurrentUin) {
                return senderNickName;
            } else if (senderUid == mCurrentUin) {
                return receiverNickName;
            }
            return null;
        }

        @Override
        public long getTargetUid() {
            // Returns 0 both for a self-send and when the current user is neither party, so
            // callers cannot tell those two cases apart from the result alone.
            if (receiverUid == senderUid) {
                return 0;
            }

            long mCurrentUin = UserManager.getInstance().getCurrentUin();
            if (receiverUid == mCurrentUin) {
                return senderUid;
            } else if (senderUid == mCurrentUin) {
                return receiverUid;
            }
            return 0;
        }
    }

    /**
     * Visible notice that a group red packet was opened. It matches the Alipay class except for
     * its format strings and display type, including the grouping of packet types.
     */
    public static class GroupRedPacketOpenSharingNotification extends VisibleGroupNotify implements RedPacketNotification {
        public static int constructor = 0x30040001;

        public long groupId;
        public long redPacketId;
        public byte packetType;
        public long senderUid;
        public String senderNickName;
        public long receiverUid;
        public String receiverNickName;
        public boolean lastPacketRec;
        public long packetSendTime;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String formatter = "";
            String receiver = getOperationName(receiverUid, receiverNickName);//谁领了
            String sender;
            if (receiverUid == UserManager.getInstance().getCurrentUin()) {
                sender = getOperationName(senderUid, senderNickName, R.string.Myself);//谁发的
            } else {
                sender = getOperationName(senderUid, senderNickName);//谁发的
            }
            // As in the Alipay class, only types 5 and 6 and types 1, 3 and 4 select a format, and
            // the "done" strings need both lastPacketRec and the current user as sender.
            if (packetType == 5 || packetType == 6) {
                if (lastPacketRec && senderUid == UserManager.getInstance().getCurrentUin()) {
                    formatter = LocaleController.getString("RedPacketPersonalSharing", R.string.RedPacketPersonalDoneSharing);
                } else {
                    formatter = LocaleController.getString("RedPacketPersonalSharing", R.string.RedPacketPersonalSharing);
                }
            } else {
                if (packetType == 1 || packetType == 3 || packetType == 4) {
                    if (lastPacketRec && senderUid == UserManager.getInstance().getCurrentUin()) {
                        formatter = LocaleController.getString("RedPacketGroupSharing", R.string.RedPacketGroupDoneSharing);
                    } else {
                        formatter = LocaleController.getString("RedPacketGroupSharing", R.string.RedPacketGroupSharing);
                    }
                }
            }
            return String.format(formatter, receiver, sender);
        }

        @Override
        public int getDisplayType() {
            return 10501;
        }

        @Override
        public String toString() {
            return "GroupRedPacketOpenSharingNotification [groupId=" + groupId + ", redPacketId=" + redPacketId + ", packetType="
                    + packetType + ", senderUid=" + senderUid + ", senderNickName=" + senderNickName + ", receiverUid=" + receiverUid
                    + ", receiverNickName=" + receiverNickName + ", lastPacketRec=" + lastPacketRec + "]";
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
            return senderUid;
        }

        @Override
        public long getTakerId() {
            return receiverUid;
        }

        @Override
        public String getTargetNickname() {
            if (receiverUid == senderUid) {
                return "";
            }

            long mCurrentUin = UserManager.getInstance().getCurrentUin();
            if (receiverUid == mCurrentUin) {
                return senderNickName;
            } else if (senderUid == mCurrentUin) {
                return receiverNickName;
            }
            return null;
        }

        @Override
        public long getTargetUid() {
            // Same three-way counterpart resolution as the other red-packet classes, returning 0
            // when no single counterpart exists for the current user.
            if (receiverUid == senderUid) {
                return 0;
            }

            long mCurrentUin = UserManager.getInstance().getCurrentUin();
            if (receiverUid == mCurrentUin) {
                return senderUid;
            } else if (senderUid == mCurrentUin) {
                return receiverUid;
            }
            return 0;
        }
    }

    /**
     * Visible operator notice that group privilege was switched off. The handler updates the
     * privilege through VipUtils and then tells subscribers with a DialogActionNotice.
     */
    public static class TurnOffGroupPrivilegeSharingNotification extends VisibleOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030024;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("GroupPrivilegeClose", R.string.GroupPrivilegeClose);
        }

        @Override
        public String toString() {
            return "TurnOffGroupPrivilegeSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + "]";
        }

        @Override
        public void handleNotification(long mDialogId) {
            // The privilege call comes before the event, so subscribers are notified only after
            // the change has been requested.
            VipUtils.setGroupPrivilege(mDialogId, false);

            // The notice carries the dialog id, the fixed action value 5 and the new state false,
            // and goes out on EventBus's default bus.
            DialogActionNotice notice = new DialogActionNotice(mDialogId, 5, false);
            org.greenrobot.eventbus.EventBus.getDefault().post(notice);
        }
    }

    /**
     * Counterpart of the privilege turn-off class; it passes true both to VipUtils and to the
     * posted notice, with the same action value.
     */
    public static class TurnOnGroupPrivilegeSharingNotification extends VisibleOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030023;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("GroupPrivilegeOpen", R.string.GroupPrivilegeOpen);
        }

        @Override
        public void handleNotification(long mDialogId) {
            VipUtils.setGroupPrivilege(mDialogId, true);

            DialogActionNotice notice = new DialogActionNotice(mDialogId, 5, true);
            org.greenrobot.eventbus.EventBus.getDefault().post(notice);
        }

        @Override
        public String toString() {
            return "TurnOnGroupPrivilegeSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + "]";
        }
    }

    /**
     * Visible notice that ownership moved. The text names the users in params, not the operator,
     * and the handler refreshes the group's admin list.
     */
    public static class OwnershipTransferSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030022;

        public Map<String, String> params = new HashMap<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            return true;
        }

        @Override
        public String getText() {
            String formatter = LocaleController.getString("someone_become_group_master", R.string.someone_become_group_master_sharing);
            // getTextName quotes several names and leaves a lone current user unquoted, as traced
            // at that method, and the empty second argument fills any further placeholder.
            return getFormatText(formatter, getTextName(params), "");
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.updateGroupAdminList(mDialogId);
        }

        @Override
        public String toString() {
            return "OwnershipTransferSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + ", params=" + params + "]";
        }

        @Override
        public List<String> getClickableNameList() {
            // Clickable names are the operator, unless that is the current user, followed by every
            // params user except the current user.
            return getClickableNameListFromParam(params);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(params);
        }
    }

    /**
     * Invisible notice carrying only a group id; no text, display type or handler is defined here,
     * so those come from XLNotificationObject.InvisibleNotify.
     */
    public static class DeleteDialogWhenGroupFrozenSharingNotification extends XLNotificationObject.InvisibleNotify {
        public static int constructor = 0x60030021;

        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "DeleteDialogWhenGroupFrozenSharingNotification [groupId=" + groupId + "]";
        }
    }

    /**
     * Recall notice that supplies the operator's resolved name and the recalled message id through
     * the two protected hooks RecallMessageNotification calls.
     */
    public static class RecallGroupChatMessageSharingNotification extends RecallMessageNotification {
        public static int constructor = 0x60030020;

        public long groupId;
        public long operatorUserId;
        public String operatorNickeName;
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        protected String getOperatorName() {
            return getOperationName(operatorUserId, operatorNickeName);
        }

        @Override
        protected long getMsgId() {
            return msgId;
        }

        @Override
        public String toString() {
            return "RecallGroupChatMessageSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + ", msgId=" + msgId + "]";
        }
    }

    /**
     * Visible operator notice with a fixed invitation string and no handler; the operator fields
     * appear only in toString.
     */
    public static class InviterSharingNotification extends VisibleOperatorGroupNotify {
        public static int constructor = 0x60030019;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("InviteMemberJoinGroupTips", R.string.InviteMemberJoinGroupTips);
        }

        @Override
        public String toString() {
            return "InviterSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + "]";
        }
    }

    /**
     * Notice whose text is exactly the server-supplied notice string, and which counts as visible
     * only when that string is non-empty.
     */
    public static class AddGroupChatUserNoticeSharingNotification extends VisibleOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030018;

        public String notice;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            // TextUtils.isEmpty is true for both null and "", so either keeps the notice hidden.
            // The handler still runs, so membership is refreshed either way.
            return !TextUtils.isEmpty(notice);
        }

        @Override
        public String getText() {
            return notice;
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.groupUpdateMember(mDialogId);
        }

        @Override
        public String toString() {
            return "AddGroupChatUserNoticeSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + ", notice=" + notice + "]";
        }
    }

    /**
     * Notice that admin rights were removed from the users in params; the handler refreshes the
     * admin list for the dialog.
     */
    public static class DeleteGroupChatAdminSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030017;

        public Map<String, String> params = new HashMap<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        /**
         * Shown when the current user is among the users whose admin role was removed, or is the
         * operator.
         */
        @Override
        public boolean isVisibleNotify() {
            return hasMyself(params) || isMyselfOperator();
        }

        @Override
        public String getText() {
            // The operator sees a version that lists the affected users from params. Anyone else
            // sees a version naming the operator; given the visibility rule, that means a user who
            // lost admin rights.
            if (isMyselfOperator()) {
                String formatter = LocaleController.getString("CancelGroupAdminTips", R.string.CancelGroupAdminTipsSharing2);
                return getFormatText(formatter, getTextName(params), "");
            } else {
                String formatter = LocaleController.getString("CancelGroupAdminTips", R.string.CancelGroupAdminTipsSharing);
                return getFormatText(formatter, getOperationName(), "");
            }
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.updateGroupAdminList(mDialogId);
        }

        @Override
        public String toString() {
            return "DeleteGroupChatAdminSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + ", params=" + params + "]";
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(params);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(params);
        }
    }

    /**
     * Notice that admin rights were granted. It keeps the inherited visibility, so everyone sees
     * it, and the text lists the promoted users from params rather than the operator.
     */
    public static class AddGroupChatAdminSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030016;

        public Map<String, String> params = new HashMap<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String formatter = LocaleController.getString("SetGroupAdminTips", R.string.SetGroupAdminTipsSharing);
            return getFormatText(formatter, getTextName(params), "");
        }

        @Override
        public String toString() {
            return "AddGroupChatAdminSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + ", params=" + params + "]";
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.updateGroupAdminList(mDialogId);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(params);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(params);
        }
    }

    /**
     * Always invisible with empty text. It carries params, but nothing shown here reads them apart
     * from toString.
     */
    public static class AgreeAddGroupChatSharingNotification extends VisibleOperatorGroupNotify {
        public static int constructor = 0x60030015;

        public Map<String, String> params = new HashMap<>();

        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return "";
        }

        @Override
        public String toString() {
            return "AgreeAddGroupChatSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + ", params=" + params + "]";
        }
    }

    /**
     * Notice that group verification was switched off. The text is a fixed string, the handler
     * sets the auth flag to false, and the clickable lists hold at most the operator.
     */
    public static class TurnOffGroupAuthSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030014;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("CloseGroupAuthTips", R.string.CloseGroupAuthTips);
        }

        @Override
        public String toString() {
            return "TurnOffGroupAuthSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + "]";
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.updateGroupAuthFlag(mDialogId, false);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }
    }

    /**
     * Counterpart of the auth turn-off class; the handler passes true and the text uses the "open"
     * string.
     */
    public static class TurnOnGroupAuthSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030013;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            return LocaleController.getString("OpenGroupAuthTips", R.string.OpenGroupAuthTips);
        }

        @Override
        public String toString() {
            return "TurnOnGroupAuthSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId + ", operatorNickeName="
                    + operatorNickeName + "]";
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.updateGroupAuthFlag(mDialogId, true);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }
    }

    /**
     * Notice that screenshots were switched off. The text names the operator, and the handler
     * switches screenshot notices off for the dialog.
     */
    public static class TurnOffGroupChatTakeScreenshotSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030012;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String formatter = LocaleController.getString("CloseScreenshot", R.string.CloseScreenshotSharing);
            return getFormatText(formatter, getOperationName(), "");
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.switchScreenshotNotification(mDialogId, false);
        }

        @Override
        public String toString() {
            return "TurnOffGroupChatTakeScreenshotSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + "]";
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }
    }

    /**
     * Counterpart of the screenshot turn-off class. Its explicit true for visibility matches what
     * VisibleOperatorGroupNotify already returns.
     */
    public static class TurnOnGroupChatTakeScreenshotSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030011;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            return true;
        }

        @Override
        public String getText() {
            String formatter = LocaleController.getString("OpenScreenshot", R.string.OpenScreenshotSharing);
            return getFormatText(formatter, getOperationName(), "");
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.switchScreenshotNotification(mDialogId, true);
        }

        @Override
        public String toString() {
            return "TurnOnGroupChatTakeScreenshotSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + "]";
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }
    }

    /**
     * Notice of pending join requests. It has no handler, and it adds one extra clickable suffix
     * after the usual operator entry.
     */
    public static class NewUserApplyAddGroupSharingNotification extends VisibleClickableOperatorGroupNotify {
        public static int constructor = 0x60030010;

        public Map<String, String> params = new HashMap<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String formatter = LocaleController.getString("ApplyJoinGroupTips", R.string.ApplyJoinGroupTipsSharing);
            // The count is the number of params entries, turned into a string: three entries give
            // "3", and an empty map gives "0".
            return getFormatText(formatter, getOperationName(), "" + params.size());
        }

        @Override
        public String toString() {
            return "NewUserApplyAddGroupSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + "]";
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

        @Override
        public List<String> getExtraClickableText() {
            // A new list is built on each call. Its single entry is the suffix string, and
            // getExtraClickableTextId supplies the matching id at the same index.
            List<String> list = new ArrayList<>();
            list.add(LocaleController.getString(R.string.ApplyJoinGroupSuffixTips));
            return list;
        }

        @Override
        public List<Long> getExtraClickableTextId() {
            List<Long> list = new ArrayList<>();
            // Because the extras follow the name and id lists in the same order, the suffix text
            // and APPLY_JOIN_TEXT_ID share one index in the combined lists.
            list.add(AppConstants.ChatConstants.APPLY_JOIN_TEXT_ID);
            return list;
        }
    }

    /**
     * Notice that the group announcement changed. The text shows the operator and the new content,
     * and the handler passes the content, operator id, avatar URL and post time to
     * NotificationHandler.
     */
    public static class UpdateGroupNoticeSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030009;

        public String operatorSmallAvatarUrl;
        public String announcementContent;
        public long announcementPostTime;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String formatter = LocaleController.getString("CloseBurnAfterReading", R.string.UpdateGroupNoticeTipsSharing);
            // The announcement content fills the second placeholder as is; a null content is
            // formatted by String.format as the text "null".
            return getFormatText(formatter, getOperationName(), announcementContent);
        }

        @Override
        public String toString() {
            return "UpdateGroupNoticeSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + ", operatorSmallAvatarUrl=" + operatorSmallAvatarUrl
                    + ", announcementContent=" + announcementContent + ", announcementPostTime=" + announcementPostTime
                    + "]";
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.updateGroupNotice(mDialogId, announcementContent, operatorUserId, operatorSmallAvatarUrl,
                    announcementPostTime);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }
    }

    /**
     * Notice that burn-after-reading was switched off; the handler passes false to the
     * burn-after-reading switch for the dialog.
     */
    public static class TurnOffGroupChatBurnAfterReadingSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030008;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String formatter = LocaleController.getString("CloseBurnAfterReading", R.string.CloseBurnAfterReadingSharing);
            return getFormatText(formatter, getOperationName(), "");
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.switchBurnAfterReading(mDialogId, false);
        }

        @Override
        public String toString() {
            return "TurnOffGroupChatBurnAfterReadingSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + "]";
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }
    }

    /**
     * Counterpart of the burn-after-reading turn-off class; the handler passes true and the text
     * uses the "open" string.
     */
    public static class TurnOnGroupChatBurnAfterReadingSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030007;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String formatter = LocaleController.getString("OpenBurnAfterReading", R.string.OpenBurnAfterReadingSharing);
            return getFormatText(formatter, getOperationName(), "");
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.switchBurnAfterReading(mDialogId, true);
        }

        @Override
        public String toString() {
            return "TurnOnGroupChatBurnAfterReadingSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + "]";
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }
    }

    /**
     * Visible notice that a member took a screenshot. There is no handler, and the text names only
     * the operator.
     */
    public static class TakeGroupChatScreenshotSharingNotification extends VisibleClickableOperatorGroupNotify {
        public static int constructor = 0x60030006;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "TakeGroupChatScreenshotSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + "]";
        }

        @Override
        public String getText() {
            String formatter = LocaleController.getString("TakeScreenshot", R.string.TakeScreenshotSharing);
            return getFormatText(formatter, getOperationName(), "");
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }

    }

    /**
     * Always invisible, yet its handler still refreshes group members, so the member list stays
     * current even though no message is shown.
     */
    public static class DeleteAndLeaveGroupChatSharingNotification extends VisibleOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030005;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        @Override
        public String toString() {
            return "DeleteAndLeaveGroupChatSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + "]";
        }

        @Override
        public String getText() {
            String formatter = LocaleController.getString("ExitGroup", R.string.ExitGroupSharing);
            return getFormatText(formatter, getOperationName(), "");
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.groupUpdateMember(mDialogId);
        }
    }

    /**
     * Notice that members were removed. Visibility and text both depend on whether the current
     * user is among the removed users in params.
     */
    public static class DeleteGroupChatUserSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030004;

        public Map<String, String> params = new HashMap<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public boolean isVisibleNotify() {
            // Visible only to a removed current user or to the operator. This inline check is the
            // same comparison isMyselfOperator makes.
            return hasMyself(params) || operatorUserId == UserManager.getInstance().getCurrentUin();
        }

        @Override
        public String toString() {
            return "DeleteGroupChatUserSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + ", params=" + params + "]";
        }

        @Override
        public String getText() {
            // A removed current user sees a short text naming just the operator. Everyone else
            // sees the operator plus the removed names, built from params through the Map overload
            // of getFormatText.
            if (hasMyself(params)) {
                String formatter = LocaleController.getString("DeleteMemberTips", R.string.DeleteMemberByOtherSharing);
                return getFormatText(formatter, getOperationName(), "");
            } else {
                String formatter = LocaleController.getString("DeleteMemberTips", R.string.DeleteMemberTipsSharing);
                return getFormatText(formatter, getOperationName(), params);
            }
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.groupUpdateMember(mDialogId);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(params);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(params);
        }
    }

    /**
     * Notice that users joined through a QR code. The text and clickable lists come from params,
     * and the handler refreshes membership.
     */
    public static class JoinGroupChatByQrcodeEntrySharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030003;

        public Map<String, String> params = new HashMap<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String getText() {
            String formatter = LocaleController.getString("ScanQrCodeJoinGroupTips", R.string.ScanQrCodeJoinGroupTipsSharing);
            return getFormatText(formatter, getOperationName(), params);
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.groupUpdateMember(mDialogId);
        }

        @Override
        public String toString() {
            return "JoinGroupChatByQrcodeEntrySharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + ", params=" + params + "]";
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(params);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(params);
        }
    }

    /**
     * Notice that the operator added users. It mirrors the QR-join class but uses the add-member
     * format string.
     */
    public static class AddGroupChatUserSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        public static int constructor = 0x60030002;

        public Map<String, String> params = new HashMap<>();

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "AddGroupChatUserSharingNotification [groupId=" + groupId + ", operatorUserId=" + operatorUserId
                    + ", operatorNickeName=" + operatorNickeName + ", params=" + params + "]";
        }

        @Override
        public String getText() {
            String formatter = LocaleController.getString("ScanQrCodeJoinGroupTips", R.string.AddMemberTipsSharing);
            return getFormatText(formatter, getOperationName(), params);
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.groupUpdateMember(mDialogId);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(params);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(params);
        }
    }

    /**
     * Notice that the group title changed. The new title fills the second format slot, and the
     * handler passes it to NotificationHandler.
     */
    public static class UpdateGroupChatTitleSharingNotification extends VisibleClickableOperatorGroupNotify implements XLNotificationObject.HandleNotify {
        @Override
        public int getConstructor() {
            // Reads the static constructor declared below; static fields are set when the class is
            // initialized, so the order of declaration has no effect here.
            return constructor;
        }

        public static int constructor = 0x60030001;

        public String newTitle;

        @Override
        public String toString() {
            return "UpdateGroupChatTitleSharingNotification [groupId=" + groupId + ", newTitle=" + newTitle + ", operatorUserId="
                    + operatorUserId + ", operatorNickeName=" + operatorNickeName + "]";
        }

        @Override
        public String getText() {
            String formatter = LocaleController.getString("UpdateGroupTitle", R.string.UpdateGroupTitleTipsSharing);
            return getFormatText(formatter, getOperationName(), newTitle);
        }

        @Override
        public void handleNotification(long mDialogId) {
            NotificationHandler.updateGroupTitle(mDialogId, newTitle);
        }

        @Override
        public List<String> getClickableNameList() {
            return getClickableNameListFromParam(null);
        }

        @Override
        public List<Long> getClickableIdList() {
            return getClickableIdListFromParam(null);
        }
    }

    /**
     * Base for visible operator notices whose names can be tapped. It builds the text with
     * getText, then marks each clickable name with the id at the same index in the matching id
     * list, followed by any extra clickable text and ids.
     */
    public static abstract class VisibleClickableOperatorGroupNotify extends VisibleOperatorGroupNotify implements XLNotificationObject.BaseClickableNotify {

        @Override
        public SpannableString getClickableText(final XLNotificationObject.ClickableCallback callback) {

            SpannableString mSpannableString;
            // getText is called first, so the spans are placed on exactly the string the subclass
            // produces.
            String text = getText();
            List<String> nameList = getClickableNameList();
            List<String> extraTxt = getExtraClickableText();

            // Both lists are null when the current user is the operator and no other user was
            // named, and in that case the text gets no spans.
            if (extraTxt == null && nameList == null) {
                mSpannableString = new SpannableString(text);
            } else {
                //！！！id和 nameList 一一对应
                final List<String> clickableTxtList = new ArrayList<>();
                // Names go in before extra texts, and the id lists below are joined in the same
                // order, so index i in both lists refers to the same item.
                if (nameList != null && !nameList.isEmpty()) {
                    clickableTxtList.addAll(nameList);
                }
                if (extraTxt != null && !extraTxt.isEmpty()) {
                    clickableTxtList.addAll(extraTxt);
                }

                List<Long> idList = getClickableIdList();
                List<Long> extraIdList = getExtraClickableTextId();
                final List<Long> clickableIdList = new ArrayList<>();
                if (idList != null && !idList.isEmpty()) {
                    clickableIdList.addAll(idList);
                }
                if (extraIdList != null && !extraIdList.isEmpty()) {
                    clickableIdList.addAll(extraIdList);
                }

                // createMultiSpan receives the text, the clickable strings, their ids, a link
                // color read through the application context, and a click callback.
                mSpannableString = TextLinkUtils.createMultiSpan(text, clickableTxtList.toArray(new String[clickableTxtList.size()]), clickableIdList, SGApplication.appContext.getResources().getColor(R.color.text_assistant_addfriend_name), false, new TextLinkUtils.ClickCallback() {
                    @Override
                    public void onClick(String clickText, long itemId) {
                        // The click handler looks the clicked text up by value and only checks
                        // that a matching id index exists; the id handed to the callback is the
                        // itemId from createMultiSpan. With two equal nicknames, indexOf finds the
                        // first.
                        int mIndex = clickableTxtList.indexOf(clickText);
                        if (mIndex != -1 && callback != null && clickableIdList != null && clickableIdList.size() > mIndex) {
                            callback.clickItemText(itemId, clickText);
                        }
                    }
                });
            }
            return mSpannableString;
        }

        @Override
        public List<Long> getExtraClickableTextId() {
            return null;
        }

        @Override
        public List<String> getExtraClickableText() {
            return null;
        }

        /**
         * Builds ids from the map keys and leaves out the current user. A null or empty map gives
         * null. A non-numeric key throws from Long.valueOf; the catch keeps only the ids gathered
         * before that key.
         */
        public List<Long> getIdListFromMap(Map<String, String> params) {
            List<Long> idList = null;
            if (params != null && !params.isEmpty()) {
                Set<String> set = params.keySet();
                idList = new ArrayList<>();
                try {
                    for (String id : set) {
                        long uid = Long.valueOf(id);
                        if (uid != UserManager.getInstance().getCurrentUin()) {
                            idList.add(Long.valueOf(id));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return idList;
        }

        /**
         * Walks the same key set as getIdListFromMap and skips the same current user, so for an
         * unchanged map the names come out in the same order as the ids.
         */
        public List<String> getNameListFromMap(Map<String, String> params) {
            List<String> nameList = null;
            if (params != null && !params.isEmpty()) {
                Set<String> set = params.keySet();
                nameList = new ArrayList<>();
                try {
                    for (String id : set) {
                        long uid = Long.valueOf(id);
                        if (uid != UserManager.getInstance().getCurrentUin()) {
                            nameList.add(params.get(id));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return nameList;
        }

        //！！！id和 nameList 一一对应
        public List<String> getClickableNameListFromParam(Map<String, String> params) {
            // The operator comes first, unless it is the current user. For example, with operator
            // 300 named Op, params {100: A, 200: B} and current user 200, the list is [Op, A]. An
            // empty result becomes null so getClickableText can use plain text.
            List<String> nameList = new ArrayList<>();
            if (!isMyselfOperator()) {
                nameList.add(operatorNickeName);
            }
            List<String> uidNameList = getNameListFromMap(params);
            if (uidNameList != null && !uidNameList.isEmpty()) {
                nameList.addAll(uidNameList);
            }
            if (nameList == null || nameList.isEmpty()) {
                nameList = null;
            }
            return nameList;
        }

        //！！！id和 nameList 一一对应
        public List<Long> getClickableIdListFromParam(Map<String, String> params) {
            // Built in the same order as the name list; for the example above it gives [300, 100],
            // and it becomes null when empty.
            List<Long> idList = new ArrayList<>();
            if (!isMyselfOperator()) {
                idList.add(operatorUserId);
            }
            List<Long> uidIdList = getIdListFromMap(params);
            if (uidIdList != null && !uidIdList.isEmpty()) {
                idList.addAll(uidIdList);
            }
            if (idList == null || idList.isEmpty()) {
                idList = null;
            }
            return idList;
        }
    }

    /**
     * Base for operator notices that are visible and share the display type 10001. Subclasses
     * override visibility when it depends on who is involved.
     */
    public abstract static class VisibleOperatorGroupNotify extends OperatorGroupNotify {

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
     * Adds the operator's id and nickname to a group notice, along with static helpers that format
     * names and check whether the current user is among the users in a params map.
     */
    public abstract static class OperatorGroupNotify extends AbstractGroupNotify {
        public long operatorUserId;
        public String operatorNickeName;

        public String getOperationName() {
            // Delegates to the two-argument getOperationName inherited from XLNotificationObject,
            // giving it the operator fields.
            return getOperationName(operatorUserId, operatorNickeName);
        }

        static String getFormatText(String formatterStr, String operator, String params) {
            // Always passes two arguments. Formats that have only an operator placeholder ignore
            // the second, and formats with two placeholders take the names or content as the
            // second.
            return String.format(formatterStr, operator, params);
        }

        static String getFormatText(String formatterStr, String operator, Map<String, String> params) {
            // Turns the params map into a single name string with getTextName before formatting,
            // so a null map would fail inside getTextName.
            return getFormatText(formatterStr, operator, getTextName(params));

        }

        static String getTextName(Map<String, String> params) {
            // Joins the names with full-width commas, putting the current user's "You" string
            // first. With params {100: A} the result is "A" in quotes; with only the current user
            // it is "You" without quotes; with A and the current user it is "You，A" in quotes. The
            // order of the other names follows the map's iteration.
            String text = "";
            boolean hasMyself = false;
            for (String id : params.keySet()) {
                // Keys must be numeric user ids. A non-numeric key throws NumberFormatException
                // here, and nothing in this method catches it.
                if (UserManager.getInstance().getCurrentUin() == Long.valueOf(id)) {
                    text = LocaleController.getString("You", R.string.You) + "，" + text;
                    hasMyself = true;
                } else {
                    text += params.get(id) + "，";
                }
            }
            // An empty map gives "". Otherwise the trailing comma is cut, and quotes are added
            // unless the current user is the only entry.
            if (!TextUtils.isEmpty(text)) {
                if (params.size() <= 1 && hasMyself) {
                    text = text.substring(0, text.length() - 1);
                } else {
                    text = "\"" + text.substring(0, text.length() - 1) + "\"";
                }
            }
            return text;
        }

        /**
         * Stops at the first key equal to the current user's id and returns false for an empty
         * map. It reads params without a null check, so a null map throws.
         */
        static boolean hasMyself(Map<String, String> params) {
            boolean hasMyself = false;
            for (String id : params.keySet()) {
                if (UserManager.getInstance().getCurrentUin() == Long.valueOf(id)) {
                    hasMyself = true;
                    break;
                }
            }
            return hasMyself;
        }

        protected boolean isMyselfOperator() {
            // Compares the operator id with the current user id on every call, so the result
            // follows the signed-in account at that moment.
            return operatorUserId == UserManager.getInstance().getCurrentUin();
        }
    }

    /**
     * Base for group notices that are never shown: visibility is false, text is empty and the
     * display type is Integer.MAX_VALUE.
     */
    public abstract static class InvisibleGroupNotify extends AbstractGroupNotify {

        @Override
        public boolean isVisibleNotify() {
            return false;
        }

        @Override
        public int getDisplayType() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getText() {
            return "";
        }
    }

    /**
     * Base for visible group notices that supply their own text and display type; it only fixes
     * visibility to true.
     */
    public abstract static class VisibleGroupNotify extends AbstractGroupNotify {

        @Override
        public boolean isVisibleNotify() {
            return true;
        }
    }

    /**
     * Root of the group notice classes here. It stores the group id and returns it through the
     * GroupNotify interface.
     */
    public abstract static class AbstractGroupNotify extends XLNotificationObject implements XLNotificationObject.GroupNotify {
        public long groupId;

        @Override
        public long getGroupId() {
            return groupId;
        }


    }
}
