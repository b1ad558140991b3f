/*
 * Singleton tracker of red-packet display records; each lookup stamps the current time as the
 * latest display time. Its saveToDB overrides the base: it writes every record, ended or not,
 * through a dedicated insert that is told whether the record is hidden, and it leaves all records
 * in the map.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import java.util.Set;

import org.sydetix.foundation.db.greendao.bean.AbnormalMonitor;
import org.sydetix.foundation.utils.DensityUtils;

public class RedPackDisplayMonitor extends MsgLifeMonitor<RedPackDisplayRecord> {

    static class Holder {
        static final RedPackDisplayMonitor INSTANCE = new RedPackDisplayMonitor();
    }

    private RedPackDisplayMonitor() {
        super(RedPackDisplayRecord.class);
    }

    public static RedPackDisplayMonitor getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public RedPackDisplayRecord getRecord(String key) {
        // Records are stored under the prefixed key, so the base's raw-key lookup falls through to
        // its second lookup. The timestamp is refreshed on every call, for new and existing
        // records alike.
        RedPackDisplayRecord record = super.getRecord(key);
        record.latelyDisplayTime = System.currentTimeMillis();

        return record;
    }

    @Override
    public void saveToDB(Application context) {
        Set<String> keys = map.keySet();
        for (String key : keys) {
            RedPackDisplayRecord record = map.get(key);
            // Guards against a key that another thread removed between iteration and get.
            if (record != null) {
                // The third argument is true when the record is not shown on the red-packet tab.
                AbnormalMonitorDBUtils.insertRedPackDisplayRecord(context, record, !record.isVisible);
            }
        }
    }

    @Override
    protected AbnormalMonitor convert(Application context, RedPackDisplayRecord record) {
        // Packs the packet id, state, dialog id, display count and latest display time into data0
        // to data4, and the JSON form into txt0.
        AbnormalMonitor abnormalMonitor = new AbnormalMonitor();
        abnormalMonitor.verCode = DensityUtils.getVersionCode(context);
        abnormalMonitor.onlyKey = record.getOnlyKey();
        abnormalMonitor.createTime = record.createTime;
        abnormalMonitor.type = RedPackDisplayRecord.TYPE;
        abnormalMonitor.data0 = record.redPacketId;
        abnormalMonitor.data1 = record.state;
        abnormalMonitor.data2 = record.dialogId;
        abnormalMonitor.data3 = record.displayCounts;
        abnormalMonitor.data4 = record.latelyDisplayTime;
        abnormalMonitor.txt0 = JSON.toJSONString(record);
        return abnormalMonitor;
    }


}
