/*
 * Stand-in for the chat server: what each request does. A table from request type to
 * handler covers login, sessions, profiles, contacts, friend requests, blocks, dialogs and their
 * keys, private and group messages and groups; every other request is answered by stored(): an
 * "Update..." request stores its fields as settings (of the user, of a dialog or of a group) and any
 * response is filled from the stored settings of the same names, so a later "Get..." returns them.
 * System notifications are ordinary inbox messages with senderCategory 1, the app's notification
 * constructor in mediaConstructor and its JSON in msgPreContent (AvatarLoader.buildNotification).
 */
package org.sydetix.stubserver;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.stubserver.Store.Account;
import org.sydetix.stubserver.Store.Apply;
import org.sydetix.stubserver.Store.Group;
import org.sydetix.stubserver.Store.Member;
import org.sydetix.stubserver.Store.Sent;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.xlnet.XLBaseRpc;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLLoginRpc;
import org.telegram.xlnet.XLNetworkMessage;
import org.telegram.xlnet.XLPrivateChatRpc;
import org.telegram.xlnet.XLRpcStructure;
import org.telegram.xlnet.XLUserRpc;

final class Rpc {
    // XLNotificationObject.*.constructor and the TipMessages template ids they are shown with
    private static final int ADD_FRIEND = 1879179268;
    private static final int RECALL_PRIVATE = 1610678290;
    private static final int RECALL_GROUP = 1610743841;
    private static final int UPDATE_GROUP_TITLE = 1610743809;
    private static final int ADD_GROUP_USER = 1610743810;
    private static final int DELETE_GROUP_USER_AS_OPERATOR = 1610743811;
    private static final int DELETE_GROUP_USER_AS_TARGET = 1610743812;
    private static final int DELETE_GROUP_USER_AS_OBSERVER = 1610743813;
    private static final int UPDATE_GROUP_NOTICE = 1610743824;
    private static final int ADD_GROUP_ADMIN = 1610743831;
    private static final int DELETE_GROUP_ADMIN = 1610743832;
    private static final int TAKE_PRIVATE_SCREENSHOT = 1610678273;
    private static final int TAKE_GROUP_SCREENSHOT = 1610743815;

    private static final Set<String> PERSONAL_DIALOG_SETTINGS = new HashSet<>(Arrays.asList("muteFlag", "stickyFlag"));
    private static final long DEFAULT_MESSAGE_LIFETIME = 36 * 3600 * 1000L;
    private static final long RECALL_WINDOW = 60 * 1000L;
    private static final int GROUP_MEMBER_LIMIT = 500;

    interface Handler<T extends Message> {
        Message handle(Call call, T request) throws Exception;
    }

    static final class Refusal extends Exception {
        final ErrorCode code;

        Refusal(ErrorCode code) {
            super(code.getErrorMessage(), null, false, false);
            this.code = code;
        }
    }

    /** One request being served: who asks, its answer, and the inbox pushes to send after the answer. */
    final class Call {
        final SocketServer.Connection connection;
        final long now = System.currentTimeMillis();
        final long uid;
        final Account me;
        final Map<Long, Long> pushes = new LinkedHashMap<>();
        Message response;

        Call(SocketServer.Connection connection, long uid) {
            this.connection = connection;
            this.uid = uid;
            this.me = store.account(uid);
        }

        void deliver(Account to, long dialogId, XLRpcStructure.DialogMessage message, XLRpcStructure.ReferenceDialogMessage reference) {
            pushes.put(to.uid, store.deliver(to, dialogId, message, reference));
        }

        void flushPushes() {
            for (Map.Entry<Long, Long> push : pushes.entrySet()) {
                server.pushNewMessages(push.getKey(), push.getValue());
            }
        }
    }

    private final StubServer server;
    private final Store store;
    private final Protocol protocol;
    private final Map<Class<?>, Handler<Message>> handlers = new HashMap<>();

    Rpc(StubServer server) {
        this.server = server;
        this.store = server.store;
        this.protocol = server.protocol;
        baseAndLogin();
        user();
        contacts();
        privateChat();
        groupChat();
        webLogin();
        pokesAndNotices();
        joinRequests();
        // a group's privilege needs its owner's VIP (Extras, the gold-bean service)
        on(XLGroupChatRpc.UpdateGroupPrivilegeFlagReq.class, (c, r) -> {
            Group group = ownedGroup(c, r.getGroupId());
            ErrorCode refusal = server.extras.privilege(c.uid, group.id, r.getGroupPrivilegeFlag());
            if (refusal != null) {
                throw new Refusal(refusal);
            }
            group.settings.put("groupPrivilegeFlag", r.getGroupPrivilegeFlag());
            return XLGroupChatRpc.UpdateGroupPrivilegeFlagResp.getDefaultInstance();
        });
        countriesAndRecovery();
        qrAndTags();
    }

    @SuppressWarnings("unchecked")
    private <T extends Message> void on(Class<T> type, Handler<T> handler) {
        handlers.put(type, (Handler<Message>) handler);
    }

    /** Serves a request from a connection; the session in the envelope binds the connection to its user. */
    Call handle(SocketServer.Connection connection, XLNetworkMessage.XLNetworkRequest envelope, Message request) throws Exception {
        synchronized (store) {
            Long bySession = store.uidBySession.get(envelope.getSessionId());
            if (bySession != null) {
                connection.uid = bySession;
            }
            return dispatch(new Call(connection, connection.uid), request);
        }
    }

    /** Serves a request as the user would send it, without a connection; pushes go out at once. */
    Message actAs(long uid, Message request) throws Exception {
        Call call;
        synchronized (store) {
            call = dispatch(new Call(null, uid), request);
        }
        call.flushPushes();
        return call.response;
    }

    void serverNotice(long uid, long dialogId, int constructor, String json) {
        Call call;
        synchronized (store) {
            call = new Call(null, uid);
            if (call.me != null) {
                notice(call, call.me, dialogId, dialogId > Store.FIRST_GROUP_ID ? 0 : dialogId, constructor, json);
            }
        }
        call.flushPushes();
    }

    /**
     * The chat message a paid red packet, transfer or group bill leaves in a private dialog (both
     * sides) or a group (every member), from its sender, its media attribute encrypted with the
     * dialog key as the app's own messages are. Returns the message id, 0 when there is no such dialog.
     */
    long money(long fromUid, long destId, int constructor, String attribute) {
        Call call;
        long msgId;
        synchronized (store) {
            call = new Call(null, fromUid);
            Group group = store.groups.get(destId);
            Account dest = store.account(destId);
            if (call.me == null || group == null && dest == null) {
                return 0;
            }
            XLRpcStructure.AesKeyAndIV key = store.dialogKey(fromUid, destId);
            XLRpcStructure.DialogMessage message = XLRpcStructure.DialogMessage.newBuilder()
                    .setMsgId(store.nextMsgId()).setSrcId(fromUid).setDestId(destId).setSenderCategory(8).setMsgCategory(1)
                    .setMediaFlag(true).setMediaConstructor(constructor)
                    .setMediaAttribute(AesUtil.encrypt(attribute, key.getAesKey(), key.getAesIV()))
                    .setMsgSendTime(call.now).build();
            msgId = message.getMsgId();
            if (group != null) {
                for (long uid : group.members.keySet()) {
                    call.deliver(store.account(uid), destId, message.toBuilder().setIsOut(uid == fromUid).build(), null);
                }
            } else {
                call.deliver(dest, fromUid, message, null);
                call.deliver(call.me, destId, message.toBuilder().setIsOut(true).build(), null);
            }
        }
        call.flushPushes();
        return msgId;
    }

    private Call dispatch(Call call, Message request) throws Exception {
        Handler<Message> handler = handlers.get(request.getClass());
        try {
            if (call.me == null && needsSession(request)) {
                throw new Refusal(ErrorCode.ERR_SESSIONID_INVALID);
            }
            call.response = handler != null ? handler.handle(call, request) : stored(call, request);
        } catch (Refusal refusal) {
            call.pushes.clear();
            call.response = protocol.error(request, refusal.code.getErrorCode(), refusal.code.getErrorMessage());
        } catch (RuntimeException e) {
            server.log(request.getDescriptorForType().getName() + " failed: " + e);
            call.pushes.clear();
            call.response = protocol.error(request, ErrorCode.ERR_UNKNOWN_ERROR.getErrorCode(), e.toString());
        }
        return call;
    }

    private static boolean needsSession(Message request) {
        Class<?> outer = request.getClass().getEnclosingClass();
        return (outer == XLUserRpc.class || outer == XLContactRpc.class || outer == XLPrivateChatRpc.class
                || outer == XLGroupChatRpc.class) && !(request instanceof XLUserRpc.GetGatewayIpListReq);
    }

    /** The generic answer: settings stored from "Update..." requests, read back into any response. */
    private Message stored(Call c, Message request) throws Refusal {
        Message prototype = protocol.defaultResponse(request);
        if (prototype == null) {
            return null;
        }
        long groupId = Fields.id(request, "groupId");
        long destId = Fields.id(request, "destId");
        long dialogId = groupId != 0 ? groupId : destId;
        Map<String, Object> personal = c.me == null ? new HashMap<String, Object>()
                : dialogId != 0 ? c.me.dialogSettings(dialogId) : c.me.settings;
        Map<String, Object> shared = groupId != 0 ? memberOf(c, groupId).settings
                : destId != 0 ? store.pairSettings(c.uid, destId) : personal;
        if (c.me != null && request.getDescriptorForType().getName().startsWith("Update")) {
            for (Map.Entry<String, Object> field : Fields.scalars(request).entrySet()) {
                boolean own = dialogId == 0 || PERSONAL_DIALOG_SETTINGS.contains(field.getKey());
                if (!own && groupId != 0) {
                    managedGroup(c, groupId);
                }
                Map<String, Object> scope = own ? personal : shared;
                scope.put(field.getKey(), field.getValue());
                if (field.getKey().endsWith("MessageLifetimeFlag") && Boolean.TRUE.equals(field.getValue())) {
                    String lifetime = field.getKey().substring(0, field.getKey().length() - "Flag".length());
                    if (!scope.containsKey(lifetime)) {
                        scope.put(lifetime, DEFAULT_MESSAGE_LIFETIME);
                    }
                }
            }
        }
        Message.Builder builder = prototype.toBuilder();
        Fields.fill(builder, personal, shared);
        return builder.build();
    }

    // ---- base and login

