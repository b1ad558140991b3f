/*
 * Resolves integer notification type codes to the concrete XLNotificationObject subclass, then
 * turns a JSON payload into an instance of that class. The constructor fills one HashMap. It first
 * copies the mappings held by the wallet protocol registry, then adds a long run of entries, each
 * keyed by its class's static constructor field. Because HashMap.put replaces an existing value,
 * any local entry whose key matches a registry key wins. Instance() lazily builds one shared
 * store, contain() reports whether a code is known, and SGdeserialize() looks up the class and
 * hands the text to fastjson; once the constructor finishes, none of these add to or remove from
 * the map.
 */
package org.telegram.xlnet;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

import org.sydetix.wallet.WalletProtocolRegistry;

public class XLNotificationStore {
    /**
     * Holds the shared store that Instance() creates; it stays null until the first Instance()
     * call. It has package visibility, so code in the same package can read or replace it, and
     * replacing it changes what every later Instance() call returns.
     */
    static XLNotificationStore store=null;
    /**
     * Maps an int code (autoboxed to Integer) to the class fastjson should build for it, with one
     * value per key. The bound on the value type means every registered type, including the
     * SharingNotificationObject nested classes, must extend XLNotificationObject, or the put calls
     * below would not compile.
     */
    private HashMap<Integer, Class<? extends XLNotificationObject>> notificationStore=new HashMap<>();

    /**
     * Tests membership without building anything or printing. Callers can use it before
     * SGdeserialize to tell an unknown code apart from a payload that failed to parse, since
     * SGdeserialize returns null in both cases. For a code that was never put, containsKey returns
     * false.
     */
    public boolean contain(int constructor){
        return notificationStore.containsKey(constructor);
    }

