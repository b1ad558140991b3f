/*
 * Checks token-keyed execution in two ways. First, a pool reports a token as pending while its
 * task runs, and no longer once the pool has terminated. Second, TokenTaskRunner puts two tasks
 * with the same token, handed in at the same moment from different threads, on one executor
 * thread. The second test runs its race 1000 times, because a wrong dispatch shows up only on some
 * thread interleavings.
 */
package org.sydetix.business.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TokenThreadPoolTest {

    @Test
    public void tokenStaysPendingUntilItsTaskFinishes() throws Exception {
        TokenThreadPool pool = TokenThreadPool.create(Executors.defaultThreadFactory());
        // The task blocks on this latch, so token 42 is still pending when hasToken is asked. The
        // 5 second await bounds the wait if the latch is never released.
        CountDownLatch release = new CountDownLatch(1);
        Future<?> future = pool.submitToken(new TokenRunnable() {
            @Override
            public long getToken() {
                return 42;
            }

            @Override
            public void run() {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        });
        assertTrue(pool.hasToken(42));
        assertFalse(pool.hasToken(7));
        release.countDown();
        // The test waits for the task, shuts down and awaits termination before checking that the
        // token is gone.
        future.get(5, TimeUnit.SECONDS);
        pool.shutdown();
        pool.awaitTermination(5, TimeUnit.SECONDS);
        assertFalse(pool.hasToken(42));
    }

    @Test
    public void oneTokenFromTwoThreadsAtOnceRunsOnOneExecutor() throws Exception {
        final TokenTaskRunner runner = TokenTaskRunner.getInstance();
        // Two threads hand in a task of dialog 42 at the same moment as a third hands in another
        // dialog's; no task ends before all three are handed in.
        final long[] tokens = {42, 42, 7};
        for (int round = 0; round < 1000; round++) {
            // The barrier releases all three threads together, so their execute calls race.
            final CyclicBarrier together = new CyclicBarrier(tokens.length);
            // Every task waits on handedIn, which reaches zero only after all three execute calls
            // have returned. No task can finish and free its executor before the others are
            // dispatched.
            final CountDownLatch handedIn = new CountDownLatch(tokens.length);
            final CountDownLatch done = new CountDownLatch(tokens.length);
            // Holds the names of the threads that ran a token-42 task. A size of 1 means both ran
            // on the same executor.
            final Set<String> executors42 = ConcurrentHashMap.newKeySet();
            for (final long token : tokens) {
                new Thread(() -> {
                    try {
                        together.await();
                    } catch (Exception ignored) {
                    }
                    runner.execute(task(token, () -> {
                        if (token == 42) {
                            executors42.add(Thread.currentThread().getName());
                        }
                        try {
                            handedIn.await(5, TimeUnit.SECONDS);
                        } catch (InterruptedException ignored) {
                        }
                        done.countDown();
                    }));
                    handedIn.countDown();
                }).start();
            }
            // A false result here means some task never ran or never got past its wait within 15
            // seconds.
            assertTrue(done.await(15, TimeUnit.SECONDS));
            assertEquals("round " + round, 1, executors42.size());
        }
    }

    /**
     * Wraps body as a TokenRunnable that reports the given token.
     */
    private static TokenRunnable task(final long token, final Runnable body) {
        return new TokenRunnable() {
            @Override
            public long getToken() {
                return token;
            }

            @Override
            public void run() {
                body.run();
            }
        };
    }
}
