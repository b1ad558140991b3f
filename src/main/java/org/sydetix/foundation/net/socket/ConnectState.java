/*
 * Tracks socket connection health: failure and handshake counters, message send outcomes, the last
 * connected address and a server-exception pause window. serialize writes the whole object as JSON
 * to shared preferences, and deserialize copies a stored snapshot back field by field, so the
 * counters survive a process restart. Both need the Context from the one-argument constructor; the
 * no-argument constructor leaves it null.
 */
package org.sydetix.foundation.net.socket;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.sydetix.foundation.net.socket.address.SmartAddress;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.SharedPrefs;

/**
 * socket 层连接状态
 */

public class ConnectState {
    /**
     * Shared-preferences key under which the JSON snapshot is stored.
     */
    private static final transient String LAST_CONNECTED_STATE = "SOCKET_CONN_STATE";

    public int continueFailedCounts = 0;                                 // 首次连接失败后， 后面连接失败的次数
    public long lastConnectTime = 0;                                     // 最后一次连接时间
    public int handshakeFailedCounts = 0;                                // 握手失败次数
    public long sendSuccessTimes;                                        // 统计发送消息成功的次数
    public long sendFailedTimes;                                         // 统计发送消息失败的次数
    public int reconnectByMsgSend = 0;
    public SmartAddress curConnectedAddress;                             // 当前连接成功的地址
    public boolean serverExceptionStopFlag = false;                      // 服务器异常停止了连接
    public long serverExceptionStartTime;                                // 服务器异常开始的时间
    public long serverExceptionWaitDelay;                                // 服务器异常停止状态维持的时间
    public boolean isPriorityHttps = false;                              // 连接最高优先级设置
    private transient Context context;                                   // 上下文， 主要是用于存储历史状态
    public transient static final int MIN_CONNECT_INTERVAL = 6;          // 最小连接间隔


    public ConnectState() {
    }

    public ConnectState(Context context) {
        // Keeps the application context rather than the caller's, so holding this object does not
        // pin an Activity.
        this.context = context.getApplicationContext();
    }

    public void serialize() {
        try {
            // Any serialisation or storage exception is printed and swallowed, leaving the
            // previously stored snapshot in place.
            String connStateInfo = JSON.toJSONString(this);
            SharedPrefs.putString(context, LAST_CONNECTED_STATE, connStateInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deserialize() {
        try {
            String connStateInfo = SharedPrefs.getString(context, LAST_CONNECTED_STATE, "");
            // When nothing is stored yet, every field keeps its current value.
            if (!TextUtils.isEmpty(connStateInfo)) {
                // Parsing into a separate instance and then copying lets this object keep its own
                // Context; a field added to the class must also be copied below or it will not be
                // restored.
                ConnectState connectState = JSON.parseObject(connStateInfo, ConnectState.class);
                this.continueFailedCounts = connectState.continueFailedCounts;
                this.lastConnectTime = connectState.lastConnectTime;
                this.handshakeFailedCounts = connectState.handshakeFailedCounts;
                this.sendSuccessTimes = connectState.sendSuccessTimes;
                this.sendFailedTimes = connectState.sendFailedTimes;
                this.reconnectByMsgSend = connectState.reconnectByMsgSend;
                this.curConnectedAddress = connectState.curConnectedAddress;
                this.serverExceptionStopFlag = connectState.serverExceptionStopFlag;
                this.serverExceptionStartTime = connectState.serverExceptionStartTime;
                this.serverExceptionWaitDelay = connectState.serverExceptionWaitDelay;
                this.isPriorityHttps = connectState.isPriorityHttps;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getSendMsgOkRate() {
        // Ratio of successful sends. With no sends recorded it returns 1, and 3 successes with 1
        // failure give 3 / 4 = 0.75.
        return ((sendFailedTimes == 0 && sendSuccessTimes == 0) ? 1 : ((float) sendSuccessTimes / (float) (sendSuccessTimes + sendFailedTimes)));
    }

    public void clearMsgOkRateArgs() {
        // Resets the rate inputs together with reconnectByMsgSend so that a new measuring window
        // starts from zero.
        sendFailedTimes = 0;
        sendSuccessTimes = 0;
        reconnectByMsgSend = 0;
    }

    @Override
    public String toString() {
        return " \n" +
                "ConnectState:[\n" +
                "  continueFailedCounts: " + continueFailedCounts + "\n" +
                "  lastConnectTime: " + DensityUtils.formatTime(lastConnectTime) + "\n" +
                "  handshakeFailedCounts: " + handshakeFailedCounts + "\n" +
                "  sendSuccessTimes: " + sendSuccessTimes + "\n" +
                "  sendFailedTimes: " + sendFailedTimes + "\n" +
                "  reconnectByMsgSend: " + reconnectByMsgSend + "\n" +
                "  curConnectedAddress: " + curConnectedAddress + "\n" +
                "  serverExceptionStopFlag: " + serverExceptionStopFlag + "\n" +
                "  serverExceptionStartTime: " + DensityUtils.formatTime(serverExceptionStartTime) + "\n" +
                "  serverExceptionWaitDelay: " + serverExceptionWaitDelay + "\n" +
                "  isPriorityHttps: " + isPriorityHttps + "\n" +
                "]";
    }
}