    private void baseAndLogin() {
        on(XLBaseRpc.HeartbeatReq.class, (c, r) -> XLBaseRpc.HeartbeatResp.getDefaultInstance());
        on(XLBaseRpc.SystemCurrentTimeMillisReq.class, (c, r) ->
                XLBaseRpc.SystemCurrentTimeMillisResp.newBuilder().setCurrentTimeMillis(c.now).build());
        on(XLLoginRpc.SendCodeWithSignOutStatusReq.class, (c, r) ->
                XLLoginRpc.SendCodeWithSignOutStatusResp.newBuilder().setTimeout(sendCode(r.getPhoneNum())).build());
        on(XLUserRpc.SendCodeWithSignInStatusReq.class, (c, r) ->
                XLUserRpc.SendCodeWithSignInStatusResp.newBuilder().setTimeout(sendCode(r.getPhoneNum())).build());
        on(XLLoginRpc.ValidatePasscodeWithSignOutStatusReq.class, (c, r) -> {
            checkCode(r.getPhoneNum(), r.getPasscode());
            Account account = store.accountByPhone(r.getPhoneNum());
            return XLLoginRpc.ValidatePasscodeWithSignOutStatusResp.newBuilder().setToken(store.issueToken(r.getPhoneNum()))
                    .setSmallAvatarUrl(account == null ? "" : account.smallAvatarUrl).build();
        });
        on(XLUserRpc.ValidatePasscodeWithSignInStatusReq.class, (c, r) -> {
            checkCode(r.getPhoneNum(), r.getPasscode());
            return XLUserRpc.ValidatePasscodeWithSignInStatusResp.newBuilder().setToken(store.issueToken(r.getPhoneNum())).build();
        });
        on(XLLoginRpc.LoginBySmsCode2Req.class, (c, r) -> {
            checkCode(r.getPhoneNum(), r.getPasscode());
            Account account = store.accountByPhone(r.getPhoneNum());
            if (account != null && Boolean.TRUE.equals(account.settings.get("restrictionLoginByPasscodeFlag"))) {
                throw new Refusal(ErrorCode.ERR_RESTRICTION_LOGIN_BY_PASSCODE);
            }
            Message locked = admit(c, r, account, r.getBrand(), r.getModel());
            if (locked != null) {
                return locked;
            }
            store.smsCodes.remove(r.getPhoneNum());
            if (account == null) {
                account = store.createAccount(r.getPhoneNum(), r.getLangCode());
                server.log("registered uid " + account.uid + " for " + r.getPhoneNum());
            }
            return signIn(c, XLLoginRpc.LoginBySmsCode2Resp.newBuilder(), account);
        });
        on(XLLoginRpc.AuthSignIn2Req.class, (c, r) -> {
            Account account = store.accountByPhone(r.getPhoneNum());
            if (account == null || account.password.isEmpty() || !account.password.equals(r.getPassword())) {
                throw new Refusal(ErrorCode.ERR_LOGIN_ERROR);
            }
            Message locked = admit(c, r, account, r.getBrand(), r.getModel());
            return locked != null ? locked : signIn(c, XLLoginRpc.AuthSignIn2Resp.newBuilder(), account);
        });
        on(XLLoginRpc.OverwritePasswdByTokenWithSignOutStatusReq.class, (c, r) -> {
            byToken(r.getToken(), r.getPhoneNum()).password = r.getTargetPasswd();
            return XLLoginRpc.OverwritePasswdByTokenWithSignOutStatusResp.getDefaultInstance();
        });
        on(XLLoginRpc.OverwritePasswordAfterValidationReq.class, (c, r) -> {
            byToken(r.getToken(), r.getMobile()).password = r.getTargetPassword();
            return XLLoginRpc.OverwritePasswordAfterValidationResp.getDefaultInstance();
        });
    }

    private int sendCode(String phone) {
        server.log("SMS code for " + phone + ": " + store.issueCode(phone));
        return 60;
    }

    private void checkCode(String phone, String code) throws Refusal {
        String issued = store.smsCodes.get(phone);
        if (issued == null) {
            throw new Refusal(ErrorCode.ERR_PASSCODE_INVALID);
        }
        if (!issued.equals(code)) {
            throw new Refusal(ErrorCode.ERR_PASSCODE_NOT_MATCH);
        }
    }

    private Account byToken(String token, String phone) throws Refusal {
        if (!phone.equals(store.phoneByToken.remove(token))) {
            throw new Refusal(ErrorCode.ERR_VERIFICATION_TOKEN_NOT_MATCH);
        }
        return need(store.accountByPhone(phone));
    }

    /** A new session for the account on this connection; both login responses have the same fields. */
    private Message signIn(Call c, Message.Builder response, Account account) {
        long sessionId = store.newSession(account.uid);
        account.lastOnlineTime = c.now;
        if (c.connection != null) {
            c.connection.uid = account.uid;
        }
        Fields.put(response, "sessionId", sessionId);
        Fields.put(response, "deviceId", store.random.nextLong() & Long.MAX_VALUE);
        Fields.put(response, "user", user(account, account));
        Fields.put(response, "userFileDomain", server.httpBaseUrl() + "files/");
        Fields.put(response, "dialogFileDomain", server.httpBaseUrl() + "files/");
        Fields.put(response, "configItemList", configItems(null));
        Fields.put(response, "xianliaoIdAlreadySetFlag", !account.xianliaoId.isEmpty());
        return response.build();
    }

    private List<XLRpcStructure.ConfigItem> configItems(Collection<String> keys) {
        List<XLRpcStructure.ConfigItem> items = new ArrayList<>();
        for (Map.Entry<String, String> item : server.configItems().entrySet()) {
            if (keys == null || keys.isEmpty() || keys.contains(item.getKey())) {
                items.add(XLRpcStructure.ConfigItem.newBuilder().setKey(item.getKey()).setValue(item.getValue()).build());
            }
        }
        return items;
    }

    // ---- web login: the web page's QR token, scanned for a web token, confirmed into a web session

    private void webLogin() {
        on(XLUserRpc.ScanWebQrcodeReq.class, (c, r) -> {
            String qrcode = r.getQrcodeTokenString();
            if (!store.webQrTokens.remove(qrcode.substring(qrcode.lastIndexOf('/') + 1))) {
                throw new Refusal(ErrorCode.ERR_QRCODE_TOKEN_EXPIRED);
            }
            String webToken = Long.toHexString(store.random.nextLong());
            store.uidByWebToken.put(webToken, c.uid);
            return XLUserRpc.ScanWebQrcodeResp.newBuilder().setWebTokenString(webToken).build();
        });
        on(XLUserRpc.ClickOKReq.class, (c, r) -> {
            Long uid = store.uidByWebToken.remove(r.getWebTokenString());
            if (uid == null || uid != c.uid) {
                throw new Refusal(ErrorCode.ERR_QRCODE_TOKEN_EXPIRED);
            }
            store.webSessions.add(c.uid);
            return XLUserRpc.ClickOKResp.getDefaultInstance();
        });
        on(XLUserRpc.GetWebLoginStatusReq.class, (c, r) -> {
            if (!store.webSessions.contains(c.uid)) {
                throw new Refusal(ErrorCode.ERR_SESSIONID_INVALID);
            }
            return XLUserRpc.GetWebLoginStatusResp.getDefaultInstance();
        });
        on(XLUserRpc.AppForceWebLogoutReq.class, (c, r) -> {
            store.webSessions.remove(c.uid);
            return XLUserRpc.AppForceWebLogoutResp.getDefaultInstance();
        });
    }

    // ---- sessions, profiles, settings

    private void user() {
        on(XLUserRpc.AuthLogOutReq.class, (c, r) -> {
            store.uidBySession.values().removeIf(uid -> uid == c.uid);
            if (c.connection != null) {
                c.connection.uid = 0;
            }
            return XLUserRpc.AuthLogOutResp.getDefaultInstance();
        });
        on(XLUserRpc.GetUserConfigReq.class, (c, r) ->
                XLUserRpc.GetUserConfigResp.newBuilder().addAllConfigItemList(configItems(r.getKeysList())).build());
        on(XLUserRpc.UpdateUserNickNameReq.class, (c, r) -> {
            c.me.nickName = r.getUserNickName();
            profileNotice(c, USER_UPDATE_NICKNAME, "uin", c.uid, "newNickName", c.me.nickName);
            return XLUserRpc.UpdateUserNickNameResp.getDefaultInstance();
        });
        on(XLUserRpc.UpdateUserAvatarReq.class, (c, r) -> {
            c.me.originalAvatarUrl = r.getOrginAvatarUrl();
            c.me.smallAvatarUrl = r.getSmallAvatarUrl();
            profileNotice(c, USER_UPDATE_AVATAR, "uin", c.uid, "newSmallAvatarUrl", c.me.smallAvatarUrl,
                    "newOriginalAvatarUrl", c.me.originalAvatarUrl);
            return XLUserRpc.UpdateUserAvatarResp.getDefaultInstance();
        });
        on(XLUserRpc.UpdateUserPhotoReq.class, (c, r) -> {
            c.me.originalPhotoUrl = r.getOriginalPhotoUrl();
            c.me.smallPhotoUrl = r.getSmallPhotoUrl();
            return XLUserRpc.UpdateUserPhotoResp.getDefaultInstance();
        });
        on(XLUserRpc.DeleteUserPhotoReq.class, (c, r) -> {
            c.me.originalPhotoUrl = "";
            c.me.smallPhotoUrl = "";
            return XLUserRpc.DeleteUserPhotoResp.getDefaultInstance();
        });
        on(XLUserRpc.UpdateUserEmailReq.class, (c, r) -> {
            c.me.email = r.getEmail();
            return XLUserRpc.UpdateUserEmailResp.getDefaultInstance();
        });
        on(XLUserRpc.UpdateUserGenderReq.class, (c, r) -> {
            c.me.gender = r.getGender();
            return XLUserRpc.UpdateUserGenderResp.getDefaultInstance();
        });
        on(XLUserRpc.UpdateXianliaoIdReq.class, (c, r) -> {
            for (Account other : store.accounts.values()) {
                if (other != c.me && other.xianliaoId.equals(r.getXianliaoId())) {
                    throw new Refusal(ErrorCode.ERR_XIANLIAO_ID_ALREADY_EXIST);
                }
            }
            c.me.xianliaoId = r.getXianliaoId();
            return XLUserRpc.UpdateXianliaoIdResp.getDefaultInstance();
        });
        on(XLUserRpc.UpdateUserPhoneNumReq.class, (c, r) -> {
            checkCode(r.getPhoneNum(), r.getPasscode());
            if (store.uidByPhone.containsKey(r.getPhoneNum())) {
                throw new Refusal(ErrorCode.ERR_PHONENUM_EXIST);
            }
            store.smsCodes.remove(r.getPhoneNum());
            store.uidByPhone.remove(c.me.phone);
            c.me.phone = r.getPhoneNum();
            c.me.langCode = r.getLangCode();
            store.uidByPhone.put(c.me.phone, c.uid);
            return XLUserRpc.UpdateUserPhoneNumResp.getDefaultInstance();
        });
        on(XLUserRpc.UpdateUserPasswordReq.class, (c, r) -> {
            if (!c.me.password.equals(r.getCurrentPassword())) {
                throw new Refusal(ErrorCode.ERR_PASSWORD_NOT_MATCH);
            }
            c.me.password = r.getTargetPassword();
            return XLUserRpc.UpdateUserPasswordResp.getDefaultInstance();
        });
        on(XLUserRpc.AuthLogOutSetPasswordReq.class, (c, r) -> {
            c.me.password = r.getTargetPassword();
            return XLUserRpc.AuthLogOutSetPasswordResp.getDefaultInstance();
        });
        on(XLUserRpc.OverwritePasswdByPasscodeWithSignInStatusReq.class, (c, r) -> {
            checkCode(r.getPhoneNum(), r.getPasscode());
            store.smsCodes.remove(r.getPhoneNum());
            c.me.password = r.getTargetPasswd();
            return XLUserRpc.OverwritePasswdByPasscodeWithSignInStatusResp.getDefaultInstance();
        });
        on(XLUserRpc.ResetPasscodeWithSignInStatusReq.class, (c, r) -> {
            byToken(r.getToken(), r.getPhoneNum()).password = r.getTargetPasswd();
            return XLUserRpc.ResetPasscodeWithSignInStatusResp.getDefaultInstance();
        });
        on(XLUserRpc.IsPasswdSetReq.class, (c, r) ->
                XLUserRpc.IsPasswdSetResp.newBuilder().setPasswdSetFlag(!c.me.password.isEmpty()).build());
        on(XLUserRpc.IsRegisteredByPhoneNumReq.class, (c, r) ->
                XLUserRpc.IsRegisteredByPhoneNumResp.newBuilder().setIsRegisteredFlag(store.uidByPhone.containsKey(r.getPhoneNum())).build());
        on(XLUserRpc.GetUserProfilesByUidsReq.class, (c, r) -> {
            XLUserRpc.GetUserProfilesByUidsResp.Builder response = XLUserRpc.GetUserProfilesByUidsResp.newBuilder();
            for (long uid : r.getUidsList()) {
                Account account = store.account(uid);
                if (account != null) {
                    response.addUser(user(c.me, account));
                }
            }
            return response.build();
        });
        on(XLUserRpc.SearchUserReq.class, (c, r) -> {
            List<XLRpcStructure.User> found = new ArrayList<>();
            for (Account account : store.accounts.values()) {
                boolean byPhone = account.phone.equals(r.getQuery()) && Boolean.TRUE.equals(account.settings.get("findMeByPhoneNumberFlag"));
                boolean byId = account.xianliaoId.equals(r.getQuery()) && Boolean.TRUE.equals(account.settings.get("findMeByXianliaoIdFlag"));
                if (!account.nickName.isEmpty() && (byPhone || byId)) {
                    found.add(user(c.me, account));
                }
            }
            return XLUserRpc.SearchUserResp.newBuilder().addAllUsers(page(found, r.getPageNo(), r.getPageSize())).build();
        });
    }

