/*
 * Runs every handler and scheduled task on one single-thread scheduled executor, wrapping each in
 * SafetyRunnable. Handlers sit in four SparseArrays keyed by DispatcherId.value, and a post checks
 * them in a fixed order and fires only the first kind that has an entry. Run-once submissions
 * record their futures per key in runOnceTaskMap. Either cancelTask or the first copy to run can
 * then cancel the other pending copies with that key.
 */
package org.sydetix.foundation.net.socket.dispatcher;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.sydetix.foundation.utils.DensityUtils;

public class SocketDispatcherImpl implements SocketDispatcher {
    static class Holder {
        static final SocketDispatcherImpl INSTANCE = new SocketDispatcherImpl();
    }

    public static SocketDispatcherImpl getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Because there is a single thread, scheduled tasks never run at the same time as each other.
     */
    private ScheduledExecutorService monitorTaskService =
            Executors.newSingleThreadScheduledExecutor(DensityUtils.threadFactory("SocketDispatcherImpl", false));
    /**
     * Maps a run-once key to the futures of its pending submissions.
     */
    private ConcurrentHashMap<String, Queue<ScheduledFuture>> runOnceTaskMap = new ConcurrentHashMap<>(4);

    /**
     * The ArgsRunnable and Runnable maps hold lists, so several handlers for one id all fire. The
     * two run-once maps keep one task per id, and a later register replaces the earlier one.
     */
    private SparseArray<List<ArgsRunnable>> argsRunnableTasks = new SparseArray<>(10);
    private SparseArray<List<Runnable>> runnableTasks = new SparseArray<>(10);
    private SparseArray<RunOnceTask> runOnceTasks = new SparseArray<>(10);
    private SparseArray<ArgsRunOnceTask> argsRunOnceTasks = new SparseArray<>(10);

    private SocketDispatcherImpl() {
    }

    @Override
    public void register(DispatcherId dispatcherId, ArgsRunnable argsTask) {
        // The first registration for an id creates its list, and later ones append to it.
        List<ArgsRunnable> list = argsRunnableTasks.get(dispatcherId.value);
        if (list == null) {
            list = new ArrayList<>(4);
            argsRunnableTasks.put(dispatcherId.value, list);
        }
        list.add(argsTask);
    }

    @Override
    public void register(DispatcherId dispatcherId, Runnable task) {
        List<Runnable> list = runnableTasks.get(dispatcherId.value);
        if (list == null) {
            list = new ArrayList<>(4);
            runnableTasks.put(dispatcherId.value, list);
        }
        list.add(task);
    }

    @Override
    public void register(DispatcherId dispatcherId, RunOnceTask task) {
        runOnceTasks.put(dispatcherId.value, task);
    }

    @Override
    public void register(DispatcherId dispatcherId, ArgsRunOnceTask task) {
        argsRunOnceTasks.put(dispatcherId.value, task);
    }

    @Override
    public void post(DispatcherId dispatcherId, Object... args) {
        // A zero delay still goes through the executor, so handlers run on its thread, not on the
        // caller's.
        postDelay(dispatcherId, 0, TimeUnit.SECONDS, args);
    }

    @Override
    public void postDelay(DispatcherId dispatcherId, long delay, TimeUnit timeUnit, Object... args) {
        // Lookup order is ArgsRunnable lists, then Runnable lists, then RunOnceTask, then
        // ArgsRunOnceTask. An id with an ArgsRunnable list never reaches its other handler kinds,
        // and an unregistered id does nothing.
        List<ArgsRunnable> argsRunnables = argsRunnableTasks.get(dispatcherId.value);
        if (argsRunnables != null) {
            for (ArgsRunnable task : argsRunnables) {
                // Each handler gets its own wrapper, but all of them share the same args array.
                ArgsRunnableWrapper argsRunnableWrapper = ArgsRunnableWrapper.wrapper(task, args);
                monitorTaskService.schedule(SafetyRunnable.wrapper(argsRunnableWrapper), delay, timeUnit);
            }
        } else {
            List<Runnable> runnables = runnableTasks.get(dispatcherId.value);
            if (runnables != null) {
                for (Runnable task : runnables) {
                    monitorTaskService.schedule(SafetyRunnable.wrapper(task), delay, timeUnit);
                }
            } else {
                RunOnceTask runOnceTask = runOnceTasks.get(dispatcherId.value);
                if (runOnceTask != null) {
                    submitRunOnceTask(runOnceTask, delay, timeUnit);
                } else {
                    ArgsRunOnceTask argsRunOnceTask = argsRunOnceTasks.get(dispatcherId.value);
                    if (argsRunOnceTask != null) {
                        // Adapting the args task to RunOnceTask puts it in the same per-key queue
                        // as plain run-once tasks.
                        ArgsRunOnceTaskWrapper argsRunOnceTaskWrapper = new ArgsRunOnceTaskWrapper(argsRunOnceTask);
                        argsRunOnceTaskWrapper.setArgs(args);
                        submitRunOnceTask(argsRunOnceTaskWrapper, delay, timeUnit);
                    }
                }
            }
        }
    }

