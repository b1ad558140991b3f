/*
 * Takes a snapshot of app, device, display, network and memory state at the moment it is built,
 * for attaching to a crash report. The Context constructor fills the fields in order and ends by
 * calling getMemoryInfo for the three memory strings. The no-arg constructor leaves every field at
 * its default.
 */
package org.sydetix.dao.common.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import org.sydetix.foundation.net.NetworkUtils;
import org.telegram.messenger.PhoneFormatUtils;

public class CrashInfoBean {

    // app版本
    public String appVersion;
    public int appVersionCode;

    // session ID
    public long sessionId;
    // 设备ID
    public long deviceId;

    // 操作系统版本 SDK
    public int androidSdk;
    // 手机型号
    public String phoneModel;
    // 手机品牌
    public String phoneBrand;
    // 设备制造商
    public String phoneManufacture;
    // 系统版本号
    public String androidVersion;

    // 像素密度
    public float density;
    // 屏幕宽度
    public int lcdWidthPixels;
    public int lcdHeightPixels;
    // 可用内存
    public String availMem;
    // 总内存
    public String totalMem;
    // 内存阈值
    public String threshold;
    // 本地IP
    public String localIp;
    // 网络状态
    public String networkType;

    // crash时间
    public long crashTime;

    public CrashInfoBean() {}

    public CrashInfoBean(Context context) {
        try {
            // If the package lookup fails, the trace is printed, appVersion stays null and
            // appVersionCode stays 0, and the rest of the snapshot is still filled; only the two
            // version fields are read from the result.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            appVersion = pi.versionName;
            appVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        sessionId = PhoneFormatUtils.loadSessionId();
        deviceId = PhoneFormatUtils.loadDeviceId();
        androidSdk = Build.VERSION.SDK_INT;
        phoneModel = Build.MODEL;
        phoneBrand = Build.BRAND;
        phoneManufacture = Build.MANUFACTURER;
        androidVersion = android.os.Build.VERSION.RELEASE;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        lcdWidthPixels = dm.widthPixels;
        lcdHeightPixels = dm.heightPixels;
        localIp = NetworkUtils.getLocalIp(context);
        networkType = NetworkUtils.getNetworkType(context);
        // Wall-clock milliseconds since the epoch, taken when the bean is built rather than when
        // the exception was thrown.
        crashTime = System.currentTimeMillis();
        getMemoryInfo(context);

    }

    private void getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // Sizes are stored as localized human-readable strings, not byte counts, so they can't be
        // compared as numbers; threshold is the level at which the system treats available memory
        // as low.
        availMem = Formatter.formatFileSize(context, memoryInfo.availMem);
        totalMem = Formatter.formatFileSize(context, memoryInfo.totalMem);
        threshold = Formatter.formatFileSize(context, memoryInfo.threshold);
    }
}
