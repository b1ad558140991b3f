/*
 * Runs a two-step key handshake with the server, then keeps the connection alive with heartbeats
 * and refreshes the gateway address lists. startHandshake sends an ECDH public key signed under
 * the RSA key chosen by keyIndex. onHandshakeResp checks the server's signature with the EC key at
 * the same index, derives authKey and authKeyIv from the shared secret and calls confirmHandshake,
 * and onConfirmHandshakeResp finishes the exchange. The int field state moves 0, 1, 2, 3, 4 on
 * success, to 5 on any failure and to 6 on timeout, and reset sets it back to 0. The single
 * instance holds all keys, nonces and timers, so each handshake overwrites the values of the one
 * before.
 */
package org.telegram.net;

import android.text.TextUtils;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.cryptography.EcdhUtils;
import org.sydetix.foundation.cryptography.RandomUtil;
import org.sydetix.foundation.cryptography.RsaUtils;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.net.socket.XLConstant;
import org.sydetix.foundation.net.socket.address.SmartAddress;
import org.sydetix.foundation.net.socket.address.SocketAddress;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.foundation.net.socket.interfaces.AbstractLayer;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.net.handler.ResponseHandler;
import org.telegram.xlnet.XLBaseRpc;
import org.telegram.xlnet.XLUserRpc;

public class AuthLayer extends AbstractLayer {
    private static final String logTag = AuthLayer.class.getSimpleName();

    //handshake
    private static final int HANDSHAKE_TIMEOUT_MS = 6000;

    /**
     * Handshake progress read by the checks below: 0 idle or reset, 1 request sent, 2 server reply
     * verified, 3 confirmation sent, 4 authenticated, 5 failed, 6 timed out.
     */
    private volatile int state = 0;
    private String authKey = "";
    private String authKeyIv = "";
    /**
     * privateKey is read again in onHandshakeResp to derive the shared secret, so building another
     * handshake request in between replaces it, and a reply to the earlier request would then give
     * a different key.
     */
    private String privateKey = "", publicKey = "", serverPublicKey = "";
    /**
     * clientNonce is a 10-character random string that travels only inside the RSA-encrypted sign;
     * the server's signature must cover it, which ties each reply to the current request.
     */
    private String clientNonce = "", serverNonce = "";

    /**
     * Fixed for the life of the instance; the same index picks the RSA key in PUBLICKEYS used to
     * sign requests and the EC key in EC_PUBLICKEYS used to check replies. For example, with 4
     * keys and a clock ending in 57 ms, 57 % 4 = 1. The byte cast keeps indexes up to 127 intact.
     */
    private byte keyIndex = (byte) (System.currentTimeMillis() % XLConstant.PUBLICKEYS.size());

    //一次完整握手的开始时间
    private long authStartTime = 0L;
    //一次完整握手的结束时间
    private long authEndTime = 0L;

    //heartBeat
    private AtomicLong pingId = new AtomicLong(100);
    private volatile boolean pinging = false;

    //gateway ip list
    private volatile long lastGatewayUpdate = System.currentTimeMillis();
    private volatile AtomicBoolean gatewayUpdating = new AtomicBoolean(false);

    private AuthLayer() {
    }

