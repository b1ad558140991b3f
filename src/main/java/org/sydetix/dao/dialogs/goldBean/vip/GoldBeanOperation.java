/*
 * Enumerates the kinds of gold bean operations, each carrying a one-byte code numbered 1 to 20 in
 * declaration order, so no two constants share a code. The constructor takes an int and narrows it
 * to a byte, and getCode returns that byte.
 */
package org.sydetix.dao.dialogs.goldBean.vip;

public enum GoldBeanOperation {
    OPEN_VIP((byte) 1),// 开通VIP
    UPGRADE_VIP((byte) 2),// 升级VIP
    DEGRADE_VIP((byte) 3),// 降级VIP
    REWARD_SEND((byte) 4),// 赏金赠送
    REWARD_RECEIVE((byte) 5),// 赏金接收
    REWARD_EXPIRED((byte) 6),// 赏金过期
    DEMAND_DEDUCT((byte) 7),// 需求扣除
    DEMAND_INCREASE((byte) 8),// 需求增加
    DONATE_SEND((byte) 9),// 捐赠赠送
    DONATE_RECEIVE((byte) 10),// 捐赠接收
    DONATE_REFUSE((byte) 11),// 捐赠拒绝
    DONATE_EXPIRED((byte) 12),// 捐赠过期
    BUY_GIFT((byte) 13),// 购买礼品
    SELL_GIFT((byte) 14),// 出售礼品
    MEMBER_RELEASE_GOLDENBEAN((byte) 15),// 成员释放金豆
    OWNER_RECYCLE_GOLDENBEAN((byte) 16),// 主人回收金豆
    BUY_GIFT_BY_CHARM((byte) 17),// 魅力值购买礼品
    BUY_GIFT_BY_CONSUME_GOLDENBEAN((byte) 18), // 消费金豆购买礼品
    OWNER_RECYCLE_WHILE_SEND_GIFT((byte) 19), // 送礼物时主人回收
    INCREASE_CHARM_BY_SEND_GIFT((byte) 20),
    ;

    private byte code;

    private GoldBeanOperation(int status) {
        this.code = (byte) status;
    }

    public byte getCode() {
        return code;
    }


}
