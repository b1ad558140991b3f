/*
 * Holds one group's details as a greenDAO entity for the GROUP_INFO table. The member map and the
 * admin id list are stored as JSON strings and expanded with fastjson into the public members and
 * adminIdList fields. The full constructor stores every column and then parses both strings;
 * parseMemberInfoToDBJson goes the other way. Within this class, the JSON string fields and the
 * parsed collections are separate state, and setting one does not change the other. delete and
 * refresh go through the DAO attached by __setDaoSession, while update writes through
 * DatabaseManager's database once its migration is done and otherwise falls back to that DAO.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.sydetix.foundation.db.wcdb.DatabaseManager;

public class GroupInfo {
    /**
     * Local key. update does not use it on the DatabaseManager branch, where rows are matched by
     * groupId instead.
     */
    private Long id;

    /**
     * Used by update as the WHERE value on the GROUP_INFO table, so it must be set before update
     * is called.
     */
    public long groupId;

    public String notice;

    public long noticePostTime;

    public long noticePostUin;

    public String noticePostUserAvatar;

    public int totalMemberNumber;

    public boolean isUntitled;

    public boolean groupContactFlag;

    public boolean groupAuthFlag;

    /**
     * Raw JSON array of admin ids as stored. It is parsed into adminIdList only by the full
     * constructor or an explicit parseAdminIdListFromDBJson call; setAdminIdListJson does not
     * reparse.
     */
    private String adminIdListJson;

    /**
     * Raw JSON object of members as stored. It is parsed into members only by the full constructor
     * or an explicit parseMemberInfoFromDBJson call; setMembersJson does not reparse.
     */
    private String membersJson;

    /**
     * Member map keyed by Long id, kept in insertion order. It starts empty, and a failed or null
     * parse never replaces it with null, so it is non-null after either constructor.
     */
    public LinkedHashMap<Long, GroupMember> members = new LinkedHashMap<>();

    /**
     * Starts empty, and parseAdminIdListFromDBJson swaps in a new empty list when parsing yields
     * null, so it is non-null after either constructor.
     */
    public List<Long> adminIdList = new ArrayList<>();

    public boolean isRecordEncrypt;


    public long ownerId;

public boolean groupPrivilegeFlag;

public int groupMemberLimit;

/** 是否允许用户从群内成功添加好友 */
public boolean groupMemberMutualAddFriendFromGroupFlag = true;

public String xlGroupId;

/** 消息生命周期 */
public boolean msgLifetimeFlag = false;

/** 消息生命周期时长 */
public long msgLifetime = 0L;

/** 上一次清理消息时间 */
public long lastClearTime = 0L;

public long qrCodeExpireTime;

    /**
     * This initial value, like the other field defaults, applies only to the no-argument
     * constructor; the full constructor overwrites it with the stored value.
     */
    public boolean memberFlag = true;


    /**
     * Kept only as a raw string; unlike membersJson, nothing in this class parses it.
     */
    public String robotJson;

    public long updateRobotTime;

public boolean newComplaintFlag;

/** 群创建时间 */
public long createTime;

