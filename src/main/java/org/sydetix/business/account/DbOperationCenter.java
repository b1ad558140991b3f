/*
 * Routes every chat-storage operation for one account to one of two MessageStore back ends, which
 * init chooses. Callers get the process-wide instance from getInstance and then call init. init
 * checks whether the account's database file exists and whether migration is reported done. It
 * then installs either GreenDaoChatDataSource with GreenDaoManager or ChatLocalDao with
 * DatabaseManager, and opens that database. Every other public method passes its arguments
 * straight to that store and returns its result, so dialogs, messages, files, contacts,
 * expressions, users, VIP data and collections all share one back end.
 */
package org.sydetix.business.account;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.sydetix.dao.common.browsepic.ImageInfo;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.db.greendao.bean.VipInfo;
import org.sydetix.foundation.db.greendao.bean.VipLevelInfo;
import org.sydetix.foundation.db.greendao.GreenDaoManager;
import org.sydetix.foundation.db.wcdb.DatabaseManager;
import org.sydetix.foundation.db.wcdb.DbFileUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.sgnet.SGLocalModels;

public class DbOperationCenter {
    /**
     * Store that every data method delegates to. It is null until init runs, so any delegating
     * call made before init throws a NullPointerException. A later init call replaces it.
     */
    private MessageStore operator;
    /**
     * True only when the account's database file exists and DbFileUtils reports the migration as
     * not done. It is written and read only inside init.
     */
    private boolean greenDaoEnabled = false;

    /**
     * Holds the single shared instance. It starts empty, and only getInstance fills it.
     */
    private static final AtomicReference<DbOperationCenter> instanceRef = new AtomicReference<>();

    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private DbOperationCenter() {
    }

    /**
     * Returns the shared instance and creates it on the first call. Callers are serialized by the
     * class lock, and only this method writes instanceRef. So compareAndSet against null succeeds
     * whenever the instance is missing, and the loop returns on its first pass.
     */
    public static DbOperationCenter getInstance() {
        synchronized (DbOperationCenter.class) {
            for (; ; ) {
                DbOperationCenter instance = instanceRef.get();
                if (instance != null) {
                    return instance;
                }
                instance = new DbOperationCenter();
                if (instanceRef.compareAndSet(null, instance)) {
                    return instance;
                }
            }
        }
    }

    /**
     * Chooses the back end for account uin and opens its database. Example: the file exists and
     * migration is not done, so GreenDao is used. The file exists and migration is done, or there
     * is no file, so ChatLocalDao is used with DatabaseManager.open. Each call replaces operator,
     * so calling init again for another uin redirects all later calls to that account.
     */
    public void init(Context context, long uin) {
        // The file name comes from DbFileUtils.getDbFileName(uin) under the app's database
        // directory. Only whether the file exists is checked here.
        File greenDaoFle = context.getDatabasePath(DbFileUtils.getDbFileName(uin));
        // GreenDao is used only if its database file exists and the migration to WCDB is not done
        if (!greenDaoFle.exists()) {
            greenDaoEnabled = false;
        } else {
            LogUtils.debug("DEVDEBUG", "greenDaoFle exists");
            greenDaoEnabled = !DbFileUtils.isMigrationDone(context, uin);
        }
        if (greenDaoEnabled) {
            operator = new GreenDaoChatDataSource();
            GreenDaoManager.getInstance().init(context, uin);
        } else {
            operator = new ChatLocalDao();
            DatabaseManager.getInstance().open(context,uin);
        }
        LogUtils.debug("DEVDEBUG", "DBOperationCenter init " + (greenDaoEnabled ? "GreenDao" : "WCDB"));
    }

    public LDialog getDialog(long uin) {
        return operator.getDialog(uin);
    }

    public void saveDialog(LDialog dialog) {
        operator.saveDialog(dialog);
    }

    public void updateDialog(LDialog dialog) {
        operator.updateDialog(dialog);
    }

    public void setDialogDeleteFlag(int flag, long dialogId) {
        operator.setDialogDeleteFlag(flag,dialogId);
    }

    public void updateDialogFlags(long dialogId,int deleteFlag,int chatFlag) {
        operator.updateDialogFlags(dialogId,deleteFlag,chatFlag);
    }

