/*
 * Processes one dialog's slice of a new-message response and brings the local store, the dialog
 * row and the UI up to date. run first walks the batch in processNewMessages, which fills the
 * instance lists and counters that every later step reads, so the call order in run must be kept.
 * Messages that decrypt right away are saved and posted at once. Messages for a dialog with no AES
 * key are stored as undisposed. notifyCompletion then asks the server for the key, and the static
 * key flow decrypts the stored ones and updates the dialog top a second time. Timings and ids go
 * into a shared GetMsgRecord and a monitor timer keyed by monitorTag.
 */
package org.sydetix.business.dialogsync;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.threading.TokenRunnable;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.business.message.MediaFileCache;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.monitor.MsgMonitor.GetMsgRecord;
import org.sydetix.foundation.monitor.MsgMonitor.GetNewMsgMonitor;
import org.sydetix.foundation.monitor.TimerMonitorEntry;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationDispatcher;
import org.telegram.messenger.PhoneFormatUtils;
import org.telegram.net.MessageFactory;
import org.telegram.net.MessageFactory.NetworkRequest;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.sgnet.SGRPC;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLPrivateChatRpc;
import org.telegram.xlnet.XLRpcStructure;

/**
 * getToken returns dialogId, so each handler is identified by the single dialog whose messages it
 * handles.
 */
public class DialogMessageHandler implements TokenRunnable {
    /**
     * Loaded from DialogManager at the start of processNewMessages and null before that.
     * fetchDialogBriefInfo, saveAndNotify and updateDialogTop all read and change this same
     * object.
     */
    private LDialog dialog;
    /**
     * Counts batch messages that pass the seqno, duplicate and local-echo checks, including
     * undisposed ones. Dropped notifications take their count back. It becomes the unread
     * increment and decides whether the dialog list is re-sorted.
     */
    private int newMsgCount;

    /**
     * Mention/reply marker for the decrypted messages of this batch: 1 once any message has
     * atFlag, otherwise 2 if any has replyFlag. A mention always wins. For example, reply then
     * mention gives 2 then 1, and mention then reply stays 1.
     */
    private byte referenceFlag;
    /**
     * Set only for messages that were decrypted. It stays null when every message lacked a key,
     * and then updateDialogTop changes nothing.
     */
    private LMessage lastMessage;
    /**
     * True when at least one message was stored without decryption. notifyCompletion uses it to
     * start the key request.
     */
    private boolean hasUndisposed;

    /**
     * Notification objects passed to NotificationDispatcher after the batch. Invisible
     * notifications are also kept here.
     */
    private ArrayList<XLNotificationObject> notifications = new ArrayList<>();
    /**
     * Decrypted messages, saved in one batch and posted to the UI by saveAndNotify.
     */
    private ArrayList<LMessage> disposedMessages = new ArrayList<>();
    /**
     * Messages saved with undisposedFlag set because the dialog had no key. The key flow later
     * reloads them from the database.
     */
    private ArrayList<LMessage> undisposedMessages = new ArrayList<>();
    /**
     * File rows built from decrypted media messages and saved after the UI event is posted.
     */
    private ArrayList<LFile> files = new ArrayList<>();

    private final long dialogId;
    private final MessageFactory.NetworkRequest request;
    /**
     * Referenced messages from the same response, keyed by message id as a decimal string.
     */
    private final Map<String, XLRpcStructure.ReferenceDialogMessage> referenceMsgMap;
    private final List<XLRpcStructure.DialogMessage> dialogMessages;
    private final GetMsgRecord msgRecord;
    /**
     * Per-dialog slot of msgRecord. It gathers handling time, message ids, UI-posted ids and
     * counts for this dialog.
     */
    private final GetMsgRecord.DialogRecord dialogRecord;
    /**
     * Built as the request's logTag, an underscore and the dialog id. For tag "T" and dialog 42 it
     * is "T_42". It names both the log entry and the timer.
     */
    private String monitorTag;
    /**
     * Construction time. run logs how long the handler waited before running, and the timer starts
     * from this time instead of from run.
     */
    private long createTime;

    @Override
    public long getToken() {
        return dialogId;
    }

