/*
 * Stand-in for the chat server: everything the server knows, in memory. Accounts (with
 * their sessions, settings, contacts, friend requests, blocks, dialogs and inboxes), groups, sent
 * messages, dialog keys, issued SMS codes and wallet balances, web logins, GIFs and problem reports,
 * third-party apps and the auth codes issued to them.
 * Callers hold the Store's lock.
 */
package org.sydetix.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.sydetix.foundation.cryptography.RandomUtil;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLLoginRpc;
import org.telegram.xlnet.XLRpcStructure;

final class Store {
    static final long FIRST_GROUP_ID = 10000000000L;

    final SecureRandom random = new SecureRandom();
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Long> uidByPhone = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> phoneByToken = new HashMap<>();
    final Map<Long, Long> uidBySession = new HashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final Map<Long, Sent> messages = new HashMap<>();
    final Map<String, Sent> sentByLocalId = new HashMap<>();
    final Map<String, XLRpcStructure.AesKeyAndIV> dialogKeys = new HashMap<>();
    /** Shared settings of a private dialog (burn after reading, screenshots, message lifetime). */
    final Map<String, Map<String, Object>> pairSettings = new HashMap<>();
    final Map<Long, Long> balances = new HashMap<>();
    final Set<Long> paidUsers = new HashSet<>();
    /** Web login: QR tokens a web page shows (until scanned), web tokens issued to the scanning user, users with a live web session. */
    final Set<String> webQrTokens = new HashSet<>();
    final Map<String, Long> uidByWebToken = new HashMap<>();
    final Set<Long> webSessions = new HashSet<>();
    /** GIFs the search finds (keyword, url, fixedUrl, width, height, size) and the problem reports posted (their form fields). */
    final List<Map<String, Object>> gifs = new ArrayList<>();
    final List<Map<String, String>> problemReports = new ArrayList<>();
    /** Third-party apps that log in with this app (appId, appName, appIconUrl by appId) and the auth codes issued ("uid:appId" by code). */
    final Map<String, Map<String, Object>> authApps = new HashMap<>();
    final Map<String, String> authCodes = new LinkedHashMap<>();
    // ---- the country list, password recovery, frozen accounts and group member tags
    final List<XLLoginRpc.GetCountryListResp.Country> countries = new ArrayList<>();
    /** Open two-friends password recoveries by uid. */
    final Map<Long, Recovery> recoveries = new HashMap<>();
    /** Accounts frozen by the service, with the days the lock lasts (-1 until an appeal). */
    final Map<Long, Integer> frozenDays = new HashMap<>();
    /** Accounts their owners froze themselves. */
    final Set<Long> selfFrozen = new HashSet<>();
    /** Tags of group members by "groupId:uid", in the order they were added. */
    final Map<String, List<XLGroupChatRpc.MemberTagInfo>> memberTags = new HashMap<>();

    static final class Recovery {
        final String code;
        final long expires;
        /** Friends who answered, with 0 for a confirmation or the error their code got. */
        final Map<Long, Integer> helpers = new LinkedHashMap<>();

