/*
 * Gives a session its own AlarmPushLinkInfoDao, built from a copy of the master's config so each
 * session has its own identity scope.
 */
package com.xm.device.idr.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The greenDAO session of the app's alarm database.
 */
public class DaoSession extends AbstractDaoSession {
    public final DaoConfig alarmPushLinkInfoDaoConfig;
    public final AlarmPushLinkInfoDao alarmPushLinkInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that initIdentityScope and clearIdentityScope act on this session's cache
        // only, not on the config the master shares with other sessions.
        alarmPushLinkInfoDaoConfig = daoConfigMap.get(AlarmPushLinkInfoDao.class).clone();
        alarmPushLinkInfoDaoConfig.initIdentityScope(type);
        alarmPushLinkInfoDao = new AlarmPushLinkInfoDao(alarmPushLinkInfoDaoConfig, this);
        registerDao(AlarmPushLinkInfo.class, alarmPushLinkInfoDao);
    }

    public void clear() {
        // Only cached entities are dropped; the rows in the database stay.
        alarmPushLinkInfoDaoConfig.clearIdentityScope();
    }

    public AlarmPushLinkInfoDao getAlarmPushLinkInfoDao() {
        return alarmPushLinkInfoDao;
    }
}