    /**
     * Stores the given references as they are. It also looks up this dialog's record in msgRecord,
     * so msgRecord must not be null.
     */
    DialogMessageHandler(long dialogId, MessageFactory.NetworkRequest reqMsg, Map<String, XLRpcStructure.ReferenceDialogMessage> referenceMsgMap,
                         List<XLRpcStructure.DialogMessage> dialogMessages, GetMsgRecord msgRecord) {
        this.dialogId = dialogId;
        this.request = reqMsg;
        this.referenceMsgMap = referenceMsgMap;
        this.dialogMessages = dialogMessages;
        this.msgRecord = msgRecord;

        this.dialogRecord = msgRecord.getDialogRecord(dialogId);

        this.monitorTag = reqMsg.logTag + "_" + dialogId;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        // Time between construction and the start of run, in milliseconds.
        String baseLog = " 开始处理消息，等待处理时间: " + (System.currentTimeMillis() - createTime);
        String log = LogUtils.info(monitorTag, baseLog);
        // The timer starts at createTime with a 6000 ms limit, so queue waiting counts toward it.
        // finishProcessing later asks it isTimedOut to choose between endEntry and flushEntry.
        TimerMonitorEntry monitorEntry = LogManager.getInstance().getOrCreateTimer(monitorTag, "processNewMessage");
        monitorEntry.setStartTime(createTime);
        monitorEntry.setTimeout(6000);
        LogManager.getInstance().appendToEntry(monitorTag, log);

        // A null batch returns before any timing is written to dialogRecord and before
        // finishProcessing runs.
        if (dialogMessages == null) {
            LogUtils.info(monitorTag, " 消息为null, 不用处理!!!");
            return;
        }

        final long startHandleTime = System.currentTimeMillis();
        dialogRecord.startHandlerTime = startHandleTime;

        // Must come first: it loads dialog and fills the lists and counters that the following
        // calls consume.
        processNewMessages();

        // Only sends a request when the title is empty. Its callback updates dialog later,
        // possibly after run has returned.
        fetchDialogBriefInfo();// 获取dialog 详细信息,群，名称头像等
        saveAndNotify();

        // Passes false, so the unchanged-flag fallback to the cached dialog applies and the end
        // event is DialogActionNotice(0, 9).
        updateDialogTop(monitorTag, dialog, lastMessage, newMsgCount, referenceFlag, false);
        notifyCompletion(startHandleTime);

        // Measured when run returns. A key request started by notifyCompletion may still be
        // pending, so this time does not include it.
        dialogRecord.costTime = System.currentTimeMillis() - startHandleTime;
    }

    /**
     * Closes the monitor entry for this batch. It runs once, either directly from notifyCompletion
     * or after the key flow emits its value or fails.
     */
    private void finishProcessing(long startHandleTime) {
        final long now = System.currentTimeMillis();
        String log = LogUtils.info(monitorTag, " 消息处理完成!!! 处理消息总耗时: " + (now - startHandleTime));
        LogManager.getInstance().appendToEntry(monitorTag, log);

        TimerMonitorEntry monitorEntry = LogManager.getInstance().getTimer(monitorTag);
        // A timed-out run adds a line with the elapsed time, message count and current gateway
        // address, then ends the entry. Otherwise the timer entry is flushed.
        if (monitorEntry != null && monitorEntry.isTimedOut()) {
            String timeout = " MsgTokenRunnable处理回包消息时间过长[" + (System.currentTimeMillis() - monitorEntry.getStartTime()) + "ms]，" +
                    " [resp] msgCount=" + newMsgCount + ", cur gateway: " + SocketAddressManager.getInstance(SGApplication.appContext).getCurrentAddressString();
            LogUtils.info(monitorTag, timeout);
            LogManager.getInstance().appendToEntry(monitorTag, timeout);
            LogManager.getInstance().endEntry(monitorTag);
        } else {
            LogManager.getInstance().flushEntry(monitorEntry);
        }
    }

