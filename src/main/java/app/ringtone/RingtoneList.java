/*
 * Builds a fixed list of notification sounds and maps a stored selection index to one of them. The
 * list holds the system's current notification sound, when one is set, followed by two sounds
 * packaged with the app. The selection lives in shared preferences under "XM_NOTIFY_RING":
 * getRingName and getRingUri read it on every call, and setRing writes it and then hands the
 * resolved URI to the RingtonePlayer singleton. getInstance builds the list once and reuses it
 * afterwards.
 */
package app.ringtone;

import android.content.ContentResolver;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lib.FunSDK;

import app.base.util.SharedPrefs;
import app.lib.base.model.setting.ring.RingItem;

import java.util.ArrayList;
import java.util.List;

public class RingtoneList {

    /**
     * The position in this list, not an item's id, is what the stored index selects. When the
     * system default is missing, the bundled entries shift down, so id 1 sits at index 0 and id 2
     * at index 1.
     */
    public List<RingItem> items ;

    /**
     * Once getInstance creates it, the first caller's context fixes the package name baked into
     * the resource URIs.
     */
    public static RingtoneList instance;

    public RingtoneList(Context context) {
        items = new ArrayList<>();
        try {
            // This is null when no notification sound is set, and then the "follow_system" entry
            // is left out.
            Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            if (defaultUri != null) {
                RingItem item = new RingItem();
                item.setId(0);
                item.setName(FunSDK.TS("follow_system"));
                item.setUri(defaultUri.toString());
                items.add(item);
            }
            // bundled raw resources, addressed by resource id
            RingItem item = new RingItem();
            item.setId(1);
            item.setName(FunSDK.TS("ring_buzz"));
            item.setUri(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() +
                    "/2131623937");
            items.add(item);
            item = new RingItem();
            item.setId(2);
            item.setName(FunSDK.TS("ring_alarm"));
            item.setUri(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() +
                    "/2131623936");
            items.add(item);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 both when context is null and when no selection has been saved yet.
     */
    public static int getRingIndex(Context context) {
        if (context == null){
            return 0;
        }
        return SharedPrefs.getInstance(context)
                .getInt("XM_NOTIFY_RING", 0);
    }

    public static RingtoneList getInstance(Context context) {
        if (instance == null) {
            instance = new RingtoneList(context);
        }
        return instance;
    }

    public String getRingName(Context context){
        if (context == null || items == null){
            return null;
        }
        int index = SharedPrefs.getInstance(context)
                .getInt("XM_NOTIFY_RING", 0);
        // Only the upper bound is checked. For example, a stored index of 2 on a two-item list
        // (default entry skipped) gives null.
        if (index<items.size()){
            RingItem item = items.get(index);
            if (item!=null){
                return item.getName();
            }
        }
        return null;
    }

    public Uri getRingUri(Context context) {
        if (context == null || items == null) {
            return null;
        }
        int index = SharedPrefs.getInstance(context)
                .getInt("XM_NOTIFY_RING", 0);
        // A null result here makes RingtonePlayer.createRingtone fall back to the system
        // notification sound.
        if (index < items.size()) {
            RingItem item = items.get(index);
            if (item != null) {
                try {
                    return Uri.parse(item.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public List<RingItem> getRings() {
        return items;
    }

    /**
     * The preference must be written first, because getRingUri reads the index back from it.
     */
    public void setRing(Context context, int which) {
        SharedPrefs.getInstance(context)
                .putInt("XM_NOTIFY_RING", which);
        Uri uri = getRingUri(context);
        RingtonePlayer.getInstance(context).setRingtone(uri);
    }

}
