/*
 * Runs as a foreground service that starts the socket monitor, starts PushAssistService, and turns
 * each BriefDialogMessage posted on the default EventBus into a system notification. onCreate
 * registers on the bus and caches the NotificationManager before any event can be handled, and
 * onDestroy unregisters and then starts the service again. Each notification gets a fresh id that
 * also serves as its broadcast request code. Sound and vibration are suppressed for messages
 * arriving within 3 s of the last notification that was allowed to play them.
 */
package org.sydetix.base.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.push.LocalPushReceiver;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.net.SocketManager;
import org.telegram.xlnet.XLRpcStructure;

public class PushService extends Service {

    /**
     * Next notification id, also used as the PendingIntent request code, so each notification's
     * tap intent is distinct and FLAG_UPDATE_CURRENT does not overwrite an earlier one's dialogId
     * extra.
     */
    private int notificationId = 10000;
    private NotificationManager notificationManager;
    /**
     * Time of the last notification allowed to play sound or vibrate; suppressed notifications do
     * not move it.
     */
    private long lastNotifyTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("---------------------> onCreate ");
        // Goes foreground with id 8888 and an empty Notification.
        startForeground(8888, new Notification());
        Intent intent = new Intent(this, PushAssistService.class);
        startService(intent);
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("------------------------> onStartCommand ");
        // Every start command, including one after a sticky restart, asks the socket layer to
        // start monitoring.
        SocketManager.getInstance().startMonitor();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A fresh instance is started as soon as this one is destroyed.
        startService(new Intent(this, PushService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Delivered on the main thread for each BriefDialogMessage posted to the default EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNewMessage(XLRpcStructure.BriefDialogMessage message) {
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this);
        nBuilder.setContentTitle(LocaleController.getString("AppName", R.string.AppName));
        nBuilder.setContentText(buildContentText(message));
        nBuilder.setSmallIcon(R.drawable.logo);
        nBuilder.setOngoing(false);
        nBuilder.setAutoCancel(true);

        boolean forceCloseSoundAndVibrate = false;
        long now = System.currentTimeMillis();
        // Throttle example: messages at t=0, 2000 and 4000 ms. The second is silent (2000 < 3000)
        // and leaves lastNotifyTime at 0, so the third (4000) plays again and sets lastNotifyTime
        // to 4000.
        if (now - lastNotifyTime < 3000) {
            forceCloseSoundAndVibrate = true;
        } else {
            lastNotifyTime = now;
        }

        // An empty pattern is set first, so throttled notifications and users with vibration off
        // get none; only the user's vibrate setting replaces it below.
        long[] vibrate = new long[0];
        nBuilder.setVibrate(vibrate);
        if (!forceCloseSoundAndVibrate && UserManager.getInstance().getUserConfig().noticeSound) {
            nBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        if (!forceCloseSoundAndVibrate && UserManager.getInstance().getUserConfig().noticeVibrate) {
            //震动时间可以自己编辑 具体看api
            vibrate = new long[]{300, 300, 300, 300};
            nBuilder.setVibrate(vibrate);
        }
        // A tap broadcasts to LocalPushReceiver with action xianliao.push.dispatch and a dialogId
        // extra: the group id for group messages, the sender id otherwise.
        Intent buttonIntent = new Intent(this, LocalPushReceiver.class);
        buttonIntent.setAction("xianliao.push.dispatch");
        //传输参数
        buttonIntent.putExtra("dialogId",message.getGroupFlag() ? message.getGroupId() : message.getSrcId());
        PendingIntent intent = PendingIntent.getBroadcast(getApplicationContext(), notificationId, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(intent);
        // Post-increment: this notification uses the current id, and the next one gets id + 1.
        notificationManager.notify(notificationId++, nBuilder.build());
    }

    /**
     * Builds the notification text. Display names come from DialogManager first and fall back to
     * the message's own sender name when empty. For a group with no title the text is
     * sender(GroupChat) SendNewMessage. For a titled group with srcId 0 it is GroupChat(title)
     * SendNewMessage, and otherwise sender(title) SendNewMessage. A private chat gives sender
     * SendNewMessage, where the labels are the named string resources.
     */
    private String buildContentText(XLRpcStructure.BriefDialogMessage message) {
        StringBuilder contentBuilder = new StringBuilder();
        if (message.getGroupFlag()) {
            String groupName = message.getGroupTitle();
            String fromName = DialogManager.getInstance().getDisplayName(message.getGroupId(), message.getSrcId(), false);
            if (TextUtils.isEmpty(fromName)) {
                fromName = message.getSrcName();
            }

            if (TextUtils.isEmpty(groupName)) {
                contentBuilder.append(fromName).append("(").append(LocaleController.getString("GroupChat", R.string.GroupChat)).append(")").append(" ")
                        .append(LocaleController.getString("SendNewMessage", R.string.SendNewMessage));
            } else {
                if (message.getSrcId() == 0L) {
                    contentBuilder.append(LocaleController.getString("GroupChat", R.string.GroupChat)).append("(").append(groupName).append(")").append(" ")
                            .append(LocaleController.getString("SendNewMessage", R.string.SendNewMessage));
                } else {
                    contentBuilder.append(fromName).append("(").append(groupName).append(")").append(" ")
                            .append(LocaleController.getString("SendNewMessage", R.string.SendNewMessage));
                }
            }
        } else {
            // Private chats look the sender up with a group id of 0.
            String senderName = DialogManager.getInstance().getDisplayName(0, message.getSrcId(), false);
            if (TextUtils.isEmpty(senderName)) {
                senderName = message.getSrcName();
            }
            contentBuilder.append(senderName).append(" ").append(LocaleController.getString("SendNewMessage", R.string.SendNewMessage));
        }
        return contentBuilder.toString();
    }
}
