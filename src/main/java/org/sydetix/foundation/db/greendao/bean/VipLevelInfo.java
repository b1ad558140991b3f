/*
 * Holds one VIP level's limits, price and charm conversion settings as a plain object that
 * VipLevelInfoDao reads from and writes to the VIP_LEVEL_INFO table. Fields are public and are
 * also reachable through the getters and setters the DAO uses. Both routes touch the same field,
 * and there is no validation or derived state. The id stays null until the object is inserted,
 * after which the DAO stores the assigned row id through setId.
 */
package org.sydetix.foundation.db.greendao.bean;

public class VipLevelInfo {
    /**
     * This is a boxed Long so that null can mean the object has no row yet. The DAO leaves a null
     * id unbound on insert, and hasKey reports false for it.
     */
    private Long id;
    public int level;//等级
    public int groupNumLimit;//VIP群数
    public long goldenBeanNumLimit;// 发红包上限
    public int groupGoodsNumLimit;//兑换商品数量
    public double charmConvertRatio;//魅力兑换费率
    public long groupOwnerCharmLimit;//群主可以领取的勋章数
    public long groupMemberCharmLimit;//管理员及群员可以领取的勋章数
    public boolean supportCharmConvert;//是否支持魅力兑换
    public long price;
    public long charmConvertNum;//魅力兑换上限

    /**
     * The parameter order matches the column order 0 to 10 that VipLevelInfoDao.readEntity passes
     * in. Reordering parameters of the same type, such as price and charmConvertNum, would
     * silently swap their values.
     */
    public VipLevelInfo(Long id, int level, int groupNumLimit, long goldenBeanNumLimit, int groupGoodsNumLimit,
                        double charmConvertRatio, long groupOwnerCharmLimit, long groupMemberCharmLimit,
                        boolean supportCharmConvert, long price, long charmConvertNum) {
        this.id = id;
        this.level = level;
        this.groupNumLimit = groupNumLimit;
        this.goldenBeanNumLimit = goldenBeanNumLimit;
        this.groupGoodsNumLimit = groupGoodsNumLimit;
        this.charmConvertRatio = charmConvertRatio;
        this.groupOwnerCharmLimit = groupOwnerCharmLimit;
        this.groupMemberCharmLimit = groupMemberCharmLimit;
        this.supportCharmConvert = supportCharmConvert;
        this.price = price;
        this.charmConvertNum = charmConvertNum;
    }

    /**
     * Leaves every field at its Java default (id null, numbers 0, supportCharmConvert false), for
     * callers that fill the object through setters.
     */
    public VipLevelInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGroupNumLimit() {
        return groupNumLimit;
    }

    public void setGroupNumLimit(int groupNumLimit) {
        this.groupNumLimit = groupNumLimit;
    }

    public long getGoldenBeanNumLimit() {
        return goldenBeanNumLimit;
    }

    public void setGoldenBeanNumLimit(long goldenBeanNumLimit) {
        this.goldenBeanNumLimit = goldenBeanNumLimit;
    }

    public int getGroupGoodsNumLimit() {
        return groupGoodsNumLimit;
    }

    public void setGroupGoodsNumLimit(int groupGoodsNumLimit) {
        this.groupGoodsNumLimit = groupGoodsNumLimit;
    }

    public double getCharmConvertRatio() {
        return charmConvertRatio;
    }

    public void setCharmConvertRatio(double charmConvertRatio) {
        this.charmConvertRatio = charmConvertRatio;
    }

    public long getGroupOwnerCharmLimit() {
        return groupOwnerCharmLimit;
    }

    public void setGroupOwnerCharmLimit(long groupOwnerCharmLimit) {
        this.groupOwnerCharmLimit = groupOwnerCharmLimit;
    }

    public long getGroupMemberCharmLimit() {
        return groupMemberCharmLimit;
    }

    public void setGroupMemberCharmLimit(long groupMemberCharmLimit) {
        this.groupMemberCharmLimit = groupMemberCharmLimit;
    }

    /**
     * This getter is named with get rather than is, and VipLevelInfoDao calls it by this name when
     * it binds the flag as 1 or 0.
     */
    public boolean getSupportCharmConvert() {
        return supportCharmConvert;
    }

    public void setSupportCharmConvert(boolean supportCharmConvert) {
        this.supportCharmConvert = supportCharmConvert;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getCharmConvertNum() {
        return charmConvertNum;
    }

    public void setCharmConvertNum(long charmConvertNum) {
        this.charmConvertNum = charmConvertNum;
    }
}
