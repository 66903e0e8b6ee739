package core.app.manager.cloud;

import android.content.Context;

/**
 * Lifetime of the cloud service state for the logged-in session: set up when the main screen
 * opens, dropped when it closes.
 */
public class CloudServiceManager {
    public static CloudServiceManager instance;

    public final Context context;
    public boolean initialized;

    public CloudServiceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CloudServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudServiceManager(context);
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    public void release() {
        initialized = false;
        synchronized (CloudServiceManager.class) {
            instance = null;
        }
    }
}
