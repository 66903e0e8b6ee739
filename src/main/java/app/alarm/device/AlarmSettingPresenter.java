/*
 * Loads and edits one device's alarm settings through FunSDK and reflects the results in an
 * AlarmNotifyView. Every request is asynchronous and tagged with funSdkHandle, so each reply
 * returns through OnFunSDKResult. That method parses config JSON into the cached bean fields,
 * toggles view elements, or passes errors to ErrorCodeHelper. refreshDeviceConfig starts the
 * reads. The setters change a cached bean and resend it whole, so deviceId and channel must be set
 * and the matching bean loaded before a setter does anything. Push linking goes through
 * PushLinkManager, and the ConfigCallback hook re-runs the full refresh.
 */
package app.alarm.device;

import android.content.Context;
import android.os.Message;

import app.common.ByteUtils;
import app.cloud.flow.ConfigCallback;
import app.cloud.flow.PushLinkManager;
import app.device.DeviceManager;
import org.greenrobot.eventbus.EventBus;
import app.base.util.SharedPrefs;
import app.ui.ErrorCodeHelper;
import app.util.ContextUtil;
import app.util.FeatureSwitch;
import app.wakeup.model.AlarmItem;
import app.wakeup.view.AlarmNotifyView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmRemoteCallBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;

import app.core.AppContext;

public class AlarmSettingPresenter implements IFunSDKResult, ConfigCallback {
    public AlarmInfoBean alarmInfo;       // 报警信息配置
    public AlarmRemoteCallBean remoteCall; // 远程呼叫配置
    public HumanDetectionBean humanDetection; // 人形检测配置
    public DetectTrackBean detectTrack;    // 侦测追踪配置
    /**
     * Filled from the HumanRuleLimit command reply. Only a successful parse of that reply triggers
     * the human detection read.
     */
    public ChannelHumanRuleLimitBean channelHumanRuleLimit;
    public SysDevAbilityInfoBean sysDevAbility; // 设备能力

    public AlarmNotifyView view;
    public String deviceId;
    /**
     * Used for motion detect reads and writes only; human detection uses channel 0 and remote call
     * uses -1.
     */
    public int channel;
    /**
     * Starts as 0 and is replaced in the constructor by the handle FunSDK.GetId returns for this
     * receiver.
     */
    public int funSdkHandle;
    public PushLinkManager pushHelper;

    public AlarmSettingPresenter(AlarmNotifyView view) {
        // Registering this object here is what routes every later request's reply to
        // OnFunSDKResult.
        this.funSdkHandle = FunSDK.GetId(this.funSdkHandle, this);
        this.view = view;
        // The presenter is passed in as the ConfigCallback, so onDeviceConfigured can be invoked
        // on it.
        this.pushHelper = new PushLinkManager(view.getContext(), this);
    }

    public void openWeChatAlarmListen() {
        FunSDK.SysOpenWXAlarmListen(this.funSdkHandle, this.deviceId, 0);
    }

    /**
     * Serializes the whole cached alarmInfo under the channel-qualified config name; the reply
     * arrives as result 5129 with the name in str. There is no null check here, so callers test
     * alarmInfo first.
     */
    public final void sendMotionDetectConfig() {
        String fullName = HandleConfigData.getFullName("Detect.MotionDetect", channel);
        String jsonData = HandleConfigData.getSendData(fullName, "0x08", alarmInfo);
        FunSDK.DevSetConfigByJson(funSdkHandle, deviceId, "Detect.MotionDetect", jsonData, channel, 8000, -1);
    }

    /**
     * Any completed configuration, whatever requestType is, re-reads every config via
     * refreshDeviceConfig.
     */
    @Override
    public void onDeviceConfigured(int requestType) {
        this.refreshDeviceConfig();
    }

