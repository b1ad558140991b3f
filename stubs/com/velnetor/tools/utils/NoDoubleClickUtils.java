// Stand-in for the red-packet/wallet SDK's com.velnetor.tools.utils.NoDoubleClickUtils.
package com.velnetor.tools.utils;

import android.os.SystemClock;

public class NoDoubleClickUtils {
    private static final long INTERVAL_MS = 1000;
    private static long lastClick = -INTERVAL_MS;

    /** True for a click within a second of the last one let through. */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
