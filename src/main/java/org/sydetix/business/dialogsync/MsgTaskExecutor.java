package org.sydetix.business.dialogsync;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLPrivateChatRpc;
import org.telegram.xlnet.XLRpcStructure;

/**
 * Runs the receive side of message sync. Pulls, sharing-group fetches and push events run one at a
 * time on the sync thread, in the order they were posted. RPC callbacks run on a separate thread,
 * so a callback never waits behind a pull.
 */
public class MsgTaskExecutor {
    private static final String TAG = "MsgTaskExecutor";

    private final ExecutorService syncExecutor = Executors.newSingleThreadExecutor(DensityUtils.threadFactory("MsgSyncThread", false));
    private final ExecutorService processExecutor = Executors.newSingleThreadExecutor(DensityUtils.threadFactory("MsgProcessThread", false));

    private final NewMessagePuller newMessagePuller = new NewMessagePuller();
    private final GroupShareMsgRunnable groupShareMsgRunnable = new GroupShareMsgRunnable();

    /**
     * End offset of the compressed package being applied, 0 when none is. Pulls below it are
     * dropped because the package already holds those messages.
     */
    private volatile long msgOffset;

    private MsgTaskExecutor() {
    }

    public static MsgTaskExecutor getInstance() {
        return Holder.instance;
    }

    /**
     * A null notification only asks for a pull from the saved offset.
     */
    public void onNewMessageNotification(final XLPrivateChatRpc.NewMessageNotificationResp resp) {
        receiveTask(new Runnable() {
            @Override
            public void run() {
                newMessagePuller.onNewMessageNotification(resp);
                newMessagePuller.run();
            }
        });
    }

    /**
     * Re-checks the sharing groups whose last fetch did not finish.
     */
    public void runSyncTask() {
        receiveTask(new GroupSharingCheckTask());
    }

    public void processDialogMessages(long dialogId, List<XLRpcStructure.DialogMessage> dialogMessages, String taskId) {
        runGroupShare(dialogId, dialogMessages, taskId);
    }

    public void processDialogSeq(long dialogId, long seqNo, String taskId) {
        runGroupShare(dialogId, seqNo, taskId);
    }

    private void runGroupShare(final long dialogId, final Object target, final String taskId) {
        receiveTask(new Runnable() {
            @Override
            public void run() {
                groupShareMsgRunnable.run(dialogId, target, taskId);
            }
        });
    }

    public void receiveTask(Runnable task) {
        syncExecutor.execute(wrap(task));
    }

    public void processTask(Runnable task) {
        processExecutor.execute(wrap(task));
    }

    /**
     * Answers a request that never reached the server with a local error code.
     */
    public void postCallback(final ProtoCallback callback, final ErrorCode errorCode) {
        if (callback == null) {
            return;
        }
        processTask(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new RpcResponse(errorCode.getErrorCode(), null));
            }
        });
    }

    public long getMsgOffset() {
        return msgOffset;
    }

    public void setMsgOffset(long msgOffset) {
        this.msgOffset = msgOffset;
    }

    /**
     * A failing task is logged so that it does not end the thread's later tasks.
     */
    private static Runnable wrap(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    LogUtils.log(TAG, " task failed: " + task, e);
                }
            }
        };
    }

    private static class Holder {
        static final MsgTaskExecutor instance = new MsgTaskExecutor();
    }
}
