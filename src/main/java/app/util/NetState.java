/*
 * Maps the active network reported by ConnectivityManager to one of four int codes. A null
 * context, a missing service, no active network or a network that is not connected all give
 * NET_NONE. The four extra getters are aliases that return the same value.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current network type: 0 none, 1 Wi-Fi, 2 mobile, 3 any other connected network.
 */
public class NetState {

    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;
    public static final int NET_OTHER = 3;

    public static int getNetType(Context context) {
        if (context == null) {
            return NET_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NET_NONE;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // isConnected leaves out a network that exists but is still connecting, so it reads as
        // NET_NONE.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Only Wi-Fi and mobile are told apart; every other connected type, Ethernet for example,
        // falls to NET_OTHER.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NET_MOBILE;
            default:
                return NET_OTHER;
        }
    }

    public static int getNetworkType(Context context) {
        return getNetType(context);
    }

    public static int getNetState(Context context) {
        return getNetType(context);
    }

    public static int getNetworkState(Context context) {
        return getNetType(context);
    }

    public static int getState(Context context) {
        return getNetType(context);
    }
}
