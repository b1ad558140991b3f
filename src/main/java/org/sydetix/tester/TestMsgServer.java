/*
 * Service that keeps one TestPlan and one sender thread per dialog id in sparse arrays. Each
 * onStartCommand records the dialog id as current and creates a plan for it if none exists.
 * getTestPlan, startSending and stopSending always act on that current id. onDestroy interrupts
 * every stored thread.
 */
package org.sydetix.tester;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.LongSparseArray;

import org.sydetix.foundation.utils.LogUtils;

public class TestMsgServer extends Service {
    private LongSparseArray<TestPlan> testPlans;
    private LongSparseArray<Thread> threads;

    private long currentDialogId;
    private LocalBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();

        testPlans = new LongSparseArray<>();
        threads = new LongSparseArray<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("--------> onStartCommand ...");

        // Each start overwrites the current id, so later calls act on the most recently started
        // dialog.
        currentDialogId = intent.getLongExtra("dialogId", 0);

        boolean exist = testPlans.indexOfKey(currentDialogId) >= 0;
        // Ids of 0 or below create no plan, so getTestPlan returns null for them.
        if (currentDialogId > 0 & !exist) {
            testPlans.put(currentDialogId, new TestPlan(currentDialogId));
        }

        // After the system kills the process, the service is not recreated automatically.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("--------> onBind ...");

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind on later binds instead of onBind.
        return true;
    }

    TestPlan getTestPlan() {
        return testPlans.get(currentDialogId);
    }

    void startSending() {
        SendRunnable runnable = new SendRunnable(getTestPlan());
        Thread thread = new Thread(runnable);
        // Replaces any thread already stored for this dialog.
        threads.put(currentDialogId, thread);

        thread.start();
    }

    void stopSending() {
        Thread thread = threads.get(currentDialogId);

        // Interrupting a thread that has already finished has no effect.
        if (thread != null && !thread.isInterrupted()) {
            thread.interrupt();
        }
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < threads.size(); i++) {
            threads.valueAt(i).interrupt();
        }
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public TestMsgServer getService() {
            return TestMsgServer.this;
        }
    }
}
