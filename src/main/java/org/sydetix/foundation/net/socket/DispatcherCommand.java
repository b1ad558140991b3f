/*
 * Static helpers that post typed commands to the socket dispatcher, with delays given in seconds.
 * Reconnect and re-handshake go to a dispatcher the caller supplies, and the others go to the
 * SocketDispatcherImpl singleton. Reconnect requests are filtered while the socket layer reports a
 * server exception.
 */
package org.sydetix.foundation.net.socket;

import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.net.socket.dispatcher.DispatcherId;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.utils.LogUtils;

public class DispatcherCommand {
    /**
     * @param taskId 服务器异常时， 只有 ServerExcept 任务允许重连
     */
    public static void postDispatcherReconnect(SocketDispatcher dispatcher, int waitDelay, boolean isRunNow, TaskId taskId, String info) {
        // During a server exception only the ServerExcept task may schedule a reconnect; any other
        // request is logged and dropped without posting.
        if (SocketLayerImpl.getInstance().isServerException() && taskId != TaskId.ServerExcept) {
            LogUtils.log(" 服务器异常，此时不允许重连！！！！");
            return;
        }
        dispatcher.postDelay(DispatcherId.SocketReconnectServer, waitDelay, TimeUnit.SECONDS, isRunNow, taskId, info);
    }

    public static void postDispatcherReHandshake(SocketDispatcher dispatcher, int waitDelay, boolean isRunNow, String taskId) {
        // Unlike reconnect, no server-exception check applies here, and the task id is a plain
        // string.
        dispatcher.postDelay(DispatcherId.SocketReHandshake, waitDelay, TimeUnit.SECONDS, isRunNow, taskId);
    }

    public static void postDispatcherLoginChange(boolean isLogin) {
        SocketDispatcherImpl.getInstance().post(DispatcherId.LoginChange, isLogin);
    }

    public static void postDispatcherLoginCheck(int delay) {
        SocketDispatcherImpl.getInstance().postDelay(DispatcherId.LoginCheck, delay, TimeUnit.SECONDS);
    }

    public static void postDispatcherCheckCompressMsg() {
        SocketDispatcherImpl.getInstance().post(DispatcherId.CheckCompressMsg);
    }

    public static void postDispatcherCalibrateServerTime() {
        SocketDispatcherImpl.getInstance().post(DispatcherId.CalibrateServerTime);
    }

    public static void postDispatcherAppSetup() {
        SocketDispatcherImpl.getInstance().post(DispatcherId.AppSetup);
    }
}
