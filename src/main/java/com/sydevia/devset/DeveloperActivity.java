/*
 * Lets a user view and edit device settings held as JSON objects: push interval, shutdown mode,
 * PIR check time and enable flag, a breath lamp switch, and a locally stored no-disturb flag.
 * After wake-up, onWakeFinished starts a chain of reads. OnFunSDKResult handles each reply by
 * parsing one config, filling its controls and requesting the next, in the order NetWork.PMS,
 * System.ManageShutDown, Alarm.PIR, System.OpenBreathLamp. The listeners edit the held JSON
 * objects in place, and nothing reaches the device until saveConfig. Saving runs the same order as
 * a chain of writes, where each success reply sends the next one and the last reply closes the
 * screen.
 */
package com.sydevia.devset;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.cloud.flow.PushLinkManager;
import app.wakeup.WakeUpBaseActivity;
import app.ui.ErrorCodeHelper;
import app.ui.dialog.LoadingDialog;
import app.common.ByteUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

/**
 * Developer mode settings
 * 开发者模式设置
 */
public class DeveloperActivity extends WakeUpBaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Whole NetWork.PMS reply, with the editable values nested under the same key. It is null
     * until the read succeeds, and saveConfig refuses to write while it is null.
     */
    public JSONObject networkPmsConfig;
    public JSONObject shutDownConfig;
    /**
     * Alarm.PIR reply. Its values sit under the key named by its own Name field, so every access
     * goes through getString("Name").
     */
    private JSONObject pirConfig;
    /**
     * Null when the read fails or Ret is not 100. In that case the breath lamp row stays hidden
     * and the save chain ends after Alarm.PIR.
     */
    public JSONObject breathLampConfig;
    /**
     * Progress is seconds minus one: progress 0 means 1s and progress 9 means 10s.
     */
    public SeekBar pirTimeSeekBar;
    private TextView pirTimeText;
    public CheckBox breathLampCheckBox;
    /**
     * Armed by onTouch so that onItemSelected ignores selections not started by a touch, such as
     * the setSelection calls made while loading replies.
     */
    public boolean spinnerTouched = false;
    /**
     * The number left after removing the trailing s is the value written to and matched against
     * the device config, so "30s" stands for 30.
     */
    public String[] pushIntervalOptions = {"10s", "30s", "120s"};
    public String[] sleepTimeOptions = {"15s", "30s"};

    {
        FunSDK.TS("Immediately_execute");
    }

    @Override
    public void onWakeFinished(boolean success) {
        // The dialog stays up through the read chain. An error reply or the Alarm.PIR reply
        // dismisses it.
        LoadingDialog.getInstance(this).show();
        // First read of the chain. Each later config is requested from OnFunSDKResult once the
        // previous reply has been applied.
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "NetWork.PMS", 1024, -1, 8000, 0);
    }

    @Override
    public void prepareWake() {
        setContentView(R.layout.activity_developer);
        ((XTitleBar) findViewById(R.id.developer_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        ((XTitleBar) findViewById(R.id.developer_title)).setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveConfig();
            }
        });
        // Spinner positions equal the indexes of the option arrays, which onItemSelected and the
        // reply handlers rely on when converting between positions and values.
        initSpinner(R.id.sleep_time, sleepTimeOptions, new int[]{0, 1});
        initSpinner(R.id.message_push_interval, pushIntervalOptions, new int[]{0, 1, 2});
        ((Spinner) findViewById(R.id.sleep_time)).setOnItemSelectedListener(this);
        ((Spinner) findViewById(R.id.message_push_interval)).setOnItemSelectedListener(this);
        // Touches arm spinnerTouched before a user-driven selection reaches onItemSelected.
        findViewById(R.id.sleep_time).setOnTouchListener(this);
        findViewById(R.id.message_push_interval).setOnTouchListener(this);
        findViewById(R.id.no_disturb_mode_switch).setOnClickListener(this);
        findViewById(R.id.body_trigger_switch).setOnClickListener(this);
        breathLampCheckBox = findViewById(R.id.checkBoxOpenBreath);
        breathLampCheckBox.setOnClickListener(this);
        ((CheckBox) findViewById(R.id.no_disturb_mode_switch)).setChecked(!PushLinkManager.isCallViewEnabled(this, getDeviceId2()));
        pirTimeText = (TextView) findViewById(R.id.txtPirTime);
        pirTimeSeekBar = (SeekBar) findViewById(R.id.seekBarPirTime);
        // The label matches progress 0 until the Alarm.PIR reply sets the real value.
        pirTimeText.setText("1s");
        pirTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds one because progress starts at 0, so progress 4 shows 5s.
                pirTimeText.setText((progress + 1) + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (pirConfig == null)
                    return;
                // Writes only when the drag ends. If no PIR config is loaded, the new value stays
                // on screen only.
                pirConfig.getJSONObject(pirConfig.getString("Name")).put("PIRCheckTime", seekBar.getProgress() + 1);
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selections made by code, such as the setSelection calls during loading, are dropped here
        // so they don't overwrite the loaded config.
        if (!spinnerTouched) {
            return;
        }
        switch (parent.getId()) {
            case R.id.message_push_interval:
                if (networkPmsConfig != null) {
                    // Example: position 2 is "120s", which stores PushInterval 120.
                    int value = Integer.parseInt(pushIntervalOptions[position].replace("s", ""));
                    networkPmsConfig.getJSONObject("NetWork.PMS").put("PushInterval", value);
                }
                break;
            case R.id.sleep_time:
                if (shutDownConfig != null) {
                    int value = Integer.parseInt(sleepTimeOptions[position].replace("s", ""));
                    // Example: position 1 is "30s", which stores ShutDownMode 30.
                    shutDownConfig.getJSONObject("System.ManageShutDown").put("ShutDownMode", value);
                }
                break;
            case R.id.body_trigger_time:
                if (pirConfig != null) {
                    // Position 1 maps to 10; position 0 and any other position map to 0.
                    int value = position == 0 ? 0 : (position == 1 ? 10 : 0);
                    pirConfig.getJSONObject(pirConfig.getString("Name")).getJSONObject("EventHandler").put("EventLatch", value);
                }
                break;
        }
        // Cleared so that the next selection needs a fresh touch.
        spinnerTouched = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onStatusChange(int id) {
        switch (id) {
            case R.id.no_disturb_mode_switch:
                // Stores the inverse of the checkbox, matching how prepareWake displays it. This
                // flag is saved immediately and is not part of saveConfig.
                boolean b = !((CheckBox) findViewById(R.id.no_disturb_mode_switch)).isChecked();
                PushLinkManager.setCallViewEnabled(this, getDeviceId2(), b);
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                break;
            case R.id.body_trigger_switch:
                if (pirConfig != null) {
                    // Only edits the held PIR object. The device receives it during the save
                    // chain.
                    pirConfig.getJSONObject(pirConfig.getString("Name")).put("Enable", ((CheckBox) findViewById(R.id.body_trigger_switch)).isChecked());
                } else {
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.checkBoxOpenBreath:
                if (breathLampConfig != null) {
                    // Edits the held object only. It is written last in the save chain.
                    breathLampConfig.getJSONObject("System.OpenBreathLamp").put("OpenLamp", breathLampCheckBox.isChecked());
                } else {
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.message_push_interval:
            case R.id.sleep_time:
            case R.id.body_trigger_time:
                spinnerTouched = true;
                break;
        }
        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown.
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 ends whichever read or write chain is running, because the next request
        // is never sent.
        if (msg.arg1 < 0) {
            LoadingDialog.getInstance(this).dismissQuietly();
            // Error -221202 on message 6000 is handled by the push manager
            if (msg.what == 6000 && msg.arg1 == -221202) {
                PushLinkManager.disableGooglePush(this);
            } else {
                ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
            }
            return 0;
        }
        switch (msg.what) {
            case 5128:
                // An empty reply to any read closes the screen, whatever config it was for.
                if (msgContent.pData == null || msgContent.pData.length <= 0) {
                    Toast.makeText(MyApplication.getInstance(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    finish();
                    return 0;
                }
                // msgContent.str carries the config name, and that name picks the branch.
                if ("NetWork.PMS".equals(msgContent.str)) {
                    if (msgContent.pData == null) {
                        Toast.makeText(MyApplication.getInstance(), "数据异常", Toast.LENGTH_SHORT).show();
                        finish();
                        return 0;
                    }
                    try {
                        networkPmsConfig = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                    } catch (Exception e) {
                        Toast.makeText(MyApplication.getInstance(), "数据异常", Toast.LENGTH_SHORT).show();
                        finish();
                        return 0;
                    }
                    JSONObject networkPmsConfigJSONObject = (JSONObject) networkPmsConfig.get("NetWork.PMS");
                    // A missing object or PushInterval aborts, since the spinner can't be set from
                    // it.
                    if (networkPmsConfigJSONObject == null || networkPmsConfigJSONObject.getInteger("PushInterval") == null) {
                        Toast.makeText(MyApplication.getInstance(), "数据异常", Toast.LENGTH_SHORT).show();
                        finish();
                        return 0;
                    }
                    int pushInterval = networkPmsConfigJSONObject.getInteger("PushInterval");
                    // Selects the option whose number equals the device value, so 30 selects index
                    // 1. With no match, the spinner keeps its current position.
                    for (int i = 0; i < pushIntervalOptions.length; i++) {
                        if (Integer.parseInt(pushIntervalOptions[i].replace("s", "")) == pushInterval) {
                            ((Spinner) findViewById(R.id.message_push_interval)).setSelection(i);
                            break;
                        }
                    }
                    // Next read in the chain, sent only after the push interval has been applied.
                    FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "System.ManageShutDown", 1024, -1, 8000, 0);
                } else if ("System.ManageShutDown".equals(msgContent.str)) {
                    shutDownConfig = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                    // A missing object stops the chain here. pirConfig then stays null, so
                    // saveConfig refuses to save.
                    if (shutDownConfig.get("System.ManageShutDown") == null) {
                        LoadingDialog.getInstance(this).dismissQuietly();
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        return 0;
                    }
                    JSONObject shutDownConfigJSONObject = (JSONObject) shutDownConfig.get("System.ManageShutDown");
                    int shutDownTime = shutDownConfigJSONObject.getInteger("ShutDownMode");
                    for (int i = 0; i < sleepTimeOptions.length; i++) {
                        if (Integer.parseInt(sleepTimeOptions[i].replace("s", "")) == shutDownTime) {
                            ((Spinner) findViewById(R.id.sleep_time)).setSelection(i);
                            break;
                        }
                    }
                    FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Alarm.PIR", 1024, 0, 8000, 0);
                } else if ("Alarm.PIR".equals(msgContent.str)) {
                    LoadingDialog.getInstance(this).dismissQuietly();
                    try {
                        pirConfig = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                        JSONObject pirConfigJSONObject = pirConfig.getJSONObject(pirConfig.getString("Name"));
                        int pirTime = pirConfigJSONObject.getIntValue("PIRCheckTime");
                        // A zero or missing PIRCheckTime is replaced by 10 both on the seek bar
                        // (progress 9) and in the held config, so a later save writes 10.
                        if (pirTime <= 0) {
                            pirTime = 10;
                            pirConfig.getJSONObject(pirConfig.getString("Name")).put("PIRCheckTime", 10);
                        }
                        pirTimeSeekBar.setProgress(pirTime - 1);
                        ((CheckBox) findViewById(R.id.body_trigger_switch)).setChecked(pirConfigJSONObject.getBooleanValue("Enable"));
                        // Requested only after the PIR data has been applied. An exception in this
                        // block skips the breath lamp read and closes the screen.
                        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "System.OpenBreathLamp", 1024, -1, 8000, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else if ("System.OpenBreathLamp".equals(msgContent.str)) {
                    LoadingDialog.getInstance(this).dismissQuietly();
                    try {
                        breathLampConfig = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                        // Any Ret other than 100 keeps the row hidden and leaves breathLampConfig
                        // null, which makes the save chain finish after Alarm.PIR.
                        if (breathLampConfig.getInteger("Ret") != 100) {
                            breathLampConfig = null;
                            return 0;
                        }
                        // The breath lamp controls appear only when this config was read
                        // successfully.
                        findViewById(R.id.relaLayoutOpenBreath).setVisibility(View.VISIBLE);
                        findViewById(R.id.lineOpenBreath).setVisibility(View.VISIBLE);
                        JSONObject breathLampConfigJSONObject = (JSONObject) breathLampConfig.get("System.OpenBreathLamp");
                        boolean enabled = breathLampConfigJSONObject.getBooleanValue("OpenLamp");
                        breathLampCheckBox.setChecked(enabled);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
            case 5129:
                // Write replies drive the chain in the same order as the reads. Each success sends
                // the next config, built from the objects the controls edited.
                if ("NetWork.PMS".equals(msgContent.str)) {
                    FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "System.ManageShutDown", shutDownConfig.toJSONString(), -1, 8000, 0);
                } else if ("System.ManageShutDown".equals(msgContent.str)) {
                    FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Alarm.PIR", pirConfig.toJSONString(), 0, 8000, 0);
                } else if ("Alarm.PIR".equals(msgContent.str)) {
                    // Without a breath lamp config, Alarm.PIR is the last write, so success is
                    // reported here.
                    if (breathLampConfig == null) {
                        LoadingDialog.getInstance(this).dismissQuietly();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "System.OpenBreathLamp", breathLampConfig.toJSONString(), -1, 8000, 0);
                    }
                } else if ("System.OpenBreathLamp".equals(msgContent.str)) {
                    LoadingDialog.getInstance(this).dismissQuietly();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
        return 0;
    }

    /**
     * Starts the write chain with NetWork.PMS; OnFunSDKResult sends the rest. The breath lamp
     * config is optional, but the other three must have been read.
     */
    private void saveConfig() {
        if (networkPmsConfig == null || shutDownConfig == null || pirConfig == null) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingDialog.getInstance(this).show();
        FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "NetWork.PMS", networkPmsConfig.toJSONString(), -1, 8000, 0);
    }
}