        Recovery(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private long nextUid = 100001;
    private long nextGroupId = FIRST_GROUP_ID + 1;
    private long nextMsgId = 1000001;
    private long nextRowId = 1;

    static final class Account {
        final long uid;
        String phone;
        String langCode;
        String nickName = "";
        String password = "";
        String email = "";
        int gender;
        String smallAvatarUrl = "";
        String originalAvatarUrl = "";
        String smallPhotoUrl = "";
        String originalPhotoUrl = "";
        String xianliaoId = "";
        final Map<String, Object> settings = new HashMap<>();
        final Set<Long> friends = new LinkedHashSet<>();
        final Set<Long> blocked = new LinkedHashSet<>();
        final Map<Long, XLRpcStructure.User> aliases = new HashMap<>();
        final List<Apply> applies = new ArrayList<>();
        final Set<Long> groupContacts = new LinkedHashSet<>();
        final Set<Long> dialogs = new LinkedHashSet<>();
        /** Personal settings per dialog (mute, sticky). */
        final Map<Long, Map<String, Object>> dialogSettings = new HashMap<>();
        final List<Delivery> inbox = new ArrayList<>();
        /** When the user was last online: its login, or its app going offline (0: never). */
        long lastOnlineTime;

        Account(long uid) {
            this.uid = uid;
            settings.put("findMeByPhoneNumberFlag", true);
            settings.put("findMeByXianliaoIdFlag", true);
            settings.put("addMeByGroupFlag", true);
            settings.put("addMeByQrcodeFlag", true);
            settings.put("addMeByContactCardFlag", true);
            settings.put("soundAlertFlag", true);
            settings.put("vibrationAlertFlag", true);
            settings.put("pokeNotifyFlag", true);
        }

        /** The path of the user's QR code under the server's address. */
        String qrcodeString() {
            return "p/" + uid;
        }

        Map<String, Object> dialogSettings(long dialogId) {
            Map<String, Object> map = dialogSettings.get(dialogId);
            if (map == null) {
                map = new HashMap<>();
                dialogSettings.put(dialogId, map);
            }
            return map;
        }
    }

    static final class Apply {
        final long rowId;
        final long fromUid;
        int addMeType;
        boolean agreed;
        boolean fresh = true;

        Apply(long rowId, long fromUid) {
            this.rowId = rowId;
            this.fromUid = fromUid;
        }
    }

    static final class Member {
        final long uid;
        final long joinTime;
        final long referenceUid;
        boolean admin;
        String alias = "";

        Member(long uid, long joinTime, long referenceUid) {
            this.uid = uid;
            this.joinTime = joinTime;
            this.referenceUid = referenceUid;
        }
    }

    static final class Group {
        final long id;
        final long createTime;
        long ownerId;
        String title = "";
        boolean untitled = true;
        String notice = "";
        long noticeTime;
        long noticeUid;
        final Map<Long, Member> members = new LinkedHashMap<>();
        final Map<String, Object> settings = new HashMap<>();
        final List<long[]> quits = new ArrayList<>();

        Group(long id, long createTime) {
            this.id = id;
            this.createTime = createTime;
        }

        /** The path of the group's QR code, as one member shares it, under the server's address. */
        String qrcodeString(long sharedBy) {
            return "g/" + id + "/" + sharedBy;
        }
    }

    /** A message as it was sent: who sent it where, and whether it was recalled. */
    static final class Sent {
        final XLRpcStructure.DialogMessage message;
        boolean recalled;

        Sent(XLRpcStructure.DialogMessage message) {
            this.message = message;
        }
    }

    /**
     * One entry of a user's inbox: the message as that user sees it, under the dialog id it files to.
     * A deleted entry keeps its seqno but is no longer handed out.
     */
    static final class Delivery {
        final long dialogId;
        final XLRpcStructure.DialogMessage message;
        final XLRpcStructure.ReferenceDialogMessage reference;
        boolean deleted;

        Delivery(long dialogId, XLRpcStructure.DialogMessage message, XLRpcStructure.ReferenceDialogMessage reference) {
            this.dialogId = dialogId;
            this.message = message;
            this.reference = reference;
        }
    }

    Account account(long uid) {
        return accounts.get(uid);
    }

    Account accountByPhone(String phone) {
        Long uid = uidByPhone.get(phone);
        return uid == null ? null : accounts.get(uid);
    }

    Account createAccount(String phone, String langCode) {
        Account account = new Account(nextUid++);
        account.phone = phone;
        account.langCode = langCode;
        accounts.put(account.uid, account);
        uidByPhone.put(phone, account.uid);
        return account;
    }

    Group createGroup(long ownerId, long now) {
        Group group = new Group(nextGroupId++, now);
        group.ownerId = ownerId;
        groups.put(group.id, group);
        return group;
    }

    long nextMsgId() {
        return nextMsgId++;
    }

    long nextRowId() {
        return nextRowId++;
    }

    long newSession(long uid) {
        long sessionId = random.nextLong() & Long.MAX_VALUE;
        uidBySession.put(sessionId, uid);
        return sessionId;
    }

    String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    String issueToken(String phone) {
        String token = RandomUtil.randomString(24);
        phoneByToken.put(token, phone);
        return token;
    }

    /** One key per private pair (in either order) and one per group, made on first use. */
    XLRpcStructure.AesKeyAndIV dialogKey(long uid, long dialogId) {
        String id = dialogId > FIRST_GROUP_ID ? "g" + dialogId : Math.min(uid, dialogId) + ":" + Math.max(uid, dialogId);
        XLRpcStructure.AesKeyAndIV key = dialogKeys.get(id);
        if (key == null) {
            key = XLRpcStructure.AesKeyAndIV.newBuilder().setAesKey(RandomUtil.randomString(16)).setAesIV(RandomUtil.randomString(16)).build();
            dialogKeys.put(id, key);
        }
        return key;
    }

    Map<String, Object> pairSettings(long a, long b) {
        String id = Math.min(a, b) + ":" + Math.max(a, b);
        Map<String, Object> map = pairSettings.get(id);
        if (map == null) {
            map = new HashMap<>();
            pairSettings.put(id, map);
        }
        return map;
    }

    /** Deletes one message (msgId) or all messages (msgId 0) of a dialog from the user's inbox. */
    void forget(Account account, long dialogId, long msgId) {
        for (Delivery delivery : account.inbox) {
            if (delivery.dialogId == dialogId && (msgId == 0 || delivery.message.getMsgId() == msgId)) {
                delivery.deleted = true;
            }
        }
    }

    /** Appends to the user's inbox with the next seqno and returns that seqno. */
    long deliver(Account to, long dialogId, XLRpcStructure.DialogMessage message, XLRpcStructure.ReferenceDialogMessage reference) {
        long seqno = to.inbox.size() + 1;
        to.inbox.add(new Delivery(dialogId, message.toBuilder().setSeqno(seqno).build(), reference));
        to.dialogs.add(dialogId);
        return seqno;
    }

    // ---- group join requests, member-limit upgrades and robots

    /** Join requests that wait for a group admin, by invitation id. */
    final Map<Long, Invitation> invitations = new LinkedHashMap<>();
    /** When each group's owner asked for a larger member limit, by group id. */
    final Map<Long, Long> upgradeRequests = new HashMap<>();
    /** The robots an operator offers, by robot id, and the robot ids each group has taken on, in order. */
    final Map<String, Robot> robots = new LinkedHashMap<>();
    final Map<Long, List<String>> groupRobots = new HashMap<>();
    private long nextRobotId = 10001;

    /** A user's way into a group that waits for an admin: who would join, who asked for it. */
    static final class Invitation {
        final long id;
        final long groupId;
        final long memberUid;
        final long referenceUid;
        final long createTime;
        boolean agreed;

        Invitation(long id, long groupId, long memberUid, long referenceUid, long createTime) {
            this.id = id;
            this.groupId = groupId;
            this.memberUid = memberUid;
            this.referenceUid = referenceUid;
            this.createTime = createTime;
        }
    }

    /** A keyword robot: the reply it gives to each of its keywords, in order. */
    static final class Robot {
        final String robotId;
        final String name;
        final Map<String, String> replies = new LinkedHashMap<>();
        /** The keywords a group's owner or admins set on the robot's keyword page, with their replies, by group id. */
        final Map<Long, Map<String, String>> groupReplies = new HashMap<>();
        final long updateTime;

        Robot(String robotId, String name, long updateTime) {
            this.robotId = robotId;
            this.name = name;
            this.updateTime = updateTime;
        }

        /** The keywords it answers in a group: its own, then the group's. */
        Map<String, String> replies(long groupId) {
            Map<String, String> all = new LinkedHashMap<>(replies);
            if (groupReplies.containsKey(groupId)) {
                all.putAll(groupReplies.get(groupId));
            }
            return all;
        }
    }

    Invitation invite(long groupId, long memberUid, long referenceUid, long now) {
        Invitation invitation = new Invitation(nextRowId(), groupId, memberUid, referenceUid, now);
        invitations.put(invitation.id, invitation);
        return invitation;
    }

    Robot addRobot(String name, long now) {
        Robot robot = new Robot(String.valueOf(nextRobotId++), name, now);
        robots.put(robot.robotId, robot);
        return robot;
    }

    List<String> groupRobots(long groupId) {
        List<String> ids = groupRobots.get(groupId);
        if (ids == null) {
            ids = new ArrayList<>();
            groupRobots.put(groupId, ids);
        }
        return ids;
    }
}
