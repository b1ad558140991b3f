// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.PushMessageReceiver: the app's receiver
// extends it; command results sent by MiPushClient arrive here and are handed to the callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "key_command";

    /**
     * Only command results reach the callbacks in this stub, and the stub never calls the
     * pass-through and notification callbacks below. MiPush delivers pushed messages to those
     * callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
        if (command == null) {
            return;
        }
        if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
            onReceiveRegisterResult(context, command);
        }
        onCommandResult(context, command);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