    @Override
    public int getLayer() {
        return 0;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so only one
     * AuthLayer is created even if several threads call it at the same time.
     */
    static class Holder {
        static final AuthLayer instance = new AuthLayer();
    }

    public static AuthLayer getInstance() {
        return Holder.instance;
    }

    /**
     * Clears keys, nonces and the ping flag so that needsHandshake returns true again; keyIndex,
     * authStartTime and the gateway timer keep their values.
     */
    public void reset() {
        this.state = 0;
        authKey = "";
        authKeyIv = "";
        privateKey = "";
        publicKey = "";
        serverPublicKey = "";
        clientNonce = "";
        serverNonce = "";
        stopPinging();
    }

    /**
     * True once onHandshakeResp has set both halves; a later failure (state 5) does not clear
     * them, only reset or a secret too short to split does.
     */
    public boolean hasAuthKey() {
        return !TextUtils.isEmpty(authKey) && !TextUtils.isEmpty(authKeyIv);
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getAuthKeyIv() {
        return authKeyIv;
    }

    /**
     * State 6 stays timed out until something stores another state. States 1, 2, 3 and 5 count as
     * timed out once more than 6000 ms have passed since authStartTime, and the check then stores
     * 6 itself; states 0 and 4 never time out. Example: a start at 10,000 ms checked at 16,500 ms
     * gives 6,500 > 6,000, so it returns true.
     */
    public boolean isHandshakeTimedOut() {
        boolean ret = false;
        int statue = this.state;
        if (statue == 6) {
            ret = true;
        } else if (statue >= 1 && statue != 4) {
            if (System.currentTimeMillis() - authStartTime > HANDSHAKE_TIMEOUT_MS) {
                ret = true;
                this.state = 6;
            }
        }
        return ret;
    }

    public boolean isAuthenticated() {
        return this.state == 4;
    }

    /**
     * The timeout check comes last, so it runs, and may store 6, only when the state is neither 0
     * nor 5.
     */
    public boolean needsHandshake() {
        return this.state == 0
                || this.state == 5
                || isHandshakeTimedOut();
    }

    //----- login state
    public void startHandshake() throws InterruptedException {
        // State and start time are set before the request is built, so the 6000 ms timeout also
        // covers key generation and encryption.
        this.state = 1;
        this.authStartTime = System.currentTimeMillis();
        callback(CALLBACK_BEGAN, null);

        final SendTask req = buildHandshakeReq();
        MessageCodec.sendMessage(req, new MessageCodec.SendCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug(logTag, "[startHandshake] send ok for req=" + req.toString());
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.error(logTag, "[startHandshake] fail. req=" + req.toString(), error);
                // A failed send marks the handshake failed so needsHandshake asks for a new one.
                state = 5;

                callback(CALLBACK_FAIL, error);
            }
        });
    }

    /**
     * Each call generates a new ECDH key pair and nonce and overwrites the stored ones, even if
     * the request is never sent.
     */
    public SendTask buildHandshakeReq() {
        XLBaseRpc.HandshakeReq.Builder handshakeReqReqBuilder = XLBaseRpc.HandshakeReq.newBuilder();
        StringBuffer buffer = new StringBuffer();
        try {
            KeyPair key = EcdhUtils.generateKeyPair();
            privateKey = Base64Util.encode(EcdhUtils.encodePrivateKey(key.getPrivate()));
            publicKey = Base64Util.encode(EcdhUtils.encodePublicKey(key.getPublic()));

            handshakeReqReqBuilder.setPubKey(publicKey);
            // The buffer joins public key, timestamp, key index and nonce in that order; the
            // digest in the sign is taken over exactly this string, so changing the order or the
            // values changes the sign.
            buffer.append(publicKey);

            long timestamp = System.currentTimeMillis();
            handshakeReqReqBuilder.setTimestamp(timestamp);
            buffer.append(timestamp);

            handshakeReqReqBuilder.setPubkeyIndex(keyIndex);
            buffer.append(keyIndex);

            clientNonce = RandomUtil.randomString(10);
            buffer.append(clientNonce);

            // The sign is clientNonce, a "|" and the digest of the buffer, RSA-encrypted with the
            // key at keyIndex and then passed through ByteEncoder.
            handshakeReqReqBuilder.setSign(ByteEncoder.encode(RsaUtils.encrypt((clientNonce + "|" + CryptoUtils.digest(buffer.toString())).getBytes(), RsaUtils.parsePublicKey(XLConstant.PUBLICKEYS.get(keyIndex)))));
            LogUtils.debug(logTag, "[startHandshake] genHandshakeReq : \n"
                    + handshakeReqReqBuilder.toString()
                    + "\n authStartTime:" + authStartTime + "\n authEndTime:" + authEndTime);
        } catch (Exception e1) {
            // If key generation or encryption throws, the error goes to the login monitor log and
            // the request is still built from whatever fields were set before the exception.
            String log = LogUtils.error(logTag, "[startHandshake] startHandshake init rsa authKey error.\n[ priKey: " + "***" + "" + publicKey + " localKeyPos: " + keyIndex + " nonce: " + clientNonce + " ]", e1);
            LogManager.getInstance().log("loginMonitor", log);
        }

        SendTask message = new SendTask(MessageFactory.create(handshakeReqReqBuilder.build()));
        // Both handshake messages use sequence 0 and encryptReq false, while the heartbeat and
        // gateway requests set encryptReq true.
        message.cmdId = 268439555;
        message.setMessageSeq(0);
        message.encryptReq = false;
        message.uin = UserManager.getInstance().getCurrentUin();

        return message;
    }

