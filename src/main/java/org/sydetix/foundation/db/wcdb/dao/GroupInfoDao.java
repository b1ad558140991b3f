/*
 * Converts GroupInfo entities to and from a GROUP_INFO table in a WCDB database, one row per
 * GROUP_ID through a unique index. createTable builds the schema. fromCursor reads the cursor's
 * current row into an entity, then has the entity parse its stored member and admin-id JSON.
 * toContentValues produces the column values for an insert or update. Most flags are kept as
 * INTEGER NOT NULL columns and read back as booleans, while counts, limits, times and ids are
 * plain integers. Column names are repeated as literals in all three methods, so a new column must
 * be added in each.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.GroupInfo;

public class GroupInfoDao {
    public static class Properties {
    }

    public static void createTable(SQLiteDatabase sqLiteDatabase, boolean ifNotExists) {
        // The same prefix goes into both statements. With ifNotExists false, a rerun fails on the
        // existing table; with true, both statements are skipped when the objects are already
        // present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        sqLiteDatabase.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO\" " +
                "(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"GROUP_ID\" INTEGER NOT NULL ," +
                "\"NOTICE\" TEXT," +
                "\"NOTICE_POST_TIME\" INTEGER NOT NULL ," +
                "\"NOTICE_POST_UIN\" INTEGER NOT NULL ," +
                "\"OWNER_ID\" INTEGER NOT NULL ," +
                "\"NOTICE_POST_USER_AVATAR\" TEXT," +
                "\"TOTAL_MEMBER_NUMBER\" INTEGER NOT NULL ," +
                "\"IS_UNTITLED\" INTEGER NOT NULL ," +
                "\"GROUP_CONTACT_FLAG\" INTEGER NOT NULL ," +
                "\"GROUP_AUTH_FLAG\" INTEGER NOT NULL ," +
                "\"ADMIN_ID_LIST_JSON\" TEXT," +
                "\"MEMBERS_JSON\" TEXT," +
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL ," +
                "\"GROUP_PRIVILEGE_FLAG\" INTEGER NOT NULL ," +
                "\"GROUP_MEMBER_LIMIT\" INTEGER NOT NULL ," +
                "\"GROUP_MEMBER_MUTUAL_ADD_FRIEND_FROM_GROUP_FLAG\" INTEGER NOT NULL ," +
                "\"XL_GROUP_ID\" TEXT," +
                "\"MSG_LIFETIME_FLAG\" INTEGER NOT NULL ," +
                "\"MSG_LIFETIME\" INTEGER NOT NULL ," +
                "\"LAST_CLEAR_TIME\" INTEGER NOT NULL ," +
                "\"QR_CODE_EXPIRE_TIME\" INTEGER NOT NULL ," +
                "\"MEMBER_FLAG\" INTEGER NOT NULL ," +
                "\"ROBOT_JSON\" TEXT," +
                "\"UPDATE_ROBOT_TIME\" INTEGER NOT NULL ," +
                "\"NEW_COMPLAINT_FLAG\" INTEGER NOT NULL ," +
                "\"CREATE_TIME\" INTEGER NOT NULL ," +
                "\"XMALL_SHOP_FLAG\" INTEGER NOT NULL ," +
                "\"GOLDENBEAN_REWARD_FLAG\" INTEGER NOT NULL );");

        // Unique, so inserting a second row for a GROUP_ID already stored fails with a constraint
        // error.
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_INFO_GROUP_ID ON \"GROUP_INFO\" (\"GROUP_ID\" ASC);");
    }

    public static GroupInfo fromCursor(Cursor cursor) {
        // A null or closed cursor yields null; otherwise the current row is read as it is, and the
        // cursor is not moved.
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        GroupInfo entity = null;
        try {
            // Built before any read, so an exception part way through is printed and the partly
            // filled entity is returned instead of null.
            entity = new GroupInfo();
            entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            entity.groupId = cursor.getLong(cursor.getColumnIndex("GROUP_ID"));
            entity.notice = cursor.getString(cursor.getColumnIndex("NOTICE"));
            entity.noticePostTime = cursor.getLong(cursor.getColumnIndex("NOTICE_POST_TIME"));
            entity.noticePostUin = cursor.getLong(cursor.getColumnIndex("NOTICE_POST_UIN"));
            entity.ownerId = cursor.getLong(cursor.getColumnIndex("OWNER_ID"));
            entity.noticePostUserAvatar = cursor.getString(cursor.getColumnIndex("NOTICE_POST_USER_AVATAR"));
            entity.totalMemberNumber = cursor.getInt(cursor.getColumnIndex("TOTAL_MEMBER_NUMBER"));
            // Each boolean below is true only for a stored 1; 0, or any other value such as 2,
            // reads as false.
            entity.isUntitled = cursor.getInt(cursor.getColumnIndex("IS_UNTITLED")) == 1;
            entity.groupContactFlag = cursor.getInt(cursor.getColumnIndex("GROUP_CONTACT_FLAG")) == 1;
            entity.groupAuthFlag = cursor.getInt(cursor.getColumnIndex("GROUP_AUTH_FLAG")) == 1;
            // The raw JSON strings are stored through setters first, because the parse calls
            // further down read them back through the getters.
            entity.setAdminIdListJson(cursor.getString(cursor.getColumnIndex("ADMIN_ID_LIST_JSON")));
            entity.setMembersJson(cursor.getString(cursor.getColumnIndex("MEMBERS_JSON")));
            entity.isRecordEncrypt = cursor.getInt(cursor.getColumnIndex("IS_RECORD_ENCRYPT")) == 1;
            entity.groupPrivilegeFlag = cursor.getInt(cursor.getColumnIndex("GROUP_PRIVILEGE_FLAG")) == 1;
            // Read as an int count, not a flag, unlike its neighbours.
            entity.groupMemberLimit = cursor.getInt(cursor.getColumnIndex("GROUP_MEMBER_LIMIT"));
            entity.groupMemberMutualAddFriendFromGroupFlag = cursor.getInt(cursor.getColumnIndex("GROUP_MEMBER_MUTUAL_ADD_FRIEND_FROM_GROUP_FLAG")) == 1;
            entity.xlGroupId = cursor.getString(cursor.getColumnIndex("XL_GROUP_ID"));
            entity.msgLifetimeFlag = cursor.getInt(cursor.getColumnIndex("MSG_LIFETIME_FLAG")) == 1;
            // Read as a long, separate from the boolean MSG_LIFETIME_FLAG read just above.
            entity.msgLifetime = cursor.getLong(cursor.getColumnIndex("MSG_LIFETIME"));
            entity.lastClearTime = cursor.getLong(cursor.getColumnIndex("LAST_CLEAR_TIME"));
            entity.memberFlag = cursor.getInt(cursor.getColumnIndex("MEMBER_FLAG")) == 1;
            entity.robotJson = cursor.getString(cursor.getColumnIndex("ROBOT_JSON"));
            entity.updateRobotTime = cursor.getLong(cursor.getColumnIndex("UPDATE_ROBOT_TIME"));
            entity.newComplaintFlag = cursor.getInt(cursor.getColumnIndex("NEW_COMPLAINT_FLAG")) == 1;
            entity.qrCodeExpireTime = cursor.getLong(cursor.getColumnIndex("QR_CODE_EXPIRE_TIME"));
            // Parsing runs before CREATE_TIME, XMALL_SHOP_FLAG and GOLDENBEAN_REWARD_FLAG are
            // read. If either parse throws, those three fields keep their defaults while every
            // earlier column is already set.
            entity.parseMemberInfoFromDBJson(entity.getMembersJson());
            entity.parseAdminIdListFromDBJson(entity.getAdminIdListJson());
            entity.createTime = cursor.getLong(cursor.getColumnIndex("CREATE_TIME"));
            entity.xmallShopFlag = cursor.getInt(cursor.getColumnIndex("XMALL_SHOP_FLAG")) == 1;
            entity.goldenbeanRewardFlag = cursor.getInt(cursor.getColumnIndex("GOLDENBEAN_REWARD_FLAG")) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    public static ContentValues toContentValues(GroupInfo entity) {
        ContentValues contentValues = null;
        if (entity != null) {
            contentValues = new ContentValues();
            // A null entity gives null; _id is included so the values carry the entity's own id.
            contentValues.put("_id", entity.getId());
            contentValues.put("GROUP_ID", entity.groupId);
            contentValues.put("NOTICE", entity.notice);
            contentValues.put("NOTICE_POST_TIME", entity.noticePostTime);
            contentValues.put("NOTICE_POST_UIN", entity.noticePostUin);
            contentValues.put("OWNER_ID", entity.ownerId);
            contentValues.put("NOTICE_POST_USER_AVATAR", entity.noticePostUserAvatar);
            contentValues.put("TOTAL_MEMBER_NUMBER", entity.totalMemberNumber);
            contentValues.put("IS_UNTITLED", entity.isUntitled);
            contentValues.put("GROUP_CONTACT_FLAG", entity.groupContactFlag);
            contentValues.put("GROUP_AUTH_FLAG", entity.groupAuthFlag);
            // The JSON columns take the strings returned by the getters; whatever the parse
            // methods built from them is not written here.
            contentValues.put("ADMIN_ID_LIST_JSON", entity.getAdminIdListJson());
            contentValues.put("MEMBERS_JSON", entity.getMembersJson());
            contentValues.put("IS_RECORD_ENCRYPT", entity.isRecordEncrypt);
            contentValues.put("GROUP_PRIVILEGE_FLAG", entity.groupPrivilegeFlag);
            contentValues.put("GROUP_MEMBER_LIMIT", entity.groupMemberLimit);
            contentValues.put("GROUP_MEMBER_MUTUAL_ADD_FRIEND_FROM_GROUP_FLAG", entity.groupMemberMutualAddFriendFromGroupFlag);
            contentValues.put("XL_GROUP_ID", entity.xlGroupId);
            contentValues.put("MSG_LIFETIME_FLAG", entity.msgLifetimeFlag);
            contentValues.put("MSG_LIFETIME", entity.msgLifetime);
            contentValues.put("LAST_CLEAR_TIME", entity.lastClearTime);
            contentValues.put("MEMBER_FLAG", entity.memberFlag);
            contentValues.put("ROBOT_JSON", entity.robotJson);
            contentValues.put("UPDATE_ROBOT_TIME", entity.updateRobotTime);
            contentValues.put("NEW_COMPLAINT_FLAG", entity.newComplaintFlag);
            // Keys follow a different order from the schema, which does not matter because
            // ContentValues is keyed by column name.
            contentValues.put("QR_CODE_EXPIRE_TIME", entity.qrCodeExpireTime);
            contentValues.put("CREATE_TIME", entity.createTime);
            contentValues.put("XMALL_SHOP_FLAG", entity.xmallShopFlag);
            contentValues.put("GOLDENBEAN_REWARD_FLAG", entity.goldenbeanRewardFlag);
        }
        return contentValues;
    }

}
