/*
 * Stand-in for the chat server and its HTTP gateways, for tests and local runs: the
 * socket protocol on 127.0.0.1 (SocketServer, Rpc), the HTTP calls (HttpStub), state in memory
 * (Store). It makes its own RSA-2048 and P-256 key pairs at start; pointAppAt(Context) points the
 * app at it through the app's own settings before SGApplication.onCreate runs.
 */
package org.sydetix.stubserver;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.Message;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.cryptography.EcdhUtils;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.net.socket.XLConstant;
import org.sydetix.foundation.net.socket.address.SmartAddress;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLLoginRpc;
import org.telegram.xlnet.XLPrivateChatRpc;
import org.telegram.xlnet.XLRpcStructure;
import org.telegram.xlnet.XLUserRpc;

public final class StubServer {
    private static final String COUNTRIES = "src/main/assets/countries.txt";
    private static final String[] URL_KEYS = {"game.url", "redpacket.url", "oauth2.url", "goldenbean.url", "robot.url",
            "config.url", "xmall.url"};

    final Protocol protocol = new Protocol();
    final Store store = new Store();
    final Wallet wallet = new Wallet(this);
    final Extras extras = new Extras(this);
    final Rpc rpc;
    private final KeyPair rsaKeys;
    private final KeyPair ecKeys;
    private final SocketServer socket;
    private final HttpStub http;