    /**
     * Sends the whole remote call bean on channel -1; without a loaded bean, only the view error
     * is shown.
     */
    public final void sendRemoteCallConfig() {
        if (remoteCall != null) {
            String jsonData = HandleConfigData.getSendData("Alarm.RemoteCall", "0x08", remoteCall);
            FunSDK.DevSetConfigByJson(funSdkHandle, deviceId, "Alarm.RemoteCall", jsonData, -1, 8000, -1);
        } else if (view != null) {
            view.showError();
        }
    }

    /**
     * The full name and the write both use channel 0, whatever the current channel field holds.
     */
    public final void sendHumanDetectionConfig() {
        if (humanDetection != null) {
            String jsonData = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", 0), "0x08", humanDetection);
            FunSDK.DevSetConfigByJson(funSdkHandle, deviceId, "Detect.HumanDetection", jsonData, 0, 8000, -1);
        } else if (view != null) {
            view.showError();
        }
    }

    /**
     * Setters share one pattern: change a field of the cached bean, then resend the whole bean. If
     * the bean has not been read yet, the change is dropped and the view shows an error.
     */
    public void setAlarmEnable(boolean enable) {
        if (alarmInfo != null) {
            alarmInfo.Enable = enable;
            sendMotionDetectConfig();
        } else if (view != null) {
            view.showError();
        }
    }

    /**
     * The flag lives in the nested EventHandler of alarmInfo, so it travels in the same motion
     * detect write.
     */
    public void setMessageEnable(boolean enable) {
        if (alarmInfo != null) {
            alarmInfo.EventHandler.MessageEnable = enable;
            sendMotionDetectConfig();
        } else if (view != null) {
            view.showError();
        }
    }

    /**
     * Links or unlinks push, then stores the choice under "device_push_" plus deviceId regardless
     * of the link outcome; registerDevicePush later reads that key. The device name comes from
     * DeviceManager's record for deviceId, converted from bytes.
     */
    public void setPushEnable(boolean enable) {
        if (enable) {
            pushHelper.linkDevice(deviceId, ByteUtils.bytesToString(DeviceManager.getInstance().findDevice(deviceId).st_1_Devname), 0);
        } else {
            pushHelper.unlinkDevice(deviceId, 0);
        }
        SharedPrefs.getInstance(view.getContext()).putBoolean("device_push_" + deviceId, enable);
    }

    /**
     * Follows the setter pattern, but with remoteCall and the remote call write.
     */
    public void setRemoteCallEnable(boolean enable) {
        if (remoteCall != null) {
            remoteCall.setEnable(enable);
            sendRemoteCallConfig();
        } else if (view != null) {
            view.showError();
        }
    }

    /**
     * The level is stored as given, with no range check; getAlarmLevel reports 0 when nothing is
     * loaded.
     */
    public void setAlarmLevel(int level) {
        if (alarmInfo != null) {
            alarmInfo.Level = level;
            sendMotionDetectConfig();
        } else if (view != null) {
            view.showError();
        }
    }

