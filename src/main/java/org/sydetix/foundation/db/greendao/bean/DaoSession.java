/*
 * Builds one DAO per legacy table for a single session and returns them through getters. The
 * constructor takes the config map from DaoMaster and handles each of the thirteen entries the
 * same way. It clones the entry so the identity cache belongs to this session alone, initialises
 * the cache with the requested scope type, and constructs the DAO bound to this session. It then
 * registers the DAO under its entity class, which lets generic session calls on an entity find the
 * right DAO. Every DAO is created once here and never replaced.
 */
package org.sydetix.foundation.db.greendao.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One session over the legacy database: a DAO per table, sharing the identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final UserDao userDao;
    private final UserConfigDao userConfigDao;
    private final LDialogDao lDialogDao;
    private final LMessageDao lMessageDao;
    private final LFileDao lFileDao;
    private final GroupInfoDao groupInfoDao;
    private final GroupContactDao groupContactDao;
    private final CollectionDao collectionDao;
    private final ExpressionDao expressionDao;
    private final RecentExpressionDao recentExpressionDao;
    private final AbnormalMonitorDao abnormalMonitorDao;
    private final VipInfoDao vipInfoDao;
    private final VipLevelInfoDao vipLevelInfoDao;

    /**
     * daoConfigMap needs an entry for each of the thirteen DAO classes. A missing entry makes get
     * return null and the following clone throw a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The master's config objects are shared by every session it creates. Calling
        // initIdentityScope on them directly, without this clone, would make separate sessions
        // share one entity cache.
        DaoConfig userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        // IdentityScopeType.None sets up no cache, so each load builds a fresh entity.
        // IdentityScopeType.Session reuses entities loaded through this DAO by key.
        userDaoConfig.initIdentityScope(type);
        userDao = new UserDao(userDaoConfig, this);
        // registerDao maps the entity class to its DAO. Generic session calls on an entity whose
        // class was not registered fail, so a new table needs both the DAO field and this
        // registration.
        registerDao(User.class, userDao);

        DaoConfig userConfigDaoConfig = daoConfigMap.get(UserConfigDao.class).clone();
        userConfigDaoConfig.initIdentityScope(type);
        userConfigDao = new UserConfigDao(userConfigDaoConfig, this);
        registerDao(UserConfig.class, userConfigDao);

        DaoConfig lDialogDaoConfig = daoConfigMap.get(LDialogDao.class).clone();
        lDialogDaoConfig.initIdentityScope(type);
        lDialogDao = new LDialogDao(lDialogDaoConfig, this);
        registerDao(LDialog.class, lDialogDao);

        DaoConfig lMessageDaoConfig = daoConfigMap.get(LMessageDao.class).clone();
        lMessageDaoConfig.initIdentityScope(type);
        lMessageDao = new LMessageDao(lMessageDaoConfig, this);
        registerDao(LMessage.class, lMessageDao);

        DaoConfig lFileDaoConfig = daoConfigMap.get(LFileDao.class).clone();
        lFileDaoConfig.initIdentityScope(type);
        lFileDao = new LFileDao(lFileDaoConfig, this);
        registerDao(LFile.class, lFileDao);

        DaoConfig groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        registerDao(GroupInfo.class, groupInfoDao);

        DaoConfig groupContactDaoConfig = daoConfigMap.get(GroupContactDao.class).clone();
        groupContactDaoConfig.initIdentityScope(type);
        groupContactDao = new GroupContactDao(groupContactDaoConfig, this);
        registerDao(GroupContact.class, groupContactDao);

        DaoConfig collectionDaoConfig = daoConfigMap.get(CollectionDao.class).clone();
        collectionDaoConfig.initIdentityScope(type);
        collectionDao = new CollectionDao(collectionDaoConfig, this);
        // Collection resolves to the entity class in this package, because the only java.util type
        // imported here is Map.
        registerDao(Collection.class, collectionDao);

        DaoConfig expressionDaoConfig = daoConfigMap.get(ExpressionDao.class).clone();
        expressionDaoConfig.initIdentityScope(type);
        expressionDao = new ExpressionDao(expressionDaoConfig, this);
        registerDao(Expression.class, expressionDao);

        DaoConfig recentExpressionDaoConfig = daoConfigMap.get(RecentExpressionDao.class).clone();
        recentExpressionDaoConfig.initIdentityScope(type);
        recentExpressionDao = new RecentExpressionDao(recentExpressionDaoConfig, this);
        registerDao(RecentExpression.class, recentExpressionDao);

        DaoConfig abnormalMonitorDaoConfig = daoConfigMap.get(AbnormalMonitorDao.class).clone();
        abnormalMonitorDaoConfig.initIdentityScope(type);
        abnormalMonitorDao = new AbnormalMonitorDao(abnormalMonitorDaoConfig, this);
        registerDao(AbnormalMonitor.class, abnormalMonitorDao);

        DaoConfig vipInfoDaoConfig = daoConfigMap.get(VipInfoDao.class).clone();
        vipInfoDaoConfig.initIdentityScope(type);
        vipInfoDao = new VipInfoDao(vipInfoDaoConfig, this);
        registerDao(VipInfo.class, vipInfoDao);

        DaoConfig vipLevelInfoDaoConfig = daoConfigMap.get(VipLevelInfoDao.class).clone();
        vipLevelInfoDaoConfig.initIdentityScope(type);
        vipLevelInfoDao = new VipLevelInfoDao(vipLevelInfoDaoConfig, this);
        registerDao(VipLevelInfo.class, vipLevelInfoDao);
    }

    /**
     * Each getter returns the same DAO instance for the whole session. GroupContact and
     * RecentExpression call these getters in __setDaoSession to find their own DAO.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public UserConfigDao getUserConfigDao() {
        return userConfigDao;
    }

    public LDialogDao getLDialogDao() {
        return lDialogDao;
    }

    public LMessageDao getLMessageDao() {
        return lMessageDao;
    }

    public LFileDao getLFileDao() {
        return lFileDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public GroupContactDao getGroupContactDao() {
        return groupContactDao;
    }

    public CollectionDao getCollectionDao() {
        return collectionDao;
    }

    public ExpressionDao getExpressionDao() {
        return expressionDao;
    }

    public RecentExpressionDao getRecentExpressionDao() {
        return recentExpressionDao;
    }

    public AbnormalMonitorDao getAbnormalMonitorDao() {
        return abnormalMonitorDao;
    }

    public VipInfoDao getVipInfoDao() {
        return vipInfoDao;
    }

    public VipLevelInfoDao getVipLevelInfoDao() {
        return vipLevelInfoDao;
    }
}
