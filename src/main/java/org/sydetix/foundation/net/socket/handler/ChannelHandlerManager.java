/*
 * Collects Netty channel handlers in insertion order through a chainable addLast, so a socket
 * layer can take the whole list with getAllHandler and install it in a pipeline.
 */
package org.sydetix.foundation.net.socket.handler;

import io.netty.channel.ChannelHandler;

import java.util.ArrayList;
import java.util.List;

public class ChannelHandlerManager {

    List<ChannelHandler> paddingHandlers;

    private ChannelHandlerManager() {
        paddingHandlers = new ArrayList<>();
    }

    public static ChannelHandlerManager newInstance() {
        return new ChannelHandlerManager();
    }

    public ChannelHandlerManager addLast(ChannelHandler channelHandler) {
        paddingHandlers.add(channelHandler);
        return this;
    }

    /**
     * Returns the internal list itself, not a copy, so later addLast calls show up in a list
     * already handed out.
     */
    public List<ChannelHandler> getAllHandler() {
        return paddingHandlers;
    }
}
