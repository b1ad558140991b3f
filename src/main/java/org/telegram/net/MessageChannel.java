/*
 * Application-level layer that passes channel events to its own listeners and to a MessageSender
 * queue built from the same dispatcher and connect state. Callbacks for any layer are reported
 * again with their type, and onFail also reaches the queue, which then stops writing. Only a
 * SECURITY success starts the queue and then reports this layer's own began and success, so queued
 * messages go out only after that layer is up.
 */
package org.telegram.net;

import org.sydetix.foundation.net.socket.ConnectState;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.interfaces.AbstractLayer;
import org.sydetix.foundation.net.socket.interfaces.ChannelCallback;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.utils.LogUtils;

public class MessageChannel extends AbstractLayer implements ChannelCallback {

    private SendQueue<SendTask> sendQueue;
    private SocketDispatcher dispatcher;

    MessageChannel(SocketDispatcher dispatcher, ConnectState connectState) {
        this.dispatcher = dispatcher;
        sendQueue = new MessageSender(dispatcher, connectState);
    }

    @Override
    public int getLayer() {
        return APP;
    }

    @Override
    public void began(int type) {
        callback(type, CALLBACK_BEGAN, null);
    }

    @Override
    public void onSuccess(int type) {
        callback(type, CALLBACK_SUCCESS, null);
        if (type == SECURITY) {
            sendQueue.began(type);
            callback(CALLBACK_BEGAN, null);
            sendQueue.onSuccess(type);
            callback(CALLBACK_SUCCESS, null);
        }
    }

    @Override
    public void onFail(int type, Object data) {
        callback(type, CALLBACK_FAIL, data);
        sendQueue.onFail(type, data);
    }

    /**
     * Logs the push to the task's log entry, then returns what the queue's enqueue returns.
     */
    boolean pushSendQueue(SendTask message) {
        String log = LogUtils.debug(message.getLogTag(), " begin to push send queue: " + message.briefString());
        LogManager.getInstance().appendToEntry(message.getLogTag(), log);
        return sendQueue.enqueue(message);
    }

    public void setInterval(int interval) {
        sendQueue.setInterval(interval);
    }

    public int getInterval() {
        return sendQueue.getInterval();
    }
}
