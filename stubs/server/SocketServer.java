/*
 * Stand-in for the chat server: the TCP side. Frames as the app's FrameEncoder writes them
 * ('C', 0xFF, int32 total length, int32 cmdId, payload, 0x00, little-endian) are read, and answers
 * go out as FrameDecoder reads them (with 'S'). The payload is an XLNetworkRequest/XLNetworkResponse,
 * AES-encrypted with the session key (AesUtil) except for the two handshake steps, which follow
 * AuthLayer: RSA-wrapped client nonce, ECDH P-256, a SHA1withECDSA signature over
 * serverPubKey + serverNonce + clientNonce, and key / IV = first / last 16 hex digits of the secret.
 */
package org.sydetix.stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.cryptography.EcdhUtils;
import org.sydetix.foundation.cryptography.RandomUtil;
import org.sydetix.foundation.net.socket.XLConstant;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.telegram.sgnet.ErrorCode;
import org.telegram.xlnet.XLBaseRpc;
import org.telegram.xlnet.XLNetworkMessage;

final class SocketServer {
    private static final int HANDSHAKE_REQ = 0x10001003;
    private static final int CONFIRM_HANDSHAKE_REQ = 0x10001004;

    private final StubServer server;
    private final ServerSocket listener;
    private final Set<Connection> connections = new CopyOnWriteArraySet<>();

    SocketServer(StubServer server, int port) throws IOException {
        this.server = server;
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "stubserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return listener.getLocalPort();
    }

