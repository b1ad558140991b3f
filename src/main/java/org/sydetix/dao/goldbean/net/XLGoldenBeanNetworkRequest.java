/*
 * Models the golden bean service's request messages as plain Java objects: an abstract base holds
 * four header fields shared by every request, and each static nested subclass adds the public
 * fields of one message kind. A caller creates a subclass, sets its public fields directly and
 * reads getConstructor to get that class's fixed int code; each subclass returns its own static
 * constant, and no two classes here share a value. toJSONString serializes the whole object,
 * header included, with fastjson. Most subclasses override toString with a hand-built summary of
 * their own fields only. No class validates, copies or guards its fields, so concurrent writers
 * need their own synchronization.
 */
package org.sydetix.dao.goldbean.net;

import com.alibaba.fastjson.JSON;

/**
 * Base of every request, holding the header fields and the serialization entry point. It declares
 * no constructor, so each subclass gets the implicit no-argument one and every numeric field
 * starts at 0 until a caller assigns it.
 */
public abstract class XLGoldenBeanNetworkRequest {
    /**
     * sessionId, uin, deviceId and messageSeq are public and unchecked, and nothing in this class
     * assigns them. A request whose caller never sets them serializes with 0 in each.
     */
    public long sessionId;
    public long uin;
    public long deviceId;
    /**
     * Kept as a long like the other header fields; the class neither increments nor compares it,
     * so any ordering depends on whoever sets it.
     */
    public long messageSeq;

    /**
     * Serializes the runtime object, so the subclass's own fields appear alongside the header.
     * fastjson writes public instance fields by name and by default skips those that are null, so
     * an unset String such as remark yields no key rather than a null value.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    /**
     * The default string form is the full JSON. Subclasses without their own toString, such as the
     * group goods requests, log this form with the header fields. The hand-built overrides below
     * show only the subclass's own fields and leave out sessionId, uin, deviceId and messageSeq.
     */
    @Override
    public String toString() {
        return toJSONString();
    }

    /**
     * Each concrete request returns its class's static constant. The value is fixed per class, not
     * per instance, so two requests of the same kind report the same code.
     */
    public abstract int getConstructor();

    /**
     * Has no fields beyond the header, and its toString prints only the class name, so a log line
     * shows none of the session or user values. Use toJSONString to see them.
     */
    public static class GetUserVipConfigReq extends XLGoldenBeanNetworkRequest {

