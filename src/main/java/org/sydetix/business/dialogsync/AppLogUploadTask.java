/*
 * On a server request, scans the log directory for daily log files whose day overlaps the
 * notification's time window and uploads each match as its own RPC. run filters by login state and
 * directory. parseDay turns a file name into the start of that file's day, and send reads the
 * whole file and posts the request. Replies are only logged. The notification is held for the
 * task's life and supplies the window and the log type.
 */
package org.sydetix.business.dialogsync;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLMonitorRpc;
import org.telegram.xlnet.XLNotificationObject;

/**
 * Answers the server's request for this device's log. Every daily xlog file (named like
 * XL_20190131.xlog) whose day overlaps [startTime, endTime] is sent as one
 * SendAppLogWithSignInStatusReq: the file name in exceptionInfo and the file, Base64-encoded, in
 * message. The xlog files are encrypted with the app's public key, so only the server can read them.
 */
public class AppLogUploadTask implements Runnable {
    private static final String TAG = "AppLogUploadTask";
    /**
     * Finds the first underscore followed by eight digits, so "XL_20190131.xlog" yields
     * "20190131"; later digit runs are ignored.
     */
    private static final Pattern DAY = Pattern.compile("_(\\d{8})");
    /**
     * Length of one day in milliseconds, added to a day's start to get its end.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /**
     * Supplies startTime and endTime, compared directly with the millisecond day starts from
     * parseDay, and the logType copied into each request.
     */
    private final XLNotificationObject.UploadAppLogNotification notification;

    public AppLogUploadTask(XLNotificationObject.UploadAppLogNotification notification) {
        this.notification = notification;
    }

    @Override
    public void run() {
        // A logged-out user or an unset log directory sends nothing.
        if (!UserManager.isLogin() || TextUtils.isEmpty(LogUtils.logDir)) {
            return;
        }
        // listFiles gives null when the path is not a readable directory.
        File[] files = new File(LogUtils.logDir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            long dayStart = parseDay(file.getName());
            // A file's day covers [dayStart, dayStart + DAY_MS). It is skipped if it ends at or
            // before startTime or begins after endTime. With dayStart 0 and startTime 86400000, 0
            // + 86400000 <= 86400000, so that day is skipped. A name without a date gives -1 and
            // is also skipped.
            if (dayStart < 0 || dayStart + DAY_MS <= notification.startTime || dayStart > notification.endTime) {
                continue;
            }
            try {
                send(file);
            } catch (IOException e) {
                LogUtils.log(TAG, " read log file failed: " + file, e);
            }
        }
    }

    private void send(final File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, so it loops. A negative count means the file
            // ended early, and the unread tail of the buffer stays zero.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        XLMonitorRpc.SendAppLogWithSignInStatusReq req = XLMonitorRpc.SendAppLogWithSignInStatusReq.newBuilder()
                .setCode("[Android]")
                .setLogType(notification.logType)
                .setBuildVersion(getBuildVersion())
                .setExceptionInfo(file.getName())
                .setMessage(Base64.encodeToString(data, Base64.NO_WRAP))
                .build();
        // The result is only logged; a failed upload is not retried.
        SocketManager.getInstance().sendRequestMessage(req, new ProtoCallback() {
            @Override
            public void onResult(RpcResponse response) {
                LogUtils.info(TAG, " upload " + file.getName() + " result: " + (response == null ? "null" : response.errorCode));
            }
        });
    }

    private static long parseDay(String name) {
        Matcher matcher = DAY.matcher(name);
        if (!matcher.find()) {
            return -1;
        }
        try {
            // SimpleDateFormat parses in the default time zone, so the value is local midnight of
            // that day.
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(matcher.group(1)).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static String getBuildVersion() {
        try {
            return SGApplication.appContext.getPackageManager()
                    .getPackageInfo(SGApplication.appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure reading package info leaves the build version empty.
            return "";
        }
    }
}
