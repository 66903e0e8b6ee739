/*
 * Renames a device and requests a channel's NetWork.RemoteDeviceV3 data through FunSDK, reporting
 * results to a DeviceResultCallback. A rename sends a modified copy of the stored SDBDeviceInfo.
 * Only when the success reply arrives is the name written into the stored record and a
 * MessageEvent with code 2 posted on the EventBus. The remote device reply is matched by its
 * config name and reported as success or failure from the sign of arg1.
 */
package app.device.presenter;

import android.os.Message;

import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;
import app.webview.base.FunSdkReceiver;
import app.channel.callback.DeviceResultCallback;
import app.common.ByteUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.data.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class DevicePresenter extends FunSdkReceiver {

    private DeviceResultCallback callback;
    /**
     * Holds the name from the last setDeviceName call; it is applied to the stored record on a
     * successful reply and kept afterwards.
     */
    private String newDevName;

    public DevicePresenter(DeviceResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 5005: {
                if (message.arg1 >= 0) {
                    // Skipped when no rename was requested through this instance, but the event
                    // and the callback still fire.
                    if (newDevName != null) {
                        ByteUtils.setValue(DeviceManager.getInstance().findDevice(getName()).st_1_Devname, newDevName);
                    }
                    EventBus.getDefault().post(new MessageEvent(2, getName()));
                    if (callback != null) {
                        callback.onSysChangeResult(true);
                    }
                } else {
                    ErrorCodeHelper.getInstance().showError(message.what, message.arg1, msgContent.str, false);
                    if (callback != null) {
                        callback.onSysChangeResult(false);
                    }
                }
                break;
            }
            case 5131:
                if (StringUtils.contrast(msgContent.str, "NetWork.RemoteDeviceV3")) {
                    if (callback != null) {
                        callback.onRemoteDeviceResult(!(message.arg1 < 0));
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Returns an empty string when this receiver has no device name or the device is not found in
     * DeviceManager.
     */
    public String getDeviceName() {
        if (!StringUtils.isStringNULL(getName())) {
            SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(getName());
            if (deviceInfo != null) {
                return deviceInfo.getDevName();
            }
        }
        return "";
    }

    public void setDeviceName(String devName) {
        if (!StringUtils.isStringNULL(getName())) {
            SDBDeviceInfo localDevInfo = DeviceManager.getInstance().findDevice(getName());
            // An unknown device makes the call do nothing, and the callback is not told.
            if (localDevInfo == null) {
                return;
            }
            SDBDeviceInfo newDevInfo = (SDBDeviceInfo) localDevInfo.clone();
            localDevInfo.st_0_Devmac = newDevInfo.st_0_Devmac;
            localDevInfo.st_6_nDMZTcpPort = newDevInfo.st_6_nDMZTcpPort;
            // The new name is written into a copy of the stored device record, which is then
            // serialised and sent; the stored record takes it when the change succeeds.
            newDevName = devName;
            ByteUtils.setValue(newDevInfo.st_1_Devname, devName);
            FunSDK.SysChangeDevInfo(sdkUserId, ByteUtils.objectToBytes(newDevInfo), "", "", 0);
        }
    }

    /**
     * Sends command 1040 built from the channel-qualified name with no payload object; the reply
     * is handled in the 5131 branch and reported through onRemoteDeviceResult.
     */
    public void requestRemoteDevice(int channel) {
        String json = HandleConfigData.getSendData(HandleConfigData.getFullName("NetWork.RemoteDeviceV3", channel), "0x08", null);
        FunSDK.DevCmdGeneral(sdkUserId, getName(), 1040,
                "NetWork.RemoteDeviceV3", 0, 60000,
                json.getBytes(), -1, channel);
    }
}
