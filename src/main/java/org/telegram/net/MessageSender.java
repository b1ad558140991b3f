/*
 * Decides for each send task whether to write it now or queue it, based on connection and login
 * state. Tasks marked before-login wait in preLoginQueue while logged out, other waiting tasks in
 * sendQueue, and every task written is first added to inFlightQueue. A single-thread executor runs
 * run, which drains preLoginQueue while logged out and sendQueue while logged in, pausing
 * sendInterval seconds between tasks. onSuccess and onFail set the connected flag, and
 * LoginListener, registered for two dispatcher events, sets loggedIn and moves held tasks on at
 * login.
 */
package org.telegram.net;

import java.util.Deque;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;

import org.sydetix.business.account.UserManager;
import org.sydetix.business.dialogsync.MsgTaskExecutor;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.net.socket.ConnectState;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunnable;
import org.sydetix.foundation.net.socket.dispatcher.DispatcherId;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.protocol.ParserRegistry;
import org.telegram.sgnet.ErrorCode;

public class MessageSender<T extends SendTask> implements Runnable, SendQueue<T> {
    /**
     * One thread means only one drain loop runs at a time.
     */
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    Deque<T> preLoginQueue = new LinkedBlockingDeque<T>();
    Deque<T> sendQueue = new LinkedBlockingDeque<T>();
    Queue<T> inFlightQueue = new ConcurrentLinkedQueue<T>();

    private volatile boolean connected = false;
    private volatile boolean loggedIn;

    private volatile Future task;

    /**
     * 发送消息的时间间隔，单位： 秒
     */
    private volatile int sendInterval = 0;
    SocketDispatcher dispatcher;

    private TaskTimeoutChecker<T> timeoutChecker;

    MessageSender(SocketDispatcher dispatcher, ConnectState state) {

        this.dispatcher = dispatcher;
        dispatcher.register(DispatcherId.LoginChange, new LoginListener());
        dispatcher.register(DispatcherId.LoginCheck, new LoginListener());
        this.timeoutChecker = new TaskTimeoutChecker<>(this, dispatcher, state);
    }

    /**
     * Idle means a task may be written directly: connected, no pacing interval, nothing in
     * sendQueue and no drain loop running; preLoginQueue is not checked.
     */
    private synchronized boolean isIdle() {
        return connected && sendInterval == 0 && sendQueue.isEmpty() && (task == null || task.isDone());
    }

    @Override
    public boolean enqueue(T message) {
        return dispatch(false, message);
    }

    @Override
    public void setInterval(int interval) {
        sendInterval = interval;
    }

    @Override
    public int getInterval() {
        return sendInterval;
    }

    public boolean enqueueFirst(T message) {
        return dispatch(true, message);
    }

    private boolean offerToPreLogin(boolean first, T t) {
        boolean ret;
        if (first) {
            ret = preLoginQueue.offerFirst(t);
        } else {
            ret = preLoginQueue.offer(t);
        }
        String log = LogUtils.info(t.getLogTag(),
                ParserRegistry.getInstance().describeCmdId(t.cmdId) + "" + preLoginQueue.size() + " send Interval: " + sendInterval);
        LogManager.getInstance().appendLog(t.getLogTag(), log);
        return ret;
    }

    private boolean offerToSendQueue(boolean first, T t) {
        boolean ret;
        if (first) {
            ret = sendQueue.offerFirst(t);
        } else {
            ret = sendQueue.offer(t);
        }
        String log = LogUtils.info(t.getLogTag(),
                ParserRegistry.getInstance().describeCmdId(t.cmdId) + "" + sendQueue.size() + " send Interval: " + sendInterval);
        LogManager.getInstance().appendLog(t.getLogTag(), log);
        return ret;
    }

    private boolean addToInFlight(T t) {
        inFlightQueue.add(t);
        return sendMsg(t);
    }

    /**
     * While logged out and idle, before-login tasks are written at once and others wait in
     * sendQueue, which run does not drain until login. While logged out and busy, before-login
     * tasks go to preLoginQueue and others to sendQueue. While logged in, a task is written at
     * once when idle and otherwise queued in sendQueue. first puts the task at the head instead of
     * the tail, and the timeout checker is started after every dispatch.
     */
    private boolean dispatch(boolean first, T t) {
        boolean ret;
        if (!loggedIn) {
            //preLogin
            if (isIdle()) {

                if (t.isBeforeLoginReq()) {
                    //noLoginCheck is idle, directly dispatch to inFlight queue
                    ret = addToInFlight(t);
                } else {
                    //need to wait
                    ret = offerToSendQueue(first, t);
                    scheduleSend();
                }

            } else {
                //not idle, put to preLogin or sendQueue

                if (t.isBeforeLoginReq()) {
                    ret = offerToPreLogin(first, t);
                } else {
                    ret = offerToSendQueue(first, t);
                }
                scheduleSend();
            }

        } else {

            if (isIdle()) {
                ret = addToInFlight(t);
            } else {
                ret = offerToSendQueue(first, t);
                scheduleSend();
            }
        }
        timeoutChecker.start();
        return ret;
    }

