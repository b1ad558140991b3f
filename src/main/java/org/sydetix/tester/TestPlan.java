/*
 * Mutable settings and status for one dialog's test. The activity writes the settings on the UI
 * thread, and SendRunnable reads them and updates state and sendTimes on its own thread.
 */
package org.sydetix.tester;

import java.util.ArrayList;

import org.sydetix.foundation.db.greendao.bean.LMessage;

public class TestPlan {
    enum TestState {
        READY,
        RUNNING,
        STOP,
    }

    long dialogId;
    int sendInterval;
    /**
     * SendRunnable counts it down by one per round.
     */
    int sendTimes;
    /**
     * Stays READY until the first run; SendRunnable then sets RUNNING and, on exit, STOP.
     */
    TestState state = TestState.READY;
    volatile boolean running;
    ArrayList<LMessage> selectedMessages;

    TestOptions options;

    TestPlan(long dialogId) {
        this.dialogId = dialogId;
        options = new TestOptions();
    }

    class TestOptions {
        boolean textEnabled;
        boolean orderMode;

        int startNum;
        int endNum;

        TestOptions() {
            // New plans default to sending numbers in order.
            orderMode = true;
        }
    }
}
