/*
 * Stand-in for the app's own extra services: the gold-bean service behind gbgw/dispatcher
 * (gold beans per group and member, rewards, demands, donations and their records, gifts and charm,
 * VIP plans and purchases, group reward applications), the group-store service behind
 * xmallgw/dispatcher (store applications, goods, shipping addresses, orders and income) and the game
 * service behind ggw/* (games, my games, rooms, search and promotions). Its config switches these
 * features on; it keeps what the app sends and answers from it. What only an operator does (adding a
 * game, a gift, a VIP plan or official goods, approving a store or group rewards) and bean balances
 * come from a test's own StubServer call. VIP is paid through WeChat Pay and stays unpaid unless a
 * test marks the order paid (StubServer.payVipOrder); goods are paid from the wallet balance
 * (PayXmallOrder on rgw/, answered by Wallet first). Callers hold the Store's lock.
 */
package org.sydetix.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.xlnet.XLNotificationObject;

final class Extras {
    private static final long DAY = 24 * 3600 * 1000L;
    private static final long MONTH = 30 * DAY;
    private static final long REWARD_LIFETIME = DAY;
    private static final int CLOSE_AFTER_ORDERS_DAYS = 7;
    // GoldBeanOperation codes of a member's bean and charm records
    private static final int REWARD_SEND = 4;
    private static final int REWARD_RECEIVE = 5;
    private static final int DEMAND_DEDUCT = 7;
    private static final int DEMAND_INCREASE = 8;
    private static final int DONATE_SEND = 9;
    private static final int DONATE_RECEIVE = 10;
    private static final int BUY_GIFT = 13;
    private static final int BUY_GIFT_BY_CHARM = 17;
    private static final int BUY_GIFT_BY_CONSUME_GOLDENBEAN = 18;
    private static final int INCREASE_CHARM_BY_SEND_GIFT = 20;
    private static final Map<Integer, String> ORDER_STATUS = new HashMap<>();

    static {
        ORDER_STATUS.put(10, "待付款");
        ORDER_STATUS.put(20, "已付款");
        ORDER_STATUS.put(40, "订单已取消");
        ORDER_STATUS.put(50, "已结算");
    }

    private final StubServer server;
    private final Store store;
    private long nextId = System.currentTimeMillis();
    /** Beans of a member in a group, under "groupId:uid". */
    private final Map<String, Long> beans = new HashMap<>();
    private final Map<Long, Long> charm = new HashMap<>();
    /** Bean records (UserGoldenBeanFlow) and charm records (UserCharmDetail), each with its groupId and userId. */
    private final List<Map<String, Object>> flows = new ArrayList<>();
    private final List<Map<String, Object>> charmFlows = new ArrayList<>();
    private final Map<Long, Reward> rewards = new HashMap<>();
    private final Map<Long, Map<String, Object>> demands = new HashMap<>();
    private final Map<Long, Map<String, Object>> donates = new HashMap<>();
    private final List<Map<String, Object>> gifts = new ArrayList<>();
    /** Gifts a user received (ReceivedGiftDetail), oldest first. */
    private final Map<Long, List<Map<String, Object>>> receivedGifts = new HashMap<>();
    private final List<Map<String, Object>> vipPlans = new ArrayList<>();
    /** A user's VIP: {level, expireTime}. */
    private final Map<Long, long[]> vips = new HashMap<>();
    /** VIP orders waiting for payment, by prepay id: {uid, level, months, kind (3 open, 5 upgrade, 6 downgrade, 7 renew)}. */
    private final Map<String, long[]> vipOrders = new LinkedHashMap<>();
    /** Group reward and group store applications: 1 processing, 3 open, 5 closed. */
    private final Map<Long, Integer> rewardApplies = new HashMap<>();
    private final Map<Long, Integer> shops = new HashMap<>();
    private final List<Map<String, Object>> officialGoods = new ArrayList<>();
    private final Map<Long, List<Map<String, Object>>> groupGoods = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> addresses = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, Object>> games = new ArrayList<>();
    private final Map<Long, Set<Long>> myGames = new HashMap<>();
    private final Map<Long, Set<Long>> playedGames = new HashMap<>();
    private final Map<Long, Set<Long>> promotions = new HashMap<>();
    private final Map<String, String> openIds = new HashMap<>();

    static final class Reward {
        long id;
        long groupId;
        long senderId;
        int type;
        String remark;
        String appointed;
        long sendTime;
        long msgId;
        final List<Long> shares = new ArrayList<>();
        /** Receiver uid to {beans, time}, in the order they opened it. */
        final Map<Long, long[]> receivers = new LinkedHashMap<>();
    }

    static final class Order {
        String orderNo;
        long groupId;
        long buyerId;
        long sellerId;
        int status = 10;
        int channelType;
        long total;
        long commission;
        long goldenbeanNum;
        int goodsNum;
        long submitTime;
        long payTime;
        Map<String, Object> address;
        final List<Map<String, Object>> items = new ArrayList<>();
        boolean hiddenFromBuyer;
        boolean hiddenFromSeller;
    }

