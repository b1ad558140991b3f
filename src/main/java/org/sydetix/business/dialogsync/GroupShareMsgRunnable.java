/*
 * Fetches new messages for a sharing group dialog from the server and hands them to a batch
 * dispatcher for processing. run takes a dialog id, either a pushed message list or a target
 * sequence number, and a task id. It derives a start offset from the dialog's stored offsets,
 * marks a per-dialog RequestEvent as running, and sends a GetNewSharingGroupMessageReq. The reply
 * callback submits non-empty message lists to BatchMsgDispatcher with a ProcessCallback, or queues
 * a retry through MsgTaskExecutor on failure. ProcessCallback.onFinish saves the new offset on the
 * dialog and requests another fetch while the server reports more.
 */
package org.sydetix.business.dialogsync;

import android.util.Log;

import com.google.protobuf.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.threading.BatchListener;
import org.sydetix.business.threading.PacketSizeController;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.monitor.MsgMonitor.GetMsgRecord;
import org.sydetix.foundation.monitor.MsgMonitor.GetNewMsgMonitor;
import org.sydetix.foundation.monitor.TimerMonitorEntry;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunnable;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.net.MessageFactory;
import org.telegram.net.MessageFactory.NetworkRequest;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLRpcStructure;

/**
 * 获取群消息
 */
public class GroupShareMsgRunnable implements ArgsRunnable {
    /**
     * Keyed by dialog id. Entries are created on first use and never removed here, so each dialog
     * keeps one RequestEvent whose state and latestSeqNo persist across calls and replies.
     */
    private Map<Long, RequestEvent> requestEvents = new ConcurrentHashMap<>();

    /**
     * Returns the dialog's event, creating it if absent, and only ever raises latestSeqNo. For
     * example, a stored 50 called with 40 stays 50, and called with 70 becomes 70.
     */
    private RequestEvent obtainRequestEvent(long dialogId, long latestMsgSeqNo) {
        RequestEvent event = requestEvents.get(dialogId);
        if (event == null) {
            event = new RequestEvent();
            event.dialogId = dialogId;
            requestEvents.put(dialogId, event);
        }

        if (event.latestSeqNo < latestMsgSeqNo) {
            event.latestSeqNo = latestMsgSeqNo;
        }

        return event;
    }


    @Override
    public void run(Object... args) {
        if (args == null || args.length < 0) {
            return;
        }

        // Expects args[0] as a Long dialog id, args[1] as a message list or a Long sequence
        // number, and args[2] as a String task id.
        long dialogId = (Long) args[0];
        List<XLRpcStructure.DialogMessage> dialogMessageList = null;
        long msgSeqNo = -1;

        String taskId = (String) args[2];

        // A list means pushed messages, and msgSeqNo stays -1. A Long gives a target sequence
        // number. Any other type ends the call.
        if (args[1] instanceof List) {
            dialogMessageList = (List<XLRpcStructure.DialogMessage>) args[1];
        } else if (args[1] instanceof Long) {
            msgSeqNo = (long) args[1];
        } else {
            return;
        }

        long maxOffset;
        // maxOffset is the highest sequence known to exist. For example, a pushed list with seqnos
        // 101 to 105 gives 105.
        if (msgSeqNo > 0) {
            maxOffset = msgSeqNo;
        } else {
            maxOffset = dialogMessageList.get(dialogMessageList.size() - 1).getSeqno();
        }

        // latestSeqNo is raised before the early return, so a request already running sees the
        // newer value in onFinish's hasMore check and fetches again.
        final RequestEvent reqEvent = obtainRequestEvent(dialogId, maxOffset);
        // A RUNNING state started less than 6000 ms ago blocks a new request. An older RUNNING
        // state counts as stale, and a new request proceeds.
        if (reqEvent.isRunningInTime()) {
            return;
        }

        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);