    private void processNewMessages() {
        String log = LogUtils.info(monitorTag, " 开始处理dialog新消息 dialogId: " + dialogId + " 新消息数: " + dialogMessages.size() +
                "\n" + " threadName:" + Thread.currentThread().getName() + " threadId:" + Thread.currentThread().getId());
        LogManager.getInstance().appendToEntry(monitorTag, log);
        // The dialog must already be known to DialogManager, because its title and fields are read
        // right away.
        dialog = DialogManager.getInstance().getDialog(dialogId);
        dialogRecord.dialogTitle = dialog.getDialogTitle();
        for (XLRpcStructure.DialogMessage msg : dialogMessages) {
            try {
                // Every incoming id is recorded, including ones skipped below.
                dialogRecord.msgIdList.add(msg.getMsgId());
                // Only seqnos strictly below the stored last seqno are dropped. With lastMsgSeqNo
                // 10, seqno 9 is skipped and seqno 10 is processed again.
                if (msg.getSeqno() < dialog.lastMsgSeqNo) {
                    LogUtils.info("-------->此消息已处理过，丢弃 seqno: " + msg.getSeqno());
                    continue;
                }
                LMessage lMsg = SGRPC.toLMessage(msg);
                lMsg.initDialogIdAndLocalId();
                // The stored create time is the moment the response arrived, not a value from the
                // server.
                lMsg.createTime = msgRecord.respTime;  //使用网络接收时间

                // An outgoing message whose server msgId is already stored is dropped.
                if (lMsg.isOut && DbOperationCenter.getInstance().hasMessage(lMsg.msgId)) {
                    continue;
                }

                // Echo of a message sent from this device. The stored local copy, found by
                // localId, gets the server id and send time, is marked sent (sendState 1), is
                // announced with signal type 2 and is updated. It is not counted as new.
                if (lMsg.isOut) {
                    LMessage m = DbOperationCenter.getInstance().getMessageByLocalId(lMsg.localId);
                    if (m != null && lMsg.msgId != 0) {
                        m.msgId = lMsg.msgId;
                        m.msgSendTime = lMsg.msgSendTime;
                        m.sendState = 1;
                        EventBus.getDefault().post(new DialogActionSignal(m.dialogId, 2, m));
                        m.update();
                        continue;
                    }
                }

                // Counted before the notification checks, which undo this increment for messages
                // they drop.
                newMsgCount++;
                if (lMsg.senderCategory == 1) {//处理通知
                    XLNotificationObject xlNotificationObject = AvatarLoader.buildNotification(lMsg);
                    // No notification object could be built, so the message is dropped and its
                    // count undone.
                    if (xlNotificationObject == null) {
                        newMsgCount--;
                        continue;
                    }
                    notifications.add(xlNotificationObject);
                    lMsg.mediaObject = xlNotificationObject;
                    lMsg.displayType = xlNotificationObject.getDisplayType();
                    // The invisible notification is already in notifications, so it still reaches
                    // handleNotifications. The message itself is neither counted nor saved.
                    if (!xlNotificationObject.isVisibleNotify()) {
                        newMsgCount--;
                        continue;
                    }
                    // Without a key, the notification is kept out of dispatch but the message
                    // still goes on to the undisposed branch. The key flow builds its notification
                    // again after decryption.
                    if (TextUtils.isEmpty(dialog.aesIV) || TextUtils.isEmpty(dialog.aesKey)) {
                        notifications.remove(xlNotificationObject);
                    }
                }

                lMsg.dialogId = dialogId;
                // Incoming messages are stored with readState 2 in both branches.
                lMsg.readState = 2;
                // A quoted message is looked up in the response's map by its id as a string.
                if (lMsg.msgIdReferenced != 0) {
                    XLRpcStructure.ReferenceDialogMessage referenceDialogMessage = referenceMsgMap.get(String.valueOf(lMsg.msgIdReferenced));
                    lMsg.referenceMsg = SGRPC.toReferenceDialogMessage(referenceDialogMessage);
                }

                // Undisposed messages do not become lastMessage and do not advance lastMsgSeqNo.
                if (TextUtils.isEmpty(dialog.aesIV) || TextUtils.isEmpty(dialog.aesKey)) {//没有解密key，先保存为未解密消息
                    lMsg.undisposedFlag = true;
                    hasUndisposed = true;
                    undisposedMessages.add(lMsg);
                    dialogRecord.undisposedFlag = true;
                } else {
                    // The decryptor's return value replaces lMsg, so every later step uses the
                    // decrypted message.
                    lMsg = MessageDecryptor.decryptMessage(lMsg, dialog.aesKey, dialog.aesIV, dialogRecord);
                    if (!lMsg.mediaFlag) {//文本消息直接显示发送成功
                        lMsg.receiveState = 1;
                        lMsg.sendState = 1;
                    } else {
                        LFile file = buildFileFromMedia(lMsg);
                        if (file != null) {
                            files.add(file);
                        }

                        // Media with no file row, or a file of category 8, counts as received and
                        // sent at once. Other file categories keep their states here.
                        if (file == null || file.category == 8) {
                            lMsg.receiveState = 1;
                            lMsg.sendState = 1;
                        }
                    }

                    if (lMsg.atFlag) {
                        referenceFlag = 1;
                    } else if (lMsg.replyFlag && referenceFlag != 1) {
                        referenceFlag = 2;
                    }

                    // May rewrite stored transfer messages of the same transfer before this
                    // message is saved.
                    handleTransfer(lMsg);

                    lastMessage = lMsg;
                    disposedMessages.add(lMsg);
                    // Only decrypted messages move the dialog's last seqno forward. The new value
                    // is kept on the in-memory dialog and goes to the store through the
                    // updateDialog call in updateDialogTop.
                    dialog.lastMsgSeqNo = msg.getSeqno();
                }
            } catch (Exception e) {
                log = LogUtils.error(monitorTag, " 处理消息异常：" + e.getMessage() + Log.getStackTraceString(e));
                LogManager.getInstance().log("ProcessNewMsg", log);
            }
        }
        log = LogUtils.info(monitorTag, " 处理dialogId: " + dialogId + " 新消息完成！！！最后一个消息seq: " + dialog.lastMsgSeqNo);
        LogManager.getInstance().appendToEntry(monitorTag, log);
    }

