/*
 * Keeps, in one process-wide instance, the pending third-party share request, login request and
 * login Uri as state that other callers read later. The handle methods parse an incoming intent
 * through ShareIntentParser and say whether it was of their kind. The has, get and clear methods
 * let callers check and consume that state, and reset clears all three. A timestamp set by
 * markTimestamp lets callers treat a share as expired after 60 seconds.
 */
package org.sydetix.share.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.sydetix.dao.shareauth.model.AuthThirdObj;
import org.sydetix.dao.shareauth.model.ShareObjBase;
import org.sydetix.foundation.utils.LogUtils;

public class ShareManager {
    private AuthThirdObj authObj;
    private ShareObjBase shareObj;
    /**
     * Login deep-link Uri, stored by LaunchActivity's handleShareEvent.
     */
    private Uri uri;
    private long timestamp;// 记录分享初始化时间

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns true for any recognised share intent even when parsing failed and shareObj ended up
     * null, so a true result alone does not mean hasShareObj is true.
     */
    public boolean handleShareIntent(Intent intent) {
        boolean handled = false;
        if (Intent.ACTION_SEND.equals(intent.getAction()) && ShareIntentParser.isShareIntent(intent)) {
            shareObj = ShareIntentParser.parseShareObj(ShareIntentParser.getShareMsgType(intent), intent);
            LogUtils.debug("SDKManager", "handlerSDKShare mShareObj: " + (shareObj == null ? "null" : shareObj.toString()));
            handled = true;
        }
        return handled;
    }

    /**
     * As with shares, true only means the intent was a login request; authObj may still be null if
     * parsing threw.
     */
    public boolean handleAuthIntent(Intent intent) {
        boolean handled = false;
        if (!Intent.ACTION_SEND.equals(intent.getAction())
                || !ShareIntentParser.isAuthIntent(intent)) {
            return false;
        }

        authObj = ShareIntentParser.parseAuthObj(intent);
        handled = true;

        return handled;
    }

    public boolean hasShareObj() {
        return shareObj != null;
    }

    public boolean hasAuthObj() {
        return authObj != null;
    }

    public AuthThirdObj getAuthObj() {
        return authObj;
    }

    public void clearAuthObj() {
        authObj = null;
    }

    public ShareObjBase getShareObj() {
        return shareObj;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean hasUri() {
        return uri != null;
    }

    public void clearUri() {
        uri = null;
    }

    public void clearShareObj() {
        shareObj = null;
        timestamp = 0;
    }

    /**
     * Looks up the display label of an installed package; an unknown package yields an empty
     * string.
     */
    public String getAppLabel(Context context, String packageName) {
        String res = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            res = (String) context.getPackageManager().getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

    public void markTimestamp() {
        timestamp = System.currentTimeMillis();
    }

    /**
     * A zero timestamp, the value after construction or clearShareObj, never expires. Otherwise it
     * expires once more than 60000 ms have passed: marked at 1000 and checked at 62000 gives
     * 61000, which is expired.
     */
    public boolean isExpired() {
        return timestamp > 0 && System.currentTimeMillis() - timestamp > 60000;
    }

    public void reset() {
        clearAuthObj();
        clearUri();
        clearShareObj();
    }

    /**
     * The instance is created when getInstance first touches this holder class, through JVM class
     * initialisation, which runs once.
     */
    static class SingletonHolder {
        static final ShareManager instance = new ShareManager();
    }
}
