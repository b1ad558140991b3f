/*
 * Defines a fixed table of result codes in which each enum constant pairs an int code with a
 * Chinese user-facing message; the private constructor sets both once and the two getters read
 * them back. Apart from SUCCESS at 0 and a few small values, most codes pack a group into the high
 * 16 bits and a serial number into the low 16, written in hex with an underscore between the
 * halves. Declaration order does not follow numeric order, so ordinal() or position in values()
 * says nothing about the code value; compare by constant or by getErrorCode().
 */
package org.telegram.sgnet;

public enum ErrorCode {
    /**
     * SUCCESS is the only constant with code 0; every other constant in the table has a nonzero
     * code.
     */
    SUCCESS(0, "成功"),

    /**------------------- 错误码定义 begin ----------------------**/
    // 服务器错误码
    //正常（从0开始）
    //全局错误（0x0*）

    //服务器错误码
    SEND_TIMEOUT_ERR(65521, "发送超时"),
    /**
     * 65521 to 65523 are 0xFFF1 to 0xFFF3, so these three send errors sit just below 0xFFFF and
     * cannot clash with the small global codes 0x01 to 0x0B declared after them.
     */
    SEND_ERR(65522, "发送失败"),
    SEND_TOO_OFTEN_ERR(65523, "此消息发送太频繁"),
    /**
     * The global codes fit in one byte, from 0x01 to 0x0B. The database and invoke codes below use
     * four hex digits (0x10xx and 0x11xx), so none of them reaches the packed group range that
     * starts at 0x3001_0000.
     */
    ERR_UNKNOWN_ERROR(0x01, "系统异常"),
    ERR_CMDID_INVALID(0x02, "指令不合法"),
    ERR_ARGUMENTS_INVALID(0x03, "参数不合法"),
    ERR_BODY_DATAGRAM_INVALID(0x04, "数据报文错误"),
    ERR_ILLEGAL_DATA(0x05, "异常数据导致功能异常"),
    ERR_PERMISSION_DENY(0x06, "没有操作权限"),
    ERR_UID_INVALID(0x07, "UID错误"),
    ERR_SESSIONID_INVALID(0x08, "sessionId错误"),
    ERR_DEVICEID_INVALID(0x09, "deviceId错误"),
    ERR_IDLHEADER_INVALID(0x0A, "IdlHeader错误"),
    ERR_MESSAGE_REPEAT(0x0B, "消息重复"),

    //数据库调用错误（0x10*）
    ERR_DB_CONNECTION_FAILURE(0x1001, "数据库连接异常"),
    ERR_DB_WRITE_FAILURE(0x1002, "数据库insert异常"),
    ERR_DB_UPDATE_FAILURE(0x1003, "数据库update异常"),

    //索引方法调用錯誤(0x11*）
    ERR_METHOD_INVOKE_EXCEPTION(0x1101, "方法调用异常"),

    //下游服务调用异常
    ERR_IDL_CONNECTION_TEXCEPTION(0x1102, "连接远程服务失败"),
    ERR_IDL_INVOKE_TEXCEPTION(0x1103, "IDL调用异常"),
    ERR_CONTAINS_SENSITIVE_EXCEPTION(0x1104, "含有敏感词汇,请重新输入"),

