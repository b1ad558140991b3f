/*
 * Maps integer command ids to request and response message classes, and turns the JSON text of a
 * response into an object of the class registered for its id. The constructor fills both maps,
 * using each nested class's static constructor field as the key and the class itself as the value.
 * parseResponse reads only the response map: it finds the class for the given id and passes the
 * text and that class to fastjson's JSON.parseObject. Code usually reaches one shared registry
 * through getInstance, which creates it on the first call. An id with no response entry returns
 * null and writes a line to standard error.
 */
package org.sydetix.dao.goldbean.net;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds two id-to-class tables. They are filled once when an object is built, and nothing in this
 * class adds or removes entries afterwards, so each object's tables stay fixed for its lifetime.
 */
public class GoldenBeanMessageRegistry {
    /**
     * The shared registry that getInstance returns. It is null until the first getInstance call.
     * The field is package-private and not final, so code in the same package can read it or
     * replace it, and getInstance will then return whatever object it holds.
     */
    static GoldenBeanMessageRegistry instance = null;
    /**
     * Request table: each key is the int constructor field of a nested request class, boxed to
     * Integer, and each value is that class. It is kept apart from responseClasses, so a request
     * id may equal a response id without either entry replacing the other.
     */
    private Map<Integer, Class<? extends XLGoldenBeanNetworkRequest>> requestClasses = new HashMap<>();
    /**
     * Response table used by parseResponse. An incoming id can be turned into an object only if
     * some response class's constructor field was put here with that exact int value.
     */
    private Map<Integer, Class<? extends XLGoldenBeanNetworkResponse>> responseClasses = new HashMap<>();

    /**
     * Lazy accessor. The first call finds instance null, builds a registry, which runs the
     * constructor's full set of puts, and stores it. Every later call returns that same object
     * until instance is set back to null.
     */
    public static GoldenBeanMessageRegistry getInstance() {
        // The null check is the only guard. Once instance is set, this branch is skipped and no
        // further registries are built through this method.
        if (instance == null)
            instance = new GoldenBeanMessageRegistry();
        // Returns the stored object, so callers share its maps rather than receiving copies.
        return instance;
    }