    /**
     * A dialog without a title gets its brief info from the server. The request is sent once, and
     * the result is not waited for.
     */
    public void fetchDialogBriefInfo() {
        if (TextUtils.isEmpty(dialog.dialogTitle)) {//标题为空时从服务器获取dialog简要信息
            XLPrivateChatRpc.GetBriefDialogListReq.Builder request = XLPrivateChatRpc.GetBriefDialogListReq.newBuilder();
            request.addDestId(dialogId);

            String log = LogUtils.info(monitorTag, " 开始getDialogBriefInfo dialogId: " + dialogId);
            LogManager.getInstance().appendToEntry(monitorTag, log);
            SocketManager.getInstance().sendRequestMessage(request.build(), new ProtoCallback() {
                @Override
                public void onResult(RpcResponse response) {
                    // Non-zero error codes are ignored, so the dialog keeps its empty title until
                    // a later batch asks again.
                    if (response.errorCode == 0) {
                        String log = LogUtils.info(monitorTag, " 开始getDialogBriefInfo ok...");
                        LogManager.getInstance().appendToEntry(monitorTag, log);

                        XLPrivateChatRpc.GetBriefDialogListResp resp = (XLPrivateChatRpc.GetBriefDialogListResp) response.response;
                        // The response map is keyed by dialog id as a decimal string, and a
                        // missing entry leaves the dialog unchanged.
                        XLRpcStructure.BriefDialog briefDialog = resp.getBriefDialogMap().get(String.valueOf(dialogId));
                        if (briefDialog != null) {
                            dialog.dialogTitle = briefDialog.getDialogTitle();
                            dialog.smallAvatarUrl = briefDialog.getSmallAvatarUrl();
                            dialog.backgroundImage = briefDialog.getBackgroundImage();
                            dialog.totalMemberNumber = briefDialog.getTotalMemberNumber();
                            dialog.stickyFlag = briefDialog.getStickyFlag();
                            dialog.muteFlag = briefDialog.getMuteFlag();
                            dialog.blockFlag = briefDialog.getBlockFlag();
                            dialog.burnAfterReadingFlag = briefDialog.getBurnAfterReadingFlag();
                            dialog.takeScreenshotFlag = briefDialog.getTakeScreenshotFlag();

                            dialog.groupFlag = briefDialog.getGroupFlag();
                            dialog.totalMemberNumber = briefDialog.getTotalMemberNumber();
                            dialog.groupMemberSmallAvatarUrlList = briefDialog.getGroupMemberSmallAvatarUrlList();
                            // vipLevel is 1 when the group privilege flag is set, otherwise 0.
                            dialog.vipLevel = briefDialog.getGroupPrivilegeFlag()? 1:0;
                            //群头像
                            if (dialog.groupFlag) {
                                // For groups the downloaded member avatars replace the small
                                // avatar URL, but only when the download returns a non-empty
                                // value.
                                String avatars = DialogManager.getInstance().downloadGroupAvatars(dialogId, dialog.groupMemberSmallAvatarUrlList);
                                if (!TextUtils.isEmpty(avatars)) {
                                    dialog.smallAvatarUrl = avatars;
                                }
                            }

                            // Persists the filled fields and posts signal type 7 with the updated
                            // dialog.
                            DialogManager.getInstance().updateDialog(dialog);
                            EventBus.getDefault().post(new DialogActionSignal(dialogId, 7, dialog));
                        }
                    }
                }
            });
        }
    }

    /**
     * Saves decrypted and undisposed messages, posts one type-1 UI signal with the decrypted list,
     * then saves file rows and records the posted ids and count.
     */
    private void saveAndNotify() {
        String log = LogUtils.info(monitorTag, " 开始批量保存到数据库和更新UI:\n title: " + dialog.dialogTitle
                + " 消息数： " + disposedMessages.size() + " 未解密消息数：" + undisposedMessages.size()
                + "\n last msg:"
                + (lastMessage != null ? lastMessage.getMsgPostContent() : ""));
        LogManager.getInstance().appendToEntry(monitorTag, log);

        if (disposedMessages != null && disposedMessages.size() > 0) {
            DbOperationCenter.getInstance().saveMessages(disposedMessages);
        }

        if (undisposedMessages != null && undisposedMessages.size() > 0) {
            DbOperationCenter.getInstance().saveMessages(undisposedMessages);
        }

        // Posted even when the decrypted list is empty.
        EventBus.getDefault().post(new DialogActionSignal(dialogId, 1, disposedMessages));

        if (files != null && files.size() > 0) {
            DbOperationCenter.getInstance().saveFiles(files);
        }

        for (LMessage message : disposedMessages) {
            dialogRecord.postUIMsgIds.add(message.msgId);

        }
        // Adds only the decrypted messages. Undisposed ones are counted later by the key flow.
        dialogRecord.msgCounts += disposedMessages.size();
    }

