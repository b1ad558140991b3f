package org.sydetix.dao.goldbean.net;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed lookup tables that map integer command ids to golden bean request and response classes.
 * Incoming responses are turned into typed objects by id.
 */
public class GoldenBeanMessageRegistry {
    static GoldenBeanMessageRegistry instance = null;
    private Map<Integer, Class<? extends XLGoldenBeanNetworkRequest>> requestClasses = new HashMap<>();
    private Map<Integer, Class<? extends XLGoldenBeanNetworkResponse>> responseClasses = new HashMap<>();

    /**
     * Creates the shared registry on first use and returns the same object after that. The
     * constructor is public, so other instances can still be built, and each one gets its own copy
     * of the tables.
     */
    public static GoldenBeanMessageRegistry getInstance() {
        if (instance == null)
            instance = new GoldenBeanMessageRegistry();
        return instance;
    }

    /**
     * Fills both tables once. Order does not matter because they are hash maps, but a repeated key
     * keeps only the last class put for it. Duplicate ids are therefore lost without notice rather
     * than rejected.
     */
    public GoldenBeanMessageRegistry() {
        // The 0x2001 ids cover the VIP calls. This request table keeps literal ids even where the
        // matching response class supplies its own id.
        requestClasses.put(0x20011001, XLGoldenBeanNetworkRequest.GetUserVipConfigReq.class);
        requestClasses.put(0x20011002, XLGoldenBeanNetworkRequest.GetUserVipInfoReq.class);
        requestClasses.put(0x20011003, XLGoldenBeanNetworkRequest.OpenUserVipServiceReq.class);
        requestClasses.put(0x20011005, XLGoldenBeanNetworkRequest.UpgradeUserVipLevelReq.class);
        requestClasses.put(0x20011006, XLGoldenBeanNetworkRequest.DowngradeUserVipLevelReq.class);
        requestClasses.put(0x20011007, XLGoldenBeanNetworkRequest.RenewUserVipServiceReq.class);
        requestClasses.put(0x20011008, XLGoldenBeanNetworkRequest.SubmitApplePayReq.class);
        // Ids in the 0x4001 range are grouped by the next hex digit: 1 for reward, demand and
        // donate calls, 2 for gifts, 3 for group goods, 4 for group reward applications. The
        // entries here are not in numeric order, for example 0x40011018 comes before 0x40011003.
        requestClasses.put(0x40011001, XLGoldenBeanNetworkRequest.GetRewardIdBeforeSendReq.class);
        requestClasses.put(0x40011002, XLGoldenBeanNetworkRequest.SendSingleRewardReq.class);
        requestClasses.put(0x40011018, XLGoldenBeanNetworkRequest.SendGroupEqualsRewardReq.class);
        requestClasses.put(0x40011019, XLGoldenBeanNetworkRequest.SendGroupRandomRewardReq.class);
        requestClasses.put(0x4001101a, XLGoldenBeanNetworkRequest.SendGroupPrivilegeEqualsRewardReq.class);
        requestClasses.put(0x4001101b, XLGoldenBeanNetworkRequest.SendGroupPrivilegeRandomRewardReq.class);
        requestClasses.put(0x40011003, XLGoldenBeanNetworkRequest.GetRewardInfoBeforeOpenReq.class);
        requestClasses.put(0x40011004, XLGoldenBeanNetworkRequest.ReceiveRewardReq.class);
        requestClasses.put(0x40011005, XLGoldenBeanNetworkRequest.ShowRewardReq.class);
        requestClasses.put(0x40011006, XLGoldenBeanNetworkRequest.GetDemandIdBeforeSendReq.class);
        requestClasses.put(0x40011007, XLGoldenBeanNetworkRequest.SendDemandReq.class);
        requestClasses.put(0x40011009, XLGoldenBeanNetworkRequest.AgreeDemandReq.class);
        requestClasses.put(0x4001100a, XLGoldenBeanNetworkRequest.RefuseDemandReq.class);
        requestClasses.put(0x4001100b, XLGoldenBeanNetworkRequest.ShowDemandReq.class);
        requestClasses.put(0x4001100c, XLGoldenBeanNetworkRequest.GetDonateIdBeforeSendReq.class);
        requestClasses.put(0x4001100d, XLGoldenBeanNetworkRequest.SendDonateReq.class);
        requestClasses.put(0x4001100f, XLGoldenBeanNetworkRequest.AgreeDonateReq.class);
        requestClasses.put(0x40011010, XLGoldenBeanNetworkRequest.RefuseDonateReq.class);
        requestClasses.put(0x40011011, XLGoldenBeanNetworkRequest.ShowDonateReq.class);
        requestClasses.put(0x40011012, XLGoldenBeanNetworkRequest.ShowUserGroupGoldenBeanFlowReq.class);
        requestClasses.put(0x40011013, XLGoldenBeanNetworkRequest.ShowGroupGoldenBeanDistributionReq.class);
        requestClasses.put(0x40011014, XLGoldenBeanNetworkRequest.ShowUserGoldenBeanDonateListReq.class);
        requestClasses.put(0x40011015, XLGoldenBeanNetworkRequest.ShowGoldenBeanDonateAwaitingListReq.class);
        requestClasses.put(0x40011016, XLGoldenBeanNetworkRequest.ShowGroupGoldenBeanDonateListReq.class);
        requestClasses.put(0x40011017, XLGoldenBeanNetworkRequest.ShowGroupGoldenBeanCharmListReq.class);
        requestClasses.put(0x4001101c, XLGoldenBeanNetworkRequest.GoldenBeanSwitchAndLimitReq.class);
        requestClasses.put(0x40021001, XLGoldenBeanNetworkRequest.SendGiftReq.class);
        requestClasses.put(0x40021002, XLGoldenBeanNetworkRequest.GetGoldenBeanGiftConfigReq.class);
        requestClasses.put(0x40021003, XLGoldenBeanNetworkRequest.SendGiftByConsumeGoldenBeanReq.class);
        requestClasses.put(0x40021004, XLGoldenBeanNetworkRequest.GetReceivedGiftStatisticsReq.class);
        requestClasses.put(0x40021005, XLGoldenBeanNetworkRequest.GetReceivedGiftListReq.class);
        requestClasses.put(0x40031001, XLGoldenBeanNetworkRequest.GetOfficialGoodsListReq.class);
        requestClasses.put(0x40031002, XLGoldenBeanNetworkRequest.AddNewGroupGoodsReq.class);
        requestClasses.put(0x40031003, XLGoldenBeanNetworkRequest.GetGroupGoodsListReq.class);
        requestClasses.put(0x40031004, XLGoldenBeanNetworkRequest.UpdateGroupGoodsReq.class);
        requestClasses.put(0x40031005, XLGoldenBeanNetworkRequest.DeleteGroupGoodsReq.class);
        requestClasses.put(0x40041001, XLGoldenBeanNetworkRequest.GetGroupRewardApplyStatusReq.class);
        requestClasses.put(0x40041002, XLGoldenBeanNetworkRequest.ApplyGroupRewardFunctionReq.class);
        // Hex literals from 0xa0000000 up do not fit a positive int, so these keys are negative;
        // 0xa0001001 is stored as -1610608639. A caller must pass the command id as the same
        // signed 32-bit value, or the lookup misses.
        requestClasses.put(0xa0001001, XLGoldenBeanNetworkRequest.SystemTemplateOneNotificationToUserIdReq.class);
        requestClasses.put(0xa0001002, XLGoldenBeanNetworkRequest.RewardGoldenBeanToGroupIdNotificationReq.class);
        requestClasses.put(0xa0001003, XLGoldenBeanNetworkRequest.RewardGoldenBeanOpenNotificationReq.class);
        requestClasses.put(0xa0001004, XLGoldenBeanNetworkRequest.RewardGoldenBeanExpiredNotificationToUserIdReq.class);
        requestClasses.put(0xa0001005, XLGoldenBeanNetworkRequest.DonateGoldenBeanToUserIdNotificationReq.class);
        requestClasses.put(0xa0001006, XLGoldenBeanNetworkRequest.AgreeDonateGoldenBeanNotificationReq.class);
        requestClasses.put(0xa0001007, XLGoldenBeanNetworkRequest.RejectDonateGoldenBeanNotificationReq.class);
        requestClasses.put(0xa0001008, XLGoldenBeanNetworkRequest.DemandGoldenBeanToUserIdNotificationReq.class);
        requestClasses.put(0xa0001009, XLGoldenBeanNetworkRequest.AgreeDemandGoldenBeanNotificationReq.class);
        requestClasses.put(0xa000100a, XLGoldenBeanNetworkRequest.DemandGoldenBeanExpiredNotificationToUserIdReq.class);
        requestClasses.put(0xa000100b, XLGoldenBeanNetworkRequest.UserVipChangeNotificationReq.class);
        requestClasses.put(0xa000100c, XLGoldenBeanNetworkRequest.GroupPrivilegeChangeNotificationReq.class);

        // These six keys come from each class's own constructor field, not from a literal.
        // Changing that field moves the mapping. If it ever equals a literal key below, the later
        // put replaces this entry without any warning.
        responseClasses.put(XLGoldenBeanNetworkResponse.GetUserVipConfigResp.constructor, XLGoldenBeanNetworkResponse.GetUserVipConfigResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.GetUserVipInfoResp.constructor, XLGoldenBeanNetworkResponse.GetUserVipInfoResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.OpenUserVipServiceResp.constructor, XLGoldenBeanNetworkResponse.OpenUserVipServiceResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.UpgradeUserVipLevelResp.constructor, XLGoldenBeanNetworkResponse.UpgradeUserVipLevelResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.DowngradeUserVipLevelResp.constructor, XLGoldenBeanNetworkResponse.DowngradeUserVipLevelResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.RenewUserVipServiceResp.constructor, XLGoldenBeanNetworkResponse.RenewUserVipServiceResp.class);
        // A response id is its request id with the fourth hex digit from the right changed from 1
        // to 8. For example, SendSingleRewardReq 0x40011002 pairs with SendSingleRewardResp
        // 0x40018002. Nothing checks this pairing, so a new pair has to be added to both maps by
        // hand.
        responseClasses.put(0x20018008, XLGoldenBeanNetworkResponse.SubmitApplePayResp.class);
        responseClasses.put(0x40018001, XLGoldenBeanNetworkResponse.GetRewardIdBeforeSendResp.class);
        responseClasses.put(0x40018002, XLGoldenBeanNetworkResponse.SendSingleRewardResp.class);
        responseClasses.put(0x40018018, XLGoldenBeanNetworkResponse.SendGroupEqualsRewardResp.class);
        responseClasses.put(0x40018019, XLGoldenBeanNetworkResponse.SendGroupRandomRewardResp.class);
        responseClasses.put(0x4001801a, XLGoldenBeanNetworkResponse.SendGroupPrivilegeEqualsRewardResp.class);
        responseClasses.put(0x4001801b, XLGoldenBeanNetworkResponse.SendGroupPrivilegeRandomRewardResp.class);
        responseClasses.put(0x40018003, XLGoldenBeanNetworkResponse.GetRewardInfoBeforeOpenResp.class);
        responseClasses.put(0x40018004, XLGoldenBeanNetworkResponse.ReceiveRewardResp.class);
        responseClasses.put(0x40018005, XLGoldenBeanNetworkResponse.ShowRewardResp.class);
        responseClasses.put(0x40018006, XLGoldenBeanNetworkResponse.GetDemandIdBeforeSendResp.class);
        responseClasses.put(0x40018007, XLGoldenBeanNetworkResponse.SendDemandResp.class);
        responseClasses.put(0x40018009, XLGoldenBeanNetworkResponse.AgreeDemandResp.class);
        responseClasses.put(0x4001800a, XLGoldenBeanNetworkResponse.RefuseDemandResp.class);
        responseClasses.put(0x4001800b, XLGoldenBeanNetworkResponse.ShowDemandResp.class);
        responseClasses.put(0x4001800c, XLGoldenBeanNetworkResponse.GetDonateIdBeforeSendResp.class);
        responseClasses.put(0x4001800d, XLGoldenBeanNetworkResponse.SendDonateResp.class);
        responseClasses.put(0x4001800f, XLGoldenBeanNetworkResponse.AgreeDonateResp.class);
        responseClasses.put(0x40018010, XLGoldenBeanNetworkResponse.RefuseDonateResp.class);
        responseClasses.put(0x40018011, XLGoldenBeanNetworkResponse.ShowDonateResp.class);
        responseClasses.put(0x40018012, XLGoldenBeanNetworkResponse.ShowUserGroupGoldenBeanFlowResp.class);
        responseClasses.put(0x40018013, XLGoldenBeanNetworkResponse.ShowGroupGoldenBeanDistributionResp.class);
        responseClasses.put(0x40018014, XLGoldenBeanNetworkResponse.ShowUserGoldenBeanDonateListResp.class);
        responseClasses.put(0x40018015, XLGoldenBeanNetworkResponse.ShowGoldenBeanDonateAwaitingListResp.class);
        responseClasses.put(0x40018016, XLGoldenBeanNetworkResponse.ShowGroupGoldenBeanDonateListResp.class);
        responseClasses.put(0x40018017, XLGoldenBeanNetworkResponse.ShowGroupGoldenBeanCharmListResp.class);
        responseClasses.put(0x4001801c, XLGoldenBeanNetworkResponse.GoldenBeanSwitchAndLimitResp.class);
        responseClasses.put(0x40028001, XLGoldenBeanNetworkResponse.SendGiftResp.class);
        responseClasses.put(0x40028002, XLGoldenBeanNetworkResponse.GetGoldenBeanGiftConfigResp.class);
        responseClasses.put(0x40028003, XLGoldenBeanNetworkResponse.SendGiftByConsumeGoldenBeanResp.class);
        responseClasses.put(0x40028004, XLGoldenBeanNetworkResponse.GetReceivedGiftStatisticsResp.class);
        responseClasses.put(0x40028005, XLGoldenBeanNetworkResponse.GetReceivedGiftListResp.class);
        responseClasses.put(0x40038001, XLGoldenBeanNetworkResponse.GetOfficialGoodsListResp.class);
        responseClasses.put(0x40038002, XLGoldenBeanNetworkResponse.AddNewGroupGoodsResp.class);
        responseClasses.put(0x40038003, XLGoldenBeanNetworkResponse.GetGroupGoodsListResp.class);
        responseClasses.put(0x40038004, XLGoldenBeanNetworkResponse.UpdateGroupGoodsResp.class);
        responseClasses.put(0x40038005, XLGoldenBeanNetworkResponse.DeleteGroupGoodsResp.class);
        responseClasses.put(0x40048001, XLGoldenBeanNetworkResponse.GetGroupRewardApplyStatusResp.class);
        responseClasses.put(0x40048002, XLGoldenBeanNetworkResponse.ApplyGroupRewardFunctionResp.class);
        responseClasses.put(0xa0008001, XLGoldenBeanNetworkResponse.SystemTemplateOneNotificationToUserIdResp.class);
        responseClasses.put(0xa0008002, XLGoldenBeanNetworkResponse.RewardGoldenBeanToGroupIdNotificationResp.class);
        responseClasses.put(0xa0008003, XLGoldenBeanNetworkResponse.RewardGoldenBeanOpenNotificationResp.class);
        responseClasses.put(0xa0008004, XLGoldenBeanNetworkResponse.RewardGoldenBeanExpiredNotificationToUserIdResp.class);
        responseClasses.put(0xa0008005, XLGoldenBeanNetworkResponse.DonateGoldenBeanToUserIdNotificationResp.class);
        responseClasses.put(0xa0008006, XLGoldenBeanNetworkResponse.AgreeDonateGoldenBeanNotificationResp.class);
        responseClasses.put(0xa0008007, XLGoldenBeanNetworkResponse.RejectDonateGoldenBeanNotificationResp.class);
        responseClasses.put(0xa0008008, XLGoldenBeanNetworkResponse.DemandGoldenBeanToUserIdNotificationResp.class);
        responseClasses.put(0xa0008009, XLGoldenBeanNetworkResponse.AgreeDemandGoldenBeanNotificationResp.class);
        responseClasses.put(0xa000800a, XLGoldenBeanNetworkResponse.DemandGoldenBeanExpiredNotificationToUserIdResp.class);
        responseClasses.put(0xa000800b, XLGoldenBeanNetworkResponse.UserVipChangeNotificationResp.class);
        responseClasses.put(0xa000800c, XLGoldenBeanNetworkResponse.GroupPrivilegeChangeNotificationResp.class);
    }

    /**
     * Looks up the response class registered for the command id and builds it from the JSON text
     * with fastjson. Returns null when the id is not registered, so callers must handle null. The
     * exception flag is not read here.
     */
    public XLGoldenBeanNetworkResponse parseResponse(int constructor, String jsonData, boolean exception) {
        Class<? extends XLGoldenBeanNetworkResponse> objClass = responseClasses.get(constructor);
        XLGoldenBeanNetworkResponse goldenBeanNetworkResponse = null;
        if (objClass != null) {
            // Nothing here catches fastjson parse failures, so they reach the caller instead of
            // becoming null.
            goldenBeanNetworkResponse = JSON.parseObject(jsonData, objClass);
        } else {
            // An unknown id is only reported on stderr. The method does not throw, so the null
            // return is the only signal the caller gets.
            System.err.println("fail to deserialize XLGoldenBeanNetworkRequest: unknown cmdId=" + constructor);
        }
        return goldenBeanNetworkResponse;
    }
}