    Extras(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** Answers a gbgw/ or xmallgw/ request into out (its empty response), and marks goods paid once the wallet paid them. */
    void answer(int cmdId, JSONObject r, JSONObject out) {
        long uid = r.getLongValue("uin");
        long groupId = r.getLongValue("groupId");
        long now = System.currentTimeMillis();
        switch (cmdId) {
            // ---- switches and limits
            case 0x4001801c: // GoldenBeanSwitchAndLimitResp
                for (String name : Arrays.asList("vipSwitch", "groupPrivilegeSwitch", "rewardSwitch", "demandSwitch", "shopSwitch", "groupShopSwitch")) {
                    out.put(name, true);
                }
                out.put("rewardMinLimit", 1);
                out.put("rewardMaxLimit", 200);
                out.put("demandMinLimit", 1);
                out.put("demandMaxLimit", 5000);
                out.put("goodsAmountMinLimit", 10L);
                out.put("goodsAmountMaxLimit", 50000000L);
                out.put("goodsGoldenbeanNumMinLimit", 0L);
                out.put("goodsGoldenbeanNumMaxLimit", 5000L);
                break;
            case 0x70018004: // GetFunctionConfigResp
                out.put("groupShopSwitch", true);
                break;
            // ---- VIP
            case 0x20018001: // GetUserVipConfigResp
                out.put("configList", vipPlans);
                break;
            case 0x20018002: // GetUserVipInfoResp
                long[] vip = vips.get(uid);
                Map<String, Object> plan = vip == null ? null : plan((int) vip[0]);
                out.put("level", vip == null ? 0 : (int) vip[0]);
                out.put("expireTime", vip == null ? 0 : vip[1]);
                out.put("serverCurrentTime", now);
                out.put("ownVipGroupNum", privilegeGroups(uid));
                out.put("vipGroupNumLimit", plan == null ? 0 : plan.get("groupNumLimit"));
                break;
            case 0x20018003: // OpenUserVipServiceResp
            case 0x20018005: // UpgradeUserVipLevelResp
            case 0x20018006: // DowngradeUserVipLevelResp
            case 0x20018007: // RenewUserVipServiceResp
                vipOrder(uid, cmdId & 0xf, r, out, now);
                break;
            case 0x40048001: // GetGroupRewardApplyStatusResp
                out.put("handleStatus", status(rewardApplies, groupId));
                break;
            case 0x40048002: // ApplyGroupRewardFunctionResp
                if (owner(uid, groupId, out)) {
                    rewardApplies.put(groupId, 1);
                }
                break;
            // ---- rewards
            case 0x40018001: // GetRewardIdBeforeSendResp
                out.put("rewardId", ++nextId);
                out.put("remainBeanNum", beans(groupId, uid));
                break;
            case 0x40018018: // SendGroupEqualsRewardResp
            case 0x40018019: // SendGroupRandomRewardResp
            case 0x4001801a: // SendGroupPrivilegeEqualsRewardResp
            case 0x4001801b: // SendGroupPrivilegeRandomRewardResp
                sendReward(uid, new int[] {2, 3, 4, 5}[cmdId - 0x40018018], r, out, now);
                break;
            case 0x40018003: // GetRewardInfoBeforeOpenResp
                Reward reward = reward(r, out);
                if (reward != null) {
                    describe(reward, out);
                    out.put("receiveUserId", uid);
                    out.put("isEmpty", reward.receivers.size() == reward.shares.size());
                    out.put("isExpired", now - reward.sendTime > REWARD_LIFETIME);
                    out.put("isReceived", reward.receivers.containsKey(uid));
                    out.put("privilegeUserIdList", reward.appointed);
                    out.put("privilegeUserNickNameList", names(reward.appointed));
                }
                break;
            case 0x40018004: // ReceiveRewardResp
                receiveReward(uid, r, out, now);
                break;
            case 0x40018005: // ShowRewardResp
                showReward(uid, r, out, now);
                break;
            // ---- demands and donations
            case 0x40018006: // GetDemandIdBeforeSendResp
                out.put("demandId", ++nextId);
                break;
            case 0x40018007: // SendDemandResp
                sendDemand(uid, r, out, now);
                break;
            case 0x40018009: // AgreeDemandResp
            case 0x4001800a: // RefuseDemandResp
                dealDemand(uid, cmdId == 0x40018009, r, out, now);
                break;
            case 0x4001800b: // ShowDemandResp
                Map<String, Object> demand = found(demands, r.getLongValue("demandId"), ErrorCode.ERR_INVALID_DEMANDID, out);
                if (demand != null) {
                    if (demand.get("demandResult").equals(1) && now - (Long) demand.get("demandSendTime") > DAY) {
                        demand.put("demandResult", 6); // overdue
                    }
                    putAll(out, demand, "sendUserId", "sendUserSmallAvatarUrl", "sendUserNickName", "beDemandUserId",
                            "beDemandUserSmallAvatarUrl", "beDemandUserNickName", "beDemandBeanNum", "dealTime", "demandResult",
                            "remark", "demandSendTime");
                    out.put("leftMilliseconds", Math.max(0, (Long) demand.get("demandSendTime") + DAY - now));
                }
                break;
            case 0x4001800c: // GetDonateIdBeforeSendResp
                out.put("donateId", ++nextId);
                out.put("remainBeanNum", beans(groupId, uid));
                break;
            case 0x4001800d: // SendDonateResp
                sendDonate(uid, r, out, now);
                break;
            case 0x4001800f: // AgreeDonateResp
            case 0x40018010: // RefuseDonateResp
                dealDonate(uid, cmdId == 0x4001800f, r, out, now);
                break;
            case 0x40018011: // ShowDonateResp
                Map<String, Object> donate = found(donates, r.getLongValue("donateId"), ErrorCode.ERR_ID_NOT_EXIST, out);
                if (donate != null) {
                    out.putAll(donate);
                }
                break;
            // ---- records
            case 0x40018012: // ShowUserGroupGoldenBeanFlowResp
                long destId = r.getLongValue("destId") == 0 ? uid : r.getLongValue("destId");
                out.put("flowList", page(of(flows, groupId, destId), r));
                out.put("totalGoldenBean", beans(groupId, destId));
                out.put("groupTotalGoldenBean", groupBeans(groupId));
                break;
            case 0x40018013: // ShowGroupGoldenBeanDistributionResp
                List<Map<String, Object>> members = new ArrayList<>();
                if (store.groups.containsKey(groupId)) {
                    for (long member : store.groups.get(groupId).members.keySet()) {
                        Map<String, Object> detail = user(member, "userId", "nickName", "smallAvatarUrl");
                        detail.put("goldenBean", beans(groupId, member));
                        members.add(detail);
                    }
                }
                members.sort((a, b) -> Long.compare((Long) b.get("goldenBean"), (Long) a.get("goldenBean")));
                out.put("detailList", page(members, r));
                out.put("totalGoldenBean", groupBeans(groupId));
                break;
            case 0x40018017: // ShowGroupGoldenBeanCharmListResp
                List<Map<String, Object>> charms = of(charmFlows, groupId, r.getLongValue("destId"));
                long total = 0;
                for (Map<String, Object> flow : charms) {
                    total += (Long) flow.get("charm");
                }
                out.put("detailList", page(charms, r));
                out.put("totalCharm", total);
                break;
            // ---- gifts and charm
            case 0x40028002: // GetGoldenBeanGiftConfigResp
                out.put("configItemList", gifts);
                out.put("remainGoldenBean", beans(groupId, uid));
                out.put("remainCharm", charm(uid));
                break;
            case 0x40028001: // SendGiftResp (paid with charm)
            case 0x40028003: // SendGiftByConsumeGoldenBeanResp
                sendGift(uid, cmdId == 0x40028001, r, out, now);
                break;
            case 0x40028004: // GetReceivedGiftStatisticsResp
                Map<Object, Map<String, Object>> items = new LinkedHashMap<>();
                int count = 0;
                for (Map<String, Object> gift : received(r.getLongValue("destId"))) {
                    Map<String, Object> item = items.get(gift.get("giftType"));
                    if (item == null) {
                        item = copy(gift, "giftType", "giftName", "giftUrl", "generateCharm");
                        item.put("receiveNum", 0);
                        items.put(gift.get("giftType"), item);
                    }
                    item.put("receiveNum", (Integer) item.get("receiveNum") + 1);
                    count++;
                }
                out.put("totalReceiveNum", count);
                out.put("totalCharm", charm(r.getLongValue("destId")));
                out.put("itemList", new ArrayList<>(items.values()));
                break;
            case 0x40028005: // GetReceivedGiftListResp
                List<Map<String, Object>> list = new ArrayList<>(received(r.getLongValue("destId")));
                Collections.reverse(list);
                out.put("detailList", page(list, r));
                break;
            default:
                shop(cmdId, uid, groupId, r, out, now);
        }
    }

    /** Serves a request as the user's app sends it (the constructor and the fields as keys and values), for a peer's own step. */
    JSONObject actAs(long uid, int constructor, Object... keysAndValues) {
        JSONObject r = new JSONObject();
        r.put("uin", uid);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            r.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        JSONObject out = new JSONObject();
        out.put("errorCode", 0);
        answer(constructor + 0x7000, r, out);
        return out;
    }

    // ---- VIP

    private Map<String, Object> plan(int level) {
        for (Map<String, Object> plan : vipPlans) {
            if (plan.get("level").equals(level)) {
                return plan;
            }
        }
        return null;
    }

    private int privilegeGroups(long uid) {
        int count = 0;
        for (Store.Group group : store.groups.values()) {
            count += group.ownerId == uid && Boolean.TRUE.equals(group.settings.get("groupPrivilegeFlag")) ? 1 : 0;
        }
        return count;
    }

    /** An order for a plan at its price times the months, with the WeChat Pay parameters the app hands to WeChat. */
    private void vipOrder(long uid, int kind, JSONObject r, JSONObject out, long now) {
        Map<String, Object> plan = plan(r.getIntValue("level"));
        long[] vip = vips.get(uid);
        boolean current = vip != null && vip[1] > now;
        if (plan == null || r.getIntValue("openMonth") <= 0 || kind != 3 && vip == null
                || kind == 7 && vip[0] != r.getIntValue("level") || kind == 6 && current) {
            refuse(out, ErrorCode.ERR_ARGUMENTS_INVALID);
            return;
        }
        String prepayId = "wx" + ++nextId;
        vipOrders.put(prepayId, new long[] {uid, r.getIntValue("level"), r.getIntValue("openMonth"), kind});
        // WeChat Pay's app payment needs the app's WeChat AppID here, but this stub sends an empty
        // one.
        out.put("appid", "");
        // WeChat Pay takes the merchant number as partnerId, but this stub sends a fixed name.
        out.put("partnerId", "stubserver");
        out.put("prepayId", prepayId);
        out.put("nonceStr", Long.toHexString(store.random.nextLong()));
        out.put("timeStamp", String.valueOf(now / 1000));
        out.put("myPackage", "Sign=WXPay");
        // This paySign is the hex of a Java hashCode over the prepay id and amount. It is not the
        // signature WeChat Pay checks, which the merchant computes with its API key over the
        // payment fields. The order becomes paid only when payVipOrders is called.
        out.put("paySign", Long.toHexString((prepayId + (Long) plan.get("price") * r.getIntValue("openMonth")).hashCode()));
    }

    /** Pays the user's waiting VIP orders, as WeChat Pay tells the server once the user paid: the level and its time follow them. */
    boolean payVipOrders(long uid) {
        // WeChat Pay reports each paid order on its own. This stub pays every waiting VIP order of
        // the user in one call, applying them one after another.
        boolean paid = false;
        long now = System.currentTimeMillis();
        for (Iterator<long[]> it = vipOrders.values().iterator(); it.hasNext(); ) {
            long[] order = it.next();
            if (order[0] != uid) {
                continue;
            }
            it.remove();
            long[] vip = vips.get(uid);
            long from = vip != null && vip[1] > now && order[3] != 6 ? vip[1] : now;
            vips.put(uid, new long[] {order[1], from + order[2] * MONTH});
            paid = true;
        }
        return paid;
    }

    /**
     * A group's privilege switched by its owner: refused on for a user without VIP or over the
     * plan's group limit; off, the group's beans are cleared.
     */
    ErrorCode privilege(long uid, long groupId, boolean on) {
        if (!on) {
            beans.keySet().removeIf(key -> key.startsWith(groupId + ":"));
            return null;
        }
        long[] vip = vips.get(uid);
        if (vip == null || vip[1] < System.currentTimeMillis()) {
            return ErrorCode.ERR_USER_NOT_OPEN_VIP_OR_EXPIRATION;
        }
        Map<String, Object> plan = plan((int) vip[0]);
        if (plan != null && privilegeGroups(uid) >= (Integer) plan.get("groupNumLimit")) {
            for (Map<String, Object> other : vipPlans) {
                if ((Integer) other.get("level") > vip[0]) {
                    return ErrorCode.ERR_USER_CANNOT_OPEN_MORE_VIP_GROUP;
                }
            }
            return ErrorCode.ERR_USER_CANNOT_OPEN_MORE_VIP_GROUP_HIGHEST;
        }
        return null;
    }

    // ---- gold beans

    long beans(long groupId, long uid) {
        Long count = beans.get(groupId + ":" + uid);
        return count == null ? 0 : count;
    }

    private long groupBeans(long groupId) {
        long total = 0;
        for (Map.Entry<String, Long> entry : beans.entrySet()) {
            total += entry.getKey().startsWith(groupId + ":") ? entry.getValue() : 0;
        }
        return total;
    }

    void setBeans(long groupId, long uid, long count) {
        beans.put(groupId + ":" + uid, count);
    }

    /** Adds (or takes, when negative) beans of a member in a group and keeps the record. */
    void addBeans(long groupId, long uid, long change, int flowType, long fromId, String giftName) {
        beans.put(groupId + ":" + uid, beans(groupId, uid) + change);
        Map<String, Object> flow = new LinkedHashMap<>();
        flow.put("groupId", groupId);
        flow.put("userId", uid);
        flow.put("flowType", flowType);
        flow.put("giftName", giftName);
        flow.put("fromId", fromId);
        flow.put("fromNickName", nick(fromId));
        flow.put("transactionGBean", change);
        flow.put("leftGBean", beans(groupId, uid));
        flow.put("time", System.currentTimeMillis());
        flows.add(0, flow);
    }

    private long charm(long uid) {
        Long count = charm.get(uid);
        return count == null ? 0 : count;
    }

    private void sendReward(long uid, int type, JSONObject r, JSONObject out, long now) {
        long groupId = r.getLongValue("groupId");
        int num = r.getIntValue("rewardNum");
        long total = type == 2 || type == 4 ? (long) r.getIntValue("singleBeanNum") * num : r.getIntValue("totalBeanNum");
        if (!member(uid, groupId, out)) {
            return;
        }
        if (type >= 4 && !Boolean.TRUE.equals(store.groups.get(groupId).settings.get("groupPrivilegeFlag"))) {
            refuse(out, ErrorCode.ERR_IS_NOT_PRIVILEGE_GROUP);
        } else if (num < 1 || num > 100 || total < num || rewards.containsKey(r.getLongValue("rewardId"))) {
            refuse(out, ErrorCode.ERR_ARGUMENTS_INVALID);
        } else if (total > beans(groupId, uid)) {
            refuse(out, ErrorCode.ERR_BEAN_NOT_ENOUGH);
        } else {
            Reward reward = new Reward();
            reward.id = r.getLongValue("rewardId");
            reward.groupId = groupId;
            reward.senderId = uid;
            reward.type = type;
            reward.remark = r.getString("remark");
            reward.appointed = type >= 4 && r.getString("appointedIdList") != null ? r.getString("appointedIdList") : "";
            reward.sendTime = now;
            long left = total;
            for (int i = num; i > 0; i--) {
                long share = type == 2 || type == 4 ? total / num : i == 1 ? left : 1 + store.random.nextInt((int) (2 * (left - i) / i) + 1);
                reward.shares.add(share);
                left -= share;
            }
            addBeans(groupId, uid, -total, REWARD_SEND, uid, "");
            Map<String, Object> media = new LinkedHashMap<>();
            media.put("rewardId", reward.id);
            media.put("category", type);
            media.put("senderId", uid);
            media.put("destId", groupId);
            media.put("groupFlag", true);
            media.put("blessing", reward.remark);
            media.put("appointedFlag", type >= 4);
            media.put("appointedIdList", reward.appointed);
            media.put("appointedNameList", names(reward.appointed));
            reward.msgId = server.rpc.money(uid, groupId, SGMediaObject.RewardGoldenBean.constructor, JSON.toJSONString(media));
            rewards.put(reward.id, reward);
            out.put("msgId", reward.msgId);
        }
    }

    private Reward reward(JSONObject r, JSONObject out) {
        Reward reward = rewards.get(r.getLongValue("rewardId"));
        if (reward == null) {
            refuse(out, ErrorCode.ERR_INVALID_REWARDID);
        }
        return reward;
    }

    private void describe(Reward reward, JSONObject out) {
        out.putAll(user(reward.senderId, "sendUserId", "sendUserNickName", "sendUserSmallAvatarUrl"));
        out.put("remark", reward.remark);
        out.put("rewardType", reward.type);
        out.put("rewardSendTime", reward.sendTime);
    }

    private void receiveReward(long uid, JSONObject r, JSONObject out, long now) {
        Reward reward = reward(r, out);
        if (reward == null || !member(uid, reward.groupId, out)) {
            return;
        }
        if (reward.receivers.containsKey(uid)) {
            refuse(out, ErrorCode.ERR_REWARD_ALREADY_RECEIVE);
        } else if (now - reward.sendTime > REWARD_LIFETIME) {
            refuse(out, ErrorCode.ERR_REWARD_EXPIRED);
        } else if (reward.receivers.size() == reward.shares.size()) {
            refuse(out, ErrorCode.ERR_REWARD_EMPTY);
        } else if (!reward.appointed.isEmpty() && !JSON.parseArray(reward.appointed, Long.class).contains(uid)) {
            refuse(out, ErrorCode.ERR_REWARD_USER_NOT_MATCH);
        } else {
            long share = reward.shares.get(reward.receivers.size());
            reward.receivers.put(uid, new long[] {share, now});
            addBeans(reward.groupId, uid, share, REWARD_RECEIVE, reward.senderId, "");
            out.put("receiveBeanNum", share);
            out.put("msgId", reward.msgId);
        }
    }

    private void showReward(long uid, JSONObject r, JSONObject out, long now) {
        Reward reward = reward(r, out);
        if (reward == null) {
            return;
        }
        describe(reward, out);
        long total = 0;
        long received = 0;
        long best = 0;
        List<Map<String, Object>> receivers = new ArrayList<>();
        for (long share : reward.shares) {
            total += share;
        }
        for (Map.Entry<Long, long[]> receiver : reward.receivers.entrySet()) {
            Map<String, Object> vo = user(receiver.getKey(), "receiveUserId", "receiveUserNickName", "receiveUserSmallAvatarUrl");
            vo.put("receiveBeanNum", receiver.getValue()[0]);
            vo.put("receiveTime", receiver.getValue()[1]);
            received += receiver.getValue()[0];
            best = Math.max(best, receiver.getValue()[0]);
            receivers.add(vo);
        }
        boolean all = reward.receivers.size() == reward.shares.size();
        for (Map<String, Object> vo : receivers) {
            vo.put("bestLuck", all && reward.type % 2 == 1 && vo.get("receiveBeanNum").equals(best));
        }
        long[] mine = reward.receivers.get(uid);
        out.put("receiveBeanNum", mine == null ? 0 : mine[0]);
        out.put("totalRewardNum", reward.shares.size());
        out.put("alreadyRewardNum", reward.receivers.size());
        out.put("totalBeanNum", total);
        out.put("alreadyBeanNum", received);
        out.put("durationMilliseconds", all ? (Long) receivers.get(receivers.size() - 1).get("receiveTime") - reward.sendTime : 0);
        out.put("isExpired", now - reward.sendTime > REWARD_LIFETIME);
        out.put("receiveUserList", receivers);
    }

    private void sendDemand(long uid, JSONObject r, JSONObject out, long now) {
        long groupId = r.getLongValue("groupId");
        long from = r.getLongValue("beDemandedUserId");
        if (!member(uid, groupId, out) || !member(from, groupId, out)) {
            return;
        }
        if (!Boolean.TRUE.equals(store.groups.get(groupId).settings.get("groupPrivilegeFlag"))) {
            refuse(out, ErrorCode.ERR_IS_NOT_PRIVILEGE_GROUP);
            return;
        }
        Map<String, Object> demand = user(uid, "sendUserId", "sendUserNickName", "sendUserSmallAvatarUrl");
        demand.putAll(user(from, "beDemandUserId", "beDemandUserNickName", "beDemandUserSmallAvatarUrl"));
        demand.put("groupId", groupId);
        demand.put("beDemandBeanNum", r.getIntValue("beanNum"));
        demand.put("remark", r.getString("remark"));
        demand.put("demandResult", 1);
        demand.put("dealTime", 0L);
        demand.put("demandSendTime", now);
        Map<String, Object> media = new LinkedHashMap<>();
        media.put("demandId", r.getLongValue("demandId"));
        media.put("category", 1);
        media.put("senderId", uid);
        media.put("destId", from);
        media.put("desc", r.getString("remark"));
        media.put("groupFlag", true);
        media.put("beanNum", r.getIntValue("beanNum"));
        demand.put("msgId", server.rpc.money(uid, groupId, SGMediaObject.DemandGoldenBean.constructor, JSON.toJSONString(media)));
        demands.put(r.getLongValue("demandId"), demand);
        out.put("msgId", demand.get("msgId"));
    }

    /** The member asked gives the beans (agree: result 4) or not (refuse: result 5); an agreed demand is told in the group. */
    private void dealDemand(long uid, boolean agree, JSONObject r, JSONObject out, long now) {
        Map<String, Object> demand = found(demands, r.getLongValue("demandId"), ErrorCode.ERR_INVALID_DEMANDID, out);
        if (demand == null) {
            return;
        }
        long groupId = (Long) demand.get("groupId");
        long sender = (Long) demand.get("sendUserId");
        int num = (Integer) demand.get("beDemandBeanNum");
        if (!demand.get("beDemandUserId").equals(uid)) {
            refuse(out, ErrorCode.ERR_DEMAND_USER_NOT_MATCH);
        } else if (!demand.get("demandResult").equals(1) || now - (Long) demand.get("demandSendTime") > DAY) {
            refuse(out, ErrorCode.ERR_DEMAND_INVALID);
        } else if (agree && num > beans(groupId, uid)) {
            refuse(out, ErrorCode.ERR_BEAN_NOT_ENOUGH);
        } else {
            if (agree) {
                addBeans(groupId, uid, -num, DEMAND_DEDUCT, sender, "");
                addBeans(groupId, sender, num, DEMAND_INCREASE, uid, "");
            }
            demand.put("demandResult", agree ? 4 : 5);
            demand.put("dealTime", now);
            out.put("msgId", demand.get("msgId"));
            if (agree) {
                opened(groupId, XLNotificationObject.DemandGoldenBeanOpenNotification.constructor, uid, sender, 50020014,
                        "demandId", r.getLongValue("demandId"), "demandMsgId", demand.get("msgId"));
            }
        }
    }

    /** A member offers beans to the group owner; they stay with the member until the owner agrees. */
    private void sendDonate(long uid, JSONObject r, JSONObject out, long now) {
        long groupId = r.getLongValue("groupId");
        int num = r.getIntValue("beanNum");
        if (!member(uid, groupId, out)) {
            return;
        }
        long owner = store.groups.get(groupId).ownerId;
        if (num <= 0 || owner == uid || donates.containsKey(r.getLongValue("donateId"))) {
            refuse(out, ErrorCode.ERR_ARGUMENTS_INVALID);
        } else if (num > beans(groupId, uid)) {
            refuse(out, ErrorCode.ERR_BEAN_NOT_ENOUGH);
        } else {
            Map<String, Object> donate = user(uid, "sendUserId", "sendUserNickName", "sendUserSmallAvatarUrl");
            donate.putAll(user(owner, "receiveUserId", "receiveUserNickName", "receiveUserSmallAvatarUrl"));
            donate.put("donateBeanNum", num);
            donate.put("remark", r.getString("remark"));
            donate.put("donateStatus", 1);
            donate.put("dealTime", now);
            Map<String, Object> media = new LinkedHashMap<>();
            media.put("donateId", r.getLongValue("donateId"));
            media.put("category", 1);
            media.put("senderId", uid);
            media.put("destId", owner);
            media.put("desc", r.getString("remark"));
            media.put("groupFlag", true);
            media.put("beanNum", num);
            donate.put("msgId", server.rpc.money(uid, groupId, SGMediaObject.DonateGoldenBean.constructor, JSON.toJSONString(media)));
            donate.put("groupId", groupId);
            donates.put(r.getLongValue("donateId"), donate);
            out.put("msgId", donate.get("msgId"));
        }
    }

    private void dealDonate(long uid, boolean agree, JSONObject r, JSONObject out, long now) {
        Map<String, Object> donate = found(donates, r.getLongValue("donateId"), ErrorCode.ERR_INVALID_DONATEID, out);
        if (donate == null) {
            return;
        }
        long groupId = (Long) donate.get("groupId");
        long donor = (Long) donate.get("sendUserId");
        int num = (Integer) donate.get("donateBeanNum");
        if (groupId != r.getLongValue("groupId") || !donate.get("receiveUserId").equals(uid)) {
            refuse(out, ErrorCode.ERR_DONATE_USER_NOT_MATCH);
        } else if (donate.get("donateStatus").equals(2)) {
            refuse(out, ErrorCode.ERR_DONATE_RECEIVED);
        } else if (donate.get("donateStatus").equals(3)) {
            refuse(out, ErrorCode.ERR_DONATE_REFUSED);
        } else if (agree && num > beans(groupId, donor)) {
            refuse(out, ErrorCode.ERR_BEAN_NOT_ENOUGH);
        } else {
            if (agree) {
                addBeans(groupId, donor, -num, DONATE_SEND, uid, "");
                addBeans(groupId, uid, num, DONATE_RECEIVE, donor, "");
            }
            donate.put("donateStatus", agree ? 2 : 3);
            donate.put("dealTime", now);
            out.putAll(donate);
            opened(groupId, XLNotificationObject.DonateGoldenBeanOpenNotification.constructor, uid, donor, agree ? 50020010 : 50020012,
                    "donateId", r.getLongValue("donateId"));
        }
    }

    /**
     * The open notice of a settled demand or donation in the group, to its two sides: the one who
     * settled it reads the template ("You agreed to the request from Alice"), the other side the next
     * one ("Bob agreed to your request"), each with the other's name.
     */
    private void opened(long groupId, int constructor, long uid, long other, int template, Object... ids) {
        for (long to : new long[] {uid, other}) {
            Map<String, Object> json = new LinkedHashMap<>();
            for (int i = 0; i < ids.length; i += 2) {
                json.put((String) ids[i], ids[i + 1]);
            }
            json.put("destId", groupId);
            json.put("templateId", to == uid ? template : template + 1);
            json.put("params", Collections.singletonList(nick(to == uid ? other : uid)));
            server.rpc.serverNotice(to, groupId, constructor, JSON.toJSONString(json));
        }
    }

    /** A gift to a member of a group (or dialog): paid with the sender's beans there, or with charm; its charm goes to the receiver. */
    private void sendGift(long uid, boolean byCharm, JSONObject r, JSONObject out, long now) {
        long groupId = r.getLongValue("groupId");
        long destId = r.getLongValue("destId");
        Map<String, Object> gift = null;
        for (Map<String, Object> item : gifts) {
            gift = item.get("giftType").equals(r.getIntValue("giftType")) ? item : gift;
        }
        long price = gift == null ? 0 : byCharm ? r.getLongValue("costCharm") : (Long) gift.get("consume");
        if (gift == null || store.account(destId) == null) {
            refuse(out, ErrorCode.ERR_ARGUMENTS_INVALID);
        } else if (price > (byCharm ? charm(uid) : beans(groupId, uid))) {
            refuse(out, ErrorCode.ERR_BEAN_NOT_ENOUGH);
        } else {
            if (byCharm) {
                charm.put(uid, charm(uid) - price);
                charmFlow(groupId, uid, -price, BUY_GIFT_BY_CHARM, gift, destId);
            } else {
                addBeans(groupId, uid, -price, BUY_GIFT_BY_CONSUME_GOLDENBEAN, uid, (String) gift.get("giftName"));
            }
            long generated = (Long) gift.get("generateCharm");
            charm.put(destId, charm(destId) + generated);
            charmFlow(groupId, destId, generated, INCREASE_CHARM_BY_SEND_GIFT, gift, destId);
            Map<String, Object> detail = copy(gift, "giftType", "giftName", "giftUrl", "generateCharm");
            detail.put("fromId", uid);
            detail.put("fromNickName", nick(uid));
            detail.put("groupId", groupId);
            detail.put("receiveTime", now);
            received(destId).add(detail);
        }
    }

    private void charmFlow(long groupId, long uid, long change, int flowType, Map<String, Object> gift, long toId) {
        Map<String, Object> flow = new LinkedHashMap<>();
        flow.put("groupId", groupId);
        flow.put("userId", uid);
        flow.put("charm", change);
        flow.put("flowType", flowType == BUY_GIFT_BY_CHARM ? BUY_GIFT : flowType);
        flow.put("giftName", gift.get("giftName"));
        flow.put("toId", toId);
        flow.put("toNickName", nick(toId));
        flow.put("time", System.currentTimeMillis());
        charmFlows.add(0, flow);
    }

    private List<Map<String, Object>> received(long uid) {
        if (!receivedGifts.containsKey(uid)) {
            receivedGifts.put(uid, new ArrayList<>());
        }
        return receivedGifts.get(uid);
    }

    // ---- group store

    private void shop(int cmdId, long uid, long groupId, JSONObject r, JSONObject out, long now) {
        switch (cmdId) {
            case 0x70018001: // GetChannelTypeListResp: paid from the wallet balance
                Map<String, Object> channel = new LinkedHashMap<>();
                channel.put("channelType", 1);
                channel.put("channelName", "余额");
                out.put("channelTypeList", Collections.singletonList(channel));
                break;
            case 0x70018002: // GetGroupShopApplyStatusResp
                out.put("handleStatus", status(shops, groupId));
                break;
            case 0x70018003: // ApplyGroupShopFunctionResp
                if (owner(uid, groupId, out) && status(shops, groupId) != 3) {
                    shops.put(groupId, 1);
                }
                break;
            case 0x70038015: // QueryCloseGroupShopResp
                out.put("flag", owner(uid, groupId, out) && unfinished(groupId) == 0);
                out.put("needOrderFinishedDays", CLOSE_AFTER_ORDERS_DAYS);
                break;
            case 0x70018005: // CloseGroupShopFunctionResp
                if (owner(uid, groupId, out) && unfinished(groupId) > 0) {
                    refuse(out, ErrorCode.ERR_PERMISSION_DENY);
                } else if (out.getIntValue("errorCode") == 0) {
                    shopSwitched(groupId, false);
                }
                break;
            case 0x70018000: // GetOfficialGoodsListResp
                out.put("officialGoodsList", page(officialGoods, r));
                break;
            case 0x70038000: // AddOfficialGroupGoodsResp
                Map<String, Object> official = null;
                for (Map<String, Object> goods : officialGoods) {
                    official = goods.get("goodsId").equals(r.getLongValue("officialGoodsId")) ? goods : official;
                }
                if (official == null) {
                    refuse(out, ErrorCode.ERR_ID_NOT_EXIST);
                } else if (openShop(uid, groupId, out)) {
                    Map<String, Object> goods = new LinkedHashMap<>(official);
                    goods.put("officialGoodsId", official.get("goodsId"));
                    out.put("groupGoodsId", addGoods(uid, groupId, goods));
                }
                break;
            case 0x70038001: // AddSelfDefinedGroupGoodsResp
                if (openShop(uid, groupId, out)) {
                    Map<String, Object> goods = goodsFields(r);
                    goods.put("officialFlag", false);
                    goods.put("officialGoodsId", 0L);
                    goods.put("commission", 0L);
                    out.put("groupGoodsId", addGoods(uid, groupId, goods));
                }
                break;
            case 0x70038003: // UpdateGroupGoodsResp
                Map<String, Object> edited = goods(groupId, r.getLongValue("goodsId"), out);
                if (edited != null && openShop(uid, groupId, out)) {
                    edited.putAll(goodsFields(r));
                }
                break;
            case 0x70038004: // DeleteGroupGoodsResp, by its id or (from the official list) by the official goods it was added from
                Map<String, Object> deleted = null;
                for (Map<String, Object> goods : groupGoods(groupId)) {
                    if (r.getLongValue("goodsId") == 0 && goods.get("officialGoodsId").equals(r.getLongValue("officialGoodsId"))
                            && Boolean.TRUE.equals(goods.get("validFlag"))) {
                        deleted = goods;
                    }
                }
                deleted = deleted != null ? deleted : goods(groupId, r.getLongValue("goodsId"), out);
                if (deleted != null && openShop(uid, groupId, out)) {
                    deleted.put("validFlag", false);
                }
                break;
            case 0x70038002: // GetGroupGoodsListResp
                List<Map<String, Object>> own = new ArrayList<>();
                List<Map<String, Object>> fromOfficial = new ArrayList<>();
                for (Map<String, Object> goods : groupGoods(groupId)) {
                    if (Boolean.TRUE.equals(goods.get("validFlag"))) {
                        (Boolean.TRUE.equals(goods.get("officialFlag")) ? fromOfficial : own).add(goods);
                    }
                }
                out.put("selfDefinedGoodsList", own);
                out.put("officialGoodsList", fromOfficial);
                break;
            case 0x70038005: // GetGroupGoodsDetailResp
                out.put("goodsDetail", goods(groupId, r.getLongValue("goodsId"), out));
                break;
            case 0x70028000: // AddAddressResp
                Map<String, Object> address = copy(r, "realName", "mobile", "province", "city", "area", "detailedAddress", "postcode");
                address.put("addressId", ++nextId);
                addresses(uid).add(address);
                out.put("addressId", address.get("addressId"));
                break;
            case 0x70028001: // GetAddressListResp
                out.put("addressList", page(addresses(uid), r));
                break;
            case 0x70028002: // UpdateAddressResp
                Map<String, Object> changed = address(uid, r.getLongValue("addressId"), out);
                if (changed != null) {
                    changed.putAll(copy(r, "realName", "mobile", "province", "city", "area", "detailedAddress", "postcode"));
                }
                break;
            case 0x70028003: // DeleteAddressResp
                addresses(uid).remove(address(uid, r.getLongValue("addressId"), out));
                break;
            case 0x70038010: // SubmitOrderResp
                submitOrder(uid, r, out, now);
                break;
            case 0x30028400: // PayXmallOrderResp, after the wallet took the amount
                Order paid = orders.get(r.getString("orderNo"));
                if (paid != null && out.getIntValue("errorCode") == 0 && paid.buyerId == uid && paid.status == 10) {
                    paid.status = 20;
                    paid.payTime = now;
                    addBeans(paid.groupId, uid, paid.goldenbeanNum, 0, paid.sellerId, ""); // the goods' beans, a record of no named kind
                }
                break;
            case 0x70038011: // ShowOrderResp
                Order shown = order(uid, r.getString("orderNo"), out);
                if (shown != null) {
                    out.putAll(orderVO(shown));
                    out.putAll(shown.address);
                    out.putAll(user(shown.sellerId, "sellUserId", "sellNickname", "sellSmallAvatarUrl"));
                    out.put("channelType", shown.channelType);
                    out.put("orderTotalAmount", shown.total);
                    out.put("submitOrderTime", shown.submitTime);
                    out.put("payTime", shown.payTime);
                }
                break;
            case 0x70038012: // GetMyOrderListByBuyerResp
            case 0x70038013: // GetMyOrderListBySellerResp
                boolean seller = cmdId == 0x70038013;
                List<Map<String, Object>> list = new ArrayList<>();
                for (Order order : orders.values()) {
                    if (order.groupId == groupId && (seller ? order.sellerId == uid && !order.hiddenFromSeller && order.status != 10
                            : order.buyerId == uid && !order.hiddenFromBuyer)
                            && (r.getIntValue("orderStatus") == 0 || r.getIntValue("orderStatus") == order.status)) {
                        list.add(0, orderVO(order));
                    }
                }
                out.put("orderList", page(list, r));
                break;
            case 0x70038019: // SearchOrderListBySellerResp
                List<Map<String, Object>> found = new ArrayList<>();
                for (Object orderNo : r.getJSONArray("orderNos") == null ? new JSONArray() : r.getJSONArray("orderNos")) {
                    Order order = orders.get(String.valueOf(orderNo));
                    if (order != null && order.sellerId == uid) {
                        found.add(orderVO(order));
                    }
                }
                out.put("orderList", found);
                break;
            case 0x70038018: // CancelOrderResp
                Order cancelled = order(uid, r.getString("orderNo"), out);
                if (cancelled != null && (cancelled.buyerId != uid || cancelled.status != 10)) {
                    refuse(out, ErrorCode.ERR_PERMISSION_DENY);
                } else if (cancelled != null) {
                    cancelled.status = 40;
                }
                break;
            case 0x70038016: // DeleteOrderByBuyerResp
            case 0x70038017: // DeleteOrderBySellerResp
                Order hidden = order(uid, r.getString("orderNo"), out);
                if (hidden != null && cmdId == 0x70038016) {
                    hidden.hiddenFromBuyer = hidden.buyerId == uid;
                } else if (hidden != null) {
                    hidden.hiddenFromSeller = hidden.sellerId == uid;
                }
                break;
            case 0x70038014: // GetMyIncomeStatisticsResp
                if (owner(uid, groupId, out)) {
                    income(groupId, out, now);
                }
                break;
            default:
                break;
        }
    }

    /** Opens or closes a group's store (an operator's approval, or its owner closing it): its flag and the members' notice. */
    void shopSwitched(long groupId, boolean open) {
        shops.put(groupId, open ? 3 : 5);
        switched(groupId, "xmallShopFlag", open, open ? XLNotificationObject.TurnOnXmallGroupShopNotification.constructor
                : XLNotificationObject.TurnOffXmallGroupShopNotification.constructor);
    }

    /** An operator approves a group's reward application: rewards are open in the group. */
    void rewardsApproved(long groupId) {
        rewardApplies.put(groupId, 3);
        switched(groupId, "goldenbeanRewardFlag", true, XLNotificationObject.TurnOnGoldenbeanRewardNotification.constructor);
    }

    private void switched(long groupId, String flag, boolean on, int constructor) {
        Store.Group group = store.groups.get(groupId);
        group.settings.put(flag, on);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("groupId", groupId);
        json.put("operatorUserId", group.ownerId);
        for (long uid : group.members.keySet()) {
            server.rpc.serverNotice(uid, groupId, constructor, JSON.toJSONString(json));
        }
    }

    /** A store's paid orders settle (50): each seller is credited their takings with a settlement record (type 20) listing them. */
    void settle(long groupId) {
        Map<Long, List<String>> orderNos = new LinkedHashMap<>();
        Map<Long, Long> amounts = new HashMap<>();
        for (Order order : orders.values()) {
            if (order.groupId == groupId && order.status == 20) {
                order.status = 50;
                orderNos.computeIfAbsent(order.sellerId, k -> new ArrayList<>()).add(order.orderNo);
                amounts.merge(order.sellerId, takings(order), Long::sum);
            }
        }
        for (Map.Entry<Long, List<String>> seller : orderNos.entrySet()) {
            server.wallet.credit(seller.getKey(), amounts.get(seller.getKey()), 20,
                    JSON.toJSONString(Collections.singletonMap("orderNos", JSON.toJSONString(seller.getValue()))));
        }
    }

    private int unfinished(long groupId) {
        int count = 0;
        for (Order order : orders.values()) {
            count += order.groupId == groupId && order.status == 20 ? 1 : 0;
        }
        return count;
    }

    private boolean openShop(long uid, long groupId, JSONObject out) {
        if (owner(uid, groupId, out) && status(shops, groupId) != 3) {
            refuse(out, ErrorCode.ERR_PERMISSION_DENY);
        }
        return out.getIntValue("errorCode") == 0;
    }

    /** The fields of a store's own goods as the app sends them (prices in thousandths). */
    private static Map<String, Object> goodsFields(JSONObject r) {
        Map<String, Object> goods = copy(r, "displayType", "h5Url", "goodsSmallPhotoUrl", "goodsBigPhotoUrl", "goodsName", "descPhotoUrlList");
        for (String name : Arrays.asList("freight", "price", "goldenbeanNum")) {
            goods.put(name, r.getLongValue(name));
        }
        goods.put("description", r.getString("goodsDescription"));
        return goods;
    }

    private List<Map<String, Object>> groupGoods(long groupId) {
        if (!groupGoods.containsKey(groupId)) {
            groupGoods.put(groupId, new ArrayList<>());
        }
        return groupGoods.get(groupId);
    }

    private long addGoods(long uid, long groupId, Map<String, Object> goods) {
        goods.put("goodsId", ++nextId);
        goods.put("validFlag", true);
        goods.put("sellUserId", uid);
        goods.put("soldNumber", 0);
        groupGoods(groupId).add(goods);
        return nextId;
    }

    private Map<String, Object> goods(long groupId, long goodsId, JSONObject out) {
        for (Map<String, Object> goods : groupGoods(groupId)) {
            if (goods.get("goodsId").equals(goodsId)) {
                return goods;
            }
        }
        refuse(out, ErrorCode.ERR_ID_NOT_EXIST);
        return null;
    }

    private List<Map<String, Object>> addresses(long uid) {
        if (!addresses.containsKey(uid)) {
            addresses.put(uid, new ArrayList<>());
        }
        return addresses.get(uid);
    }

    private Map<String, Object> address(long uid, long addressId, JSONObject out) {
        for (Map<String, Object> address : addresses(uid)) {
            if (address.get("addressId").equals(addressId)) {
                return address;
            }
        }
        refuse(out, ErrorCode.ERR_ID_NOT_EXIST);
        return null;
    }

    /** An unpaid order of valid goods of an open store, at their prices (freight included); the total must match. */
    private void submitOrder(long uid, JSONObject r, JSONObject out, long now) {
        long groupId = r.getLongValue("groupId");
        Map<String, Object> address = address(uid, r.getLongValue("addressId"), out);
        if (address == null || !member(uid, groupId, out)) {
            return;
        }
        Order order = new Order();
        order.orderNo = String.valueOf(++nextId);
        order.groupId = groupId;
        order.buyerId = uid;
        order.sellerId = store.groups.get(groupId).ownerId;
        order.channelType = r.getIntValue("channelType");
        order.submitTime = now;
        order.address = copy(address, "realName", "mobile", "province", "city", "area", "detailedAddress");
        JSONArray items = r.getJSONArray("orderItemList");
        for (int i = 0; items != null && i < items.size(); i++) {
            Map<String, Object> goods = goods(groupId, items.getJSONObject(i).getLongValue("goodsId"), out);
            int num = items.getJSONObject(i).getIntValue("goodsNum");
            if (goods == null || num < 1 || !Boolean.TRUE.equals(goods.get("validFlag"))) {
                refuse(out, ErrorCode.ERR_ARGUMENTS_INVALID);
                return;
            }
            Map<String, Object> item = copy(goods, "goodsId", "goodsSmallPhotoUrl", "goodsBigPhotoUrl", "goodsName",
                    "price", "commission", "goldenbeanNum");
            item.put("type", Boolean.TRUE.equals(goods.get("officialFlag")) ? 1 : 2);
            item.put("goodsNum", num);
            order.items.add(item);
            order.total += (Long) goods.get("price") * num;
            order.commission += (Long) goods.get("commission") * num;
            order.goldenbeanNum += (Long) goods.get("goldenbeanNum") * num;
            order.goodsNum += num;
            goods.put("soldNumber", (Integer) goods.get("soldNumber") + num);
        }
        if (order.items.isEmpty() || order.total != r.getLongValue("totalAmount") || status(shops, groupId) != 3) {
            refuse(out, ErrorCode.ERR_ARGUMENTS_INVALID);
            return;
        }
        orders.put(order.orderNo, order);
        out.put("orderNo", order.orderNo);
    }

    private Order order(long uid, String orderNo, JSONObject out) {
        Order order = orders.get(orderNo);
        if (order == null || order.buyerId != uid && order.sellerId != uid) {
            refuse(out, ErrorCode.ERR_ID_NOT_EXIST);
            return null;
        }
        return order;
    }

    private Map<String, Object> orderVO(Order order) {
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("orderNo", order.orderNo);
        vo.put("orderStatus", order.status);
        vo.put("orderStatusStr", ORDER_STATUS.get(order.status));
        vo.putAll(user(order.sellerId, "sellerUserId", "sellerNickname", "sellerSmallAvatarUrl"));
        vo.putAll(user(order.buyerId, "buyerUserId", "buyerNickname", "buyerSmallAvatarUrl"));
        vo.put("payAmount", order.status == 10 || order.status == 40 ? 0 : order.total);
        vo.put("orderItemDetailList", order.items);
        vo.put("totalGoodsNum", order.goodsNum);
        vo.put("totalCommission", order.commission);
        vo.put("totalGoldenbeanNum", order.goldenbeanNum);
        return vo;
    }

    /** The store's takings from paid orders: the price of its own goods, the commission on official ones. */
    private void income(long groupId, JSONObject out, long now) {
        long[] spans = {1, 2, 7, 30};
        String[] names = {"Today", "Yesterday", "In7days", "In30days"};
        long startOfToday = now - (now + TimeZone.getDefault().getOffset(now)) % DAY;
        long total = 0;
        for (Order order : orders.values()) {
            if (order.groupId != groupId || order.status == 10 || order.status == 40) {
                continue;
            }
            long income = takings(order);
            total += income;
            for (int i = 0; i < spans.length; i++) {
                long from = startOfToday - (spans[i] - 1) * DAY;
                boolean in = i == 1 ? order.payTime >= from && order.payTime < startOfToday : order.payTime >= from;
                if (in) {
                    out.put("estimateIncome" + names[i], out.getLongValue("estimateIncome" + names[i]) + income);
                    out.put("payNum" + names[i], out.getIntValue("payNum" + names[i]) + 1);
                }
            }
        }
        out.put("totalIncome", total);
    }

    /** What the store takes from an order: the price of its own goods, the commission on official ones. */
    private static long takings(Order order) {
        long income = 0;
        for (Map<String, Object> item : order.items) {
            income += item.get("type").equals(1) ? (Long) item.get("commission") * (Integer) item.get("goodsNum")
                    : (Long) item.get("price") * (Integer) item.get("goodsNum");
        }
        return income;
    }

    /** Official goods an operator offers to every store (price and commission in thousandths). */
    long addOfficialGoods(String name, long price, long commission, long goldenbeanNum) {
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("goodsId", ++nextId);
        goods.put("officialFlag", true);
        goods.put("validFlag", true);
        goods.put("officialGoodsId", nextId);
        goods.put("displayType", 1);
        goods.put("h5Url", "");
        goods.put("goodsSmallPhotoUrl", "");
        goods.put("goodsBigPhotoUrl", "");
        goods.put("goodsName", name);
        goods.put("price", price);
        goods.put("freight", 0L);
        goods.put("goldenbeanNum", goldenbeanNum);
        goods.put("sellUserId", 0L);
        goods.put("commission", commission);
        goods.put("soldNumber", 0);
        goods.put("description", name);
        goods.put("descPhotoUrlList", new ArrayList<>());
        officialGoods.add(goods);
        return nextId;
    }

    void addGift(int giftType, String name, long consume, long generateCharm) {
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("giftType", giftType);
        gift.put("giftName", name);
        gift.put("giftUrl", "");
        gift.put("consume", consume);
        gift.put("generateCharm", generateCharm);
        gifts.add(gift);
    }

    void addVipPlan(int level, long price, int groupNumLimit, long goldenBeanNumLimit) {
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("level", level);
        plan.put("appStoreProductId", "");
        plan.put("price", price);
        plan.put("goldenBeanNumLimit", goldenBeanNumLimit);
        plan.put("charmConvertNum", 0L);
        plan.put("charmConvertRatio", 0.0);
        plan.put("supportCharmConvert", false);
        plan.put("groupOwnerCharmLimit", 0L);
        plan.put("groupMemberCharmLimit", 0L);
        plan.put("groupNumLimit", groupNumLimit);
        plan.put("groupGoodsNumLimit", 0);
        vipPlans.add(plan);
    }

    // ---- games

    /** A ggw/ call: lists from the games the operator added, the user's own games, rooms for a party. */
    String game(String name, Map<String, String> query) throws Exception {
        long uid = query.containsKey("uin") ? Long.parseLong(query.get("uin")) : 0;
        long gameId = query.containsKey("gameId") ? Long.parseLong(query.get("gameId")) : 0;
        int category = query.containsKey("category") ? Integer.parseInt(query.get("category")) : 0;
        Map<String, Object> game = null;
        for (Map<String, Object> item : games) {
            game = item.get("gameId").equals(gameId) || item.get("appId").equals(query.get("appId")) ? item : game;
        }
        Object data;
        switch (name) {
            case "list":
            case "generalizeList":
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> item : games) {
                    if (category == 0 || item.get("gameCategory").equals(category)) {
                        all.add(mine(item, uid));
                    }
                }
                data = pageOf(all, query);
                break;
            case "listPlayGame":
            case "listMyGame":
                List<Map<String, Object>> own = new ArrayList<>();
                for (Map<String, Object> item : games) {
                    if (set("listPlayGame".equals(name) ? myGames : playedGames, uid).contains(item.get("gameId"))) {
                        own.add(mine(item, uid));
                    }
                }
                data = pageOf(own, query);
                break;
            case "fuzzyQueryGameList":
                String keyword = URLDecoder.decode(query.containsKey("keyword") ? query.get("keyword") : "", "UTF-8");
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> item : games) {
                    if (((String) item.get("gameName")).contains(keyword)) {
                        found.add(mine(item, uid));
                    }
                }
                data = found;
                break;
            case "applied":
                List<Map<String, Object>> applied = new ArrayList<>();
                for (Map<String, Object> item : games) {
                    if (set(promotions, uid).contains(item.get("gameId"))) {
                        applied.add(copy(item, "gameId", "gameName", "iconUrl", "gameDescription"));
                    }
                }
                data = applied;
                break;
            case "gameDetailByAppId":
                data = game == null ? null : mine(game, uid);
                break;
            case "addMyGame":
            case "deleteMyGame":
            case "reportPlayGame":
            case "gameSharingStatistics":
                if (game != null && name.equals("addMyGame")) {
                    set(myGames, uid).add(gameId);
                } else if (game != null && name.equals("deleteMyGame")) {
                    set(myGames, uid).remove(gameId);
                } else if (game != null && name.equals("reportPlayGame") && "1".equals(query.get("type"))) {
                    set(playedGames, uid).add(gameId);
                }
                data = game == null ? null : "";
                break;
            case "openId":
                data = game == null ? null : openId(uid, gameId);
                break;
            case "generalize":
                if (game != null) {
                    set(promotions, uid).add(gameId);
                }
                data = game == null ? null : server.httpBaseUrl() + HttpStub.PROMOTE_PAGE + "?gameId=" + gameId + "&openId=" + openId(uid, gameId);
                break;
            case "create":
                Map<String, Object> room = new LinkedHashMap<>();
                room.put("openId", game == null ? null : openId(uid, gameId));
                room.put("roomId", "room" + ++nextId);
                room.put("roomToken", Long.toHexString(store.random.nextLong()));
                data = game == null ? null : room;
                break;
            default:
                data = null;
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("errorCode", data == null ? ErrorCode.ERR_ARGUMENTS_INVALID.getErrorCode() : 0);
        bean.put("errorMessage", data == null ? ErrorCode.ERR_ARGUMENTS_INVALID.getErrorMessage() : "");
        bean.put("data", data);
        return JSON.toJSONString(bean);
    }

