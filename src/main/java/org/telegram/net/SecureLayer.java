/*
 * Drives the handshake through AuthLayer and reports its results through the AbstractLayer
 * callbacks. The constructor registers two dispatcher tasks and a listener on AuthLayer.
 * StartHandshakeTask resets AuthLayer, starts a handshake and schedules a ReHandshakeTask check.
 * That check restarts the handshake while connectState.handshakeFailedCounts is below three, and
 * otherwise cancels both tasks and posts a reconnect. A success reported to this layer resets the
 * counter and starts a fresh handshake. handshakeSucceeded lets the listener report a failure only
 * when an earlier handshake had succeeded.
 */
package org.telegram.net;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.net.NetworkUtils;
import org.sydetix.foundation.net.socket.ConnectState;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunOnceTask;
import org.sydetix.foundation.net.socket.dispatcher.DispatcherId;
import org.sydetix.foundation.net.socket.dispatcher.RunOnceTask;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.net.socket.interfaces.AbstractLayer;
import org.sydetix.foundation.net.socket.interfaces.ChannelCallback;
import org.sydetix.foundation.utils.LogUtils;

class SecureLayer extends AbstractLayer implements ChannelCallback {
    private SocketDispatcher dispatcher;
    private AuthLayer handshakeManager;
    private ConnectState connectState;
    // 握手成功后置为 true，握手失败或清理后置为 false
    private volatile boolean handshakeSucceeded = false;
    /**
     * 构造函数，注册握手任务，并向握手管理器注册回调ChannelCallback
     *
     * @param dispatcher socket分发器
     */
    SecureLayer(SocketDispatcher dispatcher, ConnectState connectState) {
        this.dispatcher = dispatcher;
        this.connectState = connectState;
        // The keys these tasks return from getKey must match the strings that
        // reconnectAfterHandshakeFailure passes to cancelTask.
        dispatcher.register(DispatcherId.SocketStartHandshake, new StartHandshakeTask());
        dispatcher.register(DispatcherId.SocketReHandshake, new ReHandshakeTask());
        handshakeManager = AuthLayer.getInstance();
        // Listener for AuthLayer's own handshake events. It forwards them through the two-argument
        // callback, while this class's ChannelCallback methods use the layer-aware three-argument
        // form.
        handshakeManager.registerListener(new ChannelCallback() {
            @Override
            public void began(int layer) {
                callback(CALLBACK_BEGAN, null);
            }

            @Override
            public void onSuccess(int layer) {
                LogManager.getInstance().log(SecureLayer.class.getSimpleName(), LogUtils.log(SecureLayer.class.getSimpleName(), " ---> startHandshake success !!!"));
                try {
                    // A ping goes out before the flag is set and success is reported. An
                    // interrupted ping is only printed, and success is still reported.
                    AuthLayer.getInstance().sendPing();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handshakeSucceeded = true;
                callback(CALLBACK_SUCCESS, null);
            }

            @Override
            public void onFail(int layer, Object e) {
                LogManager.getInstance().log(SecureLayer.class.getSimpleName(), LogUtils.log(SecureLayer.class.getSimpleName(), " ---> startHandshake fail !!!"));
                // A failure goes up only after a handshake had succeeded. A first handshake that
                // fails just schedules a retry after a delay of 1.
                if (handshakeSucceeded) {
                    callback(CALLBACK_FAIL, e);
                }
                handshakeSucceeded = false;
                DispatcherCommand.postDispatcherReHandshake(dispatcher, 1, false, "握手失败，重新握手");
            }
        });
    }


    @Override
    public void began(int layer) {
        callback(layer, CALLBACK_BEGAN, null);
    }

    @Override
    public void onSuccess(int layer) {
        callback(layer, CALLBACK_SUCCESS, null);
        // Each success gives the handshake a fresh budget of retries before ReHandshakeTask falls
        // back to reconnecting.
        connectState.handshakeFailedCounts = 0;
        dispatcher.post(DispatcherId.SocketStartHandshake);
    }

    @Override
    public void onFail(int layer, Object e) {
        LogManager.getInstance().log(SecureLayer.class.getSimpleName(), LogUtils.log(SecureLayer.class.getSimpleName(), " ---> clean Handshake auth Args"));
        // AuthLayer state and the flag are cleared before failure is forwarded, so the next
        // handshake starts from scratch.
        handshakeManager.reset();
        handshakeSucceeded = false;
        callback(layer, CALLBACK_FAIL, e);
    }

    private void reconnectAfterHandshakeFailure() {
        // Both pending tasks are cancelled so a queued retry cannot start a handshake while the
        // reconnect replaces the connection.
        dispatcher.cancelTask("Handshake_task");
        dispatcher.cancelTask("ReHandshake_task");
        DispatcherCommand.postDispatcherReconnect(dispatcher, 1, true, TaskId.Handshake, "握手失败，重连");
    }

    @Override
    public int getLayer() {
        return SECURITY;
    }

    private int getReHandshakeDelay() {
        // A slow network gets a delay of 12 instead of 6 before the timeout check runs.
        return NetworkUtils.isSlowNetwork(SGApplication.appContext) ? 12 : 6;
    }

    /**
     * 握手重试任务
     * 检查当前握手处理是否正在进行中
     */
    private class ReHandshakeTask implements ArgsRunOnceTask {
        @Override
        public String getKey() {
            return "ReHandshake_task";
        }

        @Override
        public void run(Object... args) {
            // With no arguments the task runs as a soft check with an empty taskId.
            boolean hard = false;
            String taskId = "";
            if (args != null && args.length > 0) {
                hard = (boolean) args[0];
                taskId = (String) args[1];
            }
            LogUtils.log(" ReHandshake ..... taskId: " + taskId + " hard: " + hard + " 执行");
            // hard forces a reset and a new attempt even when AuthLayer reports no handshake is
            // needed.
            if (hard || handshakeManager.needsHandshake()) {
                if (hard) {
                    handshakeManager.reset();
                }
                if (!handshakeManager.isAuthenticated()) {
                    // 当前并没有在处理握手并且又没有得到回应，需要再次开始握手处理
                    if (connectState.handshakeFailedCounts < 3) {
                        connectState.handshakeFailedCounts++;
                        LogManager.getInstance().log(SecureLayer.class.getSimpleName(), LogUtils.log(SecureLayer.class.getSimpleName(), " ---> ReHandshake startHandshake"));
                        dispatcher.post(DispatcherId.SocketStartHandshake);
                    } else {
                        LogManager.getInstance().log(SecureLayer.class.getSimpleName(), LogUtils.log(SecureLayer.class.getSimpleName(),
                                " ---> 握手失败超过 " + connectState.handshakeFailedCounts + " 次，切换网关重连"));
                        reconnectAfterHandshakeFailure();
                    }
                } else {
                    LogUtils.log(SecureLayer.class.getSimpleName(), " ---> 握手已成功，没有超时，不用重新握手");
                }
            } else {
                LogUtils.log(" ReHandshake ..... 不需要重新握手，因为有握手操作还在进行 或 已经OK..");
            }
        }
    }


    private class StartHandshakeTask implements RunOnceTask {
        @Override
        public String getKey() {
            return "Handshake_task";
        }

        @Override
        public void run() {
            try {
                // AuthLayer is reset first so state from an earlier attempt does not carry into
                // this handshake.
                handshakeManager.reset();
                LogManager.getInstance().log(SecureLayer.class.getSimpleName(), LogUtils.log(SecureLayer.class.getSimpleName(), " ---> start startHandshake"));
                handshakeManager.startHandshake();
                DispatcherCommand.postDispatcherReHandshake(dispatcher, getReHandshakeDelay(), false, "握手超时检测"); // 取决于当前网络情况，以便下次是否再执行一次重新握手处理
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
