/*
 * Upgrades the greenDAO schema one version at a time by loading, for each old version number, a
 * migrator class whose name ends in that number and running its onUpgrade.
 */
package org.sydetix.foundation.db.greendao;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.sydetix.foundation.db.greendao.bean.DaoMaster;

public class GreenDaoUpgradeHelper extends DaoMaster.OpenHelper {

    private static final String tag = GreenDaoUpgradeHelper.class.getSimpleName();

    public GreenDaoUpgradeHelper(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
        Log.i(tag, "oldVersion: " + oldVersion + " newVersion: " + newVersion);
        // One step per version from oldVersion up to newVersion - 1: for old 3 and new 5 it loads
        // DBMigrationHelper3, then DBMigrationHelper4, each through its (Database) constructor.
        long i = oldVersion;
        while (i < newVersion) {
            try {
                Constructor<DbMigrator> constructor = (Constructor<DbMigrator>) Class.forName("org.sydetix.db.migrations.DBMigrationHelper" + i).getDeclaredConstructor(org.greenrobot.greendao.database.Database.class);
                constructor.setAccessible(true);
                DbMigrator migratorHelper = constructor.newInstance(db);
                migratorHelper.onUpgrade(db); //升级一个版本一个版本来执行
            } catch (ClassNotFoundException | ClassCastException | IllegalAccessException
                    | InstantiationException | NoSuchMethodException e) {
                Log.e(tag, "Could not migrate from schema from schema: " + i + " to " + (i + 1));
                // A missing or unsuitable class ends the loop, so every later step is skipped as
                // well.
                return;
            } catch (InvocationTargetException e) {
                // A constructor that throws is only printed, and the loop goes on to the next
                // version; an exception thrown by onUpgrade itself is not caught here.
                e.printStackTrace();
            }
            ++i;
        }
    }
}
