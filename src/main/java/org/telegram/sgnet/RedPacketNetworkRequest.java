/*
 * Builds request objects for a payment and packet service as plain field holders, and turns them
 * into JSON text. One abstract base supplies four shared long header fields, an abstract int type
 * code and a JSON method; each nested subclass adds its own public payload fields and returns its
 * own static constant from getConstructor. A caller assigns the header and payload fields, then
 * reads the type code or calls toJSONString, which hands the whole runtime object to fastjson so
 * header, payload and the constructor value are written into one JSON object. The toString
 * overrides only build readable text, and some of them mask password fields there.
 */
package org.telegram.sgnet;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * Base of every Req class below, which are all static nested classes, so they are written as
 * RedPacketNetworkRequest.SendUserPacketReq and so on. Beyond the header fields, the abstract type
 * code and the JSON method it has no behaviour, and it performs no validation of any field before
 * serializing.
 */
public abstract class RedPacketNetworkRequest {
	/**
	 * The header fields are declared once here, so every subclass inherits them and fastjson
	 * writes them into each request's JSON next to the subclass fields. As primitive longs they
	 * start at 0 and are always present in the output, even when a caller never assigns them.
	 */
	public long sessionId;
	public long messageSeq;
	public long deviceId;
	public long uin;

	/**
	 * Each subclass implements this by returning its own static constructor constant. fastjson
	 * skips static fields, so the constant itself never appears in the JSON. This method does
	 * match the getter pattern, though, so fastjson writes its result under a constructor key, and
	 * that key is how the type code gets into toJSONString output.
	 */
	public abstract int getConstructor();


	/**
	 * fastjson inspects the object's actual class, so the subclass payload is included, not only
	 * the base fields. Public instance fields and getter results are written under their exact
	 * Java names, and with default settings any field holding null is left out. Example: a fresh
	 * GetPacketRevListReq with pageNo 1, pageSize 20 and endTime null yields pageNo, pageSize, the
	 * four header zeros and constructor, with no endTime key. Renaming any public field therefore
	 * renames its JSON key.
	 */
	public String toJSONString(){
		return JSON.toJSONString(this);
	}

