/*
 * A process-wide singleton registers with FunSDK and asks devices for WifiRouteInfo. Each
 * request's sequence number is the device's index in requested, and that index is how a reply is
 * matched back to its device. Each parsed reply is stored in routes and pushed to that device's
 * signal listeners. It is then compared with the previous reply, so the device's RouteCallback
 * hears about a lost link, a regained link or a weak WLAN while playing.
 */
package app.xworld.helper;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import app.common.ByteUtils;
import app.devicealarm.Net4GSignalMonitor;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.WifiRouteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the network route (WLAN or wired) that a device reports in "WifiRouteInfo". Signal
 * listeners get the WLAN level; a route callback hears when a playing device loses or regains
 * its link, and when a weak WLAN calls for a lighter stream.
 */
public class WifiRouteHelper implements IFunSDKResult {
    /**
     * Implemented per device by the playing side; isPlaying gates the disconnect and stream-switch
     * events, while onRestore does not depend on it.
     */
    public interface RouteCallback {
        boolean isPlaying(String devId);

        void onDisconnect(String devId);

        void onSwitchStream(String devId);

        void onRestore(String devId);
    }

    /**
     * Signal levels below this count as weak, both for the tip and for the stream switch.
     */
    public static final int WEAK_LEVEL = 40;
    public static WifiRouteHelper instance;

    public int userId;
    public Context context;
    /**
     * Latest reply per device; a device with no entry yet counts as previously linked.
     */
    public final Map<String, WifiRouteInfo> routes = new HashMap<>();
    public final Map<String, RouteCallback> callbacks = new HashMap<>();
    public final Map<String, List<Net4GSignalMonitor.SignalListener>> signalListeners = new HashMap<>();
    public final Map<String, List<Object>> routeListeners = new HashMap<>();
    /**
     * This list only grows, and a device's position is its request sequence number, so entries
     * cannot be removed or reordered without breaking the reply matching.
     */
    public final List<String> requested = new ArrayList<>();

    public static synchronized WifiRouteHelper getInstance() {
        if (instance == null) {
            instance = new WifiRouteHelper();
        }
        return instance;
    }

    public WifiRouteHelper() {
        userId = FunSDK.GetId(userId, this);
    }

    public void addSignalListener(String devId, Net4GSignalMonitor.SignalListener listener) {
        add(signalListeners, devId, listener);
        // Adding a signal listener also asks the device for a fresh route report.
        request(devId);
    }

    public void addRouteListener(String devId, Object listener) {
        add(routeListeners, devId, listener);
    }

    public void removeListener(String devId, Object listener) {
        List<Net4GSignalMonitor.SignalListener> signals = signalListeners.get(devId);
        if (signals != null) {
            signals.remove(listener);
        }
        List<Object> listeners = routeListeners.get(devId);
        if (listeners != null) {
            listeners.remove(listener);
        }
        // Removing any listener also drops the device's route callback.
        callbacks.remove(devId);
    }

    public void registerRouteCallback(String devId, Context context, RouteCallback callback) {
        // The application context is kept for the toasts shown by showRouteTips, which shows
        // nothing until a callback has been registered.
        this.context = context.getApplicationContext();
        callbacks.put(devId, callback);
        request(devId);
    }

    /**
     * True when the device's wired link is up, so the WLAN signal does not matter.
     */
    public boolean isWiredFirst(String devId) {
        WifiRouteInfo info = routes.get(devId);
        return info != null && info.isEth0Status();
    }

    public void showRouteTips(String devId) {
        if (context == null) {
            return;
        }
        WifiRouteInfo info = routes.get(devId);
        // The weak-signal tip appears only when the last report has WLAN up with a level below
        // WEAK_LEVEL. In every other case, including no report at all, the generic network tip is
        // shown.
        String tip = info != null && info.isWlanStatus() && info.getSignalLevel() < WEAK_LEVEL
                ? FunSDK.TS("TR_Network_Signal_Weak") : FunSDK.TS("4G_Network_Tips");
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
    }

    private void request(String devId) {
        if (devId != null) {
            if (!requested.contains(devId)) {
                requested.add(devId);
            }
            // A new request is sent on every call, even for a device already in the list; only the
            // index is reused.
            FunSDK.DevCmdGeneral(userId, devId, 1020, "WifiRouteInfo", -1, 8000, null, 0, requested.indexOf(devId));
        }
    }

    private static <T> void add(Map<String, List<T>> map, String devId, T item) {
        if (devId == null || item == null) {
            return;
        }
        List<T> list = map.get(devId);
        if (list == null) {
            list = new ArrayList<>();
            map.put(devId, list);
        }
        // The same listener is not added twice for a device.
        if (!list.contains(item)) {
            list.add(item);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Ignores replies for other commands, failed requests and empty payloads.
        if (!"WifiRouteInfo".equals(ex.str) || ex.pData == null || msg.arg1 < 0) {
            return 0;
        }
        HandleConfigData<Object> data = new HandleConfigData<>();
        if (!data.getDataObj(ByteUtils.bytesToString(ex.pData), WifiRouteInfo.class)) {
            return 0;
        }
        String devId = findDevice(ex);
        if (devId == null) {
            return 0;
        }
        WifiRouteInfo info = (WifiRouteInfo) data.getObj();
        WifiRouteInfo old = routes.put(devId, info);
        List<Net4GSignalMonitor.SignalListener> signals = signalListeners.get(devId);
        if (signals != null) {
            // Iterating over a copy lets a listener remove itself during its callback.
            for (Net4GSignalMonitor.SignalListener listener : new ArrayList<>(signals)) {
                listener.onSignalUpdated(devId, info.isWlanStatus(), info.getSignalLevel());
            }
        }
        RouteCallback callback = callbacks.get(devId);
        if (callback == null) {
            return 0;
        }
        boolean linked = info.isEth0Status() || info.isWlanStatus();
        // With no earlier report the device counts as linked, so a first report never triggers
        // onRestore.
        boolean wasLinked = old == null || old.isEth0Status() || old.isWlanStatus();
        // Each reply gives at most one event, checked in order. A lost link while playing gives
        // onDisconnect. A link after a report with both links down gives onRestore. Otherwise,
        // WLAN alone with a level below 40, for example 35, while playing gives onSwitchStream.
        if (!linked && callback.isPlaying(devId)) {
            callback.onDisconnect(devId);
        } else if (linked && !wasLinked) {
            callback.onRestore(devId);
        } else if (!info.isEth0Status() && info.isWlanStatus() && info.getSignalLevel() < WEAK_LEVEL
                && callback.isPlaying(devId)) {
            callback.onSwitchStream(devId);
        }
        return 0;
    }

    private String findDevice(MsgContent ex) {
        // An unknown or out-of-range sequence number yields null, so the reply is dropped.
        return ex.seq >= 0 && ex.seq < requested.size() ? requested.get(ex.seq) : null;
    }
}