    public int getUnreadCount() {
        return operator.getUnreadCount();
    }

    public void setDialogLevel(long dialogId, int level) {
        operator.setDialogLevel(dialogId, level);
    }

    /**
     * Maps to the store's getAllDialogs; the store decides ordering and filtering.
     */
    public List<LDialog> getDialogList() {
        return operator.getAllDialogs();
    }

    public List<LDialog> getSharingGroupDialogs() {
        return operator.getSharingGroupDialogs();
    }

    public List<LDialog> getMsgLifetimeDialogs() {
        return operator.getMsgLifetimeDialogs();
    }

    public void saveMessage(LMessage message) {
        operator.saveMessage(message);
    }

    /**
     * Batch form of saveMessage; the whole list goes to the store in one call.
     */
    public void saveMessages(List<LMessage> msgList) {
        operator.saveMessages(msgList);
    }

    public void clearDialogMessages(long dialogId) {
        operator.clearDialogMessages(dialogId);
    }

    public void deleteMessageByLocalId(long msgLocalId) {
        operator.deleteMessageByLocalId(msgLocalId);
    }

    public void updateMessage(LMessage message) {
        operator.updateMessage(message);
    }

    public void setMessageState(long localId, int state) {
        operator.setMessageState(localId, state);
    }

    /**
     * Takes the same arguments as setMessageState but calls the store's setMessageStateAsync
     * variant.
     */
    public void setMessageStateAsync(long localId, int state) {
        operator.setMessageStateAsync(localId, state);
    }

    public void setMessageReadState(long localId, int state) {
        operator.setMessageReadState(localId, state);
    }

    public void setMessageSendState(long localId, int state) {
        operator.setMessageSendState(localId, state);
    }

    /**
     * isAsync is passed through unchanged, so the store alone decides how the update runs.
     */
    public void markDialogMessagesRead(long dialogId, boolean isAsync) {
        operator.markDialogMessagesRead(dialogId, isAsync);
    }

    public void updateMediaAttribute(LMessage message) {
        operator.updateMediaAttribute(message);
    }

    public void updateSentMessage(LMessage message) {
        operator.updateSentMessage(message);
    }

    public List<LMessage> getMessagesByIds(ArrayList<Long> msgIdList) {
        return operator.getMessagesByIds(msgIdList);
    }

    /**
     * Returns the Flowable from the store's loadMessageAsync for one local id; this class adds no
     * operators to it.
     */
    public Flowable<LMessage> getMessageLiveData(long localId) {
        return operator.loadMessageAsync(localId);
    }

    public LMessage getMessageByLocalId(long localId) {
        return operator.getMessageByLocalId(localId);
    }

    /**
     * Maps to the store's getMessage(dialogId, localId), which also takes a dialog id, unlike
     * getMessageByLocalId.
     */
    public LMessage getMessageByDialogAndLocalId(long dialogId, long localId) {
        return operator.getMessage(dialogId, localId);
    }

    public LMessage getMessageById(long messageId) {
        return operator.getMessageById(messageId);
    }

    public Map<String, Long> getMessageIdMap(long dialogId) {
        return operator.getMessageIdMap(dialogId);
    }

    public boolean hasMessage(long msgId) {
        return operator.hasMessage(msgId);
    }

    public LMessage getLastMessage(long dialogId) {
        return operator.getLastMessage(dialogId);
    }

    public List<LMessage> getUndisposedMessages(long dialogId) {
        return operator.getUndisposedMessages(dialogId);
    }

    public void resetInterruptedMessageStates() {
        operator.resetInterruptedMessageStates();
    }

    public List<LMessage> getRecentMessages(long dialogId, int limit) {
        return operator.getRecentMessages(dialogId, limit);
    }

    public List<LMessage> getMessagesBefore(long dialogId, long minId, int limit) {
        return operator.getMessagesBefore(dialogId, minId, limit);
    }

    /**
     * Maps to the store's loadMessagesAsyncFrom; offset is passed as given.
     */
    public Flowable<List<LMessage>> getMessagesFromIndex(long dialogId, int offset) {
        return operator.loadMessagesAsyncFrom(dialogId, offset);
    }

