/*
 * Runs one TestPlan on a background thread. Each round optionally sends a range of numbered or
 * random texts to the plan's dialog, then forwards each selected message on its own. Every send is
 * followed by a pause of at least 100 ms. The plan's state is RUNNING while this runs and STOP
 * afterwards. An interrupt is noticed only during a pause, and it ends the whole run.
 */
package org.sydetix.tester;

import java.util.ArrayList;
import java.util.Random;

import org.sydetix.business.message.MessageSender;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.LogUtils;

public class SendRunnable implements Runnable {
    TestPlan plan;

    SendRunnable(TestPlan testCase) {
        this.plan = testCase;
    }

    @Override
    public void run() {
        try {
            // As a do-while, one round always runs, even when sendTimes is 0 or negative.
            do {
                plan.state = TestPlan.TestState.RUNNING;
                if (plan.options.textEnabled) {
                    Random random = new Random();
                    // Sends startNum through endNum - 1; for example, 1 and 4 send three texts,
                    // and nothing is sent when startNum >= endNum.
                    for (int i = plan.options.startNum; i < plan.options.endNum; i++) {
                        String txt = "" + i;
                        if (!plan.options.orderMode) {
                            // Draws a value from 0 to i; for example, i = 5 gives 0..5. In random
                            // mode startNum must be at least 0, because a bound of 0 or less makes
                            // nextInt throw IllegalArgumentException, which ends the run through
                            // finally.
                            txt = "" + random.nextInt(i + 1);
                        }

                        MessageSender.getInstance().sendText(plan.dialogId,
                                txt, null);
                        sleepInterval();
                    }
                }

                // 消息转发
                if (plan.selectedMessages != null && plan.selectedMessages.size() > 0) {
                    // The list is reused and cleared after each call, so every forward carries
                    // exactly one message.
                    ArrayList<LMessage> lMessages = new ArrayList<>();
                    for (int i = 0; i < plan.selectedMessages.size(); i++) {
                        lMessages.add(plan.selectedMessages.get(i));
                        MessageSender.getInstance().forwardMessages(plan.dialogId, lMessages);
                        sleepInterval();
                        lMessages.clear();
                    }
                }

                // Counts rounds; for example, sendTimes 3 gives three rounds.
                plan.sendTimes--;
            } while (plan.sendTimes > 0);
        } catch (InterruptedException e) {
            LogUtils.d("测试被中断！！！");
        } finally {
            // Runs on normal end, on interrupt and on any other exception, so the plan never stays
            // RUNNING after the thread exits.
            plan.state = TestPlan.TestState.STOP;
        }
    }

    private void sleepInterval() throws InterruptedException {
        // Sets a floor of 100 ms; for example, an interval of 20 becomes 100. An interrupt set
        // during a send makes this sleep throw at once.
        int interval = plan.sendInterval < 100 ? 100 : plan.sendInterval;
        Thread.sleep(interval);
    }
}
