/*
 * Application object that sets up process-wide services at startup and reacts when the app moves
 * between foreground and background. onCreate first stores the instance, the application context
 * and a main-thread Handler, because later steps such as the user-agent interceptor and
 * initChatService read them. It then starts logging, the push service, the socket connection, the
 * locale, the database, the crash handler, the DNS cache, JrmfClient and the image picker. A
 * visibility listener cancels notifications and resyncs on return. When a safe password is set,
 * the listener asks SecurityHelper to lock on foreground and to screenshot on background. The
 * class also tracks the active dialog in a map and caches the build channel read from manifest
 * meta-data.
 */
package org.sydetix.base.core;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.velnetor.tools.JrmfClient;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.util.ArrayList;
import java.util.HashMap;

import org.sydetix.BooleanFlags;
import org.sydetix.base.service.PushService;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.dialogsync.MsgTaskExecutor;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.dao.calc.SecurityHelper;
import org.sydetix.dao.common.CrashHandler;
import org.sydetix.dao.common.ForwardActivity;
import org.sydetix.dao.common.GuideActivity;
import org.sydetix.dao.common.ScanCodeActivity;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.dialogs.audio2.ProximityPlayer;
import org.sydetix.dao.dialogs.view.CameraActivity;
import org.sydetix.dao.setting.PersonalIconActivity;
import org.sydetix.dao.shareauth.AuthLoginActivity;
import org.sydetix.foundation.db.wcdb.DbFileUtils;
import org.sydetix.foundation.monitor.LooperMonitor;
import org.sydetix.foundation.net.http.HttpServiceFactory;
import org.sydetix.foundation.net.http.support.HttpInterceptors;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.ui.imagepicker.ImagePicker;
import org.sydetix.foundation.ui.imagepicker.view.CropImageView;
import org.sydetix.foundation.utils.DnsCache;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.sydetix.foundation.utils.VersionChecker;
import org.sydetix.share.api.ShareManager;
import org.telegram.messenger.LocaleController;
import org.telegram.net.SocketManager;
import org.telegram.ui.Components.ChatOptions;

public class SGApplication extends MultiDexApplication {
    public volatile static Context appContext;
    public volatile static Handler mainHandler;
    private static SGApplication instance = null;
    private static String channelName = "";
    /**
     * Only setDialogActive puts entries, and it clears the map first, so the map holds zero or one
     * dialog id.
     */
    private volatile HashMap<Long, Boolean> dialogActiveMap = new HashMap<>();

    public static SGApplication getInstance() {
        if (instance == null) {
            instance = new SGApplication();
        }
        return instance;
    }

    /**
     * Replaces whatever dialog was tracked. For example, setDialogActive(7, true) followed by
     * setDialogActive(9, false) leaves only 9 -> false.
     */
    public void setDialogActive(long dialogId, boolean active) {
        dialogActiveMap.clear();
        dialogActiveMap.put(dialogId, active);
    }

    public void removeDialog(long dialogId) {
        dialogActiveMap.remove(dialogId);
    }

