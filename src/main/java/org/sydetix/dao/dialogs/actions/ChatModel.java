/*
 * Gathers static chat-screen operations. It tracks which dialogs are open in the foreground, loads
 * message pages from the local database, marks dialogs read and purges burn-after-reading content,
 * and sends group RPCs. It also handles multi-select delete, copy and forward. Shared state lives
 * in two static LongSparseArray maps: per-dialog listener tables, and per-dialog sessions holding
 * an open count and the earliest recorded message. enterDialog and exitDialog must be called in
 * pairs, so the last exit sees a count of 1, drops the session and fires onExit. Much of the work
 * runs in RxJava sources on io or single schedulers, with UI steps observed on the Android main
 * thread; merge-forwarding builds a ChatRecord whose detail list is written to an encrypted JSON
 * file after copyMediaToDest re-keys its media.
 */
package org.sydetix.dao.dialogs.actions;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.GeneratedMessageV3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.message.MediaFileCache;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.selection.MessageSelection;
import org.sydetix.dao.dialogs.selection.MessageShowInfo;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.MoreMode;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaObject.BriefChatMsgItem;
import org.telegram.sgnet.SGMediaObject.ChatMsgItem;
import org.telegram.sgnet.SGMediaObject.ChatRecord;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.xlnet.XLGroupChatRpc.AgreeJoinGroupChatReq;
import org.telegram.xlnet.XLGroupChatRpc.GetGroupInvitationListReq;
import org.telegram.xlnet.XLGroupChatRpc.GetGroupInvitationListResp;
import org.telegram.xlnet.XLGroupChatRpc.TakeGroupChatScreenshotReq;
import org.telegram.xlnet.XLGroupChatRpc.UpdateGroupAuthFlagReq;
import org.telegram.xlnet.XLPrivateChatRpc.TakePrivateChatScreenshotReq;

public class ChatModel {
    /**
     * Callbacks run on an io thread: enterDialog calls onEnter on every call, not only the first,
     * while exitDialog calls onExit only when the last open of the dialog is closed.
     */
    public interface DialogListener {
        void onEnter();

        void onExit();
    }

    /**
     * Per-dialog state created on demand by getChatSession; openCount counts enterDialog calls not
     * yet matched by exitDialog, and earliestMessage is the oldest message passed to recordMessage
     * while the session exists.
     */
    private static class ChatSession {
        private long dialogId;
        private int openCount;
        private LMessage earliestMessage;

        // 更新最早消息
        public void updateEarliest(LMessage firstMessage) {
            // Ties replace the stored message: with a stored send time of 100, a message at 100
            // becomes the earliest, while one at 101 is ignored.
            if (earliestMessage == null) {
                earliestMessage = firstMessage;
            } else if (firstMessage.msgSendTime <= earliestMessage.msgSendTime) {
                earliestMessage = firstMessage;
            }
        }
    }

    /**
     * Outer key is the dialog id, inner key the vcId, so a second listener put under the same pair
     * replaces the first; both levels are created lazily.
     */
    private static LongSparseArray<LongSparseArray<DialogListener>> dialogListeners;

    /**
     * Builds both tables on first use with an initial capacity of 4 and stores the listener under
     * vcId, replacing any earlier listener with the same vcId.
     */
    public static void addDialogListener(long dialogId, long vcId, DialogListener listener) {
        if (dialogListeners == null) {
            dialogListeners = new LongSparseArray<>(4);
        }
        LongSparseArray<DialogListener> listeners = dialogListeners.get(dialogId);
        if (listeners == null) {
            listeners = new LongSparseArray<>(4);
            dialogListeners.put(dialogId, listeners);
        }
        // The inner table is the lock object shared with removeDialogListener and snapshotOf, so
        // listener edits do not interleave with a snapshot copy.
        synchronized (listeners) {
            listeners.put(vcId, listener);
        }
    }

    /**
     * Removing an unknown dialog or vcId does nothing; an inner table emptied here stays in the
     * outer map.
     */
    public static void removeDialogListener(long dialogId, long vcId) {
        if (dialogListeners != null) {
            LongSparseArray<DialogListener> listeners = dialogListeners.get(dialogId);
            if (listeners != null) {
                synchronized (listeners) {
                    listeners.remove(vcId);
                }
            }
        }
    }

    /**
     * True only when a non-null listener is stored for this exact dialogId and vcId pair; with no
     * tables created yet it returns false.
     */
    public static boolean hasDialogListener(long dialogId, long vcId) {
        if (dialogListeners != null) {
            LongSparseArray<DialogListener> listeners = dialogListeners.get(dialogId);
            if (listeners != null) {
                return listeners.get(vcId) != null;
            }
        }
        return false;
    }

    /**
     * Sessions for dialogs currently entered; the last exitDialog removes the entry, which also
     * discards its earliest message.
     */
    private static LongSparseArray<ChatSession> chatSessions;

    /**
     * Returns the existing session or creates and registers an empty one, so exitDialog and
     * recordMessage also leave an entry behind when none existed.
     */
    private static ChatSession getChatSession(long dialogId) {
        if (chatSessions == null) {
            chatSessions = new LongSparseArray<>(2);
        }
        ChatSession chat = chatSessions.get(dialogId);
        if (chat == null) {
            chat = new ChatSession();
            chat.dialogId = dialogId;
            chatSessions.put(chat.dialogId, chat);
        }
        return chat;
    }

