/*
 * Process-wide tracker of HttpRecord objects. It relies on the generic lifecycle base for lookup,
 * pooling and saving, and supplies only the mapping of an ended record to an AbnormalMonitor row
 * of type 4.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import org.sydetix.foundation.db.greendao.bean.AbnormalMonitor;
import org.sydetix.foundation.utils.DensityUtils;

public class HttpRecordMonitor extends MsgLifeMonitor<HttpRecord> {

    protected HttpRecordMonitor() {
        super(HttpRecord.class);
    }

    public static HttpRecordMonitor getInstance() {
        return HttpRecordMonitor.Holder.INSTANCE;
    }

    @Override
    protected AbnormalMonitor convert(Application context, HttpRecord record) {
        // data0 is -1 for a failed request and 0 otherwise, data1 the elapsed time, data2 the
        // protocol, txt0 the record as fastjson JSON and txt1 the URL.
        AbnormalMonitor abnormalMonitor = new AbnormalMonitor();
        abnormalMonitor.verCode = DensityUtils.getVersionCode(context);
        abnormalMonitor.onlyKey = record.getOnlyKey();
        abnormalMonitor.createTime = record.startTime;
        abnormalMonitor.type = HttpRecord.TYPE;
        abnormalMonitor.data0 = record.isFailed ? -1 : 0;
        abnormalMonitor.data1 = record.elapsedTime;
        abnormalMonitor.data2 = record.protocol;
        abnormalMonitor.txt0 = JSON.toJSONString(record);
        abnormalMonitor.txt1 = record.url;
        return abnormalMonitor;
    }

    /**
     * The JVM creates INSTANCE once, on the first getInstance call.
     */
    static class Holder {
        static final HttpRecordMonitor INSTANCE = new HttpRecordMonitor();

    }

}
