/*
 * Stores debug and crash entries as JSON lines, one file per log type, and later replays them to
 * the server. The write methods build an ApplogBean through newBean and append it. checkAndUpload
 * empties a type's file through takeAll and sends each entry with upload, whose callback appends a
 * rejected entry back. append and takeAll are both synchronized on the single instance, so an
 * append cannot interleave with a take of the same file.
 */
package org.sydetix.dao.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.bean.ApplogBean;
import org.sydetix.dao.common.bean.CrashLogBean;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLMonitorRpc;

/**
 * Keeps debug and crash logs on disk until they can be reported. Each log type has its own file
 * under filesDir/applog, one JSON ApplogBean per line. checkAndUpload sends the stored entries of a
 * type through SendAppLogWithSignInStatusReq once the user is logged in and connected; an entry the
 * server does not accept is written back for the next try. A crash is stored by CrashHandler and so
 * goes out with the first check after the next start.
 */
public class CrashLogManager {
    private static final String TAG = "CrashLogManager";
    /**
     * The type numbers also name the files: debug entries go to 1.log and crash entries to 2.log.
     */
    public static final int LOG_TYPE_DEBUG = 1;
    public static final int LOG_TYPE_CRASH = 2;

    private CrashLogManager() {
    }

    public static CrashLogManager getInstance() {
        return Holder.instance;
    }

    public void writeDebugLog(String tag, String log) {
        ApplogBean bean = newBean(LOG_TYPE_DEBUG);
        // For a debug entry, the tag goes into message and the text into exceptionInfo.
        bean.message = tag;
        bean.exceptionInfo = log;
        append(bean);
    }

    public void writeCrashLog(Context context, Thread thread, Throwable ex) {
        ApplogBean bean = newBean(LOG_TYPE_CRASH);
        // For a crash entry, message holds the exception's summary and exceptionInfo holds the
        // full CrashLogBean as JSON.
        bean.message = ex.toString();
        bean.exceptionInfo = JSON.toJSONString(new CrashLogBean(context, thread, ex));
        append(bean);
    }

    /**
     * Sends the stored entries of logType, and with them any crash log left by an earlier run.
     */
    public void checkAndUpload(int logType) {
        // When the user is logged out or offline, entries stay on disk for a later check.
        if (!UserManager.isLogin() || !SocketManager.getInstance().isConnected()) {
            return;
        }
        upload(takeAll(logType));
        // The crash file is read here only when another type was asked for, so it is never taken
        // twice in one call.
        if (logType != LOG_TYPE_CRASH) {
            upload(takeAll(LOG_TYPE_CRASH));
        }
    }

    private void upload(List<ApplogBean> beans) {
        // Each entry goes as a separate request, and its reply arrives later on the callback.
        for (final ApplogBean bean : beans) {
            XLMonitorRpc.SendAppLogWithSignInStatusReq req = XLMonitorRpc.SendAppLogWithSignInStatusReq.newBuilder()
                    .setCode(bean.code)
                    .setMessage(bean.message == null ? "" : bean.message)
                    .setBuildVersion(bean.buildVersion == null ? "" : bean.buildVersion)
                    .setLogType(bean.logType)
                    .setExceptionInfo(bean.exceptionInfo == null ? "" : bean.exceptionInfo)
                    .build();
            SocketManager.getInstance().sendRequestMessage(req, new ProtoCallback() {
                @Override
                public void onResult(RpcResponse response) {
                    // A null response or a nonzero error code writes the entry back, so it goes
                    // out again on the next check.
                    if (response == null || response.errorCode != 0) {
                        append(bean);
                    }
                }
            });
        }
    }

    private ApplogBean newBean(int logType) {
        ApplogBean bean = new ApplogBean();
        bean.logType = logType;
        bean.userId = UserManager.getInstance().getCurrentUin();
        bean.buildVersion = getBuildVersion(SGApplication.appContext);
        // data1 holds the entry's creation time in milliseconds, as a decimal string.
        bean.data1 = String.valueOf(System.currentTimeMillis());
        return bean;
    }

    /**
     * Opens the file in append mode and writes one JSON object plus a newline; takeAll relies on
     * that line split.
     */
    private synchronized void append(ApplogBean bean) {
        File file = getLogFile(bean.logType);
        if (file == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(JSON.toJSONString(bean));
            writer.write('\n');
        } catch (IOException e) {
            LogUtils.log(TAG, " write log failed", e);
        }
    }

    /**
     * Reads every line, skips blank or unparseable ones, and then deletes the file so the same
     * entries are not sent again. A failed send restores an entry through append.
     */
    private synchronized List<ApplogBean> takeAll(int logType) {
        List<ApplogBean> beans = new ArrayList<>();
        File file = getLogFile(logType);
        if (file == null || !file.exists()) {
            return beans;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    try {
                        beans.add(JSON.parseObject(line, ApplogBean.class));
                    } catch (Exception e) {
                        LogUtils.log(TAG, " skip unreadable log line", e);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.log(TAG, " read log failed", e);
        }
        file.delete();
        return beans;
    }

    /**
     * Returns null before the application context exists or when the directory cannot be created;
     * callers then do nothing.
     */
    private File getLogFile(int logType) {
        if (SGApplication.appContext == null) {
            return null;
        }
        File dir = new File(SGApplication.appContext.getFilesDir(), "applog");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, logType + ".log");
    }

    /**
     * Gives an empty string when there is no context or the package is not found.
     */
    static String getBuildVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static class Holder {
        static final CrashLogManager instance = new CrashLogManager();
    }
}
