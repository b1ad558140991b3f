package org.telegram.sgnet;

import com.alibaba.fastjson.JSON;

import org.sydetix.wallet.WalletProtocolRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps command ids to the request and response classes of the red packet and wallet protocol. It
 * also turns a response's JSON text into the class registered for its id.
 */
public class RedPacketNetworkFactory {
    static RedPacketNetworkFactory instance = null;

    /**
     * The first call runs the whole constructor, including both registry copies. Every later call
     * returns that same object, so the maps are filled once per process.
     */
    public static RedPacketNetworkFactory getInstance() {
        if (instance == null) {
            instance = new RedPacketNetworkFactory();
        }
        return instance;
    }

    /**
     * Command id to request class. It starts with the wallet registry entries, and entries put by
     * this constructor override them.
     */
    private Map<Integer, Class<? extends RedPacketNetworkRequest>> requestClasses = new HashMap<>();
    /**
     * Command id to response class. This is the only table parseResponse consults, so an id absent
     * here can never be deserialized.
     */
    private Map<Integer, Class<? extends RedPacketNetworkResponse>> responseClasses = new HashMap<>();

    public RedPacketNetworkFactory() {
        // The wallet registry maps are copied before any put below, so an id defined both there
        // and in this constructor ends up with the class given here. Moving these two lines after
        // the puts would let the registry entries win instead.
        requestClasses.putAll(WalletProtocolRegistry.getInstance().requestClasses);
        responseClasses.putAll(WalletProtocolRegistry.getInstance().responseClasses);

        // Request ids are keys of a HashMap, so each id holds one class, and a later put with the
        // same id replaces the earlier class without any warning. The lines below also do not run
        // in numeric order.
        requestClasses.put(805441537, RedPacketNetworkRequest.GetCashAmountReq.class);
        requestClasses.put(805441538, RedPacketNetworkRequest.IsPayPasswdSetReq.class);
        requestClasses.put(805441539, RedPacketNetworkRequest.SetPaymentPasswordReq.class);

        requestClasses.put(805441540, RedPacketNetworkRequest.GetPacketIdBeforeSendReq.class);
        requestClasses.put(805441541, RedPacketNetworkRequest.SendUserPacketReq.class);
        requestClasses.put(805441542, RedPacketNetworkRequest.SendGroupPacketReq.class);

        requestClasses.put(805441568, RedPacketNetworkRequest.SendGroupRandomPacketReq.class);
        requestClasses.put(805441543, RedPacketNetworkRequest.SendPrivilegePacketReq.class);
        requestClasses.put(805441544, RedPacketNetworkRequest.OpenPacketReq.class);
        requestClasses.put(805441545, RedPacketNetworkRequest.ShowPacketReq.class);

        requestClasses.put(805441552, RedPacketNetworkRequest.GetAccountDetailListReq.class);
        requestClasses.put(805441553, RedPacketNetworkRequest.GetPacketRevListReq.class);
        requestClasses.put(805441554, RedPacketNetworkRequest.GetPacketSendListReq.class);
        requestClasses.put(805441555, RedPacketNetworkRequest.GetPacketInfoBeforeOpenReq.class);

        requestClasses.put(805441556, RedPacketNetworkRequest.UpdatePayPasswdReq.class);
        requestClasses.put(805441557, RedPacketNetworkRequest.ValidatePayPasswdReq.class);
        requestClasses.put(805441558, RedPacketNetworkRequest.SendSmsCodeReq.class);
        requestClasses.put(805441559, RedPacketNetworkRequest.ValidateSmsCodeReq.class);

        requestClasses.put(805441648, RedPacketNetworkRequest.WxDepositReq.class);
        requestClasses.put(805441561, RedPacketNetworkRequest.GetLeftWithdrawAmountReq.class);
        requestClasses.put(805441650, RedPacketNetworkRequest.WxWithdrawReq.class);
        requestClasses.put(805441563, RedPacketNetworkRequest.GetIdBeforeWithdrawReq.class);
        requestClasses.put(805441564, RedPacketNetworkRequest.WxWithdrawOperateReq.class);

        requestClasses.put(805441565, RedPacketNetworkRequest.QrDepositReq.class); // 扫码充值
        requestClasses.put(805441566, RedPacketNetworkRequest.H5QrDepositReq.class);
        requestClasses.put(805441567, RedPacketNetworkRequest.H5WxDepositReq.class);
        requestClasses.put(805441594, RedPacketNetworkRequest.H5DepositReq.class);
        requestClasses.put(805441595, RedPacketNetworkRequest.H5WithdrawReq.class);

        requestClasses.put(805441585, RedPacketNetworkRequest.QrWithdrawReq.class); // 扫码提现
        requestClasses.put(805441586, RedPacketNetworkRequest.QrWithdrawOperateReq.class);
        requestClasses.put(805441587, RedPacketNetworkRequest.ResetPaymentPasswordReq.class);

        requestClasses.put(805441588, RedPacketNetworkRequest.SendPrivilegeRandomGroupPacketReq.class);
        requestClasses.put(805441589, RedPacketNetworkRequest.SendPrivilegeGroupPacketReq.class);
        requestClasses.put(805442325, RedPacketNetworkRequest.DeleteRedPacketSendReq.class);
        requestClasses.put(805442326, RedPacketNetworkRequest.DeleteRedPacketReceiveReq.class);

        requestClasses.put(805441632, RedPacketNetworkRequest.GetTransferIdBeforeSendReq.class);
        requestClasses.put(805441633, RedPacketNetworkRequest.SendMoneyTransferReq.class);
        requestClasses.put(805441634, RedPacketNetworkRequest.GetTransferInfoBeforeOpenReq.class);
        requestClasses.put(805441635, RedPacketNetworkRequest.ReceiveMoneyTransferReq.class);
        requestClasses.put(805441636, RedPacketNetworkRequest.RefundMoneyTransferReq.class);
        requestClasses.put(805441637, RedPacketNetworkRequest.ResendMoneyTransferReq.class);

        requestClasses.put(805441569, RedPacketNetworkRequest.GetGroupBillIdBeforeCreateReq.class);
        requestClasses.put(805441570, RedPacketNetworkRequest.CreateGroupbillReq.class);
        requestClasses.put(805441571, RedPacketNetworkRequest.GetGroupbillDetailInfoReq.class);
        requestClasses.put(805441572, RedPacketNetworkRequest.PayGroupbillReq.class);
        requestClasses.put(805441573, RedPacketNetworkRequest.RevGroupbillReq.class);
        requestClasses.put(805441574, RedPacketNetworkRequest.GetGroupbillBriefInfoReq.class);

        requestClasses.put(805441601, RedPacketNetworkRequest.GetBankCardListReq.class);
        requestClasses.put(805441602, RedPacketNetworkRequest.GetBankNameListReq.class);
        requestClasses.put(805441603, RedPacketNetworkRequest.GetProvinceListReq.class);
        requestClasses.put(805441604, RedPacketNetworkRequest.GetCityListReq.class);
        requestClasses.put(805441605, RedPacketNetworkRequest.GetBranchListReq.class);

        requestClasses.put(805441606, RedPacketNetworkRequest.BindingBankCardValidatePayPasswdReq.class);
        requestClasses.put(805441607, RedPacketNetworkRequest.BindingBankCardSendSmsReq.class);
        requestClasses.put(805441608, RedPacketNetworkRequest.BindingBankCardReq.class);
        requestClasses.put(805441609, RedPacketNetworkRequest.GetBankCardInfoByCardNoReq.class);
        requestClasses.put(805441616, RedPacketNetworkRequest.UnBindBankCardReq.class);
        requestClasses.put(805441620, RedPacketNetworkRequest.ValidateBankCardInfoReq.class);
        requestClasses.put(805441621, RedPacketNetworkRequest.GetInfoBeforeBindingCardReq.class);
        requestClasses.put(805441617, RedPacketNetworkRequest.QuickPaySignReq.class);
        requestClasses.put(805441618, RedPacketNetworkRequest.QuickPayTradeReq.class);
        requestClasses.put(805441619, RedPacketNetworkRequest.QuickPayWithNewCardReq.class);
        requestClasses.put(805441560, RedPacketNetworkRequest.ValidateSmsCodeByMobileReq.class);

        requestClasses.put(805441622, RedPacketNetworkRequest.FirstBindingBankCardReq.class);
        requestClasses.put(805441602, RedPacketNetworkRequest.UpdateCardProvinceAndCityReq.class);
        requestClasses.put(805441623, RedPacketNetworkRequest.GetSupportedBankListReq.class);
        requestClasses.put(805441638, RedPacketNetworkRequest.GetPaymentChannelConfigReq.class);
        requestClasses.put(805441639, RedPacketNetworkRequest.GetPacketConfigReq.class);
        requestClasses.put(805441641, RedPacketNetworkRequest.RewardMenuConfigReq.class);
        requestClasses.put(805441642, RedPacketNetworkRequest.GetRedPacketMoneyLimitReq.class);
        requestClasses.put(805441643, RedPacketNetworkRequest.GetWithdrawMoneyLimitReq.class);

        requestClasses.put(805442304, RedPacketNetworkRequest.IsAlipayAuthSetReq.class);
        requestClasses.put(805442305, RedPacketNetworkRequest.BuildAlipayAuthInfoReq.class);
        requestClasses.put(805442306, RedPacketNetworkRequest.UpdateAlipayAuthCodeAndUserIdReq.class);
        requestClasses.put(805442307, RedPacketNetworkRequest.BuildAlipayOrderInfoReq.class);
        requestClasses.put(805442308, RedPacketNetworkRequest.SendUserPacketFromAlipayReq.class);
        requestClasses.put(805442309, RedPacketNetworkRequest.SendGroupPacketFromAlipayReq.class);
        requestClasses.put(805442310, RedPacketNetworkRequest.SendGroupRandomPacketFromAlipayReq.class);
        requestClasses.put(805442311, RedPacketNetworkRequest.SendPrivilegeRandomGroupPacketFromAlipayReq.class);
        requestClasses.put(805442312, RedPacketNetworkRequest.SendPrivilegeGroupPacketFromAlipayReq.class);
        requestClasses.put(805442313, RedPacketNetworkRequest.OpenPacketFromAlipayReq.class);
        requestClasses.put(805442314, RedPacketNetworkRequest.ShowPacketFromAlipayReq.class);
        requestClasses.put(805442315, RedPacketNetworkRequest.GetPacketInfoBeforeOpenFromAlipayReq.class);
        requestClasses.put(805442316, RedPacketNetworkRequest.GetPacketRevListFromAlipayReq.class);
        requestClasses.put(805442317, RedPacketNetworkRequest.GetPacketSendListFromAlipayReq.class);
        requestClasses.put(805442318, RedPacketNetworkRequest.DeleteAlipayAuthReq.class);
        requestClasses.put(805442324, RedPacketNetworkRequest.GetAlipayLogonIdByAlipayUserIdReq.class);
        requestClasses.put(805442327, RedPacketNetworkRequest.DeleteAlipayPacketSendReq.class);
        requestClasses.put(805442328, RedPacketNetworkRequest.DeleteAlipayPacketReceiveReq.class);
        requestClasses.put(805442335, RedPacketNetworkRequest.UpdatePayeeLogonIdReq.class);

        requestClasses.put(805441600, RedPacketNetworkRequest.RealNameAuthReq.class);

        requestClasses.put(805442320, RedPacketNetworkRequest.GetJrmfTokenReq.class);
        requestClasses.put(805442321, RedPacketNetworkRequest.GetJrmfDestUidOrGroupIdReq.class);
        requestClasses.put(805442322, RedPacketNetworkRequest.ReportOpenJrmfPrivatePacketReq.class);
        requestClasses.put(805442323, RedPacketNetworkRequest.ReportOpenJrmfGroupPacketReq.class);

        requestClasses.put(805441597, RedPacketNetworkRequest.IsWxpayAuthSetReq.class);
        requestClasses.put(805441598, RedPacketNetworkRequest.WxpayAuthAndGetUserInfoReq.class);
        requestClasses.put(805441599, RedPacketNetworkRequest.DeleteWxpayAuthReq.class);

        requestClasses.put(805441590, RedPacketNetworkRequest.GetAccountDetailReq.class);

        // Responses
        responseClasses.put(RedPacketNetworkResponse.GetCashAmountResp.constructor, RedPacketNetworkResponse.GetCashAmountResp.class);
        // Most response keys come from the static constructor field of the response class itself.
        // Changing that field changes the id under which the class is found, with no edit needed
        // here.
        responseClasses.put(RedPacketNetworkResponse.IsPayPasswdSetResp.constructor, RedPacketNetworkResponse.IsPayPasswdSetResp.class);
        responseClasses.put(RedPacketNetworkResponse.SetPaymentPasswordResp.constructor, RedPacketNetworkResponse.SetPaymentPasswordResp.class);

        responseClasses.put(RedPacketNetworkResponse.GetPacketIdBeforeSendResp.constructor, RedPacketNetworkResponse.GetPacketIdBeforeSendResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendUserPacketResp.constructor, RedPacketNetworkResponse.SendUserPacketResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendGroupPacketResp.constructor, RedPacketNetworkResponse.SendGroupPacketResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendGroupRandomPacketResp.constructor, RedPacketNetworkResponse.SendGroupRandomPacketResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendPrivilegePacketResp.constructor, RedPacketNetworkResponse.SendPrivilegePacketResp.class);
        responseClasses.put(RedPacketNetworkResponse.OpenPacketResp.constructor, RedPacketNetworkResponse.OpenPacketResp.class);
        responseClasses.put(RedPacketNetworkResponse.ShowPacketResp.constructor, RedPacketNetworkResponse.ShowPacketResp.class);

        responseClasses.put(RedPacketNetworkResponse.GetAccountDetailListResp.constructor, RedPacketNetworkResponse.GetAccountDetailListResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetPacketRevListResp.constructor, RedPacketNetworkResponse.GetPacketRevListResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetPacketSendListResp.constructor, RedPacketNetworkResponse.GetPacketSendListResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetPacketInfoBeforeOpenResp.constructor, RedPacketNetworkResponse.GetPacketInfoBeforeOpenResp.class);

        responseClasses.put(RedPacketNetworkResponse.UpdatePayPasswdResp.constructor, RedPacketNetworkResponse.UpdatePayPasswdResp.class);
        responseClasses.put(RedPacketNetworkResponse.ValidatePayPasswdResp.constructor, RedPacketNetworkResponse.ValidatePayPasswdResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendSmsCodeResp.constructor, RedPacketNetworkResponse.SendSmsCodeResp.class);
        responseClasses.put(RedPacketNetworkResponse.ValidateSmsCodeResp.constructor, RedPacketNetworkResponse.ValidateSmsCodeResp.class);

        responseClasses.put(RedPacketNetworkResponse.WxDepositResp.constructor, RedPacketNetworkResponse.WxDepositResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetLeftWithdrawAmountResp.constructor, RedPacketNetworkResponse.GetLeftWithdrawAmountResp.class);
        responseClasses.put(RedPacketNetworkResponse.WxWithdrawResp.constructor, RedPacketNetworkResponse.WxWithdrawResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetIdBeforeWithdrawResp.constructor, RedPacketNetworkResponse.GetIdBeforeWithdrawResp.class);
        responseClasses.put(RedPacketNetworkResponse.WxWithdrawOperateResp.constructor, RedPacketNetworkResponse.WxWithdrawOperateResp.class);

        responseClasses.put(RedPacketNetworkResponse.QrDepositResp.constructor, RedPacketNetworkResponse.QrDepositResp.class);
        responseClasses.put(RedPacketNetworkResponse.H5QrDepositResp.constructor, RedPacketNetworkResponse.H5QrDepositResp.class);
        responseClasses.put(RedPacketNetworkResponse.H5WxDepositResp.constructor, RedPacketNetworkResponse.H5WxDepositResp.class);
        // Each literal response id in this constructor equals its request id plus 28672. For
        // example, H5DepositReq 805441594 + 28672 = 805470266 and UnBindBankCardReq 805441616 +
        // 28672 = 805470288. A new literal pair keeps request and response matched only if it
        // follows the same offset.
        responseClasses.put(805470266, RedPacketNetworkResponse.H5DepositResp.class);
        responseClasses.put(RedPacketNetworkResponse.H5WithdrawResp.constructor, RedPacketNetworkResponse.H5WithdrawResp.class);
        responseClasses.put(RedPacketNetworkResponse.QrWithdrawResp.constructor, RedPacketNetworkResponse.QrWithdrawResp.class);
        responseClasses.put(RedPacketNetworkResponse.QrWithdrawOperateResp.constructor, RedPacketNetworkResponse.QrWithdrawOperateResp.class);
        responseClasses.put(RedPacketNetworkResponse.ResetPaymentPasswordResp.constructor, RedPacketNetworkResponse.ResetPaymentPasswordResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendPrivilegeRandomGroupPacketResp.constructor, RedPacketNetworkResponse.SendPrivilegeRandomGroupPacketResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendPrivilegeGroupPacketResp.constructor, RedPacketNetworkResponse.SendPrivilegeGroupPacketResp.class);

        // Literal ids, because these entries are not keyed through a constructor field. They
        // follow the request-plus-28672 offset: 805442325 + 28672 = 805470997.
        responseClasses.put(805470997, RedPacketNetworkResponse.DeleteRedPacketSendResp.class);
        responseClasses.put(805470998, RedPacketNetworkResponse.DeleteRedPacketReceiveResp.class);

        responseClasses.put(RedPacketNetworkResponse.GetTransferIdBeforeSendResp.constructor, RedPacketNetworkResponse.GetTransferIdBeforeSendResp.class);
        responseClasses.put(RedPacketNetworkResponse.SendMoneyTransferResp.constructor, RedPacketNetworkResponse.SendMoneyTransferResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetTransferInfoBeforeOpenResp.constructor, RedPacketNetworkResponse.GetTransferInfoBeforeOpenResp.class);
        responseClasses.put(RedPacketNetworkResponse.ReceiveMoneyTransferResp.constructor, RedPacketNetworkResponse.ReceiveMoneyTransferResp.class);
        responseClasses.put(RedPacketNetworkResponse.RefundMoneyTransferResp.constructor, RedPacketNetworkResponse.RefundMoneyTransferResp.class);
        responseClasses.put(RedPacketNetworkResponse.ResendMoneyTransferResp.constructor, RedPacketNetworkResponse.ResendMoneyTransferResp.class);

        responseClasses.put(RedPacketNetworkResponse.GetGroupBillIdBeforeCreateResp.constructor, RedPacketNetworkResponse.GetGroupBillIdBeforeCreateResp.class);
        responseClasses.put(RedPacketNetworkResponse.CreateGroupbillResp.constructor, RedPacketNetworkResponse.CreateGroupbillResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetGroupbillDetailInfoResp.constructor, RedPacketNetworkResponse.GetGroupbillDetailInfoResp.class);
        responseClasses.put(RedPacketNetworkResponse.PayGroupbillResp.constructor, RedPacketNetworkResponse.PayGroupbillResp.class);
        responseClasses.put(RedPacketNetworkResponse.RevGroupbillResp.constructor, RedPacketNetworkResponse.RevGroupbillResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetGroupbillBriefInfoResp.constructor, RedPacketNetworkResponse.GetGroupbillBriefInfoResp.class);

        responseClasses.put(RedPacketNetworkResponse.GetBankCardListResp.constructor, RedPacketNetworkResponse.GetBankCardListResp.class);
        responseClasses.put(805470274, RedPacketNetworkResponse.GetBankNameListResp.class);
        responseClasses.put(805470275, RedPacketNetworkResponse.GetProvinceListResp.class);
        responseClasses.put(805470276, RedPacketNetworkResponse.GetCityListResp.class);
        responseClasses.put(805470277, RedPacketNetworkResponse.GetBranchListResp.class);

        responseClasses.put(805470278, RedPacketNetworkResponse.BindingBankCardValidatePayPasswdResp.class);
        responseClasses.put(805470279, RedPacketNetworkResponse.BindingBankCardSendSmsResp.class); // 805470279
        responseClasses.put(805470280, RedPacketNetworkResponse.BindingBankCardResp.class);
        responseClasses.put(805470281, RedPacketNetworkResponse.GetBankCardInfoByCardNoResp.class);

        responseClasses.put(805470288, RedPacketNetworkResponse.UnBindBankCardResp.class);
        responseClasses.put(805470292, RedPacketNetworkResponse.ValidateBankCardInfoResp.class);
        responseClasses.put(805470293, RedPacketNetworkResponse.GetInfoBeforeBindingCardResp.class);

        responseClasses.put(805470289, RedPacketNetworkResponse.QuickPaySignResp.class);
        responseClasses.put(805470290, RedPacketNetworkResponse.QuickPayTradeResp.class);
        responseClasses.put(805470291, RedPacketNetworkResponse.QuickPayWithNewCardResp.class);

        responseClasses.put(RedPacketNetworkResponse.ValidateSmsCodeByMobileResp.constructor, RedPacketNetworkResponse.ValidateSmsCodeByMobileResp.class);
        responseClasses.put(805470294, RedPacketNetworkResponse.FirstBindingBankCardResp.class);
        responseClasses.put(805470274, RedPacketNetworkResponse.UpdateCardProvinceAndCityResp.class);
        responseClasses.put(805470295, RedPacketNetworkResponse.GetSupportedBankListResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetPaymentChannelConfigResp.constructor, RedPacketNetworkResponse.GetPaymentChannelConfigResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetPacketConfigResp.constructor, RedPacketNetworkResponse.GetPacketConfigResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetRedPacketMoneyLimitResp.constructor, RedPacketNetworkResponse.GetRedPacketMoneyLimitResp.class);
        responseClasses.put(RedPacketNetworkResponse.GetWithdrawMoneyLimitResp.constructor, RedPacketNetworkResponse.GetWithdrawMoneyLimitResp.class);
        // RewardMenuConfigReq is 805441641, and 805441641 + 28672 = 805470313.
        responseClasses.put(805470313, RedPacketNetworkResponse.RewardMenuConfigResp.class);

        // These notification ids have no request registered in this class. They appear in this map
        // only so parseResponse can decode what arrives under them.
        responseClasses.put(805470720, RedPacketNetworkResponse.SendPrivateChatRedPacketOpenNotificationResp.class);
        responseClasses.put(805470721, RedPacketNetworkResponse.SendGroupChatRedPacketOpenNotificationResp.class);
        responseClasses.put(805470722, RedPacketNetworkResponse.SendRedPacketExpiredNotificationToUserIdResp.class);

        responseClasses.put(805470723, RedPacketNetworkResponse.SendDepositSuccessNotificationToUserIdResp.class);
        responseClasses.put(805470724, RedPacketNetworkResponse.SendDepositFailureNotificationToUserIdResp.class);

        responseClasses.put(805470725, RedPacketNetworkResponse.SendWithdrawSuccessNotificationToUserIdResp.class);
        responseClasses.put(805470726, RedPacketNetworkResponse.SendWithdrawFailureNotificationToUserIdResp.class);

        responseClasses.put(805470737, RedPacketNetworkResponse.SendMoneyTransferExpiredNotificationToUserIdResp.class);

        responseClasses.put(805470976, RedPacketNetworkResponse.IsAlipayAuthSetResp.class);
        responseClasses.put(805470977, RedPacketNetworkResponse.BuildAlipayAuthInfoResp.class);
        responseClasses.put(805470978, RedPacketNetworkResponse.UpdateAlipayAuthCodeAndUserIdResp.class);
        responseClasses.put(805470979, RedPacketNetworkResponse.BuildAlipayOrderInfoResp.class);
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
        responseClasses.put(805470990, RedPacketNetworkResponse.DeleteAlipayAuthResp.class);
        responseClasses.put(805470996, RedPacketNetworkResponse.GetAlipayLogonIdByAlipayUserIdResp.class);
        responseClasses.put(805470999, RedPacketNetworkResponse.DeleteAlipayPacketSendResp.class);
        responseClasses.put(805471000, RedPacketNetworkResponse.DeleteAlipayPacketReceiveResp.class);
        responseClasses.put(805471007, RedPacketNetworkResponse.UpdatePayeeLogonIdResp.class);
        // RealNameAuthReq is 805441600, and 805441600 + 28672 = 805470272.
        responseClasses.put(805470272, RedPacketNetworkResponse.RealNameAuthResp.class);

        responseClasses.put(805470992, RedPacketNetworkResponse.GetJrmfTokenResp.class);
        responseClasses.put(805470993, RedPacketNetworkResponse.GetJrmfDestUidOrGroupIdResp.class);
        responseClasses.put(805470994, RedPacketNetworkResponse.ReportOpenJrmfPrivatePacketResp.class);
        responseClasses.put(805470995, RedPacketNetworkResponse.ReportOpenJrmfGroupPacketResp.class);

        responseClasses.put(805470269, RedPacketNetworkResponse.IsWxpayAuthSetResp.class);
        responseClasses.put(805470270, RedPacketNetworkResponse.WxpayAuthAndGetUserInfoResp.class);
        responseClasses.put(805470271, RedPacketNetworkResponse.DeleteWxpayAuthResp.class);

        responseClasses.put(RedPacketNetworkResponse.GetAccountDetailResp.constructor, RedPacketNetworkResponse.GetAccountDetailResp.class);
        responseClasses.put(RedPacketNetworkResponse.PayXmallOrderResp.constructor, RedPacketNetworkResponse.PayXmallOrderResp.class);
    }


    /**
     * Looks up the response class for cmdId and has fastjson build an instance of it from
     * jsonData. An id missing from responseClasses returns null and writes a line to stderr, so
     * every caller has to handle a null result. Nothing here catches what JSON.parseObject throws,
     * so a parse failure reaches the caller.
     */
    public RedPacketNetworkResponse parseResponse(int cmdId, String jsonData) {
        RedPacketNetworkResponse obj;
        Class<? extends RedPacketNetworkResponse> objClass = responseClasses.get(cmdId);
        if (objClass != null) {
            // The class registered for cmdId fixes the type that is returned, so a wrong mapping
            // yields an object of the wrong response type rather than null.
            obj = JSON.parseObject(jsonData, objClass);
        } else {
            obj = null;
            System.err.println("fail to deserialize RedPacketNetworkRequest: unknown cmdId=" + cmdId);
        }
        return obj;
    }
}
