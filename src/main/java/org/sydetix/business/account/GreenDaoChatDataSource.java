/*
 * Keeps the chat client's local data in a greenDAO SQLite database: dialogs, messages, file
 * records, group details, group contacts, expressions, users, user config, VIP data and
 * collections. Calls go through the GreenDaoManager singleton, either synchronously through its
 * query builders and DAO session or asynchronously through rxQueryBuilder and rxDao, whose queries
 * run when the returned stream is subscribed. Some bulk updates and deletes run raw SQL against
 * the LDIALOG, LMESSAGE and LFILE tables, and two of them then call detachAll on the message DAO
 * so that entities cached in greenDAO's identity scope stop carrying the old column values.
 * Messages link to file rows and collections through the message localId, which LFile stores as
 * msgLocalId and Collection stores as msgId. Group details written by saveChatInfo are read back
 * field by field by loadChatInfo.
 */
package org.sydetix.business.account;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import android.database.Cursor;
import android.util.AndroidException;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;
import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.dao.common.browsepic.ImageInfo;
import org.sydetix.foundation.db.greendao.GreenDaoManager;
import org.sydetix.foundation.db.greendao.RxQueryBuilder;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.CollectionDao;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.db.greendao.bean.ExpressionDao;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.GroupContactDao;
import org.sydetix.foundation.db.greendao.bean.GroupInfo;
import org.sydetix.foundation.db.greendao.bean.GroupInfoDao;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LDialogDao;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LFileDao;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.LMessageDao;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.db.greendao.bean.UserConfigDao;
import org.sydetix.foundation.db.greendao.bean.UserDao;
import org.sydetix.foundation.db.greendao.bean.VipInfo;
import org.sydetix.foundation.db.greendao.bean.VipInfoDao;
import org.sydetix.foundation.db.greendao.bean.VipLevelInfo;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.SGMediaObject;

/**
 * 基于GreenDao实现的消息仓库
 */
public class GreenDaoChatDataSource implements MessageStore {

    /**
     * @return 查询会话
     */
    @Override
    public LDialog getDialog(long dialogId) {
        // greenDAO's unique() gives null when no row has this dialogId and throws when more than
        // one does, so callers such as setDialogDeleteFlag depend on dialogId being unique in
        // LDIALOG.
        LDialog dialog = GreenDaoManager.getInstance().queryBuilder(LDialog.class)
                .where(LDialogDao.Properties.DialogId.eq(dialogId))
                .unique();

        return dialog;
    }

    /**
     * @return 监听会话
     */
    public Flowable<LDialog> observeDialog(final long dialogId) {
        // Nothing is queried until the Flowable is subscribed; setDialogLevel subscribes to it and
        // edits the dialog it emits.
        return GreenDaoManager.getInstance()
                .rxQueryBuilder(LDialog.class)
                .where(LDialogDao.Properties.DialogId.eq(dialogId))
                .buildRx()
                .uniqueAsync();
    }

    /**
     * 保存会话
     */
    @Override
    public void saveDialog(LDialog dialog) {
        // Unlike updateDialog, the write goes through the asynchronous DAO wrapper from rxDao
        // rather than the session's LDialogDao on the calling thread.
        GreenDaoManager.getInstance().rxDao(LDialog.class).insertOrReplaceAsync(dialog);

    }

    /**
     * insertOrReplace writes the whole entity, replacing the row with the same primary key or
     * inserting a new one when there is none.
     */
    @Override
    public void updateDialog(LDialog dialog) {

        GreenDaoManager.getInstance().getDaoSession().getLDialogDao()
                .insertOrReplace(dialog);
    }

    /**
     * 更新会话删除标记
     */
    @Override
    public void setDialogDeleteFlag(int deleteFlag, long dialogId) {
        // The dialog is read synchronously; when no dialog matches, nothing is written. update()
        // works on the result because entities returned by a greenDAO query stay attached to their
        // DAO.
        LDialog dialog = getDialog(dialogId);
        if (dialog != null) {
            dialog.deleteFlag = deleteFlag;
            // The group message offset goes back to 0 for any deleteFlag value, while the AES key
            // and IV are cleared only when deleteFlag is 1.
            dialog.setGroupMsgSeqOffset(0L);
            if (deleteFlag == 1) {
                dialog.aesIV = "";
                dialog.aesKey = "";
            }
            // update() writes every column of the entity, so the changed flag, offset and key
            // fields reach the database in a single statement.
            dialog.update();
        }
    }

    /**
     * 更新会话删除标记和聊天标记
     */
    @Override
    public void updateDialogFlags(long dialogId, int deleteFlag, int chatFlag) {
        // Same lookup as setDialogDeleteFlag, but groupMsgSeqOffset is left as it was.
        LDialog dialog = getDialog(dialogId);
        if (dialog != null) {
            dialog.deleteFlag = deleteFlag;
            // The int flag becomes a boolean: 1 gives true, and 0, 2 or any other value give
            // false.
            dialog.chatFlag = chatFlag == 1;
            if (deleteFlag == 1) {
                dialog.aesIV = "";
                dialog.aesKey = "";
            }
            dialog.update();

        }
    }

    /**
     * @return 未删除且未免打扰会话的未读总数
     */
    @Override
    public int getUnreadCount() {
        // Builds "SELECT SUM(unread) FROM LDIALOG WHERE delete=? AND mute=?" with both
        // placeholders bound to "0", so deleted and muted dialogs add nothing to the total.
        StringBuilder sb = new StringBuilder();
        // The table name is written out by hand and has to match the table greenDAO creates for
        // LDialog; the raw SQL below does the same with LMESSAGE and LFILE.
        String tableName = "LDIALOG";
        sb.append("SELECT SUM(")
                .append(LDialogDao.Properties.UnreadCount.columnName)
                .append(") FROM ")
                .append(tableName)
                .append(" WHERE ")
                .append(LDialogDao.Properties.DeleteFlag.columnName)
                .append("=?")
                .append(" AND ")
                .append(LDialogDao.Properties.MuteFlag.columnName)
                .append("=?");
        int unread = 0;
        Cursor cursor = GreenDaoManager.getInstance().getDaoSession().getLDialogDao().getDatabase().rawQuery(sb.toString(), new String[]{"0", "0"});
        // An aggregate query returns one row; when no dialog matches, SUM yields NULL, which
        // getInt reads as 0, so the result is 0 rather than an error.
        if (cursor.moveToNext()) {
            unread = cursor.getInt(0);
        }
        cursor.close();
        return unread;
    }

    /**
     * @param vipLevel 更新会话的vipLevel
     */
    @Override
    public void setDialogLevel(long dialogId, int vipLevel) {

        // The update is asynchronous: this method returns before the dialog is read, and vipLevel
        // is written in the subscriber once the query emits.
        observeDialog(dialogId)
                .subscribe(new CallbackSubscriber(new io.reactivex.functions.Consumer<LDialog>() {
                    @Override
                    public void accept(LDialog dialog) throws Exception {
                        if (dialog != null) {
                            dialog.vipLevel = vipLevel;
                            dialog.update();
                        }
                    }
                }));
    }

    /**
     * @return 查询所有会话
     */
    @Override
    public List<LDialog> getAllDialogs() {
        // Deleted dialogs are left out; ORDER BY stickyFlag DESC, topMessageSendTime DESC puts
        // sticky dialogs first and sorts by newest top message within each group, so a sticky
        // dialog from last week comes before an unsticky one from today.
        return GreenDaoManager.getInstance().getDaoSession().getLDialogDao().queryBuilder()
                .where(LDialogDao.Properties.DeleteFlag.eq(0))
                .orderDesc(LDialogDao.Properties.StickyFlag, LDialogDao.Properties.TopMessageSendTime)
                .list();
    }

    @Override
    public List<LDialog> getSharingGroupDialogs() {
        // Successive where calls are joined with AND, so a dialog needs both the sharing flag and
        // a positive GettingGroupMsgSeqOffset.
        return GreenDaoManager.getInstance().getDaoSession().getLDialogDao().queryBuilder()
                .where(LDialogDao.Properties.SharingGroupFlag.eq(true))
                .where(LDialogDao.Properties.GettingGroupMsgSeqOffset.gt(0))
                .list();
    }

    @Override
    public List<LDialog> getMsgLifetimeDialogs() {
        return GreenDaoManager.getInstance().getDaoSession().getLDialogDao().queryBuilder()
                .where(LDialogDao.Properties.MsgLifetimeFlag.eq(true))
                .list();
    }

    /**
     * @param message 保存消息
     */
    @Override
    public void saveMessage(LMessage message) {
        // The quoted message is turned into JSON with Gson and stored in referenceMsgJson before
        // the write; when referenceMsg is null, whatever referenceMsgJson the entity already holds
        // is written unchanged.
        if (message.referenceMsg != null) {
            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
            message.setReferenceMsgJson(gson.toJson(message.referenceMsg));
        }

        GreenDaoManager.getInstance().getDaoSession().getLMessageDao().insertOrReplace(message);
    }

