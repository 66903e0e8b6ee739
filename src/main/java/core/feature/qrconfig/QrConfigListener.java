/*
 * Callback interface with three no-argument hooks for a configuration flow.
 */
package core.feature.qrconfig;

public interface QrConfigListener {
    void onShowConnecting();

    void startConfig();

    void onCancelConfig();
}
