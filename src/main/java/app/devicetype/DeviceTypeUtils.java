package app.devicetype;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.base.util.SharedPrefs;
import app.device.DeviceManager;

/**
 * Device type families (the st_7_nType codes of SDBDeviceInfo) and the small per-device state kept
 * for the sleeping (battery) devices: battery, talk mode, ring, the devices on screen.
 */
public class DeviceTypeUtils {
    public static final int TYPE_IPC = 0;
    public static final int TYPE_ROBOT = 7;
    public static final int TYPE_IDR = 21;
    public static final int TYPE_BULLET = 22;
    public static final int TYPE_CAMERA = 24;
    public static final int TYPE_PEEPHOLE = 26;
    public static final int TYPE_LOW_POWER = 0x11030002;
    public static final int TYPE_DOORLOCK = 0x11110027;
    public static final int TYPE_DOORLOCK_MONITOR = 0x11110033;
    public static final int TYPE_DOORBELL = 0x11130001;
    public static final int TYPE_WBS = 0x12310001;

    public static Context context;
    public static String[] devIds = new String[0];
    public static String addingDevId;
    public static String reconnectDevId;

    public static boolean isDoorLock(int type) {
        return type == TYPE_DOORLOCK || type == TYPE_DOORLOCK_MONITOR;
    }

    public static boolean isDoorLockDevice(int type) {
        return isDoorLock(type);
    }

    public static boolean isDoorLockType(int type) {
        return isDoorLock(type);
    }

    public static boolean isPeephole(int type) {
        return type == TYPE_PEEPHOLE;
    }

    public static boolean isPeepholeType(int type) {
        return isPeephole(type);
    }

    /** Doorbells and peepholes: the IDR logo and screens. */
    public static boolean isIdr(int type) {
        return type == TYPE_IDR || type == TYPE_LOW_POWER || type == TYPE_DOORBELL || isPeephole(type);
    }

    /** Every battery device that sleeps and has to be woken up before use. */
    public static boolean isIdrDevice(int type) {
        return isIdr(type) || isDoorLock(type);
    }

    public static boolean isDoorBell(int type) {
        return isIdrDevice(type);
    }

    public static boolean isBatteryDevice(int type) {
        return isIdrDevice(type);
    }

    public static boolean isLowPowerDevice(int type) {
        return isIdrDevice(type);
    }

    public static boolean isWakeUpDevice(int type) {
        return isIdrDevice(type);
    }

    public static boolean needsWakeUp(int type) {
        return isIdrDevice(type);
    }

    public static boolean needsWakeConfirm(int type) {
        return isIdrDevice(type);
    }

    public static boolean shouldDestroySleepDev(int type) {
        return isIdrDevice(type);
    }

    public static boolean needStatusReset(int type) {
        return isIdrDevice(type);
    }

    /** Sleep state is fetched and shown only for the sleeping devices. */
    public static boolean isSupportedType(int type) {
        return isIdrDevice(type);
    }

    public static boolean isTypeSupported(int type) {
        return isIdrDevice(type);
    }

    /** Motion alarm settings are not offered for the sleeping devices. */
    public static boolean isRestrictedType(int type) {
        return isIdrDevice(type);
    }

    /** Alarm lists with the doorbell events (calls, visitors). */
    public static boolean isSmartAlarmType(int type) {
        return isIdr(type);
    }

    /** Alarm lists with the door-lock events. */
    public static boolean isExtendedAlarmType(int type) {
        return isDoorLock(type);
    }

    public static boolean isDoubleTalkType(int type) {
        return isIdrDevice(type);
    }

    public static boolean isDuplexTalkType(int type) {
        return isIdrDevice(type);
    }

    public static boolean isTalkModeUnsupported(int type) {
        return !isIdrDevice(type);
    }

    /** A local alarm offers the call view only for a single-channel device (a doorbell). */
    public static boolean supportsCall(int channelCount) {
        return channelCount <= 1;
    }

    /** No call view for a device while it is being added. */
    public static boolean isCallViewBlocked(String devId) {
        return devId != null && devId.equals(addingDevId);
    }

    public static void setTalkMode(Context context, String devId, boolean duplex) {
        SharedPrefs.getInstance(context).putBoolean("dev_double_talk_" + devId, duplex);
    }

    public static boolean isDoubleTalk(Context context, String devId) {
        return SharedPrefs.getInstance(context).getBoolean("dev_double_talk_" + devId, false);
    }

    public static boolean isDuplexTalk(Context context, String devId) {
        return isDoubleTalk(context, devId);
    }

    public static boolean isDoubleTalkDevice(Context context, String devId) {
        return isDoubleTalk(context, devId);
    }

    public static boolean isDoubleTalkSupported(Context context, String devId) {
        return isDoubleTalk(context, devId);
    }

    public static boolean supportsDuplexTalk(Context context, String devId) {
        return isDoubleTalk(context, devId);
    }

    public static void saveAccount(Context context, String user, String pwd) {
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        prefs.putString("last_account_user", user);
        prefs.putString("last_account_pwd", pwd);
    }