    /**
     * @param messageList 保存多条数据
     */
    @Override
    public void saveMessages(List<LMessage> messageList) {
        // A one-element list goes through saveMessage; longer or empty lists get the same JSON
        // step per message and are then written in one transaction by insertOrReplaceInTx.
        if (messageList.size() == 1) {
            saveMessage(messageList.get(0));
        } else {
            for (LMessage message : messageList) {
                if (message.referenceMsg != null) {
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                    message.setReferenceMsgJson(gson.toJson(message.referenceMsg));
                }
            }
            GreenDaoManager.getInstance().getDaoSession().getLMessageDao().insertOrReplaceInTx(messageList);
        }
    }

    /**
     * @param dialogId 删除会话中的所有消息
     */
    @Override
    public void clearDialogMessages(long dialogId) {
        // One SQL DELETE for the dialog; greenDAO's executeDeleteWithoutDetachingEntities leaves
        // entities already loaded in the identity scope untouched.
        GreenDaoManager.getInstance().getDaoSession().getLMessageDao().queryBuilder()
                .where(LMessageDao.Properties.DialogId.eq(dialogId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * @param msgLocalId 删除该localId的消息
     */
    @Override
    public void deleteMessageByLocalId(long msgLocalId) {
        // The localId is concatenated into the SQL as a long literal. LFILE rows for this message
        // stay; deleteFilesByMessage removes those.
        String deleteSql = "delete from LMESSAGE where " + LMessageDao.Properties.LocalId.columnName + " = " + msgLocalId;
        GreenDaoManager.getInstance().getDaoSession().getLMessageDao().getDatabase().execSQL(deleteSql);
    }

    /**
     * @param message 更新消息的引用消息
     */
    @Override
    public void updateMessage(LMessage message) {
        // The stored row is loaded by localId, and from the argument only referenceMsg is taken
        // over; other changed fields on message are not written. With a null referenceMsg,
        // update() rewrites the row with its current values.
        if (message != null) {
            LMessage item = getMessageByLocalId(message.localId);
            if (item != null) {
                if (message.referenceMsg != null) {
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                    item.setReferenceMsgJson(gson.toJson(message.referenceMsg));
                }
                item.update();
            }
        }
    }

    /**
     * 更新消息的接收和发送状态
     */
    @Override
    public void setMessageState(long localId, int state) {

        // The message is looked up by its localId through getMessageByLocalId. Both states get the
        // same value.
        LMessage message = getMessageByLocalId(localId);
        if (message != null) {
            message.receiveState = state;
            message.sendState = state;
            message.update();

        }
    }

    /**
     * 异步更新消息的接收和发送状态
     */
    @Override
    public void setMessageStateAsync(long localId, int state) {
        // The update is asynchronous, and the receive state and send state get the same value.
        GreenDaoManager.getInstance()
                .rxQueryBuilder(LMessage.class)
                .where(LMessageDao.Properties.LocalId.eq(localId))
                .buildRx()
                .uniqueAsync()
                .subscribe(new CallbackSubscriber(new io.reactivex.functions.Consumer<LMessage>() {
                    @Override
                    public void accept(LMessage lMessage) throws Exception {
                        // A null from the query means no message has this localId, and the update
                        // is skipped.
                        if (lMessage != null) {
                            lMessage.receiveState = state;
                            lMessage.sendState = state;
                            lMessage.update();
                        }
                    }
                }));
    }

    /**
     * 异步更新消息的已读状态
     */
    @Override
    public void setMessageReadState(long localId, int state) {
        // Only readState is written, and only once the query emits.
        GreenDaoManager.getInstance()
                .rxQueryBuilder(LMessage.class)
                .where(LMessageDao.Properties.LocalId.eq(localId))
                .buildRx()
                .uniqueAsync()
                .subscribe(new CallbackSubscriber(new io.reactivex.functions.Consumer<LMessage>() {
                    @Override
                    public void accept(LMessage lMessage) throws Exception {
                        // As in setMessageStateAsync, a missing message is skipped, and sendState
                        // and receiveState are left as they were.
                        if (lMessage != null) {
                            lMessage.readState = state;
                            lMessage.update();
                        }
                    }
                }));
    }

    /**
     * 更新消息的发送状态
     */
    @Override
    public void setMessageSendState(long localId, int state) {

        // The message is looked up by its localId through getMessageByLocalId, and only sendState
        // changes.
        LMessage message = getMessageByLocalId(localId);
        if (message != null) {
            message.sendState = state;
            message.update();

        }
    }

    /**
     * 将会话中非语音或阅后即焚消息的已读状态置为1
     */
    @Override
    public void markDialogMessagesRead(long dialogId, boolean isAsync) {

        // The WHERE clause matches rows in this dialog whose readState is neither 1 nor 3 and that
        // are either not audio or burn-after-reading. For example, an unread text message
        // (readState 0) becomes 1, an unread audio message with burn flag 0 stays 0, an unread
        // audio message with burn flag 1 becomes 1, and a row with readState 3 keeps 3.
        String readStateMuted = "update LMESSAGE set " + LMessageDao.Properties.ReadState.columnName + " = 1 " +
                "where " +
                LMessageDao.Properties.ReadState.columnName + " != 1 and " +
                LMessageDao.Properties.ReadState.columnName + " != 3 and " +
                LMessageDao.Properties.DialogId.columnName + " = " + dialogId + " and " +
                " ( " + LMessageDao.Properties.MediaConstructor.columnName + " != " + SGMediaObject.Audio.constructor +
                " or " + LMessageDao.Properties.BurnAfterReadingFlag.columnName + " = 1)";
        // With isAsync true, both the SQL and the cache clearing wait for the async DAO wrapper,
        // and detachAll runs in the subscriber after the update emits; with false, both run on the
        // calling thread before the method returns.
        if (isAsync) {
            GreenDaoManager.getInstance().rxDao(LMessage.class).execSqlAsync(readStateMuted)
                    .subscribe(new CallbackSubscriber(new io.reactivex.functions.Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            detachDao(integer);
                        }

                        // Called from accept with the emitted row count, which it does not use.
                        public void detachDao(Integer integer) throws Exception {
                            // 清除DAO里面的缓存
                            GreenDaoManager.getInstance().getDaoSession().getLMessageDao().detachAll();
                        }
                    }));
        } else {
            // detachAll is needed because raw SQL bypasses greenDAO's identity scope: without it,
            // getMessageByLocalId could return a cached entity with the old readState, and a later
            // update() on it would write that old value back.
            GreenDaoManager.getInstance().getDaoSession().getLMessageDao().getDatabase().execSQL(readStateMuted);

            // 清除DAO里面的缓存
            GreenDaoManager.getInstance().getDaoSession().getLMessageDao().detachAll();
        }
    }

    /**
     * @param srcMessage 更新消息的mediaAttribute
     */
    @Override
    public void updateMediaAttribute(LMessage srcMessage) {
        // The stored row is loaded by localId and only mediaAttribute is taken from srcMessage; a
        // missing row means nothing is written.
        LMessage targetMessage = getMessageByLocalId(srcMessage.localId);
        if (targetMessage != null) {
            targetMessage.mediaAttribute = srcMessage.mediaAttribute;
            targetMessage.update();

        }
    }

    /**
     * @param srcMessage 用发送结果更新本地消息
     */
    @Override
    public void updateSentMessage(LMessage srcMessage) {
        // The row is looked up by localId rather than msgId, since msgId is one of the fields this
        // method overwrites from the send result.
        LMessage dbMessage = getMessageByLocalId(srcMessage.localId);
        if (dbMessage != null) {
            dbMessage.msgId = srcMessage.msgId;
            dbMessage.msgSendTime = srcMessage.msgSendTime;
            dbMessage.sendState = srcMessage.sendState;
            // msgSendTimeDate is derived again from the new send time, so the per-date grouping in
            // getMessageIdMap follows the time from the send result.
            dbMessage.msgSendTimeDate = DensityUtils.formatDate(srcMessage.msgSendTime);
            dbMessage.update();

        }
    }

    /**
     * @return 根据localId查询消息
     */
    @Override
    public List<LMessage> getMessagesByIds(ArrayList<Long> ids) {
        // IN query over message localIds with no ORDER BY, so row order is left to SQLite; ids
        // without a stored message are simply absent, and the list can be shorter than ids.
        List<LMessage> lMessages = GreenDaoManager.getInstance().queryBuilder(LMessage.class)
                .where(LMessageDao.Properties.LocalId.in(ids))
                .list();

        return lMessages;
    }

    /**
     * @return 根据localId异步查询消息
     */
    @Override
    public Flowable<LMessage> loadMessageAsync(long localId) {
        // The query runs on subscription and emits the single message with this localId.
        return GreenDaoManager.getInstance()
                .rxQueryBuilder(LMessage.class)
                .where(LMessageDao.Properties.LocalId.eq(localId))
                .buildRx()
                .uniqueAsync();
    }

    /**
     * @return 根据消息的localId获取该消息
     */
    @Override
    public LMessage getMessageByLocalId(long localId) {
        // list() is used instead of unique(), so duplicate localIds don't throw; the first row
        // SQLite returns is taken, and an empty result gives null.
        List<LMessage> lMessages = GreenDaoManager.getInstance().queryBuilder(LMessage.class)
                .where(LMessageDao.Properties.LocalId.eq(localId))
                .list();
        return lMessages != null && lMessages.size() > 0 ? lMessages.get(0) : null;
    }

    /**
     * @return 根据会话id和localId查询消息
     */
    @Override
    public LMessage getMessage(long dialogId, long localId) {
        // Both conditions are ANDed; unique() gives null when none match and throws when several
        // rows share this dialogId and localId.
        return GreenDaoManager
                .getInstance()
                .getDaoSession().getLMessageDao()
                .queryBuilder().where(LMessageDao.Properties.DialogId.eq(dialogId))
                .where(LMessageDao.Properties.LocalId.eq(localId))
                .unique();
    }

    /**
     * @return 根据msgId获取一条消息
     */
    @Override
    public LMessage getMessageById(long msgId) {
        // Same list-and-take-first pattern as getMessageByLocalId, keyed on the message's msgId
        // instead.
        List<LMessage> lMessages = GreenDaoManager.getInstance().queryBuilder(LMessage.class)
                .where(LMessageDao.Properties.MsgId.eq(msgId))
                .list();
        return lMessages != null && lMessages.size() > 0 ? lMessages.get(0) : null;
    }

    /**
     * @return 会话中每个发送日期的第一条消息id
     */
    @Override
    public Map<String, Long> getMessageIdMap(long dialogId) {
        // Groups this dialog's rows by MsgSendTimeDate and keeps the row whose id equals the
        // group's min(id), giving one row per date; ORDER BY id lists dates in order of their
        // first message. Example: ids 5 and 6 on date A and id 9 on date B give {A=5, B=9}.
        String sql = "select " +
                LMessageDao.Properties.Id.columnName + ", " +
                LMessageDao.Properties.MsgSendTimeDate.columnName + " " +
                "from LMESSAGE " +
                "where " + LMessageDao.Properties.DialogId.columnName + "=" + dialogId + " " +
                "and " + LMessageDao.Properties.MsgSendTimeDate.columnName + " " +
                "is not null " +
                " group by " + LMessageDao.Properties.MsgSendTimeDate.columnName + " " +
                "HAVING " + LMessageDao.Properties.Id.columnName + "=" + "min(" + LMessageDao.Properties.Id.columnName + ") " +
                "ORDER by " + LMessageDao.Properties.Id.columnName;
        Cursor cursor = GreenDaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        // Stays null when the cursor is null or has no rows, so callers get null rather than an
        // empty map for a dialog without dated messages.
        Map<String, Long> idListMap = null;
        if (cursor != null) {
            int total = cursor.getCount();
            if (total > 0) {
                // A LinkedHashMap keeps the ascending-id order of the cursor, which a HashMap
                // would lose.
                idListMap = new LinkedHashMap<>(total);
                for (int i = 0; i < total; i++) {
                    if (cursor.moveToNext()) {
                        Long id = cursor.getLong(cursor.getColumnIndex(LMessageDao.Properties.Id.columnName));
                        String sendTime = cursor.getString(cursor.getColumnIndex(LMessageDao.Properties.MsgSendTimeDate.columnName));
                        idListMap.put(sendTime, id);
                    }
                }
            }
            cursor.close();
        }

        return idListMap;
    }

    /**
     * @return 该msgId的消息是否存在
     */
    @Override
    public boolean hasMessage(long msgId) {
        // Loads the full entity through getMessageById just to test for its presence.
        return getMessageById(msgId) != null;
    }

    /**
     * @return 查询会话中id最大的一条消息
     */
    @Override
    public LMessage getLastMessage(long dialogId) {
        // Takes the newest message by id among disposed ones (UndisposedFlag 0), so a later
        // message still flagged undisposed is not returned here.
        List<LMessage> lMessages = GreenDaoManager.getInstance()
                .queryBuilder(LMessage.class)
                .where(LMessageDao.Properties.UndisposedFlag.eq(0))
                .where(LMessageDao.Properties.DialogId.eq(dialogId))
                .orderDesc(LMessageDao.Properties.Id)
                .limit(1)
                .offset(0)
                .list();
        return lMessages != null && lMessages.size() > 0 ? lMessages.get(0) : null;
    }

    /**
     * @return 查询会话中未处理的消息
     */
    @Override
    public List<LMessage> getUndisposedMessages(long dialogId) {
        // The counterpart of getLastMessage's filter: messages with UndisposedFlag 1, oldest id
        // first.
        return GreenDaoManager.getInstance()
                .queryBuilder(LMessage.class)
                .where(LMessageDao.Properties.UndisposedFlag.eq(1))
                .where(LMessageDao.Properties.DialogId.eq(dialogId))
                .orderAsc(LMessageDao.Properties.Id)
                .list();
    }

    /**
     * 将状态为3的消息发送状态和已读状态重置为2
     */
    @Override
    public void resetInterruptedMessageStates() {
        // Runs across every dialog: sendState 3 becomes 2 and then readState 3 becomes 2, as two
        // separate statements.
        String sendFlag = "update LMESSAGE set " + LMessageDao.Properties.SendState.columnName + " = 2 where " + LMessageDao.Properties.SendState.columnName + " = 3";
        GreenDaoManager.getInstance().getDaoSession().getLMessageDao().getDatabase().execSQL(sendFlag);
        String readState = "update LMESSAGE set " + LMessageDao.Properties.ReadState.columnName + " = 2 where " + LMessageDao.Properties.ReadState.columnName + " = 3";
        GreenDaoManager.getInstance().getDaoSession().getLMessageDao().getDatabase().execSQL(readState);

        // As in markDialogMessagesRead, clears cached LMessage entities so later reads see the
        // rewritten states instead of 3.
        GreenDaoManager.getInstance().getDaoSession().getLMessageDao().detachAll();

    }

    /**
     * @return 查询会话最近的pageSize条消息，按id升序返回
     */
    @Override
    public List<LMessage> getRecentMessages(long dialogId, int pageSize) {
        // Selects newest first so that LIMIT keeps the latest pageSize rows, then reverses them.
        // Example: ids 1 to 10 with pageSize 3 give 10, 9, 8 from SQL and 8, 9, 10 to the caller.
        List<LMessage> messageList = GreenDaoManager.getInstance()
                .queryBuilder(LMessage.class)
                .where(LMessageDao.Properties.DialogId.eq(dialogId))
                .where(LMessageDao.Properties.UndisposedFlag.eq(0))
                .orderDesc(LMessageDao.Properties.Id)
                .limit(pageSize)
                .list();

        Collections.reverse(messageList);
        return messageList;
    }

    /**
     * @return 查询id小于该id的消息
     */
    @Override
    public List<LMessage> getMessagesBefore(long dialogId, long messageId, int pageSize) {
        // Paging backward from messageId, exclusive; unlike getRecentMessages the result stays
        // newest first. Example: messageId 8 and pageSize 3 give 7, 6, 5.
        List<LMessage> lMessages = GreenDaoManager.getInstance().getDaoSession().getLMessageDao().queryBuilder()
                .where(LMessageDao.Properties.DialogId.eq(dialogId))
                .where(LMessageDao.Properties.UndisposedFlag.eq(0))
                .where(LMessageDao.Properties.Id.lt(messageId))
                .orderDesc(LMessageDao.Properties.Id)
                .limit(pageSize)
                .list();

        return lMessages;
    }

    /**
     * @return 查询id大于等于该index的消息
     */
    @Override
    public Flowable<List<LMessage>> loadMessagesAsyncFrom(long dialogId, int messageIndex) {
        // messageIndex is compared with the row id, inclusive, and no limit is set, so the
        // Flowable emits every disposed message from that id onward in ascending order.
        return GreenDaoManager.getInstance()
                .rxQueryBuilder(LMessage.class)
                .where(LMessageDao.Properties.DialogId.eq(dialogId))
                .where(LMessageDao.Properties.UndisposedFlag.eq(0))
                .where(LMessageDao.Properties.Id.ge(Integer.valueOf(messageIndex)))
                .orderAsc(LMessageDao.Properties.Id)
                .buildRx()
                .listAsync();
    }

    /**
     * @return 查询最近消息
     */
    @Override
    public Flowable<List<LMessage>> loadRecentMessagesAsync(long dialogId, int pageSize) {
        // Same filter as getRecentMessages, but the list is emitted newest first and is not
        // reversed.
        return GreenDaoManager.getInstance()
                .rxQueryBuilder(LMessage.class)
                .where(LMessageDao.Properties.UndisposedFlag.eq(0))
                .where(LMessageDao.Properties.DialogId.eq(dialogId))
                .orderDesc(LMessageDao.Properties.Id)
                .limit(pageSize)
                .buildRx()
                .listAsync();
    }

    /**
     * @return 会话中是否有已读的阅后即焚消息
     */
    @Override
    public boolean hasReadBurnAfterReadingMessages(long dialogId) {
        // count() runs a COUNT query, so no entities are loaded to answer the question.
        return GreenDaoManager.getInstance()
                .queryBuilder(LMessage.class)
                .where(LMessageDao.Properties.BurnAfterReadingFlag.eq(1))
                .where(LMessageDao.Properties.DialogId.eq(dialogId))
                .where(LMessageDao.Properties.ReadState.eq(1))
                .count() > 0;
    }

    /**
     * @param dialogId 删除会话中已读的阅后即焚消息
     */
    @Override
    public void deleteReadBurnAfterReadingMessages(long dialogId) {
        // Raw SQL without detachAll. deleteReadBurnAfterReadingFiles finds its file rows through
        // these message rows, so it has to run before this deletion for those files to be matched.
        String sql = "delete from LMESSAGE " +
                "where " +
                LMessageDao.Properties.BurnAfterReadingFlag.columnName + " = 1 and " +
                LMessageDao.Properties.ReadState.columnName + " = 1 and " +
                LMessageDao.Properties.DialogId.columnName + " = " + dialogId;
        GreenDaoManager.getInstance().getDaoSession().getLMessageDao().getDatabase().execSQL(sql);
    }

    /**
     * @return 根据associateId和媒体类型查询消息，dialogId为0时不限会话
     */
    @Override
    public List<LMessage> getMediaMessages(long dialogId, final long associateId, int mediaConstructor) {
        // The builder is changed in place: the dialog condition is added only for a nonzero
        // dialogId, then the associateId and media type conditions are ANDed on.
        org.greenrobot.greendao.query.QueryBuilder<LMessage> builder = GreenDaoManager.getInstance()
                .getDaoSession()
                .getLMessageDao()
                .queryBuilder();
        if (dialogId != 0) {
            builder.where(LMessageDao.Properties.DialogId.eq(dialogId));
        }

        return builder.where(LMessageDao.Properties.AssociateId.eq(associateId))
                .where(LMessageDao.Properties.MediaConstructor.eq(mediaConstructor))
                .list();
    }

    @Override
    public Flowable<List<LMessage>> getMediaMessagesLive(long dialogId, long start, int queryCount) {
        // Same shape as getMediaMessages on the async builder: start is matched against
        // AssociateId and queryCount against MediaConstructor, and dialogId 0 leaves the dialog
        // unfiltered.
        RxQueryBuilder<LMessage> builder = GreenDaoManager.getInstance()
                .rxQueryBuilder(LMessage.class);
        if (dialogId != 0) {
            builder.where(LMessageDao.Properties.DialogId.eq(dialogId));
        }

        return builder.where(LMessageDao.Properties.AssociateId.eq(start))
                .where(LMessageDao.Properties.MediaConstructor.eq(queryCount))
                .buildRx()
                .listAsync();

    }

    @Override
    public List<LMessage> getFileMessages(long dialogId) {
        // File-type messages of the dialog without the burn flag, newest first; there is no
        // UndisposedFlag condition here, unlike getLinkMessages.
        return GreenDaoManager.getInstance()
                .getDaoSession()
                .getLMessageDao()
                .queryBuilder()
                .where(LMessageDao.Properties.DialogId.eq(dialogId))
                .where(LMessageDao.Properties.BurnAfterReadingFlag.eq(0))
                .where(LMessageDao.Properties.MediaConstructor.eq(SGMediaObject.File.constructor))
                .orderDesc(LMessageDao.Properties.Id)
                .list();
    }

    @Override
    public List<LMessage> getLinkMessages(long dialogId) {
        // in() takes these media constructor values as an Object array and builds one IN clause
        // from them.
        Object[] objectsType = new Object[]{
                SGMediaObject.GroupInvitation.constructor,
                SGMediaObject.Link.constructor,
                SGMediaObject.GameInvitation.constructor,
                SGMediaObject.RobotReplyCard.constructor,
                SGMediaObject.RobotShareCard.constructor};

        return GreenDaoManager.getInstance().getDaoSession().getLMessageDao().queryBuilder()
                .where(LMessageDao.Properties.DialogId.eq(dialogId))
                .where(LMessageDao.Properties.UndisposedFlag.eq(0))
                .where(LMessageDao.Properties.BurnAfterReadingFlag.eq(0))
                .where(LMessageDao.Properties.MediaConstructor.in(objectsType))
                .orderDesc(LMessageDao.Properties.Id)
                .list();
    }

    //群某一用户在此会话的发言记录
    @Override
    public Flowable<List<LMessage>> getMemberMessagesLive(long dialogId, long srcUin) {
        // The query runs synchronously on whichever thread subscribes, since no scheduler is set;
        // the Flowable emits one list and then completes, with BUFFER as the backpressure
        // strategy.
        return Flowable.create(new FlowableOnSubscribe<List<LMessage>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LMessage>> subscribe) throws Exception {
                List<LMessage> lMessages = GreenDaoManager.getInstance()
                        .getDaoSession()
                        .getLMessageDao()
                        .queryBuilder()
                        .where(LMessageDao.Properties.DialogId.eq(dialogId))
                        .where(LMessageDao.Properties.UndisposedFlag.eq(0))
                        .where(LMessageDao.Properties.SrcUin.eq(srcUin))
                        .where(LMessageDao.Properties.BurnAfterReadingFlag.eq(0))
                        .where(LMessageDao.Properties.SenderCategory.notEq(1))
                        .orderDesc(LMessageDao.Properties.Id)
                        .list();

                subscribe.onNext(lMessages);

                subscribe.onComplete();
            }
        }, io.reactivex.BackpressureStrategy.BUFFER);

    }

    @Override
    public List<LMessage> searchMessages(long dialogId, CharSequence keyword) {
        // The keyword is wrapped in % for a substring LIKE match; SQLite's LIKE ignores ASCII
        // case, and % or _ inside the keyword keep their wildcard meaning.
        return GreenDaoManager.getInstance()
                .getDaoSession()
                .getLMessageDao()
                .queryBuilder()
                .where(LMessageDao.Properties.DialogId.eq(dialogId))
                .where(LMessageDao.Properties.UndisposedFlag.eq(0))
                .where(LMessageDao.Properties.BurnAfterReadingFlag.eq(0))
                .where(LMessageDao.Properties.MsgPostContent.like("%" + keyword + "%"))
                .orderDesc(LMessageDao.Properties.Id)
                .list();
    }

    @Override
    public List<LMessage> getRedPacketMessages(long dialogId) {
        // Red-packet-like media types, matched with one IN clause, as in getLinkMessages.
        Object[] objectsType = new Object[]{
                SGMediaObject.RedPacket.constructor,
                SGMediaObject.AlipayRedPacket.constructor,
                SGMediaObject.RewardGoldenBean.constructor,
                SGMediaObject.JrmfRedPacket.constructor
        };

        return GreenDaoManager.getInstance()
                .getDaoSession()
                .getLMessageDao()
                .queryBuilder()
                .where(LMessageDao.Properties.DialogId.eq(dialogId))
                .where(LMessageDao.Properties.UndisposedFlag.eq(0))
                .where(LMessageDao.Properties.BurnAfterReadingFlag.eq(0))
                .where(LMessageDao.Properties.MediaConstructor.in(objectsType))
                .orderDesc(LMessageDao.Properties.Id)
                .list();
    }

    @Override
    public long getMessageCount() {
        // Counts message rows across every dialog, including undisposed and burn-after-reading
        // ones.
        return GreenDaoManager.getInstance()
                .getDaoSession()
                .getLMessageDao()
                .count();
    }


    /**
     * @return 查询发送时间不晚于第deleteCounts条较早消息的多媒体消息localId
     */
    @Override
    public ArrayList<Long> getMessageIds(long dialogId, long timeSeconds, int deleteCounts) {
        // The cutoff is the send time of the deleteCounts-th oldest message sent before
        // timeSeconds. Example: send times 10, 20, 30, 40 with timeSeconds 35 and deleteCounts 2
        // give cutoff 20, and the localIds of media messages sent at or before 20 are returned.
        long etpSeconds = getLastMsgSendTime(dialogId, timeSeconds, deleteCounts);
        // getLastMsgSendTime returns -1 when nothing qualifies, so this yields null; a stored send
        // time of 0 leads to null too.
        if (etpSeconds <= 0) {
            return null;
        }
        String sql = "SELECT " + LMessageDao.Properties.LocalId.columnName +
                " FROM LMESSAGE" +
                " WHERE " + LMessageDao.Properties.DialogId.columnName + "=" + dialogId +
                " AND " + LMessageDao.Properties.MediaFlag.columnName + "=1" +
                " AND " + LMessageDao.Properties.MsgSendTime.columnName + "<=" + etpSeconds;

        Cursor cursor = GreenDaoManager.getInstance().getDaoSession().getLMessageDao().getDatabase().rawQuery(sql, null);
        // Stays null when the cursor has no rows, and only a non-null list is logged.
        ArrayList<Long> idListMap = null;
        if (cursor != null) {
            int total = cursor.getCount();
            if (total > 0) {
                idListMap = new ArrayList<>(total);
                for (int i = 0; i < total; i++) {
                    if (cursor.moveToNext()) {
                        long sendTime = cursor.getLong(cursor.getColumnIndex(LMessageDao.Properties.LocalId.columnName));
                        idListMap.add(sendTime);
                    }
                }
            }
            cursor.close();
        }
        if (idListMap != null) {
            LogUtils.log("ClearMsgLifetimeTask.java", "待删除的多媒体消息有：" + idListMap.size() + "条");
        }
        return idListMap;
    }

    /**
     * @return 查询发送时间不晚于第deleteCounts条较早消息的合并消息
     */
    @Override
    public List<LMessage> getMergedMessagesBefore(long dialogId, long timeSeconds, int deleteCounts) {
        // Uses the same cutoff as getMessageIds, but selects whole messages with one fixed media
        // constructor value instead of every media message.
        long etpSeconds = getLastMsgSendTime(dialogId, timeSeconds, deleteCounts);
        if (etpSeconds <= 0) {
            return null;
        }
        List<LMessage> lMessages = GreenDaoManager.getInstance()
                .getDaoSession()
                .getLMessageDao()
                .queryBuilder()
                .where(LMessageDao.Properties.DialogId.eq(dialogId))
                .where(LMessageDao.Properties.MsgSendTime.le(etpSeconds))
                .where(LMessageDao.Properties.MediaConstructor.eq(268439573))
                .list();
        if (lMessages != null && lMessages.size() > 0) {
            LogUtils.log("ClearMsgLifetimeTask.java", "待删除的合并消息有：" + lMessages.size() + "条");
        }
        return lMessages;
    }

    // 在早于timeSeconds的最早deleteCounts条消息中取最晚的发送时间，没有则返回-1
    private long getLastMsgSendTime(long dialogId, long timeSeconds, int deleteCounts) {
        // Returns -1 unless a row is found. With deleteCounts 0, LIMIT 0 returns no rows and gives
        // -1; a negative LIMIT means no limit in SQLite, so the cutoff becomes the latest send
        // time before timeSeconds.
        long etpSeconds = -1;
        String sql = "SELECT " + LMessageDao.Properties.MsgSendTime.columnName +
                " FROM LMESSAGE" +
                " WHERE " + LMessageDao.Properties.DialogId.columnName + "=" + dialogId +
                " AND " + LMessageDao.Properties.MsgSendTime.columnName + "<" + timeSeconds +
                " ORDER BY " + LMessageDao.Properties.MsgSendTime.columnName + " ASC" +
                " LIMIT " + deleteCounts;

        Cursor cursor = GreenDaoManager.getInstance().getDaoSession().getLMessageDao().getDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() != 0) {
            // Rows come back in ascending send time, so the last row holds the largest of the
            // first deleteCounts times.
            cursor.moveToLast();
            etpSeconds = cursor.getLong(cursor.getColumnIndex(LMessageDao.Properties.MsgSendTime.columnName));
        }
        if (cursor != null) {
            cursor.close();
        }
        return etpSeconds;
    }

    @Override
    public int deleteMessagesBefore(long dialogId, long msgSendTime, int deleteCounts) {
        // Returns -1 when no message in the dialog matches the send-time condition on msgSendTime.
        // Otherwise it returns count minus deleteCounts, floored at 0. Example: a count of 10 and
        // deleteCounts 4 give 6, and a count of 3 and deleteCounts 5 give 0.
        int left = 0;

        org.greenrobot.greendao.query.QueryBuilder<LMessage> queryBuilder = GreenDaoManager.getInstance().getDaoSession().getLMessageDao().queryBuilder().where(LMessageDao.Properties.DialogId.eq(dialogId))
                .where(LMessageDao.Properties.MsgSendTime.lt(msgSendTime));
        // Counts every message sent before msgSendTime in this dialog, not just the batch about to
        // be deleted.
        long count = queryBuilder.count();

        if (count > 0) {
            // The same builder is reused after count(), now ordered by send time and limited, so
            // the oldest deleteCounts matches are removed in one transaction; deleteInTx also
            // drops them from the DAO's cache. LFILE rows are not touched.
            GreenDaoManager.getInstance().getDaoSession().getLMessageDao().deleteInTx(queryBuilder.orderAsc(LMessageDao.Properties.MsgSendTime).limit(deleteCounts).list());
            if (deleteCounts < count) {
                left = (int) (count - deleteCounts);
            }
        } else {
            left = -1;
        }
        return left;
    }


    /**
     * @param lfile 保存LFile
     */
    @Override
    public void saveFile(LFile lfile) {

        // insertOrReplace replaces the file row with the same primary key or adds a new one.
        GreenDaoManager.getInstance().getDaoSession().getLFileDao().insertOrReplace(lfile);
    }

    /**
     * @param files 插入多条数据
     */
    @Override
    public void updateFiles(final List<LFile> files) {
        // All files are written in one transaction rather than row by row.
        GreenDaoManager.getInstance()
                .getDaoSession()
                .getLFileDao()
                .insertOrReplaceInTx(files);
    }

    @Override
    public void deleteFilesByMessage(long localMsgId) {
        // msgLocalId holds the owning message's localId, so this removes the file rows of that
        // message.
        GreenDaoManager.getInstance()
                .getDaoSession()
                .getLFileDao()
                .queryBuilder()
                .where(LFileDao.Properties.MsgLocalId.eq(localMsgId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();


    }

    @Override
    public void deleteFilesByLocalIds(List<Long> ids) {
        // Same delete as deleteFilesByMessage, for a list of message localIds in one IN clause.
        GreenDaoManager.getInstance()
                .getDaoSession()
                .getLFileDao()
                .queryBuilder()
                .where(LFileDao.Properties.MsgLocalId.in(ids))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void deleteFilesByDialog(long dialogId) {
        // Removes every file row of the dialog in one DELETE, leaving loaded entities cached.
        GreenDaoManager.getInstance()
                .getDaoSession()
                .getLFileDao()
                .queryBuilder()
                .where(LFileDao.Properties.DialogId.eq(dialogId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * @return 查询会话中类别为1或4的非阅后即焚文件
     */
    @Override
    public List<LFile> getDialogFiles(long dialogId) {
        // The empty WhereCondition array fills whereOr's varargs, giving (category = 1 OR category
        // = 4), ANDed with the dialog and burn-flag conditions; results are sorted by creation
        // time, oldest first.
        List<LFile> lFiles = GreenDaoManager.getInstance().getDaoSession().getLFileDao()
                .queryBuilder()
                .where(LFileDao.Properties.DialogId.eq(dialogId))
                .where(LFileDao.Properties.BurnAfterReadingFlag.eq(0))
                .whereOr(LFileDao.Properties.Category.eq((byte) 1), LFileDao.Properties.Category.eq((byte) 4), new WhereCondition[0])
                .orderAsc(LFileDao.Properties.CreateTime)
                .list();

        return lFiles;
    }


    /**
     * @return 查询某页的图片
     */
    @Override
    public ArrayList<ImageInfo> loadBrowsePics(long dialogId, long messageId, int pageSize, boolean isNext) {
        ArrayList<ImageInfo> browsePics = new ArrayList<>();
        // The file belonging to the current message serves as the paging anchor; unique() throws
        // if that message has more than one file row in the dialog.
        LFile curFile = GreenDaoManager.getInstance()
                .getDaoSession()
                .getLFileDao()
                .queryBuilder()
                .where(LFileDao.Properties.DialogId.eq(dialogId))
                .where(LFileDao.Properties.MsgLocalId.eq(messageId))
                .unique();

        // Only category 1 files are paged here, while getDialogFiles also includes category 4.
        org.greenrobot.greendao.query.QueryBuilder<LFile> queryBuilder = GreenDaoManager.getInstance()
                .getDaoSession()
                .getLFileDao()
                .queryBuilder()
                .where(LFileDao.Properties.DialogId.eq(dialogId))
                .where(LFileDao.Properties.Category.eq(1));

        List<LFile> files;
        // With an anchor file, paging compares file ids; without one, it falls back to comparing
        // message localIds with messageId. The anchor itself is excluded in both directions.
        if (isNext) {
            if (curFile != null) {
                queryBuilder.where(LFileDao.Properties.Id.gt(curFile.getId()));
            } else {
                queryBuilder.where(LFileDao.Properties.MsgLocalId.gt(messageId));
            }

            // Forward paging takes the first pageSize files after the anchor in ascending creation
            // time.
            files = queryBuilder.limit(pageSize)
                    .orderAsc(LFileDao.Properties.CreateTime)
                    .list();
        } else {
            if (curFile != null) {
                queryBuilder.where(LFileDao.Properties.Id.lt(curFile.getId()));
            } else {
                queryBuilder.where(LFileDao.Properties.MsgLocalId.lt(messageId));
            }

            // Backward paging sorts descending so the limit keeps the pageSize files nearest the
            // anchor, then reverses them. Example: files 1 to 6 with anchor 5 and pageSize 2 give
            // 4, 3 from SQL and 3, 4 after the reverse.
            files = queryBuilder.limit(pageSize)
                    .orderDesc(LFileDao.Properties.CreateTime)
                    .list();
            Collections.reverse(files);
        }

        for (LFile lf : files) {
            String extension = lf.extension;
            // GIFs are skipped after the limit has been applied, so a page can hold fewer than
            // pageSize images; contains is case-sensitive, so an extension of "GIF" is kept.
            if (extension != null && extension.contains("gif")) {
                continue;
            }

            ImageInfo info = new ImageInfo();
            info.setDialogId(lf.dialogId);
            info.setLocalMsgId(lf.msgLocalId);
            info.setSmallKey(lf.smallKey);
            info.setOriginalKey(lf.originalKey);
            info.setExtension(extension);
            info.setEncryptKey(lf.encryptKey);
            info.setBurnAfterRead(lf.burnAfterReadingFlag);
            browsePics.add(info);
        }

        return browsePics;
    }

    @Override
    public void deleteReadBurnAfterReadingFiles(long dialogId) {

        // Deletes this dialog's burn-after-reading files whose message is a read
        // burn-after-reading message in the same dialog. getReadBurnAfterReadingFiles builds
        // the same condition, and the two must stay in step.
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ")
                .append("LFILE")
                .append(" WHERE ")
                .append(LFileDao.Properties.DialogId.columnName)
                .append(" = ")
                .append(dialogId)
                .append(" and ")
                .append(LFileDao.Properties.BurnAfterReadingFlag.columnName)
                .append(" = ")
                .append(1)
                .append(" and ")
                .append(LFileDao.Properties.MsgLocalId.columnName)
                .append(" in ")
                .append("(")
                .append(" select ")
                .append(LMessageDao.Properties.LocalId.columnName)
                .append(" from ")
                .append("LMESSAGE")
                .append(" where ")
                .append(LMessageDao.Properties.DialogId.columnName)
                .append(" = ")
                .append(dialogId)
                .append(" and ")
                .append(LMessageDao.Properties.BurnAfterReadingFlag.columnName)
                .append(" = ")
                .append(1)
                .append(" and ")
                .append(LMessageDao.Properties.ReadState.columnName)
                .append(" = ")
                .append(1)
                .append(")");

        // Raw SQL without detaching, so LFile entities loaded earlier stay in the DAO's cache.
        GreenDaoManager.getInstance().getDaoSession().getLFileDao().getDatabase().execSQL(sb.toString());
    }

    @Override
    public List<LFile> getReadBurnAfterReadingFiles(long dialogId) {
        // queryRaw appends this text after greenDAO's own SELECT of the LFile columns, which is
        // why the string starts with " where "; the condition matches the one in
        // deleteReadBurnAfterReadingFiles.
        StringBuffer sb = new StringBuffer();
        sb.append(" where ")
                .append(LFileDao.Properties.DialogId.columnName)
                .append(" = ")
                .append(dialogId)
                .append(" and ")
                .append(LFileDao.Properties.BurnAfterReadingFlag.columnName)
                .append(" = ")
                .append(1)
                .append(" and ")
                .append(LFileDao.Properties.MsgLocalId.columnName)
                .append(" in ")
                .append("(")
                .append(" select ")
                .append(LMessageDao.Properties.LocalId.columnName)
                .append(" from ")
                .append("LMESSAGE")
                .append(" where ")
                .append(LMessageDao.Properties.DialogId.columnName)
                .append(" = ")
                .append(dialogId)
                .append(" and ")
                .append(LMessageDao.Properties.BurnAfterReadingFlag.columnName)
                .append(" = ")
                .append(1)
                .append(" and ")
                .append(LMessageDao.Properties.ReadState.columnName)
                .append(" = ")
                .append(1)
                .append(")");
        // Returns the file rows that deleteReadBurnAfterReadingFiles would remove, while the
        // message rows still exist.
        return GreenDaoManager.getInstance().getDaoSession().getLFileDao().queryRaw(sb.toString());
    }

    /**
     * @return 根据消息localId查询lfile
     */
    @Override
    public List<LFile> getFilesByIds(List<Long> ids) {

        return GreenDaoManager.getInstance()
                .getDaoSession()
                .getLFileDao()
                .queryBuilder().
                        where(LFileDao.Properties.MsgLocalId.in(ids))
                .list();
    }

    @Override
    public void saveChatInfo(SGLocalModels.GroupChatDialogDetail detail) {
        // A new GroupInfo replaces the whole stored row, so every field loadChatInfo reads back is
        // assigned here. The assignments mirror loadChatInfo, so change both together.
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.groupId = detail.dialogId;
        // Member ids are stored as JSON here, and members through toMemberJson. loadChatInfo
        // reads adminIdList and members from the loaded entity.
        groupInfo.setAdminIdListJson(JSON.toJSONString(detail.adminIdList));
        groupInfo.isUntitled = detail.isUntitled;
        groupInfo.groupContactFlag = detail.groupContactFlag;
        groupInfo.groupAuthFlag = detail.groupAuthFlag;
        groupInfo.notice = detail.notice;
        groupInfo.noticePostTime = detail.noticePostTime;
        groupInfo.noticePostUin = detail.noticePostUin;
        groupInfo.ownerId = detail.ownerId;
        groupInfo.groupPrivilegeFlag = detail.groupPrivilegeFlag;
        groupInfo.noticePostUserAvatar = detail.noticePostUserAvatar;
        groupInfo.totalMemberNumber = detail.totalMemberNumber;
        groupInfo.groupMemberLimit = detail.groupMemberLimit;
        groupInfo.groupMemberMutualAddFriendFromGroupFlag = detail.groupMemberMutualAddFriendFromGroupFlag;
        groupInfo.xlGroupId = detail.xlGroupId;
        // The detail's groupShopFlag is stored in GroupInfo's memberFlag column, and loadChatInfo
        // maps it back the other way.
        groupInfo.memberFlag = detail.groupShopFlag;
        groupInfo.robotJson = detail.robotJson;
        groupInfo.updateRobotTime = detail.updateRobotTime;
        groupInfo.newComplaintFlag = detail.newComplaintFlag;
        groupInfo.setMembersJson(detail.toMemberJson());

        groupInfo.createTime = detail.createTime;
        groupInfo.xmallShopFlag = detail.xmallShopFlag;
        groupInfo.goldenbeanRewardFlag = detail.goldenbeanRewardFlag;

        // insertOrReplace writes this fresh object in full, so GroupInfo fields not set above are
        // written with their default values.
        GreenDaoManager.getInstance().getDaoSession().getGroupInfoDao().insertOrReplace(groupInfo);
    }

    @Override
    public SGLocalModels.DialogBase getChatInfo(LDialog dialog) {
        SGLocalModels.DialogBase dialogBase;
        // A null dialog gives null; a non-group dialog gets a plain DialogBase without group
        // details.
        if (dialog == null) {
            dialogBase = null;
        } else {
            // dialogId is set before loadChatInfo because that lookup is keyed on it. The
            // shared fields below are then assigned to the same object.
            if (dialog.groupFlag) {
                SGLocalModels.GroupChatDialogDetail detail = new SGLocalModels.GroupChatDialogDetail();
                detail.dialogId = dialog.dialogId;
                // When no GroupInfo row exists for the dialog, loadChatInfo changes nothing and
                // the detail keeps its defaults.
                loadChatInfo(detail);
                dialogBase = detail;
            } else {
                dialogBase = new SGLocalModels.DialogBase();
            }
            dialogBase.dialogId = dialog.dialogId;
            dialogBase.name = dialog.dialogTitle;
            dialogBase.photoUrl = dialog.smallAvatarUrl;
            dialogBase.originalAvatarUrl = dialog.originalAvatarUrl;
            dialogBase.qrCodeUrl = dialog.qrCodeUrl;

            dialogBase.pinned = dialog.stickyFlag;
            dialogBase.muted = dialog.muteFlag;
            dialogBase.blockFlag = dialog.blockFlag;
            dialogBase.burnAfterReadingFlag = dialog.burnAfterReadingFlag;
            dialogBase.takeScreenshotFlag = dialog.takeScreenshotFlag;
        }
        return dialogBase;
    }

    @Override
    public void loadChatInfo(SGLocalModels.GroupChatDialogDetail detail) {

        // unique() gives null when no group row has this id and throws when several do; the result
        // is cast to GroupInfo.
        GroupInfo local = (GroupInfo) GreenDaoManager.getInstance().getDaoSession()
                .getGroupInfoDao()
                .queryBuilder()
                .where(GroupInfoDao.Properties.GroupId.eq(detail.dialogId))
                .unique();

        if (local != null) {

            detail.adminIdList = local.adminIdList;
            detail.isUntitled = local.isUntitled;
            detail.groupContactFlag = local.groupContactFlag;
            detail.groupAuthFlag = local.groupAuthFlag;
            detail.notice = local.notice;
            detail.noticePostTime = local.noticePostTime;
            detail.noticePostUin = local.noticePostUin;
            detail.noticePostUserAvatar = local.noticePostUserAvatar;
            // memberMap is read from the entity's members field, which saveChatInfo filled from
            // detail.toMemberJson().
            detail.memberMap = local.members;
            detail.totalMemberNumber = local.totalMemberNumber;
            detail.ownerId = local.ownerId;
            detail.groupPrivilegeFlag = local.groupPrivilegeFlag;
            detail.groupMemberLimit = local.groupMemberLimit;
            detail.groupMemberMutualAddFriendFromGroupFlag = local.groupMemberMutualAddFriendFromGroupFlag;
            detail.xlGroupId = local.xlGroupId;
            detail.groupShopFlag = local.memberFlag;
            detail.robotJson = local.robotJson;
            detail.updateRobotTime = local.updateRobotTime;
            detail.newComplaintFlag = local.newComplaintFlag;
            detail.createTime = local.createTime;

            detail.xmallShopFlag = local.xmallShopFlag;
            detail.goldenbeanRewardFlag = local.goldenbeanRewardFlag;

        }
    }

    /**
     * 更新群的robotJson和更新时间
     */
    @Override
    public void saveRobotConfig(long dialogId, String robotJson, long updateTime) {
        // Asynchronous: the group row is read when the query emits, and robotJson and
        // updateRobotTime are written together by one update().
        GreenDaoManager.getInstance()
                .rxQueryBuilder(GroupInfo.class)
                .where(GroupInfoDao.Properties.GroupId.eq(dialogId))
                .buildRx()
                .uniqueAsync()
                .subscribe(new CallbackSubscriber(new io.reactivex.functions.Consumer<GroupInfo>() {
                    @Override
                    public void accept(GroupInfo groupInfo) throws Exception {
                        groupInfo.robotJson = robotJson;
                        groupInfo.updateRobotTime = updateTime;
                        groupInfo.update();
                    }
                }));
    }


    /**
     * 更新群的newComplaintFlag
     */
    @Override
    public void setNewComplaintFlag(long dialogId, boolean flag) {
        // The update is asynchronous, once the query emits. flag is stored in newComplaintFlag,
        // which loadChatInfo copies to the detail's newComplaintFlag.
        GreenDaoManager.getInstance()
                .rxQueryBuilder(GroupInfo.class)
                .where(GroupInfoDao.Properties.GroupId.eq(dialogId))
                .buildRx()
                .uniqueAsync()
                .subscribe(new CallbackSubscriber(new io.reactivex.functions.Consumer<GroupInfo>() {
                    @Override
                    public void accept(GroupInfo groupInfo) throws Exception {
                        groupInfo.newComplaintFlag = flag;
                        groupInfo.update();
                    }
                }));
    }

    /**
     * 更新群的groupPrivilegeFlag
     */
    @Override
    public void setGroupPrivilegeFlag(long dialogId, boolean flag) {
        // The update is asynchronous, once the query emits. flag is stored in
        // groupPrivilegeFlag, which loadChatInfo copies to the detail's groupPrivilegeFlag.
        GreenDaoManager.getInstance()
                .rxQueryBuilder(GroupInfo.class)
                .where(GroupInfoDao.Properties.GroupId.eq(dialogId))
                .buildRx()
                .uniqueAsync()
                .subscribe(new CallbackSubscriber(new io.reactivex.functions.Consumer<GroupInfo>() {
                    @Override
                    public void accept(GroupInfo groupInfo) throws Exception {
                        groupInfo.groupPrivilegeFlag = flag;
                        groupInfo.update();
                    }
                }));

    }


    /**
     * 查询全部群联系人
     */
    @Override
    public List<GroupContact> getGroupContacts(int pageIndex, int pageSize) {
        // Loads every stored group contact, whatever page index and size are passed.
        return GreenDaoManager.getInstance().getDaoSession().getGroupContactDao().loadAll();
    }

    /**
     * @param dialogId 删除该群的群联系人
     */
    @Override
    public void deleteGroupContact(long dialogId) {
        // Removes the contact rows stored for this group id, leaving loaded entities cached.
        GreenDaoManager.getInstance().getDaoSession().getGroupContactDao().queryBuilder()
                .where(GroupContactDao.Properties.GroupId.eq(dialogId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 清空群联系人
     */
    @Override
    public void clearGroupContacts() {
        // deleteAll empties the whole group contact table, whatever group the rows belong to.
        GreenDaoManager.getInstance().getDaoSession().getGroupContactDao().deleteAll();
    }

    @Override
    public void saveGroupContact(GroupContact groupContact) {
        // A null contact is ignored instead of reaching the DAO.
        if (groupContact != null) {
            GreenDaoManager.getInstance().getDaoSession().getGroupContactDao().insertOrReplace(groupContact);
        }

    }

    @Override
    public void updateGroupContacts(final ArrayList<GroupContact> listBase) {
        // A null or empty list is skipped; otherwise the contacts are written in one transaction.
        if (listBase != null && !listBase.isEmpty()) {
            GreenDaoManager.getInstance().getDaoSession().getGroupContactDao().insertOrReplaceInTx(listBase);
        }
    }

    @Override
    public Observable<Expression> saveExpression(Expression expression) {
        // The insert runs on the io scheduler when subscribed; an exception from insert is
        // reported through onError as an AndroidException, and the method returns without emitting
        // the expression.
        return Observable.create(new io.reactivex.ObservableOnSubscribe<Expression>() {
            @Override
            public void subscribe(ObservableEmitter<Expression> emitter) throws Exception {
                try {
                    // insert, unlike the insertOrReplace used elsewhere, fails on a primary key
                    // that already exists, which lands in the catch block.
                    long ret = GreenDaoManager.getInstance().getDaoSession().getExpressionDao().insert(expression);
                    if (ret <= 0) {
                        emitter.onError(new AndroidException("数据库插入错误"));
                    }
                } catch (Exception e) {
                    emitter.onError(new AndroidException("数据库插入错误"));
                    return;
                }

                emitter.onNext(expression);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());

    }

    @Override
    public void deleteExpression(Expression expression) {
        // The expression is matched by userId and localPath rather than by its id, so every row
        // with that pair is removed.
        GreenDaoManager.getInstance().getDaoSession().getExpressionDao().queryBuilder().where(ExpressionDao.Properties.UserId.eq(expression.userId))
                .where(ExpressionDao.Properties.LocalPath.eq(expression.localPath))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public Observable<List<Expression>> searchExpressions(final long userId, final String category) {
        // Runs on the io scheduler and emits one list, ordered by id ascending, then completes.
        return Observable.create(new io.reactivex.ObservableOnSubscribe<List<Expression>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Expression>> emitter) throws Exception {
                List<Expression> expressions = GreenDaoManager.getInstance().getDaoSession().getExpressionDao().queryBuilder()
                        .where(ExpressionDao.Properties.UserId.eq(userId))
                        .where(ExpressionDao.Properties.Category.eq(category))
                        .orderAsc(ExpressionDao.Properties.Id)
                        .list();

                emitter.onNext(expressions);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    @Override
    public List<User> getAllUsers() {
        // Returns contacts with contactStatus 5 that are not blocked; clearUsers deletes exactly
        // this set.
        return GreenDaoManager.getInstance().getDaoSession().getUserDao().queryBuilder()
                .where(UserDao.Properties.ContactStatus.eq(5))
                .where(UserDao.Properties.IsBlock.eq(false))
                .list();
    }

    /**
     * 删除未屏蔽的联系人
     */
    @Override
    public void clearUsers() {
        // Blocked users and users with other contact statuses stay, so getBlockedUsers still finds
        // them after this delete.
        GreenDaoManager.getInstance().getDaoSession().getUserDao().queryBuilder()
                .where(UserDao.Properties.ContactStatus.eq(5))
                .where(UserDao.Properties.IsBlock.eq(false))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void saveUsers(Set<User> userSet) {
        // All users in the set are written in one transaction, each replacing a row with the same
        // primary key.
        GreenDaoManager.getInstance().getDaoSession().getUserDao().insertOrReplaceInTx(userSet);
    }

    @Override
    public User getUser(long uin) {
        // unique() gives null when no user has this uin and throws when several do.
        return GreenDaoManager.getInstance().getDaoSession().getUserDao().queryBuilder()
                .where(UserDao.Properties.Uin.eq(uin))
                .unique();
    }

    @Override
    public void saveUser(User user) {
        GreenDaoManager.getInstance().getDaoSession().getUserDao().insertOrReplace(user);
    }


    @Override
    public void deleteUser(long userId) {
        GreenDaoManager.getInstance().getDaoSession().getUserDao().queryBuilder()
                .where(UserDao.Properties.Uin.eq(userId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void unblockUser(long userId) {
        User user = GreenDaoManager.getInstance().getDaoSession().getUserDao().queryBuilder()
                .where(UserDao.Properties.Uin.eq(userId))
                .unique();
        // A user who is a match or has contactStatus 5 stays stored with isBlock cleared; any
        // other user row is deleted. For example, contactStatus 5 keeps the row, while isMatch
        // false and contactStatus 3 removes it.
        if (user.isMatch || user.contactStatus == 5) {
            user.isBlock = false;
            user.update();
        } else {
            user.delete();
        }
    }

    @Override
    public List<User> getBlockedUsers() {//从数据库获取已屏蔽的用户
        return GreenDaoManager.getInstance().getDaoSession().getUserDao().queryBuilder()
                .where(UserDao.Properties.IsBlock.eq(true))
                .list();
    }

    @Override
    public UserConfig getUserConfig(long mUin) {
        // A failed query is logged under "loginMonitor" and gives null, the same result as a
        // missing config row.
        UserConfig config = null;
        try {
            config = GreenDaoManager.getInstance().queryBuilder(UserConfig.class).where(UserConfigDao.Properties.Uin.eq(mUin))
                    .unique();
        } catch (Exception e) {
            String message = LogUtils.format(" getCurrentUser Exception: " + e.getMessage() + Log.getStackTraceString(e));
            LogManager.getInstance().log("loginMonitor", message);
        }
        return config;
    }

    @Override
    public boolean saveUserConfig(UserConfig currentUser) {
        try {
            // true means only that insertOrReplaceAsync returned without throwing; the result does
            // not report the later write.
            GreenDaoManager.getInstance().rxDao(UserConfig.class).insertOrReplaceAsync(currentUser);
        } catch (Exception e) {
            String message = LogUtils.format(" --> insertOrReplace currentUser Exception:\n currentUser: " + currentUser.toString() + e.getMessage() + Log.getStackTraceString(e));
            LogManager.getInstance().log("loginMonitor", message);

            return false;
        }
        return true;
    }

    @Override
    public VipInfo getVipInfo(long mUin) {
        VipInfo info = null;
        try {
            // Same pattern as getUserConfig: a query exception is logged and null is returned.
            info = (VipInfo) GreenDaoManager.getInstance().getDaoSession().queryBuilder(VipInfo.class).where(VipInfoDao.Properties.Uin.eq(mUin))
                    .unique();
        } catch (Exception e) {
            String message = LogUtils.format("--> getCurrentVipInfo Exception: " + e.getMessage() + Log.getStackTraceString(e));
            LogManager.getInstance().log("loginMonitor", message);
        }

        return info;
    }

    @Override
    public void saveVipInfo(VipInfo myInfo) {
        GreenDaoManager.getInstance().getDaoSession().getVipInfoDao().insertOrReplace(myInfo);
    }

    @Override
    public void saveVipLevelInfo(VipLevelInfo levelInfo) {
        GreenDaoManager.getInstance().getDaoSession().getVipLevelInfoDao().insertOrReplace(levelInfo);
    }


    /**
     * @param collection 保存收藏
     */
    public void saveCollection(Collection collection) {

        GreenDaoManager.getInstance().getDaoSession().getCollectionDao().insertOrReplace(collection);
    }

    /**
     * @param message 保存收藏消息
     */
    @Override
    public void collectMessage(LMessage message) {
        // The collection row copies the message's fields; msgId takes the message localId, which
        // isCollected later matches on.
        Collection collection = new Collection();
        collection.msgId = message.localId;
        collection.userId = UserManager.getInstance().getCurrentUin();
        collection.dialogId = message.dialogId;
        collection.srcId = message.srcUin;
        // createTime is in milliseconds, from System.currentTimeMillis().
        collection.createTime = System.currentTimeMillis();
        collection.mediaFlag = message.mediaFlag;
        collection.mediaConstructor = message.mediaConstructor;
        collection.mediaAttribute = message.mediaAttribute;
        collection.msgContent = message.msgPostContent;

        // A positive displayType on the message is normalized by CollectionHelper; zero or
        // negative values are derived from the message by AvatarLoader instead.
        if (message.displayType > 0) {
            collection.displayType = CollectionHelper.normalizeDisplayType(message.displayType);
        } else {
            collection.displayType = AvatarLoader.getDisplayType(message);
        }

        // Nickname and small avatar come from DialogManager's user info; when no info is found,
        // both are left unset.
        SGLocalModels.MediaInfo userInfo = DialogManager.getInstance().getUser(collection.srcId);
        if (userInfo != null) {
            collection.smallIcon = userInfo.smallAvatarUrl;
            collection.nick = userInfo.nickName;
        }
        saveCollection(collection);
    }

    @Override
    public List<Collection> getCollections(int pageSize) {
        // Returns the current user's newest collections by id, up to pageSize; a null result
        // becomes an empty list.
        List<Collection> collections = GreenDaoManager.getInstance().getDaoSession().getCollectionDao().queryBuilder()
                .where(CollectionDao.Properties.UserId.eq(UserManager.getInstance().getCurrentUin()))
                .orderDesc(CollectionDao.Properties.Id)
                .limit(pageSize)
                .list();

        if (collections == null) collections = new ArrayList<>();
        return collections;
    }

    @Override
    public void deleteCollection(Collection collection) {
        GreenDaoManager.getInstance().getDaoSession().getCollectionDao().delete(collection);
    }

    @Override
    public boolean isCollected(long msgId) {
        // msgId here holds a message localId, as written by collectMessage.
        Collection result = GreenDaoManager.getInstance().getDaoSession().getCollectionDao().queryBuilder()
                .where(CollectionDao.Properties.MsgId.eq(msgId))
                .unique();

        return result != null;
    }

    @Override
    public List<Collection> getCollectionsPage(long id, int count) {
        // Keyset paging: rows with an id below the given one, newest first, up to count. Example:
        // id 50 and count 20 give ids 49 downward. Unlike getCollections, no userId condition is
        // applied.
        return GreenDaoManager.getInstance().getDaoSession().getCollectionDao().queryBuilder()
                .where(CollectionDao.Properties.Id.lt(id))
                .orderDesc(CollectionDao.Properties.Id)
                .limit(count)
                .list();
    }

    @Override
    public List<Collection> searchCollections(String key) {

        // The three notEq conditions are ANDed to drop display types 200, 300 and 400, and the
        // whereOr matches the key in content, mediaAttribute or nick; both groups are ANDed.
        // Example: a row with type 100 and nick "Ann" matches the key "nn". No userId condition is
        // applied.
        return GreenDaoManager.getInstance().getDaoSession().getCollectionDao().queryBuilder()
                .where(CollectionDao.Properties.DisplayType.notEq(200),
                        new WhereCondition[]{CollectionDao.Properties.DisplayType.notEq(300),
                                CollectionDao.Properties.DisplayType.notEq(400)})
                .whereOr(CollectionDao.Properties.MsgContent.like("%" + key + "%"),
                        CollectionDao.Properties.MediaAttribute.like("%" + key + "%"),
                        new WhereCondition[]{CollectionDao.Properties.Nick.like("%" + key + "%")})
                .orderDesc(CollectionDao.Properties.Id)
                .list();
    }

    @Override
    public List<Collection> getCollectionsOfKind(int kind) {
        // Returns the collections of one display type, newest id first, across every user.
        return GreenDaoManager.getInstance().getDaoSession().getCollectionDao().queryBuilder()
                .where(CollectionDao.Properties.DisplayType.eq(kind))
                .orderDesc(CollectionDao.Properties.Id)
                .list();
    }

}
