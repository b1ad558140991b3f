/*
 * Holds one row of the GROUP_CONTACT table and keeps the member avatar list in two forms: a parsed
 * list for callers and a JSON string for the database column. Setting the JSON text parses it into
 * the list. Reading the JSON re-serialises the list when one is present, so edits to the list
 * reach the column on the next write without extra calls. The DAO attaches its session through
 * __setDaoSession.
 */
package org.sydetix.foundation.db.greendao.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * A group chat saved to the contacts: table GROUP_CONTACT, one row per group.
 */
public class GroupContact {
    private Long id;
    public long groupId;
    public String groupTitle;
    public int totalMemberNumber;
    public String smallAvatarUrl;
    /**
     * Raw column text. It can lag behind groupMemberSmallAvatarUrlList until
     * getSmallAvatarUrlListJson refreshes it.
     */
    private String smallAvatarUrlListJson;
    public boolean isRecordEncrypt;
    /**
     * Member avatars shown in the group icon; stored as JSON in SMALL_AVATAR_URL_LIST_JSON.
     */
    public transient List<String> groupMemberSmallAvatarUrlList;
    private transient DaoSession daoSession;
    private transient GroupContactDao myDao;

    public GroupContact() {
    }

    public GroupContact(Long id, long groupId, String groupTitle, int totalMemberNumber, String smallAvatarUrl, String smallAvatarUrlListJson, boolean isRecordEncrypt) {
        this.id = id;
        this.groupId = groupId;
        this.groupTitle = groupTitle;
        this.totalMemberNumber = totalMemberNumber;
        this.smallAvatarUrl = smallAvatarUrl;
        // Going through the setter fills the parsed avatar list whenever the DAO builds an entity
        // from a row.
        setSmallAvatarUrlListJson(smallAvatarUrlListJson);
        this.isRecordEncrypt = isRecordEncrypt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public int getTotalMemberNumber() {
        return totalMemberNumber;
    }

    public void setTotalMemberNumber(int totalMemberNumber) {
        this.totalMemberNumber = totalMemberNumber;
    }

    public String getSmallAvatarUrl() {
        return smallAvatarUrl;
    }

    public void setSmallAvatarUrl(String smallAvatarUrl) {
        this.smallAvatarUrl = smallAvatarUrl;
    }

    /**
     * The avatar list as JSON when the list is set, otherwise the stored text.
     */
    public String getSmallAvatarUrlListJson() {
        // A non-null list takes precedence over the stored text. For example, a list ["a","b"]
        // yields ["a","b"] even if the field held older JSON. With a null list the stored text is
        // returned unchanged.
        if (groupMemberSmallAvatarUrlList != null) {
            smallAvatarUrlListJson = JSON.toJSONString(groupMemberSmallAvatarUrlList);
        }
        return smallAvatarUrlListJson;
    }

    public void setSmallAvatarUrlListJson(String smallAvatarUrlListJson) {
        this.smallAvatarUrlListJson = smallAvatarUrlListJson;
        try {
            // Malformed JSON does not throw out of the setter. The list becomes null while the raw
            // text is kept, so the getter still returns that text.
            groupMemberSmallAvatarUrlList = smallAvatarUrlListJson == null ? null : JSON.parseArray(smallAvatarUrlListJson, String.class);
        } catch (Exception e) {
            groupMemberSmallAvatarUrlList = null;
        }
    }

    public boolean getIsRecordEncrypt() {
        return isRecordEncrypt;
    }

    public void setIsRecordEncrypt(boolean isRecordEncrypt) {
        this.isRecordEncrypt = isRecordEncrypt;
    }

    /**
     * Called by the DAO when the entity is loaded or inserted.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both the session and myDao.
        myDao = daoSession != null ? daoSession.getGroupContactDao() : null;
    }
}
