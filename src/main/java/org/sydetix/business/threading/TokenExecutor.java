/*
 * Executor contract for token-tagged tasks, with load queries used for balancing.
 */
package org.sydetix.business.threading;

import java.util.concurrent.Future;

public interface TokenExecutor {
    Future<?> submitToken(TokenRunnable task);

    boolean hasToken(long token);

    int getQueueSize();
    boolean isBusy();
}