    public Flowable<List<LMessage>> getMessagesLiveByCount(long dialogId, int limit) {
        return operator.loadRecentMessagesAsync(dialogId, limit);
    }

    public boolean hasReadBurnAfterReadingMessages(long dialogId) {
        return operator.hasReadBurnAfterReadingMessages(dialogId);
    }

    public void deleteReadBurnAfterReadingMessages(long dialogId) {
        operator.deleteReadBurnAfterReadingMessages(dialogId);
    }

    public List<LMessage> getMediaMessages(long dialogId, long localId, int type) {
        return operator.getMediaMessages(dialogId, localId, type);
    }

    public Flowable<List<LMessage>> getMediaMessagesLive(long dialogId, long localId, int type) {
        return operator.getMediaMessagesLive(dialogId, localId, type);
    }

    public List<LMessage> getFileMessages(long dialogId) {
        return operator.getFileMessages(dialogId);
    }

    public List<LMessage> getLinkMessages(long dialogId) {
        return operator.getLinkMessages(dialogId);
    }

    public Flowable<List<LMessage>> getMemberMessagesLive(long dialogId, long senderId) {
        return operator.getMemberMessagesLive(dialogId, senderId);
    }

    public List<LMessage> searchMessages(long dialogId, CharSequence keyword) {
        return operator.searchMessages(dialogId, keyword);
    }

    public List<LMessage> getRedPacketMessages(long dialogId) {
        return operator.getRedPacketMessages(dialogId);
    }

    public long getMessageCount() {
        return operator.getMessageCount();
    }

    /**
     * Maps to the store's getMessageIds, with beforeTime and limit in the same order.
     */
    public ArrayList<Long> getMessageIdsBefore(long dialogId, long beforeTime, int limit) {
        return operator.getMessageIds(dialogId, beforeTime, limit);
    }

    public List<LMessage> getMergedMessagesBefore(long dialogId, long beforeTime, int limit) {
        return operator.getMergedMessagesBefore(dialogId, beforeTime, limit);
    }

    /**
     * Returns the store's int result from deleteMessagesBefore without changing it.
     */
    public int deleteMessagesBefore(long dialogId, long beforeTime, int limit) {
       return operator.deleteMessagesBefore(dialogId, beforeTime, limit);
    }

    public void saveFile(LFile file) {
        operator.saveFile(file);
    }

    /**
     * Sends the whole list to the store's updateFiles, not to saveFile one entry at a time.
     */
    public void saveFiles(List<LFile> fileList) {
        operator.updateFiles(fileList);
    }

    public void deleteFilesByMessage(long msgId) {
        operator.deleteFilesByMessage(msgId);
    }

    public void deleteFilesByDialog(long dialogId) {
        operator.deleteFilesByDialog(dialogId);
    }

    public List<LFile> getFiles(long dialogId) {
        return operator.getDialogFiles(dialogId);
    }

    public ArrayList<ImageInfo> getBrowsePics(long dialogId, long currentMsgLocalId, int count, boolean isNew) {
        return operator.loadBrowsePics(dialogId,currentMsgLocalId,count,isNew);
    }

    public void deleteReadBurnAfterReadingFiles(long dialogId) {
        operator.deleteReadBurnAfterReadingFiles(dialogId);
    }

    public List<LFile> getReadBurnAfterReadingFiles(long dialogId) {
        return operator.getReadBurnAfterReadingFiles(dialogId);
    }


    /**
     * Maps to the store's getFilesByIds with the list of local file ids.
     */
    public List<LFile> getFilesByLocalIds(List<Long> localFileIdList) {
        return operator.getFilesByIds(localFileIdList);
    }

    public void deleteFilesByLocalIds(List<Long> localFileIdList) {
        operator.deleteFilesByLocalIds(localFileIdList);
    }

    public void saveChatInfo(SGLocalModels.GroupChatDialogDetail info) {
        operator.saveChatInfo(info);
    }

    /**
     * Takes an LDialog and returns SGLocalModels.DialogBase. saveChatInfo and loadChatInfo instead
     * work on SGLocalModels.GroupChatDialogDetail.
     */
    public SGLocalModels.DialogBase getChatInfo(LDialog dialog) {
        return operator.getChatInfo(dialog);
    }


