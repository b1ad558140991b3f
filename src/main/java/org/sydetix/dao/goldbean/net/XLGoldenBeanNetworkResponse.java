/*
 * Defines data holders for the replies and notifications of a golden-bean service, all extending
 * one abstract base that adds errorCode and errorMessage to every one of them. Each concrete
 * subclass pairs its own public payload fields with a fixed int id that it returns from
 * getConstructor, so code holding only a base-typed reference can still tell which kind of reply
 * it has. The base renders any instance as JSON through fastjson, and that JSON is also the
 * default toString. The nested classes that do not extend the base, such as the goods, gift, flow,
 * charm and VIP-config details, appear only as list elements inside those replies. No call order
 * is needed: an object is filled field by field and then read, and nothing here validates or
 * cross-checks what it holds.
 */
package org.sydetix.dao.goldbean.net;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * Abstract, so only the nested subclasses are ever created. Its only instance state is the two
 * error fields, and its methods read nothing else directly. It does not implement Serializable,
 * which matters for the subclasses below that do.
 */
public abstract class XLGoldenBeanNetworkResponse {
    /**
     * Public and unvalidated. Zero is just the int default, and nothing in this class says which
     * codes mean success, so a value of 0 cannot be told apart from a field that was never set.
     */
    public int errorCode;
    /**
     * Starts as null and is not assigned anywhere in this file. Under fastjson's default settings
     * a null field is left out of the JSON, so an unset message does not appear in toJSONString
     * output at all.
     */
    public String errorMessage;

    /**
     * fastjson inspects the runtime class, not the declared base type. The output therefore holds
     * the subclass's public instance fields plus the two error fields. The static constructor
     * fields belong to the class rather than the instance and are not written.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    /**
     * This is the text form for every subclass that does not override it. Many subclasses replace
     * it with hand-built strings that leave out errorCode and errorMessage, so call toJSONString
     * when the error fields must be logged.
     */
    @Override
    public String toString() {
        return toJSONString();
    }

    /**
     * Each concrete subclass returns its own static constructor value. Because the call is
     * virtual, a base-typed reference still yields the runtime class's id. Reading
     * SomeResp.constructor directly is instead fixed at compile time to the class named in the
     * source.
     */
    public abstract int getConstructor();

    /**
     * Does not override toString, so printing it goes through fastjson and shows handleStatus
     * together with the error fields.
     */
    public static class GetGroupRewardApplyStatusResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x40048001;

