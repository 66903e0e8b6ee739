/*
 * Loads, edits and saves a device channel's intelligent alert alarm settings, its voice prompt
 * choices and its volume through FunSDK, and reports each step to an AlarmView. queryAlarmConfig
 * starts two paths: a config read whose success triggers the voice tip read, and an ability
 * request whose answer reaches onAbilityChanged and may trigger a volume read and a PIR notice.
 * Every reply arrives in OnFunSDKResult, which stores it in the fields the getters and setters
 * work on. Setters change only the cached objects. saveAlarmConfig sends the alarm config, and
 * once that succeeds the cached volume, if one was loaded, is sent too before the view hears
 * onAlarmUpdated(true).
 */
package app.alarm.presenter;

import android.os.Message;

import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.webview.base.FunSdkReceiver;
import app.device.share.SystemFunctionManager;
import app.alarm.view.AlarmView;
import app.common.ByteUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;

import java.util.List;

/**
 * Registers itself with the shared SystemFunctionManager when constructed, so each instance must
 * be released to drop that registration.
 */
public class AlarmPresenter extends FunSdkReceiver implements SystemFunctionManager.AbilityListener {

    private AlarmView view;
    /**
     * Null until the first successful read; while null the getters return defaults and the setters
     * and saveAlarmConfig do nothing.
     */
    private IntelliAlertAlarmBean alarmConfig;
    /**
     * Voice tips from the device's ability data; getVoiceTips2 may remove one entry from this same
     * list.
     */
    private List<VoiceTipBean> voiceTips;
    /**
     * Stays null unless the device reports SupportSetVolume and the volume read succeeds; whether
     * it is null decides if a save also sends volume.
     */
    private DevVolumeBean volumeConfig;

    private SystemFunctionManager configManager;
    /**
     * Set by the first queryAlarmConfig call and never cleared in this class, so the reads run
     * once per instance.
     */
    private boolean queried;

