/*
 * Keeps one long-lived client connection to a server and decides when to open, retry or drop it.
 * init must run first: it wires the client, address manager and system-event listener, and
 * registers three tasks with the dispatcher for start, reconnect and stop. Starting waits
 * getNextConnectInterval(true) seconds and then runs run() on the client's executor, which
 * connects asynchronously. On failure the listener posts a reconnect, and every attempt also posts
 * a 15-second timeout check. Calls share ConnectState counters and timestamps, the volatile
 * disconnect flag and a base retry interval that network and screen events change.
 */
package org.sydetix.foundation.net.socket;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.net.NetworkUtils;
import org.sydetix.foundation.net.socket.address.SmartAddress;
import org.sydetix.foundation.net.socket.address.SocketAddress;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunOnceTask;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunnable;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunnableWrapper;
import org.sydetix.foundation.net.socket.dispatcher.DispatcherId;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.net.socket.handler.ChannelHandlerManager;
import org.sydetix.foundation.net.socket.interfaces.AbstractLayer;
import org.sydetix.foundation.net.socket.interfaces.ChannelCallback;
import org.sydetix.foundation.net.socket.interfaces.Connectivity;
import org.sydetix.foundation.net.socket.interfaces.SocketLayer;
import org.sydetix.foundation.utils.LogUtils;

/**
 * The instance itself is the ArgsRunnable that ArgsRunnableWrapper wraps with a TaskId and submits
 * to the client, so run() is the single connect path for both the start and reconnect tasks.
 */
public class SocketLayerImpl extends AbstractLayer implements SysNotificationEventCenter.SysNotificationEventChangedListener, ArgsRunnable, ChannelCallback, SocketLayer {
    private static final String TAG = "SocketLayerImpl";

    /**
     * In seconds. It is the delay for the timeout-check post, and multiplied by 1000 it is the
     * millisecond threshold ReconnectServerRunnable compares against lastConnectTime.
     */
    private static final int CONNECT_TIMEOUT = 15;

    private SysNotificationEventCenter sysNotificationEventCenter;
    private Context appContext;
    private SocketAddressManager addressManager;
    private NettyClient client;

    /**
     * Replaced on every run() by addressManager.getNext(). The completion listener reads this
     * field when the connect finishes, not a captured copy.
     */
    private SocketAddress currentSocketAddress;
    private SocketDispatcher dispatcher;
    private ConnectState connectState;
    /**
     * Kept as a field because its fixed key is what cancelTask uses to drop a pending reconnect
     * before a new one is posted.
     */
    private ReconnectServerRunnable reconnectServerRunnable;

    // 基础重连间隔（秒），随网络与屏幕状态切换
    private int baseConnectInterval = 3;

    /**
     * Set only by DisconnectServerRunnable and cleared only by ConnectServerRunnable. While it is
     * true, every reconnect task returns without connecting.
     */
    private volatile boolean disconnectServerFlag = false;
    /**
     * Recorded on a network-connected event and used only in the log line there.
     */
    private String networkType;


    /**
     * Only Holder calls this. The JVM creates INSTANCE when getInstance first loads Holder.
     */
    private SocketLayerImpl() {
    }

    @Override
    public int getLayer() {
        return SOCKET;
    }

    public static SocketLayerImpl getInstance() {
        return Holder.INSTANCE;
    }

    static class Holder {
        static final SocketLayerImpl INSTANCE = new SocketLayerImpl();
    }

