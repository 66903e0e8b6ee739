/*
 * Caches device ability beans by serial number and fetches them from the server through the SDK,
 * answering callers from the cache at once, after the asynchronous reply, or both. Query methods
 * reject unprivileged logins and shared devices. Then, holding the abilities map's lock, they
 * either report a cached bean or insert an empty placeholder and call requestAbility, which stores
 * the callback under its hash code and sends that code as the request sequence. OnFunSDKResult
 * uses the returned sequence to take the callback back, parses the reply into the cached bean,
 * posts event-bus updates and delivers the result in the form the callback's type argument
 * selects.
 */
package app.device.ability;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.data.MessageEvent;

import app.device.DeviceManager;
import app.common.ByteUtils;
import app.devicetype.DeviceTypeUtils;
import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements IFunSDKResult so that SDK replies for the handle obtained in the constructor arrive
 * in OnFunSDKResult.
 */
public class DeviceAbilityManager implements IFunSDKResult {

    /**
     * Shared instance; release sets it back to null, so the next getInstance call builds a new
     * manager with a new handle.
     */
    public static DeviceAbilityManager instance;

    /**
     * SDK user id passed to every SDK call from this class; release sets it to -1.
     */
    public int sdkHandle;
    /**
     * Ability beans keyed by device serial number. Its own monitor guards most reads and writes.
     * It becomes null after release, and most methods check for that before use.
     */
    public Map<String, SysDevAbilityInfoBean> abilities;
    /**
     * Pending callbacks keyed by their hashCode, which is also the sequence sent with the request.
     * An entry leaves when its reply arrives or its send fails, and one callback object always
     * maps to the same key.
     */
    public Map<Integer, ResultCallback> callbacks;
    /**
     * Per-serial markers written by setFlag, read by isFlagSet and removed by clearFlag; no other
     * code here uses them.
     */
    public HashMap<String, Boolean> flags;
    /**
     * Serials whose cache entry a query inserted empty and no successful reply has filled yet. A
     * failure can then drop just those entries and leave already parsed beans in place.
     */
    private final Set<String> placeholders = new HashSet<>();

    public DeviceAbilityManager() {
        abilities = new HashMap<>();
        callbacks = new HashMap<>();
        flags = new HashMap<>();
        // sdkHandle still holds its default 0 here; GetId registers this object as the result
        // receiver.
        sdkHandle = FunSDK.GetId(sdkHandle, this);
    }

