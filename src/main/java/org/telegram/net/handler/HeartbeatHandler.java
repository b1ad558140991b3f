/*
 * Handles decoded SendTask replies and keeps the connection alive. On an all-idle event it sends a
 * ping and arms a ten-second watchdog, or reconnects at once if the previous ping is still
 * unanswered. Each reply is routed by cmdId. Heartbeat replies stop the ping state, cancel the
 * watchdog, adopt the server's interval and can schedule a delayed reconnect. Handshake and
 * gateway replies go to AuthLayer, pushes and notifications to MsgTaskExecutor, and freeze notices
 * log the user out. Any other reply that carries a callback is delivered to it through
 * MsgTaskExecutor.
 */
package org.telegram.net.handler;

import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import com.google.protobuf.Message;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.sydetix.business.dialogsync.MsgTaskExecutor;
import org.sydetix.business.dialogsync.PushEventTask;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.SocketLayerImpl;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.protocol.ParserRegistry;
import org.telegram.net.AuthLayer;
import org.telegram.net.RpcResponse;
import org.telegram.net.SendTask;
import org.telegram.net.SocketManager;
import org.telegram.xlnet.XLBaseRpc;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLPrivateChatRpc;
import org.telegram.xlnet.XLUserRpc;

@ChannelHandler.Sharable
public class HeartbeatHandler extends SimpleChannelInboundHandler<SendTask> {
    /**
     * Watchdog for the latest ping; the heartbeat reply cancels it. The handler is Sharable, so
     * every pipeline using this instance shares this one field.
     */
    private ScheduledFuture pingTimeoutTask;

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof io.netty.handler.timeout.IdleStateEvent) {
            io.netty.handler.timeout.IdleStateEvent event = (io.netty.handler.timeout.IdleStateEvent) evt;
            io.netty.handler.timeout.IdleState state = event.state();
            // Only the all-idle state acts; reader-only and writer-only idle events do nothing
            // here.
            if (state == io.netty.handler.timeout.IdleState.ALL_IDLE) {
                try {
                    // If no ping is outstanding, one is sent and checked ten seconds later. If a
                    // ping is still outstanding at the next all-idle event, the reconnect is
                    // posted immediately without another ping.
                    if (!AuthLayer.getInstance().isPinging()) {
                        final SendTask message = AuthLayer.getInstance().sendPing();
                        pingTimeoutTask = SocketDispatcherImpl.getInstance().submitTask(new Runnable() {
                            @Override
                            public void run() {
                                // The reconnect happens only if isPinging is still true, meaning
                                // no heartbeat reply reached stopPinging within the ten seconds.
                                if (AuthLayer.getInstance().isPinging()) {
                                    LogManager.getInstance().log("SysMsgHandler", LogUtils.log("SysMsgHandler", "reconnect service !!! because ping-pong response timeout 1 msgSeq:" + message.getMessageSeq()));
                                    DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 2, true, TaskId.Ping, "ping包不回，重连");
                                }
                            }
                        }, 10, TimeUnit.SECONDS);
                    } else {
                        LogManager.getInstance().log("SysMsgHandler", LogUtils.log("SysMsgHandler", "reconnect service !!! because ping-pong response timeout 2"));
                        DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 2, true, TaskId.Ping, "ping包不回，重连");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            ctx.flush();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Any exception reaching this handler closes the channel.
        cause.printStackTrace();
        ctx.close();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, final SendTask netMessage) throws Exception {
        int cmdId = netMessage.cmdId;
        Message message = netMessage.respMsg;
        // A task without a parsed message is only flushed and never routed.
        if (message != null) {
            String disSample = ParserRegistry.getInstance().describeCmdId(cmdId);
            String log = LogUtils.d(netMessage.getLogTag(), "[SysMsgHandler Received] 收到回包: req:" + disSample);
            // Tasks with sequence 0 are not appended to a log entry.
            if (netMessage.getMessageSeq() != 0) {
                LogManager.getInstance().appendToEntry(netMessage.getLogTag(), log);
            }
            // Branch whose message is cast to HeartbeatResp. The watchdog is cancelled without
            // interrupting it, the channel interval changes only when the server sends a different
            // one, and a positive disconnectWaitTime asks the socket layer to shut down and
            // reconnect after that wait.
            if (cmdId == 268468225) {
                AuthLayer.getInstance().stopPinging();
                if (pingTimeoutTask != null && !pingTimeoutTask.isDone()) {
                    pingTimeoutTask.cancel(false);
                }
                XLBaseRpc.HeartbeatResp pingResp = (XLBaseRpc.HeartbeatResp) message;
                if (pingResp.getInterval() != SocketManager.getInstance().getMessageChannel().getInterval()) {
                    SocketManager.getInstance().getMessageChannel().setInterval(pingResp.getInterval());
                }

                if (pingResp.getDisconnectWaitTime() > 0) {
                    SocketLayerImpl.getInstance().shutdownAndReconnectDelay(pingResp.getDisconnectWaitTime());
                }
            } else if (cmdId == 1073905667) {
                XLUserRpc.GetGatewayIpListResp gatewayIpListResp = (XLUserRpc.GetGatewayIpListResp) message;
                AuthLayer.getInstance().onGatewayIpListResp(gatewayIpListResp);
            } else if (cmdId == 1610711040) {
                XLPrivateChatRpc.NewMessageNotificationResp newOfflineResp = (XLPrivateChatRpc.NewMessageNotificationResp) message;
                MsgTaskExecutor.getInstance().onNewMessageNotification(newOfflineResp);
            } else if (cmdId == 1610715135) {
                XLPrivateChatRpc.NewMessagePushResp pushResp = (XLPrivateChatRpc.NewMessagePushResp) message;
                MsgTaskExecutor.getInstance().receiveTask(new PushEventTask(pushResp));
            }else if (cmdId == 268468231 ){
                XLBaseRpc.SignOutNotificationResp signOutNotificationResp = (XLBaseRpc.SignOutNotificationResp) message ;
                MsgTaskExecutor.getInstance().receiveTask(new PushEventTask(signOutNotificationResp));
            } else if (cmdId == 268468229) {
                MsgTaskExecutor.getInstance().receiveTask(new PushEventTask(message));
            } else if (cmdId == 268468227) {
                // Both handshake replies go straight to AuthLayer, which then notifies the
                // listener SecureLayer registered.
                AuthLayer.getInstance().onHandshakeResp((XLBaseRpc.HandshakeResp) message);
            } else if (cmdId == 268468228) {
                AuthLayer.getInstance().onConfirmHandshakeResp((XLBaseRpc.ConfirmHandshakeResp) message);
            } else if (cmdId == 1610715134) {
                XLPrivateChatRpc.StartTypingPrivateChatMessagePushResp startTypingPrivateChatMessagePushResp = (XLPrivateChatRpc.StartTypingPrivateChatMessagePushResp) message;
            } else if (cmdId == 1610715133) {
                XLPrivateChatRpc.EndTypingPrivateChatMessagePushResp endTypingPrivateChatMessagePushResp = (XLPrivateChatRpc.EndTypingPrivateChatMessagePushResp) message;
            } else if (cmdId == 1610780670) {
                XLGroupChatRpc.StartTypingGroupChatMessagePushResp startTypingGroupChatMessagePushResp = (XLGroupChatRpc.StartTypingGroupChatMessagePushResp) message;
            } else if (cmdId == 1610780669) {
                XLGroupChatRpc.EndTypingGroupChatMessagePushResp endTypingGroupChatMessagePushResp = (XLGroupChatRpc.EndTypingGroupChatMessagePushResp) message;
            } else if (cmdId == 805408767) {
                XLUserRpc.UserFrozenToLoginResp userFrozenToLoginResp = (XLUserRpc.UserFrozenToLoginResp) message;
                LoginManager.logout(false, (byte) 1, userFrozenToLoginResp.getFrozenType());//被冻结
            } else if (cmdId == 805408766) {
                XLUserRpc.UserSelfFreezeToLoginResp userSelfFreezeToLoginResp = (XLUserRpc.UserSelfFreezeToLoginResp) message;
                LoginManager.logout(false, (byte) 3);//主动冻结
            } else if (netMessage.callback != null) {
                MsgTaskExecutor.getInstance().processTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String log = LogUtils.d(netMessage.getLogTag(), " AppMsgHandler MsgProcessTask 开始处理消息");
                            LogManager.getInstance().appendToEntry(netMessage.getLogTag(), log);
                            // The callback always gets error code 0 with the server's message.
                            RpcResponse<Message> rpcResponse = new RpcResponse<Message>(0, netMessage.respMsg);
                            netMessage.callback.onResult(rpcResponse);
                        } catch (Exception e) {
                            String errorLog = LogUtils.log(netMessage.getLogTag(), " AppMsgHandler MsgProcessTask 处理消息失败!!! ", e);
                            LogManager.getInstance().appendToEntry(netMessage.getLogTag(), errorLog);
                        }
                    }
                });
            }
            ctx.flush();
        } else {
            ctx.flush();
        }
    }
}
