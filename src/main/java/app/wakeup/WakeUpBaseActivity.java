/*
 * Wakes a sleeping device before a subclass screen goes on, and tells the subclass the outcome
 * through onWakeFinished. afterCreate first runs prepareWake, then builds the ConfigManager and
 * DeviceStatusUtils for this device id. Devices that need waking get wakeUp(wakeUpCallback); all
 * others finish at once with true. A successful wake requests SystemInfo, and onSuccess stores the
 * version strings before reporting true. Error -11301 opens the password dialog, which retries the
 * same wake. The lifecycle overrides pair listener registration in onResume with removal in
 * onPause, and pass stop, release and restart checks to the player.
 */
package app.wakeup;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import app.cloud.flow.ConfigCallback;
import app.cloud.flow.ConfigManager;
import app.config.ConfigListener;
import app.core.listener.ConfigResultListener;
import app.core.AppContext;
import app.device.DeviceManager;
import app.devset.alarmtype.DialogHelper;
import app.devicetype.DeviceTypeUtils;
import app.preload.DeviceStatusUtils;
import app.base.util.SharedPrefs;
import app.ui.BaseActivity2;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.MainActivity;

public abstract class WakeUpBaseActivity extends BaseActivity2 implements ConfigListener, ConfigCallback, ConfigResultListener {
    /**
     * Assigned in afterCreate; lifecycle overrides and callbacks use it without a null check.
     */
    public ConfigManager deviceManager;
    public DeviceStatusUtils player;
    /**
     * Holds the device type from DeviceManager.getDeviceType and stays 0 until afterCreate.
     */
    public int channel = 0;

