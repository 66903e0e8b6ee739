package app.cloud.flow;

import android.content.Context;

import app.base.util.StringUtils2;
import app.util.AppStringUtils;
import app.util.NetState;

/**
 * Network state for login and live screens: the network type, whether it can be used, and whether
 * the phone is on a device's own Wi-Fi access point.
 */
public class LightHelper {

    public interface LightCallback {
        void onNetworkChecked(int state, boolean canUse);
    }

    public Context context;
    public AppStringUtils accountHelper;

    public LightHelper(Context context) {
        this.context = context;
        accountHelper = AppStringUtils.getInstance(context);
    }

    /**
     * 0 when there is no network, otherwise the NetState type.
     */
    public static int getNetworkState(Context context) {
        return NetState.getNetType(context);
    }

    public AppStringUtils getAccountHelper() {
        return accountHelper;
    }

    /**
     * True while the phone is connected to a device's access point.
     */
    public boolean isOnline() {
        if (getNetworkState(context) != NetState.NET_WIFI) {
            return false;
        }
        return AppStringUtils.isDeviceSsid(StringUtils2.formatSsid(accountHelper.getCurrentSsid()));
    }

    /**
     * A server request is possible only with a network that is not a device's access point.
     */
    public boolean isSupported() {
        return getNetworkState(context) != 0 && !isOnline();
    }

    public void checkNetwork(Context context, LightCallback callback) {
        int state = getNetworkState(context);
        if (callback != null) {
            callback.onNetworkChecked(state, state != 0);
        }
    }
}
