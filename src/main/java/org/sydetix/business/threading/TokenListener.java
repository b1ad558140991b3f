/*
 * Per-task callbacks, each carrying the token of the task concerned.
 */
package org.sydetix.business.threading;

public interface TokenListener {
    void onStart(long token);

    void onError(long token, Throwable t);

    void onFinish(long token);
}