    /**
     * The page a promoter's link (generalize) opens: the game's name and introduction, and who
     * promotes it, the user whose openId for the game the link carries. Null (not found) for an
     * unknown game or an openId no promoter of the game was given.
     */
    String promotePage(long gameId, String openId) {
        for (Map<String, Object> game : games) {
            for (Map.Entry<Long, Set<Long>> promoter : promotions.entrySet()) {
                if (game.get("gameId").equals(gameId) && promoter.getValue().contains(gameId) && openId(promoter.getKey(), gameId).equals(openId)) {
                    Store.Account account = store.account(promoter.getKey());
                    String name = HttpStub.escape((String) game.get("gameName"));
                    return "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1><p>"
                            + HttpStub.escape((String) game.get("gameIntroduction")) + "</p><p>Promoted by "
                            + HttpStub.escape(account == null ? "" : account.nickName) + "</p></body></html>";
                }
            }
        }
        return null;
    }

    private Map<String, Object> mine(Map<String, Object> game, long uid) {
        Map<String, Object> copy = new LinkedHashMap<>(game);
        copy.put("isMyGame", set(myGames, uid).contains(game.get("gameId")));
        return copy;
    }

    private String openId(long uid, long gameId) {
        String key = uid + ":" + gameId;
        if (!openIds.containsKey(key)) {
            openIds.put(key, Long.toHexString(store.random.nextLong() & Long.MAX_VALUE));
        }
        return openIds.get(key);
    }

