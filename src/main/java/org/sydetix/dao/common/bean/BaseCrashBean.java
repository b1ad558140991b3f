/*
 * Holds a crash report's device snapshot, exception keyword, log text and network type, exposed
 * through getters and setters. The Context constructor builds a new CrashInfoBean and writes its
 * fastjson form to logcat, then stores and logs each other value. The no-arg constructor leaves
 * every field null for subclasses or setters to fill.
 */
package org.sydetix.dao.common.bean;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.sydetix.foundation.net.NetworkUtils;

public class BaseCrashBean {

    private static final String TAG = "==== Crash ====";

    protected CrashInfoBean deviceInfo;

    // 异常关键字
    protected String keyword;
    // 异常错误日志
    protected String log;
    // 网络状态
    protected String networkType;

    public BaseCrashBean() {}

    public BaseCrashBean(Context context, String keyword, String log) {
        deviceInfo = new CrashInfoBean(context);
        // The JSON string is only used for this log line and is not stored; networkType is read
        // again below, apart from the snapshot's own copy.
        String deviceInfoJson = JSON.toJSONString(deviceInfo);
        Log.e(TAG, "deviceInfoJson: " + deviceInfoJson);
        this.keyword = keyword;
        Log.e(TAG, "Exception-Keyword:" + keyword);
        this.log = log;
        Log.e(TAG, "Log:" + log);
        this.networkType = NetworkUtils.getNetworkType(context);
        Log.e(TAG, "NetworkType:" + networkType);
    }

    public CrashInfoBean getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(CrashInfoBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
