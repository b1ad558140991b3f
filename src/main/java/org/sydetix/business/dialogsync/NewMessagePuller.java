/*
 * Pulls new messages from the server one request at a time, starting from the client offset. run()
 * sends nothing if a request is still in flight (under 6 s), if more than five fetched responses
 * are waiting to be processed, if the user config is missing, or if a compressed batch is in
 * progress. Each successful response becomes a FetchEvent whose offset is queued in pendingEvents.
 * Normal messages are dispatched through NewMsgCallback, and sharing-group messages are processed
 * directly. Offsets are saved strictly in fetch order: flushFinishedEvents saves only done events
 * at the head of the queue. continueOrFinish re-triggers a pull through MsgTaskExecutor while
 * hasMore reports unread messages.
 */
package org.sydetix.business.dialogsync;

import android.util.Log;

import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.threading.BatchListener;
import org.sydetix.business.threading.PacketSizeController;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.monitor.MsgMonitor.GetMsgRecord;
import org.sydetix.foundation.monitor.MsgMonitor.GetNewMsgMonitor;
import org.sydetix.foundation.monitor.TimerMonitorEntry;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.net.MessageFactory;
import org.telegram.net.RequestThrottle;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLPrivateChatRpc;
import org.telegram.xlnet.XLRpcStructure;

/**
 * 该任务需要串行拉取
 * <p>
 * 1.该任务主要是根据 新消息通知 getNewMsg，去客户端offset去服务器拉取新消息
 * 2.该任务会通过服务器报文中客户端offset和服务器seqNum判断是否有更多新消息
 * 3.如果有更多消息，这里会继续拉取
 */
public class NewMessagePuller implements Runnable {

    /**
     * Highest seqno seen in a notification. hasMore compares against it, so pulling continues even
     * when a response reports a lower seqno. Volatile so writes from the notification call are
     * seen by response callbacks.
     */
    private volatile long latestSeqno;//服务器最新新消息的seq
    /**
     * FIFO queue of fetched responses whose offsets are not yet saved. Tail order matches request
     * order, because each request starts from the tail's offset.
     */
    private Deque<FetchEvent> pendingEvents = new LinkedBlockingDeque<>();
    /**
     * Set to RUNNING just before sending and to FINISH when the callback handles the result;
     * DEFAULT is the starting value.
     */
    private volatile FetchState state = FetchState.DEFAULT;
    private long requestTime;//记录发出getNewMsg协议的时间
    /**
     * Counts refetches after processing errors, shared across events; it is reset after the limit
     * of 2 is reached.
     */
    private int retryCount;
    /**
     * Limits retryFetch to one re-trigger; a successful response resets it to 0.
     */
    private int timeoutCount = 0;

    //正在请求且距离发出请求未超过6秒
    boolean isRequestInFlight() {
        // Example: RUNNING and sent 4000 ms ago means true, so run drops the call; sent 7000 ms
        // ago means false, and a new request may go out even though the old callback has not
        // arrived.
        return state == FetchState.RUNNING && (System.currentTimeMillis() - requestTime) < 6000;
    }

    public void onNewMessageNotification(XLPrivateChatRpc.NewMessageNotificationResp resp) {
        // A null response only skips the seqno update; this method never sends a request itself.
        if (resp != null) {
            latestSeqno = resp.getSeqno();
        }
    }

