/*
 * Builds two lookup tables that map integer command ids to request and response classes, and turns
 * a server reply into a typed response object. The constructor first copies every entry held by
 * WalletProtocolRegistry, then adds this package's own pairs. Each pair is keyed by the static
 * constructor field of its class, so a local id that matches a registry id replaces the registry
 * class. parseResponse reads only the response table: it picks the class by command id and hands
 * the JSON text to fastjson to build an instance. Callers reaching the factory through getInstance
 * share one instance, built on first use.
 */
package org.telegram.sgnet;

import com.alibaba.fastjson.JSON;

import org.sydetix.wallet.WalletProtocolRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no state besides the two private maps filled in the constructor. After construction
 * nothing in this class adds to or removes from them, so lookups on one instance see the same set
 * of ids for its whole life.
 */
public class RedPacketNetworkFactory {
    /**
     * Shared factory handed out by getInstance. It stays null until the first call, so copying the
     * registry and filling both maps happens at that call rather than when the class loads.
     */
    static RedPacketNetworkFactory instance = null;

    /**
     * Returns the shared factory, creating it on the first call. Every later call returns that
     * same object, so all callers that come through here work with one pair of maps. Code that
     * calls the public constructor directly gets a separate instance with its own freshly built
     * maps.
     */
    public static RedPacketNetworkFactory getInstance() {
        // This null test is the only gate. Once instance holds a factory it is not replaced here,
        // so entries added to the registry's maps after the first call do not reach the shared
        // instance.
        if (instance == null) {
            instance = new RedPacketNetworkFactory();
        }
        return instance;
    }

    /**
     * Maps a request command id to the request class registered for it. Keys are each class's
     * static int constructor field, boxed to Integer. A HashMap holds one class per key, so two
     * request classes with the same id cannot both be present; the later put wins.
     */
    private Map<Integer, Class<? extends RedPacketNetworkRequest>> requestClasses = new HashMap<>();
    /**
     * Maps a response command id to the class that parseResponse deserializes into. This is the
     * table consulted for every incoming reply, so a response type missing from it cannot be
     * parsed and its id yields null.
     */
    private Map<Integer, Class<? extends RedPacketNetworkResponse>> responseClasses = new HashMap<>();

