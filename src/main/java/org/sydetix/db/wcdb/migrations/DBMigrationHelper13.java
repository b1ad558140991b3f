/*
 * Adds three add-me permission flags to USER_CONFIG and two alias text columns to USER. Each of
 * the five columns has its own checkColumnExist guard, so a run can add any subset of them.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

//用户信息的增加字段的版本
public class DBMigrationHelper13 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper13(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        //是否允许通过群添加我为好友
        if (!checkColumnExist("USER_CONFIG", "ADD_ME_BY_GROUP_FLAG")) {
            // DEFAULT 1 means every existing user keeps this add path enabled after the upgrade;
            // the same holds for the other two flags below.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN ADD_ME_BY_GROUP_FLAG INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }

        //是否允许通过二维码扫描添加我为好友
        if (!checkColumnExist("USER_CONFIG", "ADD_ME_BY_QRCODE_FLAG")) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN ADD_ME_BY_QRCODE_FLAG INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }

        //是否允许通过名片分享添加我为好友
        if (!checkColumnExist("USER_CONFIG", "ADD_ME_BY_CONTACT_CARD_FLAG")) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN ADD_ME_BY_CONTACT_CARD_FLAG INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }

        //好友备注描述
        if (!checkColumnExist("USER", "ALIAS_DESP")) {
            // The two alias text columns take no default, so existing friend rows read NULL.
            String sql = "ALTER TABLE USER ADD COLUMN ALIAS_DESP TEXT;";
            db.execSQL(sql);
        }

        //好友备注电话
        if (!checkColumnExist("USER", "ALIAS_MOBILE")) {
            String sql = "ALTER TABLE USER ADD COLUMN ALIAS_MOBILE TEXT;";
            db.execSQL(sql);
        }
    }
}
