/*
 * Process-wide entry point that sends TokenRunnables to a BalancedExecutorPool of three
 * single-thread executors. execute selects an executor and submits under one lock, so a second
 * task with the same token finds the first already registered and follows it to the same thread.
 * executeAll wraps a batch in ListenableTasks that all report to one BatchTracker, which turns
 * per-task callbacks into one batch start and one batch finish.
 */
package org.sydetix.business.threading;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TokenTaskRunner {
    private static volatile TokenTaskRunner instance;

    private ExecutorPool executorPool = new BalancedExecutorPool();

    private TokenTaskRunner() {
        // Each executor has a single thread, so at most three tasks run at once.
        executorPool.init(3);
    }

    public static TokenTaskRunner getInstance() {
        if (instance == null) {
            synchronized (TokenTaskRunner.class) {
                if (instance == null) {
                    instance = new TokenTaskRunner();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized ties selection to submission. Without it, two same-token tasks could both find
     * no pending token and land on different threads, losing their order.
     */
    public synchronized void execute(TokenRunnable tokenRunnable) {
        TokenExecutor executor = executorPool.selectExecutor(tokenRunnable.getToken());
        executor.submitToken(tokenRunnable);
    }

    /**
     * Every task is wrapped first, which increments submitted, and only then executed. An empty list
     * submits nothing, so the listener gets no callbacks.
     */
    public void executeAll(List<TokenRunnable> tokenRunnable, BatchListener listener) {
        BatchTracker event = new BatchTracker();
        event.setListener(listener);
        List<ListenableTask> wrapped = new ArrayList<>();
        for (TokenRunnable i : tokenRunnable) {
            wrapped.add(event.wrap(i));
        }
        for (ListenableTask task : wrapped) {
            execute(task);
        }
    }

    /**
     * Tracks one batch. started lets the batch onStart fire only once, from whichever task starts
     * first, and finished is compared with submitted after each task. With three tasks, submitted
     * is 3, and the third onFinish reaches f == 3 and fires the batch onFinish.
     */
    class BatchTracker implements TokenListener {

        private BatchListener listener;

        private AtomicBoolean started = new AtomicBoolean(false);
        private AtomicInteger submitted = new AtomicInteger(0);
        private AtomicInteger finished = new AtomicInteger(0);

        public ListenableTask wrap(TokenRunnable runnable) {
            ListenableTask processTokenRunnable = ListenableTask.of(runnable);
            processTokenRunnable.setListener(this);
            submitted.incrementAndGet();
            return processTokenRunnable;
        }

        void setListener(BatchListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart(long token) {
            // Errors from the batch-level callbacks are passed to the listener's onError instead
            // of escaping into the executor.
            if (started.compareAndSet(false, true)) {
                try {
                    notifyStart();
                } catch (Exception e) {
                    onError(token, e);
                }
            }

            if (this.listener != null) {
                this.listener.onStart(token);
            }
        }

        @Override
        public void onFinish(long token) {
            if (this.listener != null) {
                this.listener.onFinish(token);
            }

            int f = finished.incrementAndGet();
            if (f == submitted.get()) {
                try {
                    notifyFinish();
                } catch (Exception e) {
                    onError(token, e);
                }
            }
        }

        @Override
        public void onError(long token, Throwable t) {
            if (listener != null) {
                listener.onError(token, t);
            }
        }

        void notifyStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        void notifyFinish() {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

}
