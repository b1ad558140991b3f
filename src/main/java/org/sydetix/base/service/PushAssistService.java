package org.sydetix.base.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by PushService. It takes the same foreground id 8888 and then leaves the foreground with
 * its notification removed, which clears PushService's empty ongoing notification while
 * PushService stays a foreground service.
 */
public class PushAssistService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(8888, new Notification());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
