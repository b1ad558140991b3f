/*
 * Polls the sender's in-flight queue and its two pending queues. It fails requests that waited too
 * long, resends in-flight ones that got no reply, and keeps ConnectState's success and failure
 * counts. Each run schedules itself again for the nearest deadline found, or stops polling when
 * none falls within 45000 ms. A start call made while a run is active is remembered so that
 * polling resumes. Dispatcher connect and disconnect events toggle serverDisconnected, which
 * pauses the pending-queue checks, and a low send success rate makes run ask the dispatcher to
 * reconnect.
 */
package org.telegram.net;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.net.socket.ConnectState;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.dispatcher.DispatcherId;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;

public class TaskTimeoutChecker<T extends SendTask> implements Runnable {
    private static final String logTag = TaskTimeoutChecker.class.getSimpleName();
    ScheduledExecutorService executor;
    private volatile Future future;
    /**
     * Guarded by this object's lock; start sets it when a check is already scheduled or running.
     */
    private boolean startRequested;
    private MessageSender<T> eventLoop;
    private long lastCheckTime;
    private volatile boolean serverDisconnected = false;
    /**
     * Starts at 0, so the first low-rate check always passes its 15000 ms gap.
     */
    private long lastCleanTime;
    ConnectState connectState;
    SocketDispatcher dispatcher;

    TaskTimeoutChecker(MessageSender<T> eventLoop, SocketDispatcher dispatcher, ConnectState connectState) {
        this.eventLoop = eventLoop;
        this.connectState = connectState;
        this.dispatcher = dispatcher;
        this.executor = eventLoop.executor;
        lastCheckTime = System.currentTimeMillis();

        this.dispatcher.register(DispatcherId.SocketStartConnectServer, new ConnectRunnable());
        this.dispatcher.register(DispatcherId.SocketStopConnectServer, new DisconnectRunnable());

    }

    public synchronized void start() {
        // A finished or cancelled future means polling has stopped, so a fresh run is submitted at
        // once.
        if (future == null || (future.isDone() || future.isCancelled())) {
            future = executor.submit(this);
        } else {
            startRequested = true;
        }
    }

    private void scheduleNext(long delay, TimeUnit timeUnit) {
        future = executor.schedule(this, delay, timeUnit);
    }

    // Checks all queues for timed-out tasks, schedules the next check and reconnects when the send success rate is too low
    @Override
    public void run() {
        synchronized (this) {
            // Cleared on entry so that only start calls made during this run decide whether it
            // resubmits at its end.
            startRequested = false;
        }
        long now = System.currentTimeMillis();
        LogUtils.d("check msg timeout  now: " + DensityUtils.currentTimeString() +
            " last interval time: " + (now - lastCheckTime) + " info: " + eventLoop.toString());

        long processLatelyTimeout = checkProcessTimeouts(now);//已发送等待回复的消息
        long pendingLatelyTimeout = checkPendingTimeouts(now, eventLoop.preLoginQueue);//待发送队列登录请求
        long sendLatelyTimeout = checkPendingTimeouts(now, eventLoop.sendQueue);//待发送队列其他业务请求

        // Each check returns Integer.MAX_VALUE when it has nothing to wait for; for example, 6000,
        // 30000 and MAX give a next check in 6000 ms.
        long lately = Math.min(Math.min(processLatelyTimeout, pendingLatelyTimeout), sendLatelyTimeout);
        if (lately <= 45000L) {
            scheduleNext(lately, TimeUnit.MILLISECONDS);
            LogUtils.d("next check " + lately + " info: " + eventLoop.toString() +
                " sendSuccessTimes: " + connectState.sendSuccessTimes + " sendFailedTimes: " + connectState.sendFailedTimes);
        } else {
            //todo 不再轮询检查，需要新的请求重新额外处发起检查
            LogUtils.d(" ~~~~ check msg finish ~~~~    info: " + eventLoop.toString() +
                " sendSuccessTimes: " + connectState.sendSuccessTimes + " sendFailedTimes: " + connectState.sendFailedTimes);
            // Taken under the lock, so a start call racing with the stop either sets
            // startRequested and is resubmitted here, or finds the null future and submits itself.
            synchronized (this) {
                if (startRequested) {
                    future = executor.submit(this);
                } else {
                    future = null;
                }
            }
        }

        // Reconnects only after more than 10 failures with a success rate below 0.6, and at most
        // once per 15000 ms; resetting the counters afterwards keeps the same counts from
        // triggering again.
        if (connectState.sendFailedTimes > 10 && connectState.getSendMsgOkRate() < 0.6 && now - lastCleanTime > 15000) {
            String log = LogUtils.format(" 消息发送成功率太低, sendSuccessTimes: " + connectState.sendSuccessTimes + " sendFailedTimes: " + connectState.sendFailedTimes);
            LogManager.getInstance().appendLog(logTag, log);

            DispatcherCommand.postDispatcherReconnect(dispatcher, 1, true, TaskId.SendMsg, "消息发送成功率底，重连");
            resetSendRate(now);
        }

        // The counters are also cleared every 300000 ms so the rate reflects recent sends.
        if (now - lastCleanTime > 300000) {
            resetSendRate(now);
        }
        lastCheckTime = now;
    }