    /**
     * The constructor is public, so new GoldenBeanMessageRegistry() gives a separate registry with
     * its own freshly filled maps, independent of the shared instance. Put order matters only when
     * two classes carry the same key: the later put wins.
     */
    public GoldenBeanMessageRegistry() {
        // The 0x2001 ids cover the VIP calls.
        requestClasses.put(XLGoldenBeanNetworkRequest.GetUserVipConfigReq.constructor, XLGoldenBeanNetworkRequest.GetUserVipConfigReq.class);
        // Every request entry follows the same pattern, reading the class's constructor field and
        // then pairing it with the class, so a new message needs one matching put here and one in
        // the response block below.
        requestClasses.put(XLGoldenBeanNetworkRequest.GetUserVipInfoReq.constructor, XLGoldenBeanNetworkRequest.GetUserVipInfoReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.OpenUserVipServiceReq.constructor, XLGoldenBeanNetworkRequest.OpenUserVipServiceReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.UpgradeUserVipLevelReq.constructor, XLGoldenBeanNetworkRequest.UpgradeUserVipLevelReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.DowngradeUserVipLevelReq.constructor, XLGoldenBeanNetworkRequest.DowngradeUserVipLevelReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.RenewUserVipServiceReq.constructor, XLGoldenBeanNetworkRequest.RenewUserVipServiceReq.class);
        // An entry in this table is found by key value alone. A class listed here is reachable
        // only through the int held in its own constructor field, whatever its name suggests.
        requestClasses.put(XLGoldenBeanNetworkRequest.SubmitApplePayReq.constructor, XLGoldenBeanNetworkRequest.SubmitApplePayReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.GetRewardIdBeforeSendReq.constructor, XLGoldenBeanNetworkRequest.GetRewardIdBeforeSendReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.SendSingleRewardReq.constructor, XLGoldenBeanNetworkRequest.SendSingleRewardReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.SendGroupEqualsRewardReq.constructor, XLGoldenBeanNetworkRequest.SendGroupEqualsRewardReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.SendGroupRandomRewardReq.constructor, XLGoldenBeanNetworkRequest.SendGroupRandomRewardReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.SendGroupPrivilegeEqualsRewardReq.constructor, XLGoldenBeanNetworkRequest.SendGroupPrivilegeEqualsRewardReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.SendGroupPrivilegeRandomRewardReq.constructor, XLGoldenBeanNetworkRequest.SendGroupPrivilegeRandomRewardReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.GetRewardInfoBeforeOpenReq.constructor, XLGoldenBeanNetworkRequest.GetRewardInfoBeforeOpenReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.ReceiveRewardReq.constructor, XLGoldenBeanNetworkRequest.ReceiveRewardReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.ShowRewardReq.constructor, XLGoldenBeanNetworkRequest.ShowRewardReq.class);
        // Each request class from this point on has a response class of the same stem registered
        // below. This file alone does not link the two tables, so adding a request here without
        // its response leaves replies with that id unparseable.
        requestClasses.put(XLGoldenBeanNetworkRequest.GetDemandIdBeforeSendReq.constructor, XLGoldenBeanNetworkRequest.GetDemandIdBeforeSendReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.SendDemandReq.constructor, XLGoldenBeanNetworkRequest.SendDemandReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.AgreeDemandReq.constructor, XLGoldenBeanNetworkRequest.AgreeDemandReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.RefuseDemandReq.constructor, XLGoldenBeanNetworkRequest.RefuseDemandReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.ShowDemandReq.constructor, XLGoldenBeanNetworkRequest.ShowDemandReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.GetDonateIdBeforeSendReq.constructor, XLGoldenBeanNetworkRequest.GetDonateIdBeforeSendReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.SendDonateReq.constructor, XLGoldenBeanNetworkRequest.SendDonateReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.AgreeDonateReq.constructor, XLGoldenBeanNetworkRequest.AgreeDonateReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.RefuseDonateReq.constructor, XLGoldenBeanNetworkRequest.RefuseDonateReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.ShowDonateReq.constructor, XLGoldenBeanNetworkRequest.ShowDonateReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.ShowUserGroupGoldenBeanFlowReq.constructor, XLGoldenBeanNetworkRequest.ShowUserGroupGoldenBeanFlowReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.ShowGroupGoldenBeanDistributionReq.constructor, XLGoldenBeanNetworkRequest.ShowGroupGoldenBeanDistributionReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.ShowUserGoldenBeanDonateListReq.constructor, XLGoldenBeanNetworkRequest.ShowUserGoldenBeanDonateListReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.ShowGoldenBeanDonateAwaitingListReq.constructor, XLGoldenBeanNetworkRequest.ShowGoldenBeanDonateAwaitingListReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.ShowGroupGoldenBeanDonateListReq.constructor, XLGoldenBeanNetworkRequest.ShowGroupGoldenBeanDonateListReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.ShowGroupGoldenBeanCharmListReq.constructor, XLGoldenBeanNetworkRequest.ShowGroupGoldenBeanCharmListReq.class);
        // Duplicate keys in this table would shrink it without an error, because HashMap.put
        // overwrites the older value. The map's size can be compared with the number of puts to
        // detect such a clash.
        requestClasses.put(XLGoldenBeanNetworkRequest.GoldenBeanSwitchAndLimitReq.constructor, XLGoldenBeanNetworkRequest.GoldenBeanSwitchAndLimitReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.SendGiftReq.constructor, XLGoldenBeanNetworkRequest.SendGiftReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.GetGoldenBeanGiftConfigReq.constructor, XLGoldenBeanNetworkRequest.GetGoldenBeanGiftConfigReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.SendGiftByConsumeGoldenBeanReq.constructor, XLGoldenBeanNetworkRequest.SendGiftByConsumeGoldenBeanReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.GetReceivedGiftStatisticsReq.constructor, XLGoldenBeanNetworkRequest.GetReceivedGiftStatisticsReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.GetReceivedGiftListReq.constructor, XLGoldenBeanNetworkRequest.GetReceivedGiftListReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.GetOfficialGoodsListReq.constructor, XLGoldenBeanNetworkRequest.GetOfficialGoodsListReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.AddNewGroupGoodsReq.constructor, XLGoldenBeanNetworkRequest.AddNewGroupGoodsReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.GetGroupGoodsListReq.constructor, XLGoldenBeanNetworkRequest.GetGroupGoodsListReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.UpdateGroupGoodsReq.constructor, XLGoldenBeanNetworkRequest.UpdateGroupGoodsReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.DeleteGroupGoodsReq.constructor, XLGoldenBeanNetworkRequest.DeleteGroupGoodsReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.GetGroupRewardApplyStatusReq.constructor, XLGoldenBeanNetworkRequest.GetGroupRewardApplyStatusReq.class);
        // The last of the call-style requests. The notification classes that follow go into the
        // same map and follow the same keying rule.
        requestClasses.put(XLGoldenBeanNetworkRequest.ApplyGroupRewardFunctionReq.constructor, XLGoldenBeanNetworkRequest.ApplyGroupRewardFunctionReq.class);
        // Ids from 0xa0000000 up do not fit a positive int, so these keys are negative;
        // 0xa0001001 is stored as -1610608639. A caller must pass the command id as the same
        // signed 32-bit value, or the lookup misses.
        requestClasses.put(XLGoldenBeanNetworkRequest.SystemTemplateOneNotificationToUserIdReq.constructor, XLGoldenBeanNetworkRequest.SystemTemplateOneNotificationToUserIdReq.class);
        // Notification classes share this map with the call-style requests. Each key is a boxed
        // Integer, so a negative id and a positive id with the same low bits are distinct keys.
        requestClasses.put(XLGoldenBeanNetworkRequest.RewardGoldenBeanToGroupIdNotificationReq.constructor, XLGoldenBeanNetworkRequest.RewardGoldenBeanToGroupIdNotificationReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.RewardGoldenBeanOpenNotificationReq.constructor, XLGoldenBeanNetworkRequest.RewardGoldenBeanOpenNotificationReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.RewardGoldenBeanExpiredNotificationToUserIdReq.constructor, XLGoldenBeanNetworkRequest.RewardGoldenBeanExpiredNotificationToUserIdReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.DonateGoldenBeanToUserIdNotificationReq.constructor, XLGoldenBeanNetworkRequest.DonateGoldenBeanToUserIdNotificationReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.AgreeDonateGoldenBeanNotificationReq.constructor, XLGoldenBeanNetworkRequest.AgreeDonateGoldenBeanNotificationReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.RejectDonateGoldenBeanNotificationReq.constructor, XLGoldenBeanNetworkRequest.RejectDonateGoldenBeanNotificationReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.DemandGoldenBeanToUserIdNotificationReq.constructor, XLGoldenBeanNetworkRequest.DemandGoldenBeanToUserIdNotificationReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.AgreeDemandGoldenBeanNotificationReq.constructor, XLGoldenBeanNetworkRequest.AgreeDemandGoldenBeanNotificationReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.DemandGoldenBeanExpiredNotificationToUserIdReq.constructor, XLGoldenBeanNetworkRequest.DemandGoldenBeanExpiredNotificationToUserIdReq.class);
        requestClasses.put(XLGoldenBeanNetworkRequest.UserVipChangeNotificationReq.constructor, XLGoldenBeanNetworkRequest.UserVipChangeNotificationReq.class);
        // Final request entry. After this line, requestClasses holds one entry for each distinct
        // key among the puts above.
        requestClasses.put(XLGoldenBeanNetworkRequest.GroupPrivilegeChangeNotificationReq.constructor, XLGoldenBeanNetworkRequest.GroupPrivilegeChangeNotificationReq.class);

        // Each key comes from the class's own constructor field. Changing that field moves the
        // mapping. If it ever equals another key below, the later put replaces this entry without
        // any warning.
        responseClasses.put(XLGoldenBeanNetworkResponse.GetUserVipConfigResp.constructor, XLGoldenBeanNetworkResponse.GetUserVipConfigResp.class);
        // From here on, response classes are keyed the same way as requests. Since parseResponse
        // reads only this map, these entries alone decide which ids can be parsed.
        responseClasses.put(XLGoldenBeanNetworkResponse.GetUserVipInfoResp.constructor, XLGoldenBeanNetworkResponse.GetUserVipInfoResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.OpenUserVipServiceResp.constructor, XLGoldenBeanNetworkResponse.OpenUserVipServiceResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.UpgradeUserVipLevelResp.constructor, XLGoldenBeanNetworkResponse.UpgradeUserVipLevelResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.DowngradeUserVipLevelResp.constructor, XLGoldenBeanNetworkResponse.DowngradeUserVipLevelResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.RenewUserVipServiceResp.constructor, XLGoldenBeanNetworkResponse.RenewUserVipServiceResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.SubmitApplePayResp.constructor, XLGoldenBeanNetworkResponse.SubmitApplePayResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.GetRewardIdBeforeSendResp.constructor, XLGoldenBeanNetworkResponse.GetRewardIdBeforeSendResp.class);
        // Lookup matches by Integer equality. A response stored under key k is returned for
        // parseResponse(k, ...) and for no other id.
        responseClasses.put(XLGoldenBeanNetworkResponse.SendSingleRewardResp.constructor, XLGoldenBeanNetworkResponse.SendSingleRewardResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.SendGroupEqualsRewardResp.constructor, XLGoldenBeanNetworkResponse.SendGroupEqualsRewardResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.SendGroupRandomRewardResp.constructor, XLGoldenBeanNetworkResponse.SendGroupRandomRewardResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.SendGroupPrivilegeEqualsRewardResp.constructor, XLGoldenBeanNetworkResponse.SendGroupPrivilegeEqualsRewardResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.SendGroupPrivilegeRandomRewardResp.constructor, XLGoldenBeanNetworkResponse.SendGroupPrivilegeRandomRewardResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.GetRewardInfoBeforeOpenResp.constructor, XLGoldenBeanNetworkResponse.GetRewardInfoBeforeOpenResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.ReceiveRewardResp.constructor, XLGoldenBeanNetworkResponse.ReceiveRewardResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.ShowRewardResp.constructor, XLGoldenBeanNetworkResponse.ShowRewardResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.GetDemandIdBeforeSendResp.constructor, XLGoldenBeanNetworkResponse.GetDemandIdBeforeSendResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.SendDemandResp.constructor, XLGoldenBeanNetworkResponse.SendDemandResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.AgreeDemandResp.constructor, XLGoldenBeanNetworkResponse.AgreeDemandResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.RefuseDemandResp.constructor, XLGoldenBeanNetworkResponse.RefuseDemandResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.ShowDemandResp.constructor, XLGoldenBeanNetworkResponse.ShowDemandResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.GetDonateIdBeforeSendResp.constructor, XLGoldenBeanNetworkResponse.GetDonateIdBeforeSendResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.SendDonateResp.constructor, XLGoldenBeanNetworkResponse.SendDonateResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.AgreeDonateResp.constructor, XLGoldenBeanNetworkResponse.AgreeDonateResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.RefuseDonateResp.constructor, XLGoldenBeanNetworkResponse.RefuseDonateResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.ShowDonateResp.constructor, XLGoldenBeanNetworkResponse.ShowDonateResp.class);
        // A response class that fastjson cannot build, for example one that lacks a usable
        // constructor or setters, makes parseResponse fail only when a message with this id
        // arrives, not here at startup.
        responseClasses.put(XLGoldenBeanNetworkResponse.ShowUserGroupGoldenBeanFlowResp.constructor, XLGoldenBeanNetworkResponse.ShowUserGroupGoldenBeanFlowResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.ShowGroupGoldenBeanDistributionResp.constructor, XLGoldenBeanNetworkResponse.ShowGroupGoldenBeanDistributionResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.ShowUserGoldenBeanDonateListResp.constructor, XLGoldenBeanNetworkResponse.ShowUserGoldenBeanDonateListResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.ShowGoldenBeanDonateAwaitingListResp.constructor, XLGoldenBeanNetworkResponse.ShowGoldenBeanDonateAwaitingListResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.ShowGroupGoldenBeanDonateListResp.constructor, XLGoldenBeanNetworkResponse.ShowGroupGoldenBeanDonateListResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.ShowGroupGoldenBeanCharmListResp.constructor, XLGoldenBeanNetworkResponse.ShowGroupGoldenBeanCharmListResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.GoldenBeanSwitchAndLimitResp.constructor, XLGoldenBeanNetworkResponse.GoldenBeanSwitchAndLimitResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.SendGiftResp.constructor, XLGoldenBeanNetworkResponse.SendGiftResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.GetGoldenBeanGiftConfigResp.constructor, XLGoldenBeanNetworkResponse.GetGoldenBeanGiftConfigResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.SendGiftByConsumeGoldenBeanResp.constructor, XLGoldenBeanNetworkResponse.SendGiftByConsumeGoldenBeanResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.GetReceivedGiftStatisticsResp.constructor, XLGoldenBeanNetworkResponse.GetReceivedGiftStatisticsResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.GetReceivedGiftListResp.constructor, XLGoldenBeanNetworkResponse.GetReceivedGiftListResp.class);
        // Entries are independent. Removing a put makes only that id unknown; parseResponse then
        // returns null for it and logs the id.
        responseClasses.put(XLGoldenBeanNetworkResponse.GetOfficialGoodsListResp.constructor, XLGoldenBeanNetworkResponse.GetOfficialGoodsListResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.AddNewGroupGoodsResp.constructor, XLGoldenBeanNetworkResponse.AddNewGroupGoodsResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.GetGroupGoodsListResp.constructor, XLGoldenBeanNetworkResponse.GetGroupGoodsListResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.UpdateGroupGoodsResp.constructor, XLGoldenBeanNetworkResponse.UpdateGroupGoodsResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.DeleteGroupGoodsResp.constructor, XLGoldenBeanNetworkResponse.DeleteGroupGoodsResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.GetGroupRewardApplyStatusResp.constructor, XLGoldenBeanNetworkResponse.GetGroupRewardApplyStatusResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.ApplyGroupRewardFunctionResp.constructor, XLGoldenBeanNetworkResponse.ApplyGroupRewardFunctionResp.class);
        // Notification responses are parsed through the same path as call replies, so an incoming
        // notification id must match one of these constructor fields exactly.
        responseClasses.put(XLGoldenBeanNetworkResponse.SystemTemplateOneNotificationToUserIdResp.constructor, XLGoldenBeanNetworkResponse.SystemTemplateOneNotificationToUserIdResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.RewardGoldenBeanToGroupIdNotificationResp.constructor, XLGoldenBeanNetworkResponse.RewardGoldenBeanToGroupIdNotificationResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.RewardGoldenBeanOpenNotificationResp.constructor, XLGoldenBeanNetworkResponse.RewardGoldenBeanOpenNotificationResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.RewardGoldenBeanExpiredNotificationToUserIdResp.constructor, XLGoldenBeanNetworkResponse.RewardGoldenBeanExpiredNotificationToUserIdResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.DonateGoldenBeanToUserIdNotificationResp.constructor, XLGoldenBeanNetworkResponse.DonateGoldenBeanToUserIdNotificationResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.AgreeDonateGoldenBeanNotificationResp.constructor, XLGoldenBeanNetworkResponse.AgreeDonateGoldenBeanNotificationResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.RejectDonateGoldenBeanNotificationResp.constructor, XLGoldenBeanNetworkResponse.RejectDonateGoldenBeanNotificationResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.DemandGoldenBeanToUserIdNotificationResp.constructor, XLGoldenBeanNetworkResponse.DemandGoldenBeanToUserIdNotificationResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.AgreeDemandGoldenBeanNotificationResp.constructor, XLGoldenBeanNetworkResponse.AgreeDemandGoldenBeanNotificationResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.DemandGoldenBeanExpiredNotificationToUserIdResp.constructor, XLGoldenBeanNetworkResponse.DemandGoldenBeanExpiredNotificationToUserIdResp.class);
        responseClasses.put(XLGoldenBeanNetworkResponse.UserVipChangeNotificationResp.constructor, XLGoldenBeanNetworkResponse.UserVipChangeNotificationResp.class);
        // Final response entry. Once the constructor returns, both maps are complete, and
        // parseResponse can be called on this object.
        responseClasses.put(XLGoldenBeanNetworkResponse.GroupPrivilegeChangeNotificationResp.constructor, XLGoldenBeanNetworkResponse.GroupPrivilegeChangeNotificationResp.class);
    }

