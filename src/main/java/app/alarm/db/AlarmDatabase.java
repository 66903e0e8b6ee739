/*
 * Lazily opens the ShowAlarmNotification_DataBase greenDAO database in writable mode through
 * DaoMaster.DevOpenHelper, then caches one session that every later caller gets back.
 */
package app.alarm.db;

import android.content.Context;

import com.xm.device.idr.entity.DaoMaster;
import com.xm.device.idr.entity.DaoSession;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class AlarmDatabase {
    public static volatile DaoSession session;
    
    public static DaoSession getSession(Context context) {
        if (session == null) {
            synchronized (AlarmDatabase.class) {
                // The second null check runs under the class lock, so two threads that both saw
                // null open only one database; the volatile field makes the finished session
                // visible to them.
                if (session == null) {
                    DatabaseOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "ShowAlarmNotification_DataBase", null);
                    session = new DaoMaster(helper.getWritableDb()).newSession();
                }
            }
        }
        return session;
    }
}
