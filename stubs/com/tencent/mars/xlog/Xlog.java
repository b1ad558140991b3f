// Stand-in for Tencent mars-xlog's com.tencent.mars.xlog.Xlog (its native library does not load
// here): instead of xlog's encrypted log files, each line at or above the level given to
// appenderOpen goes to android.util.Log, with the prefix given there in front of the tag.
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    private static volatile int level = LEVEL_VERBOSE;
    private static volatile String prefix = "";

    /**
     * mode, cacheDir, logDir and pubKey choose xlog's file writing and encryption, which the stand-in
     * does not do.
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        Xlog.level = level;
        Xlog.prefix = namePrefix == null ? "" : namePrefix;
    }

    /** Console output is logcat itself here, so it stays on. */
    public static void setConsoleLogOpen(boolean open) {
    }

    private static String tag(String tag) {
        return prefix.isEmpty() ? tag : prefix + "." + tag;
    }

    @Override
    public void logV(String tag, String message) {
        if (level <= LEVEL_VERBOSE) {
            android.util.Log.v(tag(tag), message);
        }
    }

    @Override
    public void logD(String tag, String message) {
        if (level <= LEVEL_DEBUG) {
            android.util.Log.d(tag(tag), message);
        }
    }

    @Override
    public void logI(String tag, String message) {
        if (level <= LEVEL_INFO) {
            android.util.Log.i(tag(tag), message);
        }
    }

    @Override
    public void logW(String tag, String message) {
        if (level <= LEVEL_WARNING) {
            android.util.Log.w(tag(tag), message);
        }
    }

    @Override
    public void logE(String tag, String message) {
        if (level <= LEVEL_ERROR) {
            android.util.Log.e(tag(tag), message);
        }
    }
}