    //逻辑异常（0x3*）
    //帐号异常（0x3001*)
    ERR_USER_ALREADY_EXIST(0x3001_0001, "帐号已存在"),
    /**
     * Worked example of the packing: 0x3001_0002 is 0x3001 × 65536 + 2 = 805371906, so
     * getErrorCode() >>> 16 gives 0x3001 and getErrorCode() & 0xFFFF gives 2.
     */
    ERR_PASSCODE_NOT_MATCH(0x3001_0002, "数字验证码不匹配"),
    ERR_LOGIN_ERROR(0x3001_0003, "帐号不存在或密码错误"),
    ERR_USER_NOT_EXIST(0x3001_0004, "用户不存在"),
    ERR_NICKNAME_DUPLICATE(0x3001_0005, "昵称重复"),
    ERR_EXTERNAL_QRCODE(0x3001_0006, "不是内部的QRCODE"),
    ERR_QRCODE_NOT_EXIST(0x3001_0007, "QRCODE对应的内部用户不存在"),
    ERR_PASSWORD_NOT_MATCH(0x3001_0008, "密码不匹配"),
    ERR_VERIFY_CODE_ALREADY_EXIST(0x3001_0009, "一段时间内不能重复获取验证码"),
    ERR_USER_CREATION_FAILED(0x3001_000A, "用户创建失败"),
    /**
     * The numbering skips 0x3001_000B here and jumps to 0x3001_0010 next, so serials are not
     * contiguous. Check the whole table before choosing a value for a new constant rather than
     * incrementing the previous one.
     */
    ERR_XIANLIAO_ID_ALREADY_EXIST(0x3001_000C, "闲聊号已存在"),
    ERR_VERIFICATION_TOKEN_EXPIRED(0x3001_0010, "随机校验码已过期"),
    ERR_VERIFICATION_TOKEN_NOT_MATCH(0x3001_0011, "随机校验码不匹配"),
    ERR_VERIFY_USER_NUM_NOT_ENOUGH(0x3001_0012, "辅助验证成功的好友个数不够"),
    ERR_USER_ALREADY_HELP(0x3001_0013, "您已帮助此好友,不能重复帮助"),
    ERR_USER_HELP_TIMES_USED_UP(0x3001_0014, "每人每天只能帮好友成功验证5次"),
    ERR_USER_CONTACT_TIME_NOT_ENOUGH(0x3001_0015, "只有互为好友关系超过7个自然日的好友发送验证才可成功"),
    ERR_USER_VALID_STR_NOT_MATCH(0x3001_0016, "短信码校验串不正确"),
    ERR_QRCODE_TOKEN_EXPIRED(0x3001_0017, "二维码已过期"),
    ERR_USER_MOBILE_LANGCODE(0x3001_0018, "手机号码选择的地区不正确"),
    ERR_INVALID_PHONE_NUMBER(0x3001_0019, "无效的手机号码"),

    /***************帐号异常*********************/
    ERR_USER_FROZEN(0x3001_0020, "您被封号,请联系客服"),
    ERR_ADD_FROZEN_USER(0x3001_0021, "该用户已被封禁,无法添加"),
    ERR_USER_FROZEN_APPLY_WITHDRAW_OUT_OF_TIMES(0x3001_0022, "用户封禁后申请提现不能超过3次"),
    ERR_PHONENUM_EXIST(0x3001_0023, "该手机号已被注册"),
    ERR_PASSCODE_INVALID(0x3001_0024, "验证码已失效，请重新获取"),
    ERR_RESTRICTION_LOGIN_BY_PASSCODE(0x3001_0025, "此账号限制验证码登录"),
    ERR_FUNCTION_NOT_AVAILABLE(0x3001_0026, "当前账号异常，无法使用该功能"),
    ERR_OPERATION_FREQUENT(0x3001_0027, "操作过于频繁"),
    ERR_BANK_CARD_INFO_VALIDATE_WRONG(0x3001_0028, "银行卡信息验证错误"),
    ERR_USER_HAS_BEEN_FROZEN(0x3001_0029, "该用户已被封禁"),
    ERR_USER_SELF_FREEZE(0x3001_002A, "该用户已冻结"),
    ERR_USER_UN_SELF_FREEZE(0x3001_002B, "该用户未冻结"),
    ERR_DIFFERENT_DEVICE(0x3001_002C,"设备不一致"),
    ERR_OPERATION_TIMED_OUT(0x3001_002D, "操作超时"),
    ERR_REALNAME_CERTNO_ERROR(0x3001_002E, "身份信息验证错误，请重试"),


    /***************************红包异常（0x3002*）*************************/
    ERR_PACKET_PAYPASSWD_WRONG(0x3002_0001, "支付密码错误"),
    ERR_PACKET_ACCOUNT_NOT_ENOUGH(0x3002_0002, "账户余额不足"),
    ERR_PACKET_EXPIRED(0x3002_0003, "已过期"),
    ERR_PACKET_EMPTY(0x3002_0004, "红包已领完"),
    ERR_PACKET_PAYPASSWD_ALREADY_SET(0x3002_0005, "用户已经设置过支付密码"),
    ERR_ID_USED(0x3002_0006, "此Id已被占用"),
    ERR_PACKET_PASSWD_WRONG_LOCK(0x3002_0007, "由于密码三次输入错误，钱包账户被锁定"),
    ERR_PACKET_ALREADY_REV(0x3002_0008, "此用户已经抢过此红包"),
    ERR_ID_NOT_EXIST(0x3002_0009, "Id不存在"),
    ERR_PACKET_USER_NOT_MATCH(0x3002_0010, "用户与红包/账单不匹配"),
    ERR_PACKET_CODE_IS_EMPTY(0x3002_0012, "验证码已过期，请重新获取"),
    /**
     * This text is identical to ERR_USER_VALID_STR_NOT_MATCH, so getErrorMessage() alone cannot
     * tell the two apart; only the codes 0x3002_0013 and 0x3001_0016 differ.
     */
    ERR_PACKET_VALID_STR_NOT_MATCH(0x3002_0013, "短信码校验串不正确"),
    ERR_PACKET_SMSCODE_ALREADY_SEND(0x3002_0014, "短信已经下发过，一段时间内不能再次发送"),
    ERR_PACKET_PAYPASSWD_NOT_SET(0x3002_0015, "用户没有设置过支付密码，不允许发红包"),
    ERR_PACKET_ACCOUNT_EXCEPTION(0x3002_0016, "账户异常"),
    ERR_PACKET_GET_PREPAY_FAIL(0x3002_0017, "获取预付款Id/二维码失败"),
    FAIL_CHANNEL_MONEY_AMOUNT_NOT_SAME(0x3002_0018, "支付方充值金额与Chatly记录的金额不一致"),
    FAIL_DOWNLOAD_BILL_NET(0x3002_0019, "网络原因导致下载对账单失败,账单内容为空或者格式不正确"),