    public static void saveBatteryState(Context context, String devId, int chargeState, int level) {
        if (context == null) {
            return;
        }
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        prefs.putInt("dev_charge_state_" + devId, chargeState);
        prefs.putInt("dev_battery_level_" + devId, level);
    }

    /** The last battery level reported by the device, or -1 when none is known. */
    public static int getBatteryLevel(Context context, String devId) {
        return SharedPrefs.getInstance(context).getInt("dev_battery_level_" + devId, -1);
    }

    /** The low-battery toast is shown only for a device whose picture is on screen. */
    public static boolean shouldShowLowBatteryToast(Context context, String devId) {
        for (String id : devIds) {
            if (id != null && id.equals(devId)) {
                return true;
            }
        }
        return false;
    }

    public static void saveRingId(Context context, String devId, int ringId) {
        SharedPrefs.getInstance(context).putInt("dev_ring_id_" + devId, ringId);
    }

    public static int getRingId(Context context, String devId) {
        return SharedPrefs.getInstance(context).getInt("dev_ring_id_" + devId, 0);
    }

    public static void setDevices(String[] ids) {
        devIds = ids == null ? new String[0] : ids.clone();
    }

    public static void cacheDevIds(String[] ids) {
        setDevices(ids);
    }

    public static void setAddingDevId(String devId) {
        addingDevId = devId;
    }

    public static void clearAddingDevId() {
        addingDevId = null;
    }

    public static void startReconnect(String devId) {
        reconnectDevId = devId;
    }

    public static void stopReconnect() {
        reconnectDevId = null;
    }

    /** The sleeping devices have no arming (guard) switch. */
    public static boolean isArmingUnsupported(int type) {
        return isIdrDevice(type);
    }

    /** Door locks store no pictures on their card. */
    public static boolean isPictureUnsupported(int type) {
        return isDoorLock(type);
    }

    /** Devices added under an address rather than a serial cannot be woken. */
    public static boolean isWakeUpUnsupported(String devId) {
        return devId == null || devId.contains(".") || devId.contains(":");
    }

    public static boolean isBatteryDevice(Context context, String devId) {
        return isBatteryDevice(DeviceManager.getInstance().getDeviceType(devId));
    }

    /** What was kept of the device's last preview: "distance___fisheye frame", or "". */
    public static String getPreloadInfo(Context context, String devId) {
        return SharedPrefs.getInstance(context).getString("dev_preload_info_" + devId, "");
    }

    /** A device that never sleeps (not a battery device). */
    public static boolean isAlwaysOn(String devId) {
        return !isIdrDevice(DeviceManager.getInstance().getDeviceType(devId));
    }

    /** The device leaves the screen: no longer shown, no longer kept connected. */
    public static synchronized void releaseDevice(String devId) {
        if (devId == null) {
            return;
        }
        List<String> kept = new ArrayList<>();
        for (String id : devIds) {
            if (!devId.equals(id)) {
                kept.add(id);
            }
        }
        devIds = kept.toArray(new String[0]);
        if (devId.equals(reconnectDevId)) {
            reconnectDevId = null;
        }
    }

    public static void release(String devId) {
        releaseDevice(devId);
    }

    public static void removeDevice(String devId) {
        releaseDevice(devId);
    }

    public static void refreshType(String devId) {
        releaseDevice(devId);
    }

    public static int getEndState(Context context, String devId) {
        return SharedPrefs.getInstance(context).getInt("dev_end_state_" + devId, 0);
    }

    public static int getRingTypeId(Context context, String devId) {
        return getRingId(context, devId);
    }

    public static int getSelectedRingId(Context context, String devId) {
        return getRingId(context, devId);
    }

    public static boolean getTalkMode(Context context, String devId) {
        return isDoubleTalk(context, devId);
    }

    public static boolean getTalkMode(Context context, int devId) {
        return isDoubleTalk(context, String.valueOf(devId));
    }

    public static void saveTalkMode(Context context, String devId, boolean duplex) {
        setTalkMode(context, devId, duplex);
    }

    public static boolean isShockEnabled(Context context, String devId) {
        return SharedPrefs.getInstance(context).getBoolean("dev_shock_" + devId, false);
    }

    public static void setShockEnabled(Context context, String devId, boolean enabled) {
        SharedPrefs.getInstance(context).putBoolean("dev_shock_" + devId, enabled);
    }

    public static void setLowBatteryPush(Context context, String devId, boolean enabled) {
        SharedPrefs.getInstance(context).putBoolean("dev_low_battery_push_" + devId, enabled);
    }

    /** Whether the device's low-battery notice is on (as last loaded from its settings); on when unknown. */
    public static boolean isLowBatteryNotice(Context context, String devId) {
        return SharedPrefs.getInstance(context).getBoolean("dev_low_battery_push_" + devId, true);
    }

    public static void saveLowBatteryPushState(Context context, String devId, boolean enabled) {
        setLowBatteryPush(context, devId, enabled);
    }

    /** Battery devices restart on their own after a factory reset; no reboot command is sent. */
    public static boolean isNoRebootDevice(int type) {
        return isIdrDevice(type);
    }
}
