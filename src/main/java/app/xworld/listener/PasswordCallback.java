package app.xworld.listener;

/**
 * Receives the new password entered for a device.
 */
public interface PasswordCallback {
    void onPassword(String devId, String password);
}
