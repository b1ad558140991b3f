/*
 * Wraps an outgoing SendTask in an XLNetworkRequest envelope, serializes it, can AES-encrypt it,
 * and passes the result to NettyClient. decodeResponse turns received XLSecureMessage bytes back
 * into an XLNetworkResponse. sendMessage calls buildRequest to fill the identity fields, then
 * encryptRequest, which uses the auth key and IV held by AuthLayer; decodeResponse uses the same
 * pair in reverse. The protocol version is read once and kept in a static field that every call
 * shares. A reconnect is posted when a write fails with a cause, or when no write future comes
 * back and the connection is reported bad.
 */
package org.telegram.net;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.NettyClient;
import org.sydetix.foundation.net.socket.SocketLayerImpl;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.xlnet.XLNetworkMessage;

/**
 * Message 编解码器。
 * <p>
 *     用于消息的包装，解包处理。
 * </p>
 */

public class MessageCodec {

    /**
     * Gets the outcome of the Netty write: onSuccess when the write completed, onFailure with the
     * future's cause, which may be null.
     */
    interface SendCallback {
        void onSuccess();
        void onFailure(Throwable cause);
    }

    /**
     * Zero means the version has not been read yet. buildRequest fills it on first use and reads
     * it again on each call for as long as the lookup returns zero.
     */
    private static int cachedProtocolVersion = 0;

    /**
     * 直接发送Message消息
     * @throws InterruptedException
     */
    public static void sendMessage(final SendTask message, final SendCallback callback) throws InterruptedException {
        XLNetworkMessage.XLNetworkRequest.Builder xlNetworkRequestBuilder = buildRequest(message.getMessageSeq(), message.getReqMsg().destId);

        // The inner message is serialized and copied into the body, so later changes to the task's
        // message do not affect this send.
        ByteString byteString = ByteString.copyFrom(message.getReqMsg().message.toByteArray());
        xlNetworkRequestBuilder.setBody(byteString);
        xlNetworkRequestBuilder.setAcceptedBodyFormat(message.acceptedBodyFormat);
        XLNetworkMessage.XLNetworkRequest xlNetworkRequest = xlNetworkRequestBuilder.build();
        XLSecureMessage secureMessage = encryptRequest(message.cmdId, xlNetworkRequest, message.encryptReq);
        // The frame is stored on the task because the whole task is what goes to NettyClient.
        // ResponseHandler.write puts only this field on the channel and keeps the task for
        // matching the reply.
        message.secureMessage = secureMessage;
        io.netty.channel.ChannelFuture future = NettyClient.getInstance().sendMessage(message);
        // The listener is attached only when both a callback and a future exist, so a failed write
        // without a callback posts no reconnect from here.
        if (callback != null && future != null) {
            future.addListener(new GenericFutureListener<Future<? super Void>>() {
                @Override
                public void operationComplete(Future<? super Void> future) throws Exception {
                    if (future != null) {
                        if (future.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            Throwable throwable = future.cause();
                            // A reconnect is posted only when the failure carries a cause;
                            // onFailure is called either way, possibly with null.
                            if (throwable != null) {
                                DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 1, true, TaskId.SendMsg, "消息发送失败，io异常:" + throwable.toString());
                            }
                            callback.onFailure(throwable);
                        }
                    }
                }
            });
        }
        // A null future means nothing was written. A reconnect is posted only if the socket layer
        // also reports the connection as not OK, and in either case the callback gets neither
        // call.
        if (future == null && !SocketLayerImpl.getInstance().checkConnectIsOk()) {
            DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 3, false, TaskId.SendMsg, "消息发送失败，sendMessage null");
        }
    }

    /**
     * 封装Message消息，并设置好计数和Seq，为发送做准备。
     * @param seq 发送序列seq
     * @param destId 对方id
     * @return xlNetworkRequestBuilder
     */
    public static XLNetworkMessage.XLNetworkRequest.Builder buildRequest(long seq, long destId) {
        // Identity fields are read from SocketManager and UserManager at call time. The builder is
        // returned unbuilt so the caller can add the body and accepted format first.
        XLNetworkMessage.XLNetworkRequest.Builder xlNetworkRequestBuilder = XLNetworkMessage.XLNetworkRequest.newBuilder();
        xlNetworkRequestBuilder.setMessageSeq(seq);
        xlNetworkRequestBuilder.setDeviceId(SocketManager.getInstance().getDeviceId());
        xlNetworkRequestBuilder.setSessionId(SocketManager.getInstance().getSessionId());
        xlNetworkRequestBuilder.setUid(UserManager.getInstance().getCurrentUin());
        if (cachedProtocolVersion == 0) {
            cachedProtocolVersion = DensityUtils.getProtocolVersion(SGApplication.appContext);
        }
        xlNetworkRequestBuilder.setProtocolVersion(cachedProtocolVersion);
        xlNetworkRequestBuilder.setDestId(destId);
        return xlNetworkRequestBuilder;
    }

    /**
     * 加密处理
     * @param cmdId 协议CMD
     * @param request RPC-Request
     * @param encryptReq 需要加密
     * @return secureMessage
     * @throws InterruptedException
     */
    private static XLSecureMessage encryptRequest(int cmdId, XLNetworkMessage.XLNetworkRequest request, boolean encryptReq)
            throws InterruptedException {
        XLSecureMessage secureMessage = new XLSecureMessage();
        // cmdId stays on the outer XLSecureMessage, outside the encrypted bytes, so
        // ResponseHandler can read it before choosing whether to decrypt.
        secureMessage.cmdId = cmdId;
        byte[] array = request.toByteArray();
        if (encryptReq) {
            // Key and IV are fetched on every call, so a request always uses the auth key
            // AuthLayer holds at that moment.
            String key = AuthLayer.getInstance().getAuthKey();
            String iv = AuthLayer.getInstance().getAuthKeyIv();
            array = AesUtil.encrypt(array, key, iv);
        }
        secureMessage.byteArray = array;
        return secureMessage;
    }

    public static XLNetworkMessage.XLNetworkResponse decodeResponse(XLSecureMessage secureMessage, boolean isEncrypted) throws InterruptedException {
        byte[] bArr = secureMessage.byteArray;
        if (isEncrypted) {
            String key = AuthLayer.getInstance().getAuthKey();
            String iv = AuthLayer.getInstance().getAuthKeyIv();
            bArr = AesUtil.decrypt(bArr, key, iv);
        }
        XLNetworkMessage.XLNetworkResponse xlNetworkResponse = null;
        // Returns null when decryption yields null or parsing fails. The parse exception is
        // printed, not rethrown, so callers must check for null, as ResponseHandler does.
        if (bArr != null) {
            try {
                xlNetworkResponse = XLNetworkMessage.XLNetworkResponse.parseFrom(bArr);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return xlNetworkResponse;
    }
}
