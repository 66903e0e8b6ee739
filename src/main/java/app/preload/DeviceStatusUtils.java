/*
 * Keeps the work state of each battery device in one static map shared by every instance. It also
 * gives one screen's device a wake-up flow, a memory card query and battery listeners. An instance
 * registers with FunSDK in its constructor and gets its answers in OnFunSDKResult: case 5100
 * settles a pending wake-up, and case 5128 with the StorageInfo name sets sdState and answers the
 * storage callback. A caller starts a wake-up with wakeUp, may show the dialog and start the
 * time-out, and calls release when done. Many one-line methods are other names for the same few
 * operations.
 */
package app.preload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.StorageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.base.util.SharedPrefs;
import app.common.ByteUtils;
import app.device.DeviceManager;
import app.devicetype.DeviceTypeUtils;

/**
 * Wake-up and sleep of a battery device (doorbell, peephole, door lock) for the screen that shows
 * it, and the app-wide work state of each such device: 10000 waking, 10001 awake, 10002 cannot be
 * woken, 10003 asleep. A device is woken by logging in to it; it is put back to sleep by logging
 * out.
 */
public class DeviceStatusUtils implements IFunSDKResult {
    public static final int STATE_WAKING = 10000;
    public static final int STATE_AWAKE = 10001;
    public static final int STATE_WAKE_FAILED = 10002;
    public static final int STATE_SLEEP = 10003;
    /**
     * In milliseconds: a wake-up not answered within 30 seconds is given up by startTimer.
     */
    public static final long WAKE_TIMEOUT = 30000;

    /**
     * Keyed by serial number; a device with no entry reads as STATE_SLEEP. Access is guarded by
     * the class lock in getState, setState and resetStatus.
     */
    public static final HashMap<String, Integer> states = new HashMap<>();
    /**
     * Zero until getSleepUserId first registers an id; that one id then serves every sleepDevice
     * call.
     */
    private static int sleepUserId;

    public Context context;
    public final int devType;
    public final String devId;
    /**
     * This instance's FunSDK id; answers to requests sent with it arrive in OnFunSDKResult. It is
     * zero after release.
     */
    public int handle;
    /**
     * Each callback field holds at most one pending request; a new request replaces it, and it is
     * cleared once answered.
     */
    public CallBack wakeCallback;
    public CallBack<List<StorageInfo>> storageCallback;
    public final List<BatteryMonitor.BatteryListener> batteryListeners = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ProgressDialog wakeDialog;
    public boolean paused;
    public boolean needReconnect;
    public boolean sleepOnRelease;
    public boolean mute;
    public int sdState = 2;
    public int streamType;

    public DeviceStatusUtils(Context context, int devType, String devId) {
        this.context = context;
        this.devType = devType;
        this.devId = devId;
        this.handle = FunSDK.GetId(0, this);
    }

    public static synchronized int getState(String sn) {
        Integer state = sn == null ? null : states.get(sn);
        // Example: a serial never set, or removed by resetStatus, gives 10003.
        return state == null ? STATE_SLEEP : state;
    }

    public static synchronized void setState(String sn, int state) {
        if (sn != null) {
            states.put(sn, state);
        }
    }

    public static boolean isAwake(String sn) {
        return getState(sn) == STATE_AWAKE;
    }

    public static boolean isWakeUp(String sn) {
        return isAwake(sn);
    }

    public static boolean isWakeUpPending(String sn) {
        return getState(sn) == STATE_WAKING;
    }

    public static boolean isUnWakeUp(String sn) {
        return isWakeUpPending(sn);
    }

    public static boolean isSleeping(String sn) {
        return getState(sn) == STATE_SLEEP;
    }

    public static boolean isWakeUpDisabled(String sn) {
        return getState(sn) == STATE_WAKE_FAILED;
    }

    public static boolean isOffline(String sn) {
        return isWakeUpDisabled(sn);
    }

    public static boolean isUnavailable(String sn) {
        return isWakeUpDisabled(sn);
    }

