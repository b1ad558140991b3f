/*
 * A single-thread executor that also records, per token, the tasks submitted but not yet cleaned
 * up, so BalancedExecutorPool can keep same-token work on one thread. submitToken registers each
 * tokened task in tokenTasks before queueing it. The worker marks the task running in
 * beforeExecute and finished in afterExecute, which also removes it and drops empty lists.
 * tokenTasks changes only while the pool's monitor is held.
 */
package org.sydetix.business.threading;

import android.util.LongSparseArray;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TokenThreadPool extends ThreadPoolExecutor implements TokenExecutor {

    private LongSparseArray<List<TokenFutureTask>> tokenTasks;
    private long pendingCount;

    @Override
    protected RunnableFuture newTaskFor(Runnable runnable, Object value) {
        return newFutureTask(runnable, value);
    }

    public TokenThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        tokenTasks = new LongSparseArray<>();
    }

    public static TokenThreadPool create(ThreadFactory threadFactory) {
        // One core and one maximum thread with an unbounded queue: tasks run one at a time in
        // queue order, which keeps same-token tasks ordered.
        return new TokenThreadPool(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), threadFactory);
    }

    @Override
    public Future<?> submit(Runnable task) {
        if (task == null) {
            throw new NullPointerException();
        }

        // Plain Runnables get NO_TOKEN, so they never enter tokenTasks.
        return submitToken(TokenRunnables.wrap(task));
    }

    @Override
    public synchronized Future<?> submitToken(TokenRunnable task) {
        if (task == null) {
            throw new NullPointerException();
        }

        TokenFutureTask futureTask = newFutureTask(task, null);

        long token = task.getToken();
        // The task is registered while this method holds the monitor, and afterExecute needs the
        // same monitor to remove it. A task therefore cannot be removed before it was added, even
        // if it finishes at once.
        if (token != TokenRunnables.NO_TOKEN) {
            List<TokenFutureTask> runnables = tokenTasks.get(token);
            if (runnables != null) {
                runnables.add(futureTask);
            } else {
                runnables = new LinkedList<>();
                runnables.add(futureTask);
                tokenTasks.put(token, runnables);
            }
        }

        execute(futureTask);

        return futureTask;
    }

    protected <T> TokenFutureTask<T> newFutureTask(Runnable runnable, T value) {
        return new TokenFutureTask<>(runnable, value);
    }

    @Override
    public int getQueueSize() {
        // Counts waiting tasks only; a task that is already running is not included.
        return getQueue().size();
    }

    @Override
    public boolean isBusy() {
        return pendingCount > 0;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);

        TokenFutureTask runnable = (TokenFutureTask) r;
        // 1 = running
        runnable.setState(1);
        // A failing listener is reported through onError instead of escaping, because an exception
        // thrown from beforeExecute would stop ThreadPoolExecutor from running the task.
        if (runnable.getTask() instanceof ListenableTask) {
            try {
                ((ListenableTask) runnable.getTask()).onStart(runnable.getToken());
            } catch (Exception e) {
                ((ListenableTask) runnable.getTask()).onError(runnable.getToken(), e);
            }
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        TokenFutureTask runnable = (TokenFutureTask) r;
        // 2 = finished
        runnable.setState(2);
        long token = runnable.getToken();
        // Removing the finished task, and its list once it is empty, makes hasToken return false,
        // so the token no longer ties later tasks to this executor.
        if (token != TokenRunnables.NO_TOKEN) {
            synchronized (this) {
                List<TokenFutureTask> runnables = tokenTasks.get(token);
                if (runnables != null) {
                    runnables.remove(runnable);
                    if (runnables.isEmpty()) {
                        tokenTasks.remove(token);
                    }
                }
            }
        }
        if (runnable.getTask() instanceof ListenableTask) {
            try {
                ((ListenableTask) runnable.getTask()).onFinish(runnable.getToken());
            } catch (Exception e) {
                ((ListenableTask) runnable.getTask()).onError(runnable.getToken(), e);
            }
        }
    }

    @Override
    public synchronized boolean hasToken(long token) {
        // NO_TOKEN is never registered, so it always reports false. Any other token is pending
        // while one of its registered tasks has not reached state 2.
        if (token != TokenRunnables.NO_TOKEN) {
            List<TokenFutureTask> runnables = tokenTasks.get(token);
            if (runnables != null) {
                // drop finished tasks from the head; any unfinished one means the token is still pending here
                Iterator<TokenFutureTask> iterable = runnables.iterator();
                // The scan stops at the first unfinished task. Finished tasks behind it are removed
                // when they finish.
                while (iterable.hasNext()) {
                    TokenFutureTask next = iterable.next();
                    if (next.getState() != 2) {
                        return true;
                    }
                    iterable.remove();
                }

                if (runnables.size() == 0) {
                    tokenTasks.remove(token);
                }else {
                    return true;
                }
            } else {
                return false;
            }
        }

        return false;
    }
}
