/*
 * Stand-in for the wallet and red-packet payment service behind rgw/dispatcher: pay
 * password, real-name flag, bank cards (recognised by a small table of card-number prefixes),
 * balances and their ledger, red packets, transfers, group bills and the Alipay binding flag. It
 * keeps what the app sends and answers from it; packets, transfers and bills reach their chats as
 * messages of their sender. Nothing is charged to an outside payer: deposits and Alipay red-packet
 * orders stay unpaid (balance 0) unless a test sets a balance (StubServer.setBalance) or marks the
 * next one paid (StubServer.markPaid). Callers hold the Store's lock.
 */
package org.sydetix.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.sydetix.foundation.cryptography.RandomUtil;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGMediaObject;

final class Wallet {
    private static final long DAY = 24 * 3600 * 1000L;
    private static final int PASSWORD_TRIES = 3;
    private static final long LOCK_TIME = 3 * 3600 * 1000L;
    private static final long RESEND_INTERVAL = 5 * 60 * 1000L;
    private static final long WITHDRAW_MIN = 1000;
    private static final long WITHDRAW_MAX = 50000000;
    /** Card-number prefix: bank, short code, card type (debit 借记卡 or credit 贷记卡). */
    private static final String[][] BINS = {
            {"622202", "中国工商银行", "ICBC", "借记卡"},
            {"622848", "中国农业银行", "ABC", "借记卡"},
            {"621700", "中国建设银行", "CCB", "借记卡"},
            {"621661", "中国银行", "BOC", "借记卡"},
            {"622262", "交通银行", "COMM", "借记卡"},
            {"436742", "中国建设银行", "CCB", "贷记卡"},
    };
    /** The wallet's feature config as a server hands it out: its menus on (Alipay red packets and the third-party Jrmf wallet too), limits in thousandths. */
    private static final Map<String, Object> CONFIG = new HashMap<>();

    static {
        for (String name : Arrays.asList("redPacketMenuSwitch", "privateRedPacketSwitch", "privateMoneyTransferSwitch",
                "groupRedPacketSwitch", "groupBillSwitch", "alipayRedPacket", "jrmfWallet")) {
            CONFIG.put(name, true);
        }
        for (String kind : Arrays.asList("private", "group", "groupRandom", "privilege", "privilegeRandom")) {
            CONFIG.put(kind + "Min", 10L);
            CONFIG.put(kind + "Max", 200000L);
        }
        CONFIG.put("withdrawMin", WITHDRAW_MIN);
        CONFIG.put("withdrawMax", WITHDRAW_MAX);
        // the robot entries of the app (the chat's robot panel, the group's robot row) and the chat's game entry are switched on in the same config
        CONFIG.put("robotSwitch", true);
        CONFIG.put("robotSwitchNew", true);
        CONFIG.put("gameSwitch", true);
    }

    /** What the wallet knows of one user. */
    static final class Purse {
        String payPassword = "";
        int wrongTries;
        long unlockTime;
        /** Whether the lock until unlockTime came from a pay-password reset rather than the last wrong password. */
        boolean resetLock;
        String realName = "";
        String certNo = "";
        String alipayUserId = "";
        String alipayLogonId = "";
        final List<Map<String, Object>> cards = new ArrayList<>();
        final List<Map<String, Object>> ledger = new ArrayList<>();
    }

    static final class Packet {
        long id;
        int type;
        long senderId;
        long destId;
        String wish;
        long total;
        final List<Long> shares = new ArrayList<>();
        String appointed = "";
        long sendTime;
        long emptyTime;
        final Map<Long, long[]> receivers = new LinkedHashMap<>();
        boolean deletedBySender;
        final Set<Long> deletedBy = new LinkedHashSet<>();
        /** Paid by an Alipay order: its shares go to the receivers' Alipay accounts, not their balances. */
        boolean alipay;
    }

    static final class Transfer {
        long id;
        long senderId;
        long receiverId;
        long amount;
        String desc;
        long sendTime;
        long endTime;
        long noticeTime;
        /** TransferDetailActivity.toTransferState's codes: 1 waiting, 4 received, 91 refunded. */
        int status = 1;
    }

    static final class Bill {
        long id;
        long groupId;
        long senderId;
        int type;
        String description;
        long createTime;
        /** 1 open, 2 all paid and received, 3 expired (GroupBillDetailActivity). */
        int result = 1;
        final List<Map<String, Object>> users = new ArrayList<>();
    }

    private final StubServer server;
    private final Store store;
    private final Map<Long, Purse> purses = new HashMap<>();
    private final Map<Long, Packet> packets = new HashMap<>();
    private final Map<Long, Transfer> transfers = new HashMap<>();
    private final Map<Long, Bill> bills = new HashMap<>();
    /** Issued validStr (after an SMS code checked out) to the phone it was sent to. */
    private final Map<String, String> validStrs = new HashMap<>();
    /** Deposits and Alipay red-packet orders (by packet id) waiting for payment: id to {uid, amount}. */
    private final Map<Long, long[]> deposits = new HashMap<>();
    private long nextRow = 1;

