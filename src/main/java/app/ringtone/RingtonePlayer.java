/*
 * Plays the selected notification sound and stops it again after five seconds. One Ringtone is
 * kept, built from RingtoneList's selected URI or from the system notification sound when that URI
 * is null. setRingtone replaces the Ringtone and stops the old one, and play rebuilds it if an
 * earlier creation returned null. play, setRingtone and stop3 are synchronized on the singleton,
 * and a Handler made in the constructor schedules the delayed stop.
 */
package app.ringtone;

import android.content.ContentResolver;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

public class RingtonePlayer {
    public Handler handler;
    public Ringtone ringtone;
    /**
     * Kept as given; Ringtones are created with its application context.
     */
    public Context context;

    public static RingtonePlayer instance;

    public static synchronized RingtonePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new RingtonePlayer(context);
        }
        return instance;
    }

    public RingtonePlayer(Context context) {
        this.context = context;
        // This creates the RingtoneList singleton first if it does not exist yet.
        Uri ringUri = RingtoneList.getInstance(context).getRingUri(context);
        this.ringtone = createRingtone(ringUri);
        // A no-argument Handler binds to the constructing thread's Looper, so the delayed stop
        // runs on that thread.
        this.handler = new Handler();
    }

    public synchronized void setRingtone(Uri uri) {
        if (ringtone != null) {
            // The old Ringtone is stopped before the field drops it, so it cannot keep sounding
            // with nothing left to stop it.
            ringtone.stop();
        }
        ringtone = createRingtone(uri);
    }

    public synchronized Ringtone createRingtone(Uri uri) {
        if (context == null) {
            return null;
        }
        try {
            Uri defaultUri;
            // A null URI falls back to the system notification sound. getRingtone can still return
            // null, and so can a caught exception.
            if (uri == null) {
                defaultUri = getDefaultRingtoneUri();
            } else {
                defaultUri = uri;
            }
            return RingtoneManager
                    .getRingtone(context.getApplicationContext(), defaultUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts from the system default. A non-null string replaces it, and if parsing throws, the
     * bundled resource URI is used instead.
     */
    public synchronized Ringtone createRingtoneFromString(String uri) {
        Uri defaultUri = getDefaultRingtoneUri();
        try {
            if (uri != null) {
                defaultUri = Uri.parse(uri);
                if (defaultUri == null) {
                    defaultUri = getDefaultRingtoneUri();
                }
            }
        } catch (Exception e) {
            defaultUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + context.getPackageName() + "/2131623936");
        }
        // Returns null when there is no context or no URI could be resolved.
        if (context != null && defaultUri != null) {
            return RingtoneManager
                    .getRingtone(context.getApplicationContext(), defaultUri);
        }
        return null;
    }

    public final Uri getDefaultRingtoneUri() {
        if (context != null) {
            return RingtoneManager
                    .getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        }
        return null;
    }

    public synchronized boolean play() {
        if (ringtone == null) {
            Uri ringUri = RingtoneList.getInstance(context).getRingUri(context);
            ringtone = createRingtone(ringUri);
        }
        if (ringtone != null) {
            // A sound that is already playing is not restarted and gets no second stop scheduled,
            // and the method returns false.
            if (!ringtone.isPlaying()) {
                ringtone.play();
                // The stop targets this instance, so it still stops the sound it started even if
                // setRingtone replaces the field within the five seconds.
                final Ringtone playing = ringtone;
                if (handler != null) {
                    // stop the ring again after five seconds
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playing.stop();
                        }
                    }, 5 * 1000);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A delayed stop from play may still be pending; it later calls stop on an instance that is
     * already stopped.
     */
    public synchronized void stop3() {
        if (ringtone != null) {
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
        }
    }
}