    /** A game the operator offers (rooms made on the server when roomCreateMode is 1); it is in the adding user's games. */
    long addGame(long forUid, String gameName, String description, String promoteStrategy, String agencyAgreement, String androidPackage, String androidSchemaUrl) {
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("gameId", ++nextId);
        game.put("appId", String.valueOf(nextId));
        game.put("gameName", gameName);
        game.put("gameIntroduction", description);
        game.put("gameDescription", description);
        game.put("promoteStrategy", promoteStrategy);
        game.put("agencyAgreement", agencyAgreement);
        game.put("iconUrl", "");
        game.put("gameCategory", 1);
        game.put("androidGamePackageName", androidPackage);
        game.put("androidSchemaUrl", androidSchemaUrl);
        game.put("androidWebDownloadUrl", server.httpBaseUrl() + "ggw/download?gameId=" + nextId);
        game.put("androidApkDownloadMode", 1);
        game.put("roomCreateMode", 1);
        game.put("disclaimer", "");
        game.put("lastUpdateTime", "");
        game.put("developerInformation", "");
        games.add(game);
        if (forUid != 0) {
            set(myGames, forUid).add(nextId);
        }
        return nextId;
    }

    // ---- helpers

    private static Set<Long> set(Map<Long, Set<Long>> sets, long uid) {
        if (!sets.containsKey(uid)) {
            sets.put(uid, new LinkedHashSet<>());
        }
        return sets.get(uid);
    }

