package org.sydetix.foundation.net.socket.dispatcher;

import org.sydetix.foundation.utils.LogUtils;

/**
 * Wraps a task for the shared scheduled executors: an exception is logged instead of ending a
 * periodic task or killing the worker.
 */
public class SafetyRunnable implements Runnable {
    private final Runnable task;

    private SafetyRunnable(Runnable task) {
        this.task = task;
    }

    public static Runnable wrapper(Runnable task) {
        return new SafetyRunnable(task);
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable t) {
            LogUtils.error("SafetyRunnable", "task " + task + " failed", t);
        }
    }
}
