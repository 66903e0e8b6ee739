/*
 * Receives battery reports for one device serial. It saves charge state and power level, and it
 * shows at most one low-battery toast for the life of the instance, reading the application
 * Context weakly through getContext.
 */
package app.preload;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;

import java.lang.ref.WeakReference;

/**
 * 低电量提示监听类
 */
public class LowBatteryAlert implements BatteryMonitor.BatteryListener {
    public WeakReference<Context> contextRef;
    /**
     * Set the first time the low-battery condition is met and never reset, so later low readings,
     * even after charging, stay silent.
     */
    public boolean warned = false;
    public String deviceSn;

    public LowBatteryAlert(Context context, String deviceSn) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.deviceSn = deviceSn;
    }

    @Override
    public void onBatteryChanged(int result, int chargeState, int powerLevel) {
        // A charge state of 3 is dropped entirely: nothing is saved and no toast is considered.
        if (chargeState == 3) {
            return;
        }

        // 仅保存 0~2 的充电状态
        if (chargeState >= 0 &&
                chargeState < 3) {
            // Charge states outside 0 to 3 are not saved but still reach the toast check below.
            if (!TextUtils.isEmpty(deviceSn)) {
                DeviceTypeUtils.saveBatteryState(contextRef.get(),
                        deviceSn, chargeState, powerLevel);
            }
        }

        Context context = getContext();
        if (context == null) {
            return;
        }
        // 充电状态 1 表示充电中
        boolean charging = chargeState == 1;
        // For example, chargeState 0 with powerLevel 2 sets warned and may show the toast, while
        // powerLevel 3, or chargeState 1 at any level, does neither.
        if (!charging && powerLevel <= 2 && !warned) {
            warned = true;
            context = getContext();
            if (context == null) {
                return;
            }
            // warned is already set, so a device whose toast is suppressed here still counts as
            // warned.
            if (DeviceTypeUtils.shouldShowLowBatteryToast(context, deviceSn)) {
                Toast.makeText(context,
                        FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
            }
        }
    }

    public final Context getContext() {
        if (contextRef == null) {
            return null;
        }
        return contextRef.get();
    }

}
