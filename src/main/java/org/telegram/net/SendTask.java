/*
 * Holds one outgoing request together with the timing, retry and result state that the sender and
 * TaskTimeoutChecker use to decide when to resend or give up. A task is finished once a response
 * is stored in respMsg or onTimeoutCallback has fired, and hasHandlerCallback reports either case.
 * startSendMsg and startResendMsg stamp the send time that isSendMsgTimeout measures against,
 * while bornTime fixes the overall age.
 */
package org.telegram.net;

import com.google.protobuf.Message;

import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.foundation.net.socket.interfaces.TimeoutMsg;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.protocol.ParserRegistry;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;

public class SendTask implements TimeoutMsg {

    private static final String TAG = SendTask.class.getSimpleName();

    private MessageFactory.NetworkRequest reqMsg;

    public int cmdId;

    boolean encryptReq;

    public XLSecureMessage secureMessage;

    public ProtoCallback<Message> callback;

    public long uin;

    public Message respMsg;
    private long lastSendTime;
    /**
     * Starts at -1; onTimeoutCallback sets it to the send-timeout error code.
     */
    public int errCode = -1;
    private long bornTime;
    public int retryTimes;
    private long msgSeq;
    public int acceptedBodyFormat = 0;
    /**
     * Volatile so the flag set in onTimeoutCallback is visible to any thread that later calls
     * hasHandlerCallback.
     */
    private volatile boolean timedOut = false;

    public SendTask(MessageFactory.NetworkRequest reqMsg, long bornTime) {
        this.reqMsg = reqMsg;
        this.bornTime = bornTime;
        // With a null request, msgSeq and acceptedBodyFormat keep their default of 0.
        if (reqMsg != null) {
            this.msgSeq = reqMsg.msgSeq;
            this.acceptedBodyFormat = reqMsg.acceptedBodyFormat;
        }
    }

    @Override
    public String toString() {
        return "messageSeq: " + getMessageSeq() +
                "\nuin: " + uin +
                "\ndestId: " + (reqMsg != null ? "" + reqMsg.destId : "null") +
                "\nretryTimes: " + retryTimes +
                ParserRegistry.getInstance().describeCmdId(cmdId) +
                "\nisReqEncrypt: " + encryptReq +
                "\nacceptedBodyFormat: " + acceptedBodyFormat +
                "\nrespMsg: " + respMsg;
    }

    public String briefString(){
        return "messageSeq: " + getMessageSeq() +
                "\nretryTimes: " + retryTimes +
                ParserRegistry.getInstance().describeCmdId(cmdId);
    }

    public SendTask(MessageFactory.NetworkRequest reqMsg) {
        this(reqMsg, System.currentTimeMillis());
    }

    public MessageFactory.NetworkRequest getReqMsg() {
        return reqMsg;
    }

    @Override
    public boolean hasHandlerCallback() {
        return timedOut || respMsg != null;
    }

    @Override
    public long getMessageSeq() {
        return msgSeq;
    }

    @Override
    public void setMessageSeq(long msgSeq) {
        this.msgSeq = msgSeq;
    }

    @Override
    public long getBornTime() {
        return bornTime;
    }

    // 记录首次发起请求到当前的时间
    @Override
    public long getExistTime() {
        return System.currentTimeMillis() - bornTime;
    }

    //timeout
    @Override
    public void onTimeoutCallback() {
        String log = LogUtils.format(getLogTag(), " process timeout !!!"
                + ParserRegistry.getInstance().describeCmdId(cmdId) + "req:" + toString());
        LogManager.getInstance().appendLog(getLogTag(), log);

        // The timeout error is delivered at most once: a second call, or a call after a response
        // arrived, only logs.
        if (!hasHandlerCallback()) {
            timedOut = true;
            RpcResponse<Message> response = new RpcResponse<Message>(ErrorCode.SEND_TIMEOUT_ERR.getErrorCode(), null);
            errCode = response.errorCode;
            if (callback != null) {
                callback.onResult(response);
            }
        } else {
            log = LogUtils.format(getLogTag(), " error !! already process timeout done !!!");
            LogManager.getInstance().appendLog(getLogTag(), log);
        }
    }

    @Override
    public void startSendMsg(long now) {
        lastSendTime = now;
    }

    @Override
    public void startResendMsg(long now) {
        // TaskTimeoutChecker allows one resend: once retryTimes is above 0, the next send timeout
        // fails the task.
        retryTimes++;
        lastSendTime = now;
    }

    @Override
    public int getRetryTimes() {
        return retryTimes;
    }

    @Override
    public boolean isSendMsgTimeout(long now, long timeout) {
        // The comparison is inclusive: with lastSendTime 10000 and timeout 6000, the task counts
        // as timed out at now 16000.
        return now - lastSendTime >= timeout;
    }

    @Override
    public long lastSendTime() {
        return lastSendTime;
    }

    @Override
    public boolean canRetry() {
        // Only positive command ids other than the two listed may be resent; TaskTimeoutChecker
        // leaves the rest to its 45000 ms age limit.
        return cmdId > 0 && cmdId != 805376017 && cmdId != 805376018;
    }

    @Override
    public String getLogTag() {
        // Falls back to "msg" plus the sequence number when there is no request.
        return reqMsg != null ? reqMsg.logTag : "msg" + msgSeq;
    }

    @Override
    public boolean isBeforeLoginReq() {
        return reqMsg != null && reqMsg.beforeLoginReq;
    }


}
