/*
 * Keeps the logged-in user's configuration and VIP info cached in one process-wide instance,
 * backed by the per-user database through DbOperationCenter and by the login state in LoginPrefs.
 * saveUser is the login path: it records the login, opens the database for that uin, loads or
 * defaults the config, overlays the profile fields and saves it. Most setters change the cached
 * config and then write it through saveConfig, so they only take effect while a config is cached.
 * logout and clearLoginState drop the caches, and the getters reload them from the database once a
 * user is logged in again.
 */
package org.sydetix.business.account;

import java.util.concurrent.atomic.AtomicReference;

import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.login.LoginPrefs;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.db.greendao.bean.VipInfo;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.share.api.ShareManager;

/**
 * 用户信息管理类
 */
public class UserManager {
    /**
     * Holds the single instance; getInstance sets it once and nothing resets it.
     */
    private static final AtomicReference<UserManager> INSTANCE = new AtomicReference<>();

    /**
     * Cached config of the current user, shared by every setter below; null before login and after
     * logout or clearLoginState.
     */
    private UserConfig userConfig;
    /**
     * Cached VIP info, loaded lazily by getVipInfo and dropped by clearVipInfo, logout and
     * clearLoginState.
     */
    private VipInfo vipInfo;

    /**
     * Under the class lock, the loop returns the stored instance or creates one and publishes it
     * with a compare-and-set from null, so every caller receives the same object.
     */
    public static UserManager getInstance() {
        synchronized (UserManager.class) {
            for (; ; ) {
                UserManager instance = INSTANCE.get();
                if (instance != null) return instance;
                instance = new UserManager();
                if (INSTANCE.compareAndSet(null, instance)) return instance;
            }
        }
    }

    private UserManager() {

    }

    /**
     * Returns null when no uin is known. Otherwise it loads from the database once, and only while
     * logged in, then keeps returning the cached object even if the login state changes later.
     */
    public UserConfig getUserConfig() {
        if (getCurrentUin() == 0) {
            return null;
        } else {
            if (userConfig == null && isLogin()) {
                userConfig = DbOperationCenter.getInstance().getUserConfig(getCurrentUin());
            }
        }
        return userConfig;
    }

    /**
     * Same lazy pattern as getUserConfig: null without a uin, one database load while logged in,
     * then the cached value.
     */
    public VipInfo getVipInfo() {
        if (getCurrentUin() == 0) {
            return null;
        } else {
            if (vipInfo == null && isLogin()) {
                vipInfo = DbOperationCenter.getInstance().getVipInfo(getCurrentUin());
            }
        }
        return vipInfo;
    }

    /**
     * Forces the next getVipInfo call to reload from the database.
     */
    public void clearVipInfo() {
        vipInfo = null;
    }

    /**
     * Builds a new User from the config's profile fields and returns null when no config can be
     * loaded; changing the returned User does not touch the config.
     */
    public User toUser() {
        if (userConfig == null) {
            userConfig = getUserConfig();
            if (userConfig == null) {
                return null;
            }
        }

        User user = new User();
        user.uin = userConfig.getUin();
        user.nickName = userConfig.nickName;
        user.smallAvatarUrl = userConfig.smallAvatarUrl;
        user.originalAvatarUrl = userConfig.originalAvatarUrl;
        user.gender = userConfig.gender;
        user.langCode = userConfig.langCode;
        user.phone = userConfig.phone;
        user.email = userConfig.email;
        user.qrcodeString = userConfig.qrCodeString;
        user.xianliaoId = userConfig.xianliaoId;
        user.smallPhotoUrl = userConfig.smallPhotoUrl;
        user.originalPhotoUrl = userConfig.originalPhotoUrl;
        return user;
    }

    public static boolean isLogin() {
        return LoginPrefs.isLoggedIn();
    }