    /** Copies the listeners under their lock, so they are called without holding it. */
    private static List<DialogListener> snapshotOf(LongSparseArray<DialogListener> listeners) {
        List<DialogListener> snapshot = new ArrayList<>();
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); ++i) {
                snapshot.add(listeners.valueAt(i));
            }
        }
        return snapshot;
    }

    /**
     * Increments the open count, then, if listeners exist for the dialog, calls each onEnter on an
     * io thread; listeners may therefore run after this method has returned, and a dialog entered
     * twice notifies twice.
     */
    public static void enterDialog(long dialogId) {
        ChatSession chat = getChatSession(dialogId);
        ++chat.openCount;
        LogUtils.d("ChatModel", " 进入前台对话i: " + dialogId);
        if (dialogListeners != null) {
            final LongSparseArray<DialogListener> listeners = dialogListeners.get(dialogId);
            if (listeners != null) {
                // The Flowable only moves the listener loop onto Schedulers.io(); it emits no
                // items and completes after the loop, and CallbackSubscriber receives that
                // completion.
                Flowable.create(new FlowableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(FlowableEmitter<Object> e) throws Exception {
                        for (DialogListener listener : snapshotOf(listeners)) {
                            if (listener != null) {
                                listener.onEnter();
                            }
                        }
                        e.onComplete();
                    }
                }, io.reactivex.BackpressureStrategy.BUFFER)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(new CallbackSubscriber());
            }
        }
    }

    /**
     * Null is ignored; otherwise the session is fetched or created and keeps the older of the
     * stored and given message.
     */
    public static void recordMessage(LMessage first) {
        if (first != null) {
            ChatSession chat = getChatSession(first.dialogId);
            chat.updateEarliest(first);
        }
    }

    /**
     * Returns null when no session exists, including after the final exitDialog removed it.
     */
    public static LMessage getEarliestMessage(long dialogId) {
        return chatSessions != null && chatSessions.get(dialogId) != null ? chatSessions.get(dialogId).earliestMessage : null;
    }

    /**
     * 退出与某人的对话
     */
    public static void exitDialog(long dialogId) {
        // Pairs with enterDialog: with openCount 2 the first exit only decrements to 1 and logs;
        // the second sees 1, removes the session and fires each listener's onExit on an io thread.
        ChatSession chat = getChatSession(dialogId);
        if (chat.openCount == 1) {
            chatSessions.remove(dialogId);
            LogUtils.d("ChatModel", " 完全退出前台对话: " + dialogId);
            if (dialogListeners != null) {
                final LongSparseArray<DialogListener> listeners = dialogListeners.get(dialogId);
                if (listeners != null) {
                    Flowable.create(new FlowableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(FlowableEmitter<Object> e) throws Exception {
                            for (DialogListener listener : snapshotOf(listeners)) {
                                if (listener != null) {
                                    listener.onExit();
                                }
                            }
                            e.onComplete();
                        }
                    }, io.reactivex.BackpressureStrategy.BUFFER)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe(new CallbackSubscriber());
                }
            }
        } else {
            chat.openCount--;
            LogUtils.d("ChatModel", " 退出前台对话: " + dialogId + " 还有" + chat.openCount + "个对话没有退出");
        }
    }

    /**
     * 读取与dialogId最近的loadCounts条消息
     */
    public static Flowable<List<LMessage>> loadLatestMessages(long dialogId, final int loadCounts) {
        // Each list emitted by the live query is reversed in place before reaching the subscriber,
        // so the order is the opposite of what DbOperationCenter returns; this applies to every
        // later emission too.
        return DbOperationCenter.getInstance()
                .getMessagesLiveByCount(dialogId, loadCounts)
                .map(new Function<List<LMessage>, List<LMessage>>() {
                    @Override
                    public List<LMessage> apply(List<LMessage> lMessages) throws Exception {
                        Collections.reverse(lMessages);
                        return lMessages;
                    }
                });
    }

    /**
     * 读取大于或等于index的消息
     * 如果少于最小条数，那么取最近的消息返回给前端
     */
    public static Flowable<List<LMessage>> loadMessagesFromIndex(final long dialogId, int startMsgIndex, final int minMsgCounts) {
        // If the query from startMsgIndex yields fewer than minMsgCounts rows, that result is
        // replaced by the recent-messages query, reversed. Example: minMsgCounts 20 and 5 rows
        // found gives the 20 recent rows instead, while 25 rows found are passed on in their query
        // order.
        return DbOperationCenter.getInstance()
                .getMessagesFromIndex(dialogId, startMsgIndex)
                .map(new Function<List<LMessage>, List<LMessage>>() {
                    @Override
                    public List<LMessage> apply(List<LMessage> lMessages) throws Exception {
                        if (lMessages.size() < minMsgCounts) {
                            lMessages = DbOperationCenter.getInstance().getRecentMessages(dialogId, minMsgCounts);
                            Collections.reverse(lMessages);
                        }
                        return lMessages;
                    }
                });
    }

    /**
     * 读取小于或等于index的消息
     */
    public static Observable<List<LMessage>> loadMessagesBefore(final long dialogId, final LMessage  first, final int readRow) {
        // Resolves the paging bound in three steps: the database id of first, else the id of the
        // stored row with the same dialog and local id, else 0. A bound of 0, including when first
        // is null, loads the most recent readRow messages instead of an older page.
        return Observable.create(new ObservableOnSubscribe<List<LMessage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LMessage>> e) throws Exception {
                try {
                    long minID = 0;
                    if (first != null)
                        if (first.getId() != null) {
                            minID = first.getId();
                        }
                    // 如果self不是db中的数据 minID等于0，说明本地没有对应的消息
                    if (first != null && minID == 0) {
                        // 通过本地id去查询是否存在db中
                        LMessage lastMsg = DbOperationCenter.getInstance().getMessageByDialogAndLocalId(dialogId, first.getLocalId());
                        if (lastMsg != null) {
                            minID = lastMsg.getId();
                        }
                    }
                    List<LMessage> messages;
                    if (0L == minID) {
                        // 查询最近的readRow条信息
                        messages = DbOperationCenter.getInstance().getRecentMessages(dialogId, readRow);
                    } else {
                        // minID is the bound given to getMessagesBefore, limited to readRow rows.
                        // The result is reversed below, like the recent-messages branch.
                        messages = DbOperationCenter.getInstance().getMessagesBefore(dialogId, minID, readRow);
                    }
                    Collections.reverse(messages);
                    e.onNext(messages);
                    e.onComplete();
                } catch (Exception ex) {
                    // On an exception the stack trace is printed and the subscriber receives
                    // neither a list nor a termination signal.
                    ex.printStackTrace();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 清除对话的未读状态
     */
    public static void markDialogRead(long dialogId) {
        // Clears the dialog's unread count and referenceFlag, saves it, marks its stored messages
        // read and refreshes the badge, all inside the map on Schedulers.single(). The work runs
        // because subscribe() is called, the returned id is unused, and this method returns before
        // the work finishes.
        Observable.just(dialogId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.single())
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long dialogId) throws Exception {
                        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
                        if (dialog != null) {
                            dialog.unreadCount = 0;
                            dialog.referenceFlag = 0;
                            DialogManager.getInstance().updateDialog(dialog);
                        }
                        DbOperationCenter.getInstance().markDialogMessagesRead(dialogId, false);
                        DialogManager.getInstance().notifyBadgeCount();
                        return dialogId;
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    public static void deleteReadBurnAfterReadingMessages(long dialogId) {
        // Uses the same single-thread scheduler as markDialogRead, so tasks from the two methods
        // run one at a time in submission order, and a call made after markDialogRead sees the
        // read state it saved.
        Observable.just(dialogId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.single())
                .map(new Function<Long, LDialog>() {
                    @Override
                    public LDialog apply(Long dialogId) throws Exception {
                        // The top message is refreshed before the dialog is read, so the notice
                        // carries the refreshed preview.
                        DialogManager.getInstance().refreshTopMessage(dialogId);
                        DialogManager.getInstance().notifyBadgeCount();
                        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
                        EventBus.getDefault().post(new DialogActionNotice(dialogId, 1, dialog));
                        // Local file cleanup and deleting those messages run only when
                        // hasReadBurnAfterReadingMessages returns true for this dialog.
                        if (DbOperationCenter.getInstance().hasReadBurnAfterReadingMessages(dialogId)) {
                            //文件清除
                            List<LFile> files = DbOperationCenter.getInstance().getReadBurnAfterReadingFiles(dialogId);
                            if (files != null && files.size() > 0) {
                                for (LFile file : files) {
                                    // Each category removes local copies by path type: 2 removes
                                    // type 2 under smallKey, 9 type 0 under originalKey, 4 type 3
                                    // under originalKey plus type 1 under smallKey, 1 type 1 under
                                    // smallKey plus type 0 under originalKey. Category 6 deletes
                                    // the owning message through DialogManager instead, and any
                                    // other category is skipped.
                                    if (file.category == 2) {
                                        String filePath = FilePathManager.getInstance().getFilePath(dialogId, 2, file.smallKey);
                                        FileUtils.deleteFile(filePath);
                                    } else if (file.category == 9) {
                                        String filePath = FilePathManager.getInstance().getFilePath(dialogId, 0, file.originalKey);
                                        FileUtils.deleteFile(filePath);
                                    } else if (file.category == 4) {
                                        String filePath = FilePathManager.getInstance().getFilePath(dialogId, 3, file.originalKey);
                                        FileUtils.deleteFile(filePath);
                                        filePath = FilePathManager.getInstance().getFilePath(dialogId, 1, file.smallKey);
                                        FileUtils.deleteFile(filePath);
                                    } else if (file.category == 1) {
                                        String filePath = FilePathManager.getInstance().getFilePath(dialogId, 1, file.smallKey);
                                        FileUtils.deleteFile(filePath);
                                        filePath = FilePathManager.getInstance().getFilePath(dialogId, 0, file.originalKey);
                                        FileUtils.deleteFile(filePath);
                                    } else if (file.category == 6){
                                        LMessage message = DbOperationCenter.getInstance().getMessageByLocalId(file.msgLocalId);
                                        if (message != null){
                                            DialogManager.getInstance().deleteMessage(message);
                                        }
                                    }
                                }
                                // File records are cleared only when the list had entries; the
                                // message rows are deleted afterwards either way, still inside the
                                // hasReadBurnAfterReadingMessages check.
                                DbOperationCenter.getInstance().deleteReadBurnAfterReadingFiles(dialogId);
                            }
                            DbOperationCenter.getInstance().deleteReadBurnAfterReadingMessages(dialogId);
                        }
                        return dialog;
                    }
                })
                .subscribe();
    }

    /**
     * Uses server time rather than device time; the difference must be below 3*60*1000 = 180000 in
     * the units both values share. A send time 179999 before now is recent, 180000 is not, and a
     * send time after now gives a negative difference, which counts as recent.
     */
    public static boolean isRecentMessage(LMessage msg) {
        long now = SocketManager.getInstance().getServerTime();
        return now - msg.msgSendTime < 3 * 60 * 1000;
    }

    /**
     * Wraps one message in a list and forwards it the same way as a batch.
     */
    public static void forwardMessage(Context context, LMessage message) {
        ArrayList<LMessage> msgList = new ArrayList<>();
        msgList.add(message);
        forwardMessages(context, msgList);
    }

    public static void forwardMessages(Context context, ArrayList<LMessage> msgList) {
        // Plain forwarding uses mode 1; forwardSelectedMessages passes 7 instead for merged
        // forwarding.
        int mode = 1;
        startForwardActivity(context, msgList, mode);
    }

    /**
     * Messages travel as a parcelable list under the "data" key and the mode under "mode"; the
     * target screen is given as a class-name string, so the compiler does not check that it
     * exists.
     */
    public static void startForwardActivity(Context context, ArrayList<LMessage> msgList, int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putParcelableArrayList("data", msgList);
        AppIntent intent = new AppIntent("org.sydetix.dao.common.ForwardActivity");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static Observable<RpcResponse> agreeGroupInvitation(long dialogId, GetGroupInvitationListResp.GroupInvite groupInvite) {
        // Sends an AgreeJoinGroupChatReq with the invitation id and dialogId as group id. Each
        // subscription sends the request again on an io thread, and responses arrive on the main
        // thread; the emitter is never completed, so subscribers see each callback response but no
        // completion.
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(ObservableEmitter<RpcResponse> e) throws Exception {
                AgreeJoinGroupChatReq.Builder builder = AgreeJoinGroupChatReq.newBuilder();
                builder.setInvitationId(groupInvite.getInvitationId());
                builder.setGroupId(dialogId);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        e.onNext(response);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Same request pattern as agreeGroupInvitation, asking for the invitation list of the group
     * whose id is dialogId.
     */
    public static Observable<RpcResponse> getGroupInvitationList(long dialogId) {
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(ObservableEmitter<RpcResponse> e) throws Exception {

                GetGroupInvitationListReq.Builder builder = GetGroupInvitationListReq.newBuilder();
                builder.setGroupId(dialogId);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        e.onNext(response);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Same request pattern, sending groupAuthFlag for the group whose id is dialogId and passing
     * the response on unchanged.
     */
    public static Observable<RpcResponse> updateGroupAuthFlag(long dialogId, boolean groupAuthFlag) {
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(ObservableEmitter<RpcResponse> e) throws Exception {

                UpdateGroupAuthFlagReq.Builder builder = UpdateGroupAuthFlagReq.newBuilder();
                builder.setGroupId(dialogId);
                builder.setGroupAuthFlag(groupAuthFlag);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        e.onNext(response);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Picks the SELECTED messages off the main thread, then on the main thread either tells the
     * user nothing is selected or asks for confirmation; deletion happens only in the confirm
     * callback. The activity must be an SGChatActivity, because the confirm path casts it to leave
     * multi-select mode.
     */
    public static void deleteSelectedMessages(BaseActivity activity,  List<LMessage> messages){
        Observable.create(new ObservableOnSubscribe<MessageSelection>() {
            @Override
            public void subscribe(ObservableEmitter<MessageSelection> e) throws Exception {
                Iterator<LMessage> iterator = messages.iterator();
                MessageSelection selection = new MessageSelection();
                while (iterator.hasNext()){
                    LMessage message = iterator.next();
                    if (message.moreModeState == MoreMode.SELECTED){
                        selection.messages.add(message);
                    }
                }
                // An empty selection is flagged SELECT_NULL with the nothing-selected tip;
                // otherwise selectState keeps the value MessageSelection starts with, and the
                // confirm branch below is taken.
                if (selection.messages.size() == 0){
                    selection.selectState = MessageSelection.SelectState.SELECT_NULL;
                    selection.tipText = LocaleController.getString("error", R.string.select_msg_tips);
                }
                e.onNext(selection);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Function<MessageSelection, MessageSelection>() {
                    @Override
                    public MessageSelection apply(MessageSelection selection) throws Exception {
                        if (selection.selectState == MessageSelection.SelectState.SELECT_NULL){
                            // 未选择任何项目
                            activity.showConfirmDialog(null, selection.tipText, LocaleController.getString("OK", R.string.OK), new ConfirmDialog.LegacyConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    activity.dismissConfirmDialog();
                                }
                            });
                        }else{
                            activity.showConfirmDialog(null, LocaleController.getString("Delete", R.string.select_msg_delete_tips)
                                    , LocaleController.getString("OK", R.string.Delete), LocaleController.getString("Cancel", R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // 批量删除
                                            deleteMessages(selection.messages);
                                            // The top message is refreshed after deleteMessages so
                                            // the dialog preview reflects what remains; its dialog
                                            // id comes from the first message of the full list,
                                            // not of the selection.
                                            DialogManager.getInstance().refreshTopMessage(messages.get(0).dialogId);
                                            activity.dismissConfirmDialog();
                                            ((SGChatActivity)activity).onMsgMoreActionEvent(new MessageShowInfo(false));
                                            Toast.makeText(activity, LocaleController.getString("success", R.string.select_msg_delete_success_tips), Toast.LENGTH_SHORT).show();
                                        }
                            });
                        }
                        return selection;
                    }
                }).subscribe();
    }


    /**
     * 删除消息
     */
    public static void deleteMessages(List<LMessage> messageList) {
        // Deletes each message through DialogManager with the false flag, then posts one
        // DialogActionSignal with code 8 carrying the whole list. The dialog id is read from the
        // first message, so the list is expected to belong to a single dialog; null or empty input
        // does nothing and posts nothing.
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        long dialogId = messageList.get(0).dialogId;
        for (int i = 0, count = messageList.size(); i < count; ++i) {
            DialogManager.getInstance().deleteMessage(messageList.get(i), false);
        }
        EventBus.getDefault().post(new DialogActionSignal(dialogId, 8, messageList));
    }

    /**
     * 删除文件缓存
     */
    public static void deleteFileCache(LFile lFile) {
        // Maps the category to local path types: 1 and 9 delete type 0 under originalKey and type
        // 1 under smallKey, 2 deletes type 2 under originalKey, 4 deletes type 1 under smallKey
        // and type 3 under originalKey, and 8 deletes type 4 under originalKey. Empty keys are
        // skipped except in case 2, and any other category does nothing.
        switch (lFile.category) {
            case 1:
            case 9:
                if (!TextUtils.isEmpty(lFile.getOriginalKey())) {
                    String filePath = FilePathManager.getInstance().getFilePath(lFile.dialogId, 0, lFile.originalKey);
                    FileUtils.deleteFile(filePath);
                }
                if (!TextUtils.isEmpty(lFile.getSmallKey())) {
                    String filePath = FilePathManager.getInstance().getFilePath(lFile.dialogId, 1, lFile.smallKey);
                    FileUtils.deleteFile(filePath);
                }
                break;
            case 2:
                // filePath is declared in this case and reused by the later cases, since all cases
                // of a switch share one scope.
                String filePath = FilePathManager.getInstance().getFilePath(lFile.dialogId, 2, lFile.originalKey);
                FileUtils.deleteFile(filePath);
                break;
            case 4:
                if (!TextUtils.isEmpty(lFile.getSmallKey())) {
                    filePath = FilePathManager.getInstance().getFilePath(lFile.dialogId, 1, lFile.smallKey);
                    FileUtils.deleteFile(filePath);
                }
                if (!TextUtils.isEmpty(lFile.originalKey)) {
                    filePath = FilePathManager.getInstance().getFilePath(lFile.dialogId, 3, lFile.originalKey);
                    FileUtils.deleteFile(filePath);
                }
                break;
            case 8:
                if (!TextUtils.isEmpty(lFile.originalKey)) {
                    filePath = FilePathManager.getInstance().getFilePath(lFile.dialogId, 4, lFile.originalKey);
                    FileUtils.deleteFile(filePath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the messages into a new ArrayList for the bundle, then opens the forward screen with
     * mode 7 when merging and 1 otherwise.
     */
    private static void forwardSelectedMessages(BaseActivity activity, List<LMessage> messages, boolean isMergeForward) {
        int mode = 1;
        if (isMergeForward) {
            mode = 7;
        }
        ArrayList<LMessage> msgList = new ArrayList<>();
        msgList.addAll(messages);
        startForwardActivity(activity, msgList, mode);
    }

    // 生成选中项的记录，实现聊天记录的打包合并
    public static Observable<ChatRecord> createChatRecord(final long destUin, final List<LMessage> messages){
        // Runs on an io thread for each subscription and emits one ChatRecord without completing.
        // The record gets a fresh cipher key, a data-file key built from destUin and the current
        // user, and one brief and one detail item per message. It also gets a title and an
        // encrypted JSON file of the detail list.
        return Observable.create(new ObservableOnSubscribe<ChatRecord>() {
            @Override
            public void subscribe(ObservableEmitter<ChatRecord> e) throws Exception {
                ChatRecord chatRecord = new ChatRecord();
                chatRecord.encryptKey = IsaacCipher.KeyGenerator.generateKey();
                chatRecord.msgDataFileKey = AvatarHelper.getInstance().generateKey(destUin, UserManager.getInstance().getCurrentUin());
                chatRecord.msgList = new ArrayList<>();
                chatRecord.detailMsgList = new ArrayList<>();
                boolean groupFlag = false;
                ArrayList<Long> srcUinList = null;

                if (messages != null && !messages.isEmpty()){
                    LMessage firstMsg =  messages.get(0);
                    // Only the first message decides the group case: a dialogId above 10000000000
                    // sets groupFlag, and then no sender list is kept.
                    if (firstMsg.dialogId > 10000000000L) {
                        groupFlag = true;
                    } else {
                        groupFlag = false;
                    }
                }
                if (!groupFlag){
                    srcUinList = new ArrayList<>();
                }
                Iterator<LMessage> iterator = messages.iterator();
                while (iterator.hasNext()) {
                    LMessage msgItem = iterator.next();
                    BriefChatMsgItem briefItem = new BriefChatMsgItem();
                    briefItem.srcId = msgItem.srcUin;
                    //发送者信息
                    SGLocalModels.MediaInfo sender = DialogManager.getInstance().getUser(msgItem.srcUin);
                    if (sender != null) {
                        briefItem.senderNickname = sender.nickName;
                    }
                    briefItem.mediaConstructor = msgItem.mediaConstructor;
                    briefItem.msgPostContent = msgItem.msgPostContent;
                    chatRecord.msgList.add(briefItem);

                    ChatMsgItem recordItem = new ChatMsgItem();
                    recordItem.msgId = msgItem.msgId;
                    recordItem.srcId = msgItem.srcUin;
                    recordItem.destId = msgItem.destUin;

                    if (sender != null) {
                        recordItem.senderAvatar = sender.smallAvatarUrl;
                        recordItem.senderNickname = sender.nickName;
                    }

                    recordItem.msgSendTime = msgItem.msgSendTime;
                    recordItem.msgPreContent = msgItem.msgPreContent;
                    recordItem.msgPostContent = msgItem.msgPostContent;
                    recordItem.mediaConstructor = msgItem.mediaConstructor;
                    recordItem.mediaAttribute = msgItem.mediaAttribute;
                    // Media keys in recordItem are replaced by copies for destUin before the item
                    // is stored, with the message's own dialog used as the source of local files.
                    copyMediaToDest(destUin,msgItem.dialogId,recordItem);
                    chatRecord.detailMsgList.add(recordItem);
                    // Distinct senders are kept in first-seen order: senders A, B, A give the list
                    // [A, B].
                    if (!groupFlag && !srcUinList.contains(recordItem.srcId)){
                        srcUinList.add(recordItem.srcId);
                    }
                }

                //title
                if (groupFlag){
                    chatRecord.chatTitle = LocaleController.getString(R.string.someone_chatrecord_group_tip);
                }else {
                    // One distinct sender gives the single-name title, left unset if that user is
                    // unknown; two or more use only the first two senders, with an empty string
                    // for an unknown one, so [A, B, C] names A and B.
                    if (srcUinList.size() == 1){
                        SGLocalModels.MediaInfo someone = DialogManager.getInstance().getUser(srcUinList.get(0));
                        if (someone != null){
                            chatRecord.chatTitle = String.format(LocaleController.getString(R.string.someone_chatrecord_private_tip1), someone.nickName);
                        }
                    }else {
                        SGLocalModels.MediaInfo first = DialogManager.getInstance().getUser(srcUinList.get(0));
                        SGLocalModels.MediaInfo second = DialogManager.getInstance().getUser(srcUinList.get(1));
                        chatRecord.chatTitle = String.format(LocaleController.getString(R.string.someone_chatrecord_private_tip2), first != null ? first.nickName : "", second != null ? second.nickName : "");
                    }
                }

                //file out put
                String jsonData = JSON.toJSONString(chatRecord.detailMsgList);
                // The JSON goes to a path type 12 file for destUin named by msgDataFileKey,
                // replacing earlier content since append is false; MediaFileCache then encrypts it
                // with encryptKey, and the record carries both keys.
                String jsonDataFilePath = FilePathManager.getInstance().getFilePath(destUin, 12, chatRecord.msgDataFileKey);
                FileUtils.writeText(jsonDataFilePath, jsonData, false);
                MediaFileCache.encryptFile(jsonDataFilePath, chatRecord.encryptKey);
                e.onNext(chatRecord);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Builds a new record on the calling thread with new keys and a new file. The title and brief
     * list come from record, but the detail list is rebuilt only from list, each item copied field
     * by field and its media re-keyed for destId from associateDialogId. A null list leaves the
     * detail list empty; the media copying and file writing finish before this returns.
     */
    public static ChatRecord appendToChatRecord(final long destId, final long associateDialogId, ChatRecord record, List<ChatMsgItem> list){
        ChatRecord chatRecord = new ChatRecord();
        chatRecord.encryptKey = IsaacCipher.KeyGenerator.generateKey();
        chatRecord.msgDataFileKey = AvatarHelper.getInstance().generateKey(destId, UserManager.getInstance().getCurrentUin());
        chatRecord.msgList = new ArrayList<>();
        chatRecord.detailMsgList = new ArrayList<>();
        chatRecord.chatTitle = record.chatTitle;

        if (record.msgList != null)
         chatRecord.msgList.addAll(record.msgList);
        if (list != null) {
            Iterator<ChatMsgItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                ChatMsgItem msgItem = iterator.next();
                ChatMsgItem recordItem = new ChatMsgItem();
                recordItem.msgId = msgItem.msgId;
                recordItem.srcId = msgItem.srcId;
                recordItem.destId = msgItem.destId;

                recordItem.senderAvatar = msgItem.senderAvatar;
                recordItem.senderNickname = msgItem.senderNickname;
                recordItem.msgSendTime = msgItem.msgSendTime;
                recordItem.msgPreContent = msgItem.msgPreContent;
                recordItem.msgPostContent = msgItem.msgPostContent;
                recordItem.mediaConstructor = msgItem.mediaConstructor;
                recordItem.mediaAttribute = msgItem.mediaAttribute;
                copyMediaToDest(destId, associateDialogId, recordItem);
                chatRecord.detailMsgList.add(recordItem);
            }
        }

        String jsonData = JSON.toJSONString(chatRecord.detailMsgList);
        String jsonDataFilePath = FilePathManager.getInstance().getFilePath(destId, 12, chatRecord.msgDataFileKey);
        FileUtils.writeText(jsonDataFilePath, jsonData, false);
        MediaFileCache.encryptFile(jsonDataFilePath, chatRecord.encryptKey);
        return chatRecord;
    }

    /**
     * Only items with a non-empty mediaAttribute are changed. The attribute is parsed, each
     * supported media type gets object keys generated from the current user and destId, and local
     * files from associateDialogId are copied into destId's cache. Server copies are then made
     * under the new keys, and the changed media object is serialized back into mediaAttribute.
     */
    public static void copyMediaToDest(long destId, long associateDialogId, ChatMsgItem recordItem){
        if (!TextUtils.isEmpty(recordItem.mediaAttribute)){
            String smallPath = "", largePath = "";
            String smallKey = "", largeKey = "";
            String copySmallKey = "", copyLargeKey = "";
            String srcSmallPath = "", srcLargePath = "";

            long srcId = UserManager.getInstance().getCurrentUin();
            SGMediaObject mediaObject = SGMediaRegistry.getInstance().parseMedia(recordItem.mediaConstructor, recordItem.mediaAttribute, false);
            // Image: the thumbnail source is path type 1 and the original type 0; both new keys
            // take the image's extension, defaulting to .jpg.
            if (recordItem.mediaConstructor == SGMediaObject.Image.constructor){
                SGMediaObject.Image image = (SGMediaObject.Image) mediaObject;
                smallKey = image.thumbnailObjectKey;
                largeKey = image.originalObjectKey;
                srcSmallPath = FilePathManager.getInstance().getFilePath(associateDialogId, 1, smallKey);
                srcLargePath = FilePathManager.getInstance().getFilePath(associateDialogId, 0, largeKey);

                smallPath = AvatarLoader.resolveExtension(image.extension, ".jpg");
                largePath = AvatarLoader.resolveExtension(image.extension, ".jpg");
                copySmallKey = AvatarHelper.getInstance().generateKey(srcId, destId) + smallPath;
                copyLargeKey = AvatarHelper.getInstance().generateKey(srcId, destId) + largePath;

                image.thumbnailObjectKey = copySmallKey;
                image.originalObjectKey = copyLargeKey;

            }else if (recordItem.mediaConstructor == SGMediaObject.GameInvitation.constructor){
                // Game invitation: only the original image is copied, and its new key has no
                // extension suffix.
                SGMediaObject.GameInvitation gameInvitation = (SGMediaObject.GameInvitation) mediaObject;
                largeKey = gameInvitation.originalImageKey;
                srcLargePath = FilePathManager.getInstance().getFilePath(associateDialogId, 0, gameInvitation.originalImageKey);
                copyLargeKey = AvatarHelper.getInstance().generateKey(srcId, destId);
                gameInvitation.originalImageKey = copyLargeKey;

            }else if (recordItem.mediaConstructor == SGMediaObject.Video.constructor){
                // Video: the thumbnail key always ends in .jpg and the video key takes the video's
                // extension, defaulting to .mp4; the source video is read from path type 3.
                SGMediaObject.Video video = (SGMediaObject.Video) mediaObject;
                smallKey = video.thumbnailObjectKey;
                largeKey = video.videoObjectKey;
                srcSmallPath = FilePathManager.getInstance().getFilePath(associateDialogId, 1, smallKey);
                srcLargePath = FilePathManager.getInstance().getFilePath(associateDialogId, 3, largeKey);

                smallPath = ".jpg";
                largePath = AvatarLoader.resolveExtension(video.extension, ".mp4");
                copySmallKey = AvatarHelper.getInstance().generateKey(srcId, destId) + smallPath;
                copyLargeKey = AvatarHelper.getInstance().generateKey(srcId, destId) + largePath;

                video.thumbnailObjectKey = copySmallKey;
                video.videoObjectKey = copyLargeKey;

            }else if (recordItem.mediaConstructor == SGMediaObject.File.constructor){
                // File: the source is path type 4, and the new key is suffixed with the extension
                // resolved without a default.
                SGMediaObject.File file = (SGMediaObject.File) mediaObject;
                largeKey = file.fileKey;
                srcLargePath = FilePathManager.getInstance().getFilePath(associateDialogId, 4, largeKey);

                String largeSuffix = AvatarLoader.resolveExtension(file.extension);

                copyLargeKey = AvatarHelper.getInstance().generateKey(srcId, destId) + largeSuffix;
                file.fileKey = copyLargeKey;
            }
            // An empty smallKey means no thumbnail step: game invitations and files never set one,
            // and constructors other than the four handled above leave both keys empty, so nothing
            // is copied for them.
            if (!TextUtils.isEmpty(smallKey)){
                // The local cache copy is made before the server copy and does not depend on
                // whether the server copy succeeds.
                MediaFileCache.copyImageToCache(destId, copySmallKey, srcSmallPath, "");
                boolean result = AvatarHelper.getInstance().copyObject(smallKey, copySmallKey); //复制
                // 复制失败时，用本地文件重新上传
                if (!result && (!FileUtils.exists(srcSmallPath)
                        || !AvatarHelper.getInstance().uploadFile(srcSmallPath, copySmallKey))){
                    LogUtils.error("====== MergeForward ======", "上传缩略文件失败");
                }
            }

            if (!TextUtils.isEmpty(largeKey)){
                // The local cache step depends on the type; a game invitation gets no local cache
                // copy, only the server copy below.
                if (recordItem.mediaConstructor == SGMediaObject.Video.constructor){
                    MediaFileCache.copyVideoToCache(srcLargePath, destId, copyLargeKey, "");
                }else if (recordItem.mediaConstructor == SGMediaObject.File.constructor){
                    //文件
                   MediaFileCache.copyFileToCache(srcLargePath, destId, copyLargeKey, "");
                }else if (recordItem.mediaConstructor == SGMediaObject.Image.constructor){
                    MediaFileCache.saveFileToCache(destId, copyLargeKey, srcLargePath, "");
                }
                // The server-side copy is tried first; only when it fails and the source exists
                // locally is the local file uploaded under the new key. The error is logged when
                // the copy fails and the file is missing or the upload fails.
                boolean result = AvatarHelper.getInstance().copyObject(largeKey, copyLargeKey); //复制
                if (!result && (!FileUtils.exists(srcLargePath)
                        || !AvatarHelper.getInstance().uploadFile(srcLargePath, copyLargeKey))){
                    LogUtils.error("====== MergeForward ======", "上传原始文件失败");
                }
            }
            // Re-serializing stores the new keys, so the JSON written by createChatRecord or
            // appendToChatRecord refers to the copies; if parsing gave null, the attribute stays
            // unchanged.
            if (mediaObject != null) {
                recordItem.mediaAttribute = mediaObject.toJSONString();
            }
        }
    }

    /**
     * Splits the SELECTED messages into allowed ones and those whose displayType is in the
     * excluded set; an excluded one sets SELECT_ERR with its tip and is left out. On the main
     * thread, SELECT_NULL shows a notice, SELECT_ERR asks before merge-forwarding only the allowed
     * messages, and any other state forwards at once. Example: three selected with one excluded
     * forwards the other two after confirmation.
     */
    public static void resendSelectedMerged(BaseActivity activity, List<LMessage> messages){
        Observable.create(new ObservableOnSubscribe<MessageSelection>() {
            @Override
            public void subscribe(ObservableEmitter<MessageSelection> e) throws Exception {
                Iterator<LMessage> iterator = messages.iterator();
                MessageSelection selection = new MessageSelection();
                while (iterator.hasNext()){
                    LMessage message = iterator.next();
                    if (message.moreModeState == MoreMode.SELECTED){
                        int displayType = message.displayType;
                        if (displayType == Integer.MAX_VALUE || displayType == 1950 || displayType == 1370 || displayType == 1375 ||
                                displayType == 11211 || displayType == 1380){
                            selection.selectState = MessageSelection.SelectState.SELECT_ERR;
                            selection.tipText = LocaleController.getString(R.string.select_msg_resend_error_tips2);
                            continue;
                        }
                        selection.messages.add(message);
                    }
                }
                // SELECT_ERR takes precedence over SELECT_NULL: if every selected message was
                // excluded, the state stays SELECT_ERR with an empty list.
                if (selection.selectState != MessageSelection.SelectState.SELECT_ERR && selection.messages.size() == 0){
                    selection.selectState = MessageSelection.SelectState.SELECT_NULL;
                    selection.tipText = LocaleController.getString("error", R.string.select_msg_tips);
                }
                e.onNext(selection);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MessageSelection>() {
                    @Override
                    public void accept(final MessageSelection selection) throws Exception {
                        if (selection.selectState == MessageSelection.SelectState.SELECT_NULL){
                            // 未选择任何项目
                            activity.showConfirmDialog(null, selection.tipText, LocaleController.getString("OK", R.string.OK), new ConfirmDialog.LegacyConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    activity.dismissConfirmDialog();
                                }
                            });
                        }else if (selection.selectState == MessageSelection.SelectState.SELECT_ERR){
                            activity.showConfirmDialog(null, selection.tipText, LocaleController.getString("OK", R.string.OK), LocaleController.getString("Cancel", R.string.Cancel), null,
                                    new ConfirmDialog.LegacyConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            activity.dismissConfirmDialog();
                                            // The all-excluded case ends here: confirming only
                                            // leaves multi-select mode through the SGChatActivity
                                            // cast, and nothing is forwarded.
                                            if (selection.messages.size() == 0){
                                                ((SGChatActivity)activity).onMsgMoreActionEvent(new MessageShowInfo(false));
                                                return;
                                            }
                                            forwardSelectedMessages(activity, selection.messages, true);
                                        }
                                    });
                        }else{
                            //MergeForward
                            forwardSelectedMessages(activity, selection.messages, true);
                        }
                    }
                });
    }

    /**
     * Same flow as resendSelectedMerged, with a larger excluded displayType set, its own error
     * tip, and isMergeForward false, so the forward screen receives mode 1.
     */
    public static void resendSelectedSeparately(BaseActivity activity, List<LMessage> messages) {
        Observable.create(new ObservableOnSubscribe<MessageSelection>() {
            @Override
            public void subscribe(ObservableEmitter<MessageSelection> e) throws Exception {
                Iterator<LMessage> iterator = messages.iterator();
                MessageSelection selection = new MessageSelection();
                while (iterator.hasNext()){
                    LMessage message = iterator.next();
                    if (message.moreModeState == MoreMode.SELECTED){
                        int displayType = message.displayType;
                        if (displayType == 300 || displayType == 1100 || displayType == 1150
                                || displayType == 1160 || displayType == 1170 || displayType == 1180
                                || displayType == 1800 || displayType == 1400 || displayType == 900
                                || displayType == 1900 || displayType == 1151 || displayType == 1370
                                || displayType == 1375 || displayType == 1380 || displayType == 11211
                                || displayType == Integer.MAX_VALUE){
                            selection.selectState = MessageSelection.SelectState.SELECT_ERR;
                            selection.tipText = LocaleController.getString("error", R.string.select_msg_resend_error_tips);
                            continue;
                        }
                        selection.messages.add(message);
                    }
                }
                if (selection.selectState != MessageSelection.SelectState.SELECT_ERR && selection.messages.size() == 0){
                    selection.selectState = MessageSelection.SelectState.SELECT_NULL;
                    selection.tipText = LocaleController.getString("error", R.string.select_msg_tips);
                }
                e.onNext(selection);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MessageSelection>() {
                    @Override
                    public void accept(final MessageSelection selection) throws Exception {
                        if (selection.selectState == MessageSelection.SelectState.SELECT_NULL){
                            // 未选择任何项目
                            activity.showConfirmDialog(null, selection.tipText, LocaleController.getString("OK", R.string.OK), new ConfirmDialog.LegacyConfirmListener() {
                                public void onConfirm() {
                                    activity.dismissConfirmDialog();
                                }
                            });
                        }else if (selection.selectState == MessageSelection.SelectState.SELECT_ERR){
                            activity.showConfirmDialog(null, selection.tipText, LocaleController.getString("OK", R.string.OK), LocaleController.getString("Cancel", R.string.Cancel), null,
                                    new ConfirmDialog.LegacyConfirmListener() {
                                        public void onConfirm() {
                                            activity.dismissConfirmDialog();
                                            if (selection.messages.size() == 0){
                                                ((SGChatActivity)activity).onMsgMoreActionEvent(new MessageShowInfo(false));
                                                return;
                                            }
                                            forwardSelectedMessages(activity, selection.messages, false);
                                        }
                                    });
                        }else{
                            forwardSelectedMessages(activity, selection.messages, false);
                        }
                    }
                });
    }

    /**
     * Puts selection.getSelectedContent() on the clipboard as plain text, closes the confirm
     * dialog, leaves multi-select mode through the SGChatActivity cast, and shows a toast with the
     * number of copied messages.
     */
    private static void copySelectedText(BaseActivity activity,  MessageSelection selection){
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", selection.getSelectedContent());
        cmb.setPrimaryClip(clipData);
        activity.dismissConfirmDialog();
        ((SGChatActivity)activity).onMsgMoreActionEvent(new MessageShowInfo(false));
        Toast.makeText(activity, LocaleController.formatString("success", R.string.select_msg_copy_tips, selection.messages.size()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the resend methods, the check uses the display type derived from mediaConstructor and
     * an allow list: only 100, 1700 and 1702 are kept, and any other selected message sets
     * SELECT_ERR. Dialog handling on the main thread mirrors the resend methods and ends in
     * copySelectedText.
     */
    public static void copySelectedMessages(final BaseActivity activity, List<LMessage> messages){
        Observable.create(new ObservableOnSubscribe<MessageSelection>() {
            @Override
            public void subscribe(ObservableEmitter<MessageSelection> e) throws Exception {
                Iterator<LMessage> iterator = messages.iterator();
                MessageSelection selection = new MessageSelection();
                while (iterator.hasNext()){
                    LMessage message = iterator.next();
                    if (message.moreModeState == MoreMode.SELECTED){
                        int displayType = AvatarLoader.getDisplayType(message.mediaConstructor);
                        if (displayType == 100 || displayType == 1700 || displayType == 1702){
                            selection.messages.add(message);
                            continue;
                        }
                        selection.selectState = MessageSelection.SelectState.SELECT_ERR;
                        selection.tipText = LocaleController.getString("error", R.string.select_msg_copy_error_tips);
                    }
                }
                if (selection.selectState != MessageSelection.SelectState.SELECT_ERR && selection.messages.size() == 0){
                    selection.selectState = MessageSelection.SelectState.SELECT_NULL;
                    selection.tipText = LocaleController.getString("error", R.string.select_msg_tips);
                }
                e.onNext(selection);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MessageSelection>() {
                    @Override
                    public void accept(final MessageSelection selection) throws Exception {
                        if (selection.selectState == MessageSelection.SelectState.SELECT_NULL){
                            // 未选择任何项目
                            activity.showConfirmDialog(null, selection.tipText, LocaleController.getString("OK", R.string.OK), new ConfirmDialog.LegacyConfirmListener() {
                                public void onConfirm() {
                                    activity.dismissConfirmDialog();
                                }
                            });
                        }else if (selection.selectState == MessageSelection.SelectState.SELECT_ERR){
                            activity.showConfirmDialog(null, selection.tipText, LocaleController.getString("OK", R.string.OK), LocaleController.getString("Cancel", R.string.Cancel), null,
                                    new ConfirmDialog.LegacyConfirmListener() {
                                        public void onConfirm() {
                                            activity.dismissConfirmDialog();
                                            if (selection.messages.size() == 0){
                                                ((SGChatActivity)activity).onMsgMoreActionEvent(new MessageShowInfo(false));
                                                return;
                                            }
                                            copySelectedText(activity, selection);
                                        }
                                    });
                        }else{
                            //Copy text
                            copySelectedText(activity, selection);
                        }
                    }
                });
    }
    /**
     * Sends a group request with destUin as group id when groupFlag is set, otherwise a private
     * request with destUin as destination id; sending is invoked directly on the calling thread,
     * and the callback is null, so the response is not handled.
     */
    public static void takeChatScreenshot(long destUin, boolean groupFlag){
        GeneratedMessageV3.Builder theBuilder;
        if (groupFlag){
            TakeGroupChatScreenshotReq.Builder builder = TakeGroupChatScreenshotReq.newBuilder();
            builder.setGroupId(destUin);
            theBuilder = builder;
        }else{
            TakePrivateChatScreenshotReq.Builder builder = TakePrivateChatScreenshotReq.newBuilder();
            builder.setDestId(destUin);
            theBuilder = builder;
        }
        SocketManager.getInstance().sendRequestMessage(theBuilder.build(), null);
    }
}
