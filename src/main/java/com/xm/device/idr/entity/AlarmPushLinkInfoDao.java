package com.xm.device.idr.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access to the ALARM_PUSH_LINK_INFO table, keyed by device id.
 */
public class AlarmPushLinkInfoDao extends AbstractDao<AlarmPushLinkInfo, String> {
    public static final String TABLENAME = "ALARM_PUSH_LINK_INFO";

    public static class Properties {
        public static final Property DevId = new Property(0, String.class, "devId", true, "DEV_ID");
        public static final Property TokenId = new Property(1, String.class, "tokenId", false, "TOKEN_ID");
        public static final Property ThirdPartyPush = new Property(2, boolean.class, "thirdPartyPush", false, "THIRD_PARTY_PUSH");
        public static final Property PushType = new Property(3, int.class, "pushType", false, "PUSH_TYPE");
        public static final Property Times = new Property(4, long.class, "times", false, "TIMES");
        public static final Property IsLink = new Property(5, boolean.class, "isLink", false, "IS_LINK");
        public static final Property IsUnLinkFailed = new Property(6, boolean.class, "isUnLinkFailed", false, "IS_UN_LINK_FAILED");
        public static final Property IsDelete = new Property(7, boolean.class, "isDelete", false, "IS_DELETE");
    }

    public AlarmPushLinkInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_PUSH_LINK_INFO\" ("
                + "\"DEV_ID\" TEXT PRIMARY KEY NOT NULL ,"
                + "\"TOKEN_ID\" TEXT,"
                + "\"THIRD_PARTY_PUSH\" INTEGER NOT NULL ,"
                + "\"PUSH_TYPE\" INTEGER NOT NULL ,"
                + "\"TIMES\" INTEGER NOT NULL ,"
                + "\"IS_LINK\" INTEGER NOT NULL ,"
                + "\"IS_UN_LINK_FAILED\" INTEGER NOT NULL ,"
                + "\"IS_DELETE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_PUSH_LINK_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmPushLinkInfo entity) {
        stmt.clearBindings();
        if (entity.devId != null) {
            stmt.bindString(1, entity.devId);
        }
        if (entity.tokenId != null) {
            stmt.bindString(2, entity.tokenId);
        }
        stmt.bindLong(3, entity.thirdPartyPush ? 1L : 0L);
        stmt.bindLong(4, entity.pushType);
        stmt.bindLong(5, entity.times);
        stmt.bindLong(6, entity.isLink ? 1L : 0L);
        stmt.bindLong(7, entity.isUnLinkFailed ? 1L : 0L);
        stmt.bindLong(8, entity.isDelete ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmPushLinkInfo entity) {
        stmt.clearBindings();
        if (entity.devId != null) {
            stmt.bindString(1, entity.devId);
        }
        if (entity.tokenId != null) {
            stmt.bindString(2, entity.tokenId);
        }
        stmt.bindLong(3, entity.thirdPartyPush ? 1L : 0L);
        stmt.bindLong(4, entity.pushType);
        stmt.bindLong(5, entity.times);
        stmt.bindLong(6, entity.isLink ? 1L : 0L);
        stmt.bindLong(7, entity.isUnLinkFailed ? 1L : 0L);
        stmt.bindLong(8, entity.isDelete ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public AlarmPushLinkInfo readEntity(Cursor cursor, int offset) {
        AlarmPushLinkInfo entity = new AlarmPushLinkInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AlarmPushLinkInfo entity, int offset) {
        entity.devId = cursor.isNull(offset) ? null : cursor.getString(offset);
        entity.tokenId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.thirdPartyPush = cursor.getShort(offset + 2) != 0;
        entity.pushType = cursor.getInt(offset + 3);
        entity.times = cursor.getLong(offset + 4);
        entity.isLink = cursor.getShort(offset + 5) != 0;
        entity.isUnLinkFailed = cursor.getShort(offset + 6) != 0;
        entity.isDelete = cursor.getShort(offset + 7) != 0;
    }

    @Override
    protected final String updateKeyAfterInsert(AlarmPushLinkInfo entity, long rowId) {
        return entity.devId;
    }

    @Override
    public String getKey(AlarmPushLinkInfo entity) {
        return entity == null ? null : entity.devId;
    }

    @Override
    public boolean hasKey(AlarmPushLinkInfo entity) {
        return entity.devId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