    /**
     * Fills both maps in two phases: a bulk copy from the wallet registry, then explicit puts for
     * this package's types. HashMap.put replaces the value stored under an existing key, so the
     * order of the phases decides precedence. For example, if the registry maps some id to its own
     * class and a local class's constructor field equals that id, lookups after construction
     * return the local class.
     */
    public RedPacketNetworkFactory() {
        // putAll copies the registry's current mappings into this instance's own map. The two maps
        // are separate objects afterwards, so the local puts below leave the registry's map
        // unchanged.
        requestClasses.putAll(WalletProtocolRegistry.getInstance().requestClasses);
        // Same copy for responses. It must come before the local response puts so that those puts,
        // not the registry entries, have the last word on any shared id.
        responseClasses.putAll(WalletProtocolRegistry.getInstance().responseClasses);

        // Local request registrations start here. Each key is read from the very class it maps to,
        // so key and class on one line agree by construction. A new request type is only found by
        // id once it has a line in this same form, here or in the registry.
        requestClasses.put(RedPacketNetworkRequest.GetCashAmountReq.constructor, RedPacketNetworkRequest.GetCashAmountReq.class);
        requestClasses.put(RedPacketNetworkRequest.IsPayPasswdSetReq.constructor, RedPacketNetworkRequest.IsPayPasswdSetReq.class);
        requestClasses.put(RedPacketNetworkRequest.SetPaymentPasswordReq.constructor, RedPacketNetworkRequest.SetPaymentPasswordReq.class);

        // No check is made for keys already present. If two local lines carry the same id, the
        // later line silently replaces the earlier class and only one of them remains reachable.
        requestClasses.put(RedPacketNetworkRequest.GetPacketIdBeforeSendReq.constructor, RedPacketNetworkRequest.GetPacketIdBeforeSendReq.class);
        requestClasses.put(RedPacketNetworkRequest.SendUserPacketReq.constructor, RedPacketNetworkRequest.SendUserPacketReq.class);
        requestClasses.put(RedPacketNetworkRequest.SendGroupPacketReq.constructor, RedPacketNetworkRequest.SendGroupPacketReq.class);

        // The order of lines inside this block does not change any lookup unless ids collide. The
        // blank-line groups only sort the types by feature.
        requestClasses.put(RedPacketNetworkRequest.SendGroupRandomPacketReq.constructor, RedPacketNetworkRequest.SendGroupRandomPacketReq.class);
        requestClasses.put(RedPacketNetworkRequest.SendPrivilegePacketReq.constructor, RedPacketNetworkRequest.SendPrivilegePacketReq.class);
        requestClasses.put(RedPacketNetworkRequest.OpenPacketReq.constructor, RedPacketNetworkRequest.OpenPacketReq.class);
        requestClasses.put(RedPacketNetworkRequest.ShowPacketReq.constructor, RedPacketNetworkRequest.ShowPacketReq.class);

        // Values stored are Class objects, not instances. Nothing is constructed while the map is
        // built; a class's static constructor field is read when its line runs, which initializes
        // that class if it has not been already.
        requestClasses.put(RedPacketNetworkRequest.GetAccountDetailListReq.constructor, RedPacketNetworkRequest.GetAccountDetailListReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetPacketRevListReq.constructor, RedPacketNetworkRequest.GetPacketRevListReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetPacketSendListReq.constructor, RedPacketNetworkRequest.GetPacketSendListReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetPacketInfoBeforeOpenReq.constructor, RedPacketNetworkRequest.GetPacketInfoBeforeOpenReq.class);

        // The payment-password and SMS-code request types share the same id-keyed table as the
        // packet types. Lookups do not separate feature groups, so ids across all groups must stay
        // distinct to keep each class reachable.
        requestClasses.put(RedPacketNetworkRequest.UpdatePayPasswdReq.constructor, RedPacketNetworkRequest.UpdatePayPasswdReq.class);
        requestClasses.put(RedPacketNetworkRequest.ValidatePayPasswdReq.constructor, RedPacketNetworkRequest.ValidatePayPasswdReq.class);
        requestClasses.put(RedPacketNetworkRequest.SendSmsCodeReq.constructor, RedPacketNetworkRequest.SendSmsCodeReq.class);
        requestClasses.put(RedPacketNetworkRequest.ValidateSmsCodeReq.constructor, RedPacketNetworkRequest.ValidateSmsCodeReq.class);

        // Deposit and withdraw request types are registered one per line. Keeping each line's key
        // and value on the same class avoids pairing an id with the wrong type.
        requestClasses.put(RedPacketNetworkRequest.WxDepositReq.constructor, RedPacketNetworkRequest.WxDepositReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetLeftWithdrawAmountReq.constructor, RedPacketNetworkRequest.GetLeftWithdrawAmountReq.class);
        requestClasses.put(RedPacketNetworkRequest.WxWithdrawReq.constructor, RedPacketNetworkRequest.WxWithdrawReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetIdBeforeWithdrawReq.constructor, RedPacketNetworkRequest.GetIdBeforeWithdrawReq.class);
        requestClasses.put(RedPacketNetworkRequest.WxWithdrawOperateReq.constructor, RedPacketNetworkRequest.WxWithdrawOperateReq.class);

        requestClasses.put(RedPacketNetworkRequest.QrDepositReq.constructor, RedPacketNetworkRequest.QrDepositReq.class); // 扫码充值
        requestClasses.put(RedPacketNetworkRequest.H5QrDepositReq.constructor, RedPacketNetworkRequest.H5QrDepositReq.class);
        requestClasses.put(RedPacketNetworkRequest.H5WxDepositReq.constructor, RedPacketNetworkRequest.H5WxDepositReq.class);
        requestClasses.put(RedPacketNetworkRequest.H5DepositReq.constructor, RedPacketNetworkRequest.H5DepositReq.class);
        requestClasses.put(RedPacketNetworkRequest.H5WithdrawReq.constructor, RedPacketNetworkRequest.H5WithdrawReq.class);

        // The two-step withdraw flow is registered as independent entries. The map records no
        // relation between the first and second step, so any required call order lives outside
        // this class.
        requestClasses.put(RedPacketNetworkRequest.QrWithdrawReq.constructor, RedPacketNetworkRequest.QrWithdrawReq.class); // 扫码提现
        requestClasses.put(RedPacketNetworkRequest.QrWithdrawOperateReq.constructor, RedPacketNetworkRequest.QrWithdrawOperateReq.class);
        requestClasses.put(RedPacketNetworkRequest.ResetPaymentPasswordReq.constructor, RedPacketNetworkRequest.ResetPaymentPasswordReq.class);

        // The privilege group variants and the delete-record types follow. Each needs its own
        // distinct constructor id, or it would overwrite whichever class held that id before.
        requestClasses.put(RedPacketNetworkRequest.SendPrivilegeRandomGroupPacketReq.constructor, RedPacketNetworkRequest.SendPrivilegeRandomGroupPacketReq.class);
        requestClasses.put(RedPacketNetworkRequest.SendPrivilegeGroupPacketReq.constructor, RedPacketNetworkRequest.SendPrivilegeGroupPacketReq.class);
        requestClasses.put(RedPacketNetworkRequest.DeleteRedPacketSendReq.constructor, RedPacketNetworkRequest.DeleteRedPacketSendReq.class);
        requestClasses.put(RedPacketNetworkRequest.DeleteRedPacketReceiveReq.constructor, RedPacketNetworkRequest.DeleteRedPacketReceiveReq.class);

        // Money-transfer request types, registered in the same form as the packet types above.
        requestClasses.put(RedPacketNetworkRequest.GetTransferIdBeforeSendReq.constructor, RedPacketNetworkRequest.GetTransferIdBeforeSendReq.class);
        requestClasses.put(RedPacketNetworkRequest.SendMoneyTransferReq.constructor, RedPacketNetworkRequest.SendMoneyTransferReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetTransferInfoBeforeOpenReq.constructor, RedPacketNetworkRequest.GetTransferInfoBeforeOpenReq.class);
        requestClasses.put(RedPacketNetworkRequest.ReceiveMoneyTransferReq.constructor, RedPacketNetworkRequest.ReceiveMoneyTransferReq.class);
        requestClasses.put(RedPacketNetworkRequest.RefundMoneyTransferReq.constructor, RedPacketNetworkRequest.RefundMoneyTransferReq.class);
        requestClasses.put(RedPacketNetworkRequest.ResendMoneyTransferReq.constructor, RedPacketNetworkRequest.ResendMoneyTransferReq.class);

        // Group-bill request types. As with packets and transfers, the id-fetching type and the
        // create type are separate entries with separate ids.
        requestClasses.put(RedPacketNetworkRequest.GetGroupBillIdBeforeCreateReq.constructor, RedPacketNetworkRequest.GetGroupBillIdBeforeCreateReq.class);
        requestClasses.put(RedPacketNetworkRequest.CreateGroupbillReq.constructor, RedPacketNetworkRequest.CreateGroupbillReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetGroupbillDetailInfoReq.constructor, RedPacketNetworkRequest.GetGroupbillDetailInfoReq.class);
        requestClasses.put(RedPacketNetworkRequest.PayGroupbillReq.constructor, RedPacketNetworkRequest.PayGroupbillReq.class);
        requestClasses.put(RedPacketNetworkRequest.RevGroupbillReq.constructor, RedPacketNetworkRequest.RevGroupbillReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetGroupbillBriefInfoReq.constructor, RedPacketNetworkRequest.GetGroupbillBriefInfoReq.class);

        // Bank lookup types follow: card list, bank names, provinces, cities and branches. Each
        // maps to its own class under its own id.
        requestClasses.put(RedPacketNetworkRequest.GetBankCardListReq.constructor, RedPacketNetworkRequest.GetBankCardListReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetBankNameListReq.constructor, RedPacketNetworkRequest.GetBankNameListReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetProvinceListReq.constructor, RedPacketNetworkRequest.GetProvinceListReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetCityListReq.constructor, RedPacketNetworkRequest.GetCityListReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetBranchListReq.constructor, RedPacketNetworkRequest.GetBranchListReq.class);

        // Bank-card binding and quick-pay request types. If any of these ids duplicates a registry
        // request id, the local class replaces the registry one, because this phase runs after the
        // bulk copy.
        requestClasses.put(RedPacketNetworkRequest.BindingBankCardValidatePayPasswdReq.constructor, RedPacketNetworkRequest.BindingBankCardValidatePayPasswdReq.class);
        requestClasses.put(RedPacketNetworkRequest.BindingBankCardSendSmsReq.constructor, RedPacketNetworkRequest.BindingBankCardSendSmsReq.class);
        requestClasses.put(RedPacketNetworkRequest.BindingBankCardReq.constructor, RedPacketNetworkRequest.BindingBankCardReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetBankCardInfoByCardNoReq.constructor, RedPacketNetworkRequest.GetBankCardInfoByCardNoReq.class);
        requestClasses.put(RedPacketNetworkRequest.UnBindBankCardReq.constructor, RedPacketNetworkRequest.UnBindBankCardReq.class);
        requestClasses.put(RedPacketNetworkRequest.ValidateBankCardInfoReq.constructor, RedPacketNetworkRequest.ValidateBankCardInfoReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetInfoBeforeBindingCardReq.constructor, RedPacketNetworkRequest.GetInfoBeforeBindingCardReq.class);
        requestClasses.put(RedPacketNetworkRequest.QuickPaySignReq.constructor, RedPacketNetworkRequest.QuickPaySignReq.class);
        requestClasses.put(RedPacketNetworkRequest.QuickPayTradeReq.constructor, RedPacketNetworkRequest.QuickPayTradeReq.class);
        requestClasses.put(RedPacketNetworkRequest.QuickPayWithNewCardReq.constructor, RedPacketNetworkRequest.QuickPayWithNewCardReq.class);
        requestClasses.put(RedPacketNetworkRequest.ValidateSmsCodeByMobileReq.constructor, RedPacketNetworkRequest.ValidateSmsCodeByMobileReq.class);

        // Configuration and limit request types close the general block before the FromAlipay
        // group.
        requestClasses.put(RedPacketNetworkRequest.FirstBindingBankCardReq.constructor, RedPacketNetworkRequest.FirstBindingBankCardReq.class);
        requestClasses.put(RedPacketNetworkRequest.UpdateCardProvinceAndCityReq.constructor, RedPacketNetworkRequest.UpdateCardProvinceAndCityReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetSupportedBankListReq.constructor, RedPacketNetworkRequest.GetSupportedBankListReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetPaymentChannelConfigReq.constructor, RedPacketNetworkRequest.GetPaymentChannelConfigReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetPacketConfigReq.constructor, RedPacketNetworkRequest.GetPacketConfigReq.class);
        requestClasses.put(RedPacketNetworkRequest.RewardMenuConfigReq.constructor, RedPacketNetworkRequest.RewardMenuConfigReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetRedPacketMoneyLimitReq.constructor, RedPacketNetworkRequest.GetRedPacketMoneyLimitReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetWithdrawMoneyLimitReq.constructor, RedPacketNetworkRequest.GetWithdrawMoneyLimitReq.class);

        // The FromAlipay group registers parallel variants of packet operations that already
        // appear above. Each variant has its own class and therefore its own key, so it does not
        // replace its counterpart unless their constructor ids happen to be equal.
        requestClasses.put(RedPacketNetworkRequest.IsAlipayAuthSetReq.constructor, RedPacketNetworkRequest.IsAlipayAuthSetReq.class);
        requestClasses.put(RedPacketNetworkRequest.BuildAlipayAuthInfoReq.constructor, RedPacketNetworkRequest.BuildAlipayAuthInfoReq.class);
        requestClasses.put(RedPacketNetworkRequest.UpdateAlipayAuthCodeAndUserIdReq.constructor, RedPacketNetworkRequest.UpdateAlipayAuthCodeAndUserIdReq.class);
        requestClasses.put(RedPacketNetworkRequest.BuildAlipayOrderInfoReq.constructor, RedPacketNetworkRequest.BuildAlipayOrderInfoReq.class);
        requestClasses.put(RedPacketNetworkRequest.SendUserPacketFromAlipayReq.constructor, RedPacketNetworkRequest.SendUserPacketFromAlipayReq.class);
        requestClasses.put(RedPacketNetworkRequest.SendGroupPacketFromAlipayReq.constructor, RedPacketNetworkRequest.SendGroupPacketFromAlipayReq.class);
        requestClasses.put(RedPacketNetworkRequest.SendGroupRandomPacketFromAlipayReq.constructor, RedPacketNetworkRequest.SendGroupRandomPacketFromAlipayReq.class);
        requestClasses.put(RedPacketNetworkRequest.SendPrivilegeRandomGroupPacketFromAlipayReq.constructor, RedPacketNetworkRequest.SendPrivilegeRandomGroupPacketFromAlipayReq.class);
        requestClasses.put(RedPacketNetworkRequest.SendPrivilegeGroupPacketFromAlipayReq.constructor, RedPacketNetworkRequest.SendPrivilegeGroupPacketFromAlipayReq.class);
        requestClasses.put(RedPacketNetworkRequest.OpenPacketFromAlipayReq.constructor, RedPacketNetworkRequest.OpenPacketFromAlipayReq.class);
        requestClasses.put(RedPacketNetworkRequest.ShowPacketFromAlipayReq.constructor, RedPacketNetworkRequest.ShowPacketFromAlipayReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetPacketInfoBeforeOpenFromAlipayReq.constructor, RedPacketNetworkRequest.GetPacketInfoBeforeOpenFromAlipayReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetPacketRevListFromAlipayReq.constructor, RedPacketNetworkRequest.GetPacketRevListFromAlipayReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetPacketSendListFromAlipayReq.constructor, RedPacketNetworkRequest.GetPacketSendListFromAlipayReq.class);
        requestClasses.put(RedPacketNetworkRequest.DeleteAlipayAuthReq.constructor, RedPacketNetworkRequest.DeleteAlipayAuthReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetAlipayLogonIdByAlipayUserIdReq.constructor, RedPacketNetworkRequest.GetAlipayLogonIdByAlipayUserIdReq.class);
        requestClasses.put(RedPacketNetworkRequest.DeleteAlipayPacketSendReq.constructor, RedPacketNetworkRequest.DeleteAlipayPacketSendReq.class);
        requestClasses.put(RedPacketNetworkRequest.DeleteAlipayPacketReceiveReq.constructor, RedPacketNetworkRequest.DeleteAlipayPacketReceiveReq.class);
        requestClasses.put(RedPacketNetworkRequest.UpdatePayeeLogonIdReq.constructor, RedPacketNetworkRequest.UpdatePayeeLogonIdReq.class);

        // Single-entry groups like this one follow the same rule: one id, one class, later puts
        // winning.
        requestClasses.put(RedPacketNetworkRequest.RealNameAuthReq.constructor, RedPacketNetworkRequest.RealNameAuthReq.class);

        // The Jrmf types are registered under their own constructor ids like every other entry.
        // Nothing here treats them differently from the rest.
        requestClasses.put(RedPacketNetworkRequest.GetJrmfTokenReq.constructor, RedPacketNetworkRequest.GetJrmfTokenReq.class);
        requestClasses.put(RedPacketNetworkRequest.GetJrmfDestUidOrGroupIdReq.constructor, RedPacketNetworkRequest.GetJrmfDestUidOrGroupIdReq.class);
        requestClasses.put(RedPacketNetworkRequest.ReportOpenJrmfPrivatePacketReq.constructor, RedPacketNetworkRequest.ReportOpenJrmfPrivatePacketReq.class);
        requestClasses.put(RedPacketNetworkRequest.ReportOpenJrmfGroupPacketReq.constructor, RedPacketNetworkRequest.ReportOpenJrmfGroupPacketReq.class);

        // The Wxpay authorization types, added in the same way.
        requestClasses.put(RedPacketNetworkRequest.IsWxpayAuthSetReq.constructor, RedPacketNetworkRequest.IsWxpayAuthSetReq.class);
        requestClasses.put(RedPacketNetworkRequest.WxpayAuthAndGetUserInfoReq.constructor, RedPacketNetworkRequest.WxpayAuthAndGetUserInfoReq.class);
        requestClasses.put(RedPacketNetworkRequest.DeleteWxpayAuthReq.constructor, RedPacketNetworkRequest.DeleteWxpayAuthReq.class);

        // Last local request put. After this line the request table is final for this instance.
        requestClasses.put(RedPacketNetworkRequest.GetAccountDetailReq.constructor, RedPacketNetworkRequest.GetAccountDetailReq.class);

        // Responses
        responseClasses.put(RedPacketNetworkResponse.GetCashAmountResp.constructor, RedPacketNetworkResponse.GetCashAmountResp.class);
        // Each response key comes from the static constructor field of the response class itself.
        // Changing that field changes the id under which the class is found, with no edit needed
        // here.
        responseClasses.put(RedPacketNetworkResponse.IsPayPasswdSetResp.constructor, RedPacketNetworkResponse.IsPayPasswdSetResp.class);
        responseClasses.put(RedPacketNetworkResponse.SetPaymentPasswordResp.constructor, RedPacketNetworkResponse.SetPaymentPasswordResp.class);

        // From here on, response types are registered. Unlike the request table, this one is read
        // by parseResponse. A response type absent both here and from the registry copy makes
        // parseResponse return null for its id instead of an object.
        responseClasses.put(RedPacketNetworkResponse.GetPacketIdBeforeSendResp.constructor, RedPacketNetworkResponse.GetPacketIdBeforeSendResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendUserPacketResp.constructor, RedPacketNetworkResponse.SendUserPacketResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendGroupPacketResp.constructor, RedPacketNetworkResponse.SendGroupPacketResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendGroupRandomPacketResp.constructor, RedPacketNetworkResponse.SendGroupRandomPacketResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendPrivilegePacketResp.constructor, RedPacketNetworkResponse.SendPrivilegePacketResp.class);
        responseClasses.put(RedPacketNetworkResponse.OpenPacketResp.constructor, RedPacketNetworkResponse.OpenPacketResp.class);
        responseClasses.put(RedPacketNetworkResponse.ShowPacketResp.constructor, RedPacketNetworkResponse.ShowPacketResp.class);

        // List and detail response types. parseResponse builds whichever of these the reply's
        // command id names; it does not check whether a matching request was sent earlier.
        responseClasses.put(RedPacketNetworkResponse.GetAccountDetailListResp.constructor, RedPacketNetworkResponse.GetAccountDetailListResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetPacketRevListResp.constructor, RedPacketNetworkResponse.GetPacketRevListResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetPacketSendListResp.constructor, RedPacketNetworkResponse.GetPacketSendListResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetPacketInfoBeforeOpenResp.constructor, RedPacketNetworkResponse.GetPacketInfoBeforeOpenResp.class);

        // Password and SMS response types. A reply carrying one of these ids deserializes into the
        // class registered here, even if the registry copied a different class under the same id.
        responseClasses.put(RedPacketNetworkResponse.UpdatePayPasswdResp.constructor, RedPacketNetworkResponse.UpdatePayPasswdResp.class);
        responseClasses.put(RedPacketNetworkResponse.ValidatePayPasswdResp.constructor, RedPacketNetworkResponse.ValidatePayPasswdResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendSmsCodeResp.constructor, RedPacketNetworkResponse.SendSmsCodeResp.class);
        responseClasses.put(RedPacketNetworkResponse.ValidateSmsCodeResp.constructor, RedPacketNetworkResponse.ValidateSmsCodeResp.class);

        // Deposit and withdraw response types mirror the request block above, one response class
        // per line.
        responseClasses.put(RedPacketNetworkResponse.WxDepositResp.constructor, RedPacketNetworkResponse.WxDepositResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetLeftWithdrawAmountResp.constructor, RedPacketNetworkResponse.GetLeftWithdrawAmountResp.class);
        responseClasses.put(RedPacketNetworkResponse.WxWithdrawResp.constructor, RedPacketNetworkResponse.WxWithdrawResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetIdBeforeWithdrawResp.constructor, RedPacketNetworkResponse.GetIdBeforeWithdrawResp.class);
        responseClasses.put(RedPacketNetworkResponse.WxWithdrawOperateResp.constructor, RedPacketNetworkResponse.WxWithdrawOperateResp.class);

        responseClasses.put(RedPacketNetworkResponse.QrDepositResp.constructor, RedPacketNetworkResponse.QrDepositResp.class);
        responseClasses.put(RedPacketNetworkResponse.H5QrDepositResp.constructor, RedPacketNetworkResponse.H5QrDepositResp.class);
        responseClasses.put(RedPacketNetworkResponse.H5WxDepositResp.constructor, RedPacketNetworkResponse.H5WxDepositResp.class);
        // Each response id in this constructor equals its request id plus 28672. For
        // example, H5DepositReq 805441594 + 28672 = 805470266 and UnBindBankCardReq 805441616 +
        // 28672 = 805470288. A new pair keeps request and response matched only if it
        // follows the same offset.
        responseClasses.put(RedPacketNetworkResponse.H5DepositResp.constructor, RedPacketNetworkResponse.H5DepositResp.class);
        responseClasses.put(RedPacketNetworkResponse.H5WithdrawResp.constructor, RedPacketNetworkResponse.H5WithdrawResp.class);
        responseClasses.put(RedPacketNetworkResponse.QrWithdrawResp.constructor, RedPacketNetworkResponse.QrWithdrawResp.class);
        responseClasses.put(RedPacketNetworkResponse.QrWithdrawOperateResp.constructor, RedPacketNetworkResponse.QrWithdrawOperateResp.class);
        responseClasses.put(RedPacketNetworkResponse.ResetPaymentPasswordResp.constructor, RedPacketNetworkResponse.ResetPaymentPasswordResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendPrivilegeRandomGroupPacketResp.constructor, RedPacketNetworkResponse.SendPrivilegeRandomGroupPacketResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendPrivilegeGroupPacketResp.constructor, RedPacketNetworkResponse.SendPrivilegeGroupPacketResp.class);

        // These follow the request-plus-28672 offset too: 805442325 + 28672 = 805470997.
        responseClasses.put(RedPacketNetworkResponse.DeleteRedPacketSendResp.constructor, RedPacketNetworkResponse.DeleteRedPacketSendResp.class);
        responseClasses.put(RedPacketNetworkResponse.DeleteRedPacketReceiveResp.constructor, RedPacketNetworkResponse.DeleteRedPacketReceiveResp.class);

        // Transfer response types. Duplicate ids among local response lines resolve as they do for
        // requests: the later line wins.
        responseClasses.put(RedPacketNetworkResponse.GetTransferIdBeforeSendResp.constructor, RedPacketNetworkResponse.GetTransferIdBeforeSendResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendMoneyTransferResp.constructor, RedPacketNetworkResponse.SendMoneyTransferResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetTransferInfoBeforeOpenResp.constructor, RedPacketNetworkResponse.GetTransferInfoBeforeOpenResp.class);
        responseClasses.put(RedPacketNetworkResponse.ReceiveMoneyTransferResp.constructor, RedPacketNetworkResponse.ReceiveMoneyTransferResp.class);
        responseClasses.put(RedPacketNetworkResponse.RefundMoneyTransferResp.constructor, RedPacketNetworkResponse.RefundMoneyTransferResp.class);
        responseClasses.put(RedPacketNetworkResponse.ResendMoneyTransferResp.constructor, RedPacketNetworkResponse.ResendMoneyTransferResp.class);

        // Group-bill response types.
        responseClasses.put(RedPacketNetworkResponse.GetGroupBillIdBeforeCreateResp.constructor, RedPacketNetworkResponse.GetGroupBillIdBeforeCreateResp.class);
        responseClasses.put(RedPacketNetworkResponse.CreateGroupbillResp.constructor, RedPacketNetworkResponse.CreateGroupbillResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetGroupbillDetailInfoResp.constructor, RedPacketNetworkResponse.GetGroupbillDetailInfoResp.class);
        responseClasses.put(RedPacketNetworkResponse.PayGroupbillResp.constructor, RedPacketNetworkResponse.PayGroupbillResp.class);
        responseClasses.put(RedPacketNetworkResponse.RevGroupbillResp.constructor, RedPacketNetworkResponse.RevGroupbillResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetGroupbillBriefInfoResp.constructor, RedPacketNetworkResponse.GetGroupbillBriefInfoResp.class);

        // Bank-lookup response types.
        responseClasses.put(RedPacketNetworkResponse.GetBankCardListResp.constructor, RedPacketNetworkResponse.GetBankCardListResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetBankNameListResp.constructor, RedPacketNetworkResponse.GetBankNameListResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetProvinceListResp.constructor, RedPacketNetworkResponse.GetProvinceListResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetCityListResp.constructor, RedPacketNetworkResponse.GetCityListResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetBranchListResp.constructor, RedPacketNetworkResponse.GetBranchListResp.class);

        responseClasses.put(RedPacketNetworkResponse.BindingBankCardValidatePayPasswdResp.constructor, RedPacketNetworkResponse.BindingBankCardValidatePayPasswdResp.class);
        responseClasses.put(RedPacketNetworkResponse.BindingBankCardSendSmsResp.constructor, RedPacketNetworkResponse.BindingBankCardSendSmsResp.class); // 805470279
        responseClasses.put(RedPacketNetworkResponse.BindingBankCardResp.constructor, RedPacketNetworkResponse.BindingBankCardResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetBankCardInfoByCardNoResp.constructor, RedPacketNetworkResponse.GetBankCardInfoByCardNoResp.class);

        // Card-management response types continue the bank block.
        responseClasses.put(RedPacketNetworkResponse.UnBindBankCardResp.constructor, RedPacketNetworkResponse.UnBindBankCardResp.class);
        responseClasses.put(RedPacketNetworkResponse.ValidateBankCardInfoResp.constructor, RedPacketNetworkResponse.ValidateBankCardInfoResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetInfoBeforeBindingCardResp.constructor, RedPacketNetworkResponse.GetInfoBeforeBindingCardResp.class);

        // Quick-pay response types.
        responseClasses.put(RedPacketNetworkResponse.QuickPaySignResp.constructor, RedPacketNetworkResponse.QuickPaySignResp.class);
        responseClasses.put(RedPacketNetworkResponse.QuickPayTradeResp.constructor, RedPacketNetworkResponse.QuickPayTradeResp.class);
        responseClasses.put(RedPacketNetworkResponse.QuickPayWithNewCardResp.constructor, RedPacketNetworkResponse.QuickPayWithNewCardResp.class);

        // Validation, configuration and limit response types. The response order differs slightly
        // from the request block, for example the reward-menu type comes last here, which changes
        // nothing unless ids collide.
        responseClasses.put(RedPacketNetworkResponse.ValidateSmsCodeByMobileResp.constructor, RedPacketNetworkResponse.ValidateSmsCodeByMobileResp.class);
        responseClasses.put(RedPacketNetworkResponse.FirstBindingBankCardResp.constructor, RedPacketNetworkResponse.FirstBindingBankCardResp.class);
        responseClasses.put(RedPacketNetworkResponse.UpdateCardProvinceAndCityResp.constructor, RedPacketNetworkResponse.UpdateCardProvinceAndCityResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetSupportedBankListResp.constructor, RedPacketNetworkResponse.GetSupportedBankListResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetPaymentChannelConfigResp.constructor, RedPacketNetworkResponse.GetPaymentChannelConfigResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetPacketConfigResp.constructor, RedPacketNetworkResponse.GetPacketConfigResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetRedPacketMoneyLimitResp.constructor, RedPacketNetworkResponse.GetRedPacketMoneyLimitResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetWithdrawMoneyLimitResp.constructor, RedPacketNetworkResponse.GetWithdrawMoneyLimitResp.class);
        responseClasses.put(RedPacketNetworkResponse.RewardMenuConfigResp.constructor, RedPacketNetworkResponse.RewardMenuConfigResp.class);

        // These notification response types have no request class of a matching name among the
        // puts in this constructor. They are still parsed whenever a reply arrives with one of
        // their ids, because lookup depends only on cmdId.
        responseClasses.put(RedPacketNetworkResponse.SendPrivateChatRedPacketOpenNotificationResp.constructor, RedPacketNetworkResponse.SendPrivateChatRedPacketOpenNotificationResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendGroupChatRedPacketOpenNotificationResp.constructor, RedPacketNetworkResponse.SendGroupChatRedPacketOpenNotificationResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendRedPacketExpiredNotificationToUserIdResp.constructor, RedPacketNetworkResponse.SendRedPacketExpiredNotificationToUserIdResp.class);

        // Deposit result notifications, registered as responses only.
        responseClasses.put(RedPacketNetworkResponse.SendDepositSuccessNotificationToUserIdResp.constructor, RedPacketNetworkResponse.SendDepositSuccessNotificationToUserIdResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendDepositFailureNotificationToUserIdResp.constructor, RedPacketNetworkResponse.SendDepositFailureNotificationToUserIdResp.class);

        // Withdraw result notifications, likewise registered as responses only.
        responseClasses.put(RedPacketNetworkResponse.SendWithdrawSuccessNotificationToUserIdResp.constructor, RedPacketNetworkResponse.SendWithdrawSuccessNotificationToUserIdResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendWithdrawFailureNotificationToUserIdResp.constructor, RedPacketNetworkResponse.SendWithdrawFailureNotificationToUserIdResp.class);

        // Transfer-expiry notification, parsed by id like the other notification types.
        responseClasses.put(RedPacketNetworkResponse.SendMoneyTransferExpiredNotificationToUserIdResp.constructor, RedPacketNetworkResponse.SendMoneyTransferExpiredNotificationToUserIdResp.class);

        // The FromAlipay response group mirrors the request group. Each class needs a distinct id
        // from the non-Alipay counterpart, or one would replace the other here.
        responseClasses.put(RedPacketNetworkResponse.IsAlipayAuthSetResp.constructor, RedPacketNetworkResponse.IsAlipayAuthSetResp.class);
        responseClasses.put(RedPacketNetworkResponse.BuildAlipayAuthInfoResp.constructor, RedPacketNetworkResponse.BuildAlipayAuthInfoResp.class);
        responseClasses.put(RedPacketNetworkResponse.UpdateAlipayAuthCodeAndUserIdResp.constructor, RedPacketNetworkResponse.UpdateAlipayAuthCodeAndUserIdResp.class);
        responseClasses.put(RedPacketNetworkResponse.BuildAlipayOrderInfoResp.constructor, RedPacketNetworkResponse.BuildAlipayOrderInfoResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendUserPacketFromAlipayResp.constructor, RedPacketNetworkResponse.SendUserPacketFromAlipayResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendGroupPacketFromAlipayResp.constructor, RedPacketNetworkResponse.SendGroupPacketFromAlipayResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendGroupRandomPacketFromAlipayResp.constructor, RedPacketNetworkResponse.SendGroupRandomPacketFromAlipayResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendPrivilegeRandomGroupPacketFromAlipayResp.constructor, RedPacketNetworkResponse.SendPrivilegeRandomGroupPacketFromAlipayResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendPrivilegeGroupPacketFromAlipayResp.constructor, RedPacketNetworkResponse.SendPrivilegeGroupPacketFromAlipayResp.class);
        responseClasses.put(RedPacketNetworkResponse.OpenPacketFromAlipayResp.constructor, RedPacketNetworkResponse.OpenPacketFromAlipayResp.class);
        responseClasses.put(RedPacketNetworkResponse.ShowPacketFromAlipayResp.constructor, RedPacketNetworkResponse.ShowPacketFromAlipayResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetPacketInfoBeforeOpenFromAlipayResp.constructor, RedPacketNetworkResponse.GetPacketInfoBeforeOpenFromAlipayResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetPacketRevListFromAlipayResp.constructor, RedPacketNetworkResponse.GetPacketRevListFromAlipayResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetPacketSendListFromAlipayResp.constructor, RedPacketNetworkResponse.GetPacketSendListFromAlipayResp.class);
        responseClasses.put(RedPacketNetworkResponse.DeleteAlipayAuthResp.constructor, RedPacketNetworkResponse.DeleteAlipayAuthResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetAlipayLogonIdByAlipayUserIdResp.constructor, RedPacketNetworkResponse.GetAlipayLogonIdByAlipayUserIdResp.class);
        responseClasses.put(RedPacketNetworkResponse.DeleteAlipayPacketSendResp.constructor, RedPacketNetworkResponse.DeleteAlipayPacketSendResp.class);
        responseClasses.put(RedPacketNetworkResponse.DeleteAlipayPacketReceiveResp.constructor, RedPacketNetworkResponse.DeleteAlipayPacketReceiveResp.class);
        responseClasses.put(RedPacketNetworkResponse.UpdatePayeeLogonIdResp.constructor, RedPacketNetworkResponse.UpdatePayeeLogonIdResp.class);
        // Real-name response type, placed inside the same run of lines as the Alipay responses;
        // the placement has no effect on lookup.
        responseClasses.put(RedPacketNetworkResponse.RealNameAuthResp.constructor, RedPacketNetworkResponse.RealNameAuthResp.class);

        // Jrmf response types.
        responseClasses.put(RedPacketNetworkResponse.GetJrmfTokenResp.constructor, RedPacketNetworkResponse.GetJrmfTokenResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetJrmfDestUidOrGroupIdResp.constructor, RedPacketNetworkResponse.GetJrmfDestUidOrGroupIdResp.class);
        responseClasses.put(RedPacketNetworkResponse.ReportOpenJrmfPrivatePacketResp.constructor, RedPacketNetworkResponse.ReportOpenJrmfPrivatePacketResp.class);
        responseClasses.put(RedPacketNetworkResponse.ReportOpenJrmfGroupPacketResp.constructor, RedPacketNetworkResponse.ReportOpenJrmfGroupPacketResp.class);

        // Wxpay authorization response types.
        responseClasses.put(RedPacketNetworkResponse.IsWxpayAuthSetResp.constructor, RedPacketNetworkResponse.IsWxpayAuthSetResp.class);
        responseClasses.put(RedPacketNetworkResponse.WxpayAuthAndGetUserInfoResp.constructor, RedPacketNetworkResponse.WxpayAuthAndGetUserInfoResp.class);
        responseClasses.put(RedPacketNetworkResponse.DeleteWxpayAuthResp.constructor, RedPacketNetworkResponse.DeleteWxpayAuthResp.class);

        responseClasses.put(RedPacketNetworkResponse.GetAccountDetailResp.constructor, RedPacketNetworkResponse.GetAccountDetailResp.class);
        // No request class of a matching name is put in this constructor for this response type.
        // As the last response put, it replaces any earlier entry, local or copied from the
        // registry, that has the same id.
        responseClasses.put(RedPacketNetworkResponse.PayXmallOrderResp.constructor, RedPacketNetworkResponse.PayXmallOrderResp.class);
    }