    /**
     * - 握手协商协议
     *
     * @throws InterruptedException
     */
    private void confirmHandshake() throws InterruptedException {
        // State 3 is set before the confirmation is built; a send failure moves it to 5.
        state = 3;

        final SendTask req = buildConfirmHandshakeReq();
        MessageCodec.sendMessage(req, new MessageCodec.SendCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug(logTag, "[confirmHandshake] send ok \n authStartTime:" + authStartTime + "\n authEndTime:" + authEndTime + "\n req=" + req.toString());
            }

            @Override
            public void onFailure(Throwable error) {
                state = 5;

                LogUtils.error(logTag, "[confirmHandshake] snd fail authStartTime:" + authStartTime + " authEndTime:" + authEndTime + " req=" + req.toString(), error);

                callback(CALLBACK_FAIL, error);
            }
        });
    }

    public boolean onHandshakeResp(XLBaseRpc.HandshakeResp resp) throws InterruptedException {
        boolean ret = false;
        // Any error code, a missing nonce or a missing public key fails the handshake, and the
        // response itself is reported as the failure data.
        if (resp == null || resp.getErrorCode() != 0 || TextUtils.isEmpty(resp.getNonce()) || TextUtils.isEmpty(resp.getPubKey())) {
            LogUtils.error(logTag, "[handshakeCallback] check fail resp=" + resp);
            state = 5;

            callback(CALLBACK_FAIL, resp);
            return ret;
        }

        // The server values are stored before the signature check, so they are replaced even when
        // verification then fails.
        serverPublicKey = resp.getPubKey();
        serverNonce = resp.getNonce();
        StringBuffer buffer = new StringBuffer();
        buffer.append(serverPublicKey);
        buffer.append(serverNonce);
        buffer.append(clientNonce);

        // The server's signature covers its public key, its nonce and clientNonce joined in that
        // order; once a new request has replaced clientNonce, a reply to an older request fails
        // this check.
        ret = EcdhUtils.verifySignature(Base64Util.decode(XLConstant.EC_PUBLICKEYS.get(keyIndex)), buffer.toString().getBytes(), Base64Util.decode(resp.getSign()));
        if (!ret) {
            LogUtils.error(logTag, "[handshakeCallback] check fail resp=" + resp);
            state = 5;

            callback(CALLBACK_FAIL, resp);
            return ret;
        }

        state = 2;

        byte[] keyBuf = EcdhUtils.ecdhSecret(Base64Util.decode(privateKey), Base64Util.decode(serverPublicKey));
        // If no secret is derived, the method still returns true but sends no confirmation, so the
        // state stays 2 until isHandshakeTimedOut moves it to 6.
        if (keyBuf != null && keyBuf.length > 0) {
            String tmpAuthKey = EcdhUtils.bytesToHex(keyBuf);
            int length;
            // The hex secret gives authKey from its first 16 characters and authKeyIv from its
            // last 16; a 32-byte secret has 64 hex characters, so the key is characters 0–15 and
            // the IV 48–63. At 16 characters or fewer both are cleared.
            if (!TextUtils.isEmpty(tmpAuthKey) && (length = tmpAuthKey.length()) > 16) {
                authKey = tmpAuthKey.substring(0, 16);
                authKeyIv = tmpAuthKey.substring(length - 16);
            } else {
                authKey = "";
                authKeyIv = "";
            }
            LogUtils.debug(logTag, "[handshakeCallback] check ok resp=" + resp + " authKey:***" + " authKeyIV:***");

            confirmHandshake();
        }
        return ret;
    }

    public SendTask buildConfirmHandshakeReq() {
        XLBaseRpc.ConfirmHandshakeReq.Builder confirmHandshakeReqReqBuilder = XLBaseRpc.ConfirmHandshakeReq.newBuilder();
        StringBuffer buffer = new StringBuffer();
        confirmHandshakeReqReqBuilder.setTimestamp(System.currentTimeMillis());

        buffer.append(serverPublicKey);
        buffer.append(serverNonce);
        // The sign is the digest of serverPublicKey plus serverNonce, AES-encrypted with authKey
        // and authKeyIv, so this request can only be built after onHandshakeResp has set those
        // four fields.
        String sign = ByteEncoder.encode(AesUtil.encrypt(CryptoUtils.digest(buffer.toString()).getBytes(), authKey, authKeyIv));
        confirmHandshakeReqReqBuilder.setSign(sign);

        LogUtils.debug(logTag, "[confirmHandshake] genConfirmHandshake: " + confirmHandshakeReqReqBuilder.toString()
                + "\n authStartTime:" + authStartTime + "\n authEndTime:" + authEndTime);

        SendTask message = new SendTask(MessageFactory.create(confirmHandshakeReqReqBuilder.build()));
        message.cmdId = 268439556;
        message.setMessageSeq(0);
        message.encryptReq = false;
        message.uin = UserManager.getInstance().getCurrentUin();

        return message;
    }

    public void onConfirmHandshakeResp(XLBaseRpc.ConfirmHandshakeResp resp) throws InterruptedException {
        if (resp == null || resp.getErrorCode() != 0) {
            LogUtils.error(logTag, "[confirmHandshakeCallback] check fail resp=" + resp);
            state = 5;
            callback(CALLBACK_FAIL, resp);
            return;
        }
        // Only this line sets state 4, which makes isAuthenticated true and needsHandshake false.
        state = 4;

        LogUtils.debug(logTag, "[confirmHandshakeCallback]  check ok resp=" + resp + "\n authStartTime:" + authStartTime + "\n authEndTime:" + authEndTime + "\n consume time : " + (authEndTime -authStartTime) + "");

        callback(CALLBACK_SUCCESS, null);
    }

    // --- heartbeat
    public SendTask buildHeartbeatReq() {
        XLBaseRpc.HeartbeatReq.Builder heartBeatBuilder = XLBaseRpc.HeartbeatReq.newBuilder();
        // pingId starts at 100, so the first heartbeat carries 101 and each later one the next
        // number.
        heartBeatBuilder.setPingId(pingId.addAndGet(1));
        heartBeatBuilder.setDisconnectDelay(60);

        SendTask message = new SendTask(MessageFactory.create(heartBeatBuilder.build()));
        message.cmdId = 268439553;
        message.setMessageSeq(0);
        message.encryptReq = true;
        message.uin = UserManager.getInstance().getCurrentUin();

        return message;
    }

    public SendTask sendPing() throws InterruptedException {

        // The flag is set before the send and no send callback is passed, so only stopPinging or
        // reset clears it.
        startPinging();
        // build ping request
        SendTask xlNetworkRequest = buildHeartbeatReq();

        LogUtils.debug(logTag, "[sendPing] start ping:" + xlNetworkRequest.toString());

        MessageCodec.sendMessage(xlNetworkRequest, null);
        return xlNetworkRequest;
    }

    public boolean isPinging() {
        return pinging;
    }

    public boolean isPingDue() {
        // Due once more than 60000 ms have passed since ResponseHandler last recorded activity;
        // sending a ping does not change that timestamp here.
        return System.currentTimeMillis() - ResponseHandler.lastActivityTime > 60000L;
    }

    public void startPinging() {
        pinging = true;
    }

    public void stopPinging() {
        pinging = false;
    }

    //gateway ip update
    private SendTask buildGatewayIpListReq() {
        XLUserRpc.GetGatewayIpListReq.Builder msgBuilder = XLUserRpc.GetGatewayIpListReq.newBuilder();
        SendTask message = new SendTask(MessageFactory.create(msgBuilder.build()));
        message.cmdId = 1073876995;
        message.setMessageSeq(0);
        message.encryptReq = true;
        message.uin = UserManager.getInstance().getCurrentUin();

        return message;
    }

    public boolean isGatewayUpdateDue() {
        long cur = System.currentTimeMillis();
        // Due after more than 600000 ms (ten minutes) since the last request or response; because
        // the field starts at construction time, the first update falls due ten minutes after the
        // instance is created.
        return cur - lastGatewayUpdate > 600000L;
    }

    public void startGatewayUpdate() {
        gatewayUpdating.set(true);
        // Renewing the timestamp on send keeps isGatewayUpdateDue false while the request is
        // outstanding.
        lastGatewayUpdate = System.currentTimeMillis();
    }

    public void stopGatewayUpdate() {
        gatewayUpdating.set(false);
    }

    public void sendGatewayIpListReq() throws InterruptedException {
        startGatewayUpdate();

        final SendTask message = buildGatewayIpListReq();
        LogUtils.debug(logTag, "[sendUpdateGatewayIpList] req :" + message.toString());

        MessageCodec.sendMessage(message, null);
    }

    public void onGatewayIpListResp(XLUserRpc.GetGatewayIpListResp resp) {
        // The flag is cleared and the timestamp renewed before the checks, so even a null or error
        // response waits a full interval before the next request.
        stopGatewayUpdate();

        LogUtils.info(logTag, "[updateDCSettings] <============ ipList:" + resp);
        lastGatewayUpdate = System.currentTimeMillis();
        if (resp == null || resp.getErrorCode() != 0) {
            return;
        }

        try {
            // Each list goes to SocketAddressManager only when it is non-empty; an empty list
            // leaves that set of addresses untouched by this method.
            if (resp.getIpListCount() > 0) {
                List<SocketAddress> socketAddresses = parseAddresses(resp.getIpListList());
                SocketAddressManager.getInstance(SGApplication.appContext).updateAddressList(socketAddresses, 0);
            }

            if (resp.getAntiDosAttackIpListCount() > 0) {
                List<SocketAddress> socketAddresses = parseAddresses(resp.getAntiDosAttackIpListList());
                SocketAddressManager.getInstance(SGApplication.appContext).updateAntiDosAttackIpList(socketAddresses);
            }

            if (resp.getTiebaUrlCount() > 0) {
                SocketAddressManager.getInstance(SGApplication.appContext).updateEscapeDoorUrl(resp.getTiebaUrlList());
            }

            if (resp.getForeignIpListCount() > 0) {
                List<SocketAddress> socketAddresses = parseAddresses(resp.getForeignIpListList());
                SocketAddressManager.getInstance(SGApplication.appContext).updateForeignIpList(socketAddresses);
            }

        } catch (Exception e) {
            // A parse error in one list skips the lists after it, but lists already handed over
            // stay applied.
            e.printStackTrace();
            LogManager.getInstance().appendLog(logTag, e.toString());
        }
    }

    public static List<SocketAddress> parseAddresses(List<String> ipList) {
        List<SocketAddress> socketAddresses = new ArrayList<>(ipList.size());
        for (String ip : ipList) {
            if (!TextUtils.isEmpty(ip)) {
                int pos = ip.indexOf(":");
                SocketAddress address = new SmartAddress(ip.substring(0, pos), Integer.parseInt(ip.substring(pos + 1)));
                if (address.isValid()) {
                    socketAddresses.add(address);
                }
            }
        }
        return socketAddresses;
    }
}