    /**
     * Prefers the id in LoginPrefs and falls back to the cached config's uin when that id is 0.
     * For example, after initUserConfig(42, ...) with no saved login it returns 42; with neither
     * source it returns 0.
     */
    public long getCurrentUin() {
        long uid = LoginPrefs.getUserId();
        if (uid == 0) {
            if (userConfig != null) {
                uid = userConfig.getUin();
            } else {
                uid = 0;
            }
        }
        return uid;
    }

    /**
     * Drops only the login prefs, the cached config and the cached VIP info; nothing is written to
     * the database.
     */
    public void clearLoginState() {
        LoginPrefs.logout();
        userConfig = null;
        vipInfo = null;
    }

    // 初始化基本用户配置
    public void initUserConfig(long uin, String qrcodeString, String langCode, String phone) {
        // Replaces any cached config with an unsaved one that holds only these fields; it reaches
        // the database only when a later setter saves it.
        userConfig = new UserConfig();
        userConfig.setUin(uin);
        userConfig.langCode = langCode;
        userConfig.phone = phone;
        userConfig.qrCodeString = qrcodeString;
    }


    /**
     * 登录过程中的存储
     */
    public void saveUser(User user) {
        // The login is recorded first because getUserConfig reads the uin from LoginPrefs and
        // loads only when isLogin() is true.
        LoginPrefs.saveLogin(user.uin);
        persistUser(user);
        // 初始化DB
        DbOperationCenter.getInstance().init(SGApplication.getInstance(), user.uin);
        // Cleared so that getUserConfig queries the newly opened database instead of returning a
        // config cached for a previous user.
        userConfig = null;
        // 加载数据库
        userConfig = getUserConfig();
        // 数据库中无配置时加载默认配置
        if (userConfig == null) {
            // New defaults turn every find, add-me and notice flag on, leave the login password
            // off, start the message offset at 0 and use text size 2.
            userConfig = new UserConfig();
            userConfig.setUin(user.uin);
            userConfig.msgLastOffset = 0;
            userConfig.mEnableFindByPhone = true;
            userConfig.mEnableFindByXianLiaoId = true;
            userConfig.addMeByGroupFlag = true;
            userConfig.addMeByQrcodeFlag = true;
            userConfig.addMeByContactCardFlag = true;
            userConfig.noticeSwitch = true;
            userConfig.noticeVibrate = true;
            userConfig.noticeSound = true;
            userConfig.noticeShake = true;
            userConfig.senderName = true;
            userConfig.loginPwd = false;
            userConfig.background = "local_background_default";
            userConfig.textSize = 2;
        }
        // These profile fields from the given User overwrite the stored ones, on both a loaded
        // config and a default one.
        userConfig.nickName = user.nickName;
        userConfig.langCode = user.langCode;
        userConfig.phone = user.phone;
        userConfig.smallAvatarUrl = user.smallAvatarUrl;
        userConfig.originalAvatarUrl = user.originalAvatarUrl;
        userConfig.email = user.email;
        userConfig.qrCodeString = user.qrcodeString;
        userConfig.gender = user.gender;
        userConfig.isLogin = true;
        userConfig.xianliaoId = user.xianliaoId;
        userConfig.smallPhotoUrl = user.smallPhotoUrl;
        userConfig.originalPhotoUrl = user.originalPhotoUrl;

        saveConfig();

        // The login-change event is posted only after the config has been saved.
        DispatcherCommand.postDispatcherLoginChange(true);
    }

    /**
     * Unlike clearLoginState, this also resets the share manager, posts a logged-out event and
     * stores isLogin false in the user's config row.
     */
    public void logout() {
        LoginPrefs.logout();
        ShareManager.getInstance().reset();
        DispatcherCommand.postDispatcherLoginChange(false);

        // 将本地保存的登录状态置为未登录
        try {
            // When no config is cached, this line throws, the catch skips the save, and both
            // caches are still cleared below.
            userConfig.isLogin = false;
            saveConfig();
        } catch (Exception ignore) {
        }

        vipInfo = null;
        userConfig = null;
    }

