/*
 * Reads and writes the LPDev.WorkMode device setting as a WorkModeBean through FunSDK JSON config
 * calls, using the handle and the callbacks and listeners maps inherited from BaseConfigModel.
 * getConfig and setConfig store the caller's callback under the LPDev.WorkMode key before sending
 * the request, and OnFunSDKResult later looks up that key to deliver the reply. Only one read
 * callback and one write callback are held at a time, because each new call overwrites the stored
 * one.
 */
package devices.workmode;

import android.os.Message;

import device.BaseConfigModel;
import app.device.ability.ResultCallback;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.idr.WorkModeBean;

public class WorkModeModel extends BaseConfigModel {
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: {
                if (StringUtils.contrast(msgContent.str, "LPDev.WorkMode")) {
                    parseConfig(
                            callbacks.get("LPDev.WorkMode"),
                            msg,
                            msgContent,
                            WorkModeBean.class);
                }
                break;
            }
            case 5129: {
                if (StringUtils.contrast(msgContent.str, "LPDev.WorkMode")) {
                    notifyCallback(listeners.get("LPDev.WorkMode"), msg, msgContent);
                }
                break;
            }
        }
        // Every message, whether matched above or not, is still passed on to the base class after
        // the work-mode handling.
        return super.OnFunSDKResult(msg, msgContent);
    }

    public <T> void getConfig(String deviceId, ResultCallback<T> callback) {
        callbacks.put("LPDev.WorkMode", callback);
        FunSDK.DevGetConfigByJson(
                handle,
                deviceId,
                "LPDev.WorkMode",
                1024,
                -1,
                8000,
                0);
    }

    public <T> void setConfig(String deviceId, int channelId, WorkModeBean workModeBean, ResultCallback<T> callback) {
        listeners.put("LPDev.WorkMode", callback);
        if (workModeBean != null) {
            FunSDK.DevSetConfigByJson(
                    handle,
                    deviceId,
                    "LPDev.WorkMode",
                    HandleConfigData.getSendData("LPDev.WorkMode", "0x00000008", workModeBean),
                    channelId,
                    8000,
                    0);
        }
    }
}