    /**
     * Shared by the batch path (isGetDialogKey false) and the key flow (true). It writes unread
     * count, reference flag and top-message fields onto dialog, then persists it. A null last
     * message makes it do nothing.
     */
    public static void updateDialogTop(String monitorTag, LDialog dialog, LMessage dialogLastMessage, int newUnRead, byte atorReplyFlag, boolean isGetDialogKey) {
        String log = LogUtils.info(monitorTag, " 开始处理dialog最后一条新消息 dialogId: " + dialog.dialogId +
                " threadId:" + Thread.currentThread().getId());
        LogManager.getInstance().appendToEntry(monitorTag, log);
        if (dialogLastMessage != null) {
            // Unread grows by the caller's count. In the batch path that count includes undisposed
            // messages.
            dialog.unreadCount += newUnRead;

            // A batch with no mention or reply keeps the flag stored on the cached dialog. The
            // key retry path skips this lookup.
            if (!isGetDialogKey && atorReplyFlag == 0) {
                LDialog cachedDialog = DialogManager.getInstance().getCachedDialog(dialog.dialogId);
                if (cachedDialog != null) {
                    atorReplyFlag = cachedDialog.referenceFlag;
                }
            }
            dialog.referenceFlag = atorReplyFlag;

            // The top message points at the last message by localId and is marked with status 1.
            dialog.topMsgLocalId = dialogLastMessage.localId;
            dialog.topMsgStatus = 1;
            dialog.topMessageIsOut = dialogLastMessage.isOut;
            dialog.topMessageSrcUin = dialogLastMessage.srcUin;
            dialog.topMessageSendTime = dialogLastMessage.msgSendTime;
            // For category 3 the preview fields come from the referenced message, but the sender
            // fields above still come from the message itself.
            if (dialogLastMessage.msgCategory == 3) {
                dialog.topMessageMediaFlag = dialogLastMessage.referenceMsg.mediaFlag;
                dialog.topMessageMediaConstructor = dialogLastMessage.referenceMsg.mediaConstructor;
                // When the preview text is empty, the raw media attribute is shown instead.
                dialog.topMessagePreContent = TextUtils.isEmpty(dialogLastMessage.referenceMsg.msgPreContent) ?
                        dialogLastMessage.referenceMsg.mediaAttribute : dialogLastMessage.referenceMsg.msgPreContent;
                if (dialogLastMessage.decryptFailFlag) {
                    // A message that failed to decrypt shows the localized DecryptMsgFail text
                    // instead of its content.
                    dialog.topMessagePostContent = LocaleController.getString("DecryptMsgFail", R.string.DecryptMsgFail);
                } else {
                    dialog.topMessagePostContent = dialogLastMessage.referenceMsg.msgPostContent;
                }
            } else {
                dialog.topMessageMediaFlag = dialogLastMessage.mediaFlag;
                dialog.topMessageMediaConstructor = dialogLastMessage.mediaConstructor;
                dialog.topMessagePreContent = TextUtils.isEmpty(dialogLastMessage.msgPreContent) ?
                        dialogLastMessage.mediaAttribute : dialogLastMessage.msgPreContent;
                if (dialogLastMessage.decryptFailFlag) {
                    dialog.topMessagePostContent = LocaleController.getString("DecryptMsgFail", R.string.DecryptMsgFail);
                } else {
                    dialog.topMessagePostContent = dialogLastMessage.msgPostContent;
                }
            }
            DialogManager.getInstance().updateDialog(dialog);
            // A new message from someone else raises a system notification (PushService), unless
            // the dialog or all notifications are muted.
            if (!dialogLastMessage.isOut && dialogLastMessage.senderCategory != 1 && !dialog.muteFlag
                    && UserManager.getInstance().getUserConfig().noticeSwitch) {
                String title = dialog.dialogTitle == null ? "" : dialog.dialogTitle;
                // For a group, the event carries the group id and title and an empty sender name.
                // For a private dialog, it carries group id 0, an empty group title, and the
                // dialog title as sender name.
                EventBus.getDefault().post(XLRpcStructure.BriefDialogMessage.newBuilder().setGroupFlag(dialog.groupFlag)
                        .setGroupId(dialog.groupFlag ? dialog.dialogId : 0).setGroupTitle(dialog.groupFlag ? title : "")
                        .setSrcId(dialogLastMessage.srcUin).setSrcName(dialog.groupFlag ? "" : title).build());
            }

            // The batch path posts a general notice (0, 9). The key flow also saves the dialog and
            // posts notice type 3 with the dialog itself.
            if (!isGetDialogKey) {
                EventBus.getDefault().post(new DialogActionNotice(0, 9));
            } else {
                DialogManager.getInstance().saveDialog(dialog);
                EventBus.getDefault().post(new DialogActionNotice(dialog.dialogId, 3, dialog));
            }
        }
    }

