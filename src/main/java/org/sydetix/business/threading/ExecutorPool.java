/*
 * Chooses which TokenExecutor runs a task carrying a given token.
 */
package org.sydetix.business.threading;

public interface ExecutorPool {
    TokenExecutor selectExecutor(long token);

    void init(int thread);
}
