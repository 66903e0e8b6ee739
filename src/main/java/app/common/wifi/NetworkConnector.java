/*
 * connect finds the saved Wi-Fi configuration whose quoted name matches and asks WifiManager to
 * enable it, registering the receiver first so the resulting changes reach the listener. The
 * receiver turns Wi-Fi on/off broadcasts into onEnabledChange and network state broadcasts into
 * onConnectionChange then onDetailedStateChange, reading name and access point from wifiUtils. The
 * listening flag keeps register and unregister paired, and release also drops the listener.
 */
package app.common.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.common.listener.NetworkListener;
import app.util.AppStringUtils;

import java.util.List;

/**
 * Moves the phone onto a Wi-Fi network it knows and reports the network changes to its listener
 * until stopListening or release.
 */
public class NetworkConnector {
    /**
     * The receiver is registered on the application context rather than on an activity.
     */
    private final Context context;
    private final AppStringUtils wifiUtils;
    private NetworkListener listener;
    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which throws.
     */
    private boolean listening;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // With no listener set, broadcasts are ignored although the receiver stays registered.
            if (listener == null) {
                return;
            }
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra gives UNKNOWN, and every state other than ENABLED, including
                // ENABLING, reports false.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                listener.onEnabledChange(state == WifiManager.WIFI_STATE_ENABLED);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    return;
                }
                // The name comes from the current WifiInfo, as WifiInfo returns it, so it may
                // carry quotes that the name passed to connect does not.
                WifiInfo wifiInfo = wifiUtils.getWifiInfo();
                String ssid = wifiInfo == null ? "" : wifiInfo.getSSID();
                String bssid = wifiInfo == null ? "" : wifiInfo.getBSSID();
                // Both callbacks get the same state, and the type is always TYPE_WIFI because only
                // Wi-Fi broadcasts are handled.
                listener.onConnectionChange(info.getDetailedState(), ConnectivityManager.TYPE_WIFI, ssid);
                listener.onDetailedStateChange(info.getDetailedState(), ConnectivityManager.TYPE_WIFI, ssid, bssid);
            }
        }
    };

    public NetworkConnector(Context context, AppStringUtils wifiUtils) {
        this.context = context.getApplicationContext();
        this.wifiUtils = wifiUtils;
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    /**
     * Starts joining the known network of that name; false when the phone knows no such network.
     */
    @SuppressWarnings("deprecation")
    public boolean connect(String ssid) {
        WifiManager wifi = wifiUtils.wifiManager;
        if (wifi == null || ssid == null) {
            return false;
        }
        // Listening starts before the lookup, so it stays on even when false is returned.
        startListening();
        try {
            List<WifiConfiguration> configs = wifi.getConfiguredNetworks();
            if (configs != null) {
                for (WifiConfiguration config : configs) {
                    // Saved configurations store the name in double quotes, e.g. Home matches a
                    // stored "Home"; the first match wins.
                    if (("\"" + ssid + "\"").equals(config.SSID)) {
                        // The result tells only whether the request was accepted; the connection
                        // itself is reported later by the receiver.
                        return wifi.enableNetwork(config.networkId, true);
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void startListening() {
        if (listening) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
        listening = true;
    }

    public void stopListening() {
        if (listening) {
            context.unregisterReceiver(receiver);
            listening = false;
        }
    }

    public void release() {
        // Unregistering first means no broadcast arrives after the listener is cleared.
        stopListening();
        listener = null;
    }
}
