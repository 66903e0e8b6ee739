/*
 * Builds the light settings panel for one device and keeps it in sync with the device through
 * FunSDK config requests. It loads the "Camera.WhiteLight" config, shows its work mode (auto,
 * close, or intelligent with a sensitivity and a duration) and writes each accepted change back by
 * sending the whole decoded object. Attaching with a channel also asks SystemFunctionManager for
 * abilities. When onAbilityChanged reports "IntellAlertAlarm" support, it requests the alert
 * alarm, volume and PIR configs. Their replies in OnFunSDKResult fill the smart-alarm section, and
 * the per-channel alert reply in turn requests the voice tip list. The fields whiteLight,
 * intelliAlertAlarm, remoteIntelliAlertAlarm and devVolume hold the last decoded configs, which
 * the UI handlers change in place before each save.
 */
package devset.whitelight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.BaseActivity2;
import app.device.DeviceManager;
import app.ui.select.SelectListAdapter;
import app.device.share.SystemFunctionManager;
import app.common.ByteUtils;
import app.base.util.StringUtils2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;
import com.sydevia.data.WhiteLight;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, ability listener and seek bar listener, so one instance handles
 * view events, ability results and SDK replies for the same device and channel.
 */
public class WhiteLightSetting extends BaseSetting implements OnClickListener, SystemFunctionManager.AbilityListener, SeekBar.OnSeekBarChangeListener {
    public ListSelectItem controlMode;
    public TextView openTimeText,closeTimeText;
    public LinearLayout timeSetting,intelligentModelSetting;
    public WhiteLight whiteLight;
    public String[] controlModeOptions;
    public ExtraSpinner controlModeSpinner;
    /**
     * A value of -1 means no channel has been attached. saveConfig then sends the plain config
     * name with channel -1. attachChannel replaces it before any per-channel request.
     */
    public int channel = -1;
    public ExtraSpinner<Integer> durationSpinner;
    public ExtraSpinner<Integer> sensitivitySpinner;
    /**
     * Each entry is a number followed by "s". Callers strip the last character to compare or store
     * it as seconds, for example "30s" becomes 30.
     */
    public String[] durationOptions;
    public String[] sensitivityOptions;
    public ListSelectItem intelligentDuration;
    public ListSelectItem intelligentSensitivity;
    public ListSelectItem intelligentVigilanceSet;
    public Context context;
    public SystemFunctionManager presenter;

    public LinearLayout smartAlarmSetLayout;
    public ListSelectItem smartAlarmSwitch;
    public ListSelectItem linkAlarmSwitch;
    public ListSelectItem smartAlarmDuration;
    public ListSelectItem smartAlarmVolume;
    public ListSelectItem smartAlarmRing;
    public ListSelectItem bodyTrigger;
    public SeekBar durationSeekBar;
    public SeekBar volumeSeekBar;
    /**
     * Filled only from the reply keyed by the channel-indexed name, and holds the Enable, Duration
     * and EventHandler.VoiceType values this channel edits.
     */
    public IntelliAlertAlarmBean intelliAlertAlarm;
    /**
     * Filled from the reply keyed by the plain config name. Only its RemoteEnable entry at this
     * channel's index is shown and toggled.
     */
    public IntelliAlertAlarmBean remoteIntelliAlertAlarm;
    public DevVolumeBean devVolume;
    /**
     * List from the "Ability.VoiceTipType" reply, after at most one entry with enum -2 or 550 has
     * been removed. It backs the ring spinner's texts and values.
     */
    public List<VoiceTipBean> voiceTips;


    /**
     * init runs before devId is set, and the listener added here is removed only in
     * onActivityDestroyed. The view is inflated with no parent, so rootView stays detached until
     * attach or attachChannel hands it a container.
     */
    public WhiteLightSetting(Context context, String devId) {
        init(context);
        this.context = context;
        this.devId = devId;
        presenter = SystemFunctionManager.getInstance();
        presenter.addAbilityListener(this);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createView(mInflater,  null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.setting_open_time_rl_white_light://点击打开时间
                String openTime = openTimeText.getText().toString().trim();
                // Reads back the "HH:mm" text that onTimeSet writes: substring(0,2) is the hour
                // and substring(3) skips the colon. For example, "07:30" gives 7 and 30, so the
                // text must keep a two-digit hour.
                int sHour = Integer.parseInt(openTime.substring(0,2));
                int sMinute = Integer.parseInt(openTime.substring(3));
                // The last argument says which end of the period is being edited, and it comes
                // back to onTimeSet as isStartTime.
                timeDialog.show(sHour, sMinute,true);
                break;
            case R.id.setting_close_time_rl_white_light://点击关闭时间
                String closeTime = closeTimeText.getText().toString().trim();
                int eHour = Integer.parseInt(closeTime.substring(0,2));
                int eMinute = Integer.parseInt(closeTime.substring(3));
                timeDialog.show(eHour, eMinute,false);
                break;
            case R.id.intelligent_vigilance_set:
                if (context != null){
                    // Starts the vigilance screen with no extras, and does so only when a context
                    // was given.
                    context.startActivity(new Intent(context, IntelligentVigilanceActivity.class));
                }
                break;
        }
    }