    /**
     * Each call builds a fresh, independent map, so an object made with new is separate from the
     * one Instance() keeps; only Instance() hands out a single shared object. The work here grows
     * with the number of entries, and Instance() caches the result so the map is built only once.
     */
    public XLNotificationStore(){
        // Runs first so that every explicit put below can override a registry mapping with the
        // same code. For example, if the registry maps code k to class A and a later line puts k
        // with class B, get(k) returns B. putAll copies the registry's entries as they stand at
        // this moment, so mappings the registry gains afterwards never reach this store.
        notificationStore.putAll(WalletProtocolRegistry.getInstance().notificationClasses);
        // Each key is read from the static constructor field of the class being registered, which
        // keeps the code and its class paired in one line. A new notification type needs its own
        // put here, or a registry entry, before SGdeserialize can build it. Otherwise lookups of
        // its code return null and SGdeserialize prints an error line.
        notificationStore.put(XLNotificationObject.AddUserNotification.constructor,XLNotificationObject.AddUserNotification.class);
        notificationStore.put(XLNotificationObject.WelcomeSydetixNotification.constructor,XLNotificationObject.WelcomeSydetixNotification.class);
        notificationStore.put(XLNotificationObject.DeleteDialogWhenGroupFrozenNotification.constructor,XLNotificationObject.DeleteDialogWhenGroupFrozenNotification.class);
        notificationStore.put(XLNotificationObject.FailureTokenNotification.constructor,XLNotificationObject.FailureTokenNotification.class);
        notificationStore.put(XLNotificationObject.OwnershipTransferNotification.constructor,XLNotificationObject.OwnershipTransferNotification.class);
        notificationStore.put(XLNotificationObject.ApplogNotification.constructor, XLNotificationObject.ApplogNotification.class);
        notificationStore.put(XLNotificationObject.UserUpdateAvatarNotification.constructor, XLNotificationObject.UserUpdateAvatarNotification.class);
        notificationStore.put(XLNotificationObject.UserUpdateNickNameNotification.constructor, XLNotificationObject.UserUpdateNickNameNotification.class);
        notificationStore.put(XLNotificationObject.ComplaintFrozenFeedbackNotification.constructor, XLNotificationObject.ComplaintFrozenFeedbackNotification.class);
        notificationStore.put(XLNotificationObject.ComplaintFeedbackNotification.constructor, XLNotificationObject.ComplaintFeedbackNotification.class);
        notificationStore.put(XLNotificationObject.RewardGoldenBeanOpenNotification.constructor, XLNotificationObject.RewardGoldenBeanOpenNotification.class);
        notificationStore.put(XLNotificationObject.DonateGoldenBeanOpenNotification.constructor, XLNotificationObject.DonateGoldenBeanOpenNotification.class);
        notificationStore.put(XLNotificationObject.DemandGoldenBeanOpenNotification.constructor, XLNotificationObject.DemandGoldenBeanOpenNotification.class);
        notificationStore.put(XLNotificationObject.GoldenBeanSendGiftNotification.constructor, XLNotificationObject.GoldenBeanSendGiftNotification.class);
        notificationStore.put(XLNotificationObject.GoldenBeanSendGiftNewNotification.constructor, XLNotificationObject.GoldenBeanSendGiftNewNotification.class);
        notificationStore.put(XLNotificationObject.RewardGoldenBeanExpiredNotification.constructor, XLNotificationObject.RewardGoldenBeanExpiredNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnGroupPrivilegeNotification.constructor, XLNotificationObject.TurnOnGroupPrivilegeNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffGroupPrivilegeNotification.constructor,XLNotificationObject.TurnOffGroupPrivilegeNotification.class);
        // The position of a put among the others matters only when two puts share a key, and then
        // the later one wins. Entries with distinct keys can be reordered freely, because nothing
        // here iterates the map or depends on insertion order.
        notificationStore.put(XLNotificationObject.RedPacketOpenNotification.constructor,XLNotificationObject.RedPacketOpenNotification.class);
        notificationStore.put(XLNotificationObject.RedPacketExpiredNotification.constructor,XLNotificationObject.RedPacketExpiredNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillPayNotification.constructor,XLNotificationObject.GroupbillPayNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillRevNotification.constructor,XLNotificationObject.GroupbillRevNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillCompleteNotification.constructor,XLNotificationObject.GroupbillCompleteNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillExpiredNotification.constructor,XLNotificationObject.GroupbillExpiredNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillAutoRevNotification.constructor,XLNotificationObject.GroupbillAutoRevNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillAutoRefundNotification.constructor,XLNotificationObject.GroupbillAutoRefundNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillRemindToRevNotification.constructor,XLNotificationObject.GroupbillRemindToRevNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillRemindToPayNotification.constructor,XLNotificationObject.GroupbillRemindToPayNotification.class);
        notificationStore.put(XLNotificationObject.PacketConfigChangeNotification.constructor,XLNotificationObject.PacketConfigChangeNotification.class);
        notificationStore.put(XLNotificationObject.AliRedPacketOpenNotification.constructor,XLNotificationObject.AliRedPacketOpenNotification.class);
        notificationStore.put(XLNotificationObject.AliRedPacketExpiredNotification.constructor,XLNotificationObject.AliRedPacketExpiredNotification.class);
        notificationStore.put(XLNotificationObject.GoldenbeanConfigChangeNotification.constructor,XLNotificationObject.GoldenbeanConfigChangeNotification.class);
        notificationStore.put(XLNotificationObject.DepositSuccessNotification.constructor,XLNotificationObject.DepositSuccessNotification.class);
        notificationStore.put(XLNotificationObject.WithdrawSuccessNotification.constructor,XLNotificationObject.WithdrawSuccessNotification.class);
        notificationStore.put(XLNotificationObject.WithdrawFailureNotification.constructor,XLNotificationObject.WithdrawFailureNotification.class);
        notificationStore.put(XLNotificationObject.GroupbillAutoRefundRobotNotification.constructor,XLNotificationObject.GroupbillAutoRefundRobotNotification.class);
        notificationStore.put(XLNotificationObject.DepositFailureNotification.constructor,XLNotificationObject.DepositFailureNotification.class);
        notificationStore.put(XLNotificationObject.DepositingNotification.constructor,XLNotificationObject.DepositingNotification.class);
        notificationStore.put(XLNotificationObject.MoneyTransferExpiredNotification.constructor,XLNotificationObject.MoneyTransferExpiredNotification.class);
        notificationStore.put(XLNotificationObject.WithdrawApplyNotification.constructor,XLNotificationObject.WithdrawApplyNotification.class);
        notificationStore.put(XLNotificationObject.ContactChangedNotification.constructor,XLNotificationObject.ContactChangedNotification.class);
        notificationStore.put(XLNotificationObject.TakePrivateChatScreenshotNotification.constructor,XLNotificationObject.TakePrivateChatScreenshotNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnPrivateChatBurnAfterReadingNotification.constructor,XLNotificationObject.TurnOnPrivateChatBurnAfterReadingNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffPrivateChatBurnAfterReadingNotification.constructor,XLNotificationObject.TurnOffPrivateChatBurnAfterReadingNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnPrivateChatTakeScreenshotNotification.constructor,XLNotificationObject.TurnOnPrivateChatTakeScreenshotNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffPrivateChatTakeScreenshotNotification.constructor,XLNotificationObject.TurnOffPrivateChatTakeScreenshotNotification.class);
        // These private audio call types are registered again further down with the same classes.
        // Since the later put wins, a class changed only on this line would be replaced by the
        // later entry, so both places must be edited together to take effect.
        notificationStore.put(XLNotificationObject.StartPrivateAudioCallNotification.constructor,XLNotificationObject.StartPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.AnswerPrivateAudioCallNotification.constructor,XLNotificationObject.AnswerPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.RejectPrivateAudioCallNotification.constructor,XLNotificationObject.RejectPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.CancelPrivateAudioCallNotification.constructor,XLNotificationObject.CancelPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.EndPrivateAudioCallNotification.constructor,XLNotificationObject.EndPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.TimeOutPrivateAudioCallNotification.constructor,XLNotificationObject.TimeOutPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.RecallPrivateChatMessageNotification.constructor,XLNotificationObject.RecallPrivateChatMessageNotification.class);
        notificationStore.put(XLNotificationObject.UpdateGroupChatTitleNotification.constructor, XLNotificationObject.UpdateGroupChatTitleNotification.class);
        notificationStore.put(XLNotificationObject.AddGroupChatUserNotification.constructor,XLNotificationObject.AddGroupChatUserNotification.class);
        notificationStore.put(XLNotificationObject.DeleteGroupChatUserAsOperatorNotification.constructor,XLNotificationObject.DeleteGroupChatUserAsOperatorNotification.class);
        notificationStore.put(XLNotificationObject.DeleteGroupChatUserAsOtherObserverNotification.constructor,XLNotificationObject.DeleteGroupChatUserAsOtherObserverNotification.class);
        notificationStore.put(XLNotificationObject.DeleteGroupChatUserAsTargetMemberNotification.constructor,XLNotificationObject.DeleteGroupChatUserAsTargetMemberNotification.class);
        notificationStore.put(XLNotificationObject.DeleteAndLeaveGroupChatNotification.constructor,XLNotificationObject.DeleteAndLeaveGroupChatNotification.class);
        notificationStore.put(XLNotificationObject.TakeGroupChatScreenshotNotification.constructor,XLNotificationObject.TakeGroupChatScreenshotNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnGroupChatBurnAfterReadingNotification.constructor,XLNotificationObject.TurnOnGroupChatBurnAfterReadingNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffGroupChatBurnAfterReadingNotification.constructor,XLNotificationObject.TurnOffGroupChatBurnAfterReadingNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnGroupChatTakeScreenshotNotification.constructor,XLNotificationObject.TurnOnGroupChatTakeScreenshotNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffGroupChatTakeScreenshotNotification.constructor,XLNotificationObject.TurnOffGroupChatTakeScreenshotNotification.class);
        notificationStore.put(XLNotificationObject.UpdateGroupNoticeNotification.constructor,XLNotificationObject.UpdateGroupNoticeNotification.class);
        notificationStore.put(XLNotificationObject.NewUserApplyAddGroupNotification.constructor, XLNotificationObject.NewUserApplyAddGroupNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnGroupAuthNotification.constructor, XLNotificationObject.TurnOnGroupAuthNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffGroupAuthNotification.constructor, XLNotificationObject.TurnOffGroupAuthNotification.class);
        notificationStore.put(XLNotificationObject.AddGroupChatAdminNotification.constructor,XLNotificationObject.AddGroupChatAdminNotification.class);
        notificationStore.put(XLNotificationObject.DeleteGroupChatAdminNotification.constructor,XLNotificationObject.DeleteGroupChatAdminNotification.class);
        notificationStore.put(XLNotificationObject.RecallGroupChatMessageNotification.constructor,XLNotificationObject.RecallGroupChatMessageNotification.class);
        notificationStore.put(XLNotificationObject.GroupChatPokeNotification.constructor,XLNotificationObject.GroupChatPokeNotification.class);
        notificationStore.put(XLNotificationObject.PrivateChatPokeNotification.constructor,XLNotificationObject.PrivateChatPokeNotification.class);
        notificationStore.put(XLNotificationObject.UpdateGroupMemberNumLimitNotification.constructor,XLNotificationObject.UpdateGroupMemberNumLimitNotification.class);

        // The puts from here on follow the same rule as those above: they add new keys or replace
        // earlier values whose keys are equal. They still run after the registry copy, so they
        // override it too.
        notificationStore.put(XLNotificationObject.AddGroupChatUserNoticeNotification.constructor,XLNotificationObject.AddGroupChatUserNoticeNotification.class);
        notificationStore.put(XLNotificationObject.InviterNotification.constructor,XLNotificationObject.InviterNotification.class);
        // Keys already stored above with the same classes. Each put replaces the value with an
        // identical one, so these four lines leave the map's size and contents unchanged.
        notificationStore.put(XLNotificationObject.StartPrivateAudioCallNotification.constructor, XLNotificationObject.StartPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.RejectPrivateAudioCallNotification.constructor, XLNotificationObject.RejectPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.CancelPrivateAudioCallNotification.constructor, XLNotificationObject.CancelPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.TimeOutPrivateAudioCallNotification.constructor, XLNotificationObject.TimeOutPrivateAudioCallNotification.class);
        notificationStore.put(XLNotificationObject.SendPrivateChatArrivalAckNotification.constructor, XLNotificationObject.SendPrivateChatArrivalAckNotification.class);
        notificationStore.put(XLNotificationObject.SendGroupChatArrivalAckNotification.constructor, XLNotificationObject.SendGroupChatArrivalAckNotification.class);

        notificationStore.put(XLNotificationObject.WelcomeNotification.constructor, XLNotificationObject.WelcomeNotification.class);
        notificationStore.put(XLNotificationObject.InstructionNotification.constructor, XLNotificationObject.InstructionNotification.class);
        notificationStore.put(XLNotificationObject.AddFriendNotification.constructor, XLNotificationObject.AddFriendNotification.class);
        notificationStore.put(XLNotificationObject.SystemTemplateOneNotification.constructor, XLNotificationObject.SystemTemplateOneNotification.class);
        notificationStore.put(XLNotificationObject.SystemTemplateTwoNotification.constructor, XLNotificationObject.SystemTemplateTwoNotification.class);
        notificationStore.put(XLNotificationObject.WebLogoutNotificationToApp.constructor,XLNotificationObject.WebLogoutNotificationToApp.class);
        notificationStore.put(XLNotificationObject.GroupFrozenNotification.constructor,XLNotificationObject.GroupFrozenNotification.class);
        notificationStore.put(XLNotificationObject.ChangeDeviceLoginNotification.constructor,XLNotificationObject.ChangeDeviceLoginNotification.class);

        notificationStore.put(XLNotificationObject.UploadAppLogNotification.constructor, XLNotificationObject.UploadAppLogNotification.class);
        notificationStore.put(XLNotificationObject.JrmfRedPacketOpenNotification.constructor, XLNotificationObject.JrmfRedPacketOpenNotification.class);
        notificationStore.put(XLNotificationObject.GroupJrmfRedPacketOpenNotification.constructor, XLNotificationObject.GroupJrmfRedPacketOpenNotification.class);
        notificationStore.put(XLNotificationObject.GetCompressedMessageNotification.constructor, XLNotificationObject.GetCompressedMessageNotification.class);

        notificationStore.put(XLNotificationObject.TurnOnGroupMessageLifetimeNotification.constructor, XLNotificationObject.TurnOnGroupMessageLifetimeNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffGroupMessageLifetimeNotification.constructor, XLNotificationObject.TurnOffGroupMessageLifetimeNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnPrivateMessageLifetimeAndFlag.constructor, XLNotificationObject.TurnOnPrivateMessageLifetimeAndFlag.class);
        notificationStore.put(XLNotificationObject.TurnOffPrivateMessageLifetimeAndFlag.constructor, XLNotificationObject.TurnOffPrivateMessageLifetimeAndFlag.class);

        notificationStore.put(XLNotificationObject.RobotChangeNotification.constructor, XLNotificationObject.RobotChangeNotification.class);
        notificationStore.put(XLNotificationObject.LeaveGroupChatToAdminNotification.constructor, XLNotificationObject.LeaveGroupChatToAdminNotification.class);
        notificationStore.put(XLNotificationObject.BeComplaintedNotification.constructor, XLNotificationObject.BeComplaintedNotification.class);
        notificationStore.put(XLNotificationObject.JrmfPacketDisableNotification.constructor, XLNotificationObject.JrmfPacketDisableNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnXmallGroupShopNotification.constructor,XLNotificationObject.TurnOnXmallGroupShopNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffXmallGroupShopNotification.constructor,XLNotificationObject.TurnOffXmallGroupShopNotification.class);
        notificationStore.put(XLNotificationObject.TurnOnGoldenbeanRewardNotification.constructor, XLNotificationObject.TurnOnGoldenbeanRewardNotification.class);
        notificationStore.put(XLNotificationObject.TurnOffGoldenbeanRewardNotification.constructor, XLNotificationObject.TurnOffGoldenbeanRewardNotification.class);

        notificationStore.put(XLNotificationObject.OrderSuccessNotification.constructor, XLNotificationObject.OrderSuccessNotification.class);
        notificationStore.put(XLNotificationObject.RPayTemplateOneNotification.constructor, XLNotificationObject.RPayTemplateOneNotification.class);
        // From here the values come from SharingNotificationObject rather than
        // XLNotificationObject, but they share the same map. A sharing type's constructor must
        // therefore differ from every code above. Otherwise whichever put runs later replaces the
        // other, and the earlier class can no longer be produced by SGdeserialize.
        notificationStore.put(SharingNotificationObject.UpdateGroupChatTitleSharingNotification.constructor, SharingNotificationObject.UpdateGroupChatTitleSharingNotification.class);
        notificationStore.put(SharingNotificationObject.AddGroupChatUserSharingNotification.constructor, SharingNotificationObject.AddGroupChatUserSharingNotification.class);
        notificationStore.put(SharingNotificationObject.JoinGroupChatByQrcodeEntrySharingNotification.constructor, SharingNotificationObject.JoinGroupChatByQrcodeEntrySharingNotification.class);
        notificationStore.put(SharingNotificationObject.DeleteGroupChatUserSharingNotification.constructor, SharingNotificationObject.DeleteGroupChatUserSharingNotification.class);
        notificationStore.put(SharingNotificationObject.DeleteAndLeaveGroupChatSharingNotification.constructor, SharingNotificationObject.DeleteAndLeaveGroupChatSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TakeGroupChatScreenshotSharingNotification.constructor, SharingNotificationObject.TakeGroupChatScreenshotSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOnGroupChatBurnAfterReadingSharingNotification.constructor, SharingNotificationObject.TurnOnGroupChatBurnAfterReadingSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOffGroupChatBurnAfterReadingSharingNotification.constructor, SharingNotificationObject.TurnOffGroupChatBurnAfterReadingSharingNotification.class);
        notificationStore.put(SharingNotificationObject.UpdateGroupNoticeSharingNotification.constructor, SharingNotificationObject.UpdateGroupNoticeSharingNotification.class);
        notificationStore.put(SharingNotificationObject.NewUserApplyAddGroupSharingNotification.constructor, SharingNotificationObject.NewUserApplyAddGroupSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOnGroupChatTakeScreenshotSharingNotification.constructor, SharingNotificationObject.TurnOnGroupChatTakeScreenshotSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOffGroupChatTakeScreenshotSharingNotification.constructor, SharingNotificationObject.TurnOffGroupChatTakeScreenshotSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOnGroupAuthSharingNotification.constructor, SharingNotificationObject.TurnOnGroupAuthSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOffGroupAuthSharingNotification.constructor, SharingNotificationObject.TurnOffGroupAuthSharingNotification.class);
        notificationStore.put(SharingNotificationObject.AgreeAddGroupChatSharingNotification.constructor, SharingNotificationObject.AgreeAddGroupChatSharingNotification.class);
        notificationStore.put(SharingNotificationObject.AddGroupChatAdminSharingNotification.constructor, SharingNotificationObject.AddGroupChatAdminSharingNotification.class);
        notificationStore.put(SharingNotificationObject.DeleteGroupChatAdminSharingNotification.constructor, SharingNotificationObject.DeleteGroupChatAdminSharingNotification.class);
        notificationStore.put(SharingNotificationObject.AddGroupChatUserNoticeSharingNotification.constructor, SharingNotificationObject.AddGroupChatUserNoticeSharingNotification.class);
        notificationStore.put(SharingNotificationObject.InviterSharingNotification.constructor, SharingNotificationObject.InviterSharingNotification.class);
        notificationStore.put(SharingNotificationObject.RecallGroupChatMessageSharingNotification.constructor, SharingNotificationObject.RecallGroupChatMessageSharingNotification.class);
        notificationStore.put(SharingNotificationObject.DeleteDialogWhenGroupFrozenSharingNotification.constructor, SharingNotificationObject.DeleteDialogWhenGroupFrozenSharingNotification.class);
        notificationStore.put(SharingNotificationObject.OwnershipTransferSharingNotification.constructor, SharingNotificationObject.OwnershipTransferSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOnGroupPrivilegeSharingNotification.constructor, SharingNotificationObject.TurnOnGroupPrivilegeSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOffGroupPrivilegeSharingNotification.constructor,SharingNotificationObject.TurnOffGroupPrivilegeSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupRedPacketOpenSharingNotification.constructor,SharingNotificationObject.GroupRedPacketOpenSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupAliPayRedPacketOpenSharingNotification.constructor,SharingNotificationObject.GroupAliPayRedPacketOpenSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillPaySharingNotification.constructor,SharingNotificationObject.GroupbillPaySharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillRevSharingNotification.constructor,SharingNotificationObject.GroupbillRevSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillCompleteSharingNotification.constructor,SharingNotificationObject.GroupbillCompleteSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillRemindToAutoRevSharingNotification.constructor,SharingNotificationObject.GroupbillRemindToAutoRevSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillRemindToAutoPaySharingNotification.constructor,SharingNotificationObject.GroupbillRemindToAutoPaySharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillExpiredSharingNotification.constructor,SharingNotificationObject.GroupbillExpiredSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillAutoRevSharingNotification.constructor,SharingNotificationObject.GroupbillAutoRevSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupbillAutoRefundSharingNotification.constructor,SharingNotificationObject.GroupbillAutoRefundSharingNotification.class);
        notificationStore.put(SharingNotificationObject.RewardGoldenBeanSharingNotification.constructor,SharingNotificationObject.RewardGoldenBeanSharingNotification.class);
        notificationStore.put(SharingNotificationObject.AgreeDemandGoldenBeanSharingNotification.constructor,SharingNotificationObject.AgreeDemandGoldenBeanSharingNotification.class);
        notificationStore.put(SharingNotificationObject.DemandGoldenBeanExpiredSharingNotification.constructor,SharingNotificationObject.DemandGoldenBeanExpiredSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GoldenBeanSendGiftSharingNotification.constructor,SharingNotificationObject.GoldenBeanSendGiftSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GroupChatPokeSharingNotification.constructor,SharingNotificationObject.GroupChatPokeSharingNotification.class);
        notificationStore.put(SharingNotificationObject.GoldenBeanSendGiftNewSharingNotification.constructor,SharingNotificationObject.GoldenBeanSendGiftNewSharingNotification.class);
        notificationStore.put(SharingNotificationObject.SharingGroupOffsetIndicatorNotification.constructor,SharingNotificationObject.SharingGroupOffsetIndicatorNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOnXmallGroupShopSharingNotification.constructor,SharingNotificationObject.TurnOnXmallGroupShopSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOffXmallGroupShopSharingNotification.constructor,SharingNotificationObject.TurnOffXmallGroupShopSharingNotification.class);
        notificationStore.put(SharingNotificationObject.UpdateGroupMemberNumLimitSharingNotification.constructor,SharingNotificationObject.UpdateGroupMemberNumLimitSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOnGoldenbeanRewardSharingNotification.constructor,SharingNotificationObject.TurnOnGoldenbeanRewardSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOffGoldenbeanRewardSharingNotification.constructor,SharingNotificationObject.TurnOffGoldenbeanRewardSharingNotification.class);
        notificationStore.put(SharingNotificationObject.TurnOnGroupMessageLifetimeSharingNotification.constructor, SharingNotificationObject.TurnOnGroupMessageLifetimeSharingNotification.class);
        // This is the constructor's last put; no method adds to or removes from the map
        // afterwards. The set of codes that contain() and SGdeserialize() accept is therefore
        // fixed for the life of the instance.
        notificationStore.put(SharingNotificationObject.TurnOffGroupMessageLifetimeSharingNotification.constructor, SharingNotificationObject.TurnOffGroupMessageLifetimeSharingNotification.class);

    }

