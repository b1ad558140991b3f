package org.sydetix.foundation.net.socket;

import a.a.a.c;
import a.a.c.a.d;
import a.a.c.b.e;
import a.a.c.i;
import a.a.c.j;
import a.a.c.k;
import a.a.c.q;
import a.a.c.s;
import a.a.c.x;
import a.a.f.a.ad;

import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.net.socket.address.SocketAddress;
import org.sydetix.foundation.net.socket.handler.ChannelHandlerManager;
import org.sydetix.foundation.net.socket.handler.FrameDecoder;
import org.sydetix.foundation.net.socket.handler.FrameEncoder;
import org.sydetix.foundation.net.socket.handler.ReconnectHandler;
import org.sydetix.foundation.utils.LogUtils;

public class NettyClient {
    private c bootstrap;
    private e socketChannel;
    private d workGroup = new d(1);
    private volatile boolean isConnected = false;
    private volatile boolean isConnecting = false;
    private SocketAddress currentSocketAddress;
    private long lastConnectTime;

    /**
     * The holder class creates the singleton on the first getInstance call. The JVM's class
     * initialisation makes that creation thread-safe.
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
            bootstrap = new c();
            bootstrap.a(workGroup)
                    .a(s.d, 10000)
                    .a(s.n, true)
                    .a(a.a.c.b.a.a_2.class)
                    .a(new q<e>() {
                        @Override
                        protected void initChannel(e ch) throws Exception {
                            x pipeline = ch.d();
                            // Handlers are added in this order. Business handlers always come
                            // after ReconnectHandler.
                            pipeline.a(new a.a.d.b.c(0, 0, 60));     // 空闲检测
                            pipeline.a(new FrameDecoder());
                            pipeline.a(new FrameEncoder());
                            pipeline.a(new ReconnectHandler());


                            // 添加业务处理handler
                            if (hbInnerHandler != null) {
                                for (k handler : hbInnerHandler.getAllHandler()) {
                                    pipeline.a(handler);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            workGroup.m();
        }
    }

    /**
     * Only one attempt runs at a time. Returns null when already connected or still connecting, so
     * callers must null-check.
     */
    i doConnect(SocketAddress socketAddress) throws InterruptedException {

        i cf = null;
        if (!isConnected() && !isConnecting) {

            // Kept after the attempt so that the failure and drop logs can name the target.
            currentSocketAddress = socketAddress;
            isConnecting = true;
            lastConnectTime = System.currentTimeMillis();
            LogUtils.log("connected to server: { " + currentSocketAddress.toString() + " } ...");
            cf = bootstrap.a(currentSocketAddress.getIp(), currentSocketAddress.getPort());

            cf.a(new j() {
                @Override
                public void operationComplete(i future) throws Exception {
                    if (future.f_()) {
                        socketChannel = (e) future.e();
                        LogUtils.log("connected to server: { " + socketChannel.h_().toString() + " } ...ok");
                        isConnected = true;
                    } else {
                        LogUtils.log("connected to server { " + currentSocketAddress.toString() + " }...fail");
                        socketChannel = null;
                        isConnected = false;
                    }
                    // Cleared on both success and failure, so a new attempt is allowed once this
                    // one completes.
                    isConnecting = false;
                }
            });
        } else {
            // currentSocketAddress is only set inside doConnect, so this log assumes an earlier
            // call has set it.
            LogUtils.log("drop this connect action!!! because is already connected to server: { " + currentSocketAddress.toString() + " } ...");
        }

        return cf;
    }

    a.a.f.a.q<?> submit(Runnable task) {
        return workGroup.b(task);
    }

    ad<?> submit(Runnable task, long delay, TimeUnit unit) {
        return workGroup.a(task, delay, unit);
    }

    /**
     * True if either the flag from the last completed attempt or socketChannel.F() holds.
     */
    boolean isConnected() {
        return isConnected || (socketChannel != null && socketChannel.F());
    }

    /**
     * Unlike isConnected, this ignores the flag and checks only the channel.
     */
    boolean checkConnectIsOk() {
        return socketChannel != null && socketChannel.F();
    }


    boolean isConnecting() {
        return isConnecting;
    }

    public <T> i sendMessage(T msg) throws InterruptedException {
        // Returns null, without sending, when there is no channel or msg is null.
        return socketChannel == null || msg == null ? null : socketChannel.a(msg);
    }

    /**
     * The flags are cleared first, so a doConnect call is accepted again even if closing fails.
     */
    void shutdownSocket() {
        isConnecting = false;
        isConnected = false;
        if (socketChannel != null) {
            try {
                socketChannel.j();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always nulled, even when the close call throws.
            socketChannel = null;
        }
    }
}