    /**
     * Called with the picked hour and minute. A start equal to the current end, or an end equal to
     * the current start, is rejected with a toast and false. For example, with the end at 22:00,
     * picking 22:00 as the start returns false and nothing is saved. Otherwise the label and the
     * model are updated and the whole config is sent.
     */
    @Override
    public boolean onTimeSet(int startTime, int minutes, boolean isStartTime) {
        //WorkPeriod
        WhiteLight.WorkPeriod WorkPeriod = whiteLight.getWorkPeriod();
        // A missing work period means the loaded config has no time range to edit, so the pick is
        // refused.
        if (WorkPeriod == null){//无效数据
            return false;
        }else if(isStartTime){//点击的是开始时间
            if(startTime == WorkPeriod.getEHour()&&minutes==WorkPeriod.getEMinute()){//开始时间和结束时间的时、分都相同的情况
                Toast.makeText(context, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            }else{//结束时间和开始时间的时不同、分不同的情况
                // This text is what onClick later parses back into hour and minute, so its shape
                // must stay two-digit hour, colon, minutes.
                openTimeText.setText(TimeFormat.pad(startTime)+":"+TimeFormat.pad(minutes));
                whiteLight.getWorkPeriod().setSHour(startTime);
                whiteLight.getWorkPeriod().setSMinute(minutes);
                saveConfig();
            }
        }else{//点击的是结束时间
            if(startTime == WorkPeriod.getSHour()&&minutes==WorkPeriod.getSMinute()){//开始时间和结束时间的时、分都相同的情况
                Toast.makeText(context, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            }else{//结束时间和开始时间的时不同、分不同的情况
                closeTimeText.setText(TimeFormat.pad(startTime)+":"+TimeFormat.pad(minutes));
                whiteLight.getWorkPeriod().setEHour(startTime);
                whiteLight.getWorkPeriod().setEMinute(minutes);
                saveConfig();
            }
        }
        return true;
    }

    /**
     * Sends the entire whiteLight object, so every earlier in-place edit goes out together. With
     * no channel the plain name and channel -1 are used. Otherwise the name comes from getFullName
     * with the channel index.
     */
    @Override
    public void saveConfig() {
        if (host != null) {
            // The loading indicator shown here is dismissed when message 5129 arrives in
            // OnFunSDKResult.
            host.showLoading();
        }
        if (channel == -1){
            FunSDK.DevSetConfigByJson(userId, devId, "Camera.WhiteLight", HandleConfigData.getSendData("Camera.WhiteLight", "0x01", whiteLight),
                    -1, 8000, 0);
        } else {
            FunSDK.DevSetConfigByJson(userId, devId, "Camera.WhiteLight", HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.WhiteLight",channel), "0x01", whiteLight),
                    channel, 5000, 0);
        }
    }

    /**
     * The config is fetched only while the base class's loaded flag is false, so re-attaching does
     * not reload it. The vigilance item is shown only when the device reports a positive
     * "AlarmFunction/PEAInHumanPed" ability.
     */
    @Override
    public void attach(ViewGroup viewGroup, ViewGroup.LayoutParams params) {
        if(!loaded){
            FunSDK.DevGetConfigByJson(userId, devId, "Camera.WhiteLight",
                    1024, -1, 8000, 0);
        }
        //判断前端安防开关是否支持能力
        if (FunSDK.GetDevAbility(devId,"AlarmFunction/PEAInHumanPed") > 0) {
            intelligentVigilanceSet.setVisibility(View.VISIBLE);
        }else {
            intelligentVigilanceSet.setVisibility(View.GONE);
        }
        super.attach(viewGroup, params);
    }

    /**
     * Dispatches on msg.what and, for message 5128, on the config name in msgContent.str. Each
     * config has its own branch that decodes pData and refreshes the matching views. It always
     * returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        super.OnFunSDKResult(msg, msgContent);
        switch (msg.what) {
            case 5129:
                if (host != null) {
                    host.dismissLoading();
                }
                break;
            case 5128:
                // Decodes the light config and maps its work mode to a spinner position: "Auto"
                // gives 0, "Close" gives 1, and "Intelligent" with a MoveTrigLight block gives 2.
                // These are the same positions initControlMode's listener handles. Any other mode
                // shows a data error toast.
                if ("Camera.WhiteLight".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        String json = ByteUtils.bytesToString(msgContent.pData);
                        if (configData.getDataObj(json, WhiteLight.class)) {
                            whiteLight = (WhiteLight) configData.getObj();
                            if(whiteLight != null) {
                                //判断控制模式以作相应操作
                                if (whiteLight.getWorkMode().equals("Auto")){//全彩模式
                                    if (controlModeSpinner != null){
                                        controlModeSpinner.setValue(0);
                                    }
                                    if (intelligentModelSetting != null){
                                        intelligentModelSetting.setVisibility(View.GONE);
                                    }
                                    if (controlMode != null){
                                        controlMode.setRightText((CharSequence) controlModeSpinner.getSelectedKey());
                                    }
                                }else if (whiteLight.getWorkMode().equals("Close")){//黑光模式
                                    if (controlModeSpinner != null){
                                        controlModeSpinner.setValue(1);
                                    }
                                    if (intelligentModelSetting != null){
                                        intelligentModelSetting.setVisibility(View.GONE);
                                    }
                                    if (controlMode != null){
                                        controlMode.setRightText((CharSequence) controlModeSpinner.getSelectedKey());
                                    }
                                }else if (whiteLight.getWorkMode().equals("Intelligent") && whiteLight.getMoveTrigLight() != null){//双光模式
                                    if (controlModeSpinner != null){
                                        controlModeSpinner.setValue(2);
                                    }
                                    if (intelligentModelSetting != null){
                                        controlMode.setRightText((CharSequence) controlModeSpinner.getSelectedKey());
                                    }
                                    if (controlMode != null){
                                        intelligentModelSetting.setVisibility(View.VISIBLE);
                                    }
                                    // The level maps back to a spinner position with (level-1)/2.
                                    // Levels 1, 3 and 5 give 0, 1 and 2, which inverts the pos*2+1
                                    // written by the sensitivity listener. Integer division maps
                                    // level 2 to 0.
                                    int level = whiteLight.getMoveTrigLight().getLevel();
                                    int duration = whiteLight.getMoveTrigLight().getDuration();
                                    if (sensitivitySpinner != null){
                                        sensitivitySpinner.setValue((level-1)/2);
                                    }
                                    if (intelligentSensitivity != null){
                                        intelligentSensitivity.setRightText((CharSequence) sensitivitySpinner.getSelectedKey());
                                    }
                                    // Finds the option whose number equals the stored duration,
                                    // for example 30 matches "30s" at index 2. If no option
                                    // matches, the spinner and label keep their previous values.
                                    for (int i = 0;i<durationOptions.length;i++){
                                        if (Integer.parseInt(durationOptions[i].substring(0, durationOptions[i].length() - 1)) == duration){
                                            if (durationSpinner != null){
                                                durationSpinner.setValue(i);
                                            }
                                            if (intelligentDuration != null){
                                                intelligentDuration.setRightText((CharSequence) durationSpinner.getSelectedKey());
                                            }
                                        }
                                    }
                                }else {
                                    Toast.makeText(context.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                                    if (host != null) {
                                        host.dismissLoading();
                                    }
                                }
                                // Reached for every decoded config, including the unknown-mode
                                // case, so the loading indicator clears once the reply is handled.
                                if (host != null) {
                                    host.dismissLoading();
                                }
                            }
                        }
                    }else{//调用失败
                        if (host != null) {
                            host.dismissLoading();
                        }
                    }
                }else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                    JSONObject jsObj = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                    if (jsObj.containsKey("Alarm.IntellAlertAlarm")) {
                        HandleConfigData handleData = new HandleConfigData<>();
                        if (handleData.getDataObj(ByteUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                            remoteIntelliAlertAlarm = (IntelliAlertAlarmBean) handleData.getObj();
                            // The length check keeps RemoteEnable[channel] within the array, and
                            // the link switch stays hidden when the array is missing or too short.
                            if (remoteIntelliAlertAlarm != null && remoteIntelliAlertAlarm.RemoteEnable != null
                                    && remoteIntelliAlertAlarm.RemoteEnable.length > channel) {
                                linkAlarmSwitch.setVisibility(View.VISIBLE);
                                linkAlarmSwitch.setSwitchState(remoteIntelliAlertAlarm.RemoteEnable[channel] ? 1 : 0);
                            }
                        }
                    } else {
                        String action = BaseActivity2.appendIndex("Alarm.IntellAlertAlarm", channel);
                        if (jsObj.containsKey(action)) {
                            HandleConfigData handleData = new HandleConfigData<>();
                            if (handleData.getDataObj(ByteUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                                // The whole alert section becomes visible only after the
                                // per-channel data decodes successfully.
                                rootView.findViewById(R.id.intelligent_alert_layout).setVisibility(View.VISIBLE);
                                intelliAlertAlarm = (IntelliAlertAlarmBean) handleData.getObj();
                                refreshSmartAlarmViews();
                                //获取语音类型
                                requestVoiceTipType();
                            }
                        }
                    }

                    if (host != null) {
                        host.dismissLoading();
                    }
                }else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    HandleConfigData handleData = new HandleConfigData<>();
                    if (handleData.getDataObj(ByteUtils.bytesToString(msgContent.pData), VoiceTipTypeBean.class)) {
                        VoiceTipTypeBean bean = (VoiceTipTypeBean) handleData.getObj();
                        voiceTips = bean.getVoiceTips();
                        if (rootView != null) {
                            String voiceText = null;
                            if (voiceTips != null) {
                                for (VoiceTipBean v : voiceTips) {
                                    // Picks the text of the entry whose enum equals the current
                                    // voice type. If several match, the last one wins, and if none
                                    // match the ring label is set to null.
                                    if (v.getVoiceEnum() == intelliAlertAlarm.EventHandler.VoiceType) {
                                        voiceText = v.getVoiceText();
                                    }
                                }

                                // The break is required: removing from the list inside a for-each
                                // loop would make the next iteration throw
                                // ConcurrentModificationException. As a result, only the first
                                // entry with enum -2 or 550 is removed.
                                for (VoiceTipBean v : voiceTips) {
                                    if (v.getVoiceEnum() == -2 ||
                                            v.getVoiceEnum() == 550) {
                                        voiceTips.remove(v);
                                        break;
                                    }
                                }
                            }
                            smartAlarmRing.setRightText(voiceText);
                            refreshVoiceTips();
                        }
                    }
                }else if ("fVideo.Volume".equals(msgContent.str)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                        JSONArray jsonArray = jsonObject.getJSONArray(BaseActivity2.appendIndex("fVideo.Volume", channel));
                        if(null!=jsonArray && jsonArray.size()>0){
                            JSONObject object = (JSONObject) jsonArray.get(0);
                            devVolume = new DevVolumeBean();
                            devVolume.setAudioMode(object.getString("AudioMode"));
                            devVolume.setLeftVolume(object.getIntValue("LeftVolume"));
                            devVolume.setRightVolume(object.getIntValue("RightVolume"));
                            initVolumeSeekBar();
                        }else{
                            HandleConfigData handleData = new HandleConfigData<>();
                            if (handleData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                devVolume = (DevVolumeBean) handleData.getObj();
                                initVolumeSeekBar();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (StringUtils.contrast("Alarm.PIR", msgContent.str)) {
                    HandleConfigData handleData = new HandleConfigData<>();
                    if (handleData.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        try {
                            AlarmInfoBean alarmInfo;
                            if (handleData.getObj() instanceof List) {
                                alarmInfo = ((List<AlarmInfoBean>) handleData.getObj()).get(0);
                            } else {
                                alarmInfo = (AlarmInfoBean) handleData.getObj();
                            }

                            if (alarmInfo != null) {
                                bodyTrigger.setVisibility(View.VISIBLE);
                                // The row shows the translated text for "TR_Open" or "close"
                                // depending on Enable. Its click opens a separate screen instead
                                // of toggling this value.
                                bodyTrigger.setRightText(FunSDK.TS(alarmInfo.Enable ? "TR_Open" : "close"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * The channel is stored before the requests so that later replies, saves and
     * onAbilityChanged's channel filter all use it. As in attach, nothing is requested once the
     * loaded flag is set.
     */
    @Override
    public void attachChannel(ViewGroup viewGroup, ViewGroup.LayoutParams params, int channel) {
        if (!loaded) {
            this.channel = channel;
            if(host != null) {
                host.showLoading();
            }
            FunSDK.DevGetConfigByJson(userId, devId, "Camera.WhiteLight",
                    1024, channel, 5000, 0);
            presenter.requestAbility(devId, this.channel, "IntellAlertAlarm", true);
        }
        super.attachChannel(viewGroup, params, channel);
    }

    /**
     * The two intelligent-mode rows are hidden only when they are showing. The smart alarm
     * duration and ring rows are hidden without checking.
     */
    @Override
    public void collapseExtras() {

        if (intelligentDuration != null && intelligentDuration.isExtraViewShown()) {
            intelligentDuration.hideExtraView(true);
        }
        if (intelligentSensitivity != null && intelligentSensitivity.isExtraViewShown()) {
            intelligentSensitivity.hideExtraView(true);
        }
        if (smartAlarmDuration != null) {
            smartAlarmDuration.hideExtraView(true);
        }
        if (smartAlarmRing != null) {
            smartAlarmRing.hideExtraView(true);
        }
    }

    /**
     * Every view lookup must happen before the init methods run, because they dereference
     * controlMode, intelligentDuration and intelligentSensitivity directly. The container argument
     * is not used; the layout is always inflated with no parent.
     */
    public View createView(LayoutInflater layoutInflater, ViewGroup container) {
        rootView = layoutInflater.inflate(R.layout.layout_double_light_box_camera, null);
        controlMode = (ListSelectItem) rootView.findViewById(R.id.lsi_control_mode);

        //时间相关初始化和监听添加

        openTimeText = (TextView) rootView.findViewById(R.id.open_setting_text_white_light);
        rootView.findViewById(R.id.setting_open_time_rl_white_light).setOnClickListener(this);

        rootView.findViewById(R.id.setting_close_time_rl_white_light).setOnClickListener(this);
        closeTimeText = (TextView) rootView.findViewById(R.id.close_setting_text_white_light);

        timeSetting = (LinearLayout) rootView.findViewById(R.id.time_setting);
        intelligentModelSetting = (LinearLayout) rootView.findViewById(R.id.ll_intelligent_model_setting);


        intelligentVigilanceSet = (ListSelectItem) rootView.findViewById(R.id.intelligent_vigilance_set);//智能模式
        intelligentDuration = (ListSelectItem) rootView.findViewById(R.id.lsi_intelligent_duration);//智能模式灯光持续时间
        intelligentSensitivity = (ListSelectItem) rootView.findViewById(R.id.lsi_intelligent_sensitivity);//智能模式灵敏度设置

        intelligentVigilanceSet.setOnClickListener(this);

        smartAlarmSetLayout = (LinearLayout) rootView.findViewById(R.id.ll_smart_alarm_set);
        smartAlarmSwitch = (ListSelectItem) rootView.findViewById(R.id.lsi_smart_alarm_switch);
        linkAlarmSwitch = (ListSelectItem) rootView.findViewById(R.id.lsi_link_alarm_switch);
        smartAlarmDuration = (ListSelectItem) rootView.findViewById(R.id.lsi_smart_alarm_duration);
        // This row is looked up but not stored or bound, so it keeps whatever the layout gives it.
        ListSelectItem smartAlarmLight = (ListSelectItem) rootView.findViewById(R.id.lsi_smart_alarm_light);
        smartAlarmVolume = (ListSelectItem) rootView.findViewById(R.id.lsi_smart_alarm_voice);
        smartAlarmRing = (ListSelectItem) rootView.findViewById(R.id.lsi_smart_alarm_ring);
        bodyTrigger = (ListSelectItem) rootView.findViewById(R.id.lsi_body_trigger);
        BaseActivity2.translateViews((ViewGroup) rootView);

        initControlMode();
        initDurationSpinner();
        initSensitivitySpinner();
        bindSmartAlarmClicks();
        return rootView;
    }


    public final void initControlMode() {
        // The order sets the positions 0, 1 and 2 that both the selection listener below and
        // OnFunSDKResult rely on.
        controlModeOptions = new String[]{
                FunSDK.TS("Full_Color_Vision"),
                FunSDK.TS("General_Night_Vision"),
                FunSDK.TS("Double_Light_Vision")
        };
        controlMode.setTip(StringUtils2.join(controlModeOptions));
        controlModeSpinner = controlMode.getExtraSpinner();
        controlModeSpinner.setScrollEnable(false);
        controlModeSpinner.setData(controlModeOptions,new Integer[]{0,1,2});
        controlMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlMode.toggleExtraView();
            }
        });
        controlModeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos, String item, Object value) {
                // With no loaded config nothing is changed or saved, but the label below still
                // shows the picked text.
                if(whiteLight != null) {
                    switch (pos) {
                        case 0://全彩
                            timeSetting.setVisibility(View.GONE);
                            intelligentModelSetting.setVisibility(View.GONE);
                            controlMode.detachExtraView(intelligentModelSetting);
                            controlMode.detachExtraView(timeSetting);
                            whiteLight.setWorkMode("Auto");
                            saveConfig();
                            break;
                        case 1://关闭
                            timeSetting.setVisibility(View.GONE);
                            intelligentModelSetting.setVisibility(View.GONE);
                            controlMode.detachExtraView(intelligentModelSetting);
                            controlMode.detachExtraView(timeSetting);
                            whiteLight.setWorkMode("Close");
                            saveConfig();
                            break;
                        case 2://双光模式
                            // Intelligent mode is only applied when the config has a MoveTrigLight
                            // block. Without it the mode is left unchanged and nothing is saved,
                            // although the label is still set to the picked item.
                            if (whiteLight.getMoveTrigLight() != null) {
                                whiteLight.setWorkMode("Intelligent");
                                intelligentModelSetting.setVisibility(View.VISIBLE);
                                timeSetting.setVisibility(View.GONE);
                                controlMode.detachExtraView(timeSetting);
                                // Restores the sensitivity and duration rows from the stored
                                // block, using the same (level-1)/2 mapping and duration search as
                                // OnFunSDKResult.
                                int level = whiteLight.getMoveTrigLight().getLevel();
                                int duration = whiteLight.getMoveTrigLight().getDuration();
                                sensitivitySpinner.setValue((level - 1) / 2);
                                intelligentSensitivity.setRightText((CharSequence) sensitivitySpinner.getSelectedKey());
                                for (int i = 0; i < durationOptions.length; i++) {
                                    if (Integer.parseInt(durationOptions[i].substring(0, durationOptions[i].length() - 1)) == duration) {
                                        durationSpinner.setValue(i);
                                        intelligentDuration.setRightText((CharSequence) durationSpinner.getSelectedKey());
                                    }
                                }
                                saveConfig();
                            }
                            break;
                    }
                }
                controlMode.setRightText(item);
                controlMode.hideExtraView(true);
            }
        });
    }

    public final void initDurationSpinner() {
        //定时时长
        durationOptions = new String[]{"5s","10s","30s","60s","90s","120s"};

        durationSpinner = intelligentDuration.getExtraSpinner();
        durationSpinner.setScrollEnable(false);
        // The values 0 to 5 are indexes into durationOptions, not seconds, so the listener reads
        // seconds from the option text.
        durationSpinner.setData(durationOptions,new Integer[]{0, 1, 2, 3, 4, 5});
        intelligentDuration.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intelligentDuration.toggleExtraView();
            }
        });
        durationSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos, String item, Object value) {
                if (whiteLight != null&&whiteLight.getMoveTrigLight()!=null) {
                    // For example, position 3 is "60s", which stores a duration of 60.
                    whiteLight.getMoveTrigLight().setDuration(Integer.parseInt(durationOptions[pos].substring(0, durationOptions[pos].length() - 1)));
                    saveConfig();
                } else {
                    // The label below is still updated even though nothing was saved.
                    Toast.makeText(context.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                intelligentDuration.setRightText(item);
                intelligentDuration.hideExtraView(true);
            }
        });
    }

    public final void initSensitivitySpinner() {
        //灵敏度
        sensitivityOptions = new String[]{FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")};

        sensitivitySpinner = intelligentSensitivity.getExtraSpinner();
        sensitivitySpinner.setScrollEnable(false);
        // The positions 0, 1 and 2 are turned into device levels by pos*2+1 in the listener.
        sensitivitySpinner.setData(sensitivityOptions,new Integer[]{0, 1, 2});
        intelligentSensitivity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intelligentSensitivity.toggleExtraView();
            }
        });
        sensitivitySpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos, String item, Object value) {
                if (whiteLight != null&& whiteLight.getMoveTrigLight()!=null) {
                    // Positions 0, 1 and 2 become levels 1, 3 and 5, which (level-1)/2 maps back
                    // when a config is loaded.
                    whiteLight.getMoveTrigLight().setLevel(pos*2+1);
                    saveConfig();
                } else {
                    Toast.makeText(context.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                intelligentSensitivity.setRightText(item);
                intelligentSensitivity.hideExtraView(true);
            }
        });
    }

    /**
     * Expects intelliAlertAlarm to be set, since it reads Enable and Duration without a null
     * check. The settings layout is shown when Enable is true but not hidden here otherwise;
     * hiding is done by the switch handler.
     */
    public final void refreshSmartAlarmViews() {
        smartAlarmSwitch.setSwitchState(intelliAlertAlarm.Enable ? 1 : 0);
        if (intelliAlertAlarm.Enable) {
            smartAlarmSetLayout.setVisibility(View.VISIBLE);
        }

        durationSeekBar = smartAlarmDuration.getExtraSeekbar();
        // The seek bar ranges from 0 to 300, and its value is used directly as Duration in
        // seconds, matching the "s" suffix on the label.
        durationSeekBar.setMax(300);
        durationSeekBar.setProgress(intelliAlertAlarm.Duration);
        durationSeekBar.setOnSeekBarChangeListener(this);
        smartAlarmDuration.setRightText(intelliAlertAlarm.Duration + "s");
        smartAlarmDuration.setOnClickListener(view -> onSmartAlarmDurationClick(view));
    }

    /**
     * Binds only the rows whose handlers need no loaded data. The duration, volume and ring rows
     * get their listeners later, when their data arrives.
     */
    public final void bindSmartAlarmClicks() {
        smartAlarmSwitch.setOnClickListener(view -> onSmartAlarmSwitchClick(view));
        linkAlarmSwitch.setOnClickListener(view -> onLinkAlarmSwitchClick(view));
        bodyTrigger.setOnClickListener(view -> onBodyTriggerClick(view));
    }

    /**
     * The switch is flipped before the model is checked, so without loaded alert data the switch
     * changes but nothing is saved.
     */
    private void onSmartAlarmSwitchClick(View view) {
        smartAlarmSwitch.setSwitchState(smartAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
        if (intelliAlertAlarm != null) {
            intelliAlertAlarm.Enable = smartAlarmSwitch.getSwitchState() == 1 ;

            if (intelliAlertAlarm.Enable) {
                smartAlarmSetLayout.setVisibility(View.VISIBLE);
            } else {
                smartAlarmSetLayout.setVisibility(View.GONE);
            }

            saveIntelliAlertAlarm();
        }
    }

    /**
     * Writes into the shared plain-name object at this channel's index.
     * saveRemoteIntelliAlertAlarm then sends the whole array with channel -1.
     */
    private void onLinkAlarmSwitchClick(View view) {
        linkAlarmSwitch.setSwitchState(linkAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
        if (remoteIntelliAlertAlarm != null) {
            remoteIntelliAlertAlarm.RemoteEnable[channel] = linkAlarmSwitch.getSwitchState() == 1 ;
            saveRemoteIntelliAlertAlarm();
        }
    }

    /**
     * The device id goes in the intent, while the channel is handed over through DeviceManager's
     * state before the screen starts.
     */
    private void onBodyTriggerClick(View view) {
        Intent intent = new Intent(context, HumanDetectionActivity.class);
        intent.putExtra("devId", devId);
        DeviceManager.getInstance().setState(channel);
        context.startActivity(intent);
    }

    private void onSmartAlarmDurationClick(View view) {
        smartAlarmDuration.toggleExtraView();
    }

    private void onSmartAlarmRingClick(View view) {
        smartAlarmRing.toggleExtraView();
    }

    private void onSmartAlarmVolumeClick(View view) {
        smartAlarmVolume.toggleExtraView();
    }

    /**
     * Sends under the channel-indexed name on this channel, which pairs with the indexed reply
     * branch in OnFunSDKResult.
     */
    public final void saveIntelliAlertAlarm() {
        if (intelliAlertAlarm != null) {
            if (host != null) {
                host.showLoading();
            }
            String action = BaseActivity2.appendIndex("Alarm.IntellAlertAlarm", channel);
            FunSDK.DevSetConfigByJson(userId, devId, "Alarm.IntellAlertAlarm",
                    HandleConfigData.getSendData(action, "0x1", intelliAlertAlarm),
                    channel, 8000, 0);
        }
    }

    /**
     * Uses the plain name and channel -1, matching the request made for it in onAbilityChanged.
     */
    public final void saveRemoteIntelliAlertAlarm() {
        if (remoteIntelliAlertAlarm != null) {
            if (host != null) {
                host.showLoading();
            }
            FunSDK.DevSetConfigByJson(userId, devId,
                    "Alarm.IntellAlertAlarm",
                    HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", remoteIntelliAlertAlarm),
                    -1, 8000, 0);
        }
    }

    /**
     * Wraps the bean in a one-element list under the indexed name, the same array shape that the
     * volume reply branch reads first.
     */
    public final void saveDevVolume() {
        if (devVolume != null) {
            if (host != null) {
                host.showLoading();
            }
            List<DevVolumeBean> volumeBeans = new ArrayList<>();
            volumeBeans.add(devVolume);
            FunSDK.DevSetConfigByJson(userId, devId, "fVideo.Volume", HandleConfigData.getSendData(BaseActivity2.appendIndex("fVideo.Volume", channel), "0x01", volumeBeans),
                    -1, 8000, 0);
        }
    }

    /**
     * The range is 0 to 100, starting from the left volume. onProgressChanged keeps left and right
     * equal, so either side represents the level.
     */
    public final void initVolumeSeekBar() {
        smartAlarmVolume.setVisibility(View.VISIBLE);
        volumeSeekBar = smartAlarmVolume.getExtraSeekbar();
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(devVolume.getLeftVolume());
        volumeSeekBar.setOnSeekBarChangeListener(this);
        smartAlarmVolume.setRightText(String.valueOf(devVolume.getLeftVolume()));
        smartAlarmVolume.setOnClickListener(view -> onSmartAlarmVolumeClick(view));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pairs with the registration in the constructor, so the shared manager stops calling this
        // panel once its activity is gone.
        presenter.removeAbilityListener(this);
        super.onActivityDestroyed(activity);
    }

    /**
     * The reply is handled by the "Ability.VoiceTipType" branch, which then calls
     * refreshVoiceTips.
     */
    public final void requestVoiceTipType() {
        FunSDK.DevGetConfigByJson(userId, devId, "Ability.VoiceTipType",
                1024, channel, 8000, 0);
    }

    /**
     * Builds parallel arrays so that position i pairs a voice text with its enum. The spinner is
     * then selected by the current VoiceType enum, not by position. Both voiceTips and
     * intelliAlertAlarm must already be set.
     */
    public final void refreshVoiceTips() {
        smartAlarmRing.setVisibility(View.VISIBLE);
        String[] options = new String[voiceTips.size()];
        Integer[] values = new Integer[voiceTips.size()];
        for (int i = 0; i < voiceTips.size(); i++) {
            VoiceTipBean bean = voiceTips.get(i);
            options[i] = bean.getVoiceText();
            values[i] = bean.getVoiceEnum();
        }
        smartAlarmRing.setOnClickListener(view -> onSmartAlarmRingClick(view));
        ExtraSpinner spinner = smartAlarmRing.getExtraSpinner();
        spinner.setScrollEnable(false);
        spinner.setData(options, values);
        spinner.setValue(intelliAlertAlarm.EventHandler.VoiceType);
        spinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos, String item, Object value) {
                if (intelliAlertAlarm != null) {
                    // The value is the enum taken from the values array, so the device receives
                    // the enum and not the list position.
                    intelliAlertAlarm.EventHandler.VoiceType = (int) value;
                    saveIntelliAlertAlarm();
                }

                smartAlarmRing.setRightText(item);
                smartAlarmRing.hideExtraView(true);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Saving waits until the drag ends, so one drag sends one request, while onProgressChanged has
     * already updated the model in place.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == durationSeekBar) {
            saveIntelliAlertAlarm();
        } else if (seekBar == volumeSeekBar) {
            saveDevVolume();
        }
    }

    /**
     * Each progress step updates the label and the model right away. Volume is written to both
     * sides, so a single slider controls left and right together.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == durationSeekBar) {
            smartAlarmDuration.setRightText(progress + "s");
            intelliAlertAlarm.Duration = progress;
        } else if (seekBar == volumeSeekBar) {
            smartAlarmVolume.setRightText(String.valueOf(progress));
            devVolume.setRightVolume(progress);
            devVolume.setLeftVolume(progress);
        }
    }

    /**
     * Only events for this device and the attached channel are handled. When IntellAlertAlarm is
     * supported, the plain and per-channel alert configs are both requested. The volume and PIR
     * requests are nested inside that check, so they are skipped when IntellAlertAlarm is not
     * supported. It always returns false.
     */
    @Override
    public boolean onAbilityChanged(String devId, int id, Object value, boolean isResult) {
        if (StringUtils.contrast(this.devId, devId) && id == channel) {
            if (value instanceof ChannelSystemFunction) {
                ChannelSystemFunction systemFunction = (ChannelSystemFunction) value;
                if (systemFunction.isSupport("IntellAlertAlarm", id)) {
                    FunSDK.DevGetConfigByJson(userId, devId, "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                    FunSDK.DevGetConfigByJson(userId, devId, "Alarm.IntellAlertAlarm", 1024, channel, 8000, 0);

                    if (systemFunction.isSupport("SupportSetVolume", id)) {
                        FunSDK.DevGetConfigByJson(userId, devId, "fVideo.Volume", 1042, channel, 8000, 0);
                    }

                    if (systemFunction.isSupport("LowPowerCameraSupportPir", id)) {
                        FunSDK.DevGetConfigByJson(userId, devId, "Alarm.PIR", 1024, id, 8000, 0);
                    }
                }
            }
        }
        return false;
    }
}
