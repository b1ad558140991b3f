/*
 * Deletes a dialog's messages older than its message lifetime, measured against server time,
 * together with their file records and cached files. A task is built either for one dialog id and
 * lifetime, or for a list of dialogs that it walks one at a time, scheduling a new task for the
 * rest after each dialog is finished. Each run deletes one batch with a limit of 2000 and
 * reschedules itself 5 s later while messages remain. If the cutoff would reach the dialog's
 * earliest message, the cutoff is held at that message and a listener reruns the deletion after
 * the dialog is left.
 */
package org.sydetix.business.dialogsync;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.net.SocketManager;

public class MessageDeleteTask implements Runnable {
    private long dialogId;
    private long msgLifetime;
    /**
     * Used only in list mode; it is shared with follow-up tasks, which remove finished dialogs
     * from it.
     */
    private List<LDialog> dialogList;
    /**
     * Dialog being worked on in list mode; null in single-dialog mode and once the list is used
     * up.
     */
    private LDialog currentDialog;

    public MessageDeleteTask(long dialogId, long msgLifetime) {
        this.dialogId = dialogId;
        this.msgLifetime = msgLifetime;
    }
    public MessageDeleteTask(List<LDialog> dialogInfoList) {
        this.dialogList = dialogInfoList;
        // A null or empty list leaves currentDialog null, so run returns at once.
        if (dialogList!=null && dialogList.size()>0) {
            currentDialog=dialogList.get(0);
        }
    }
    @Override
    public void run() {
        // In list mode the id and lifetime are reloaded from the current dialog on each run.
        if (dialogList!=null){
            if (currentDialog==null)
                return ;
            dialogId=currentDialog.dialogId;
            msgLifetime=currentDialog.msgLifetime;
        }

        boolean waitNotFront = false;
        // Example: server time 1,000,000 and lifetime 600,000 give a cutoff of 400,000; messages
        // sent before that are the targets.
        long deleteMsgSendTime = SocketManager.getInstance().getServerTime() - msgLifetime;
        //判断聊天对话是否处于前台，对处于前台的情况进行处理
        LMessage first = ChatModel.getEarliestMessage(dialogId);
        if (first != null) {
             LogUtils.d(" 该对话在前台 dialogId: " + dialogId + " 第一条消息MsgSendTime: "
                    + first.msgSendTime + " deleteMsgSendTime: " + deleteMsgSendTime);
            // Example: cutoff 400,000 and earliest message sent at 350,000. The cutoff drops to
            // 350,000 and the rest waits until the dialog is exited.
            if (deleteMsgSendTime > first.msgSendTime) {
                deleteMsgSendTime = first.msgSendTime;
                waitNotFront = true;
            }
        }

        if (waitNotFront) {//等待变成后台以后再执行消息的删除
            LogUtils.d(" 有等待退出前台后再删除消息的对话 dialogId: " + dialogId);
            // The listener is added only once per dialog. On exit it removes itself and schedules
            // a single-dialog task 5 s later, which recomputes the full cutoff.
            if (!ChatModel.hasDialogListener(dialogId, dialogId)) {
                ChatModel.addDialogListener(dialogId, dialogId, new ChatModel.DialogListener() {
                    @Override
                    public void onEnter() {

                    }

                    @Override
                    public void onExit() {
                        ChatModel.removeDialogListener(dialogId, dialogId);
                        //稍微等一会再去处理
                        SocketManager.getInstance().scheduleDelayed(new MessageDeleteTask(dialogId, msgLifetime), 5, TimeUnit.SECONDS);
                    }
                });
            }
        }
        //查询要删除的消息
        ArrayList<Long> deleteLocalIds = DbOperationCenter.getInstance().getMessageIdsBefore(dialogId, deleteMsgSendTime, 2000);
        //处理合并消息
        List<LMessage> mergeLMessages=DbOperationCenter.getInstance().getMergedMessagesBefore(dialogId, deleteMsgSendTime, 2000);
        // Merged messages in range are passed to DialogManager before the delete below removes
        // them.
        if (mergeLMessages!=null && mergeLMessages.size()>0){
            for (LMessage lMessage:mergeLMessages){
                DialogManager.getInstance().processMergedMessage(lMessage);
            }
        }

        LogUtils.d(" 开始删除消息 dialogId: " + dialogId);
        // The ids and merged messages are read before this delete, so their files and merged data
        // can still be found. The returned count then decides between another batch and finishing
        // the dialog.
        int remaining = DbOperationCenter.getInstance().deleteMessagesBefore(dialogId, deleteMsgSendTime, 2000);
        //删除文件
        if (deleteLocalIds != null && deleteLocalIds.size() > 0) {
            // File rows are fetched before their deletion so each file's cache can be cleared
            // afterwards.
            List<LFile> deleteLfiles = DbOperationCenter.getInstance().getFilesByLocalIds(deleteLocalIds);
            DbOperationCenter.getInstance().deleteFilesByLocalIds(deleteLocalIds);
            for (LFile lFile : deleteLfiles) {
                ChatModel.deleteFileCache(lFile);
            }
        }

        //消息还没删除完，等着5秒以后再删
        if (remaining > 0) {
            LogUtils.d(" 还有更多待删除的消息 dialogId: " + dialogId);
            // Reschedules this same object, so list mode keeps its currentDialog for the next
            // batch.
            SocketManager.getInstance().scheduleDelayed(this, 5, TimeUnit.SECONDS);
        } else {//对话删除完了，删除处理完了，根据情况判断是否要删除继续处理下一个
            if (currentDialog==null){
                LogUtils.d(" 当前待删除消息的对话处理完了");
            }else {
                // Removes the finished dialog from the shared list and schedules a new task on
                // what is left; that task's constructor takes the new head.
                dialogList.remove(currentDialog);
                currentDialog=null;
                if (dialogList.size()>0){
                    currentDialog=dialogList.get(0);
                    LogUtils.d(" 还有待删除的下一个对话消息 dialogId: " + currentDialog.dialogId);
                    SocketManager.getInstance().scheduleDelayed(new MessageDeleteTask(dialogList), 5, TimeUnit.SECONDS);
                }else {
                    LogUtils.d(" 所有待删除消息的对话都处理完了");
                }
            }


            // With remaining -1 the dialog summary is left alone. Otherwise, if the top message is
            // older than the cutoff, the summary is reset to a cleanup placeholder with no unread
            // count, badges are refreshed, and a DialogActionNotice with action 1 and the dialog
            // is posted.
            if (remaining != -1) {
                LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
                if (dialog.topMessageSendTime < deleteMsgSendTime) {
                    dialog.topMsgLocalId = 0;
                    dialog.topMsgStatus = 1;
                    dialog.topMessageSrcUin = 0;
                    dialog.topMessageSrcName = "";
                    dialog.topMessagePostContent = "[消息已定时清理]";
                    dialog.topMessagePreContent = "";
                    dialog.topMessageMediaFlag = false;
                    dialog.topMessageMediaConstructor = 0;
                    dialog.topMessageIsOut = false;
                    dialog.unreadCount = 0;
                    dialog.referenceFlag = 0;

                    DialogManager.getInstance().updateDialog(dialog);
                    DialogManager.getInstance().notifyBadgeCount();
                    EventBus.getDefault().post(new DialogActionNotice(dialogId, 1,dialog));
                }
            }
        }

    }
}
