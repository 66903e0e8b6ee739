/*
 * Loads, edits and saves the PIR alarm settings of one device channel for a PirView.
 * loadAlarmConfig fetches the PIR config through PirConfigModel and caches it in alarmInfo. It
 * then learns which features the device supports, either from the model's system function or, when
 * the reply is a list, through SystemFunctionManager, whose answer arrives in onAbilityChanged.
 * Supported features are shown, and the human detection config is fetched into humanDetection. The
 * setters only change these cached beans; nothing reaches the device until saveSettings, which may
 * wake the device first. destroy releases the model and unregisters the ability listener.
 */
package alarm.pir;

import android.os.Message;

import app.device.DeviceManager;
import app.device.share.SystemFunctionManager;
import app.util.VideoUtil;

import app.devicetype.DeviceTypeUtils;
import app.device.ability.ResultCallback;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import java.util.ArrayList;
import java.util.List;

public class PirPresenterImpl implements PirPresenter ,SystemFunctionManager.AbilityListener{
    private PirView view;
    private PirConfigModel model;
    /**
     * Cached PIR config from the last successful load; null until then, and the setters and
     * saveSettings do nothing or report an error while it is null.
     */
    private AlarmInfoBean alarmInfo;
    /**
     * Stays null when the device lacks human detection or its fetch failed, which makes saveConfig
     * skip writing it.
     */
    private HumanDetectionBean humanDetection;
    private SystemFunctionManager configManager ;

    public PirPresenterImpl(PirView view) {
        this.view = view;
        this.model = new PirConfigModel();
        configManager = SystemFunctionManager.getInstance();
        // Registration paired with removeAbilityListener in destroy.
        configManager.addAbilityListener(this);
    }

