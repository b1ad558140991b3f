/*
 * Keeps the push path alive through JobScheduler. onStartCommand replaces all of the app's jobs
 * with a fresh periodic job targeting this same service, and each job run lands in onStartJob.
 * Both entry points ask the message executor to check for new messages when the user is logged in
 * and the socket is connected. A job run also starts PushService.
 */
package org.sydetix.base.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.sydetix.business.account.UserManager;
import org.sydetix.business.dialogsync.MsgTaskExecutor;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.net.SocketManager;
import org.telegram.xlnet.XLPrivateChatRpc;

@TargetApi(21)
public class PushReviveService extends JobService {
    /**
     * Job period in milliseconds: 100000 is 100 seconds.
     */
    private int periodMillis = 100000;
    /**
     * Id for the next built job; each buildPeriodicJob call takes it and adds one, so ids run
     * 1000, 1001 and so on within one service instance.
     */
    private int nextJobId = 1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogUtils.d("-------------------> onStartCommand ");
        scheduleJob(buildPeriodicJob());
        // A null notification object is passed, and the executor is only poked when both login and
        // socket connection hold.
        if (UserManager.isLogin() && SocketManager.getInstance().isConnected()) {
            MsgTaskExecutor.getInstance().onNewMessageNotification((XLPrivateChatRpc.NewMessageNotificationResp) null);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand and schedules the job again.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtils.d("-----------------> onStartJob id: " + params.getJobId());
        if (UserManager.isLogin() && SocketManager.getInstance().isConnected()) {
            MsgTaskExecutor.getInstance().onNewMessageNotification((XLPrivateChatRpc.NewMessageNotificationResp) null);
        }
        startService(new Intent(this, PushService.class));
        // Returning false tells JobScheduler that the work is done when this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells JobScheduler not to retry a run that was stopped early.
        return false;
    }

    public void scheduleJob(JobInfo t) {
        JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        try {
            // cancelAll drops every job this app has scheduled, so only the new job remains; any
            // exception from the scheduler is logged rather than thrown to the caller.
            tm.cancelAll();
            tm.schedule(t);
        } catch (Exception e) {
            LogUtils.e("PushReviveService", e);
        }
    }

    public JobInfo buildPeriodicJob() {
        JobInfo.Builder builder = new JobInfo.Builder(nextJobId++, new ComponentName(this, PushReviveService.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // Persisted so the job survives a device reboot; charging and idle are not required, and
        // any network type is enough.
        builder.setPersisted(true);
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        builder.setPeriodic(periodMillis);
        return builder.build();
    }

}
