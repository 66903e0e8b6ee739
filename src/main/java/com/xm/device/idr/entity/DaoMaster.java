/*
 * Sets up the greenDAO alarm database around its one DAO, AlarmPushLinkInfoDao. The constructor
 * registers that DAO's class at SCHEMA_VERSION, and each newSession call hands the registered
 * configs to a new DaoSession. The open helpers create the table on a new database. DevOpenHelper,
 * on any version change, drops the table and creates it again, so stored rows do not survive an
 * upgrade.
 */
package com.xm.device.idr.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO master of the app's alarm database: its schema and sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper gets this number; raising it makes DevOpenHelper wipe and rebuild the
     * tables.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        AlarmPushLinkInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AlarmPushLinkInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering puts the DAO's config into daoConfigMap, which DaoSession reads by class; a
        // DAO not registered here has no config to find there.
        registerDaoClass(AlarmPushLinkInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the Session identity scope, an entity loaded twice in one session comes back as the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false because a database being created cannot hold the table yet.
            createAllTables(db, false);
        }
    }

    /** Drops and makes again all tables when the schema version changes. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with IF EXISTS, then creates again through onCreate; no rows are carried over.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
