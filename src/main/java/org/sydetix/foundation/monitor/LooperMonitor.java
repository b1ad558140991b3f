/*
 * Detects main-thread stalls. installLooperPrinter hooks the main Looper's message logging: each
 * dispatch schedules a stack dump 5 s later on a background HandlerThread, and each finish cancels
 * it. A message running past 5 s gets the main thread's stack logged through LogManager under a
 * fixed tag. After 10 dumps, no more are scheduled.
 */
package org.sydetix.foundation.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Printer;

import org.sydetix.foundation.utils.LogUtils;

public class LooperMonitor {

    public static void installLooperPrinter() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                // Matches the text the Looper prints before and after each message. Any other line
                // is ignored.
                if (x.startsWith(">>>>> Dispatching")) {
                    StallWatchdog.getInstance().scheduleDump();
                }

                if (x.startsWith("<<<<< Finished")) {
                    StallWatchdog.getInstance().cancelDump();
                }
            }
        });
    }

    private static class StallWatchdog {
        private final static String TAG = StallWatchdog.class.getSimpleName();

        /**
         * Created when the class loads, which also starts the background thread.
         */
        private static StallWatchdog instance = new StallWatchdog();
        /**
         * Number of dumps written so far. Once it reaches 10, scheduleDump stops posting.
         */
        private static int dumpCount = 0;

        private static Runnable dumpTask = new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                // Runs while the main thread is still stuck, so the trace shows where the slow
                // message is spending its time.
                StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
                for (StackTraceElement s : stackTrace) {
                    sb.append(s.toString() + "\n");
                }

                String log = LogUtils.format(TAG, sb.toString());
                LogManager.getInstance().log("kaka", log);
                dumpCount++;
            }
        };

        private HandlerThread thread;
        private Handler handler;

        private StallWatchdog() {
            thread = new HandlerThread("log");
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        public static StallWatchdog getInstance() {
            return instance;
        }

        public void scheduleDump() {
            if (dumpCount < 10) {
                // Posting the same Runnable object every time lets one removeCallbacks call cancel
                // it.
                handler.postDelayed(dumpTask, 5000);
            }
        }

        public void cancelDump() {
            handler.removeCallbacks(dumpTask);
        }
    }
}