    /**
     * Changing showTrack resends the whole human detection bean on channel 0.
     */
    public void setShowTrack(boolean show) {
        if (humanDetection != null) {
            humanDetection.setShowTrack(show);
            sendHumanDetectionConfig();
        } else if (view != null) {
            view.showError();
        }
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Every request reads deviceId, so it must be set before refreshDeviceConfig or any setter
     * runs.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHumanDetectionEnable(boolean enable) {
        if (humanDetection != null) {
            humanDetection.setEnable(enable);
            sendHumanDetectionConfig();
        } else if (view != null) {
            view.showError();
        }
    }

    /**
     * Single dispatcher for every async reply. msg.what selects the kind of result, a negative
     * msg.arg1 is treated as failure, msgContent.seq carries the tag the request passed, and str
     * and pData hold the config name and payload. Returns 0 on every path.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // On success, parses the ability JSON. If the weixin.alarmnotify config is supported,
            // it starts the WeChat state check and shows the talk control.
            case 5073: {
                if (msg.arg1 < 0) {
                    return 0;
                }
                if (sysDevAbility.parseJson(msgContent.str) && sysDevAbility.isConfigSupport("weixin.alarmnotify", false)) {
                    FunSDK.SysWXAlarmStateCheck(funSdkHandle, deviceId, 0);
                    view.setTalkVisible(true);
                }
            }
            break;
            // Only replies tagged 6, as the LINE calls send, update the status. A missing data
            // field, an empty data string, a null bean or a parse exception all fall through to
            // hiding the status.
            case 5083: {
                if (msg.arg1 < 0) {
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, msgContent.str, false, null);
                    break;
                }
                if (msgContent.seq == 6) {
                    String strJson = msgContent.str;
                    try {
                        JSONObject cObject = JSON.parseObject(strJson);
                        if (cObject != null && cObject.containsKey("data")) {
                            String strData = cObject.getString("data");
                            if (!StringUtils.isStringNULL(strData)) {
                                LinePushSwitchBean pushSwitchBean = JSON.parseObject(strData, LinePushSwitchBean.class);
                                if (pushSwitchBean != null) {
                                    view.setStatusVisible(pushSwitchBean.isBindThirdPlatform(), true);
                                    // This break leaves the switch, so the hiding fallback below
                                    // is skipped when the bind state was shown.
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    view.setStatusVisible(false, false);
                }
            }
            break;
            // A successful reply tagged 6 hides the LINE status.
            case 5084: {
                if (msg.arg1 < 0) {
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, msgContent.str, false, null);
                    break;
                }
                if (msgContent.seq == 6) {
                    view.setStatusVisible(false, false);
                }
            }
            break;
            //设置设备配置
            case 5129:
                // A failed write clears the login state and passes the error to ErrorCodeHelper
                // with this presenter as callback. The early return skips re-enabling the
                // controls.
                if (msg.arg1 < 0) {
                    AppContext.clearLoginState();
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, msgContent.str, true, this);
                    return 0;
                } else {
                    // A successful motion detect write is broadcast on EventBus as an AlarmItem
                    // carrying the cached alarmInfo.
                    if (StringUtils.contrast("Detect.MotionDetect", msgContent.str)) {
                        EventBus.getDefault().post(new AlarmItem(deviceId, alarmInfo));
                    } else if (StringUtils.contrast("Detect.HumanDetection", msgContent.str)) {
                        // 人形检测开启时关闭侦测追踪
                        if (humanDetection != null && humanDetection.isEnable() && detectTrack != null) {
                            // Only the cached DetectTrackBean changes here; no write is sent for
                            // it.
                            detectTrack.setEnable(0);
                        }
                    }
                    // Controls are re-enabled after every successful write, whichever config it
                    // was.
                    if(this.view != null){
                        this.view.setControlsEnabled(true);
                    }

                }
                break;
            // Re-enables controls only for replies tagged 0.
            case 6001: {
                if (msgContent.seq == 0) {
                    if(this.view != null){
                        this.view.setControlsEnabled(true);
                    }
                }
            }
            break;
            //得到设备配置
            case 5128:
                // A failed read is handled like a failed write: login state cleared, error passed
                // on, early return.
                if (msg.arg1 < 0) {
                    AppContext.clearLoginState();
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, msgContent.str, true, this);
                    return 0;
                } else {
                    // The payload bytes become the JSON text, and str names which config it is.
                    byte[] pData = msgContent.pData;
                    String content = ByteUtils.bytesToString(pData);
                    if (StringUtils.contrast(msgContent.str, "Detect.MotionDetect")) {
                        parseAlarmInfo(content);
                    } else if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                        parseHumanDetection(content);
                        // Detect track is read only after human detection arrives. The full chain
                        // is HumanRuleLimit, then human detection, then detect track.
                        FunSDK.DevGetConfigByJson(funSdkHandle, deviceId, "Detect.DetectTrack", 4096, -1, 8000, 0);
                    } else if (StringUtils.contrast(msgContent.str, "Detect.DetectTrack")) {
                        parseDetectTrack(content);
                    } else if (StringUtils.contrast(msgContent.str, "Alarm.RemoteCall")) {
                        parseRemoteCall(content);
                    }

                }
                break;
            // There is no arg1 check here. If the payload does not parse, channelHumanRuleLimit
            // keeps its old value and human detection and detect track are not read.
            case 5131:
                if (StringUtils.contrast(msgContent.str, "HumanRuleLimit")) {
                    HandleConfigData<ChannelHumanRuleLimitBean> result = new HandleConfigData<>();
                    if (result.getDataObj(ByteUtils.bytesToString(msgContent.pData), ChannelHumanRuleLimitBean.class)) {
                        channelHumanRuleLimit = result.getObj();
                        FunSDK.DevGetConfigByJson(funSdkHandle, deviceId, "Detect.HumanDetection", 4096, 0, 8000, 0);
                    }
                }
                break;

            case 6000:
                // The specific code -221202 makes PushLinkManager disable Google push for this
                // context. Any other result tagged 0 re-enables the controls.
                if (msg.arg1 == -221202) {
                    PushLinkManager.disableGooglePush(view.getContext());
                } else {
                    if (msgContent.seq == 0) {
                        if(this.view != null){
                            this.view.setControlsEnabled(true);
                        }
                    }
                }
                break;
            // Error -604600 disables the snapshot option without reporting; other errors go to
            // ErrorCodeHelper; success enables snapshots.
            case 5066: {
                if (msg.arg1 < 0) {
                    if (msg.arg1 == -604600) {
                        view.setSnapshotEnabled(false);
                    } else {
                        ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, msgContent.str, true, null);
                    }
                } else {
                    view.setSnapshotEnabled(true);
                }
            }
            break;
            // An error is reported without touching record visibility; success shows it.
            case 5064: {
                if (msg.arg1 < 0) {
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, msgContent.str, false, null);
                } else {
                    view.setRecordVisible(true);
                }
                break;
            }
            // Mirror of 5064: success hides the record element.
            case 5065: {
                if (msg.arg1 < 0) {
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, msgContent.str,false, null);
                } else {
                    view.setRecordVisible(false);
                }
            }
            break;
            // Error -604602 hides the title silently; other errors are reported; success shows it.
            case 5085: {
                if (msg.arg1 < 0) {
                    if (msg.arg1 == -604602) {
                        view.setTitleVisible(false);
                    } else {
                        ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, msgContent.str, true, null);
                    }
                } else {
                    view.setTitleVisible(true);
                }
            }
            break;
            default:
                break;
        }
        return 0;
    }

    // 刷新设备配置
    public void refreshDeviceConfig() {
        // With the PEAInHumanPed ability, the HumanRuleLimit command starts the human detection
        // chain; without it, humanDetection and detectTrack are never loaded.
        if (this.supportsHumanPed()) {
            //获取设备rulelimit能力
            FunSDK.DevCmdGeneral(funSdkHandle, deviceId, 1360, "HumanRuleLimit", -1, 8000, null, -1, 0);
        }
        if (supportsRemoteCall()) {
            FunSDK.DevGetConfigByJson(funSdkHandle, deviceId, "Alarm.RemoteCall", 1024, -1, 8000, 0);
        }
        // Login type 8 leads to the LINE check and 5 to the WeChat check, each only when its
        // feature switch is on; other types skip both.
        final int type = DeviceManager.getInstance().getLastLoginType(view.getContext());
        switch (type) {
            case 8:
                if (FeatureSwitch.isEnabled(view.getContext(), "SUPPORT_LINE_PUSH")) {
                    checkLineAlarmState();
                }
                break;
            case 5: {//检测微信的
                if (FeatureSwitch.isEnabled(view.getContext(), "SUPPORT_WECHAT_PUSH")) {
                    checkWeChatAlarmState();
                }
                break;
            }

            default:
                break;
        }

        // Motion detect is read on every refresh, for the current channel; its reply fills
        // alarmInfo through parseAlarmInfo.
        FunSDK.DevGetConfigByJson(funSdkHandle, deviceId, "Detect.MotionDetect", 1024, channel, 8000, 0);
    }

    //check微信 报警推送是否打开
    public final void checkWeChatAlarmState() {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (ContextUtil.isWeChatInstalled(context)) {
            FunSDK.SysWXAlarmStateCheck(funSdkHandle, deviceId, 0);
            view.setTalkVisible(true);
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public AlarmInfoBean getAlarmInfo() {
        return alarmInfo;
    }

    /**
     * These getters treat an unloaded bean as false, or as 0 for the level, so the view can render
     * before replies arrive.
     */
    public boolean isAlarmEnabled() {
        return alarmInfo != null && alarmInfo.Enable;
    }

    public boolean isMessageEnabled() {
        return alarmInfo != null && alarmInfo.EventHandler.MessageEnable;
    }


    /**
     * The preference defaults to true, so a device never toggled counts as on. Push is re-linked,
     * with -1 as the last argument, only if PushLinkManager already reports the device linked.
     * Returns whether it re-linked.
     */
    public boolean registerDevicePush() {
        if (SharedPrefs.getInstance(view.getContext()).getBoolean("device_push_" + deviceId, true)) {
            if (PushLinkManager.isLinked(deviceId)) {
                pushHelper.linkDevice(deviceId, ByteUtils.bytesToString(DeviceManager.getInstance().findDevice(deviceId).st_1_Devname), -1);
                return true;
            }
        }
        return false;
    }

    public boolean isRemoteCallEnabled() {
        return remoteCall != null && remoteCall.isEnable();
    }

    public boolean isShowTrack() {
        return humanDetection != null && humanDetection.isShowTrack();
    }

    public boolean isDetectTrackEnabled() {
        return detectTrack != null && detectTrack.getEnable() == 1;
    }

    public boolean isHumanDetectionEnabled() {
        return humanDetection != null && humanDetection.isEnable();
    }

    /**
     * Both the enable flag and a positive mask are required. For example, RecordEnable true with a
     * mask converting to 0 gives false.
     */
    public boolean hasRecordAlarm() {
        if (alarmInfo != null) {
            EventHandler handler = alarmInfo.EventHandler;
            return handler.RecordEnable && ByteUtils.toInt(handler.RecordMask) > 0;
        }
        return false;
    }

    /**
     * Same rule as hasRecordAlarm, using SnapEnable and SnapShotMask.
     */
    public boolean hasSnapAlarm() {
        if (alarmInfo != null) {
            EventHandler handler = alarmInfo.EventHandler;
            return handler.SnapEnable && ByteUtils.toInt(handler.SnapShotMask) > 0;
        }
        return false;
    }

    public int getAlarmLevel() {
        return alarmInfo != null ? alarmInfo.Level : 0;
    }

    /**
     * The ability value must be above 0; 0 or a negative value counts as unsupported.
     */
    public boolean supportsHumanPed() {
        return FunSDK.GetDevAbility(deviceId, "AlarmFunction/PEAInHumanPed") > 0;
    }

    public boolean supportsRemoteCall() {
        return FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportAlarmRemoteCall") > 0;
    }

    /**
     * Builds a label from the enabled actions. Image and video each add a trailing slash; beep and
     * flashing light are appended only when the device ability is above 0 and the handler flag is
     * set. Returns an empty string when alarmInfo is null.
     */
    public String getAlarmDescription() {
        String desc = "";
        if(this.alarmInfo != null){

            StringBuffer buffer = new StringBuffer();
            if (hasSnapAlarm()) {
                buffer.append(FunSDK.TS("type_img")).append("/");
            }
            if (hasRecordAlarm()) {
                buffer.append(FunSDK.TS("type_video")).append("/");
            }
            if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportAlarmVoiceTips") > 0) {
                if (alarmInfo.EventHandler.VoiceEnable) {
                    buffer.append(FunSDK.TS("Beep"));
                }
            }

            if (FunSDK.GetDevAbility(deviceId, "OtherFunction/AlarmOutUsedAsLed") > 0) {
                if (alarmInfo.EventHandler.AlarmOutEnable) {
                    buffer.append(FunSDK.TS("TR_Alarm_Flashing_Light"));
                }
            }

             desc = buffer.toString();
            // Example: snapshot and record enabled, nothing else, gives "img/video/", which is
            // trimmed to "img/video" in translated form.
            if (desc.endsWith("/")) {
                desc = desc.substring(0, desc.length() - 1);
            }

        }
        return desc;
    }

