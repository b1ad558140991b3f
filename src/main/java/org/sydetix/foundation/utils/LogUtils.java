package org.sydetix.foundation.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.sydetix.foundation.FeatureFlags;

/**
 * Logging front end. Every call builds one line "[thread] tag: message" (plus the stack trace when
 * a throwable is given), prints it to logcat and returns it, so callers can also hand the line to
 * LogManager. Debug lines are printed only in debug builds, after enableDebugLog(), or for the
 * tags registered with log(Context, String).
 */
public class LogUtils {
    private static final String DEFAULT_TAG = "SG";

    /**
     * Directory of the log files, under the app's external files dir ("log"); set by
     * log(Context, String).
     */
    public static String logDir;

    private static volatile boolean debugEnabled = FeatureFlags.DEBUG;
    private static final Set<String> tracedTags = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Sets the log directory and the tags whose debug lines are always printed. The tags are one
     * string separated by "&"; a tag matches when it starts with one of them.
     */
    public static void init(Context context, String tags) {
        File dir = context.getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "log");
        }
        logDir = dir.getAbsolutePath();
        if (!TextUtils.isEmpty(tags)) {
            for (String tag : tags.split("&")) {
                if (!TextUtils.isEmpty(tag)) {
                    tracedTags.add(tag);
                }
            }
        }
    }

    public static void enableDebugLog() {
        debugEnabled = true;
    }

    public static String debug(String msg) {
        return debug(DEFAULT_TAG, msg, null);
    }

    public static String debug(String tag, String msg) {
        return debug(tag, msg, null);
    }

    public static String debug(String tag, String msg, Throwable tr) {
        String line = format(tag, msg, tr);
        if (isDebugPrinted(tag)) {
            Log.d(tagOf(tag), line);
        }
        return line;
    }

    public static String d(String msg) {
        return debug(DEFAULT_TAG, msg, null);
    }

    public static String d(String tag, String msg) {
        return debug(tag, msg, null);
    }

    public static String info(String msg) {
        return info(DEFAULT_TAG, msg, null);
    }

    public static String info(String tag, String msg) {
        return info(tag, msg, null);
    }

    public static String info(String msg, Throwable tr) {
        return info(DEFAULT_TAG, msg, tr);
    }

    public static String info(String tag, String msg, Throwable tr) {
        String line = format(tag, msg, tr);
        Log.i(tagOf(tag), line);
        return line;
    }

    public static String log(String msg) {
        return info(DEFAULT_TAG, msg, null);
    }

    public static String log(String tag, String msg) {
        return info(tag, msg, null);
    }

    public static String log(String tag, String msg, Throwable tr) {
        return info(tag, msg, tr);
    }

    public static String error(String msg) {
        return error(DEFAULT_TAG, msg, null);
    }

    public static String error(String tag, String msg) {
        return error(tag, msg, null);
    }

    public static String error(String msg, Throwable tr) {
        return error(DEFAULT_TAG, msg, tr);
    }

    public static String error(String tag, String msg, Throwable tr) {
        String line = format(tag, msg, tr);
        Log.e(tagOf(tag), line);
        return line;
    }

    public static void e(String tag, Throwable tr) {
        error(tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static String format(String msg) {
        return format(DEFAULT_TAG, msg, null);
    }

    public static String format(String tag, String msg) {
        return format(tag, msg, null);
    }

    public static String format(String tag, String msg, Throwable tr) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(Thread.currentThread().getName()).append("] ")
                .append(tag).append(": ").append(msg);
        if (tr != null) {
            sb.append('\n').append(Log.getStackTraceString(tr));
        }
        return sb.toString();
    }

    /**
     * Appends the text to the day's file in logDir; does nothing before logDir is set.
     */
    public static synchronized void write(String text) {
        if (logDir == null || text == null) {
            return;
        }
        File dir = new File(logDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, "app_" + day + ".log"), true);
            writer.write(text);
            writer.write('\n');
        } catch (IOException e) {
            Log.e(DEFAULT_TAG, "write log failed", e);
        } finally {
            FileUtils.closeQuietly(writer);
        }
    }

    private static boolean isDebugPrinted(String tag) {
        if (debugEnabled) {
            return true;
        }
        if (tag != null) {
            synchronized (tracedTags) {
                for (String traced : tracedTags) {
                    if (tag.startsWith(traced)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String tagOf(String tag) {
        return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }
}
