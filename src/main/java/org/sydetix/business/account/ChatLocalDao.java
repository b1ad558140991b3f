/*
 * Reads and writes the app's local chat database through the one writable WCDB handle that
 * DatabaseManager supplies. It covers dialogs (LDIALOG), messages (LMESSAGE), their attachments
 * (LFILE), group details (GROUP_INFO), group contacts, expressions, users, user configs, VIP
 * records and collections. Methods build SQL text or ContentValues, run them on that handle, turn
 * rows into beans through the matching Dao helper, and close the cursor before returning. Many
 * calls block the caller, while some post their write to an RxJava scheduler and return at once,
 * and the Flowable or Observable loaders query only when subscribed. Tables refer to each other by
 * id: LFILE.MSG_LOCAL_ID holds a message's LOCAL_ID, GROUP_INFO.GROUP_ID holds the dialog id, and
 * COLLECTION.MSG_ID holds a message's local id.
 */
package org.sydetix.business.account;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.AndroidException;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.dao.common.browsepic.ImageInfo;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.GroupInfo;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.db.greendao.bean.VipInfo;
import org.sydetix.foundation.db.greendao.bean.VipLevelInfo;
import org.sydetix.foundation.db.wcdb.DatabaseManager;
import org.sydetix.foundation.db.wcdb.dao.CollectionDao;
import org.sydetix.foundation.db.wcdb.dao.ExpressionDao;
import org.sydetix.foundation.db.wcdb.dao.GroupContactDao;
import org.sydetix.foundation.db.wcdb.dao.GroupInfoDao;
import org.sydetix.foundation.db.wcdb.dao.LDialogDao;
import org.sydetix.foundation.db.wcdb.dao.LFileDao;
import org.sydetix.foundation.db.wcdb.dao.LMessageDao;
import org.sydetix.foundation.db.wcdb.dao.UserConfigDao;
import org.sydetix.foundation.db.wcdb.dao.UserDao;
import org.sydetix.foundation.db.wcdb.dao.VipInfoDao;
import org.sydetix.foundation.db.wcdb.dao.VipLevelInfoDao;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.sgnet.SGLocalModels.DialogBase;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;
import org.telegram.sgnet.SGLocalModels.MediaInfo;
import org.telegram.sgnet.SGMediaObject;

public class ChatLocalDao implements MessageStore {
    /**
     * Returns the "SELECT * FROM <table> " prefix that every query below extends with " WHERE
     * ..."; the extra space this leaves is harmless to SQLite, and the table name is spliced in as
     * plain text.
     */
    private String buildSelectAllSql(String tableName) {
        return "SELECT * FROM " + tableName + " ";
    }

    /**
     * Asks DatabaseManager for the writable database on every call instead of keeping it in a
     * field, so each statement runs on whatever handle the manager holds at that moment.
     */
    private SQLiteDatabase getDatabase() {
        return DatabaseManager.getInstance().getWritableDatabase();
    }

    /**
     * Reads one dialog by DIALOG_ID and returns null when no row matches; DELETE_FLAG is not
     * checked, so a dialog marked deleted is still returned, and only the first row is mapped.
     */
    @Override
    public LDialog getDialog(final long dialogId) {
        final StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LDIALOG")).append(" WHERE ")
                .append("DIALOG_ID").append("=").append(dialogId);
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        LDialog entity = null;
        if (cursor.moveToNext()) {
            entity = LDialogDao.readFromCursor(cursor);
        }
        cursor.close();
        return entity;
    }

    /**
     * Converts the dialog to ContentValues on the caller's thread, then posts the insert to the io
     * scheduler and returns before it runs, so a getDialog right after may still see the old row.
     * When toContentValues yields null nothing is scheduled.
     */
    @Override
    public void saveDialog(final LDialog dialog) {
        final ContentValues values = LDialogDao.toContentValues(dialog);
        if (values != null) {
            Observable.just(values).observeOn(Schedulers.io()).subscribe(new ConsumerObserver<ContentValues>(new Consumer<ContentValues>() {
                @Override
                public void accept(ContentValues contentValues) throws Exception {
                    getDatabase().insertWithOnConflict("LDIALOG", null, values, 5);
                }
            }));
        }
    }

    /**
     * Same insert with the same conflict mode as saveDialog, but done synchronously on the
     * caller's thread, so the row is written when this returns; a null dialog is ignored.
     */
    @Override
    public void updateDialog(final LDialog dialog) {
        if (dialog == null) return;
        final ContentValues values = LDialogDao.toContentValues(dialog);
        getDatabase().insertWithOnConflict("LDIALOG", null, values, 5);
    }

