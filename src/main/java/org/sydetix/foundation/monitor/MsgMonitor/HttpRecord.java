/*
 * Holds one HTTP request's protocol, timing, outcome, URL, method and log text under a
 * caller-supplied key. recycle resets every field declared here, with strings set to empty rather
 * than null, so a pooled instance can carry another request.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import com.alibaba.fastjson.annotation.JSONField;

public class HttpRecord extends AbstractRecord {
    public static final transient int TYPE = 4;

    public static final transient int HTTP = 0;
    public static final transient int HTTPS = 1;

    /**
     * Holds HTTP (0) or HTTPS (1); HttpRecordMonitor copies it into the row's data2.
     */
    public int protocol = HTTP;
    public long startTime;
    public long endTime;
    public long elapsedTime;
    public boolean isFailed;
    public String url;
    public String method;
    public String log;

    public HttpRecord() {
        super("");
    }

    public HttpRecord(String key) {
        super(key);
    }

    @Override
    @JSONField(serialize = false)
    public String getOnlyKey() {
        return key;
    }

    @Override
    public void recycle() {
        super.recycle();

        protocol = HTTP;
        startTime = 0;
        endTime = 0;
        elapsedTime = 0;
        isFailed = false;
        url = "";
        method = "";
        log = "";
    }

}
