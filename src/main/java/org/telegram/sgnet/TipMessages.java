/*
 * Turns a numeric template id and a list of parameter strings into one localized sentence.
 * formatTip walks a long if-else chain on the id, and the first equal id picks a single string
 * resource. It reads that resource through LocaleController.getString and, in most branches, fills
 * it with String.format from params by position, and for a few ids from extras. For the shop
 * templates, formatTip calls getGiftName to turn a numeric gift-type string into a localized gift
 * name. getTemplateType separately sorts a few ids into a byte type. The class has no fields, so
 * calls share no state and may come in any order.
 */
package org.telegram.sgnet;

import android.text.TextUtils;

import java.util.List;

import org.sydetix.R;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;

/**
 * 为提示类型消息进行提示语化
 */

public class TipMessages {
    /***
     * @param templateId  根据模板id->模板样式
     * @param params    根据templateId来替换具体
     */
    public static String formatTip(int templateId, List<String> params, String... extras) {
        // An unmatched template id leaves this empty string as the result, so callers get ""
        // rather than an exception for unknown ids. extras carries optional extra data. It holds
        // the name override for 60010035, the gift type for 50020017 to 50020019, and the only
        // argument for 60010038.
        String tipStr = "";
        // Most branches take the same two steps: fetch the resource, then format it so that
        // params.get(0) fills the first format specifier and params.get(1) fills the second. The
        // list must hold at least as many elements as the branch reads. A shorter list throws
        // IndexOutOfBoundsException, and a null list throws NullPointerException in any branch
        // that reads it.
        if (templateId == 60010001) {
            // Passing R.string.AddMemberTipsOne ties this branch to a compiled string resource. If
            // that resource is deleted, the reference no longer compiles, so resource and branch
            // must be renamed or removed together.
            tipStr = LocaleController.getString("AddMemberTipsOne", R.string.AddMemberTipsOne);
            // A null element is accepted. String.format renders a null argument for %s as the text
            // "null", so a missing name shows up literally rather than failing.
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010002) {
            tipStr = LocaleController.getString("AddMemberTipsTwo", R.string.AddMemberTipsTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010003) {
            tipStr = LocaleController.getString("AddMemberTipsThree", R.string.AddMemberTipsThree);
            // This template takes two arguments. With a one-element list, params.get(1) throws
            // before String.format runs, so callers must send both values for this id.
            tipStr = String.format(tipStr, params.get(0), params.get(1));
        } else if (templateId == 60010004) {
            tipStr = LocaleController.getString("DeleteMemberTipsOne", R.string.DeleteMemberTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010005) {
            tipStr = LocaleController.getString("DeleteMemberTipsTwo", R.string.DeleteMemberTipsTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010047) {
            // This branch uses the getString overload that takes only the resource id, while the
            // others pass a key as well. The formatting step after it is the same one-argument
            // call.
            tipStr = LocaleController.getString(R.string.DeleteMemberTipsThree);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010006) {
            tipStr = LocaleController.getString("UpdateGroupTitleTipsOne", R.string.UpdateGroupTitleTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010007) {
            tipStr = LocaleController.getString("UpdateGroupTitleTipsTwo", R.string.UpdateGroupTitleTipsTwo);
            tipStr = String.format(tipStr, params.get(0), params.get(1));
        } else if (templateId == 60010008) {
            tipStr = LocaleController.getString("TakeScreenshotOne", R.string.TakeScreenshotOne);
            // String.format with no arguments still parses the template. A "%%" becomes a single
            // "%", and any specifier that needs an argument throws MissingFormatArgumentException.
            // Every argument-free branch of this kind therefore needs a resource with no argument
            // specifiers.
            tipStr = String.format(tipStr);
        } else if (templateId == 60010009) {
            tipStr = LocaleController.getString("TakeScreenshotTwo", R.string.TakeScreenshotTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010010) {
            tipStr = LocaleController.getString("OpenBurnAfterReadingOne", R.string.OpenBurnAfterReadingOne);
            tipStr = String.format(tipStr);
        } else if (templateId == 60010011) {
            tipStr = LocaleController.getString("OpenBurnAfterReadingTwo", R.string.OpenBurnAfterReadingTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010012) {
            tipStr = LocaleController.getString("CloseBurnAfterReadingOne", R.string.CloseBurnAfterReadingOne);
            tipStr = String.format(tipStr);
        } else if (templateId == 60010013) {
            tipStr = LocaleController.getString("CloseBurnAfterReadingTwo", R.string.CloseBurnAfterReadingTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020001) {
            // The chain is still tested top to bottom from here, with the first equal id winning.
            // Moving a branch changes nothing unless two branches test the same id.
            tipStr = LocaleController.getString("RedPacketPrivateTipsOne", R.string.RedPacketPrivateTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020002) {
            tipStr = LocaleController.getString("RedPacketPrivateTipsTwo", R.string.RedPacketPrivateTipsTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020003) {
            tipStr = LocaleController.getString("RedPacketPersonalTipsOne", R.string.RedPacketPersonalTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020004) {
            tipStr = LocaleController.getString("RedPacketPersonalTipsTwo", R.string.RedPacketPersonalTipsTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020021) {
            tipStr = LocaleController.getString("RedPacketPersonalTipsThree", R.string.RedPacketPersonalTipsThree);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020022) {
            tipStr = LocaleController.getString("RedPacketPersonalTipsFour", R.string.RedPacketPersonalTipsFour);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020025) {
            tipStr = LocaleController.getString("RedPacketPersonalTipsFive", R.string.RedPacketPersonalTipsFive);
            tipStr = String.format(tipStr);
        } else if (templateId == 30020026) {
            tipStr = LocaleController.getString("RedPacketPersonalTipsSix", R.string.RedPacketPersonalTipsSix);
            tipStr = String.format(tipStr);
        } else if (templateId == 30020005) {
            tipStr = LocaleController.getString("RedPacketGroupTipsOne", R.string.RedPacketGroupTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020006) {
            tipStr = LocaleController.getString("RedPacketGroupTipsTwo", R.string.RedPacketGroupTipsTwo);
            tipStr = String.format(tipStr);
        } else if (templateId == 30010007) {
            tipStr = LocaleController.getString("RedPacketGroupTipsThree", R.string.RedPacketGroupTipsThree);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30010008) {
            tipStr = LocaleController.getString("RedPacketGroupTipsFour", R.string.RedPacketGroupTipsFour);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30010009
                || templateId == 30010027) {
            // Two ids share one resource and one parameter, so both produce the same sentence for
            // the same params.
            tipStr = LocaleController.getString("RedPacketGroupTipsFive", R.string.RedPacketGroupTipsFive);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30010024) {
            tipStr = LocaleController.getString("RedPacketGroupTipsSix", R.string.RedPacketGroupTipsSix);
            tipStr = String.format(tipStr);
        } else if (templateId == 40020001) {
            // The branches for ids 4002xxxx and 4001xxxx match the earlier 3002xxxx and 3001xxxx
            // branches with the same last four digits. Each pair reads the same number of params,
            // so a caller can build params the same way for either family.
            tipStr = LocaleController.getString("AlipayRedPacketPrivateTipsOne", R.string.AlipayRedPacketPrivateTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 40020002) {
            tipStr = LocaleController.getString("AlipayRedPacketPrivateTipsTwo", R.string.AlipayRedPacketPrivateTipsTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 40020003) {
            tipStr = LocaleController.getString("AlipayRedPacketPersonalTipsOne", R.string.AlipayRedPacketPersonalTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 40020004) {
            tipStr = LocaleController.getString("AlipayRedPacketPersonalTipsTwo", R.string.AlipayRedPacketPersonalTipsTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 40020021) {
            tipStr = LocaleController.getString("AlipayRedPacketPersonalTipsThree", R.string.AlipayRedPacketPersonalTipsThree);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 40020022) {
            tipStr = LocaleController.getString("AlipayRedPacketPersonalTipsFour", R.string.AlipayRedPacketPersonalTipsFour);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 40020025) {
            tipStr = LocaleController.getString("AlipayRedPacketPersonalTipsFive", R.string.AlipayRedPacketPersonalTipsFive);
            tipStr = String.format(tipStr);
        } else if (templateId == 40020026) {
            tipStr = LocaleController.getString("AlipayRedPacketPersonalTipsSix", R.string.AlipayRedPacketPersonalTipsSix);
            tipStr = String.format(tipStr);
        } else if (templateId == 40020005) {
            tipStr = LocaleController.getString("AlipayRedPacketGroupTipsOne", R.string.AlipayRedPacketGroupTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 40020006) {
            tipStr = LocaleController.getString("AlipayRedPacketGroupTipsTwo", R.string.AlipayRedPacketGroupTipsTwo);
            tipStr = String.format(tipStr);
        } else if (templateId == 40010007) {
            tipStr = LocaleController.getString("AlipayRedPacketGroupTipsThree", R.string.AlipayRedPacketGroupTipsThree);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 40010008) {
            tipStr = LocaleController.getString("AlipayRedPacketGroupTipsFour", R.string.AlipayRedPacketGroupTipsFour);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 40010009
                || templateId == 40010027) {
            tipStr = LocaleController.getString("AlipayRedPacketGroupTipsFive", R.string.AlipayRedPacketGroupTipsFive);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 40010024) {
            tipStr = LocaleController.getString("AlipayRedPacketGroupTipsSix", R.string.AlipayRedPacketGroupTipsSix);
            tipStr = String.format(tipStr);
        } else if (templateId == 60010014) {
            tipStr = LocaleController.getString("ScanQrCodeJoinGroupTipsOne", R.string.ScanQrCodeJoinGroupTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010015) {
            tipStr = LocaleController.getString("ScanQrCodeJoinGroupTipsTwo", R.string.ScanQrCodeJoinGroupTipsTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010016) {
            tipStr = LocaleController.getString("ScanQrCodeJoinGroupTipsThree", R.string.ScanQrCodeJoinGroupTipsThree);
            // Like the other two-value branches, this one reads params.get(0) and params.get(1) in
            // that order.
            tipStr = String.format(tipStr, params.get(0), params.get(1));
        } else if (templateId == 30020013) {
            tipStr = LocaleController.getString("BillReceiveTipsOne", R.string.BillReceiveTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020014) {
            tipStr = LocaleController.getString("BillReceiveTipsTwo", R.string.BillReceiveTipsTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020015) {
            tipStr = LocaleController.getString("BillReceiveTipsThree", R.string.BillReceiveTipsThree);
            tipStr = String.format(tipStr, params.get(0), params.get(1));
        } else if (templateId == 30020023) {
            tipStr = LocaleController.getString("BillReceiveTipsFour", R.string.BillReceiveTipsFour);
            tipStr = String.format(tipStr);
        } else if (templateId == 30020010) {
            tipStr = LocaleController.getString("BillPayTipsOne", R.string.BillPayTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020011) {
            tipStr = LocaleController.getString("BillPayTipsTwo", R.string.BillPayTipsTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020012) {
            tipStr = LocaleController.getString("BillPayTipsThree", R.string.BillPayTipsThree);
            tipStr = String.format(tipStr, params.get(0), params.get(1));
        } else if (templateId == 30020020) {
            tipStr = LocaleController.getString("BillPayTipsFour", R.string.BillPayTipsFour);
            tipStr = String.format(tipStr);
        } else if (templateId == 30020016) {
            tipStr = LocaleController.getString("BillFinishTips", R.string.BillFinishTips);
            tipStr = String.format(tipStr);
        } else if (templateId == 30020028) {
            tipStr = LocaleController.getString("BillReceiveConfirmTipsOne", R.string.BillReceiveConfirmTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020029) {
            tipStr = LocaleController.getString("BillReceiveConfirmTipsTwo", R.string.BillReceiveConfirmTipsTwo);
            tipStr = String.format(tipStr);
        } else if (templateId == 30020017) {
            tipStr = LocaleController.getString("BillExpiredTips", R.string.BillExpiredTips);
            tipStr = String.format(tipStr);
        } else if (templateId == 30020018) {
            tipStr = LocaleController.getString("BillAutoRecvTips", R.string.BillAutoRecvTips);
            // params.get(1) goes through Long.valueOf, so it must be optional sign plus decimal
            // digits. Text such as "abc", or a null element, throws NumberFormatException. The
            // text from LocaleController.formatDateTime fills the second specifier, and
            // params.get(0) fills the first.
            tipStr = String.format(tipStr, params.get(0), LocaleController.formatDateTime(Long.valueOf(params.get(1))));
        } else if (templateId == 30020032) {
            tipStr = LocaleController.getString("BillAutoRecvTipsOne", R.string.BillAutoRecvTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020033) {
            tipStr = LocaleController.getString("BillAutoRecvTipsTwo", R.string.BillAutoRecvTipsTwo);
            tipStr = String.format(tipStr);
        } else if (templateId == 30020034) {
            tipStr = LocaleController.getString("BillRemindPayTipsOne", R.string.BillRemindPayTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020035) {
            tipStr = LocaleController.getString("BillRemindPayTipsTwo", R.string.BillRemindPayTipsTwo);
            tipStr = String.format(tipStr);
        } else if (templateId == 30020019) {
            tipStr = LocaleController.getString("BillAutoRefundTips", R.string.BillAutoRefundTips);
            // This branch reads params the same way as BillAutoRecvTips above. A non-numeric
            // second element throws NumberFormatException here as well.
            tipStr = String.format(tipStr, params.get(0), LocaleController.formatDateTime(Long.valueOf(params.get(1))));
        } else if (templateId == 30020030) {
            tipStr = LocaleController.getString("BillAutoBackTipsOne", R.string.BillAutoBackTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 30020031) {
            tipStr = LocaleController.getString("BillAutoBackTipsTwo", R.string.BillAutoBackTipsTwo);
            tipStr = String.format(tipStr);
        } else if (templateId == 60010017) {
            tipStr = LocaleController.getString("UpdateGroupNoticeTipsOne", R.string.UpdateGroupNoticeTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010018) {
            tipStr = LocaleController.getString("UpdateGroupNoticeTipsTwo", R.string.UpdateGroupNoticeTipsTwo);
            tipStr = String.format(tipStr, params.get(0), params.get(1));
        } else if (templateId == 60010019) {
            tipStr = LocaleController.getString("OpenScreenshotOne", R.string.OpenScreenshotOne);
            tipStr = String.format(tipStr);
        } else if (templateId == 60010020) {
            tipStr = LocaleController.getString("OpenScreenshotTwo", R.string.OpenScreenshotTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010021) {
            tipStr = LocaleController.getString("CloseScreenshotOne", R.string.CloseScreenshotOne);
            tipStr = String.format(tipStr);
        } else if (templateId == 60010022) {
            tipStr = LocaleController.getString("CloseScreenshotTwo", R.string.CloseScreenshotTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010023) {
            // No String.format call follows, so the resource text is returned exactly as stored
            // and params is never read, even an empty list works. A "%%" in this resource would
            // stay as two characters, while the format-only branches above turn it into one.
            tipStr = LocaleController.getString("OpenGroupAuthTips", R.string.OpenGroupAuthTips);
        } else if (templateId == 60010024) {
            tipStr = LocaleController.getString("CloseGroupAuthTips", R.string.CloseGroupAuthTips);
        } else if (templateId == 60010025) {
            tipStr = LocaleController.getString("ApplyJoinGroupTips", R.string.ApplyJoinGroupTips);
            // Two values are required here too. A one-element list fails at params.get(1).
            tipStr = String.format(tipStr, params.get(0), params.get(1));
        } else if (templateId == 60010030) {
            // TextUtils.isEmpty is true for both null and "", so either picks SetGroupAdminTips.
            // Any non-empty first element picks SetGroupAdminTipsOne.
            if (TextUtils.isEmpty(params.get(0))) {
                tipStr = LocaleController.getString("SetGroupAdminTips", R.string.SetGroupAdminTips);
            } else
                tipStr = LocaleController.getString("SetGroupAdminTipsOne", R.string.SetGroupAdminTipsOne);
            // Both resources are formatted with the same params.get(0), even when it is empty or
            // null. String.format ignores surplus arguments, so a resource without a specifier is
            // unaffected. A resource with %s would show "" for an empty value and "null" for a
            // null one.
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010031) {
            tipStr = LocaleController.getString("SetGroupAdminTipsTwo", R.string.SetGroupAdminTipsTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010032) {
            tipStr = LocaleController.getString("CancelGroupAdminTips", R.string.CancelGroupAdminTips);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 60010033) {
            // No formatting happens here, so params is not read and may be empty or short.
            tipStr = LocaleController.getString("InviteMemberJoinGroupTips", R.string.InviteMemberJoinGroupTips);
        } else if (templateId == 60010034) {
            tipStr = LocaleController.getString("RecallMessageTipsOne", R.string.RecallMessageTipsOne);
        } else if (templateId == 60010035) {
            tipStr = LocaleController.getString("RecallMessageTipsTwo", R.string.RecallMessageTipsTwo);
            // params.get(0) is read before the override check, so params must still hold one
            // element even when extras supplies the name.
            String userName = params.get(0);
            // extras wins only when its first element is non-empty. A null array, a zero-length
            // array, or a null or empty first element falls back to the name from params.
            if (extras != null && extras.length != 0 && !TextUtils.isEmpty(extras[0])) {
                userName = extras[0];
            }
            tipStr = String.format(tipStr, userName);
        } else if (templateId == 70010001) {
            // The assistant welcome and instruction texts take no arguments and are returned
            // unformatted. params is ignored for both ids.
            tipStr = LocaleController.getString("AssistantWelcomeTips", R.string.AssistantWelcomeTips);
        } else if (templateId == 70010002) {
            tipStr = LocaleController.getString("AssistantInstructionTips", R.string.AssistantInstructionTips);
        } else if (templateId == 70010003) {
            tipStr = LocaleController.getString("AssistantAddFriendTips", R.string.AssistantAddFriendTips);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 70010004) {
            tipStr = LocaleController.getString("AssistantGroupFrozen", R.string.AssistantGroupFrozen);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 70010006) {
            tipStr = LocaleController.getString("NewDeviceLoginTips", R.string.NewDeviceLoginTips);
            // params.get(1) is parsed with Long.valueOf and passed to formatDateTime, as in the
            // bill auto-receive branch. A non-numeric value throws NumberFormatException.
            tipStr = String.format(tipStr, params.get(0), LocaleController.formatDateTime(Long.valueOf(params.get(1))));
        } else if (templateId == 60010036) {
            // This text is returned unformatted, so params is not read.
            tipStr = LocaleController.getString("you_become_group_master", R.string.you_become_group_master);
        } else if (templateId == 60010037) {
            tipStr = LocaleController.getString("someone_become_group_master", R.string.someone_become_group_master);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50020003) {
            // The Reward branches follow the RedPacket layout with the same last four digits. Each
            // id reads one param or none, exactly as its RedPacket counterpart does.
            tipStr = LocaleController.getString("RewardPersonalTipsOne", R.string.RewardPersonalTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50020004) {
            tipStr = LocaleController.getString("RewardPersonalTipsTwo", R.string.RewardPersonalTipsTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50020021) {
            tipStr = LocaleController.getString("RewardPersonalTipsThree", R.string.RewardPersonalTipsThree);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50020022) {
            tipStr = LocaleController.getString("RewardPersonalTipsFour", R.string.RewardPersonalTipsFour);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50020025) {
            tipStr = LocaleController.getString("RewardPersonalTipsFive", R.string.RewardPersonalTipsFive);
            tipStr = String.format(tipStr);
        } else if (templateId == 50020026) {
            tipStr = LocaleController.getString("RewardPersonalTipsSix", R.string.RewardPersonalTipsSix);
            tipStr = String.format(tipStr);
        } else if (templateId == 50020005) {
            tipStr = LocaleController.getString("RewardGroupTipsOne", R.string.RewardGroupTipsOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50020006) {
            tipStr = LocaleController.getString("RewardGroupTipsTwo", R.string.RewardGroupTipsTwo);
            tipStr = String.format(tipStr);
        } else if (templateId == 50010007) {
            tipStr = LocaleController.getString("RewardGroupTipsThree", R.string.RewardGroupTipsThree);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50010008) {
            tipStr = LocaleController.getString("RewardGroupTipsFour", R.string.RewardGroupTipsFour);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50010009 || templateId == 50010027) {
            tipStr = LocaleController.getString("RewardGroupTipsFive", R.string.RewardGroupTipsFive);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50010024) {
            tipStr = LocaleController.getString("RewardGroupTipsSix", R.string.RewardGroupTipsSix);
            tipStr = String.format(tipStr);
        } else if (templateId == 50020010) {
            // From here through 50020015, every Donate and Demand branch reads exactly one param.
            // DemandOverdueTip at 50020016 reads none.
            tipStr = LocaleController.getString("DonateAgreeTipOne", R.string.DonateAgreeTipOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50020011) {
            tipStr = LocaleController.getString("DonateAgreeTipTwo", R.string.DonateAgreeTipTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50020012) {
            tipStr = LocaleController.getString("DonateDisagreeTipOne", R.string.DonateDisagreeTipOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50020013) {
            tipStr = LocaleController.getString("DonateDisagreeTipTwo", R.string.DonateDisagreeTipTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50020014) {
            // 50020014 and 50020015 are also the ids that getTemplateType maps to 4, and 50020016
            // is the one it maps to 6. Renumbering these branches means updating both methods.
            tipStr = LocaleController.getString("DemandAgreeTipOne", R.string.DemandAgreeTipOne);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50020015) {
            tipStr = LocaleController.getString("DemandAgreeTipTwo", R.string.DemandAgreeTipTwo);
            tipStr = String.format(tipStr, params.get(0));
        } else if (templateId == 50020016) {
            tipStr = LocaleController.getString("DemandOverdueTip", R.string.DemandOverdueTip);
            tipStr = String.format(tipStr);
        } else if (templateId == 50020017) {
            tipStr = LocaleController.getString("ShopYouSendOther", R.string.ShopYouSendOther);
            // extras[0] is read without a length check. Callers must pass at least one vararg for
            // the shop templates 50020017 to 50020019, or an ArrayIndexOutOfBoundsException is
            // thrown. A null or unparsable extras[0] still yields a gift name through getGiftName.
            // Each name from params goes through AvatarLoader.limitLength with 8 before
            // formatting.
            tipStr = String.format(tipStr, AvatarLoader.limitLength(params.get(0), 8), getGiftName(extras[0]));
        } else if (templateId == 50020018) {
            tipStr = LocaleController.getString("ShopOtherSendYou", R.string.ShopOtherSendYou);
            // There is one name from params plus the gift name. With an empty extras array,
            // extras[0] throws ArrayIndexOutOfBoundsException after params.get(0) has been read.
            tipStr = String.format(tipStr, AvatarLoader.limitLength(params.get(0), 8), getGiftName(extras[0]));
        } else if (templateId == 50020019) {
            tipStr = LocaleController.getString("ShopOtherSendOther", R.string.ShopOtherSendOther);
            // Arguments are evaluated left to right. A one-element params therefore throws at
            // params.get(1) before extras[0] is touched. Each of the two names is cut by
            // limitLength with 8 on its own.
            tipStr = String.format(tipStr, AvatarLoader.limitLength(params.get(0), 8), AvatarLoader.limitLength(params.get(1), 8), getGiftName(extras[0]));
        } else if (templateId == 60010038) {
            tipStr = LocaleController.getString("group_update_success_tip", R.string.group_update_success_tip);
            // Only extras[0] is used here and params is not read, but extras must hold at least one
            // element.
            tipStr = String.format(tipStr, extras[0]);
        } else if (templateId == 60010039) {
            // GroupPrivilegeOpen and GroupPrivilegeClose are returned as stored, with no
            // formatting and no params read.
            tipStr = LocaleController.getString("GroupPrivilegeOpen", R.string.GroupPrivilegeOpen);
        } else if (templateId == 60010040) {
            tipStr = LocaleController.getString("GroupPrivilegeClose", R.string.GroupPrivilegeClose);
        }
        // The method catches nothing, so a short list, a bad number or a bad format propagates to
        // the caller. Only an id that matches no branch returns the empty default.
        return tipStr;
    }

    /**
     * Maps a gift-type string to a localized name. Null, empty and unparsable text all end up as
     * type 0. For example, "abc" and " 3" (with a leading space) give ShopFlower, "3" gives
     * ShopShip, and any other int such as "6" or "-1" gives an empty string.
     */
    public static String getGiftName(String gifTypeTxt) {
        String result = "";
        int gifType = 0;
        // isEmpty covers both null and "", so Integer.valueOf never sees a null here.
        if (TextUtils.isEmpty(gifTypeTxt)) {
            gifType = 0;
        } else {
            try {
                // Integer.valueOf accepts only an optional sign and decimal digits within int
                // range. "99999999999" or "2.5" throws NumberFormatException, the empty catch
                // swallows it, and gifType keeps its initial 0.
                gifType = Integer.valueOf(gifTypeTxt);
            } catch (Exception e) {
            }
        }

        // The conditions are tested from 0 up to 5, and the final "" covers every other int. Each
        // gift name is fetched from resources on every call rather than stored.
        result = gifType == 0 ? LocaleController.getString("ShopFlower", R.string.ShopFlower)
                : gifType == 1 ? LocaleController.getString("ShopEgg", R.string.ShopEgg)
                : gifType == 2 ? LocaleController.getString("ShopCar", R.string.ShopCar)
                : gifType == 3 ? LocaleController.getString("ShopShip", R.string.ShopShip)
                : gifType == 4 ? LocaleController.getString("ShopHouse", R.string.ShopHouse)
                : gifType == 5 ? LocaleController.getString("ShopPlane", R.string.ShopPlane)
                : "";


        return result;
    }


    // Demand agree templates map to type 4, demand overdue to type 6, everything else to 0.
    public static byte getTemplateType(int templateId) {
        byte type = 0;
        // Only these three ids are checked, by exact equality. Any other value, including unknown
        // or negative ids, falls through to the default 0.
        if (templateId == 50020014 || templateId == 50020015) {
            type = 4;
        } else if (templateId == 50020016) {
            type = 6;
        }
        // The constants 4 and 6 are compile-time int constants within byte range, so assigning
        // them to a byte compiles without a cast.
        return type;
    }

}
