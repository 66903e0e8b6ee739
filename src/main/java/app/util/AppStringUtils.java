/*
 * Wraps the system Wi-Fi and connectivity services for the device-adding flow: reading the current
 * network name, scanning, finding a network by name or band, and joining one. Static helpers match
 * access-point names against device prefixes and parse address and type strings. One instance is
 * shared through getInstance and keeps only the application context. Many getters just delegate to
 * getCurrentSsid or getScanResults.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's Wi-Fi (current network, scans, joining a network) and the string checks of the
 * device-adding flow: device access-point names and address strings.
 */
public class AppStringUtils {
    /** Access-point name prefixes of the devices and the device type each stands for. */
    public static final String[] DEVICE_SSID_PREFIXES = {"robot_", "bullet_", "camera_", "idr_", "peephole_", "xmjp_", "beye_", "ipc_"};
    /**
     * Read in step with DEVICE_SSID_PREFIXES: the type at index i belongs to the prefix at index
     * i, e.g. idr_ at 3 gives 21; the last three prefixes give 0, the same value as no match.
     */
    public static final int[] DEVICE_SSID_TYPES = {7, 22, 24, 21, 26, 0, 0, 0};

    public interface ScanResultCallback {
        void onResult(ScanResult result);
    }

    /**
     * Created by the first getInstance call; later calls ignore the context they pass.
     */
    public static AppStringUtils instance;

    public final Context context;
    public final WifiManager wifiManager;
    /**
     * Set by startScan: 1 when the system accepted a scan request, otherwise 0.
     */
    public int scanState;

