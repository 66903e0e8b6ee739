/*
 * Singleton that sends JSON get and set requests for named device configurations through FunSDK
 * and hands the asynchronous replies back to callers. Each request method first stores its
 * callback in getCallbacks or setCallbacks under the configuration name, then issues
 * DevGetConfigByJson or DevSetConfigByJson. OnFunSDKResult later matches the reply's message type
 * and ex.str against those names: get replies are parsed into a bean class, while set replies are
 * passed on raw. The callback stores are keyed only by configuration name, not by device or
 * channel.
 */
package app.device.config;

import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AVEncSmartH264;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageSnapshot;
import com.lib.sdk.bean.WifiWakeupBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;

import app.common.ByteUtils;
import device.BaseConfigModel;
import app.device.ability.ResultCallback;

import java.util.List;

public class DeviceConfigManager extends BaseConfigModel {
    /**
     * Created lazily on the first getInstance call and shared by every caller afterwards.
     */
    private static DeviceConfigManager instance;

    /**
     * Synchronized, so two threads making the first call at the same moment cannot each create an
     * instance.
     */
    public static synchronized DeviceConfigManager getInstance() {
        if (instance == null) {
            instance = new DeviceConfigManager();
        }
        return instance;
    }

    public <T> void addDoorLock(String deviceId, ResultCallback<T> callback) {
        // The callback is stored before the request goes out, so the reply can always find it
        // under the same name, even when it arrives quickly.
        getCallbacks.put("Consumer.IsDoorLockAdded", callback);
        // The argument that getAlarmPir fills with nChannel is -1 here, as in every other request
        // in this class that takes no channel.
        FunSDK.DevGetConfigByJson(deviceManager, deviceId, "Consumer.IsDoorLockAdded", 1024, -1, 8000, 0);
    }

    public <T> void querySystemFunctions(String deviceId, ResultCallback<T> callback) {
        // The reply arrives as message 5128 with ex.str "SystemFunction" and is parsed as
        // SystemFunctionBean.
        getCallbacks.put("SystemFunction", callback);
        FunSDK.DevGetConfigByJson(deviceManager, deviceId, "SystemFunction", 1024, -1, 8000, 0);
    }

    /**
     * 设置wifi休眠保活的参数
     *
     * @param devId 设备ID
     * @param data  参数
     */
    public <T> void setWifiWakeup(String devId, WifiWakeupBean data, ResultCallback<T> callback) {
        // Set results are kept apart from get results, so a pending get and a pending set for the
        // same name do not share a callback.
        setCallbacks.put("NetWork.WifiWakeupType", callback);
        // The payload is built by wrapping data under the full name that
        // HandleConfigData.getFullName gives for this config and channel -1; the result comes back
        // as message 5129.
        FunSDK.DevSetConfigByJson(deviceManager, devId, "NetWork.WifiWakeupType", dataBuilder.getSendData(
                HandleConfigData.getFullName("NetWork.WifiWakeupType", -1), data), -1, 8000, 0);
    }

    /**
     * Routes SDK replies by msg.what: 5128 carries get results, 5129 carries set results and 5131
     * carries FishEyePlatform. In every case the reply is afterwards passed on to the base class.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Logs every reply, including the whole raw payload when there is one.
        Log.d("ccy", "高级管理，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : ByteUtils.bytesToString(ex.pData)));
        switch (msg.what) {
            // Each name is tested on its own; a name that matches none of these checks is left to
            // the base class call at the end.
            case 5128: {
                /**获取配置**/
                if ("Simplify.Encode".equals(ex.str)) {
                    // The bean class given here decides how parseResult reads the JSON before it
                    // calls the stored callback.
                    parseResult(getCallbacks.get(ex.str), msg, ex, SimplifyEncodeBean.class);
                }
                if ("EncodeCapability".equals(ex.str)) {
                    parseResult(getCallbacks.get(ex.str), msg, ex, EncodeCapabilityBean.class);
                }
                if ("Record".equals(ex.str)) {
                    parseResult(getCallbacks.get(ex.str), msg, ex, RecordParamBean.class);
                }