    @Override
    public void cancelTask(String key) {
        // Unknown keys are ignored. cancel(false) lets a task that is already running finish, and
        // the emptied queue stays in the map.
        Queue<ScheduledFuture> objectQueue = runOnceTaskMap.get(key);
        if (objectQueue != null) {
            Iterator<ScheduledFuture> iterator = objectQueue.iterator();
            while (iterator.hasNext()) {
                iterator.next().cancel(false);
                iterator.remove();
            }
        }
    }

    @Override
    public ScheduledFuture<?> submitTask(Runnable runnable, long delay, TimeUnit unit) {
        return monitorTaskService.schedule(SafetyRunnable.wrapper(runnable), delay, unit);
    }


    @Override
    public ScheduledFuture<?> submitRunOnceTask(RunOnceTask task, long delay, TimeUnit unit) {
        // putIfAbsent creates the key's queue atomically, so two racing submitters share one
        // queue. For example, submitting key K with delays of 1, 2 and 3 s queues three futures.
        // When the 1 s copy runs, it cancels the other two and removes K.
        Queue<ScheduledFuture> queue = runOnceTaskMap.get(task.getKey());
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<>();
            Queue<ScheduledFuture> existing = runOnceTaskMap.putIfAbsent(task.getKey(), queue);
            if (existing != null) {
                queue = existing;
            }
        }
        // RunOnceTaskWrapper sits inside SafetyRunnable, so the cancel-and-remove step runs before
        // the task itself.
        ScheduledFuture<?> future = monitorTaskService.schedule(SafetyRunnable.wrapper(new RunOnceTaskWrapper(task)),
                delay, unit);
        queue.add(future);
        return future;
    }

    @Override
    public ScheduledFuture<?> submitAtFixRate(Runnable command, long initDelay, long period, TimeUnit unit) {
        // Fixed-rate runs share the single thread, so a slow run delays later runs and all other
        // tasks.
        return monitorTaskService.scheduleAtFixedRate(SafetyRunnable.wrapper(command),
                initDelay, period, unit);
    }

    private class RunOnceTaskWrapper implements RunOnceTask {
        RunOnceTask task;

        RunOnceTaskWrapper(RunOnceTask task) {
            this.task = task;
        }

        @Override
        public String getKey() {
            return task.getKey();
        }

        @Override
        public void run() {
            // cancel every other pending submission with the same key so the task runs only once
            Queue<ScheduledFuture> queue = runOnceTaskMap.get(getKey());
            if (queue != null) {
                for (ScheduledFuture future : queue) {
                    future.cancel(false);
                }
                // Once the key is removed, a later submission with the same key starts a fresh
                // queue.
                runOnceTaskMap.remove(getKey());
            }
            task.run();
        }
    }

    /**
     * Carries the posted args to an ArgsRunOnceTask and reuses that task's key.
     */
    private class ArgsRunOnceTaskWrapper implements RunOnceTask {
        ArgsRunOnceTask task;
        Object[] args;

        ArgsRunOnceTaskWrapper(ArgsRunOnceTask task) {
            this.task = task;
        }

        @Override
        public String getKey() {
            return task.getKey();
        }

        public void setArgs(Object[] args) {
            this.args = args;
        }

        @Override
        public void run() {
            task.run(args);
        }
    }
}
