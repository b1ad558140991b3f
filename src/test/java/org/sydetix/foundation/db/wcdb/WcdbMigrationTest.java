/*
 * The first test uses WcdbOpenHelper on a fresh database to learn today's schema. It then writes a
 * version-1 file for UIN by dropping, from today's CREATE statements, the tables in ADDED_TABLES
 * and the columns in ADDED_COLUMNS, and stores one message twice in it. DbOperationCenter.init
 * must then bring the file to today's exact column sets, read the old message, and round-trip a
 * new message and a user config. The second test stores a message for LEGACY_UIN with the greenDAO
 * manager set up, runs DbMigrator.migrate, and checks the migration mark and that the message is
 * still readable. columns is the shared helper that turns a schema into comparable sets.
 */
package org.sydetix.foundation.db.wcdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.dao.login.LoginPrefs;
import org.sydetix.foundation.db.greendao.GreenDaoManager;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.UserConfig;

/**
 * A user's WCDB file as the oldest schema (version 1, before DBMigrationHelper1) left it, opened
 * through the app's own open path (DbOperationCenter.init, DatabaseManager, WcdbOpenHelper,
 * DbMigrator): every step runs, and the app's DAO code reads the old row and what it writes now.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WcdbMigrationTest {
    /**
     * Each test uses its own uin, so each opens its own database file.
     */
    private static final long UIN = 10086;
    private static final long LEGACY_UIN = 10087;

    /** Tables and columns that the migration steps 1-23 add; the rest of today's schema is version 1's. */
    private static final List<String> ADDED_TABLES = Arrays.asList("VIP_INFO", "VIP_LEVEL_INFO", "ABNORMAL_MONITOR", "COLLECTION");
    /**
     * Filled in the static block below; keys are table names and values are the columns the steps
     * add to that table.
     */
    private static final Map<String, List<String>> ADDED_COLUMNS = new HashMap<>();

    static {
        // A listed column that today's statement does not contain leaves the statement unchanged,
        // because the removal pattern then matches nothing.
        ADDED_COLUMNS.put("GROUP_INFO", Arrays.asList("OWNER_ID", "GROUP_PRIVILEGE_FLAG", "GROUP_MEMBER_LIMIT",
                "GROUP_MEMBER_MUTUAL_ADD_FRIEND_FROM_GROUP_FLAG", "XL_GROUP_ID", "MSG_LIFETIME_FLAG", "MSG_LIFETIME",
                "LAST_CLEAR_TIME", "MEMBER_FLAG", "ROBOT_JSON", "UPDATE_ROBOT_TIME", "NEW_COMPLAINT_FLAG",
                "QR_CODE_EXPIRE_TIME", "CREATE_TIME", "XMALL_SHOP_FLAG", "GOLDENBEAN_REWARD_FLAG"));
        ADDED_COLUMNS.put("LDIALOG", Arrays.asList("GROUP_PRIVILEGE_FLAG", "SHARING_GROUP_FLAG", "GROUP_MSG_SEQ_OFFSET",
                "LAST_POKE_TIME", "GETTING_GROUP_MSG_SEQ_OFFSET", "MSG_LIFETIME_FLAG", "MSG_LIFETIME", "LAST_CLEAR_TIME"));
        ADDED_COLUMNS.put("USER", Arrays.asList("VIP_LEVEL", "XIANLIAO_ID", "ALIAS_DESP", "ALIAS_MOBILE",
                "SMALL_PHOTO_URL", "ORIGINAL_PHOTO_URL"));
        ADDED_COLUMNS.put("USER_CONFIG", Arrays.asList("XIANLIAO_ID", "M_ENABLE_FIND_BY_XIAN_LIAO_ID", "NOTICE_SHAKE",
                "XIANLIAO_ID_ALREADY_SET_FLAG", "JRMF_TOKEN", "JRMF_UID", "ADD_ME_BY_GROUP_FLAG", "ADD_ME_BY_QRCODE_FLAG",
                "ADD_ME_BY_CONTACT_CARD_FLAG", "SAFE_PASSWORD", "SAFE_PROTECT_STATE", "SMALL_PHOTO_URL", "ORIGINAL_PHOTO_URL"));
        ADDED_COLUMNS.put("LMESSAGE", Arrays.asList("CREATE_TIME", "MSG_SEND_TIME_DATE"));
    }

    @Test
    public void oldestDatabaseMigratesAndReadsBackWhatTheAppWrites() {
        Context context = RuntimeEnvironment.getApplication();
        // Today's schema, as the app creates it for a new user.
        SQLiteDatabase today = new WcdbOpenHelper(context, 1).getWritableDatabase();
        // Today's column sets are taken before the old file is written and are compared after
        // migration.
        Map<String, TreeSet<String>> currentColumns = columns(today);
        // Writes the file under UIN's own file name, so the app's open path finds it.
        writeVersion1Database(context, today);

        // This opens UIN's file at version 1, so the app's upgrade steps have to run before any
        // reads below.
        DbOperationCenter.getInstance().init(context, UIN);

        // TreeMap and TreeSet hold names in sorted order, so equality does not depend on the order
        // of tables or columns.
        assertEquals(currentColumns, columns(DatabaseManager.getInstance().getWritableDatabase()));
        LMessage old = DbOperationCenter.getInstance().getMessageByLocalId(501);
        assertNotNull(old);
        assertEquals("written by version 1", old.msgPreContent);
        // createTime is among the LMESSAGE columns the old file lacked, so the old row reads it as
        // 0.
        assertEquals(0, old.createTime);

        LMessage message = new LMessage();
        message.dialogId = 7;
        message.localId = 502;
        message.msgId = 9002;
        message.msgPreContent = "written now";
        message.createTime = 1700000000000L;
        message.msgSendTimeDate = "2023-11-14";
        DbOperationCenter.getInstance().saveMessage(message);
        // The message is read back by dialog id and local id together, with the values 7 and 502
        // set above.
        LMessage read = DbOperationCenter.getInstance().getMessageByDialogAndLocalId(7, 502);
        assertEquals("written now", read.msgPreContent);
        assertEquals(9002, read.msgId);
        assertEquals(1700000000000L, read.createTime);
        assertEquals("2023-11-14", read.msgSendTimeDate);

        UserConfig config = new UserConfig();
        config.setUin(UIN);
        config.nickName = "me";
        config.safePassword = "pw";
        config.jrmfToken = "token";
        config.smallPhotoUrl = "http://photo";
        // saveUserConfig returns a boolean, and false here fails the test before any read.
        assertTrue(DbOperationCenter.getInstance().saveUserConfig(config));
        UserConfig readConfig = DbOperationCenter.getInstance().getUserConfig(UIN);
        assertEquals("me", readConfig.nickName);
        assertEquals("pw", readConfig.safePassword);
        assertEquals("token", readConfig.jrmfToken);
        assertEquals("http://photo", readConfig.smallPhotoUrl);
    }

    /**
     * A user whose messages are still in the legacy greenDAO file: the app reads them from there,
     * and DbMigrator.migrate (MainActivity) moves them into WCDB, where the app then reads them.
     */
    @Test
    public void legacyStoreMigratesIntoWcdb() {
        Context context = RuntimeEnvironment.getApplication();
        // The test runs under a plain Application, so SGApplication.appContext is set by hand.
        SGApplication.appContext = context;
        LoginPrefs.saveLogin(LEGACY_UIN);
        GreenDaoManager.getInstance().init(context, LEGACY_UIN);
        DbOperationCenter.getInstance().init(context, LEGACY_UIN);
        LMessage message = new LMessage();
        message.dialogId = 8;
        message.localId = 601;
        message.msgPreContent = "kept in the legacy store";
        DbOperationCenter.getInstance().saveMessage(message);
        // This read happens before migration runs.
        assertEquals("kept in the legacy store", DbOperationCenter.getInstance().getMessageByLocalId(601).msgPreContent);

        // blockingFirst waits for the first value the migration emits, and the test requires that
        // value to be 2.
        assertEquals(Integer.valueOf(2), org.sydetix.db.DbMigrator.migrate(context).blockingFirst());

        // The migration mark is checked for LEGACY_UIN only.
        assertTrue(DbFileUtils.isMigrationDone(context, LEGACY_UIN));
        assertEquals("kept in the legacy store", DbOperationCenter.getInstance().getMessageByLocalId(601).msgPreContent);
    }

    /**
     * Writes the user's file at version 1: today's CREATE statements (taken from a database the app
     * made) without what the steps add, and one message as version 1 stored it (twice).
     */
    private static void writeVersion1Database(Context context, SQLiteDatabase template) {
        // openOrCreateDatabase cannot create the file when its parent directory is missing, so the
        // directories are made first.
        context.getDatabasePath(DbFileUtils.getWcdbFileName(UIN)).getParentFile().mkdirs();
        // The platform SQLite class is used here, not the WCDB one, to write the old file.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath(DbFileUtils.getWcdbFileName(UIN)), null);
        // sqlite_master also lists indexes; each has its table in tbl_name, so an index on a
        // listed table is dropped or stripped along with that table. Entries without sql are
        // skipped, as are sqlite_sequence and android_ tables.
        Cursor cursor = template.rawQuery("SELECT tbl_name, sql FROM sqlite_master WHERE sql NOT NULL AND tbl_name <> 'sqlite_sequence' AND tbl_name NOT LIKE 'android_%'", null);
        while (cursor.moveToNext()) {
            String table = cursor.getString(0);
            String sql = cursor.getString(1);
            // Tables that migration creates must not exist in the old file.
            if (ADDED_TABLES.contains(table)) {
                continue;
            }
            if (ADDED_COLUMNS.containsKey(table)) {
                for (String column : ADDED_COLUMNS.get(table)) {
                    // Removes a comma, the quoted column name and its definition up to the next
                    // comma or parenthesis; for example, `"ID" INTEGER, "OWNER_ID" INTEGER NOT
                    // NULL)` becomes `"ID" INTEGER)`. A column is only removed when a comma comes
                    // before it.
                    sql = sql.replaceAll("\\s*,\\s*\"" + column + "\"[^,)]*", "");
                }
            }
            if (table.equals("LMESSAGE")) {
                sql = sql.replace("\"LOCAL_ID\" INTEGER NOT NULL UNIQUE", "\"LOCAL_ID\" INTEGER NOT NULL"); // unique only since step 4
            }
            // The statements run in the order sqlite_master returns them.
            db.execSQL(sql);
        }
        cursor.close();
        ContentValues values = new ContentValues();
        for (String column : new String[]{"DIALOG_ID", "ASSOCIATE_ID", "READ_STATE", "SEND_STATE", "RECEIVE_STATE",
                "UNDISPOSED_FLAG", "DECRYPT_FAIL_FLAG", "MSG_STATUS", "SRC_UIN", "DEST_UIN", "IS_OUT", "SENDER_CATEGORY",
                "MSG_CATEGORY", "MEDIA_FLAG", "UPLOAD_FLAG", "MEDIA_CONSTRUCTOR", "MSG_SEND_TIME", "BURN_AFTER_READING_FLAG",
                "AT_FLAG", "REPLY_FLAG", "REFERENCE_FLAG", "MSG_ID_REFERENCED", "IS_RECORD_ENCRYPT"}) {
            // Every listed column gets 0 first, so the insert supplies each of them; the puts
            // below then set the message's own values.
            values.put(column, 0);
        }
        values.put("DIALOG_ID", 7);
        values.put("MSG_ID", 9001);
        values.put("LOCAL_ID", 501);
        values.put("MSG_PRE_CONTENT", "written by version 1");
        db.insertOrThrow("LMESSAGE", null, values);
        db.insertOrThrow("LMESSAGE", null, values); // the same message stored twice, which step 4 must reduce to one
        // Version 1 is recorded so the app's open helper treats the file as old and runs the
        // upgrade steps on it.
        db.setVersion(1);
        db.close();
    }

    private static Map<String, TreeSet<String>> columns(SQLiteDatabase db) {
        Map<String, TreeSet<String>> columns = new TreeMap<>();
        // Only real tables are listed, skipping sqlite_sequence and android_ tables, matching the
        // filter in writeVersion1Database.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'sqlite_sequence' AND name NOT LIKE 'android_%'", null);
        while (tables.moveToNext()) {
            TreeSet<String> names = new TreeSet<>();
            Cursor info = db.rawQuery("PRAGMA table_info(\"" + tables.getString(0) + "\")", null);
            while (info.moveToNext()) {
                names.add(info.getString(info.getColumnIndex("name")));
            }
            info.close();
            columns.put(tables.getString(0), names);
        }
        tables.close();
        return columns;
    }
}