    /**
     * Creates the instance on first use. Each later call also runs refreshHandle, so every caller
     * re-registers the existing handle with the SDK.
     */
    public static DeviceAbilityManager getInstance() {
        synchronized (DeviceAbilityManager.class) {
            if (instance == null) {
                instance = new DeviceAbilityManager();
            } else {
                instance.refreshHandle();
            }
            return instance;
        }
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only message 5073 is handled; any other message is ignored and 0 is returned.
        switch (msg.what) {
            case 5073: {
                try {
                    // The serial number comes back in the raw payload and is the cache key used
                    // below.
                    String sn = ByteUtils.bytesToString(msgContent.pData);
                    // Removing rather than reading gives each registered callback at most one
                    // reply. Requests from requestServiceAbilities use sequence -1 and store
                    // nothing in this map.
                    ResultCallback callback = callbacks.remove(msgContent.seq);
                    // A negative arg1 is treated as failure. Map-style notification gets null with
                    // flag true, and the cache only loses an unfilled placeholder.
                    if (msg.arg1 < 0) {
                        discardPlaceholder(sn);
                        notifyMapCallback(callback, null, true);
                        break;
                    }
                    // abilities is null after release; a successful reply is then dropped and the
                    // callback is not called.
                    if (abilities != null) {
                        synchronized (abilities) {
                            SysDevAbilityInfoBean info;
                            // A reply for a serial missing from the cache, for example after
                            // clearAbilities, creates a new entry instead of being dropped.
                            if (abilities.containsKey(sn)) {
                                info = abilities.get(sn);
                            } else {
                                info = new SysDevAbilityInfoBean(sn);
                                abilities.put(sn, info);
                            }
                            // The bean is filled in place, so any caller already holding it from
                            // getAbility or an earlier callback sees the new data.
                            info.parseJson(msgContent.str);
                            // Once filled, the entry is real, and later failures for this serial
                            // no longer remove it.
                            placeholders.remove(sn);
                            // Both event-bus side effects run before the callback, still under the
                            // cache lock.
                            applyCloudServer(info);
                            applyLowPowerFlag(info);

                            // Delivery happens while the abilities lock is held. A callback that
                            // queries this manager again runs under the same reentrant lock on the
                            // same thread.
                            notifyBeanCallback(callback, info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }

        return 0;
    }

    /**
     * Marks the serial as flagged; only isFlagSet and clearFlag read or change this.
     */
    public void setFlag(String sn) {
        if (flags != null) {
            flags.put(sn, true);
        }
    }

    /**
     * placeholders.remove returns true only for a serial a query inserted empty and that is still
     * unfilled. A bean parsed at least once is therefore never removed here.
     */
    private void discardPlaceholder(String sn) {
        if (abilities != null && placeholders.remove(sn)) {
            synchronized (abilities) {
                abilities.remove(sn);
            }
        }
    }

    /**
     * A FlaggedCallback receives the data plus the flag; other callbacks receive only the data.
     * The flag is true for results from a server reply or a failed send. It is false for answers
     * given at once from the cache or an early rejection.
     */
    public final void notifyCallback(ResultCallback callback, Object data, boolean run) {
        if (callback == null) {
            return;
        }
        if (callback instanceof FlaggedCallback) {
            ((FlaggedCallback) callback).onResultFlagged(data, run);
        } else {
            callback.onResult(data);
        }
    }

    /**
     * Same dispatch as notifyCallback, typed for map results.
     */
    public final void notifyMapCallback(ResultCallback callback, Map<String, Object> data, boolean run) {
        if (callback == null) {
            return;
        }
        if (callback instanceof FlaggedCallback) {
            ((FlaggedCallback) callback).onResultFlagged(data, run);
        } else {
            callback.onResult(data);
        }
    }

    /**
     * Picks the result form from the first interface the callback's own class declares. A class
     * implementing ResultCallback<Boolean> gets the bean's isConfigSupport(), and one implementing
     * ResultCallback<SysDevAbilityInfoBean> gets the bean. One implementing
     * ResultCallback<Map<String, Object>> gets the isConfigSupports map, because a parameterized
     * Map argument equals neither class. Classes whose first declared interface has no type
     * argument also get the map.
     */
    public final void notifyBeanCallback(ResultCallback callback, SysDevAbilityInfoBean data) {
        if (callback == null) {
            return;
        }
        // The callback's generic type argument decides which form of the result it receives
        Type[] types = callback.getClass().getGenericInterfaces();
        if (types != null && types.length > 0) {
            try {
                if (types[0] instanceof ParameterizedType) {
                    Type ofType = ((ParameterizedType) types[0]).getActualTypeArguments()[0];
                    if (ofType != null) {
                        if (ofType == Boolean.class) {
                            notifyCallback(callback, data.isConfigSupport(), true);
                            return;
                        } else if (ofType == SysDevAbilityInfoBean.class) {
                            notifyCallback(callback, data, true);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        notifyMapCallback(callback, data.isConfigSupports(), true);
    }

    /**
     * Turns a device of type 0 into the low-power type when the ability map holds Boolean true
     * under dev.func.lowpower. The local device record is changed, sent back through
     * SysChangeDevInfo and announced with MessageEvent 8 carrying the serial and new type. False,
     * a non-Boolean value, or a device already of another type leaves everything unchanged.
     */
    public final void applyLowPowerFlag(SysDevAbilityInfoBean info) {
        if (info == null) {
            return;
        }
        HashMap<String, Object> map = (HashMap<String, Object>) info.isConfigSupports();
        if (map != null) {
            if (map.containsKey("dev.func.lowpower")) {
                Object value = map.get("dev.func.lowpower");
                if (value instanceof Boolean) {
                    // The device is looked up by the bean's own device id, not by the reply
                    // payload.
                    String sn = info.getDevId();
                    if (sn != null) {
                        SDBDeviceInfo dev = DeviceManager.getInstance().findDevice(sn);
                        if (dev != null) {
                            if ((Boolean) value) {
                                if (dev.st_7_nType == 0) {
                                    dev.st_7_nType = DeviceTypeUtils.TYPE_LOW_POWER;
                                    FunSDK.SysChangeDevInfo(sdkHandle, ByteUtils.objToBytes(dev), "", "", 0);
                                    EventBus.getDefault().post(new MessageEvent(8, sn, dev.st_7_nType));
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Posts MessageEvent 9 with the cloud-server flag set only when xmc.service.support is
     * supported, which counts as false when absent. No event is ever posted to hide it again.
     */
    public final void applyCloudServer(SysDevAbilityInfoBean info) {
        if (info == null) {
            return;
        }
        boolean supported = info.isConfigSupport("xmc.service.support", false);
        if (supported) {
            MessageEvent messageEvent = new MessageEvent(9);
            messageEvent.setShowCloudServer(true);
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * Sends one ability request for the given config names and reports failure at once if the send
     * returns a negative code. The failure value follows the callback's first declared type
     * argument: exactly HashMap gets an empty map, Boolean gets false, anything else gets null.
     * For example, ResultCallback<Map<String, Object>> has a parameterized argument that is not
     * HashMap.class, so it receives null. A null callback sends nothing.
     */
    public final void requestAbility(Context context, ResultCallback<?> callback, SysDevAbilityInfoBean info, String... config) {
        if (callback == null) {
            return;
        }
        // The hash code doubles as the request sequence that OnFunSDKResult uses to find this
        // callback.
        int handle = callback.hashCode();

        // Registered before sending, so the entry exists however soon the reply comes.
        callbacks.put(handle, callback);
        if (FunSDK.SysGetDevAbilitySetFromServer(sdkHandle, info.getSendJson(context, config), handle) < 0) {
            callbacks.remove(handle);
            // A send failure also drops any empty placeholder the caller inserted, so the next
            // query fetches again instead of finding an empty bean.
            discardPlaceholder(info.getDevId());
            Type[] types = callback.getClass().getGenericInterfaces();
            if (types != null && types.length > 0) {
                try {
                    if (types[0] instanceof ParameterizedType) {
                        Type ofType = ((ParameterizedType) types[0]).getActualTypeArguments()[0];
                        if (ofType != null) {
                            if (ofType == HashMap.class) {
                                notifyMapCallback(callback, new HashMap<>(), true);
                                return;
                            } else if (ofType == Boolean.class) {
                                notifyCallback(callback, false, true);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notifyMapCallback(callback, null, true);
        }
    }

    /**
     * Synchronous cache read with no fetch. Returns null for unprivileged logins, shared devices,
     * uncached serials, or after release. May return a placeholder bean that has not been filled
     * yet.
     */
    public SysDevAbilityInfoBean getAbility(Context context, String sn) {
        if (!DeviceManager.getInstance().isPrivilegedLogin(context)) {
            return null;
        }
        SDBDeviceInfo device = DeviceManager.getInstance().findDevice(sn);
        if (device != null) {
            if (device.isSharedDev()) {
                return null;
            }
        }
        if (abilities != null) {
            synchronized (abilities) {
                SysDevAbilityInfoBean info;
                info = abilities.get(sn);
                return info;
            }
        }
        return null;
    }

    /**
     * A cached bean is delivered at once with flag false and refetched only when async is true. An
     * uncached serial gets an empty placeholder and is always fetched. For example, async false
     * with a cached bean gives one callback, while async true gives that callback plus a second
     * after the reply. Rejections deliver null with flag false.
     */
    public void queryAbility(Context context, String sn, boolean async, ResultCallback<SysDevAbilityInfoBean> callback, String... config) {
        try {
            if (!DeviceManager.getInstance().isPrivilegedLogin(context)) {
                notifyMapCallback(callback, null, false);
                return;
            }
            SDBDeviceInfo device = DeviceManager.getInstance().findDevice(sn);
            if (device != null) {
                if (device.isSharedDev()) {
                    notifyMapCallback(callback, null, false);
                    return;
                }
            }
            if (abilities != null) {
                synchronized (abilities) {
                    SysDevAbilityInfoBean info;
                    boolean run = async;
                    if (abilities.containsKey(sn)) {
                        info = abilities.get(sn);
                        // The cached answer goes through notifyCallback directly, so this delivery
                        // is the bean whatever the callback's type argument.
                        notifyCallback(callback, info, false);
                    } else {
                        info = new SysDevAbilityInfoBean(sn);
                        abilities.put(sn, info);
                        placeholders.add(sn);
                        // Nothing is cached, so a fetch is needed whatever async says.
                        run = true;
                    }

                    if (run) {
                        requestAbility(context, callback, info, config);
                    }
                }
            } else {
                notifyMapCallback(callback, null, false);
            }
        } catch (Exception e) {
            // Any error is printed and reported as null with flag false.
            e.printStackTrace();
            notifyMapCallback(callback, null, false);
        }
    }

    /**
     * Calls GetId again with the current handle, re-registering this object as the receiver.
     */
    public void refreshHandle() {
        sdkHandle = FunSDK.GetId(sdkHandle, DeviceAbilityManager.this);
    }

    /**
     * Returns true for an unknown serial or for a bean whose local flow state is 0 or 1, and false
     * for any other state. For example, state 2 gives false, and no cache entry gives true.
     */
    public boolean isAbilityReady(String sn) {
        boolean ready = true;
        if (abilities != null) {
            SysDevAbilityInfoBean info = abilities.get(sn);
            if (info != null) {
                int state = info.getLocalFlowState();
                if (state != 1 && state != 0) {
                    ready = false;
                }
            }
        }
        return ready;
    }

    /**
     * False when the serial was never flagged or has been cleared.
     */
    public boolean isFlagSet(String sn) {
        if (flags != null && flags.containsKey(sn)) {
            return flags.get(sn);
        }
        return false;
    }

    /**
     * Returns the cached answer for one config name synchronously and also reports it through the
     * callback. An uncached serial returns false now, gets a placeholder and is fetched; a cached
     * one is refetched only when async is true. The reply reaches a ResultCallback<Boolean> class
     * as the bean's no-argument isConfigSupport(), not as a lookup of config.
     */
    public boolean isConfigSupported(Context context, String sn, String config, boolean async, ResultCallback<Boolean> callback) {
        try {
            if (!DeviceManager.getInstance().isPrivilegedLogin(context)) {
                notifyCallback(callback, false, false);
                return false;
            }
            SDBDeviceInfo device = DeviceManager.getInstance().findDevice(sn);
            if (device != null) {
                if (device.isSharedDev()) {
                    notifyCallback(callback, false, false);
                    return false;
                }
            }
            boolean supported = false;
            if (abilities != null) {
                synchronized (abilities) {
                    SysDevAbilityInfoBean info = null;
                    boolean run = async;
                    if (abilities.containsKey(sn)) {
                        info = abilities.get(sn);
                        // A serial mapped to null gets no immediate delivery, and a new bean is
                        // stored only if a fetch follows.
                        if (info != null) {
                            // An absent config counts as unsupported.
                            supported = info.isConfigSupport(config, false);
                            notifyCallback(callback, supported, false);
                        }
                    } else {
                        run = true;
                    }
                    if (run) {
                        if (info == null) {
                            info = new SysDevAbilityInfoBean(sn);
                            abilities.put(sn, info);
                            placeholders.add(sn);
                        }
                        // config is sent as the only config name in the request.
                        requestAbility(context, callback, info, config);
                    }
                    // Returned while the lock is held; the value reflects the cache before the new
                    // fetch completes.
                    return supported;
                }
            } else {
                notifyCallback(callback, false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyCallback(callback, false, false);
        }
        return false;
    }

    /**
     * Map-form counterpart of isConfigSupported: rejections and errors deliver an empty map rather
     * than false. A cached bean delivers its isConfigSupports map at once, and async or a miss
     * triggers a fetch. A send failure reaches a ResultCallback<Map<String, Object>> as null,
     * since its type argument is not HashMap.class.
     */
    public void queryAbilityMap(Context context, String sn, boolean async, ResultCallback<Map<String, Object>> callback, String... config) {
        try {
            if (!DeviceManager.getInstance().isPrivilegedLogin(context)) {
                notifyMapCallback(callback, new HashMap<>(), false);
                return;
            }
            SDBDeviceInfo device = DeviceManager.getInstance().findDevice(sn);
            if (device != null) {
                if (device.isSharedDev()) {
                    notifyMapCallback(callback, new HashMap<>(), false);
                    return;
                }
            }
            if (abilities != null) {
                synchronized (abilities) {
                    SysDevAbilityInfoBean info = null;
                    boolean run = async;
                    if (abilities.containsKey(sn)) {
                        info = abilities.get(sn);
                        if (info != null) {
                            notifyMapCallback(callback, info.isConfigSupports(), false);
                        }
                    } else {
                        run = true;
                    }
                    if (run) {
                        if (info == null) {
                            info = new SysDevAbilityInfoBean(sn);
                            abilities.put(sn, info);
                            placeholders.add(sn);
                        }
                        requestAbility(context, callback, info, config);
                    }
                }
            } else {
                notifyMapCallback(callback, new HashMap<>(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyMapCallback(callback, new HashMap<>(), false);
        }
    }

    /**
     * Replaces the cached bean with a new empty one and fetches, without reading the cache first.
     * The new entry is not added to placeholders, so a failed send or reply leaves the empty bean
     * cached.
     */
    public void fetchAbilityMap(Context context, String sn, ResultCallback<Map<String, Object>> callback, String... config) {
        try {
            if (!DeviceManager.getInstance().isPrivilegedLogin(context)) {
                notifyMapCallback(callback, new HashMap<>(), false);
                return;
            }
            SDBDeviceInfo device = DeviceManager.getInstance().findDevice(sn);
            if (device != null) {
                if (device.isSharedDev()) {
                    notifyMapCallback(callback, new HashMap<>(), false);
                    return;
                }
            }
            if (abilities != null) {
                synchronized (abilities) {
                    SysDevAbilityInfoBean info = new SysDevAbilityInfoBean(sn);
                    abilities.put(sn, info);
                    requestAbility(context, callback, info, config);
                }
            } else {
                notifyMapCallback(callback, new HashMap<>(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyMapCallback(callback, new HashMap<>(), false);
        }
    }

    /**
     * Empties the cache but leaves placeholders, flags and pending callbacks; a later reply
     * recreates its entry.
     */
    public void clearAbilities() {
        if (abilities != null) {
            synchronized (abilities) {
                abilities.clear();
            }
        }
    }

    public void clearFlag(String sn) {
        if (flags != null && flags.containsKey(sn)) {
            flags.remove(sn);
        }
    }

    /**
     * Clears and nulls the cache and callback map, clears the shared instance and passes the
     * handle to UnRegUser. Flags and placeholders stay on this object.
     */
    public void release() {
        if (abilities != null) {
            abilities.clear();
            abilities = null;
        }
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }

        instance = null;

        FunSDK.UnRegUser(sdkHandle);
        sdkHandle = -1;
    }

    /**
     * For every non-shared device, makes sure a cache bean exists and sends an xmc.service request
     * with sequence -1. Send results are ignored. The replies update the cache and run both
     * event-bus checks in OnFunSDKResult.
     */
    public void requestServiceAbilities(Context context) {
        if (!DeviceManager.getInstance().isPrivilegedLogin(context)) {
            return;
        }
        List<SDBDeviceInfo> devices = DeviceManager.getInstance().getDevices();

        if (devices == null || abilities == null) {
            return;
        }

        for (SDBDeviceInfo device : devices) {
            if (device.isSharedDev()) {
                continue;
            }

            // The lock is taken per device, so other cache users can run between requests.
            synchronized (abilities) {
                SysDevAbilityInfoBean ability = null;
                if (!abilities.containsKey(device.getSN())) {
                    ability = new SysDevAbilityInfoBean(device.getSN());
                    abilities.put(device.getSN(), ability);
                } else {
                    ability = abilities.get(device.getSN());
                }

                FunSDK.SysGetDevAbilitySetFromServer(sdkHandle, ability.getSendJson(context,
                        "xmc.service"), -1);
            }
        }
    }

    /**
     * Single-serial form of requestServiceAbilities; unlike it, this does not skip shared devices.
     */
    public void requestServiceAbility(Context context, String SN) {
        if (!DeviceManager.getInstance().isPrivilegedLogin(context)) {
            return;
        }
        synchronized (abilities) {
            SysDevAbilityInfoBean ability;
            if (!abilities.containsKey(SN)) {
                ability = new SysDevAbilityInfoBean(SN);
                abilities.put(SN, ability);
            } else {
                ability = abilities.get(SN);
            }

            FunSDK.SysGetDevAbilitySetFromServer(sdkHandle, ability.getSendJson(context,
                    "xmc.service"), -1);
        }
    }

    // Other names the screens use.

    public boolean isSupported(Context context, String sn, String config, boolean async, ResultCallback<Boolean> callback) {
        return isConfigSupported(context, sn, config, async, callback);
    }

    public void queryAbilities(Context context, String sn, boolean async, ResultCallback<Map<String, Object>> callback, String... config) {
        // Forwards to queryAbilityMap, so rejections deliver an empty map.
        queryAbilityMap(context, sn, async, callback, config);
    }

    public void refreshAbilities(Context context) {
        requestServiceAbilities(context);
    }
}
