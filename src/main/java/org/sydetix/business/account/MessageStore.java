/*
 * Declares the storage operations the messaging layer calls for users, VIP data, files, dialogs,
 * messages, group contacts, collections and expressions; it holds no behaviour itself. Most
 * methods return plain values or lists directly. Some hand back results through Flowable or
 * Observable instead, and a few signatures carry an explicit async choice.
 */
package org.sydetix.business.account;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import org.telegram.sgnet.SGLocalModels.DialogBase;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;

/**
 * DB 存储管理 对数据库的操作都在这个类
 */

public interface MessageStore {
    /**
     * The total is a long, while getUnreadCount returns an int.
     */
    long getMessageCount();

    User getUser(long uin);

    VipInfo getVipInfo(long uin);

    List<User> getAllUsers();

    List<User> getBlockedUsers();

    void deleteUser(long uin);

    /**
     * Takes a Set, so a caller holding a List has to convert it first.
     */
    void saveUsers(Set<User> users);

    void saveUser(User user);

    UserConfig getUserConfig(long userId);

    void saveVipInfo(VipInfo vipInfo);

    void saveVipLevelInfo(VipLevelInfo vipLevelInfo);

    void saveFile(LFile file);

    List<LFile> getFilesByIds(List<Long> fileuids);

    void updateFiles(List<LFile> files);

    List<LDialog> getMsgLifetimeDialogs();

    void clearDialogMessages(long dialogId);

    void deleteGroupContact(long dialogId);

    List<LFile> getReadBurnAfterReadingFiles(long dialogId);

    List<LFile> getDialogFiles(long dialogId);

    /**
     * setMessageState, setMessageSendState, setMessageReadState and setMessageStateAsync all take
     * a localId and an int state, so at this level only the method name tells them apart.
     */
    void setMessageState(long localId, int msgState);

    void updateDialogFlags(long dialogId, int deleteFlag, int chatFlag);

    void updateDialog(LDialog item);

    void resetInterruptedMessageStates();

    void saveGroupContact(GroupContact group);

    void unblockUser(long uin);

    void deleteMessageByLocalId(long msgLocalId);

    void updateMediaAttribute(LMessage selMsg);

    LMessage getMessageByLocalId(long localId);

    LMessage getLastMessage(long dialogId);

    void deleteCollection(Collection collection);

    LDialog getDialog(long dialogId);

    List<GroupContact> getGroupContacts(int pageIndex, int pageSize);

    /**
     * Unlike the getMessages* methods, the messages come back wrapped in a Flowable rather than as a
     * plain List, so the caller has to go through that wrapper to reach them.
     */
    Flowable<List<LMessage>> getMediaMessagesLive(long dialogId, long associateId, int mediaConstructor);

    List<LDialog> getSharingGroupDialogs();

    Flowable<List<LMessage>> getMemberMessagesLive(long dialogId, long memberUin);

    void markDialogMessagesRead(long dialogId, boolean async);

    void deleteFilesByDialog(long dialogId);

    void setMessageSendState(long localId, int msgState);

    void clearUsers();

    void saveChatInfo(GroupChatDialogDetail detail);

    void loadChatInfo(GroupChatDialogDetail detail);

    void setMessageStateAsync(long localId, int msgState);

    void collectMessage(LMessage message);

    void deleteFilesByMessage(long msgLocalId);

    Map<String, Long> getMessageIdMap(long dialogId);

    DialogBase getChatInfo(LDialog item);

    /**
     * Asynchronous single-message load by localId; getMessageByLocalId is the direct-return form.
     */
    Flowable<LMessage> loadMessageAsync(long localId);

    void updateMessage(LMessage dbMsg);

    void updateSentMessage(LMessage message);

    int getUnreadCount();

    void updateGroupContacts(ArrayList<GroupContact> response);

    void saveDialog(LDialog updatedItem);

    void saveMessages(List<LMessage> list);

    void saveMessage(LMessage localMessage);

    /**
     * Messages can be fetched three ways: by msgId here, by localId alone, or by dialogId plus
     * localId through getMessage.
     */
    LMessage getMessageById(long msgId);

    boolean isCollected(long msgId);

    void setNewComplaintFlag(long dialogId, boolean flag);

    boolean hasReadBurnAfterReadingMessages(long dialogId);

    void setGroupPrivilegeFlag(long dialogId, boolean flag);

    List<LDialog> getAllDialogs();

    List<LMessage> getUndisposedMessages(long dialogId);

    void deleteReadBurnAfterReadingFiles(long dialogId);

    void deleteFilesByLocalIds(List<Long> ids);

    void setDialogLevel(long dialogId, int level);

    void deleteReadBurnAfterReadingMessages(long dialogId);

    void clearGroupContacts();

    /**
     * Unlike the other save methods, this one returns a boolean result.
     */
    boolean saveUserConfig(UserConfig userConfig);

    boolean hasMessage(long msgId);

    List<LMessage> searchMessages(long dialogId, CharSequence constraint);

    List<Collection> searchCollections(String query);

    List<Collection> getCollectionsOfKind(int mediaType);

    List<Collection> getCollectionsPage(long id, int count);

    List<Collection> getCollections(int count);

    List<LMessage> getMediaMessages(long dialogId, long associateId, int mediaConstructor);

    /**
     * Pages backwards from a minimum id, while getMergedMessagesBefore and getMessageIds page by
     * send time; the count argument bounds how many messages are requested.
     */
    List<LMessage> getMessagesBefore(long dialogId, long minId, int count);

    List<LMessage> getRecentMessages(long dialogId, int count);

    /**
     * Takes an ArrayList rather than a List, matching the ArrayList that getMessageIds returns.
     */
    List<LMessage> getMessagesByIds(ArrayList<Long> ids);

    List<LMessage> getFileMessages(long dialogId);

    List<LMessage> getLinkMessages(long dialogId);

    List<LMessage> getRedPacketMessages(long dialogId);

    /**
     * Flowable form of getRecentMessages; loadMessagesAsyncFrom starts from a message index
     * instead of a count of latest messages.
     */
    Flowable<List<LMessage>> loadRecentMessagesAsync(long dialogId, int count);

    Flowable<List<LMessage>> loadMessagesAsyncFrom(long dialogId, int startMsgIndex);

    /**
     * Unlike updateDialogFlags and the other dialog methods, the flag comes before dialogId.
     */
    void setDialogDeleteFlag(int deleteFlag, long dialogId);

    LMessage getMessage(long dialogId, long localId);

    void setMessageReadState(long localId, int msgState);

    /**
     * The group's row is addressed by its group id, which is the dialog id.
     */
    void saveRobotConfig(long dialogId, String robotJson, long updateTime);

    /**
     * getMergedMessagesBefore, getMessageIds and deleteMessagesBefore share the dialogId, send
     * time and count parameters; the delete returns an int.
     */
    List<LMessage> getMergedMessagesBefore(long dialogId, long msgSendTime, int inCounts);

    ArrayList<Long> getMessageIds(long dialogId, long msgSendTime, int inCounts);

    int deleteMessagesBefore(long dialogId, long msgSendTime, int deleteCounts);

    /**
     * The boolean selects a direction relative to localId. count caps how many ImageInfo entries
     * are asked for.
     */
    ArrayList<ImageInfo> loadBrowsePics(long dialogId, long localId, int count, boolean next);

    /**
     * Expression methods return an Observable, while message loads return a Flowable. The two types
     * are not interchangeable.
     */
    Observable<Expression> saveExpression(Expression expression);

    void deleteExpression(Expression expression);

    Observable<List<Expression>> searchExpressions(long userId, String category);
}