    /**
     * Returns the tracked id only if its flag is true, and 0 otherwise. With the map above, 9 ->
     * false gives 0.
     */
    public long getActiveDialogId() {
        if (!dialogActiveMap.isEmpty()) {
            ArrayList<Long> list = new ArrayList<>(dialogActiveMap.keySet());
            int size = list.size();
            for (int i = 0; i < size; i++) {
                long dialogId = list.get(i);
                boolean active = dialogActiveMap.get(dialogId);
                if (active) {
                    return dialogId;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the tracked id whatever its flag (9 in the example above), or 0 when nothing is
     * tracked.
     */
    public long getFirstDialogId() {
        if (!dialogActiveMap.isEmpty()) {
            ArrayList<Long> list = new ArrayList<>(dialogActiveMap.keySet());
            return list.get(0);
        }
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        mainHandler = new Handler(appContext.getMainLooper());

        LooperMonitor.installLooperPrinter();
        initXlog();

        HttpServiceFactory.addInterceptor(HttpInterceptors.userAgentInterceptor(SGApplication.appContext));
        // On an app upgrade the callback clears ConfigRefresher's stored config times.
        VersionChecker.checkUpgrade(this, new VersionChecker.OnVersionUpgradeListener() {
            @Override
            public void onUpgrade() {
                ConfigRefresher.clearConfigTimes();
            }
        });
        if (BooleanFlags.TRUE_VALUE) {
            // Hands LogUtils a list of class and file names separated by '&'.
            LogUtils.init(this, "GetGroupShareMsgRunnable&BaseActivity&BaseFragment&ForegroundDetector&NetworkUtil&SysMsgHandler&CrashHandler&AbstractAddressManager.java&ReleaseAddressManager.java&GetNewMsgRunnable&SocketLayerImpl&NettyClient.java&SocketLayerImpl.java&SecureLayer&ReconnectHandler.java&SecureLayer.java&exceptionCaught&MsgDispatcherImpl.java");
        }
        Intent intent = new Intent(this, PushService.class);
        startService(intent);
        initChatService();
        applyLocale();
        registerForegroundListener();
        // Opens the database layer for the current user id.
        DbOperationCenter.getInstance().init(this, UserManager.getInstance().getCurrentUin());
        CrashHandler.getInstance().init(this);
        DnsCache.getInstance().init(this).execute();
        // JrmfClient's debug mode follows whether the socket address manager reports a debug
        // environment, and it is set before init.
        JrmfClient.isDebug(SocketAddressManager.getInstance(appContext).isDebugEnv());
        JrmfClient.init(this);
        initImagePicker();
    }

    /**
     * Picker defaults are no camera, a square 600 x 600 crop, 800 x 800 output, zoom enabled and
     * up to nine images.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setShowCamera(false);//显示相机
        imagePicker.setCrop(true);//是否需要裁剪
        imagePicker.setSquareCrop(true);//裁剪方式,true是方形裁剪，false是矩形裁剪
        imagePicker.setSelectLimit(9);//最多选择9张
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setZoomEnabled(true);//是否支持缩放
        imagePicker.setCropWidth(600);
        imagePicker.setCropHeight(600);
        imagePicker.setOutputWidth(800);
        imagePicker.setOutputHeight(800);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored language after each configuration change.
        applyLocale();
    }

    public void applyLocale() {
        // Reads the saved language key, falling back to zh_CN, then looks it up in
        // LocaleController's table and applies it.
        String lan = SharedPrefs.getString(this, "locale.info", "zh_CN");
        if (!TextUtils.isEmpty(lan)) {
            LocaleController.LocaleInfo currentInfo = LocaleController.getInstance().languagesByKey.get(lan);
            LocaleController.getInstance().applyLanguage(currentInfo, true);
        }
    }

    public static void initChatService() {
        SocketManager.getInstance().init(instance);
        // A logged-in user whose database migration has not finished keeps the socket stopped.
        // Every other case, including a logged-out user, connects.
        if (UserManager.isLogin() && !DbFileUtils.isMigrationDone(appContext, UserManager.getInstance().getCurrentUin())) {
            SocketManager.getInstance().stopConnect();
        } else {
            SocketManager.getInstance().startConnect();
        }
        ProximityPlayer.getInstance();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files once the base context is attached, which happens before
        // onCreate runs code that may need their classes.
        MultiDex.install(this);
    }

    public static String getChannel() {
        // Reads APP_CHANNEL from manifest meta-data on first use and caches it in the static
        // field. If the package lookup fails, the name stays empty and the next call tries again.
        if (TextUtils.isEmpty(channelName)) {
            try {
                PackageManager packageManager = getInstance().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getInstance().getPackageName(), PackageManager.GET_META_DATA);
                channelName = (String) applicationInfo.metaData.get("APP_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channelName;
    }

    public static boolean isOfficialChannel() {
        // The match ignores case, so "ORG.SYDETIX" also counts.
        return getChannel().equalsIgnoreCase("org.sydetix");
    }

    private void registerForegroundListener() {
        ChatOptions.getInstance().addListener(new ChatOptions.AppVisibilityListener() {
            @Override
            public void onBecameForeground(Activity activity) {
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Returning to the foreground removes every notification this app has posted.
                notificationManager.cancelAll();
                ContactManager.getInstance().allowSync();
                DispatcherCommand.postDispatcherLoginCheck(10);
                // A live socket gets a network test and, for a logged-in user, a message sync. A
                // dead socket gets a reconnect request tagged with this callback's name.
                if (SocketManager.getInstance().isConnected()) {
                    SocketManager.getInstance().testNetwork();
                    if (UserManager.isLogin()) {
                        MsgTaskExecutor.getInstance().onNewMessageNotification(null);
                        MsgTaskExecutor.getInstance().runSyncTask();
                    }
                } else {
                    DispatcherCommand.postDispatcherReconnect(
                            SocketDispatcherImpl.getInstance(), 1, false,
                            TaskId.Socket, "onBecameForeground");
                }
                // Share or auth screens whose pending object ShareManager reports as expired have
                // that object cleared and are then closed.
                if (activity instanceof ForwardActivity && ShareManager.getInstance().getShareObj() != null
                        && ShareManager.getInstance().isExpired()) {
                    ShareManager.getInstance().clearShareObj();
                    activity.finish();
                } else if (activity instanceof AuthLoginActivity && ShareManager.getInstance().hasAuthObj()
                        && ShareManager.getInstance().isExpired()) {
                    ShareManager.getInstance().clearAuthObj();
                    activity.finish();
                }

                // blockScreenshots lets one return to the foreground skip the lock. It is reset
                // right after, so the next return locks again whenever a safe password is set.
                if (!SecurityHelper.blockScreenshots && SecurityHelper.isSafePasswordSet()) {
                    handleActivityShown(activity);
                }
                SecurityHelper.blockScreenshots = false;
            }

            @Override
            public void onBecameBackground(Activity activity) {
                ContactManager.getInstance().pauseSync();
                // Records when a pending share or auth left the foreground, before the foreground
                // branch later asks ShareManager isExpired.
                if (activity instanceof ForwardActivity && ShareManager.getInstance().getShareObj() != null) {
                    ShareManager.getInstance().markTimestamp();
                } else if (activity instanceof AuthLoginActivity && ShareManager.getInstance().hasAuthObj()) {
                    ShareManager.getInstance().markTimestamp();
                } else if (activity instanceof GuideActivity) {
                    activity.finish();
                    SharedPrefs.putInt(activity, "GuideFlag", 2);
                }

                if (SecurityHelper.isSafePasswordSet()) {
                    handleActivityHidden(activity);
                }
            }
        });
    }

    void initXlog() {
        // mars-xlog's native libraries (stlport_shared, marsxlog) are not loaded: the xlog stand-in in stubs/ needs none.

        if (PackageManager.PERMISSION_GRANTED == android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String logPath = SGApplication.getInstance().getFilesDir() + "/xlog";
            Xlog xlog = new Xlog();
            // Opens the xlog appender with a cache path under the app files directory,
            // LogUtils.logDir for the logs and the prefix XL. Log is then routed to it with
            // console output turned off.
            Xlog.appenderOpen(2, 0, logPath, LogUtils.logDir, "XL", "190b447161287936db8a329e63a541ab561d95411330d359b1c97c011005c1a7e9f3a68460479dd4c7794fc7cea7787b63a208a323ae006287b8b651e67368b5");
            Xlog.setConsoleLogOpen(false);
            Log.setLogImp(xlog);
        }
    }

    /**
     * 处理activity的显示，用来邀请解锁
     *
     * @param activity
     */
    private void handleActivityShown(Activity activity) {
        // Exempt activities are matched by simple class name, so a class with a listed name is
        // skipped whatever its package.
        String activityName = activity.getClass().getSimpleName();
        for (String exemptName : SecurityHelper.exemptActivityNames) {
            if (exemptName.equals(activityName)) {
                return;
            }
        }
        // PersonalIconActivity locks only when its lockEnabled flag is set; every other non-exempt
        // activity locks.
        if (activity instanceof PersonalIconActivity) {
            if (((PersonalIconActivity) activity).lockEnabled) {
                SecurityHelper.lockIfSafePasswordSet();
            }
        } else {
            SecurityHelper.lockIfSafePasswordSet();
        }
    }

    /**
     * 处理activity的隐藏
     *
     * @param activity
     */
    private void handleActivityHidden(Activity activity) {
        // Mirrors handleActivityShown. PersonalIconActivity depends on lockEnabled, CameraActivity
        // and ScanCodeActivity take no screenshot, and all other activities go to
        // screenshotIfNotExempt.
        if (activity instanceof PersonalIconActivity) {
            if (((PersonalIconActivity) activity).lockEnabled) {
                SecurityHelper.screenshotIfNotExempt(activity);
            }
        } else if (activity instanceof CameraActivity) {
        } else if (activity instanceof ScanCodeActivity) {
        } else {
            SecurityHelper.screenshotIfNotExempt(activity);
        }
    }

}