    ERR_GROUPBILL_REPEAT(0x3002_0020, "重复操作"),
    ERR_GROUPBILL_NOT_ALL_PAY(0x3002_0021, "所有付款用户均付完款之后才能收款"),
    ERR_GROUPBILL_AVG_ACTIONTYPE_WRONG(0x3002_0022, "人均模式下,所有参与人必须都是付款"),
    ERR_GROUPBILL_CUSTOM_PAY_REV_EQUAL(0x3002_0023, "自定义模式下,收款和付款金额必须相等"),
    ERR_PACKET_WITHWRAW_LIMIT_NOT_ENOUGH(0x3002_0024, "当日累计提现已超过限额"),
    ERR_PACKET_WITHWRAW_OPENID_NULL(0x3002_0025, "用户没有充值记录"),
    ERR_PACKET_WITHWRAW_FAIL(0x3002_0026, "提现失败"),
    ERR_PACKET_PASSWD_RESET_LOCK(0x3002_0027, "重置支付密码，一段时间内账户被锁定"),
    ERR_PACKET_GT_MAX_REDPACKET_AMOUNT(0x3002_0028,"单个红包金额不能超过500"),

    ERR_PACKET_BANK_USER_NOT_SAME(0x3002_003A, "所绑定银行卡的持有人与之前不一致"),

    ERR_REQUEST_PROCESSING(0x3002_003B,"请求正在处理中"),
    ERR_DEPOSIT_FINISHED(0x3002_003C,"充值成功，请耐心等待通知"),
    ERR_PACKET_BANK_VALIDATE_EXPIRED(0x3002_0040,"支付密码校验过期"),
    ERR_PACKET_BANK_CARD_REPEAT(0x3002_0041,"当前使用的卡已添加，请重新填写"),
    ERR_PACKET_BANK_CARD_INFO_WRONG(0x3002_0042,"银行卡与预留身份信息不符，请重新填写"),
    ERR_PACKET_BANK_CARD_MOBILE_WRONG(0x3002_0043,"预留手机号有误，请重新填写"),
    ERR_PACKET_BANK_CARD_NOT_AVAILABLE(0x3002_0044,"该卡未开通银联无卡业务，请开通后再试"),
    ERR_PACKET_BANK_CARD_NOT_FOUND(0x3002_0045,"未能获取到该卡信息"),

    /**
     * This 0x4001 group is declared in the middle of the 0x3002 payment entries, which resume
     * below it at 0x3002_002A. This is another place where declaration order and numeric order
     * diverge.
     */
    ERR_CONTACT_ADD_BY_GROUP(0x4001_0001,"由于对方的隐私设置，你无法通过群聊添加对方"),
    ERR_CONTACT_ADD_BY_QRCODE(0x4001_0002,"由于对方的隐私设置，你无法通过扫描二维码添加对方。"),
    ERR_CONTACT_ADD_BY_CONTACT_CARD(0x4001_0003,"由于对方的隐私设置，你无法通过名片添加对方"),
    ERR_CONTACT_ADD_BY_BLOCK(0x4001_0004, "对方拒绝接收你的消息"),


