/*
 * Sits on the write and read paths for SendTask traffic. On write it records each task with a
 * positive sequence in pendingRequests and sends only the task's XLSecureMessage. On read it
 * decrypts unless the cmdId is a handshake reply or no auth key exists yet, gunzips body format 1,
 * and parses the body by cmdId through ParserRegistry. It then matches the reply's sequence to the
 * pending task and fires that task onward; an unmatched reply gets a new SendTask. Both paths
 * update the static lastActivityTime, and the pending map is cleared when the channel goes
 * inactive.
 */
package org.telegram.net.handler;

import io.netty.channel.ChannelPromise;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import com.google.protobuf.Message;

import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.foundation.utils.GzipCodec;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.protocol.ParserRegistry;
import org.telegram.net.AuthLayer;
import org.telegram.net.MessageCodec;
import org.telegram.net.SendTask;
import org.telegram.xlnet.XLNetworkMessage;

@ChannelHandler.Sharable
public class ResponseHandler extends ChannelDuplexHandler {
    private static final String TAG = ResponseHandler.class.getSimpleName();
    /**
     * Keyed by message sequence. An entry leaves when a reply with that sequence arrives or when
     * the channel goes inactive.
     */
    private android.support.v4.util.LongSparseArray<SendTask> pendingRequests = new android.support.v4.util.LongSparseArray<>();

    /**
     * Wall-clock milliseconds of the last write or read, one value shared by every instance.
     */
    public static long lastActivityTime = 0;

    //每发送一条消息，都需要保存至未响应请求集合中
    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {

        lastActivityTime = System.currentTimeMillis();

        // Every outbound message must be a SendTask, or this cast throws.
        SendTask netMessage = (SendTask) msg;
        // Sequences of zero or below are not tracked, so their replies come back as unmatched and
        // get a new task.
        if (netMessage.getMessageSeq() > 0) {
            pendingRequests.put(netMessage.getMessageSeq(), netMessage);
        }
        ctx.write(netMessage.secureMessage, promise);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        lastActivityTime = System.currentTimeMillis();

        XLSecureMessage secureMessage = (XLSecureMessage) msg;
        int cmdId = secureMessage.getCmdId();
        XLNetworkMessage.XLNetworkResponse xlNetworkResponse = null;
        try {
            // 握手回包（HandshakeResp / ConfirmHandshakeResp）不加密
            if (cmdId == 268468227 || cmdId == 268468228 || !AuthLayer.getInstance().hasAuthKey()) {
                xlNetworkResponse = MessageCodec.decodeResponse(secureMessage, false);
            } else {
                // Every other reply is decrypted once AuthLayer holds an auth key.
                xlNetworkResponse = MessageCodec.decodeResponse(secureMessage, true);
            }
            // When decryption or parsing yields null, the frame is dropped, nothing is fired and
            // nothing is flushed.
            if (xlNetworkResponse != null) {
                byte[] bodyData;
                // Body format 1 means gzip-compressed; every other value is used as raw bytes.
                if (xlNetworkResponse.getBodyFormat() == 1) {
                    bodyData = GzipCodec.decompress(xlNetworkResponse.getBody().toByteArray());
                } else {
                    bodyData = xlNetworkResponse.getBody().toByteArray();
                }
                Message message = ParserRegistry.getInstance().parse(bodyData, cmdId, null);
                LogUtils.info(TAG, "[Received]  after decrypt : " + ParserRegistry.getInstance().describeCmdId(cmdId) + "resp:" + message);

                // Replies are matched to requests by sequence only; cmdId is not compared.
                SendTask netMessage = pendingRequests.get(xlNetworkResponse.getMessageSeq());

                if (netMessage != null) {
                    pendingRequests.remove(netMessage.getMessageSeq());
                    // A request whose callback was already handled is removed and its reply
                    // discarded, so the callback never runs twice.
                    if (netMessage.hasHandlerCallback()) {
                        LogManager.getInstance().appendToEntry(netMessage.getLogTag(), LogUtils.log(netMessage.getLogTag(), " MsgHandler 收到服务器消息 但是请求已经处理过回调callback，丢弃服务器结果." +
                                ParserRegistry.getInstance().describeCmdId(netMessage.cmdId) + " ret errorCode: " + netMessage.errCode));
                        ctx.flush();
                        return;
                    }
                    netMessage.respMsg = message;
                    String log = LogUtils.info(netMessage.getLogTag(), " MsgHandler 收到服务器消息 开始处理回调callback.");
                    LogManager.getInstance().appendToEntry(netMessage.getLogTag(), log);
                } else {
                    // An unmatched reply gets a new task carrying the server's cmdId, uid and
                    // sequence, so the next handler can still route it by cmdId.
                    netMessage = new SendTask(null);
                    netMessage.cmdId = cmdId;
                    netMessage.uin = xlNetworkResponse.getUid();
                    netMessage.setMessageSeq(xlNetworkResponse.getMessageSeq());
                    netMessage.respMsg = message;
                }
                ctx.fireChannelRead(netMessage);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            ctx.flush();
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // No reply can arrive on a closed connection, so drop the requests still waiting for one.
        pendingRequests.clear();
        super.channelInactive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
    }
}
