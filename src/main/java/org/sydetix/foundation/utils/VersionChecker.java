/*
 * Detects an app upgrade by comparing the stored version code (default 1) with the current one.
 * For example, stored 3 and current 4 runs onUpgrade once and stores 4, so a later call does
 * nothing.
 */
package org.sydetix.foundation.utils;

import android.content.Context;

public class VersionChecker {
    public static void checkUpgrade(Context context, OnVersionUpgradeListener listener) {
        final int oldVersionCode = SharedPrefs.getInt(context, "version_code", 1);
        final int versionCode = DensityUtils.getVersionCode(context);
        if (oldVersionCode < versionCode) {
            if (listener != null) {
                try {
                    listener.onUpgrade();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Saved even if the listener threw or was null, so the upgrade is handled at most
            // once.
            SharedPrefs.putInt(context, "version_code", versionCode);
        }
    }

    public interface OnVersionUpgradeListener {
        void onUpgrade();
    }
}