    private static int status(Map<Long, Integer> statuses, long groupId) {
        Integer status = statuses.get(groupId);
        return status == null ? 0 : status;
    }

    private boolean member(long uid, long groupId, JSONObject out) {
        Store.Group group = store.groups.get(groupId);
        if (group == null) {
            refuse(out, ErrorCode.ERR_GROUPCHAT_NOT_EXIST);
        } else if (!group.members.containsKey(uid)) {
            refuse(out, ErrorCode.ERR_GROUPCHAT_MEMBER_NOT_EXIST);
        }
        return out.getIntValue("errorCode") == 0;
    }

    private boolean owner(long uid, long groupId, JSONObject out) {
        if (member(uid, groupId, out) && store.groups.get(groupId).ownerId != uid) {
            refuse(out, ErrorCode.ERR_PERMISSION_DENY);
        }
        return out.getIntValue("errorCode") == 0;
    }

    private static Map<String, Object> found(Map<Long, Map<String, Object>> map, long id, ErrorCode missing, JSONObject out) {
        if (!map.containsKey(id)) {
            refuse(out, missing);
        }
        return map.get(id);
    }

    private static void refuse(JSONObject out, ErrorCode code) {
        out.put("errorCode", code.getErrorCode());
        out.put("errorMessage", code.getErrorMessage());
    }