    /**
     * Lazily creates the shared store. The first call runs the full constructor, including the
     * registry copy, and every later call returns that same object as long as store has not been
     * set back to null. Because the registry is read only during that first construction, registry
     * mappings added after it are missing from the shared store.
     */
    public static XLNotificationStore Instance(){
        // A null field means no shared store exists yet, so one is built and kept. A non-null
        // field skips construction and reuses the existing map.
        if(store==null){
            store=new XLNotificationStore();
        }
        return store;
    }

    /**
     * Returns a new instance of the class registered for constructor, filled from jsonData by
     * fastjson, or null. Null comes back in two shown ways: the code has no entry, in which case
     * an error line goes to standard output, or parsing throws, in which case the stack trace is
     * printed. Neither case reaches the caller as an exception, so callers must null-check the
     * result and can use contain() to learn which case happened.
     */
    public  XLNotificationObject SGdeserialize(int constructor,String jsonData){
        // get with an absent key returns null rather than throwing. A null here drives the else
        // branch that logs the missing mapping.
        Class<? extends XLNotificationObject> objClass=notificationStore.get(constructor);
        // Starts as null, so any path that does not reach a successful parse returns null.
        XLNotificationObject object = null;
        if(objClass!=null){
            try {
                // fastjson builds an instance of objClass by matching JSON keys to that class's
                // fields or setters. The runtime type is the registered class itself: a code
                // mapped to WelcomeNotification yields a WelcomeNotification, which the method
                // returns typed as XLNotificationObject.
                object = JSON.parseObject(jsonData, objClass);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // Writes the unmatched code to standard output so unknown notification types leave a
            // trace instead of vanishing quietly. The method then falls through and returns the
            // still-null object.
            System.out.println("[ERROR] mapping entry *NOT* found in XLNotificationStore: " + "constructor=" + constructor);
        }
        // Either the parsed instance or null. No partially built object is returned, because
        // object is assigned only when parseObject completes.
        return object;
    }
}
