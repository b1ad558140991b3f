/*
 * Base for one migration step: it holds the greenDAO Database handed to the (Database) constructor
 * that GreenDaoUpgradeHelper calls reflectively, and leaves onUpgrade to subclasses, which can use
 * checkColumnExist to test the schema before altering it.
 */
package org.sydetix.foundation.db.greendao;

import android.database.Cursor;

import org.sydetix.foundation.utils.LogUtils;

public abstract class AbstractGreenMigrationHelper implements DbMigrator {

    protected org.greenrobot.greendao.database.Database db;
    protected AbstractGreenMigrationHelper(org.greenrobot.greendao.database.Database db) {
        this.db = db;
    }

    protected boolean checkColumnExist(String tbName, String col){
        Cursor c = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
            // this reads the schema cheaply; a missing table throws and ends in false.
            c = db.rawQuery("SELECT * FROM " + tbName + " LIMIT 0", null);
            if (c != null && c.getColumnIndex(col) != -1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtils.log("checkColumnExists1..." + e.getMessage());
            return false;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }
}