                if ("AVEnc.SmartH264".equals(ex.str)) {
                    parseResult(getCallbacks.get(ex.str), msg, ex, AVEncSmartH264.class);
                }
                if ("Camera.FishEye".equals(ex.str)) {
                    parseResult(getCallbacks.get(ex.str), msg, ex, CameraFishEyeBean.class);
                }
                if ("StorageInfo".equals(ex.str)) {
                    // getStorageInfo and getStorageSnapshot declare List callbacks, yet the class
                    // passed here is the element type.
                    parseResult(getCallbacks.get(ex.str), msg, ex, StorageInfoBean.class);
                }
                if ("NetWork.PMS".equals(ex.str)) {
                    parseResult(getCallbacks.get(ex.str), msg, ex, NetworkPmsBean.class);
                }
                if ("WorkMode.CapturePriority".equals(ex.str)) {
                    parseResult(getCallbacks.get(ex.str), msg, ex, CapturePriorityBean.class);
                }
                if ("NetWork.WifiWakeupType".equals(ex.str)) {
                    parseResult(getCallbacks.get(ex.str), msg, ex, WifiWakeupBean.class);
                }
                if ("NetWork.PushMsg".equals(ex.str)) {
                    parseResult(getCallbacks.get(ex.str), msg, ex, NetWorkPushMsg.class);
                }
                if ("NetWork.SetEnableVideo".equals(ex.str)) {
                    parseResult(getCallbacks.get(ex.str), msg, ex, NetWorkSetEnableVideo.class);
                }
                if ("Storage.Snapshot".equals(ex.str)) {
                    parseResult(getCallbacks.get(ex.str), msg, ex, StorageSnapshot.class);
                }
                if ("Alarm.PIR".equals(ex.str)) {
                    parseResult(getCallbacks.get(ex.str), msg, ex, AlarmInfoBean.class);
                }
                if ("Consumer.IsDoorLockAdded".equals(ex.str)) {
                    // Reached through addDoorLock, which stores its callback under this name.
                    parseResult(getCallbacks.get(ex.str), msg, ex, DoorLockAdded.class);
                }
                if ("SystemFunction".equals(ex.str)) {
                    parseResult(getCallbacks.get(ex.str), msg, ex, SystemFunctionBean.class);
                }
                break;
            }
            case 5129: {
                // 设置配置的结果
                switch (ex.str){
                    case "Simplify.Encode":
                    case "AVEnc.SmartH264":
                    case "Record":
                    case "NetWork.PushMsg":
                    case "NetWork.SetEnableVideo":
                    case "Storage.Snapshot":
                    case "Alarm.PIR":
                    case "Camera.FishEye":
                    case "WorkMode.CapturePriority":
                    case "NetWork.WifiWakeupType":
                    case "NetWork.PMS":
                        // Names not listed in this switch, for example EncodeCapability or
                        // StorageInfo, produce no set callback here.
                        parseRawResult(setCallbacks.get(ex.str), msg, ex);
                        break;
                }
                break;
            }
            case 5131: {
                // Looked up in getCallbacks in the same way as the 5128 replies, but under message
                // type 5131.
                if ("FishEyePlatform".equals(ex.str)) {
                    parseResult(getCallbacks.get(ex.str), msg, ex, FishEyePlatformBean.class);
                }
                break;
            }
        }

        // Called whether or not a case matched, so the base class still sees every message; its
        // value is what this method returns.
        return super.OnFunSDKResult(msg, ex);

    }

    public <T> void getAlarmPir(String deviceId, int nChannel, ResultCallback<T> callback) {
        // The key holds no channel, so a second getAlarmPir for another channel, sent before the
        // first one answers, takes the same callback slot.
        getCallbacks.put("Alarm.PIR", callback);
        FunSDK.DevGetConfigByJson(deviceManager, deviceId, "Alarm.PIR", 1024, nChannel, 8000, 0);
    }

    public <T> void getCapturePriority(String deviceId, ResultCallback<T> callback) {
        getCallbacks.put("WorkMode.CapturePriority", callback);
        FunSDK.DevGetConfigByJson(deviceManager, deviceId, "WorkMode.CapturePriority", 1024, -1, 8000, 0);
    }

    public <T> void getEncodeCapability(String deviceId, ResultCallback<T> callback) {
        getCallbacks.put("EncodeCapability", callback);
        FunSDK.DevGetConfigByJson(deviceManager, deviceId, "EncodeCapability", 1024, -1, 8000, 0);
    }

    /**
     * Unlike most getters, the callback type is fixed to the bean that the 5128 branch parses.
     */
    public void getPushMsg(String deviceId, ResultCallback<NetWorkPushMsg> callback) {
        getCallbacks.put("NetWork.PushMsg", callback);
        FunSDK.DevGetConfigByJson(deviceManager, deviceId, "NetWork.PushMsg", 1024, -1, 8000, 0);
    }

    public <T> void getPms(String deviceId, ResultCallback<T> callback) {
        getCallbacks.put("NetWork.PMS", callback);
        FunSDK.DevGetConfigByJson(deviceManager, deviceId, "NetWork.PMS", 1024, -1, 8000, 0);
    }

    public <T> void getRecord(String deviceId, ResultCallback<T> callback) {
        getCallbacks.put("Record", callback);
        FunSDK.DevGetConfigByJson(deviceManager, deviceId, "Record", 1024, -1, 8000, 0);
    }

    public void getSetEnableVideo(String deviceId, ResultCallback<NetWorkSetEnableVideo> callback) {
        getCallbacks.put("NetWork.SetEnableVideo", callback);
        FunSDK.DevGetConfigByJson(deviceManager, deviceId, "NetWork.SetEnableVideo", 1024, -1, 8000, 0);
    }

    public <T> void getSimplifyEncode(String deviceId, ResultCallback<T> callback) {
        getCallbacks.put("Simplify.Encode", callback);
        FunSDK.DevGetConfigByJson(deviceManager, deviceId, "Simplify.Encode", 1024, -1, 8000, 0);
    }

    /**
     * The callback is declared to receive a list.
     */
    public void getStorageInfo(String deviceId, ResultCallback<List<StorageInfoBean>> callback) {
        getCallbacks.put("StorageInfo", callback);
        FunSDK.DevGetConfigByJson(deviceManager, deviceId, "StorageInfo", 1024, -1, 8000, 0);
    }

    public void getStorageSnapshot(String deviceId, ResultCallback<List<StorageSnapshot>> callback) {
        getCallbacks.put("Storage.Snapshot", callback);
        FunSDK.DevGetConfigByJson(deviceManager, deviceId, "Storage.Snapshot", 1024, -1, 8000, 0);
    }

    public <T> void getWifiWakeup(String deviceId, ResultCallback<T> callback) {
        getCallbacks.put("NetWork.WifiWakeupType", callback);
        FunSDK.DevGetConfigByJson(deviceManager, deviceId, "NetWork.WifiWakeupType", 1024, -1, 8000, 0);
    }

    public <T> void setAlarmPir(String deviceId, int nChannel, AlarmInfoBean data, ResultCallback<T> callback) {
        // nChannel is used twice, once in the full name for the payload and once as the SDK
        // channel argument, so the two always match.
        setCallbacks.put("Alarm.PIR", callback);
        FunSDK.DevSetConfigByJson(deviceManager, deviceId, "Alarm.PIR", dataBuilder.getSendData(
                HandleConfigData.getFullName("Alarm.PIR", nChannel), data), nChannel, 8000, 0);
    }

    public <T> void setCapturePriority(String deviceId, CapturePriorityBean data, ResultCallback<T> callback) {
        setCallbacks.put("WorkMode.CapturePriority", callback);
        FunSDK.DevSetConfigByJson(deviceManager, deviceId, "WorkMode.CapturePriority", dataBuilder.getSendData(
                HandleConfigData.getFullName("WorkMode.CapturePriority", -1), data), -1, 8000, 0);
    }

    public <T> void setPushMsg(String deviceId, NetWorkPushMsg data, ResultCallback<T> callback) {
        setCallbacks.put("NetWork.PushMsg", callback);
        FunSDK.DevSetConfigByJson(deviceManager, deviceId, "NetWork.PushMsg", dataBuilder.getSendData(
                HandleConfigData.getFullName("NetWork.PushMsg", -1), data), -1, 8000, 0);
    }

    public <T> void setPms(String deviceId, NetworkPmsBean data, ResultCallback<T> callback) {
        setCallbacks.put("NetWork.PMS", callback);
        FunSDK.DevSetConfigByJson(deviceManager, deviceId, "NetWork.PMS", dataBuilder.getSendData(
                HandleConfigData.getFullName("NetWork.PMS", -1), data), -1, 8000, 0);
    }

    public <T> void setSetEnableVideo(String deviceId, NetWorkSetEnableVideo data, ResultCallback<T> callback) {
        setCallbacks.put("NetWork.SetEnableVideo", callback);
        FunSDK.DevSetConfigByJson(deviceManager, deviceId, "NetWork.SetEnableVideo", dataBuilder.getSendData(
                HandleConfigData.getFullName("NetWork.SetEnableVideo", -1), data), -1, 8000, 0);
    }

    public <T> void setSimplifyEncode(String deviceId, List<SimplifyEncodeBean> data, ResultCallback<T> callback) {
        // The whole list is serialized under one full name, so every entry is sent in one request.
        setCallbacks.put("Simplify.Encode", callback);
        FunSDK.DevSetConfigByJson(deviceManager, deviceId, "Simplify.Encode", dataBuilder.getSendData(
                HandleConfigData.getFullName("Simplify.Encode", -1), data), -1, 8000, 0);
    }

    public <T> void setStorageSnapshot(String devId, List<StorageSnapshot> data, ResultCallback<T> callback) {
        // Answered as 5129 with ex.str "Storage.Snapshot" and passed to the callback raw.
        setCallbacks.put("Storage.Snapshot", callback);
        FunSDK.DevSetConfigByJson(deviceManager, devId, "Storage.Snapshot", dataBuilder.getSendData(
                HandleConfigData.getFullName("Storage.Snapshot", -1), data), -1, 8000, 0);
    }
}