        // For pushed lists only, the call stops unless the last pushed seq exceeds the stored
        // group offset or at least 3000 ms have passed since the last fetch. For example, offset
        // 105, last pushed 105 and a fetch 1000 ms ago returns here.
        if (msgSeqNo == -1) {
            if (!(dialogMessageList.get(dialogMessageList.size() - 1).getSeqno() > dialog.getGroupMsgSeqOffset() || (System.currentTimeMillis() - dialog.lastGetNewMsgTime >= 3000))) {
                return;
            }
        }

        // miniOffset is the offset the server reads from. With no stored offset (0), it starts one
        // before the first pushed seq, so a first seq of 101 gives 100.
        long miniOffset = dialog.getGroupMsgSeqOffset();
        if (miniOffset == 0 && dialogMessageList != null) {
            miniOffset = dialogMessageList.get(0).getSeqno() - 1;
        }

        // A nonzero offset left by an earlier unfinished request wins when it is lower or equal,
        // so that request's range is fetched again. For example, a stored offset of 120 and an
        // in-flight offset of 110 give 110.
        long lastGetGroupMsgOffset = dialog.getGettingGroupMsgSeqOffset();
        if (lastGetGroupMsgOffset > 0 && lastGetGroupMsgOffset <= miniOffset) {
            miniOffset = lastGetGroupMsgOffset;
        }

        // This return happens before any state is changed, so the RequestEvent keeps its previous
        // state.
        if (miniOffset < MsgTaskExecutor.getInstance().getMsgOffset()) {
            // 拉取压缩包消息已经拉取了此新消息，所以丢掉这次请求！！！
            LogUtils.debug("GetGroupShareMsgRunnable", " 拉取压缩包消息已经拉取了此新消息，所以丢掉这次请求！！！");
            return;
        }

        // The running state, the sharing flag and the in-flight offset are set and saved before
        // sending. An overlapping run within six seconds therefore returns early, and a run after
        // a lost reply restarts from this offset.
        reqEvent.state = RequestState.RUNNING;
        reqEvent.startTime = System.currentTimeMillis();
        dialog.lastGetNewMsgTime = reqEvent.startTime;
        dialog.setSharingGroupFlag(true);
        dialog.setGettingGroupMsgSeqOffset(miniOffset);
        saveDialog(dialog);

        XLGroupChatRpc.GetNewSharingGroupMessageReq.Builder req = XLGroupChatRpc.GetNewSharingGroupMessageReq.newBuilder();

        req.setGroupId(dialogId);
        req.setOffset(miniOffset);

        // The row count comes from PacketSizeController, which also receives each round-trip time
        // through record on both success and failure.
        final int row = PacketSizeController.getInstance().nextChunkSize();
        req.setRows(row);

        final NetworkRequest reqMsg = MessageFactory.create(req.build());
        reqMsg.acceptedBodyFormat = 1;

        LogUtils.debug(reqMsg.logTag, " taskId: " + taskId + " 调用 GetGroupShareMsgRunnable: " + reqMsg);

        String log = LogUtils.info(reqMsg.logTag, " >>> 请求服务器拉取读扩散新消息 客户端msgOffset : " + miniOffset + " 请求msgSeq: " + reqMsg.msgSeq);