	/**
	 * 获取现金余额
	 */
	public static class GetCashAmountReq extends RedPacketNetworkRequest {
		/**
		 * Has no payload fields, so its JSON holds only the four header values and the constructor
		 * property produced by getConstructor.
		 */
		public static final int constructor = 0x30021001;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SetPaymentPasswordReq{}";
		}
	}

	/**
	 * 钱包是否已经设置密码
	 */
	public static class IsPayPasswdSetReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021002;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "IsPayPasswdSetReq{}";
		}
	}

	/**
	 * 设置支付密码
	 */
	public static class SetPaymentPasswordReq extends RedPacketNetworkRequest {
		/**
		 * Pairs a new payment password in targetPaymentPassword with validStr.
		 * ResetPaymentPasswordReq further down declares the same two fields under a different
		 * constructor value.
		 */
		public static final int constructor = 0x30021003;
		public String targetPaymentPassword;
		public String validStr;

		@Override
		public int getConstructor() {
			return constructor;
		}

		/**
		 * Masks targetPaymentPassword: a non-null value prints as *** and null prints as the word
		 * null, so the password text never reaches this string. The masking applies only here;
		 * toJSONString reads the field directly and writes whatever value it holds.
		 */
		@Override
		public String toString() {
			return "SetPaymentPasswordReq{" +
					"targetPaymentPassword=" + (targetPaymentPassword == null ? "null" : "***") +
					"validStr='" + validStr + '\'' +
					'}';
		}
	}

	/**
	 * 获取跳红包id
	 */
	public static class GetPacketIdBeforeSendReq extends RedPacketNetworkRequest {
		/**
		 * Declares no payload fields of its own. The send requests below each declare a packetId
		 * that the caller assigns; this class has no field that could hold an id.
		 */
		public static final int constructor = 0x30021004;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetPacketIdBeforeSendReq{}";
		}
	}


	/**
	 * 发送跳红包请求
	 */
	public static class SendUserPacketReq extends RedPacketNetworkRequest {
		/**
		 * packetId, revUserId and packetAmount are boxed Longs, so any of them left null is
		 * dropped from the JSON rather than sent as 0, and the resulting object simply has no key
		 * for it.
		 */
		public static final int constructor = 0x30021005;
		public Long packetId;   //红包Id
		public Long revUserId;
		public Long packetAmount;
		public String wishContent;
		public String payPasswd;

		@Override
		public int getConstructor() {
			return constructor;
		}

		/**
		 * Builds readable text with the password masked. Example: packetId 7, revUserId 42,
		 * packetAmount 100, wishContent hi and payPasswd 123456 give SendUserPacketReq{packetId=7,
		 * revUserId=42, packetAmount=100, wishContent='hi', payPasswd=***}; with payPasswd null
		 * the end reads payPasswd=null. An unset wishContent prints as 'null' in quotes, because
		 * string concatenation turns a null reference into the text null.
		 */
		@Override
		public String toString() {
			return "SendUserPacketReq{" +
					"packetId=" + packetId +
					", revUserId=" + revUserId +
					", packetAmount=" + packetAmount +
					", wishContent='" + wishContent + '\'' +
					", payPasswd=" + (payPasswd == null ? "null" : "***") +
					'}';
		}
	}

	/**
	 * 发送群聊普通红包请求
	 */
	public static class SendGroupPacketReq extends RedPacketNetworkRequest {
		/**
		 * Carries singlePacketAmount together with packetNum, where the random variant below
		 * carries totalPacketAmount instead. No arithmetic between amount and count happens in
		 * this class, so both values go out exactly as assigned.
		 */
		public static final int constructor = 0x30021006;
		public Long packetId;   //红包Id
		public Long revGroupId;
		public Long singlePacketAmount;
		/**
		 * packetNum is a primitive int, so an unassigned count is sent as 0 rather than omitted.
		 * The privilege group variants below use a boxed Integer, which drops the key from the
		 * JSON when null.
		 */
		public int packetNum;
		public String wishContent;
		public String payPasswd;
		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendGroupPacketReq{" +
					"packetId=" + packetId +
					", revGroupId=" + revGroupId +
					", singlePacketAmount=" + singlePacketAmount +
					", packetNum=" + packetNum +
					", wishContent='" + wishContent + '\'' +
					", payPasswd=" + (payPasswd == null ? "null" : "***") +
					'}';
		}
	}

	/**
	 * 发送群聊拼手气红包请求
	 */
	public static class SendGroupRandomPacketReq extends RedPacketNetworkRequest {
		/**
		 * Field for field the same as SendGroupPacketReq, except that the amount field is
		 * totalPacketAmount rather than singlePacketAmount; the two classes also return different
		 * constructor values.
		 */
		public static final int constructor = 0x30021020;
		public Long packetId;   //红包Id
		public Long revGroupId;
		public Long totalPacketAmount;
		public int packetNum;
		public String wishContent;
		public String payPasswd;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendGroupRandomPacketReq{" +
					"packetId=" + packetId +
					", revGroupId=" + revGroupId +
					", totalPacketAmount=" + totalPacketAmount +
					", packetNum=" + packetNum +
					", wishContent='" + wishContent + '\'' +
					", payPasswd=" + (payPasswd == null ? "null" : "***") +
					'}';
		}
	}

	/**
	 * 发送群聊特权红包请求
	 */
	public static class SendPrivilegeGroupPacketReq extends RedPacketNetworkRequest {
		/**
		 * Group packet aimed at listed users. appointedIdList is a single String rather than a
		 * List, so combining several ids into it is left to the caller, and an empty or null value
		 * is forwarded without any check.
		 */
		public static final int constructor = 0x30021035;
		public Long packetId;
		public String appointedIdList;
		/**
		 * Boxed Integer, so a null count leaves packetNum out of the JSON entirely instead of
		 * sending 0.
		 */
		public Integer packetNum;
		public Long revGroupId;
		public Long singlePacketAmount;
		public String wishContent;
		public String payPasswd;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendPrivilegeGroupPacketReq{" +
					"packetId=" + packetId +
					", appointedIdList='" + appointedIdList + '\'' +
					", revGroupId=" + revGroupId +
					", singlePacketAmount=" + singlePacketAmount +
					", wishContent='" + wishContent + '\'' +
					", payPasswd=" + (payPasswd == null ? "null" : "***") +
					'}';
		}
	}

	/**
	 * 发送群聊特权拼手气红包请求
	 */
	public static class SendPrivilegeRandomGroupPacketReq extends RedPacketNetworkRequest {
		/**
		 * Mirrors SendPrivilegeGroupPacketReq field for field, with totalPacketAmount taking the
		 * place of singlePacketAmount.
		 */
		public static final int constructor = 0x30021034;
		public Long packetId;
		public String appointedIdList;
		public Integer packetNum;
		public Long revGroupId;
		public Long totalPacketAmount;
		public String wishContent;
		public String payPasswd;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendPrivilegeRandomGroupPacketReq{" +
					"packetId=" + packetId +
					", appointedIdList='" + appointedIdList + '\'' +
					", revGroupId=" + revGroupId +
					", totalPacketAmount=" + totalPacketAmount +
					", wishContent='" + wishContent + '\'' +
					", payPasswd=" + (payPasswd == null ? "null" : "***") +
					'}';
		}
	}


	/**
	 * 个人发送特权红包
	 * */
	public static class SendPrivilegePacketReq extends RedPacketNetworkRequest {
		/**
		 * Carries both revUserId and revGroupId as boxed Longs. Nothing in the class requires one
		 * or both, so a caller may leave either null, which drops that key from the JSON.
		 */
		public  static final  int constructor = 0x30021007;

		public Long packetId;
		public Long revUserId;
		public Long revGroupId;
		public Long packetAmount;
		public String wishContent;
		public String payPasswd;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendPrivilegePacketReq{" +
					"packetId=" + packetId +
					", revUserId=" + revUserId +
					", revGroupId=" + revGroupId +
					", packetAmount=" + packetAmount +
					", wishContent='" + wishContent + '\'' +
					", payPasswd=" + (payPasswd == null ? "null" : "***") +
					'}';
		}
	}

	/**
	 * retrive packet info before open it
	 * */
	public static class GetPacketInfoBeforeOpenReq extends  RedPacketNetworkRequest {
		/**
		 * This class, OpenPacketReq, ShowPacketReq and the three FromAlipay counterparts of those
		 * share one shape: a boxed packetId plus primitive senderUid and packetSendTime. Only
		 * packetId can be missing from the JSON; the other two always go out, as 0 when
		 * unassigned.
		 */
		public  static final  int constructor = 0x30021013;
		public Long packetId;
		public long senderUid;
		public long packetSendTime;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetPacketInfoBeforeOpenReq{" +
					"packetId=" + packetId +
					", senderUid=" + senderUid +
					", packetSendTime=" + packetSendTime +
					'}';
		}
	}

	/**
	 * Same three fields as GetPacketInfoBeforeOpenReq; only the class name, the constructor value
	 * and the toString label differ.
	 */
	public static class OpenPacketReq extends RedPacketNetworkRequest {
		public  static final  int constructor = 0x30021008;
		public Long packetId;
		public long senderUid;
		public long packetSendTime;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "OpenPacketReq{" +
					"packetId=" + packetId +
					", senderUid=" + senderUid +
					", packetSendTime=" + packetSendTime +
					'}';
		}
	}

	public static class ShowPacketReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021009;

		public Long packetId;
		public long senderUid;
		public long packetSendTime;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "ShowPacketReq{" +
					"packetId=" + packetId +
					", senderUid=" + senderUid +
					", packetSendTime=" + packetSendTime +
					'}';
		}
	}

	/**
	 * Paging request: pageNo and pageSize are primitive ints sent as 0 when unassigned, while
	 * endTime is a boxed Long omitted when null. No range checks happen here, so zero or negative
	 * page values pass through unchanged.
	 */
	public static class GetAccountDetailListReq extends RedPacketNetworkRequest {
		public  static  final  int constructor = 0x30021010;
		public int pageNo;
		public int pageSize;
		public  Long endTime;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetAccountDetailListReq{" +
					"endTime=" + endTime +
					", pageNo=" + pageNo +
					", pageSize=" + pageSize +
					'}';
		}
	}

	/**
	 * Same paging shape and the same null and zero behaviour as GetAccountDetailListReq.
	 */
	public static class GetPacketRevListReq extends RedPacketNetworkRequest {
		public  static  final  int constructor = 0x30021011;
		public int pageNo;
		public int pageSize;
		public  Long endTime;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetPacketRevListReq{" +
					"endTime=" + endTime +
					", pageNo=" + pageNo +
					", pageSize=" + pageSize +
					'}';
		}
	}


	public static class GetPacketSendListReq extends RedPacketNetworkRequest {
		public  static  final  int constructor = 0x30021012;
		public int pageNo;
		public int pageSize;
		public  Long endTime;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetPacketSendListReq{" +
					"endTime=" + endTime +
					", pageNo=" + pageNo +
					", pageSize=" + pageSize +
					'}';
		}
	}

	public static  class UpdatePayPasswdReq extends  RedPacketNetworkRequest {
		public static  final  int constructor = 0x30021014;
		public String oldPasswd;
		public String targetPasswd;

		@Override
		public int getConstructor() {
			return constructor;
		}

		/**
		 * Masks both password fields in this text. Each prints *** when set and the word null when
		 * not, so neither value appears here; the JSON still carries both fields.
		 */
		@Override
		public String toString() {
			return "UpdatePayPasswdReq{" +
					", oldPasswd=" + (oldPasswd == null ? "null" : "***") +
					", targetPasswd=" + (targetPasswd == null ? "null" : "***") +
					'}';
		}
	}

	public static  class ValidatePayPasswdReq extends  RedPacketNetworkRequest {
		public static  final  int constructor = 0x30021015;
		public String oldPasswd;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "ValidatePayPasswdReq{" +
					", oldPasswd='" + oldPasswd + '\'' +
					'}';
		}
	}

	public static  class SendSmsCodeReq extends  RedPacketNetworkRequest {
		public static  final  int constructor = 0x30021016;
		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendSmsCodeReq{" +
					'}';
		}
	}

	public static  class ValidateSmsCodeReq extends  RedPacketNetworkRequest {
		public static  final  int constructor = 0x30021017;
		public String smsCode;
		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "ValidateSmsCodeReq{" +
					", smsCode='" + smsCode + '\'' +
					'}';
		}
	}

	/**
	 * 获取剩余可提现金额
	 */
	public static class GetLeftWithdrawAmountReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021019;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetLeftWithdrawAmountReq{}";
		}
	}

	/**
	 * Declares no payload fields. The withdraw requests below each declare their own primitive
	 * withdrawId, which the caller must assign; nothing here stores one.
	 */
	public static  class GetIdBeforeWithdrawReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x3002101b;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetIdBeforeWithdrawReq{}";
		}
	}

	public static  class WxDepositReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021070;
		/**
		 * Boxed Long, unlike the primitive depositAmount in QrDepositReq, H5QrDepositReq,
		 * H5WxDepositReq and H5DepositReq. This is therefore the only deposit request whose amount
		 * key disappears from the JSON when unassigned.
		 */
		public Long depositAmount;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "WxDepositReq{" +
					", depositAmount=" + depositAmount +
					'}';
		}
	}

	public static  class QrDepositReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x3002101d;

		/**
		 * A byte, which fastjson writes as a plain JSON number. Its permitted values are not
		 * defined in this class.
		 */
		public byte channel;
		public long depositAmount;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "QrDepositReq{" +
					", depositAmount=" + depositAmount +
					", channel=" + channel +
					'}';
		}
	}

	public static  class H5QrDepositReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x3002101e;
		public long depositAmount;
		/**
		 * Passed through as assigned; no URL parsing or validation happens here, and a null value
		 * is left out of the JSON.
		 */
		public String returnURL;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "H5QrDepositReq{" +
					", depositAmount=" + depositAmount +
					", returnURL=" + returnURL +
					'}';
		}
	}

	public static  class H5WxDepositReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x3002101f;
		public long depositAmount;
		public String returnURL;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "H5WxDepositReq{" +
					", depositAmount=" + depositAmount +
					", returnURL=" + returnURL +
					'}';
		}
	}

	public static  class WxWithdrawOperateReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x3002101c;
		/**
		 * Primitive long, so an unassigned withdrawId goes out as 0 rather than being omitted; the
		 * same holds for the withdrawId in every withdraw request in this file.
		 */
		public long withdrawId;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "WxWithdrawOperateReq{" +
					", withdrawId=" + withdrawId +
					'}';
		}
	}


	public static  class QrWithdrawOperateReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021032;
		public long withdrawId;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "QrWithdrawOperateReq{" +
					", withdrawId=" + withdrawId +
					'}';
		}
	}

	public static  class QrWithdrawReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021031;
		public long withdrawId;
		public long withdrawAmount;
		public String payPasswd;
		/**
		 * Primitive long like every bankCardRowId declared in this file, so it is always present
		 * in the JSON, as 0 when the caller never assigns it.
		 */
		public long bankCardRowId;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "QrWithdrawReq{" +
					", withdrawId=" + withdrawId +
					", withdrawAmount=" + withdrawAmount +
					", payPasswd='" + payPasswd + '\'' +
					", bankCardRowId=" + bankCardRowId +
					'}';
		}
	}


	/**
	 * 重置支付密码
	 */
	public static  class ResetPaymentPasswordReq extends  RedPacketNetworkRequest{
		/**
		 * Same two fields as SetPaymentPasswordReq, and toString masks targetPaymentPassword in
		 * the same way; only the class name and constructor value differ.
		 */
		public static  final  int constructor = 0x30021033;

		public String targetPaymentPassword;
		public String validStr;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "ResetPaymentPasswordReq{" +
					"targetPaymentPassword=" + (targetPaymentPassword == null ? "null" : "***") +
					"validStr='" + validStr + '\'' +
					'}';
		}
	}


	/**
	 * 创建群账单id
	 */
	public static  class GetGroupBillIdBeforeCreateReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021021;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetGroupBillIdBeforeCreateReq{" +
					'}';
		}
	}


	/**
	 * 创建群账单
	 */
	public static  class CreateGroupbillReq extends  RedPacketNetworkRequest{
		/**
		 * Describes a group bill. billId and groupId are primitive longs and billType a byte, so
		 * all three always reach the JSON, while descriptionInfo and participatorList are omitted
		 * when null.
		 */
		public static  final  int constructor = 0x30021022;
		public long billId;

		public long groupId;
		public byte billType;
		public String descriptionInfo;
		/**
		 * The only collection field in this file. toJSONString writes it as a JSON array, with
		 * each GroupbillParticipatorVO element serialized through its public fields.
		 */
		public List<GroupbillParticipatorVO> participatorList;

		@Override
		public int getConstructor() {
			return constructor;
		}

		/**
		 * Delegates the participant list to JSON.toJSONString, so each participant appears as a
		 * JSON object embedded in this text, and a null list renders as null.
		 */
		@Override
		public String toString() {
			return "CreateGroupbillReq{" +
					", billId=" + billId +
					", groupId=" + groupId +
					", billType=" + billType +
					", descriptionInfo='" + descriptionInfo + '\'' +
					", participatorList=" + JSON.toJSONString(participatorList) +
					'}';
		}
	}

	/**
	 * Value holder for one group bill participant; it does not extend the request base and has no
	 * getConstructor. All three fields are primitives, so every participant object in the JSON
	 * includes userId, participateType and amount, with 0 for any left unassigned. It implements
	 * Serializable without declaring serialVersionUID, so Java serialization derives one from the
	 * class shape, and adding or removing fields changes it.
	 */
	public static class GroupbillParticipatorVO implements Serializable {
		public long userId;
		public byte participateType;
		public long amount;
	}


	/**
	 * 请求群帐单详情
	 */
	public static  class GetGroupbillDetailInfoReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021023;

		/**
		 * billId is a primitive long here and in RevGroupbillReq and GetGroupbillBriefInfoReq, so
		 * these bill lookups send 0 when the caller leaves it unassigned.
		 */
		public long billId;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetGroupbillDetailInfoReq{" +
					"billId=" + billId +
					'}';
		}
	}

	/**
	 * 请求群帐单支付
	 */
	public static  class PayGroupbillReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021024;

		public long billId;
		public String payPasswd;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "PayGroupbillReq{" +
					"billId=" + billId +
					"payPasswd='" + payPasswd + '\'' +
					'}';
		}
	}

	/**
	 * 请求领取帐单
	 */
	public static  class RevGroupbillReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021025;

		public long billId;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "RevGroupbillReq{" +
					"billId=" + billId +
					'}';
		}
	}

	/**
	 * 请求领取帐单简要信息
	 */
	public static  class GetGroupbillBriefInfoReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021026;

		public long billId;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetGroupbillBriefInfoReq{" +
					"billId=" + billId +
					'}';
		}
	}

	/**
	 *
	 * 进行认证
	 * */
	public static  class RealNameAuthReq extends  RedPacketNetworkRequest{
		/**
		 * Has no toString override, so logging it gives only the default Object form of class name
		 * and hash code. realName and certNo appear only in the JSON.
		 */
		public static  final  int constructor = 0x30021040;
		public String realName;
		public String certNo;
		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 *
	 * 获取银行卡列表
	 * */
	public static  class GetBankCardListReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021041;
		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetBankCardListReq{" +
					'}';
		}
	}

	/**
	 *
	 * 获取银行列表
	 * */
	public static  class GetBankNameListReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021042;
		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetBankNameListReq{" +
					'}';
		}
	}

	/**
	 *
	 * 获取省列表
	 * */
	public static  class GetProvinceListReq extends  RedPacketNetworkRequest{
		/**
		 * This class, GetCityListReq and GetBranchListReq take growing sets of String filters:
		 * bankName alone, then bankName with province, then bankName with city. A null filter is
		 * omitted from the JSON.
		 */
		public static  final  int constructor = 0x30021043;
		public String bankName;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetProvinceListReq{" +
					"bankName='" + bankName + '\'' +
					'}';
		}
	}

	/**
	 *
	 * 获取城市列表
	 * */
	public static  class GetCityListReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021044;
		public String bankName;
		public String province;
		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetCityListReq{" +
					"province='" + province + '\'' +
					"bankName='" + bankName + '\'' +
					'}';
		}
	}

	/**
	 *
	 * 获取分行列表
	 * */
	public static  class GetBranchListReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021045;
		public String city;
		public String bankName;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetBranchListReq{" +
					"city='" + city + '\'' +
					"bankName='" + bankName + '\'' +
					'}';
		}
	}

	/**
	 *
	 * 绑定银行卡发送短信
	 * */
	public static  class BindingBankCardSendSmsReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021047;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "BindingBankCardSendSmsReq{" +
					'}';
		}
	}

	/**
	 *
	 * 绑定银行卡验证密码
	 * */
	public static  class BindingBankCardValidatePayPasswdReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021046;

		public String payPasswd;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "BindingBankCardValidatePayPasswdReq{" +
					"payPasswd='" + payPasswd + '\'' +
					'}';
		}
	}

	/**
	 *
	 * 绑定银行卡
	 * */
	public static  class BindingBankCardReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021048;

		public String cardNo;
        /**
         * All ten payload fields are Strings, so any field left null is dropped from the JSON. No
         * format checks on card number, mobile or certNo happen in this class.
         */
        public String bankName;
        public String cardType;
        public String mobile;
        public String certNo;
        public String realName;
        public String province;
        public String city;
        public String branch;
        public String smscode;

        @Override
		public int getConstructor() {
			return constructor;
		}

		/**
		 * Lists only cardNo, bankName, cardType, mobile, certNo and realName; province, city,
		 * branch and smscode reach the JSON but not this text.
		 */
		@Override
		public String toString() {
			return "BindingBankCardReq{" +
					"cardNo='" + cardNo + '\'' +
					"bankName='" + bankName + '\'' +
					"cardType='" + cardType + '\'' +
					"mobile='" + mobile + '\'' +
					"certNo='" + certNo + '\'' +
					"realName='" + realName + '\'' +
					'}';
		}
	}

	/**
	 *
	 * 根据卡号获取银行卡信息
	 * */
	public static  class GetBankCardInfoByCardNoReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021049;

		public String cardNo;

        @Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetBankCardInfoByCardNoReq{" +
					"cardNo='" + cardNo + '\'' +
					'}';
		}
	}

	/**
	 *
	 * 解绑银行卡
	 * */
	public static  class UnBindBankCardReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021050;

		public long bankCardRowId;
		public String payPasswd;

        @Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "UnBindBankCardReq{" +
					"bankCardRowId=" + bankCardRowId +
					"payPasswd='" + payPasswd + '\'' +
					'}';
		}
	}

	/**
	 *
	 * 请求签名订单
	 * */
	public static  class QuickPaySignReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021051;
		public long cardId;
		public long amount;

		@Override
		public int getConstructor() {
			return constructor;
		}

		/**
		 * amount is wrapped in single quotes even though it is a long, so an amount of 500 prints
		 * as amount='500'.
		 */
		@Override
		public String toString() {
			return "QuickPaySignReq{" +
					"cardId=" + cardId +
					"amount='" + amount + '\'' +
					'}';
		}
	}

	/**
	 *
	 * 请求预下单
	 * */
	public static  class QuickPayTradeReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021052;
		public long depositId;
		public String verificationCode;//验证码

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "QuickPayTradeReq{" +
					"depositId=" + depositId +
					"verificationCode='" + verificationCode + '\'' +
					'}';
		}
	}

	/**
	 *
	 * 确定支付
	 * */
	public static  class QuickPayWithNewCardReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021053;
		public String cardNo;//新卡卡号
		public String bankName;// 新卡开户银行
		public String realName;//用户实名
		public String idCardNo;//身份证
		public String mobile;
		public long amount;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "QuickPayWithNewCardReq{" +
					"cardNo=" + cardNo +
					"bankName='" + bankName + '\'' +
					"realName='" + realName + '\'' +
					"idCardNo='" + idCardNo + '\'' +
					"mobile='" + mobile + '\'' +
					"amount='" + amount + '\'' +
					'}';
		}
	}


	/**
	 *
	 * 按手机号验证短信验证码
	 * */
	public static  class ValidateSmsCodeByMobileReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021018;
		public String mobile;
		public String smsCode;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "QuickPayWithNewCardReq{" +
					"mobile='" + mobile + '\'' +
					"mobile='" + smsCode + '\'' +
					'}';
		}
	}

	/**
	 *
	 * 认证银行卡信息
	 * */
	public static  class ValidateBankCardInfoReq extends  RedPacketNetworkRequest{
		/**
		 * The JSON keys follow the field names exactly, realname, idcard and bankcard in lower
		 * case, while toString labels two of them realName and idCard. Anything matching keys in
		 * the JSON must use the field spelling.
		 */
		public static  final  int constructor = 0x30021054;
		public long userId;
		public String realname;
		public String idcard;
		public String bankcard;
		public String mobile;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "ValidateBankCardInfoReq{" +
					"userId=" + userId +
					"realName=" + realname +
					"idCard=" + idcard +
					"bankcard=" + bankcard +
					"mobile=" + mobile + '}';
		}
	}

	/**
	 * Has no payload fields and no toString override, so its JSON is just the header and
	 * constructor values.
	 */
	public static class GetInfoBeforeBindingCardReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021055;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 *
	 * 获取支持的银行列表
	 * */
	public static  class GetSupportedBankListReq extends  RedPacketNetworkRequest{
		public static  final  int constructor = 0x30021057;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 *
	 * 快速绑定银行卡提现
	 * */
	public static  class FirstBindingBankCardReq extends  RedPacketNetworkRequest{
		/**
		 * Gathers identity, card and branch fields like BindingBankCardReq, plus validStr and
		 * paymentPasswd, in one request. With no toString override, none of these values appear in
		 * the default string form.
		 */
		public static  final  int constructor = 0x30021056;
		public String realName;
		public String certNo; //身份证号
		public String mobile; //手机号
		public String cardNo; //银行卡号
		public String bankName;
		public String cardType; //银行卡类型
		public String province;
		public String city;
		public String branch;//支行
		public String validStr;
		public String paymentPasswd;//支付密码

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	public static class GetAlipayLogonIdByAlipayUserIdReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021314;

		/**
		 * Uses a snake_case field name, and fastjson keeps it as the JSON key, so the output key
		 * is alipay_user_id exactly.
		 */
		public String alipay_user_id;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetAlipayLogonIdByAlipayUserIdReq{" +
					"alipay_user_id='" + alipay_user_id + '\'' +
					'}';
		}
	}

	public static class ReportOpenJrmfPrivatePacketReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021312;

		public long senderId;
		/**
		 * redPacketId is a String here, unlike the Long packetId of the other packet requests, so
		 * this id is written as a quoted JSON string.
		 */
		public String redPacketId;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	public static class ReportOpenJrmfGroupPacketReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021313;

		public long senderId;
		public String redPacketId;
		public long groupId;
		/**
		 * Primitive boolean, so lastPacketFlag is always present in the JSON, as false unless set.
		 */
		public boolean lastPacketFlag;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * 获取简单所在群或者对话信息
	 */
	public static class GetJrmfDestUidOrGroupIdReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021311;

		/**
		 * Both ids are primitive longs, so whichever one the caller leaves unassigned still goes
		 * out as 0 rather than being absent from the JSON.
		 */
		public long destUserId;
		public long destGroupId;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}

	/**
	 * 获取红包sdk加密认证token
	 */
	public static class GetJrmfTokenReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021310;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}


	/**
	 * 删除支付宝认证信息
	 */
	public static class DeleteAlipayAuthReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x3002130e;

		public String realName;
		public String certNo;

		@Override
		public int getConstructor() {
			return constructor;
		}
	}


	/**
	 * Same paging fields and null handling as GetPacketSendListReq; the toString text uses square
	 * brackets instead of braces.
	 */
	public static class GetPacketSendListFromAlipayReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x3002130d;

		public int pageNo;
		public int pageSize;
		public Long endTime;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetPacketSendListFromAlipayReq [endTime=" + endTime + ", pageNo=" + pageNo + ", pageSize=" + pageSize
					+ "]";
		}
	}

	public static class GetPacketRevListFromAlipayReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x3002130c;

		public int pageSize;
		public int pageNo;
		public Long endTime;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetPacketRevListFromAlipayReq [endTime=" + endTime + ", pageNo=" + pageNo + ", pageSize=" + pageSize
					+ "]";
		}
	}

	public static class GetPacketInfoBeforeOpenFromAlipayReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x3002130b;
		public Long packetId;
		public long senderUid;
		public long packetSendTime;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetPacketInfoBeforeOpenFromAlipayReq{" +
					"packetId=" + packetId +
					", senderUid=" + senderUid +
					", packetSendTime=" + packetSendTime +
					'}';
		}
	}

	public static class ShowPacketFromAlipayReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x3002130a;
		public Long packetId;
		public long senderUid;
		public long packetSendTime;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "ShowPacketFromAlipayReq{" +
					"packetId=" + packetId +
					", senderUid=" + senderUid +
					", packetSendTime=" + packetSendTime +
					'}';
		}
	}

	public static class OpenPacketFromAlipayReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021309;
		public Long packetId;
		public long senderUid;
		public long packetSendTime;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "OpenPacketFromAlipayReq{" +
					"packetId=" + packetId +
					", senderUid=" + senderUid +
					", packetSendTime=" + packetSendTime +
					'}';
		}
	}

	public static class SendPrivilegeGroupPacketFromAlipayReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021308;

		/**
		 * Same payload as SendPrivilegeGroupPacketReq but without payPasswd, plus out_order_no and
		 * out_request_no. None of the five FromAlipay send requests declares a password field, and
		 * the snake_case names become JSON keys unchanged.
		 */
		public Long packetId; // 红包id
		public String out_order_no; // 第三方交易信息
		public String out_request_no; // 第三方交易信息
		public String appointedIdList; // 指定用户id列表，英文逗号分隔
		public Integer packetNum; // 红包个数
		public Long revGroupId; // 收红包群id
		public Long singlePacketAmount; // 单个红包的金额
		public String wishContent; // 祝福语

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendPrivilegeGroupPacketFromAlipayReq [packetId=" + packetId + ", out_order_no=" + out_order_no
					+ ", out_request_no=" + out_request_no + ", appointedIdList=" + appointedIdList + ", packetNum="
					+ packetNum + ", revGroupId=" + revGroupId + ", singlePacketAmount=" + singlePacketAmount
					+ ", wishContent=" + wishContent + "]";
		}
	}

	public static class SendPrivilegeRandomGroupPacketFromAlipayReq extends RedPacketNetworkRequest {
		/**
		 * Mirrors SendPrivilegeGroupPacketFromAlipayReq, with totalPacketAmount in place of
		 * singlePacketAmount.
		 */
		public static final int constructor = 0x30021307;

		public Long packetId; // 红包id
		public String out_order_no; // 第三方交易信息
		public String out_request_no; // 第三方交易信息
		public String appointedIdList; // 指定用户id列表，英文逗号分隔
		public Integer packetNum; // 红包个数
		public Long revGroupId; // 收红包群id
		public Long totalPacketAmount; // 总红包金额
		public String wishContent; // 祝福语

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendPrivilegeRandomGroupPacketFromAlipayReq [packetId=" + packetId + ", out_order_no=" + out_order_no
					+ ", out_request_no=" + out_request_no + ", appointedIdList=" + appointedIdList + ", packetNum="
					+ packetNum + ", revGroupId=" + revGroupId + ", totalPacketAmount=" + totalPacketAmount
					+ ", wishContent=" + wishContent + "]";
		}
	}

	public static class SendGroupRandomPacketFromAlipayReq extends RedPacketNetworkRequest {
		/**
		 * packetNum is a primitive int here, unlike the Integer in the privilege variants, so an
		 * unset count is sent as 0.
		 */
		public static final int constructor = 0x30021306;

		public Long packetId; // 红包id
		public String out_order_no; // 第三方交易信息
		public String out_request_no; // 第三方交易信息
		public Long revGroupId; // 收红包群id
		public Long totalPacketAmount; // 总红包金额
		public int packetNum; // 红包个数
		public String wishContent; // 祝福语

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendGroupRandomPacketFromAlipayReq [packetId=" + packetId + ", out_order_no=" + out_order_no
					+ ", out_request_no=" + out_request_no + ", revGroupId=" + revGroupId + ", totalPacketAmount="
					+ totalPacketAmount + ", packetNum=" + packetNum + ", wishContent=" + wishContent + "]";
		}
	}

	public static class SendGroupPacketFromAlipayReq extends RedPacketNetworkRequest {
		/**
		 * Same fields as SendGroupRandomPacketFromAlipayReq, with singlePacketAmount in place of
		 * totalPacketAmount.
		 */
		public static final int constructor = 0x30021305;

		public Long packetId; // 红包id
		public String out_order_no; // 第三方交易信息
		public String out_request_no; // 第三方交易信息
		public Long revGroupId; // 收红包群id
		public Long singlePacketAmount; // 单个红包的金额
		public int packetNum; // 红包个数
		public String wishContent; // 祝福语

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendGroupPacketFromAlipayReq [packetId=" + packetId + ", out_order_no=" + out_order_no
					+ ", out_request_no=" + out_request_no + ", revGroupId=" + revGroupId + ", singlePacketAmount="
					+ singlePacketAmount + ", packetNum=" + packetNum + ", wishContent=" + wishContent + "]";
		}
	}

	public static class SendUserPacketFromAlipayReq extends RedPacketNetworkRequest {
		/**
		 * Single-recipient counterpart of the group FromAlipay requests: revUserId and
		 * packetAmount replace the group id, count and amount fields.
		 */
		public static final int constructor = 0x30021304;

		public Long packetId; // 红包id
		public String out_order_no; // 第三方交易信息
		public String out_request_no; // 第三方交易信息
		public Long revUserId; // 收红包id
		public Long packetAmount; // 红包金额
		public String wishContent; // 祝福语

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "SendUserPacketFromAlipayReq [packetId=" + packetId + ", out_order_no=" + out_order_no
					+ ", out_request_no=" + out_request_no + ", revUserId=" + revUserId + ", packetAmount="
					+ packetAmount + ", wishContent=" + wishContent + "]";
		}
	}

	public static class BuildAlipayOrderInfoReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021303;

		public Integer order_type;
		public String order_title;
		public String networkType;
		public Long amount;
		/**
		 * A String, so fastjson writes it as a quoted JSON string and escapes any JSON text
		 * already inside it, rather than nesting it as an object.
		 */
		public String orderJson;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "BuildAlipayOrderInfoReq{" +
					"order_type=" + order_type +
					", order_title='" + order_title + '\'' +
					", amount=" + amount +
					", networkType='" + networkType + '\'' +
                    ", orderJson='" + orderJson + '\'' +
                    '}';
		}
	}

	public static class UpdateAlipayAuthCodeAndUserIdReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021302;

		public String alipay_user_id;
		public String alipay_auth_code;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "updateAlipayAuthCodeAndUserIdReq [alipay_user_id=" + alipay_user_id + ", alipay_auth_code="
					+ alipay_auth_code + "]";
		}
	}

	public static class BuildAlipayAuthInfoReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021301;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "BuildAlipayAuthInfoReq{" + "}";
		}
	}

	public static class IsAlipayAuthSetReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021300;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "IsAlipayAuthSetReq{" +
					'}';
		}
	}

	/**
	 * This request and the four after it carry no payload; they differ only in constructor value
	 * and toString text.
	 */
	public static class GetWithdrawMoneyLimitReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x3002106b;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetWithdrawMoneyLimitReq{" +
					'}';
		}
	}

	public static class GetRedPacketMoneyLimitReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x3002106a;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetRedPacketMoneyLimitReq{" +
					'}';
		}
	}

	public static class RewardMenuConfigReq extends RedPacketNetworkRequest{
		public static final int constructor = 0x30021069;
		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "RewardMenuConfigReq []";
		}
	}

	public static class GetPacketConfigReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021067;
		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetPacketConfigReq{" +
					'}';
		}
	}

	public static class GetPaymentChannelConfigReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021066;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetPaymentChannelConfigReq{" +
					'}';
		}
	}


	/**
	 * Declares no payload fields; the transfer requests below each declare their own boxed
	 * transferId.
	 */
	public static class GetTransferIdBeforeSendReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021060;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetTransIdBeforeSendReq{" +
					'}';
		}
	}

	public static class SendMoneyTransferReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021061;

		public Long transferId;
		public Long receiveUserId;
		public Long transferAmount;
		public String desc;
		public String payPasswd;

		@Override
		public int getConstructor() {
			return constructor;
		}

		/**
		 * Labels transferId as donateId in this text, while the JSON key stays transferId because
		 * fastjson uses the field name; the other transfer requests below use the same label.
		 * payPasswd is masked as *** when set.
		 */
		@Override
		public String toString() {
			return "SendMoneyTransferReq [donateId=" + transferId + ", receiveUserId=" + receiveUserId
					+ ", transferAmount=" + transferAmount + ", desc=" + desc
					+ ", payPasswd=" + (payPasswd == null ? "null" : "***") + "]";
		}
	}

	/**
	 * This class and the three after it each hold only a boxed transferId, so with the id
	 * unassigned their JSON contains nothing but the header and constructor values.
	 */
	public static class GetTransferInfoBeforeOpenReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021062;

		public Long transferId;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "GetTransferInfoBeforeOpenReq{" +
					"donateId=" + transferId +
					'}';
		}
	}

	public static class ReceiveMoneyTransferReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021063;

		public Long transferId;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "ReceiveMoneyTransferReq{" +
					"donateId=" + transferId +
					'}';
		}
	}

	public static class RefundMoneyTransferReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021064;

		public Long transferId;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "RefundMoneyTransferReq{" +
					"donateId=" + transferId +
					'}';
		}
	}

	public static class ResendMoneyTransferReq extends RedPacketNetworkRequest {
		public static final int constructor = 0x30021065;

		public Long transferId;

		@Override
		public int getConstructor() {
			return constructor;
		}

		@Override
		public String toString() {
			return "ResendMoneyTransferReq{" +
					"donateId=" + transferId +
					'}';
		}
	}

    /**
     * All three fields are set by the caller and there is no toString override; withdrawId and
     * withdrawAmount are primitives and always serialized, even when 0.
     */
    public static class WxWithdrawReq extends RedPacketNetworkRequest {
        public static final int constructor = 0x30021072;

        public long withdrawId;
        public long withdrawAmount;
        public String payPasswd;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }


    public static class H5DepositReq extends RedPacketNetworkRequest {
        public static final int constructor = 0x3002103a;

        public long depositAmount;
        /**
         * A byte written to the JSON as a number; the class defines no set of allowed payType
         * values.
         */
        public byte payType;
        public String inJumpUrl;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "H5DepositReq{" +
                    ", depositAmount=" + depositAmount +
                    ", payType=" + payType +
                    ", inJumpUrl=" + inJumpUrl +
                    '}';
        }
    }


    public static class H5WithdrawReq extends RedPacketNetworkRequest {
        public static final int constructor = 0x3002103b;

        public long withdrawId;
        public long withdrawAmount;
        public String payPasswd;
        public long bankCardRowId;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "H5WithdrawReq{" +
                    ", withdrawId=" + withdrawId +
                    ", withdrawAmount=" + withdrawAmount +
                    ", payPasswd=" + payPasswd +
                    ", bankCardRowId=" + bankCardRowId +
                    '}';
        }
    }


    public static class WxpayAuthAndGetUserInfoReq extends RedPacketNetworkRequest {
        public static final int constructor = 0x3002103e;

        public String code;
        /**
         * Named payPassword, whereas most requests here use payPasswd; since keys follow field
         * names, the JSON key differs accordingly. DeleteWxpayAuthReq uses the same spelling.
         */
        public String payPassword;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }


    public static class DeleteWxpayAuthReq extends RedPacketNetworkRequest {
        public static final int constructor = 0x3002103f;

        public String payPassword;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    public static class IsWxpayAuthSetReq extends RedPacketNetworkRequest {
        public static final int constructor = 0x3002103d;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    public static class UpdateCardProvinceAndCityReq extends RedPacketNetworkRequest {
        public static final int constructor = 0x30021042;

        public long bankCardRowId;
        public String province;
        public String city;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "H5WithdrawReq{" +
                    ", bankCardRowId=" + bankCardRowId +
                    ", province=" + province +
                    ", city=" + city +
                    '}';
        }
    }

    public static class DeleteRedPacketSendReq extends RedPacketNetworkRequest {
        public static final int constructor = 0x30021315;

        /**
         * packetIdList is a single String and deleteAll a primitive boolean, so deleteAll always
         * appears in the JSON, as false unless set. The class does not stop a caller from sending
         * both a list and deleteAll true.
         */
        public String packetIdList;
        public boolean deleteAll;//为true时删除全部

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    public static class DeleteRedPacketReceiveReq extends RedPacketNetworkRequest {
        public static final int constructor = 0x30021316;

        public String packetIdList;
        public boolean deleteAll;//为true时删除全部

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    public static class DeleteAlipayPacketSendReq extends RedPacketNetworkRequest {
        public static final int constructor = 0x30021317;

        /**
         * Same two fields and the same false default for deleteAll as DeleteRedPacketSendReq;
         * DeleteAlipayPacketReceiveReq below repeats this shape again.
         */
        public String packetIdList;
        public boolean deleteAll;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    public static class DeleteAlipayPacketReceiveReq extends RedPacketNetworkRequest {
        public static final int constructor = 0x30021318;

        public String packetIdList;
        public boolean deleteAll;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    public static class UpdatePayeeLogonIdReq extends RedPacketNetworkRequest {
        public static final int constructor = 0x3002131f;

        /**
         * Snake_case field name kept as the JSON key, so the output key is payee_logon_id.
         */
        public String payee_logon_id;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    public static class PayXmallOrderReq extends RedPacketNetworkRequest {
        public static final int constructor = 0x30021400;

        /**
         * orderAmount is a primitive long and always sent, while orderNo and payPasswd are omitted
         * from the JSON when null; there is no toString override.
         */
        public String orderNo;
        public long orderAmount;
        public String payPasswd;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    // 获取收支详情
    public static class GetAccountDetailReq extends RedPacketNetworkRequest {
        /**
         * Looks up one entry by detailId instead of paging by pageNo, pageSize and endTime as
         * GetAccountDetailListReq does. As a primitive long, detailId is always sent, as 0 when
         * unassigned.
         */
        public static final int constructor = 0x30021036;

        public long detailId;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }


}
