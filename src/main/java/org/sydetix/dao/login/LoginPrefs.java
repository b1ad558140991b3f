/*
 * Keeps login state in the private "Params" SharedPreferences: a user id, a logged-in flag, and
 * the last user stored as fastjson JSON. Every write uses apply(), so it is visible in memory at
 * once and saved to disk later.
 */
package org.sydetix.dao.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.db.greendao.bean.User;

public class LoginPrefs {
    private static SharedPreferences getPrefs() {
        return SGApplication.appContext.getSharedPreferences("Params", Context.MODE_PRIVATE);
    }

    //user.uin.new 现在保存的就是userId
    public static void setUserId(long userId) {
        getPrefs().edit().putLong("user.uin.new", userId).apply();
    }

    //user.uin.new 现在保存的就是userId
    public static long getUserId() {
        return getPrefs().getLong("user.uin.new", 0);
    }

    //本地是否登录
    public static boolean isLoggedIn() {
        // Both the flag and a positive id are needed, so a true flag with id 0 still counts as
        // logged out.
        return getPrefs().getBoolean("isLogin", false) && getUserId() > 0;
    }

    /**
     * The id and the flag are written in two separate edits, so a reader between them can see the
     * new id with the old flag.
     */
    public static void saveLogin(long userId) {
        setUserId(userId);
        getPrefs().edit().putBoolean("isLogin", true).apply();
    }

    /**
     * Only the id and the flag are cleared. The saved user JSON stays, so getUser still returns
     * the last user after logout.
     */
    public static void logout() {
        setUserId(0);
        getPrefs().edit().putBoolean("isLogin", false).apply();
    }


    public static void saveUser(User user) {
        String userJson = JSON.toJSONString(user);
        getPrefs().edit().putString("userJson", userJson).apply();
    }

    /**
     * Returns null when no user has been saved or the stored string is empty. Otherwise the JSON
     * is parsed back into a User.
     */
    public static User getUser() {
        String userJson = getPrefs().getString("userJson", null);
        User last = null;
        if (!TextUtils.isEmpty(userJson)) {
            last = JSON.parseObject(userJson, User.class);
        }
        return last;
    }
}