        /**
         * 用于显示的处理状态
         */
        public byte handleStatus;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Carries no payload beyond the inherited error fields. Its toString returns only a fixed
     * label, so a logged instance never shows whether it held an error.
     */
    public static class SystemTemplateOneNotificationToUserIdResp extends XLGoldenBeanNetworkResponse {
        /**
         * This hex literal, like the rest of the 0xA000800x series, has its top bit set, so as a
         * Java int it is negative. In decimal logs it prints with a minus sign, and widening it to
         * long sign-extends it.
         */
        public static final int constructor = 0xA0008001;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SystemTemplateOneNotificationToUserIdResp{}";
        }
    }

    /**
     * Holds only the inherited error fields, and its JSON toString shows both of them.
     */
    public static class ApplyGroupRewardFunctionResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x40048002;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Like the other payload-free notification types in this file, it differs from its siblings
     * only in the id that getConstructor returns and the label its toString prints.
     */
    public static class RewardGoldenBeanToGroupIdNotificationResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0xA0008002;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "RewardGoldenBeanToGroupIdNotificationResp{}";
        }
    }

    public static class RewardGoldenBeanOpenNotificationResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0xA0008003;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "RewardGoldenBeanOpenNotificationResp{}";
        }
    }

    /**
     * The same empty shape as the neighbouring notification types. Only getConstructor separates
     * it from them, so any branching on the kind of notification has to use that value.
     */
    public static class RewardGoldenBeanExpiredNotificationToUserIdResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0xA0008004;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "RewardGoldenBeanExpiredNotificationToUserIdResp{}";
        }
    }

    public static class DonateGoldenBeanToUserIdNotificationResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0xA0008005;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "DonateGoldenBeanToUserIdNotificationResp{}";
        }
    }

    public static class AgreeDonateGoldenBeanNotificationResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0xA0008006;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "AgreeDonateGoldenBeanNotificationResp{}";
        }
    }

    public static class RejectDonateGoldenBeanNotificationResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0xA0008007;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "RejectDonateGoldenBeanNotificationResp{}";
        }
    }

    public static class DemandGoldenBeanToUserIdNotificationResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0xA0008008;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "DemandGoldenBeanToUserIdNotificationResp{}";
        }
    }

    public static class AgreeDemandGoldenBeanNotificationResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0xA0008009;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "AgreeDemandGoldenBeanNotificationResp{}";
        }
    }

    /**
     * Its toString uses a bracket form rather than the braces its siblings use, so log searches
     * keyed on the label should not assume a single format.
     */
    public static class DemandGoldenBeanExpiredNotificationToUserIdResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0xA000800A;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "DemandGoldenBeanExpiredNotificationToUserIdResp []";
        }
    }

    public static class UserVipChangeNotificationResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0xA000800B;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "UserVipChangeNotificationResp{}";
        }
    }

    /**
     * Holds no fields of its own. Any data about the change itself has to come from somewhere
     * other than this object.
     */
    public static class GroupPrivilegeChangeNotificationResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0xA000800C;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GroupPrivilegeChangeNotificationResp{}";
        }
    }

    /**
     * Not a response: it has no id and no toString of its own. Inside a list that is printed by
     * string concatenation it therefore shows only Object's class-and-hash text, while
     * toJSONString on the enclosing response lists its fields.
     */
    public static class GoodsDetail {
        public long goodsId;
        public String goodsName;

        /**
         * 官方配置
         */
        public boolean officialFlag;

        public String remark;

        /**
         * Both amounts are long and carry no unit or range check. A negative value is stored
         * exactly as it is received.
         */
        public long goodsAmount;
        public long goldenBeanNum;

        public String goodsSmallPhotoUrl;
        public String goodsBigPhotoUrl;
        public String linkUrl;
    }

    /**
     * Holds only the error fields and does not echo which goods entry was affected.
     */
    public static class DeleteGroupGoodsResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40038005;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    public static class UpdateGroupGoodsResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40038004;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Keeps two separate lists, and each GoodsDetail also carries officialFlag. Nothing here keeps
     * that flag consistent with the list the entry sits in.
     */
    public static class GetGroupGoodsListResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40038003;

        /**
         * Either list is null rather than empty when it was never set, so check for null before
         * iterating.
         */
        public List<GoodsDetail> officialGoodsList;
        public List<GoodsDetail> thirdPartyGoodsList;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    public static class AddNewGroupGoodsResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40038002;

        /**
         * Defaults to 0 when it was never set, so 0 cannot be told apart from a missing value.
         */
        public long goodsId;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Has a single list, and uses the fastjson-based toString because it does not override it.
     */
    public static class GetOfficialGoodsListResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x40038001;

        public List<GoodsDetail> goodsList;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Stores three name variants side by side, with different language suffixes. Choosing among
     * them is left to whoever reads the object.
     */
    public static class ReceivedGiftDetail {
        public byte giftType;
        public String giftName;
        public String giftName_ZH_TW;
        public String giftName_EN;
        public String giftUrl;
        public long generateCharm;

        /**
         * The sender's id and nickname are stored separately. Nothing ties them together, so a
         * mismatched pair is stored as received.
         */
        public long fromId;
        public String fromNickName;
        public long groupId;
        public long receiveTime;
    }

    /**
     * No toString override, so fastjson prints the full detailList, element fields included.
     */
    public static class GetReceivedGiftListResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x40028005;

        public List<ReceivedGiftDetail> detailList;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * 依据物品来进行统计
     */
    public static class ReceivedGiftItem {
        public byte giftType;
        public String giftName;
        public String giftName_ZH_TW;
        public String giftName_EN;
        public String giftUrl;
        public long generateCharm;

        /**
         * Nothing checks that the receiveNum values sum to totalReceiveNum. For example, items
         * with counts 2 and 3 match a total of 5, but a total of 7 alongside them is stored just
         * as readily.
         */
        public int receiveNum;
    }

    /**
     * Both totals are kept beside the list rather than computed from it, so they stay as the
     * sender set them.
     */
    public static class GetReceivedGiftStatisticsResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40028004;

        public int totalReceiveNum;
        public long totalCharm;
        public List<ReceivedGiftItem> itemList;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // Concatenating itemList calls List.toString, which prints each ReceivedGiftItem in
            // Object's default form, so the element fields do not appear. A null list prints as
            // null.
            return "GetReceivedGiftStatisticsResp{" +
                    "totalReceiveNum=" + totalReceiveNum +
                    ", totalCharm=" + totalCharm +
                    ", itemList=" + itemList +
                    '}';
        }
    }

    /**
     * Its toString prints only the label and empty braces, hiding the error fields.
     */
    public static class SendGiftByConsumeGoldenBeanResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x40028003;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGiftByConsumeGoldenBeanResp{" +
                    '}';
        }
    }

    /**
     * Implements Serializable on its own, and all its fields are primitives or String. No
     * serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
     * removing a field changes it.
     */
    public static class GiftConfigItem implements Serializable {
        public byte giftType;
        public String giftName;
        public String giftName_ZH_TW;
        public String giftName_EN;
        public String giftUrl;

        /**
         * 礼物消耗的金豆
         */
        public long consume;

        /**
         * 产生的魅力
         */
        public long generateCharm;
    }

    /**
     * The response itself is not Serializable, although its list elements are. Only the
     * GiftConfigItem values can go through Java serialization separately.
     */
    public static class GetGoldenBeanGiftConfigResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x40028002;

        /**
         * 总配置
         */
        public List<GiftConfigItem> configItemList;
        /**
         * 每天赠送限制
         */
        public int limitPerDay;

        /**
         * 剩余的 金币
         */
        public long remainGoldenBean;
        /**
         * 剩余的 魅力
         */
        public long remainCharm;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // The list is printed through List.toString, and GiftConfigItem has no toString, so
            // each entry shows as a class-and-hash string.
            return "GetGoldenBeanGiftConfigResp{" +
                    "configItemList=" + configItemList +
                    ", limitPerDay=" + limitPerDay +
                    ", remainGoldenBean=" + remainGoldenBean +
                    ", remainCharm=" + remainCharm +
                    '}';
        }
    }

    @Deprecated
    public static class SendGiftResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40028001;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGiftResp{}";
        }
    }

    /**
     * Each feature has a boolean switch and, where ranges apply, a min/max pair. Nothing here
     * enforces min ≤ max, or that limits are cleared when a switch is off, so the bounds are used
     * exactly as sent.
     */
    public static class GoldenBeanSwitchAndLimitResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x4001801C;

        /**
         * VIP总开关
         */
        public boolean vipSwitch;

        /**
         * 特权标识
         */

        public boolean groupPrivilegeSwitch;

        /**
         * 红包相关
         */
        public boolean rewardSwitch;

        /**
         * The reward and demand limits are int while the goods limits further down are long.
         * Comparing a long amount against one of these int limits widens the int first.
         */
        public int rewardMinLimit;
        public int rewardMaxLimit;

        /**
         * 索要相关
         */
        public boolean demandSwitch;
        public int demandMinLimit;
        public int demandMaxLimit;

        /**
         * 礼物商城总开关控制
         */
        public boolean shopSwitch;

        /**
         * 帮派商城开关控制
         */
        public boolean groupShopSwitch;

        /**
         * 礼物价格
         */
        public long goodsAmountMaxLimit;

        /**
         * Paired with goodsAmountMaxLimit, with no check between the two.
         */
        public long goodsAmountMinLimit;

        /**
         * 金豆数量
         */
        public long goodsGoldenbeanNumMaxLimit;

        public long goodsGoldenbeanNumMinLimit;

        @Override
        public int getConstructor() {
            return constructor;
        }

        /**
         * The hand-built string covers the switches and the reward and demand limits.
         * groupShopSwitch and the four goods limits show up only in toJSONString output.
         */
        @Override
        public String toString() {
            return "GoldenBeanSwitchAndLimitReq [vipSwitch=" + vipSwitch + ", groupPrivilegeSwitch="
                    + groupPrivilegeSwitch + ", rewardSwitch=" + rewardSwitch + ", demandSwitch=" + demandSwitch
                    + ", shopSwitch=" + shopSwitch + ", rewardMinLimit=" + rewardMinLimit + ", rewardMaxLimit="
                    + rewardMaxLimit + ", demandMinLimit=" + demandMinLimit + ", demandMaxLimit=" + demandMaxLimit + "]";
        }
    }

    /**
     * flowType is a raw byte whose meanings are not defined in this file. Each entry records one
     * movement of charm together with the gift and recipient involved.
     */
    public static class UserCharmDetail {
        public long userId;

        public long charm;

        // 类型
        public byte flowType;

        public String giftName;
        public String giftName_ZH_TW;
        public String giftName_EN;
        public long toId;
        public String toNickName;

        public long time;
    }

    /**
     * totalCharm is stored beside the list rather than summed from it.
     */
    public static class ShowGroupGoldenBeanCharmListResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x40018017;

        public List<UserCharmDetail> detailList;
        public long totalCharm;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowGroupGoldenBeanCharmListResp{" +
                    "detailList=" + detailList +
                    ", totalCharm=" + totalCharm +
                    '}';
        }
    }

    /**
     * This class and the two that follow it have the same shape, a UserDonateDetail list plus
     * totalGoldenBean. Only getConstructor tells them apart, so code that branches on shape alone
     * cannot distinguish them.
     */
    public static class ShowGroupGoldenBeanDonateListResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40018016;

        /**
         * UserDonateDetail is declared further down the file, which Java allows for nested types.
         */
        public List<UserDonateDetail> detailList;
        public long totalGoldenBean;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // detailList elements print in Object's default form because UserDonateDetail defines
            // no toString.
            return "ShowGroupGoldenBeanDonateListResp{" +
                    "detailList=" + detailList +
                    ", totalGoldenBean=" + totalGoldenBean +
                    '}';
        }
    }

    public static class ShowGoldenBeanDonateAwaitingListResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40018015;

        public List<UserDonateDetail> detailList;
        public long totalGoldenBean;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowGoldenBeanDonateAwaitingListResp{" +
                    "detailList=" + detailList +
                    ", totalGoldenBean=" + totalGoldenBean +
                    '}';
        }
    }

    /**
     * 给或者取
     */
    public static class UserDonateDetail {

        public long userId;
        public String nickName;
        public String smallAvatarUrl;

        public long goldenBean;

        // 类型
        public byte flowType;

        public long time;
    }

    /**
     * The third class with this shape. Its id is the only thing that separates it from the two
     * group and awaiting lists above.
     */
    public static class ShowUserGoldenBeanDonateListResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40018014;

        public List<UserDonateDetail> detailList;
        public long totalGoldenBean;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowUserGoldenBeanDonateListResp{" +
                    "detailList=" + detailList +
                    ", totalGoldenBean=" + totalGoldenBean +
                    '}';
        }
    }

    /**
     * A per-user balance entry. The avatar and nickname are kept beside the id so the list can be
     * shown without further lookups in this class.
     */
    public static class UserGoldenBeanDetail {
        public long userId;
        public String nickName;
        public String smallAvatarUrl;

        public long goldenBean;
    }

    /**
     * Nothing ties totalGoldenBean to the sum of the detailList balances. For example, entries of
     * 30 and 70 match a total of 100, but a different total is stored just as readily.
     */
    public static class ShowGroupGoldenBeanDistributionResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40018013;

        public List<UserGoldenBeanDetail> detailList;
        public long totalGoldenBean;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowGroupGoldenBeanDistributionResp{" +
                    "detailList=" + detailList +
                    ", totalGoldenBean=" + totalGoldenBean +
                    '}';
        }
    }

    /**
     * One entry in a user's history. The amount moved and the balance left afterwards are stored
     * separately, and neither is recomputed from the other here.
     */
    public static class UserGoldenBeanFlow {

        // 类型
        public byte flowType;

        public String giftName;
        public String giftName_ZH_TW;
        public String giftName_EN;

        /**
         * The counterpart of the flow. Whether it holds a sender or some other party depends on
         * flowType, which this class does not interpret.
         */
        public long fromId;
        public String fromNickName;

        // 交易数量
        public long transactionGBean;
        // 剩余数量
        public long leftGBean;

        public long time;
    }

    public static class ShowUserGroupGoldenBeanFlowResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40018012;

        public List<UserGoldenBeanFlow> flowList;
        // 该用户在群里的总金豆数量
        public long totalGoldenBean;
        /**
         * A group-wide figure stored alongside the user's own total. Nothing here checks it
         * against totalGoldenBean, and both are long.
         */
        public long groupTotalGoldenBean;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowUserGroupGoldenBeanFlowResp{" +
                    "flowList=" + flowList +
                    ", totalGoldenBean=" + totalGoldenBean +
                    ", groupTotalGoldenBean=" + groupTotalGoldenBean +
                    '}';
        }
    }

    /**
     * Java serialization writes only the fields declared in this class. After deserialization,
     * errorCode and errorMessage hold whatever the base class's no-arg constructor leaves, which
     * is 0 and null, because the base class is not Serializable.
     */
    public static class ShowDonateResp extends XLGoldenBeanNetworkResponse implements Serializable {

        public static final int constructor = 0x40018011;

        /**
         * The sender and receiver details are flat fields rather than nested objects, so each
         * side's id, avatar and nickname must be set one by one.
         */
        public long sendUserId;
        public String sendUserSmallAvatarUrl;
        public String sendUserNickName;
        public long receiveUserId;
        public String receiveUserSmallAvatarUrl;
        public String receiveUserNickName;

        /**
         * 赠送金豆数量
         */
        public int donateBeanNum;

        /**
         * 赠送备注
         */
        public String remark;

        /**
         * 转赠状态
         */
        public byte donateStatus;

        /**
         * 操作时间
         */
        public long dealTime;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowDonateResp [sendUserId=" + sendUserId + ", sendUserSmallAvatarUrl=" + sendUserSmallAvatarUrl + ", sendUserNickName=" + sendUserNickName + ", receiveUserId=" + receiveUserId
                    + ", receiveUserSmallAvatarUrl=" + receiveUserSmallAvatarUrl + ", receiveUserNickName=" + receiveUserNickName + ", dealTime=" + dealTime + ", donateBeanNum=" + donateBeanNum
                    + ", remark=" + remark + ", donateStatus=" + donateStatus + "]";
        }
    }

    /**
     * This class and AgreeDonateResp declare the same fields in the same order, and only their ids
     * differ.
     */
    public static class RefuseDonateResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40018010;

        public long sendUserId;
        public String sendUserSmallAvatarUrl;
        public String sendUserNickName;
        /**
         * 赠送金豆数量
         */
        public int donateBeanNum;

        /**
         * 赠送备注
         */
        public String remark;

        /**
         * 转赠状态
         */
        public byte donateStatus;

        public long receiveUserId;
        public String receiveUserNickName;

        /**
         * 拒绝时间
         */
        public long dealTime;

        /**
         * 消息id
         */
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes, so a null remark prints as 'null' and
            // reads like the literal text.
            return "RefuseDonateResp{" +
                    "sendUserId=" + sendUserId +
                    ", sendUserSmallAvatarUrl='" + sendUserSmallAvatarUrl + '\'' +
                    ", sendUserNickName='" + sendUserNickName + '\'' +
                    ", donateBeanNum=" + donateBeanNum +
                    ", remark='" + remark + '\'' +
                    ", donateStatus=" + donateStatus +
                    ", receiveUserId=" + receiveUserId +
                    ", receiveUserNickName='" + receiveUserNickName + '\'' +
                    ", dealTime=" + dealTime +
                    ", msgId=" + msgId +
                    '}';
        }
    }

    /**
     * Holds the same data as the refuse case. Callers must use getConstructor, not the fields, to
     * know which outcome arrived.
     */
    public static class AgreeDonateResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x4001800F;

        public long sendUserId;
        public String sendUserSmallAvatarUrl;
        public String sendUserNickName;
        /**
         * 赠送金豆数量
         */
        public int donateBeanNum;

        /**
         * 赠送备注
         */
        public String remark;

        /**
         * 转赠状态
         */
        public byte donateStatus;

        public long receiveUserId;
        public String receiveUserNickName;

        /**
         * 处理时间
         */
        public long dealTime;

        /**
         * 消息id
         */
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "AgreeDonateResp{" +
                    "sendUserId=" + sendUserId +
                    ", sendUserSmallAvatarUrl='" + sendUserSmallAvatarUrl + '\'' +
                    ", sendUserNickName='" + sendUserNickName + '\'' +
                    ", donateBeanNum=" + donateBeanNum +
                    ", remark='" + remark + '\'' +
                    ", donateStatus=" + donateStatus +
                    ", receiveUserId=" + receiveUserId +
                    ", receiveUserNickName='" + receiveUserNickName + '\'' +
                    ", dealTime=" + dealTime +
                    ", msgId=" + msgId +
                    '}';
        }
    }

    /**
     * Its only payload is msgId. 0 means either an unset id or a sender-chosen zero.
     */
    public static class SendDonateResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x4001800D;

        /**
         * 消息id
         */
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendDonateResp [msgId=" + msgId + "]";
        }
    }

    /**
     * Returns an id together with a remaining balance that is an int, unlike the long totals used
     * in the list responses. Nothing here links this id to a later request.
     */
    public static class GetDonateIdBeforeSendResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x4001800C;

        /**
         * 转增id
         */
        public long donateId;

        /**
         * 剩余金豆数量
         */
        public int remainBeanNum;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetDonateIdBeforeSendResp [donateId=" + donateId + "]";
        }
    }

    /**
     * Serializable with the same caveat as ShowDonateResp: the inherited error fields are not
     * written. All fields declared here are primitives or String.
     */
    public static class ShowDemandResp extends XLGoldenBeanNetworkResponse implements Serializable {

        public static final int constructor = 0x4001800B;

        /**
         * The requesting side and the requested side are kept as parallel id, avatar and nickname
         * triples.
         */
        public long sendUserId;
        public String sendUserSmallAvatarUrl;
        public String sendUserNickName;
        public long beDemandUserId;
        public String beDemandUserSmallAvatarUrl;
        public String beDemandUserNickName;

        /**
         * 请求数量
         */
        public int beDemandBeanNum;
        /**
         * 处理时间
         */
        public long dealTime;

        /**
         * 请求动作的结果
         */
        public byte demandResult;

        /*
         * 请求理由
         */
        public String remark;

        /**
         * 剩余时间
         */
        public long leftMilliseconds;

        /**
         * 请求时间
         */
        public long demandSendTime;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowDemandResp [sendUserId=" + sendUserId + ", sendUserSmallAvatarUrl=" + sendUserSmallAvatarUrl + ", sendUserNickName=" + sendUserNickName + ", beDemandUserId=" + beDemandUserId
                    + ", beDemandUserSmallAvatarUrl=" + beDemandUserSmallAvatarUrl + ", beDemandUserNickName=" + beDemandUserNickName + ", beDemandBeanNum=" + beDemandBeanNum + ", dealTime=" + dealTime
                    + ", demandResult=" + demandResult + ", remark=" + remark + ", leftMilliseconds=" + leftMilliseconds + ", demandSendTime=" + demandSendTime + "]";
        }
    }

    /**
     * The refuse, agree and send demand replies each carry only msgId and are told apart by their
     * ids.
     */
    public static class RefuseDemandResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x4001800A;

        /**
         * 消息id
         */
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "RefuseDemandResp [msgId=" + msgId + "]";
        }
    }

    public static class AgreeDemandResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x40018009;

        /**
         * 消息id
         */
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "AgreeDemandResp [msgId=" + msgId + "]";
        }
    }

    public static class SendDemandResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x40018007;

        /**
         * 消息id
         */
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendDemandResp [msgId=" + msgId + "]";
        }
    }

    /**
     * Its only payload is demandId, which defaults to 0 when unset.
     */
    public static class GetDemandIdBeforeSendResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x40018006;

        /**
         * 请求id
         */
        public long demandId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetDemandIdBeforeSendResp [demandId=" + demandId + "]";
        }
    }

    /**
     * Its fields are primitives, String and a boxed Boolean, all serializable, so instances can go
     * through Java serialization inside a serialized list.
     */
    public static class ReceiveUserVO implements Serializable {
        /**
         * 领取用户id
         */
        public long receiveUserId;

        /**
         * 领取的用户名字
         */
        public String receiveUserNickName;

        /**
         * 用户头像
         */
        public String receiveUserSmallAvatarUrl;

        /**
         * 领取到的金豆数量
         */
        public long receiveBeanNum;

        /**
         * 领取时间戳
         */
        public long receiveTime;

        /**
         * 是否是手气最佳
         */
        public Boolean bestLuck;
    }

    /**
     * Serializable, and receiveUserList holds Serializable elements, but the list implementation
     * must itself be serializable for the whole object to be written. No remaining-count fields
     * exist; subtracting gives them, e.g. totalRewardNum 10 and alreadyRewardNum 4 leave 6, and
     * totalBeanNum 500 and alreadyBeanNum 120 leave 380.
     */
    public static class ShowRewardResp extends XLGoldenBeanNetworkResponse implements Serializable {
        public static final int constructor = 0x40018005;

        /**
         * 发送方信息
         */
        public long sendUserId;
        /**
         * Sender fields are not grouped and may each be null independently.
         */
        public String sendUserSmallAvatarUrl;
        public String sendUserNickName;
        /**
         * Free text that is copied into toString without quoting.
         */
        public String remark;

        /**
         * 当前用户领取到的金豆数量
         */
        public int receiveBeanNum;

        /**
         * 总数量
         */
        public int totalRewardNum;

        /**
         * 已经领取的数量
         */
        public int alreadyRewardNum;

        /**
         * 总金豆数量
         */
        public int totalBeanNum;

        /**
         * 已经领取金豆数量
         */
        public int alreadyBeanNum;

        /**
         * 过期剩余时间，单位毫秒
         */
        public long durationMilliseconds;

        /**
         * 红包类型
         */
        public byte rewardType;

        /**
         * 是否已过期
         */
        public Boolean isExpired;

        // 领取用户
        public List<ReceiveUserVO> receiveUserList;

        // 红包发送时间
        public long rewardSendTime;


        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // receiveUserList prints through List.toString, so each ReceiveUserVO shows in
            // Object's default form, and the boxed isExpired prints null when it was never set.
            return "ShowRewardResp [sendUserId=" + sendUserId + ", sendUserSmallAvatarUrl=" + sendUserSmallAvatarUrl + ", sendUserNickName=" + sendUserNickName + ", remark=" + remark + ", receiveBeanNum="
                    + receiveBeanNum + ", totalRewardNum=" + totalRewardNum + ", alreadyRewardNum=" + alreadyRewardNum + ", totalBeanNum=" + totalBeanNum + ", alreadyBeanNum=" + alreadyBeanNum
                    + ", durationMilliseconds=" + durationMilliseconds + ", rewardType=" + rewardType + ", isExpired=" + isExpired + ", receiveUserList=" + receiveUserList + ", rewardSendTime="
                    + rewardSendTime + "]";
        }
    }

    /**
     * receiveBeanNum here is int, while ReceiveUserVO.receiveBeanNum is long. Copying this value
     * there widens it without loss, but copying the other way would need a narrowing cast.
     */
    public static class ReceiveRewardResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x40018004;

        /**
         * 领取到的数量
         */
        public int receiveBeanNum;

        /**
         * 消息id
         */
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ReceiveRewardResp{" +
                    "receiveBeanNum=" + receiveBeanNum +
                    ", msgId=" + msgId +
                    '}';
        }
    }

    /**
     * isEmpty, isExpired and isReceived are boxed Booleans, so each can be null as well as true or
     * false. Writing if (resp.isExpired) unboxes the value and throws NullPointerException when it
     * is null.
     */
    public static class GetRewardInfoBeforeOpenResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40018003;

        /**
         * The sender fields mirror those in ShowRewardResp but are declared separately, so a
         * change to one class does not carry over to the other.
         */
        public long sendUserId;
        public String sendUserSmallAvatarUrl;
        public String sendUserNickName;

        /**
         * 接受方id
         */
        public long receiveUserId;

        /**
         * 拆开的消息
         */
        public String remark;

        /**
         * 是否已被个人抢完
         */
        public Boolean isEmpty;

        /**
         * 是否过期
         */
        public Boolean isExpired;

        /**
         * 是否已领取
         */
        public Boolean isReceived;

        /**
         * 红包类型
         */
        public byte rewardType;

        /**
         * 拥有金豆功能的拉起通知的用户id列表
         */
        public String privilegeUserIdList;

        /**
         * 拥有金豆功能的拉起通知的用户nickName列表
         */
        public String privilegeUserNickNameList;

        /**
         * 红包发送时间
         */
        public long rewardSendTime;


        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetRewardInfoBeforeOpenResp [sendUserId=" + sendUserId + ", sendUserSmallAvatarUrl=" + sendUserSmallAvatarUrl + ", sendUserNickName=" + sendUserNickName + ", receiveUserId="
                    + receiveUserId + ", remark=" + remark + ", isEmpty=" + isEmpty + ", isExpired=" + isExpired + ", isReceived=" + isReceived + ", rewardType=" + rewardType + ", privilegeUserIdList="
                    + privilegeUserIdList + ", privilegeUserNickNameList=" + privilegeUserNickNameList + ", rewardSendTime=" + rewardSendTime + "]";
        }
    }

    /**
     * The four group send replies and the single send reply below each carry only msgId. Their ids
     * keep them apart, and their toString labels are fixed text.
     */
    public static class SendGroupPrivilegeRandomRewardResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x4001801B;

        /**
         * 消息id
         */
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupPrivilegeRandomRewardResp [msgId=" + msgId + "]";
        }
    }

    /**
     * Same payload as the random variant above. Only getConstructor and the toString label differ.
     */
    public static class SendGroupPrivilegeEqualsRewardResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x4001801A;

        /**
         * 消息id
         */
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupPrivilegeEqualsRewardResp [msgId=" + msgId + "]";
        }
    }

    /**
     * msgId defaults to 0 when unset, like every other msgId field in this file.
     */
    public static class SendGroupRandomRewardResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40018019;

        /**
         * 消息id
         */
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupRandomRewardReq [msgId=" + msgId + "]";
        }
    }

    public static class SendGroupEqualsRewardResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40018018;

        /**
         * 消息id
         */
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupEqualsRewardResp [msgId=" + msgId + "]";
        }
    }

    /**
     * Same single-field shape as the group variants, with its own id.
     */
    public static class SendSingleRewardResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x40018002;

        /**
         * 消息id
         */
        public long msgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendSingleRewardResp [msgId=" + msgId + "]";
        }
    }

    /**
     * Holds rewardId and an int balance. Unlike GetDonateIdBeforeSendResp, its toString includes
     * remainBeanNum.
     */
    public static class GetRewardIdBeforeSendResp extends XLGoldenBeanNetworkResponse {

        public static final int constructor = 0x40018001;

        /**
         * 红包id
         */
        public long rewardId;

        /**
         * 剩余金豆数量
         */
        public int remainBeanNum;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetRewardIdBeforeSendResp [rewardId=" + rewardId + ", remainBeanNum=" + remainBeanNum + "]";
        }
    }


    /**
     * Holds only the inherited error fields, and its toString hides them.
     */
    public static class SubmitApplePayResp extends XLGoldenBeanNetworkResponse {
        public static final int constructor = 0x20018008;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SubmitApplePayResp{}";
        }
    }

    /**
     * This class and the downgrade, upgrade and open classes below hold the same seven String
     * fields with no shared parent beyond the base. A field added to one must be added to each one
     * separately.
     */
    public static class RenewUserVipServiceResp extends XLGoldenBeanNetworkResponse {
        /**
         * Declared static but not final, unlike most of the ids here, so any assignment to it
         * changes what getConstructor returns for every instance of this class.
         */
        public static int constructor = 0x20018007;
        public String appid;
        public String timeStamp;
        public String nonceStr;
        public String prepayId;
        public String paySign;
        public String myPackage;
        public String partnerId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // Every String is printed in full, paySign included, so any log of this object carries
            // all seven values.
            return "RenewUserVipServiceResp{" +
                    ", appid='" + appid + '\'' +
                    ", timeStamp='" + timeStamp + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    ", paySign='" + paySign + '\'' +
                    ", myPackage='" + myPackage + '\'' +
                    ", partnerId='" + partnerId + '\'' +
                    '}';
        }
    }

    /**
     * Same fields and toString layout as the renew class, with a separate id.
     */
    public static class DowngradeUserVipLevelResp extends XLGoldenBeanNetworkResponse {
        public static int constructor = 0x20018006;
        public String appid;
        public String timeStamp;
        public String nonceStr;
        public String prepayId;
        public String paySign;
        public String myPackage;
        public String partnerId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "DowngradeUserVipLevelResp{" +
                    ", appid='" + appid + '\'' +
                    ", timeStamp='" + timeStamp + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    ", paySign='" + paySign + '\'' +
                    ", myPackage='" + myPackage + '\'' +
                    ", partnerId='" + partnerId + '\'' +
                    '}';
        }
    }

    /**
     * Same seven String fields again. Only the id and the toString label distinguish it.
     */
    public static class UpgradeUserVipLevelResp extends XLGoldenBeanNetworkResponse {
        public static int constructor = 0x20018005;
        public String appid;
        public String timeStamp;
        public String nonceStr;
        public String prepayId;
        public String paySign;
        public String myPackage;
        public String partnerId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "UpgradeUserVipLevelResp{" +
                    ", appid='" + appid + '\'' +
                    ", timeStamp='" + timeStamp + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    ", paySign='" + paySign + '\'' +
                    ", myPackage='" + myPackage + '\'' +
                    ", partnerId='" + partnerId + '\'' +
                    '}';
        }
    }

    /**
     * Same shape as the three classes above, again with its own id.
     */
    public static class OpenUserVipServiceResp extends XLGoldenBeanNetworkResponse {
        public static int constructor = 0x20018003;
        public String appid;
        public String timeStamp;
        public String nonceStr;
        public String prepayId;
        public String paySign;
        public String myPackage;
        public String partnerId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "OpenUserVipServiceResp{" +
                    ", appid='" + appid + '\'' +
                    ", timeStamp='" + timeStamp + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    ", paySign='" + paySign + '\'' +
                    ", myPackage='" + myPackage + '\'' +
                    ", partnerId='" + partnerId + '\'' +
                    '}';
        }
    }

    /**
     * expireTime and serverCurrentTime arrive together in one response, so their difference uses a
     * single clock, e.g. 1000 and 400 give 600 in whatever unit both use. ownVipGroupNum and
     * vipGroupNumLimit are not compared here, so 3 against 5 leaves 2 only when a reader subtracts
     * them.
     */
    public static class GetUserVipInfoResp extends XLGoldenBeanNetworkResponse {
        public static int constructor = 0x20018002;
        public int level;
        public long expireTime;
        public long serverCurrentTime;
        public int ownVipGroupNum;
        public int vipGroupNumLimit;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetUserVipInfoResp{" +
                    "level=" + level +
                    ", expireTime=" + expireTime +
                    ", serverCurrentTime=" + serverCurrentTime +
                    ", ownVipGroupNum=" + ownVipGroupNum +
                    ", vipGroupNumLimit=" + vipGroupNumLimit +
                    '}';
        }
    }

    /**
     * One configuration row. Nothing here enforces unique level values across a list, or any
     * relation between charmConvertNum and the double charmConvertRatio.
     */
    public static class UserVipConfigPerLevel {
        public int level;
        public String appStoreProductId;
        public long price;
        public long goldenBeanNumLimit;
        public long charmConvertNum;
        /**
         * A double, so a ratio such as 0.1 is stored as the nearest binary value, and multiplying
         * it with a long amount gives a double that needs explicit rounding if a whole number is
         * wanted.
         */
        public double charmConvertRatio;
        public boolean supportCharmConvert;
        public long groupOwnerCharmLimit;
        public long groupMemberCharmLimit;
        public int groupNumLimit;
        public int groupGoodsNumLimit;
    }

    /**
     * configList may be null when unset, and its order is whatever the sender supplied.
     */
    public static class GetUserVipConfigResp extends XLGoldenBeanNetworkResponse {
        public static int constructor = 0x20018001;
        public List<UserVipConfigPerLevel> configList;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // The elements print in Object's default form because UserVipConfigPerLevel defines no
            // toString, so use toJSONString to see each level's fields.
            return "GetUserVipConfigResp{" +
                    "configList=" + configList +
                    '}';
        }
    }
}