    private String nick(long uid) {
        Store.Account account = store.account(uid);
        return account == null ? "" : account.nickName;
    }

    /** A user's id, nickname and small avatar under the names a response type gives them. */
    private Map<String, Object> user(long uid, String idName, String nickName, String avatarName) {
        Store.Account account = store.account(uid);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put(idName, uid);
        user.put(nickName, account == null ? "" : account.nickName);
        user.put(avatarName, account == null ? "" : account.smallAvatarUrl);
        return user;
    }

    private String names(String uids) {
        List<String> names = new ArrayList<>();
        for (Long uid : uids == null || uids.isEmpty() ? Collections.<Long>emptyList() : JSON.parseArray(uids, Long.class)) {
            names.add(nick(uid));
        }
        return String.join(",", names);
    }

    private static void putAll(JSONObject out, Map<String, Object> from, String... names) {
        out.putAll(copy(from, names));
    }

    private static Map<String, Object> copy(Map<String, Object> from, String... names) {
        Map<String, Object> to = new LinkedHashMap<>();
        for (String name : names) {
            to.put(name, from.get(name));
        }
        return to;
    }

    /** The records of one member in a group (all members when uid is 0), newest first. */
    private static List<Map<String, Object>> of(List<Map<String, Object>> records, long groupId, long uid) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : records) {
            if (record.get("groupId").equals(groupId) && (uid == 0 || record.get("userId").equals(uid))) {
                found.add(record);
            }
        }
        return found;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, JSONObject r) {
        return page(all, r.getIntValue("pageNo"), r.getIntValue("pageSize"));
    }

    private static List<Map<String, Object>> pageOf(List<Map<String, Object>> all, Map<String, String> query) {
        return page(all, query.containsKey("pageNo") ? Integer.parseInt(query.get("pageNo")) : 1,
                query.containsKey("rows") ? Integer.parseInt(query.get("rows")) : 0);
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, int pageNo, int pageSize) {
        int size = pageSize <= 0 ? all.size() : pageSize;
        int from = Math.max(0, pageNo - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
