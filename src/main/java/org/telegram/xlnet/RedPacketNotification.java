/*
 * Accessors for a red-packet notification: taker, sender, target nickname and id, packet id and
 * send time.
 */
package org.telegram.xlnet;

public interface RedPacketNotification {
    // 抢红包的用户id
    long getTakerId();

    long getSenderId();

    String getTargetNickname();

    long getTargetUid();

    long getRedPacketId();

    long getPacketSendTime();
}