    /**
     * Returns an object of the class registered under constructor, built by fastjson from
     * jsonData, or null. For example, if ShowDonateResp's constructor field is k, parseResponse(k,
     * "{}", false) yields a new ShowDonateResp whose fields keep their default values. The
     * declared type is the base class, so callers cast to the concrete response type. That cast
     * only succeeds when the id matches the expected reply.
     */
    public XLGoldenBeanNetworkResponse parseResponse(int constructor, String jsonData, boolean exception) {
        // The int argument is boxed to Integer for the lookup. An id that no put used gives null
        // here, with no exception thrown.
        Class<? extends XLGoldenBeanNetworkResponse> objClass = responseClasses.get(constructor);
        // Stays null on the unknown-id path, so that path returns null rather than throwing.
        XLGoldenBeanNetworkResponse goldenBeanNetworkResponse = null;
        // The only branch that parses. jsonData is never read when the id is unknown.
        if (objClass != null) {
            // fastjson maps JSON keys onto the class's fields or setters and builds the object
            // reflectively. Malformed text raises fastjson's JSONException, which this method does
            // not catch, so it reaches the caller.
            goldenBeanNetworkResponse = JSON.parseObject(jsonData, objClass);
        } else {
            // Writes the unknown id in decimal to standard error and does nothing more. The caller
            // gets null back and must check for it before using the result.
            System.err.println("fail to deserialize XLGoldenBeanNetworkRequest: unknown cmdId=" + constructor);
        }
        // Either the parsed object or null. The caller cannot tell an unknown id from a null
        // result that fastjson itself returned.
        return goldenBeanNetworkResponse;
    }
}