    private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        if (pageSize <= 0) {
            return all;
        }
        int from = Math.max(pageNo - 1, 0) * pageSize;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private XLRpcStructure.User user(Account viewer, Account account) {
        XLRpcStructure.User.Builder user = XLRpcStructure.User.newBuilder()
                .setUid(account.uid)
                .setNickName(account.nickName)
                .setPhone(account.phone)
                .setLangCode(account.langCode)
                .setEmail(account.email)
                .setGender(account.gender)
                .setSmallAvatarUrl(account.smallAvatarUrl)
                .setOriginalAvatarUrl(account.originalAvatarUrl)
                .setSmallPhotoUrl(account.smallPhotoUrl)
                .setOriginalPhotoUrl(account.originalPhotoUrl)
                .setQrcodeString(server.httpBaseUrl() + account.qrcodeString())
                .setXianliaoId(account.xianliaoId)
                .setContactStatus(viewer != null && viewer.friends.contains(account.uid) ? 5 : 1);
        XLRpcStructure.User alias = viewer == null ? null : viewer.aliases.get(account.uid);
        if (alias != null) {
            user.setAlias(alias.getAlias()).setAliasDesp(alias.getAliasDesp()).addAllAliasMobile(alias.getAliasMobileList());
        }
        return user.build();
    }

    private List<XLRpcStructure.User> users(Account viewer, Collection<Long> uids) {
        List<XLRpcStructure.User> users = new ArrayList<>();
        for (long uid : uids) {
            Account account = store.account(uid);
            if (account != null) {
                users.add(user(viewer, account));
            }
        }
        return users;
    }

    private Account need(Account account) throws Refusal {
        if (account == null) {
            throw new Refusal(ErrorCode.ERR_USER_NOT_EXIST);
        }
        return account;
    }

    private String displayName(Account viewer, Account account) {
        XLRpcStructure.User alias = viewer == null ? null : viewer.aliases.get(account.uid);
        return alias != null && !alias.getAlias().isEmpty() ? alias.getAlias() : account.nickName;
    }

    // ---- contacts, friend requests, blocks

    private void contacts() {
        on(XLContactRpc.GetConfirmedContactsReq.class, (c, r) ->
                XLContactRpc.GetConfirmedContactsResp.newBuilder().addAllUser(users(c.me, c.me.friends)).build());
        on(XLContactRpc.GetBlocksReq.class, (c, r) ->
                XLContactRpc.GetBlocksResp.newBuilder().addAllUser(users(c.me, c.me.blocked)).build());
        on(XLContactRpc.BlockContactsReq.class, (c, r) -> {
            need(store.account(r.getContactUid()));
            if (r.getBlockFlag()) {
                c.me.blocked.add(r.getContactUid());
            } else {
                c.me.blocked.remove(r.getContactUid());
            }
            return XLContactRpc.BlockContactsResp.getDefaultInstance();
        });
        on(XLContactRpc.AddFriendNewReq.class, (c, r) -> {
            Account target = need(store.account(r.getUid()));
            if (target.blocked.contains(c.uid)) {
                throw new Refusal(ErrorCode.ERR_CONTACT_ADD_BY_BLOCK);
            }
            Apply theirs = applyFrom(c.me, target.uid);
            if (c.me.friends.contains(target.uid) || target == c.me) {
                return XLContactRpc.AddFriendNewResp.newBuilder().setUser(user(c.me, target)).build();
            }
            if (theirs != null) {
                theirs.agreed = true;
                theirs.fresh = false;
                c.me.friends.add(target.uid);
                target.friends.add(c.uid);
                addFriendNotice(c, target, c.me, 5);
            } else {
                Apply mine = applyFrom(target, c.uid);
                if (mine == null) {
                    mine = new Apply(store.nextRowId(), c.uid);
                    target.applies.add(0, mine);
                }
                mine.addMeType = r.getAddMeType();
                mine.fresh = true;
                addFriendNotice(c, target, c.me, 1);
            }
            return XLContactRpc.AddFriendNewResp.newBuilder().setUser(user(c.me, target)).build();
        });
        on(XLContactRpc.GetFriendApplyListReq.class, (c, r) -> {
            XLContactRpc.GetFriendApplyListResp.Builder response = XLContactRpc.GetFriendApplyListResp.newBuilder();
            for (Apply apply : page(c.me.applies, r.getPageNo(), 20)) {
                Account from = store.account(apply.fromUid);
                response.addFriendApplyList(XLContactRpc.GetFriendApplyListResp.FriendApply.newBuilder()
                        .setRowId(apply.rowId)
                        .setUserId(from.uid)
                        .setNickName(from.nickName)
                        .setSmallAvatarUrl(from.smallAvatarUrl)
                        .setXianliaoId(from.xianliaoId)
                        .setAddMeType(apply.addMeType)
                        .setAgreeFlag(apply.agreed || c.me.friends.contains(from.uid))
                        .setNewFlag(apply.fresh));
                apply.fresh = false;
            }
            return response.build();
        });
        on(XLContactRpc.DeleteFriendApplyReq.class, (c, r) -> {
            c.me.applies.removeIf(apply -> apply.rowId == r.getRowId());
            return XLContactRpc.DeleteFriendApplyResp.getDefaultInstance();
        });
        on(XLContactRpc.DelContactsReq.class, (c, r) -> {
            for (long uid : r.getUidList()) {
                c.me.friends.remove(uid);
                Account other = store.account(uid);
                if (other != null) {
                    other.friends.remove(c.uid);
                }
            }
            return XLContactRpc.DelContactsResp.getDefaultInstance();
        });
        on(XLContactRpc.UpdateContactAliasReq.class, (c, r) -> {
            c.me.aliases.put(r.getDestId(), XLRpcStructure.User.newBuilder().setAlias(r.getDestAlias())
                    .setAliasDesp(r.getAliasDesp()).addAllAliasMobile(r.getAliasMobileList()).build());
            return XLContactRpc.UpdateContactAliasResp.getDefaultInstance();
        });
        on(XLContactRpc.ImportContactsXianliaoReq.class, (c, r) -> {
            XLContactRpc.ImportContactsXianliaoResp.Builder response = XLContactRpc.ImportContactsXianliaoResp.newBuilder();
            int strangers = 0;
            for (String phone : r.getTelephoneList()) {
                Account account = store.accountByPhone(phone);
                if (account != null && account != c.me && Boolean.TRUE.equals(account.settings.get("findMeByPhoneNumberFlag"))) {
                    response.addUser(user(c.me, account).toBuilder().setNumberInPhoneBook(phone));
                    strangers += c.me.friends.contains(account.uid) ? 0 : 1;
                }
            }
            return response.setNewNotCertifiedNum(strangers).build();
        });
        on(XLContactRpc.SaveGroupChatToContactReq.class, (c, r) -> {
            memberOf(c, r.getGroupId());
            c.me.groupContacts.add(r.getGroupId());
            return XLContactRpc.SaveGroupChatToContactResp.getDefaultInstance();
        });
        on(XLContactRpc.DeleteGroupContactReq.class, (c, r) -> {
            c.me.groupContacts.remove(r.getGroupId());
            return XLContactRpc.DeleteGroupContactResp.getDefaultInstance();
        });
        on(XLContactRpc.GetGroupContactListReq.class, (c, r) -> {
            List<XLContactRpc.GroupContact> contacts = new ArrayList<>();
            for (long groupId : c.me.groupContacts) {
                Group group = store.groups.get(groupId);
                if (group != null && group.members.containsKey(c.uid)) {
                    contacts.add(XLContactRpc.GroupContact.newBuilder().setGroupId(groupId).setGroupTitle(group.title)
                            .setTotalMemberNumber(group.members.size()).addAllGroupMemberSmallAvatarUrl(memberAvatars(group)).build());
                }
            }
            return XLContactRpc.GetGroupContactListResp.newBuilder().addAllGroupContact(page(contacts, r.getPageNo(), r.getPageSize())).build();
        });
    }

    private static Apply applyFrom(Account to, long fromUid) {
        for (Apply apply : to.applies) {
            if (apply.fromUid == fromUid && !apply.agreed) {
                return apply;
            }
        }
        return null;
    }

    private void addFriendNotice(Call c, Account to, Account from, int contactStatus) {
        int fresh = 0;
        for (Apply apply : to.applies) {
            fresh += apply.fresh ? 1 : 0;
        }
        notice(c, to, from.uid, from.uid, ADD_FRIEND, "userId", from.uid, "contactStatus", contactStatus,
                "newApplyNum", fresh, "smallAvatarUrl", from.smallAvatarUrl, "xianliaoId", from.xianliaoId,
                "params", Arrays.asList(from.nickName));
    }

    /** A system notification in the user's inbox, filed under dialogId; its JSON from keys and values. */
    private void notice(Call c, Account to, long dialogId, long srcId, int constructor, Object... keysAndValues) {
        Map<String, Object> json = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        notice(c, to, dialogId, srcId, constructor, JSON.toJSONString(json));
    }

    private void notice(Call c, Account to, long dialogId, long srcId, int constructor, String json) {
        c.deliver(to, dialogId, XLRpcStructure.DialogMessage.newBuilder()
                .setMsgId(store.nextMsgId())
                .setSrcId(srcId)
                .setDestId(dialogId > Store.FIRST_GROUP_ID ? dialogId : to.uid)
                .setSenderCategory(1)
                .setMsgCategory(1)
                .setMediaConstructor(constructor)
                .setMsgPreContent(json)
                .setMsgSendTime(c.now)
                .build(), null);
    }

    // ---- dialogs, keys, private messages