    Wallet(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    Purse purse(long uid) {
        Purse purse = purses.get(uid);
        if (purse == null) {
            purse = new Purse();
            purses.put(uid, purse);
        }
        return purse;
    }

    long balance(long uid) {
        Long balance = store.balances.get(uid);
        return balance == null ? 0 : balance;
    }

    /** Answers one request: out is the app's response type for it, every field filled empty. */
    void answer(String type, JSONObject r, JSONObject out) {
        long uid = r.getLongValue("uin");
        Purse me = purse(uid);
        long now = System.currentTimeMillis();
        switch (type) {
            case "GetPacketConfigResp":
            case "GetRedPacketMoneyLimitResp":
            case "GetWithdrawMoneyLimitResp":
                for (Map.Entry<String, Object> entry : CONFIG.entrySet()) {
                    if (out.containsKey(entry.getKey())) {
                        out.put(entry.getKey(), entry.getValue());
                    }
                }
                break;
            case "GetCashAmountResp":
                out.put("cashAmount", balance(uid));
                break;
            case "GetPacketIdBeforeSendResp":
            case "GetTransferIdBeforeSendResp":
                out.put("cashAmount", balance(uid));
                out.put("unlockTime", me.unlockTime);
                break;
            case "IsPayPasswdSetResp":
                out.put("isPayPasswdSet", !me.payPassword.isEmpty());
                break;
            case "SendSmsCodeResp":
                out.put("timeout", sms(store.account(uid).phone));
                break;
            case "ValidateSmsCodeResp":
                validate(store.account(uid).phone, r.getString("smsCode"), out);
                break;
            case "ValidateSmsCodeByMobileResp":
                validate(r.getString("mobile"), r.getString("smsCode"), out);
                break;
            case "SetPaymentPasswordResp":
                if (!me.payPassword.isEmpty()) {
                    refuse(out, ErrorCode.ERR_PACKET_PAYPASSWD_ALREADY_SET);
                } else if (validStr(r.getString("validStr"), store.account(uid).phone, out)) {
                    me.payPassword = r.getString("targetPaymentPassword");
                }
                break;
            case "ResetPaymentPasswordResp":
                if (validStr(r.getString("validStr"), store.account(uid).phone, out)) {
                    me.payPassword = r.getString("targetPaymentPassword");
                    me.wrongTries = 0;
                    me.unlockTime = now + LOCK_TIME; // payments stay locked a while after a reset, as after the last wrong password
                    me.resetLock = true;
                    out.put("unlockTime", me.unlockTime);
                }
                break;
            case "ValidatePayPasswdResp":
                password(me, r.getString("oldPasswd"), out);
                break;
            case "UpdatePayPasswdResp":
                if (password(me, r.getString("oldPasswd"), out)) {
                    me.payPassword = r.getString("targetPasswd");
                }
                break;
            case "GetInfoBeforeBindingCardResp":
                out.put("firstBindingFlag", me.realName.isEmpty());
                out.put("realName", me.realName);
                out.put("certNo", me.certNo);
                break;
            case "RealNameAuthResp":
                verify(me, r.getString("realName"), r.getString("certNo"), out);
                break;
            case "GetSupportedBankListResp":
                Set<String> banks = new LinkedHashSet<>();
                for (String[] bin : BINS) {
                    banks.add(bin[1]);
                }
                out.put("supportedBankList", new ArrayList<>(banks));
                break;
            case "GetBankCardInfoByCardNoResp":
                cardInfo(me, r.getString("cardNo"), out);
                break;
            case "ValidateBankCardInfoResp":
                if (card(me, r.getString("bankcard"), r.getString("realname"), r.getString("idcard"), r.getString("mobile"), out) != null) {
                    out.put("timeout", sms(r.getString("mobile")));
                }
                break;
            case "BindingBankCardResp":
                String[] bin = null;
                if (me.realName.isEmpty()) { // a further card: the owner is verified by the first one
                    refuse(out, ErrorCode.ERR_PACKET_BANK_CARD_INFO_WRONG);
                } else {
                    bin = card(me, r.getString("cardNo"), r.getString("realName"), r.getString("certNo"), r.getString("mobile"), out);
                }
                if (bin != null && code(r.getString("mobile"), r.getString("smscode"), out)) {
                    out.put("rowId", bind(uid, me, bin, r));
                }
                break;
            case "FirstBindingBankCardResp":
                bin = card(me, r.getString("cardNo"), r.getString("realName"), r.getString("certNo"), r.getString("mobile"), out);
                if (bin != null && validStr(r.getString("validStr"), r.getString("mobile"), out)
                        && verify(me, r.getString("realName"), r.getString("certNo"), out)) {
                    if (me.payPassword.isEmpty()) {
                        me.payPassword = r.getString("paymentPasswd");
                    }
                    out.put("rowId", bind(uid, me, bin, r));
                }
                break;
            case "GetBankCardListResp":
                out.put("bankCardList", me.cards);
                break;
            case "UnBindBankCardResp":
                Map<String, Object> unbound = cardRow(me, r.getLongValue("bankCardRowId"), out);
                if (unbound != null && password(me, r.getString("payPasswd"), out)) {
                    me.cards.remove(unbound);
                }
                break;
            case "UpdateCardProvinceAndCityResp":
                Map<String, Object> row = cardRow(me, r.getLongValue("bankCardRowId"), out);
                if (row != null) {
                    row.put("province", r.getString("province"));
                    row.put("city", r.getString("city"));
                }
                break;
            case "GetPaymentChannelConfigResp":
                Map<String, Object> channel = new LinkedHashMap<>();
                channel.put("channelCode", "");
                channel.put("channelName", "支付宝");
                channel.put("minAmount", 1000L);
                channel.put("maxAmount", 5000000L);
                Map<String, Object> quickPay = new LinkedHashMap<>(channel); // bound bank cards, SMS-checked (QuickPaySign/QuickPayTrade)
                quickPay.put("channelCode", "quickPay");
                quickPay.put("channelName", "银行卡");
                out.put("aliPayConfig", true);
                out.put("quickPayConfig", true);
                out.put("depositChannelList", Arrays.asList(channel, quickPay));
                break;
            case "H5DepositResp":
                long depositId = deposit(uid, r.getLongValue("depositAmount"));
                Map<String, Object> params = new LinkedHashMap<>();
                params.put("depositId", depositId);
                params.put("amount", r.getLongValue("depositAmount"));
                params.put("returnUrl", r.getString("inJumpUrl"));
                out.put("payUrl", server.httpBaseUrl() + HttpStub.CASHIER_PAGE);
                out.put("paramMap", params);
                break;
            case "WxDepositResp":
                out.put("depositId", deposit(uid, r.getLongValue("depositAmount")));
                break;
            case "QuickPaySignResp":
                Map<String, Object> signed = cardRow(me, r.getLongValue("cardId"), out);
                if (signed != null) {
                    sms((String) signed.get("mobile"));
                    out.put("depositId", deposit(uid, r.getLongValue("amount")));
                }
                break;
            case "QuickPayWithNewCardResp":
                if (cardInfo(me, r.getString("cardNo"), out) != null) {
                    sms(r.getString("mobile"));
                    out.put("depositId", deposit(uid, r.getLongValue("amount")));
                }
                break;
            case "QuickPayTradeResp":
                if (!deposits.containsKey(r.getLongValue("depositId"))) {
                    refuse(out, ErrorCode.ERR_ID_NOT_EXIST);
                } else if (!store.paidUsers.remove(uid)) {
                    refuse(out, ErrorCode.ERR_ERROR_FROM_THIRD_PARTY);
                    out.put("errorMsgFromThirdParty", ErrorCode.ERR_ERROR_FROM_THIRD_PARTY.getErrorMessage());
                } else {
                    credit(uid, deposits.remove(r.getLongValue("depositId"))[1], 1, "");
                }
                break;
            case "GetIdBeforeWithdrawResp":
                out.put("cashAmount", balance(uid));
                out.put("unlockTime", me.unlockTime);
                out.put("leftWithdrawAmount", WITHDRAW_MAX - withdrawnToday(me, now));
                break;
            case "H5WithdrawResp":
                long amount = r.getLongValue("withdrawAmount");
                Map<String, Object> to = cardRow(me, r.getLongValue("bankCardRowId"), out);
                if (to != null && amount > WITHDRAW_MAX - withdrawnToday(me, now)) {
                    refuse(out, ErrorCode.ERR_PACKET_WITHWRAW_LIMIT_NOT_ENOUGH);
                } else if (to != null && pay(uid, me, r.getString("payPasswd"), amount, 2, to.get("bankName") + " " + to.get("cardNo"), out)) {
                    out.put("lastestArrivalTime", now + 2 * 3600 * 1000L);
                }
                break;
            case "GetAccountDetailListResp":
                List<Map<String, Object>> ledger = new ArrayList<>(me.ledger);
                Collections.reverse(ledger);
                out.put("detailList", page(ledger, r));
                break;
            case "GetAccountDetailResp":
                for (Map<String, Object> detail : me.ledger) {
                    if (detail.get("detailId").equals(r.getLongValue("detailId"))) {
                        out.put("detail", detail);
                    }
                }
                if (out.get("detail") == null) {
                    refuse(out, ErrorCode.ERR_ID_NOT_EXIST);
                }
                break;
            case "PayXmallOrderResp":
                pay(uid, me, r.getString("payPasswd"), r.getLongValue("orderAmount"), 19,
                        JSON.toJSONString(Collections.singletonMap("xmallOrderNo", r.getString("orderNo"))), out);
                break;
            case "SendUserPacketResp":
            case "SendUserPacketFromAlipayResp":
                send(uid, me, r, 1, r.getLongValue("revUserId"), r.getLongValue("packetAmount"), 1, out);
                break;
            case "SendGroupPacketResp":
            case "SendGroupPacketFromAlipayResp":
                send(uid, me, r, 3, r.getLongValue("revGroupId"), r.getLongValue("singlePacketAmount") * r.getIntValue("packetNum"), r.getIntValue("packetNum"), out);
                break;
            case "SendGroupRandomPacketResp":
            case "SendGroupRandomPacketFromAlipayResp":
                send(uid, me, r, 4, r.getLongValue("revGroupId"), r.getLongValue("totalPacketAmount"), r.getIntValue("packetNum"), out);
                break;
            case "SendPrivilegeGroupPacketResp":
            case "SendPrivilegeGroupPacketFromAlipayResp":
                send(uid, me, r, 5, r.getLongValue("revGroupId"), r.getLongValue("singlePacketAmount") * r.getIntValue("packetNum"), r.getIntValue("packetNum"), out);
                break;
            case "SendPrivilegeRandomGroupPacketResp":
            case "SendPrivilegeRandomGroupPacketFromAlipayResp":
                send(uid, me, r, 6, r.getLongValue("revGroupId"), r.getLongValue("totalPacketAmount"), r.getIntValue("packetNum"), out);
                break;
            case "GetPacketInfoBeforeOpenResp":
            case "GetPacketInfoBeforeOpenFromAlipayResp":
                Packet packet = packet(r, out);
                if (packet != null) {
                    describe(packet, out);
                    out.put("isEmpty", packet.receivers.size() == packet.shares.size());
                    out.put("isExpired", expired(packet, now));
                    out.put("hasRobbedPacket", packet.receivers.containsKey(uid));
                    List<Long> appointed = JSON.parseArray(packet.appointed.isEmpty() ? "[]" : packet.appointed, Long.class);
                    List<String> names = new ArrayList<>();
                    for (Long id : appointed) {
                        names.add(store.account(id) == null ? "" : store.account(id).nickName);
                    }
                    out.put("privilegeUserIdList", packet.appointed);
                    out.put("privilegeUserNickNameList", JSON.toJSONString(names));
                    out.put("privilegeUserId", appointed.isEmpty() ? 0 : appointed.get(0));
                    out.put("privilegeUserNickName", names.isEmpty() ? "" : names.get(0));
                }
                break;
            case "OpenPacketResp":
            case "OpenPacketFromAlipayResp":
                packet = packet(r, out);
                if (packet != null && packet.alipay && me.alipayUserId.isEmpty() && me.alipayLogonId.isEmpty()) {
                    refuse(out, ErrorCode.ERR_USERS_NO_ALIPAY_AUTH);
                } else if (packet != null && open(uid, packet, now, out)) {
                    out.put("revAmount", packet.receivers.get(uid)[0]);
                }
                break;
            case "ShowPacketResp":
            case "ShowPacketFromAlipayResp":
                packet = packet(r, out);
                if (packet != null) {
                    show(uid, packet, now, out);
                }
                break;
            case "GetPacketSendListResp":
            case "GetPacketSendListFromAlipayResp":
                List<Map<String, Object>> sent = new ArrayList<>();
                long sentAmount = 0;
                for (Packet p : packets.values()) {
                    if (p.senderId == uid && !p.deletedBySender && p.alipay == type.contains("Alipay")) {
                        Map<String, Object> vo = new LinkedHashMap<>();
                        vo.put("packetSendTime", p.sendTime);
                        vo.put("packetId", p.id);
                        vo.put("packetAmountSend", p.total);
                        vo.put("alreadyNum", p.receivers.size());
                        vo.put("packetNum", p.shares.size());
                        vo.put("isExpired", expired(p, now));
                        vo.put("isPrivilegePacket", p.type >= 5);
                        sent.add(vo);
                        sentAmount += p.total;
                    }
                }
                newestFirst(sent, "packetSendTime");
                out.put("totalNum", sent.size());
                out.put("totalAmount", sentAmount);
                out.put("packetSendList", page(sent, r));
                break;
            case "GetPacketRevListResp":
            case "GetPacketRevListFromAlipayResp":
                List<Map<String, Object>> received = received(uid, type.contains("Alipay"));
                long receivedAmount = 0;
                for (Map<String, Object> vo : received) {
                    receivedAmount += (Long) vo.get("packetAmountRev");
                }
                out.put("totalNum", received.size());
                out.put("totalAmount", receivedAmount);
                out.put("packetRevList", page(received, r));
                break;
            case "DeleteRedPacketSendResp":
            case "DeleteRedPacketReceiveResp":
                boolean sender = type.equals("DeleteRedPacketSendResp");
                List<Long> ids = r.getBooleanValue("deleteAll") ? new ArrayList<>(packets.keySet())
                        : JSON.parseArray(r.getString("packetIdList") == null ? "[]" : r.getString("packetIdList"), Long.class);
                long left = 0;
                for (Long id : ids) {
                    Packet p = packets.get(id);
                    if (p != null && sender && p.senderId == uid) {
                        p.deletedBySender = true;
                    } else if (p != null && !sender && p.receivers.containsKey(uid)) {
                        p.deletedBy.add(uid);
                    }
                }
                int count = 0;
                for (Packet p : packets.values()) {
                    if (sender && p.senderId == uid && !p.deletedBySender) {
                        count++;
                        left += p.total;
                    } else if (!sender && p.receivers.containsKey(uid) && !p.deletedBy.contains(uid)) {
                        count++;
                        left += p.receivers.get(uid)[0];
                    }
                }
                out.put("totalNum", count);
                out.put("totalAmount", left);
                break;
            case "SendMoneyTransferResp":
                transfer(uid, me, r, out);
                break;
            case "GetTransferInfoBeforeOpenResp":
            case "ReceiveMoneyTransferResp":
            case "RefundMoneyTransferResp":
            case "ResendMoneyTransferResp":
                Transfer transfer = transfers.get(r.getLongValue("transferId"));
                if (transfer == null) {
                    refuse(out, ErrorCode.ERR_ID_NOT_EXIST);
                } else if (transfer.senderId != uid && transfer.receiverId != uid) {
                    refuse(out, ErrorCode.ERR_PACKET_USER_NOT_MATCH_TA);
                } else if (!type.startsWith("Get") && transfer.status != 1) {
                    refuse(out, transfer.status == 4 ? ErrorCode.ERR_MONEYTRANSFER_RECEIVE : ErrorCode.ERR_MONEYTRANSFER_REFUND);
                } else {
                    transferAction(type, uid, transfer, now, out);
                }
                break;
            case "CreateGroupbillResp":
                createBill(uid, r, now, out);
                break;
            case "GetGroupbillDetailInfoResp":
            case "GetGroupbillBriefInfoResp":
            case "PayGroupbillResp":
            case "RevGroupbillResp":
                Bill bill = bills.get(r.getLongValue("billId"));
                if (bill == null) {
                    refuse(out, ErrorCode.ERR_ID_NOT_EXIST);
                } else if (bill.senderId != uid && participant(bill, uid) == null) {
                    refuse(out, ErrorCode.ERR_PACKET_USER_NOT_MATCH);
                } else {
                    billAction(type, uid, me, bill, r, now, out);
                }
                break;
            case "BuildAlipayOrderInfoResp":
                // The order string built below has only the trade number, subject and amount, with
                // no app id, merchant signature or sign type. A real Alipay app-payment order
                // string is signed by the merchant's server, so this order is only settled through
                // store.paidUsers.
                long orderId = System.nanoTime();
                deposits.put(orderId, new long[] {uid, r.getLongValue("amount")});
                out.put("packetId", orderId);
                out.put("out_order_no", "RP" + orderId);
                out.put("out_request_no", "RQ" + orderId);
                out.put("orderInfo", "out_trade_no=RP" + orderId + "&subject=" + r.getString("order_title")
                        + "&total_amount=" + String.format("%.2f", r.getLongValue("amount") / 1000.0));
                break;
            case "IsAlipayAuthSetResp":
                out.put("isAlipayAuthSet", !me.alipayUserId.isEmpty() || !me.alipayLogonId.isEmpty());
                break;
            case "BuildAlipayAuthInfoResp":
                // The auth string names only the auth API and the uid as target_id. A real Alipay
                // account-auth string also carries the app and partner ids and a merchant
                // signature.
                out.put("authInfo", "apiname=com.alipay.account.auth&target_id=" + uid);
                break;
            case "UpdateAlipayAuthCodeAndUserIdResp":
                me.alipayUserId = r.getString("alipay_user_id") == null ? "" : r.getString("alipay_user_id");
                break;
            case "UpdatePayeeLogonIdResp":
                me.alipayLogonId = r.getString("payee_logon_id") == null ? "" : r.getString("payee_logon_id");
                break;
            case "GetAlipayLogonIdByAlipayUserIdResp":
                Purse owner = null;
                for (Purse purse : purses.values()) {
                    owner = purse.alipayUserId.equals(r.getString("alipay_user_id")) ? purse : owner;
                }
                out.put("alipay_logon_id", owner == null ? "" : owner.alipayLogonId);
                break;
            case "DeleteAlipayAuthResp":
                if (!me.realName.equals(r.getString("realName")) || !me.certNo.equals(r.getString("certNo"))) {
                    refuse(out, ErrorCode.ERR_REALNAME_CERTNO_ERROR);
                } else {
                    me.alipayUserId = "";
                    me.alipayLogonId = "";
                }
                break;
            default:
                break;
        }
        if (type.contains("FromAlipay") && out.containsKey("alipay_user_id")) { // the account Alipay packets pay out to
            out.put("alipay_user_id", me.alipayUserId);
            out.put("payeeLogonId", me.alipayLogonId);
        }
    }

    // ---- pay password, SMS codes, real name

    private static void refuse(JSONObject out, ErrorCode code) {
        out.put("errorCode", code.getErrorCode());
        out.put("errorMessage", code.getErrorMessage());
    }

    /**
     * The code is only written to the server log, where a test can read it, and no text message is
     * sent, as a real wallet service would do. The timeout handed back is always 60, whatever the
     * phone.
     */
    private int sms(String phone) {
        server.log("wallet SMS code for " + phone + ": " + store.issueCode(phone));
        return 60;
    }

    private boolean code(String phone, String code, JSONObject out) {
        String issued = store.smsCodes.get(phone);
        if (issued == null) {
            refuse(out, ErrorCode.ERR_PACKET_CODE_IS_EMPTY);
            return false;
        }
        if (!issued.equals(code)) {
            refuse(out, ErrorCode.ERR_PASSCODE_NOT_MATCH);
            return false;
        }
        store.smsCodes.remove(phone);
        return true;
    }

    private void validate(String phone, String code, JSONObject out) {
        if (code(phone, code, out)) {
            String validStr = RandomUtil.randomString(24);
            validStrs.put(validStr, phone);
            out.put("validStr", validStr);
        }
    }

    private boolean validStr(String validStr, String phone, JSONObject out) {
        if (validStr == null || phone == null || !phone.equals(validStrs.remove(validStr))) {
            refuse(out, ErrorCode.ERR_PACKET_VALID_STR_NOT_MATCH);
            return false;
        }
        return true;
    }

    /** Checks the pay password; wrong ones count down the tries, the last locks the wallet for a while. */
    private boolean password(Purse purse, String given, JSONObject out) {
        long now = System.currentTimeMillis();
        if (purse.payPassword.isEmpty()) {
            refuse(out, ErrorCode.ERR_PACKET_PAYPASSWD_NOT_SET);
            return false;
        }
        if (purse.unlockTime > now) {
            refuse(out, purse.resetLock ? ErrorCode.ERR_PACKET_PASSWD_RESET_LOCK : ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK);
            out.put("unlockTime", purse.unlockTime);
            return false;
        }
        if (!purse.payPassword.equals(given)) {
            purse.wrongTries++;
            if (purse.wrongTries >= PASSWORD_TRIES) {
                purse.wrongTries = 0;
                purse.unlockTime = now + LOCK_TIME;
                purse.resetLock = false;
                refuse(out, ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK);
                out.put("unlockTime", purse.unlockTime);
            } else {
                refuse(out, ErrorCode.ERR_PACKET_PAYPASSWD_WRONG);
                out.put("leftPasswdTryTimes", PASSWORD_TRIES - purse.wrongTries);
            }
            return false;
        }
        purse.wrongTries = 0;
        return true;
    }

    /** The real name and ID number the wallet holds from now on; a different owner later is refused. */
    private boolean verify(Purse purse, String realName, String certNo, JSONObject out) {
        if (realName == null || realName.trim().isEmpty() || certNo == null || !certNo.matches("\\d{15}|\\d{17}[\\dXx]")) {
            refuse(out, ErrorCode.ERR_REALNAME_CERTNO_ERROR);
            return false;
        }
        if (!purse.realName.isEmpty() && (!purse.realName.equals(realName) || !purse.certNo.equals(certNo))) {
            refuse(out, ErrorCode.ERR_PACKET_BANK_USER_NOT_SAME);
            return false;
        }
        purse.realName = realName;
        purse.certNo = certNo;
        return true;
    }

    // ---- bank cards

    /** The bank and card type the card number's prefix names, or null (refused) when unknown or already bound. */
    private String[] cardInfo(Purse purse, String cardNo, JSONObject out) {
        String[] found = null;
        for (String[] bin : BINS) {
            found = cardNo != null && cardNo.startsWith(bin[0]) ? bin : found;
        }
        if (found == null) {
            refuse(out, ErrorCode.ERR_PACKET_BANK_CARD_NOT_FOUND);
            return null;
        }
        for (Map<String, Object> card : purse.cards) {
            if (card.get("cardNo").equals(cardNo)) {
                refuse(out, ErrorCode.ERR_PACKET_BANK_CARD_REPEAT);
                return null;
            }
        }
        out.put("bankName", found[1]);
        out.put("cardType", found[3]);
        return found;
    }

    /** A card that can be bound: recognised, a debit card, its owner the verified user (or the one verifying now), a mobile number. */
    private String[] card(Purse purse, String cardNo, String realName, String certNo, String mobile, JSONObject out) {
        String[] bin = cardInfo(purse, cardNo, out);
        if (bin == null) {
            return null;
        }
        out.remove("bankName");
        out.remove("cardType");
        if (!bin[3].equals("借记卡")) {
            refuse(out, ErrorCode.ERR_PACKET_BANK_CARD_NOT_AVAILABLE);
        } else if (!purse.realName.isEmpty() && (!purse.realName.equals(realName) || !purse.certNo.equals(certNo))) {
            refuse(out, ErrorCode.ERR_PACKET_BANK_CARD_INFO_WRONG);
        } else if (mobile == null || !mobile.matches("\\d{6,}")) {
            refuse(out, ErrorCode.ERR_PACKET_BANK_CARD_MOBILE_WRONG);
        } else {
            return bin;
        }
        return null;
    }

    private long bind(long uid, Purse purse, String[] bin, JSONObject r) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("rowId", nextRow++);
        card.put("userId", uid);
        card.put("cardNo", r.getString("cardNo"));
        card.put("bankName", bin[1]);
        card.put("bankShortCode", bin[2]);
        card.put("cardType", bin[3]);
        card.put("mobile", r.getString("mobile"));
        card.put("realName", purse.realName);
        card.put("certNo", purse.certNo);
        for (String name : Arrays.asList("province", "city", "branch")) {
            card.put(name, r.getString(name) == null ? "" : r.getString(name));
        }
        card.put("createTime", System.currentTimeMillis());
        card.put("cardStatus", 1);
        purse.cards.add(card);
        return (Long) card.get("rowId");
    }