    private StubServer(int port, int httpPort) throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        rsaKeys = rsa.generateKeyPair();
        ecKeys = EcdhUtils.generateKeyPair();
        rpc = new Rpc(this);
        loadCountries();
        socket = new SocketServer(this, port);
        http = new HttpStub(this, httpPort);
    }

    /** Starts both listeners on 127.0.0.1; port 0 takes any free port (see port() / httpPort()). */
    public static StubServer start(int port, int httpPort) throws Exception {
        return new StubServer(port, httpPort);
    }

    public void stop() {
        socket.close();
        http.close();
    }

    public int port() {
        return socket.port();
    }

    public int httpPort() {
        return http.port();
    }

    /** The base URL of every HTTP service, ending in "/". */
    public String httpBaseUrl() {
        return "http://127.0.0.1:" + httpPort() + "/";
    }

    /** Base64 X.509 public key, the form XLConstant.PUBLICKEYS holds. */
    public String rsaPublicKey() {
        return Base64Util.encode(rsaKeys.getPublic().getEncoded());
    }

    /** Base64 uncompressed P-256 point, the form XLConstant.EC_PUBLICKEYS holds. */
    public String ecPublicKey() {
        try {
            return Base64Util.encode(EcdhUtils.encodePublicKey(ecKeys.getPublic()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ConfigItems handed out at login and by GetUserConfig: every service URL points here. */
    public Map<String, String> configItems() {
        Map<String, String> items = new LinkedHashMap<>();
        for (String key : URL_KEYS) {
            items.put(key, httpBaseUrl());
            items.put(key + ".https", httpBaseUrl());
        }
        return items;
    }

    /**
     * Points the app at this server through its own settings: the server's public keys into
     * XLConstant.PUBLICKEYS / EC_PUBLICKEYS (every slot, so any key index works), and the socket
     * address list into SharedPrefs "share_data" / SER_AR, AES-encrypted JSON as
     * ReleaseAddressManager stores it, and beside it the HTTP addresses the app reads from settings:
     * "web.url" (its web pages), "gif.url" (GIF search) and "applog.url" (problem reports). Call it
     * before SGApplication.onCreate, which builds the address manager once.
     */
    public void pointAppAt(Context context) {
        for (int i = 0; i < XLConstant.PUBLICKEYS.size(); i++) {
            XLConstant.PUBLICKEYS.set(i, rsaPublicKey());
        }
        for (int i = 0; i < XLConstant.EC_PUBLICKEYS.size(); i++) {
            XLConstant.EC_PUBLICKEYS.set(i, ecPublicKey());
        }
        String servers = JSON.toJSONString(Collections.singletonList(new SmartAddress("127.0.0.1", port())));
        SharedPrefs.putString(context, "SER_AR", AesUtil.encrypt(servers, "SER_AR"));
        SharedPrefs.putString(context, "web.url", "http://127.0.0.1:" + httpPort());
        SharedPrefs.putString(context, "gif.url", httpBaseUrl());
        SharedPrefs.putString(context, "applog.url", httpBaseUrl() + "applog/save");
    }

    /** The last SMS code issued to the phone and not yet used for a login, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** The uid registered for the phone, or 0. */
    public long uidOf(String phone) {
        synchronized (store) {
            Long uid = store.uidByPhone.get(phone);
            return uid == null ? 0 : uid;
        }
    }

    /** Registers a user directly (a peer for tests), or returns the one the phone already has. */
    public long registerUser(String phone, String langCode, String nickName) {
        synchronized (store) {
            Store.Account account = store.accountByPhone(phone);
            if (account == null) {
                account = store.createAccount(phone, langCode);
            }
            account.nickName = nickName;
            return account.uid;
        }
    }

    /** Gives a registered user a login password, in the form the app sends it (CryptoUtils.encrypt). */
    public void setPassword(String phone, String appSidePassword) {
        synchronized (store) {
            store.accountByPhone(phone).password = appSidePassword;
        }
    }

    /** Makes two users friends, as an accepted friend request would. */
    public void makeFriends(long uid, long otherUid) {
        synchronized (store) {
            store.account(uid).friends.add(otherUid);
            store.account(otherUid).friends.add(uid);
        }
    }

    /**
     * Sends a text from a user (for example one registered by registerUser) to a user or group, as
     * the app does: the text AES-encrypted with the dialog key. Returns the message id, or 0 when
     * the server refuses it.
     */
    public long sendText(long fromUid, long dialogId, String text) throws Exception {
        XLRpcStructure.AesKeyAndIV key;
        synchronized (store) {
            key = store.dialogKey(fromUid, dialogId);
        }
        String empty = AesUtil.encrypt("", key.getAesKey(), key.getAesIV());
        String content = AesUtil.encrypt(text, key.getAesKey(), key.getAesIV());
        long localId = System.nanoTime();
        Message request = dialogId > Store.FIRST_GROUP_ID
                ? XLGroupChatRpc.SendGroupChatMessageReq.newBuilder().setGroupId(dialogId).setLocalId(localId)
                .setMsgPreContent(empty).setMsgPostContent(content).setMediaAttribute(empty).build()
                : XLPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(dialogId).setLocalId(localId)
                .setMsgPreContent(empty).setMsgPostContent(content).setMediaAttribute(empty).build();
        Message response = rpc.actAs(fromUid, request);
        return Fields.id(response, "errorCode") == 0 ? Fields.id(response, "msgId") : 0;
    }

    /**
     * Sends a voice clip from a user to a user, as the app does: the clip encrypted with a key of its
     * own onto the file server, its attribute AES-encrypted with the dialog key. Returns the message id.
     */
    public long sendAudio(long fromUid, long destUid, byte[] clip, long lengthMillis) throws Exception {
        SGMediaObject.Audio audio = new SGMediaObject.Audio();
        audio.audioObjectKey = fromUid + "_" + destUid + "_" + System.nanoTime() + ".amr";
        audio.extension = ".amr";
        audio.length = lengthMillis;
        audio.encryptKey = IsaacCipher.KeyGenerator.generateKey();
        byte[] stored = clip.clone();
        IsaacCipher.decryptData(stored, audio.encryptKey); // a stream cipher: the same pass encrypts
        http.files.put(audio.audioObjectKey, stored);
        return sendMedia(fromUid, destUid, SGMediaObject.Audio.constructor, audio.toJSONString());
    }

    /** The constructors of the system notifications (senderCategory 1) this user received, oldest first. */
    public List<Integer> receivedNotices(long uid) {
        List<Integer> notices = new ArrayList<>();
        synchronized (store) {
            for (Store.Delivery delivery : store.account(uid).inbox) {
                if (delivery.message.getSenderCategory() == 1) {
                    notices.add(delivery.message.getMediaConstructor());
                }
            }
        }
        return notices;
    }

    /**
     * Sends a media message from a user to a user or group as the app does: the media constructor and
     * its attributes (the JSON the app writes, e.g. SGMediaObject.toJSONString()) AES-encrypted with
     * the dialog key, empty texts. Returns the message id, or 0 when the server refuses it.
     */
    public long sendMedia(long fromUid, long dialogId, int constructor, String attribute) throws Exception {
        XLRpcStructure.AesKeyAndIV key;
        synchronized (store) {
            key = store.dialogKey(fromUid, dialogId);
        }
        String empty = AesUtil.encrypt("", key.getAesKey(), key.getAesIV());
        String media = AesUtil.encrypt(attribute, key.getAesKey(), key.getAesIV());
        long localId = System.nanoTime();
        Message request = dialogId > Store.FIRST_GROUP_ID
                ? XLGroupChatRpc.SendGroupChatMessageReq.newBuilder().setGroupId(dialogId).setLocalId(localId)
                .setMsgPreContent(empty).setMsgPostContent(empty).setMediaFlag(true).setMediaConstructor(constructor)
                .setMediaAttribute(media).build()
                : XLPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(dialogId).setLocalId(localId)
                .setMsgPreContent(empty).setMsgPostContent(empty).setMediaFlag(true).setMediaConstructor(constructor)
                .setMediaAttribute(media).build();
        Message response = rpc.actAs(fromUid, request);
        return Fields.id(response, "errorCode") == 0 ? Fields.id(response, "msgId") : 0;
    }

    /** Puts a file on the file server under its key, as a user's app uploads it (already encrypted where the app encrypts). */
    public void storeFile(String key, byte[] content) {
        http.files.put(key, content);
    }

    /** Sets a user's album photo as the user's app does once both images are uploaded (keys on the file server). */
    public void setAlbumPhoto(long uid, String smallKey, String originalKey) throws Exception {
        rpc.actAs(uid, XLUserRpc.UpdateUserPhotoReq.newBuilder().setSmallPhotoUrl(smallKey).setOriginalPhotoUrl(originalKey).build());
    }

    /** The media attributes (JSON, decrypted) of the messages of one media constructor other users sent to this user, oldest first. */
    public List<String> receivedMedia(long uid, int constructor) {
        List<String> attributes = new ArrayList<>();
        synchronized (store) {
            for (Store.Delivery delivery : store.account(uid).inbox) {
                if (delivery.message.getMediaConstructor() == constructor && !delivery.message.getIsOut()) {
                    XLRpcStructure.AesKeyAndIV key = store.dialogKey(uid, delivery.dialogId);
                    String plain = AesUtil.decrypt(delivery.message.getMediaAttribute(), key.getAesKey(), key.getAesIV());
                    attributes.add(plain == null ? delivery.message.getMediaAttribute() : plain);
                }
            }
        }
        return attributes;
    }

    /** The texts of the user messages other users sent to this user and it has not deleted, decrypted, oldest first. */
    public List<String> receivedTexts(long uid) {
        List<String> texts = new ArrayList<>();
        synchronized (store) {
            for (Store.Delivery delivery : store.account(uid).inbox) {
                XLRpcStructure.DialogMessage message = delivery.message;
                if (message.getSenderCategory() == 8 && !message.getIsOut() && !delivery.deleted) {
                    XLRpcStructure.AesKeyAndIV key = store.dialogKey(uid, delivery.dialogId);
                    texts.add(AesUtil.decrypt(message.getMsgPostContent(), key.getAesKey(), key.getAesIV()));
                }
            }
        }
        return texts;
    }

    /** The media constructors of the user messages other users sent to this user, oldest first (0 for plain text). */
    public List<Integer> receivedMediaKinds(long uid) {
        List<Integer> kinds = new ArrayList<>();
        synchronized (store) {
            for (Store.Delivery delivery : store.account(uid).inbox) {
                XLRpcStructure.DialogMessage message = delivery.message;
                if (message.getSenderCategory() == 8 && !message.getIsOut() && !delivery.deleted) {
                    kinds.add(message.getMediaConstructor());
                }
            }
        }
        return kinds;
    }

    /** The contents of the files the file server holds, as uploaded. */
    public List<byte[]> storedFiles() {
        return new ArrayList<>(http.files.values());
    }

    /** The texts this user sent and then recalled, decrypted. */
    public List<String> recalledTexts(long uid) {
        List<String> texts = new ArrayList<>();
        synchronized (store) {
            for (Store.Sent sent : store.messages.values()) {
                XLRpcStructure.DialogMessage message = sent.message;
                if (sent.recalled && message.getSrcId() == uid) {
                    XLRpcStructure.AesKeyAndIV key = store.dialogKey(uid, message.getDestId());
                    texts.add(AesUtil.decrypt(message.getMsgPostContent(), key.getAesKey(), key.getAesIV()));
                }
            }
        }
        return texts;
    }

    /** Creates a group as its owner would in the app (with the given members); returns the group id. */
    public long createGroup(long ownerUid, Long... memberUids) throws Exception {
        Message response = rpc.actAs(ownerUid, XLGroupChatRpc.CreateGroupChatDialogReq.newBuilder()
                .addAllMemberUid(java.util.Arrays.asList(memberUids)).build());
        return Fields.id(response, "groupId");
    }

    /** The uids of a group's members, in joining order. */
    public List<Long> groupMembers(long groupId) {
        synchronized (store) {
            return new ArrayList<>(store.groups.get(groupId).members.keySet());
        }
    }

    public String groupTitle(long groupId) {
        synchronized (store) {
            return store.groups.get(groupId).title;
        }
    }

    public String groupNotice(long groupId) {
        synchronized (store) {
            return store.groups.get(groupId).notice;
        }
    }

    /** The uids whose friend requests to this user wait for an answer, newest first. */
    public List<Long> pendingFriendRequests(long uid) {
        List<Long> uids = new ArrayList<>();
        synchronized (store) {
            for (Store.Apply apply : store.account(uid).applies) {
                if (!apply.agreed) {
                    uids.add(apply.fromUid);
                }
            }
        }
        return uids;
    }

    /** A user asks another to be friends, as the app's AddFriendNewReq does (with the server's notification push). */
    public void sendFriendRequest(long fromUid, long toUid) throws Exception {
        rpc.actAs(fromUid, XLContactRpc.AddFriendNewReq.newBuilder().setUid(toUid).setAddMeType(4).build());
    }

    /** The uids the server holds as this user's friends. */
    public List<Long> friends(long uid) {
        synchronized (store) {
            return new ArrayList<>(store.account(uid).friends);
        }
    }

    /** The uids this user has blocked, as the server stored them. */
    public List<Long> blocked(long uid) {
        synchronized (store) {
            return new ArrayList<>(store.account(uid).blocked);
        }
    }

    /** The user's nickname as the server stored it. */
    public String nickName(long uid) {
        synchronized (store) {
            return store.account(uid).nickName;
        }
    }

    /** The user's avatar and album photo keys as the server stored them: small and original avatar, small and original photo. */
    public List<String> imageKeys(long uid) {
        synchronized (store) {
            Store.Account account = store.account(uid);
            return java.util.Arrays.asList(account.smallAvatarUrl, account.originalAvatarUrl, account.smallPhotoUrl, account.originalPhotoUrl);
        }
    }

    /** The user's login password as the server stored it (the form the app sends it in). */
    public String password(long uid) {
        synchronized (store) {
            return store.account(uid).password;
        }
    }

    /** Whether the user holds a session (logged in and not logged out). */
    public boolean hasSession(long uid) {
        synchronized (store) {
            return store.uidBySession.containsValue(uid);
        }
    }

    /** A personal setting the server stored from an "Update..." request (e.g. "globalMuteFlag"), or null. */
    public Object setting(long uid, String name) {
        synchronized (store) {
            return store.account(uid).settings.get(name);
        }
    }

    /** A system notification (an XLNotificationObject constructor and its JSON) into a user's dialog. */
    public void pushNotification(long uid, long dialogId, int constructor, String json) {
        rpc.serverNotice(uid, dialogId, constructor, json);
    }

    public void setBalance(long uid, long amount) {
        synchronized (store) {
            store.balances.put(uid, amount);
        }
    }

    public long balance(long uid) {
        synchronized (store) {
            Long balance = store.balances.get(uid);
            return balance == null ? 0 : balance;
        }
    }

    /** The user's next deposit (credited to the balance) or Alipay red-packet order counts as paid. */
    public void markPaid(long uid) {
        synchronized (store) {
            store.paidUsers.add(uid);
        }
    }

    /** The QR code a web page shows to be scanned for web login, in the app's form http://host/w/token. */
    public String webLoginQrcode() {
        String token = Long.toHexString(store.random.nextLong() & Long.MAX_VALUE);
        synchronized (store) {
            store.webQrTokens.add(token);
        }
        return "http://127.0.0.1:" + httpPort() + "/w/" + token;
    }

    /** Whether the user has a live web session (web login approved, not logged out). */
    public boolean webSessionLive(long uid) {
        synchronized (store) {
            return store.webSessions.contains(uid);
        }
    }

    /** A third-party app that may ask to log in with this app (oauth2/checkAppInfo answers it). */
    public void registerAuthApp(String appId, String appName, String appIconUrl) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("appId", appId);
        app.put("appName", appName);
        app.put("appIconUrl", appIconUrl);
        synchronized (store) {
            store.authApps.put(appId, app);
        }
    }

    /** The auth codes oauth2/getAuthCode issued to the user for the app, oldest first. */
    public List<String> authCodes(long uid, String appId) {
        List<String> codes = new ArrayList<>();
        synchronized (store) {
            for (Map.Entry<String, String> code : store.authCodes.entrySet()) {
                if (code.getValue().equals(uid + ":" + appId)) {
                    codes.add(code.getKey());
                }
            }
        }
        return codes;
    }

    /** A GIF the search finds by its keyword; the bytes are served by the file server. */
    public void addGif(String keyword, byte[] gif, int width, int height) {
        synchronized (store) {
            String key = "gif/" + (store.gifs.size() + 1) + ".gif";
            http.files.put(key, gif);
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("keyword", keyword);
            image.put("url", httpBaseUrl() + "files/" + key);
            image.put("fixedUrl", httpBaseUrl() + "files/" + key);
            image.put("width", width);
            image.put("height", height);
            image.put("size", gif.length);
            store.gifs.add(image);
        }
    }

    /** The problem reports the app posted, each its form fields (uid, appBuild, connectHost, ...). */
    public List<Map<String, String>> problemReports() {
        synchronized (store) {
            return new ArrayList<>(store.problemReports);
        }
    }

    /** Gives a user a pay password, in the form the app sends it (CryptoUtils.encrypt), as setting it in the wallet does. */
    public void setPayPassword(long uid, String appSidePassword) {
        synchronized (store) {
            wallet.purse(uid).payPassword = appSidePassword;
        }
    }

    /** A user's pay password as the server keeps it (the form the app sends, CryptoUtils.encrypt); empty when none is set. */
    public String payPassword(long uid) {
        synchronized (store) {
            return wallet.purse(uid).payPassword;
        }
    }

    /** Until when (ms) the wallet refuses this user's payments: after the last wrong pay password or a reset; 0 when never locked. */
    public long payUnlockTime(long uid) {
        synchronized (store) {
            return wallet.purse(uid).unlockTime;
        }
    }

    /** Marks a user's real name as verified with these details (GetInfoBeforeBindingCard's firstBindingFlag turns false). */
    public void verifyRealName(long uid, String realName, String certNo) {
        synchronized (store) {
            wallet.purse(uid).realName = realName;
            wallet.purse(uid).certNo = certNo;
        }
    }

    /** Binds an Alipay account (its logon id) to a user as the app's manual binding does. */
    public void bindAlipay(long uid, String logonId) {
        synchronized (store) {
            wallet.purse(uid).alipayLogonId = logonId;
        }
    }

    /** Binds a bank card to a user as the app's binding does (the card number must be one the wallet recognises). */
    public void bindBankCard(long uid, String cardNo, String realName, String certNo, String mobile) {
        synchronized (store) {
            wallet.bindCard(uid, cardNo, realName, certNo, mobile);
        }
    }

    /** The bank cards bound to a user (cardNo, bankName, cardType, mobile, realName, certNo, rowId ...), e.g. to check card details a user gives. */
    public List<Map<String, Object>> bankCards(long uid) {
        synchronized (store) {
            return wallet.cards(uid);
        }
    }

    /**
     * A user sends a red packet paid from the balance a test gave it: to a user (one packet of the
     * amount) or to a group (a lucky packet of count shares). Returns the packet id.
     */
    public long sendRedPacket(long fromUid, long destId, long amount, int count, String wish) {
        long packetId = System.nanoTime();
        synchronized (store) {
            wallet.charge(fromUid, amount, 3);
            wallet.packet(fromUid, packetId, destId > Store.FIRST_GROUP_ID ? 4 : 1, destId, amount, count, wish, null, false);
        }
        return packetId;
    }

    /** A user transfers money paid from the balance a test gave it to another user; it waits for the receiver. Returns the transfer id. */
    public long sendTransfer(long fromUid, long toUid, long amount, String desc) {
        long transferId = System.nanoTime();
        synchronized (store) {
            wallet.charge(fromUid, amount, 14);
            wallet.transfer(fromUid, transferId, toUid, amount, desc);
        }
        return transferId;
    }

    /** A user starts a group bill: each payer owes its amount, the starter receives the total. Returns the bill id. */
    public long createGroupBill(long fromUid, long groupId, String description, Map<Long, Long> payers) {
        long billId = System.nanoTime();
        List<long[]> participants = new ArrayList<>();
        long total = 0;
        for (Map.Entry<Long, Long> payer : payers.entrySet()) {
            participants.add(new long[] {payer.getKey(), 1, payer.getValue()});
            total += payer.getValue();
        }
        participants.add(new long[] {fromUid, 2, total});
        synchronized (store) {
            wallet.bill(fromUid, billId, groupId, 2, description, participants);
        }
        return billId;
    }

    /** Whether a participant of a group bill has paid (or received) their part. */
    public boolean billDone(long billId, long uid) {
        synchronized (store) {
            return wallet.billDone(billId, uid);
        }
    }

    /**
     * A member pays its part of a group bill from the balance a test gave it, as its app does
     * (PayGroupbillReq, the pay password in the app's form, CryptoUtils.encrypt). Returns the error code, 0 when paid.
     */
    public int payGroupBill(long uid, long billId, String appSidePassword) {
        JSONObject request = new JSONObject();
        request.put("uin", uid);
        request.put("billId", billId);
        request.put("payPasswd", appSidePassword);
        JSONObject answer = new JSONObject();
        synchronized (store) {
            wallet.answer("PayGroupbillResp", request, answer);
        }
        return answer.getIntValue("errorCode");
    }

    /** Sets a member's gold beans in a group (the balance the gold-bean service keeps). */
    public void setBeans(long uid, long groupId, long beans) {
        synchronized (store) {
            extras.setBeans(groupId, uid, beans);
        }
    }

    public long beans(long uid, long groupId) {
        synchronized (store) {
            return extras.beans(groupId, uid);
        }
    }

    /** A member offers gold beans to the group's owner, as the app's donation does; returns the donation's id (0 when refused). */
    public long sendDonation(long fromUid, long groupId, int beans, String remark) {
        synchronized (store) {
            long donateId = extras.actAs(fromUid, 0x4001100c, "groupId", groupId).getLongValue("donateId");
            JSONObject sent = extras.actAs(fromUid, 0x4001100d, "groupId", groupId, "donateId", donateId, "beanNum", beans, "remark", remark);
            return sent.getIntValue("errorCode") == 0 ? donateId : 0;
        }
    }

    /** The member asked agrees to a gold-bean request, as the request's detail does; returns the error code (0 when done). */
    public int agreeDemand(long uid, long demandId) {
        synchronized (store) {
            return extras.actAs(uid, 0x40011009, "demandId", demandId).getIntValue("errorCode");
        }
    }

    /** The group's owner agrees to or declines a donation, as the donation's detail does; returns the error code (0 when done). */
    public int dealDonation(long ownerUid, long groupId, long donateId, boolean agree) {
        synchronized (store) {
            return extras.actAs(ownerUid, agree ? 0x4001100f : 0x40011010, "groupId", groupId, "donateId", donateId).getIntValue("errorCode");
        }
    }

    /** An operator's gift in the gift shop: its type, name, the beans it costs and the charm it gives the receiver. */
    public void addGift(int giftType, String name, long consume, long generateCharm) {
        synchronized (store) {
            extras.addGift(giftType, name, consume, generateCharm);
        }
    }

    /** An operator's VIP plan: its level, monthly price (thousandths) and how many privilege groups it allows. */
    public void addVipPlan(int level, long price, int groupNumLimit, long goldenBeanNumLimit) {
        synchronized (store) {
            extras.addVipPlan(level, price, groupNumLimit, goldenBeanNumLimit);
        }
    }

    /** The user's waiting VIP orders count as paid through WeChat Pay; false when none waits. */
    public boolean payVipOrder(long uid) {
        synchronized (store) {
            return extras.payVipOrders(uid);
        }
    }

    /** A user orders a VIP plan for some months, as the app's VIP screen does; it stays unpaid until payVipOrder. */
    public void orderVip(long uid, int level, int months) {
        synchronized (store) {
            extras.actAs(uid, 0x20011003, "level", level, "openMonth", months);
        }
    }

    /** The operator offers a user the upgrade of a group's member limit: the group function config says so (groupMemberLimitFlag). */
    public void offerGroupUpgrade(long uid) {
        synchronized (store) {
            store.account(uid).settings.put("groupMemberLimitFlag", true);
        }
    }

    /** A group's owner turns its privilege on or off, as the group's manage screen does; on needs the owner's VIP. */
    public void setGroupPrivilege(long ownerUid, long groupId, boolean on) throws Exception {
        rpc.actAs(ownerUid, XLGroupChatRpc.UpdateGroupPrivilegeFlagReq.newBuilder().setGroupId(groupId).setGroupPrivilegeFlag(on).build());
    }

    /** An operator approves a group's store application: the store opens and the members are told. */
    public void openGroupStore(long groupId) {
        synchronized (store) {
            extras.shopSwitched(groupId, true);
        }
    }

    /** An operator approves a group's application for rewards: they open and the members are told. */
    public void approveGroupRewards(long groupId) {
        synchronized (store) {
            extras.rewardsApproved(groupId);
        }
    }

    /** The group store's paid orders settle: they turn settled and their seller is credited with a settlement record (type 20) listing them. */
    public void settleStoreOrders(long groupId) {
        synchronized (store) {
            extras.settle(groupId);
        }
    }

    /** Official goods an operator offers to every group store (price and commission in thousandths); returns their id. */
    public long addOfficialGoods(String name, long price, long commission, long goldenbeanNum) {
        synchronized (store) {
            return extras.addOfficialGoods(name, price, commission, goldenbeanNum);
        }
    }

    /** A store's owner adds official goods to the group's open store, as the app's adding does; returns the store's goods id (0 when refused). */
    public long addStoreGoods(long ownerUid, long groupId, long officialGoodsId) {
        synchronized (store) {
            return extras.actAs(ownerUid, 0x70031000, "groupId", groupId, "officialGoodsId", officialGoodsId).getLongValue("groupGoodsId");
        }
    }

    /**
     * An operator's game (rooms made on the server for a party), launched on a phone by its Android
     * scheme URL; it is among the given user's games (0 for none). Returns its id.
     */
    public long addGame(long forUid, String name, String description, String androidPackage, String androidSchemaUrl) {
        return addGame(forUid, name, description, "", "", androidPackage, androidSchemaUrl);
    }

    /** As addGame, with the promotion strategy and agency agreement its promote screen shows (handed out as promoteStrategy, agencyAgreement). */
    public long addGame(long forUid, String name, String description, String promoteStrategy, String agencyAgreement, String androidPackage, String androidSchemaUrl) {
        synchronized (store) {
            return extras.addGame(forUid, name, description, promoteStrategy, agencyAgreement, androidPackage, androidSchemaUrl);
        }
    }

    // ---- countries, password recovery, account locks

    /** The country list the server hands out: the one the app ships, read from the working directory (the repository). */
    private void loadCountries() throws IOException {
        Path file = Paths.get(COUNTRIES);
        if (!Files.exists(file)) {
            log("no " + COUNTRIES + ": the country list is empty");
            return;
        }
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] fields = line.split(";");
            if (fields.length >= 4) {
                store.countries.add(XLLoginRpc.GetCountryListResp.Country.newBuilder().setCountryId(Long.parseLong(fields[0]))
                        .setLangCode(fields[1]).setEnglishName(fields[2]).setNativeName(fields[3]).build());
            }
        }
    }

    /** A friend confirms a user's password recovery with the code the user passed on, as the app's HelpFriendRecoverPasswordReq does; returns the error code. */
    public int helpRecoverPassword(long helperUid, long friendUid, String code) throws Exception {
        Message response = rpc.actAs(helperUid, XLUserRpc.HelpFriendRecoverPasswordReq.newBuilder()
                .setFriendUserId(friendUid).setVerificationCode(code).build());
        return (int) Fields.id(response, "errorCode");
    }

    /** The logged-out account asks for its friends' help to recover its password, as the app does; returns the code to pass on. */
    public String startPasswordRecovery(String phone) throws Exception {
        Message response = rpc.actAs(0, XLLoginRpc.GetVerificationCodeToRecoverPasswordReq.newBuilder()
                .setMobile(phone).setLangCode(langCodeOf(phone)).build());
        return ((XLLoginRpc.GetVerificationCodeToRecoverPasswordResp) response).getVerificationCode();
    }

    /** The friends who answered the account's password recovery, by nickname, with 0 for a confirmation, as the app is told. */
    public Map<String, Integer> recoveryHelpers(String phone) throws Exception {
        Message response = rpc.actAs(0, XLLoginRpc.GetRecoverPasswordVerificationInfoReq.newBuilder()
                .setMobile(phone).setLangCode(langCodeOf(phone)).build());
        Map<String, Integer> helpers = new LinkedHashMap<>();
        for (XLLoginRpc.GetRecoverPasswordVerificationInfoResp.Helper helper : ((XLLoginRpc.GetRecoverPasswordVerificationInfoResp) response).getHelperList()) {
            helpers.put(helper.getNickName(), helper.getRetcode());
        }
        return helpers;
    }

    private String langCodeOf(String phone) {
        synchronized (store) {
            return store.accountByPhone(phone).langCode;
        }
    }

    /** The account signs in by SMS on another phone (brand, model): its devices here are signed out and told which phone. */
    public void signInElsewhere(String phone, String brand, String model) throws Exception {
        String langCode = langCodeOf(phone);
        rpc.actAs(0, XLLoginRpc.SendCodeWithSignOutStatusReq.newBuilder().setPhoneNum(phone).setLangCode(langCode).build());
        rpc.actAs(0, XLLoginRpc.LoginBySmsCode2Req.newBuilder().setPhoneNum(phone).setLangCode(langCode)
                .setPasscode(lastSmsCode(phone)).setBrand(brand).setModel(model).build());
    }

    /** The service freezes the account for some days (-1: until an appeal): its devices are signed out and logins refused. */
    public void freeze(long uid, int days) {
        synchronized (store) {
            store.frozenDays.put(uid, days);
            rpc.signOut(uid, null, XLUserRpc.UserFrozenToLoginResp.newBuilder().setFrozenType(days).build());
        }
    }

    /** The owner freezes the account (in the safety centre): its devices are signed out and logins refused. */
    public void selfFreeze(long uid) {
        synchronized (store) {
            store.selfFrozen.add(uid);
            rpc.signOut(uid, null, XLUserRpc.UserSelfFreezeToLoginResp.getDefaultInstance());
        }
    }

    /** The QR code the server gives the user for itself (its profile's qrcodeString). */
    public String qrcodeOf(long uid) throws Exception {
        Message response = rpc.actAs(uid, XLUserRpc.GetUserProfilesByUidsReq.newBuilder().addUids(uid).build());
        return ((XLUserRpc.GetUserProfilesByUidsResp) response).getUser(0).getQrcodeString();
    }

    /** The group's QR code as the server gives it to one of its members (the group detail's qrcodeString). */
    public String groupQrcodeOf(long groupId, long memberUid) throws Exception {
        Message response = rpc.actAs(memberUid, XLGroupChatRpc.GetGroupChatDialogDetailNewReq.newBuilder().setGroupId(groupId).build());
        return ((XLGroupChatRpc.GetGroupChatDialogDetailNewResp) response).getQrcodeString();
    }

    /** The owner makes a member an admin of the group, as the app's AddGroupChatAdminReq does. */
    public void makeGroupAdmin(long groupId, long ownerUid, long memberUid) throws Exception {
        rpc.actAs(ownerUid, XLGroupChatRpc.AddGroupChatAdminReq.newBuilder().setGroupId(groupId).addMemberUid(memberUid).build());
    }

    /**
     * A member invites a user to the group with an invitation message made at createTime, as the app's
     * "invite by link" does (a GroupInvitation card, AES-encrypted with the dialog key).
     */
    public void sendGroupInvitation(long fromUid, long toUid, long groupId, long createTime) throws Exception {
        SGMediaObject.GroupInvitation invitation = new SGMediaObject.GroupInvitation();
        XLRpcStructure.AesKeyAndIV key;
        synchronized (store) {
            Store.Group group = store.groups.get(groupId);
            invitation.groupUin = groupId;
            invitation.groupTitle = group.title;
            invitation.totalMemberCount = group.members.size();
            invitation.inviteFromUin = fromUid;
            invitation.inviteFromNickName = store.account(fromUid).nickName;
            invitation.createTime = createTime;
            key = store.dialogKey(fromUid, toUid);
        }
        rpc.actAs(fromUid, XLPrivateChatRpc.SendPrivateChatMessageReq.newBuilder().setDestId(toUid).setLocalId(System.nanoTime())
                .setMsgPreContent(AesUtil.encrypt("", key.getAesKey(), key.getAesIV()))
                .setMsgPostContent(AesUtil.encrypt("", key.getAesKey(), key.getAesIV()))
                .setMediaFlag(true).setMediaConstructor(SGMediaObject.GroupInvitation.constructor)
                .setMediaAttribute(AesUtil.encrypt(invitation.toJSONString(), key.getAesKey(), key.getAesIV())).build());
    }

    /** The tags the server keeps for a group member, oldest first. */
    public List<String> memberTags(long groupId, long memberUid) {
        List<String> tags = new ArrayList<>();
        synchronized (store) {
            List<XLGroupChatRpc.MemberTagInfo> kept = store.memberTags.get(groupId + ":" + memberUid);
            if (kept != null) {
                for (XLGroupChatRpc.MemberTagInfo tag : kept) {
                    tags.add(tag.getTag());
                }
            }
        }
        return tags;
    }

    /** Pushes to each connection of the user but the one kept (may be null) and unbinds it from the user. */
    void signOut(long uid, SocketServer.Connection kept, Message push) {
        for (SocketServer.Connection connection : socket.connectionsOf(uid)) {
            if (connection != kept) {
                connection.push(push);
                connection.uid = 0;
            }
        }
    }

    /** Runs the server on its own: --port N (socket, default 22100) and --http-port N (default 22180). */
    public static void main(String[] args) throws Exception {
        int port = 22100;
        int httpPort = 22180;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--http-port")) {
                httpPort = Integer.parseInt(args[i + 1]);
            }
        }
        StubServer server = start(port, httpPort);
        server.log("socket 127.0.0.1:" + server.port() + ", http " + server.httpBaseUrl());
        server.log("rsa public key " + server.rsaPublicKey());
        server.log("ec public key " + server.ecPublicKey());
        Thread.currentThread().join();
    }

    // ---- what a test's users and operator do

    /** A user pokes a friend, or a group (as its owner or an admin), as the app's poke does. */
    public void poke(long fromUid, long dialogId, String content) throws Exception {
        rpc.actAs(fromUid, dialogId > Store.FIRST_GROUP_ID
                ? XLGroupChatRpc.SendGroupChatPokeReq.newBuilder().setGroupId(dialogId).setLocalId(System.nanoTime()).setPokeContent(content).build()
                : XLPrivateChatRpc.SendPrivateChatPokeReq.newBuilder().setDestId(dialogId).setLocalId(System.nanoTime()).setPokeContent(content).build());
    }

    /** A user changes their nickname, as the app's profile screen does. */
    public void rename(long uid, String nickName) throws Exception {
        rpc.actAs(uid, org.telegram.xlnet.XLUserRpc.UpdateUserNickNameReq.newBuilder().setUserNickName(nickName).build());
    }

    /** A user turns burn after reading of a private chat or a group on or off, as the chat's detail screen does. */
    public void setBurnAfterReading(long uid, long dialogId, boolean on) throws Exception {
        rpc.actAs(uid, dialogId > Store.FIRST_GROUP_ID
                ? XLGroupChatRpc.UpdateGroupChatDialogBurnAfterReadingConfigReq.newBuilder().setGroupId(dialogId).setBurnAfterReadingFlag(on).build()
                : XLPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigReq.newBuilder().setDestId(dialogId).setBurnAfterReadingFlag(on).build());
    }

    /** A group's owner or admin turns its join verification on or off, as the group's manage screen does. */
    public void setGroupAuth(long uid, long groupId, boolean on) throws Exception {
        rpc.actAs(uid, XLGroupChatRpc.UpdateGroupAuthFlagReq.newBuilder().setGroupId(groupId).setGroupAuthFlag(on).build());
    }

    /** A member adds users to a group, as the app's member picker does; with verification on they wait for an admin. */
    public void addToGroup(long uid, long groupId, Long... memberUids) throws Exception {
        rpc.actAs(uid, XLGroupChatRpc.AddGroupChatUserNewReq.newBuilder().setGroupId(groupId)
                .addAllMemberUid(java.util.Arrays.asList(memberUids)).build());
    }

    /** An operator offers a keyword robot that answers the keyword with the reply; returns the robot's id. */
    public String addRobot(String name, String keyword, String reply) {
        synchronized (store) {
            Store.Robot robot = store.addRobot(name, System.currentTimeMillis());
            robot.replies.put(keyword, reply);
            return robot.robotId;
        }
    }

    /** A group's owner or admin takes a robot on, as the robot gateway's addRobot does. */
    public void addGroupRobot(long uid, long groupId, String robotId) throws Exception {
        com.alibaba.fastjson.JSONObject request = new com.alibaba.fastjson.JSONObject();
        request.put("groupId", groupId);
        request.put("userId", uid);
        request.put("robotId", robotId);
        http.robot("/robotgw/addRobot", request);
    }

    /** Sets when a user was last online (a group's member list shows it while the user is offline). */
    public void setLastOnline(long uid, long time) {
        synchronized (store) {
            store.account(uid).lastOnlineTime = time;
        }
    }

    /** The uids in a group's join requests that wait for an admin. */
    public List<Long> waitingToJoin(long groupId) {
        List<Long> uids = new ArrayList<>();
        synchronized (store) {
            for (Store.Invitation invitation : store.invitations.values()) {
                if (invitation.groupId == groupId && !invitation.agreed) {
                    uids.add(invitation.memberUid);
                }
            }
        }
        return uids;
    }

    void log(String line) {
        System.out.println("[stubserver] " + line);
    }

    byte[] rsaDecrypt(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
        return cipher.doFinal(data);
    }

    byte[] ecdsaSign(byte[] data) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA1withECDSA", "SC");
        signature.initSign(ecKeys.getPrivate());
        signature.update(data);
        return signature.sign();
    }

    /** Whether a connection of the user's app is bound to the user (pushes to the user reach it). */
    public boolean isOnline(long uid) {
        return !socket.connectionsOf(uid).isEmpty();
    }

    void pushNewMessages(long uid, long seqno) {
        for (SocketServer.Connection connection : socket.connectionsOf(uid)) {
            connection.push(XLPrivateChatRpc.NewMessageNotificationResp.newBuilder().setSeqno(seqno).build());
        }
    }
}
