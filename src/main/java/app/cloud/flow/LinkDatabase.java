/*
 * A thin wrapper over the alarm database's DAO for link records keyed by device serial. Every call
 * skips a null context or argument instead of throwing.
 */
package app.cloud.flow;

import android.content.Context;

import com.xm.device.idr.entity.AlarmPushLinkInfo;
import com.xm.device.idr.entity.AlarmPushLinkInfoDao;

import java.util.List;

import app.alarm.db.AlarmDatabase;

/**
 * Stores the alarm push link state of the devices in the app's alarm database.
 */
public class LinkDatabase {
    public static LinkDatabase instance;

    /**
     * Created lazily on first call; synchronized so that two threads cannot build two instances.
     */
    public static synchronized LinkDatabase getInstance() {
        if (instance == null) {
            instance = new LinkDatabase();
        }
        return instance;
    }

    /**
     * Fetched from the session on every call rather than held, so each method uses whatever
     * session AlarmDatabase returns for that context.
     */
    public AlarmPushLinkInfoDao dao(Context context) {
        return AlarmDatabase.getSession(context).getAlarmPushLinkInfoDao();
    }

    public void saveLinkInfo(Context context, AlarmPushLinkInfo info) {
        // The device id is the record's key, so a record without one is dropped. An existing
        // record with the same id is replaced.
        if (context != null && info != null && info.getDevId() != null) {
            dao(context).insertOrReplace(info);
        }
    }

    public void saveLinkInfos(Context context, List<AlarmPushLinkInfo> infos) {
        if (context != null && infos != null && !infos.isEmpty()) {
            // The whole list is written in one transaction; an empty list writes nothing.
            dao(context).insertOrReplaceInTx(infos);
        }
    }

    public AlarmPushLinkInfo queryLinkInfo(Context context, String sn) {
        // Null for null arguments or when no record has that serial.
        return context == null || sn == null ? null : dao(context).load(sn);
    }

    public List<AlarmPushLinkInfo> queryLinkInfos(Context context) {
        return context == null ? null : dao(context).loadAll();
    }

    public void deleteLinkInfo(Context context, String sn) {
        if (context != null && sn != null) {
            dao(context).deleteByKey(sn);
        }
    }

    public void deleteLinkInfos(Context context, List<String> sns) {
        if (context != null && sns != null && !sns.isEmpty()) {
            dao(context).deleteByKeyInTx(sns);
        }
    }
}