    private void privateChat() {
        on(XLPrivateChatRpc.GetDialogKeyReq.class, (c, r) -> {
            XLPrivateChatRpc.GetDialogKeyResp.Builder response = XLPrivateChatRpc.GetDialogKeyResp.newBuilder().setDialogKeyVersion(1);
            for (long dialogId : r.getDestIdList()) {
                if (dialogId > Store.FIRST_GROUP_ID ? isMember(c, dialogId) : store.account(dialogId) != null) {
                    response.putEntry(String.valueOf(dialogId), store.dialogKey(c.uid, dialogId));
                }
            }
            return response.build();
        });
        on(XLPrivateChatRpc.GetDialogListReq.class, (c, r) -> {
            List<XLRpcStructure.FullDialog> dialogs = new ArrayList<>();
            for (long dialogId : c.me.dialogs) {
                dialogs.add((XLRpcStructure.FullDialog) describe(XLRpcStructure.FullDialog.newBuilder(), c.me, dialogId).build());
            }
            return XLPrivateChatRpc.GetDialogListResp.newBuilder().addAllFullDialog(page(dialogs, r.getPageNo(), r.getPageSize())).build();
        });
        on(XLPrivateChatRpc.GetBriefDialogListReq.class, (c, r) -> {
            XLPrivateChatRpc.GetBriefDialogListResp.Builder response = XLPrivateChatRpc.GetBriefDialogListResp.newBuilder();
            for (long dialogId : r.getDestIdList()) {
                response.putBriefDialog(String.valueOf(dialogId), (XLRpcStructure.BriefDialog) describe(XLRpcStructure.BriefDialog.newBuilder(), c.me, dialogId).build());
            }
            return response.build();
        });
        on(XLPrivateChatRpc.GetPrivateChatDialogDetailReq.class, (c, r) -> {
            need(store.account(r.getDestId()));
            return describe(XLPrivateChatRpc.GetPrivateChatDialogDetailResp.newBuilder(), c.me, r.getDestId()).build();
        });
        on(XLPrivateChatRpc.GetNewMessageReq.class, (c, r) -> {
            List<Store.Delivery> inbox = c.me.inbox;
            long head = inbox.size();
            long offset = Math.min(Math.max(r.getOffset(), 0), head);
            int rows = r.getRows() > 0 ? r.getRows() : 80;
            Map<String, XLPrivateChatRpc.DialogMessageList.Builder> lists = new LinkedHashMap<>();
            XLPrivateChatRpc.GetNewMessageResp.Builder response = XLPrivateChatRpc.GetNewMessageResp.newBuilder();
            long last = offset;
            for (; last < head && last < offset + rows; last++) {
                Store.Delivery delivery = inbox.get((int) last);
                if (delivery.deleted) {
                    continue;
                }
                String dialogId = String.valueOf(delivery.dialogId);
                if (!lists.containsKey(dialogId)) {
                    lists.put(dialogId, XLPrivateChatRpc.DialogMessageList.newBuilder());
                }
                lists.get(dialogId).addDialogMessage(delivery.message);
                if (delivery.reference != null) {
                    response.putReference(String.valueOf(delivery.reference.getMsgId()), delivery.reference);
                }
            }
            for (Map.Entry<String, XLPrivateChatRpc.DialogMessageList.Builder> list : lists.entrySet()) {
                response.putMsg(list.getKey(), list.getValue().build());
            }
            return response.setOffset(last).setSeqno(head).build();
        });
        on(XLPrivateChatRpc.SendPrivateChatMessageReq.class, (c, r) -> {
            Sent sent = sendPrivate(c, r, r.getDestId(), r.getLocalId(), null);
            return XLPrivateChatRpc.SendPrivateChatMessageResp.newBuilder()
                    .setMsgId(sent.message.getMsgId()).setMsgSendTime(sent.message.getMsgSendTime()).build();
        });
        on(XLPrivateChatRpc.ReplyPrivateChatMessageReq.class, (c, r) -> {
            Sent sent = sendPrivate(c, r, r.getDestId(), r.getLocalId(), reference(r));
            return XLPrivateChatRpc.ReplyPrivateChatMessageResp.newBuilder()
                    .setMsgId(sent.message.getMsgId()).setMsgSendTime(sent.message.getMsgSendTime()).build();
        });
        on(XLPrivateChatRpc.RecallPrivateChatMessageReq.class, (c, r) -> {
            Sent sent = recallable(c, r.getMsgId(), r.getDestId(), ErrorCode.ERR_PRIVATECHAT_RECALL_EXPIRED);
            long peer = sent.message.getDestId();
            notice(c, c.me, peer, c.uid, RECALL_PRIVATE, "destUin", peer, "msgId", r.getMsgId(), "templateId", 60010034, "params", new ArrayList<>());
            Account other = store.account(peer);
            notice(c, other, c.uid, c.uid, RECALL_PRIVATE, "destUin", c.uid, "msgId", r.getMsgId(), "templateId", 60010035,
                    "params", Arrays.asList(displayName(other, c.me)));
            return XLPrivateChatRpc.RecallPrivateChatMessageResp.getDefaultInstance();
        });
        on(XLPrivateChatRpc.DeletePrivateChatDialogReq.class, (c, r) -> {
            c.me.dialogs.remove(r.getDestId());
            store.forget(c.me, r.getDestId(), 0);
            return XLPrivateChatRpc.DeletePrivateChatDialogResp.getDefaultInstance();
        });
        on(XLPrivateChatRpc.DeletePrivateChatHistoryReq.class, (c, r) -> {
            store.forget(c.me, r.getDestId(), 0);
            return XLPrivateChatRpc.DeletePrivateChatHistoryResp.getDefaultInstance();
        });
        on(XLPrivateChatRpc.DeletePrivateChatMessageReq.class, (c, r) -> {
            store.forget(c.me, r.getDestId(), r.getMsgId());
            return XLPrivateChatRpc.DeletePrivateChatMessageResp.getDefaultInstance();
        });
        // A screenshot taken in a chat: "You took a screenshot" to the taker, "X took a screenshot" to the others.
        on(XLPrivateChatRpc.TakePrivateChatScreenshotReq.class, (c, r) -> {
            Account other = need(store.account(r.getDestId()));
            notice(c, c.me, other.uid, c.uid, TAKE_PRIVATE_SCREENSHOT, "destUin", other.uid, "operatorUserId", c.uid,
                    "templateId", 60010008, "params", new ArrayList<>());
            notice(c, other, c.uid, c.uid, TAKE_PRIVATE_SCREENSHOT, "destUin", c.uid, "operatorUserId", c.uid,
                    "templateId", 60010009, "params", Arrays.asList(displayName(other, c.me)));
            return XLPrivateChatRpc.TakePrivateChatScreenshotResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.TakeGroupChatScreenshotReq.class, (c, r) -> {
            Group group = memberOf(c, r.getGroupId());
            for (long uid : group.members.keySet()) {
                boolean self = uid == c.uid;
                notice(c, store.account(uid), group.id, c.uid, TAKE_GROUP_SCREENSHOT, "groupUin", group.id, "operatorUserId", c.uid,
                        "templateId", self ? 60010008 : 60010009, "params", self ? new ArrayList<>() : Arrays.asList(c.me.nickName));
            }
            return XLGroupChatRpc.TakeGroupChatScreenshotResp.getDefaultInstance();
        });
    }

    /** Dialog title, pictures, group size and settings, into any of the dialog description types. */
    private Message.Builder describe(Message.Builder builder, Account me, long dialogId) {
        Fields.put(builder, "destId", dialogId);
        if (dialogId > Store.FIRST_GROUP_ID) {
            Group group = store.groups.get(dialogId);
            if (group != null) {
                Fields.put(builder, "groupFlag", true);
                Fields.put(builder, "dialogTitle", group.title);
                Fields.put(builder, "totalMemberNumber", group.members.size());
                Fields.put(builder, "groupMemberSmallAvatarUrl", memberAvatars(group));
                Fields.fill(builder, me.dialogSettings(dialogId), group.settings);
            }
        } else {
            Account peer = store.account(dialogId);
            if (peer != null) {
                Fields.put(builder, "dialogTitle", displayName(me, peer));
                Fields.put(builder, "smallAvatarUrl", peer.smallAvatarUrl);
                Fields.put(builder, "originalAvatarUrl", peer.originalAvatarUrl);
                Fields.fill(builder, me.dialogSettings(dialogId), store.pairSettings(me.uid, dialogId));
                Fields.put(builder, "blockFlag", me.blocked.contains(dialogId));
            }
        }
        return builder;
    }

    private Sent sendPrivate(Call c, Message request, long destId, long localId, XLRpcStructure.ReferenceDialogMessage reference) throws Refusal {
        Sent sent = store.sentByLocalId.get(c.uid + ":" + localId);
        if (sent != null) {
            return sent;
        }
        Account dest = need(store.account(destId));
        if (dest.blocked.contains(c.uid)) {
            throw new Refusal(ErrorCode.ERR_DIALOG_BEING_BLOCKED);
        }
        sent = remember(c, localId, message(c, request, destId, reference));
        c.deliver(dest, c.uid, sent.message.toBuilder().setReplyFlag(reference != null && reference.getSrcId() == destId).build(), reference);
        c.deliver(c.me, destId, sent.message.toBuilder().setIsOut(true).build(), reference);
        return sent;
    }

    /** A user message from the fields a send or reply request shares with DialogMessage. */
    private XLRpcStructure.DialogMessage message(Call c, Message request, long destId, XLRpcStructure.ReferenceDialogMessage reference) {
        XLRpcStructure.DialogMessage.Builder message = XLRpcStructure.DialogMessage.newBuilder();
        for (String name : Arrays.asList("localId", "msgPreContent", "msgPostContent", "mediaFlag", "mediaConstructor", "mediaAttribute", "msgIdReferenced")) {
            Fields.put(message, name, Fields.get(request, name));
        }
        return message.setMsgId(store.nextMsgId())
                .setSrcId(c.uid)
                .setDestId(destId)
                .setSenderCategory(8)
                .setMsgCategory(reference == null ? 1 : 2)
                .setReferenceFlag(reference != null)
                .setMsgSendTime(c.now)
                .setBurnAfterReadingFlag(burnsAfterReading(c.uid, destId))
                .build();
    }

    private XLRpcStructure.ReferenceDialogMessage reference(Message reply) {
        XLRpcStructure.ReferenceDialogMessage.Builder reference = XLRpcStructure.ReferenceDialogMessage.newBuilder();
        for (String name : Arrays.asList("msgPreContent", "msgPostContent", "mediaFlag", "mediaConstructor", "mediaAttribute")) {
            Fields.put(reference, name, Fields.get(reply, name + "Referenced"));
        }
        long msgId = Fields.id(reply, "msgIdReferenced");
        long srcId = Fields.id(reply, "msgSrcIdReferenced");
        long destId = Fields.id(reply, "msgDestIdReferenced");
        Sent original = store.messages.get(msgId);
        Account src = store.account(srcId);
        Account dest = store.account(destId);
        Group group = store.groups.get(destId);
        return reference.setMsgId(msgId).setSrcId(srcId).setDestId(destId)
                .setSrcName(src == null ? "" : src.nickName)
                .setDestName(dest != null ? dest.nickName : group != null ? group.title : "")
                .setMsgSendTime(original == null ? 0 : original.message.getMsgSendTime())
                .build();
    }

    private Sent remember(Call c, long localId, XLRpcStructure.DialogMessage message) {
        Sent sent = new Sent(message);
        store.messages.put(message.getMsgId(), sent);
        store.sentByLocalId.put(c.uid + ":" + localId, sent);
        return sent;
    }

    private Sent recallable(Call c, long msgId, long dialogId, ErrorCode expired) throws Refusal {
        Sent sent = store.messages.get(msgId);
        if (sent == null || sent.recalled || sent.message.getDestId() != dialogId) {
            throw new Refusal(ErrorCode.ERR_ARGUMENTS_INVALID);
        }
        if (sent.message.getSrcId() != c.uid) {
            throw new Refusal(ErrorCode.ERR_PERMISSION_DENY);
        }
        if (c.now - sent.message.getMsgSendTime() > RECALL_WINDOW) {
            throw new Refusal(expired);
        }
        sent.recalled = true;
        return sent;
    }

    // ---- groups and group messages

    private void groupChat() {
        on(XLGroupChatRpc.CreateGroupChatDialogReq.class, (c, r) -> {
            Group group = newGroup(c, r.getMemberUidList());
            return XLGroupChatRpc.CreateGroupChatDialogResp.newBuilder().setGroupId(group.id).setGroupTitle(group.title).build();
        });
        on(XLGroupChatRpc.DuplicateGroupChatDialogReq.class, (c, r) -> {
            memberOf(c, r.getSrcGroupId());
            Group group = newGroup(c, r.getMemberUidList());
            return XLGroupChatRpc.DuplicateGroupChatDialogResp.newBuilder().setGroupId(group.id).setGroupTitle(group.title).build();
        });
        on(XLGroupChatRpc.AddGroupChatUserNewReq.class, (c, r) -> {
            Group group = memberOf(c, r.getGroupId());
            if (Boolean.TRUE.equals(group.settings.get("groupAuthFlag")) && !isManager(group, c.uid)) {
                askToJoin(c, group, r.getMemberUidList(), c.uid);
                return XLGroupChatRpc.AddGroupChatUserNewResp.newBuilder().setGroupTitle(group.title).setGroupAuthFlag(true)
                        .addAllGroupMember(members(group)).build();
            }
            List<Long> added = addMembers(c, group, r.getMemberUidList());
            announceAdded(c, group, added);
            return XLGroupChatRpc.AddGroupChatUserNewResp.newBuilder().setGroupTitle(group.title)
                    .setGroupAuthFlag(Boolean.TRUE.equals(group.settings.get("groupAuthFlag")))
                    .addAllGroupMember(members(group)).build();
        });
        on(XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewReq.class, (c, r) -> {
            Group group = group(r.getGroupId());
            if (Boolean.TRUE.equals(group.settings.get("groupAuthFlag"))) { // asked, and told to wait for an admin
                askToJoin(c, group, Arrays.asList(c.uid), r.getInvitedFromUid());
                return protocol.error(r, ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode(), ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorMessage());
            }
            announceAdded(c, group, addMembers(c, group, Arrays.asList(c.uid), r.getInvitedFromUid()), r.getInvitedFromUid());
            return XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp.newBuilder().setGroupId(group.id)
                    .setGroupTitle(group.title).setTotalMemberNumber(group.members.size()).build();
        });
        on(XLGroupChatRpc.JoinGroupChatByInvitationLinkNewReq.class, (c, r) -> {
            Group group = group(r.getGroupId());
            if (Boolean.TRUE.equals(group.settings.get("groupAuthFlag"))) {
                askToJoin(c, group, Arrays.asList(c.uid), r.getInvitedFromUid());
            } else {
                announceAdded(c, group, addMembers(c, group, Arrays.asList(c.uid), r.getInvitedFromUid()), r.getInvitedFromUid());
            }
            return XLGroupChatRpc.JoinGroupChatByInvitationLinkNewResp.newBuilder().setGroupId(group.id).setGroupTitle(group.title)
                    .setTotalMemberNumber(group.members.size()).setGroupAuthFlag(Boolean.TRUE.equals(group.settings.get("groupAuthFlag"))).build();
        });
        on(XLGroupChatRpc.DeleteGroupChatUserReq.class, (c, r) -> {
            Group group = managedGroup(c, r.getGroupId());
            List<Long> removed = new ArrayList<>();
            for (long uid : r.getMemberUidList()) {
                if (uid != group.ownerId && group.members.remove(uid) != null) {
                    removed.add(uid);
                }
            }
            retitle(group);
            List<String> names = names(removed);
            notice(c, c.me, group.id, c.uid, DELETE_GROUP_USER_AS_OPERATOR, "groupUin", group.id, "userIdList", removed, "templateId", 60010004, "params", Arrays.asList(String.join(", ", names)));
            for (long uid : removed) {
                notice(c, store.account(uid), group.id, c.uid, DELETE_GROUP_USER_AS_TARGET, "groupUin", group.id, "operatorUserId", c.uid, "templateId", 60010005, "params", Arrays.asList(c.me.nickName));
            }
            for (long uid : group.members.keySet()) {
                if (uid != c.uid) {
                    notice(c, store.account(uid), group.id, c.uid, DELETE_GROUP_USER_AS_OBSERVER, "groupUin", group.id, "templateId", 60010047, "params", Arrays.asList(String.join(", ", names)));
                }
            }
            return XLGroupChatRpc.DeleteGroupChatUserResp.newBuilder().setGroupTitle(group.title).build();
        });
        on(XLGroupChatRpc.DeleteAndLeaveGroupChatDialogReq.class, (c, r) -> {
            leave(c, r.getGroupId());
            c.me.dialogs.remove(r.getGroupId());
            store.forget(c.me, r.getGroupId(), 0);
            return XLGroupChatRpc.DeleteAndLeaveGroupChatDialogResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.LeaveGroupChatReq.class, (c, r) -> {
            leave(c, r.getGroupId());
            return XLGroupChatRpc.LeaveGroupChatResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.DeleteGroupChatDialogReq.class, (c, r) -> {
            c.me.dialogs.remove(r.getGroupId());
            store.forget(c.me, r.getGroupId(), 0);
            return XLGroupChatRpc.DeleteGroupChatDialogResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.DeleteGroupChatHistoryReq.class, (c, r) -> {
            store.forget(c.me, r.getGroupId(), 0);
            return XLGroupChatRpc.DeleteGroupChatHistoryResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.DeleteGroupChatMessageReq.class, (c, r) -> {
            store.forget(c.me, r.getGroupId(), r.getMsgId());
            return XLGroupChatRpc.DeleteGroupChatMessageResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.EditGroupTitleReq.class, (c, r) -> {
            Group group = memberOf(c, r.getGroupId());
            group.title = r.getTitle();
            group.untitled = false;
            for (long uid : group.members.keySet()) {
                boolean self = uid == c.uid;
                notice(c, store.account(uid), group.id, c.uid, UPDATE_GROUP_TITLE, "groupUin", group.id, "newTitle", group.title,
                        "operatorUserId", c.uid, "templateId", self ? 60010006 : 60010007,
                        "params", self ? Arrays.asList(group.title) : Arrays.asList(c.me.nickName, group.title));
            }
            return XLGroupChatRpc.EditGroupTitleResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.EditGroupNoticeReq.class, (c, r) -> {
            Group group = managedGroup(c, r.getGroupId());
            group.notice = r.getNotice();
            group.noticeTime = c.now;
            group.noticeUid = c.uid;
            for (long uid : group.members.keySet()) {
                boolean self = uid == c.uid;
                notice(c, store.account(uid), group.id, c.uid, UPDATE_GROUP_NOTICE, "groupUin", group.id, "announcementContent", group.notice,
                        "announcementPostTime", c.now, "announcementPostUin", c.uid, "announcementPostUserSmallAvatarUrl", c.me.smallAvatarUrl,
                        "templateId", self ? 60010017 : 60010018, "params", self ? Arrays.asList(group.notice) : Arrays.asList(c.me.nickName, group.notice));
            }
            return XLGroupChatRpc.EditGroupNoticeResp.newBuilder().setAnnouncementPostTime(c.now).build();
        });
        on(XLGroupChatRpc.AddGroupChatAdminReq.class, (c, r) -> {
            Group group = ownedGroup(c, r.getGroupId());
            List<Long> changed = setAdmins(group, r.getMemberUidList(), true);
            for (long uid : group.members.keySet()) {
                boolean target = changed.contains(uid);
                notice(c, store.account(uid), group.id, c.uid, ADD_GROUP_ADMIN, "groupUin", group.id, "userIdList", changed,
                        "templateId", target ? 60010031 : 60010030, "params", target ? Arrays.asList(c.me.nickName) : Arrays.asList(String.join(", ", names(changed))));
            }
            return XLGroupChatRpc.AddGroupChatAdminResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.DeleteGroupChatAdminReq.class, (c, r) -> {
            Group group = ownedGroup(c, r.getGroupId());
            List<Long> changed = setAdmins(group, r.getMemberUidList(), false);
            for (long uid : group.members.keySet()) {
                notice(c, store.account(uid), group.id, c.uid, DELETE_GROUP_ADMIN, "groupUin", group.id, "operatorUserId", c.uid,
                        "templateId", 60010032, "params", Arrays.asList(String.join(", ", names(changed))));
            }
            return XLGroupChatRpc.DeleteGroupChatAdminResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.OwnershipTransferReq.class, (c, r) -> {
            Group group = ownedGroup(c, r.getGroupId());
            Member heir = group.members.get(r.getNewOwnerId());
            if (heir == null) {
                throw new Refusal(ErrorCode.ERR_GROUPCHAT_MEMBER_NOT_EXIST);
            }
            group.ownerId = heir.uid;
            heir.admin = false;
            return XLGroupChatRpc.OwnershipTransferResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.EditGroupAliasReq.class, (c, r) -> {
            memberOf(c, r.getGroupId()).members.get(c.uid).alias = r.getAlias();
            return XLGroupChatRpc.EditGroupAliasResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.EnterGroupChatReq.class, (c, r) -> {
            Group group = group(r.getGroupId());
            XLGroupChatRpc.EnterGroupChatResp.Builder response = XLGroupChatRpc.EnterGroupChatResp.newBuilder();
            Fields.fill(response, group.settings);
            return response.setMemberFlag(group.members.containsKey(c.uid)).build();
        });
        on(XLGroupChatRpc.GetGroupChatDialogDetailNewReq.class, (c, r) -> {
            Group group = group(r.getGroupId());
            List<Long> admins = new ArrayList<>(Arrays.asList(group.ownerId)); // the app's admin list holds the owner too
            for (Member member : group.members.values()) {
                if (member.admin) {
                    admins.add(member.uid);
                }
            }
            Account poster = store.account(group.noticeUid);
            XLGroupChatRpc.GetGroupChatDialogDetailNewResp.Builder detail = XLGroupChatRpc.GetGroupChatDialogDetailNewResp.newBuilder();
            Fields.fill(detail, c.me.dialogSettings(group.id), group.settings);
            return detail.setGroupId(group.id)
                    .setGroupTitle(group.title)
                    .setIsUntitled(group.untitled)
                    .setOwnerId(group.ownerId)
                    .setAdminId(JSON.toJSONString(admins))
                    .setCreateTime(group.createTime)
                    .setAnnouncementContent(group.notice)
                    .setAnnouncementPostTime(group.noticeTime)
                    .setAnnouncementPostId(group.noticeUid)
                    .setAnnouncementPostUserSmallAvatarUrl(poster == null ? "" : poster.smallAvatarUrl)
                    .setGroupContactFlag(c.me.groupContacts.contains(group.id))
                    .setGroupMemberLimit(GROUP_MEMBER_LIMIT)
                    .setTotalMemberNumber(group.members.size())
                    .addAllGroupMember(members(group))
                    .setQrcodeString(server.httpBaseUrl() + group.qrcodeString(c.uid))
                    .setQrCodeExpireTime(c.now + 7 * 24 * 3600 * 1000L)
                    .build();
        });
        on(XLGroupChatRpc.GetGroupQuitListReq.class, (c, r) -> {
            XLGroupChatRpc.GetGroupQuitListResp.Builder response = XLGroupChatRpc.GetGroupQuitListResp.newBuilder();
            for (long[] quit : managedGroup(c, r.getGroupId()).quits) {
                Account account = store.account(quit[0]);
                response.addGroupQuit(XLGroupChatRpc.GetGroupQuitListResp.GroupQuit.newBuilder().setMemberUserId(quit[0])
                        .setCreateTime(quit[1]).setMemberNickName(account.nickName).setMemberSmallAvatarUrl(account.smallAvatarUrl));
            }
            return response.build();
        });
        on(XLGroupChatRpc.SendGroupChatMessageReq.class, (c, r) -> {
            Sent sent = sendGroup(c, r, r.getGroupId(), r.getLocalId(), r.getAtList(), null);
            return XLGroupChatRpc.SendGroupChatMessageResp.newBuilder()
                    .setMsgId(sent.message.getMsgId()).setMsgSendTime(sent.message.getMsgSendTime()).build();
        });
        on(XLGroupChatRpc.ReplyGroupChatMessageReq.class, (c, r) -> {
            Sent sent = sendGroup(c, r, r.getGroupId(), r.getLocalId(), r.getAtListList(), reference(r));
            return XLGroupChatRpc.ReplyGroupChatMessageResp.newBuilder()
                    .setMsgId(sent.message.getMsgId()).setMsgSendTime(sent.message.getMsgSendTime()).build();
        });
        on(XLGroupChatRpc.RecallGroupChatMessageReq.class, (c, r) -> {
            Group group = memberOf(c, r.getGroupId());
            recallable(c, r.getMsgId(), group.id, ErrorCode.ERR_GROUPCHAT_RECALL_EXPIRED);
            for (long uid : group.members.keySet()) {
                boolean self = uid == c.uid;
                notice(c, store.account(uid), group.id, c.uid, RECALL_GROUP, "groupId", group.id, "msgId", r.getMsgId(),
                        "templateId", self ? 60010034 : 60010035, "params", self ? new ArrayList<>() : Arrays.asList(c.me.nickName));
            }
            return XLGroupChatRpc.RecallGroupChatMessageResp.getDefaultInstance();
        });
    }

    private Sent sendGroup(Call c, Message request, long groupId, long localId, List<Long> at, XLRpcStructure.ReferenceDialogMessage reference) throws Refusal {
        Sent sent = store.sentByLocalId.get(c.uid + ":" + localId);
        if (sent != null) {
            return sent;
        }
        Group group = memberOf(c, groupId);
        sent = remember(c, localId, message(c, request, groupId, reference));
        for (long uid : group.members.keySet()) {
            c.deliver(store.account(uid), groupId, sent.message.toBuilder()
                    .setIsOut(uid == c.uid)
                    .setAtFlag(at.contains(uid))
                    .setReplyFlag(reference != null && reference.getSrcId() == uid)
                    .build(), reference);
        }
        return sent;
    }

    private Group group(long groupId) throws Refusal {
        Group group = store.groups.get(groupId);
        if (group == null) {
            throw new Refusal(ErrorCode.ERR_GROUPCHAT_NOT_EXIST);
        }
        return group;
    }

    private boolean isMember(Call c, long groupId) {
        Group group = store.groups.get(groupId);
        return group != null && group.members.containsKey(c.uid);
    }

    private Group memberOf(Call c, long groupId) throws Refusal {
        Group group = group(groupId);
        if (!group.members.containsKey(c.uid)) {
            throw new Refusal(ErrorCode.ERR_GROUPCHAT_MEMBER_NOT_EXIST);
        }
        return group;
    }

    private static boolean isManager(Group group, long uid) {
        Member member = group.members.get(uid);
        return group.ownerId == uid || member != null && member.admin;
    }

    private Group managedGroup(Call c, long groupId) throws Refusal {
        Group group = memberOf(c, groupId);
        if (!isManager(group, c.uid)) {
            throw new Refusal(ErrorCode.ERR_PERMISSION_DENY);
        }
        return group;
    }

    private Group ownedGroup(Call c, long groupId) throws Refusal {
        Group group = memberOf(c, groupId);
        if (group.ownerId != c.uid) {
            throw new Refusal(ErrorCode.ERR_PERMISSION_DENY);
        }
        return group;
    }

    private Group newGroup(Call c, List<Long> memberUids) throws Refusal {
        Group group = store.createGroup(c.uid, c.now);
        group.members.put(c.uid, new Member(c.uid, c.now, c.uid));
        announceAdded(c, group, addMembers(c, group, memberUids));
        return group;
    }

    private List<Long> addMembers(Call c, Group group, List<Long> uids) throws Refusal {
        return addMembers(c, group, uids, c.uid);
    }

    private List<Long> addMembers(Call c, Group group, List<Long> uids, long referenceUid) throws Refusal {
        List<Long> added = new ArrayList<>();
        for (long uid : uids) {
            if (store.account(uid) != null && !group.members.containsKey(uid)) {
                if (group.members.size() >= GROUP_MEMBER_LIMIT) {
                    throw new Refusal(ErrorCode.ERR_GROUPCHAT_MEMBER_FULL);
                }
                group.members.put(uid, new Member(uid, c.now, referenceUid));
                added.add(uid);
            }
        }
        retitle(group);
        return added;
    }

    /** The "added to the group" notifications for a create, an invitation or a join. */
    private void announceAdded(Call c, Group group, List<Long> added) {
        announceAdded(c, group, added, c.uid);
    }

    /** The same, naming the inviter: for a join by invitation link or QR code, the member who shared it. */
    private void announceAdded(Call c, Group group, List<Long> added, long inviter) {
        if (added.isEmpty()) {
            return;
        }
        String names = String.join(", ", names(added));
        String by = store.account(inviter).nickName;
        for (long uid : group.members.keySet()) {
            List<String> params;
            int template;
            if (uid == inviter && !added.contains(uid)) {
                template = 60010001;
                params = Arrays.asList(names);
            } else if (added.contains(uid)) {
                template = 60010002;
                params = Arrays.asList(by);
            } else {
                template = 60010003;
                params = Arrays.asList(by, names);
            }
            notice(c, store.account(uid), group.id, inviter, ADD_GROUP_USER, "groupUin", group.id, "operatorUserId", inviter,
                    "userIdList", added, "templateId", template, "params", params);
        }
    }

    private void leave(Call c, long groupId) throws Refusal {
        Group group = memberOf(c, groupId);
        group.members.remove(c.uid);
        group.quits.add(new long[]{c.uid, c.now});
        retitle(group);
        if (group.members.isEmpty()) {
            store.groups.remove(groupId);
        } else if (group.ownerId == c.uid) {
            Member heir = group.members.values().iterator().next();
            group.ownerId = heir.uid;
            heir.admin = false;
        }
    }

    /** An untitled group is named after its first members. */
    private void retitle(Group group) {
        if (group.untitled) {
            List<Long> first = new ArrayList<>(group.members.keySet());
            group.title = String.join(", ", names(first.subList(0, Math.min(3, first.size()))));
        }
    }

    private static List<Long> setAdmins(Group group, List<Long> uids, boolean admin) {
        List<Long> changed = new ArrayList<>();
        for (long uid : uids) {
            Member member = group.members.get(uid);
            if (member != null && uid != group.ownerId && member.admin != admin) {
                member.admin = admin;
                changed.add(uid);
            }
        }
        return changed;
    }

    private List<String> names(List<Long> uids) {
        List<String> names = new ArrayList<>();
        for (long uid : uids) {
            Account account = store.account(uid);
            names.add(account == null ? String.valueOf(uid) : account.nickName);
        }
        return names;
    }

    private List<String> memberAvatars(Group group) {
        List<String> avatars = new ArrayList<>();
        Iterator<Long> uids = group.members.keySet().iterator();
        while (uids.hasNext() && avatars.size() < 9) {
            avatars.add(store.account(uids.next()).smallAvatarUrl);
        }
        return avatars;
    }

    private List<XLGroupChatRpc.GroupMember> members(Group group) {
        List<XLGroupChatRpc.GroupMember> members = new ArrayList<>();
        for (Member member : group.members.values()) {
            Account account = store.account(member.uid);
            Account reference = store.account(member.referenceUid);
            members.add(XLGroupChatRpc.GroupMember.newBuilder()
                    .setMemberUid(member.uid)
                    .setMemberName(account.nickName)
                    .setMemberSmallAvatarUrl(account.smallAvatarUrl)
                    .setMemberAlias(member.alias)
                    .setAdmin(member.admin)
                    .setJoinTime(member.joinTime)
                    .setReferenceUid(member.referenceUid)
                    .setReferenceNickName(reference == null ? "" : reference.nickName)
                    .setMobile(account.phone)
                    .setLastOnlineTime(server.isOnline(member.uid) ? System.currentTimeMillis() : account.lastOnlineTime)
                    .build());
        }
        return members;
    }

    // ---- pokes, change notices, join requests, member-limit upgrades, robot replies

    private static final int USER_UPDATE_AVATAR = 805371905;
    private static final int USER_UPDATE_NICKNAME = 805371906;
    private static final int TURN_ON_PRIVATE_BURN = 1610678274;
    private static final int TURN_OFF_PRIVATE_BURN = 1610678275;
    private static final int TURN_ON_PRIVATE_SCREENSHOT = 1610678288;
    private static final int TURN_OFF_PRIVATE_SCREENSHOT = 1610678289;
    private static final int PRIVATE_POKE = 1610678291;
    private static final int TURN_ON_PRIVATE_LIFETIME = 1610678294;
    private static final int TURN_OFF_PRIVATE_LIFETIME = 1610678295;
    private static final int TURN_ON_GROUP_BURN = 1610743816;
    private static final int TURN_OFF_GROUP_BURN = 1610743817;
    private static final int NEW_USER_APPLY_ADD_GROUP = 1610743825;
    private static final int TURN_ON_GROUP_SCREENSHOT = 1610743826;
    private static final int TURN_OFF_GROUP_SCREENSHOT = 1610743827;
    private static final int GROUP_POKE = 1610743851;
    private static final int TURN_ON_GROUP_LIFETIME = 1610743852;
    private static final int TURN_OFF_GROUP_LIFETIME = 1610743853;
    private static final int ROBOT_CHANGE = 1610743854;
    private static final long DAY = 24 * 3600 * 1000L;
    private static final long INVITATION_LIFETIME = 7 * DAY;
    /** What a group needs before its owner may ask for the larger member limit (real-name members: those verified in the wallet). */
    private static final int UPGRADED_MEMBER_LIMIT = 1000;
    private static final int UPGRADE_CREATED_DAYS = 30;
    private static final int UPGRADE_MEMBER_NUM = 400;
    private static final int UPGRADE_REAL_NAME_NUM = 50;

    private void pokesAndNotices() {
        on(XLPrivateChatRpc.SendPrivateChatPokeReq.class, (c, r) -> {
            Account dest = need(store.account(r.getDestId()));
            if (dest.blocked.contains(c.uid)) {
                throw new Refusal(ErrorCode.ERR_DIALOG_BEING_BLOCKED);
            }
            for (Account to : new LinkedHashSet<>(Arrays.asList(dest, c.me))) {
                notice(c, to, to == c.me ? dest.uid : c.uid, c.uid, PRIVATE_POKE, "destId", dest.uid, "pokeContent", r.getPokeContent(),
                        "sendTime", c.now, "senderAvatar", c.me.smallAvatarUrl, "senderNickName", c.me.nickName, "senderUid", c.uid, "state", 1);
            }
            return XLPrivateChatRpc.SendPrivateChatPokeResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.SendGroupChatPokeReq.class, (c, r) -> {
            Group group = managedGroup(c, r.getGroupId());
            for (long uid : group.members.keySet()) {
                notice(c, store.account(uid), group.id, c.uid, GROUP_POKE, "groupId", group.id, "groupTitle", group.title,
                        "pokeContent", r.getPokeContent(), "pokeSomeGroupMemberFlag", r.getPokeSomeGroupMemberFlag(),
                        "groupMemberUidList", new ArrayList<>(r.getGroupMemberUidList()), "sendTime", c.now, "senderAvatar", c.me.smallAvatarUrl,
                        "senderNickName", c.me.nickName, "senderUid", c.uid, "state", 1);
            }
            return XLGroupChatRpc.SendGroupChatPokeResp.getDefaultInstance();
        });
        // the templates: switched on by you, by someone; switched off by you, by someone
        switchNotice(XLPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigReq.class, "burnAfterReadingFlag",
                TURN_ON_PRIVATE_BURN, TURN_OFF_PRIVATE_BURN, 60010010, 60010011, 60010012, 60010013);
        switchNotice(XLGroupChatRpc.UpdateGroupChatDialogBurnAfterReadingConfigReq.class, "burnAfterReadingFlag",
                TURN_ON_GROUP_BURN, TURN_OFF_GROUP_BURN, 60010010, 60010011, 60010012, 60010013);
        switchNotice(XLPrivateChatRpc.UpdatePrivateChatDialogTakeScreenshotConfigReq.class, "takeScreenshotFlag",
                TURN_ON_PRIVATE_SCREENSHOT, TURN_OFF_PRIVATE_SCREENSHOT, 60010019, 60010020, 60010021, 60010022);
        switchNotice(XLGroupChatRpc.UpdateGroupChatDialogTakeScreenshotConfigReq.class, "takeScreenshotFlag",
                TURN_ON_GROUP_SCREENSHOT, TURN_OFF_GROUP_SCREENSHOT, 60010019, 60010020, 60010021, 60010022);
        switchNotice(XLPrivateChatRpc.UpdatePrivateMessageLifetimeFlagReq.class, "privateMessageLifetimeFlag",
                TURN_ON_PRIVATE_LIFETIME, TURN_OFF_PRIVATE_LIFETIME, 60010048, 60010049, 60010050, 60010051);
        switchNotice(XLGroupChatRpc.UpdateGroupMessageLifetimeFlagReq.class, "groupMessageLifetimeFlag",
                TURN_ON_GROUP_LIFETIME, TURN_OFF_GROUP_LIFETIME, 60010043, 60010044, 60010045, 60010046);
    }

    /**
     * A dialog switch stored as the generic answer stores it, then told to both sides of the private
     * chat or to every member of the group, each under the dialog id they file it to.
     */
    private <T extends Message> void switchNotice(Class<T> type, String flag, int onConstructor, int offConstructor, int... templates) {
        on(type, (c, r) -> {
            long groupId = Fields.id(r, "groupId");
            Account peer = groupId != 0 ? null : need(store.account(Fields.id(r, "destId")));
            Message response = stored(c, r);
            Map<String, Object> shared = groupId != 0 ? group(groupId).settings : store.pairSettings(c.uid, peer.uid);
            boolean on = Boolean.TRUE.equals(shared.get(flag));
            List<Long> told = groupId != 0 ? new ArrayList<>(group(groupId).members.keySet()) : Arrays.asList(c.uid, peer.uid);
            for (long uid : new LinkedHashSet<>(told)) {
                boolean self = uid == c.uid;
                Account to = store.account(uid);
                Map<String, Object> json = new LinkedHashMap<>();
                json.put(groupId == 0 ? "destUin" : flag.endsWith("LifetimeFlag") ? "groupId" : "groupUin", groupId != 0 ? groupId : self ? peer.uid : c.uid);
                if (flag.endsWith("LifetimeFlag")) {
                    String lifetime = flag.substring(0, flag.length() - "Flag".length());
                    json.put(flag, on);
                    json.put(lifetime, shared.containsKey(lifetime) ? shared.get(lifetime) : DEFAULT_MESSAGE_LIFETIME);
                }
                json.put("operatorUserId", c.uid);
                json.put("templateId", templates[(on ? 0 : 2) + (self ? 0 : 1)]);
                json.put("params", self ? new ArrayList<>() : Arrays.asList(groupId != 0 ? c.me.nickName : displayName(to, c.me)));
                notice(c, to, groupId != 0 ? groupId : self ? peer.uid : c.uid, c.uid, on ? onConstructor : offConstructor, JSON.toJSONString(json));
            }
            return response;
        });
    }

    /** The pair's or group's burn-after-reading setting, which each message sent in it carries. */
    private boolean burnsAfterReading(long uid, long dialogId) {
        Group group = store.groups.get(dialogId);
        Map<String, Object> shared = dialogId > Store.FIRST_GROUP_ID ? (group == null ? null : group.settings) : store.pairSettings(uid, dialogId);
        return shared != null && Boolean.TRUE.equals(shared.get("burnAfterReadingFlag"));
    }

    /**
     * A nickname or avatar change, told to the user's friends and to the members of the user's groups
     * under the user's own dialog id; it leaves their dialog lists as they were.
     */
    private void profileNotice(Call c, int constructor, Object... keysAndValues) {
        Set<Long> told = new LinkedHashSet<>(c.me.friends);
        for (Group group : store.groups.values()) {
            if (group.members.containsKey(c.uid)) {
                told.addAll(group.members.keySet());
            }
        }
        told.remove(c.uid);
        for (long uid : told) {
            Account to = store.account(uid);
            boolean listed = to.dialogs.contains(c.uid);
            notice(c, to, c.uid, c.uid, constructor, keysAndValues);
            if (!listed) {
                to.dialogs.remove(c.uid);
            }
        }
    }

    private void joinRequests() {
        on(XLGroupChatRpc.GetGroupInvitationListReq.class, (c, r) -> {
            Group group = managedGroup(c, r.getGroupId());
            List<XLGroupChatRpc.GetGroupInvitationListResp.GroupInvite> invites = new ArrayList<>();
            for (Store.Invitation invitation : store.invitations.values()) {
                if (invitation.groupId == group.id) {
                    Account member = store.account(invitation.memberUid);
                    Account reference = store.account(invitation.referenceUid);
                    invites.add(0, XLGroupChatRpc.GetGroupInvitationListResp.GroupInvite.newBuilder()
                            .setInvitationId(invitation.id)
                            .setMemberUid(member.uid)
                            .setMemberNickName(member.nickName)
                            .setMemberSmallAvatarUrl(member.smallAvatarUrl)
                            .setReferenceNickName(reference == null ? "" : reference.nickName)
                            .setAgreedFlag(invitation.agreed)
                            .setExpiredFlag(expired(c, invitation))
                            .build());
                }
            }
            return XLGroupChatRpc.GetGroupInvitationListResp.newBuilder().addAllGroupInvite(invites).build();
        });
        on(XLGroupChatRpc.AgreeJoinGroupChatReq.class, (c, r) -> {
            Group group = managedGroup(c, r.getGroupId());
            Store.Invitation invitation = store.invitations.get(r.getInvitationId());
            if (invitation == null || invitation.groupId != group.id) {
                throw new Refusal(ErrorCode.ERR_ARGUMENTS_INVALID);
            }
            if (expired(c, invitation)) {
                throw new Refusal(ErrorCode.ERR_GROUPCHAT_INVITATION_LINK_EXPIRED);
            }
            invitation.agreed = true;
            List<Long> added = addMembers(c, group, Arrays.asList(invitation.memberUid), invitation.referenceUid);
            if (added.isEmpty()) {
                throw new Refusal(ErrorCode.ERR_GROUPCHAT_MEMBER_EXIST);
            }
            announceAdded(c, group, added);
            return XLGroupChatRpc.AgreeJoinGroupChatResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.DeleteInvitationReq.class, (c, r) -> {
            Group group = managedGroup(c, r.getGroupId());
            for (long id : r.getInvitationIdList()) {
                Store.Invitation invitation = store.invitations.get(id);
                if (invitation != null && invitation.groupId == group.id) {
                    store.invitations.remove(id);
                }
            }
            return XLGroupChatRpc.DeleteInvitationResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.QueryUpdateGroupMemberLimitResultReq.class, (c, r) -> {
            Group group = memberOf(c, r.getGroupId());
            int days = (int) ((c.now - group.createTime) / DAY);
            int verified = realNameMembers(group);
            return XLGroupChatRpc.QueryUpdateGroupMemberLimitResultResp.newBuilder()
                    .setCreateGroupTime(group.createTime)
                    .setCreatedDays(days)
                    .setNeedCreatedDays(UPGRADE_CREATED_DAYS)
                    .setCreatedDaysFlag(days >= UPGRADE_CREATED_DAYS)
                    .setMemberNum(group.members.size())
                    .setNeedMemberNum(UPGRADE_MEMBER_NUM)
                    .setMemberNumFlag(group.members.size() >= UPGRADE_MEMBER_NUM)
                    .setRealNameAuthNum(verified)
                    .setNeedRealNameAuthNum(UPGRADE_REAL_NAME_NUM)
                    .setRealNameAuthNumFlag(verified >= UPGRADE_REAL_NAME_NUM)
                    .setGroupMemberNumLimit(UPGRADED_MEMBER_LIMIT)
                    .setOperateStatus(store.upgradeRequests.containsKey(group.id) ? 1 : 5)
                    .build();
        });
        on(XLGroupChatRpc.UpdateGroupMemberLimitReq.class, (c, r) -> {
            Group group = ownedGroup(c, r.getGroupId());
            if (c.now - group.createTime < UPGRADE_CREATED_DAYS * DAY || group.members.size() < UPGRADE_MEMBER_NUM
                    || realNameMembers(group) < UPGRADE_REAL_NAME_NUM) {
                throw new Refusal(ErrorCode.ERR_PERMISSION_DENY);
            }
            store.upgradeRequests.put(group.id, c.now);
            return XLGroupChatRpc.UpdateGroupMemberLimitResp.getDefaultInstance();
        });
    }

    /** How many of a group's members have verified their real name in the wallet. */
    private int realNameMembers(Group group) {
        int verified = 0;
        for (long uid : group.members.keySet()) {
            if (!server.wallet.purse(uid).realName.isEmpty()) {
                verified++;
            }
        }
        return verified;
    }

    private static boolean expired(Call c, Store.Invitation invitation) {
        return !invitation.agreed && c.now - invitation.createTime > INVITATION_LIFETIME;
    }

    /**
     * Where the group's verification is on, users come in only once an admin agrees: each one not in
     * the group and not already waiting gets an invitation, and the admins are told who asked.
     */
    private void askToJoin(Call c, Group group, List<Long> uids, long referenceUid) {
        List<Long> asked = new ArrayList<>();
        for (long uid : uids) {
            boolean waiting = false;
            for (Store.Invitation invitation : store.invitations.values()) {
                waiting |= invitation.groupId == group.id && invitation.memberUid == uid && !invitation.agreed && !expired(c, invitation);
            }
            if (store.account(uid) != null && !group.members.containsKey(uid) && !waiting) {
                store.invite(group.id, uid, referenceUid, c.now);
                asked.add(uid);
            }
        }
        Account reference = store.account(referenceUid);
        for (long uid : group.members.keySet()) {
            if (!asked.isEmpty() && isManager(group, uid)) {
                notice(c, store.account(uid), group.id, referenceUid, NEW_USER_APPLY_ADD_GROUP, "groupUin", group.id, "operatorUserId", referenceUid,
                        "templateId", 60010025, "params", Arrays.asList(reference == null ? "" : reference.nickName, String.join(", ", names(asked))));
            }
        }
    }

    /** The reply card a group's robot gives to a member's keyword: a message of that member's, under the keyword request's localId. */
    long robotReply(long uid, long groupId, long localId, String card) throws Refusal {
        Call call;
        Sent sent;
        synchronized (store) {
            call = new Call(null, uid);
            XLRpcStructure.AesKeyAndIV key = store.dialogKey(uid, groupId);
            XLRpcStructure.DialogMessage reply = XLRpcStructure.DialogMessage.newBuilder().setLocalId(localId).setMediaFlag(true)
                    .setMediaConstructor(SGMediaObject.RobotReplyCard.constructor)
                    .setMediaAttribute(AesUtil.encrypt(card, key.getAesKey(), key.getAesIV())).build();
            sent = sendGroup(call, reply, groupId, localId, new ArrayList<Long>(), null);
        }
        call.flushPushes();
        return sent.message.getMsgId();
    }

    /** Members hear that the group's robots changed (the robot gateway's add, replace and remove). */
    void robotsChanged(long uid, long groupId) {
        Call call;
        synchronized (store) {
            call = new Call(null, uid);
            Group group = store.groups.get(groupId);
            for (long member : group == null ? new ArrayList<Long>() : group.members.keySet()) {
                notice(call, store.account(member), groupId, uid, ROBOT_CHANGE, "groupId", groupId);
            }
        }
        call.flushPushes();
    }

    // ---- country list, forgotten passwords, account locks, QR codes, member tags

    private static final long RECOVERY_WINDOW = 30 * 60 * 1000L;
    private static final int MEMBER_TAG_LIMIT = 10;

    private void countriesAndRecovery() {
        on(XLLoginRpc.GetCountryListReq.class, (c, r) ->
                XLLoginRpc.GetCountryListResp.newBuilder().addAllCountryList(store.countries).build());
        on(XLLoginRpc.ValidateMobileWithForgetPasswordReq.class, (c, r) -> {
            recoverable(r.getMobile(), r.getLangCode());
            return XLLoginRpc.ValidateMobileWithForgetPasswordResp.getDefaultInstance();
        });
        on(XLLoginRpc.ValidateBankCardInfoWithForgetPasswordReq.class, (c, r) -> {
            Account account = recoverable(r.getMobile(), r.getLangCode());
            for (Map<String, Object> card : server.wallet.cards(account.uid)) {
                if (r.getBankCardNo().equals(card.get("cardNo")) && r.getRealName().equals(card.get("realName"))
                        && r.getCertNo().equals(card.get("certNo")) && r.getReservedMobile().equals(card.get("mobile"))) {
                    return XLLoginRpc.ValidateBankCardInfoWithForgetPasswordResp.newBuilder()
                            .setToken(store.issueToken(account.phone)).setSmallAvatarUrl(account.smallAvatarUrl).build();
                }
            }
            throw new Refusal(ErrorCode.ERR_BANK_CARD_INFO_VALIDATE_WRONG);
        });
        on(XLLoginRpc.GetVerificationCodeToRecoverPasswordReq.class, (c, r) -> {
            Account account = recoverable(r.getMobile(), r.getLangCode());
            Store.Recovery recovery = store.recoveries.get(account.uid);
            if (recovery == null || recovery.expires <= c.now) {
                recovery = new Store.Recovery(String.format("%06d", store.random.nextInt(1000000)), c.now + RECOVERY_WINDOW);
                store.recoveries.put(account.uid, recovery);
            }
            return XLLoginRpc.GetVerificationCodeToRecoverPasswordResp.newBuilder().setVerificationCode(recovery.code)
                    .setTimeoutMillis(recovery.expires - c.now).setSmallAvatarUrl(account.smallAvatarUrl).build();
        });
        on(XLLoginRpc.GetRecoverPasswordVerificationInfoReq.class, (c, r) -> {
            Store.Recovery recovery = store.recoveries.get(recoverable(r.getMobile(), r.getLangCode()).uid);
            XLLoginRpc.GetRecoverPasswordVerificationInfoResp.Builder response = XLLoginRpc.GetRecoverPasswordVerificationInfoResp.newBuilder();
            if (recovery != null) {
                for (Map.Entry<Long, Integer> helper : recovery.helpers.entrySet()) {
                    Account friend = store.account(helper.getKey());
                    response.addHelper(XLLoginRpc.GetRecoverPasswordVerificationInfoResp.Helper.newBuilder()
                            .setNickName(friend.nickName).setSmallAvatarUrl(friend.smallAvatarUrl).setRetcode(helper.getValue()));
                }
            }
            return response.build();
        });
        on(XLUserRpc.GetLostPasswordFriendListReq.class, (c, r) -> {
            XLUserRpc.GetLostPasswordFriendListResp.Builder response = XLUserRpc.GetLostPasswordFriendListResp.newBuilder();
            for (long uid : c.me.friends) {
                response.addApplicableFriend(XLUserRpc.GetLostPasswordFriendListResp.LostPasswordFriend.newBuilder().setUserId(uid));
            }
            return response.build();
        });
        on(XLUserRpc.HelpFriendRecoverPasswordReq.class, (c, r) -> {
            Account friend = unlocked(need(store.account(r.getFriendUserId())));
            if (!c.me.friends.contains(friend.uid)) {
                throw new Refusal(ErrorCode.ERR_USER_CONTACT_TIME_NOT_ENOUGH);
            }
            Store.Recovery recovery = store.recoveries.get(friend.uid);
            if (recovery == null || recovery.expires <= c.now) {
                throw new Refusal(ErrorCode.ERR_VERIFICATION_TOKEN_EXPIRED);
            }
            if (Integer.valueOf(0).equals(recovery.helpers.get(c.uid))) {
                throw new Refusal(ErrorCode.ERR_USER_ALREADY_HELP);
            }
            boolean match = recovery.code.equals(r.getVerificationCode());
            recovery.helpers.put(c.uid, match ? 0 : ErrorCode.ERR_VERIFICATION_TOKEN_NOT_MATCH.getErrorCode());
            if (!match) {
                throw new Refusal(ErrorCode.ERR_VERIFICATION_TOKEN_NOT_MATCH);
            }
            return XLUserRpc.HelpFriendRecoverPasswordResp.getDefaultInstance();
        });
        on(XLLoginRpc.RecoverPasswordReq.class, (c, r) -> {
            Account account = recoverable(r.getMobile(), r.getLangCode());
            Store.Recovery recovery = store.recoveries.get(account.uid);
            int confirmed = 0;
            if (recovery != null && recovery.expires > c.now) {
                for (int retcode : recovery.helpers.values()) {
                    confirmed += retcode == 0 ? 1 : 0;
                }
            }
            if (confirmed < 2) {
                throw new Refusal(ErrorCode.ERR_VERIFY_USER_NUM_NOT_ENOUGH);
            }
            store.recoveries.remove(account.uid);
            account.password = r.getTargetPassword();
            return XLLoginRpc.RecoverPasswordResp.getDefaultInstance();
        });
    }

    /** The account a logged-out recovery request names, if it exists, is not locked and matches the country code. */
    private Account recoverable(String phone, String langCode) throws Refusal {
        Account account = unlocked(need(store.accountByPhone(phone)));
        if (!account.langCode.equals(langCode)) {
            throw new Refusal(ErrorCode.ERR_USER_MOBILE_LANGCODE);
        }
        return account;
    }

    private Account unlocked(Account account) throws Refusal {
        if (store.frozenDays.containsKey(account.uid)) {
            throw new Refusal(ErrorCode.ERR_USER_HAS_BEEN_FROZEN);
        }
        if (store.selfFrozen.contains(account.uid)) {
            throw new Refusal(ErrorCode.ERR_USER_SELF_FREEZE);
        }
        return account;
    }

    /**
     * A login of a locked account is refused (a frozen one with its lock days in the answer);
     * otherwise the account's other devices are told of the new one and signed out.
     */
    private Message admit(Call c, Message login, Account account, String brand, String model) throws Refusal {
        if (account == null) {
            return null;
        }
        if (store.selfFrozen.contains(account.uid)) {
            throw new Refusal(ErrorCode.ERR_USER_SELF_FREEZE);
        }
        Integer days = store.frozenDays.get(account.uid);
        if (days != null) {
            Message.Builder refused = protocol.error(login, ErrorCode.ERR_USER_FROZEN.getErrorCode(), ErrorCode.ERR_USER_FROZEN.getErrorMessage()).toBuilder();
            Fields.put(refused, "frozenDays", days);
            return refused.build();
        }
        signOut(account.uid, c.connection, XLBaseRpc.SignOutNotificationResp.newBuilder().setBrand(brand).setModel(model).build());
        return null;
    }

    /** Ends the user's sessions and sends the push that tells each of its devices why (except the one kept). */
    void signOut(long uid, SocketServer.Connection kept, Message push) {
        store.uidBySession.values().removeIf(sessionUid -> sessionUid == uid);
        server.signOut(uid, kept, push);
    }

    private void qrAndTags() {
        on(XLContactRpc.ScanUserQrcodeReq.class, (c, r) -> {
            Account account = store.account(qrId(r.getQrcodeString(), "p", 1));
            if (account == null) {
                throw new Refusal(ErrorCode.ERR_QRCODE_NOT_EXIST);
            }
            if (store.frozenDays.containsKey(account.uid)) {
                throw new Refusal(ErrorCode.ERR_USER_FROZEN);
            }
            return XLContactRpc.ScanUserQrcodeResp.newBuilder().setUser(user(c.me, account)).build();
        });
        on(XLGroupChatRpc.ScanGroupQrcodeNewReq.class, (c, r) -> {
            Group group = group(qrId(r.getQrcodeString(), "g", 1));
            Account sharer = store.account(qrId(r.getQrcodeString(), "g", 2));
            if (sharer == null || !group.members.containsKey(sharer.uid)) {
                throw new Refusal(ErrorCode.ERR_INVITER_HAS_QUIT_GROUP);
            }
            return XLGroupChatRpc.ScanGroupQrcodeNewResp.newBuilder().setGroupId(group.id).setGroupTitle(group.title)
                    .setTotalMemberNumber(group.members.size()).addAllGroupMemberSmallAvatarUrl(memberAvatars(group))
                    .setJoinFlag(group.members.containsKey(c.uid)).setInvitedFromUid(sharer.uid)
                    .setInvitedFromNickName(sharer.nickName).build();
        });
        on(XLGroupChatRpc.VerifyGroupChatInvitationLinkNewReq.class, (c, r) -> {
            Group group = group(r.getGroupId());
            if (!group.members.containsKey(r.getAuthorId())) {
                throw new Refusal(ErrorCode.ERR_INVITER_HAS_QUIT_GROUP);
            }
            if (c.now - r.getCreateTime() > INVITATION_LIFETIME) {
                throw new Refusal(ErrorCode.ERR_GROUPCHAT_INVITATION_LINK_EXPIRED);
            }
            return XLGroupChatRpc.VerifyGroupChatInvitationLinkNewResp.newBuilder().setAuthorFlag(r.getAuthorId() == c.uid)
                    .setJoinFlag(group.members.containsKey(c.uid)).setGroupAuthFlag(Boolean.TRUE.equals(group.settings.get("groupAuthFlag")))
                    .setParamString(r.getParamString()).build();
        });
        on(XLGroupChatRpc.AddTagToGroupMemberReq.class, (c, r) -> {
            List<XLGroupChatRpc.MemberTagInfo> tags = memberTags(c, r.getGroupId(), r.getDestUserId(), true);
            for (XLGroupChatRpc.MemberTagInfo tag : tags) {
                if (tag.getTag().equals(r.getTag())) {
                    throw new Refusal(ErrorCode.ERR_GROUP_MEMBER_HAS_BEEN_TAGGED);
                }
            }
            if (tags.size() >= MEMBER_TAG_LIMIT) {
                throw new Refusal(ErrorCode.ERR_GROUP_MEMBER_TAGS_MORE_THAN_TEN);
            }
            tags.add(XLGroupChatRpc.MemberTagInfo.newBuilder().setTag(r.getTag()).setOperateId(c.uid).setOperateTime(c.now).build());
            return XLGroupChatRpc.AddTagToGroupMemberResp.getDefaultInstance();
        });
        on(XLGroupChatRpc.QueryGroupMemberTagListReq.class, (c, r) ->
                XLGroupChatRpc.QueryGroupMemberTagListResp.newBuilder().addAllTagInfo(memberTags(c, r.getGroupId(), r.getMemberUid(), false)).build());
        on(XLGroupChatRpc.DeleteGroupMemberTagReq.class, (c, r) -> {
            if (!memberTags(c, r.getGroupId(), r.getMemberUid(), true).removeIf(tag -> tag.getTag().equals(r.getDestTag()))) {
                throw new Refusal(ErrorCode.ERR_GROUP_MEMBER_TAG_NOT_EXIST);
            }
            return XLGroupChatRpc.DeleteGroupMemberTagResp.getDefaultInstance();
        });
    }

    /** One number of a QR code this server issued ("<address>p/<uid>", "<address>g/<groupId>/<sharer>"). */
    private long qrId(String qrcode, String kind, int index) throws Refusal {
        String base = server.httpBaseUrl();
        if (!qrcode.startsWith(base)) {
            throw new Refusal(ErrorCode.ERR_EXTERNAL_QRCODE);
        }
        String[] path = qrcode.substring(base.length()).split("/");
        try {
            if (path[0].equals(kind) && index < path.length) {
                return Long.parseLong(path[index]);
            }
        } catch (NumberFormatException e) {
            // not one of ours
        }
        throw new Refusal(ErrorCode.ERR_QRCODE_NOT_EXIST);
    }

    /** The stored tags of a group member; changing them takes the group's owner or an admin. */
    private List<XLGroupChatRpc.MemberTagInfo> memberTags(Call c, long groupId, long memberUid, boolean change) throws Refusal {
        Group group = memberOf(c, groupId);
        if (change && !isManager(group, c.uid)) {
            throw new Refusal(ErrorCode.ERR_GROUP_OPERATOR_IS_NOT_ADMIN);
        }
        if (!group.members.containsKey(memberUid)) {
            throw new Refusal(ErrorCode.ERR_GROUPCHAT_MEMBER_NOT_EXIST);
        }
        String key = groupId + ":" + memberUid;
        if (!store.memberTags.containsKey(key)) {
            store.memberTags.put(key, new ArrayList<>());
        }
        return store.memberTags.get(key);
    }
}
