/*
 * Receives the "xianliao.push.dispatch" broadcast sent by PushReceiverActivity and opens the chat
 * for the dialog id it carries. The chat only opens when the app has a logged-in user and a loaded
 * dialog list; otherwise LaunchActivity starts instead. If the lock screen is showing and
 * ChatOptions is enabled, the chat launch is deferred as a pending action in SecurityHelper.
 */
package org.sydetix.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.sydetix.base.LaunchActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.calc.SecurityHelper;
import org.sydetix.dao.common.AppIntent;
import org.telegram.ui.Components.ChatOptions;

public class LocalPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (intent == null || !intent.getAction().equals("xianliao.push.dispatch")) {
            return;
        }
        // A missing extra yields 0, which routeToDialog treats as "no target dialog".
        long dialogId = intent.getLongExtra("dialogId", 0);
        routeToDialog(context, dialogId);
    }

    private void routeToDialog(Context context, long dialogId) {
        // Falls back to LaunchActivity when there is no dialog id, no user config, no current user
        // id, or an empty dialog list, so a notification tap before login or sync does not open an
        // empty chat.
        if (dialogId == 0 || UserManager.getInstance().getUserConfig() == null
                || 0 == UserManager.getInstance().getCurrentUin()
                || DialogManager.getInstance().getDialogList().isEmpty()) {
            openLaunchActivity(context);
        } else {
            startChatActivity(context, dialogId);
        }
    }

    private void startChatActivity(Context context, long dialogId) {
        Intent jumpIntent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
        // NEW_TASK is needed because a receiver's context is not an Activity; CLEAR_TOP removes
        // activities above an existing chat instance.
        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        jumpIntent.putExtra("dialogId", dialogId);
        // While the lock screen is up, the start is handed to SecurityHelper as a Runnable to run
        // later, so the chat does not open over the lock.
        if (ChatOptions.getInstance().isEnabled() && SecurityHelper.isLockScreenShowing()) {
            SecurityHelper.setPendingAction(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(jumpIntent);
                }
            });
        } else {
            context.startActivity(jumpIntent);
        }
    }

    private void openLaunchActivity(Context context) {
        Intent jumpIntent = new Intent(context, LaunchActivity.class);
        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(jumpIntent);
    }
}
