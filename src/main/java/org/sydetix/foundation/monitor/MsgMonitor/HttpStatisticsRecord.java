/*
 * Aggregates HTTP and HTTPS success and failure counts with bucketed latency histograms, and picks
 * the faster protocol by a weighted average. calculatePriority fills both averages, and
 * isPriorityHttps then compares them.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import com.alibaba.fastjson.annotation.JSONField;

public class HttpStatisticsRecord extends AbstractRecord {
    public static final transient int TYPE = 5;
    public static final transient int RANK = 200; // 段
    private static final transient int DEFAULT_DELAY = 350;

    // 用以生成local id
    public transient long id;

    public long total;
    public long httpSuccess;
    public long httpFailed;
    public long[] httpElapsedTime;    // 分段
    public long httpAverage;        //  http请求均值
    public long httpsSuccess;
    public long httpsFailed;
    public long[] httpsElapsedTime;   //  分段
    public long httpsAverage;       //  https请求均值

    public HttpStatisticsRecord() {
        super("");
    }

    @Override
    @JSONField(serialize = false)
    public String getOnlyKey() {
        // Keys by the transient local id, not by the string given to the constructor.
        return id + "";
    }

    @JSONField(serialize = false)
    public void calculatePriority() {
        // Must run before isPriorityHttps; until then both averages are 0 and HTTPS is never
        // preferred.
        httpAverage = getAverage(httpElapsedTime);
        httpsAverage = getAverage(httpsElapsedTime);
    }

    @JSONField(serialize = false)
    public boolean isPriorityHttps() {
        return httpAverage > httpsAverage;
    }

    /**
     * Reads times[i] as a request count and weights it by (i + 1) * RANK. For example, {2, 1, 0}
     * gives (2*200 + 1*400) / 3 = 266. An all-zero histogram returns DEFAULT_DELAY (350). The
     * times argument must not be null.
     */
    private long getAverage(long[] times) {
        long average = 0;
        long count = 0;
        for (int i = 0; i < times.length; ++i) {
            count += times[i];
            average += times[i] * ((i + 1) * RANK);
        }

        if (count == 0 || average == 0) {
            return DEFAULT_DELAY;
        }

        return average / count;
    }
}
