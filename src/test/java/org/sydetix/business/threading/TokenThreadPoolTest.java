package org.sydetix.business.threading;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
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
        future.get(5, TimeUnit.SECONDS);
        pool.shutdown();
        pool.awaitTermination(5, TimeUnit.SECONDS);
        assertFalse(pool.hasToken(42));
    }
}
