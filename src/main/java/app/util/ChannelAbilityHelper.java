package app.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import app.base.util.StringUtils2;
import app.common.listener.NetworkListener;
import app.common.wifi.NetworkConnector;

/**
 * Joins the phone to a Wi-Fi network by name for the device-adding and network screens (a known
 * network, or an open one such as a device's access point), and forgets on release the networks
 * it added.
 */
public class ChannelAbilityHelper {
    public Context context;
    public AppStringUtils manager;
    public Activity activity;
    public final List<Integer> addedNetworks = new ArrayList<>();
    public NetworkConnector connector;

    public ChannelAbilityHelper(Context context, AppStringUtils manager) {
        this.context = context.getApplicationContext();
        this.manager = manager;
    }

    public void attach(Activity activity) {
        this.activity = activity;
        if (activity instanceof NetworkListener && connector == null) {
            connector = new NetworkConnector(activity, manager);
            connector.setListener((NetworkListener) activity);
            connector.startListening();
        }
    }

    public boolean isCurrentWifi(String ssid) {
        return ssid != null && ssid.equals(manager.getCurrentSsid());
    }

    /**
     * Starts joining the network; the network id (above 0) when that could be started, otherwise 0
     * or less (a password is needed or the network is unknown).
     */
    @SuppressWarnings("deprecation")
    public int connect(String ssid, boolean forceNew) {
        WifiManager wifi = manager.wifiManager;
        if (wifi == null || ssid == null) {
            return -1;
        }
        String quoted = "\"" + StringUtils2.formatSsid(ssid) + "\"";
        if (!forceNew) {
            try {
                List<WifiConfiguration> configs = wifi.getConfiguredNetworks();
                if (configs != null) {
                    for (WifiConfiguration config : configs) {
                        if (quoted.equals(config.SSID) && wifi.enableNetwork(config.networkId, true)) {
                            return Math.max(config.networkId, 1);
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        ScanResult result = manager.findScanResult(StringUtils2.formatSsid(ssid));
        if (result != null && StringUtils2.getSecurityType(result.capabilities) == 0) {
            int id = wifi.addNetwork(manager.createWifiConfig(StringUtils2.formatSsid(ssid), null));
            if (id >= 0 && wifi.enableNetwork(id, true)) {
                addedNetworks.add(id);
                return Math.max(id, 1);
            }
        }
        return -1;
    }

    /** Forgets the networks this helper added. */
    @SuppressWarnings("deprecation")
    public void release() {
        WifiManager wifi = manager.wifiManager;
        if (wifi != null) {
            for (int id : addedNetworks) {
                wifi.removeNetwork(id);
            }
        }
        addedNetworks.clear();
    }

    public void close() {
        activity = null;
        if (connector != null) {
            connector.release();
            connector = null;
        }
    }
}