    /**
     * Like the setters that follow, it changes the cached config and then saves it; without a
     * cached config nothing changes.
     */
    public void setEmail(String email) {
        if (userConfig != null) {
            userConfig.email = email;
        }
        saveConfig();
    }

    public void setGender(byte gender) {
        if (userConfig != null) {
            userConfig.gender = gender;
        }
        saveConfig();
    }

    public void setNickName(String nickName) {
        if (userConfig != null) {
            userConfig.nickName = nickName;
        }
        saveConfig();
    }

    public void setXianliaoId(String xianliaoId) {
        if (userConfig != null) {
            userConfig.xianliaoId = xianliaoId;
        }
        saveConfig();
    }

    /**
     * With savaUrl false, the URLs change only in memory and reach the database with the next
     * saveConfig call from another setter.
     */
    public void setAvatarUrls(String smallUrl, String originalUrl, boolean savaUrl) {
        if (userConfig != null) {
            userConfig.smallAvatarUrl = smallUrl;
            userConfig.originalAvatarUrl = originalUrl;
        }
        if (savaUrl)
            saveConfig();
    }

    public void setPhotoUrls(String smallUrl, String originalUrl, boolean savaUrl) {
        if (userConfig != null) {
            userConfig.smallPhotoUrl = smallUrl;
            userConfig.originalPhotoUrl = originalUrl;
        }
        if (savaUrl)
            saveConfig();
    }


    public void setLoginPwd(boolean isSet) {
        if (userConfig != null) {
            userConfig.loginPwd = isSet;
        }
        saveConfig();
    }

    public void setPayPwd(boolean isSet) {
        if (userConfig != null) {
            userConfig.payPwd = isSet;
        }
        saveConfig();
    }

    public void setXianliaoIdAlreadySet(boolean isSet) {
        if (userConfig != null) {
            userConfig.xianliaoIdAlreadySetFlag = isSet;
        }
        saveConfig();
    }

    /**
     * Sets all five privacy flags with a single database write.
     */
    public void setFindAndAddFlags(boolean findByPhoneFlag, boolean findByXianliaoId, boolean addByGroupFlag, boolean addByQrcodeFlag, boolean addCardFlag) {
        if (userConfig != null) {
            userConfig.mEnableFindByPhone = findByPhoneFlag;
            userConfig.mEnableFindByXianLiaoId = findByXianliaoId;
            userConfig.addMeByGroupFlag = addByGroupFlag;
            userConfig.addMeByQrcodeFlag = addByQrcodeFlag;
            userConfig.addMeByContactCardFlag = addCardFlag;
        }
        saveConfig();
    }

    public void setEnableFindByPhone(boolean findByPhoneFlag) {
        if (userConfig != null) {
            userConfig.mEnableFindByPhone = findByPhoneFlag;
        }
        saveConfig();
    }

    public void setEnableFindByXianLiaoId(boolean enableFindByXianLiaoId) {
        if (userConfig != null) {
            userConfig.mEnableFindByXianLiaoId = enableFindByXianLiaoId;
        }
        saveConfig();
    }

    public void setAddMeByGroupFlag(boolean addMeByGroupFlag) {
        if (userConfig != null) {
            userConfig.addMeByGroupFlag = addMeByGroupFlag;
        }
        saveConfig();
    }

    public void setAddMeByQrcodeFlag(boolean addMeByQrcodeFlag) {
        if (userConfig != null) {
            userConfig.addMeByQrcodeFlag = addMeByQrcodeFlag;
        }
        saveConfig();
    }

    public void setAddMeByContactCardFlag(boolean addMeByContactCardFlag) {
        if (userConfig != null) {
            userConfig.addMeByContactCardFlag = addMeByContactCardFlag;
        }
        saveConfig();
    }

