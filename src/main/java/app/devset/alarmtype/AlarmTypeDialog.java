/*
 * Shows a device's alarm-action settings in a dialog: snapshot, recording, voice alert and, where
 * the device supports it, an alarm-output flashing light with its hold time. The constructor
 * builds the views, then queries device abilities to decide which rows appear and sends the
 * browser language. show2 loads an AlarmInfoBean into the checkboxes and, if the voice-tip row is
 * visible, requests the voice-tip list through ConfigManager, whose callbacks arrive in onSuccess
 * and onFailure. Saving writes the checkbox state back into the bean, sends it as the
 * motion-detect config, copies the snapshot and record fields to each consumer sensor, and reports
 * the outcome through OnFunSDKResult to the OnSaveListener.
 */
package app.devset.alarmtype;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ByteUtils;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.device.DeviceManager;
import app.ui.dialog.LoadingDialog;
import app.cloud.flow.ConfigManager;
import app.util.LanguageCode;
import app.core.listener.ConfigResultListener;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.BrowserLanguageBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.devset.alarm.view.AlarmLightTimeActivity;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;

import java.io.Serializable;

/**
 * Also acts as the SDK result receiver, the ConfigManager listener and the dismiss listener for
 * its own dialog.
 */
public class AlarmTypeDialog extends BaseAlarmDialog implements ConfigResultListener, DialogInterface.OnDismissListener {
    public String devId;
    public Activity activity;
    public int loginId;
    public ConfigManager configManager;
    /**
     * Null until show2 is called; click handlers, saveConfig, setVoiceType and setAlarmOutLatch
     * read it directly, so they need show2 to have run first.
     */
    public AlarmInfoBean alarmInfo;

    // UI Components
    public XTitleBar titleBar;
    public CheckBox snapCheck, videoCheck, voiceCheck;
    public RelativeLayout enableLayout;
    public LinearLayout nextLayout;
    public ListSelectItem flashLightItem;
    public TextView beepText;

    
    // Config data
    public VoiceTipTypeBean voiceTipType;
    /**
     * Builds the JSON payload for the motion-detect save.
     */
    public HandleConfigData<Object> configData;
    public OnSaveListener listener;
    
    // Store the current alarm types setting for display in parent
    public String typeSummary;

    public interface OnSaveListener {
        void onSaved(String summary);
    }

    /**
     * initViews must run before initData, because initData changes the visibility of views that
     * initViews looks up.
     */
    public AlarmTypeDialog(Activity activity, String devId) {
        this.activity = activity;
        this.devId = devId;
        initViews();
        initData();
    }

    public final void initViews() {
        // Create Dialog
        dialog = new Dialog(activity, R.style.MyDialog);
        // onDismiss removes the ConfigManager listener, so any way the dialog closes stops the
        // config callbacks.
        dialog.setOnDismissListener(this);
        
        // Inflate layout
        View rootView = LayoutInflater.from(activity)
                .inflate(R.layout.dlg_alarm_type, null);
        
        // Initialize UI components
        titleBar = rootView.findViewById(R.id.alarm_type_title);
        snapCheck = rootView.findViewById(R.id.alarm_img);
        videoCheck = rootView.findViewById(R.id.alarm_video);
        voiceCheck = rootView.findViewById(R.id.alarm_voice);
        enableLayout = rootView.findViewById(R.id.alarm_enable_ll);
        nextLayout = rootView.findViewById(R.id.ll_next);
        beepText = rootView.findViewById(R.id.tv_dev_beep);
        // The layout is inflated with a null parent and translated before setContentView;
        // initDialogWindow runs after the dialog exists, since it returns early when the dialog is
        // null.
        flashLightItem = rootView.findViewById(R.id.lsi_alarm_flashing_light);

        
        // Apply translation
        BaseActivity2.translateViews(findRootGroup(rootView));
        
        // Set content
        dialog.setContentView(rootView);
        
        // Initialize dialog window
        initDialogWindow((ViewGroup) rootView);
        
        // Set listeners
        bindListeners();
    }