    public static boolean isDeviceUnavailable(String sn) {
        return isWakeUpDisabled(sn);
    }

    public static void setWakingUp(Context context, String sn) {
        setState(sn, STATE_WAKING);
    }

    public static void setWakeUpDone(Context context, String sn) {
        setState(sn, STATE_AWAKE);
    }

    public static synchronized void resetStatus(Context context, String sn) {
        if (sn != null) {
            states.remove(sn);
        }
    }

    public static void resetDevStatus(Context context, String sn) {
        resetStatus(context, sn);
    }

    public static void initDevStatus(Context context, String sn) {
        resetStatus(context, sn);
    }

    /** Logs out of the device, which lets it go back to sleep. */
    public static void sleepDevice(Context context, String sn) {
        if (sn == null) {
            return;
        }
        // Uses the shared sleep id rather than an instance handle, so it can be called without an
        // instance.
        FunSDK.DevLogout(getSleepUserId(), sn, 0);
        setState(sn, STATE_SLEEP);
    }

    public static void sleep(Context context, String sn) {
        sleepDevice(context, sn);
    }

    private static synchronized int getSleepUserId() {
        if (sleepUserId == 0) {
            sleepUserId = FunSDK.GetId(0, null);
        }
        return sleepUserId;
    }

    public String getDevId() {
        return devId;
    }

    public String getDevice() {
        return devId;
    }

    public String getBatteryLevel() {
        return devId;
    }

    public String getBatteryInfo() {
        return devId;
    }

    public int getWorkState() {
        return getState(devId);
    }

    public int getDevState() {
        return getWorkState();
    }

    public int getState() {
        return getWorkState();
    }

    public int getStatus() {
        return getWorkState();
    }

    /** Memory card: -1 or 0 none, 1 ready, 2 still loading, -2 not supported. */
    public int getSdState() {
        return sdState;
    }

    public int getStorageState() {
        return sdState;
    }

    public int getStreamType() {
        return streamType;
    }

    public boolean isSleeping() {
        // Unlike the static isSleeping, this is true for every state other than awake, including
        // waking and cannot be woken.
        return !isAwake(devId);
    }