/** 是否开启XMall商店 */
public boolean xmallShopFlag;

    /**
     * 是否允许用户开启赏
     */
    public boolean goldenbeanRewardFlag;

    /**
     * Leaves members and adminIdList empty and the field defaults in place. No session is
     * attached, so delete, refresh and the fallback branch of update throw until __setDaoSession
     * is called.
     */
    public GroupInfo() {
    }


    /**
     * Parameters are positional, and ownerId sits between noticePostUin and noticePostUserAvatar,
     * out of field order, so callers must follow this signature rather than the field list.
     */
    public GroupInfo(Long id, long groupId, String notice, long noticePostTime,
                     long noticePostUin, long ownerId, String noticePostUserAvatar,
                     int totalMemberNumber, boolean isUntitled, boolean groupContactFlag,
                     boolean groupAuthFlag, String adminIdListJson, String membersJson,
                     boolean isRecordEncrypt, boolean groupPrivilegeFlag, int groupMemberLimit,
                     boolean groupMemberMutualAddFriendFromGroupFlag, String xlGroupId,
                     boolean msgLifetimeFlag, long msgLifetime, long lastClearTime,
                     long qrCodeExpireTime, boolean memberFlag, String robotJson,
                     long updateRobotTime, boolean newComplaintFlag, long createTime,
                     boolean xmallShopFlag, boolean goldenbeanRewardFlag) {
        this.id = id;
        this.groupId = groupId;
        this.notice = notice;
        this.noticePostTime = noticePostTime;
        this.noticePostUin = noticePostUin;
        this.ownerId = ownerId;
        this.noticePostUserAvatar = noticePostUserAvatar;
        this.totalMemberNumber = totalMemberNumber;
        this.isUntitled = isUntitled;
        this.groupContactFlag = groupContactFlag;
        this.groupAuthFlag = groupAuthFlag;
        this.adminIdListJson = adminIdListJson;
        this.membersJson = membersJson;
        this.isRecordEncrypt = isRecordEncrypt;
        this.groupPrivilegeFlag = groupPrivilegeFlag;
        this.groupMemberLimit = groupMemberLimit;
        this.groupMemberMutualAddFriendFromGroupFlag =
                groupMemberMutualAddFriendFromGroupFlag;
        this.xlGroupId = xlGroupId;
        this.msgLifetimeFlag = msgLifetimeFlag;
        this.msgLifetime = msgLifetime;
        this.lastClearTime = lastClearTime;
        this.qrCodeExpireTime = qrCodeExpireTime;
        this.memberFlag = memberFlag;
        this.robotJson = robotJson;
        this.updateRobotTime = updateRobotTime;
        this.newComplaintFlag = newComplaintFlag;
        this.createTime = createTime;
        this.xmallShopFlag = xmallShopFlag;
        this.goldenbeanRewardFlag = goldenbeanRewardFlag;
        // Parsing runs after every field is assigned. If parsing throws, the error is logged and
        // the initial empty collection stays.
        parseMemberInfoFromDBJson(membersJson);
        parseAdminIdListFromDBJson(adminIdListJson);
    }

    public String parseMemberInfoToDBJson() {
        // An empty string marks failure; an empty map serialises to {} instead, so callers can
        // tell the two apart.
        String resultJson = "";
        try {
            resultJson = JSON.toJSONString(members);
        } catch (Exception e) {
            Log.e("GroupInfo", "LGroupChatDialogDetail - parseMemberInfoToDBJson error=", e);
        }
        return resultJson;
    }

    /**
     * members is replaced only when parsing completes; if it throws, the previous map is kept and
     * only a log entry records the failure.
     */
    public void parseMemberInfoFromDBJson(String dbJson) {
        try {
            // The anonymous TypeReference subclass keeps the generic type, so keys come back as
            // Long and values as GroupMember rather than generic JSON objects.
            LinkedHashMap<Long, GroupMember> parsed = JSON.parseObject(dbJson, new TypeReference<LinkedHashMap<Long, GroupMember>>() {
            });
            members = parsed != null ? parsed : new LinkedHashMap<Long, GroupMember>();
        } catch (Exception e) {
            Log.e("GroupInfo", "LGroupChatDialogDetail - parseMemberInfoFromDBJson error=", e);
        }
    }

    public void parseAdminIdListFromDBJson(String dbJson) {
        try {
            // The same pattern as the member parse: a null result becomes an empty list, and an
            // exception keeps the old list.
            List<Long> parsed = JSON.parseObject(dbJson, new TypeReference<List<Long>>() {
            });
            adminIdList = parsed != null ? parsed : new ArrayList<Long>();
        } catch (Exception e) {
            Log.e("GroupInfo", "LGroupChatDialogDetail - parseMemberInfoFromDBJson error=", e);
        }
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getNotice() {
        return this.notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }


    public long getNoticePostTime() {
        return this.noticePostTime;
    }

    public void setNoticePostTime(long noticePostTime) {
        this.noticePostTime = noticePostTime;
    }

    public long getNoticePostUin() {
        return this.noticePostUin;
    }

    public void setNoticePostUin(long noticePostUin) {
        this.noticePostUin = noticePostUin;
    }

    public String getNoticePostUserAvatar() {
        return this.noticePostUserAvatar;
    }

    public void setNoticePostUserAvatar(String noticePostUserAvatar) {
        this.noticePostUserAvatar = noticePostUserAvatar;
    }

    public int getTotalMemberNumber() {
        return this.totalMemberNumber;
    }

    public void setTotalMemberNumber(int totalMemberNumber) {
        this.totalMemberNumber = totalMemberNumber;
    }

    public boolean getIsUntitled() {
        return this.isUntitled;
    }

    public void setIsUntitled(boolean isUntitled) {
        this.isUntitled = isUntitled;
    }

    public boolean getGroupContactFlag() {
        return this.groupContactFlag;
    }

    public void setGroupContactFlag(boolean groupContactFlag) {
        this.groupContactFlag = groupContactFlag;
    }

    public boolean getGroupAuthFlag() {
        return this.groupAuthFlag;
    }

    public void setGroupAuthFlag(boolean groupAuthFlag) {
        this.groupAuthFlag = groupAuthFlag;
    }

    public String getAdminIdListJson() {
        return this.adminIdListJson;
    }

    public void setAdminIdListJson(String adminIdListJson) {
        this.adminIdListJson = adminIdListJson;
    }

    public String getMembersJson() {
        return this.membersJson;
    }

    public void setMembersJson(String membersJson) {
        this.membersJson = membersJson;
    }

    public boolean getIsRecordEncrypt() {
        return this.isRecordEncrypt;
    }

    public void setIsRecordEncrypt(boolean isRecordEncrypt) {
        this.isRecordEncrypt = isRecordEncrypt;
    }

    /**
     * Convenient call for AbstractDao#delete(Object).
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession; an entity that was built by hand and never
        // attached has none.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for AbstractDao#refresh(Object).
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // The same attachment precondition as delete: the DAO reloads this entity's fields from
        // its stored row.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Updates the row with this group id through the WCDB database when it is in use,
     * otherwise through the attached DAO.
     */
    public void update() {
        // On this branch myDao is not consulted, so a detached entity can still be updated once
        // migration is done.
        if (DatabaseManager.getInstance().isMigrationDone()) {
            // Rows are matched by GROUP_ID, not by id: groupId 42 gives whereArgs {"42"}, and
            // every row with that group id is overwritten with this entity's values.
            String where = "GROUP_ID=?";
            String[] whereArgs = {String.valueOf(groupId)};
            DatabaseManager.getInstance().getWritableDatabase()
                    .update("GROUP_INFO"
                            , org.sydetix.foundation.db.wcdb.dao.GroupInfoDao.toContentValues(this)
                            , where
                            , whereArgs);
        } else {
            // Before migration, the update goes through the greenDAO DAO, which needs an attached
            // session.
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myDao.update(this);
        }
    }

    public long getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public boolean getGroupPrivilegeFlag() {
        return this.groupPrivilegeFlag;
    }

    public void setGroupPrivilegeFlag(boolean groupPrivilegeFlag) {
        this.groupPrivilegeFlag = groupPrivilegeFlag;
    }

    public int getGroupMemberLimit() {
        return this.groupMemberLimit;
    }

    public void setGroupMemberLimit(int groupMemberLimit) {
        this.groupMemberLimit = groupMemberLimit;
    }

    public boolean getGroupMemberMutualAddFriendFromGroupFlag() {
        return this.groupMemberMutualAddFriendFromGroupFlag;
    }

    public void setGroupMemberMutualAddFriendFromGroupFlag(boolean groupMemberMutualAddFriendFromGroupFlag) {
        this.groupMemberMutualAddFriendFromGroupFlag = groupMemberMutualAddFriendFromGroupFlag;
    }

    public boolean getMsgLifetimeFlag() {
        return this.msgLifetimeFlag;
    }

    public void setMsgLifetimeFlag(boolean msgLifetimeFlag) {
        this.msgLifetimeFlag = msgLifetimeFlag;
    }

    public long getMsgLifetime() {
        return this.msgLifetime;
    }

    public void setMsgLifetime(long msgLifetime) {
        this.msgLifetime = msgLifetime;
    }

    public String getXlGroupId() {
        return this.xlGroupId;
    }

    public void setXlGroupId(String xlGroupId) {
        this.xlGroupId = xlGroupId;
    }

    public long getLastClearTime() {
        return this.lastClearTime;
    }

    public void setLastClearTime(long lastClearTime) {
        this.lastClearTime = lastClearTime;
    }

    public boolean getMemberFlag() {
        return this.memberFlag;
    }

    public void setMemberFlag(boolean memberFlag) {
        this.memberFlag = memberFlag;
    }

    public String getRobotJson() {
        return this.robotJson;
    }

    public void setRobotJson(String robotJson) {
        this.robotJson = robotJson;
    }

    public long getUpdateRobotTime() {
        return this.updateRobotTime;
    }

    public void setUpdateRobotTime(long updateRobotTime) {
        this.updateRobotTime = updateRobotTime;
    }

    public boolean getNewComplaintFlag() {
        return this.newComplaintFlag;
    }

    public void setNewComplaintFlag(boolean newComplaintFlag) {
        this.newComplaintFlag = newComplaintFlag;
    }

    public long getQrCodeExpireTime() {
        return this.qrCodeExpireTime;
    }

    public void setQrCodeExpireTime(long qrCodeExpireTime) {
        this.qrCodeExpireTime = qrCodeExpireTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean getXmallShopFlag() {
        return this.xmallShopFlag;
    }

    public void setXmallShopFlag(boolean xmallShopFlag) {
        this.xmallShopFlag = xmallShopFlag;
    }

    public boolean getGoldenbeanRewardFlag() {
        return this.goldenbeanRewardFlag;
    }

    public void setGoldenbeanRewardFlag(boolean goldenbeanRewardFlag) {
        this.goldenbeanRewardFlag = goldenbeanRewardFlag;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and the DAO-backed calls throw
        // DaoException afterwards.
        myDao = daoSession != null ? daoSession.getGroupInfoDao() : null;
    }

    /**
     * Marked transient so that Java serialisation of the entity skips the session and DAO
     * references.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GroupInfoDao myDao;


}
