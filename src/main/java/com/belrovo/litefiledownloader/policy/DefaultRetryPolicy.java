package com.belrovo.litefiledownloader.policy;

import java.io.IOException;

/**
 * Retries I/O failures up to maxRetries times, waiting one second longer before each retry.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    private static final long DELAY_STEP_MS = 1000;

    @Override
    public Retry create() {
        return new Retry() {
            private int retries;

            @Override
            public long nextDelay(Exception error, int maxRetries) {
                if (!(error instanceof IOException) || retries >= maxRetries) {
                    return -1;
                }
                retries++;
                return retries * DELAY_STEP_MS;
            }
        };
    }
}
