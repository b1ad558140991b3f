/*
 * Outgoing message tracked for timeout and retry, with send and resend times, a sequence number, a
 * retry count, a lifetime and a timeout callback.
 */
package org.sydetix.foundation.net.socket.interfaces;

public interface TimeoutMsg {

    void startSendMsg(long currentTimeMillis);

    void startResendMsg(long currentTimeMillis);

    long getMessageSeq();

    void setMessageSeq(long seq);

    long lastSendTime();

    boolean isSendMsgTimeout(long currentTimeMillis, long timeout);

    int getRetryTimes();

    long getBornTime();

    long getExistTime();

    boolean canRetry();

    String getLogTag();

    void onTimeoutCallback();

    boolean hasHandlerCallback();

    public boolean isBeforeLoginReq();
}