    public AppStringUtils(Context context) {
        // Keeping the application context lets the shared instance outlive any activity passed in.
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized AppStringUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AppStringUtils(context);
        }
        return instance;
    }

    public static AppStringUtils from(Context context) {
        return getInstance(context);
    }

    /** The locale the app's texts are shown in. */
    public static Locale getConfig(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    public static boolean isIpAddress(String s) {
        return s != null && s.matches("^(25[0-5]|2[0-4]\\d|1?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}$");
    }

    /** An IPv4 address as the number the SDK uses (first byte lowest). */
    public static int ipToNumber(String ip) {
        // Expects a dotted string of numbers; a part that is not a number throws
        // NumberFormatException, so check with isIpAddress first.
        String[] parts = ip.split("\\.");
        int value = 0;
        for (int i = parts.length - 1; i >= 0; i--) {
            value = (value << 8) | (Integer.parseInt(parts[i]) & 0xFF);
        }
        return value;
    }

    public static int getTypeCode(String type) {
        // Null or non-numeric text falls into the catch and gives 0.
        try {
            return Integer.parseInt(type.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isDeviceSsid(String ssid) {
        return prefixIndex(ssid) >= 0;
    }

    public static boolean isDeviceWifi(String ssid) {
        return isDeviceSsid(ssid);
    }

    public static int prefixIndex(String ssid) {
        if (ssid == null) {
            return -1;
        }
        // Quotes are dropped and case is folded with a fixed locale, so "IDR_01" in quotes matches
        // idr_ whatever the phone's language; the first matching prefix wins.
        String lower = ssid.replace("\"", "").toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < DEVICE_SSID_PREFIXES.length; i++) {
            if (lower.startsWith(DEVICE_SSID_PREFIXES[i])) {
                return i;
            }
        }
        return -1;
    }

    /** The device type that a device access-point name tells, 0 when it tells none. */
    public static int getDeviceType(String ssid) {
        // A name without a device prefix gives 0.
        int i = prefixIndex(ssid);
        return i < 0 ? 0 : DEVICE_SSID_TYPES[i];
    }

    public static int parseDeviceType(String name) {
        return getDeviceType(name);
    }

    public WifiInfo getWifiInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public String getSsid() {
        WifiInfo info = getWifiInfo();
        // No Wi-Fi service or info gives an empty string; the system may return the name wrapped
        // in quotes.
        return info == null ? "" : info.getSSID();
    }

    public String getCurrentSsid() {
        String ssid = getSsid();
        // Only a name quoted at both ends is unwrapped: "Home" in quotes becomes Home, while Home
        // stays as it is.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getWifiSsid() {
        return getCurrentSsid();
    }

    public String getConnectedSsid() {
        return getCurrentSsid();
    }

    /** The name this phone's network gives the device it joins: the network's name. */
    public String getAccountName() {
        return getCurrentSsid();
    }

    /** The Wi-Fi network the phone is connected to, or null. */
    @SuppressWarnings("deprecation")
    public NetworkInfo getConnectedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A Wi-Fi network that exists but is not connected also gives null.
        return info != null && info.isConnected() ? info : null;
    }

    public DhcpInfo getDhcpInfo() {
        return wifiManager == null ? null : wifiManager.getDhcpInfo();
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /** True when Wi-Fi is on or could be switched on. */
    @SuppressWarnings("deprecation")
    public boolean openWifi() {
        if (wifiManager == null) {
            return false;
        }
        // Switching on is only tried when Wi-Fi is off, and setWifiEnabled's result is the answer.
        return wifiManager.isWifiEnabled() || wifiManager.setWifiEnabled(true);
    }

    /** Starts a Wi-Fi scan; scanState is 1 while one was started, 0 when none could be. */
    @SuppressWarnings("deprecation")
    public void startScan(Context context, int times, int interval) {
        // Only whether the request was accepted is recorded; the results come later through
        // getScanResults.
        scanState = wifiManager != null && wifiManager.startScan() ? 1 : 0;
    }

    public int getScanState() {
        return scanState;
    }

    public List<ScanResult> getScanResults() {
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        // Returns a copy, empty rather than null, so callers can iterate and change it freely.
        return results == null ? new ArrayList<ScanResult>() : new ArrayList<>(results);
    }

    public ScanResult findScanResult(String ssid) {
        for (ScanResult result : getScanResults()) {
            // Names are compared exactly, case included, and the first match is returned.
            if (result.SSID != null && result.SSID.equals(ssid)) {
                return result;
            }
        }
        return null;
    }

    public void findScanResult(String ssid, ScanResultCallback callback) {
        callback.onResult(findScanResult(ssid));
    }

    /** A network of the same name on the other band than frequency, or null. */
    public ScanResult findSameSsidResult(Context context, String ssid, int frequency) {
        // A frequency strictly between 4900 and 5900 MHz counts as 5 GHz, so 2437 is 2.4 GHz and
        // 5180 is 5 GHz.
        boolean is5G = frequency > 4900 && frequency < 5900;
        for (ScanResult result : getScanResults()) {
            boolean other5G = result.frequency > 4900 && result.frequency < 5900;
            // Needs the same name on the opposite band: for 2437 only a 5 GHz entry of that name
            // qualifies.
            if (result.SSID != null && result.SSID.equals(ssid) && other5G != is5G) {
                return result;
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public WifiConfiguration createWifiConfig(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // The system expects a plain-text name and key wrapped in quotes.
        config.SSID = "\"" + ssid + "\"";
        // A null or empty password builds an open network; otherwise WPA with a pre-shared key.
        if (password == null || password.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /** Joins the network; false when it could not be added. */
    @SuppressWarnings("deprecation")
    public boolean addNetwork(WifiConfiguration config) {
        if (wifiManager == null || config == null) {
            return false;
        }
        int id = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure; enableNetwork with true asks the phone to connect to
        // the added network.
        return id >= 0 && wifiManager.enableNetwork(id, true);
    }

    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts, not only Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public List<ScanResult> getResults() {
        return getScanResults();
    }

    public int getCount() {
        // Each call takes a fresh copy of the scan results.
        return getScanResults().size();
    }
}
