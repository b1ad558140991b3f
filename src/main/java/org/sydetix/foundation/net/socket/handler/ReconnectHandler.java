/*
 * Logs channel activation and closing, and triggers a reconnect only when a channel closes after
 * an exception. exceptionCaught sets a flag that channelActive clears. channelInactive then shuts
 * the socket layer down and posts a reconnect task to the socket dispatcher. A plain close with no
 * prior exception just logs and does nothing more.
 */
package org.sydetix.foundation.net.socket.handler;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;

import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.SocketLayerImpl;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.utils.LogUtils;

/**
 * Marked sharable, so one instance may sit in several pipelines while they all use the single flag
 * below.
 */
@ChannelHandler.Sharable
public class ReconnectHandler extends ChannelDuplexHandler {
    private static final String TAG = ReconnectHandler.class.getSimpleName();

    /**
     * Set by exceptionCaught and read in channelInactive to tell an error-driven close from a
     * normal one.
     */
    private boolean isShutdownByException = false;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // A fresh connection starts with no pending error, so an exception from an earlier channel
        // cannot cause a reconnect.
        isShutdownByException = false;
        InetSocketAddress address = (InetSocketAddress) ctx.channel().remoteAddress();
        LogUtils.info(" channelActive: " + address.getAddress().getHostName() + ":" + address.getPort() + " 连接成功！");
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        LogUtils.info(" exceptionCaught: -------------------> 连接异常 ", cause);
        // The exception is not passed on to later handlers. Only the flag records it.
        isShutdownByException = true;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        InetSocketAddress address = (InetSocketAddress) ctx.channel().remoteAddress();
        LogUtils.info(" channelInactive: " + address.getAddress().getHostName() + ":" + address.getPort() + " 连接断开！");
        // 只有出现异常时，才重连
        if (isShutdownByException) {
            LogUtils.info(" 由于异常导致网络连接断开，需要重连  -------> reconnect!!!!!");
            // The socket layer is shut down before the reconnect is posted, so the reconnect task
            // starts from a closed state.
            SocketLayerImpl.getInstance().shutdownSocket();
            DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 3, false, TaskId.Socket, "连接异常，重连");
            // Clearing the flag means one exception leads to at most one reconnect request.
            isShutdownByException = false;
        }
    }
}
