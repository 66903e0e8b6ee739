/*
 * Sends camera-setting reads and writes to the device through FunSDK and routes each SDK result
 * back to the callback registered for it. Every request method stores its callback in the
 * inherited load or save map under the config name it sends. OnFunSDKResult picks the map entry by
 * result type and the name carried in ex.str, then hands it to the inherited load or save handler.
 * Only one callback per name is kept, so a second request for the same name before the reply
 * replaces the first one's callback.
 */
package app.devicesettings.camera;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;

import java.util.List;

import app.ui.BaseActivity2;
import app.common.ByteUtils;
import device.BaseConfigModel;
import app.device.ability.ResultCallback;

public class SettingsRequester extends BaseConfigModel {
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // msg.what 5128 results go to load handlers and 5129 to save handlers, each keyed by
        // ex.str. 5131 covers the DevCmdGeneral commands, and 5005 covers the device-info change.
        switch (msg.what) {
            case 5005:
                handleSaveResult(saveCallbacks.get("SysChangeDevInfo"), msg, ex);
                break;
            case 5128:
                if ("AVEnc.VideoWidget".equals(ex.str)) {
                    handleLoadResult(loadCallbacks.get("AVEnc.VideoWidget"), msg, ex, VideoWidgetBean.class);
                } else if ("System.ManageShutDown".equals(ex.str)) {
                    handleLoadResult(loadCallbacks.get("System.ManageShutDown"), msg, ex, SystemManageShutDown.class);
                } else if ("Camera.Param".equals(ex.str)) {
                    handleLoadResult(loadCallbacks.get("Camera.Param"), msg, ex, CameraParamBean.class);
                }
                break;
            case 5129:
                if ("AVEnc.VideoWidget".equals(ex.str)) {
                    handleSaveResult(saveCallbacks.get("AVEnc.VideoWidget"), msg, ex);

                } else if ("System.ManageShutDown".equals(ex.str)) {
                    handleSaveResult(saveCallbacks.get("System.ManageShutDown"), msg, ex);

                } else if ("Camera.Param".equals(ex.str)) {
                    handleSaveResult(saveCallbacks.get("Camera.Param"), msg, ex);

                }
                break;
            case 5131:
                if ("ChannelTitle".equals(ex.str)) {
                    // ChannelTitle reads and writes share one command and name, so the sequence
                    // value separates them: loadChannelTitle sends 2 and saveChannelTitle sends 1.
                    if (ex.seq == 2) {
                        //读取
                        handleLoadResult(loadCallbacks.get("ChannelTitle"), msg, ex, String.class);
                    }
                    if (ex.seq == 1) {
                        //保存
                        handleSaveResult(saveCallbacks.get("ChannelTitle"), msg, ex);
                    }
                }
                // TitleDot results go to the save handler whatever their sequence value;
                // saveTitleDot sends 0.
                if ("TitleDot".equals(ex.str)) {
                    handleSaveResult(saveCallbacks.get("TitleDot"), msg, ex);
                }
                break;
        }
        // Results are always passed on to the base model after dispatch, including ones matched
        // above.
        return super.OnFunSDKResult(msg, ex);
    }


    public <T> void loadVideoWidget(String devId, int channelNum, ResultCallback<T> callback) {
        loadCallbacks.put("AVEnc.VideoWidget", callback);
        // The channel number is passed to the SDK, so each load reads one channel's widget
        // settings.
        FunSDK.DevGetConfigByJson(userId, devId, "AVEnc.VideoWidget", 1024, channelNum, 8000, 0);
    }

    public <T> void loadShutDownMode(String devId, int channelNum, ResultCallback<T> callback) {
        loadCallbacks.put("System.ManageShutDown", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "System.ManageShutDown", 1024, channelNum, 8000, 0);
    }


    public <T> void loadCameraParam(String devId, int channelNum, ResultCallback<T> callback) {
        loadCallbacks.put("Camera.Param", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "Camera.Param", 1024, channelNum, 8000, 0);
    }

    public <T> void loadChannelTitle(String devId, ResultCallback<T> callback) {
        loadCallbacks.put("ChannelTitle", callback);
        // Fetches titles for all channels in one list; the presenter indexes it by channel number.
        FunSDK.DevCmdGeneral(userId, devId, 1048, "ChannelTitle", -1, 8000, null, -1, 2);
    }

    public <T> void saveVideoWidget(String devId, int channelNum, VideoWidgetBean bean, ResultCallback<T> callback) {
        saveCallbacks.put("AVEnc.VideoWidget", callback);
        // The payload is keyed by appendIndex with the channel, so the write targets the same
        // channel the load read.
        FunSDK.DevSetConfigByJson(userId, devId, "AVEnc.VideoWidget", configData.getSendData(BaseActivity2.appendIndex("AVEnc.VideoWidget", channelNum), bean), channelNum, 8000, 0);
    }

    public <T> void saveShutDownMode(String devId, int channelNum, SystemManageShutDown mode, ResultCallback<T> callback) {
        saveCallbacks.put("System.ManageShutDown", callback);
        FunSDK.DevSetConfigByJson(userId, devId, "System.ManageShutDown", configData.getSendData(BaseActivity2.appendIndex("System.ManageShutDown", channelNum), mode), channelNum, 8000, 0);
    }


    public <T> void saveCameraParam(String devId, int channelNum, CameraParamBean camera, ResultCallback<T> callback) {
        saveCallbacks.put("Camera.Param", callback);
        FunSDK.DevSetConfigByJson(userId, devId, "Camera.Param", configData.getSendData(BaseActivity2.appendIndex("Camera.Param", channelNum), camera), channelNum, 8000, 0);
    }

    public <T> void saveChannelTitle(String devId, List<String> channelNames, ResultCallback<T> callback) {
        saveCallbacks.put("ChannelTitle", callback);
        // Serializes the full title list, so every channel's title is rewritten, not only the
        // edited one.
        FunSDK.DevCmdGeneral(userId, devId, 1048, "ChannelTitle", -1, 8000, configData.getSendData("ChannelTitle", channelNames).getBytes(), -1, 1);
    }

    public <T> void changeDeviceInfo(SDBDeviceInfo devInfo, ResultCallback<T> callback) {
        saveCallbacks.put("SysChangeDevInfo", callback);
        // The whole device record is sent as raw struct bytes; its reply comes back under 5005 and
        // uses the SysChangeDevInfo callback.
        FunSDK.SysChangeDevInfo(userId, ByteUtils.structToBytes(devInfo), "", "", 0);
    }

    public <T> void saveTitleDot(String devId, SDK_TitleDot dot, ResultCallback<T> callback) {
        saveCallbacks.put("TitleDot", callback);
        // Sends the struct as raw bytes through command 1050, unlike the JSON-based config writes
        // above.
        FunSDK.DevCmdGeneral(userId, devId, 1050, "TitleDot", 1024, 8000, ByteUtils.structToBytes(dot), -1, 0);
    }
}