    @Override
    public void init(Context context, ChannelHandlerManager channelHandlerManager, SocketDispatcher dispatcher, ConnectState connectState) {
        // Until this runs, client, dispatcher and connectState are null, so isConnected or any
        // task would throw.
        appContext = context.getApplicationContext();
        this.dispatcher = dispatcher;
        this.connectState = connectState;

        addressManager = SocketAddressManager.getInstance(context);
        client = NettyClient.getInstance();
        client.init(channelHandlerManager);

        sysNotificationEventCenter = SysNotificationEventCenter.getInstance();
        sysNotificationEventCenter.init(context.getApplicationContext());
        sysNotificationEventCenter.setSysNotificationEventChangedListener(this);

        // This is created before registration because the same object is registered and later
        // referenced by key in cancelTask calls.
        reconnectServerRunnable = new ReconnectServerRunnable();
        this.dispatcher.register(DispatcherId.SocketStartConnectServer, new ConnectServerRunnable());
        this.dispatcher.register(DispatcherId.SocketReconnectServer, reconnectServerRunnable);
        this.dispatcher.register(DispatcherId.SocketStopConnectServer, new DisconnectServerRunnable());
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    public boolean checkConnectIsOk() {
        return client.checkConnectIsOk();
    }

    public ConnectState getConnectState() {
        return connectState;
    }

    /**
     * 开始连接
     */
    @Override
    public void began(int layer) {
        // The three ChannelCallback methods ignore the layer argument and forward to
        // AbstractLayer.callback with the matching code.
        callback(CALLBACK_BEGAN, null);
    }

    /**
     * 连接成功
     */
    @Override
    public void onSuccess(int layer) {
        callback(CALLBACK_SUCCESS, null);
    }

    /**
     * 连接失败
     */
    @Override
    public void onFail(int layer, Object e) {
        callback(CALLBACK_FAIL, e);
    }


    /**
     * 暂停多少秒钟后进行连接操作
     */
    @Override
    public int getNextConnectInterval(boolean immediately) {
        // Example: a server exception with delay 30 that began 10 s ago gives 20. With
        // immediately=false, max(20, base 3) is 20. If there were 5 straight failures, max(20, 25)
        // gives 25. Note that base is only applied when not immediate.
        int interval = 0;
        // 服务器异常导致断开连接不会自动连接，要间隔一段后才自动重连
        if (connectState.serverExceptionStopFlag) {
            long waited = (System.currentTimeMillis() - connectState.serverExceptionStartTime) / 1000;
            if (waited >= connectState.serverExceptionWaitDelay) {
                interval = 0;
            } else {
                interval = (int)(connectState.serverExceptionWaitDelay - waited);
            }
        }

        if (!immediately) {
            interval = Math.max(interval, baseConnectInterval);
        }

        // 1. 根据连续连接失败次数自动调整下次连接间隔
        if (connectState.continueFailedCounts > 3) {
            // Backoff is the failure count squared. It reaches the 180 cap at 14 failures, because
            // 14² is 196. The cap also clips any longer server-exception remainder.
            interval = Math.max(interval, (int) Math.pow(connectState.continueFailedCounts, 2));
            if (interval > 180) {
                interval = 180;
            }
        }

        // 2. 发送消息多次触发重连，说明网络很差，设置3分钟后重连
        if (connectState.reconnectByMsgSend > 3) {
            // This overrides every earlier rule, even a shorter server-exception remainder.
            interval = 180;
        }

        // 3. 如果距上次连接时间过短，至少 6s 后开始连接
        if (immediately) {
            // If lastConnectTime is still 0, dtime is huge and no floor applies.
            long lastConnectedTime = connectState.lastConnectTime;
            int dtime = (int) ((System.currentTimeMillis() - lastConnectedTime) / 1000);
            if (dtime < 6) {
                if (interval < 6) {
                    interval = 6;
                }
            }
        }

        LogUtils.info(" 等待 " + interval + "s 后才开始连接服务器 : " + connectState);
        return interval;
    }

    // 关闭连接
    @Override
    public void shutdownSocket() {
        // Listeners receive CALLBACK_FAIL before the client closes. A hard reconnect therefore
        // reports failure even when nothing was connected.
        callback(CALLBACK_FAIL, "error reconnect !!!!!");
        client.shutdownSocket();
    }

    /**
     * 服务器异常时关闭连接，延迟后重连
     *
     * @param delay 重连时间
     */
    @Override
    public void shutdownAndReconnectDelay(int delay) {
        connectState.serverExceptionStopFlag = true;
        connectState.serverExceptionStartTime = System.currentTimeMillis();
        connectState.serverExceptionWaitDelay = delay;
        // serialize() runs after all three exception fields are set, so the saved state holds the
        // whole wait window.
        connectState.serialize();

        shutdownSocket();  // 关闭异常连接
        // The old reconnect is cancelled first, so the one posted next is the only pending
        // reconnect task.
        dispatcher.cancelTask(reconnectServerRunnable.getKey());
        DispatcherCommand.postDispatcherReconnect(dispatcher, delay, true, TaskId.ServerExcept, "ping包返回服务器异常，重连");
    }

    @Override
    public boolean isServerException() {
        // Null-safe, so it can be queried before init.
        return connectState != null && connectState.serverExceptionStopFlag;
    }

    /**
     * 异步连接服务端(该方法都在 socket线程池 中执行，可省略线程同步操作)
     */
    @Override
    @Deprecated
    public void run(final Object... args) {
        try {
            // This makes duplicate submits harmless: a second start, reconnect or timeout check
            // cannot open a parallel connection.
            if (client.isConnected() || client.isConnecting()) {
                return;
            }

            // args[0] must be a TaskId. Both submitters in this class always pass one.
            TaskId taskId = (TaskId) args[0];
            if (taskId == TaskId.SendMsg) {
                // 发送消息触发的，说明可能网络异常，但服务器不返回数据
                connectState.reconnectByMsgSend++;
            }
            callback(CALLBACK_BEGAN, null);
            currentSocketAddress = addressManager.getNext();
            LogUtils.debug(TAG, "taskId: " + taskId + " doConnect to server: { " + currentSocketAddress.toString() + " } ...  NetType:" + NetworkUtils.getNetworkType(appContext));
            ChannelFuture future = client.doConnect(currentSocketAddress);
            if (future == null) {
                LogUtils.error(TAG, "doConnect to server: { " + currentSocketAddress.toString() + " } ... return null !!!");
                // Returns without a timeout check or a reconnect, and lastConnectTime is left
                // unchanged.
                return;
            }
            // Stamped before the result is known. It feeds the elapsed time reported on success,
            // the timeout test, and the 6-second floor in getNextConnectInterval.
            connectState.lastConnectTime = System.currentTimeMillis();
            // 异步连接，连接完成后回调结果
            future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (future.isSuccess()) {
                        LogUtils.debug(TAG, "connected to server: { " + currentSocketAddress.toString() + " } ...ok" + "  localIP: " + NetworkUtils.getLocalIp(appContext) + " " + NetworkUtils.getLocalIpInfo(appContext));
                        connectState.continueFailedCounts = 0;
                        // This assumes getNext() returns a SmartAddress. Any other SocketAddress
                        // would throw ClassCastException here.
                        connectState.curConnectedAddress = (SmartAddress) currentSocketAddress;
                        addressManager.setConnectedResult(true, System.currentTimeMillis() - connectState.lastConnectTime);
                        callback(CALLBACK_SUCCESS, null);
                        connectState.serialize();
                    } else {
                        LogUtils.error(TAG, "connected to server { " + currentSocketAddress.toString() + " }...fail. NetType:" + NetworkUtils.getNetworkType(appContext) + " localIP: " + NetworkUtils.getLocalIp(appContext) + " " + NetworkUtils.getLocalIpInfo(appContext));
                        addressManager.setConnectedResult(false, 0L);
                        try {
                            // CALLBACK_FAIL receives either the value from get() or the exception
                            // get() throws.
                            callback(CALLBACK_FAIL, future.get());
                        } catch (Exception e) {
                            callback(CALLBACK_FAIL, e);
                            LogUtils.error(TAG, e.getMessage(), e);
                        }
                        // Failures while the device has no network are not counted, so being
                        // offline does not grow the squared backoff.
                        if (NetworkUtils.isNetworkAvailable(appContext)) {
                            connectState.continueFailedCounts++;
                        }

                        dispatcher.cancelTask(reconnectServerRunnable.getKey());
                        // Uses immediately=false, so the base interval from network and screen
                        // state applies. It is at least 3 s, 30 s with the screen off, or 60 s
                        // offline.
                        DispatcherCommand.postDispatcherReconnect(dispatcher, getNextConnectInterval(false), true, TaskId.Socket, "连接失败，重连");
                        connectState.serialize();
                    }
                }
            });

