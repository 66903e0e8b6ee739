package app.cloud.flow;

/**
 * Told when a device's login settings were corrected (for example its password entered again) and
 * the request for that id may be repeated.
 */
public interface ConfigCallback {
    void onDeviceConfigured(int id);
}
