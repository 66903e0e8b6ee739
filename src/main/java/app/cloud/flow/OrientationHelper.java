/*
 * Requests portrait, landscape or sensor orientation on an activity and records both the request
 * and whether it is locked. After init, an OrientationEventListener reports the device angle. When
 * the request is unlocked and the system auto-rotate setting is on, reaching the requested
 * orientation hands control back to the sensor. bind stores the activity and a static application
 * context, which getAutoRotateState needs, so that method reports 0 until some activity has been
 * bound. getInstance returns one shared instance, while create makes independent ones that still
 * share the static context.
 */
package app.cloud.flow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * Sets the screen orientation of the player pages. A locked orientation stays until setSensor;
 * an unlocked one follows the sensor again once the device is turned to that orientation.
 */
public class OrientationHelper {
    public static final int VERTICAL = 1;
    public static OrientationHelper instance;
    public static Context appContext;

    public OrientationEventListener listener;
    public Activity activity;
    public boolean locked;
    /**
     * The last orientation this class requested; onRotate only acts when it is portrait or
     * landscape.
     */
    public int requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public static synchronized OrientationHelper getInstance() {
        if (instance == null) {
            instance = new OrientationHelper();
        }
        return instance;
    }

    public static OrientationHelper create() {
        return new OrientationHelper();
    }

    /**
     * 1 when the system's auto-rotate setting is on, 0 when off or unknown.
     */
    public static int getAutoRotateState() {
        if (appContext == null) {
            return 0;
        }
        return Settings.System.getInt(appContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public void enable(Activity activity) {
        init(activity, false);
    }

    public void init(Activity activity, boolean lock) {
        bind(activity);
        locked = lock;
        if (listener == null) {
            // Built on the application context. It is kept across init calls and only recreated
            // after release sets it to null.
            listener = new OrientationEventListener(activity.getApplicationContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    onRotate(orientation);
                }
            };
        }
        // On hardware that cannot report orientation the listener stays off, so an unlocked
        // request then never returns to the sensor by itself.
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void attach(Activity activity, boolean lock) {
        init(activity, lock);
    }

    /**
     * The listener is disabled either way. The activity reference is cleared only when it is the
     * bound one, so releasing a stale activity does not drop a newer one.
     */
    public void release(Activity activity) {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void detach(Activity activity) {
        release(activity);
    }

    public void unregister(Activity activity) {
        release(activity);
    }

    public void setPortrait(Activity activity, boolean lock) {
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, lock);
    }

    public void setLandscape(Activity activity, boolean lock) {
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, lock);
    }

    public void setOrientationPortrait(Activity activity, boolean lock) {
        setPortrait(activity, lock);
    }

    public void setOrientationLandscape(Activity activity, boolean lock) {
        setLandscape(activity, lock);
    }

    public void setOrientationLocked(Activity activity, boolean lock) {
        bind(activity);
        locked = lock;
    }

    public void setSensor(Activity activity) {
        bind(activity);
        locked = false;
        requested = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void restoreOrientation(Activity activity) {
        bind(activity);
        locked = false;
        // With auto-rotate off, portrait is requested unlocked; onRotate ignores it until the user
        // turns auto-rotate on.
        if (getAutoRotateState() == 1) {
            setSensor(activity);
        } else {
            setPortrait(activity, false);
        }
    }

    private void setOrientation(Activity activity, int orientation, boolean lock) {
        bind(activity);
        locked = lock;
        requested = orientation;
        activity.setRequestedOrientation(orientation);
    }

    private void bind(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    /**
     * An unlocked orientation goes back to the sensor once the device reaches it, if auto-rotate is on.
     */
    private void onRotate(int orientation) {
        if (activity == null || locked || orientation == OrientationEventListener.ORIENTATION_UNKNOWN
                || getAutoRotateState() != 1) {
            return;
        }
        // Angles are in degrees clockwise, with 0 meaning upright. Portrait is within 30 of 0 or
        // 180 and landscape within 30 of 90 or 270; angles in between, such as 45, count as
        // neither and change nothing. Example: after setLandscape(activity, false), a reading of
        // 95 is landscape, so the request becomes SENSOR and later turns follow the device; a
        // reading of 10 leaves landscape forced.
        boolean portrait = orientation < 30 || orientation > 330 || (orientation > 150 && orientation < 210);
        boolean landscape = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);
        if ((requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && portrait)
                || (requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && landscape)) {
            requested = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