    /**
     * Runs on the io scheduler and returns before the write. GROUP_MSG_SEQ_OFFSET is reset to 0 on
     * every call, and deleteFlag 1 also blanks AES_KEY and AES_IV, while any other flag value
     * leaves the key columns as they are. The update goes by DIALOG_ID, so an id with no row
     * changes nothing.
     */
    @Override
    public void setDialogDeleteFlag(final int deleteFlag, final long dialogId) {
        Observable.just("").observeOn(Schedulers.io()).subscribe(new ConsumerObserver<String>(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                LDialog dialog = getDialog(dialogId);
                ContentValues values = new ContentValues();
                values.put("DELETE_FLAG", deleteFlag);
                values.put("GROUP_MSG_SEQ_OFFSET", 0);
                if (deleteFlag == 1) {
                    values.put("AES_KEY", "");
                    values.put("AES_IV", "");
                }
                // The loaded dialog is only an in-memory copy: zeroing its offset here is not
                // saved by itself, and the column value written is the one already put into
                // values.
                if (dialog != null) {
                    dialog.setGroupMsgSeqOffset(0L);
                    values.put("GROUP_MSG_SEQ_OFFSET", 0);
                }
                String whereClause = "DIALOG_ID=?";
                String[] whereArgs = new String[]{String.valueOf(dialogId)};

                getDatabase().update("LDIALOG", values, whereClause, whereArgs);
            }
        }));
    }

    /**
     * Asynchronous on io like setDialogDeleteFlag. CHAT_FLAG is written as a boolean that is true
     * only for chatFlag 1, so 0 or 2 both store false. Unlike setDialogDeleteFlag,
     * GROUP_MSG_SEQ_OFFSET is left alone, and deleteFlag 1 also clears the AES columns.
     */
    @Override
    public void updateDialogFlags(final long dialogId, final int deleteFlag, final int chatFlag) {
        Observable.just("").observeOn(Schedulers.io()).subscribe(new ConsumerObserver<String>(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                ContentValues values = new ContentValues();
                values.put("DELETE_FLAG", deleteFlag);
                values.put("CHAT_FLAG", chatFlag == 1);
                if (deleteFlag == 1) {
                    values.put("AES_KEY", "");
                    values.put("AES_IV", "");
                }
                String whereClause = "DIALOG_ID=?";
                String[] whereArgs = new String[]{String.valueOf(dialogId)};

                getDatabase().update("LDIALOG", values, whereClause, whereArgs);
            }
        }));
    }

    /**
     * Totals UNREAD_COUNT over dialogs that are neither deleted nor muted. For example, two
     * unmuted dialogs with 3 and 4 unread plus a muted one with 10 give 7. The single aggregate
     * row is read with getInt, and total stays 0 if the cursor yields no row.
     */
    @Override
    public int getUnreadCount() {
        final StringBuilder builder = new StringBuilder();
        builder.append("SELECT SUM(").append("UNREAD_COUNT").append(")")
                .append(" FROM ").append("LDIALOG").append(" WHERE ")
                .append("DELETE_FLAG").append("=0")
                .append(" AND ").append("MUTE_FLAG").append("=0");

        int total = 0;
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        if (cursor.moveToNext()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Writes GROUP_PRIVILEGE_FLAG on the LDIALOG row from the io scheduler; setGroupPrivilegeFlag
     * writes a column of the same name on GROUP_INFO instead, and does it synchronously.
     */
    @Override
    public void setDialogLevel(final long dialogId, final int level) {
        Observable.just("").observeOn(Schedulers.io()).subscribe(new ConsumerObserver<String>(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                ContentValues values = new ContentValues();
                values.put("GROUP_PRIVILEGE_FLAG", level);
                String whereClause = "DIALOG_ID=?";
                String[] whereArgs = new String[]{String.valueOf(dialogId)};

                getDatabase().update("LDIALOG", values, whereClause, whereArgs);
            }
        }));
    }

    /**
     * Lists dialogs not marked deleted, pinned ones first and then by the newest top message. For
     * example, a sticky dialog last active yesterday sorts above an unpinned one active a minute
     * ago. Rows the Dao maps to null are skipped.
     */
    @Override
    public List<LDialog> getAllDialogs() {
        final List<LDialog> list = new ArrayList<>();
        final StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LDIALOG")).append(" WHERE ")
                .append("DELETE_FLAG").append("=0 ")
                .append(" ORDER BY ").append("STICKY_FLAG").append(" DESC ")
                .append(",").append("TOP_MESSAGE_SEND_TIME").append(" DESC ");
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            LDialog entity = LDialogDao.readFromCursor(cursor);
            if (entity != null) {
                list.add(entity);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Selects dialogs with SHARING_GROUP_FLAG 1 whose GETTING_GROUP_MSG_SEQ_OFFSET is above 0.
     * DELETE_FLAG is not tested, and with no ORDER BY the rows come in SQLite's own order.
     */
    @Override
    public List<LDialog> getSharingGroupDialogs() {
        final List<LDialog> list = new ArrayList<>();
        final StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LDIALOG")).append(" WHERE ")
                .append("SHARING_GROUP_FLAG").append("=1")
                .append(" AND ").append("GETTING_GROUP_MSG_SEQ_OFFSET").append(">0");
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            LDialog entity = LDialogDao.readFromCursor(cursor);
            if (entity != null) {
                list.add(entity);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns every dialog with MSG_LIFETIME_FLAG 1, deleted or not and in no set order.
     */
    @Override
    public List<LDialog> getMsgLifetimeDialogs() {
        final List<LDialog> list = new ArrayList<>();
        final StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LDIALOG")).append(" WHERE ")
                .append("MSG_LIFETIME_FLAG").append("=1");

        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            LDialog entity = LDialogDao.readFromCursor(cursor);
            if (entity != null) {
                list.add(entity);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Writes synchronously. When referenceMsg is set, it is first serialised with Gson into the
     * reference JSON field, so the JSON is current when toContentValues reads the message. A
     * message whose referenceMsg is null keeps whatever JSON it already carried.
     */
    @Override
    public void saveMessage(LMessage message) {
        if (message.referenceMsg != null) {
            Gson gson = new GsonBuilder().create();
            message.setReferenceMsgJson(gson.toJson(message.referenceMsg));
        }
        getDatabase().insertWithOnConflict("LMESSAGE", null,
                LMessageDao.toContentValues(message), 5);
    }

    /**
     * A one-element list goes through saveMessage without a transaction. Longer lists are inserted
     * in one transaction: if any insert or serialisation throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back every message of the batch. The list must not be null
     * because size() is called first, and an empty list commits an empty transaction.
     */
    @Override
    public void saveMessages(List<LMessage> list) {
        if (list.size() == 1) {
            saveMessage(list.get(0));
            return;
        }

        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (LMessage message : list) {
                if (message.referenceMsg != null) {
                    Gson gson = new GsonBuilder().create();
                    message.setReferenceMsgJson(gson.toJson(message.referenceMsg));
                }
                db.insertWithOnConflict("LMESSAGE", null,
                        LMessageDao.toContentValues(message), 5);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes every LMESSAGE row of the dialog; its LFILE rows remain until deleteFilesByDialog is
     * called for the same id.
     */
    @Override
    public void clearDialogMessages(long dialogId) {
        String whereClause = "DIALOG_ID=?";
        String[] whereArgs = new String[]{String.valueOf(dialogId)};

        getDatabase().delete("LMESSAGE", whereClause, whereArgs);
    }

    /**
     * Deletes only the message row; attachment rows in LFILE that point at this local id stay
     * until deleteFilesByMessage is given the same value.
     */
    @Override
    public void deleteMessageByLocalId(long msgLocalId) {
        String whereClause = "LOCAL_ID=?";
        String[] whereArgs = new String[]{String.valueOf(msgLocalId)};

        getDatabase().delete("LMESSAGE", whereClause, whereArgs);
    }

    /**
     * A plain UPDATE keyed by the message's localId, so a message that has no row yet is not
     * inserted, unlike saveMessage. referenceMsg is re-serialised first for the same reason as in
     * saveMessage, and a null message is ignored.
     */
    @Override
    public void updateMessage(final LMessage message) {
        if (message == null) return;
        if (message.referenceMsg != null) {
            Gson gson = new GsonBuilder().create();
            message.setReferenceMsgJson(gson.toJson(message.referenceMsg));
        }
        final String whereClause = "LOCAL_ID=?";
        final String[] whereArgs = new String[]{String.valueOf(message.localId)};

        getDatabase().update("LMESSAGE", LMessageDao.toContentValues(message), whereClause, whereArgs);
    }

    /**
     * Writes the same state value into both RECEIVE_STATE and SEND_STATE of one row,
     * synchronously; setMessageSendState changes SEND_STATE alone.
     */
    @Override
    public void setMessageState(final long localId, final int msgState) {
        ContentValues values = new ContentValues();
        values.put("RECEIVE_STATE", msgState);
        values.put("SEND_STATE", msgState);
        String whereClause = "LOCAL_ID=?";
        String[] whereArgs = new String[]{String.valueOf(localId)};

        getDatabase().update("LMESSAGE", values, whereClause, whereArgs);
    }

    /**
     * Hands setMessageState to the io scheduler and returns before the row is updated.
     */
    @Override
    public void setMessageStateAsync(final long localId, final int msgState) {
        Flowable.just("").observeOn(Schedulers.io()).subscribe(new CallbackSubscriber<String>(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                setMessageState(localId, msgState);
            }
        }));
    }

    /**
     * Updates READ_STATE of one message from the io scheduler and returns at once;
     * markDialogMessagesReadSync sets the same column for a whole dialog.
     */
    @Override
    public void setMessageReadState(final long localId, final int msgState) {
        Flowable.just("").observeOn(Schedulers.io()).subscribe(new CallbackSubscriber<String>(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                ContentValues values = new ContentValues();
                values.put("READ_STATE", msgState);
                String whereClause = "LOCAL_ID=?";
                String[] whereArgs = new String[]{String.valueOf(localId)};

                getDatabase().update("LMESSAGE", values, whereClause, whereArgs);
            }
        }));
    }

    @Override
    public void setMessageSendState(final long localId, final int msgState) {
        ContentValues values = new ContentValues();
        values.put("SEND_STATE", msgState);
        String whereClause = "LOCAL_ID=?";
        String[] whereArgs = new String[]{String.valueOf(localId)};

        getDatabase().update("LMESSAGE", values, whereClause, whereArgs);
    }

    /**
     * The async branch uses Schedulers.single, which has one worker thread, so queued mark-read
     * calls run one at a time in the order they were made rather than in parallel on io.
     */
    @Override
    public void markDialogMessagesRead(final long dialogId, boolean async) {
        if (async) {
            Flowable.just("").observeOn(Schedulers.single()).subscribe(new CallbackSubscriber<String>(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    ChatLocalDao.this.markDialogMessagesReadSync(dialogId);
                }
            }));
        } else {
            this.markDialogMessagesReadSync(dialogId);
        }
    }

    /**
     * Sets READ_STATE to 1 on the dialog's messages whose state is neither 1 nor 3. Audio messages
     * are skipped unless they are burn-after-reading. For example, a voice note with READ_STATE 0
     * and flag 0 stays 0, while a text message at 0 or a burn-after-reading voice note at 0
     * becomes 1.
     */
    public void markDialogMessagesReadSync(long dialogId) {
        String sql = "update LMESSAGE set READ_STATE = 1 where "
                + "READ_STATE != 1 and READ_STATE != 3 and DIALOG_ID = " + dialogId + " and "
                + " ( MEDIA_CONSTRUCTOR != " + SGMediaObject.Audio.constructor + " or BURN_AFTER_READING_FLAG = 1" + ")";
        getDatabase().execSQL(sql);
    }

    /**
     * Rewrites only MEDIA_ATTRIBUTE of the row with the message's local id; any other in-memory
     * change on the message is not saved by this call.
     */
    @Override
    public void updateMediaAttribute(final LMessage message) {
        ContentValues values = new ContentValues();
        values.put("MEDIA_ATTRIBUTE", message.mediaAttribute);
        String whereClause = "LOCAL_ID=?";
        String[] whereArgs = new String[]{String.valueOf(message.localId)};

        getDatabase().update("LMESSAGE", values, whereClause, whereArgs);
    }

    /**
     * Copies msgId, msgSendTime and sendState from the message onto its row, found by localId,
     * leaving the other columns as stored.
     */
    @Override
    public void updateSentMessage(final LMessage message) {
        ContentValues values = new ContentValues();
        values.put("MSG_ID", message.msgId);
        values.put("MSG_SEND_TIME", message.msgSendTime);
        values.put("SEND_STATE", message.sendState);
        // MSG_SEND_TIME_DATE is recomputed from the new send time. Without this, getMessageIdMap
        // would still group a resent message under its old date.
        values.put("MSG_SEND_TIME_DATE", DensityUtils.formatDate(message.msgSendTime));
        String whereClause = "LOCAL_ID=?";
        String[] whereArgs = new String[]{String.valueOf(message.localId)};

        getDatabase().update("LMESSAGE", values, whereClause, whereArgs);
    }

    /**
     * Returns null, not an empty list, when localIds is null or empty; otherwise it returns a list
     * that may be empty. The ids are joined into an IN list, so [4, 9] becomes LOCAL_ID IN (4,9).
     * Rows come back in SQLite's order, not in the order of localIds.
     */
    @Override
    public List<LMessage> getMessagesByIds(final ArrayList<Long> localIds) {
        List<LMessage> list = null;
        if (localIds != null && !localIds.isEmpty()) {
            list = new ArrayList<>();
            final String inTxt = TextUtils.join(",", localIds);
            final StringBuilder builder = new StringBuilder();
            builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                    .append("LOCAL_ID").append(" IN (").append(inTxt).append(")");

            Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
            while (cursor.moveToNext()) {
                LMessage msg = LMessageDao.readFromCursor(cursor);
                if (msg != null) {
                    list.add(msg);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Runs getMessageByLocalId on the io scheduler when subscribed and emits the message once, or
     * emits an error when no row has that local id.
     */
    @Override
    public Flowable<LMessage> loadMessageAsync(final long localId) {
        return Flowable.create(new FlowableOnSubscribe<LMessage>() {
            @Override
            public void subscribe(FlowableEmitter<LMessage> emitter) throws Exception {
                LMessage message = getMessageByLocalId(localId);
                if (message != null) {
                    emitter.onNext(message);
                } else {
                    emitter.onError(new Throwable("message is null"));
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Passes 0 as the dialog id, which makes getMessage drop the dialog condition, so the message
     * is found whatever dialog it belongs to.
     */
    @Override
    public LMessage getMessageByLocalId(long localId) {
        return getMessage(0L, localId);
    }

    /**
     * Always matches LOCAL_ID, and adds DIALOG_ID only when dialogId is non-zero, so 0 means any
     * dialog. Returns the first matching row or null.
     */
    @Override
    public LMessage getMessage(long dialogId, long localId) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                .append("LOCAL_ID").append("=").append(localId);
        if (dialogId != 0L) {
            builder.append(" AND ").append("DIALOG_ID").append("=").append(dialogId);
        }
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        LMessage entity = null;
        if (cursor.moveToNext()) {
            entity = LMessageDao.readFromCursor(cursor);
        }
        cursor.close();
        return entity;
    }

    /**
     * 以msgId 为查询条件
     *
     * @param msgId msg id
     * @return 查询结果对象 LMessage
     */
    @Override
    public LMessage getMessageById(long msgId) {
        // Matches on MSG_ID rather than LOCAL_ID. When several rows carry the same MSG_ID only the
        // first one the cursor returns is mapped.
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                .append("MSG_ID").append("=").append(msgId);

        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        LMessage entity = null;
        if (cursor.moveToNext()) {
            entity = LMessageDao.readFromCursor(cursor);
        }
        cursor.close();
        return entity;
    }

    /**
     * Groups the dialog's messages by MSG_SEND_TIME_DATE and maps each date value to the _id the
     * grouped row returns, with the HAVING clause comparing it against the group's min(_id). The
     * LinkedHashMap keeps the rows' ascending _id order. Returns null, not an empty map, when no
     * dated message exists for the dialog.
     */
    @Override
    public Map<String, Long> getMessageIdMap(long dialogId) {
        String sql = "select _id, MSG_SEND_TIME_DATE from LMESSAGE where DIALOG_ID=" + dialogId
                + " and MSG_SEND_TIME_DATE is not null "
                + " group by MSG_SEND_TIME_DATE HAVING _id=min(_id)"
                + " ORDER by _id";
        Cursor cursor = getDatabase().rawQuery(sql, null);

        Map<String, Long> dateIpMap = null;
        if (cursor != null) {
            int total = cursor.getCount();
            if (total > 0) {
                dateIpMap = new LinkedHashMap<>(total);

                String msgSendTimeDate;
                Long id;
                // Loops at most getCount times but reads a row only after moveToNext succeeds, so
                // the loop never reads past the cursor's end.
                for (int i = 0; i < total; i++) {
                    if (cursor.moveToNext()) {
                        id = cursor.getLong(cursor.getColumnIndex("_id"));
                        msgSendTimeDate = cursor.getString(cursor.getColumnIndex("MSG_SEND_TIME_DATE"));
                        dateIpMap.put(msgSendTimeDate, id);
                    }
                }
            }

            cursor.close();
        }
        return dateIpMap;
    }

    @Override
    public boolean hasMessage(long msgId) {
        // Looks in LMESSAGE by MSG_ID, not in COLLECTION as isCollected does.
        return getMessageById(msgId) != null;
    }

    /**
     * Returns the newest message of the dialog by insertion _id, skipping rows with
     * UNDISPOSED_FLAG set; OFFSET 0 changes nothing. The order is by _id, not MSG_SEND_TIME, so a
     * message stored later but with an earlier send time still counts as last.
     */
    @Override
    public LMessage getLastMessage(long dialogId) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                .append("UNDISPOSED_FLAG").append("=").append(0)
                .append(" AND ").append("DIALOG_ID").append("=").append(dialogId)
                .append(" ORDER BY ").append("_id").append(" DESC ")
                .append(" LIMIT ").append(1).append(" OFFSET ").append(0);

        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        LMessage entity = null;
        if (cursor.moveToNext()) {
            entity = LMessageDao.readFromCursor(cursor);
        }
        cursor.close();
        return entity;
    }

    /**
     * Returns the opposite set from the other loaders: only rows with UNDISPOSED_FLAG 1 in this
     * dialog, oldest first by _id.
     */
    @Override
    public List<LMessage> getUndisposedMessages(long dialogId) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                .append("UNDISPOSED_FLAG").append("=").append(1)
                .append(" AND ").append("DIALOG_ID").append("=").append(dialogId)
                .append(" ORDER BY ").append("_id").append(" ASC ");

        List<LMessage> lMessages = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            LMessage msg = LMessageDao.readFromCursor(cursor);
            if (msg != null) {
                lMessages.add(msg);
            }
        }
        cursor.close();
        return lMessages;
    }

    /**
     * Moves every SEND_STATE 3 to 2 and every READ_STATE 3 to 2 across all dialogs. These are two
     * separate statements outside a transaction, so if the second fails, send states are already
     * changed while read states are not.
     */
    @Override
    public void resetInterruptedMessageStates() {
        String sql = "update LMESSAGE set SEND_STATE = 2 where SEND_STATE = 3";
        getDatabase().execSQL(sql);
        sql = "update LMESSAGE set READ_STATE = 2 where READ_STATE = 3";
        getDatabase().execSQL(sql);
    }

    /**
     * Returns up to count disposed messages of the dialog, newest first; callers that need
     * chronological order must reverse the list. For example, _ids 1 to 10 with count 3 give 10,
     * 9, 8.
     */
    @Override
    public List<LMessage> getRecentMessages(long dialogId, int count) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                .append("UNDISPOSED_FLAG").append("=").append(0)
                .append(" AND ").append("DIALOG_ID").append("=").append(dialogId)
                .append(" ORDER BY ").append("_id").append(" DESC ")
                .append(" LIMIT ").append(count);

        List<LMessage> lMessages = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            LMessage msg = LMessageDao.readFromCursor(cursor);
            if (msg != null) {
                lMessages.add(msg);
            }
        }
        cursor.close();
        return lMessages;
    }

    /**
     * Pages backwards through the dialog: rows with _id strictly below minId, newest first, at
     * most count of them. For example, _ids 1 to 10 with minId 8 and count 3 give 7, 6, 5. Pass
     * the smallest _id of the previous page as the next minId; minId is compared with _id, not
     * LOCAL_ID.
     */
    @Override
    public List<LMessage> getMessagesBefore(long dialogId, long minId, int count) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                .append("UNDISPOSED_FLAG").append("=").append(0)
                .append(" AND ").append("DIALOG_ID").append("=").append(dialogId)
                .append(" AND ").append("_id").append("<").append(minId)
                .append(" ORDER BY ").append("_id").append(" DESC ")
                .append(" LIMIT ").append(count);

        List<LMessage> lMessages = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            LMessage msg = LMessageDao.readFromCursor(cursor);
            if (msg != null) {
                lMessages.add(msg);
            }
        }
        cursor.close();
        return lMessages;
    }

    /**
     * Emits one list holding every disposed message of the dialog with _id at or above
     * startMsgIndex, oldest first. The value is compared with the _id column, not used as a
     * position: 50 returns rows with _id 50, 51 and upward, however many rows come before them. No
     * subscribeOn is applied here, so the query runs on the thread that subscribes.
     */
    @Override
    public Flowable<List<LMessage>> loadMessagesAsyncFrom(final long dialogId, final int startMsgIndex) {
        return Flowable.create(new FlowableOnSubscribe<List<LMessage>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LMessage>> emitter) throws Exception {
                StringBuilder builder = new StringBuilder();
                builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                        .append("UNDISPOSED_FLAG").append("=").append(0)
                        .append(" AND ").append("DIALOG_ID").append("=").append(dialogId)
                        .append(" AND ").append("_id").append(">=").append(startMsgIndex)
                        .append(" ORDER BY ").append("_id").append(" ASC ");

                List<LMessage> lMessages = new ArrayList<>();
                SQLiteDatabase db = getDatabase();
                Cursor cursor = db.rawQuery(builder.toString(), null);
                while (cursor.moveToNext()) {
                    LMessage msg = LMessageDao.readFromCursor(cursor);
                    if (msg != null) {
                        lMessages.add(msg);
                    }
                }
                cursor.close();
                emitter.onNext(lMessages);
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Runs getRecentMessages on the io scheduler when subscribed and emits its list once, newest
     * first as that method returns it.
     */
    @Override
    public Flowable<List<LMessage>> loadRecentMessagesAsync(final long dialogId, final int count) {
        return Flowable.create(new FlowableOnSubscribe<List<LMessage>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LMessage>> emitter) throws Exception {
                List<LMessage> msgList = getRecentMessages(dialogId, count);
                emitter.onNext(msgList);
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * True when at least one burn-after-reading message of the dialog has READ_STATE 1, which is
     * exactly when deleteReadBurnAfterReadingMessages would remove something.
     */
    @Override
    public boolean hasReadBurnAfterReadingMessages(long dialogId) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT COUNT(*) FROM ").append("LMESSAGE")
                .append(" WHERE ").append("BURN_AFTER_READING_FLAG").append("=").append(1)
                .append(" AND ").append("DIALOG_ID").append("=").append(dialogId)
                .append(" AND ").append("READ_STATE").append("=").append(1);
        long totalMsgCount = 0;
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        if (cursor.moveToNext()) {
            totalMsgCount = cursor.getLong(0);
        }
        cursor.close();
        return totalMsgCount > 0;
    }

    /**
     * Deletes the same rows that hasReadBurnAfterReadingMessages counts.
     * getReadBurnAfterReadingFiles and deleteReadBurnAfterReadingFiles find their LFILE rows
     * through these messages, so both have to run before this.
     */
    @Override
    public void deleteReadBurnAfterReadingMessages(long dialogId) {
        String sql = "delete from LMESSAGE where BURN_AFTER_READING_FLAG = 1" + " and " +
                "READ_STATE = 1" + " and " + "DIALOG_ID = " + dialogId;
        getDatabase().execSQL(sql);
    }

    // 根据关联ID和媒体类型查询消息
    @Override
    public List<LMessage> getMediaMessages(long dialogId, long associateId, int mediaConstructor) {
        // Matches ASSOCIATE_ID and MEDIA_CONSTRUCTOR, and adds the dialog condition only when
        // dialogId is non-zero. Undisposed and burn-after-reading rows are included, and no ORDER
        // BY is given.
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                .append("ASSOCIATE_ID").append("=").append(associateId)
                .append(" AND ").append("MEDIA_CONSTRUCTOR").append("=").append(mediaConstructor);
        if (dialogId != 0L) {
            builder.append(" AND ").append("DIALOG_ID").append("=").append(dialogId);
        }

        List<LMessage> lMessages = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            LMessage msg = LMessageDao.readFromCursor(cursor);
            if (msg != null) {
                lMessages.add(msg);
            }
        }
        cursor.close();
        return lMessages;
    }

    /**
     * Runs getMediaMessages on the io scheduler when subscribed and emits one list per
     * subscription; later changes to LMESSAGE are not re-emitted.
     */
    @Override
    public Flowable<List<LMessage>> getMediaMessagesLive(final long dialogId, final long associateId, final int mediaConstructor) {
        return Flowable.create(new FlowableOnSubscribe<List<LMessage>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LMessage>> emitter) throws Exception {
                List<LMessage> msgList = getMediaMessages(dialogId, associateId, mediaConstructor);
                emitter.onNext(msgList);
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Lists the dialog's file messages, identified by the File media constructor, newest first and
     * without burn-after-reading ones. Unlike getLinkMessages, this query does not filter out
     * undisposed rows.
     */
    @Override
    public List<LMessage> getFileMessages(long dialogId) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                .append("DIALOG_ID").append("=").append(dialogId).append(" AND ")
                .append("BURN_AFTER_READING_FLAG").append("=").append(0).append(" AND ")
                .append("MEDIA_CONSTRUCTOR").append("=").append(SGMediaObject.File.constructor)
                .append(" ORDER BY ").append("_id").append(" DESC ");

        List<LMessage> msgList = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            LMessage item = LMessageDao.readFromCursor(cursor);
            if (item != null) {
                msgList.add(item);
            }
        }
        cursor.close();
        return msgList;
    }

    @Override
    public List<LMessage> getLinkMessages(long dialogId) {
        // The IN list holds the five media constructors treated as links here; adding a kind means
        // appending its constructor to this builder.
        StringBuilder inTxtBuilder = new StringBuilder();
        inTxtBuilder.append("(")
                .append(SGMediaObject.GroupInvitation.constructor)
                .append(",").append(SGMediaObject.Link.constructor)
                .append(",").append(SGMediaObject.GameInvitation.constructor)
                .append(",").append(SGMediaObject.RobotReplyCard.constructor)
                .append(",").append(SGMediaObject.RobotShareCard.constructor)
                .append(")");

        // Selects the dialog's disposed, non-burn-after-reading messages whose constructor is in
        // that list, newest first by _id.
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                .append("DIALOG_ID").append("=").append(dialogId).append(" AND ")
                .append("UNDISPOSED_FLAG").append("=").append(0).append(" AND ")
                .append("BURN_AFTER_READING_FLAG").append("=").append(0).append(" AND ")
                .append("MEDIA_CONSTRUCTOR").append(" IN ").append(inTxtBuilder.toString())
                .append(" ORDER BY ").append("_id").append(" DESC ");

        List<LMessage> msgList = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            LMessage item = LMessageDao.readFromCursor(cursor);
            if (item != null) {
                msgList.add(item);
            }
        }
        cursor.close();
        return msgList;
    }

    /**
     * Emits, once per subscription, the messages memberUin sent in the dialog, newest first,
     * leaving out undisposed rows, burn-after-reading rows and rows with SENDER_CATEGORY 1. There
     * is no subscribeOn, so the query runs on the subscribing thread.
     */
    @Override
    public Flowable<List<LMessage>> getMemberMessagesLive(final long dialogId, final long memberUin) {
        return Flowable.create(new FlowableOnSubscribe<List<LMessage>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LMessage>> emitter) throws Exception {
                StringBuilder builder = new StringBuilder();
                builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                        .append("DIALOG_ID").append("=").append(dialogId).append(" AND ")
                        .append("UNDISPOSED_FLAG").append("=").append(0).append(" AND ")
                        .append("SRC_UIN").append("=").append(memberUin).append(" AND ")
                        .append("BURN_AFTER_READING_FLAG").append("=").append(0).append(" AND ")
                        .append("SENDER_CATEGORY").append("!=").append(1)
                        .append(" ORDER BY ").append("_id").append(" DESC ");

                List<LMessage> msgList = new ArrayList<>();
                Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
                while (cursor.moveToNext()) {
                    LMessage item = LMessageDao.readFromCursor(cursor);
                    if (item != null) {
                        msgList.add(item);
                    }
                }
                cursor.close();
                emitter.onNext(msgList);
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Searches MSG_POST_CONTENT of disposed, non-burn-after-reading messages, newest first. The
     * text is bound as a parameter wrapped in %, so quotes in it are taken literally, but % and _
     * still act as LIKE wildcards: "a_c" also matches "abc". A null text becomes the pattern
     * "%null%".
     */
    @Override
    public List<LMessage> searchMessages(long dialogId, CharSequence text) {
        List<LMessage> msgList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                .append("DIALOG_ID").append("=").append(dialogId).append(" AND ")
                .append("UNDISPOSED_FLAG").append("=").append(0).append(" AND ")
                .append("BURN_AFTER_READING_FLAG").append("=").append(0).append(" AND ")
                .append("MSG_POST_CONTENT").append(" LIKE ").append("?")
                .append(" ORDER BY ").append("_id").append(" DESC ");

        Cursor cursor = getDatabase().rawQuery(builder.toString(), new String[]{"%" + text + "%"});
        while (cursor.moveToNext()) {
            LMessage item = LMessageDao.readFromCursor(cursor);
            if (item != null) {
                msgList.add(item);
            }
        }

        cursor.close();
        return msgList;
    }

    @Override
    public List<LMessage> getRedPacketMessages(long dialogId) {
        // Builds the same kind of IN list as getLinkMessages, here with the four constructors
        // listed; the query below then applies the same dialog, undisposed and burn-after-reading
        // filters, newest first.
        StringBuilder inTxtBuilder = new StringBuilder();
        inTxtBuilder.append("(")
                .append(SGMediaObject.RedPacket.constructor)
                .append(",").append(SGMediaObject.AlipayRedPacket.constructor)
                .append(",").append(SGMediaObject.RewardGoldenBean.constructor)
                .append(",").append(SGMediaObject.JrmfRedPacket.constructor)
                .append(")");

        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                .append("DIALOG_ID").append("=").append(dialogId).append(" AND ")
                .append("UNDISPOSED_FLAG").append("=").append(0).append(" AND ")
                .append("BURN_AFTER_READING_FLAG").append("=").append(0).append(" AND ")
                .append("MEDIA_CONSTRUCTOR").append(" IN ").append(inTxtBuilder.toString())
                .append(" ORDER BY ").append("_id").append(" DESC ");

        List<LMessage> msgList = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            LMessage item = LMessageDao.readFromCursor(cursor);
            if (item != null) {
                msgList.add(item);
            }
        }

        cursor.close();
        return msgList;
    }

    /**
     * Counts every LMESSAGE row across all dialogs, undisposed and burn-after-reading rows
     * included.
     */
    @Override
    public long getMessageCount() {
        String sql = "SELECT COUNT(*) FROM LMESSAGE";
        long count = 0;
        Cursor cursor = getDatabase().rawQuery(sql, null);
        if (cursor.moveToNext()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Gets a cutoff from getMaxMsgSendTime and then lists the local ids of MEDIA_FLAG 1 messages
     * sent at or before it. For example, send times 100, 200, 300 and 400 with msgSendTime 350 and
     * inCounts 2 give a cutoff of 200, so media messages at 100 and 200 are listed. Because the
     * test is <=, messages sharing the cutoff time are all included. Returns null when no cutoff
     * exists or no media row matches.
     */
    @Override
    public ArrayList<Long> getMessageIds(long dialogId, long msgSendTime, int inCounts) {
        ArrayList<Long> list = null;
        long maxMsgSendTime = getMaxMsgSendTime(dialogId, msgSendTime, inCounts);
        if (maxMsgSendTime > 0L) {
            String sql = "SELECT LOCAL_ID FROM LMESSAGE"
                    + " WHERE DIALOG_ID=" + dialogId + " AND "
                    + "MEDIA_FLAG=1 AND MSG_SEND_TIME<=" + maxMsgSendTime;
            Cursor cursor = getDatabase().rawQuery(sql, null);
            if (cursor != null) {
                int total = cursor.getCount();
                if (total > 0) {
                    list = new ArrayList<>(total);

                    long localId;
                    for (int i = 0; i < total; i++) {
                        if (cursor.moveToNext()) {
                            localId = cursor.getLong(cursor.getColumnIndex("LOCAL_ID"));
                            list.add(localId);
                        }
                    }
                }
                cursor.close();
            }
            if (list != null) {
                LogUtils.log("ClearMsgLifetimeTask.java", "待删除的多媒体消息有：" + list.size() + "条");
            }
        }
        return list;
    }

    /**
     * Uses the same cutoff as getMessageIds but returns whole messages whose MEDIA_CONSTRUCTOR is
     * 268439573. Returns null when there is no cutoff, and a list that may be empty otherwise.
     */
    @Override
    public List<LMessage> getMergedMessagesBefore(long dialogId, long msgSendTime, int inCounts) {
        List<LMessage> list = null;
        long maxMsgSendTime = getMaxMsgSendTime(dialogId, msgSendTime, inCounts);
        if (maxMsgSendTime > 0L) {
            StringBuilder builder = new StringBuilder();
            builder.append(buildSelectAllSql("LMESSAGE")).append(" WHERE ")
                    .append("DIALOG_ID").append("=").append(dialogId)
                    .append(" AND ").append("MSG_SEND_TIME").append("<=").append(maxMsgSendTime)
                    .append(" AND ").append("MEDIA_CONSTRUCTOR").append("=").append(268439573);

            Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                LMessage msg = LMessageDao.readFromCursor(cursor);
                if (msg != null) {
                    list.add(msg);
                }
            }

            cursor.close();
            if (list.size() > 0) {
                LogUtils.log("ClearMsgLifetimeTask.java", "待删除的合并消息有：" + list.size() + "条");
            }
        }
        return list;
    }

    /**
     * Takes up to inCounts send times below msgSendTime in ascending order and returns the last,
     * the largest of that oldest slice. For example, times 100, 200 and 300 under msgSendTime 350
     * with inCounts 2 give 200; with inCounts 5 they give 300. Returns -1 when no row qualifies,
     * and callers treat anything not above 0 as no cutoff, a stored time of 0 included.
     */
    private long getMaxMsgSendTime(long dialogId, long msgSendTime, int inCounts) {
        String sql = "SELECT MSG_SEND_TIME FROM LMESSAGE"
                + " WHERE DIALOG_ID=" + dialogId + " AND "
                + "MSG_SEND_TIME<" + msgSendTime + " ORDER BY "
                + "MSG_SEND_TIME ASC LIMIT " + inCounts;
        long maxMsgSendTime;
        Cursor cursor = getDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToLast();
            maxMsgSendTime = cursor.getLong(cursor.getColumnIndex("MSG_SEND_TIME"));
            cursor.close();
        } else {
            maxMsgSendTime = -1L;
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxMsgSendTime;
    }

    // 删除最早的 deleteCounts 条消息，返回剩余待删除条数；无可删消息时返回 -1
    @Override
    public int deleteMessagesBefore(long dialogId, long msgSendTime, int deleteCounts) {
        // Worked example: 250 messages before msgSendTime and deleteCounts 100 remove the 100
        // oldest by send time and return 150; deleteCounts 300 removes all 250 and returns 0. The
        // count is taken before the delete, so the remainder assumes exactly deleteCounts rows
        // went. LFILE rows of the deleted messages are not touched.
        int left = 0;
        String sql = "SELECT COUNT(*) FROM LMESSAGE WHERE "
                + "DIALOG_ID=" + dialogId + " AND "
                + "MSG_SEND_TIME<" + msgSendTime;
        long allCount = 0;
        Cursor cursor = getDatabase().rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                allCount = cursor.getLong(0);
            }
            cursor.close();
        }

        LogUtils.log("ClearMsgLifetimeTask.java", "待删除的消息有：" + allCount + "条");
        if (allCount > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("DELETE FROM ").append("LMESSAGE").append(" WHERE ")
                    .append("_id").append(" IN ").append("( SELECT ").append("_id")
                    .append(" FROM ").append("LMESSAGE").append(" WHERE ")
                    .append("DIALOG_ID").append("=").append(dialogId).append(" AND ")
                    .append("MSG_SEND_TIME").append("<").append(msgSendTime)
                    .append(" ORDER BY ").append("MSG_SEND_TIME").append(" ASC ")
                    .append(" LIMIT ").append(deleteCounts)
                    .append(" )");
            getDatabase().execSQL(builder.toString());
            if (deleteCounts < allCount) {
                left = (int) (allCount - deleteCounts);
            }
        } else {
            left = -1;
        }

        return left;
    }

    /**
     * Ignores null and otherwise inserts the file row synchronously with the same conflict mode as
     * the other saves.
     */
    @Override
    public void saveFile(LFile lFile) {
        if (lFile == null) return;
        getDatabase().insertWithOnConflict("LFILE", null, LFileDao.toContentValues(lFile), 5);
    }

    /**
     * Inserts each file with its own statement and no transaction, so if one fails the earlier
     * ones stay written; updateGroupContacts and saveUsers wrap their loops in a transaction
     * instead. A null or empty list does nothing.
     */
    @Override
    public void updateFiles(final List<LFile> fileList) {
        if (fileList == null || fileList.isEmpty()) return;
        for (LFile file : fileList) {
            getDatabase().insertWithOnConflict("LFILE", null, LFileDao.toContentValues(file), 5);
        }
    }

    /**
     * Removes every LFILE row that belongs to the given message local id, leaving the LMESSAGE row
     * itself in place.
     */
    @Override
    public void deleteFilesByMessage(long msgLocalId) {
        String whereClause = "MSG_LOCAL_ID=?";
        String[] whereArgs = new String[]{String.valueOf(msgLocalId)};
        getDatabase().delete("LFILE", whereClause, whereArgs);
    }

    /**
     * Builds an IN list from message local ids, so [3, 8] becomes MSG_LOCAL_ID IN (3,8).
     * deleteCharAt drops the trailing comma, so callers pass at least one id.
     */
    @Override
    public void deleteFilesByLocalIds(List<Long> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append("LFILE")
                .append(" WHERE ").append("MSG_LOCAL_ID").append(" IN ").append("(");
        for (long id : list) {
            sb.append(id).append(",");
        }
        sb.deleteCharAt(sb.length() - 1).append(")");
        getDatabase().execSQL(sb.toString());
    }

    /**
     * Removes every attachment row of the dialog; its messages are removed separately by
     * clearDialogMessages.
     */
    @Override
    public void deleteFilesByDialog(final long dialogId) {
        String whereClause = "DIALOG_ID=?";
        String[] whereArgs = new String[]{String.valueOf(dialogId)};
        getDatabase().delete("LFILE", whereClause, whereArgs);
    }

    /**
     * Pages files of CATEGORY 1 or 4 in the dialog, excluding burn-after-reading ones, around
     * MSG_LOCAL_ID localId, where 0 means no bound. With next, it takes rows above localId by
     * ascending CREATE_TIME. Otherwise it takes rows below localId by descending CREATE_TIME and
     * reverses them, so a page is always oldest first. For example, if creation time follows local
     * ids 1 to 10, localId 6 with count 2 gives 7, 8 forward and 4, 5 backward.
     */
    public List<LFile> getFilesPage(final long dialogId, long localId, int count, boolean next) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LFILE")).append(" WHERE ")
                .append("DIALOG_ID").append("=").append(dialogId).append(" AND ")
                .append("BURN_AFTER_READING_FLAG").append("=").append(0).append(" AND ")
                .append("(").append("CATEGORY").append("=").append(1).append(" OR ")
                .append("CATEGORY").append("=").append(4).append(")");

        List<LFile> lFiles = new ArrayList<>();
        if (next) {
            if (localId != 0L) {
                builder.append(" AND ").append("MSG_LOCAL_ID").append(">").append(localId);
            }
            builder.append(" ORDER BY ").append("CREATE_TIME").append(" ASC ").append(" LIMIT ").append(count);
        } else {
            if (localId != 0L) {
                builder.append(" AND ").append("MSG_LOCAL_ID").append("<").append(localId);
            }
            builder.append(" ORDER BY ").append("CREATE_TIME").append(" DESC ").append(" LIMIT ").append(count);
        }

        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            LFile msg = LFileDao.readFromCursor(cursor);
            if (msg != null) {
                lFiles.add(msg);
            }
        }
        cursor.close();
        if (!next) {
            Collections.reverse(lFiles);
        }
        return lFiles;
    }

    /**
     * Returns every qualifying file of the dialog, oldest first: no local id bound and
     * Integer.MAX_VALUE as the LIMIT.
     */
    @Override
    public List<LFile> getDialogFiles(final long dialogId) {
        return getFilesPage(dialogId, 0L, Integer.MAX_VALUE, true);
    }

    /**
     * Works in two steps: find the LFILE row of the current message, then page CATEGORY 1 files of
     * the dialog next to it. When that row exists the bound is its _id, otherwise it falls back to
     * MSG_LOCAL_ID; the inequality is strict, so the current file is left out. Burn-after-reading
     * files are not filtered here, and their flag is copied onto each ImageInfo.
     */
    @Override
    public ArrayList<ImageInfo> loadBrowsePics(long dialogId, long localId, int count, boolean next) {
        ArrayList<ImageInfo> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("LFILE")).append(" WHERE ")
                .append("DIALOG_ID").append("=").append(dialogId).append(" AND ")
                .append("MSG_LOCAL_ID").append("=").append(localId);

        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        LFile curFile = null;
        // Reads only the first matching row; the break makes this loop act as an if, and when a
        // message has several files the one returned first becomes the anchor.
        while (cursor.moveToNext()) {
            curFile = LFileDao.readFromCursor(cursor);
            break;
        }
        cursor.close();

        // Reuses the builder for the second query, so it has to be emptied before the new SELECT
        // is appended.
        builder.setLength(0);
        builder.append(buildSelectAllSql("LFILE")).append(" WHERE ")
                .append("DIALOG_ID").append("=").append(dialogId).append(" AND ")
                .append("CATEGORY").append("=").append(1);

        List<LFile> lFiles = new ArrayList<>();
        if (next) {
            if (curFile != null) {
                builder.append(" AND ").append("_id").append(">").append(curFile.getId());
            } else {
                builder.append(" AND ").append("MSG_LOCAL_ID").append(">").append(localId);
            }
            builder.append(" ORDER BY ").append("CREATE_TIME").append(" ASC ").append(" LIMIT ").append(count);
        } else {
            if (curFile != null) {
                builder.append(" AND ").append("_id").append("<").append(curFile.getId());
            } else {
                builder.append(" AND ").append("MSG_LOCAL_ID").append("<").append(localId);
            }
            builder.append(" ORDER BY ").append("CREATE_TIME").append(" DESC ").append(" LIMIT ").append(count);
        }

        cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            LFile msg = LFileDao.readFromCursor(cursor);
            if (msg != null) {
                lFiles.add(msg);
            }
        }
        cursor.close();
        // The backward query sorts descending to take the nearest count rows, and reversing the
        // list restores oldest-first order, as in getFilesPage.
        if (!next) {
            Collections.reverse(lFiles);
        }

        for (LFile lFile : lFiles) {
            String extention = lFile.extension;
            // GIFs are dropped after the LIMIT was applied, so a page can hold fewer than count
            // images. The test is a case-sensitive substring match, so "gif" is skipped but "GIF"
            // is kept.
            if (extention != null && extention.contains("gif")) {
                continue;
            }
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setDialogId(lFile.dialogId);
            imageInfo.setLocalMsgId(lFile.msgLocalId);
            imageInfo.setSmallKey(lFile.smallKey);
            imageInfo.setOriginalKey(lFile.originalKey);
            imageInfo.setExtension(extention);
            imageInfo.setEncryptKey(lFile.encryptKey);
            imageInfo.setBurnAfterRead(lFile.burnAfterReadingFlag);
            result.add(imageInfo);
        }
        return result;
    }

    /**
     * The LFILE rows chosen here are those whose message is burn-after-reading with READ_STATE 1.
     * Because the subquery reads LMESSAGE, this has to run before
     * deleteReadBurnAfterReadingMessages removes those messages. Otherwise nothing matches.
     */
    @Override
    public void deleteReadBurnAfterReadingFiles(long dialogId) {
        // The outer and inner WHERE both require DIALOG_ID and BURN_AFTER_READING_FLAG 1, so a
        // file goes only when its own row and its message both carry the flag and the message has
        // READ_STATE 1.
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append("LFILE")
                .append(" WHERE ").append("DIALOG_ID").append(" = ").append(dialogId).append(" and ")
                .append("BURN_AFTER_READING_FLAG").append(" = ").append(1).append(" and ")
                .append("MSG_LOCAL_ID").append(" in ").append("(")
                .append(" select ").append("LOCAL_ID")
                .append(" from ").append("LMESSAGE")
                .append(" where ").append("DIALOG_ID").append(" = ").append(dialogId).append(" and ")
                .append("BURN_AFTER_READING_FLAG").append(" = ").append(1).append(" and ")
                .append("READ_STATE").append(" = ").append(1).append(")");
        getDatabase().execSQL(sb.toString());
    }

    /**
     * Selects exactly the LFILE rows that deleteReadBurnAfterReadingFiles would delete, so calling
     * this first yields the files that call removes. It depends on the LMESSAGE rows still
     * existing.
     */
    @Override
    public List<LFile> getReadBurnAfterReadingFiles(long dialogId) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildSelectAllSql("LFILE")).append(" WHERE ")
                .append("DIALOG_ID").append(" = ").append(dialogId)
                .append(" AND ").append("BURN_AFTER_READING_FLAG").append(" = ").append(1)
                .append(" AND ").append("MSG_LOCAL_ID").append(" IN ").append("(")
                .append(" SELECT ").append("LOCAL_ID")
                .append(" FROM ").append("LMESSAGE")
                .append(" WHERE ").append("DIALOG_ID").append(" = ").append(dialogId).append(" AND ")
                .append("BURN_AFTER_READING_FLAG").append(" = ").append(1)
                .append(" AND ").append("READ_STATE").append(" = ").append(1)
                .append(")");

        List<LFile> lFiles = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sb.toString(), null);
        while (cursor.moveToNext()) {
            LFile file = LFileDao.readFromCursor(cursor);
            if (file != null) {
                lFiles.add(file);
            }
        }
        cursor.close();
        return lFiles;
    }

    /**
     * Returns null when msgLocalIds is null or empty, and otherwise a list that may be empty. A
     * message with several LFILE rows contributes all of them, in SQLite's order.
     */
    @Override
    public List<LFile> getFilesByIds(List<Long> msgLocalIds) {
        List<LFile> lFiles = null;
        if (null != msgLocalIds && msgLocalIds.size() != 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(buildSelectAllSql("LFILE")).append(" WHERE ")
                    .append("MSG_LOCAL_ID").append(" IN ").append("(");
            for (long id : msgLocalIds) {
                sb.append(id).append(",");
            }
            sb.deleteCharAt(sb.length() - 1).append(")");

            lFiles = new ArrayList<>();
            Cursor cursor = getDatabase().rawQuery(sb.toString(), null);
            while (cursor.moveToNext()) {
                LFile file = LFileDao.readFromCursor(cursor);
                if (file != null) {
                    lFiles.add(file);
                }
            }
            cursor.close();
        }
        return lFiles;
    }

    /**
     * Each field pair here must mirror loadChatInfo, which reads the GROUP_INFO row back into the
     * same GroupChatDialogDetail fields. Changing one mapping without the other makes a saved
     * group come back with values in different fields.
     */
    @Override
    public void saveChatInfo(GroupChatDialogDetail dialog) {
        GroupInfo group = new GroupInfo();
        group.groupId = dialog.dialogId;
        // Lists are stored as JSON text: adminIdList through fastjson, and the members through the
        // detail's own toMemberJson.
        group.setAdminIdListJson(JSON.toJSONString(dialog.adminIdList));
        group.isUntitled = dialog.isUntitled;
        group.groupContactFlag = dialog.groupContactFlag;
        group.groupAuthFlag = dialog.groupAuthFlag;
        group.notice = dialog.notice;
        group.noticePostTime = dialog.noticePostTime;
        group.noticePostUin = dialog.noticePostUin;
        group.ownerId = dialog.ownerId;
        group.groupPrivilegeFlag = dialog.groupPrivilegeFlag;
        group.noticePostUserAvatar = dialog.noticePostUserAvatar;
        group.totalMemberNumber = dialog.totalMemberNumber;
        group.groupMemberLimit = dialog.groupMemberLimit;
        group.groupMemberMutualAddFriendFromGroupFlag = dialog.groupMemberMutualAddFriendFromGroupFlag;
        group.xlGroupId = dialog.xlGroupId;
        // groupShopFlag is stored in the bean's memberFlag field, and loadChatInfo maps memberFlag
        // back to groupShopFlag.
        group.memberFlag = dialog.groupShopFlag;
        group.robotJson = dialog.robotJson;
        group.updateRobotTime = dialog.updateRobotTime;
        group.newComplaintFlag = dialog.newComplaintFlag;
        group.qrCodeExpireTime = dialog.qrCodeExpireTime;
        group.setMembersJson(dialog.toMemberJson());
        group.createTime = dialog.createTime;
        group.xmallShopFlag = dialog.xmallShopFlag;
        group.goldenbeanRewardFlag = dialog.goldenbeanRewardFlag;
        getDatabase().insertWithOnConflict("GROUP_INFO", null, GroupInfoDao.toContentValues(group), 5);
    }

    /**
     * Returns null for a null dialog. Group dialogs get a GroupChatDialogDetail filled from
     * GROUP_INFO, and other dialogs a plain DialogBase. For both kinds the common fields below
     * come from the LDIALOG row passed in, not from the database.
     */
    @Override
    public DialogBase getChatInfo(LDialog ldialog) {
        if (null == ldialog) return null;
        DialogBase dialog;
        if (ldialog.groupFlag) {
            GroupChatDialogDetail info = new GroupChatDialogDetail();
            info.dialogId = ldialog.dialogId;
            // dialogId has to be set before this call, because loadChatInfo looks the group up by
            // dialog.dialogId. If no GROUP_INFO row exists, the detail keeps only its id and the
            // common fields set below.
            loadChatInfo(info);
            dialog = info;
        } else {
            dialog = new DialogBase();
        }
        dialog.dialogId = ldialog.dialogId;
        dialog.name = ldialog.dialogTitle;
        dialog.photoUrl = ldialog.smallAvatarUrl;
        dialog.originalAvatarUrl = ldialog.originalAvatarUrl;
        dialog.qrCodeUrl = ldialog.qrCodeUrl;
        dialog.pinned = ldialog.stickyFlag;
        dialog.muted = ldialog.muteFlag;
        dialog.blockFlag = ldialog.blockFlag;
        dialog.burnAfterReadingFlag = ldialog.burnAfterReadingFlag;
        dialog.takeScreenshotFlag = ldialog.takeScreenshotFlag;
        return dialog;
    }

    /**
     * Reads the GROUP_INFO row whose GROUP_ID is dialog.dialogId. When none exists the detail is
     * left exactly as passed in; otherwise each mapped field is overwritten, and memberMap is
     * replaced by the stored members rather than merged with them.
     */
    @Override
    public void loadChatInfo(GroupChatDialogDetail dialog) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("GROUP_INFO")).append(" WHERE ")
                .append("GROUP_ID").append("=").append(dialog.dialogId);

        GroupInfo group = null;
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        if (cursor.moveToNext()) {
            group = GroupInfoDao.fromCursor(cursor);
        }
        cursor.close();
        if (null == group) return;
        dialog.adminIdList = group.adminIdList;
        dialog.isUntitled = group.isUntitled;
        dialog.groupContactFlag = group.groupContactFlag;
        dialog.groupAuthFlag = group.groupAuthFlag;
        dialog.notice = group.notice;
        dialog.noticePostTime = group.noticePostTime;
        dialog.noticePostUin = group.noticePostUin;
        dialog.noticePostUserAvatar = group.noticePostUserAvatar;
        dialog.memberMap = group.members;
        dialog.totalMemberNumber = group.totalMemberNumber;
        dialog.ownerId = group.ownerId;
        dialog.groupPrivilegeFlag = group.groupPrivilegeFlag;
        dialog.groupMemberLimit = group.groupMemberLimit;
        dialog.groupMemberMutualAddFriendFromGroupFlag = group.groupMemberMutualAddFriendFromGroupFlag;
        dialog.xlGroupId = group.xlGroupId;
        dialog.groupShopFlag = group.memberFlag;
        dialog.robotJson = group.robotJson;
        dialog.updateRobotTime = group.updateRobotTime;
        dialog.newComplaintFlag = group.newComplaintFlag;
        dialog.qrCodeExpireTime = group.qrCodeExpireTime;
        dialog.createTime = group.createTime;
        dialog.xmallShopFlag = group.xmallShopFlag;
        dialog.goldenbeanRewardFlag = group.goldenbeanRewardFlag;
    }

    /**
     * An UPDATE keyed by GROUP_ID, so it writes nothing unless saveChatInfo has already stored a
     * row for this group; loadChatInfo later reads both columns back as robotJson and
     * updateRobotTime.
     */
    @Override
    public void saveRobotConfig(final long dialogId, String robotJson, final long updateTime) {
        ContentValues values = new ContentValues();
        values.put("ROBOT_JSON", robotJson);
        values.put("UPDATE_ROBOT_TIME", updateTime);
        String whereClause = "GROUP_ID=?";
        String[] whereArgs = new String[]{String.valueOf(dialogId)};

        getDatabase().update("GROUP_INFO", values, whereClause, whereArgs);
    }

    @Override
    public void setNewComplaintFlag(final long dialogId, final boolean flag) {
        // NEW_COMPLAINT_FLAG is read back by loadChatInfo as newComplaintFlag. The boolean is
        // stored as 1 or 0.
        ContentValues values = new ContentValues();
        values.put("NEW_COMPLAINT_FLAG", flag);
        String whereClause = "GROUP_ID=?";
        String[] whereArgs = new String[]{String.valueOf(dialogId)};

        getDatabase().update("GROUP_INFO", values, whereClause, whereArgs);
    }

    @Override
    public void setGroupPrivilegeFlag(final long dialogId, boolean flag) {
        // GROUP_PRIVILEGE_FLAG is read back by loadChatInfo as groupPrivilegeFlag.
        ContentValues values = new ContentValues();
        values.put("GROUP_PRIVILEGE_FLAG", flag);
        String whereClause = "GROUP_ID=?";
        String[] whereArgs = new String[]{String.valueOf(dialogId)};

        getDatabase().update("GROUP_INFO", values, whereClause, whereArgs);
    }

    /**
     * Reads every GROUP_CONTACT row in the table's own order, skipping rows the Dao maps to null.
     */
    @Override
    public List<GroupContact> getGroupContacts(int pageIndex, int pageSize) {
        String sql = "" + buildSelectAllSql("GROUP_CONTACT");
        List<GroupContact> list = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            GroupContact entity = GroupContactDao.fromCursor(cursor);
            if (entity != null) {
                list.add(entity);
            }
        }
        cursor.close();
        return list;
    }

    @Override
    public void deleteGroupContact(long dialogId) {
        String whereClause = "GROUP_ID=?";
        String[] whereArgs = new String[]{String.valueOf(dialogId)};

        getDatabase().delete("GROUP_CONTACT", whereClause, whereArgs);
    }

    /**
     * Passes a null where clause, which deletes every row of GROUP_CONTACT.
     */
    @Override
    public void clearGroupContacts() {
        SQLiteDatabase db = getDatabase();
        db.delete("GROUP_CONTACT", null, null);
    }

    /**
     * Ignores null, otherwise inserts the contact synchronously with the conflict mode used
     * throughout this class.
     */
    @Override
    public void saveGroupContact(final GroupContact contact) {
        if (contact == null) return;

        getDatabase().insertWithOnConflict("GROUP_CONTACT", null, GroupContactDao.toContentValues(contact), 5);
    }

    /**
     * Writes the whole list in one transaction, so if any insert throws, endTransaction without
     * setTransactionSuccessful rolls back all of them. A null or empty list does nothing.
     */
    @Override
    public void updateGroupContacts(ArrayList<GroupContact> groups) {
        if (groups != null && !groups.isEmpty()) {
            SQLiteDatabase db = getDatabase();
            db.beginTransaction();
            try {
                for (GroupContact contact : groups) {
                    db.insertWithOnConflict("GROUP_CONTACT", null, GroupContactDao.toContentValues(contact), 5);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Inserts on the io scheduler when subscribed. A null expression, an exception, or a returned
     * row id of 0 or below is reported through onError with an AndroidException; on success the
     * new row id is set on the expression before it is emitted.
     */
    @Override
    public Observable<Expression> saveExpression(final Expression expression) {
        return Observable.create(new ObservableOnSubscribe<Expression>() {
            @Override
            public void subscribe(ObservableEmitter<Expression> e) throws Exception {
                try {
                    if (expression == null) {
                        e.onError(new AndroidException("数据库插入错误"));
                        return;
                    } else {
                        long id = getDatabase().insertWithOnConflict("EXPRESSION", null,
                                ExpressionDao.toContentValues(expression), 5);
                        if (id <= 0) {
                            e.onError(new AndroidException("数据库插入错误"));
                        } else {
                            expression.setId(id);
                        }
                    }
                } catch (Exception es) {
                    e.onError(new AndroidException("数据库插入错误"));
                }
                e.onNext(expression);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Deletes by USER_ID and LOCAL_PATH together, both bound as text. String.valueOf turns a null
     * localPath into "null", which matches only a row that stores that literal text.
     */
    @Override
    public void deleteExpression(Expression expression) {
        String whereClause = "USER_ID=? AND LOCAL_PATH=?";
        String[] whereArgs = new String[]{String.valueOf(expression.userId), String.valueOf(expression.localPath)};

        getDatabase().delete("EXPRESSION", whereClause, whereArgs);
    }

    /**
     * Emits one list of the user's expressions in the given category, oldest first by _id, then
     * completes; the query runs on io. The category is bound as a parameter, and a null category
     * becomes the text "null".
     */
    @Override
    public Observable<List<Expression>> searchExpressions(final long userId, final String expressionCategory) {
        return Observable.create(new ObservableOnSubscribe<List<Expression>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Expression>> emitter) throws Exception {
                List<Expression> list = new ArrayList<>();
                StringBuilder builder = new StringBuilder();
                builder.append(buildSelectAllSql("EXPRESSION")).append(" WHERE ")
                        .append("USER_ID").append("=").append(userId).append(" AND ")
                        .append("CATEGORY").append("=").append("?")
                        .append(" ORDER BY ").append("_id").append(" ASC ");
                Cursor cursor = getDatabase().rawQuery(builder.toString(),
                        new String[]{String.valueOf(expressionCategory)});
                while (cursor.moveToNext()) {
                    Expression entity = ExpressionDao.fromCursor(cursor);
                    if (entity != null) {
                        list.add(entity);
                    }
                }
                cursor.close();
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public List<User> getAllUsers() {
        // Returns users with CONTACT_STATUS 5 that are not blocked. These are the same rows
        // clearUsers deletes.
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("USER")).append(" WHERE ")
                .append("CONTACT_STATUS").append("=").append(5)
                .append(" AND ").append("IS_BLOCK").append("=").append(0);

        List<User> userList = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            User msg = UserDao.fromCursor(cursor);
            if (msg != null) {
                userList.add(msg);
            }
        }
        cursor.close();
        return userList;
    }

    /**
     * Deletes exactly the rows getAllUsers returns (CONTACT_STATUS 5 and IS_BLOCK 0); blocked
     * users and other statuses stay, so getBlockedUsers still finds them afterwards.
     */
    @Override
    public void clearUsers() {
        String whereClause = "CONTACT_STATUS=? AND IS_BLOCK=?";
        String[] whereArgs = new String[]{String.valueOf(5), String.valueOf(0)};
        getDatabase().delete("USER", whereClause, whereArgs);
    }

    /**
     * Inserts the whole set in one transaction, so one failure rolls back every user of the call.
     * A null or empty set does nothing.
     */
    @Override
    public void saveUsers(Set<User> list) {
        if (list == null || list.isEmpty()) return;

        final SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (final User user : list) {
                db.insertWithOnConflict("USER", null, UserDao.toContentValues(user), 5);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looks the user up by UIN and returns the first row or null, whatever its block or contact
     * status.
     */
    @Override
    public User getUser(long userId) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("USER")).append(" WHERE ")
                .append("UIN").append("=").append(userId);
        User user = null;
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        if (cursor.moveToNext()) {
            user = UserDao.fromCursor(cursor);
        }
        cursor.close();
        return user;
    }

    @Override
    public void saveUser(User user) {
        if (user == null) {
            return;
        }
        getDatabase().insertWithOnConflict("USER", null, UserDao.toContentValues(user), 5);
    }

    /**
     * Removes the user row by UIN unconditionally, unlike unblockUser, which keeps matched or
     * status-5 users.
     */
    @Override
    public void deleteUser(long uid) {
        String whereClause = "UIN=?";
        String[] whereArgs = new String[]{String.valueOf(uid)};
        getDatabase().delete("USER", whereClause, whereArgs);
    }

    /**
     * 清除用户的 IS_BLOCK 标记；未匹配且联系状态不为 5 的用户直接删除
     *
     * @param uid 用户 uin
     */
    @Override
    public void unblockUser(long uid) {
        // Reads the row first to choose between update and delete, so a uid with no row does
        // nothing. For example, a user with contactStatus 5 and isMatch false keeps the row with
        // IS_BLOCK cleared, while contactStatus 2 with isMatch false is deleted.
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("USER")).append(" WHERE ")
                .append("UIN").append("=").append(uid);
        User user = null;
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        if (cursor.moveToNext()) {
            user = UserDao.fromCursor(cursor);
        }
        cursor.close();
        if (user != null) {
            final ContentValues valuse;
            String whereClause = "UIN=?";
            String[] whereArgs = new String[]{String.valueOf(uid)};
            if (user.isMatch || user.contactStatus == 5) {
                valuse = new ContentValues();
                valuse.put("IS_BLOCK", false);
                getDatabase().update("USER", valuse, whereClause, whereArgs);
            } else {
                getDatabase().delete("USER", whereClause, whereArgs);
            }
        }
    }

    /**
     * Returns every user with IS_BLOCK 1, whatever the contact status, in table order.
     */
    @Override
    public List<User> getBlockedUsers() {
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("USER")).append(" WHERE ")
                .append("IS_BLOCK").append("=").append(1);
        List<User> userList = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            User msg = UserDao.fromCursor(cursor);
            if (msg != null) {
                userList.add(msg);
            }
        }
        cursor.close();
        return userList;
    }

    /**
     * Returns the configuration row for the uid, or null when none is stored.
     */
    @Override
    public UserConfig getUserConfig(long uid) {
        UserConfig user = null;
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("USER_CONFIG")).append(" WHERE ")
                .append("UIN").append("=").append(uid);

        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        if (cursor.moveToNext()) {
            user = UserConfigDao.readFromCursor(cursor);
        }
        cursor.close();
        return user;
    }

    /**
     * True only when the insert returns a positive row id; insertWithOnConflict returns -1 when
     * the insert fails.
     */
    @Override
    public boolean saveUserConfig(UserConfig entity) {
        long rowId = getDatabase().insertWithOnConflict("USER_CONFIG", null,
                UserConfigDao.toContentValues(entity), 5);
        return rowId > 0;
    }

    /**
     * Reads the VIP row for the uid, or null when none exists.
     */
    @Override
    public VipInfo getVipInfo(long uid) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildSelectAllSql("VIP_INFO")).append(" WHERE ")
                .append("UIN").append("=").append(uid);
        VipInfo vipInfo = null;

        Cursor cursor = getDatabase().rawQuery(builder.toString(), null);
        if (cursor.moveToNext()) {
            vipInfo = VipInfoDao.fromCursor(cursor);
        }
        cursor.close();
        return vipInfo;
    }

    /**
     * Ignores null and inserts synchronously.
     */
    @Override
    public void saveVipInfo(VipInfo vipInfo) {
        if (vipInfo != null) {
            getDatabase().insertWithOnConflict("VIP_INFO", null, VipInfoDao.toContentValues(vipInfo), 5);
        }
    }

    /**
     * Ignores null and inserts the level record synchronously into VIP_LEVEL_INFO.
     */
    @Override
    public void saveVipLevelInfo(VipLevelInfo vipLevelInfo) {
        if (vipLevelInfo != null) {
            getDatabase().insertWithOnConflict("VIP_LEVEL_INFO", null, VipLevelInfoDao.toContentValues(vipLevelInfo), 5);
        }
    }

    /**
     * Observable.just emits on the subscribing thread and no scheduler is applied, so the insert
     * runs synchronously on the caller's thread before this returns; insert is only a helper
     * inside the anonymous observer.
     */
    public void saveCollection(final Collection collection) {
        if (collection == null) return;
        Observable.just(collection).subscribe(new ConsumerObserver<Collection>() {
            @Override
            public void onNext(Collection collection) {
                insert(collection);
            }

            public void insert(Collection collection) {
                getDatabase().insertWithOnConflict("COLLECTION", null, CollectionDao.toContentValues(collection), 5);
            }
        });
    }

    /**
     * Builds a COLLECTION row for the current uin from the message and stores it through
     * saveCollection. The creation time is the moment of collecting, not the message's send time,
     * and a null message is ignored.
     */
    @Override
    public void collectMessage(final LMessage message) {
        if (message == null) {
            return;
        }
        Collection collection = new Collection();
        // MSG_ID in COLLECTION holds the message's local id. isCollected and deleteCollection
        // look collections up by that same value, so they must be given a local id, not a server
        // msgId.
        collection.msgId = message.localId;
        collection.userId = UserManager.getInstance().getCurrentUin();
        collection.dialogId = message.dialogId;
        collection.srcId = message.srcUin;
        collection.createTime = System.currentTimeMillis();
        collection.mediaFlag = message.mediaFlag;
        collection.mediaConstructor = message.mediaConstructor;
        collection.mediaAttribute = message.mediaAttribute;
        collection.msgContent = message.msgPostContent;
        // A positive displayType from the message is normalised through CollectionHelper; 0 or
        // negative falls back to AvatarLoader.getDisplayType working from the whole message.
        if (message.displayType > 0) {
            collection.displayType = CollectionHelper.normalizeDisplayType(message.displayType);
        } else {
            collection.displayType = AvatarLoader.getDisplayType(message);
        }

        // Sender nick and small avatar come from DialogManager's user for srcId; when it returns
        // null both stay unset on the collection.
        MediaInfo dialog = DialogManager.getInstance().getUser(collection.srcId);
        if (dialog != null) {
            collection.smallIcon = dialog.smallAvatarUrl;
            collection.nick = dialog.nickName;
        }
        saveCollection(collection);
    }

    @Override
    public List<Collection> getCollections(int count) {

        // Returns the current uin's newest count collections, newest first by _id.
        String sql = buildSelectAllSql("COLLECTION") + " WHERE "
                + "USER_ID = " + UserManager.getInstance().getCurrentUin()
                + " ORDER BY _id DESC "
                + " LIMIT " + count;

        List<Collection> msgList = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Collection item = CollectionDao.fromCursor(cursor);
            if (item != null) {
                msgList.add(item);
            }
        }
        cursor.close();
        return msgList;
    }

    /**
     * 按 MSG_ID 删除收藏记录
     *
     * @param collection 要删除的收藏
     */
    @Override
    public void deleteCollection(final Collection collection) {
        // No USER_ID condition is applied, so every COLLECTION row with this MSG_ID goes,
        // whichever user stored it.
        String whereClause = "MSG_ID=?";
        String[] whereArgs = new String[]{String.valueOf(collection.msgId)};

        getDatabase().delete("COLLECTION", whereClause, whereArgs);
    }

    /**
     * 判断是否在收藏表中
     *
     * @param msgId 消息 id
     * @return true or false
     */
    @Override
    public boolean isCollected(long msgId) {
        // Like deleteCollection, it does not filter by USER_ID, so a collection of that local id
        // by any stored user makes this true.
        String builder = buildSelectAllSql("COLLECTION")
                + " WHERE MSG_ID = " + msgId;

        Collection collection = null;
        Cursor cursor = getDatabase().rawQuery(builder, null);
        if (cursor.moveToNext()) {
            collection = CollectionDao.fromCursor(cursor);
        }
        cursor.close();
        return collection != null;
    }

    @Override
    public List<Collection> getCollectionsPage(long id, int readRow) {
        // Keyset paging for the current uin: pass the smallest _id of the page already shown. For
        // example, rows with _id 1 to 20, id 11 and readRow 5 give 10, 9, 8, 7, 6.
        String sql = buildSelectAllSql("COLLECTION") + " WHERE "
                + "USER_ID = " + UserManager.getInstance().getCurrentUin() + " AND "
                + "_id" + " < " + id
                + " ORDER BY _id DESC "
                + " LIMIT " + readRow;
        List<Collection> lCollections = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Collection msg = CollectionDao.fromCursor(cursor);
            if (msg != null) {
                lCollections.add(msg);
            }
        }
        cursor.close();
        return lCollections;
    }

    /**
     * 排除 DISPLAY_TYPE 为 200、300、400 的收藏，
     * 并对 MSG_CONTENT、MEDIA_ATTRIBUTE、NICK 进行模糊查询
     */
    @Override
    public List<Collection> searchCollections(String key) {
        // No USER_ID condition here, unlike getCollections. The key is bound three times as %key%,
        // so quotes are literal while % and _ in it still act as wildcards, and a null key becomes
        // "%null%".
        String sql = buildSelectAllSql("COLLECTION") + " WHERE "
                + " DISPLAY_TYPE != 200 AND DISPLAY_TYPE != 300 AND DISPLAY_TYPE != 400 "
                + " AND "
                + "("
                + "MSG_CONTENT LIKE ?"
                + " OR "
                + "MEDIA_ATTRIBUTE LIKE ?"
                + " OR "
                + "NICK LIKE ?"
                + " )"
                + " ORDER BY _id DESC ";
        String pattern = "%" + key + "%";
        List<Collection> query = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql, new String[]{pattern, pattern, pattern});
        while (cursor.moveToNext()) {
            Collection collection = CollectionDao.fromCursor(cursor);
            if (collection != null) {
                query.add(collection);
            }
        }
        cursor.close();
        return query;
    }

    @Override
    public List<Collection> getCollectionsOfKind(int mediaType) {
        // Returns collections of every user with the given DISPLAY_TYPE, newest first by _id; the
        // type is spliced into the SQL as a number.
        String sql = buildSelectAllSql("COLLECTION") + " WHERE "
                + "DISPLAY_TYPE = " + mediaType
                + " ORDER BY _id DESC ";

        List<Collection> lCollections = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Collection msg = CollectionDao.fromCursor(cursor);
            if (msg != null) {
                lCollections.add(msg);
            }
        }
        cursor.close();
        return lCollections;
    }
}
