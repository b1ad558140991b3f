/*
 * Contract for a task queue that also receives channel lifecycle callbacks and carries a send
 * interval.
 */
package org.telegram.net;

import org.sydetix.foundation.net.socket.interfaces.ChannelCallback;

public interface SendQueue<T extends SendTask> extends ChannelCallback {
    boolean enqueue(T task);

    void setInterval(int interval);

    int getInterval();
}