    void close() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        for (Connection connection : connections) {
            connection.close();
        }
    }

    /** The open connections bound to a user. */
    List<Connection> connectionsOf(long uid) {
        List<Connection> result = new ArrayList<>();
        for (Connection connection : connections) {
            if (connection.uid == uid) {
                result.add(connection);
            }
        }
        return result;
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Connection connection = new Connection(listener.accept());
                connections.add(connection);
                Thread reader = new Thread(connection, "stubserver-conn-" + connection.socket.getPort());
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (!listener.isClosed()) {
                    server.log("accept failed: " + e);
                }
            }
        }
    }

    final class Connection implements Runnable {
        final Socket socket;
        private final OutputStream out;
        private volatile String aesKey;
        private volatile String aesIv;
        private String serverPublicKey;
        private String serverNonce;
        private String pendingKey;
        private String pendingIv;
        volatile long uid;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            socket.setTcpNoDelay(true);
            out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    XLSecureMessage frame = readFrame(in);
                    try {
                        onFrame(frame);
                    } catch (Exception | LinkageError e) {
                        server.log("cmd 0x" + Integer.toHexString(frame.cmdId) + " failed: " + e);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        void close() {
            connections.remove(this);
            synchronized (server.store) { // its user was online until now
                Store.Account account = server.store.account(uid);
                if (account != null) {
                    account.lastOnlineTime = System.currentTimeMillis();
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private XLSecureMessage readFrame(DataInputStream in) throws IOException {
            int previous = 0;
            int current;
            while ((current = in.read()) != -1) {
                if (previous == (XLConstant.APP_STX & 0xff) && current == (XLConstant.STX_PADDING & 0xff)) {
                    break;
                }
                previous = current;
            }
            if (current == -1) {
                throw new EOFException();
            }
            byte[] head = new byte[8];
            in.readFully(head);
            ByteBuffer buffer = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            int length = buffer.getInt();
            int cmdId = buffer.getInt();
            if (length < XLConstant.SECURE_MESSAGE_HEAD_SIZE) {
                throw new IOException("bad frame length " + length);
            }
            byte[] payload = new byte[length - XLConstant.SECURE_MESSAGE_HEAD_SIZE];
            in.readFully(payload);
            in.readByte();
            return new XLSecureMessage(cmdId, payload);
        }

        private void writeFrame(int cmdId, byte[] payload) throws IOException {
            ByteBuffer buffer = ByteBuffer.allocate(XLConstant.SECURE_MESSAGE_HEAD_SIZE + payload.length).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(XLConstant.SERVER_STX).put(XLConstant.STX_PADDING);
            buffer.putInt(XLConstant.SECURE_MESSAGE_HEAD_SIZE + payload.length).putInt(cmdId);
            buffer.put(payload).put(XLConstant.ETX);
            synchronized (out) {
                out.write(buffer.array());
                out.flush();
            }
        }

        private void onFrame(XLSecureMessage frame) throws Exception {
            boolean handshake = frame.cmdId == HANDSHAKE_REQ || frame.cmdId == CONFIRM_HANDSHAKE_REQ;
            byte[] bytes = handshake ? frame.byteArray : aesKey == null ? null : AesUtil.decrypt(frame.byteArray, aesKey, aesIv);
            if (bytes == null) {
                server.log("dropped cmd 0x" + Integer.toHexString(frame.cmdId) + ": no session key or not decryptable");
                return;
            }
            XLNetworkMessage.XLNetworkRequest envelope = XLNetworkMessage.XLNetworkRequest.parseFrom(bytes);
            Message request = server.protocol.parseRequest(frame.cmdId, envelope.getBody().toByteArray());
            if (request == null) {
                server.log("unknown request cmd 0x" + Integer.toHexString(frame.cmdId));
                return;
            }
            if (request instanceof XLBaseRpc.HandshakeReq) {
                send(envelope.getMessageSeq(), onHandshake((XLBaseRpc.HandshakeReq) request), false);
            } else if (request instanceof XLBaseRpc.ConfirmHandshakeReq) {
                send(envelope.getMessageSeq(), onConfirmHandshake((XLBaseRpc.ConfirmHandshakeReq) request), false);
            } else {
                Rpc.Call call = server.rpc.handle(this, envelope, request);
                if (call.response != null) {
                    send(envelope.getMessageSeq(), call.response, true);
                } else {
                    server.log("no response type for " + request.getDescriptorForType().getName());
                }
                call.flushPushes();
            }
        }

        private Message onHandshake(XLBaseRpc.HandshakeReq request) throws Exception {
            aesKey = null;
            aesIv = null;
            String[] signed = new String(server.rsaDecrypt(Base64Util.decode(request.getSign())), "UTF-8").split("\\|", 2);
            String clientNonce = signed[0];
            String digest = CryptoUtils.digest(request.getPubKey() + request.getTimestamp() + request.getPubkeyIndex() + clientNonce);
            if (signed.length != 2 || !digest.equals(signed[1])) {
                server.log("handshake: client signature does not match");
                return Protocol.withError(XLBaseRpc.HandshakeResp.getDefaultInstance(), ErrorCode.ERR_ARGUMENTS_INVALID.getErrorCode(), "bad sign");
            }
            KeyPair ephemeral = EcdhUtils.generateKeyPair();
            serverPublicKey = Base64Util.encode(EcdhUtils.encodePublicKey(ephemeral.getPublic()));
            serverNonce = RandomUtil.randomString(10);
            byte[] secret = EcdhUtils.ecdhSecret(EcdhUtils.encodePrivateKey(ephemeral.getPrivate()), Base64Util.decode(request.getPubKey()));
            String hex = EcdhUtils.bytesToHex(secret);
            String sign = Base64Util.encode(server.ecdsaSign((serverPublicKey + serverNonce + clientNonce).getBytes("UTF-8")));
            pendingKey = hex.substring(0, 16);
            pendingIv = hex.substring(hex.length() - 16);
            return XLBaseRpc.HandshakeResp.newBuilder().setPubKey(serverPublicKey).setNonce(serverNonce).setSign(sign).build();
        }

        private Message onConfirmHandshake(XLBaseRpc.ConfirmHandshakeReq request) throws Exception {
            if (pendingKey == null || !Base64Util.encode(AesUtil.encrypt(CryptoUtils.digest(serverPublicKey + serverNonce).getBytes(),
                    pendingKey, pendingIv)).equals(request.getSign())) {
                server.log("confirm handshake: sign does not match");
                return Protocol.withError(XLBaseRpc.ConfirmHandshakeResp.getDefaultInstance(), ErrorCode.ERR_ARGUMENTS_INVALID.getErrorCode(), "bad sign");
            }
            aesKey = pendingKey;
            aesIv = pendingIv;
            return XLBaseRpc.ConfirmHandshakeResp.getDefaultInstance();
        }

        /** An answer (seq of its request) or a push (seq 0); only after the handshake is it encrypted. */
        void send(long messageSeq, Message body, boolean encrypt) throws IOException {
            byte[] payload = XLNetworkMessage.XLNetworkResponse.newBuilder()
                    .setMessageSeq(messageSeq)
                    .setUid(uid)
                    .setBody(ByteString.copyFrom(body.toByteArray()))
                    .build().toByteArray();
            if (encrypt) {
                payload = AesUtil.encrypt(payload, aesKey, aesIv);
            }
            writeFrame(server.protocol.cmdOf(body), payload);
        }

        /** A push to this connection; false when it is not ready for one. */
        boolean push(Message body) {
            if (aesKey == null) {
                return false;
            }
            try {
                send(0, body, true);
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }
    }
}