    ERR_ERROR_FROM_THIRD_PARTY(0x3002_002A, "第三方支付错误"),
    ERR_DONOT_SUPPORT_CARD_TYPE(0x3002_002B, "不支持的卡类型"),
    ERR_CARD_NOT_EXIST(0x3002_002C, "银行卡不存在或没有绑定"),
    ERR_DEPOSIT_EXIST(0x3002_002D, "充值记录不存在"),
    ERR_DEPOSIT_SIGN_ERROR(0x3002_002E, "数据签名不合法"),
    /**
     * Although placed among the 0x3002 entries, this code's high half is 0x3001, so a test on
     * getErrorCode() >>> 16 groups it with the account codes.
     */
    ERR_PACKET_PASSCODE_INVALID(0x3001_002F, "随机校验码已失效"),


    ERR_DIALOG_NOT_EXIST(0x6001_0001, "会话不存在"),
    ERR_DIALOG_ALREADY_EXIST(0x6001_0002, "会话已存在"),
    ERR_DIALOG_MESSAGE_TOO_LONG(0x6001_0003, "消息超过长度限制"),
    ERR_DIALOG_BEING_BLOCKED(0x6001_0004, "已被对方拉黑"),
    ERR_CHANNELKEY_NOT_AVAILABLE(0x6001_0005, "channelkey 生成失败"),
    ERR_PRIVATECHAT_VOICE_PREVENT(0x6001_0006, "陌生人和黑名单用户，不能拨打对方电话"),
    ERR_PRIVATECHAT_NOT_OPPOSITE_FRIEND(0x6001_0007, "你还不是对方的好友，请让对方添加你为好友"),
    ERR_PRIVATECHAT_NOT_YOUR_FRIEND(0x6001_0008, "对方还不是你的好友，请添加对方为好友"),
    ERR_PRIVATECHAT_BLOCK_FRIEND(0x6001_0009, "对方已拒绝"),
    ERR_PRIVATECHAT_RECALL_EXPIRED(0x6001_000A, "消息发出后1分钟内可以撤回,超出后无法撤回"),


    ERR_PACKET_PAYPASSWORD_NOT_SET(0x3002_0029, "用户没有设置过支付密码，不允许发转账"),
    ERR_MONEYTRANSFER_EXPIRED(0x3002_0030, "转账已过期"),
    ERR_MONEYTRANSFER_RECEIVE(0x3002_0031, "转账已收钱"),
    ERR_MONEYTRANSFER_REFUND(0x3002_0032, "转账已退款"),
    ERR_MONEYTRANSFER_RESEND_TIME_INTERVAL(0x3002_0033, "5分钟内不能重发转账"),
    ERR_MONEYTRANSFER_STATUS_ERROR(0x3002_0034, "状态错误"),
    ERR_MONEYTRANSFER_AMOUNT_LIMIT(0x3002_0035, "超出单笔转账限额"),

    ERR_PACKET_USER_NOT_MATCH_TA(0x3002_0039, "用户与转账不匹配"),


    ERR_GROUPCHAT_NOT_EXIST(0x6002_0001, "群不存在"),
    ERR_GROUPCHAT_MEMBER_NOT_EXIST(0x6002_0002, "群成员不存在"),
    ERR_GROUPCHAT_INVITATION_LINK_EXPIRED(0x6002_0003, "群连接已失效"),
    ERR_GROUPCHAT_MEMBER_FULL(0x6002_0004, "群人数已满"),
    ERR_GROUPCHAT_AUTH_OPEN(0x6002_0005, "管理员已开启进群验证，只可通过邀请进群"),
    ERR_GROUPCHAT_MEMBER_EXIST(0x6002_0006, "此用户已加入此群"),
    /**
     * The message matches ERR_PRIVATECHAT_RECALL_EXPIRED word for word; only the high halves
     * 0x6001 and 0x6002 separate private-chat recall from group-chat recall.
     */
    ERR_GROUPCHAT_RECALL_EXPIRED(0x6002_0007, "消息发出后1分钟内可以撤回,超出后无法撤回"),
    ERR_GROUPCHAT_GROUP_FROZEN(0x6002_0008, "该群被封了,请您联系客服"),
    ERR_INVITER_HAS_QUIT_GROUP(0x6002_0009, "该消息分享者已离开群聊，无法加入"),
    /**
     * These five group codes are declared in descending order, from 0x6002_000F down to
     * 0x6002_000B, after the ascending run 0x6002_0001 to 0x6002_0009.
     */
    ERR_GROUP_OPERATOR_NOT_EXIST(0x6002_000F, "操作者不存在"),
    ERR_GROUP_OPERATOR_IS_NOT_ADMIN(0x6002_000E, "操作者不再是管理员身份"),
    ERR_GROUP_MEMBER_TAG_NOT_EXIST(0x6002_000D, "该标签不存在或已被删除"),
    ERR_GROUP_MEMBER_TAGS_MORE_THAN_TEN(0x6002_000C, "每个群成员只能设置10个标签"),
    ERR_GROUP_MEMBER_HAS_BEEN_TAGGED(0x6002_000B, "该成员已被设置了该标签"),


