/*
 * Purges monitor rows older than three days at most once every three days. The last purge time is
 * kept in SharedPrefs so the interval survives restarts.
 */
package org.sydetix.foundation.monitor.MsgMonitor;

import android.app.AlarmManager;
import android.content.Context;

import org.sydetix.foundation.utils.SharedPrefs;

public class ClearAbnormalMonitorInfoTask implements Runnable {
    private static final String LastClearTime = "LastClearAbnormalInfoTime";
    private Context context;
    private static long lastClearTime = System.currentTimeMillis();

    public ClearAbnormalMonitorInfoTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        long storedClearTime = SharedPrefs.getLong(context, LastClearTime, -1L);
        // When nothing is stored yet, the class-load time is saved as the first clear time, so the
        // first purge waits three days from then.
        if (storedClearTime < 0) {
            SharedPrefs.putLong(context, LastClearTime, lastClearTime);
        } else {
            lastClearTime = storedClearTime;
        }
        if (System.currentTimeMillis() - lastClearTime > AlarmManager.INTERVAL_DAY * 3) {
            AbnormalMonitorDBUtils.clearOldAbnormalMoniterRecords(System.currentTimeMillis() - AlarmManager.INTERVAL_DAY * 3);
            SharedPrefs.putLong(context, LastClearTime, System.currentTimeMillis());
        }
    }
}