    @Override
    public void run() {
        if (isRequestInFlight()) {
            LogUtils.debug("GetNewMsgRunnable", " 上一次请求服务器拉取新消息还没有返回或超时，所以丢掉这次请求！！！");
            return;
        }

        //当已经有5条以上等待处理的新消息拉取任务，这里直接不拉取
        if (pendingEvents.size() > 5) {
            flushFinishedEvents();
            int waitProcess = pendingEvents.size();
            if (waitProcess > 5) {
                FetchEvent event = pendingEvents.getFirst();
                if (System.currentTimeMillis() - event.receivedTime > 600000) {
                    event.done = true;
                }
            }
            LogUtils.debug("GetNewMsgRunnable", " 等待处理的消息太多了，先暂停拉取新消息！！！等待处理数：" + waitProcess);
            return;
        }

        //拿到用户当前offset
        UserConfig userConfig = UserManager.getInstance().getUserConfig();
        if (userConfig == null) {
            return;
        }

        // 压缩包  新消息
        if (userConfig.getMsgLastOffset() < MsgTaskExecutor.getInstance().getMsgOffset()) {
            LogUtils.debug("GetNewMsgRunnable", " 拉取压缩包消息已经拉取了此新消息，所以丢掉这次请求！！！");
            return;
        }

        // Set before sending so that another run call is rejected by isRequestInFlight.
        state = FetchState.RUNNING;//修改状态为正在请求

        org.greenrobot.eventbus.EventBus.getDefault().post(new DialogActionNotice(1L, 9));


        //请求服务器新消息
        XLPrivateChatRpc.GetNewMessageReq.Builder request = XLPrivateChatRpc.GetNewMessageReq.newBuilder();

        final long msgLastOffset;
        if (!pendingEvents.isEmpty()) {
            // Example: stored offset 100 and last pending event 180 means the request starts at
            // 180, so messages already fetched but not yet saved are not fetched again.
            msgLastOffset = Math.max(pendingEvents.getLast().offset, userConfig.msgLastOffset);
        } else {
            msgLastOffset = userConfig.msgLastOffset;
        }

        request.setOffset(msgLastOffset);//客户端当前的offset
        // 动态包大小
        final int rows = PacketSizeController.getInstance().nextChunkSize();
        request.setRows(rows);
        Message req = request.build();

        final long reqOffset = msgLastOffset;//记录使用新offset去拉取新消息
        //开始拉取新消息，生成网络管理中的任务Msg
        final MessageFactory.NetworkRequest reqMsg = MessageFactory.create(req);
        reqMsg.acceptedBodyFormat = 1;


        //开始请求服务器
        requestTime = System.currentTimeMillis();
        String log = LogUtils.info(reqMsg.logTag, " >>> 请求服务器拉取新消息 " + "客户端msgOffset : " + msgLastOffset + " 请求msgSeq: " + reqMsg.msgSeq);
        // The 8000 ms timeout is what checkSlowResponse tests to decide between ending and
        // flushing the log entry.
        LogManager.getInstance().getOrCreateTimer(reqMsg.logTag, "getNewMessage").setTimeout(8000L);
        LogManager.getInstance().appendToEntry(reqMsg.logTag, log);

        SocketManager.getInstance().sendRequest(reqMsg, new ProtoCallback<Message>() {
            @Override
            public void onResult(RpcResponse rpcResponse) {
                try {
                    // Only a non-null response with error code 0 counts as success; a null
                    // response or any error goes to retryFetch.
                    if (rpcResponse != null && rpcResponse.errorCode == 0) {
                        timeoutCount = 0;
                        XLPrivateChatRpc.GetNewMessageResp resp = (XLPrivateChatRpc.GetNewMessageResp) rpcResponse.response;
                        long now = System.currentTimeMillis();
                        long consume = now - requestTime;
                        PacketSizeController.getInstance().record(consume);//结束动态包大小统计
                        String log = LogUtils.info(reqMsg.logTag, " 服务器成功回包,耗时:" + consume + " req row: " + rows + " 服务器offset : " + resp.getOffset() + " 服务器seqNo : " + resp.getSeqno() + " 有消息对话：" + resp.getMsgMap().keySet());
                        LogManager.getInstance().appendLog(reqMsg.logTag, log);

                        if (consume > 6000L) {
                            String debugLog = " GetNewMessage回包时间过长[" + consume + "ms]，" +
                                    " [req] offset=" + consume + ", sendReqTime=" + requestTime +
                                    "  [resp]" +
                                    " offset=" + resp.getOffset() +
                                    " , seqno=" + resp.getSeqno() +
                                    ", cur gateway: " + SocketAddressManager.getInstance(SGApplication.appContext).getCurrentAddressString();
                            LogManager.getInstance().appendToEntry(reqMsg.logTag, debugLog);
                        }
                        //计算新的拉取offset
                        final long lastOffset = resp.getOffset() < resp.getSeqno() ? resp.getOffset() : resp.getSeqno();
                        FetchEvent getNewMsgEvent = new FetchEvent();
                        getNewMsgEvent.offset = lastOffset;
                        getNewMsgEvent.receivedTime = now;
                        if (resp.getMsgCount() > 0) {
                            GetMsgRecord getMsgRecord = GetNewMsgMonitor.getInstance().getRecord(reqMsg.msgSeq + "");
                            getMsgRecord.getNewMsgOffset = reqOffset;
                            getMsgRecord.getNewMsgSeq = reqMsg.msgSeq;
                            getMsgRecord.startReqTime = requestTime;
                            getMsgRecord.respTime = now;
                            getMsgRecord.serverOffset = resp.getOffset();
                            getMsgRecord.serverSeqNo = resp.getSeqno();
                            //将当前拉取的新消息派发
                            dispatchMessages(reqMsg, resp, getNewMsgEvent, getMsgRecord);
                            // dispatchMessages marks the event done right away when it has no
                            // normal messages to dispatch; otherwise NewMsgCallback.onFinish ends
                            // the record.
                            if (getNewMsgEvent.done) {
                                getMsgRecord.setEnd();
                            }
                        } else {
                            getNewMsgEvent.done = true;
                        }

                        //判断消息处理完没
                        if (getNewMsgEvent.done && pendingEvents.isEmpty()) {
                            //直接存储新offset   消息未处理完则延时，等消息处理完后再存储
                            saveOffset(getNewMsgEvent.offset);
                        } else {
                            pendingEvents.addLast(getNewMsgEvent);
                        }

                        //修改状态
                        state = FetchState.FINISH;
                        //判断是否继续拉取
                        continueOrFinish(reqMsg, resp);
                    } else {
                        long now = System.currentTimeMillis();
                        long consume = now - requestTime;
                        PacketSizeController.getInstance().record(consume);
                        String log = LogUtils.debug(reqMsg.logTag, " 服务器回包超时, 耗时: " + consume + "  " + (rpcResponse == null ? "null" : rpcResponse));
                        LogManager.getInstance().appendLog(reqMsg.logTag, log);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new DialogActionNotice(0L, 9));
                        // Failure path: no event is queued, so the stored offset is unchanged and
                        // the retry requests the same range.
                        retryFetch();
                    }
                } catch (Exception e) {
                    LogManager.getInstance().logError("GetNewMsgRunnable", e);
                    retryFetch();
                } finally {
                    // Runs on success, failure and exception alike, so the log entry is always
                    // ended or flushed.
                    checkSlowResponse(reqMsg);
                }
            }
        });
    }

    /**
     * Only the first consecutive failure re-triggers a pull. A second one leaves state FINISH with
     * no re-trigger until another notification arrives.
     */
    private void retryFetch() {
        state = FetchState.FINISH;
        if (timeoutCount < 1) {
            timeoutCount++;
            MsgTaskExecutor.getInstance().onNewMessageNotification(null);//超时了，需要重新拉取一次消息
        }
    }

    /**
     * Splits each dialog's messages into normal lists, which are dispatched asynchronously, and
     * sharing-group lists, which are handed straight to processDialogMessages.
     */
    public void dispatchMessages(final MessageFactory.NetworkRequest reqMsg, XLPrivateChatRpc.GetNewMessageResp resp, final FetchEvent getNewMsgEvent, final GetMsgRecord getMsgRecord) {
        final HashMap<Long, List<XLRpcStructure.DialogMessage>> normalMsg = new HashMap<>();
        final HashMap<Long, List<XLRpcStructure.DialogMessage>> groupShareMsg = new HashMap<>();
        for (String key : resp.getMsgMap().keySet()) {
            long dialogId = Long.valueOf(key);
            LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
            List<XLRpcStructure.DialogMessage> dialogMessages = resp.getMsgMap().get(key).getDialogMessageList();

            //此处当前获取的offset大于自身保存的读扩散群offset,过滤已获取到的消息
            if (dialogId > 10000000000L) {
                // The decision rests on the last message in the list. An empty list throws
                // IndexOutOfBoundsException, which onResult catches and passes to retryFetch.
                XLRpcStructure.DialogMessage dialogLastMessage = dialogMessages.get(dialogMessages.size() - 1);
                if (dialogLastMessage.getSharingGroupFlag()) {//是读扩散群
                    // The dialog is skipped only if its last seqno is already covered and
                    // lastGetNewMsgTime is within 3000 ms; otherwise it is processed again.
                    if (dialogLastMessage.getSeqno() <= dialog.getGroupMsgSeqOffset()) {
                        if (System.currentTimeMillis() - dialog.lastGetNewMsgTime < 3000) {//可能未返回期间发送消息,3秒内不重复获取
                            continue;
                        }
                    }

                    if (dialog.getSharingGroupFlag()) {//之前已标识过是读扩散群
                        groupShareMsg.put(dialogId, dialogMessages);
                    } else {
                        // Splits at the first sharing message. Example: flags [F,F,T,T] give index
                        // 2, so the first two go to normalMsg and the rest to groupShareMsg. Index
                        // 0 means the list starts with a sharing message.
                        int index = 0;//获取newMsg返回的第一个读扩散消息index
                        for (int i = 0; i < dialogMessages.size(); i++) {
                            XLRpcStructure.DialogMessage dialogMessage = dialogMessages.get(i);
                            if (dialogMessage.getSharingGroupFlag()) {//是读扩散群消息
                                index = i;
                                break;
                            }
                        }
                        if (index > 0) {
                            // The normal part is copied into a new ArrayList, while the sharing
                            // part stays a subList view of the response list.
                            normalMsg.put(dialogId, new ArrayList<>(dialogMessages.subList(0, index)));
                            groupShareMsg.put(dialogId, dialogMessages.subList(index, dialogMessages.size()));
                        } else {//当前dialog全部为读扩散消息
                            groupShareMsg.put(dialogId, dialogMessages);
                        }
                    }
                } else {
                    normalMsg.put(dialogId, dialogMessages);
                }
            } else {
                normalMsg.put(dialogId, dialogMessages);
            }
        }
        // With normal messages present, done is set later by NewMsgCallback.onFinish. Without them
        // the event is done at once; sharing-group messages never affect done.
        if (normalMsg.size() > 0) {
            //派发消息到各个消息处理线程
            BatchListener listener = new NewMsgCallback(reqMsg, normalMsg.size(), resp, getNewMsgEvent, getMsgRecord);
            BatchMsgDispatcher.getInstance().submitBatch(reqMsg, resp.getReferenceMap(), normalMsg, getMsgRecord, listener);
        } else {
            getNewMsgEvent.done = true;//按新消息每批次顺序拉取来算，即拉即保存，这样可以保证每一次从服务器拉取的所有新消息本地的处理offset，一定是连续增长的
        }

        //直接处理读扩散消息
        if (groupShareMsg.size() > 0) {
            groupShareMsg.keySet().forEach(dialogId -> {
                List<XLRpcStructure.DialogMessage> dialogMessageList = groupShareMsg.get(dialogId);
                for (XLRpcStructure.DialogMessage message : dialogMessageList) {
                    // Each sharing message id is recorded in the monitor record before the list is
                    // processed.
                    getMsgRecord.putSharingMsgId(dialogId, message.getMsgId());
                }
                MsgTaskExecutor.getInstance().processDialogMessages(dialogId, dialogMessageList, "GetNewMsgRunnable");
            });
        }
    }

    /**
     * // 判断初始offset 是否小于服务器最大seqNo 当多次通知一起进来时，单次拉的数据量不足以完成，所有还存在部分需要拉取的消息，这里修改使用最后一次通知seqno
     * // 服务器返回的没有更多的消息那么也要继续拉取
     */
    private boolean hasMore(XLPrivateChatRpc.GetNewMessageResp resp) {
        // Example: offset 300, seqno 300 and latestSeqno 350 give true, so another pull is
        // triggered.
        return resp.getOffset() < resp.getSeqno() || resp.getOffset() < latestSeqno;
    }

    /**
     * 打印处理慢日志
     */
    private void checkSlowResponse(MessageFactory.NetworkRequest reqMsg) {
        // Posts the notice, then ends the log entry if its 8000 ms timer has expired and flushes
        // it otherwise.
        org.greenrobot.eventbus.EventBus.getDefault().post(new DialogActionNotice(0L, 9));
        TimerMonitorEntry timer = LogManager.getInstance().getTimer(reqMsg.logTag);
        if (timer != null && timer.isTimedOut()) {
            String debugLog = " GetNewMessage处理回包消息时间过长[" + (System.currentTimeMillis() - timer.getStartTime()) + "ms]，" +
                    "  cur gateway: " + SocketAddressManager.getInstance(SGApplication.appContext).getCurrentAddressString();
            LogManager.getInstance().appendToEntry(reqMsg.logTag, debugLog);
            LogManager.getInstance().endEntry(reqMsg.logTag);
        } else {
            LogManager.getInstance().flushEntry(timer);
        }
    }

    /**
     * 刷新上面结束的任务，并且存储offset
     *
     * @return 任务列表是否刷新过
     */
    private boolean flushFinishedEvents() {
        boolean hasOk = false;
        // Locks on the puller, the same lock NewMsgCallback.onError uses while removing events.
        // Saves done events from the head only and stops at the first one not yet done.
        synchronized (NewMessagePuller.this) {
            while (!pendingEvents.isEmpty() && pendingEvents.getFirst().done) {
                FetchEvent event = pendingEvents.pollFirst();
                if (event != null) {
                    saveOffset(event.offset);
                }
                hasOk = true;
            }
        }

        return hasOk;
    }

    private void saveOffset(long lastOffset) {
        //移动滑动窗口
        UserManager.getInstance().setMsgLastOffset(lastOffset);
    }

    /**
     * Called after each successful response and again from NewMsgCallback.onFinish once a flush
     * has saved something.
     */
    private void continueOrFinish(final MessageFactory.NetworkRequest reqMsg, final XLPrivateChatRpc.GetNewMessageResp resp) {
        //判断是否还有更多消息需要拉取
        if (hasMore(resp)) {
            String log = LogUtils.debug(reqMsg.logTag, " 还有更多新消息 继续拉取 ------> ");
            LogManager.getInstance().appendToEntry(reqMsg.logTag, log);
            MsgTaskExecutor.getInstance().onNewMessageNotification(null);//还有更多消息要拉取，在这个地方继续拉取
        } else {
            RequestThrottle.getInstance().resetOffset();
            LogUtils.debug(reqMsg.logTag, "  新消息已拉取完，没有更多新消息了");
            org.greenrobot.eventbus.EventBus.getDefault().post(new DialogActionNotice(0L, 9));
        }
    }

    enum FetchState {
        DEFAULT, RUNNING, FINISH, FAIL
    }

    /**
     * 记录消息分发结束状态
     * done 是否处理完成
     * offset 新offset
     * receivedTime 接收到消息
     */
    private class FetchEvent {
        long offset;
        boolean done;
        long receivedTime;
    }

    /**
     * One instance per dispatched normal-message batch. It tracks per-task timing and marks its
     * FetchEvent done when every task has finished.
     */
    private class NewMsgCallback implements BatchListener {
        private MessageFactory.NetworkRequest reqMsg;
        private int taskCount;
        private int taskTotal;
        private long processStartTime;
        /**
         * Each worker thread keeps its own task, so onFinish(token) reads the one that thread
         * started; this relies on onStart and onFinish for a token running on the same thread.
         */
        private ThreadLocal<ProcessTask> currentTask = new ThreadLocal<>();
        private FetchEvent fetchEvent;
        private GetMsgRecord msgRecord;
        private XLPrivateChatRpc.GetNewMessageResp resp;

        NewMsgCallback(MessageFactory.NetworkRequest reqMsg, int taskCounts, XLPrivateChatRpc.GetNewMessageResp resp, FetchEvent getNewMsgEvent, GetMsgRecord getMsgRecord) {
            this.reqMsg = reqMsg;
            taskTotal = taskCounts;
            this.resp = resp;
            fetchEvent = getNewMsgEvent;
            msgRecord = getMsgRecord;
        }

        @Override
        public void onStart(long token) {
            ProcessTask task = new ProcessTask();
            // Numbers the tasks 1, 2, … for the log lines only.
            task.taskId = ++taskCount;
            task.token = token;
            task.startTime = System.currentTimeMillis();
            currentTask.set(task);
            LogUtils.info(reqMsg.logTag, " >>>>>> 任务" + task.taskId + " 启动 token: " + token + " threadName: " + Thread.currentThread().getName());
        }

        @Override
        public void onFinish(long token) {
            ProcessTask task = currentTask.get();
            LogUtils.debug(reqMsg.logTag, " <<<<<< processFinish 任务" + task.taskId + " ... token: " + token + " 耗时: " + (System.currentTimeMillis() - task.startTime) + " threadName: " + Thread.currentThread().getName());

        }

        @Override
        public void onError(long token, Throwable throwable) {
            String log = LogUtils.info(reqMsg.logTag, " >>>>>> processError " + throwable.getMessage() + "\n" + Log.getStackTraceString(throwable));
            LogManager.getInstance().log("processMsgException", log);
            msgRecord.handlerException = true;
            msgRecord.setEnd();
            // Acts only if the event is still queued. Events are removed from the tail back to and
            // including this one. Example: queue [A,B,C] with an error in B removes C and B and
            // keeps A, so the next pull starts again from A's offset. After two retries the event
            // is forced done instead, so the queue can drain.
            if (pendingEvents.contains(fetchEvent)) {
                if (retryCount < 2) {
                    retryCount++;
                    synchronized (NewMessagePuller.this) {
                        while (!pendingEvents.isEmpty()) {//清空异常消息之后pendingEvents
                            FetchEvent event = pendingEvents.getLast();
                            if (event == fetchEvent) {
                                pendingEvents.remove(event);
                                break;
                            } else {
                                pendingEvents.remove(event);
                            }
                        }
                    }
                    //dispatchMessages异常，需要重新拉取上一次请求包消息
                    MsgTaskExecutor.getInstance().onNewMessageNotification(null);//重新拉取一次消息
                } else {
                    fetchEvent.done = true;
                    retryCount = 0;
                }
            }
        }

        @Override
        public void onStart() {
            LogUtils.debug(reqMsg.logTag, " 开始启动处理消息，任务数: " + taskTotal + " threadName: " + Thread.currentThread().getName());
            processStartTime = System.currentTimeMillis();
        }

        @Override
        public void onFinish() {
            msgRecord.totalCostTime = System.currentTimeMillis() - processStartTime;
            msgRecord.setEnd();
            LogUtils.info(reqMsg.logTag, " <<< 所有消息处理任务完成, 所有消息处理耗时: " + msgRecord.totalCostTime + " ... threadName: " + Thread.currentThread().getName());
            // The event is marked done before the flush so its offset can be saved. If an earlier
            // event is still pending, nothing is saved, and continueOrFinish waits for that
            // event's own onFinish.
            fetchEvent.done = true;
            boolean hasOk = flushFinishedEvents();
            if (hasOk) {
                continueOrFinish(reqMsg, resp);
            }
        }

        /**
         * taskId 任务序号
         * token 任务token
         * startTime 任务启动时间
         */
        class ProcessTask {
            int taskId;
            long token;
            long startTime;
        }
    }
}
