/*
 * Builds and drives a camera's white-light settings panel: it inflates the layout, wires spinners,
 * switches and seek bars, and reads and writes device configuration through FunSDK JSON get and
 * set calls. Loading starts in onBindView or onBindChannel, which request the light config. Each
 * reply arrives in OnFunSDKResult, which fills the UI and chains the next request: light config,
 * then camera parameters, and alert alarm, then voice tips. A registered ability listener decides
 * whether the alert-alarm, volume and PIR sections are fetched at all. User edits change the
 * cached beans and send them straight back through the matching save method.
 */
package devset.whitelight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.device.DeviceManager;
import app.device.share.SystemFunctionManager;
import app.ui.BaseActivity2;
import app.ui.select.SelectListAdapter;
import app.base.util.StringUtils2;
import app.common.ByteUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraParamBean;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state sits in public fields that the subclass check in OnFunSDKResult and the overridable
 * mode getters let a subclass such as IntelligentWhiteLightView build on. The channel field stays
 * -1 until onBindChannel sets it, and that value chooses between plain and channel-indexed config
 * names throughout.
 */
public class WhiteLightSettingsView extends WhiteLightBaseView implements View.OnClickListener, SystemFunctionManager.AbilityListener, SeekBar.OnSeekBarChangeListener {
    /**
     * -1 means no channel is bound yet. saveWhiteLight then uses the unindexed config name and
     * passes channel -1 to the SDK.
     */
    public int channel = -1;
    public ExtraSpinner modeSpinner;
    public ListSelectItem whiteLightModeItem;
    public TextView openTimeText;
    public TextView closeTimeText;
    public LinearLayout timePeriodLayout;
    public LinearLayout intelligentModeLayout;
    public ExtraSpinner<Integer> durationSpinner;
    public ExtraSpinner<Integer> sensitivitySpinner;
    public ExtraSpinner<Long> colorSpinner;
    public ListSelectItem intelligentSensitivityItem;
    public ListSelectItem intelligentDurationItem;
    public ListSelectItem expertColorItem;
    public String[] sensitivityOptions;
    /**
     * Labels such as "30s". The number before the trailing "s" is parsed back into seconds when
     * reading and writing the trigger duration, so every entry must keep that digits-then-"s"
     * form.
     */
    public String[] durationOptions;
    /**
     * When false, createView hides the white-light block and onBindChannel skips fetching the
     * per-channel light config. The alert-alarm parts still load.
     */
    public boolean whiteLightVisible = true;
    public WhiteLight whiteLight;
    public CameraParamBean cameraParam;
    public String[] modeOptions;

    public LinearLayout smartAlarmSetLayout;
    public ListSelectItem smartAlarmSwitch;
    public ListSelectItem smartAlarmDuration;
    public ListSelectItem smartAlarmLightItem;
    /**
     * Channel-indexed alert alarm config. It is set when a reply carries the indexed key, and it
     * feeds the smart alarm switch, the duration bar and the ring spinner.
     */
    public IntelliAlertAlarmBean intelliAlertAlarm;
    /**
     * Unindexed alert alarm config whose RemoteEnable array holds one flag per channel. Only the
     * entry at the bound channel is read and written, and saving sends the whole array.
     */
    public IntelliAlertAlarmBean linkIntelliAlertAlarm;
    public SeekBar durationSeekBar;
    public DevVolumeBean devVolume;
    public ListSelectItem smartAlarmVoice;
    public ListSelectItem smartAlarmRing;
    /**
     * Choices for the ring spinner, taken from the voice tip reply after at most one entry of type
     * -2 or 550 is removed.
     */
    public List<VoiceTipBean> voiceTips;
    public ListSelectItem linkAlarmSwitch;
    public ListSelectItem bodyTrigger;
    public SeekBar volumeSeekBar;
    /**
     * Singleton registry. The constructors add this view as a listener, and onActivityDestroyed
     * removes it again.
     */
    public SystemFunctionManager eventRegistry;

    private void onSmartAlarmRingClicked(View v) {
        smartAlarmRing.toggleExtraView();
    }

    private void onSmartAlarmDurationClicked(View v) {
        smartAlarmDuration.toggleExtraView();
    }