        /**
         * As a public static final int initialised from a literal, this is a compile-time
         * constant, so it can serve as a case label when switching on getConstructor().
         */
        public static final int constructor = 0x2001_1001;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetUserVipConfigReq{}";
        }

    }

    /**
     * Same shape as GetUserVipConfigReq: header only and a name-only toString. The two differ only
     * in the code getConstructor returns.
     */
    public static class GetUserVipInfoReq extends XLGoldenBeanNetworkRequest {

        public static final int constructor = 0x2001_1002;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetUserVipInfoReq{}";
        }

    }

    /**
     * level, openMonth and clientIp are stored as given, with no bounds. An openMonth of 0 or a
     * negative level passes straight through to the JSON.
     */
    public static class OpenUserVipServiceReq extends XLGoldenBeanNetworkRequest {

        public static final int constructor = 0x2001_1003;
        public int level;
        public int openMonth;
        /**
         * toString wraps clientIp in single quotes, so a null value prints as clientIp='null',
         * while toJSONString omits the key altogether.
         */
        public String clientIp;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "OpenUserVipServiceReq{" +
                    "level=" + level +
                    ", openMonth=" + openMonth +
                    ", clientIp='" + clientIp + '\'' +
                    '}';
        }

    }

    /**
     * Has the same three fields and toString layout as OpenUserVipServiceReq but is a separate
     * class, so getConstructor yields its own code. Because the two share nothing beyond the
     * header, a field added to one of these four VIP requests has to be added to each by hand.
     */
    public static class UpgradeUserVipLevelReq extends XLGoldenBeanNetworkRequest {

        /**
         * The codes are literal values, not computed ones: this one follows ...1003 directly with
         * ...1005. A new request type needs an unused literal picked by hand and checked against
         * every class in this file.
         */
        public static final int constructor = 0x2001_1005;
        public int level;
        public int openMonth;
        public String clientIp;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "UpgradeUserVipLevelReq{" +
                    "level=" + level +
                    ", openMonth=" + openMonth +
                    ", clientIp='" + clientIp + '\'' +
                    '}';
        }

    }

    /**
     * Same fields as the open and upgrade requests. The level and openMonth values are not
     * compared with anything here, so a "downgrade" to a higher level is not rejected at this
     * layer.
     */
    public static class DowngradeUserVipLevelReq extends XLGoldenBeanNetworkRequest {

        public static final int constructor = 0x2001_1006;
        public int level;
        public int openMonth;
        public String clientIp;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "DowngradeUserVipLevelReq{" +
                    "level=" + level +
                    ", openMonth=" + openMonth +
                    ", clientIp='" + clientIp + '\'' +
                    '}';
        }

    }

    /**
     * Fourth class with the level, openMonth and clientIp layout. It differs from the other three
     * only by its code, so a handler must dispatch on the code or the class, since the content
     * alone does not identify it.
     */
    public static class RenewUserVipServiceReq extends XLGoldenBeanNetworkRequest {

        public static final int constructor = 0x2001_1007;
        public int level;
        public int openMonth;
        public String clientIp;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "RenewUserVipServiceReq{" +
                    "level=" + level +
                    ", openMonth=" + openMonth +
                    ", clientIp='" + clientIp + '\'' +
                    '}';
        }

    }

    /**
     * receipt and sign are plain Strings that are neither encoded nor checked here. Whatever the
     * caller assigns is what toJSONString emits.
     */
    public static class SubmitApplePayReq extends XLGoldenBeanNetworkRequest {

        public static final int constructor = 0x2001_1008;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public String receipt;
        public String sign;

        /**
         * Prints receipt and sign in full, so one log line carries the whole receipt text. The
         * output starts with a comma right after the opening brace.
         */
        @Override
        public String toString() {
            return "SubmitApplePayReq{" +
                    ", receipt='" + receipt + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }

    /**
     * Holds only groupId besides the header. Its toString uses the bracket style "Name
     * [field=value]", unlike the brace style of the VIP requests, so log parsing has to handle
     * both styles.
     */
    public static class GetRewardIdBeforeSendReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1001;
        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetRewardIdBeforeSendReq [groupId=" + groupId + "]";
        }
    }

    /**
     * beanNum is an int, so the largest amount it can hold is 2147483647. Assigning a long needs
     * an explicit cast, which keeps the low 32 bits, so (int) 3000000000L becomes -1294967296.
     */
    public static class SendSingleRewardReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1002;
        public long groupId;
        public long rewardId;
        public long receiveId;
        public int beanNum;
        /**
         * remark is printed without quotes, so a remark that contains ", " or "]" makes the log
         * line ambiguous to split back into fields.
         */
        public String remark;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendSingleRewardReq [groupId=" + groupId + ", rewardId=" + rewardId + ", receiveId=" + receiveId + ", beanNum="
                    + beanNum + ", remark=" + remark + "]";
        }
    }

    /**
     * Carries the same groupId and rewardId pair as ShowRewardReq. Only the code returned by
     * getConstructor tells the two apart.
     */
    public static class GetRewardInfoBeforeOpenReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1003;
        public long groupId;
        public long rewardId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetRewardInfoBeforeOpenReq [groupId=" + groupId + ", rewardId=" + rewardId + "]";
        }
    }

    /**
     * Adds rewardMsgId to the groupId and rewardId pair. All three are longs set by the caller,
     * and none is cross-checked against the others here.
     */
    public static class ReceiveRewardReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1004;
        public long groupId;
        public long rewardId;
        public long rewardMsgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ReceiveRewardReq [groupId=" + groupId + ", rewardId=" + rewardId + ", rewardMsgId=" + rewardMsgId + "]";
        }
    }

    /**
     * Same two fields as GetRewardInfoBeforeOpenReq, with the same bracket-style toString apart
     * from the class name.
     */
    public static class ShowRewardReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1005;
        public long groupId;
        public long rewardId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowRewardReq [groupId=" + groupId + ", rewardId=" + rewardId + "]";
        }
    }

    /**
     * Stores singleBeanNum and rewardNum separately and computes no total. Anyone deriving one as
     * singleBeanNum * rewardNum in int arithmetic overflows past 2147483647; for example, 50000 *
     * 50000 yields -1794967296.
     */
    public static class SendGroupEqualsRewardReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1018;
        public long groupId;
        public long rewardId;
        public int singleBeanNum;
        public int rewardNum;
        public String remark;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupEqualsRewardReq [groupId=" + groupId + ", rewardId=" + rewardId + ", singleBeanNum=" + singleBeanNum
                    + ", rewardNum=" + rewardNum + ", remark=" + remark + "]";
        }
    }

    /**
     * Carries totalBeanNum where the equal variant carries singleBeanNum. With totalBeanNum 100
     * and rewardNum 3, no per-share split is computed in this class, and neither field is checked
     * to be positive.
     */
    public static class SendGroupRandomRewardReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1019;
        public long groupId;
        public long rewardId;
        public int totalBeanNum;
        public int rewardNum;
        public String remark;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupRandomRewardReq [groupId=" + groupId + ", rewardId=" + rewardId + ", totalBeanNum=" + totalBeanNum
                    + ", rewardNum=" + rewardNum + ", remark=" + remark + "]";
        }
    }

    /**
     * appointedIdList is a single String rather than a collection, so the caller must encode the
     * ids into it. This class neither splits nor validates it and prints it bare in toString.
     */
    public static class SendGroupPrivilegeEqualsRewardReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_101a;
        public long groupId;
        public long rewardId;
        public String appointedIdList;
        public int singleBeanNum;
        public int rewardNum;
        public String remark;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupPrivilegeEqualsRewardReq [groupId=" + groupId + ", rewardId=" + rewardId + ", appointedIdList="
                    + appointedIdList + ", singleBeanNum=" + singleBeanNum + ", rewardNum=" + rewardNum + ", remark=" + remark + "]";
        }
    }

    /**
     * Same layout as SendGroupPrivilegeEqualsRewardReq, with totalBeanNum in place of
     * singleBeanNum. The two classes share no base beyond the header, so a change to one usually
     * has to be repeated in the other.
     */
    public static class SendGroupPrivilegeRandomRewardReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_101b;
        public long groupId;
        public long rewardId;
        public String appointedIdList;
        public int totalBeanNum;
        public int rewardNum;
        public String remark;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupPrivilegeRandomRewardReq [groupId=" + groupId + ", rewardId=" + rewardId + ", appointedIdList="
                    + appointedIdList + ", totalBeanNum=" + totalBeanNum + ", rewardNum=" + rewardNum + ", remark=" + remark + "]";
        }
    }

    /**
     * No fields of its own; toString prints an empty bracket pair, so only the JSON form shows the
     * header values.
     */
    public static class GoldenBeanSwitchAndLimitReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_101c;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GoldenBeanSwitchAndLimitReq []";
        }
    }

    /*************************************** 求取部分 ***************************************/
    public static class GetDemandIdBeforeSendReq extends XLGoldenBeanNetworkRequest {
        /**
         * Code 0x4001_1006 falls between the reward codes ...1005 and ...1018, so codes are not
         * grouped by section order in this file. Any new code must be checked against all of them.
         */
        public static final int constructor = 0x4001_1006;
        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetDemandIdBeforeSendReq [groupId=" + groupId + "]";
        }
    }

    /**
     * beDemandedUserId and the header uin are separate fields that nothing here relates. beanNum
     * is an int with the same 2147483647 ceiling as in the reward requests.
     */
    public static class SendDemandReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1007;
        public long groupId;
        public long demandId;
        public long beDemandedUserId;
        public int beanNum;
        public String remark;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendDemandReq [groupId=" + groupId + ", demandId=" + demandId + ", beDemandedUserId=" + beDemandedUserId + ", beanNum="
                    + beanNum + ", remark=" + remark + "]";
        }
    }

    /**
     * AgreeDemandReq and RefuseDemandReq carry identical fields and differ only in the code
     * getConstructor returns. A handler therefore tells them apart by class or code, not by
     * content.
     */
    public static class AgreeDemandReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1009;
        public long groupId;
        public long demandId;
        public long senderId;
        public long demandMsgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "AgreeDemandReq [groupId=" + groupId + ", demandId=" + demandId + ", senderId=" + senderId + ", demandMsgId="
                    + demandMsgId + "]";
        }
    }

    /**
     * Same four longs as AgreeDemandReq, and the same toString format apart from the class name.
     */
    public static class RefuseDemandReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_100a;
        public long groupId;
        public long demandId;
        public long senderId;
        public long demandMsgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "RefuseDemandReq [groupId=" + groupId + ", demandId=" + demandId + ", senderId=" + senderId + ", demandMsgId="
                    + demandMsgId + "]";
        }
    }

    /**
     * Holds the groupId and demandId pair, mirroring ShowRewardReq for demands.
     */
    public static class ShowDemandReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_100b;
        public long groupId;
        public long demandId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowDemandReq [groupId=" + groupId + ", demandId=" + demandId + "]";
        }
    }

    /*************************************** 捐赠部分 ***************************************/
    public static class GetDonateIdBeforeSendReq extends XLGoldenBeanNetworkRequest {
        /**
         * Mirrors GetRewardIdBeforeSendReq and GetDemandIdBeforeSendReq: the header plus groupId
         * only, with a one-field bracket toString.
         */
        public static final int constructor = 0x4001_100c;
        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetDonateIdBeforeSendReq [groupId=" + groupId + "]";
        }
    }

    /**
     * Unlike SendDemandReq, it has no field naming another user: only groupId, donateId, an int
     * beanNum and a remark printed without quotes.
     */
    public static class SendDonateReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_100d;
        public long groupId;
        public long donateId;
        public int beanNum;
        public String remark;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendDonateReq [groupId=" + groupId + ", donateId=" + donateId + ", beanNum=" + beanNum + ", remark=" + remark + "]";
        }
    }

    /**
     * Carries only groupId and donateId, fewer fields than AgreeDemandReq, which also has senderId
     * and demandMsgId.
     */
    public static class AgreeDonateReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_100f;
        public long groupId;
        public long donateId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "AgreeDonateReq [groupId=" + groupId + ", donateId=" + donateId + "]";
        }
    }

    /**
     * Same two fields as AgreeDonateReq; only the code distinguishes a refusal from an agreement.
     */
    public static class RefuseDonateReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1010;
        public long groupId;
        public long donateId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "RefuseDonateReq [groupId=" + groupId + ", donateId=" + donateId + "]";
        }
    }

    /**
     * The groupId and donateId pair again, with the bracket-style toString.
     */
    public static class ShowDonateReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1011;
        public long groupId;
        public long donateId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowDonateReq [groupId=" + groupId + ", donateId=" + donateId + "]";
        }
    }

    /*************************************** 日志部分 ***************************************/
    public static class ShowUserGroupGoldenBeanFlowReq extends XLGoldenBeanNetworkRequest {
        /**
         * Paged query. pageNo and pageSize are passed through unchecked, so this class does not
         * decide whether pages count from 0 or 1, and a pageSize of 0 or a negative value reaches
         * the JSON unchanged.
         */
        public static final int constructor = 0x4001_1012;
        public long groupId;
        /**
         * destId travels alongside the header uin; the class does not relate the two or default
         * one to the other.
         */
        public long destId;
        public int pageNo;
        public int pageSize;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowUserGroupGoldenBeanFlowReq{" + "groupId=" + groupId
                    + ", destId=" + destId
                    + ", pageNo=" + pageNo
                    + ", pageSize=" + pageSize + "}";
        }
    }

    /**
     * Unlike the flow request, it has no destId, so its brace-style toString lists only groupId
     * and the two paging values.
     */
    public static class ShowGroupGoldenBeanDistributionReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1013;
        public long groupId;
        public int pageNo;
        public int pageSize;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowGroupGoldenBeanDistributionReq{" + "groupId=" + groupId
                    + ", pageNo=" + pageNo
                    + ", pageSize=" + pageSize + "}";
        }
    }

    /**
     * Same four fields as ShowUserGroupGoldenBeanFlowReq; only the code differs.
     */
    public static class ShowUserGoldenBeanDonateListReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1014;
        public long groupId;
        public long destId;
        public int pageNo;
        public int pageSize;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowUserGoldenBeanDonateListReq{" + "groupId=" + groupId
                    + ", destId=" + destId
                    + ", pageNo=" + pageNo
                    + ", pageSize=" + pageSize + "}";
        }
    }

    /**
     * groupId plus paging, with the same layout and toString shape as
     * ShowGroupGoldenBeanDistributionReq.
     */
    public static class ShowGoldenBeanDonateAwaitingListReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1015;
        public long groupId;
        public int pageNo;
        public int pageSize;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowGoldenBeanDonateAwaitingListReq{" + "groupId=" + groupId
                    + ", pageNo=" + pageNo
                    + ", pageSize=" + pageSize + "}";
        }
    }

    /**
     * Identical fields to ShowGoldenBeanDonateAwaitingListReq; the two are told apart only by
     * getConstructor.
     */
    public static class ShowGroupGoldenBeanDonateListReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1016;
        public long groupId;
        public int pageNo;
        public int pageSize;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowGroupGoldenBeanDonateListReq{" + "groupId=" + groupId
                    + ", pageNo=" + pageNo
                    + ", pageSize=" + pageSize + "}";
        }
    }

    /**
     * Has a destId like the flow and user donate list requests, and its toString prints all four
     * fields.
     */
    public static class ShowGroupGoldenBeanCharmListReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4001_1017;
        public long groupId;
        public long destId;
        public int pageNo;
        public int pageSize;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "ShowGroupGoldenBeanCharmListReq{" + "groupId=" + groupId
                    + ", destId=" + destId
                    + ", pageNo=" + pageNo
                    + ", pageSize=" + pageSize + "}";
        }
    }

    /*************************************** 礼物部分 ***************************************/
    @Deprecated
    public static class SendGiftReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4002_1001;
        public long groupId;
        public long destId;
        /**
         * toString wraps this int in single quotes, e.g. giftType='3', although it is numeric; the
         * JSON form writes it as a bare number.
         */
        public int giftType;
        public long costCharm;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGiftReq{" + "groupId=" + groupId
                    + ", destId=" + destId
                    + ", giftType='" + giftType + '\''
                    + ", costCharm=" + costCharm
                    + '}';
        }
    }

    /**
     * Has a groupId, but toString prints only the class name, so logs leave it out; toJSONString
     * still includes it.
     */
    public static class GetGoldenBeanGiftConfigReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4002_1002;
        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetGoldenBeanGiftConfigReq{}";
        }
    }

    public static class SendGiftByConsumeGoldenBeanReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4002_1003;
        public long groupId;
        public long destId;
        /**
         * A byte holds -128 to 127. Assigning an int needs a cast that keeps the low 8 bits, so
         * (byte) 200 is stored as -56, and that signed value is what serializes.
         */
        public byte giftType;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGiftByConsumeGoldenBeanReq{" + "groupId=" + groupId
                    + ", destId=" + destId
                    + ", giftType=" + giftType
                    + '}';
        }
    }

    /**
     * Its only field is destId, and toString prints just the class name, so destId is visible only
     * through toJSONString.
     */
    public static class GetReceivedGiftStatisticsReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4002_1004;
        public long destId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetReceivedGiftStatisticsReq{}";
        }
    }

    /**
     * toString lists pageNo and pageSize, while destId appears only in the JSON form.
     */
    public static class GetReceivedGiftListReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4002_1005;
        public long destId;
        public int pageNo;
        public int pageSize;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GetReceivedGiftListReq{"
                    + "pageNo=" + pageNo
                    + ", pageSize=" + pageSize + '}';
        }
    }

    /*************************************** 官方商品部分 ***************************************/
    public static class GetOfficialGoodsListReq extends XLGoldenBeanNetworkRequest {
        /**
         * Has no toString override, so logging an instance prints the inherited fastjson form with
         * the header fields and the paging values.
         */
        public static final int constructor = 0x4003_1001;
        public int pageNo;
        public int pageSize;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /*************************************** 群商品部分 ***************************************/
    public static class AddNewGroupGoodsReq extends XLGoldenBeanNetworkRequest {
        /**
         * goodsAmount and goldenBeanNum are longs, unlike the int bean counts of the reward
         * requests. The three URL fields are plain Strings that are not parsed or checked. With no
         * toString override, it logs as JSON.
         */
        public static final int constructor = 0x4003_1002;
        public long groupId;
        public long officialGoodsId;
        public long goodsAmount;
        public long goldenBeanNum;
        public String goodsName;
        public String remark;
        public String linkUrl;
        public String goodsSmallPhotoUrl;
        public String goodsBigPhotoUrl;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Header plus groupId, with the inherited JSON toString.
     */
    public static class GetGroupGoodsListReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4003_1003;
        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Same editable fields as AddNewGroupGoodsReq, except goodsId replaces officialGoodsId. The
     * two classes share no base, so a goods field added to one must be added to the other.
     */
    public static class UpdateGroupGoodsReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4003_1004;
        public long goodsId;
        public long groupId;
        public long goodsAmount;
        public long goldenBeanNum;
        public String goodsName;
        public String remark;
        public String linkUrl;
        public String goodsSmallPhotoUrl;
        public String goodsBigPhotoUrl;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Identifies the goods by goodsId and groupId only, and logs through the inherited JSON
     * toString.
     */
    public static class DeleteGroupGoodsReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4003_1005;
        public long goodsId;
        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    public static class SystemTemplateOneNotificationToUserIdReq extends XLGoldenBeanNetworkRequest {
        /**
         * 0xA000_1001 exceeds Integer.MAX_VALUE, so the stored int is negative (-1610608639). The
         * same holds for every 0xA000_ code below, so any signed numeric ordering of codes puts
         * these classes first.
         */
        public static final int constructor = 0xA000_1001;
        public long destId;
        public String title;
        /**
         * time is a raw long; no unit or time zone is applied or checked here.
         */
        public long time;
        public String content;
        /**
         * urlFlag and url are independent: nothing ties a false urlFlag to a null url, and
         * toString prints both either way.
         */
        public boolean urlFlag;
        public String url;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SystemTemplateOneNotificationToUserIdReq{" + "destId=" + destId
                    + ", title='" + title + '\''
                    + ", time=" + time
                    + ", content='" + content + '\''
                    + ", urlFlag=" + urlFlag
                    + ", url='" + url + '\''
                    + '}';
        }

    }

    public static class RewardGoldenBeanToGroupIdNotificationReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0xA000_1002;
        public long groupId;
        public long senderId;
        public long rewardId;
        /**
         * category is a byte, so values above 127 need a cast and turn negative. appointedFlag and
         * appointedIdList are set separately, with no check that they agree.
         */
        public byte category;
        public String blessing;
        public boolean appointedFlag;
        public String appointedIdList;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "RewardGoldenBeanToGroupIdNotificationReq{" + "groupId=" + groupId
                    + ", senderId=" + senderId
                    + ", rewardId=" + rewardId
                    + ", category=" + category
                    + ", blessing='" + blessing + '\''
                    + ", appointedFlag=" + appointedFlag
                    + ", appointedIdList='" + appointedIdList + '\''
                    + '}';
        }
    }

    public static class RewardGoldenBeanOpenNotificationReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0xA000_1003;
        public long groupId;
        public long senderId;
        public long takerId;
        public long rewardId;
        /**
         * rewardType is a byte with the same -128 to 127 range as category above. lastPacketRec,
         * packetChannel and rewardMsgId are carried exactly as the caller sets them.
         */
        public byte rewardType;
        public boolean lastPacketRec;
        public int packetChannel;
        public long rewardMsgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "RewardGoldenBeanOpenNotificationReq [groupId=" + groupId + ", senderId=" + senderId + ", takerId=" + takerId
                    + ", rewardId=" + rewardId + ", rewardType=" + rewardType + ", lastPacketRec=" + lastPacketRec + ", packetChannel="
                    + packetChannel + ", rewardMsgId=" + rewardMsgId + "]";
        }
    }

    public static class RewardGoldenBeanExpiredNotificationToUserIdReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0xA000_1004;
        public long senderId;
        public long rewardId;
        /**
         * beanNum is a long here, although the send requests take an int, so any amount from them
         * fits. autoRefundTime is a raw long with no unit applied.
         */
        public long beanNum;
        public long autoRefundTime;
        public int packetChannel;
        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "RewardGoldenBeanExpiredNotificationToUserIdReq [senderId=" + senderId + ", rewardId=" + rewardId + ", beanNum=" + beanNum
                    + ", autoRefundTime=" + autoRefundTime + ", packetChannel=" + packetChannel + ", groupId=" + groupId + "]";
        }
    }

    public static class DonateGoldenBeanToUserIdNotificationReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0xA000_1005;
        public long donateId;
        public long donorId;
        public long groupId;
        public long ownerId;
        /**
         * toString quotes desc here, while DemandGoldenBeanToUserIdNotificationReq prints its desc
         * bare, so log readers see both forms.
         */
        public String desc;
        public byte category;
        public long beanNum;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "DonateGoldenBeanToUserIdNotificationReq{" + "donateId=" + donateId
                    + ", donorId=" + donorId
                    + ", groupId=" + groupId
                    + ", ownerId=" + ownerId
                    + ", desc='" + desc + '\''
                    + ", category=" + category
                    + ", beanNum=" + beanNum + '}';
        }
    }

    /**
     * AgreeDonateGoldenBeanNotificationReq and RejectDonateGoldenBeanNotificationReq have the same
     * four longs and the same toString shape; only the code separates them.
     */
    public static class AgreeDonateGoldenBeanNotificationReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0xA000_1006;
        public long donateId;
        public long donorId;
        public long groupId;
        public long ownerId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "AgreeDonateGoldenBeanNotificationReq{" + "donateId=" + donateId
                    + ", donorId=" + donorId
                    + ", groupId=" + groupId
                    + ", ownerId=" + ownerId + '}';
        }
    }

    /**
     * Field order and types match AgreeDonateGoldenBeanNotificationReq exactly.
     */
    public static class RejectDonateGoldenBeanNotificationReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0xA000_1007;
        public long donateId;
        public long donorId;
        public long groupId;
        public long ownerId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "RejectDonateGoldenBeanNotificationReq{" + "donateId=" + donateId
                    + ", donorId=" + donorId
                    + ", groupId=" + groupId
                    + ", ownerId=" + ownerId + '}';
        }
    }

    public static class DemandGoldenBeanToUserIdNotificationReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0xA000_1008;
        public long demandId;
        public long senderId;
        public long groupId;
        public long destId;
        /**
         * desc is concatenated without quotes, so a null desc prints as desc=null, the same text a
         * literal "null" string would produce.
         */
        public String desc;
        public byte category;
        public long beanNum;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "DemandGoldenBeanToUserIdNotificationReq{" + "demandId=" + demandId
                    + ", senderId=" + senderId
                    + ", groupId=" + groupId
                    + ", destId=" + destId
                    + ", desc=" + desc
                    + ", category=" + category
                    + ", beanNum=" + beanNum + '}';
        }
    }

    /**
     * Uses demanderId and agreeId where AgreeDemandReq uses senderId. The class maps nothing
     * between them; the caller fills each field itself.
     */
    public static class AgreeDemandGoldenBeanNotificationReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0xA000_1009;
        public long demandId;
        public long demanderId;
        public long groupId;
        public long agreeId;
        public long demandMsgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "AgreeDemandGoldenBeanNotificationReq [demandId=" + demandId + ", demanderId=" + demanderId + ", groupId=" + groupId
                    + ", agreeId=" + agreeId + ", demandMsgId=" + demandMsgId + "]";
        }
    }

    /**
     * Like the reward expiry class, it holds beanNum and autoRefundTime as longs, and it adds
     * demandMsgId.
     */
    public static class DemandGoldenBeanExpiredNotificationToUserIdReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0xA000_100a;
        public long groupId;
        public long senderId;
        public long demandId;
        public long beanNum;
        public long autoRefundTime;
        public long demandMsgId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "DemandGoldenBeanExpiredNotificationToUserIdReq [groupId=" + groupId + ", senderId=" + senderId + ", demandId=" + demandId
                    + ", beanNum=" + beanNum + ", autoRefundTime=" + autoRefundTime + ", demandMsgId=" + demandMsgId + "]";
        }
    }

    public static class UserVipChangeNotificationReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0xA000_100b;
        public long userId;
        /**
         * level is an int with no range check, the same type as level in the VIP open and upgrade
         * requests.
         */
        public int level;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "UserVipChangeNotificationReq [userId=" + userId + ", level=" + level + "]";
        }
    }

    public static class GroupPrivilegeChangeNotificationReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0xA000_100c;
        public long groupId;
        /**
         * A boolean field defaults to false, so an instance whose groupPrivilege is never set
         * reports false in both toString and JSON.
         */
        public boolean groupPrivilege;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "GroupPrivilegeChangeNotificationReq [groupId=" + groupId + ", groupPrivilege=" + groupPrivilege + "]";
        }
    }

    /**
     * Its code returns to a 0x4_ range after the 0xA000_ classes. With no toString override, it
     * logs as JSON.
     */
    public static class GetGroupRewardApplyStatusReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4004_1001;
        public long groupId;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    public static class ApplyGroupRewardFunctionReq extends XLGoldenBeanNetworkRequest {
        public static final int constructor = 0x4004_1002;
        public long groupId;
        /**
         * ownerId is separate from the header uin, and the class does not check that they match.
         * Like the previous class, it uses the inherited JSON toString.
         */
        public long ownerId;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

}
