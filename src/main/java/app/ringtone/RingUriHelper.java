package app.ringtone;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import app.lib.base.model.setting.ring.RingItem;

import java.util.List;

/**
 * Turns a saved notification-ring position into the sound's uri; an unknown position gives the
 * phone's notification sound.
 */
public class RingUriHelper {

    public static Uri getUri(Context context, int index) {
        List<RingItem> rings = RingtoneList.getInstance(context).getRings();
        if (rings != null && index >= 0 && index < rings.size() && rings.get(index) != null) {
            return Uri.parse(rings.get(index).getUri());
        }
        return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
    }
}
