/*
 * Contract for one schema step; GreenDaoUpgradeHelper builds one per version step and calls
 * onUpgrade on it.
 */
package org.sydetix.foundation.db.greendao;

public interface DbMigrator {
    /**
     * onUpgrade 执行升级数据库的相关操作.
     */
    void onUpgrade(org.greenrobot.greendao.database.Database db);
}
