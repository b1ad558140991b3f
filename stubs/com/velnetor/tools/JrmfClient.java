// Stand-in for the red-packet/wallet SDK's com.velnetor.tools.JrmfClient, the SDK's start-up. The
// SDK's payment service is not available: the stand-in's screens and requests answer "unpaid".
package com.velnetor.tools;

import android.app.Application;
import android.content.Context;

import com.velnetor.tools.manager.CusActivityManager;

public class JrmfClient {
    /** Shown where the SDK would open one of its payment screens. */
    public static final String SERVICE_UNAVAILABLE = "钱包服务暂不可用";

    private static volatile boolean debug;

    public static void isDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Starts tracking the app's activities for CusActivityManager. */
    public static void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(CusActivityManager.getInstance());
    }
}
