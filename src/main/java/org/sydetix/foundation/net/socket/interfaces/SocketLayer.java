/*
 * Socket-level layer that is set up with a pipeline handler list, a dispatcher and a connect
 * state. It then reports connection status and controls shutdown, delayed reconnect and retry
 * intervals.
 */
package org.sydetix.foundation.net.socket.interfaces;

import android.content.Context;

import org.sydetix.foundation.net.socket.ConnectState;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.handler.ChannelHandlerManager;

public interface SocketLayer extends Layer {

    /**
     * The handler manager supplies the pipeline handlers, and the dispatcher receives posted
     * tasks.
     */
    void init(Context context, ChannelHandlerManager handlerManager, SocketDispatcher socketDispatcher, ConnectState connectState);

    boolean isConnected();

    boolean isServerException();

    void shutdownSocket();

    void shutdownAndReconnectDelay(int delayInterval);

    int getNextConnectInterval(boolean isFirst);
}
