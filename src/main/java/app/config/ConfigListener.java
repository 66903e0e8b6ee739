package app.config;

/**
 * Told of a change in the state of the device being configured.
 */
public interface ConfigListener {
    void onStatusChange(int status);
}
