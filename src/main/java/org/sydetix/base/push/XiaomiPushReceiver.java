/*
 * Receives Mi Push callbacks for this app. Message, click, arrival and register-result events are
 * only logged. onCommandResult acts on the result of the "register" command. It sends the
 * registration id to the server as the push token through PushUtil.updatePushToken, or clears the
 * token when registration fails.
 */
package org.sydetix.base.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.sydetix.foundation.utils.LogUtils;

public class XiaomiPushReceiver extends PushMessageReceiver {
    private static final String TAG = XiaomiPushReceiver.class.getSimpleName();

    /**
     * 接收服务器推送的透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
        String message = miPushMessage.getContent();
        LogUtils.info(TAG, "[onReceivePassThroughMessage] message=" + message);
    }

    /**
     * 用户点击消息的回调方法
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        LogUtils.info(TAG, "[onNotificationMessageClicked] message=" + miPushMessage.getDescription());
    }

    /**
     * 接收服务器推送的通知栏消息
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        LogUtils.info(TAG, "[onNotificationMessageArrived] message=" + miPushMessage.getContent());
    }

    /**
     * 接收注册结果
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        LogUtils.info(TAG, "[onReceiveRegisterResult]");
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        LogUtils.info(TAG, "[onCommandResult]");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first and second command arguments are read only if the list is long enough;
        // otherwise they stay null, so a short or missing list does not throw here.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        // Only the "register" command is handled; results of other commands are logged and
        // ignored.
        if ("register".equals(command)) {
            long resultCode = message.getResultCode();
            if (resultCode == 0) {
                // For a successful register command, the first argument is the registration id,
                // and it is used as the push token.
                String regId = cmdArg1;
                PushUtil.updatePushToken(regId);
                LogUtils.info(TAG, "[onCommandResult#COMMAND_REGISTER] success regId=" + regId);
            } else {
                // A failed registration clears the server-side token, but only if a non-empty one
                // was saved before, as updatePushToken skips unchanged values.
                PushUtil.updatePushToken("");
                LogUtils.info(TAG, "[onCommandResult#COMMAND_REGISTER] fail");
            }
        }
    }
}
