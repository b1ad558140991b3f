package org.telegram.messenger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.xlnet.XLRpcStructure;

/**
 * The socket session kept across starts (device id, session id and token, session AES key, the
 * client's key pair) and the phone number layout of the remembered account.
 */
public class PhoneFormatUtils {

    private static final String KEY_DEVICE_ID = "session.deviceId";
    private static final String KEY_SESSION_ID = "session.sessionId";
    private static final String KEY_SESSION_TOKEN = "session.token";
    private static final String KEY_AES = "session.aesKeyAndIv";
    private static final String KEY_PRIVATE = "session.privateKey";
    private static final String KEY_PUBLIC = "session.publicKey";

    private static Context context() {
        return SGApplication.appContext;
    }

    public static long loadDeviceId() {
        return SharedPrefs.getLong(context(), KEY_DEVICE_ID, 0L);
    }

    public static void saveDeviceId(long deviceId) {
        SharedPrefs.putLong(context(), KEY_DEVICE_ID, deviceId);
    }

    public static long loadSessionId() {
        return SharedPrefs.getLong(context(), KEY_SESSION_ID, 0L);
    }

    public static void saveSessionId(long sessionId) {
        SharedPrefs.putLong(context(), KEY_SESSION_ID, sessionId);
    }

    public static String loadSessionToken() {
        return SharedPrefs.getString(context(), KEY_SESSION_TOKEN, "");
    }

    /** The stored session key, or null when none was stored or it cannot be read. */
    public static XLRpcStructure.AesKeyAndIV loadAesKeyAndIv() {
        String value = SharedPrefs.getString(context(), KEY_AES, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return XLRpcStructure.AesKeyAndIV.parseFrom(Base64.decode(value, Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveAesKeyAndIv(XLRpcStructure.AesKeyAndIV value) {
        SharedPrefs.putString(context(), KEY_AES,
                value == null ? "" : Base64.encodeToString(value.toByteArray(), Base64.NO_WRAP));
    }

    public static String loadPrivateKey() {
        return SharedPrefs.getString(context(), KEY_PRIVATE, "");
    }

    public static void savePrivateKey(String privateKey) {
        SharedPrefs.putString(context(), KEY_PRIVATE, privateKey);
    }

    public static String loadPublicKey() {
        return SharedPrefs.getString(context(), KEY_PUBLIC, "");
    }

    public static void savePublicKey(String publicKey) {
        SharedPrefs.putString(context(), KEY_PUBLIC, publicKey);
    }

    /** Text the client signs to prove its session when asking for dialog keys. */
    public static String getDeviceSign() {
        return loadDeviceId() + "_" + loadSessionId();
    }

    /**
     * Grouping of the remembered account's number for PhoneFormatter ("XXX XXXX XXXX" for an 11-digit
     * mainland number), or null to show the number as it is.
     */
    public static String getPhoneFormat() {
        User user = UserManager.loadUser();
        if (user == null) {
            return null;
        }
        String phone = user.phone;
        if ("86".equals(user.langCode) && phone != null && phone.length() == 11) {
            return "XXX XXXX XXXX";
        }
        return null;
    }
}