    /**
     * Used both for the first wake in afterCreate and for the retry after the password dialog.
     */
    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean startWakeUp) {
            // A true result leads on to a SystemInfo request, and onSuccess then reports
            // success. A false result ends the wait with failure.
            if (startWakeUp) {
                ConfigManager deviceManager = getDeviceManager(WakeUpBaseActivity.this);
                deviceManager.requestConfigDefaultTimeout("SystemInfo", -1, SystemInfoBean.class, true);
            } else {
                WakeUpBaseActivity activity = WakeUpBaseActivity.this;
                activity.getLocationHelper().dismissDialog();
                activity.onWakeFinished(false);
            }
        }

        @Override
        public void onError(Message msg, MsgContent ext) {
            WakeUpBaseActivity activity = WakeUpBaseActivity.this;
            activity.getLocationHelper().dismissDialog();
            // Only -11301 leads to the password dialog and a retry; every other code shows a
            // failure toast.
            if (msg.arg1 == -11301) {
                callRequestWake(activity, msg);
            } else {
                Toast.makeText(activity.getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(int errorId) {
            WakeUpBaseActivity activity = WakeUpBaseActivity.this;
            // Only the dialog closes here, and onWakeFinished is not called on this path.
            activity.getLocationHelper().dismissDialog();
        }

        @Override
        public void onStartWakeUp() {
        }
    };

    /**
     * Passed to checkWakeUp in onRestart; its success closes the dialog through onWakeResult but
     * never calls onWakeFinished.
     */
    public CallBack<Boolean> wakeUpFailCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean b) {
            onWakeResult(b);
        }

        @Override
        public void onError(Message msg, MsgContent ext) {
            WakeUpBaseActivity activity = WakeUpBaseActivity.this;
            activity.getLocationHelper().dismissDialog();
            if (msg.arg1 == -11301) {
                callRequestWake(activity, msg);
            } else {
                Toast.makeText(activity.getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(int DHParam) {
            WakeUpBaseActivity activity = WakeUpBaseActivity.this;
            activity.getLocationHelper().dismissDialog();
            // With 3 the user is told the device can't be woken, and the screen is replaced by
            // MainActivity; other values only close the dialog.
            if (DHParam == 3) {
                Toast.makeText(activity, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                openActivity(activity, MainActivity.class);
                activity.finish();
            }
        }

        @Override
        public void onStartWakeUp() {
        }
    };

    /**
     * Receives true after SystemInfo arrives or for devices that need no waking, and false when
     * the wake result is false.
     */
    public abstract void onWakeFinished(boolean done);

    /**
     * Runs first in afterCreate, before channel, deviceManager and player are set, so it must not
     * use them.
     */
    public abstract void prepareWake();

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        prepareWake();
        this.channel = DeviceManager.getInstance().getDeviceType(getDeviceId2());
        // The class name is the listener key, and onPause and onResume reuse the same key.
        this.deviceManager = ConfigManager.getInstanceWithListener(this, getClass().getName(), getDeviceId2(), this);
        this.deviceManager.setCallback(this);
        this.player = new DeviceStatusUtils(this, this.channel, getDeviceId2());
        if (DeviceTypeUtils.isWakeUpDevice(this.channel)) {
            this.getLocationHelper().showMessage(FunSDK.TS("Waking_up"));
            this.player.wakeUp(this.wakeUpCallback);
        } else {
            onWakeFinished(true);
        }
    }

    /**
     * The dialog gets message.what; after the device is configured, the loading view shows only if
     * wakeUp returns true.
     */
    public final void requestWake(final Message message) {
        DialogHelper.showDevicePasswordDialog(AppContext.getContext(), DeviceManager.getInstance().findDevice(getDeviceId2()), message.what, new ConfigCallback() {
            @Override
            public void onDeviceConfigured(int configId) {
                WakeUpBaseActivity activity = WakeUpBaseActivity.this;
                if (activity.player.wakeUp(getWakeUpCallback(activity))) {
                    WakeUpBaseActivity.this.getLocationHelper().show();
                }
            }
        });
    }

    /**
     * These static helpers let the anonymous callbacks reach the activity's members.
     */
    public static void callRequestWake(WakeUpBaseActivity activity, Message msg) {
        activity.requestWake(msg);
    }

    public static ConfigManager getDeviceManager(WakeUpBaseActivity activity) {
        return activity.deviceManager;
    }

    public static void openActivity(WakeUpBaseActivity activity, Class activityClass) {
        activity.startActivity(activityClass);
    }

    public static CallBack getWakeUpCallback(WakeUpBaseActivity activity) {
        return activity.wakeUpCallback;
    }

    @Override
    public void onDeviceConfigured(int id) {
        // A configured device also leads to the SystemInfo request, ending in onSuccess.
        this.deviceManager.requestConfigDefaultTimeout("SystemInfo", -1, SystemInfoBean.class, true);
    }

    @Override
    public void onSuccess(String configName, int resultId) {
        // Replies for other configs are ignored; a null bean still ends with onWakeFinished(true).
        if (StringUtils.contrast(configName, "SystemInfo")) {
            SystemInfoBean systemInfoBean = (SystemInfoBean) this.deviceManager.getConfigValue(configName);
            if (systemInfoBean != null) {
                // Keys append the device id, e.g. device "ABC" gives "device_softwareABC" and
                // "device_hardwareABC".
                SharedPrefs.getInstance(this).putString("device_software" + getDeviceId2(), systemInfoBean.getSoftWareVersion());
                SharedPrefs.getInstance(this).putString("device_hardware" + getDeviceId2(), systemInfoBean.getHardWare());
            }
            onWakeFinished(true);
        }
    }

    public void onWakeResult(boolean wake) {
        getLocationHelper().dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.deviceManager.removeListener(getClass().getName());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Shows the loading view only when checkWakeUp returns true.
        if (this.player.checkWakeUp(this.wakeUpFailCallback)) {
            getLocationHelper().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.player.resume();
        this.deviceManager.registerListener(getClass().getName(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.player.stop();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ext) {
        return 0;
    }

    public void setPreviewMute(boolean flag) {
        this.player.setMute(flag);
    }

    @Override
    public void onFailure(String type, int seq) {
    }

    @Override
    public void onStatusChange(int cmd) {
    }
}
