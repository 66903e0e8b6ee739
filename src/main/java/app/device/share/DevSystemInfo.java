/*
 * Fetches a device's system information from FunSDK and reports the outcome through
 * SystemInfoCallback. requestSystemInfo checks the device, sets loading and either reports stored
 * data as success or sends a request; some device types first ask for channel names, and that
 * reply chains the SystemInfo request. OnFunSDKResult stores the replies in DeviceManager and
 * SharedPrefs, handles the password error by retrying after a dialog, and reports success or
 * failure. devSn and forceRefresh are shared between requests and replies.
 */
package app.device.share;

import android.content.Context;
import android.os.Message;

import app.common.ByteUtils;
import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;
import app.base.util.SharedPrefs;
import app.core.AppContext;
import app.cloud.flow.ConfigCallback;
import app.devset.alarmtype.DialogHelper;
import app.util.VideoUtil;
import app.preload.DeviceStatusUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;

public class DevSystemInfo implements IFunSDKResult {
    public SystemInfoCallback callback;
    public int msgId;

    /**
     * Once set by refreshSystemInfo it stays in effect for later requestSystemInfo calls until
     * another refresh sets it to false.
     */
    public boolean forceRefresh;

    /**
     * Serial of the latest request; every reply is attributed to it, so overlapping requests for
     * two devices report under the later serial.
     */
    public String devSn;
    public DevSystemInfo(SystemInfoCallback callback) {
        msgId = FunSDK.GetId(msgId, this);
        this.callback = callback;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // Cleared on every reply, including the channel-name reply whose SystemInfo request is
        // still outstanding.
        callback.setLoading(false);

        String sn = devSn;

        if (msg.arg1<0) {
            // -11301 opens the password dialog; after the device is configured the request is
            // repeated for devSn as it is then, and no result is reported for this reply.
            if (msg.arg1 == -11301) {
                DialogHelper.showDevicePasswordDialog(AppContext.getContext(),
                        DeviceManager.getInstance().findDevice(sn), msgContent.seq, new ConfigCallback() {
                            @Override
                            public void onDeviceConfigured(int id) {
                                requestSystemInfo(devSn);
                            }
                        });
                return 0;
            }

            // Only a SystemInfo reply with seq 0 reports failure to the callback, while the error
            // is shown for every failed reply.
            if (StringUtils.contrast(msgContent.str, "SystemInfo") && msgContent.seq == 0) {
                callback.onSystemInfoResult(sn,false, msg.arg1);
            }

            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1 , msgContent.str,false);
        } else {
            if (msg.what == 5100) {
                    SDK_ChannelNameConfigAll info = new SDK_ChannelNameConfigAll();
                    // Channel names come from pData, but the channel count comes from arg1, which
                    // overwrites nChnCount.
                    ByteUtils.bytesToObject(info, msgContent.pData);
                    info.nChnCount = msg.arg1;
                    SDBDeviceInfo deviceinfo = DeviceManager.getInstance().findDevice(sn);
                    if (deviceinfo != null) {
                        deviceinfo.setChannel(info);
                    }
                    // The count is kept under device_chn_count followed by the serial.
                    SharedPrefs.getInstance(callback.getContext2()).putInt(
                            "device_chn_count" + sn, msg.arg1);
                // The last argument is 0 here as in the direct request. Only replies with seq 0,
                // other than this channel-name reply, report success at the end of this method.
                FunSDK.DevGetConfigByJson(msgId,sn, "SystemInfo", 1024, -1, 8000, 0);
            }else if (msg.what == 5128) {
                HandleConfigData<SystemInfoBean> systemInfo = new HandleConfigData<>();
                if (msgContent.pData != null && systemInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                    SystemInfoBean bean = systemInfo.getObj();
                    if (bean != null) {
                        String hardware = bean.getHardWare();
                        String software = bean.getSoftWareVersion();

                        // Hardware and software versions are stored under keys built from the
                        // serial inside the reply, not devSn.
                        DeviceManager.getInstance().setChannelStateWithInfo(bean.getSerialNo(),bean,msg.arg2);
                        SharedPrefs.getInstance(callback.getContext2()).putString("device_hardware" + bean.getSerialNo(), hardware);
                        SharedPrefs.getInstance(callback.getContext2()).putString("device_software" + bean.getSerialNo(), software);
                    }
                }
            }
            // A 5128 reply with seq 0 reports success even when its data could not be parsed.
            if (msgContent.seq == 0 && msg.what != 5100) {
                callback.onSystemInfoResult(sn,true, 0);
            }
        }
        return 0;
    }

    public void requestSystemInfo(String sn) {
        // A null serial, unknown device or offline device returns without touching loading or the
        // callback.
        if (sn==null)return;

        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(sn);

        if (deviceInfo==null) return;
        
        if (!deviceInfo.isOnline) return;

        this.devSn = sn;

        callback.setLoading(true);

        try {
            // Without forceRefresh, stored info for the device is enough and success is reported
            // at once without contacting it.
            if (forceRefresh||(DeviceManager.getInstance().isDeviceInfoMissing(callback.getContext2(), sn))) {
                // Unavailable devices report -1 and are not queried.
                if (DeviceStatusUtils.isDeviceUnavailable(sn)) {
                    callback.setLoading(false);
                    callback.onSystemInfoResult(sn,false, -1);
                } else if (!deviceInfo.isOnline) {
                    callback.setLoading(false);
                    callback.onSystemInfoResult(sn, false, -2);
                } else {
                    // Device types accepted by isTargetVersion start with the channel-name
                    // request, whose 5100 reply then asks for SystemInfo; others ask for
                    // SystemInfo directly.
                    if (VideoUtil.isTargetVersion(deviceInfo.st_7_nType)) {
                        FunSDK.DevGetChnName(msgId, sn, "", "", 0);
                    } else {
                        FunSDK.DevGetConfigByJson(msgId, sn, "SystemInfo", 1024, -1, 8000, 0);
                    }
                }
            }else {
                callback.onSystemInfoResult(sn, true, 0);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void refreshSystemInfo(String devSn, boolean forceRefresh) {
        if (devSn==null)return;
        this.forceRefresh = forceRefresh;
        requestSystemInfo(devSn);
    }

    /**
     * getContext2 supplies the context for preferences; the result code is 0 on success, -1 or -2
     * from the checks in requestSystemInfo, or the SDK error.
     */
    public interface SystemInfoCallback {
        Context getContext2();
        void setLoading(boolean isLoading);
        void onSystemInfoResult(String sn, boolean isSuccess, int result);
    }
}
