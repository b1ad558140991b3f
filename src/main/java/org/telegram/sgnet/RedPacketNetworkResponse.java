/*
 * Holds the decoded results of wallet calls as plain data objects: balance and payment-password
 * checks, deposits and withdrawals, bank-card binding, group bills, transfers and red packets,
 * including variants for Alipay and WeChat Pay. An abstract base carries errorCode and
 * errorMessage, which every subclass inherits, and requires each concrete subclass to report a
 * fixed numeric id through getConstructor(). Many subclasses override toString() for log output,
 * and toJSONString() turns any of them into JSON with fastjson. Entry classes such as BankCardVO,
 * RevUserVO and PacketSendVO hold list rows and do not extend the base. A few types implement
 * Parcelable, and their CREATOR must read fields in exactly the order writeToParcel writes them.
 */
package org.telegram.sgnet;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Every concrete response extends this class, so a caller can take any response as
 * RedPacketNetworkResponse, read its error fields and use getConstructor() to pick the subclass
 * before casting. The class has no constructor of its own, so each subclass gets the implicit
 * no-argument one. The CREATOR objects further down depend on that when they build empty instances
 * and then fill fields one by one.
 */
public abstract class RedPacketNetworkResponse {

	/**
	 * Shared by every subclass but never written or read by any writeToParcel or CREATOR in this
	 * file. An object rebuilt from a Parcel therefore starts with 0 here, whatever the sent object
	 * held.
	 */
	public int errorCode;
	/**
	 * Starts as null and stays null unless something assigns it. Like errorCode, it is not carried
	 * through the Parcelable round trips defined below.
	 */
	public String errorMessage;

	/**
	 * Each subclass answers with its own static constructor field, so the value depends only on
	 * the class and never on instance state. Two instances of the same subclass return the same
	 * number.
	 */
	public abstract int getConstructor();

	/**
	 * fastjson serializes the runtime subclass, not just this base type. A GetCashAmountResp
	 * therefore yields its balance fields together with the inherited errorCode and errorMessage.
	 * Boxed fields that were never assigned are null at this point.
	 */
	public String toJSONString() {
		return com.alibaba.fastjson.JSON.toJSONString(this);
	}

	/** 设置支付密码 */
	public static class SetPaymentPasswordResp extends RedPacketNetworkResponse {
		/**
		 * Static and not final, so one value is shared by all instances and getConstructor()
		 * returns whatever the field holds when it is called. The response has no payload fields,
		 * so success or failure shows only through the inherited error fields.
		 */
		public static int constructor = 805470211;

