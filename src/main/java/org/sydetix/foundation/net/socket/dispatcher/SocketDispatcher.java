/*
 * Event dispatch and scheduling contract. Handlers are registered per DispatcherId and fired by
 * post or postDelay. The submit methods schedule tasks directly, and keyed run-once tasks can be
 * cancelled through cancelTask.
 */
package org.sydetix.foundation.net.socket.dispatcher;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public interface SocketDispatcher {

    void post(DispatcherId dispatcherId, Object... args);

    void postDelay(DispatcherId dispatcherId,long delay, TimeUnit timeUnit, Object... args);

    void register(DispatcherId dispatcherId, ArgsRunnable argsRunnable);

    void register(DispatcherId dispatcherId, Runnable Runnable);

    void register(DispatcherId dispatcherId, RunOnceTask runOnceTask);

    void register(DispatcherId dispatcherId, ArgsRunOnceTask runOnceTask);

    /**
     * Cancels the pending run-once submissions that share this key.
     */
    void cancelTask(String key);

    ScheduledFuture<?> submitTask(Runnable runnable, long delay, TimeUnit unit);

    ScheduledFuture<?> submitRunOnceTask(RunOnceTask runOnceTask, long delay, TimeUnit unit);

    ScheduledFuture<?> submitAtFixRate(Runnable runnable, long initDelay, long period, TimeUnit unit);
}
