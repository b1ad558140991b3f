/*
 * Turns a GetMsgRecord into a storage row of type GetMsgRecord.TYPE, through a single lazily
 * created instance of the generic message monitor.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import org.sydetix.foundation.db.greendao.bean.AbnormalMonitor;
import org.sydetix.foundation.utils.DensityUtils;

/*
* 主要监控获取新消息的状态
* */
public class GetNewMsgMonitor extends MsgLifeMonitor<GetMsgRecord> {

    private GetNewMsgMonitor() {
        super(GetMsgRecord.class);
    }

    public static GetNewMsgMonitor getInstance() {
        return GetNewMsgMonitor.Holder.INSTANCE;
    }

    @Override
    protected AbnormalMonitor convert(Application context, GetMsgRecord bean) {
        AbnormalMonitor entity = new AbnormalMonitor();
        entity.verCode = DensityUtils.getVersionCode(context);
        entity.onlyKey = bean.getOnlyKey();
        // createTime takes respTime, so time-window reads and the three-day purge go by the reply
        // time. txt0 keeps the whole record for parsing back.
        entity.createTime = bean.respTime;
        entity.type = GetMsgRecord.TYPE;
        entity.txt0 = JSON.toJSONString(bean);
        return entity;
    }

    static class Holder {
        static final GetNewMsgMonitor INSTANCE = new GetNewMsgMonitor();
    }
}
