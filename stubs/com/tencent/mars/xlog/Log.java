// Stand-in for Tencent mars-xlog's com.tencent.mars.xlog.Log (its native library does not load
// here): the app's log front end, writing through the implementation set with setLogImp.
package com.tencent.mars.xlog;

public class Log {

    public interface LogImp {
        void logV(String tag, String message);

        void logD(String tag, String message);

        void logI(String tag, String message);

        void logW(String tag, String message);

        void logE(String tag, String message);
    }

    /**
     * Starts null, so calls made before setLogImp are dropped; mars-xlog's Log starts with a
     * fallback that writes to android.util.Log instead.
     */
    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void v(String tag, String message) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logV(tag, message);
        }
    }

    public static void d(String tag, String message) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logD(tag, message);
        }
    }

    public static void i(String tag, String message) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logI(tag, message);
        }
    }

    public static void w(String tag, String message) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logW(tag, message);
        }
    }

    public static void e(String tag, String message) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logE(tag, message);
        }
    }
}
