/*
 * Adapts plain Runnables to TokenRunnable with NO_TOKEN (0). TokenThreadPool never tracks that
 * token, so such tasks are balanced by load alone.
 */
package org.sydetix.business.threading;

public final class TokenRunnables {
    public static long NO_TOKEN = 0;

    static TokenRunnable wrap(Runnable runnable) {
        return new WrappedRunnable(runnable);
    }

    static class WrappedRunnable implements TokenRunnable {

        private Runnable runnable;

        WrappedRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public long getToken() {
            return NO_TOKEN;
        }

        @Override
        public void run() {
            runnable.run();
        }
    }
}