    public boolean isNeedReconnect() {
        // True after pause or reset, and whenever the shared state is no longer awake, for example
        // after another screen put the device to sleep.
        return needReconnect || !isAwake(devId);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void markWoken() {
        setState(devId, STATE_AWAKE);
        needReconnect = false;
    }

    /**
     * Wakes the device unless it needs no wake or is awake already (the callback then hears of
     * success at once). True when a wake-up was started and its result is still to come.
     */
    public boolean wakeUp(CallBack callback) {
        if (!DeviceTypeUtils.isWakeUpDevice(getType()) || isAwake(devId)) {
            if (callback != null) {
                callback.onSuccess(true);
            }
            // False tells the caller not to wait, since success was already reported.
            return false;
        }
        wakeCallback = callback;
        // The waking state is written before the request, so other screens see it through
        // isWakeUpPending; no timer starts here.
        setState(devId, STATE_WAKING);
        if (callback != null) {
            callback.onStartWakeUp();
        }
        FunSDK.DevGetChnName(handle, devId, "", "", 0);
        return true;
    }

    /** The device type given, or the one the device list holds when none was given. */
    public int getType() {
        // Example: devType 0 makes the type come from the device list.
        return devType > 0 ? devType : DeviceManager.getInstance().getDeviceType(devId);
    }

    public boolean checkWakeUp(CallBack callback) {
        return wakeUp(callback);
    }

    public boolean checkSleepWakeUp(CallBack callback) {
        // Returns false without calling the callback when the device is awake, while wakeUp would
        // report success.
        if (!isSleeping()) {
            return false;
        }
        return wakeUp(callback);
    }

    public boolean reconnect(CallBack callback) {
        needReconnect = false;
        // Forcing the state to asleep first stops wakeUp from taking the awake shortcut, so a
        // wake-up device gets a new request.
        setState(devId, STATE_SLEEP);
        return wakeUp(callback);
    }

    /** Gives up a wake-up that has not answered within the time-out. */
    public void startTimer(Activity activity) {
        // Clears any earlier time-out so only one is pending; this removes every runnable posted
        // on this handler.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the wake was answered meanwhile, the state is no longer waking and the
                // time-out does nothing.
                if (isWakeUpPending(devId)) {
                    setState(devId, STATE_SLEEP);
                    dismissWakeUpDialog();
                    // Taken and cleared before the call, so a late answer in OnFunSDKResult cannot
                    // report a second result.
                    CallBack callback = wakeCallback;
                    wakeCallback = null;
                    if (callback != null) {
                        callback.onFail(1);
                    }
                }
            }
        }, WAKE_TIMEOUT);
    }

    public void showWakeUpDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Built once and reused; the user cannot cancel it, so it stays until dismissWakeUpDialog.
        if (wakeDialog == null) {
            wakeDialog = new ProgressDialog(activity);
            wakeDialog.setCancelable(false);
            wakeDialog.setMessage(FunSDK.TS("Waking_up"));
        }
        wakeDialog.show();
    }

    public void dismissWakeUpDialog() {
        if (wakeDialog != null && wakeDialog.isShowing()) {
            try {
                wakeDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissWaiting() {
        dismissWakeUpDialog();
    }

    /** Reads the memory card state; the callback gets the card list. */
    public void getStorageInfo(CallBack<List<StorageInfo>> callback) {
        storageCallback = callback;
        // Replaces any earlier storage callback; only the latest caller is answered.
        FunSDK.DevGetConfigByJson(handle, devId, "StorageInfo", 4096, -1, 8000, 0);
    }

    public void addBatteryListener(BatteryMonitor.BatteryListener listener) {
        if (listener != null && !batteryListeners.contains(listener)) {
            batteryListeners.add(listener);
        }
        // Listeners hear the current state at once, even when the listener was already present.
        notifyBattery();
    }

    /**
     * Tells the listeners the memory card state and the battery state last reported for the
     * device (charge state 3 when there is no battery report).
     */
    public void notifyBattery() {
        // After release the context is null and nothing is reported.
        if (context == null) {
            return;
        }
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        int level = prefs.getInt("dev_battery_level_" + devId, -1);
        // Example: with no stored level, level is -1, so listeners get charge state 3 and power
        // level 0; with level 2 stored they get the stored charge state and 2.
        int charge = level < 0 ? 3 : prefs.getInt("dev_charge_state_" + devId, 0);
        // Iterates over a copy, so a listener may add listeners while being notified.
        for (BatteryMonitor.BatteryListener listener : new ArrayList<>(batteryListeners)) {
            listener.onBatteryChanged(sdState, charge, Math.max(level, 0));
        }
    }

    /** Listens to the device's memory card and battery state; the card state is read at once. */
    public void setStatusListener(BatteryMonitor.BatteryListener listener) {
        addBatteryListener(listener);
        FunSDK.DevGetConfigByJson(handle, devId, "StorageInfo", 4096, -1, 8000, 0);
    }

    public void startStatusListener(BatteryMonitor.BatteryListener listener) {
        setStatusListener(listener);
    }

    public void bindAlert(BatteryMonitor.BatteryListener listener) {
        addBatteryListener(listener);
    }

    public void bindAlertState(BatteryMonitor.BatteryListener listener) {
        addBatteryListener(listener);
    }

    public void checkLowBatteryAlert(BatteryMonitor.BatteryListener listener) {
        addBatteryListener(listener);
    }

    public void showLowBatteryAlert(BatteryMonitor.BatteryListener listener) {
        addBatteryListener(listener);
    }

    /** Watches the battery and lets the device sleep again when this screen lets it go. */
    public void postSleep(BatteryMonitor.BatteryListener listener) {
        // The flag is acted on only in release.
        sleepOnRelease = true;
        addBatteryListener(listener);
    }

    public void startSleep(BatteryMonitor.BatteryListener listener) {
        postSleep(listener);
    }

    public void pause() {
        paused = true;
        needReconnect = true;
        // Drops a pending time-out, so a wake-up still running stays in the waking state until it
        // is answered.
        handler.removeCallbacksAndMessages(null);
    }

    public void onStop() {
        pause();
    }

    public void stop() {
        pause();
    }

    public void resume() {
        paused = false;
    }

    public void onResume() {
        resume();
    }

    public void start() {
        resume();
    }

    public void refresh() {
        needReconnect = !isAwake(devId);
    }

    public void reset() {
        needReconnect = true;
        sdState = 2;
    }

    public void resetState() {
        resetStatus(context, devId);
        reset();
    }

    /**
     * Drops callbacks, listeners and the timer without touching the device or the handle, so
     * answers that arrive later find no callback.
     */
    public void detach() {
        handler.removeCallbacksAndMessages(null);
        dismissWakeUpDialog();
        wakeCallback = null;
        storageCallback = null;
        batteryListeners.clear();
    }

    public void release() {
        detach();
        // Logs out only after postSleep asked for it; otherwise the device stays awake for other
        // screens.
        if (sleepOnRelease) {
            sleepDevice(context, devId);
        }
        // Unregistered once and zeroed, so a second release skips it.
        if (handle != 0) {
            FunSDK.UnRegUser(handle);
            handle = 0;
        }
        context = null;
    }

    public void destroy() {
        release();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5100: {
                // An answer cancels the time-out before the callback runs.
                handler.removeCallbacksAndMessages(null);
                CallBack callback = wakeCallback;
                wakeCallback = null;
                // arg1 of zero or more counts as success; a negative value puts the state back to
                // asleep and passes the message to onError.
                if (msg.arg1 >= 0) {
                    markWoken();
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else {
                    setState(devId, STATE_SLEEP);
                    if (callback != null) {
                        callback.onError(msg, ex);
                    }
                }
                break;
            }
            case 5128: {
                // Replies for any other config name are ignored here.
                if (ex == null || !"StorageInfo".equals(ex.str)) {
                    break;
                }
                List<StorageInfo> list = new ArrayList<>();
                boolean changed;
                if (msg.arg1 >= 0) {
                    try {
                        // A parse error or a missing array leaves the list empty, which is read as
                        // no card.
                        JSONObject json = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                        JSONArray array = json == null ? null : json.getJSONArray("StorageInfo");
                        if (array != null) {
                            list = array.toJavaList(StorageInfo.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: sdState 2 and a reply listing two cards gives 1, a change, so
                    // listeners are told; an identical second reply is not reported.
                    changed = sdState != (list.isEmpty() ? 0 : 1);
                    sdState = list.isEmpty() ? 0 : 1;
                } else {
                    changed = sdState != -2;
                    sdState = -2;
                }
                if (changed) {
                    notifyBattery();
                }
                CallBack<List<StorageInfo>> callback = storageCallback;
                // Cleared before the call, so one reply answers the callback only once.
                storageCallback = null;
                if (callback != null) {
                    if (msg.arg1 >= 0) {
                        callback.onSuccess(list);
                    } else {
                        callback.onError(msg, ex);
                    }
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    public boolean setCallback(CallBack callback) {
        return checkWakeUp(callback);
    }

    public void attachCallback(CallBack callback) {
        // Only replaces the wake callback without sending a request; the next wake answer or
        // time-out goes to it.
        wakeCallback = callback;
    }

    public boolean checkAndWakeUp(CallBack callback) {
        return checkWakeUp(callback);
    }

    public boolean wake(CallBack callback) {
        return wakeUp(callback);
    }

    public boolean wakeUpWithCheck(CallBack callback) {
        return checkWakeUp(callback);
    }

    public boolean resumeWakeUp(CallBack callback) {
        return checkSleepWakeUp(callback);
    }

    public boolean restartWake(CallBack callback) {
        return reconnect(callback);
    }

    public boolean restartSearch(CallBack callback) {
        return reconnect(callback);
    }
}
