/*
 * Registers and unregisters Xiaomi's Mi Push client. Registration only happens from the app's main
 * process. The registration result arrives later in XiaomiPushReceiver. isXiaomiDevice is the
 * brand check PushUtil uses to choose this provider.
 */
package org.sydetix.base.push;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.sydetix.foundation.utils.DensityUtils;

public class MiPushManager {
    private static final String TAG = MiPushManager.class.getSimpleName();
    private static MiPushManager instance;

    private MiPushManager() {
    }

    public static MiPushManager getInstance() {
        if (null == instance) {
            synchronized (MiPushManager.class) {
                if (null == instance) {
                    instance = new MiPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断当前的进程是否是主进程
     */
    public boolean isMainProcess(Context context) {
        // Finds the running process whose pid is this process's pid. It counts as main only if
        // that process's name equals the package name, so a secondary process named like
        // "package:remote" returns false.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();

        boolean isMain = false;
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                isMain = true;
                break;
            }
        }

        return isMain;
    }

    /**
     * 注册推送
     */
    public void registerPush(Context context) {
        // 只在主进程中注册
        if (isMainProcess(context)) {
            MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        }
    }

    public void unregisterPush(Context context) {
        MiPushClient.unregisterPush(context);
    }

    public static boolean isXiaomiDevice() {
        // The brand is lowercased before comparing, so "Xiaomi" and "XIAOMI" both match.
        return DensityUtils.getBrand().toLowerCase().equals("xiaomi");
    }
}
