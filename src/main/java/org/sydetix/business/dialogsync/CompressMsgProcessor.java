/*
 * Processes one server batch of compressed messages. If the stored user offset is already at or
 * past the batch's end offset, the batch is dropped, and the next batch is requested if the server
 * says more remain. Otherwise the batch's end offset becomes MsgTaskExecutor's in-process offset,
 * the dialog lists are submitted to BatchMsgDispatcher, and a CompressCallback is attached. When
 * all tasks finish, the callback updates the sharing-group dialogs, saves the end offset, clears
 * the in-process offset and triggers a new-message fetch. On a task error it clears the in-process
 * offset and refetches without saving the offset.
 */
package org.sydetix.business.dialogsync;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.threading.BatchListener;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.monitor.MsgMonitor.GetMsgRecord;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.net.MessageFactory;
import org.telegram.xlnet.XLPrivateChatRpc;
import org.telegram.xlnet.XLRpcStructure;

public class CompressMsgProcessor {
    private CompressMsgProcessor() {
    }

    /**
     * This is the lazy holder idiom: the instance is built on the first access to InstanceHolder,
     * and JVM class initialisation makes that creation happen once.
     */
    public static CompressMsgProcessor getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        static final CompressMsgProcessor instance = new CompressMsgProcessor();
    }

    /**
     * If the user config is null, the call returns without dispatching anything and without
     * requesting another batch.
     */
    public void handleCompressMessage(final MessageFactory.NetworkRequest reqMsg, final GetMsgRecord getMsgRecord, final XLPrivateChatRpc.CompressMessageStructure compress) {
        //这里判断压缩包拉取的offset是否已经被getNewMsg拉回来了，如果是，则这里直接丢弃这个压缩包消息
        UserConfig userConfig = UserManager.getInstance().getUserConfig();
        if (userConfig != null) {
            // Example: stored offset 100 and batch end 150 means the batch is dispatched; a batch
            // end of 100 or lower means the new-message pull already covered it.
            if (userConfig.getMsgLastOffset() < compress.getEndOffset()) {
                //更新当前的process offset，防止被多个压缩包消息或新消息重复处理
                MsgTaskExecutor.getInstance().setMsgOffset(compress.getEndOffset());
                //开始压缩包消息派发
                HashMap<Long, List<XLRpcStructure.DialogMessage>> msgMap = new HashMap<>(compress.getMsgCount());
                for (Map.Entry<String, XLPrivateChatRpc.DialogMessageList> entry : compress.getMsgMap().entrySet()) {
                    // Map keys are dialog ids held as decimal strings. A non-numeric key throws
                    // NumberFormatException before anything is submitted.
                    msgMap.put(Long.valueOf(entry.getKey()), entry.getValue().getDialogMessageList());
                }
                BatchMsgDispatcher.getInstance().submitBatch(reqMsg, compress.getReferenceMap(), msgMap, getMsgRecord, new CompressCallback(compress, reqMsg, getMsgRecord));
            } else {
                LogUtils.debug(reqMsg.logTag, " 不用处理此次压缩包消息了，因为getNewMsg已经拉回来了");
                if (compress.getHasNext()) {
                    LogUtils.debug(reqMsg.logTag, " 还有更多压缩包消息，继续请求压缩包消息！！！");
                    DispatcherCommand.postDispatcherCheckCompressMsg();
                }
            }
        }
    }

    /**
     * Gets batch-level onStart/onFinish and per-task onStart/onFinish/onError from
     * BatchMsgDispatcher for one compressed batch.
     */
    private static class CompressCallback implements BatchListener {
        private MessageFactory.NetworkRequest reqMsg;
        /**
         * Holds only the most recently started task; onFinish(token) reads its start time for the
         * elapsed-time log.
         */
        private CompressTask currentTask;
        private long startTime;
        private GetMsgRecord msgRecord;
        private XLPrivateChatRpc.CompressMessageStructure compressMessages;

        CompressCallback(XLPrivateChatRpc.CompressMessageStructure compressMessages, MessageFactory.NetworkRequest reqMsg, GetMsgRecord getMsgRecord) {
            this.compressMessages = compressMessages;
            this.reqMsg = reqMsg;
            this.msgRecord = getMsgRecord;
        }

        @Override
        public void onStart() {
            LogUtils.debug(reqMsg.logTag, " 开始启动处理压缩消息 threadName: " + Thread.currentThread().getName());
            // The batch start time; onFinish subtracts it to fill msgRecord.totalCostTime.
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onFinish() {
            //通知派发该压缩包消息完成
            msgRecord.totalCostTime = System.currentTimeMillis() - startTime;
            msgRecord.setEnd();
            LogUtils.debug(reqMsg.logTag, " <<< 所有压缩消息处理完成, 所有消息处理耗时: " + msgRecord.totalCostTime + " ... threadName: " + Thread.currentThread().getName());
            LogUtils.debug(reqMsg.logTag, " 更新最新压缩包offset：" + compressMessages.getEndOffset());

            //更新所有读扩散群消息offset
            for (Map.Entry<String, XLPrivateChatRpc.GroupOffset> entry : compressMessages.getGroupOffsetMap().entrySet()) {
                // Each group-offset key is a dialog id. The dialog is marked as a sharing group,
                // its seq offset is set to the group end, and its getting offset is reset to 0
                // before it is persisted.
                long dialogId = Long.valueOf(entry.getKey());
                XLPrivateChatRpc.GroupOffset groupOffset = entry.getValue();
                long endOffset = groupOffset.getGroupEndOffset();
                LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
                LogUtils.debug(reqMsg.logTag, " 更新读扩散群: " + dialog.dialogId + " offset: " + endOffset);
                dialog.setSharingGroupFlag(true);
                dialog.setGroupMsgSeqOffset(endOffset);
                dialog.setGettingGroupMsgSeqOffset(0L);
                updateSharingDialog(dialog);
            }

            //存库最新offset值
            UserManager.getInstance().setMsgLastOffset(compressMessages.getEndOffset());

            //重置消息分拣偏移量与触发条件
            MsgTaskExecutor.getInstance().setMsgOffset(0L);
            //假如后台消息未拉取完有收到新消息通知，此处拉取压缩包完成后，更新需要重新触发一次
            MsgTaskExecutor.getInstance().onNewMessageNotification(null);

            // The next batch is requested only after the offset is saved, so its
            // handleCompressMessage compares against the updated value.
            if (compressMessages.getHasNext()) {
                LogUtils.debug(reqMsg.logTag, " 还有更多压缩包消息，继续请求压缩包消息！！！");
                DispatcherCommand.postDispatcherCheckCompressMsg();
            }
        }

        @Override
        public void onStart(long token) {
            currentTask = new CompressTask();
            currentTask.token = token;
            currentTask.startTime = System.currentTimeMillis();
            LogUtils.debug(reqMsg.logTag, " >>>>>> 压缩消息处理任务启动 token: " + token + " threadName: " + Thread.currentThread().getName());
        }

        @Override
        public void onFinish(long token) {
            LogUtils.debug(reqMsg.logTag, " <<<<<< processFinish 任务完成 ... token: " + token + " 耗时: " + (System.currentTimeMillis() - currentTask.startTime) + " threadName: " + Thread.currentThread().getName());
        }

        @Override
        public void onError(long token, Throwable throwable) {
            // The batch end offset is not saved here, so the stored offset stays where it was; the
            // refetch below starts from there.
            LogManager.getInstance().log("processMsgException", throwable.getMessage() + "\n" + Log.getStackTraceString(throwable));
            msgRecord.handlerException = true;
            msgRecord.setEnd();
            MsgTaskExecutor.getInstance().setMsgOffset(0L);
            MsgTaskExecutor.getInstance().onNewMessageNotification(null);//重新拉取一次消息
        }

        /**
         * Persists the flag and offset changes made to the dialog in onFinish.
         */
        private void updateSharingDialog(LDialog dialog) {
            //更新该读扩散群offset,更新群状态
            DialogManager.getInstance().updateDialog(dialog);
        }

        class CompressTask {
            long token;
            long startTime;
        }
    }

}
