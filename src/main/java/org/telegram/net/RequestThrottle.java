/*
 * Decides whether an outgoing request should be dropped before sending, based on how recently a
 * similar request went out. shouldIntercept is the entry point. A new-message fetch is blocked
 * when it repeats the last offset within 4000 ms. The two dialog-detail commands are blocked when
 * 1000 ms or less has passed since the last accepted request of that command. All timing state
 * lives in the one instance returned by getInstance.
 */
package org.telegram.net;

import com.google.protobuf.Message;

import java.util.HashMap;
import java.util.Map;

import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.foundation.utils.BoundedList;
import org.telegram.xlnet.XLCmd;
import org.telegram.xlnet.XLPrivateChatRpc;

public class RequestThrottle {
    /**
     * Keyed by command id; each list keeps at most 10 accepted send times, and only the latest is
     * read.
     */
    Map<Long, BoundedList<Long>> dialogRequestTimes;
    private LastRequest lastNewMessage;

    private RequestThrottle() {
        dialogRequestTimes = new HashMap<>();
    }

    public static RequestThrottle getInstance() {
        return RequestThrottle.InstanceHolder.INSTANCE;
    }

    private boolean interceptDialogDetail(long cmdId, Message msg) {
        boolean intercept = false;
        if (cmdId == XLCmd.CmdId.GetGroupChatDialogDetailNewReqCmdId.getNumber() || cmdId == XLCmd.CmdId.GetPrivateChatDialogDetailReqCmdId.getNumber()) {
            long now = System.currentTimeMillis();
            BoundedList<Long> queue = dialogRequestTimes.get(cmdId);
            if (queue == null) {
                queue = new BoundedList<>(10);
                dialogRequestTimes.put(cmdId, queue);
                queue.add(now);
            } else {
                // Only accepted requests are recorded, so blocked calls do not extend the window:
                // accepted at 0, blocked at 800, accepted at 1500 because 1500 - 0 > 1000.
                long last = queue.getLast();
                if (now - last <= 1000) {
                    intercept = true;
                } else {
                    queue.add(now);
                }
            }

        }
        return intercept;
    }

    boolean shouldIntercept(long cmdId, Message msg) {
        // interceptNewMessage only acts on its own command id, so the dialog-detail check still
        // runs for every other id.
        return interceptNewMessage(cmdId, msg) || interceptDialogDetail(cmdId, msg);
    }


    boolean interceptNewMessage(long cmdId, Message msg) {
        boolean intercept = false;
        if (cmdId == XLCmd.CmdId.GetNewMessageReqCmdId.getNumber()) {
            // The cast requires callers to pass a GetNewMessageReq for this command id.
            XLPrivateChatRpc.GetNewMessageReq reqMsg = (XLPrivateChatRpc.GetNewMessageReq) msg;
            long now = System.currentTimeMillis();
            if (lastNewMessage == null) {
                lastNewMessage = new LastRequest();
                lastNewMessage.lastTime = now;
                lastNewMessage.lastOffset = reqMsg.getOffset();
            } else if (lastNewMessage.lastOffset == reqMsg.getOffset()) {
                if (now - lastNewMessage.lastTime < 4000) {
                    intercept = true;
                    // A blocked repeat also posts a DialogActionNotice on the default EventBus.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DialogActionNotice(0L, 9));
                } else {
                    lastNewMessage.lastTime = now;
                    lastNewMessage.lastOffset = reqMsg.getOffset();
                }
            } else {
                lastNewMessage.lastTime = now;
                lastNewMessage.lastOffset = reqMsg.getOffset();
            }
        }
        return intercept;
    }

    public void resetOffset() {
        if (lastNewMessage != null) {
            // Only the offset is cleared and lastTime is kept, so a following request with offset
            // 0 within 4000 ms of the last accepted one is still blocked.
            lastNewMessage.lastOffset = 0;
        }
    }

    private class LastRequest {
        long lastOffset;
        long lastTime;
    }

    static class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance call, which creates the
         * instance exactly once.
         */
        static final RequestThrottle INSTANCE = new RequestThrottle();
    }
}
