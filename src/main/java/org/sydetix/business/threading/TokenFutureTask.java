/*
 * A FutureTask that keeps its TokenRunnable and the token read once at construction.
 * TokenThreadPool sets its state: 0 until started, 1 while running, 2 when finished. The runnable
 * must implement TokenRunnable, or the constructor's cast fails.
 */
package org.sydetix.business.threading;

import java.util.concurrent.FutureTask;

public class TokenFutureTask<V> extends FutureTask<V> {
    private int state;
    private TokenRunnable task;
    private long token;

    public TokenFutureTask(Runnable runnable, V result) {
        super(runnable, result);

        task = (TokenRunnable) runnable;
        token = task.getToken();
    }

    long getToken() {
        return token;
    }

    void setState(int state) {
        this.state = state;
    }

    int getState() {
        return state;
    }

    public TokenRunnable getTask() {
        return task;
    }
}
