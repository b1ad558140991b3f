// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushClient. There is no Xiaomi push
// service here: registering gives the app a regId made on the device (kept until unregistered),
// and each command result is broadcast to the app's PushMessageReceiver subclasses declared in
// its manifest.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public abstract class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_UNREGISTER = "unregister";

    private static final String PREFS = "mipush_standin";
    private static final String KEY_REG_ID = "regId";

    /**
     * appId and appKey are ignored here, and both commands report result code 0. MiPush, by
     * contrast, registers the app with Xiaomi's push service under those credentials and can
     * report a failure code.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        sendCommandResult(context, new MiPushCommandMessage(COMMAND_REGISTER,
                new ArrayList<>(Collections.singletonList(regId)), 0));
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_REG_ID).apply();
        sendCommandResult(context, new MiPushCommandMessage(COMMAND_UNREGISTER, new ArrayList<String>(), 0));
    }

    private static void sendCommandResult(Context context, MiPushCommandMessage command) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.receivers == null) {
            return;
        }
        for (ActivityInfo receiver : info.receivers) {
            if (isPushReceiver(receiver.name)) {
                Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                        .setClassName(context, receiver.name)
                        .putExtra(PushMessageReceiver.EXTRA_COMMAND, command);
                context.sendBroadcast(intent);
            }
        }
    }

    private static boolean isPushReceiver(String className) {
        try {
            return PushMessageReceiver.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