            // 连接超时检测
            DispatcherCommand.postDispatcherReconnect(dispatcher, CONNECT_TIMEOUT, false, TaskId.SocketTimeout, "连接超时检测");
        } catch (InterruptedException e) {
            e.printStackTrace();
            callback(CALLBACK_FAIL, e.toString());
            LogUtils.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * 网络监听事件
     */
    @Override
    public void onSysNotificationEventChanged(SysNotificationEventCenter.EventType type, Object state) {
        switch (type) {
            case Network:
                if (state == Connectivity.State.DISCONNECTED) {
                    // While offline, retries wait at least 60 s. A later screen-on event resets
                    // this to 3, even with no network.
                    baseConnectInterval = 60;
                    LogUtils.error(" ... network disConnect !!!");
                } else if (state == Connectivity.State.CONNECTED) {
                    networkType = NetworkUtils.getNetworkType(appContext);
                    baseConnectInterval = 3;
                    LogUtils.error(" ... network Connected !!! network type: " + networkType);
                    // The connected check runs one second later on the dispatcher. Only if still
                    // idle does it post a reconnect with a further 1-second delay, about 2 s in
                    // all.
                    dispatcher.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            if (client.isConnected() || client.isConnecting()) {
                                LogUtils.debug(" 正在连接 or 已连接，不需要重连。");
                                return;
                            }
                            DispatcherCommand.postDispatcherReconnect(dispatcher, 1, false, TaskId.Socket, "网络刚连上，重连");
                        }
                    }, 1L, TimeUnit.SECONDS);
                }
                break;
            case Screen:
                // 亮屏时缩短重连间隔，熄屏时延长
                if ((Boolean) state) {
                    baseConnectInterval = 3;
                } else {
                    baseConnectInterval = 30;
                }
                break;
            default:
                break;
        }
    }

    private class ConnectServerRunnable implements Runnable {
        @Override
        public void run() {
            // Clearing the flag here is what re-enables reconnects after DisconnectServerRunnable.
            disconnectServerFlag = false;
            client.submit(ArgsRunnableWrapper.wrapper(SocketLayerImpl.this, TaskId.Socket), getNextConnectInterval(true), TimeUnit.SECONDS);
        }
    }

    /**
     * getKey returns a constant, so all reconnect posts share one key and cancelTask removes
     * whichever one is pending.
     */
    private class ReconnectServerRunnable implements ArgsRunOnceTask {
        @Override
        public String getKey() {
            return "ReconnectServerRunnable";
        }

        @Override
        public void run(Object... args) {
            boolean hard = false;  // 暴力 socket死了，只能强制关闭
            TaskId taskId = TaskId.Socket;
            String taskInfo = "";
            // args is either empty or null, giving defaults (soft, Socket, no text), or exactly
            // boolean, TaskId, String in that order.
            if (args != null && args.length > 0) {
                hard = (boolean) args[0];
                taskId = (TaskId) args[1];
                taskInfo = (String) args[2];
            }

            // 业务层要求断开连接时，不进行重连
            if (disconnectServerFlag) {
                LogUtils.info(" ReconnectServerRunnable ..... taskId: " + taskId.value + " taskInfo: " + taskInfo + " 不进行重连操作，因为当前正处于业务层需要断开连接状态");
                return;
            }

            // 超时检测：超时后仍未连接上，强制关闭连接
            if (taskId == TaskId.SocketTimeout && !isConnected()) {
                long now = System.currentTimeMillis();
                // Forces a hard close only when 15 s have really passed since the last connect
                // stamp. A check left over from an older attempt does not kill a newer one.
                if (now - connectState.lastConnectTime >= CONNECT_TIMEOUT * 1000L) {
                    hard = true;
                }
            }

            // 解除异常导致的暂时不能连接状态
            connectState.serverExceptionStopFlag = false;

            switch (taskId) {
                case SendMsg:
                case Ping:
                case Handshake:
                    // 消息发送、ping、握手触发的重连，标记当前地址连接失败
                    addressManager.setConnectedResult(false, 0);
                    break;
                default:
                    break;
            }

            LogUtils.info(" ReconnectServerRunnable ..... taskId: " + taskId.value + " taskInfo: " + taskInfo + " hard: " + hard + " 执行");
            if (hard) {
                // 此处可能多次进入
                shutdownSocket();  // 关闭异常连接
            }
            // Submitted with no delay. Backoff comes only from the delay of the post that
            // scheduled this task.
            client.submit(ArgsRunnableWrapper.wrapper(SocketLayerImpl.this, taskId));
        }
    }

    private class DisconnectServerRunnable implements Runnable {
        @Override
        public void run() {
            LogUtils.info(" DisconnectServerRunnable ..... 断开连接");
            // The flag is set before closing and cancelling. A reconnect task that runs meanwhile
            // sees it and returns.
            disconnectServerFlag = true;
            shutdownSocket();
            dispatcher.cancelTask(reconnectServerRunnable.getKey());
        }
    }
}
