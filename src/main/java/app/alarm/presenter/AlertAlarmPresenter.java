/*
 * Loads, edits and saves a device's intelligent alert alarm settings, the related push link,
 * device volume and voice tip list, reporting each step to a VoiceAlarmView. Requests go out
 * through FunSDK and come back in OnFunSDKResult, where the get results fill alarmConfig, volume
 * and voiceTips, and the save results run a chain. That chain saves the alarm config first, then
 * the volume, then reports success. The setters only change the objects in memory, so nothing
 * reaches the device until savePushSetting runs. Ability updates from the shared
 * SystemFunctionManager rebuild the channel list in onAbilityChanged.
 */
package app.alarm.presenter;

import android.os.Message;

import app.ui.ErrorCodeHelper;
import app.device.DeviceManager;
import app.device.share.SystemFunctionManager;
import app.webview.base.FunSdkReceiver;
import app.alarm.view.VoiceAlarmView;
import app.cloud.flow.PushLinkManager;

import app.common.ByteUtils;
import app.base.util.SharedPrefs;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AbilityLocalVoiceTipType;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警联动配置
 */
public class AlertAlarmPresenter extends FunSdkReceiver implements SystemFunctionManager.AbilityListener {
    public VoiceAlarmView view;
    public PushLinkManager pushManager;
    public boolean pushEnabled;                                                    // 是否绑定推送服务
    public List<ChannelInfoBean> channels = new ArrayList<>();                      // 通道信息列表
    public IntelliAlertAlarmBean alarmConfig;                                      // 告警配置表
    public SystemFunctionManager configManager;                                       // 设备能力
    /**
     * Set only when the volume reply parses to a list; when it is set, volume is its element 0,
     * and the save puts that edited element back at index 0.
     */
    public List<DevVolumeBean> volumeList;
    public DevVolumeBean volume;                                                   // 设备音量

    public List<VoiceTipBean> voiceTips;                                           // 提示音频列表

    public AlertAlarmPresenter(VoiceAlarmView view) {
        this.view = view;
        pushManager = new PushLinkManager(this);
        configManager = SystemFunctionManager.getInstance();
        // This listener stays registered with the shared manager until release() removes it.
        configManager.addAbilityListener(this);
    }

    // 请求设备智能警戒能力
    public void loadAlarmConfig() {
        configManager.requestAbilityInternal(getName(), 0, "IntellAlertAlarm", true, true);
    }