    /**
     * Reads the rule-limit bean, not humanDetection, so it reflects what the channel allows rather
     * than the current setting.
     */
    public boolean isChannelShowTrack() {
        return channelHumanRuleLimit != null && channelHumanRuleLimit.isShowTrack();
    }

    /**
     * On a successful parse, this replaces the cached bean and shows the mute control. On a failed
     * parse, the previous bean stays.
     */
    public final void parseHumanDetection(String content) {
        if (content == null) {
            return;
        }
        HandleConfigData<HumanDetectionBean> result = new HandleConfigData<>();
        if (result.getDataObj(content, HumanDetectionBean.class)) {
            humanDetection = result.getObj();
            if (humanDetection != null) {
                if (view != null) {
                    view.setMuteVisible(true);
                }
            }
        }
    }

    /**
     * A successful parse replaces remoteCall; a non-null result shows the battery element.
     */
    public final void parseRemoteCall(String content) {
        HandleConfigData<AlarmRemoteCallBean> result = new HandleConfigData<>();
        if (result.getDataObj(content, AlarmRemoteCallBean.class)) {
            remoteCall = result.getObj();
            if (remoteCall != null) {
                view.setBatteryVisible(true);
            }
        }
    }

    /**
     * Once parsed, the new alarmInfo is posted on EventBus as an AlarmItem and the PTZ control is
     * shown. A successful parse that still yields null shows an error instead.
     */
    public final void parseAlarmInfo(String content) {
        if (content == null) {
            return;
        }

        HandleConfigData<AlarmInfoBean> result = new HandleConfigData<>();
        if (result.getDataObj(content, AlarmInfoBean.class)) {
            alarmInfo = result.getObj();
            if (alarmInfo != null) {
                EventBus.getDefault().post(new AlarmItem(deviceId, alarmInfo));
                if (view != null) {
                    view.setPtzVisible(true);
                }
            } else {
                if (view != null) {
                    view.showError();
                }
            }
        }
    }

