/*
 * Spreads token-tagged tasks over a fixed list of single-thread executors. A task whose token is
 * still pending on one executor goes to that executor, which keeps same-token tasks in submission
 * order; otherwise the least-loaded executor that is not busy is chosen.
 */
package org.sydetix.business.threading;

import org.sydetix.foundation.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BalancedExecutorPool implements ExecutorPool {
    private int threadCount;
    private List<TokenExecutor> executors;
    private HashSet<Long> tokens;

    private TokenExecutor defaultExecutor;

    @Override
    public void init(int thread) {
        threadCount = thread;
        executors = new ArrayList<>();
        tokens = new HashSet<>(4);
        // The do-while creates at least one executor even when thread is 0 or less. init(3)
        // creates TokenExecutor0, TokenExecutor1 and TokenExecutor2.
        do {
            TokenExecutor executor = TokenThreadPool.create(DensityUtils.threadFactory("TokenExecutor" + executors.size(), false));
            executors.add(executor);
        } while (--thread > 0);

        defaultExecutor = executors.get(0);
    }

    @Override
    public TokenExecutor selectExecutor(long token) {
        TokenExecutor tokenExecutor = defaultExecutor;
        if (threadCount > 1 || tokens.contains(token)) {
            int minTasks = Integer.MAX_VALUE;
            TokenExecutor best = null;
            for (TokenExecutor executor : executors) {
                // execute in order for the same token
                if (executor.hasToken(token)) {
                    best = executor;
                    break;
                }

                if (!executor.isBusy()) {
                    int tasks = executor.getQueueSize();
                    // Strict > keeps the earliest executor on ties. Queue sizes 2, 0 and 1 pick
                    // the second executor, and if every executor is busy the default one is kept.
                    if (minTasks > tasks) {
                        minTasks = tasks;
                        best = executor;
                    }
                }
            }

            if (best != null) {
                tokenExecutor = best;
            }
        }

        return tokenExecutor;
    }
}