    public final void bindListeners() {
        // Title bar listeners
        titleBar.setLeftClick(this::onBackClick);
        titleBar.setRightIvClick(this::onRightClick);
        
        // Next layout click
        nextLayout.setOnClickListener(this::onVoiceTipClick);

        // The left image holds 0 or 1 and each tap flips it; saveConfig and hasChanges read 1 as
        // light on.
        flashLightItem.getImageLeft().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                flashLightItem.setLeftImage(flashLightItem.getLeftValue() == 1 ? 0 : 1);
            }
        });

        // Tapping the title acts like tapping the toggle image.
        flashLightItem.getTitleView().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                flashLightItem.getImageLeft().performClick();
            }
        });

        // Tapping the rest of the row opens the hold-time screen with the current AlarmOutLatch;
        // its result returns to the activity under request code 101.
        flashLightItem.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(activity, AlarmLightTimeActivity.class);
                intent.putExtra("alarmLightTime", alarmInfo.EventHandler.AlarmOutLatch);
                activity.startActivityForResult(intent, 101);
            }
        });
    }
    
    /**
     * Passed to the exit confirmation dialog; closes without saving and resets the title bar's
     * left button value.
     */
    private void onCancel(View v) {
        dialog.dismiss();
        titleBar.setLeftBtnValue(0);
    }
    
    private void onBackClick() {
        confirmExit();
    }
    
    private void onRightClick() {
        saveAndClose();
    }
    
    private void onVoiceTipClick(View v) {
        openAlarmBellSettings();
    }
    
    public final void initData() {
        // The returned id is the handle passed to the device calls in saveConfig.
        loginId = FunSDK.RegUser(this);
        configData = new HandleConfigData<>();
        configManager = ConfigManager.getInstanceWithListener(activity, AlarmTypeDialog.class.getName(), devId, this);
        
        // Set visibility on ability
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportAlarmVoiceTips") > 0) {
            // Only shown when the ability is positive; otherwise the layout's own visibility
            // stays.
            enableLayout.setVisibility(View.VISIBLE);
        }
        
        // The language is sent only to devices that report voice-tip types.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportAlarmVoiceTipsType") > 0) {
            BrowserLanguageBean languageBean = new BrowserLanguageBean();
            languageBean.setBrowserLanguageType(LanguageCode.getLanguageCode());
            configManager.sendCommand("BrowserLanguage", 1040,
                    HandleConfigData.getSendData("BrowserLanguage", "0x08", languageBean), null, 0, false);
        }


        // The flash-light row is hidden unless the alarm output can drive a light; refreshViews
        // and saveConfig skip it while it is hidden.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/AlarmOutUsedAsLed") > 0) {
            flashLightItem.setVisibility(View.VISIBLE);
        } else {
            flashLightItem.setVisibility(View.GONE);
        }

    }
    
    /**
     * Compares the snapshot, record, voice and light controls with the loaded bean. Any exception,
     * such as alarmInfo still being null, returns false, and the dialog then closes without
     * asking.
     */
    public final boolean hasChanges() {
        try {
            return snapCheck.isChecked() != alarmInfo.EventHandler.SnapEnable ||
                    videoCheck.isChecked() != alarmInfo.EventHandler.RecordEnable ||
                    voiceCheck.isChecked() != alarmInfo.EventHandler.VoiceEnable ||
                    (flashLightItem.getLeftValue() == 1) != alarmInfo.EventHandler.AlarmOutEnable;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * With changes, asks for confirmation before closing; without changes, closes at once.
     */
    public final void confirmExit() {
        if (hasChanges()) {
            DialogHelper.showDismissingConfirmDialog(activity,
                 FunSDK.TS("save_tip"),
                 this::onCancel,
                 null);
        } else {
            dialog.dismiss();
            titleBar.setLeftBtnValue(0);
        }
    }
    
    /**
     * The dialog closes before the device replies; the save outcome arrives later in
     * OnFunSDKResult.
     */
    public final void saveAndClose() {
        saveConfig();
        dialog.dismiss();
    }
    
    /**
     * The checkboxes stay untouched when no bean is loaded, but the voice-tip request still runs.
     */
    public final void refreshViews() {
        if (alarmInfo != null) {
            snapCheck.setChecked(isSnapEnabled());
            videoCheck.setChecked(isRecordEnabled());
            voiceCheck.setChecked(alarmInfo.EventHandler.VoiceEnable);

            // The hold time is shown as the number followed by the translated unit, e.g.
            // AlarmOutLatch 5 gives "5" plus the text for "s".
            if(flashLightItem.getVisibility() == View.VISIBLE) {
                flashLightItem.setLeftImage(alarmInfo.EventHandler.AlarmOutEnable ? 1 : 0);
                flashLightItem.setRightText(alarmInfo.EventHandler.AlarmOutLatch + FunSDK.TS("s"));
            }
        }
        
        // The voice-tip row only becomes visible after a type 2 success in onSuccess, so the list
        // is requested only if that came before this call.
        if (nextLayout.getVisibility() == View.VISIBLE) {
            configManager.requestConfigDefaultTimeout("Ability.VoiceTipType", -1, VoiceTipTypeBean.class, true);
            beepText.setText(FunSDK.TS("Getting_Config"));
        }
    }
    
    /**
     * Every matching tip sets the text, so if several share the VoiceType, the last one's text
     * stays.
     */
    public final void refreshVoiceTip() {
        if (voiceTipType != null) {
            for (VoiceTipBean voiceTip : voiceTipType.getVoiceTips()) {
                if (voiceTip.getVoiceEnum() == alarmInfo.EventHandler.VoiceType) {
                    beepText.setText(voiceTip.getVoiceText());
                }
            }
        }
    }
    
    /**
     * True only when the flag is set and the mask, read as an int, is non-zero; an enabled flag
     * with an empty mask shows unchecked.
     */
    public final boolean isSnapEnabled() {
        return alarmInfo.EventHandler.SnapEnable && ByteUtils.maskToInt(alarmInfo.EventHandler.SnapShotMask) > 0;
    }
    
    public final boolean isRecordEnabled() {
        return alarmInfo.EventHandler.RecordEnable && ByteUtils.maskToInt(alarmInfo.EventHandler.RecordMask) > 0;
    }
    
    /**
     * Does nothing without a loaded bean. The bean's fields are changed in place, so the caller's
     * object holds the new values even if the send fails.
     */
    public final void saveConfig() {
        if (alarmInfo != null) {
            alarmInfo.EventHandler.SnapEnable = snapCheck.isChecked();
            if (alarmInfo.EventHandler.SnapEnable) {
                // Only bit 0 of the mask changes: a mask read as 6 becomes 7 here, and 7 & ~1
                // gives 6 in the else branch, so other bits are kept.
                alarmInfo.EventHandler.SnapShotMask = ByteUtils.intToMask(ByteUtils.maskToInt(alarmInfo.EventHandler.SnapShotMask) | 1);
                System.out.println(alarmInfo.EventHandler.SnapShotMask);
            } else {
                alarmInfo.EventHandler.SnapShotMask = ByteUtils.intToMask(ByteUtils.maskToInt(alarmInfo.EventHandler.SnapShotMask) & (~1));
            }
            
            alarmInfo.EventHandler.RecordEnable = videoCheck.isChecked();
            if (alarmInfo.EventHandler.RecordEnable) {
                alarmInfo.EventHandler.RecordMask = ByteUtils.intToMask(ByteUtils.maskToInt(alarmInfo.EventHandler.RecordMask) | 1);
            } else {
                alarmInfo.EventHandler.RecordMask = ByteUtils.intToMask(ByteUtils.maskToInt(alarmInfo.EventHandler.RecordMask) & (~1));
            }
            
            alarmInfo.EventHandler.VoiceEnable = voiceCheck.isChecked();
            
            // Update the type summary display string
            StringBuilder summary = new StringBuilder();

            // Each enabled item adds its translated name followed by "/"; the light name is added
            // last without a slash.
            if (alarmInfo.EventHandler.SnapEnable) {
                summary.append(FunSDK.TS("type_img"))
                        .append("/");
            }
            if (alarmInfo.EventHandler.RecordEnable) {
                summary.append(FunSDK.TS("type_video"))
                        .append("/");
            }
            if (alarmInfo.EventHandler.VoiceEnable) {
                summary.append(FunSDK.TS("Beep"))
                        .append("/");
            }

            if(flashLightItem.getVisibility() == View.VISIBLE) {
                if (flashLightItem.getLeftValue() == 1) {
                    summary.append(FunSDK.TS("TR_Alarm_Flashing_Light"));
                }
            }

            
            typeSummary = summary.toString();
            // The trailing slash is cut, e.g. "A/B/" becomes "A/B"; with nothing enabled the
            // summary stays empty.
            if (typeSummary.endsWith("/")) {
                typeSummary = typeSummary.substring(0, typeSummary.length() - 1);
            }

            // AlarmOutEnable is changed only while the row is visible, so a hidden row leaves the
            // device value as loaded.
            if(flashLightItem.getVisibility() == View.VISIBLE) {
                alarmInfo.EventHandler.AlarmOutEnable = flashLightItem.getLeftValue() == 1;
            }

            // The channel is appended to the config name inside the payload, while the plain name
            // is used to match the reply in OnFunSDKResult.
            FunSDK.DevSetConfigByJson(loginId, devId, "Detect.MotionDetect",
                    configData.getSendData(BaseActivity2.appendChannel("Detect.MotionDetect"), alarmInfo),
                    0, 8000, 0);
            LoadingDialog.getInstance(activity).show();
            // Only while logged in, every consumer sensor gets the same snapshot and record flags
            // and masks, one command per sensor; the voice and light settings are not copied.
            if (DeviceManager.getInstance().isLoggedIn()) {
                ConsumerSensorAlarm consumerSensorAlarm = DeviceManager.getInstance().getConsumerSensorAlarm();
                if (consumerSensorAlarm != null && consumerSensorAlarm.SensorDevCfgList != null) {
                    for (int i = 0; i < consumerSensorAlarm.SensorDevCfgList.size(); i++) {
                        SensorDevCfgList sensorDevCfgList = consumerSensorAlarm.SensorDevCfgList.get(i);
                        sensorDevCfgList.ConsSensorAlarm.EventHandler.SnapEnable = alarmInfo.EventHandler.SnapEnable;
                        sensorDevCfgList.ConsSensorAlarm.EventHandler.SnapShotMask = alarmInfo.EventHandler.SnapShotMask;
                        sensorDevCfgList.ConsSensorAlarm.EventHandler.RecordEnable = alarmInfo.EventHandler.RecordEnable;
                        sensorDevCfgList.ConsSensorAlarm.EventHandler.RecordMask = alarmInfo.EventHandler.RecordMask;

                        OPConsumerProCmdBean opConsumerProCmdBean = new OPConsumerProCmdBean();
                        opConsumerProCmdBean.Cmd = "SetConsSensorAlarm";
                        opConsumerProCmdBean.Arg1 = sensorDevCfgList.DevID;
                        opConsumerProCmdBean.ConsSensorAlarm = sensorDevCfgList.ConsSensorAlarm;
                        // Each command goes to the current device id from DeviceManager, while the
                        // sensor's own id travels in Arg1.
                        FunSDK.DevCmdGeneral(loginId, DeviceManager.getInstance().getCurrentDevId(), 2046,
                                "SetConsSensorAlarm", -1, 8000,
                                HandleConfigData.getSendData("OPConsumerProCmd", "0x08", opConsumerProCmdBean).getBytes(), -1, 0);
                    }
                }
            }
        }
    }
    
    /**
     * The bean is bound and the views refreshed before the dialog is shown, so it opens with the
     * loaded values.
     */
    public void show2(AlarmInfoBean alarmInfo) {
        this.alarmInfo = alarmInfo;
        refreshViews();
        if (dialog != null) {
            dialog.show();
        }
        // Registered on every show and removed in onDismiss, so only a showing dialog gets config
        // callbacks.
        configManager.registerListener(AlarmTypeDialog.class.getName(), this);
    }
    
    /**
     * Needs the voice-tip list from onSuccess; until it arrives, only a data-error toast is shown.
     */
    public final void openAlarmBellSettings() {
        if (voiceTipType != null) {
            Intent intent = new Intent(activity, DeviceAlarmBellActivity.class);
            intent.putExtra("voiceTips", (Serializable) voiceTipType.getVoiceTips());
            intent.putExtra("devId", devId);
            // Opening the bell screen also turns the voice checkbox on.
            voiceCheck.setChecked(true);
            // The chosen voice returns to the activity under request code 100.
            activity.startActivityForResult(intent, 100);
        } else {
            Toast.makeText(activity, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Required by the base class's View.OnClickListener; clicks are wired in bindListeners.
     */
    @Override
    public void onClick(View v) {
        // Clicks are handled by the dedicated listeners
    }
    
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The loading dialog is closed on every result, success or error.
        LoadingDialog.getInstance(activity).dismissQuietly();
        if(msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
        } else if (msg.what == 5129 && "Detect.MotionDetect".equals(msgContent.str)) {
            // Success is reported only for the motion-detect reply, with the summary built in
            // saveConfig before the send.
            Toast.makeText(activity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            listener.onSaved(typeSummary);
        }
        return 0;
    }
    
    @Override
    public void onSuccess(String configName, int type) {
        // Type 0 handles the voice-tip list: it is stored and the beep text updated.
        if (type == 0) {
            if (StringUtils.contrast(configName, "Ability.VoiceTipType")) {
                voiceTipType = (VoiceTipTypeBean) configManager.getConfigValue(configName);
                if (voiceTipType != null) {
                    refreshVoiceTip();
                }
            }
        } else if (type == 2) {
            // Any type 2 success, whatever the config name, reveals the voice-tip row.
            nextLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onFailure(String configName, int type) {
        // Only a failed voice-tip fetch changes the text; other failures are ignored.
        if (type == 0 && StringUtils.contrast(configName, "Ability.VoiceTipType")) {
            beepText.setText(FunSDK.TS("TR_Get_F"));
        }
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // configManager is set in initData, which the constructor always runs.
        if (configManager != null) {
            configManager.removeListener(AlarmTypeDialog.class.getName());
        }
    }
    
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }
    
    /**
     * Updates the bean before refreshing, so the beep text follows the new type at once.
     */
    public void setVoiceType(int voiceType) {
        alarmInfo.EventHandler.VoiceType = voiceType;
        refreshVoiceTip();
    }

    /**
     * Changes the bean and the row text; the device is updated only by saveConfig.
     */
    public void setAlarmOutLatch(int alarmOutLatch) {
        alarmInfo.EventHandler.AlarmOutLatch = alarmOutLatch;
        flashLightItem.setRightText(alarmOutLatch + FunSDK.TS("s"));
    }

    public void setListener(OnSaveListener listener) {
        this.listener = listener;
    }
    
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