    @Override
    public void loadAlarmConfig(final String devId, final int chn) {
        view.showLoading(true,null);
        model.getAlarmConfig(devId, chn, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // A single bean takes the system function path below; a list takes the per-channel
                // ability check.
                if ( o instanceof AlarmInfoBean){
                    alarmInfo = (AlarmInfoBean) o;
                    view.hideLoading();
                    view.onEnableLoaded(alarmInfo.Enable);
                    view.onCheckTimeLoaded(alarmInfo.PIRCheckTime);
                    // Time sections and alarm type are shown only when supported, while human
                    // detection always gets an onHumanDetectionLoaded answer, so the view can hide
                    // that option.
                    model.loadSystemFunction(devId, new ResultCallback<SystemFunctionBean>() {
                        @Override
                        public void onSuccess(SystemFunctionBean systemFunctionBean) {
                            if ( systemFunctionBean.OtherFunction.SupportPirTimeSection ){
                                view.onPirTimeSectionsLoaded(alarmInfo.PirTimeSection);
                            }
                            if ( systemFunctionBean.OtherFunction.SupportPIRMicrowaveAlarm){
                                view.onAlarmTypeLoaded(alarmInfo.AlarmType);
                            }
                            if ( systemFunctionBean.AlarmFunction.PEAInHumanPed ) {
                                model.getHumanDetectionConfig(devId, chn, new ResultCallback<HumanDetectionBean>() {
                                    @Override
                                    public void onSuccess(HumanDetectionBean humanDetectionBean) {
                                        humanDetection = humanDetectionBean;
                                        view.onHumanDetectionLoaded(true,humanDetectionBean);
                                    }

                                    @Override
                                    public void onError(Message msg, MsgContent ex, String jsonName) {
                                        view.onHumanDetectionLoaded(false,null);
                                    }
                                });
                            }else {
                                view.onHumanDetectionLoaded(false,null);
                            }
                        }

                        @Override
                        public void onError(Message msg, MsgContent ex, String jsonName) {
                            // If the system function can't be read, time sections and alarm type
                            // stay hidden and human detection is reported unsupported.
                            view.onHumanDetectionLoaded(false,null);
                        }
                    });
                }else if ( o instanceof List ) {
                    // Only the first element is cached and edited; saveConfig writes it back as a
                    // one-element list for devices on that path.
                    alarmInfo = ((List<AlarmInfoBean>) o).get(0);
                    view.hideLoading();
                    view.onEnableLoaded(alarmInfo.Enable);
                    view.onCheckTimeLoaded(alarmInfo.PIRCheckTime);
                    // abilities are reported back through onAbilityChanged
                    configManager.checkAbility(devId, chn, "SupportPirTimeSection", true);
                    configManager.checkAbility(devId, chn, "SupportPIRMicrowaveAlarm",true);
                    configManager.checkAbility(devId, chn, "SupportPeaInHumanPed",true);
                }
            }

            @Override
            public void onError(Message msg, MsgContent ex, String jsonName) {
                view.hideLoading();
                // The error goes to the view unchanged, and no later step of the load runs.
                view.showError(msg,ex,jsonName);
            }
        });
    }

    @Override
    public void destroy() {
        model.release();
        configManager.removeAbilityListener(this);
    }

    @Override
    public void setSectionTwo(boolean isEnable, String time,int weekMask) {
        // Ignored until the config has loaded and the device supplied a second time section.
        if (alarmInfo != null && alarmInfo.PirTimeSection != null
                && alarmInfo.PirTimeSection.PirTimeSectionTwo != null){
            if ( !StringUtils.isStringNULL(time)){
                // The time is expected as "start-end", so "08:00-18:00" gives StartTime "08:00"
                // and EndTime "18:00"; a null or empty time keeps the old times but still updates
                // enable and week mask.
                String[] strList = time.split("-");
                if ( strList != null){
                    alarmInfo.PirTimeSection.PirTimeSectionTwo.StartTime = strList[0];
                    alarmInfo.PirTimeSection.PirTimeSectionTwo.EndTime = strList[1];
                }
            }
            alarmInfo.PirTimeSection.PirTimeSectionTwo.Enable = isEnable;
            alarmInfo.PirTimeSection.PirTimeSectionTwo.WeekMask = weekMask;
        }
    }

    @Override
    public void setSectionOne(boolean isEnable, String time,int weekMask) {
        // Same handling as setSectionTwo, applied to the first time section.
        if (alarmInfo != null && alarmInfo.PirTimeSection != null
                && alarmInfo.PirTimeSection.PirTimeSectionOne != null){
            if ( !StringUtils.isStringNULL(time)){
                String[] strList = time.split("-");
                if ( strList != null){
                    alarmInfo.PirTimeSection.PirTimeSectionOne.StartTime = strList[0];
                    alarmInfo.PirTimeSection.PirTimeSectionOne.EndTime = strList[1];
                }
            }
            alarmInfo.PirTimeSection.PirTimeSectionOne.Enable = isEnable;
            alarmInfo.PirTimeSection.PirTimeSectionOne.WeekMask = weekMask;
        }
    }

    @Override
    public void setHumanDetectionEnable(boolean isEnable) {
        // Ignored while human detection is unsupported or not loaded, so saving then sends no
        // human detection config.
        if (humanDetection != null){
            humanDetection.setEnable(isEnable);
        }
    }

    @Override
    public void saveSettings(final String devId, final int chn, final boolean isEnable, final float time) {
        // With nothing loaded there is no config to write back, so the save fails at once without
        // showing loading.
        if ( alarmInfo == null){
            view.showError(null,null,FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true,FunSDK.TS("Saving"));
        DeviceTypeUtils util = null;
        // some device types have to be woken up before the config can be saved
        if (util.needsWakeUp( DeviceManager.getInstance().getDeviceType(devId))) {
            // The save goes ahead only after the wake-up succeeds; on failure loading is hidden
            // and nothing is sent.
            model.wakeUpDevice(devId, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    saveConfig(devId,chn,isEnable,time);
                }

                @Override
                public void onError(Message msg, MsgContent ex, String jsonName) {
                    view.hideLoading();
                    view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        }else {
            saveConfig(devId,chn,isEnable,time);
        }
    }

    private void saveConfig(String devId,int chn,boolean isEnable,float time){
        // Enable and check time from the arguments overwrite the cached values just before
        // sending; every other field comes from earlier setter calls.
        alarmInfo.Enable = isEnable;
        alarmInfo.PIRCheckTime = time;
        // Devices whose type passes VideoUtil.isTargetVersion get the config as a one-element
        // list, others as a single object.
        if (! VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(devId))){
            model.setAlarmConfig(devId, chn, alarmInfo, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    view.hideLoading();
                    view.showToast(FunSDK.TS("Save_Success"));
                }

                @Override
                public void onError(Message msg, MsgContent ex, String jsonName) {
                    view.hideLoading();
                    view.showError(msg,ex,jsonName);
                }
            });
        }else {
            List<AlarmInfoBean> list = new ArrayList<>();
            list.add(alarmInfo);
            model.setAlarmConfigList(devId, chn, list, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    view.hideLoading();
                    view.showToast(FunSDK.TS("Save_Success"));
                }

                @Override
                public void onError(Message msg, MsgContent ex, String jsonName) {
                    view.hideLoading();
                    view.showError(msg,ex,jsonName);
                }
            });
        }
        // Sent right after the PIR request without waiting for it; its result isn't shown, so the
        // success toast reflects only the PIR save.
        if (humanDetection != null) {
            model.setHumanDetectionConfig(devId, chn, humanDetection, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onError(Message msg, MsgContent ex, String jsonName) {

                }
            });
        }
    }

    @Override
    public boolean onAbilityChanged(String deviceId, int channel, Object o, boolean isSucess) {
        // Only ChannelSystemFunction results are handled, and support is checked for the reported
        // channel, which is also the channel human detection is fetched for.
        if (o instanceof ChannelSystemFunction){
            ChannelSystemFunction sysyemFunctionBean = (ChannelSystemFunction) o;
            if ( sysyemFunctionBean.isSupport("SupportPirTimeSection",channel)){
                view.onPirTimeSectionsLoaded(alarmInfo.PirTimeSection);
            }
            if (sysyemFunctionBean.isSupport("SupportPIRMicrowaveAlarm",channel)){
                view.onAlarmTypeLoaded(alarmInfo.AlarmType);
            }
            if (sysyemFunctionBean.isSupport("SupportPeaInHumanPed",channel) ){
                model.getHumanDetectionConfig(deviceId, channel, new ResultCallback<HumanDetectionBean>() {
                    @Override
                    public void onSuccess(HumanDetectionBean humanDetectionBean) {
                        humanDetection = humanDetectionBean;
                        view.onHumanDetectionLoaded(true,humanDetectionBean);
                    }

                    @Override
                    public void onError(Message msg, MsgContent ex, String jsonName) {
                        view.onHumanDetectionLoaded(false,null);
                    }
                });
            }else {
                view.onHumanDetectionLoaded(false,null);
            }
        }
        return false;
    }

    @Override
    public void setAlarmType(int alarmType) {
        // Kept for the next saveSettings; ignored before the config has loaded.
        if ( alarmInfo != null){
            alarmInfo.AlarmType = alarmType;
        }
    }
}