		@Override
		public String toString() {
			return "SetPaymentPasswordResp{" + "}";
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 是否已设置支付密码 */
	public static class IsPayPasswdSetResp extends RedPacketNetworkResponse{
		public static int constructor = 805470210;
		/**
		 * Boxed, so the field stays null until it is set, and code that unboxes it must check for
		 * null first. A primitive boolean would instead report false for a missing value.
		 */
		public Boolean isPayPasswdSet;

		@Override
		public String toString() {
			return "IsPayPasswdSetResp{" +
					"isPayPasswdSet=" + isPayPasswdSet +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 获取现金余额 */
	public static class GetCashAmountResp extends RedPacketNetworkResponse {
		/**
		 * cashAmount is a boxed Long and may be null, while the four deposit and withdrawal
		 * counters are primitives that default to 0. A missing count therefore looks the same as a
		 * real count of zero.
		 */
		public static int constructor = 805470209;
		/** 现金余额 */
		public Long cashAmount;
		/** 充值中的笔数 */
		public int depositingNumber;
		/** 充值中的总金额 */
		public long depositingTotalAmount;
		/** 提现中的笔数 */
		public int withdrawingNumber;
		/** 提现中的总金额 */
		public long withdrawingTotalAmount;

		@Override
		public String toString() {
			return "GetCashAmountResp{" +
					"cashAmount=" + cashAmount +
					"depositingNumber=" + depositingNumber +
					"depositingTotalAmount=" + depositingTotalAmount +
					"withdrawingNumber=" + withdrawingNumber +
					"withdrawingTotalAmount=" + withdrawingTotalAmount +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 修改支付密码 */
	public static class UpdatePayPasswdResp extends RedPacketNetworkResponse{
		public static int constructor = 805470228;

		@Override
		public String toString() {
			return "UpdatePayPasswdResp{" +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 校验支付密码 */
	public static class ValidatePayPasswdResp extends RedPacketNetworkResponse{
		/**
		 * unlockTime is a boxed Long and may be null. leftPasswdTryTimes is an int, so it reads 0
		 * both when the value sent was 0 and when it was never assigned. The same pair of fields
		 * recurs in many payment responses below.
		 */
		public static int constructor = 805470229;
		/** 解锁时间 */
		public Long unlockTime;
		/** 剩余重试次数 */
		public int leftPasswdTryTimes;

		@Override
		public String toString() {
			return "ValidatePayPasswdResp{" +
					", leftPasswdTryTimes=" + leftPasswdTryTimes +
					", unlockTime=" + unlockTime +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 发送短信 */
	public static class SendSmsCodeResp extends RedPacketNetworkResponse{
		/**
		 * timeout is a primitive int, so an unassigned value reads as 0.
		 */
		public static int constructor = 805470230;
		/** 短信发送超时时间 */
		public int timeout;

		@Override
		public String toString() {
			return "SendSmsCodeResp{" +
					", timeout=" + timeout +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/**
	 * The only payload is the string validStr. This class and ValidateSmsCodeByMobileResp share
	 * the same field shape but have different ids.
	 */
	public static class ValidateSmsCodeResp extends RedPacketNetworkResponse{
		public static int constructor = 805470231;
		public String validStr;

		@Override
		public String toString() {
			return "ValidateSmsCodeResp{" +
					", validStr='" + validStr + '\'' +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 微信充值 */
	public static class WxDepositResp extends RedPacketNetworkResponse{
		/**
		 * depositId is a primitive long. The remaining payment fields are strings that stay null
		 * until assigned. Java reserves package as a keyword, so the package value is held in a
		 * field named myPackage.
		 */
		public static int constructor = 805470320;
		/** 平台方订单号*/
		public long depositId;
		/** 平台appid*/
		public String appid;
		/**时间戳*/
		public String timeStamp;
		/**随机串*/
		public String nonceStr;
		/** 预支付交易会话标识*/
		public String prepayId;
		/** 签名*/
		public String paySign;
		/**包信息*/
		public String myPackage;
		/**商户号*/
		public String partnerId;

		@Override
		public String toString() {
			return "ValidateSmsCodeResp{" +
					", appid='" + appid + '\'' +
					", depositId='" + depositId + '\'' +
					", timeStamp='" + timeStamp + '\'' +
					", nonceStr='" + nonceStr + '\'' +
					", prepayId='" + prepayId + '\'' +
					", paySign='" + paySign + '\'' +
					", myPackage='" + myPackage + '\'' +
					", partnerId='" + partnerId + '\'' +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 充值渠道实体 */
	public static class DepositChannelVO {
		/** 充值渠道code */
		public String channelCode;
		/** 充值渠道name */
		public String channelName;
		/** 最小充值金额 */
		public long minAmount;
		/** 最大充值金额 */
		public long maxAmount;
	}

	/**
	 * The three switches are boxed Booleans, so each can be true, false or null.
	 * depositChannelList holds DepositChannelVO entries, and each entry gives a channel code and
	 * name with a minAmount to maxAmount range.
	 */
	public static class GetPaymentChannelConfigResp extends RedPacketNetworkResponse{
		public static int constructor = 805470310;
		/** 快捷开关 **/
		public Boolean quickPayConfig;
		/** 微信开关 **/
		public Boolean wxPayConfig;
		/** 支付宝开关 **/
		public Boolean aliPayConfig;
		/** 帮助url **/
		public String helpUrl;
		/** 渠道列表 **/
        public List<DepositChannelVO> depositChannelList;

		@Override
		public String toString() {
			return "GetPaymentChannelConfigResp{" +
					", aliPayConfig=" + aliPayConfig +
					", wxPayConfig=" + wxPayConfig +
					", quickPayConfig=" + quickPayConfig +
					", helpUrl=" + helpUrl +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * This class does not override toString(), so printing it falls back to Object's
	 * class-name-and-hash form. Use toJSONString() to see its fields.
	 */
	public static class WxWithdrawResp extends RedPacketNetworkResponse{
		public static int constructor = 805470322;
		/** 解锁时间 */
		public long unlockTime;
		/** 显示剩余输错次数 */
		public int leftPasswdTryTimes;
		/** 预计最晚到账日 */
		public long latestArrivalTime;



		@Override
		public int getConstructor() {
			return constructor;
		}
	}
    /**
     * Most of the switches are primitive booleans that default to false when unset. jrmfWallet is
     * a boxed Boolean and can also be null. The four name fields are strings that stay null until
     * assigned.
     */
    public static class GetPacketConfigResp extends RedPacketNetworkResponse{
		public static int constructor = 805470311;
		/** 钱包菜单开关 **/
		public boolean redPacketMenuSwitch;
		/** 私聊红包 **/
		public boolean privateRedPacketSwitch;
		/** 私聊转账 **/
		public boolean privateMoneyTransferSwitch;
		/** 群聊红包 **/
		public boolean groupRedPacketSwitch;
		/** 群账单 **/
		public boolean groupBillSwitch;
		/** 机器人 **/
		public boolean robotSwitch;
		/** 机器人新 **/
		public boolean robotSwitchNew;
		/** 游戏 **/
		public boolean gameSwitch;
        /** 聚合码开关**/
		public Boolean jrmfWallet;
		/** 钱包名称 **/
		public String redPacketMenuName;
		/** 商家管理名称 **/
		public String businessManagement;
		/** 游戏 **/
		public String game;
		/** 推广 **/
		public String promotionPlatform;
		/** 游戏展示开关 **/
		public boolean gameItemDisplay;

		@Override
		public int getConstructor() {
			return constructor;
		}
		@Override
		public String toString() {
			return "GetPacketConfigResp{" +
					"redPacketMenuSwitch=" + redPacketMenuSwitch +
					", privateRedPacketSwitch=" + privateRedPacketSwitch +
					", privateMoneyTransferSwitch=" + privateMoneyTransferSwitch +
					", groupRedPacketSwitch=" + groupRedPacketSwitch +
					", groupBillSwitch=" + groupBillSwitch +
					", robotSwitch=" + robotSwitch +
					", robotSwitchNew=" + robotSwitchNew +
					", gameSwitch=" + gameSwitch +
					", redPacketMenuName='" + redPacketMenuName + '\'' +
					", businessManagement='" + businessManagement + '\'' +
					", game='" + game + '\'' +
					", promotionPlatform='" + promotionPlatform + '\'' +
					", jrmfWallet=" + jrmfWallet +
					'}';
		}
	}
	/** 奖励菜单配置 */
	public static class RewardMenuConfigResp extends RedPacketNetworkResponse {
		/**
		 * Declared static final, so the id is a compile-time constant. Unlike the non-final ids
		 * elsewhere in this file, no code can reassign it.
		 */
		public static final int constructor = 805470313;
		/** 奖励菜单开关 */
		public Boolean rewardMenuSwitch;
		/** 奖励菜单名称 */
		public String rewardMenuName;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "RewardMenuConfigResp [rewardMenuSwitch=" + rewardMenuSwitch + ", rewardMenuName=" + rewardMenuName
					+ "]";
		}

	}

	/**
	 * Holds min and max limits for five send modes: private, group, group random, privilege and
	 * privilege random. All are primitive longs that default to 0 when unset, and alipayRedPacket
	 * defaults to false.
	 */
	public static class GetRedPacketMoneyLimitResp extends RedPacketNetworkResponse{
		public static int constructor = 805470314;
		public long privateMin;
		public long privateMax;
		public long groupMin;
		public long groupMax;
		public long groupRandomMin;
		public long groupRandomMax;
		public long privilegeMin;
		public long privilegeMax;
		public long privilegeRandomMin;
		public long privilegeRandomMax;
		public boolean alipayRedPacket;

		@Override
		public int getConstructor() {
			// constructor is static, so this.constructor refers to the class field and not to
			// instance state. The result is the same as writing constructor on its own.
			return this.constructor;
		}
		@Override
		public String toString() {
			return "GetRedPacketMoneyLimitResp [privateMin=" + privateMin + ", privateMax=" + privateMax
					+ ", groupMin=" + groupMin + ", groupMax=" + groupMax + ", groupRandomMin="
					+ groupRandomMin + ", groupRandomMax=" + groupRandomMax + ", privilegeMin=" + privilegeMin
					+ ", privilegeMax=" + privilegeMax + ", privilegeRandomMin=" + privilegeRandomMin
					+ ", privilegeRandomMax=" + privilegeRandomMax + ", alipayRedPacket=" + alipayRedPacket
					+ "]";
		}
	}
	/**
	 * withdrawMin and withdrawMax are primitive longs, so each reads 0 when it was never assigned.
	 */
	public static class GetWithdrawMoneyLimitResp extends RedPacketNetworkResponse{
		public static int constructor = 805470315;
		public long withdrawMin;
		public long withdrawMax;

		@Override
		public int getConstructor() {
			// The this prefix refers to the static field, exactly as in
			// GetRedPacketMoneyLimitResp.
			return this.constructor;
		}
		@Override
		public String toString() {
			return "GetWithdrawMoneyLimitResp [withdrawMin=" + withdrawMin + ", withdrawMax=" + withdrawMax
					+ "]";
		}
	}

	/**
	 * Carries no payload beyond the inherited error fields, and has no toString() override.
	 */
	public static class RealNameAuthResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470272;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 绑定银行卡相关.***********************************************/
	/** 获取支持的银行卡列表 */
	public static class GetSupportedBankListResp extends RedPacketNetworkResponse{
		/**
		 * supportedBankList is null until assigned, so callers that iterate over it must handle
		 * null as well as an empty list.
		 */
		public static final int constructor = 805470295;
		/** 支持的银行列表 */
		public List<String> supportedBankList;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/** 首次绑定银行卡*/
	public static class FirstBindingBankCardResp extends RedPacketNetworkResponse{
		public static final int constructor = 805470294;
		/**
		 * rowId is a primitive long, so an unassigned value reads as 0. BindingBankCardResp
		 * carries the same single field under a different id.
		 */
		public long rowId;

		@Override
		public int getConstructor() {
			return this.constructor;
		}
	}

	/** 通过手机号校验短信验证码 */
	public static class ValidateSmsCodeByMobileResp extends RedPacketNetworkResponse {
		/**
		 * Same field shape as ValidateSmsCodeResp but with its own id, so getConstructor() is the
		 * only thing that tells the two apart.
		 */
		public static int constructor = 805470232;
		public String validStr;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 切换新卡 */
	public static class QuickPayWithNewCardResp extends RedPacketNetworkResponse {
		/**
		 * Holds two separate error channels: the inherited int errorCode and errorMessage, and the
		 * string pair errorCodeFromThirdParty and errorMsgFromThirdParty. A caller has to check
		 * both to learn how the operation ended. depositId is a primitive long.
		 */
		public static final int constructor = 805470291;
		/**
		 * 切换卡的订单ID
		 */
		public long depositId;
		/**
		 * 第三方的错误码
		 */
		public String errorCodeFromThirdParty;
		/**
		 * 第三方的错误信息
		 */
		public String errorMsgFromThirdParty;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "QuickPayTradeResp{" +
					"errorCodeFromThirdParty=" + errorCodeFromThirdParty +
					"errorMsgFromThirdParty='" + errorMsgFromThirdParty + '\'' +
					"depositId='" + depositId + '\'' +
					'}';
		}
	}

	/** 快捷支付 */
	public static class QuickPayTradeResp extends RedPacketNetworkResponse {
		/**
		 * Has the same third-party error pair as QuickPayWithNewCardResp but no depositId.
		 */
		public static final int constructor = 805470290;
		/**
		 * 第三方的错误码
		 */
		public String errorCodeFromThirdParty;
		/**
		 * 第三方的错误信息
		 */
		public String errorMsgFromThirdParty;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "QuickPayTradeResp{" +
					"errorCodeFromThirdParty=" + errorCodeFromThirdParty +
					"errorMsgFromThirdParty='" + errorMsgFromThirdParty + '\'' +
					'}';
		}
	}

	/** 快捷支付签约接口 */
	public static class QuickPaySignResp extends RedPacketNetworkResponse {
		/**
		 * Carries a depositId together with the third-party error code and message strings.
		 */
		public static final int constructor = 805470289;
		/** 交易订单号 */
		public long depositId;
		/** 第三方的错误码 */
		public String errorCodeFromThirdParty;
		/** 第三方的错误信息 */
		public String errorMsgFromThirdParty;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "QuickPaySignResp{" +
					"errorCodeFromThirdParty=" + errorCodeFromThirdParty +
					"errorMsgFromThirdParty='" + errorMsgFromThirdParty + '\'' +
					"depositId='" + depositId + '\'' +
					'}';
		}
	}

	/**
	 * unlockTime is boxed and may be null. leftPasswdTryTimes is primitive and defaults to 0.
	 */
	public static class UnBindBankCardResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470288;
		/** 解锁时间 */
		public Long unlockTime;
		/** 剩余重试次数 */
		public int leftPasswdTryTimes;

		@Override
		public String toString() {
			return "UnBindBankCardResp{" +
					"leftPasswdTryTimes=" + leftPasswdTryTimes +
					"unlockTime='" + unlockTime + '\'' +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 根据银行卡号查询银行卡类型 */
	public static class GetBankCardInfoByCardNoResp extends RedPacketNetworkResponse {
		/**
		 * Six string fields describe the card. toString() includes only bankName and cardType, so
		 * province, city, branch and brand appear only through toJSONString().
		 */
		public static final int constructor = 805470281;
		/**
		 * 银行名称
		 */
		public String bankName;
		/** 卡名 */
		public String cardType;
		/** 省份 */
		public String province;
		/** 城市 */
		public String city;
		/** 支行 */
		public String branch;
		/** 品牌 */
		public String brand;

		@Override
		public String toString() {
			return "GetBankCardInfoByCardNoReq{" +
					"bankName='" + bankName + '\'' +
					"cardType='" + cardType + '\'' +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 首次绑定银行卡时获取信息接口 */
	public static class GetInfoBeforeBindingCardResp extends RedPacketNetworkResponse{
		/**
		 * firstBindingFlag is a boxed Boolean and may be null. realName and certNo are strings.
		 * The class has no toString() override.
		 */
		public static final int constructor = 805470293;
		/** 是否是首次绑定银行卡 */
		public Boolean firstBindingFlag;
		/**
		 * 实名认证姓名
		 */
		public String realName;
		/**
		 * 实名认证证件号
		 */
		public String certNo;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 绑定银行卡 */
	public static class BindingBankCardResp extends RedPacketNetworkResponse {
		/**
		 * toString() prints only the class label, so rowId shows up only through toJSONString().
		 */
		public static final int constructor = 805470280;

		/** 绑定银行卡ID
		 **/
		public long rowId;

		@Override
		public String toString() {
			return "BindingBankCardResp{" +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 绑卡前银行卡信息验证 */
	public static class ValidateBankCardInfoResp extends RedPacketNetworkResponse{
		/**
		 * Same timeout field as SendSmsCodeResp, but with its own id.
		 */
		public static final int constructor = 805470292;
		/** 短信发送超时时间 */
		public int timeout;

		@Override
		public String toString() {
			return "ValidateBankCardInfoResp{" +
					"timeout{" + timeout +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**发送短信验证码*/
	public static class BindingBankCardSendSmsResp extends RedPacketNetworkResponse {
		/**
		 * Another response whose only payload is the primitive int timeout.
		 */
		public static final int constructor = 805470279;
		/** 短信发送超时时间 */
		public int timeout;

		@Override
		public String toString() {
			return "BindingBankCardSendSmsResp{" +
					", timeout=" + timeout +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 绑卡校验支付密码 */
	public static class BindingBankCardValidatePayPasswdResp extends RedPacketNetworkResponse {
		/**
		 * Combines the SMS timeout with the password lockout pair: timeout and leftPasswdTryTimes
		 * are primitives, and unlockTime is a boxed Long.
		 */
		public static final int constructor = 805470278;

		/** 短信发送超时时间 */
		public int timeout;

		/** 解锁时间 */
		public Long unlockTime;
		/** 剩余重试次数 */
		public int leftPasswdTryTimes;

		@Override
		public String toString() {
			return "BindingBankCardValidatePayPasswdResp{" +
					"timeout=" + timeout +
					"leftPasswdTryTimes=" + leftPasswdTryTimes +
					"unlockTime=" + unlockTime +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 获取支行列表*/
	public static class GetBranchListResp extends RedPacketNetworkResponse {
		/**
		 * branchList is a list of plain strings that is null until assigned. toString() prints it
		 * with List's own toString().
		 */
		public static final int constructor = 805470277;
		/** 支行列表*/
		public List<String> branchList;

		@Override
		public String toString() {
			return "GetBranchListResp{" +
					"branchList='" + branchList + '\'' +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 获取城市列表*/
	public static class GetCityListResp extends RedPacketNetworkResponse {
		/**
		 * Same single-list shape as GetBranchListResp, holding cityList.
		 */
		public static final int constructor = 805470276;
		/**
		 * 城市列表
		 */
		public List<String> cityList;

		@Override
		public String toString() {
			return "GetCityListResp{" +
					", cityList=" + cityList +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 获取省列表*/
	public static class GetProvinceListResp extends RedPacketNetworkResponse {
		/**
		 * Single list of province strings, printed the same way as the city and branch lists.
		 */
		public static final int constructor = 805470275;
		/** 省份列表*/
		public List<String> provinceList;

		@Override
		public String toString() {
			return "GetProvinceListResp{" +
					", provinceList=" + provinceList +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 获取银行列表*/
	public static class GetBankNameListResp extends RedPacketNetworkResponse {
		/**
		 * Single list of bank name strings.
		 */
		public static final int constructor = 805470274;
		/** 银行列表*/
		public List<String> bankNameList;

		@Override
		public String toString() {
			return "GetBankNameListResp{" +
					", bankNameList=" + bankNameList +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 获取银行卡列表*/
	public static class GetBankCardListResp extends RedPacketNetworkResponse {
		/**
		 * bankCardList holds BankCardVO entries, which are described just after this class.
		 */
		public static int constructor = 805470273;

		/**
		 * 银行卡列表
		 */
		public List<BankCardVO> bankCardList;

		@Override
		public String toString() {
			// BankCardVO has no toString() of its own, so the list goes through JSON.toJSONString
			// to show each card's fields. List.toString would print only class names and hashes.
			return "GetBankCardListResp{" +
					", bankCardList=" + JSON.toJSONString(bankCardList) +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * 银行卡信息实体
	 */
	public static class BankCardVO implements Serializable {
		/**
		 * 记录ID
		 */
		public long rowId;
		/** 银行名称 */
		public String bankName;
		/**
		 * 联系电话
		 */
		public String mobile;
		/**
		 * 创建时间
		 */
		public long createTime;

		/**
		 * 用户ID
		 */
		public long userId;

		/**
		 * 所属城市详细
		 */
		public String city;
		/**
		 * 所属省份详细
		 */
		public String province;
		/**
		 * 支行详细
		 */
		public String branch;

		/**
		 * 银行背景色RGB编码
		 */
		public String backgroundColor;

		/**
		 * 银行Logo对应的1x 2x 3x url
		 */
		public String bankIconUrl;
		/**
		 * Together with bankIconUrl and bankIconUrl3x, this gives one logo URL per screen density.
		 */
		public String bankIconUrl2x;
		/**
		 * The 3x member of the density set that starts with bankIconUrl.
		 */
		public String bankIconUrl3x;

		/**
		 * 列表背景图2x 3x url
		 */
		public String bankBackground2x;
		/**
		 * The 3x background URL that pairs with bankBackground2x. This class has no 1x background
		 * field.
		 */
		public String bankBackground3x;

		/**
		 * 银行卡号
		 */
		public String cardNo;
		/**
		 * 认证姓名
		 */
		public String realName;
		/**
		 * 认证身份号
		 */
		public String certNo;
		/**
		 * 银行简称
		 */
		public String bankShortCode;
		/**
		 * 卡类型
		 */
		public String cardType;

		/**
		 * 卡状态
		 */
		public int cardStatus;
	}

	/** 群账单相关.*****************************************************/
	/** 获取群账单简单信息 */
	public static class GetGroupbillBriefInfoResp extends RedPacketNetworkResponse{
		/**
		 * billResult and billType are raw byte codes that this file never interprets. The user
		 * list holds GroupbillBriefUserVO entries and is printed through JSON for the same reason
		 * as bankCardList.
		 */
		public static int constructor = 805470246;
		/** 群账单结果 */
		public byte billResult;
		/** 群账单类型 */
		public byte billType;
		/**
		 * 群账单用户列表
		 */
		public List<GroupbillBriefUserVO> groupBillBriefUserList;

		@Override
		public String toString() {
			return "GetGroupbillBriefInfoResp{" +
					", billResult=" + billResult +
					", billType=" + billType +
					", groupBillUserList=" + JSON.toJSONString(groupBillBriefUserList) +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}	/** 群账单用户信息(简化版)*/
	/**
	 * A smaller form of GroupbillUserVO with no avatar, nickname or balance fields. Unlike that
	 * class, it is not Parcelable, so it cannot go through writeList or readArrayList.
	 */
	public static class GroupbillBriefUserVO {
		/** 用户ID */
		public long userId;
		/** 用户参与类型 */
		public byte participateType;
		/** 用户参与账单收取或支付的金额 */
		public long amount;
		/** 参与者收款或者付款完成标记 */
		public boolean actionDoneFlag;

	}

	/** 群账单收钱*/
	public static class RevGroupbillResp extends RedPacketNetworkResponse{
		/**
		 * msgId is a boxed Long and stays null until assigned.
		 */
		public static int constructor = 805470245;
        /** msgId**/
        public Long msgId;
		@Override
		public String toString() {
			return "RevGroupbillResp{" +
                    ", msgId=" + msgId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 群账单付款*/
	public static class PayGroupbillResp extends RedPacketNetworkResponse{
		/**
		 * Combines the lockout pair with a msgId. unlockTime and msgId are boxed and may be null,
		 * and leftPasswdTryTimes defaults to 0.
		 */
		public static int constructor = 805470244;
		/** 解锁时间 */
        public Long unlockTime;
		/** 剩余重试次数 */
		public int leftPasswdTryTimes;
        /** msgId**/
        public Long msgId;
		@Override
		public String toString() {
			return "PayGroupbillResp{" +
					", leftPasswdTryTimes=" + leftPasswdTryTimes +
					", unlockTime=" + unlockTime +
                    ", msgId=" + msgId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 获取群账单详情*/
	public static class GetGroupbillDetailInfoResp extends RedPacketNetworkResponse implements Parcelable {
		/**
		 * Parcelable so a detail screen can receive the whole bill between components. Before
		 * writeToParcel runs, leftMilliseconds must be non-null, because it is written as a
		 * primitive long.
		 */
		public static int constructor = 805470243;
		/** 群账单发起人ID */
		public long sendUserId;
		/** 群账单发起人头像Url */
		public String sendUserSmallAvatarUrl;
		/** 群账单发起人昵称 */
		public String sendUserNickName;
		/** 群账单简单描述 */
		public String descriptionInfo;
		/** 群账单结果 */
		public byte billResult;
		/** 群账单类型 */
		public byte billType;
		/** 群账单剩余时间(单位: 毫秒) */
		public Long leftMilliseconds;
		/** 群账单用户列表 */
		public List<GroupbillUserVO> groupBillUserList;

		/**
		 * Rebuilds an instance field by field. Each read must match the type and position of the
		 * matching write in writeToParcel; adding a field to one side only shifts every later
		 * read.
		 */
		public static final Creator<GetGroupbillDetailInfoResp> CREATOR = new Creator<GetGroupbillDetailInfoResp>() {
			@Override
			public GetGroupbillDetailInfoResp createFromParcel(Parcel in) {
				// Relies on the implicit no-argument constructor. errorCode and errorMessage are
				// never read from the Parcel, so they stay at 0 and null.
				GetGroupbillDetailInfoResp info = new GetGroupbillDetailInfoResp();
				info.sendUserId = in.readLong();
				info.sendUserSmallAvatarUrl = in.readString();
				info.sendUserNickName = in.readString();
				info.descriptionInfo = in.readString();
				info.billResult = in.readByte();
				info.billType = in.readByte();
				// readLong returns a primitive, which autoboxes into the Long field. After a round
				// trip this field is therefore never null.
				info.leftMilliseconds = in.readLong();
				// Passes GroupbillUserVO's class loader so that each Parcelable entry written by
				// writeList can find that class's CREATOR. The raw ArrayList is assigned to the
				// typed field without a compile-time check of its element type.
				info.groupBillUserList = in.readArrayList(GroupbillUserVO.class.getClassLoader());
				return info;
			}

			@Override
			public GetGroupbillDetailInfoResp[] newArray(int size) {
				return new GetGroupbillDetailInfoResp[size];
			}
		};

		/**
		 * Writes the fields in the order the CREATOR reads them: long, three strings, two bytes,
		 * long, then the list.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(sendUserId);
			dest.writeString(sendUserSmallAvatarUrl);
			dest.writeString(sendUserNickName);
			dest.writeString(descriptionInfo);
			dest.writeByte(billResult);
			dest.writeByte(billType);
			// writeLong takes a primitive, so the boxed leftMilliseconds is unboxed here. A null
			// value throws NullPointerException.
			dest.writeLong(leftMilliseconds);
			// writeList writes each GroupbillUserVO through that class's own writeToParcel,
			// because the class implements Parcelable.
			dest.writeList(groupBillUserList);
		}

		/**
		 * Returns 0 because the parcel contains no file descriptors.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public String toString() {
			return "GetGroupbillDetailInfoResp{" +
					"sendUserId=" + sendUserId +
					", sendUserSmallAvatarUrl='" + sendUserSmallAvatarUrl + '\'' +
					", sendUserNickName='" + sendUserNickName + '\'' +
					", descriptionInfo='" + descriptionInfo + '\'' +
					", billResult=" + billResult +
					", billType=" + billType +
					", leftMilliseconds=" + leftMilliseconds +
					", groupBillUserList=" + JSON.toJSONString(groupBillUserList) +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/** 群账单用户信息*/
	public static class GroupbillUserVO implements Parcelable {
		/** 用户ID */
		public long userId;
		/** 用户参与类型 */
		public byte participateType;
		/** 用户参与账单收取或支付的金额 */
		public long amount;
		/** 参与者收款或者付款完成标记 */
		public boolean actionDoneFlag;
		/** 用户头像URL */
		public String smallAvatarUrl;
		/** 用户昵称 */
		public String nickName;

		/** 余额 */
		public long balance;

		/**
		 * Reads seven values in the order writeToParcel below writes them: long, byte, long, byte,
		 * two strings, long.
		 */
		public static final Creator<GroupbillUserVO> CREATOR = new Creator<GroupbillUserVO>() {
			@Override
			public GroupbillUserVO createFromParcel(Parcel in) {
				GroupbillUserVO userVO = new GroupbillUserVO();
				userVO.userId = in.readLong();
				userVO.participateType = in.readByte();
				userVO.amount = in.readLong();
				// The flag travels as a byte. Any value other than 0 becomes true; for example, a
				// written 1 reads back as true and a written 0 as false.
				userVO.actionDoneFlag = in.readByte() != 0;
				userVO.smallAvatarUrl = in.readString();
				userVO.nickName = in.readString();
				userVO.balance = in.readLong();
				return userVO;
			}

			@Override
			public GroupbillUserVO[] newArray(int size) {
				return new GroupbillUserVO[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(userId);
			dest.writeByte(participateType);
			dest.writeLong(amount);
			// Encodes true as 1 and false as 0, which the read side checks with != 0.
			dest.writeByte((byte) (actionDoneFlag ? 1 : 0));
			dest.writeString(smallAvatarUrl);
			dest.writeString(nickName);
			dest.writeLong(balance);
		}
	}

	/** 创建群账单*/
	public static class CreateGroupbillResp extends RedPacketNetworkResponse{
		/**
		 * Both fields are primitive longs, so an unassigned value reads as 0 instead of null.
		 */
		public static int constructor = 805470242;
		/** 毫秒数*/
		public long leftMilliseconds;
        /** msgId**/
        public long msgId;

		@Override
		public String toString() {
			return "CreateGroupbillResp{" +
                    ", msgId=" + msgId +
					", leftMilliseconds=" + leftMilliseconds +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 创建群账单之前先申请群账单id*/
	public static class GetGroupBillIdBeforeCreateResp extends RedPacketNetworkResponse{
		/**
		 * The only payload is billId, a primitive long that defaults to 0.
		 */
		public static int constructor = 805470241;
		/** 群账单ID */
		public long billId;

		@Override
		public String toString() {
			return "GetGroupBillIdBeforeCreateResp{" +
					", billId=" + billId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 重置支付密码*/
	public static class ResetPaymentPasswordResp extends RedPacketNetworkResponse {
		/**
		 * unlockTime is a primitive long here, whereas many other responses box it, so an unset
		 * value reads as 0.
		 */
		public static int constructor = 805470259;
		/** 解锁时间*/
		public long unlockTime;

		@Override
		public String toString() {
			return "ResetPaymentPasswordResp{" +
					", unlockTime=" + unlockTime +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/** 提现相关.*****************************************************/
	/** 微信提现操作*/
	public static class WxWithdrawOperateResp extends RedPacketNetworkResponse{
		/**
		 * Carries no payload, so the outcome comes only from errorCode and errorMessage.
		 */
		public static int constructor = 805470236;

		@Override
		public String toString() {
			return "WxWithdrawOperateResp{" +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 获取剩余可提现金额*/
	public static class GetLeftWithdrawAmountResp extends RedPacketNetworkResponse{
		/**
		 * leftWithdrawAmount is a primitive long that defaults to 0.
		 */
		public static int constructor = 805470233;
		/** 剩余可提现金额*/
		public long leftWithdrawAmount;

		@Override
		public String toString() {
			return "GetLeftWithdrawAmountResp{" +
					", leftWithdrawAmount=" + leftWithdrawAmount +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/** 二维码充值*/
	public static class QrDepositResp extends RedPacketNetworkResponse{
		/**
		 * qrCode is a string that is null until assigned, and depositId is a primitive long.
		 */
		public static int constructor = 805470237;
		/** 二维码的URL*/
		public String qrCode;
		/** 交易订单号*/
		public long depositId;

		@Override
		public String toString() {
			return "QrDepositResp{" +
					", qrCode='" + qrCode + '\'' +
					", depositId=" + depositId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/** 二维码充值wx*/
	public static class H5WxDepositResp extends RedPacketNetworkResponse{
		/**
		 * Adds wxPayURL to the same qrCode and depositId pair used by QrDepositResp.
		 */
		public static int constructor = 805470239;
		/** 二维码的URL*/
		public String qrCode;
		/** 交易订单号*/
		public long depositId;
		/** weixin协议URL*/
		public String wxPayURL;


		@Override
		public String toString() {
			return "H5WxDepositResp{" +
					", qrCode='" + qrCode + '\'' +

					", wxPayURL=" + wxPayURL +
					", depositId=" + depositId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 二维码充值Alipay*/
	public static class H5QrDepositResp extends RedPacketNetworkResponse {
		/**
		 * The id is static and not final, and setConstructor below can reassign it.
		 */
		public static int constructor = 805470238;
		/** 二维码的URL*/
		public String qrCode;
		/** 交易订单号*/
		public long depositId;
		/** alipay协议URL*/
		public String aliPayURL;

		@Override
		public String toString() {
			return "H5QrDepositResp{" +
					", qrCode='" + qrCode + '\'' +
					", aliPayURL=" + aliPayURL +
					", depositId=" + depositId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}

		/**
		 * Writes the shared static field, so after the call every instance, existing or new,
		 * returns the new id from getConstructor(). For example, setConstructor(1) makes all
		 * H5QrDepositResp objects report 1.
		 */
		public static void setConstructor(int constructor) {
			RedPacketNetworkResponse.H5QrDepositResp.constructor = constructor;
		}
	}

	/** H5充值*/
	public static class H5DepositResp extends RedPacketNetworkResponse {
		/**
		 * paramMap is a raw Map, so its keys and values are not type-checked at compile time and
		 * must be cast when read.
		 */
		public static final int constructor = 805470266;
		/** 支付URL*/
		public String payUrl;
		/** paramMap*/
		public Map paramMap;

		@Override
		public String toString() {
			return "H5QrDepositResp{" +
					", payUrl=" + payUrl +
					", paramMap=" + paramMap +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}

	}

	/**
	 * Carries no payload beyond the inherited error fields.
	 */
	public static class QrWithdrawOperateResp extends RedPacketNetworkResponse{
		public static int constructor = 805470258;

		@Override
		public String toString() {
			return "QrWithdrawOperateResp{" +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/** 提现之前获取withdrawid*/
	public static class GetIdBeforeWithdrawResp extends RedPacketNetworkResponse{
		/**
		 * All four fields are primitive longs, so a withdrawId of 0 may simply mean it was never
		 * assigned.
		 */
		public static int constructor = 805470235;
		/** 提现ID　*/
		public long withdrawId;
		/** 解锁时间*/
		public long unlockTime;
		/** 剩余可提现金额*/
		public long leftWithdrawAmount;
		/** 现金金额*/
		public long cashAmount;

		@Override
		public String toString() {
			return "GetIdBeforeWithdrawResp{" +
					"withdrawId=" + withdrawId +
					", cashAmount=" + cashAmount +
					", unlockTime=" + unlockTime +
					", leftWithdrawAmount=" + leftWithdrawAmount +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}


	/**
	 * Holds the lockout pair plus lastestArrivalTime, all primitives, so none of them can be null.
	 */
	public static class QrWithdrawResp extends RedPacketNetworkResponse{
		public static int constructor = 805470257;
		/** 解锁时间 */
		public long unlockTime;
        /** 显示剩余输错次数 */
        public int leftPasswdTryTimes;
		/** 预计最晚到账日 */
		public long lastestArrivalTime;
		@Override
		public String toString() {
			return "QrWithdrawResp{" +
					", lastestArrivalTime=" + lastestArrivalTime +
                    ", leftPasswdTryTimes=" + leftPasswdTryTimes +
                    ", unlockTime=" + unlockTime +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * Same three primitive fields as QrWithdrawResp, under a different id and label.
	 */
	public static class H5WithdrawResp extends RedPacketNetworkResponse{
		public static int constructor = 805470267;
		/** 解锁时间 */
		public long unlockTime;
        /** 显示剩余输错次数 */
        public int leftPasswdTryTimes;
		/** 预计最晚到账日 */
		public long lastestArrivalTime;
		@Override
		public String toString() {
			return "H5WithdrawResp{" +
					", lastestArrivalTime=" + lastestArrivalTime +
                    ", leftPasswdTryTimes=" + leftPasswdTryTimes +
                    ", unlockTime=" + unlockTime +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * No payload; getConstructor() returns the final constant declared just above.
	 */
	public static class UpdateCardProvinceAndCityResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470274;
		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 查询转账Id*/
	public static class GetTransferIdBeforeSendResp extends RedPacketNetworkResponse{
		/**
		 * All three fields are boxed Longs and may be null. toString() prints transferId under the
		 * label donateId.
		 */
		public static int constructor = 805470304;
		/** 转账ID　*/
		public Long transferId;
		/** 解锁时间*/
		public Long unlockTime;
		/** 现金金额*/
		public Long cashAmount;


		@Override
		public String toString() {
			return "GetTransferIdBeforeSendResp [donateId=" + transferId
					+ ", cashAmount=" + cashAmount
					+ ", unlockTime=" + unlockTime
					+ "]";
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}



	/** 发送转账*/
	public static class SendMoneyTransferResp extends RedPacketNetworkResponse{
		/**
		 * msgId and unlockTime are boxed and may be null, and leftPasswdTryTimes defaults to 0.
		 */
		public static int constructor = 805470305;
		/** 解锁时间*/
		public Long unlockTime;
		/** 剩余重试次数 */
		public int leftPasswdTryTimes;
		/** 消息ID**/
		public Long msgId;

		@Override
		public String toString() {
			return "SendMoneyTransferResp{" +

					", leftPasswdTryTimes=" + leftPasswdTryTimes +
					", unlockTime=" + unlockTime +
					", msgId=" + msgId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/** 重新发送转账*/
	public static class ResendMoneyTransferResp extends RedPacketNetworkResponse{
		/**
		 * Same field layout as SendMoneyTransferResp, under its own id.
		 */
		public static int constructor = 805470309;
		/** 解锁时间*/
		public Long unlockTime;
		/** 剩余重试次数 */
		public int leftPasswdTryTimes;
		/** 消息ID**/
		public Long msgId;

		@Override
		public String toString() {
			return "ResendMoneyTransferResp{" +
					", leftPasswdTryTimes=" + leftPasswdTryTimes +
					", unlockTime=" + unlockTime +
					", msgId=" + msgId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 打开转账前获取转账信息*/
	public static class GetTransferInfoBeforeOpenResp extends RedPacketNetworkResponse implements Parcelable{
		/**
		 * Parcelable with boxed fields, so every Long and the Byte must be non-null before
		 * writeToParcel, since each is written as a primitive. The Parcel does not carry errorCode
		 * or errorMessage.
		 */
		public static int constructor = 805470306;
		/** 发送转账用户ID */
		public Long sendUserId;

		/** 发送转账用户小头像Url */
		public String sendUserSmallAvatarUrl;

		/** 发送转账用户昵称 */
		public String sendUserNickName;

		/**转账金额**/
		public Long transferAmount;
		/** 转账信息 **/
		public String desc;

		/** 转账状态 **/
		public Byte transferStatus;

		/** 接收转账用户userID**/
		public Long receiveUserId;

		/** 接收转账用户昵称 **/
		public String receiveUserNickName;

		/** 转账发送时刻 **/
		public Long transferSendTime;

		/** 转账过期时刻 **/
		public Long transferEndTime;

		@Override
		public String toString() {
			return "GetTransferInfoBeforeOpenResp [sendUserId=" + sendUserId
					+ ", sendUserSmallAvatarUrl=" + sendUserSmallAvatarUrl
					+ ", sendUserNickName=" + sendUserNickName
					+ ", transferAmount=" + transferAmount + ", desc=" + desc
					+ ", transferStatus=" + transferStatus + ", receiveUserId="
					+ receiveUserId + ", receiveUserNickName="
					+ receiveUserNickName + ", transferSendTime="
					+ transferSendTime + ", transferEndTime=" + transferEndTime
					+ "]";
		}

		@Override
		public int getConstructor() {
			return constructor;
		}

		/**
		 * Reads ten values in the same order writeToParcel writes them.
		 */
		public static final Creator<GetTransferInfoBeforeOpenResp> CREATOR = new Creator<GetTransferInfoBeforeOpenResp>() {
			@Override
			public GetTransferInfoBeforeOpenResp createFromParcel(Parcel in) {
				GetTransferInfoBeforeOpenResp infoResp = new GetTransferInfoBeforeOpenResp();
				// readLong returns a primitive that autoboxes into the Long field, so every
				// unparceled Long is non-null.
				infoResp.sendUserId= in.readLong();
				infoResp.sendUserSmallAvatarUrl= in.readString();
				infoResp.sendUserNickName= in.readString();
				infoResp.transferAmount= in.readLong();
				infoResp.desc= in.readString();
				// readByte autoboxes into the Byte field in the same way.
				infoResp.transferStatus= in.readByte();
				infoResp.receiveUserId= in.readLong();
				infoResp.receiveUserNickName= in.readString();
				infoResp.transferSendTime= in.readLong();
				infoResp.transferEndTime= in.readLong();

				return infoResp;
			}
			@Override
			public GetTransferInfoBeforeOpenResp[] newArray(int size) {
				return new GetTransferInfoBeforeOpenResp[size];
			}
		};
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Each boxed field is unboxed as it is written. A null in any Long or in transferStatus
		 * throws NullPointerException.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(sendUserId);
			dest.writeString(sendUserSmallAvatarUrl);
			dest.writeString(sendUserNickName);
			dest.writeLong(transferAmount);
			dest.writeString(desc);
			dest.writeByte(transferStatus);
			dest.writeLong(receiveUserId);
			dest.writeString(receiveUserNickName);
			dest.writeLong(transferSendTime);
			dest.writeLong(transferEndTime);
		}
	}

	/** 收取转账*/
	public static class ReceiveMoneyTransferResp extends RedPacketNetworkResponse{
		/**
		 * Shares most fields with GetTransferInfoBeforeOpenResp but ends with transferReceiveTime,
		 * and it is not Parcelable.
		 */
		public static int constructor = 805470307;
		/** 发送转账人ID */
		public Long sendUserId;

		/** 发送转账人小头像Url */
		public String sendUserSmallAvatarUrl;

		/** 发送转账人昵称 */
		public String sendUserNickName;

		/**转账金额**/
		public Long transferAmount;
		/** 转账信息 **/
		public String desc;

		/** 转账状态 **/
		public Byte transferStatus;

		/** 接收转账用户userID**/
		public Long receiveUserId;

		/** 接收转账用户昵称 **/
		public String receiveUserNickName;

		/// 转账到账时刻
		public Long transferReceiveTime;

		@Override
		public String toString() {
			return "ReceiveMoneyTransferResp [sendUserId=" + sendUserId
					+ ", sendUserSmallAvatarUrl=" + sendUserSmallAvatarUrl
					+ ", sendUserNickName=" + sendUserNickName
					+ ", transferAmount=" + transferAmount + ", desc=" + desc
					+ ", transferStatus=" + transferStatus + ", receiveUserId="
					+ receiveUserId + ", receiveUserNickName="
					+ receiveUserNickName + ", transferReceiveTime="
					+ transferReceiveTime + "]";
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 转账退款*/
	public static class RefundMoneyTransferResp extends RedPacketNetworkResponse{
		/**
		 * Like ReceiveMoneyTransferResp, but with transferSendTime and refundTime in place of the
		 * receive time.
		 */
		public static int constructor = 805470308;
		/** 发送转账人ID */
		public Long sendUserId;

		/** 发送转账人小头像Url */
		public String sendUserSmallAvatarUrl;

		/** 发送转账人昵称 */
		public String sendUserNickName;

		/**转账金额**/
		public Long transferAmount;
		/** 转账信息 **/
		public String desc;

		/** 转账状态 **/
		public Byte transferStatus;

		/** 接收转账用户userID**/
		public Long receiveUserId;

		/** 接收转账用户昵称 **/
		public String receiveUserNickName;

		/** 转账发送时刻 **/
		public Long transferSendTime;

		/** 退款时刻 **/
		public Long refundTime;
		@Override
		public String toString() {
			return "RefundMoneyTransferResp [sendUserId=" + sendUserId
					+ ", sendUserSmallAvatarUrl=" + sendUserSmallAvatarUrl
					+ ", sendUserNickName=" + sendUserNickName
					+ ", transferAmount=" + transferAmount + ", desc=" + desc
					+ ", transferStatus=" + transferStatus + ", receiveUserId="
					+ receiveUserId + ", receiveUserNickName="
					+ receiveUserNickName + ", transferSendTime="
					+ transferSendTime + ", refundTime=" + refundTime + "]";
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 获取红包发送清单*/
	public static class GetPacketSendListResp extends RedPacketNetworkResponse {
		/**
		 * totalAmount is boxed and totalNum is primitive. The entries are PacketSendVO rows,
		 * printed through JSON because that class has no toString() of its own.
		 */
		public static int constructor = 805470226;
		/** 红包总金额（单位：分）*/
		public Long totalAmount;
		/** 红包总个数*/
		public int totalNum;

		/** 红包发送清单 **/
		public List<PacketSendVO> packetSendList;

		@Override
		public String toString() {
			return "GetPacketSendListResp{" +
					"totalAmount=" + totalAmount +
					", totalNum=" + totalNum +
					", packetSendList=" + JSON.toJSONString(packetSendList) +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 获取红包收取清单 GetPacketRevListResp*/
	public static class GetPacketRevListResp extends RedPacketNetworkResponse {
		/**
		 * The receiving-side counterpart of GetPacketSendListResp, holding PacketRevVO rows.
		 */
		public static int constructor = 805470225;
		/** 红包总金额（单位：分）*/
		public Long totalAmount;
		/** 红包总个数*/
		public int totalNum;

		/** 红包收取清单 **/
		public List<PacketRevVO> packetRevList;

		@Override
		public String toString() {
			return "GetPacketRevListResp{" +
					"totalAmount=" + totalAmount +
					", totalNum=" + totalNum +
					", packetRevList=" + JSON.toJSONString(packetRevList) +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 获取账单清单*/
	public static class GetAccountDetailListResp extends RedPacketNetworkResponse {
		/**
		 * detailList holds AccountDetailVO entries and is printed through JSON.
		 */
		public static int constructor = 805470224;
		/** 账户清单 **/
		public List<AccountDetailVO> detailList;

		@Override
		public String toString() {
			return "GetAccountDetailListResp{" +
					"detailList=" + JSON.toJSONString(detailList) +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 查看红包详情*/
	public static class ShowPacketResp extends RedPacketNetworkResponse implements Parcelable {
		/**
		 * Parcelable. revAmount, packetSendAmount, packetAlreadyAmount, packetType and isExpired
		 * are boxed, so each must be non-null before writeToParcel.
		 */
		public static int constructor = 805470217;

		/** 红包发送人ID */
		public Long sendUserId;

		/** 红包发送人小头像Url */
		public String sendUserSmallAvatarUrl;

		/** 红包发送人昵称 */
		public String sendUserNickName;

		/**红包祝福**/
		public String wishContent;

		/**领取金额**/
		public Long revAmount;

		/**红包总数**/
		public int packetNum;

		/**已领取红包数**/
		public int alreadyNum;

		/**红包发送金额**/
		public Long packetSendAmount;

		/**已领取金额**/
		public Long packetAlreadyAmount;

		/**红包领取耗时**/
		public int durationMilliseconds;

		/**红包类型**/
		public Byte packetType;

		/**红包过期标志**/
		public Boolean isExpired;

		/** 红包领取用户列表 **/
		public List<RevUserVO> revUserList;

		@Override
		public String toString() {
			return "ShowPacketResp{" +
					"sendUserId=" + sendUserId +
					", sendUserSmallAvatarUrl='" + sendUserSmallAvatarUrl + '\'' +
					", sendUserNickName='" + sendUserNickName + '\'' +
					", wishContent='" + wishContent + '\'' +
					", revAmount=" + revAmount +
					", packetNum=" + packetNum +
					", alreadyNum=" + alreadyNum +
					", packetSendAmount=" + packetSendAmount +
					", packetAlreadyAmount=" + packetAlreadyAmount +
					", durationMilliseconds=" + durationMilliseconds +
					", packetType=" + packetType +
					", isExpired=" + isExpired +
					", revUserList=" + JSON.toJSONString(revUserList) +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
		/**
		 * Reads fields in the same order and with the same primitive types as writeToParcel below.
		 */
		public static final Creator<ShowPacketResp> CREATOR = new Creator<ShowPacketResp>() {
			@Override
			public ShowPacketResp createFromParcel(Parcel in) {
				ShowPacketResp packetResp = new ShowPacketResp();
				packetResp.sendUserId = in.readLong();
				packetResp.sendUserSmallAvatarUrl = in.readString();
				packetResp.sendUserNickName = in.readString();
				packetResp.wishContent = in.readString();
				packetResp.revAmount = in.readLong();
				packetResp.packetNum = in.readInt();
				packetResp.alreadyNum = in.readInt();
				packetResp.packetSendAmount = in.readLong();
				packetResp.packetAlreadyAmount = in.readLong();
				packetResp.durationMilliseconds = in.readInt();
				packetResp.packetType = in.readByte();
				// isExpired travels as an int. Only 1 maps to true, so a written 1 reads back as
				// true and any other value as false.
				packetResp.isExpired = in.readInt() == 1;
				// Uses RevUserVO's class loader so that each Parcelable entry can find
				// RevUserVO.CREATOR.
				packetResp.revUserList = in.readArrayList(RevUserVO.class.getClassLoader());
				return packetResp;
			}

			@Override
			public ShowPacketResp[] newArray(int size) {
				return new ShowPacketResp[size];
			}
		};

		/**
		 * Writes in CREATOR order: long, three strings, long, two ints, two longs, int, byte, int,
		 * then the list.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(sendUserId);
			dest.writeString(sendUserSmallAvatarUrl);
			dest.writeString(sendUserNickName);
			dest.writeString(wishContent);
			dest.writeLong(revAmount);
			dest.writeInt(packetNum);
			dest.writeInt(alreadyNum);
			dest.writeLong(packetSendAmount);
			dest.writeLong(packetAlreadyAmount);
			dest.writeInt(durationMilliseconds);
			dest.writeByte(packetType);
			// Unboxes isExpired and encodes it as 1 or 0. A null value throws NullPointerException
			// here.
			dest.writeInt(isExpired ? 1 : 0);
			dest.writeList(revUserList);
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}

	/** 红包领取用户信息*/
	public static class RevUserVO implements Parcelable {
		/** 红包领取者userId*/
		public long revUserId;
		/** 头像*/
		public String revUserSmallAvatarUrl;
		/** 昵称*/
		public String revUserNickName;
		/**领取时间**/
		public long revTime;

		/**红包领取金额**/
		public long revAmount;

		/**
		 * Marks the best-luck recipient among the entries. It is a primitive boolean that defaults
		 * to false.
		 */
		public boolean bestLuck;

		/**
		 * Reads six values in the order writeToParcel below writes them: long, two strings, two
		 * longs, int.
		 */
		public static final Creator<RevUserVO> CREATOR = new Creator<RevUserVO>() {
			@Override
			public RevUserVO createFromParcel(Parcel in) {
				RevUserVO revUserVO = new RevUserVO();
				revUserVO.revUserId = in.readLong();
				revUserVO.revUserSmallAvatarUrl = in.readString();
				revUserVO.revUserNickName = in.readString();
				revUserVO.revTime = in.readLong();
				revUserVO.revAmount = in.readLong();
				// The flag travels as an int; only 1 gives true.
				revUserVO.bestLuck = in.readInt() == 1;
				return revUserVO;
			}

			@Override
			public RevUserVO[] newArray(int size) {
				return new RevUserVO[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(revUserId);
			dest.writeString(revUserSmallAvatarUrl);
			dest.writeString(revUserNickName);
			dest.writeLong(revTime);
			dest.writeLong(revAmount);
			// Writes true as 1 and false as 0, which is what the CREATOR checks.
			dest.writeInt(bestLuck ? 1 : 0);
		}
	}

	/** 账单*/
	public static class AccountDetailVO implements Serializable {
		/** 账户清单ID*/
		public long detailId;
		/** 账户清单类型*/
		public byte detailType;
		/** 交易金额*/
		public long transactionAmount;
		/** 交易发生时间**/
		public long transactionTime;
		/** 剩余现金总金额*/
		public long leftCashAmount;

		/** 备注信息*/
		public String extraInfo;
	}
	/** 红包发送记录*/
	public static class PacketSendVO {
		/**发送时间**/
		public long packetSendTime;
		/**红包ID*/
		public long packetId;
		/**红包总金额**/
		public long packetAmountSend;
		/**红包领取数量**/
		public int alreadyNum;
		/**红包总数量**/
		public int packetNum;
		/**
		 * A primitive boolean, unlike the boxed isExpired in ShowPacketResp, so it cannot be null.
		 */
		public boolean isExpired;
		/**专属红包标志**/
		public boolean isPrivilegePacket;

	}

	/** 红包收取记录*/
	public static class PacketRevVO {
		/**发送时间**/
		public long packetSendTime;
		/**红包ID*/
		public long packetId;
		/**发送人昵称**/
		public String sendUserName;
		/**
		 * A primitive long that sits alongside the string sendUserName.
		 */
		public long senderId;

		/**收取时间**/
		public long packetRevTime;
		/**收取金额**/
		public long packetAmountRev;

		/**是否专属红包**/
		public boolean isPrivilegePacket;
	}

	/** 发送私发红包*/
	public static class SendUserPacketResp extends RedPacketNetworkResponse{
		/**
		 * The send responses from here to SendPrivilegeRandomGroupPacketResp share one layout:
		 * boxed unlockTime and msgId, which may be null, and a primitive retry count.
		 */
		public static int constructor = 805470213;
		/** 解锁时间*/
		public Long unlockTime;
		/** 剩余重试次数 */
		public int leftPasswdTryTimes;
        /** 消息ID**/
        public Long msgId;

        @Override
		public String toString() {
			return "SendUserPacketResp{" +
					", leftPasswdTryTimes=" + leftPasswdTryTimes +
					", unlockTime=" + unlockTime +
                    ", msgId=" + msgId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 发送群发红包*/
	public static class SendGroupPacketResp extends RedPacketNetworkResponse{
		/**
		 * Same layout as SendUserPacketResp, with a group-specific id.
		 */
		public static int constructor = 805470214;
		/** 解锁时间*/
		public Long unlockTime;
		/** 剩余重试次数 */
		public int leftPasswdTryTimes;
        /** 消息ID**/
        public Long msgId;

        @Override
		public String toString() {
			return "SendGroupPacketResp{" +
					", leftPasswdTryTimes=" + leftPasswdTryTimes +
					", unlockTime=" + unlockTime +
                    ", msgId=" + msgId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/** 发送专属红包*/
	public static class SendPrivilegePacketResp extends RedPacketNetworkResponse{
		/**
		 * Same lockout and msgId layout, with its own id.
		 */
		public static int constructor = 805470215;
		/** 解锁时间*/
		public Long unlockTime;
		/** 剩余重试次数 */
		public int leftPasswdTryTimes;
        /** 消息ID**/
        public Long msgId;

        @Override
		public String toString() {
			return "SendPrivilegePacketResp{" +
					", leftPasswdTryTimes=" + leftPasswdTryTimes +
					", unlockTime=" + unlockTime +
                    ", msgId=" + msgId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/** 打开红包*/
	public static class OpenPacketResp extends RedPacketNetworkResponse{
		/**
		 * revAmount is a boxed Long and stays null until assigned.
		 */
		public static int constructor = 805470216;
		/**领取金额**/
		public Long revAmount;

		@Override
		public String toString() {
			return "OpenPacketResp{" +
					"revAmount=" + revAmount +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/** 发送红包前获取红包ID*/
	public static class GetPacketIdBeforeSendResp extends RedPacketNetworkResponse{
		/**
		 * All three fields are boxed and may be null, unlike the primitive fields in
		 * GetIdBeforeWithdrawResp.
		 */
		public static int constructor = 805470212;
		/** 红包ID*/
		public Long packetId;
		/** 现金金额*/
		public Long cashAmount;
		/** 解锁时间*/
		public Long unlockTime;

		@Override
		public String toString() {
			return "GetPacketIdBeforeSendResp{" +
					"packetId=" + packetId +
					", cashAmount=" + cashAmount +
					", unlockTime=" + unlockTime +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 发送群随机红包*/
	public static class SendGroupRandomPacketResp extends RedPacketNetworkResponse{
		/**
		 * The same fields as the other send responses, declared in a different order. The order of
		 * declaration has no effect on how Java handles them.
		 */
		public static int constructor = 805470240;
		/** 解锁时间*/
		public Long unlockTime;
        /** msgId**/
        public Long msgId;
        /** 剩余重试次数 */
        public int leftPasswdTryTimes;

        @Override
		public String toString() {
			return "SendGroupRandomPacketResp{" +
					", leftPasswdTryTimes=" + leftPasswdTryTimes +
					", unlockTime=" + unlockTime +
                    ", msgId=" + msgId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 发送群专属红包*/
	public static class SendPrivilegeGroupPacketResp extends RedPacketNetworkResponse{
		/**
		 * The same lockout and msgId layout, under its own id.
		 */
		public static int constructor = 805470261;
		/** 解锁时间*/
		public Long unlockTime;
		/** 剩余重试次数 */
		public int leftPasswdTryTimes;
		/** 消息ID**/
		public Long msgId;

		@Override
		public String toString() {
			return "SendPrivilegeGroupPacketResp{" +
					", leftPasswdTryTimes=" + leftPasswdTryTimes +
					", unlockTime=" + unlockTime +
					", msgId=" + msgId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/** 发送群专属随机红包*/
	public static class SendPrivilegeRandomGroupPacketResp extends RedPacketNetworkResponse{
		/**
		 * The same layout again, under its own id.
		 */
		public static int constructor = 805470260;
		/** 解锁时间*/
		public Long unlockTime;
		/** 剩余重试次数 */
		public int leftPasswdTryTimes;
		/** 消息ID**/
		public Long msgId;

		@Override
		public String toString() {
			return "SendPrivilegeRandomGroupPacketResp{" +
					", leftPasswdTryTimes=" + leftPasswdTryTimes +
					", unlockTime=" + unlockTime +
					", msgId=" + msgId +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

    /**
     * The Alipay send responses carry packetId, msgId and packetType, all boxed, and have no
     * lockout fields.
     */
    public static class SendGroupPacketFromAlipayResp extends RedPacketNetworkResponse {
        public static int constructor = 805470981;
        /**红包ID*/
        public Long packetId;
        /**红包类型*/
        public Byte packetType;
        /** msgId*/
        public Long msgId;
        @Override
        public String toString() {
            return "SendGroupPacketFromAlipayResp{" +
                    "packetId=" + packetId +
                    ", msgId=" + msgId +
                    ", packetType=" + packetType +
                    '}';
        }
        @Override
        public int getConstructor() {
            return constructor;
        }
    }
	/**
	 * Same three boxed fields as SendGroupPacketFromAlipayResp.
	 */
	public static class SendGroupRandomPacketFromAlipayResp extends RedPacketNetworkResponse {
		public static int constructor = 805470982;
		/**红包ID*/
		public Long packetId;
		/**红包类型*/
        public Byte packetType;
        /** msgId*/
		public Long msgId;
		@Override
		public String toString() {
			return "SendGroupRandomPacketFromAlipayResp{" +
					"packetId=" + packetId +
					", msgId=" + msgId +
                    ", packetType=" + packetType +
					'}';
		}
		@Override
		public int getConstructor() {
			return constructor;
		}
	}

    /**
     * Same fields in a different declaration order, which does not matter to Java.
     */
    public static class SendPrivilegeGroupPacketFromAlipayResp extends RedPacketNetworkResponse {
        public static int constructor = 805470984;
        /**红包ID*/
        public Long packetId;
        /** msgId*/
        public Long msgId;
        /**红包类型*/
        public Byte packetType;
        @Override
        public String toString() {
            return "SendPrivilegeGroupPacketFromAlipayResp{" +
                    "packetId=" + packetId +
                    ", msgId=" + msgId +
                    ", packetType=" + packetType +
                    '}';
        }
        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Same boxed packetId, msgId and packetType fields, under its own id.
     */
    public static class SendPrivilegeRandomGroupPacketFromAlipayResp extends RedPacketNetworkResponse {
        public static int constructor = 805470983;
        /**红包ID*/
        public Long packetId;
        /** msgId*/
        public Long msgId;
        /**红包类型*/
        public Byte packetType;
        @Override
        public String toString() {
            return "SendPrivilegeRandomGroupPacketFromAlipayResp{" +
                    "packetId=" + packetId +
                    ", msgId=" + msgId +
                    ", packetType=" + packetType +
                    '}';
        }
        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * Holds only packetId and msgId and has no packetType field.
     */
    public static class SendUserPacketFromAlipayResp extends RedPacketNetworkResponse {
        public static int constructor = 805470980;
        /**红包ID*/
        public Long packetId;
        /** msgId*/
        public Long msgId;

        @Override
        public String toString() {
            return "SendUserPacketFromAlipayResp [packetId=" + packetId
                    + ", msgId=" + msgId + "]";
        }
        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * revAmount is a boxed Long, and alipay_user_id is a string that stays null until assigned.
     */
    public static class OpenPacketFromAlipayResp extends RedPacketNetworkResponse {
		public static int constructor = 805470985;

		// 领取到的红包的金额
		public Long revAmount;
        // 领取红包时的支付宝的userid
        public String alipay_user_id;

		@Override
		public String toString() {
			return "OpenPacketFromAlipayResp{" +
					"revAmount=" + revAmount +
                    ", alipay_user_id='" + alipay_user_id + '\'' +
					'}';
		}
		@Override
		public int getConstructor() {
			return constructor;
		}
	}

    /**
     * Extends the ShowPacketResp layout with four Alipay string fields, written after the sender
     * nickname. Its boxed fields have the same non-null precondition for writeToParcel.
     */
    public static class ShowPacketFromAlipayResp extends RedPacketNetworkResponse implements Parcelable {
        public static int constructor = 805470986;

        /** 红包发送人ID */
        public Long sendUserId;

        /** 红包发送人小头像Url */
        public String sendUserSmallAvatarUrl;

        /** 红包发送人昵称 */
        public String sendUserNickName;

        /** 支付宝userid **/
        public String alipay_user_id;
        /** 支付宝昵称 **/
        public String alipay_nick_name;
        /** 支付宝头像 **/
        public String alipay_avatar;

        /** alipay payeeLogonId**/
        public String payeeLogonId;

        /**红包祝福**/
        public String wishContent;

        /**领取金额**/
        public Long revAmount;

        /**红包总数**/
        public int packetNum;

        /**已领取红包数**/
        public int alreadyNum;

        /**红包发送金额**/
        public Long packetSendAmount;

        /**已领取金额**/
        public Long packetAlreadyAmount;

        /**红包领取耗时**/
        public int durationMilliseconds;

        /**红包类型**/
        public Byte packetType;

        /**红包过期标志**/
        public Boolean isExpired;

        /** 红包领取用户列表 **/
        public List<RevUserVO> revUserList;

        @Override
        public String toString() {
            return "ShowPacketFromAlipayResp{" +
                    "sendUserId=" + sendUserId +
                    ", sendUserSmallAvatarUrl='" + sendUserSmallAvatarUrl + '\'' +
                    ", sendUserNickName='" + sendUserNickName + '\'' +
                    ", alipay_user_id='" + alipay_user_id + '\'' +
                    ", alipay_nick_name='" + alipay_nick_name + '\'' +
                    ", alipay_avatar='" + alipay_avatar + '\'' +
                    ", payeeLogonId='" + payeeLogonId + '\'' +
                    ", wishContent='" + wishContent + '\'' +
                    ", revAmount=" + revAmount +
                    ", packetNum=" + packetNum +
                    ", alreadyNum=" + alreadyNum +
                    ", packetSendAmount=" + packetSendAmount +
                    ", packetAlreadyAmount=" + packetAlreadyAmount +
                    ", durationMilliseconds=" + durationMilliseconds +
                    ", packetType=" + packetType +
                    ", isExpired=" + isExpired +
                    ", revUserList=" + revUserList +
                    '}';
        }

        @Override
        public int getConstructor() {
            return constructor;
        }
        /**
         * Reads seven strings after sendUserId, matching the four extra writeString calls in
         * writeToParcel.
         */
        public static final Creator<ShowPacketFromAlipayResp> CREATOR = new Creator<ShowPacketFromAlipayResp>() {
            @Override
            public ShowPacketFromAlipayResp createFromParcel(Parcel in) {
            	ShowPacketFromAlipayResp packetResp = new ShowPacketFromAlipayResp();
            	packetResp.sendUserId = in.readLong();
                packetResp.sendUserSmallAvatarUrl = in.readString();
                packetResp.sendUserNickName = in.readString();
                packetResp.alipay_user_id = in.readString();
                packetResp.alipay_nick_name = in.readString();
                packetResp.alipay_avatar = in.readString();
                packetResp.payeeLogonId = in.readString();
                packetResp.wishContent = in.readString();
                packetResp.revAmount = in.readLong();
                packetResp.packetNum = in.readInt();
                packetResp.alreadyNum = in.readInt();
                packetResp.packetSendAmount = in.readLong();
                packetResp.packetAlreadyAmount = in.readLong();
                packetResp.durationMilliseconds = in.readInt();
                packetResp.packetType = in.readByte();
                // Only an int equal to 1 becomes true, exactly as in ShowPacketResp.
                packetResp.isExpired = (in.readInt() == 1);
                packetResp.revUserList = in.readArrayList(RevUserVO.class.getClassLoader());
                return packetResp;
            }

            @Override
            public ShowPacketFromAlipayResp[] newArray(int size) {
                return new ShowPacketFromAlipayResp[size];
            }
        };

        /**
         * The write order must stay aligned with the CREATOR above. Inserting one string here
         * without a matching read shifts every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(sendUserId);
            dest.writeString(sendUserSmallAvatarUrl);
            dest.writeString(sendUserNickName);
            dest.writeString(alipay_user_id);
            dest.writeString(alipay_nick_name);
            dest.writeString(alipay_avatar);
            dest.writeString(payeeLogonId);
            dest.writeString(wishContent);
            dest.writeLong(revAmount);
            dest.writeInt(packetNum);
            dest.writeInt(alreadyNum);
            dest.writeLong(packetSendAmount);
            dest.writeLong(packetAlreadyAmount);
            dest.writeInt(durationMilliseconds);
            dest.writeByte(packetType);
            dest.writeInt(isExpired ? 1 : 0);
            dest.writeList(revUserList);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
	/**
	 * privilegeUserIdList and privilegeUserNickNameList are single strings, not lists. Their inner
	 * format is not handled anywhere in this file.
	 */
	public static class GetPacketInfoBeforeOpenResp extends RedPacketNetworkResponse {
		public static int constructor = 805470227;
		/** 红包发送人ID */
		public Long sendUserId;

		/** 红包发送人小头像Url */
		public String sendUserSmallAvatarUrl;

		/** 红包发送人昵称 */
		public String sendUserNickName;

		/**红包祝福**/
		public String wishContent;

		/**是否已空**/
		public Boolean isEmpty;

		/**是否过期**/
		public Boolean isExpired;

		/**红包类型**/
		public Byte packetType;

		/**专属用户ID**/
		public Long privilegeUserId;

		/**专属用户ID列表**/
		public String privilegeUserIdList;

		/**专属用户昵称**/
		public String privilegeUserNickName;
		/**专属用户昵称列表**/
        public String privilegeUserNickNameList;

		/**
		 * A boxed Boolean, so it can be true, false or null.
		 */
		public Boolean hasRobbedPacket;

        @Override
        public String toString() {
            return "GetPacketInfoBeforeOpenResp{" +
                    "sendUserId=" + sendUserId +
                    ", sendUserSmallAvatarUrl='" + sendUserSmallAvatarUrl + '\'' +
                    ", sendUserNickName='" + sendUserNickName + '\'' +
                    ", wishContent='" + wishContent + '\'' +
                    ", isEmpty=" + isEmpty +
                    ", isExpired=" + isExpired +
                    ", packetType=" + packetType +
                    ", privilegeUserId=" + privilegeUserId +
                    ", privilegeUserIdList='" + privilegeUserIdList + '\'' +
                    ", privilegeUserNickName='" + privilegeUserNickName + '\'' +
                    ", privilegeUserNickNameList='" + privilegeUserNickNameList + '\'' +
                    ", hasRobbedPacket=" + hasRobbedPacket +
                    '}';
        }

        @Override
		public int getConstructor() {
			return constructor;
		}
	}
/** 抢红包之前显示红包信息(支付宝)
 */
    public static class GetPacketInfoBeforeOpenFromAlipayResp extends RedPacketNetworkResponse {
        /**
         * Like GetPacketInfoBeforeOpenResp, but without the single privilegeUserId and
         * privilegeUserNickName fields.
         */
        public static int constructor = 805470987;
        /** 红包发送人ID */
        public Long sendUserId;

        /** 红包发送人小头像Url */
        public String sendUserSmallAvatarUrl;

        /** 红包发送人昵称 */
        public String sendUserNickName;

        /**红包祝福**/
        public String wishContent;

        /**是否已空**/
        public Boolean isEmpty;

        /**是否过期**/
        public Boolean isExpired;

        /**红包类型**/
        public Byte packetType;

        /**专属用户ID列表**/
        public String privilegeUserIdList;

        /**专属用户昵称列表**/
        public String privilegeUserNickNameList;

        /**
         * A boxed Boolean that stays null until assigned.
         */
        public Boolean hasRobbedPacket;

        @Override
        public String toString() {
            return "GetPacketInfoBeforeOpenFromAlipayResp [sendUserId=" + sendUserId
                    + ", sendUserSmallAvatarUrl=" + sendUserSmallAvatarUrl
                    + ", sendUserNickName=" + sendUserNickName
                    + ", wishContent=" + wishContent + ", isEmpty=" + isEmpty
                    + ", isExpired=" + isExpired + ", packetType="
                    + packetType + ", privilegeUserIdList="
                    + privilegeUserIdList + ", privilegeUserNickNameList="
                    + privilegeUserNickNameList + ", hasRobbedPacket="
                    + hasRobbedPacket + "]";
        }
        @Override
        public int getConstructor() {
            return constructor;
        }
    }

	/**
	 * isAlipayAuthSet is boxed and may be null. The getter and setter below read and write that
	 * public field directly and add no checks.
	 */
	public static class IsAlipayAuthSetResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470976;
		/** 是否绑定支付宝 **/
		public Boolean isAlipayAuthSet;

		/**
		 * A string that stays null until assigned. This class has no toString() override.
		 */
		public String payee_logon_id;

		/**
		 * A primitive long, so an unset value reads as 0.
		 */
		public long unlockTime;

		@Override
		public int getConstructor() {
			return constructor;
		}

		/**
		 * Returns the field as it is, including null.
		 */
		public Boolean getIsAlipayAuthSet() {
			return isAlipayAuthSet;
		}

		/**
		 * Stores the argument as it is; passing null is allowed.
		 */
		public void setIsAlipayAuthSet(Boolean isAlipayAuthSet) {
			this.isAlipayAuthSet = isAlipayAuthSet;
		}
	}

	/**
	 * The only payload is the authInfo string.
	 */
	public static class BuildAlipayAuthInfoResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470977;
		public String authInfo;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "BuildAlipayAuthInfoResp [authInfo=" + authInfo + "]";
		}

	}

	/**
	 * Carries no payload beyond the inherited error fields.
	 */
	public static class UpdateAlipayAuthCodeAndUserIdResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470978;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "updateAlipayAuthCodeAndUserIdResp []";
		}

	}

	/**
	 * packetId is boxed. out_order_no, out_request_no and orderInfo are strings that stay null
	 * until assigned.
	 */
	public static class BuildAlipayOrderInfoResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470979;

		public Long packetId;
		public String out_order_no;
		public String out_request_no;
		// 支付宝订单信息字符串
		public String orderInfo;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "BuildAlipayOrderInfoResp [packetId=" + packetId
					+ ", out_order_no=" + out_order_no + ", out_request_no="
					+ out_request_no + ", orderInfo=" + orderInfo + "]";
		}

	}

	/**
	 * The list prints through List.toString, and PacketSendVO has no toString() override, so each
	 * entry logs as a class name and hash. GetPacketSendListResp uses JSON for the same list.
	 */
	public static class GetPacketSendListFromAlipayResp extends RedPacketNetworkResponse{
		public static int constructor = 805470989;

        /**支付宝userid**/
        public String alipay_user_id;
        /**支付宝昵称**/
        public String alipay_nick_name;
        /**支付宝头像**/
        public String alipay_avatar;

		/** 红包总金额（单位：分）*/
		public Long totalAmount;
		/** 红包总个数*/
		public int totalNum;

        /** alipay payeeLogonId**/
        public String payeeLogonId;

		/** 红包发送清单 **/
		public List<PacketSendVO> packetSendList;

        @Override
        public String toString() {
            return "GetPacketSendListFromAlipayResp{" +
                    "alipay_user_id='" + alipay_user_id + '\'' +
                    ", alipay_nick_name='" + alipay_nick_name + '\'' +
                    ", alipay_avatar='" + alipay_avatar + '\'' +
                    ", totalAmount=" + totalAmount +
                    ", totalNum=" + totalNum +
                    ", payeeLogonId='" + payeeLogonId + '\'' +
                    ", packetSendList=" + packetSendList +
                    '}';
        }
        @Override
		public int getConstructor() {
			return constructor;
		}
	}

    /** 获取红包收取清单for alipay*/
	public static class GetPacketRevListFromAlipayResp extends RedPacketNetworkResponse {
		/**
		 * Prints packetRevList the same way, so each PacketRevVO entry logs only as a class name
		 * and hash.
		 */
		public static int constructor = 805470988;

		/**支付宝userid**/
		public String alipay_user_id;
		/**支付宝昵称**/
        public String alipay_nick_name;
        /**支付宝头像**/
        public String alipay_avatar;

		/** 红包总金额（单位：分）*/
		public Long totalAmount;
		/** 红包总个数*/
		public int totalNum;

        /** alipay payeeLogonId**/
        public String payeeLogonId;

        /** 红包收取清单 **/
		public List<PacketRevVO> packetRevList;

		@Override
		public String toString() {
			return "GetPacketRevListFromAlipayResp{" +
                    "alipay_user_id='" + alipay_user_id + '\'' +
                    ", alipay_nick_name='" + alipay_nick_name + '\'' +
                    ", alipay_avatar='" + alipay_avatar + '\'' +
                    ", totalAmount=" + totalAmount +
                    ", totalNum=" + totalNum +
                    ", payeeLogonId='" + payeeLogonId + '\'' +
                    ", packetRevList=" + packetRevList +
					'}';
		}

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * The only payload is the alipay_logon_id string.
	 */
	public static class GetAlipayLogonIdByAlipayUserIdResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470996;

		public String alipay_logon_id;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetAlipayLogonIdByAlipayUserIdResp{" +
					"alipay_logon_id='" + alipay_logon_id + '\'' +
					'}';
		}
	}

	/**
	 * unlockTime is a primitive long that defaults to 0.
	 */
	public static class DeleteAlipayAuthResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470990;
		/** 解锁时间 */
		public long unlockTime;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * Holds the lockout pair, both as primitives.
	 */
	public static class DeleteWxpayAuthResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470271;
		/** 解锁时间 */
		public long unlockTime;
		/** 剩余重试次数 */
		public int leftPasswdTryTimes;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * Adds nickName, smallAvatarUrl and openId strings to the primitive lockout pair.
	 */
	public static class WxpayAuthAndGetUserInfoResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470270;
		/** 解锁时间 */
		public long unlockTime;
		/** 剩余重试次数 */
		public int leftPasswdTryTimes;
		public String nickName;
		public String smallAvatarUrl;
		public String openId;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * The base class is not Serializable, so Java serialization skips errorCode and errorMessage.
	 * On deserialization they are reset to 0 and null by the base class's no-argument constructor.
	 */
	public static class IsWxpayAuthSetResp extends RedPacketNetworkResponse implements Serializable {
		public static final int constructor = 805470269;

		public long unlockTime;
		/** 是否绑定微信 **/
		public boolean isWxpayAuthSet;
		public String nickName;
		public String smallAvatarUrl;
		public String openId;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * Carries no payload. toString() returns a fixed label.
	 */
	public static class SendMoneyTransferExpiredNotificationToUserIdResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470737;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendMoneyTransferExpiredNotificationToUserIdResp []";
		}

	}

    /**
     * Each notification response from here to SendPrivateChatRedPacketOpenNotificationResp carries
     * no payload, only a final id and a fixed toString() label.
     */
    public static class SendGroupbillAutoRefundRobotNotificationToUserIdResp extends RedPacketNetworkResponse {
        public static final int constructor = 805470736;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupbillAutoRefundRobotNotificationToUserIdResp{" +
                    '}';
        }
    }

    /**
     * An empty notification response with its own constant id.
     */
    public static class SendGroupbillAutoRefundNotificationToUserIdResp extends RedPacketNetworkResponse {
        public static final int constructor = 805470735;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupbillAutoRefundNotificationToUserIdResp{" +
                    '}';
        }
    }

    /**
     * An empty notification response with its own constant id.
     */
    public static class SendGroupbillAutoRevNotificationToUserIdResp extends RedPacketNetworkResponse {
        public static final int constructor = 805470734;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupbillAutoRevNotificationToUserIdResp{" +
                    '}';
        }
    }

    /**
     * An empty notification response with its own constant id.
     */
    public static class SendGroupbillExpiredNotificationToUserIdResp extends RedPacketNetworkResponse {
        public static final int constructor = 805470732;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupbillExpiredNotificationToUserIdResp{" +
                    '}';
        }
    }

    /**
     * An empty notification response with its own constant id.
     */
    public static class SendGroupbillCompleteNotificationToUserIdResp extends RedPacketNetworkResponse {

        public static final int constructor = 805470731;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupbillCompleteNotificationToUserIdResp{" +
                    '}';
        }

    }

    /**
     * An empty notification response with its own constant id.
     */
    public static class SendGroupbillRevNotificationToUserIdResp extends RedPacketNetworkResponse {
        public static final int constructor = 805470730;
        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            return "SendGroupbillRevNotificationToUserIdResp{" +
                    '}';
        }
    }

    /**
     * An empty notification response with its own constant id.
     */
    public static class SendGroupbillRemindToPayNotificationToUserIdResp extends RedPacketNetworkResponse {
        public static final int constructor = 805470729;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupbillRemindToPayNotificationToUserIdResp{" +
                    '}';
        }
    }

    /**
     * An empty notification response with its own constant id.
     */
    public static class SendGroupbillPayNotificationToUserIdResp extends RedPacketNetworkResponse {
        public static final int constructor = 805470728;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendGroupbillPayNotificationToUserIdResp{" +
                    '}';
        }
    }

    /**
     * An empty notification response with its own constant id.
     */
    public static class SendCreateGroupBillToUserIdResp extends RedPacketNetworkResponse {
        public static final int constructor = 805470727;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "SendCreateGroupBillToUserIdResp{" +
                    '}';
        }
    }

	/**
	 * An empty notification response with its own constant id.
	 */
	public static class SendWithdrawFailureNotificationToUserIdResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470726;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendWithdrawFailureNotificationToUserIdResp{" +
					'}';
		}
	}

	/**
	 * An empty notification response with its own constant id.
	 */
	public static class SendWithdrawSuccessNotificationToUserIdResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470725;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendWithdrawSuccessNotificationToUserIdResp{" +
					'}';
		}
	}

	/**
	 * An empty notification response with its own constant id.
	 */
	public static class SendDepositFailureNotificationToUserIdResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470724;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendDepositFailureNotificationToUserIdResp{" +
					'}';
		}
	}

	/**
	 * An empty notification response with its own constant id.
	 */
	public static class SendDepositSuccessNotificationToUserIdResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470723;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendDepositSuccessNotificationToUserIdResp{" +
					'}';
		}
	}

	/**
	 * An empty notification response with its own constant id.
	 */
	public static class SendRedPacketExpiredNotificationToUserIdResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470722;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendRedPacketExpiredNotificationToUserIdResp{" +
					'}';
		}
	}

	/**
	 * An empty notification response with its own constant id.
	 */
	public static class SendGroupChatRedPacketOpenNotificationResp extends RedPacketNetworkResponse {
		public static final int constructor = 805470721;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendGroupChatRedPacketOpenNotificationResp{" +
					'}';
		}
	}

	/**
	 * An empty notification response with its own constant id.
	 */
	public static class  SendPrivateChatRedPacketOpenNotificationResp extends RedPacketNetworkResponse {
		public static  final  int  constructor=805470720;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendPrivateChatRedPacketOpenNotificationResp{"
					+'}';
		}
	}

	/**
	 * Wraps a single AccountDetailVO, which is null until assigned. AccountDetailVO implements
	 * Serializable and declares no serialVersionUID, so Java derives that id from the class shape.
	 */
	public static class GetAccountDetailResp extends RedPacketNetworkResponse {
		public static int constructor = 805470262;

		public AccountDetailVO detail;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * Carries a primitive count and total, both 0 when unset. The other three delete responses
	 * below use the same shape.
	 */
	public static class DeleteRedPacketSendResp extends RedPacketNetworkResponse {
		public final static int constructor = 805470997;
		public int totalNum;
		public long totalAmount;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/**
	 * Same totalNum and totalAmount shape as DeleteRedPacketSendResp.
	 */
	public static class DeleteRedPacketReceiveResp extends RedPacketNetworkResponse {
		public final static int constructor = 805470998;
		public int totalNum;
		public long totalAmount;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/**
	 * Same primitive count and total, under an Alipay-specific id.
	 */
	public static class DeleteAlipayPacketSendResp extends RedPacketNetworkResponse {
		public final static int constructor = 805470999;
		public int totalNum;
		public long totalAmount;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/**
	 * Same primitive count and total, under its own id.
	 */
	public static class DeleteAlipayPacketReceiveResp extends RedPacketNetworkResponse {
		public final static int constructor = 805471000;
		public int totalNum;
		public long totalAmount;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * Carries no payload beyond the inherited error fields.
	 */
	public static class ReportOpenJrmfPrivatePacketResp extends RedPacketNetworkResponse {
		public final static int constructor = 805470994;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
	/**
	 * Carries no payload beyond the inherited error fields.
	 */
	public static class ReportOpenJrmfGroupPacketResp extends RedPacketNetworkResponse {
		public final static int constructor = 805470995;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * Both ids are strings that stay null until assigned.
	 */
	public static class GetJrmfDestUidOrGroupIdResp extends RedPacketNetworkResponse {
		public final static int constructor = 805470993;
		public String jrmfDesGroupId;
		public String jrmfDestUserId;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			// String concatenation prints an unset field as null. For example, jrmfDestUserId "7"
			// with no group id gives "jrmfDestUserId::7 jrmfDesGroupId::null".
			return "jrmfDestUserId::" + jrmfDestUserId + " jrmfDesGroupId::" + jrmfDesGroupId;
		}
	}

	/**
	 * Both fields are strings that stay null until assigned.
	 */
	public static class GetJrmfTokenResp extends RedPacketNetworkResponse {
		public final static int constructor = 805470992;
		public String jrmfToken;
		public String jrmfUid;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "jrmfToken " + jrmfToken + "jrmfUid " + jrmfUid;
		}
	}

	/**
	 * Carries no payload beyond the inherited error fields.
	 */
	public static class UpdatePayeeLogonIdResp extends RedPacketNetworkResponse {
		public final static int constructor = 805471007;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * unlockTime is boxed and may be null, and leftPasswdTryTimes defaults to 0. The id is static
	 * and not final.
	 */
	public static class PayXmallOrderResp extends RedPacketNetworkResponse{
		public static int constructor=805471232;
		public Long unlockTime;
		public int leftPasswdTryTimes;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}
}