    ERR_DELETE_ALIPAY_AUTH_LOCK(0x6004_0013,"支付宝解除授权，一段时间内账户被锁定"),
    ERR_USERS_NO_ALIPAY_AUTH(0x6004_0004,"用户没有进行支付宝授权"),

    /**
     * From here the high half is 0x8001, above 0x7FFF, so the stored int is negative. 0x8001_0001
     * is 2147549185 as an unsigned value, but getErrorCode() returns 2147549185 − 4294967296 =
     * −2147418111. Widening to long and masking with 0xFFFFFFFFL recovers the positive form.
     */
    ERR_BEAN_NOT_ENOUGH(0x8001_0001, "金豆数量不足"),
    ERR_INVALID_REWARDID(0x8001_0002, "无效的打赏ID"),
    ERR_REWARD_SINGLE_MAX_NUM(0x8001_0003, "单次打赏不能超过200金豆"),
    ERR_REWARD_INVALID(0x8001_0004, "打赏已失效"),
    ERR_REWARD_EMPTY(0x8001_0005, "打赏已领完"),
    ERR_REWARD_USER_NOT_MATCH(0x8001_0006, "用户与打赏不匹配"),
    ERR_REWARD_ALREADY_RECEIVE(0x8001_0007, "用户已领过此打赏"),

    ERR_INVALID_DEMANDID(0x8001_0008, "无效的索要ID"),
    ERR_DEMAND_MAX_NUM(0x8001_0009, "单次索要不能超过200金豆"),
    ERR_DEMAND_INVALID(0x8001_000A, "索要已失效"),
    ERR_DEMAND_USER_NOT_MATCH(0x8001_000B, "用户与索要不匹配"),

    ERR_INVALID_DONATEID(0x8001_000C, "无效的捐献ID"),
    ERR_DONATE_MAX_NUM(0x8001_000D, "单次捐献不能超过200金豆"),
    ERR_DONATE_RECEIVED(0x8001_000E, "捐献已领取"),
    ERR_DONATE_REFUSED(0x8001_000F, "捐献已拒绝"),
    ERR_DONATE_USER_NOT_MATCH(0x8001_0010, "用户与捐献不匹配"),

    ERR_GROUP_PRIVILEGE_EXPIRED(0x8001_0011, "群特权已过期"),
    ERR_GROUP_CHARM_NOT_ENOUGH(0x8001_0012, "贡献值不足"),


    ERR_REWARD_EXPIRED(0x8001_0013, "打赏已过期"),
    ERR_DEMAND_EXPIRED(0x8001_0014, "索要已过期"),

    /**
     * The 0x7001 entries skip serial 2, and the 0x7002 entry has its own high half. All of these
     * are positive ints, unlike the 0x8001 codes declared before them.
     */
    ERR_USER_NOT_OPEN_VIP_OR_EXPIRATION(0x7001_0001,"用户未开通vip业务"),
    ERR_USER_CANNOT_OPEN_MORE_VIP_GROUP(0x7001_0003,"开通特权群已达上限"),
    ERR_USER_CANNOT_OPEN_MORE_VIP_GROUP_HIGHEST(0x7001_0004,"开通特权群已达上限，且VIP等级已是最高"),

    ERR_IS_NOT_PRIVILEGE_GROUP(0x7002_0001,"不是特权群");


    /**------------------- 错误码定义 end ----------------------**/
    private int errorCode;    //错误码为int，大于0x7FFFFFFF的值会作为负数出现
    /**
     * Shown to users as declared. Some texts repeat across constants, so the message is not a
     * unique key for looking up a constant.
     */
    private String errorMessage;

    //构造函数
    private ErrorCode(int errorCode, String errorMessage) {
        // Runs once per constant when the enum class is initialized. Java allows no other call to
        // an enum constructor, so these fields hold only the pairs written in the constant list.
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Returns the declared text unchanged; no formatting or localization happens here.
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Returns the raw int from the table. Codes whose top hex digit is 8 or higher come back
     * negative, so a range test such as code > 0 would misclassify them, while equality checks
     * against a constant's code still work.
     */
    public int getErrorCode() {
        return this.errorCode;
    }
}