    private static Map<String, Object> cardRow(Purse purse, long rowId, JSONObject out) {
        for (Map<String, Object> card : purse.cards) {
            if (card.get("rowId").equals(rowId)) {
                return card;
            }
        }
        refuse(out, ErrorCode.ERR_ID_NOT_EXIST);
        return null;
    }

    /** The user's bound cards (cardNo, bankName, cardType, mobile, realName, certNo ...), copies. */
    List<Map<String, Object>> cards(long uid) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Map<String, Object> card : purse(uid).cards) {
            cards.add(new LinkedHashMap<>(card));
        }
        return cards;
    }

    /** Binds a card as the app's binding does once its SMS code checked out; the user's real name is kept (or taken from the card). */
    void bindCard(long uid, String cardNo, String realName, String certNo, String mobile) {
        Purse purse = purse(uid);
        JSONObject out = new JSONObject();
        JSONObject request = new JSONObject();
        request.put("cardNo", cardNo);
        request.put("mobile", mobile);
        String[] bin = verify(purse, realName, certNo, out) ? card(purse, cardNo, realName, certNo, mobile, out) : null;
        if (bin == null) {
            throw new IllegalArgumentException(out.getString("errorMessage"));
        }
        bind(uid, purse, bin, request);
    }

    // ---- balance and ledger

    private long deposit(long uid, long amount) {
        long id = System.nanoTime();
        if (amount > 0 && store.paidUsers.remove(uid)) {
            credit(uid, amount, 1, "");
        } else {
            deposits.put(id, new long[] {uid, amount});
        }
        return id;
    }

    /**
     * The cashier page of a stored H5 deposit: its amount and, unpaid, a link into the payment app
     * (alipays:). A test's markPaid pays it when the page is next asked for (as the payer comes back
     * from the app): credited once, then kept as paid. Null (not found) for an unknown deposit.
     */
    String cashier(long depositId) {
        long[] order = deposits.get(depositId);
        if (order == null) {
            return null;
        }
        boolean paid = order.length > 2 || store.paidUsers.remove(order[0]);
        if (paid && order.length == 2) {
            credit(order[0], order[1], 1, "");
            deposits.put(depositId, new long[] {order[0], order[1], 1});
        }
        String amount = String.format("%.2f", order[1] / 1000.0);
        return "<html><head><title>Cashier</title></head><body><h1>Cashier</h1><p>Amount: " + amount + "</p><p>"
                + (paid ? "Paid" : "Unpaid</p><p><a href=\"alipays://pay?depositId=" + depositId + "\">Pay</a>")
                + "</p></body></html>";
    }

    /** Adds to the balance with a ledger record of the given AccountDetailVO.detailType. */
    void credit(long uid, long amount, int detailType, String extra) {
        store.balances.put(uid, balance(uid) + amount);
        record(uid, detailType, amount, extra);
    }

    /** A spend made outside the app (a test's peer): the amount comes off the balance the test gave it, with its ledger record. */
    void charge(long uid, long amount, int detailType) {
        if (amount <= 0 || amount > balance(uid)) {
            throw new IllegalStateException(ErrorCode.ERR_PACKET_ACCOUNT_NOT_ENOUGH.getErrorMessage());
        }
        store.balances.put(uid, balance(uid) - amount);
        record(uid, detailType, -amount, "");
    }

    /** A spend: the pay password, then the balance; taken off with a ledger record when both hold. */
    private boolean pay(long uid, Purse purse, String password, long amount, int detailType, String extra, JSONObject out) {
        if (!password(purse, password, out)) {
            return false;
        }
        if (amount <= 0 || amount > balance(uid)) {
            refuse(out, ErrorCode.ERR_PACKET_ACCOUNT_NOT_ENOUGH);
            return false;
        }
        store.balances.put(uid, balance(uid) - amount);
        record(uid, detailType, -amount, extra);
        return true;
    }

    /** A ledger record as the records screen shows it: money in positive, money out negative. */
    private void record(long uid, int detailType, long amount, String extra) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("detailId", nextRow++);
        detail.put("detailType", detailType);
        detail.put("transactionAmount", amount);
        detail.put("transactionTime", System.currentTimeMillis());
        detail.put("leftCashAmount", balance(uid));
        detail.put("extraInfo", extra);
        purse(uid).ledger.add(detail);
    }

    private static long withdrawnToday(Purse purse, long now) {
        long sum = 0;
        for (Map<String, Object> detail : purse.ledger) {
            if (((Number) detail.get("detailType")).intValue() == 2 && now - (Long) detail.get("transactionTime") < DAY) {
                sum -= (Long) detail.get("transactionAmount");
            }
        }
        return sum;
    }

    /** One page (pageNo from 1) of a list. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, JSONObject r) {
        int size = r.getIntValue("pageSize") <= 0 ? all.size() : r.getIntValue("pageSize");
        int from = Math.max(0, r.getIntValue("pageNo") - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static void newestFirst(List<Map<String, Object>> list, String time) {
        list.sort((a, b) -> Long.compare((Long) b.get(time), (Long) a.get(time)));
    }

    // ---- red packets

    /** Sends a packet of the type (1 private, 3 group, 4 lucky, 5/6 appointed) once it is paid (by the Alipay order the request names, else from the balance); the message goes to the chat. */
    private void send(long uid, Purse me, JSONObject r, int type, long destId, long total, int count, JSONObject out) {
        boolean alipay = r.containsKey("out_order_no");
        Store.Group group = store.groups.get(destId);
        if (type == 1 ? store.account(destId) == null : group == null) {
            refuse(out, type == 1 ? ErrorCode.ERR_ID_NOT_EXIST : ErrorCode.ERR_GROUPCHAT_NOT_EXIST);
        } else if (type == 1 ? store.account(destId).blocked.contains(uid) : !group.members.containsKey(uid)) {
            refuse(out, type == 1 ? ErrorCode.ERR_DIALOG_BEING_BLOCKED : ErrorCode.ERR_GROUPCHAT_MEMBER_NOT_EXIST);
        } else if (packets.containsKey(r.getLongValue("packetId")) || count <= 0 || total < count) {
            refuse(out, ErrorCode.ERR_ID_NOT_EXIST);
        } else if (alipay ? alipayPaid(uid, r.getLongValue("packetId"), total, out) : pay(uid, me, r.getString("payPasswd"), total, 3, "", out)) {
            out.put("msgId", packet(uid, r.getLongValue("packetId"), type, destId, total, count, r.getString("wishContent"), r.getString("appointedIdList"), alipay));
        }
    }

    /** The Alipay order of this packet id for this amount, paid (a test's StubServer.markPaid); else refused as unpaid. */
    private boolean alipayPaid(long uid, long packetId, long total, JSONObject out) {
        long[] order = deposits.get(packetId);
        if (order == null || order[0] != uid || order[1] != total) {
            refuse(out, ErrorCode.ERR_ID_NOT_EXIST);
        } else if (!store.paidUsers.remove(uid)) {
            refuse(out, ErrorCode.ERR_ERROR_FROM_THIRD_PARTY);
        } else {
            deposits.remove(packetId);
            return true;
        }
        return false;
    }

    /** Stores a paid packet, split into its shares, and leaves its message in the chat; returns the message id. */
    long packet(long uid, long packetId, int type, long destId, long total, int count, String wish, String appointed, boolean alipay) {
        Packet packet = new Packet();
        packet.alipay = alipay;
        packet.id = packetId;
        packet.type = type;
        packet.senderId = uid;
        packet.destId = destId;
        packet.total = total;
        packet.wish = wish == null ? "" : wish;
        packet.appointed = appointed == null ? "" : appointed;
        packet.sendTime = System.currentTimeMillis();
        long left = total;
        for (int i = count; i > 0; i--) {
            long share = type == 4 || type == 6 ? (i == 1 ? left : 1 + (long) (store.random.nextDouble() * (2 * left / i - 1))) : total / count;
            packet.shares.add(i == 1 ? left : share);
            left -= share;
        }
        packets.put(packet.id, packet);
        Map<String, Object> media = new LinkedHashMap<>();
        media.put("redPacketId", packet.id);
        media.put("category", type);
        media.put("senderId", uid);
        media.put("destId", destId);
        media.put("groupFlag", type != 1);
        media.put("blessing", packet.wish);
        media.put("appointedFlag", type >= 5);
        media.put("appointedIdList", packet.appointed);
        media.put("state", 0);
        media.put("packetSendTime", packet.sendTime);
        return server.rpc.money(uid, destId, alipay ? SGMediaObject.AlipayRedPacket.constructor : SGMediaObject.RedPacket.constructor, JSON.toJSONString(media));
    }

    private Packet packet(JSONObject r, JSONObject out) {
        Packet packet = packets.get(r.getLongValue("packetId"));
        if (packet == null) {
            refuse(out, ErrorCode.ERR_ID_NOT_EXIST);
        }
        return packet;
    }

    private static boolean expired(Packet packet, long now) {
        return packet.receivers.size() < packet.shares.size() && now - packet.sendTime > DAY;
    }

    private void describe(Packet packet, JSONObject out) {
        Store.Account sender = store.account(packet.senderId);
        out.put("sendUserId", packet.senderId);
        out.put("sendUserSmallAvatarUrl", sender.smallAvatarUrl);
        out.put("sendUserNickName", sender.nickName);
        out.put("wishContent", packet.wish);
        out.put("packetType", packet.type);
    }

    /** The receiver takes the next share: the private packet's addressee, a group member (an appointed one for types 5 and 6). */
    private boolean open(long uid, Packet packet, long now, JSONObject out) {
        Store.Group group = store.groups.get(packet.destId);
        boolean allowed = packet.type == 1 ? packet.destId == uid : group != null && group.members.containsKey(uid)
                && (packet.type < 5 || JSON.parseArray(packet.appointed, Long.class).contains(uid));
        if (!allowed) {
            refuse(out, ErrorCode.ERR_PACKET_USER_NOT_MATCH);
        } else if (packet.receivers.containsKey(uid)) {
            refuse(out, ErrorCode.ERR_PACKET_ALREADY_REV);
        } else if (packet.receivers.size() == packet.shares.size()) {
            refuse(out, ErrorCode.ERR_PACKET_EMPTY);
        } else if (expired(packet, now)) {
            refuse(out, ErrorCode.ERR_PACKET_EXPIRED);
        } else {
            long share = packet.shares.get(packet.receivers.size());
            packet.receivers.put(uid, new long[] {share, now});
            if (packet.receivers.size() == packet.shares.size()) {
                packet.emptyTime = now;
            }
            if (!packet.alipay) {
                credit(uid, share, 4, "");
            }
            return true;
        }
        return false;
    }

    private void show(long uid, Packet packet, long now, JSONObject out) {
        describe(packet, out);
        long opened = 0;
        long best = -1;
        for (long[] taken : packet.receivers.values()) {
            opened += taken[0];
            best = Math.max(best, taken[0]);
        }
        boolean empty = packet.receivers.size() == packet.shares.size();
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map.Entry<Long, long[]> entry : packet.receivers.entrySet()) {
            Store.Account account = store.account(entry.getKey());
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("revUserId", entry.getKey());
            vo.put("revUserSmallAvatarUrl", account.smallAvatarUrl);
            vo.put("revUserNickName", account.nickName);
            vo.put("revTime", entry.getValue()[1]);
            vo.put("revAmount", entry.getValue()[0]);
            vo.put("bestLuck", empty && (packet.type == 4 || packet.type == 6) && entry.getValue()[0] == best);
            users.add(vo);
        }
        out.put("revAmount", packet.receivers.containsKey(uid) ? packet.receivers.get(uid)[0] : 0);
        out.put("packetNum", packet.shares.size());
        out.put("alreadyNum", packet.receivers.size());
        out.put("packetSendAmount", packet.total);
        out.put("packetAlreadyAmount", opened);
        out.put("durationMilliseconds", empty ? packet.emptyTime - packet.sendTime : 0);
        out.put("isExpired", expired(packet, now));
        out.put("revUserList", users);
    }

    private List<Map<String, Object>> received(long uid, boolean alipay) {
        List<Map<String, Object>> received = new ArrayList<>();
        for (Packet p : packets.values()) {
            if (p.receivers.containsKey(uid) && !p.deletedBy.contains(uid) && p.alipay == alipay) {
                Map<String, Object> vo = new LinkedHashMap<>();
                vo.put("packetSendTime", p.sendTime);
                vo.put("packetId", p.id);
                vo.put("sendUserName", store.account(p.senderId).nickName);
                vo.put("senderId", p.senderId);
                vo.put("packetRevTime", p.receivers.get(uid)[1]);
                vo.put("packetAmountRev", p.receivers.get(uid)[0]);
                vo.put("isPrivilegePacket", p.type >= 5);
                received.add(vo);
            }
        }
        newestFirst(received, "packetRevTime");
        return received;
    }

    // ---- transfers

    private void transfer(long uid, Purse me, JSONObject r, JSONObject out) {
        long receiverId = r.getLongValue("receiveUserId");
        if (store.account(receiverId) == null || receiverId == uid || transfers.containsKey(r.getLongValue("transferId"))) {
            refuse(out, ErrorCode.ERR_ID_NOT_EXIST);
        } else if (store.account(receiverId).blocked.contains(uid)) {
            refuse(out, ErrorCode.ERR_DIALOG_BEING_BLOCKED);
        } else if (pay(uid, me, r.getString("payPasswd"), r.getLongValue("transferAmount"), 14, "", out)) {
            out.put("msgId", transfer(uid, r.getLongValue("transferId"), receiverId, r.getLongValue("transferAmount"), r.getString("desc")));
        }
    }

    /** Stores a paid transfer, waiting for its receiver, and leaves its message in the private chat; returns the message id. */
    long transfer(long uid, long transferId, long receiverId, long amount, String desc) {
        Transfer transfer = new Transfer();
        transfer.id = transferId;
        transfer.senderId = uid;
        transfer.receiverId = receiverId;
        transfer.amount = amount;
        transfer.desc = desc == null ? "" : desc;
        transfer.sendTime = System.currentTimeMillis();
        transfers.put(transfer.id, transfer);
        return notice(transfer, uid, 1);
    }

    /** The transfer's message in TransferCell's categories: 1 waiting, 2 received, 3 refunded. */
    private long notice(Transfer transfer, long from, int category) {
        transfer.noticeTime = System.currentTimeMillis();
        Map<String, Object> media = new LinkedHashMap<>();
        media.put("transferId", transfer.id);
        media.put("category", category);
        media.put("senderId", transfer.senderId);
        media.put("destId", transfer.receiverId);
        media.put("desc", transfer.desc);
        media.put("price", transfer.amount);
        return server.rpc.money(from, from == transfer.senderId ? transfer.receiverId : transfer.senderId,
                SGMediaObject.Transfer.constructor, JSON.toJSONString(media));
    }

    /**
     * The state goes out in TransferDetailActivity.toTransferState's codes, which is what every
     * screen shows it with (MoneyActionHelper hands GetTransferInfoBeforeOpen on to that screen and
     * rewrites only messages that still have category 0).
     */
    private void transferAction(String type, long uid, Transfer transfer, long now, JSONObject out) {
        if (type.equals("ResendMoneyTransferResp")) {
            if (transfer.senderId != uid) {
                refuse(out, ErrorCode.ERR_PACKET_USER_NOT_MATCH_TA);
            } else if (now - transfer.noticeTime < RESEND_INTERVAL) {
                refuse(out, ErrorCode.ERR_MONEYTRANSFER_RESEND_TIME_INTERVAL);
            } else {
                out.put("msgId", notice(transfer, uid, 1));
            }
            return;
        }
        if (!type.startsWith("Get") && transfer.receiverId != uid) {
            refuse(out, ErrorCode.ERR_PACKET_USER_NOT_MATCH_TA);
            return;
        }
        if (type.equals("ReceiveMoneyTransferResp")) {
            transfer.status = 4;
            transfer.endTime = now;
            credit(uid, transfer.amount, 15, "");
            notice(transfer, uid, 2);
            out.put("transferReceiveTime", now);
        } else if (type.equals("RefundMoneyTransferResp")) {
            transfer.status = 91;
            transfer.endTime = now;
            credit(transfer.senderId, transfer.amount, 17, "");
            notice(transfer, uid, 3);
            out.put("refundTime", now);
        }
        Store.Account sender = store.account(transfer.senderId);
        out.put("sendUserId", transfer.senderId);
        out.put("sendUserSmallAvatarUrl", sender.smallAvatarUrl);
        out.put("sendUserNickName", sender.nickName);
        out.put("transferAmount", transfer.amount);
        out.put("desc", transfer.desc);
        out.put("transferStatus", transfer.status);
        out.put("receiveUserId", transfer.receiverId);
        out.put("receiveUserNickName", store.account(transfer.receiverId).nickName);
        out.put("transferSendTime", transfer.sendTime);
        out.put("transferEndTime", transfer.endTime);
    }

    // ---- group bills

    private void createBill(long uid, JSONObject r, long now, JSONObject out) {
        Store.Group group = store.groups.get(r.getLongValue("groupId"));
        JSONArray list = r.getJSONArray("participatorList");
        long pay = 0;
        long rev = 0;
        boolean members = group != null && group.members.containsKey(uid) && list != null && !list.isEmpty();
        for (int i = 0; members && i < list.size(); i++) {
            JSONObject user = list.getJSONObject(i);
            members = group.members.containsKey(user.getLongValue("userId"));
            pay += user.getIntValue("participateType") == 1 ? user.getLongValue("amount") : 0;
            rev += user.getIntValue("participateType") == 2 ? user.getLongValue("amount") : 0;
        }
        if (!members) {
            refuse(out, ErrorCode.ERR_GROUPCHAT_MEMBER_NOT_EXIST);
        } else if (bills.containsKey(r.getLongValue("billId"))) {
            refuse(out, ErrorCode.ERR_GROUPBILL_REPEAT);
        } else if (r.getIntValue("billType") == 2 && pay != rev) {
            refuse(out, ErrorCode.ERR_GROUPBILL_CUSTOM_PAY_REV_EQUAL);
        } else {
            List<long[]> users = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                JSONObject user = list.getJSONObject(i);
                users.add(new long[] {user.getLongValue("userId"), user.getIntValue("participateType"), user.getLongValue("amount")});
            }
            out.put("msgId", bill(uid, r.getLongValue("billId"), group.id, r.getIntValue("billType"), r.getString("descriptionInfo"), users));
            out.put("leftMilliseconds", DAY);
        }
    }

    /** Stores a bill with its participants ({userId, participateType 1 pay / 2 receive, amount}) and leaves its message in the group. */
    long bill(long uid, long billId, long groupId, int billType, String description, List<long[]> participants) {
        Bill bill = new Bill();
        bill.id = billId;
        bill.groupId = groupId;
        bill.senderId = uid;
        bill.type = billType;
        bill.description = description == null ? "" : description;
        bill.createTime = System.currentTimeMillis();
        for (long[] participant : participants) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userId", participant[0]);
            user.put("participateType", (int) participant[1]);
            user.put("amount", participant[2]);
            user.put("actionDoneFlag", false);
            bill.users.add(user);
        }
        bills.put(bill.id, bill);
        Map<String, Object> media = new LinkedHashMap<>();
        media.put("billId", bill.id);
        media.put("category", 1);
        media.put("billResult", bill.result);
        media.put("senderId", uid);
        media.put("groupId", groupId);
        media.put("descriptionInfo", bill.description);
        media.put("participateList", JSON.toJSONString(bill.users));
        return server.rpc.money(uid, groupId, SGMediaObject.Groupbill.constructor, JSON.toJSONString(media));
    }

    private static Map<String, Object> participant(Bill bill, long uid) {
        for (Map<String, Object> user : bill.users) {
            if (user.get("userId").equals(uid)) {
                return user;
            }
        }
        return null;
    }

    boolean billDone(long billId, long uid) {
        Map<String, Object> user = bills.containsKey(billId) ? participant(bills.get(billId), uid) : null;
        return user != null && (Boolean) user.get("actionDoneFlag");
    }

    private void billAction(String type, long uid, Purse me, Bill bill, JSONObject r, long now, JSONObject out) {
        if (bill.result == 1 && now - bill.createTime > DAY) {
            bill.result = 3;
        }
        Map<String, Object> user = participant(bill, uid);
        boolean payersDone = true;
        for (Map<String, Object> other : bill.users) {
            payersDone &= (Integer) other.get("participateType") != 1 || (Boolean) other.get("actionDoneFlag");
        }
        if (type.equals("PayGroupbillResp") || type.equals("RevGroupbillResp")) {
            int action = type.equals("PayGroupbillResp") ? 1 : 2;
            if (bill.result == 3) {
                refuse(out, ErrorCode.ERR_PACKET_EXPIRED);
            } else if (user == null || (Integer) user.get("participateType") != action) {
                refuse(out, ErrorCode.ERR_PACKET_USER_NOT_MATCH);
            } else if ((Boolean) user.get("actionDoneFlag")) {
                refuse(out, ErrorCode.ERR_GROUPBILL_REPEAT);
            } else if (action == 2 && !payersDone) {
                refuse(out, ErrorCode.ERR_GROUPBILL_NOT_ALL_PAY);
            } else if (action == 2 || pay(uid, me, r.getString("payPasswd"), (Long) user.get("amount"), 6, "", out)) {
                if (action == 2) {
                    credit(uid, (Long) user.get("amount"), 7, "");
                }
                user.put("actionDoneFlag", true);
                boolean allDone = true;
                for (Map<String, Object> other : bill.users) {
                    allDone &= (Boolean) other.get("actionDoneFlag");
                }
                bill.result = allDone ? 2 : 1;
            }
            return;
        }
        Store.Account sender = store.account(bill.senderId);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> other : bill.users) {
            Map<String, Object> vo = new LinkedHashMap<>(other);
            Store.Account account = store.account((Long) other.get("userId"));
            if (type.equals("GetGroupbillDetailInfoResp")) {
                vo.put("smallAvatarUrl", account.smallAvatarUrl);
                vo.put("nickName", account.nickName);
                vo.put("balance", other.get("userId").equals(uid) ? balance(uid) : 0);
            }
            users.add(vo);
        }
        out.put("billResult", bill.result);
        out.put("billType", bill.type);
        if (type.equals("GetGroupbillBriefInfoResp")) {
            out.put("groupBillBriefUserList", users);
            return;
        }
        out.put("groupBillUserList", users);
        out.put("sendUserId", bill.senderId);
        out.put("sendUserSmallAvatarUrl", sender.smallAvatarUrl);
        out.put("sendUserNickName", sender.nickName);
        out.put("descriptionInfo", bill.description);
        out.put("leftMilliseconds", Math.max(0, bill.createTime + DAY - now));
    }
}
