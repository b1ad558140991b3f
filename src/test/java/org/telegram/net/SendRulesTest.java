/*
 * Exercises two send-side rules on the classes' real instances. RequestThrottle holds back
 * repeated new-message pulls and detail requests. TaskTimeoutChecker, run over MessageSender's
 * in-flight queue, resends or fails unanswered tasks. Time is simulated rather than waited out:
 * the throttle's last-pull time is moved back by reflection, and tasks are built with chosen birth
 * and last-send times before the checker is run by hand.
 */
package org.telegram.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.foundation.net.socket.ConnectState;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.telegram.sgnet.ErrorCode;
import org.telegram.xlnet.XLBaseRpc;
import org.telegram.xlnet.XLCmd;
import org.telegram.xlnet.XLPrivateChatRpc;

/** The send side's rules: which requests are held back, resent, or failed on timeout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SendRulesTest {

    @Test
    public void samePullOffsetWithinFourSecondsIsHeldBack() throws Exception {
        RequestThrottle throttle = RequestThrottle.getInstance();
        int pull = XLCmd.CmdId.GetNewMessageReqCmdId.getNumber();
        // A false result means the request goes out. A second pull at the same offset is held
        // back, and a new offset passes once before it too is held back.
        assertFalse(throttle.shouldIntercept(pull, pullFrom(5)));
        assertTrue(throttle.shouldIntercept(pull, pullFrom(5)));
        assertFalse(throttle.shouldIntercept(pull, pullFrom(6)));
        assertTrue(throttle.shouldIntercept(pull, pullFrom(6)));
        // Four seconds after the pull that went out, the same offset may go again.
        Field lastField = RequestThrottle.class.getDeclaredField("lastNewMessage");
        lastField.setAccessible(true);
        Object last = lastField.get(throttle);
        Field time = last.getClass().getDeclaredField("lastTime");
        time.setAccessible(true);
        // Moves the recorded time of the last pull back 4000 ms, as if four seconds had passed.
        // Offset 6 then passes once and is held back again on the next try.
        time.setLong(last, time.getLong(last) - 4000);
        assertFalse(throttle.shouldIntercept(pull, pullFrom(6)));
        assertTrue(throttle.shouldIntercept(pull, pullFrom(6)));

        int detail = XLCmd.CmdId.GetPrivateChatDialogDetailReqCmdId.getNumber();
        // The detail request is passed with no message, so only its command id decides: the first
        // call passes and the repeat is held.
        assertFalse(throttle.shouldIntercept(detail, null));
        assertTrue(throttle.shouldIntercept(detail, null));
    }

    @Test
    public void unansweredRequestIsResentOnceThenFails() {
        ConnectState state = new ConnectState(RuntimeEnvironment.getApplication());
        MessageSender<SendTask> sender = new MessageSender<>(SocketDispatcherImpl.getInstance(), state);
        TaskTimeoutChecker<SendTask> checker = new TaskTimeoutChecker<>(sender, SocketDispatcherImpl.getInstance(), state);
        long now = System.currentTimeMillis();
        // The noRetry task has this command id, was born 45 s ago and was last sent 6 s ago. The
        // checker fails it with SEND_TIMEOUT_ERR and drops it from the queue instead of resending
        // it.
        SendTask noRetry = task(805376017, now - 45000, now - 6000);
        // The stale task is a heartbeat last sent 6 s ago. It is past the limit, so it is resent
        // once, its retry count becomes 1 and it goes to the front of sendQueue.
        SendTask stale = task(XLCmd.CmdId.HeartbeatReqCmdId.getNumber(), now, now - 6000);
        // The recent task was last sent 3 s ago, is not yet past the limit and stays in flight
        // untouched.
        SendTask recent = task(XLCmd.CmdId.HeartbeatReqCmdId.getNumber(), now, now - 3000);
        sender.inFlightQueue.add(noRetry);
        sender.inFlightQueue.add(stale);
        sender.inFlightQueue.add(recent);

        checker.run();
        assertEquals(ErrorCode.SEND_TIMEOUT_ERR.getErrorCode(), noRetry.errCode);
        assertEquals(1, stale.getRetryTimes());
        assertSame(stale, sender.sendQueue.peekFirst());
        assertEquals(0, recent.getRetryTimes());
        assertTrue(sender.inFlightQueue.contains(recent));
        assertFalse(sender.inFlightQueue.contains(noRetry));

        // The recent one is answered; the resent one is still unanswered six seconds later and
        // fails with a send timeout.
        recent.respMsg = XLBaseRpc.HeartbeatResp.getDefaultInstance();
        // These lines act out the resend going out: the task leaves the send queue, a send 6 s ago
        // is stamped on it, and it goes back in flight. Having used its one retry, it now fails.
        sender.sendQueue.remove(stale);
        stale.startSendMsg(now - 6000);
        sender.inFlightQueue.add(stale);
        checker.run();
        assertEquals(ErrorCode.SEND_TIMEOUT_ERR.getErrorCode(), stale.errCode);
        assertTrue(sender.inFlightQueue.isEmpty());
        // The answered heartbeat leaves the queue with its error code still at -1.
        assertEquals(-1, recent.errCode);
    }

    /**
     * Every task carries the same default HeartbeatReq and differs only in cmdId and times. So the
     * outcomes here turn on those fields. startSendMsg(lastSend) records the send time the checker
     * measures from.
     */
    private static SendTask task(int cmdId, long born, long lastSend) {
        SendTask task = new SendTask(MessageFactory.create(XLBaseRpc.HeartbeatReq.getDefaultInstance()), born);
        task.cmdId = cmdId;
        task.startSendMsg(lastSend);
        return task;
    }

    private static XLPrivateChatRpc.GetNewMessageReq pullFrom(long offset) {
        // Only the offset varies between pulls. The row count is the same for all of them.
        return XLPrivateChatRpc.GetNewMessageReq.newBuilder().setOffset(offset).setRows(80).build();
    }
}