        // The 8000 ms timer is checked in the callback's finally block.
        TimerMonitorEntry timeoutTag = LogManager.getInstance().getOrCreateTimer(reqMsg.logTag, "GetGroupShareMsgRunnable");
        timeoutTag.setTimeout(8000);
        LogManager.getInstance().appendLog(reqMsg.logTag, log);
        // A final copy is needed because the anonymous callback can only capture effectively final
        // locals, and miniOffset is reassigned above.
        final long finalMiniOffset = miniOffset;
        SocketManager.getInstance().sendRequest(reqMsg, new ProtoCallback<Message>() {
            @Override
            public void onResult(RpcResponse result) {
                try {
                    // Only errorCode 0 counts as success. A null result or any other code takes
                    // the retry branch.
                    if (result != null && result.errorCode == 0) {
                        // Resets the instance-wide retry counter, so the next failure may retry
                        // once again.
                        retryCount = 0;

                        long now = System.currentTimeMillis();
                        long consume = now - reqEvent.startTime;
                        // This clears the in-flight offset only on the shared dialog object. It
                        // reaches storage on the next saveDialog, such as the one in
                        // ProcessCallback.onFinish.
                        dialog.setGettingGroupMsgSeqOffset(0);

                        XLGroupChatRpc.GetNewSharingGroupMessageResp resp = (XLGroupChatRpc.GetNewSharingGroupMessageResp) result.response;

                        PacketSizeController.getInstance().record(consume);

                        String log = LogUtils.info(reqMsg.logTag, " 共享消息服务器成功回包,耗时:" + consume + " req row: " + row + " " + dialogId + " new msg size: " + resp.getDialogMessageList().size());
                        LogManager.getInstance().appendToEntry(reqMsg.logTag, log);

                        if (resp.getDialogMessageList().size() > 0) {
                            // The record is keyed by the request's msgSeq as a string.
                            // ProcessCallback later marks it ended and reads getNewMsgOffset from
                            // it for retries.
                            GetMsgRecord getMsgRecord = GetNewMsgMonitor.getInstance().getRecord("" + reqMsg.msgSeq);
                            getMsgRecord.getNewMsgOffset = finalMiniOffset;


                            getMsgRecord.getNewMsgSeq = reqMsg.msgSeq;
                            getMsgRecord.startReqTime = reqEvent.startTime;
                            getMsgRecord.serverOffset = resp.getEndOffset();
                            getMsgRecord.serverSeqNo = resp.getSeqno();
                            getMsgRecord.isSharingMsg = true;
                            getMsgRecord.respTime = System.currentTimeMillis();

                            HashMap<Long, List<XLRpcStructure.DialogMessage>> msgMap = new HashMap<>(1);
                            msgMap.put(dialogId, resp.getDialogMessageList());

                            // msgMap holds this one dialog. ProcessCallback receives the batch
                            // lifecycle calls and advances the stored offset when processing ends.
                            BatchMsgDispatcher.getInstance().submitBatch(reqMsg, resp.getReferenceMap(), msgMap, getMsgRecord, new ProcessCallback(reqMsg, dialog, resp, reqEvent, getMsgRecord));
                        } else {
                            // An empty reply ends the request without changing the stored group
                            // offset.
                            reqEvent.state = RequestState.FINISH;


                            EventBus.getDefault().post(new DialogActionNotice(0, 9));

                            log = LogUtils.debug(reqMsg.logTag, " <<< 没有拉取到读扩散新消息");
                            LogManager.getInstance().appendLog(reqMsg.logTag, log);

                            EventBus.getDefault().post(new DialogActionNotice(0, 9));
                        }
                    } else {
                        long now = System.currentTimeMillis();
                        long consume = now - reqEvent.startTime;

                        PacketSizeController.getInstance().record(consume);

                        LogUtils.info(reqMsg.logTag, " 拉取读扩散消息失败或超时, 耗时: " + consume + "  " + (result == null ? "null" : result));
                        EventBus.getDefault().post(new DialogActionNotice(0, 9));
                        // The retry targets latestSeqNo and passes the reason text as the task id.
                        retryRequest(reqEvent, dialog.dialogId, reqEvent.latestSeqNo, "消息请求超时或异常，重新请求");
                    }
                } catch (Exception e) {
                    // An exception while handling the reply also queues a retry. The error is
                    // logged afterwards.
                    retryRequest(reqEvent, dialog.dialogId, reqEvent.latestSeqNo, "消息请求超时或异常，重新请求");
                    LogManager.getInstance().logError("GetGroupShareMsgException", e);
                } finally {
                    // A reply handled past the 8000 ms timeout ends its entry, which keeps the logs. Otherwise the
                    // entry is dropped.
                    TimerMonitorEntry tag = LogManager.getInstance().getTimer(reqMsg.logTag);
                    if (tag != null && tag.isTimedOut()) {
                        String debugLog = " GetGroupShareMsgRunnable处理回包消息时间过长[" + (System.currentTimeMillis() - tag.getStartTime()) + "ms]，  cur gateway: " + SocketAddressManager.getInstance(SGApplication.appContext).getCurrentAddressString();
                        LogManager.getInstance().appendLog(reqMsg.logTag, debugLog);
                        LogManager.getInstance().endEntry(reqMsg.logTag);
                    } else {
                        LogManager.getInstance().flushEntry(tag);
                    }
                }
            }
        });
    }

    /**
     * Writes the changed dialog through DialogManager.
     */
    private void saveDialog(LDialog dialog) {
        DialogManager.getInstance().updateDialog(dialog);
    }

    /**
     * Shared by every dialog this instance handles, and reset to 0 only by a successful reply.
     */
    private int retryCount = 0;

    /**
     * Always sets FINISH, so the next run is not blocked. It queues a new fetch only if no retry
     * has happened since the last success, so two failures in a row produce one retry.
     */
    private void retryRequest(RequestEvent reqEvent, long dialogId, long seqNo, String taskId) {
        reqEvent.state = RequestState.FINISH;
        if (retryCount < 1) {
            retryCount++;
            MsgTaskExecutor.getInstance().processDialogSeq(dialogId, seqNo, taskId);
        }
    }

    /**
     * Per-dialog request state. latestSeqNo and state are volatile, so writes made on callback
     * threads are visible to run. retryCount here counts processing-error retries, apart from the
     * outer network retry counter.
     */
    private class RequestEvent {
        volatile long latestSeqNo;
        long dialogId;
        long startTime;
        int retryCount;

        volatile RequestState state = RequestState.DEFAULT;

        /**
         * For example, RUNNING and started 4000 ms ago gives true, while 7000 ms ago gives false.
         */
        boolean isRunningInTime() {
            return state == RequestState.RUNNING && (System.currentTimeMillis() - startTime) < 6 * 1000;
        }
    }

    /**
     * DEFAULT only marks a new event, and FAIL is set only by ProcessCallback.onError.
     */
    enum RequestState {
        DEFAULT, RUNNING, FINISH, FAIL
    }

    /**
     * Receives both per-token and whole-batch callbacks from BatchMsgDispatcher, and keeps the
     * response so onFinish can compute the next offset.
     */
    private class ProcessCallback implements BatchListener {
        private NetworkRequest reqMsg;
        private LDialog dialog;
        private XLGroupChatRpc.GetNewSharingGroupMessageResp resp;
        private RequestEvent reqEvent;
        private GetMsgRecord msgRecord;

        /**
         * Holds only the values from the most recent onStart(token).
         */
        private TokenInfo tokenInfo;
        private long startTime;

        ProcessCallback(NetworkRequest reqMsg, LDialog dialog, XLGroupChatRpc.GetNewSharingGroupMessageResp resp, RequestEvent reqEvent, GetMsgRecord getMsgRecord) {
            this.reqMsg = reqMsg;
            this.dialog = dialog;
            this.resp = resp;
            this.reqEvent = reqEvent;
            this.msgRecord = getMsgRecord;
        }

        @Override
        public void onStart(long token) {
            tokenInfo = new TokenInfo();
            tokenInfo.token = token;
            tokenInfo.startTime = System.currentTimeMillis();
            LogUtils.info(reqMsg.logTag, " >>>>>> 读扩散任务启动 token: " + token + " threadName: " + Thread.currentThread().getName() + " " + dialog.dialogId);
        }

        @Override
        public void onFinish(long token) {
            // This relies on onStart(token) having set tokenInfo for this callback.
            LogUtils.debug(reqMsg.logTag, " <<<<<< processFinish 任务完成 ... token: " + token + " 耗时: " + (System.currentTimeMillis() - tokenInfo.startTime) + " threadName: " + Thread.currentThread().getName() + " " + dialog.dialogId);
        }

        @Override
        public void onError(long token, Throwable t) {
            String log = LogUtils.info(reqMsg.logTag, " >>>>>> processError " + t.getMessage() + "\n" + Log.getStackTraceString(t) + " " + dialog.dialogId);
            LogManager.getInstance().log("processMsgException", log);

            // Marks the monitor record as failed and ended before deciding on a retry.
            msgRecord.handlerException = true;
            msgRecord.setEnd();

            // A processing error is retried at most twice per dialog, from the offset the failed
            // request used. The FAIL state makes onFinish leave the stored offset unchanged.
            if (reqEvent.retryCount < 2) {
                reqEvent.state = RequestState.FAIL;
                reqEvent.retryCount++;
                // TODO: 是否需要立即重新请求消息
                MsgTaskExecutor.getInstance().processDialogSeq(dialog.dialogId, msgRecord.getNewMsgOffset, "读扩散消息处理异常，重新请求");
            } else {
                // After two retries the counter resets and the state becomes FINISH, so onFinish
                // stores the offset as usual and a later error may retry again.
                reqEvent.retryCount = 0;
                reqEvent.state = RequestState.FINISH;
            }
        }

        @Override
        public void onStart() {
            LogUtils.debug(reqMsg.logTag, " 开始启动处理读扩散消息 threadName: " + Thread.currentThread().getName() + " " + dialog.dialogId);
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onFinish() {
            // Total time measured from the whole-batch onStart().
            msgRecord.totalCostTime = System.currentTimeMillis() - startTime;
            msgRecord.setEnd();

            LogUtils.info(reqMsg.logTag, " <<< 所有读扩散消息处理完成, 所有消息处理耗时: " + msgRecord.totalCostTime + " ... threadName: " + Thread.currentThread().getName() + " " + dialog.dialogId);

            if (reqEvent.state != RequestState.FAIL) {
                long newLastOffset;
                // The new offset is the smaller of the server's end offset and seqno. For example,
                // end 150 and seqno 200 give 150. When the end offset is 0 and messages exist, the
                // last message's seq is used instead, for example 130.
                if (resp.getEndOffset() < resp.getSeqno()) {
                    newLastOffset = resp.getEndOffset();
                } else {
                    newLastOffset = resp.getSeqno();
                }
                if (newLastOffset == 0 && resp.getDialogMessageList().size() > 0) {
                    newLastOffset = resp.getDialogMessage(resp.getDialogMessageCount() - 1).getSeqno();
                }
                // Saving here also persists the in-flight offset that was cleared when the reply
                // arrived.
                dialog.setGroupMsgSeqOffset(newLastOffset);
                saveDialog(dialog);

                reqEvent.state = RequestState.FINISH;
                // For example, an offset of 150 against a server seqno of 200 fetches again. An
                // offset of 200 with a latestSeqNo of 210, raised by a push during processing,
                // also does.
                boolean hasMore = newLastOffset < resp.getSeqno() || newLastOffset < reqEvent.latestSeqNo;

                if (hasMore) {
                    // 有新消息，继续拉取
                    LogUtils.debug("GetGroupShareMsgRunnable", " 读扩散还有新消息 继续拉取 ---------> " + dialog.dialogId + " 当前seqNo: " + newLastOffset + " 最大seqNo: " + resp.getSeqno() + " " + reqEvent.latestSeqNo);
                    // Passes the server seqno as the target, not latestSeqNo.
                    MsgTaskExecutor.getInstance().processDialogSeq(dialog.dialogId, resp.getSeqno(), "GetGroupShareMsgRunnable");
                } else {
                    // 新消息处理完成
                    LogUtils.debug("GetGroupShareMsgRunnable", " 读扩散群没有新消息 " + dialog.dialogId + " 当前seqNo: " + newLastOffset + " 最大seqNo: " + resp.getSeqno() + " " + reqEvent.latestSeqNo);
                    // Posted only once the dialog has caught up.
                    EventBus.getDefault().post(new DialogActionNotice(0, 9));
                }
            }
        }

        /**
         * Token and start time recorded by onStart(token), which onFinish(token) uses to log
         * elapsed time.
         */
        class TokenInfo {
            long token;
            long startTime;
        }
    }
}
