/*
 * Plain holder for one application log entry; code starts as an Android tag unless it is
 * reassigned.
 */
package org.sydetix.dao.common.bean;

public class ApplogBean {

    public String code ="[Android]";
    public String exceptionInfo;
    public String buildVersion;
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String message;
    public int logType;
    public long userId;
}
