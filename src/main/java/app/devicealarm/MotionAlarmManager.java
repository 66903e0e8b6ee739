/*
 * Keeps a device's motion-detection alarm switch in step between the UI, the device's
 * Detect.MotionDetect config and the app's push link. setMotionEnabled is the entry point. For
 * devices matched by VideoUtil.isTargetVersion it only links or unlinks push. For the rest it
 * needs the cached config, and when that is missing it starts a chain through pushHelper,
 * onSystemInfoResult, requestAlarmConfig and OnFunSDKResult into handleAlarmConfig, which caches
 * the config and replays the deferred switch. Results reach the UI through
 * AlarmCallback.onAlarmStateChanged, and since the constructor registers with EventBus, release
 * must be called to unregister and give up the SDK handle.
 */
package app.devicealarm;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import app.common.ByteUtils;
import app.ui.ErrorCodeHelper;
import app.device.DeviceManager;
import app.device.share.DevSystemInfo;
import app.cloud.flow.PushLinkManager;
import app.util.VideoUtil;
import app.wakeup.model.AlarmItem;
import app.devicetype.DeviceTypeUtils;
import app.base.util.SharedPrefs;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MotionAlarmManager implements IFunSDKResult, DevSystemInfo.SystemInfoCallback {

    // ===== 回调接口 =====
    public interface AlarmCallback {

        /**
         * Called with the state the manager settled on: after a set-config reply, a parsed config
         * or an EventBus update, or directly from setMotionEnabled when nothing needs sending.
         */
        void onAlarmStateChanged(String devId, boolean enable);

        void setLoading(boolean loading);

        /**
         * Read in the constructor for PushLinkManager and later for SharedPrefs writes, so it must
         * return a usable context as soon as the manager is built.
         */
        Context getContext();
    }

    public AlarmCallback callback;

    /**
     * Zero until requestAlarmConfig calls FunSDK.GetId, which registers this object for SDK
     * replies; the set-config calls in setMotionEnabled reuse the same handle.
     */
    public int sdkId;
    public DevSystemInfo pushHelper;
    public PushLinkManager notifyHelper;

    // 设备缓存
    public SparseArray<String> pendingDevices;
    /**
     * Parsed Detect.MotionDetect config per device ID, filled by handleAlarmConfig and the
     * EventBus handler; setMotionEnabled edits these beans in place before sending them back.
     * pendingDevices above maps devId.hashCode(), the seq sent with every request, back to the ID.
     */
    public HashMap<String, AlarmInfoBean> alarmInfos;

    // 请求去重
    public HashMap<String, Boolean> requested;
    /**
     * Starts at zero, so the first clearRequestedIfExpired call always empties requested, which
     * otherwise blocks repeat config reads.
     */
    public long lastClearTime;

    // 当前状态
    public boolean motionEnabled;
    /**
     * True while a setMotionEnabled call waits for the device config; motionEnabled holds the
     * requested state it will be replayed with, until handleAlarmConfig or isMotionEnabled
     * overwrite it with the observed state.
     */
    public boolean pendingConfigRequest;

    public MotionAlarmManager(AlarmCallback callback) {
        this.callback = callback;

        pendingDevices = new SparseArray<>();
        alarmInfos = new HashMap<>();
        requested = new HashMap<>();

        pushHelper = new DevSystemInfo(this);
        notifyHelper = new PushLinkManager(callback.getContext(), null);

        // EventBus keeps this instance registered until release unregisters it;
        // receiverAlarmInfoChange is the subscribed handler.
        EventBus.getDefault().register(this);
    }

    /**
     * Reached after setMotionEnabled asked pushHelper to refresh a device without cached config;
     * only a supported result goes on to fetch the motion config, otherwise the chain stops here
     * and pendingConfigRequest stays set.
     */
    @Override
    public void onSystemInfoResult(String devId,
            boolean supported,
            int result) {
        callback.setLoading(false);

        if (supported) {
            requestAlarmConfig(devId);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // Replies are matched by seq to a device ID; a seq never registered by requestAlarmConfig
        // is ignored.
        String devId = pendingDevices.get(msgContent.seq);
        if (devId == null) return 0;

        switch (msg.what) {

            // 设置配置结果
            case 5129:

                // A failed set is handed to ErrorCodeHelper for reporting, but processing goes on
                // so the UI still receives the resulting state.
                if (msg.arg1 < 0) {
                    ErrorCodeHelper.getInstance()
                            .handleErrorWithCallback(
                                    msg.what,
                                    msg.arg1,
                                    msgContent.str,
                                    false,
                                    null);
                }

                AlarmInfoBean info = alarmInfos.get(devId);

                // Stays false when no config is cached, so the UI is then told the alarm is off.
                boolean enabled = false;

                if (info != null) {
                    // Compares success with the Enable value written before the send: success
                    // keeps it, failure flips it. Traced: a successful switch-on (Enable true)
                    // gives true, while a failed switch-off (arg1 negative, Enable false) also
                    // gives true, since the device stays on.
                    enabled = msg.arg1 >= 0 == info.Enable;
                    info.Enable = enabled;
                }

                if (callback != null) {
                    callback.onAlarmStateChanged(
                            devId,
                            enabled);
                }
                break;

            // 获取配置结果
            case 5128:
                // A failed read sends no callback, and the device stays in requested, so
                // requestAlarmConfig will not ask again until clearRequestedIfExpired empties it.
                if (msg.arg1 >= 0) {
                    String json = ByteUtils.bytesToString(msgContent.pData);
                    handleAlarmConfig(json, devId);
                }
                break;
        }

        return 0;
    }

    /**
     * 获取上下文
     */
    @Override
    public Context getContext2() {
        return callback.getContext();
    }

    /**
     * 设置移动侦测开关
     */
    public void setMotionEnabled(String devId, boolean isOpen) {
        // Null IDs, unknown devices and restricted types return with no callback, so the UI keeps
        // whatever state it showed.
        if (devId == null) return;

        SDBDeviceInfo devInfo = DeviceManager.getInstance().findDevice(devId);
        if (devInfo == null) return;

        if (DeviceTypeUtils.isRestrictedType(devInfo.st_7_nType)) {
            return;
        }

        final String devName = ByteUtils.bytesToString(devInfo.st_1_Devname);

        try {
            // Stored before any later return so handleAlarmConfig can replay this request once the
            // config arrives.
            motionEnabled = isOpen;

            // These devices have no device-side switch here: only the push link and the
            // device_push_ preference change, and the requested state is reported at once.
            if (VideoUtil.isTargetVersion(devInfo.st_7_nType)) {
                if (isOpen) {
                    notifyHelper.linkDevice(devId, devName, -1);
                    SharedPrefs.getInstance(callback.getContext())
                            .putBoolean("device_push_" + devId, true);
                } else {
                    notifyHelper.unlinkDevice(devId, -1);
                    SharedPrefs.getInstance(callback.getContext())
                            .putBoolean("device_push_" + devId, false);
                }

                if (callback != null) {
                    callback.onAlarmStateChanged(devId, isOpen);
                }
                return;
            }

            // Records that this call is deferred; handleAlarmConfig replays it with the state
            // saved in motionEnabled once the config is parsed.
            pendingConfigRequest = alarmInfos == null || !alarmInfos.containsKey(devId);

            if (alarmInfos == null || !alarmInfos.containsKey(devId)) {
                // Nothing is reported to the callback until the chain through onSystemInfoResult,
                // requestAlarmConfig and case 5128 reaches handleAlarmConfig.
                pushHelper.refreshSystemInfo(devId, true);
                return;
            }

            AlarmInfoBean info = alarmInfos.get(devId);

            if (isOpen) {
                // Switching on also links push when needed, since isMotionEnabled counts the alarm
                // as on only with both config flags set and a push link.
                if (!PushLinkManager.isLinked(devId)) {
                    notifyHelper.linkDevice(devId, devName, -1);
                    SharedPrefs.getInstance(callback.getContext())
                            .putBoolean("device_push_" + devId, true);
                }

                // The config is sent only when one of the two flags is off; with both already on,
                // the state is reported at once. A null bean stored under the key also lands in
                // the else branch.
                if (info != null &&
                        (!info.Enable ||
                        !info.EventHandler.MessageEnable)) {

                    info.Enable = true;
                    info.EventHandler.MessageEnable = true;

                    // The seq devId.hashCode() is the key OnFunSDKResult looks up in
                    // pendingDevices, and its reply under case 5129 reports the final state.
                    FunSDK.DevSetConfigByJson(
                            sdkId,
                            devId,
                            "Detect.MotionDetect",
                            HandleConfigData.getSendData(
                                    HandleConfigData.getFullName(
                                            "Detect.MotionDetect", 0),
                                    "0x08",
                                    info
                            ),
                            0,
                            8000,
                            devId.hashCode());

                } else {
                    if (callback != null) {
                        callback.onAlarmStateChanged(devId, isOpen);
                    }
                }

            } else {

                // Switching off clears Enable only; MessageEnable and the push link are left as
                // they are, which is already enough for isMotionEnabled to return false.
                if (info != null) {
                    info.Enable = false;

                    FunSDK.DevSetConfigByJson(
                            sdkId,
                            devId,
                            "Detect.MotionDetect",
                            HandleConfigData.getSendData(
                                    HandleConfigData.getFullName(
                                            "Detect.MotionDetect", 0),
                                    "0x08",
                                    info
                            ),
                            0,
                            8000,
                            devId.hashCode());
                }
            }

        } catch (Exception e) {
            // An exception is printed and swallowed, so the caller gets no callback for this call.
            e.printStackTrace();
        }
    }

    /**
     * 处理报警配置
     */
    public final void handleAlarmConfig(
            final String json,
            String id) {

        // Captured before parsing because the lines below overwrite motionEnabled with the
        // device's state. Example: the user switches on while config is missing, the config
        // arrives with Enable false, the UI is told off, then the replay below still uses true and
        // sends the set.
        final boolean requestedState = motionEnabled;
        HandleConfigData<AlarmInfoBean> data = new HandleConfigData<>();
        // Unparsable JSON or a null bean leaves the cache unchanged and sends no callback, though
        // a deferred switch below is still replayed.
        if (data.getDataObj(json, AlarmInfoBean.class)) {

            AlarmInfoBean info = data.getObj();
            if (info != null && alarmInfos != null) {
                alarmInfos.put(id, info);

                boolean alarmEnabled = info.Enable &&
                        info.EventHandler.MessageEnable;

                // Reported as on only when both config flags are set and push is linked for this
                // device.
                motionEnabled = alarmEnabled &&
                        PushLinkManager.isLinked(id);

                if (callback != null) {
                    callback.onAlarmStateChanged(
                            id,
                            motionEnabled);
                }
            }
        }

        // The flag is cleared after the call because setMotionEnabled sets it again while config
        // is missing. Clearing it first could leave it true.
        if (pendingConfigRequest) {
            setMotionEnabled(id, requestedState);
            pendingConfigRequest = false;
        }
    }

    /**
     * 是否已开启移动侦测
     */
    public boolean isMotionEnabled(String devId) {
        // Besides returning the state, this overwrites motionEnabled with the value it computes.
        SDBDeviceInfo devInfo =
                DeviceManager.getInstance().findDevice(devId);

        if (devInfo == null) return false;

        if (VideoUtil.isTargetVersion(devInfo.st_7_nType)) {
            motionEnabled = PushLinkManager.isLinked(devId);
            return motionEnabled;
        }

        // Without cached config the answer is false rather than unknown; hasAlarmInfo tells the
        // two cases apart.
        if (alarmInfos == null || !alarmInfos.containsKey(devId)) {
            return false;
        }

        AlarmInfoBean info = alarmInfos.get(devId);

        if (info != null) {
            boolean alarm = info.Enable &&
                    info.EventHandler.MessageEnable;

            motionEnabled = alarm &&
                    PushLinkManager.isLinked(devId);
            return motionEnabled;
        }

        return false;
    }

    /**
     * 是否已有报警配置数据
     */
    public final boolean hasAlarmInfo(String devId) {
        // True only when a non-null bean is cached, since containsKey alone would accept a stored
        // null.
        return alarmInfos != null &&
                alarmInfos.containsKey(devId) &&
                alarmInfos.get(devId) != null;
    }

    /**
     * 是否显示未开启提示
     */
    public boolean shouldShowOpenTips(Context ctx, String devId) {

        // No tip is shown before config is cached, because isMotionEnabled would report false for
        // a device it simply has not fetched.
        if (StringUtils.isStringNULL(devId) || !hasAlarmInfo(devId)) {
            return false;
        }

        if (DeviceTypeUtils.isRestrictedType(DeviceManager.getInstance().getDeviceType(devId))) {
            return false;
        }

        if (!isMotionEnabled(devId)) {
            // Defaults to true, so the tip shows for each device until dismissOpenTips writes
            // false under the same key.
            return SharedPrefs.getInstance(ctx).getBoolean(
                    "is_show_alarm_not_open_tips" + devId,
                    true);
        }

        return false;
    }

    /**
     * 定时清理请求缓存
     */
    public void clearRequestedIfExpired() {
        // Clears at most once per 10 seconds: a call 4 s after the last clear does nothing, one at
        // 11 s empties requested and restarts the window.
        if (System.currentTimeMillis() - lastClearTime > 10_000L) {
            requested.clear();
            lastClearTime = System.currentTimeMillis();
        }
    }

    /**
     * 关闭移动侦测未开启提示
     */
    public void dismissOpenTips(Context ctx, String devId) {
        if (ctx == null || devId == null) return;

        SharedPrefs.getInstance(ctx).putBoolean(
                "is_show_alarm_not_open_tips" + devId,
                false);
    }

    /**
     * 获取移动侦测配置数据
     */
    public void requestAlarmConfig(String devId) {
        // Only privileged logins may read the config; callers get no callback when this or the
        // online and type checks below fail.
        if (devId == null ||
                !DeviceManager.getInstance()
                        .isPrivilegedLogin(getContext2())) {
            return;
        }

        SDBDeviceInfo device =
                DeviceManager.getInstance().findDevice(devId);

        if (device == null || !device.isOnline) return;

        if (DeviceTypeUtils.isRestrictedType(device.st_7_nType)) {
            return;
        }

        sdkId = FunSDK.GetId(sdkId, this);

        // The mapping must exist before the request goes out, since OnFunSDKResult drops any reply
        // whose seq is not in pendingDevices.
        if (pendingDevices != null &&
                pendingDevices.get(devId.hashCode()) == null) {
            pendingDevices.append(devId.hashCode(), devId);
        }

        // A device already cached or already asked for is not read again, so a cached device gets
        // no fresh read until release clears alarmInfos.
        if (alarmInfos != null &&
                !alarmInfos.containsKey(devId) &&
                !requested.containsKey(devId)) {

            FunSDK.DevGetConfigByJson(
                    sdkId,
                    devId,
                    "Detect.MotionDetect",
                    1024,
                    0,
                    8000,
                    devId.hashCode());

            requested.put(devId, true);
        }
    }

    /**
     * Runs on the main thread whenever an AlarmItem is posted, replacing the cached config under
     * the event's device serial. The callback gets only Enable, without the MessageEnable and
     * push-link checks that isMotionEnabled applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverAlarmInfoChange(AlarmItem event) {

        if (event != null &&
                event.getAlarmInfo() != null &&
                alarmInfos != null) {

            alarmInfos.put(
                    event.getDeviceSn(),
                    event.getAlarmInfo());

            if (callback != null) {
                AlarmInfoBean info = event.getAlarmInfo();

                callback.onAlarmStateChanged(
                        event.getDeviceSn(),
                        info.Enable);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // EventBus holds registered subscribers until they unregister, so skipping release keeps
        // this manager and its callback reachable.
        EventBus.getDefault().unregister(this);

        if (pendingDevices != null) {
            pendingDevices.clear();
        }

        if (alarmInfos != null) {
            alarmInfos.clear();
        }

        // Gives up the handle obtained in requestAlarmConfig, or the initial zero if no request
        // was made.
        FunSDK.UnRegUser(sdkId);
    }

    @Override
    public void setLoading(boolean loading) {
        // Forwarded straight to the UI callback.
        callback.setLoading(loading);
    }
}