    /**
     * Returns nothing, so the store can only deliver what it loads by writing into the info object
     * passed in.
     */
    public void loadChatInfo(SGLocalModels.GroupChatDialogDetail info) {
        operator.loadChatInfo(info);
    }

    public void saveRobotConfig(long dialogId, String config, long snapshotTime) {
        operator.saveRobotConfig(dialogId, config, snapshotTime);
    }

    public void setNewComplaintFlag(long dialogId, boolean flag) {
        operator.setNewComplaintFlag(dialogId, flag);
    }

    public void setGroupPrivilegeFlag(long dialogId, boolean flag) {
        operator.setGroupPrivilegeFlag(dialogId, flag);
    }


    /**
     * Both paging arguments are passed as given; the store defines whether pageIndex counts from
     * zero.
     */
    public List<GroupContact> getGroupContacts(int pageIndex, int pageSize) {
        return operator.getGroupContacts(pageIndex, pageSize);
    }

    public void deleteGroupContact(long dialogId) {
        operator.deleteGroupContact(dialogId);
    }

    public void clearGroupContacts() {
        operator.clearGroupContacts();
    }

    public void saveGroupContact(GroupContact contact) {
        operator.saveGroupContact(contact);
    }

    public void saveGroupContacts(ArrayList<GroupContact> contactList) {
        // Sends the list to the store's updateGroupContacts, not to saveGroupContact.
        operator.updateGroupContacts(contactList);
    }

    /**
     * Returns the store's Observable. Nothing here subscribes to it, so the caller holds the only
     * handle on its result.
     */
    public Observable<Expression> saveExpression(Expression expression) {
        return operator.saveExpression(expression);
    }


    public void deleteExpression(Expression expression) {
        operator.deleteExpression(expression);
    }

    /**
     * Maps to the store's searchExpressions(userId, type).
     */
    public Observable<List<Expression>> getExpressions(long userId, String type) {
        return operator.searchExpressions(userId, type);
    }


    public List<User> getAllUsers() {
        return operator.getAllUsers();
    }

    public void clearUsers() {
        operator.clearUsers();
    }

    /**
     * The argument is a Set, so users that are equal by User.equals are already merged before the
     * store sees them.
     */
    public void saveUsers(Set<User> userSet) {
        operator.saveUsers(userSet);
    }

    public User getUser(long uin) {
        return operator.getUser(uin);
    }

    public void saveUser(User user) {
        operator.saveUser(user);
    }

    /**
     * Maps to the store's deleteUser.
     */
    public void removeUser(long uin) {
        operator.deleteUser(uin);
    }

    public void unblockUser(long uin) {
        operator.unblockUser(uin);
    }

    public List<User> getBlockedUsers() {
        return operator.getBlockedUsers();
    }

    public UserConfig getUserConfig(long id) {
        return operator.getUserConfig(id);
    }

    /**
     * Returns the store's boolean from saveUserConfig without changing it.
     */
    public boolean saveUserConfig(UserConfig config) {
        return operator.saveUserConfig(config);
    }

    public VipInfo getVipInfo(long uin) {
        return operator.getVipInfo(uin);
    }

    public void saveVipInfo(VipInfo info) {
        operator.saveVipInfo(info);
    }

    public void saveVipLevelInfo(VipLevelInfo levelInfo) {
        operator.saveVipLevelInfo(levelInfo);

    }


    public void collectMessage(LMessage message) {
        operator.collectMessage(message);
    }

    public List<Collection> getCollections(int limit) {
        return operator.getCollections(limit);

    }

    public void deleteCollection(Collection collection) {
        operator.deleteCollection(collection);
    }

    public boolean isCollected(long localId) {
        return operator.isCollected(localId);
    }

    /**
     * Maps to the store's getCollectionsPage; localId and limit are passed through for paging.
     */
    public List<Collection> getCollectionsPage(long localId, int limit) {
        return operator.getCollectionsPage(localId,limit);
    }

    /**
     * Maps to the store's searchCollections with the search text.
     */
    public List<Collection> getCollectionsByKey(String key) {
        return operator.searchCollections(key);
    }

    /**
     * Maps to the store's getCollectionsOfKind.
     */
    public List<Collection> getCollectionsByType(int type) {
        return operator.getCollectionsOfKind(type);
    }
}
