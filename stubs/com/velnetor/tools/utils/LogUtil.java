// Stand-in for the red-packet/wallet SDK's com.velnetor.tools.utils.LogUtil: logs to
// android.util.Log when the SDK runs in debug mode (JrmfClient.isDebug).
package com.velnetor.tools.utils;

import android.util.Log;

import com.velnetor.tools.JrmfClient;

public class LogUtil {
    private static final String TAG = "jrmf";

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        if (JrmfClient.isDebug()) {
            Log.e(tag, message);
        }
    }
}