    /**
     * Reads the push link state, then asks for the alarm config only if the device reports the
     * alarm ability. The volume is requested only when the device also reports the set-volume
     * ability.
     */
    public void refresh() {
        pushEnabled = PushLinkManager.isLinked(getName());
        if (FunSDK.GetDevAbility(getName(), "AlarmFunction/IntellAlertAlarm") > 0) {
            FunSDK.DevGetConfigByJson(sdkUserId, getName(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
            if (FunSDK.GetDevAbility(getName(), "OtherFunction/SupportSetVolume") > 0) {
                requestVolumeConfig();
            }
        }
    }

    public List<VoiceTipBean> getFilteredVoiceTips(){
        // 移除第一个枚举值为-2或550的提示音
        if (voiceTips != null){
            // Only the first match is removed. The loop breaks right after remove() because going
            // on with the for-each iterator after changing the list would throw
            // ConcurrentModificationException. The stored list itself is changed, so each further
            // call removes the next match, if there is one.
            for (VoiceTipBean voiceTip : voiceTips){
                if (voiceTip.getVoiceEnum() == -2 || voiceTip.getVoiceEnum() == 0x226){
                    voiceTips.remove(voiceTip);
                    break;
                }
            }
        }
        return voiceTips;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isAlertEnabled() {
        return alarmConfig != null && alarmConfig.Enable;
    }

    /**
     * Starts the save chain: update the push link, store the flag per device, then send the alarm
     * config. The 5129 success branch of OnFunSDKResult continues with the volume. With no alarm
     * config loaded, success is reported at once.
     */
    public void savePushSetting(){

        if (pushEnabled)
            pushManager.linkDevice(getName(), ByteUtils.bytesToString(DeviceManager.getInstance().findDevice(getName()).st_1_Devname), 0);
        else
            pushManager.unlinkDevice(getName(), 0);

        // The key is per device, for example "device_push_" followed by the device name, so each
        // device keeps its own flag.
        SharedPrefs.getInstance(view.getContext()).putBoolean("device_push_" + getName(),
                pushEnabled);

        // 向设备保存警戒配置
        if (alarmConfig != null)
            FunSDK.DevSetConfigByJson(sdkUserId, getName(), "Alarm.IntellAlertAlarm",
                    HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", alarmConfig), -1, 8000, 0);
        else
            if (view != null)
                view.onAlarmUpdated(true);
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
        if (pushEnabled) {
            pushManager.linkDevice(getName(), ByteUtils.bytesToString(DeviceManager.getInstance().findDevice(getName()).st_1_Devname), 0);
        } else {
            pushManager.unlinkDevice(getName(), 0);
        }
    }

    /**
     * chnId is used directly as an index into RemoteEnable, so it must be a real channel number
     * below the array length. The change stays in memory until savePushSetting.
     */
    public boolean setChannelAlertEnable(int chnId, boolean enable) {
        if (alarmConfig != null && alarmConfig.RemoteEnable != null) {
            alarmConfig.RemoteEnable[chnId] = enable;
            return true;
        }
        return false;
    }

    public boolean setAlertEnabled(boolean enable) {
        if (alarmConfig != null) {
            alarmConfig.Enable = enable;
            return true;
        }
        return false;
    }

    public boolean setVoiceType(int type) {
        if (alarmConfig != null && alarmConfig.EventHandler != null) {
            alarmConfig.EventHandler.VoiceType = type;
            return true;
        }
        return false;
    }

    /**
     * Both left and right get the same value, and onVolumeValue reports only the left one back.
     */
    public boolean setVolume(int volume) {
        if (this.volume != null){
            this.volume.setLeftVolume(volume);
            this.volume.setRightVolume(volume);
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        super.release();
        // Undoes the addAbilityListener call from the constructor.
        configManager.removeAbilityListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: // 获取配置结果
                // Any failed get shows an error, but the view hears of the failure only when the
                // failing key is the alarm config.
                if (msg.arg1 < 0) {
                    if (view != null && StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm"))
                        view.onAlarmConfigLoaded(false);
                    ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                } else if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")) {
                    HandleConfigData config = new HandleConfigData();
                    // If the reply doesn't parse, alarmConfig keeps its earlier value and the
                    // voice tips are not requested.
                    if (!config.getDataObj(ByteUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        if (view != null)
                            view.onAlarmConfigLoaded(false);
                        return 0;
                    }
                    alarmConfig = (IntelliAlertAlarmBean) config.getObj();
                    if (view != null)
                        view.onAlarmConfigLoaded(true);
                    // Voice tips are asked for only after the config is stored, because the tip
                    // handler below reads alarmConfig.EventHandler.VoiceType.
                    requestVoiceTips();
                } else if (StringUtils.contrast(msgContent.str, "fVideo.Volume")) {
                    HandleConfigData handleConfig = new HandleConfigData<>();
                    if (handleConfig.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                        // A reply holding one entry per channel comes back as a list. In that case
                        // only element 0 is edited and shown.
                        if (handleConfig.getObj() instanceof ArrayList) {
                            volumeList = (List<DevVolumeBean>) handleConfig.getObj();
                            volume = volumeList.get(0);
                        } else {
                            volume = (DevVolumeBean) handleConfig.getObj();
                        }
                        // 获取到音量数据，更新界面
                        if (view!=null)
                            view.onVolumeValue(volume.getLeftVolume());
                    }
                } else if (StringUtils.contrast(msgContent.str, "Ability.LocalVoiceTipType")) {
                    HandleConfigData handleConfig = new HandleConfigData<>();
                    if (handleConfig.getDataObj(ByteUtils.bytesToString(msgContent.pData), AbilityLocalVoiceTipType.class)) {
                        AbilityLocalVoiceTipType abilityVoiceTips = (AbilityLocalVoiceTipType) handleConfig.getObj();
                        // voiceTips is stored only while a view is attached.
                        if (view != null){
                            voiceTips = abilityVoiceTips.VoiceTip;
                            if (voiceTips != null){
                                String voiceName = null;
                                // The loop doesn't break, so if several tips share the configured
                                // enum, the last one wins. If none match, null is passed to the
                                // view.
                                for (VoiceTipBean type : voiceTips){
                                    if (type.getVoiceEnum() == alarmConfig.EventHandler.VoiceType){
                                        voiceName = type.getVoiceText();
                                    }
                                }
                                view.onVoiceTextLoaded(voiceName);
                            }
                        }

                    }
                }
                break;

            case 5129: // 保存配置结果
                if (msg.arg1 < 0) {
                    if (view != null)
                        view.onAlarmUpdated(false);
                    ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    // Alarm config saved: the volume save follows, sending the whole list when one
                    // was loaded and the single object otherwise. With no volume loaded, the chain
                    // ends here with success.
                    if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)) {
                        if (volume != null && volumeList != null){
                            volumeList.set(0, volume);
                            FunSDK.DevSetConfigByJson(sdkUserId, getName(), "fVideo.Volume",
                                    HandleConfigData.getSendData("fVideo.Volume", "0x01", volumeList), -1, 5000, 0);
                        }else if (volume != null){
                            FunSDK.DevSetConfigByJson(sdkUserId, getName(), "fVideo.Volume",
                                    HandleConfigData.getSendData("fVideo.Volume", "0x01", volume), -1, 5000, 0);
                        }else {
                            if (view != null)
                                view.onAlarmUpdated(true);
                        }
                    } else if (StringUtils.contrast("fVideo.Volume", msgContent.str)){
                        if (view != null)
                            view.onAlarmUpdated(true);
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * 请求支持的预警提示音频列表
     */
    public final void requestVoiceTips() {
        FunSDK.DevGetConfigByJson(sdkUserId, getName(), "Ability.LocalVoiceTipType", 1024, -1, 8000, 0);
    }

    public final void requestVolumeConfig() {
        FunSDK.DevGetConfigByJson(sdkUserId, getName(), "fVideo.Volume", 1024, -1, 8000, 0);
    }

    @Override
    public boolean onAbilityChanged(String devId, int code, Object value, boolean removedOne) {
        // Only channel ability updates for this presenter's own device are handled.
        if (value instanceof ChannelSystemFunction && StringUtils.contrast(devId, getName())) {
            ChannelSystemFunction abilityFunction = (ChannelSystemFunction) value;

            SDBDeviceInfo device = DeviceManager.getInstance().findDevice(getName());
            if (device != null) {
                // The same list instance is cleared and refilled, so anyone already holding it
                // sees the new contents.
                channels.clear();
                for (int i = 0; i < device.getChnCount(); i++) {
                    // Only channels that support the alert alarm are listed, keeping their device
                    // channel number. For example, with 4 channels and support on 0 and 2, the
                    // list gets two entries, chnId 0 and 2.
                    if (abilityFunction.isSupport("IntellAlertAlarm", i)) {
                        ChannelInfoBean channelInfo = new ChannelInfoBean();
                        channelInfo.setDevId(device.getSN());
                        channelInfo.setChnId(i);
                        channelInfo.setChannelName(device.getChnName(i));
                        channels.add(channelInfo);
                    }
                }
                // Flags are copied only when RemoteEnable covers every channel number. Since each
                // chnId is below the channel count, RemoteEnable[chnId] stays in range, for
                // example length 4 with chnIds 0 and 2.
                if (alarmConfig != null && alarmConfig.RemoteEnable != null && alarmConfig.RemoteEnable.length >= device.getChnCount()) {
                    for (ChannelInfoBean channel : channels) {
                        channel.setAlertEnable(alarmConfig.RemoteEnable[channel.getChnId()]);
                    }
                }
            }

            if (view != null)
                view.onChannelsLoaded(channels);
        }
        // Returns false whether or not the update was handled here.
        return false;
    }

}
