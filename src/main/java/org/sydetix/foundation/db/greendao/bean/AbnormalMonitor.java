/*
 * Holds one row of the monitoring table in public fields that AbnormalMonitorDao reads and writes
 * directly. id stays null until the row is inserted, and then the DAO writes the new row id back.
 * onlyKey must be set before inserting, because its column is NOT NULL and UNIQUE; a plain insert
 * of a second record with the same onlyKey is rejected by the database.
 */
package org.sydetix.foundation.db.greendao.bean;

/**
 * One monitoring record (slow message pull, HTTP failure, red packet display): table ABNORMAL_MONITOR, unique by onlyKey. The meaning of data0-4 and txt0-2 depends on type.
 */
public class AbnormalMonitor {
    /**
     * Boxed so that null can mean "not yet stored". The DAO then leaves the id unbound and the
     * database assigns one.
     */
    private Long id;
    public int type;
    public String onlyKey;
    public int verCode;
    public long createTime;
    public long data0;
    public long data1;
    public long data2;
    public long data3;
    public long data4;
    public String txt0;
    public String txt1;
    public String txt2;

    /**
     * Empty constructor for callers that fill the public fields one by one.
     */
    public AbnormalMonitor() {
    }

    /**
     * The parameters follow the column order, so readEntity can pass cursor columns offset to
     * offset + 12 straight through.
     */
    public AbnormalMonitor(Long id, int type, String onlyKey, int verCode, long createTime, long data0, long data1, long data2, long data3, long data4, String txt0, String txt1, String txt2) {
        this.id = id;
        this.type = type;
        this.onlyKey = onlyKey;
        this.verCode = verCode;
        this.createTime = createTime;
        this.data0 = data0;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.txt0 = txt0;
        this.txt1 = txt1;
        this.txt2 = txt2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOnlyKey() {
        return onlyKey;
    }

    public void setOnlyKey(String onlyKey) {
        this.onlyKey = onlyKey;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getData0() {
        return data0;
    }

    public void setData0(long data0) {
        this.data0 = data0;
    }

    public long getData1() {
        return data1;
    }

    public void setData1(long data1) {
        this.data1 = data1;
    }

    public long getData2() {
        return data2;
    }

    public void setData2(long data2) {
        this.data2 = data2;
    }

    public long getData3() {
        return data3;
    }

    public void setData3(long data3) {
        this.data3 = data3;
    }

    public long getData4() {
        return data4;
    }

    public void setData4(long data4) {
        this.data4 = data4;
    }

    public String getTxt0() {
        return txt0;
    }

    public void setTxt0(String txt0) {
        this.txt0 = txt0;
    }

    public String getTxt1() {
        return txt1;
    }

    public void setTxt1(String txt1) {
        this.txt1 = txt1;
    }

    public String getTxt2() {
        return txt2;
    }

    public void setTxt2(String txt2) {
        this.txt2 = txt2;
    }
}
