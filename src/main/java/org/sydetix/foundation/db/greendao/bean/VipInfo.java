/*
 * Records one account's membership level, a server time, an expiry time and a group count and
 * limit, keyed by uin, as public fields with accessors. Nothing here compares expireTime with
 * serverCurrentTime or checks vipGroupCount against vipGroupNumLimit, so callers read the raw
 * values.
 */
package org.sydetix.foundation.db.greendao.bean;

public class VipInfo {
    private Long id;
    public long uin;
    public int level;
    public long serverCurrentTime;
    public long expireTime;
    public int vipGroupCount;
    public int vipGroupNumLimit;

    public VipInfo() {
    }

    /**
     * Arguments are taken in field order; the no-arg constructor leaves id null and every number
     * 0.
     */
    public VipInfo(Long id, long uin, int level, long serverCurrentTime, long expireTime, int vipGroupCount, int vipGroupNumLimit) {
        this.id = id;
        this.uin = uin;
        this.level = level;
        this.serverCurrentTime = serverCurrentTime;
        this.expireTime = expireTime;
        this.vipGroupCount = vipGroupCount;
        this.vipGroupNumLimit = vipGroupNumLimit;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUin() {
        return this.uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        // Pieces are joined with no separators, and vipGroupCount and vipGroupNumLimit are left
        // out: id 1, uin 2, level 3 and times 4 and 5 give
        // "id:1uin:2level:3serverCurrentTime:4expireTime:5", and a null id prints as "id:null".
        String s = "id:" + id + "uin:" + uin + "level:" + level
                + "serverCurrentTime:" + serverCurrentTime + "expireTime:" + expireTime;
        return s;
    }

    public int getVipGroupCount() {
        return vipGroupCount;
    }

    public void setVipGroupCount(int vipGroupCount) {
        this.vipGroupCount = vipGroupCount;
    }

    public long getServerCurrentTime() {
        return serverCurrentTime;
    }

    public void setServerCurrentTime(long serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    public int getVipGroupNumLimit() {
        return vipGroupNumLimit;
    }

    public void setVipGroupNumLimit(int vipGroupNumLimit) {
        this.vipGroupNumLimit = vipGroupNumLimit;
    }
}