    /**
     * Turns one reply into a response object chosen by its command id. If the id is a key in
     * responseClasses, fastjson builds an instance of that class from jsonData; otherwise the
     * method returns null after logging. Example: with cmdId equal to
     * GetCashAmountResp.constructor, the lookup yields GetCashAmountResp.class and the result is a
     * GetCashAmountResp. An id that is not a key gives null.
     */
    public RedPacketNetworkResponse parseResponse(int cmdId, String jsonData) {
        RedPacketNetworkResponse obj;
        // Passing the int to Map.get boxes it to Integer. HashMap compares keys by value, so any
        // int equal to a stored constructor id finds its class, and an absent id returns null
        // rather than throwing.
        Class<? extends RedPacketNetworkResponse> objClass = responseClasses.get(cmdId);
        if (objClass != null) {
            // fastjson fills a new instance of objClass from the JSON text by matching keys to the
            // class's properties. The result is typed as the common base class, so a caller that
            // needs the concrete type must cast according to the id it passed.
            obj = JSON.parseObject(jsonData, objClass);
        } else {
            // An unknown id produces null rather than an exception, so callers must test the
            // result before use.
            obj = null;
            // The only record of an unknown id is this line on standard error; the cmdId in the
            // message shows which id had no registered class.
            System.err.println("fail to deserialize RedPacketNetworkRequest: unknown cmdId=" + cmdId);
        }
        // Both branches reach this single return, so the result is either a freshly parsed object
        // or null from the unknown-id branch.
        return obj;
    }
}