    /**
     * Starts the drain loop only when connected and no loop is running; while disconnected, queued
     * tasks wait for onSuccess, which submits the loop without this check.
     */
    private void scheduleSend() {
        if (connected && (task == null || task.isDone())) {
            task = executor.submit(this);
        }
    }

    @Override
    public void began(int layer) {
    }

    @Override
    public void onSuccess(int layer) {
        connected = true;
        timeoutChecker.resetSendRateNow();
        task = executor.submit(this);
    }

    @Override
    public void onFail(int layer, Object o) {
        // Clearing the flag ends the drain loop at its next check; queued tasks stay for the next
        // onSuccess.
        connected = false;
    }

    @Override
    public void run() {
        try {
            while (connected) {

                T t = pollNext();
                if (t == null) {
                    // An empty queue ends the loop; the next scheduleSend or onSuccess starts a
                    // new one.
                    break;
                }

                addToInFlight(t);

                // With sendInterval 2 the thread sleeps 2000 ms after each task, so at most one
                // task goes out every 2 seconds.
                if (sendInterval > 0) {
                    Thread.sleep(sendInterval * 1000);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Take next message from pending queue, return null if pending queue is empty
     */
    private T pollNext() throws InterruptedException {
        T t;
        if (!loggedIn) {
            t = preLoginQueue.pollFirst();
        } else {
            t = sendQueue.pollFirst();
        }

        return t;
    }

    private class LoginListener implements ArgsRunnable {
        @Override
        public void run(Object... args) {
            // Without arguments the state is read from UserManager; otherwise the first argument
            // must be a Boolean.
            if (args == null || args.length == 0) {
                if (UserManager.isLogin()) {
                    loggedIn = true;
                } else {
                    loggedIn = false;
                }
            } else {
                loggedIn = (boolean) args[0];
            }

            LogUtils.info("LoginListenerRunnable  isLogin: " + loggedIn + " 等待发送的消息数：" + preLoginQueue.size());
            if (loggedIn) {
                // Each held task is dispatched again with loggedIn already true, so it is written
                // at once if idle or appended to sendQueue; logging out moves nothing.
                for (T t = preLoginQueue.pollFirst(); t != null; t = preLoginQueue.pollFirst()) {
                    enqueue(t);
                }
                // Requests held back while logged out go out now.
                scheduleSend();
            }
        }
    }

    /**
     * Returns false only if the send call is interrupted; a later asynchronous failure instead
     * posts SEND_ERR to the task's callback. addToInFlight has already added the task before this
     * runs.
     */
    public boolean sendMsg(final T msg) {
        boolean success = true;
        try {
            String log = LogUtils.info(msg.getLogTag(), " sendMsg, threadId: " + Thread.currentThread().getId() + " " + msg.briefString());
            LogManager.getInstance().appendToEntry(msg.getLogTag(), log);
            msg.startSendMsg(System.currentTimeMillis());
            MessageCodec.sendMessage(msg, new MessageCodec.SendCallback() {
                @Override
                public void onSuccess() {
                    LogManager.getInstance().appendToEntry(msg.getLogTag(), " send to socket channel success callback");
                }

                @Override
                public void onFailure(Throwable error) {
                    if (msg.callback != null) {
                        MsgTaskExecutor.getInstance().postCallback(msg.callback, ErrorCode.SEND_ERR);
                    }
                    String log = LogUtils.error(msg.getLogTag(),
                            "send msg error !!!:\n msg:" + msg.toString()
                                    + ParserRegistry.getInstance().describeCmdId(msg.cmdId), error);
                    LogManager.getInstance().appendLog(msg.getLogTag(), log);
                }
            });
        } catch (InterruptedException e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public String toString() {
        // preLoginQueue is reported as waitTaskQueue, sendQueue as pendingTaskQueue and
        // inFlightQueue as processTaskQueue.
        return " waitTaskQueue size: " + preLoginQueue.size() + " pendingTaskQueue size: " + sendQueue.size() + " processTaskQueue size: " + inFlightQueue.size();
    }
}
