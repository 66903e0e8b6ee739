/*
 * Lists the phone's ringtones from a RingtoneManager cursor and turns a chosen id back into a
 * playable Ringtone. getRingtoneList numbers the cursor rows from 0 in the order the cursor
 * returns them. getRingtone opens a fresh manager and looks up the same position, so an id keeps
 * pointing at the same ringtone only while the system list is unchanged.
 */
package app.module.idr.data.ring;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's ringtones for the doorbell ring choice. Id -1 is the phone's default ringtone; the
 * other ids are positions in the system ringtone list.
 */
public class RingtoneUtils {

    public static class RingtoneItem {
        public int id;
        public String title;

        public RingtoneItem(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static RingtoneManager createManager(Context context) {
        RingtoneManager manager = new RingtoneManager(context);
        // Both the list and the lookup use this type, so their positions refer to the same cursor.
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        return manager;
    }

    public static List<RingtoneItem> getRingtoneList(Context context) {
        List<RingtoneItem> list = new ArrayList<>();
        // The default entry always comes first, so the list is never empty, even when reading the
        // cursor fails.
        list.add(new RingtoneItem(-1, FunSDK.TS("follow_system")));
        try {
            Cursor cursor = createManager(context).getCursor();
            if (cursor != null) {
                int position = 0;
                while (cursor.moveToNext()) {
                    list.add(new RingtoneItem(position++, cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static Ringtone getDefaultRingtone(Context context) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        // The default uri is null when no default ringtone is set; null is then returned.
        return uri == null ? null : RingtoneManager.getRingtone(context, uri);
    }

    public static Ringtone getRingtone(Context context, int id) {
        try {
            RingtoneManager manager = createManager(context);
            Cursor cursor = manager.getCursor();
            // Id -1 and ids past the end give null here; the default ringtone is read through
            // getDefaultRingtone instead.
            if (cursor != null && id >= 0 && id < cursor.getCount()) {
                return manager.getRingtone(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
