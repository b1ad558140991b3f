package org.sydetix.dao.common;

import android.content.Context;

/**
 * Stores every uncaught exception as a crash log, then hands it to the previous handler so the
 * process ends as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return Holder.instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            CrashLogManager.getInstance().writeCrashLog(context, thread, ex);
        } catch (Throwable ignored) {
            // the crash itself is reported by the previous handler
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private static class Holder {
        static final CrashHandler instance = new CrashHandler();
    }
}
