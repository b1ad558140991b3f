/*
 * Process-wide Netty TCP client with one single-threaded NIO event loop that handles socket I/O
 * and also runs the tasks passed to submit. init must run before doConnect, because it builds the
 * Bootstrap and its pipeline. doConnect then starts an asynchronous connect whose listener records
 * the channel and updates the volatile connected and connecting flags. sendMessage writes through
 * that channel, and shutdownSocket clears the flags and closes it so that a later doConnect can
 * start fresh.
 */
package org.sydetix.foundation.net.socket;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.util.concurrent.ScheduledFuture;

import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.net.socket.address.SocketAddress;
import org.sydetix.foundation.net.socket.handler.ChannelHandlerManager;
import org.sydetix.foundation.net.socket.handler.FrameDecoder;
import org.sydetix.foundation.net.socket.handler.FrameEncoder;
import org.sydetix.foundation.net.socket.handler.ReconnectHandler;
import org.sydetix.foundation.utils.LogUtils;

public class NettyClient {
    private Bootstrap bootstrap;
    private SocketChannel socketChannel;
    /**
     * One thread serves connection I/O and every submitted or scheduled task, so a long task
     * delays socket events.
     */
    private NioEventLoopGroup workGroup = new NioEventLoopGroup(1);
    private volatile boolean isConnected = false;
    private volatile boolean isConnecting = false;
    private SocketAddress currentSocketAddress;
    private long lastConnectTime;

    /**
     * Loading the Holder class gives lazy, thread-safe creation of the single instance.
     */
    static class Holder {
        static final NettyClient INSTANCE = new NettyClient();
    }

    private NettyClient() {
    }

    public static NettyClient getInstance() {
        return Holder.INSTANCE;
    }

    public void init(final ChannelHandlerManager hbInnerHandler) {
        try {
            bootstrap = new Bootstrap();
            bootstrap.group(workGroup)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                    .option(ChannelOption.SO_KEEPALIVE, true)
                    .channel(io.netty.channel.socket.nio.NioSocketChannel.class)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) throws Exception {
                            ChannelPipeline pipeline = ch.pipeline();
                            // Fires an all-idle event after 60 seconds without reads or writes;
                            // the reader and writer limits of 0 turn those separate checks off.
                            pipeline.addLast(new io.netty.handler.timeout.IdleStateHandler(0, 0, 60));     // 空闲检测
                            pipeline.addLast(new FrameDecoder());
                            pipeline.addLast(new FrameEncoder());
                            // The framing handlers sit before the business handlers, so those
                            // handlers receive decoded frames and their outbound writes pass
                            // through FrameEncoder.
                            pipeline.addLast(new ReconnectHandler());


                            // 添加业务处理handler
                            if (hbInnerHandler != null) {
                                for (ChannelHandler handler : hbInnerHandler.getAllHandler()) {
                                    pipeline.addLast(handler);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            workGroup.shutdownGracefully();
        }
    }

    ChannelFuture doConnect(SocketAddress socketAddress) throws InterruptedException {

        ChannelFuture connectFuture = null;
        // Guards against overlapping attempts: a call made while connected or while a connect is
        // pending only logs and returns null.
        if (!isConnected() && !isConnecting) {

            currentSocketAddress = socketAddress;
            // Set before the asynchronous connect starts so a second caller sees it at once; the
            // listener clears it on both success and failure.
            isConnecting = true;
            lastConnectTime = System.currentTimeMillis();
            LogUtils.log("connected to server: { " + currentSocketAddress.toString() + " } ...");
            connectFuture = bootstrap.connect(currentSocketAddress.getIp(), currentSocketAddress.getPort());

            connectFuture.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (future.isSuccess()) {
                        socketChannel = (SocketChannel) future.channel();
                        LogUtils.log("connected to server: { " + socketChannel.remoteAddress().toString() + " } ...ok");
                        isConnected = true;
                    } else {
                        LogUtils.log("connected to server { " + currentSocketAddress.toString() + " }...fail");
                        socketChannel = null;
                        isConnected = false;
                    }
                    isConnecting = false;
                }
            });
        } else {
            LogUtils.log("drop this connect action!!! because is already connected to server: { " + currentSocketAddress.toString() + " } ...");
        }

        return connectFuture;
    }

    io.netty.util.concurrent.Future<?> submit(Runnable task) {
        return workGroup.submit(task);
    }

    ScheduledFuture<?> submit(Runnable task, long delay, TimeUnit unit) {
        return workGroup.schedule(task, delay, unit);
    }

    /**
     * True if either the flag from the last completed attempt or socketChannel.isActive() holds.
     */
    boolean isConnected() {
        // Unlike checkConnectIsOk, this also trusts the flag, so it can read true between a
        // channel dropping and shutdownSocket being called.
        return isConnected || (socketChannel != null && socketChannel.isActive());
    }

    boolean checkConnectIsOk() {
        return socketChannel != null && socketChannel.isActive();
    }


    boolean isConnecting() {
        return isConnecting;
    }

    public <T> ChannelFuture sendMessage(T msg) throws InterruptedException {
        // Returns null without writing when there is no channel or the message is null; otherwise
        // the write is asynchronous and its outcome arrives in the returned future.
        return socketChannel == null || msg == null ? null : socketChannel.writeAndFlush(msg);
    }

    void shutdownSocket() {
        // The flags are cleared before the close so the next doConnect is not refused. Close
        // errors are printed, and the reference is dropped either way.
        isConnecting = false;
        isConnected = false;
        if (socketChannel != null) {
            try {
                socketChannel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            socketChannel = null;
        }
    }
}
