package com.belrovo.litefiledownloader.policy;

/**
 * Makes the retry state of each download.
 */
public interface RetryPolicy {

    Retry create();

    interface Retry {
        /**
         * Milliseconds to wait before trying again after this failure, or -1 to give up.
         */
        long nextDelay(Exception error, int maxRetries);
    }
}