    private void resetSendRate(long nowTime) {
        connectState.clearMsgOkRateArgs();
        lastCleanTime = nowTime;
    }

    public void resetSendRateNow() {
        resetSendRate(System.currentTimeMillis());
    }

    //检查同时最迟下一次执行时间
    private long checkPendingTimeouts(long nowTime, Collection<T> collection) {
        long nextTimeoutDistance = Integer.MAX_VALUE;
        // While disconnected, pending tasks stay in place and are not aged out.
        if (collection.size() == 0 || serverDisconnected) {
            return nextTimeoutDistance;
        }

        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            long born = t.getBornTime();
            if (t.hasHandlerCallback()) {
                iterator.remove();
                continue;
            }

            // Stops at the first task younger than 45000 ms and treats later entries as younger
            // still; a task born at 10000, checked at 40000, gives 15000 ms to wait.
            if (nowTime - born < 45000L) {
                nextTimeoutDistance = 45000L - (nowTime - born);
                break;
            }
            t.onTimeoutCallback();
            iterator.remove();
            LogManager.getInstance().appendLog(t.getLogTag(), " timeout task check timeout !!!");
            connectState.sendFailedTimes++;
        }

        return nextTimeoutDistance;
    }

    private long checkProcessTimeouts(long nowTime) {
        long nextTimeoutDistance = Integer.MAX_VALUE;

        Collection<T> collection = eventLoop.inFlightQueue;
        if (collection.size() == 0) {
            return nextTimeoutDistance;
        }
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            T t = iterator.next();

            long born = t.getBornTime();
            // A task that already has a result is removed and counted as a success.
            if (t.hasHandlerCallback()) {
                iterator.remove();
                connectState.sendSuccessTimes++;
                continue;
            }

            // The branch order sets each task's fate. A retryable task gets one resend after 6000
            // ms without a reply and fails when its send timeout passes again. A task that cannot
            // be retried waits out the full 45000 ms from birth.
            if (t.getRetryTimes() > 0 && t.isSendMsgTimeout(nowTime, 6000L)) {
                t.onTimeoutCallback();
                iterator.remove();
                connectState.sendFailedTimes++;
                LogManager.getInstance().appendLog(t.getLogTag(), " timeout task check timeout !!! retry times: " + t.getRetryTimes());
            }else if (t.canRetry() && t.isSendMsgTimeout(nowTime, 6000L)) {
                t.startResendMsg(nowTime);
                iterator.remove();
                // Handed back to the sender through enqueueFirst to be sent again.
                eventLoop.enqueueFirst(t);
                nextTimeoutDistance = Math.min(6000L, nextTimeoutDistance);
                LogManager.getInstance().appendLog(t.getLogTag(), " timeout task , retry send !!!");
            } else if (!t.canRetry() && nowTime - born < 45000L) {
                nextTimeoutDistance = Math.min(45000L - (nowTime - born), nextTimeoutDistance);
            } else if (nowTime - born < 45000L) {
                // A retryable task still inside both limits: the next check is due at its 6000 ms
                // send deadline, and the tasks after it are not scanned.
                nextTimeoutDistance = Math.min(6000L - (nowTime - t.lastSendTime()), nextTimeoutDistance);
                break;
            } else {
                // Reached by a task older than 45000 ms for which none of the earlier branches
                // applied.
                t.onTimeoutCallback();
                iterator.remove();
                connectState.sendFailedTimes++;
                LogManager.getInstance().appendLog(t.getLogTag(), " timeout task check timeout !!!");
            }
        }
        return nextTimeoutDistance;
    }

    private class DisconnectRunnable implements Runnable {
        @Override
        public void run() {
            LogUtils.d(" DisconnectServerRunnable ..... 断开连接服务器");
            // Volatile so the checker's run sees the change made when the dispatcher runs this.
            serverDisconnected = true;
        }
    }

    private class ConnectRunnable implements Runnable {
        @Override
        public void run() {
            LogUtils.d(" ConnectServerRunnable ..... 开始连接服务器");
            serverDisconnected = false;
        }
    }

}