    /**
     * Flips the switch first and then reads Enable from its new state. The switch toggles even
     * before any alarm config has loaded, but only a loaded config is shown, hidden or saved.
     */
    private void onSmartAlarmSwitchClicked(View v) {
        smartAlarmSwitch.setSwitchState(smartAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
        if (intelliAlertAlarm != null) {
            intelliAlertAlarm.Enable = smartAlarmSwitch.getSwitchState() != 1 ? false : true;
            if (intelliAlertAlarm.Enable) {
                smartAlarmSetLayout.setVisibility(View.VISIBLE);
            } else {
                smartAlarmSetLayout.setVisibility(View.GONE);
            }
            saveIntelliAlertAlarm();
        }
    }

    /**
     * Writes only this channel's slot of RemoteEnable and then sends the full array. The index
     * comes from channel, so onBindChannel has to have run first.
     */
    private void onLinkAlarmSwitchClicked(View v) {
        linkAlarmSwitch.setSwitchState(linkAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
        if (linkIntelliAlertAlarm != null) {
            linkIntelliAlertAlarm.RemoteEnable[channel] = linkAlarmSwitch.getSwitchState() == 1;
            saveLinkAlarm();
        }
    }

    /**
     * Only devId travels in the intent. The channel is handed over by storing it on the
     * DeviceManager singleton before the activity starts.
     */
    private void onBodyTriggerClicked(View v) {
        Intent intent = new Intent(activity, HumanDetectionActivity.class);
        intent.putExtra("devId", devId);
        DeviceManager.getInstance().setState(channel);
        activity.startActivity(intent);
    }

    private void onSmartAlarmVoiceClicked(View v) {
        smartAlarmVoice.toggleExtraView();
    }

    /**
     * Registers for ability updates and then builds the view at once, so the public view fields
     * are ready when the constructor returns.
     */
    public WhiteLightSettingsView(Context context, String devId) {
        initContext(context);
        this.devId = devId;
        eventRegistry = SystemFunctionManager.getInstance();
        eventRegistry.addAbilityListener(this);
        createView((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), null);
    }

    /**
     * Same as the other constructor, but it lets the caller hide the white-light block. The flag
     * is set before createView because createView reads it.
     */
    public WhiteLightSettingsView(Context context, String devId, boolean showWhiteLight) {
        initContext(context);
        this.devId = devId;
        whiteLightVisible = showWhiteLight;
        eventRegistry = SystemFunctionManager.getInstance();
        eventRegistry.addAbilityListener(this);
        createView((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), null);
    }

    /**
     * The parent argument is unused, and the layout is inflated without a parent. The list items
     * must be looked up before the setup calls below, since each setup method reads its item's
     * extra spinner.
     */
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        rootView = inflater.inflate(R.layout.white_light, null);
        whiteLightModeItem = (ListSelectItem) rootView.findViewById(R.id.lsi_white_light_switch);
        whiteLightModeItem.setVisibility(View.VISIBLE);
        openTimeText = (TextView) rootView.findViewById(R.id.open_setting_text_white_light);
        rootView.findViewById(R.id.setting_open_time_rl_white_light).setOnClickListener(this);
        rootView.findViewById(R.id.setting_close_time_rl_white_light).setOnClickListener(this);
        closeTimeText = (TextView) rootView.findViewById(R.id.close_setting_text_white_light);
        timePeriodLayout = (LinearLayout) rootView.findViewById(R.id.time_setting);
        intelligentModeLayout = (LinearLayout) rootView.findViewById(R.id.intelligent_model_setting);
        intelligentDurationItem = (ListSelectItem) rootView.findViewById(R.id.lsi_intelligent_duration);
        intelligentSensitivityItem = (ListSelectItem) rootView.findViewById(R.id.lsi_intelligent_sensitivity);
        // Only the light block is hidden. Its child views are still looked up and wired, so later
        // replies can fill them without null checks failing.
        if (!whiteLightVisible) {
            rootView.findViewById(R.id.ll_white_light).setVisibility(View.GONE);
        }

        smartAlarmSetLayout = (LinearLayout) rootView.findViewById(R.id.ll_smart_alarm_set);
        smartAlarmSwitch = (ListSelectItem) rootView.findViewById(R.id.lsi_smart_alarm_switch);
        linkAlarmSwitch = (ListSelectItem) rootView.findViewById(R.id.lsi_link_alarm_switch);
        smartAlarmDuration = (ListSelectItem) rootView.findViewById(R.id.lsi_smart_alarm_duration);
        ListSelectItem lightItem = (ListSelectItem) rootView.findViewById(R.id.lsi_smart_alarm_light);
        smartAlarmVoice = (ListSelectItem) rootView.findViewById(R.id.lsi_smart_alarm_voice);
        smartAlarmRing = (ListSelectItem) rootView.findViewById(R.id.lsi_smart_alarm_ring);
        bodyTrigger = (ListSelectItem) rootView.findViewById(R.id.lsi_body_trigger);
        expertColorItem = (ListSelectItem) rootView.findViewById(R.id.lsi_expert_color_white_light);
        // Texts are translated before the spinners get their own already translated labels.
        BaseActivity2.translateViews((ViewGroup) rootView);
        setupModeSpinner();
        setupDurationSpinner();
        setupSensitivitySpinner();
        setupColorSpinner();
        bindClickListeners();
        return rootView;
    }

    /**
     * These three items have no spinner setup method of their own, so their click handlers are
     * attached here. The other items get theirs inside their setup methods.
     */
    public final void bindClickListeners() {
        smartAlarmSwitch.setOnClickListener(this::onSmartAlarmSwitchClicked);
        linkAlarmSwitch.setOnClickListener(this::onLinkAlarmSwitchClicked);
        bodyTrigger.setOnClickListener(this::onBodyTriggerClicked);
    }

    /**
     * Sends the unindexed config with channel -1, so the flags for all channels travel together.
     * Nothing happens until that config has loaded.
     */
    public final void saveLinkAlarm() {
        if (linkIntelliAlertAlarm != null) {
            if (callback != null) {
                callback.showLoading();
            }
            FunSDK.DevSetConfigByJson(handle, devId, "Alarm.IntellAlertAlarm", HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", linkIntelliAlertAlarm), -1, 8000, 0);
        }
    }

    /**
     * Sends the alert alarm under the channel-indexed name built by appendIndex, for the bound
     * channel. Nothing happens if no alarm config has loaded.
     */
    public final void saveIntelliAlertAlarm() {
        if (intelliAlertAlarm != null) {
            if (callback != null) {
                callback.showLoading();
            }
            FunSDK.DevSetConfigByJson(handle, devId, "Alarm.IntellAlertAlarm", HandleConfigData.getSendData(BaseActivity2.appendIndex("Alarm.IntellAlertAlarm", channel), "0x1", intelliAlertAlarm), this.channel, 8000, 0);
        }
    }

    /**
     * The volume config is sent as a list, so the single bean is wrapped in a one-element list
     * before it goes out under the channel-indexed name.
     */
    public final void saveVolume() {
        if (devVolume != null) {
            if (callback != null) {
                callback.showLoading();
            }
            List<DevVolumeBean> send = new ArrayList<>();
            send.add(devVolume);
            FunSDK.DevSetConfigByJson(handle, devId, "fVideo.Volume", HandleConfigData.getSendData(BaseActivity2.appendIndex("fVideo.Volume", channel), "0x01", send), channel, 8000, 0);
        }
    }

    /**
     * The two intelligent-mode panels are hidden only when they are open. The smart-alarm duration
     * and ring panels are hidden every time, and the two groups pass different flags to
     * hideExtraView.
     */
    @Override
    public void hideOptionPanels() {
        if (intelligentDurationItem != null && intelligentDurationItem.isExtraViewShown()) {
            intelligentDurationItem.hideExtraView(false);
        }
        if (intelligentSensitivityItem != null && intelligentSensitivityItem.isExtraViewShown()) {
            intelligentSensitivityItem.hideExtraView(false);
        }
        if (smartAlarmDuration != null) {
            smartAlarmDuration.hideExtraView(true);
        }
        if (smartAlarmRing != null) {
            smartAlarmRing.hideExtraView(true);
        }
    }

    /**
     * Runs the base save first, then sends whiteLight. With no channel bound it uses the plain
     * name, channel -1 and an 8000 ms timeout. Otherwise it uses the channel's full name, that
     * channel and 5000 ms.
     */
    @Override
    public void saveWhiteLight() {
        super.saveWhiteLight();
        if (this.channel == -1) {
            FunSDK.DevSetConfigByJson(this.handle, this.devId, "Camera.WhiteLight", HandleConfigData.getSendData("Camera.WhiteLight", "0x01", this.whiteLight), -1, 8000, 0);
            return;
        }
        FunSDK.DevSetConfigByJson(this.handle, this.devId, "Camera.WhiteLight", HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.WhiteLight", this.channel), "0x01", this.whiteLight), this.channel, 5000, 0);
    }

    /**
     * Returns false without saving when the light has no work period, or when the picked time
     * equals the other end of the period. For example, with an end of 18:00, picking 18:00 as the
     * start shows a toast and keeps the old start. On success it updates the label and the model,
     * saves, and returns true.
     */
    @Override
    public boolean onTimePicked(int hour, int minute, boolean isOpen) {
        WhiteLight.WorkPeriod workPeriod = this.whiteLight.getWorkPeriod();
        if (workPeriod == null) {
            return false;
        } else if (isOpen) {
            if (hour == workPeriod.getEHour() && minute == workPeriod.getEMinute()) {
                Toast.makeText(this.activity, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            }
            // onClick later parses this label by position: the first two characters are the hour
            // and the text from index 3 on is the minute. The label therefore has to keep a
            // two-character hour, one separator and then the minutes.
            this.openTimeText.setText(TimeFormatter.padTime(hour) + ":" + TimeFormatter.padTime(minute));
            this.whiteLight.getWorkPeriod().setSHour(hour);
            this.whiteLight.getWorkPeriod().setSMinute(minute);
            saveWhiteLight();
        } else if (hour == workPeriod.getSHour() && minute == workPeriod.getSMinute()) {
            Toast.makeText(this.activity, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
            return false;
        } else {
            this.closeTimeText.setText(TimeFormatter.padTime(hour) + ":" + TimeFormatter.padTime(minute));
            this.whiteLight.getWorkPeriod().setEHour(hour);
            this.whiteLight.getWorkPeriod().setEMinute(minute);
            saveWhiteLight();
        }
        return true;
    }

    /**
     * Requests the light config without a channel, but only while dataLoaded is false. That flag
     * turns true only once the camera parameters have loaded, so any bind before then repeats the
     * request.
     */
    @Override
    public void onBindView(ViewGroup parent, ViewGroup.LayoutParams lp) {
        if (!dataLoaded) {
            if (callback != null) {
                callback.showLoading();
            }
            FunSDK.DevGetConfigByJson(handle, devId, "Camera.WhiteLight", 1024, -1, 8000, 0);
        }
        super.onBindView(parent, lp);
    }

    /**
     * Records the channel before making any request, because the saves and reply handlers read it.
     * The per-channel light fetch is skipped when the light block is hidden, but the alert-alarm
     * ability is still requested, and its answer arrives in onAbilityChanged.
     */
    @Override
    public void onBindChannel(ViewGroup parent, ViewGroup.LayoutParams lp, int channelId) {
        if (!dataLoaded) {
            this.channel = channelId;
            if (callback != null) {
                callback.showLoading();
            }
            if (whiteLightVisible) {
                FunSDK.DevGetConfigByJson(handle, devId, HandleConfigData.getFullName("Camera.WhiteLight", channelId), 1024, channelId, 5000, 0);
            }
            eventRegistry.requestAbility(devId, channel, "IntellAlertAlarm", true);
        }
        super.onBindChannel(parent, lp, channelId);
    }

    /**
     * Removes this view from the singleton registry before the base teardown, so later ability
     * events no longer reach it.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        eventRegistry.removeAbilityListener(this);
        super.onActivityDestroyed(activity);
    }

    /**
     * Reads the current label to seed the picker. For "07:45" the hour comes from the first two
     * characters (7) and the minute from index 3 on (45). The last argument is false for the close
     * time and true for the open time.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_close_time_rl_white_light) {
            String time = closeTimeText.getText().toString().trim();
            presenter.showTimePicker(Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(3)), false);
        } else if (v.getId() == R.id.setting_open_time_rl_white_light) {
            String time = openTimeText.getText().toString().trim();
            presenter.showTimePicker(Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(3)), true);
        }
    }

    /**
     * Updates the cached bean and the label on every change, including changes set from code,
     * because fromUser is not checked. The device is only written in onStopTrackingTouch. One
     * volume value sets both the left and right channel.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == durationSeekBar) {
            smartAlarmDuration.setRightText(progress + "s");
            intelliAlertAlarm.Duration = progress;
        } else if (seekBar == volumeSeekBar) {
            smartAlarmVoice.setRightText(String.valueOf(progress));
            devVolume.setRightVolume(progress);
            devVolume.setLeftVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Saving only when the drag ends sends one request per gesture, not one per progress step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == durationSeekBar) {
            saveIntelliAlertAlarm();
        } else if (seekBar == volumeSeekBar) {
            saveVolume();
        }
    }

    /**
     * The reply is handled in the voice tip branch of OnFunSDKResult. That branch reads
     * intelliAlertAlarm to pick the current ring label, so this is called only after the alarm
     * config is set.
     */
    public final void requestVoiceTips() {
        FunSDK.DevGetConfigByJson(handle, devId, "Ability.VoiceTipType", 1024, channel, 8000, 0);
    }

    /**
     * The base class sees every message first. For code 5128 the branch is picked by the config
     * name in ex.str and the payload in ex.pData is parsed, while code 5129 only hides the loading
     * indicator. Any exception inside the switch is printed and hides the loading indicator, and
     * every return in this method gives 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        super.OnFunSDKResult(msg, ex);
        try {
            switch (msg.what) {
                case 5128:
                    if ("Camera.WhiteLight".equals(ex.str)) {
                        if (ex.pData != null) {
                            // When the payload does not parse, this branch does nothing more and
                            // falls through to the final break.
                            if (configData.getDataObj(ByteUtils.bytesToString(ex.pData), WhiteLight.class)) {
                                whiteLight = (WhiteLight) configData.getObj();
                                if (whiteLight != null) {
                                    // Each work mode maps to a spinner value: Auto 0, KeepOpen 1,
                                    // Close 2, Timing 3. The label then comes from the spinner's
                                    // selected key, so the spinner has to be set first.
                                    if (whiteLight.getWorkMode().equals("Auto")) {
                                        if (modeSpinner != null) {
                                            modeSpinner.setValue(0);
                                        }
                                        if (whiteLightModeItem != null) {
                                            whiteLightModeItem.setRightText((CharSequence) modeSpinner.getSelectedKey());
                                        }
                                    } else if (whiteLight.getWorkMode().equals("KeepOpen")) {
                                        if (modeSpinner != null) {
                                            modeSpinner.setValue(1);
                                        }
                                        if (whiteLightModeItem != null) {
                                            whiteLightModeItem.setRightText((CharSequence) modeSpinner.getSelectedKey());
                                        }
                                    } else if (whiteLight.getWorkMode().equals("Timing")) {
                                        if (modeSpinner != null) {
                                            modeSpinner.setValue(3);
                                        }
                                        if (whiteLightModeItem != null) {
                                            whiteLightModeItem.setRightText((CharSequence) modeSpinner.getSelectedKey());
                                        }
                                        if (timePeriodLayout != null) {
                                            timePeriodLayout.setVisibility(View.VISIBLE);
                                        }
                                        // Timing mode also shows the period panel and fills both
                                        // time labels from the stored work period.
                                        String openTime = TimeFormatter.formatTime(whiteLight.getWorkPeriod().getSHour(), whiteLight.getWorkPeriod().getSMinute());
                                        String closeTime = TimeFormatter.formatTime(whiteLight.getWorkPeriod().getEHour(), whiteLight.getWorkPeriod().getEMinute());
                                        if (openTimeText != null) {
                                            openTimeText.setText(openTime);
                                        }
                                        if (closeTimeText != null) {
                                            closeTimeText.setText(closeTime);
                                        }
                                    } else if (whiteLight.getWorkMode().equals("Close")) {
                                        if (modeSpinner != null) {
                                            modeSpinner.setValue(2);
                                        }
                                        if (whiteLightModeItem != null) {
                                            whiteLightModeItem.setRightText((CharSequence) modeSpinner.getSelectedKey());
                                        }
                                    } else if (whiteLight.getWorkMode().equals("Intelligent")) {
                                        // Intelligent mode is applied only when the light has
                                        // trigger settings and this object is an
                                        // IntelligentWhiteLightView. Otherwise the mode item keeps
                                        // whatever it showed before.
                                        if (!(whiteLight.getMoveTrigLight() == null || !(this instanceof IntelligentWhiteLightView))) {
                                            if (modeSpinner != null) {
                                                modeSpinner.setValue(4);
                                            }
                                            if (whiteLightModeItem != null) {
                                                whiteLightModeItem.setRightText((CharSequence) modeSpinner.getSelectedKey());
                                            }
                                            if (intelligentModeLayout != null) {
                                                intelligentModeLayout.setVisibility(View.VISIBLE);
                                            }
                                            int level = whiteLight.getMoveTrigLight().getLevel();
                                            int time = whiteLight.getMoveTrigLight().getDuration();
                                            if (sensitivitySpinner != null) {
                                                // Device levels 1, 3 and 5 map to spinner values 0,
                                                // 1 and 2 through (level - 1) / 2, so level 5 gives
                                                // 2.
                                                sensitivitySpinner.setValue((level - 1) / 2);
                                            }
                                            if (intelligentSensitivityItem != null) {
                                                intelligentSensitivityItem.setRightText((CharSequence) sensitivitySpinner.getSelectedKey());
                                            }
                                            // Looks for the option whose seconds equal the device
                                            // duration. For 60, the label "60s" at index 3
                                            // matches. If none matches, the duration spinner and
                                            // label stay unchanged.
                                            for (int i = 0; i < durationOptions.length; i++) {
                                                if (Integer.parseInt(durationOptions[i].substring(0, durationOptions[i].length() - 1)) == time) {
                                                    if (durationSpinner != null) {
                                                        durationSpinner.setValue(i);
                                                    }
                                                    if (intelligentDurationItem != null) {
                                                        intelligentDurationItem.setRightText((CharSequence) durationSpinner.getSelectedKey());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Camera parameters for channel 0 are fetched only after a
                                    // light config has been applied. That reply is what sets
                                    // dataLoaded.
                                    FunSDK.DevGetConfigByJson(handle, devId, "Camera.Param", 1024, 0, 8000, 0);
                                    break;
                                }
                                // Reached when parsing succeeded but produced no light object. The
                                // load stops here without fetching camera parameters.
                                Toast.makeText(activity.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                                if (callback != null) {
                                    callback.hideLoading();
                                }
                                return 0;
                            }
                        } else if (callback != null) {
                            callback.hideLoading();
                        }
                    } else if ("Camera.Param".equals(ex.str)) {
                        // An empty payload ends the load without setting dataLoaded, so the next
                        // bind requests everything again.
                        if (ex.pData == null || ex.pData.length <= 0) {
                            if (callback != null) {
                                callback.hideLoading();
                            }
                            return 0;
                        } else if (configData.getDataObj(ByteUtils.bytesToString(ex.pData), CameraParamBean.class)) {
                            cameraParam = (CameraParamBean) configData.getObj();
                            if (cameraParam != null) {
                                // DayNightColor is a hex string with a two-character prefix.
                                // "0x00000002", for example, parses to 2 and selects the option
                                // whose value is 2.
                                colorSpinner.setValue(Long.parseLong(cameraParam.DayNightColor.substring(2), 16));
                                expertColorItem.setRightText((CharSequence) colorSpinner.getSelectedKey());
                                dataLoaded = true;
                                if (callback != null) {
                                    callback.hideLoading();
                                }
                            }
                        }
                    } else if ("Alarm.IntellAlertAlarm".equals(ex.str)) {
                        // The key in the reply tells the two alert-alarm requests apart. The plain
                        // key comes from the channel -1 request and fills the per-channel remote
                        // flags, while the channel-indexed key comes from the channel request and
                        // fills the main alarm.
                        JSONObject dataObject = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                        if (dataObject.containsKey("Alarm.IntellAlertAlarm")) {
                            HandleConfigData<IntelliAlertAlarmBean> config = new HandleConfigData();
                            if (config.getDataObj(ByteUtils.bytesToString(ex.pData), IntelliAlertAlarmBean.class)) {
                                linkIntelliAlertAlarm = (IntelliAlertAlarmBean) config.getObj();
                                if (!(linkIntelliAlertAlarm == null || linkIntelliAlertAlarm.RemoteEnable == null)) {
                                    // The link switch appears only when the array has an entry for
                                    // this channel. With channel 2, for example, the length must
                                    // be at least 3.
                                    if (linkIntelliAlertAlarm.RemoteEnable.length > this.channel) {
                                        linkAlarmSwitch.setVisibility(View.VISIBLE);
                                        linkAlarmSwitch.setSwitchState(linkIntelliAlertAlarm.RemoteEnable[this.channel] ? 1 : 0);
                                    }
                                }
                            }
                        } else if (dataObject.containsKey(BaseActivity2.appendIndex("Alarm.IntellAlertAlarm", this.channel))) {
                            HandleConfigData<IntelliAlertAlarmBean> config = new HandleConfigData();
                            if (config.getDataObj(ByteUtils.bytesToString(ex.pData), IntelliAlertAlarmBean.class)) {
                                rootView.findViewById(R.id.intelligent_alert_layout).setVisibility(View.VISIBLE);
                                intelliAlertAlarm = (IntelliAlertAlarmBean) config.getObj();
                                // The alarm UI is filled before voice tips are requested, since
                                // that reply reads intelliAlertAlarm.
                                updateSmartAlarmUi();
                                requestVoiceTips();
                            }
                        }
                        if (callback != null) {
                            callback.hideLoading();
                        }
                    } else if (StringUtils.contrast("Ability.VoiceTipType", ex.str)) {
                        HandleConfigData<VoiceTipTypeBean> config = new HandleConfigData();
                        if (config.getDataObj(ByteUtils.bytesToString(ex.pData), VoiceTipTypeBean.class)) {
                            voiceTips = ((VoiceTipTypeBean) config.getObj()).getVoiceTips();
                            if (this.rootView != null) {
                                String text = null;
                                // If more than one tip has the configured VoiceType, the last one
                                // gives the label. If none matches, the ring label is set to null.
                                if (voiceTips != null) {
                                    for (VoiceTipBean voice : voiceTips) {
                                        if (voice.getVoiceEnum() == intelliAlertAlarm.EventHandler.VoiceType) {
                                            text = voice.getVoiceText();
                                        }
                                    }
                                    // Drop the first entry of type -2 or 550 from the choices
                                    for (VoiceTipBean voice2 : voiceTips) {
                                        // The loop breaks right after remove, so the list is never
                                        // iterated again after it changes. Only the first matching
                                        // entry is dropped.
                                        if (voice2.getVoiceEnum() == -2 || voice2.getVoiceEnum() == 550) {
                                            voiceTips.remove(voice2);
                                            break;
                                        }
                                    }
                                }
                                smartAlarmRing.setRightText(text);
                                // The ring spinner is built from the list after the removal, so
                                // the dropped entry is never offered.
                                setupRingSpinner();
                            }
                        }
                    } else if ("fVideo.Volume".equals(ex.str)) {
                        try {
                            // When an array is found under the channel-indexed key, its first
                            // element is read field by field. When that array is missing or empty,
                            // the whole payload is parsed as a DevVolumeBean instead.
                            JSONArray array = JSON.parseObject(ByteUtils.bytesToString(ex.pData)).getJSONArray(BaseActivity2.appendIndex("fVideo.Volume", this.channel));
                            if (array == null || array.size() <= 0) {
                                HandleConfigData<DevVolumeBean> config = new HandleConfigData();
                                if (config.getDataObj(ByteUtils.bytesToString(ex.pData), DevVolumeBean.class)) {
                                    devVolume = (DevVolumeBean) config.getObj();
                                    setupVolumeControl();
                                }
                            } else {
                                JSONObject value = (JSONObject) array.get(0);
                                devVolume = new DevVolumeBean();
                                devVolume.setAudioMode(value.getString("AudioMode"));
                                devVolume.setLeftVolume(value.getIntValue("LeftVolume"));
                                devVolume.setRightVolume(value.getIntValue("RightVolume"));
                                setupVolumeControl();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (StringUtils.contrast("Alarm.PIR", ex.str)) {
                        HandleConfigData<AlarmInfoBean> config = new HandleConfigData();
                        if (config.getDataObj(ByteUtils.bytesToString(ex.pData), AlarmInfoBean.class)) {
                            // The parsed PIR config may be a list, and in that case only its first
                            // element is used.
                            AlarmInfoBean pirInfo = config.getObj() instanceof List ? (AlarmInfoBean) ((List) config.getObj()).get(0) : (AlarmInfoBean) config.getObj();
                            if (pirInfo != null) {
                                bodyTrigger.setVisibility(View.VISIBLE);
                                bodyTrigger.setRightText(FunSDK.TS(pirInfo.Enable ? "TR_Open" : "close"));
                                break;
                            }
                        }
                    }
                    break;
                // Code 5129 only hides the loading indicator, and the UI is left as it was.
                case 5129:
                    if (callback != null) {
                        callback.hideLoading();
                        break;
                    }
                    break;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (callback != null) {
                callback.hideLoading();
            }
        }
        return 0;
    }

    /**
     * Runs again on every volume reply. The bar covers 0 to 100 and takes the left volume as its
     * value, which the right volume shares.
     */
    public final void setupVolumeControl() {
        smartAlarmVoice.setVisibility(View.VISIBLE);
        volumeSeekBar = smartAlarmVoice.getExtraSeekbar();
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(devVolume.getLeftVolume());
        // The progress is set before the listener is attached, so on first setup the seed value is
        // not written back into devVolume.
        volumeSeekBar.setOnSeekBarChangeListener(this);
        smartAlarmVoice.setRightText(String.valueOf(devVolume.getLeftVolume()));
        smartAlarmVoice.setOnClickListener(this::onSmartAlarmVoiceClicked);
    }

    /**
     * Labels and values come from the overridable getModeOptions and getModeValues, so a subclass
     * can add entries. The tip shows all labels joined together.
     */
    public final void setupModeSpinner() {
        modeOptions = getModeOptions();
        whiteLightModeItem.setTip(StringUtils2.joinStrings(modeOptions));
        modeSpinner = whiteLightModeItem.getExtraSpinner();
        modeSpinner.setScrollEnable(false);
        modeSpinner.setData(modeOptions, getModeValues());
        whiteLightModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WhiteLightSettingsView.this.whiteLightModeItem.toggleExtraView();
            }
        });
        modeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String key, Object value) {
                if (WhiteLightSettingsView.this.whiteLight != null) {
                    // Positions: 0 auto, 1 keep open, 2 close, 3 timing, 4 intelligent
                    switch (position) {
                        // Modes with no sub-settings hide and detach both extra panels, store the
                        // new mode and save it.
                        case 0:
                            WhiteLightSettingsView.this.timePeriodLayout.setVisibility(View.GONE);
                            WhiteLightSettingsView.this.intelligentModeLayout.setVisibility(View.GONE);
                            WhiteLightSettingsView.this.whiteLightModeItem.detachExtraView(WhiteLightSettingsView.this.intelligentModeLayout);
                            WhiteLightSettingsView.this.whiteLightModeItem.detachExtraView(WhiteLightSettingsView.this.timePeriodLayout);
                            WhiteLightSettingsView.this.whiteLight.setWorkMode("Auto");
                            WhiteLightSettingsView.this.saveWhiteLight();
                            break;
                        case 1:
                            WhiteLightSettingsView.this.timePeriodLayout.setVisibility(View.GONE);
                            WhiteLightSettingsView.this.intelligentModeLayout.setVisibility(View.GONE);
                            WhiteLightSettingsView.this.whiteLightModeItem.detachExtraView(WhiteLightSettingsView.this.intelligentModeLayout);
                            WhiteLightSettingsView.this.whiteLightModeItem.detachExtraView(WhiteLightSettingsView.this.timePeriodLayout);
                            WhiteLightSettingsView.this.whiteLight.setWorkMode("KeepOpen");
                            WhiteLightSettingsView.this.saveWhiteLight();
                            break;
                        case 2:
                            WhiteLightSettingsView.this.timePeriodLayout.setVisibility(View.GONE);
                            WhiteLightSettingsView.this.intelligentModeLayout.setVisibility(View.GONE);
                            WhiteLightSettingsView.this.whiteLightModeItem.detachExtraView(WhiteLightSettingsView.this.intelligentModeLayout);
                            WhiteLightSettingsView.this.whiteLightModeItem.detachExtraView(WhiteLightSettingsView.this.timePeriodLayout);
                            WhiteLightSettingsView.this.whiteLight.setWorkMode("Close");
                            WhiteLightSettingsView.this.saveWhiteLight();
                            break;
                        // Timing refreshes both time labels from the stored period, shows the
                        // period panel and hides and detaches the intelligent one before saving.
                        case 3:
                            String openTime = TimeFormatter.formatTime(WhiteLightSettingsView.this.whiteLight.getWorkPeriod().getSHour(), WhiteLightSettingsView.this.whiteLight.getWorkPeriod().getSMinute());
                            String closeTime = TimeFormatter.formatTime(WhiteLightSettingsView.this.whiteLight.getWorkPeriod().getEHour(), WhiteLightSettingsView.this.whiteLight.getWorkPeriod().getEMinute());
                            WhiteLightSettingsView.this.openTimeText.setText(openTime);
                            WhiteLightSettingsView.this.closeTimeText.setText(closeTime);
                            WhiteLightSettingsView.this.whiteLight.setWorkMode("Timing");
                            WhiteLightSettingsView.this.timePeriodLayout.setVisibility(View.VISIBLE);
                            WhiteLightSettingsView.this.intelligentModeLayout.setVisibility(View.GONE);
                            WhiteLightSettingsView.this.whiteLightModeItem.detachExtraView(WhiteLightSettingsView.this.intelligentModeLayout);
                            WhiteLightSettingsView.this.saveWhiteLight();
                            break;
                        // Intelligent mode is applied only when the light has trigger settings.
                        // The sensitivity and duration spinners are synced with the same mappings
                        // used when a reply is loaded. Without trigger settings nothing is saved.
                        case 4:
                            if (WhiteLightSettingsView.this.whiteLight.getMoveTrigLight() != null) {
                                WhiteLightSettingsView.this.whiteLight.setWorkMode("Intelligent");
                                WhiteLightSettingsView.this.intelligentModeLayout.setVisibility(View.VISIBLE);
                                WhiteLightSettingsView.this.timePeriodLayout.setVisibility(View.GONE);
                                WhiteLightSettingsView.this.whiteLightModeItem.detachExtraView(WhiteLightSettingsView.this.timePeriodLayout);
                                int level = WhiteLightSettingsView.this.whiteLight.getMoveTrigLight().getLevel();
                                int time = WhiteLightSettingsView.this.whiteLight.getMoveTrigLight().getDuration();
                                WhiteLightSettingsView.this.sensitivitySpinner.setValue((level - 1) / 2);
                                WhiteLightSettingsView.this.intelligentSensitivityItem.setRightText((CharSequence) WhiteLightSettingsView.this.sensitivitySpinner.getSelectedKey());
                                for (int i = 0; i < WhiteLightSettingsView.this.durationOptions.length; i++) {
                                    if (Integer.parseInt(WhiteLightSettingsView.this.durationOptions[i].substring(0, WhiteLightSettingsView.this.durationOptions[i].length() - 1)) == time) {
                                        WhiteLightSettingsView.this.durationSpinner.setValue(i);
                                        WhiteLightSettingsView.this.intelligentDurationItem.setRightText((CharSequence) WhiteLightSettingsView.this.durationSpinner.getSelectedKey());
                                    }
                                }
                                WhiteLightSettingsView.this.saveWhiteLight();
                                break;
                            }
                            break;
                    }
                }
                // Runs even when whiteLight is null or nothing was saved, so the label always
                // follows the chosen key.
                WhiteLightSettingsView.this.whiteLightModeItem.setRightText(key);
                WhiteLightSettingsView.this.whiteLightModeItem.hideExtraView(true);
            }
        });
    }

    /**
     * Offers five choices with values 0, 1, 2, 4 and 5 when the device ability
     * SupportSoftPhotosensitive is 1, and only the first three otherwise. These values have to
     * match what DayNightColor parses to in the camera parameter reply.
     */
    public final void setupColorSpinner() {
        colorSpinner = expertColorItem.getExtraSpinner();
        colorSpinner.setScrollEnable(false);
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportSoftPhotosensitive") == 1) {
            colorSpinner.setData(new String[]{FunSDK.TS("Auto_Color"), FunSDK.TS("Setting_Color"), FunSDK.TS("Setting_White_Black"), FunSDK.TS("WhiteLamp_Auto"), FunSDK.TS("IrLamp_Auto")}, new Long[]{0L, 1L, 2L, 4L, 5L});
        } else {
            colorSpinner.setData(new String[]{FunSDK.TS("Auto_Color"), FunSDK.TS("Setting_Color"), FunSDK.TS("Setting_White_Black")}, new Long[]{0L, 1L, 2L});
        }
        colorSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Long>() {
            @Override
            public void onItemSelected(int position, String key, Long value) {
                if (WhiteLightSettingsView.this.cameraParam != null) {
                    WhiteLightSettingsView.this.callback.showLoading();
                    // The chosen value is turned back into the hex string stored on the device.
                    // The whole parameter bean is then sent under the channel 0 name, matching the
                    // channel 0 fetch.
                    WhiteLightSettingsView.this.cameraParam.DayNightColor = ByteUtils.colorToHex(value.intValue());
                    FunSDK.DevSetConfigByJson(WhiteLightSettingsView.this.handle, WhiteLightSettingsView.this.devId, "Camera.Param", HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.Param", 0), "0x01", WhiteLightSettingsView.this.cameraParam), 0, 8000, 0);
                } else {
                    Toast.makeText(WhiteLightSettingsView.this.activity.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                }
                // The label follows the selection even when the parameters have not loaded and a
                // toast was shown instead.
                WhiteLightSettingsView.this.expertColorItem.setRightText(key);
                WhiteLightSettingsView.this.expertColorItem.hideExtraView(true);
            }
        });
        expertColorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WhiteLightSettingsView.this.expertColorItem.toggleExtraView();
            }
        });
    }

    /**
     * The spinner values are just indices, and the seconds are parsed from the label. Position 4,
     * for example, gives "90s" and so 90.
     */
    public final void setupDurationSpinner() {
        durationOptions = new String[]{"5s", "10s", "30s", "60s", "90s", "120s"};
        durationSpinner = intelligentDurationItem.getExtraSpinner();
        durationSpinner.setScrollEnable(false);
        durationSpinner.setData(durationOptions, new Integer[]{0, 1, 2, 3, 4, 5});
        intelligentDurationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WhiteLightSettingsView.this.intelligentDurationItem.toggleExtraView();
            }
        });
        durationSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String key, Object value) {
                // Without a light or trigger settings, a fixed message is shown and nothing is
                // saved, but the label below still changes.
                if (WhiteLightSettingsView.this.whiteLight == null || WhiteLightSettingsView.this.whiteLight.getMoveTrigLight() == null) {
                    Toast.makeText(WhiteLightSettingsView.this.activity.getApplicationContext(), "\u5f53\u524d\u706f\u6ce1\u4e0d\u652f\u6301\u8be5\u6a21\u5f0f", Toast.LENGTH_SHORT).show();
                } else {
                    WhiteLightSettingsView.this.whiteLight.getMoveTrigLight().setDuration(Integer.parseInt(WhiteLightSettingsView.this.durationOptions[position].substring(0, WhiteLightSettingsView.this.durationOptions[position].length() - 1)));
                    WhiteLightSettingsView.this.saveWhiteLight();
                }
                WhiteLightSettingsView.this.intelligentDurationItem.setRightText(key);
                WhiteLightSettingsView.this.intelligentDurationItem.hideExtraView(true);
            }
        });
    }

    /**
     * The spinner positions 0 to 2 are turned into device levels only when a choice is made.
     */
    public final void setupSensitivitySpinner() {
        sensitivityOptions = new String[]{FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")};
        sensitivitySpinner = intelligentSensitivityItem.getExtraSpinner();
        sensitivitySpinner.setScrollEnable(false);
        sensitivitySpinner.setData(sensitivityOptions, new Integer[]{0, 1, 2});
        intelligentSensitivityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WhiteLightSettingsView.this.intelligentSensitivityItem.toggleExtraView();
            }
        });
        sensitivitySpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String key, Object value) {
                if (WhiteLightSettingsView.this.whiteLight == null || WhiteLightSettingsView.this.whiteLight.getMoveTrigLight() == null) {
                    Toast.makeText(WhiteLightSettingsView.this.activity.getApplicationContext(), "\u5f53\u524d\u706f\u6ce1\u4e0d\u652f\u6301\u8be5\u6a21\u5f0f", Toast.LENGTH_SHORT).show();
                } else {
                    // Device levels are odd numbers: 1, 3, 5
                    WhiteLightSettingsView.this.whiteLight.getMoveTrigLight().setLevel((position * 2) + 1);
                    WhiteLightSettingsView.this.saveWhiteLight();
                }
                WhiteLightSettingsView.this.intelligentSensitivityItem.setRightText(key);
                WhiteLightSettingsView.this.intelligentSensitivityItem.hideExtraView(true);
            }
        });
    }

    /**
     * Reacts only to a ChannelSystemFunction for this device and the bound channel. Without
     * IntellAlertAlarm support nothing is fetched. With it, both the unindexed (-1) and the
     * channel alert configs are requested, and volume and PIR are requested only when their own
     * abilities are supported. The method returns false in every case.
     */
    @Override
    public boolean onAbilityChanged(String devId, int channel, Object obj, boolean isAdd) {
        if (StringUtils.contrast(devId, this.devId) && channel == this.channel && obj instanceof ChannelSystemFunction) {
            ChannelSystemFunction cfg = (ChannelSystemFunction) obj;
            if (cfg.isSupport("IntellAlertAlarm", channel)) {
                FunSDK.DevGetConfigByJson(handle, devId, "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                FunSDK.DevGetConfigByJson(handle, devId, "Alarm.IntellAlertAlarm", 1024, this.channel, 8000, 0);
                if (cfg.isSupport("SupportSetVolume", channel)) {
                    FunSDK.DevGetConfigByJson(handle, devId, "fVideo.Volume", 1042, this.channel, 8000, 0);
                }
                if (cfg.isSupport("LowPowerCameraSupportPir", channel)) {
                    FunSDK.DevGetConfigByJson(handle, devId, "Alarm.PIR", 1024, channel, 8000, 0);
                }
            }
        }
        return false;
    }

    /**
     * Needs intelliAlertAlarm to be non-null. The duration bar covers 0 to 300 seconds, and the
     * label shows the value with an "s" suffix, such as "30s".
     */
    public final void updateSmartAlarmUi() {
        smartAlarmSwitch.setSwitchState(intelliAlertAlarm.Enable ? 1 : 0);
        if (intelliAlertAlarm.Enable) {
            smartAlarmSetLayout.setVisibility(View.VISIBLE);
        } else {
            smartAlarmSetLayout.setVisibility(View.GONE);
        }
        durationSeekBar = smartAlarmDuration.getExtraSeekbar();
        durationSeekBar.setMax(300);
        // The progress is set before this view is attached as listener, so on first setup the
        // initial value does not pass through onProgressChanged.
        durationSeekBar.setProgress(intelliAlertAlarm.Duration);
        durationSeekBar.setOnSeekBarChangeListener(this);
        smartAlarmDuration.setRightText(intelliAlertAlarm.Duration + "s");
        smartAlarmDuration.setOnClickListener(this::onSmartAlarmDurationClicked);
    }

    /**
     * Builds parallel label and enum arrays in list order, so the value at position i is tip i's
     * enum. The spinner is then set to the configured VoiceType. It needs voiceTips and
     * intelliAlertAlarm to be set.
     */
    public final void setupRingSpinner() {
        smartAlarmRing.setVisibility(View.VISIBLE);
        String[] names = new String[voiceTips.size()];
        Integer[] values = new Integer[voiceTips.size()];
        int i = 0;
        while (i < voiceTips.size()) {
            VoiceTipBean voice = voiceTips.get(i);
            names[i] = voice.getVoiceText();
            values[i] = voice.getVoiceEnum();
            i++;
        }
        smartAlarmRing.setOnClickListener(this::onSmartAlarmRingClicked);
        ExtraSpinner spinner = smartAlarmRing.getExtraSpinner();
        spinner.setScrollEnable(false);
        spinner.setData(names, values);
        spinner.setValue(intelliAlertAlarm.EventHandler.VoiceType);
        spinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i, String str, Object value) {
                if (intelliAlertAlarm != null) {
                    intelliAlertAlarm.EventHandler.VoiceType = (Integer) value;
                    saveIntelliAlertAlarm();
                }
                smartAlarmRing.setRightText(str);
                smartAlarmRing.hideExtraView(true);
            }
        });
    }

    /**
     * Four labels whose order has to match getModeValues and the positions handled in
     * setupModeSpinner. A subclass that overrides one must keep the other in step.
     */
    public String[] getModeOptions() {
        return new String[]{FunSDK.TS("Auto_model"), FunSDK.TS("open"), FunSDK.TS("close"), FunSDK.TS("timing")};
    }

    /**
     * Values 0 to 3 line up with the labels in getModeOptions, and OnFunSDKResult sets the same
     * numbers for each work mode.
     */
    public Integer[] getModeValues() {
        return new Integer[]{0, 1, 2, 3};
    }
}
