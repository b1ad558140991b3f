/*
 * Singleton in-memory cache of users in four groups: all users, friends, address-book matches and
 * the blacklist. Each group has a set plus maps by uin or phone, and the methods keep the set and
 * its maps in step. When a uin is already present, attach merges the new data into the cached
 * object so references held elsewhere stay valid. The maps are transient, so after Java
 * deserialization only the sets hold data and the map fields are null.
 */
package org.sydetix.dao.contacts.model;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.sydetix.foundation.db.greendao.bean.User;

/**
 * 通讯录好友缓存
 */
public class UserCache implements Serializable {
    // 全部用户信息
    public volatile Set<User> users = new CopyOnWriteArraySet<>();
    /**
     * Phone keys can collide; a later user with the same phone replaces the earlier one in this
     * map.
     */
    public transient volatile Map<Long, User> usersByUin = new ConcurrentHashMap<>();
    public transient volatile Map<String, User> usersByPhone = new ConcurrentHashMap<>();

    // 已处理为好友的联系人
    public volatile Set<User> contacts = new CopyOnWriteArraySet<>();
    public transient volatile Map<Long, User> contactsByUin = new ConcurrentHashMap<>();

    // 本地通讯录中匹配到的用户
    public volatile Set<User> matched = new CopyOnWriteArraySet<>();
    public transient volatile Map<Long, User> matchedByUin = new ConcurrentHashMap<>();
    public transient volatile Map<String, User> matchedByPhone = new ConcurrentHashMap<>();

    // 加入黑名单的好友列表
    public volatile Set<User> blacklist = new CopyOnWriteArraySet<>();
    public transient volatile Map<Long, User> blacklistByUin = new ConcurrentHashMap<>();


    private static final transient UserCache INSTANCE = new UserCache();

    private UserCache() {
    }

    public static UserCache getInstance() {
        return INSTANCE;
    }

    /**
     * 添加或更新用户信息，好友同时加入contacts
     */
    public void addOrUpdate(User user) {
        // A known uin merges into the cached object, which then goes to addContact. Otherwise the
        // passed instance itself is stored in users and both maps. Either way it joins the friends
        // only if its status is 5.
        User existingUser = user;
        if (usersByUin.containsKey(user.uin)) {
            usersByUin.get(user.uin).attach(user);
            existingUser = usersByUin.get(user.uin);
        } else {
            users.add(user);
            usersByUin.put(user.uin, user);
            usersByPhone.put(user.phone, user);
        }
        addContact(existingUser);
    }

    public Set<User> getContacts() {
        return contacts;
    }

    /**
     * 添加匹配到的用户，同时加入全部用户和matched
     */
    public void addMatched(User user) {
        // Puts into the maps without checking for existing entries, so an existing user with the
        // same uin or phone is replaced there.
        users.add(user);
        usersByUin.put(user.uin, user);
        usersByPhone.put(user.phone, user);

        matched.add(user);
        matchedByUin.put(user.uin, user);
        matchedByPhone.put(user.phone, user);
    }

    /**
     * 添加联系人信息（已加好友），只进contacts和contactsByUin
     */
    public void addContact(User user) {
        // Users with any status other than 5 are ignored silently. An existing friend is updated
        // in place through attach.
        if (user.contactStatus == 5) {
            if (contactsByUin.get(user.uin) != null) {
                contactsByUin.get(user.uin).attach(user);
            } else {
                contactsByUin.put(user.uin, user);
                contacts.add(user);
            }
        }
    }

    /**
     * 添加或更新黑名单用户
     */
    public void addBlocked(User user) {
        // isBlock is set on the incoming object before any merge, so a merged entry receives it
        // through attach.
        user.isBlock = true;
        if (blacklistByUin.get(user.uin) != null) {
            blacklistByUin.get(user.uin).attach(user);
        } else {
            blacklistByUin.put(user.uin, user);
            blacklist.add(user);
        }
    }

    /**
     * 从全部用户及好友中移除用户
     */
    public User removeUser(long uin) {
        // Returns the removed user, or null when the uin is not in the all-users map; in that case
        // a friend entry with the same uin is left alone. Matched and blacklist entries are never
        // touched here.
        User user = null;
        if (usersByUin.containsKey(uin)) {
            user = usersByUin.get(uin);
            usersByUin.remove(uin);
            users.remove(user);
            usersByPhone.remove(user.phone);

            if (contactsByUin.containsKey(uin)) {
                contactsByUin.remove(uin);
                contacts.remove(user);
            }
        }

        return user;
    }

    /**
     * 将用户降为非好友
     */
    public User demoteContact(long uin) {
        User user = null;
        if (usersByUin.containsKey(uin)) {
            user = usersByUin.get(uin);

            // Changes the cached object itself. It leaves the friends but stays in the all-users
            // and matched groups, and with status 1, addContact will not accept it if it is
            // re-added.
            user.contactStatus = 1;
            if (contactsByUin.containsKey(uin)) {
                User oldUser = contactsByUin.get(uin);
                contactsByUin.remove(uin);
                contacts.remove(oldUser);
            }
            if (matchedByUin.containsKey(uin)) {
                matchedByUin.get(uin).contactStatus = 1;
            }
        }

        return user;
    }

    /**
     * 移除用户并加入黑名单
     */
    public void blockUser(long uin) {
        // Moves a user out of the all-users and friends groups into the blacklist; an unknown uin
        // does nothing.
        User user = removeUser(uin);
        if (user != null) {
            user.isBlock = true;
            blacklist.add(user);
            blacklistByUin.put(uin, user);
        }
    }

    /**
     * 从黑名单中移除，好友或匹配用户重新加入用户缓存
     */
    public void unblockUser(long uin) {
        if (blacklistByUin.containsKey(uin)) {
            User user = blacklistByUin.remove(uin);
            user.isBlock = false;
            blacklist.remove(user);
            // Only users with status 5 or isMatch return to the cache; others just leave the
            // blacklist. addOrUpdate puts back only friends, and matched users are not re-added to
            // the matched group.
            if (user.contactStatus == 5 || user.isMatch) {
                addOrUpdate(user);
            }
        }
    }

    public void clear() {
        users.clear();
        usersByUin.clear();
        usersByPhone.clear();

        blacklistByUin.clear();
        blacklist.clear();

        contactsByUin.clear();
        contacts.clear();

        // Empties every group, matches included, while clearContacts removes only the friends.
        clearMatched();
    }

    public void clearContacts() {
        // Friends are also removed from the all-users group, so getUser no longer finds them
        // unless they are blacklisted. Matched entries remain.
        for (User user : contacts) {
            users.remove(user);
            usersByPhone.remove(user.phone);
            usersByUin.remove(user.uin);
        }
        contacts.clear();
        contactsByUin.clear();
    }

    public void clearMatched() {
        matched.clear();
        matchedByPhone.clear();
        matchedByUin.clear();
    }

    public boolean isContact(long uin) {
        return contactsByUin.containsKey(uin);
    }

    public boolean isBlocked(long uin) {
        return blacklistByUin.containsKey(uin);
    }

    public User getUser(long uin) {
        User user = usersByUin.get(uin);
        if (user == null) {
            // Falls back to the blacklist because blockUser removes users from usersByUin.
            user = blacklistByUin.get(uin);
        }
        return user;
    }
}
