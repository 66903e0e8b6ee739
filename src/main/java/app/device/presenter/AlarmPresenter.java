/*
 * Reads and writes a device's Detect.MotionDetect config through FunSDK and switches its push
 * link, reporting each outcome to a DeviceAlarmView. The constructor registers the presenter with
 * FunSDK for a handle, and setDeviceSn must come before requestConfig or saveAlarmConfig, which
 * otherwise return without doing anything. A fetch reply is parsed in OnFunSDKResult into
 * alarmInfo, which saveAlarmConfig then edits and sends back, so a save before a successful fetch
 * reports false. Push changes store the choice in shared preferences and hand a link or unlink
 * request to PushLinkManager, passing this presenter as its result receiver.
 */
package app.device.presenter;

import android.os.Message;

import app.cloud.flow.PushLinkManager;
import app.device.DeviceManager;
import app.device.view.DeviceAlarmView;

import app.common.ByteUtils;
import app.base.util.SharedPrefs;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

public class AlarmPresenter implements IFunSDKResult {
    public String deviceSn;
    /**
     * FunSDK id for this presenter; starts at 0 and is replaced in the constructor by GetId, which
     * is given the old value.
     */
    public int handle;

    /**
     * Last parsed motion-detect config; null until a fetch succeeds, and saveAlarmConfig edits and
     * resends this same object.
     */
    public AlarmInfoBean alarmInfo;
    public DeviceAlarmView view;


    public AlarmPresenter(DeviceAlarmView view) {
        this.view = view;

        initHandle();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies are told apart by msg.what and, for config replies, by the config name in
        // ex.str; a negative arg1 counts as failure and is passed on as the code.
        switch (msg.what) {
            // config fetched
            case 5128: {
                if (StringUtils.contrast(ex.str, "Detect.MotionDetect")) {
                    boolean ok = false;
                    if (msg.arg1 >= 0) {
                        HandleConfigData info = new HandleConfigData();
                        if (info.getDataObj(ByteUtils.bytesToString(ex.pData), AlarmInfoBean.class)) {
                            alarmInfo = (AlarmInfoBean)info.getObj();
                            ok = true;
                        }
                    }

                    // The view gets false when the fetch or parse failed. In that case
                    // alarmInfo keeps its previous value, which may be null.
                    view.onMotionResult(ok, msg.arg1);
                }
                break;
            }
            // config saved
            case 5129: {
                if (StringUtils.contrast(ex.str, "Detect.MotionDetect")) {
                    view.onAlarmSaved(msg.arg1 >= 0, msg.arg1);
                }
                break;
            }
            // push link result
            case 6000: {
                // Link and unlink replies reach the same view method, so the view cannot tell
                // which request answered.
                view.onPushResult(msg.arg1 >= 0, msg.arg1);
                break;
            }
            // push unlink result
            case 6001: {
                view.onPushResult(msg.arg1 >= 0, msg.arg1);
                break;
            }
            default: {
                break;
            }
        }
        return 0;
    }

    /**
     * Turns on motion detection and its message push, then writes the config back; the view hears
     * the device's reply in the 5129 branch. With no fetched alarmInfo nothing is sent and the
     * view hears false.
     */
    public void saveAlarmConfig() {
        // Returns without telling the view.
        if (deviceSn == null) {
            return;
        }

        if (alarmInfo != null) {
            alarmInfo.Enable = true;
            alarmInfo.EventHandler.MessageEnable = true;
            String sendData = HandleConfigData.getSendData(
                HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08", alarmInfo);
            FunSDK.DevSetConfigByJson(handle, deviceSn,
                "Detect.MotionDetect", sendData, 0, 8000, -1);
        } else {
            view.onAlarmSaved(false, -1);
        }
    }

    /**
     * Gives true when nothing has been stored for this serial.
     */
    public boolean isPushEnabled() {
        return SharedPrefs.getInstance(view.getContext()).getBoolean("device_push_" + deviceSn, true);
    }

    public void setPushEnabled(boolean enabled) {
        // Only a privileged login may change the setting; otherwise nothing is stored and the view
        // hears false with code -1.
        if (DeviceManager.getInstance().isPrivilegedLogin(view.getContext())) {
            // The preference is written before the request is sent, so it holds the requested
            // state even if the request then fails.
            SharedPrefs.getInstance(view.getContext()).putBoolean("device_push_" + deviceSn, enabled);

            if (enabled) {
                new PushLinkManager(view.getContext(), this).linkDevice(deviceSn, "", 0);
            } else {
                new PushLinkManager(view.getContext(), this).unlinkDevice(deviceSn, 0);
            }
        } else {
            view.onPushResult(false, -1);
        }
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public final void initHandle() {
        handle = FunSDK.GetId(handle, this);
    }

    public void requestConfig() {
        if (deviceSn != null) {
            FunSDK.DevGetConfigByJson(handle, deviceSn,
                    "Detect.MotionDetect", 1024, 0,8000,0);
        }
    }
}