    public void setNoticeFlags(boolean isNotify, boolean isSound, boolean isVibrate) {
        if (userConfig != null) {
            userConfig.noticeSwitch = isNotify;
            userConfig.noticeVibrate = isVibrate;
            userConfig.noticeSound = isSound;
        }
        saveConfig();
    }

    public void setNoticeSwitch(boolean isNotify) {
        if (userConfig != null) {
            userConfig.noticeSwitch = isNotify;
        }
        saveConfig();
    }

    public void setNoticeSound(boolean isSound) {
        if (userConfig != null) {
            userConfig.noticeSound = isSound;
        }
        saveConfig();
    }

    public void setNoticeVibrate(boolean isVibrate) {
        if (userConfig != null) {
            userConfig.noticeVibrate = isVibrate;
        }
        saveConfig();
    }

    public void setNoticeShake(boolean isShake) {
        if (userConfig != null) {
            userConfig.noticeShake = isShake;
        }
        saveConfig();
    }

    public void setSenderName(boolean isShow) {
        if (userConfig != null) {
            userConfig.senderName = isShow;
        }
        saveConfig();
    }

    public void setBackground(String path) {
        if (userConfig != null) {
            userConfig.background = path;
        }
        saveConfig();
    }

    public void setTextSize(int textSize) {
        if (userConfig != null) {
            userConfig.textSize = textSize;
        }
        saveConfig();
    }

    /**
     * 更新消息最大偏移量，仅当新值更大时保存
     */
    public void setMsgLastOffset(long msgOffset) {
        // The offset only grows: with a stored 100, 90 is ignored and 120 is saved. Nothing
        // happens when no config is cached.
        if (userConfig != null) {
            if (userConfig.msgLastOffset < msgOffset) {
                userConfig.msgLastOffset = msgOffset;
                saveConfig();
            }
        }
    }

    /**
     * Keeps two stores in step, the config row and the User held in LoginPrefs that loadUser
     * returns.
     */
    public void setLangCodeAndPhone(String langCode, String phone) {
        if (userConfig != null) {
            userConfig.langCode = langCode;
            userConfig.phone = phone;
        }
        saveConfig();

        User user = loadUser();
        if (user != null) {
            user.langCode = langCode;
            user.phone = phone;

            persistUser(user);
        }
    }

    public void setSwitch1(boolean isOpen) {
        if (userConfig != null) {
            userConfig.switch1 = isOpen;
        }
        saveConfig();
    }

    public void setJrmfAuth(String uid, String token) {
        if (userConfig != null) {
            userConfig.jrmfUid = uid;
            userConfig.jrmfToken = token;
        }
        saveConfig();
    }

    /**
     * Returns false without writing when no config is cached; otherwise it returns the result of
     * the database save.
     */
    private boolean saveConfig() {
        if (null == userConfig) {
            return false;
        }
        return DbOperationCenter.getInstance().saveUserConfig(userConfig);
    }

    /**
     * The User object lives in LoginPrefs, apart from the config in the database; loadUser reads
     * it back.
     */
    public static void persistUser(User user) {
        LoginPrefs.saveUser(user);
    }


    public static User loadUser() {
        return LoginPrefs.getUser();
    }

    public void setSafePassword(String safePsd) {
        userConfig.safePassword = safePsd;
        saveConfig();
    }

    public void setSafeProtectState(boolean isOpen) {
        userConfig.safeProtectState = isOpen;
        saveConfig();
    }

    /**
     * Reports false when no config is cached.
     */
    public boolean isAlipayAuthSet() {
        return userConfig != null ? userConfig.isAlipayAuthSet : false;
    }

    /**
     * Changes memory only; the flag is persisted with the next saveConfig call made by another
     * setter.
     */
    public void setAlipayAuthSet(boolean isAlipayAuthSet) {
        if (userConfig != null) {
            userConfig.isAlipayAuthSet = isAlipayAuthSet;
        }
    }
}
