/*
 * Runs schema upgrades one version step at a time by loading helper classes by name through
 * reflection. For each step i from oldVersion up to newVersion - 1, it builds DBMigrationHelper
 * plus i with the database and calls its Migration.onUpgrade.
 */
package org.sydetix.foundation.db.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Constructor;

import org.sydetix.foundation.utils.LogUtils;

public class DbMigrator {
    private SQLiteDatabase database;
    private static final String TAG = DbMigrator.class.getSimpleName();

    public DbMigrator(SQLiteDatabase db) {
        database = db;
    }

    public void migrate(int oldVersion, int newVersion) {
        LogUtils.debug(TAG, "oldVersion: " + oldVersion + " newVersion: " + newVersion);
        // Example: going from 20 to 24 loads helpers 20, 21, 22 and 23. Equal or lower versions
        // run nothing.
        for (long i = oldVersion; i < newVersion; i ++) {
            try {
                Class<?> migrationHelperClass = Class.forName("org.sydetix.db.wcdb.migrations.DBMigrationHelper" + i);
                Constructor constructor = migrationHelperClass.getDeclaredConstructor(SQLiteDatabase.class);
                // Lets a constructor that is not public be called.
                constructor.setAccessible(true);
                Migration migrator = (Migration) constructor.newInstance(database);
                migrator.onUpgrade(database);
            } catch(ClassNotFoundException | ClassCastException | IllegalAccessException
                    | InstantiationException | NoSuchMethodException ex) {
                // A helper that is missing or unusable stops the loop, so no later step is
                // attempted.
                LogUtils.info(TAG, "Could not migrate from schema from schema: " + i + " to " + (i + 1));
                break;
            } catch (Exception e) {
                // Other failures are only printed and the loop moves on to the next step. This
                // includes an exception from the helper's constructor, which newInstance wraps.
                e.printStackTrace();
            }
        }
    }
}
