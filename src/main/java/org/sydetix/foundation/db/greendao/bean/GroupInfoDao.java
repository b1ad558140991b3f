/*
 * Maps GroupInfo objects to rows of the GROUP_INFO SQLite table through the greenDAO AbstractDao
 * base class. Each field's ordinal in Properties drives both directions of the mapping: bindValues
 * writes the field at ordinal n into statement parameter n+1, and the readEntity methods read it
 * from cursor column offset+n. createTable lists the columns in that same order. Adding or moving
 * a column therefore means changing Properties, the CREATE statement, both bindValues overloads
 * and both readEntity methods together. Booleans are stored as 0/1 integers, and null strings or a
 * null id become SQL NULL by being left unbound.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Long is the key type because the _id column is nullable until SQLite assigns a row id on insert.
 */
public class GroupInfoDao extends AbstractDao<GroupInfo, Long> {

	/**
	 * Changing this constant alone does not rename the table, because createTable, dropTable and
	 * the index statement spell the name out literally.
	 */
	public static final String TABLENAME = "GROUP_INFO";
	/**
	 * Stays null when the DAO is built with the config-only constructor, and attachEntity then
	 * hands that null to each entity.
	 */
	private DaoSession daoSession;

	/**
	 * Properties of entity GroupInfo.<br/>
	 * Can be used for referencing column names.
	 */
	public static class Properties {

		/**
		 * This is the only property flagged as primary key (fourth argument true). It maps to the
		 * lower-case _id column, and its boxed Long type lets a new entity have no id before
		 * insert.
		 */
		public static final Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * Declared as primitive long, so the column is NOT NULL. createTable also puts a unique
		 * index on this column, so no two rows can share a groupId.
		 */
		public static final Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
		/**
		 * String properties map to TEXT columns without NOT NULL, so a null value round-trips as
		 * SQL NULL.
		 */
		public static final Property Notice = new Property(2, String.class, "notice", false, "NOTICE");
		public static final Property NoticePostTime = new Property(3, long.class, "noticePostTime", false, "NOTICE_POST_TIME");
		public static final Property NoticePostUin = new Property(4, long.class, "noticePostUin", false, "NOTICE_POST_UIN");
		public static final Property OwnerId = new Property(5, long.class, "ownerId", false, "OWNER_ID");
		public static final Property NoticePostUserAvatar = new Property(6, String.class, "noticePostUserAvatar", false, "NOTICE_POST_USER_AVATAR");
		public static final Property TotalMemberNumber = new Property(7, int.class, "totalMemberNumber", false, "TOTAL_MEMBER_NUMBER");
		/**
		 * Boolean properties are stored as INTEGER 0 or 1 and read back as true for any nonzero
		 * value.
		 */
		public static final Property IsUntitled = new Property(8, boolean.class, "isUntitled", false, "IS_UNTITLED");
		public static final Property GroupContactFlag = new Property(9, boolean.class, "groupContactFlag", false, "GROUP_CONTACT_FLAG");
		public static final Property GroupAuthFlag = new Property(10, boolean.class, "groupAuthFlag", false, "GROUP_AUTH_FLAG");
		public static final Property AdminIdListJson = new Property(11, String.class, "adminIdListJson", false, "ADMIN_ID_LIST_JSON");
		/**
		 * The JSON text is stored and read back as an opaque string; this DAO never parses it.
		 */
		public static final Property MembersJson = new Property(12, String.class, "membersJson", false, "MEMBERS_JSON");
		public static final Property IsRecordEncrypt = new Property(13, boolean.class, "isRecordEncrypt", false, "IS_RECORD_ENCRYPT");
		public static final Property GroupPrivilegeFlag = new Property(14, boolean.class, "groupPrivilegeFlag", false, "GROUP_PRIVILEGE_FLAG");
		public static final Property GroupMemberLimit = new Property(15, int.class, "groupMemberLimit", false, "GROUP_MEMBER_LIMIT");
		public static final Property GroupMemberMutualAddFriendFromGroupFlag = new Property(16, boolean.class, "groupMemberMutualAddFriendFromGroupFlag", false, "GROUP_MEMBER_MUTUAL_ADD_FRIEND_FROM_GROUP_FLAG");
		public static final Property XlGroupId = new Property(17, String.class, "xlGroupId", false, "XL_GROUP_ID");
		public static final Property MsgLifetimeFlag = new Property(18, boolean.class, "msgLifetimeFlag", false, "MSG_LIFETIME_FLAG");
		public static final Property MsgLifetime = new Property(19, long.class, "msgLifetime", false, "MSG_LIFETIME");
		public static final Property LastClearTime = new Property(20, long.class, "lastClearTime", false, "LAST_CLEAR_TIME");
		public static final Property QrCodeExpireTime = new Property(21, long.class, "qrCodeExpireTime", false, "QR_CODE_EXPIRE_TIME");
		public static final Property MemberFlag = new Property(22, boolean.class, "memberFlag", false, "MEMBER_FLAG");
		public static final Property RobotJson = new Property(23, String.class, "robotJson", false, "ROBOT_JSON");
		public static final Property UpdateRobotTime = new Property(24, long.class, "updateRobotTime", false, "UPDATE_ROBOT_TIME");
		public static final Property NewComplaintFlag = new Property(25, boolean.class, "newComplaintFlag", false, "NEW_COMPLAINT_FLAG");
		public static final Property CreateTime = new Property(26, long.class, "createTime", false, "CREATE_TIME");
		public static final Property XmallShopFlag = new Property(27, boolean.class, "xmallShopFlag", false, "XMALL_SHOP_FLAG");
		public static final Property GoldenbeanRewardFlag = new Property(28, boolean.class, "goldenbeanRewardFlag", false, "GOLDENBEAN_REWARD_FLAG");
	}