    /**
     * Only caches the bean, with no view update; isDetectTrackEnabled treats getEnable() == 1 as
     * on.
     */
    public final void parseDetectTrack(String content) {
        if (content == null) {
            return;
        }
        HandleConfigData<DetectTrackBean> result = new HandleConfigData<>();
        if (result.getDataObj(content, DetectTrackBean.class)) {
            detectTrack = result.getObj();
        }
    }

    public void releaseResources() {

    }

    // 检测 line alarm notify 状态
    public final void checkLineAlarmState() {
        // Returns early when the view has no context. The state check passes tag 6, which the seq
        // tests in OnFunSDKResult look for, and loading is shown immediately.
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        FunSDK.SysThirdPartyAlarmStateCheck(funSdkHandle, deviceId, "line", 6);
        view.setLoading(true);
    }

    // 第三方 line 开启 alarm
    public void openThirdPartyAlarmListen() {
        // Uses the same "line" platform and tag 6 as the state check, so replies pass the same seq
        // test.
        FunSDK.SysThirdPartyOpenAlarmListen(funSdkHandle, deviceId, "line", 6);
    }

    // 第三方 line 关闭 alarm
    public void closeThirdPartyAlarmListen() {
        FunSDK.SysThirdPartyCloseAlarmListen(funSdkHandle, deviceId, "line", 6);
    }

    public void closeWeChatAlarmListen() {
        // Passes 0 as the last argument, as the WeChat open and state-check calls do.
        FunSDK.SysCloseWXAlarmListen(funSdkHandle, deviceId, 0);
    }
}
