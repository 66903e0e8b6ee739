/*
 * Opens an SQLite file with one CALL_RECORD table and reads a device's records from it through a
 * shared instance. The query methods go through getInstance, which builds the helper once on the
 * application context.
 */
package app.preload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xm.device.idr.entity.CallRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of received doorbell calls.
 */
public class CallRecordDao extends SQLiteOpenHelper {
    public static CallRecordDao instance;

    public CallRecordDao(Context context) {
        // Version 1; since onUpgrade does nothing, a higher version would keep the existing table
        // unchanged.
        super(context, "call_record.db", null, 1);
    }

    public static synchronized CallRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new CallRecordDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CALL_RECORD (_id INTEGER PRIMARY KEY AUTOINCREMENT, DEV_ID TEXT, ALARM_ID INTEGER, TIME TEXT, STATE INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The device's call records whose time is not before startTime ("yyyy-MM-dd HH:mm:ss").
     */
    public static List<CallRecord> queryCallRecords(Context context, String devId, String startTime) {
        List<CallRecord> list = new ArrayList<>();
        if (context == null || devId == null) {
            return list;
        }
        SQLiteDatabase db = getInstance(context).getReadableDatabase();
        // TIME is compared as text. This matches time order only because the stored format runs
        // from year to second at a fixed width. The newest record comes first.
        Cursor cursor = db.rawQuery("SELECT _id, DEV_ID, ALARM_ID, TIME, STATE FROM CALL_RECORD WHERE DEV_ID = ? AND TIME >= ? ORDER BY TIME DESC",
                new String[]{devId, startTime == null ? "" : startTime});
        try {
            while (cursor.moveToNext()) {
                list.add(new CallRecord(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3), cursor.getInt(4)));
            }
        } finally {
            // Closed in finally, so a failing row read does not leak the cursor.
            cursor.close();
        }
        return list;
    }

    public static List<CallRecord> findCallRecords(Context context, String devId, String startTime) {
        return queryCallRecords(context, devId, startTime);
    }
}