	/**
	 * With this constructor daoSession stays null.
	 */
	public GroupInfoDao(DaoConfig config) {
		super(config);
	}

	public GroupInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(Database db, boolean ifNotExists) {
		// The same prefix is used for the table and for the index, so calling this with true on an
		// existing schema does nothing instead of failing on either statement.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Column order must match the Properties ordinals noted beside each line. Only the TEXT
		// columns and _id accept NULL; every primitive-backed column is NOT NULL.
		db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"GROUP_ID\" INTEGER NOT NULL ," + // 1: groupId
				"\"NOTICE\" TEXT," + // 2: notice
				"\"NOTICE_POST_TIME\" INTEGER NOT NULL ," + // 3: noticePostTime
				"\"NOTICE_POST_UIN\" INTEGER NOT NULL ," + // 4: noticePostUin
				"\"OWNER_ID\" INTEGER NOT NULL ," + // 5: ownerId
				"\"NOTICE_POST_USER_AVATAR\" TEXT," + // 6: noticePostUserAvatar
				"\"TOTAL_MEMBER_NUMBER\" INTEGER NOT NULL ," + // 7: totalMemberNumber
				"\"IS_UNTITLED\" INTEGER NOT NULL ," + // 8: isUntitled
				"\"GROUP_CONTACT_FLAG\" INTEGER NOT NULL ," + // 9: groupContactFlag
				"\"GROUP_AUTH_FLAG\" INTEGER NOT NULL ," + // 10: groupAuthFlag
				"\"ADMIN_ID_LIST_JSON\" TEXT," + // 11: adminIdListJson
				"\"MEMBERS_JSON\" TEXT," + // 12: membersJson
				"\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL ," + // 13: isRecordEncrypt
				"\"GROUP_PRIVILEGE_FLAG\" INTEGER NOT NULL ," + // 14: groupPrivilegeFlag
				"\"GROUP_MEMBER_LIMIT\" INTEGER NOT NULL ," + // 15: groupMemberLimit
				"\"GROUP_MEMBER_MUTUAL_ADD_FRIEND_FROM_GROUP_FLAG\" INTEGER NOT NULL ," + // 16: groupMemberMutualAddFriendFromGroupFlag
				"\"XL_GROUP_ID\" TEXT," + // 17: xlGroupId
				"\"MSG_LIFETIME_FLAG\" INTEGER NOT NULL ," + // 18: msgLifetimeFlag
				"\"MSG_LIFETIME\" INTEGER NOT NULL ," + // 19: msgLifetime
				"\"LAST_CLEAR_TIME\" INTEGER NOT NULL ," + // 20: lastClearTime
				"\"QR_CODE_EXPIRE_TIME\" INTEGER NOT NULL ," + // 21: qrCodeExpireTime
				"\"MEMBER_FLAG\" INTEGER NOT NULL ," + // 22: memberFlag
				"\"ROBOT_JSON\" TEXT," + // 23: robotJson
				"\"UPDATE_ROBOT_TIME\" INTEGER NOT NULL ," + // 24: updateRobotTime
				"\"NEW_COMPLAINT_FLAG\" INTEGER NOT NULL ," + // 25: newComplaintFlag
				"\"CREATE_TIME\" INTEGER NOT NULL ," + // 26: createTime
				"\"XMALL_SHOP_FLAG\" INTEGER NOT NULL ," + // 27: xmallShopFlag
				"\"GOLDENBEAN_REWARD_FLAG\" INTEGER NOT NULL );"); // 28: goldenbeanRewardFlag
		// With this unique index, a plain insert of a second row with an existing GROUP_ID fails
		// with a constraint error. An INSERT OR REPLACE instead deletes the older row and keeps
		// the new one.
		db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_INFO_GROUP_ID" +
				" ON \"GROUP_INFO\"" +
				" (\"GROUP_ID\" ASC);");
	}

	/**
	 * Drops the underlying database table.
	 */
	public static void dropTable(Database db, boolean ifExists) {
		// In SQLite, dropping the table also drops IDX_GROUP_INFO_GROUP_ID, so the index needs no
		// separate statement.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, GroupInfo entity) {
		// Statements are reused across entities, and null fields below are skipped rather than
		// bound. Without clearing, a null notice would silently keep the previous entity's value
		// instead of becoming NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		// When the id is null, parameter 1 stays NULL, and SQLite assigns the next AUTOINCREMENT
		// row id on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// The parameter index is the property ordinal plus one. For example, groupId has ordinal 1
		// and binds to index 2, and goldenbeanRewardFlag has ordinal 28 and binds to index 29.
		stmt.bindLong(2, entity.getGroupId());

		String notice = entity.getNotice();
		if (notice != null) {
			stmt.bindString(3, notice);
		}
		// Primitive fields are always bound, so these columns never receive NULL from this path.
		stmt.bindLong(4, entity.getNoticePostTime());
		stmt.bindLong(5, entity.getNoticePostUin());
		stmt.bindLong(6, entity.getOwnerId());

		String noticePostUserAvatar = entity.getNoticePostUserAvatar();
		if (noticePostUserAvatar != null) {
			stmt.bindString(7, noticePostUserAvatar);
		}
		stmt.bindLong(8, entity.getTotalMemberNumber());
		// A boolean becomes 1L or 0L. For example, isUntitled true binds 1 to index 9, and
		// readEntity later turns that 1 back into true.
		stmt.bindLong(9, entity.getIsUntitled() ? 1L : 0L);
		stmt.bindLong(10, entity.getGroupContactFlag() ? 1L : 0L);
		stmt.bindLong(11, entity.getGroupAuthFlag() ? 1L : 0L);

		String adminIdListJson = entity.getAdminIdListJson();
		if (adminIdListJson != null) {
			stmt.bindString(12, adminIdListJson);
		}

		String membersJson = entity.getMembersJson();
		if (membersJson != null) {
			stmt.bindString(13, membersJson);
		}
		stmt.bindLong(14, entity.getIsRecordEncrypt() ? 1L : 0L);
		stmt.bindLong(15, entity.getGroupPrivilegeFlag() ? 1L : 0L);
		// The int member limit is widened to long for binding, and readEntity narrows it again
		// with getInt.
		stmt.bindLong(16, entity.getGroupMemberLimit());
		stmt.bindLong(17, entity.getGroupMemberMutualAddFriendFromGroupFlag() ? 1L : 0L);

		String xlGroupId = entity.getXlGroupId();
		if (xlGroupId != null) {
			stmt.bindString(18, xlGroupId);
		}
		stmt.bindLong(19, entity.getMsgLifetimeFlag() ? 1L : 0L);
		stmt.bindLong(20, entity.getMsgLifetime());
		stmt.bindLong(21, entity.getLastClearTime());
		stmt.bindLong(22, entity.getQrCodeExpireTime());
		stmt.bindLong(23, entity.getMemberFlag() ? 1L : 0L);

		String robotJson = entity.getRobotJson();
		if (robotJson != null) {
			stmt.bindString(24, robotJson);
		}
		stmt.bindLong(25, entity.getUpdateRobotTime());
		stmt.bindLong(26, entity.getNewComplaintFlag() ? 1L : 0L);
		stmt.bindLong(27, entity.getCreateTime());
		stmt.bindLong(28, entity.getXmallShopFlag() ? 1L : 0L);
		stmt.bindLong(29, entity.getGoldenbeanRewardFlag() ? 1L : 0L);
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, GroupInfo entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getGroupId());

		String notice = entity.getNotice();
		if (notice != null) {
			stmt.bindString(3, notice);
		}
		stmt.bindLong(4, entity.getNoticePostTime());
		stmt.bindLong(5, entity.getNoticePostUin());
		stmt.bindLong(6, entity.getOwnerId());

		String noticePostUserAvatar = entity.getNoticePostUserAvatar();
		if (noticePostUserAvatar != null) {
			stmt.bindString(7, noticePostUserAvatar);
		}
		stmt.bindLong(8, entity.getTotalMemberNumber());
		stmt.bindLong(9, entity.getIsUntitled() ? 1L : 0L);
		stmt.bindLong(10, entity.getGroupContactFlag() ? 1L : 0L);
		stmt.bindLong(11, entity.getGroupAuthFlag() ? 1L : 0L);

		String adminIdListJson = entity.getAdminIdListJson();
		if (adminIdListJson != null) {
			stmt.bindString(12, adminIdListJson);
		}

		String membersJson = entity.getMembersJson();
		if (membersJson != null) {
			stmt.bindString(13, membersJson);
		}
		stmt.bindLong(14, entity.getIsRecordEncrypt() ? 1L : 0L);
		stmt.bindLong(15, entity.getGroupPrivilegeFlag() ? 1L : 0L);
		stmt.bindLong(16, entity.getGroupMemberLimit());
		stmt.bindLong(17, entity.getGroupMemberMutualAddFriendFromGroupFlag() ? 1L : 0L);

		String xlGroupId = entity.getXlGroupId();
		if (xlGroupId != null) {
			stmt.bindString(18, xlGroupId);
		}
		stmt.bindLong(19, entity.getMsgLifetimeFlag() ? 1L : 0L);
		stmt.bindLong(20, entity.getMsgLifetime());
		stmt.bindLong(21, entity.getLastClearTime());
		stmt.bindLong(22, entity.getQrCodeExpireTime());
		stmt.bindLong(23, entity.getMemberFlag() ? 1L : 0L);

		String robotJson = entity.getRobotJson();
		if (robotJson != null) {
			stmt.bindString(24, robotJson);
		}
		stmt.bindLong(25, entity.getUpdateRobotTime());
		stmt.bindLong(26, entity.getNewComplaintFlag() ? 1L : 0L);
		stmt.bindLong(27, entity.getCreateTime());
		stmt.bindLong(28, entity.getXmallShopFlag() ? 1L : 0L);
		stmt.bindLong(29, entity.getGoldenbeanRewardFlag() ? 1L : 0L);
	}

	@Override
	protected final void attachEntity(GroupInfo entity) {
		// After the base class handling, the entity receives this DAO's session, which is null if
		// the config-only constructor was used.
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Only the _id column at the given offset is read, and SQL NULL comes back as a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public GroupInfo readEntity(Cursor cursor, int offset) {
		// The offset lets this entity's columns start partway into a wider row. With offset 5,
		// groupId comes from column 6 and goldenbeanRewardFlag from column 33. Strings and the id
		// are null-checked, while primitive columns are read directly and rely on their NOT NULL
		// constraint.
		GroupInfo entity = new GroupInfo( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getLong(offset + 1), // groupId
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // notice
				cursor.getLong(offset + 3), // noticePostTime
				cursor.getLong(offset + 4), // noticePostUin
				cursor.getLong(offset + 5), // ownerId
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // noticePostUserAvatar
				cursor.getInt(offset + 7), // totalMemberNumber
				cursor.getShort(offset + 8) != 0, // isUntitled
				cursor.getShort(offset + 9) != 0, // groupContactFlag
				cursor.getShort(offset + 10) != 0, // groupAuthFlag
				cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // adminIdListJson
				cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // membersJson
				cursor.getShort(offset + 13) != 0, // isRecordEncrypt
				cursor.getShort(offset + 14) != 0, // groupPrivilegeFlag
				cursor.getInt(offset + 15), // groupMemberLimit
				cursor.getShort(offset + 16) != 0, // groupMemberMutualAddFriendFromGroupFlag
				cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // xlGroupId
				cursor.getShort(offset + 18) != 0, // msgLifetimeFlag
				cursor.getLong(offset + 19), // msgLifetime
				cursor.getLong(offset + 20), // lastClearTime
				cursor.getLong(offset + 21), // qrCodeExpireTime
				cursor.getShort(offset + 22) != 0, // memberFlag
				cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // robotJson
				cursor.getLong(offset + 24), // updateRobotTime
				cursor.getShort(offset + 25) != 0, // newComplaintFlag
				cursor.getLong(offset + 26), // createTime
				cursor.getShort(offset + 27) != 0, // xmallShopFlag
				cursor.getShort(offset + 28) != 0 // goldenbeanRewardFlag
		);
		return entity;
	}

	/**
	 * @inheritdoc
	 */
	@Override
	public void readEntity(Cursor cursor, GroupInfo entity, int offset) {
		// This refreshes an existing instance in place using the same column mapping as the
		// constructor variant. Every field is overwritten, including the id.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setGroupId(cursor.getLong(offset + 1));
		entity.setNotice(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setNoticePostTime(cursor.getLong(offset + 3));
		entity.setNoticePostUin(cursor.getLong(offset + 4));
		entity.setOwnerId(cursor.getLong(offset + 5));
		entity.setNoticePostUserAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setTotalMemberNumber(cursor.getInt(offset + 7));
		entity.setIsUntitled(cursor.getShort(offset + 8) != 0);
		entity.setGroupContactFlag(cursor.getShort(offset + 9) != 0);
		entity.setGroupAuthFlag(cursor.getShort(offset + 10) != 0);
		entity.setAdminIdListJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setMembersJson(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		entity.setIsRecordEncrypt(cursor.getShort(offset + 13) != 0);
		entity.setGroupPrivilegeFlag(cursor.getShort(offset + 14) != 0);
		entity.setGroupMemberLimit(cursor.getInt(offset + 15));
		entity.setGroupMemberMutualAddFriendFromGroupFlag(cursor.getShort(offset + 16) != 0);
		entity.setXlGroupId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
		entity.setMsgLifetimeFlag(cursor.getShort(offset + 18) != 0);
		entity.setMsgLifetime(cursor.getLong(offset + 19));
		entity.setLastClearTime(cursor.getLong(offset + 20));
		entity.setQrCodeExpireTime(cursor.getLong(offset + 21));
		entity.setMemberFlag(cursor.getShort(offset + 22) != 0);
		entity.setRobotJson(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
		entity.setUpdateRobotTime(cursor.getLong(offset + 24));
		entity.setNewComplaintFlag(cursor.getShort(offset + 25) != 0);
		entity.setCreateTime(cursor.getLong(offset + 26));
		entity.setXmallShopFlag(cursor.getShort(offset + 27) != 0);
		entity.setGoldenbeanRewardFlag(cursor.getShort(offset + 28) != 0);
	}

	@Override
	protected final Long updateKeyAfterInsert(GroupInfo entity, long rowId) {
		// The row id SQLite assigned is written back so that later update or delete calls can find
		// the row. For example, the first AUTOINCREMENT insert into an empty table yields rowId 1,
		// and getId() then returns 1. If the id was set explicitly, rowId equals that id.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(GroupInfo entity) {
		// A null entity yields a null key instead of an exception.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(GroupInfo entity) {
		// This returns true once an id has been set, either by the caller or by
		// updateKeyAfterInsert. It calls getId directly, so the entity must not be null.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		// Returning true tells the base class that loaded instances may be updated in place, which
		// the three-argument readEntity provides.
		return true;
	}

}
