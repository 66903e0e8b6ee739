package app.common.listener;

import android.net.NetworkInfo;

/**
 * Told of changes of the phone's network: the state with the network type and Wi-Fi name (and
 * access point), and Wi-Fi switched on or off.
 */
public interface NetworkListener {
    void onConnectionChange(NetworkInfo.DetailedState state, int type, String ssid);

    void onDetailedStateChange(NetworkInfo.DetailedState state, int type, String ssid, String bssid);

    void onEnabledChange(boolean enabled);
}