    /**
     * Runs after the dialog top is updated. It dispatches notifications, re-sorts the list when
     * anything new was counted, and either ends the monitor entry at once or leaves that to the
     * key flow.
     */
    void notifyCompletion(final long start) {
        if (notifications.size() > 0) {
            NotificationDispatcher.getInstance().handleNotifications(dialogId, notifications);
        }

        if (newMsgCount > 0) {
            DialogManager.getInstance().sortDialogList();
        }

        if (hasUndisposed) {
            // The key request has its own monitor record, named from this batch's request
            // sequence.
            final GetMsgRecord record = GetNewMsgMonitor.getInstance().getRecord("MTRGetKey_" + request.msgSeq);
            // The flow emits one value and never completes, so exactly one of the two consumers
            // runs. Both end the record and call finishProcessing.
            requestDialogKeyAndDecrypt(dialogId, monitorTag, record).subscribe(
                    new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            onSuccess(integer);
                        }

                        public void onSuccess(Integer integer) throws Exception {
                            record.setEnd();
                            finishProcessing(start);
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onError(throwable);
                        }

                        public void onError(Throwable throwable) throws Exception {
                            record.setEnd();
                            finishProcessing(start);
                        }
                    }
            );
        } else {
            finishProcessing(start);
        }
    }

    /**
     * Parses the message's media and turns image, GIF, video, audio, file or chat-record media
     * into an LFile. Any other type, including invitations, links and locations, returns null. The
     * first matching instanceof branch decides.
     */
    private static LFile buildFileFromMedia(LMessage m) {
        LFile file = null;
        SGMediaObject mediaObject = SGMediaRegistry.getInstance().parseMedia(m.mediaConstructor, m.mediaAttribute, false);
        if (mediaObject instanceof SGMediaObject.GifImage) {
            file = MediaFileCache.toGifFile(m, (SGMediaObject.GifImage) mediaObject);
        } else if (mediaObject instanceof SGMediaObject.Image) {
            file = MediaFileCache.toImageFile(m, (SGMediaObject.Image) mediaObject);
        } else if (mediaObject instanceof SGMediaObject.Video) {
            file = MediaFileCache.toVideoFile(m, (SGMediaObject.Video) mediaObject);
        } else if (mediaObject instanceof SGMediaObject.Audio) {
            file = MediaFileCache.toAudioFile(m, (SGMediaObject.Audio) mediaObject);
        } else if (mediaObject instanceof SGMediaObject.File) {
            file = MediaFileCache.toDocumentFile(m, (SGMediaObject.File) mediaObject);
        } else if (mediaObject instanceof SGMediaObject.ChatRecord) {
            file = MediaFileCache.toChatRecordFile(m, (SGMediaObject.ChatRecord) mediaObject);
        } else if (mediaObject instanceof SGMediaObject.GroupInvitation) {
        } else if (mediaObject instanceof SGMediaObject.GameInvitation) {
        } else if (mediaObject instanceof SGMediaObject.ShareLink) {

        } else if (mediaObject instanceof SGMediaObject.Location) {
        }
        return file;
    }

    /**
     * A transfer update with category 2 or 3 copies its new JSON attribute onto every stored
     * transfer message in the dialog with the same transferId. Each updated message gets a type-2
     * UI signal.
     */
    private static void handleTransfer(LMessage newMsg) {
        if (newMsg.mediaConstructor == SGMediaObject.Transfer.constructor) {
            SGMediaObject.Transfer transfer = (SGMediaObject.Transfer) SGMediaRegistry.getInstance().parseMedia(newMsg.mediaConstructor, newMsg.mediaAttribute, false);
            if (transfer != null && (transfer.category == 2 || transfer.category == 3)) {
                List<LMessage> transferMsgList = DbOperationCenter.getInstance().getMediaMessages(newMsg.dialogId, transfer.transferId, SGMediaObject.Transfer.constructor);
                // No stored message for this transfer means nothing to update.
                if (transferMsgList == null || transferMsgList.isEmpty()) {
                    return;
                }
                int count = transferMsgList.size();
                LMessage message;
                for (int i = 0; i < count; i++) {
                    message = transferMsgList.get(i);
                    message.mediaAttribute = transfer.toJSONString();
                    DbOperationCenter.getInstance().updateMediaAttribute(message);
                    EventBus.getDefault().post(new DialogActionSignal(message.dialogId, 2, message));
                }
            }
        }
    }

    /**
     * Emits exactly one value and never completes. It emits 0 when the dialog already has a key,
     * and no request is sent then. It emits -1 when the request fails, gets no response, or the
     * response has no entry for this dialog. It emits 1 when the response holds this dialog's key.
     */
    public static Flowable<Integer> requestDialogKeyAndDecrypt(final long dialogId, final String monitorTag, final GetMsgRecord msgRecord) {
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final FlowableEmitter<Integer> e) throws Exception {
                // The dialog is read again at subscribe time, so a key saved after the batch ran
                // is seen here.
                final LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
                // An existing key emits 0 without a request, and the decryption in map still runs.
                if (!TextUtils.isEmpty(dialog.aesIV) && !TextUtils.isEmpty(dialog.aesKey)) {
                    e.onNext(0);//0 获取到key
                    return;
                }
                String baseLog = "== 没有解密key ------> 请求服务器 dialogId: " + dialogId + "";
                String startLog = LogUtils.info(monitorTag, baseLog);
                LogManager.getInstance().appendToEntry(monitorTag, startLog);
                ArrayList<Long> dialogIds = new ArrayList<>();
                dialogIds.add(dialog.dialogId);
                XLPrivateChatRpc.GetDialogKeyReq.Builder request = XLPrivateChatRpc.GetDialogKeyReq.newBuilder();
                request.setClientSign(CryptoUtils.sign(PhoneFormatUtils.getDeviceSign()));
                request.addAllDestId(dialogIds);
                NetworkRequest reqMsg = MessageFactory.create(request.build());
                // The passed record is reused for this request: start time, request sequence, and
                // offset 0.
                msgRecord.startReqTime = System.currentTimeMillis();
                msgRecord.getNewMsgSeq = reqMsg.msgSeq;
                msgRecord.getNewMsgOffset = 0;

                SocketManager.getInstance().sendRequest(reqMsg, new ProtoCallback<Message>() {
                    @Override
                    public void onResult(RpcResponse response) {
                        msgRecord.respTime = System.currentTimeMillis();

                        if (response == null || response.errorCode != 0) {
                            String errorLog = "[getDialogKey] ids=" + dialogId + " , response=" + (response == null ? "null" : response.toString());
                            String log = LogUtils.info(monitorTag, errorLog);
                            LogManager.getInstance().log(monitorTag, log);
                            e.onNext(-1);//-1 未获取到key
                            return;
                        }
                        XLPrivateChatRpc.GetDialogKeyResp sresponse = (XLPrivateChatRpc.GetDialogKeyResp) response.response;
                        Map<String, XLRpcStructure.AesKeyAndIV> entryMap = new HashMap<>();
                        // The response entries are copied into a local HashMap and looked up by
                        // the dialog id as a decimal string.
                        entryMap.putAll(sresponse.getEntryMap());
                        if (entryMap.get(String.valueOf(dialog.dialogId)) != null) {
                            dialog.dialogKeyVersion = sresponse.getDialogKeyVersion();
                            dialog.aesKey = entryMap.get(String.valueOf(dialog.dialogId)).getAesKey();
                            dialog.aesIV = entryMap.get(String.valueOf(dialog.dialogId)).getAesIV();
                            // Stores key, IV and key version on the dialog. handleKeyResult later
                            // reads them by loading the dialog again.
                            DialogManager.getInstance().updateDialog(dialog);

                            String log = LogUtils.info(monitorTag, "服务器成功回包 keyVersion " + sresponse.getDialogKeyVersion());
                            LogManager.getInstance().appendToEntry(monitorTag, log);
                            e.onNext(1);
                        } else {
                            e.onNext(-1);
                        }
                    }

                });


            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer o) throws Exception {
                        return handleKeyResult(o);
                    }

                    public Integer handleKeyResult(Integer status) throws Exception {
                        // A failed key request (-1) is only logged. The stored undisposed messages
                        // stay as they are for a later attempt.
                        if (status == -1) {
                            String log = LogUtils.info(monitorTag, " 获取解密key失败！！！");
                            LogManager.getInstance().appendToEntry(monitorTag, log);
                        } else {
                            // For 0 and 1, every stored undisposed message of the dialog is
                            // decrypted, not only the ones from the batch that started this
                            // request.
                            final LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
                            //decrypt
                            List<LMessage> undisposeMsg = DbOperationCenter.getInstance().getUndisposedMessages(dialogId);
                            String log = LogUtils.info(monitorTag, " 未解密消息共" + (undisposeMsg.size()) + "条");
                            LogManager.getInstance().appendToEntry(monitorTag, log);
                            // No stored undisposed messages means nothing more to do, and the
                            // dialog is not updated or re-sorted.
                            if (undisposeMsg.size() == 0) {
                                return status;
                            }
                            List<LMessage> disposeMsg = new ArrayList<>();
                            ArrayList<XLNotificationObject> notifications = new ArrayList<>();
                            byte referenceFlag = 0;
                            ArrayList<LFile> files = new ArrayList<>();
                            int unRead = 0;
                            LMessage dialogLastMsg = null;
                            // Uses the key request's own record, so these timings are kept apart
                            // from the batch record.
                            final GetMsgRecord.DialogRecord dialogRecord = msgRecord.getDialogRecord(dialogId);
                            dialogRecord.startHandlerTime = System.currentTimeMillis();

                            for (LMessage message : undisposeMsg) {
                                message = MessageDecryptor.decryptMessage(message, dialog.aesKey, dialog.aesIV, dialogRecord);
                                if (message.senderCategory == 1) {
                                    XLNotificationObject xlNotificationObject = AvatarLoader.buildNotification(message);
                                    // Unlike the batch path, a message with no notification object
                                    // is skipped but stays in the database.
                                    if (xlNotificationObject == null) {
                                        continue;
                                    }
                                    notifications.add(xlNotificationObject);

                                    message.mediaObject = xlNotificationObject;
                                    message.displayType = xlNotificationObject.getDisplayType();
                                    if (!xlNotificationObject.isVisibleNotify()) {
                                        // These messages were already stored as undisposed, so an
                                        // invisible notification is deleted by localId rather than
                                        // just left unsaved.
                                        DbOperationCenter.getInstance().deleteMessageByLocalId(message.localId);
                                        continue;
                                    }
                                }

                                if (message.atFlag) {
                                    referenceFlag = 1;
                                } else if (message.replyFlag && referenceFlag != 1) {
                                    referenceFlag = 2;
                                }

                                if (!message.mediaFlag) {//文本消息直接显示发送成功
                                    message.receiveState = 1;
                                    message.sendState = 1;
                                } else {
                                    LFile file = buildFileFromMedia(message);
                                    if (file != null) {
                                        files.add(file);
                                    }
                                    // This path also marks file category 6 as received and sent at
                                    // once. The batch path only does so for category 8.
                                    if (file == null || file.category == 6 || file.category == 8) {
                                        message.receiveState = 1;
                                        message.sendState = 1;
                                    }
                                }
                                disposeMsg.add(message);
                                // Each message kept here counts as one unread, and the total goes
                                // to updateDialogTop.
                                unRead++;
                                handleTransfer(message);
                                dialogRecord.msgIdList.add(message.msgId);
                                dialogLastMsg = message;
                            }

                            if (disposeMsg.size() > 0) {
                                DbOperationCenter.getInstance().saveMessages(disposeMsg);
                            }
                            if (files.size() > 0) {
                                DbOperationCenter.getInstance().saveFiles(files);
                            }
                            log = LogUtils.info(monitorTag, " 未解密消息处理完成 开始更新界面，size:" + disposeMsg.size());
                            LogManager.getInstance().appendToEntry(monitorTag, log);

                            // Here the record gets the number of messages posted, not their ids.
                            // Three decrypted messages add the single value 3.
                            dialogRecord.postUIMsgIds.add((long) disposeMsg.size());
                            EventBus.getDefault().post(new DialogActionSignal(dialogId, 1, disposeMsg));//更新界面

                            log = LogUtils.info(monitorTag, " 更新界面处理完成 更新dialog ");
                            LogManager.getInstance().appendToEntry(monitorTag, log);

                            // Passing true keeps the computed reference flag even when it is 0.
                            // updateDialogTop then saves the dialog and posts notice type 3.
                            updateDialogTop(monitorTag, dialog, dialogLastMsg, unRead, referenceFlag, true);

                            log = LogUtils.info(monitorTag, " dialog 处理完成 处理系统通知 : " + notifications.size());
                            LogManager.getInstance().appendToEntry(monitorTag, log);
                            if (notifications.size() > 0) {
                                NotificationDispatcher.getInstance().handleNotifications(dialogId, notifications);
                            }
                            // Re-sorted whenever at least one undisposed message was found, even
                            // if all were skipped.
                            DialogManager.getInstance().sortDialogList();
                            log = LogUtils.info(monitorTag, " 所有未解密消息处理完成 ！！！！");
                            LogManager.getInstance().appendToEntry(monitorTag, log);
                        }

                        // The status, 0 or 1 here, flows on to the subscriber. notifyCompletion
                        // only uses it as a completion signal.
                        return status;
                    }
                });
    }


}
