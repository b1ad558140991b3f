/*
 * Captures one red packet's ids, state, display count and timestamps, along with a DisplayState
 * enum of numbered steps. The unique key is the class name followed by the caller's key. recycle
 * zeroes or empties every field except the transient isVisible.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import com.alibaba.fastjson.annotation.JSONField;

public class RedPackDisplayRecord extends AbstractRecord {
    public static final transient int TYPE = 3;
    public byte state;
    public long redPacketId;
    public long dialogId;
    public int displayCounts;
    public int type = 0;
    public String latelyDisplayTimeStr = "";
    public long latelyDisplayTime;
    public long createTime;
    public int displayState;
    public String createTimeStr = "";
    public String jrmfRedPacketId;

    /**
     * RedPackDisplayMonitor.saveToDB passes the negation of this flag as the hidden flag.
     */
    public transient boolean isVisible; //是否显示在红包页卡上

    public RedPackDisplayRecord() {
        super("");
    }

    public RedPackDisplayRecord(String key) {
        super(key);
    }

    @Override
    @JSONField(serialize = false)
    public String getOnlyKey() {
        // For example, the key "42" gives "RedPackDisplayRecord42".
        return "RedPackDisplayRecord" + key;
    }

    @Override
    public void recycle() {
        super.recycle();
        type = 0;
        latelyDisplayTime = 0;
        createTime = 0;
        displayState = 0;
        redPacketId = 0;
        state = 0;
        dialogId = 0;
        displayCounts = 0;
        latelyDisplayTimeStr = "";
        createTimeStr = "";
        jrmfRedPacketId = "";
    }

    /**
     * Codes are grouped by tens: 1 to 3 parsing, 10 to 15 one send path and 20 to 25 another. The
     * value field holds these numbers independently of ordinal().
     */
    public enum DisplayState {
        // 状态
        Deserialize(1),         // 反序列化
        DeserializeExcept(2),   // 反序列化异常
        Deserialized(3),        // 反序列化成功


        SendAliRedPacket(10),   // 发送支付宝红包
        StartAliSendRedPacket(11),   // 开始使用阿里的红包功能
        GetAliRedPacketIdOk(12),     // 获取阿里红包id成功
        GetAliRedPacketIdFailed(13), // 获取阿里红包id失败
        AliNotifyServerOk(14),      // 阿里回调服务器成功
        AliNotifyServerFailed(15),  // 阿里回调服务器失败

        SendRedPacket(20),         // 发送红包
        GetRedPacketIdOk(21),      // 获取id成功
        GetRedPacketIdFailed(22),  // 获取id失败
        StartSendRedPacket(23),  // 开始发送红包
        NotifyServerOk(24),           // 回调服务器成功
        NotifyServerFailed(25);      // 回调服务器失败

        public int value;

        DisplayState(int value) {
            this.value = value;
        }
    }
}