    public AlarmPresenter(AlarmView view) {
        this.view = view;
        this.configManager = SystemFunctionManager.getInstance();
        this.configManager.addAbilityListener(this);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Replies are routed first by message.what and then by the config name in msgContent.str,
        // because one code carries replies for several names.
        switch (message.what) {
            case 5128:
                // A negative arg1 marks a failed reply; the view is told before the error is
                // shown.
                if (message.arg1 < 0) {
                    if (view != null) {
                        view.onAlarmConfigLoaded(false);
                    }
                    ErrorCodeHelper.getInstance().showError(message.what, message.arg1, msgContent.str, true);
                    return 0;
                }
                if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)) {
                    HandleConfigData<IntelliAlertAlarmBean> dataInfo = new HandleConfigData<IntelliAlertAlarmBean>();
                    if (dataInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        alarmConfig = dataInfo.getObj();
                        if (view != null) {
                            view.onAlarmConfigLoaded(true);
                        }
                        // The voice tip read is chained here because finding the chosen tip's text
                        // needs alarmConfig.EventHandler.VoiceType to be loaded first.
                        queryVoiceTipType();
                    } else {
                        if (view != null) {
                            view.onAlarmConfigLoaded(false);
                        }
                    }
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    HandleConfigData<VoiceTipTypeBean> dataInfo = new HandleConfigData<VoiceTipTypeBean>();
                    if (dataInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), VoiceTipTypeBean.class)) {
                        voiceTips = dataInfo.getObj().getVoiceTips();
                        if (view != null) {
                            String voiceText = null;
                            if (voiceTips != null) {
                                // The loop has no break, so if several tips share the configured
                                // enum the last one's text wins; with no match the view gets null.
                                for (VoiceTipBean pair : voiceTips) {
                                    if (pair.getVoiceEnum() == alarmConfig.EventHandler.VoiceType) {
                                        voiceText = pair.getVoiceText();
                                    }
                                }
                            }
                            view.onVoiceTextLoaded(voiceText);
                        }
                    }
                }
                break;
            case 5129:
                if (message.arg1 < 0) {
                    if (view != null) {
                        view.onAlarmUpdated(false);
                    }
                    ErrorCodeHelper.getInstance().showError(message.what, message.arg1, msgContent.str, true);
                } else if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")) {
                    // With no volume loaded the save is complete here; otherwise the view waits
                    // for the reply to the volume command, handled below.
                    if (volumeConfig != null) {
                        requestVolumeSet();
                    } else {
                        if (view != null) {
                            view.onAlarmUpdated(true);
                        }
                    }
                }
                break;
            case 5131:
                if (message.arg1 < 0) {
                    ErrorCodeHelper.getInstance().showError(message.what, message.arg1, msgContent.str, false);
                } else {
                    if ("fVideo.Volume".equals(msgContent.str)) {
                        // arg3 is compared with the command numbers this class passes to
                        // DevCmdGeneral: 1042 from onAbilityChanged for reading and 1040 from
                        // requestVolumeSet for writing.
                        if (msgContent.arg3 == 1042) {
                            if (msgContent.pData != null) {
                                try {
                                    JSONObject jsonRoot = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                                    // The volume array is keyed by the channel-qualified name, and
                                    // its first element holds AudioMode and both volumes.
                                    JSONArray jsonVolumeArray = jsonRoot.getJSONArray(BaseActivity2.appendChannel("fVideo.Volume"));
                                    if (jsonVolumeArray != null && jsonVolumeArray.size() > 0) {
                                        JSONObject jsonVolume = (JSONObject) jsonVolumeArray.get(0);

                                        volumeConfig = new DevVolumeBean();
                                        volumeConfig.setAudioMode(jsonVolume.getString("AudioMode"));
                                        volumeConfig.setLeftVolume(jsonVolume.getIntValue("LeftVolume"));
                                        volumeConfig.setRightVolume(jsonVolume.getIntValue("RightVolume"));
                                        if (view != null) {
                                            view.onVolumeLoaded(true);
                                        }
                                    } else {
                                        // Fallback when the array is missing or empty: the whole
                                        // payload is parsed as a DevVolumeBean; if that also
                                        // fails, volumeConfig keeps its old value and the view is
                                        // not told.
                                        HandleConfigData<DevVolumeBean> dataInfo = new HandleConfigData<DevVolumeBean>();
                                        if (dataInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                            volumeConfig = dataInfo.getObj();
                                            if (view != null) {
                                                view.onVolumeLoaded(true);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // A parse exception is only logged, so onVolumeLoaded is not
                                    // called for that reply.
                                    e.printStackTrace();
                                }
                            }
                        } else if (msgContent.arg3 == 1040) {
                            // Final step of a save that included volume.
                            if (view != null) {
                                view.onAlarmUpdated(true);
                            }
                        }
                    }
                }
                break;
        }
        return 0;
    }

    private void queryVoiceTipType() {
        FunSDK.DevGetConfigByJson(sdkUserId, getName(), "Ability.VoiceTipType", 1024, getCode(), 8000, 0);
    }

    public boolean isAlarmEnabled() {
        return alarmConfig != null && alarmConfig.Enable;
    }

    public void queryAlarmConfig() {
        if (queried)
            return;
        queried = true;
        FunSDK.DevGetConfigByJson(sdkUserId, getName(), "Alarm.IntellAlertAlarm", 1024, getCode(), 8000, 0);
        // The ability answer comes back through onAbilityChanged, independently of the config
        // read.
        configManager.requestAbility(getName(), getCode(), "SupportSetVolume", true);
    }

    public int getAlarmDuration() {
        return alarmConfig != null ? alarmConfig.Duration : 0;
    }

    /**
     * Removes at most one tip whose enum is -2 or 550 from the cached list itself; the break right
     * after remove is also what keeps the for-each loop from throwing
     * ConcurrentModificationException. Each repeated call removes one more matching tip.
     */
    public List<VoiceTipBean> getVoiceTips2() {
        if (voiceTips != null) {
            for (VoiceTipBean voiceTip : voiceTips) {
                if (voiceTip.getVoiceEnum() == -2 || voiceTip.getVoiceEnum() == 550) {
                    voiceTips.remove(voiceTip);
                    break;
                }
            }
        }
        return voiceTips;
    }

    /**
     * Reports only the left channel; setVolumeLevel keeps both channels equal, so
     * setVolumeLevel(60) followed by getVolumeLevel() gives 60.
     */
    public int getVolumeLevel() {
        return volumeConfig != null ? volumeConfig.getLeftVolume() : 0;
    }

    /**
     * Returns false without sending when no config is loaded; true only means the request was
     * issued, and the outcome arrives as onAlarmUpdated.
     */
    public boolean saveAlarmConfig() {
        if (alarmConfig != null) {
            FunSDK.DevSetConfigByJson(sdkUserId, getName(), "Alarm.IntellAlertAlarm",
                    HandleConfigData.getSendData(BaseActivity2.appendChannel("Alarm.IntellAlertAlarm"), "0x1", alarmConfig),
                    getCode(), 8000, 0);
            return true;
        }
        return false;
    }

    /**
     * Wraps volumeConfig in a one-element array under the channel-qualified name, next to Name and
     * SessionID, and sends it as command 1040; the reply is handled in the 5131 branch.
     */
    private void requestVolumeSet() {
        JSONObject sendObject = new JSONObject();
        try {
            JSONArray jScheduleArray = new JSONArray();
            sendObject.put("Name", BaseActivity2.appendChannel("fVideo.Volume"));
            sendObject.put("SessionID", "0x01");
            jScheduleArray.add(volumeConfig);

            sendObject.put(BaseActivity2.appendChannel("fVideo.Volume"), jScheduleArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FunSDK.DevCmdGeneral(sdkUserId, getName(), 1040, "fVideo.Volume", -1, 0, sendObject.toString().getBytes(), 0, 0);
    }

    /**
     * Returns false when no config is loaded; the change reaches the device only through
     * saveAlarmConfig.
     */
    public boolean setAlarmEnabled(boolean enable) {
        if (alarmConfig != null) {
            alarmConfig.Enable = enable;
            return true;
        }
        return false;
    }

    public void setAlarmDuration(int duration) {
        if (alarmConfig != null)
            alarmConfig.Duration = duration;
    }

    /**
     * Ignored until a config with an EventHandler is loaded.
     */
    public void setVoiceType(int voiceType) {
        if (alarmConfig != null && alarmConfig.EventHandler != null)
            alarmConfig.EventHandler.VoiceType = voiceType;
    }

    public void setVolumeLevel(int volume) {
        if (volumeConfig != null) {
            volumeConfig.setLeftVolume(volume);
            volumeConfig.setRightVolume(volume);
        }
    }

    /**
     * Unregisters from the singleton manager, which otherwise keeps a reference to this presenter
     * and keeps delivering ability changes to it.
     */
    @Override
    public void release() {
        super.release();
        configManager.removeAbilityListener(this);
    }

    @Override
    public boolean onAbilityChanged(String devId, int channel, Object ability, boolean isNewData) {
        // Abilities for other devices or channels are ignored by matching the id and channel
        // against this receiver's name and code.
        if (StringUtils.contrast(devId, getName()) && channel == getCode()) {
            if (ability instanceof ChannelSystemFunction) {
                ChannelSystemFunction abilityInfo = (ChannelSystemFunction) ability;
                if (abilityInfo.isSupport("SupportSetVolume", channel)) {
                    // Sends a volume read as command 1042 that carries only the channel-qualified
                    // Name; its reply fills volumeConfig.
                    JSONObject sendObject = new JSONObject();
                    try {
                        sendObject.put("Name", BaseActivity2.appendChannel("fVideo.Volume"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FunSDK.DevCmdGeneral(sdkUserId, getName(), 1042, "fVideo.Volume", -1, 0, sendObject.toString().getBytes(), 0, 0);
                }
                if (abilityInfo.isSupport("LowPowerCameraSupportPir", channel)) {
                    if (view != null) {
                        view.onPirSupported(true);
                    }
                }
            }
        }
        // Returns false for every call.
        return false;
    }
}
