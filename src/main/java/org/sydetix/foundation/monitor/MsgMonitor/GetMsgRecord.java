/*
 * Holds what one get-new-message receive cycle gathers: request and reply offsets and times,
 * per-dialog details, and message ids synced from other clients. The object is written whole to
 * JSON for storage and parsed back when read. recycle resets every field so the instance can serve
 * the next cycle.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*用于记录getnewmsg的收信流程*/
public class GetMsgRecord extends AbstractRecord {
    /**
     * Row type code that readers filter on to select get-new-message rows.
     */
    public static final transient int TYPE = 2;

    public long getNewMsgOffset;

    public long getNewMsgSeq;

    public long serverOffset; //getnewmsg回包的serverOffset

    public long serverSeqNo; //getnewmsg回包的serverSeqNo

    public long startReqTime;

    public String startReqTimeStr = "";

    public long respTime;

    public long totalCostTime;

    public String respTimeStr = "";

    public Map<Long, DialogRecord> dialogRecordMap = new ConcurrentHashMap<>(5);

    public Map<Long, List<Long>> sharingDialogMsgIdMap = new HashMap<>(5);

    public boolean isSharingMsg; //记录本次获取新消息接受的是否为其他端同步的消息

    public boolean handlerException; //记录收信流程中是否出现异常

    public GetMsgRecord() {
        super("");
    }

    public GetMsgRecord(String key) {
        super(key);
    }

    /**
     * Builds the onlyKey column value. It is excluded from JSON, so it is not written into txt0.
     */
    @Override
    @JSONField(serialize = false)
    public String getOnlyKey() {
        return "GetMsgRecord" + key;
    }

    /**
     * Returns the entry for toId, creating and storing an empty one on first use, so callers can
     * write into it directly.
     */
    @JSONField(serialize = false)
    public DialogRecord getDialogRecord(long toId) {
        DialogRecord record = dialogRecordMap.get(toId);
        if (record == null) {
            record = new DialogRecord();
            dialogRecordMap.put(toId, record);
        }
        return record;
    }

    /**
     * Appends msgId to the dialog's list, creating the list on first use. Repeated ids are kept.
     */
    public void putSharingMsgId(long dialogId, long msgId) {
        List<Long> list = sharingDialogMsgIdMap.get(dialogId);
        if (list == null) {
            list = new ArrayList<>();
            sharingDialogMsgIdMap.put(dialogId, list);
        }
        list.add(msgId);
    }

    @Override
    public void recycle() {
        super.recycle();
        getNewMsgOffset = 0;
        getNewMsgSeq = 0;
        serverOffset = 0;
        serverSeqNo = 0;
        startReqTime = 0;
        startReqTimeStr = "";
        respTime = 0;
        totalCostTime = 0;
        respTimeStr = "";
        dialogRecordMap.clear();
        sharingDialogMsgIdMap.clear();
        isSharingMsg = false;
        handlerException = false;
    }

    public static class DialogRecord {
        public String dialogTitle;
        public int msgCounts;
        public long costTime;
        public List<Long> msgIdList = new ArrayList<>();
        public List<String> exceptionList = new ArrayList<>();
        public long startHandlerTime;
        public boolean undisposedFlag; //true 标记此会话过会话handler时，有部分消息没有处理
        public List<Long> postUIMsgIds = new ArrayList<>(); //记录离线阶段由于会话handler时退出，未显示在UI的消息
        public List<Long> redPackIdList = new ArrayList<>(); //记录此会话处理的红包ID
        public List<String> jrmfRedPackIdList = new ArrayList<>();//记录此会话处理的金融魔方红包ID

        DialogRecord() {}
    }
}
