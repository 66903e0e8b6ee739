/*
 * Reads and writes a device's recording settings. loadConfig fetches Simplify.Encode, and the
 * reply to that fetch in OnFunSDKResult requests Record. Each reply is parsed into the shared
 * RecordConfigHolder and pushed to the controls by updateViews. Saving runs the other way:
 * saveRecordConfig copies the control states into the held beans and sends Record first, whose
 * success reply sends Simplify.Encode, whose success reply closes the screen. The switches,
 * quality item and clip item start disabled and are enabled by updateViews once their config has
 * been parsed. afterCreate fixes the order as views, then loading, then listeners.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Toast;

import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.common.ByteUtils;
import app.main.record.RecordConfigHolder;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 录像设置界面
 */
public class DevRecordSettingActivity extends BaseActivity2 implements AdapterView.OnItemSelectedListener {
    /**
     * Row controls; clipItem and qualityItem each expand an extra view (a seek bar and a spinner)
     * that the title-bar buttons collapse.
     */
    public ListSelectItem recordSwitch, audioSwitch, clipItem, qualityItem;
    public ExtraSpinner<Integer> qualitySpinner;
    public ViewGroup configLayout;
    public SeekBar clipSeekBar;
    /**
     * Holds the parser, the parsed lists and the first entry of each list; loadConfig replaces it
     * with a fresh holder.
     */
    public RecordConfigHolder configHelper;
    public XTitleBar titleBar;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 处理相关函数返回消息
        switch (msg.what) {
            // A single get-config reply code serves both fetches, so the config name in
            // msgContent.str picks the branch.
            case 5128: {  // 获取设备配置
                getLocationHelper().dismissQuietly();
                if ("Simplify.Encode".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    } else if (null != msgContent.pData) {
                        String bytesToString = ByteUtils.bytesToString(msgContent.pData);
                        // getDataObj parses the JSON text into the given bean type and returns
                        // true on success, after which getObj yields the parsed value.
                        if (configHelper.handleConfigData.getDataObj(bytesToString, com.lib.sdk.bean.SimplifyEncodeBean.class)) {
                            configHelper.simplifyList = (List<SimplifyEncodeBean>) configHelper.handleConfigData.getObj();
                            //配置成功
                            if (null != configHelper.simplifyList) {
                                audioSwitch.setVisibility(View.VISIBLE);
                                qualityItem.setVisibility(View.VISIBLE);
                            }
                            updateViews();
                        } else {
                            getLocationHelper().dismissQuietly();
                            Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Record is requested after the Encode reply whatever its outcome (error, no
                    // data or parse failure), so the record controls can still load; the break
                    // keeps the Record branch below from running for this reply.
                    FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Record", 1024, getChannel2(), 8000, 0);
                    break;
                }
                if ("Record".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    } else if (null != msgContent.pData) {
                        String bytesToString = ByteUtils.bytesToString(msgContent.pData);
                        if (configHelper.handleConfigData.getDataObj(bytesToString, com.lib.sdk.bean.RecordParamBean.class)) {
                            //配置成功
                            if (configHelper.handleConfigData.getObj() instanceof java.util.List<?>) {
                                configHelper.recordList = (List<RecordParamBean>) configHelper.handleConfigData.getObj();
                            } else {
                                if (configHelper.recordList == null) {
                                    configHelper.recordList = new ArrayList<RecordParamBean>();
                                } else {
                                    configHelper.recordList.clear();
                                }
                                configHelper.recordList.add((RecordParamBean) configHelper.handleConfigData.getObj());
                            }
                            if (null != configHelper.recordList) {
                                recordSwitch.setVisibility(View.VISIBLE);
                            }
                            // updateViews is also called after "Simplify.Encode" parses; here it fills
                            // both the encode and record controls.
                            updateViews();
                        } else {
                            getLocationHelper().dismissQuietly();
                            Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
            case 5129: {   // 设置设备配置
                // This code is checked before the generic negative-code branch, so it shows a
                // success-with-reboot toast and closes the screen instead of reporting an error.
                if (msg.arg1 == -11401) {
                    getLocationHelper().dismissQuietly();
                    Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                }
                if (msg.arg1 < 0) {
                    getLocationHelper().dismissQuietly();
                    ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }

                // Record was saved, so the encode settings are sent next; the chain mirrors the
                // loading order.
                if (StringUtils.contrast("Record", msgContent.str)) {
                    // 录像配置成功，保存编码配置
                    String json = configHelper.handleConfigData.getSendData(
                            appendChannel("Simplify.Encode"),
                            configHelper.simplifyConfig);
                    FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Simplify.Encode", json, 0, 8000, 0);
                    break;
                }

                // Reached after the second save, or directly when saveRecordConfig sent only
                // Simplify.Encode.
                if (StringUtils.contrast("Simplify.Encode", msgContent.str)) {
                    getLocationHelper().dismissQuietly();
                    // 两个配置都成功
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    finish();
                }

                break;
            }
            default:
                break;
        }
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_record);
        initViews();
        loadConfig();
        initListeners();
    }

    public final void updateViews() {
        if (null == configHelper) {
            return;
        }
        if (null != configHelper.simplifyList) {
            // Only the first list entry is shown and later saved; simplifyConfig and recordConfig
            // are the beans saveRecordConfig edits.
            configHelper.simplifyConfig = configHelper.simplifyList.get(0);
            if (null != configHelper.simplifyConfig) {
                if (null != configHelper.simplifyConfig.MainFormat) {
                    if (null != configHelper.simplifyConfig.MainFormat.Video) {
                        qualitySpinner.setValue(configHelper.simplifyConfig.MainFormat.Video.Quality);
                    }
                    // The label comes from the spinner's current key, so a Quality outside the
                    // values 1 to 6 leaves whatever key the spinner already holds.
                    qualityItem.setRightText((String) qualitySpinner.getSelectedKey());
                    audioSwitch.setRightImage(configHelper.simplifyConfig.MainFormat.AudioEnable ? 1 : 0);
                    qualityItem.setEnable(true);
                    audioSwitch.setEnable(true);
                }
            }
        }
        if (null != configHelper.recordList) {
            configHelper.recordConfig = configHelper.recordList.get(0);
            if (null != configHelper.recordConfig) {
                // 根据录像模式设置开关状态和子界面显示
                if (configHelper.recordConfig.RecordMode.equals("ConfigRecord")) {
                    if (null != configHelper.recordConfig.Mask) {
                        int modeInt = ByteUtils.stringToInt(configHelper.recordConfig.Mask[0][0]);
                        recordSwitch.setRightImage(modeInt == 7 ? 1 : 0);
                        configLayout.setVisibility(modeInt == 7 ? View.VISIBLE : View.GONE);
                    }
                } else if (configHelper.recordConfig.RecordMode.equals("ManualRecord")) {
                    recordSwitch.setRightImage(1);
                    configLayout.setVisibility(View.VISIBLE);
                } else {
                    recordSwitch.setRightImage(0);
                    configLayout.setVisibility(View.GONE);
                }
                recordSwitch.setEnable(true);
                clipItem.setEnable(true);
                // The seek bar stores the packet length minus 5; for example, PacketLength 60
                // gives progress 55 and the label "60" followed by the sMin text.
                clipSeekBar.setProgress(configHelper.recordConfig.PacketLength - 5);
                clipItem.setRightText(configHelper.recordConfig.PacketLength + FunSDK.TS("sMin"));
            }
        }
    }

    public final void loadConfig() {
        getLocationHelper().show();
        getLocationHelper().setCancelable(false);
        // Disabled until updateViews enables them, so they cannot be toggled before any config has
        // loaded.
        recordSwitch.setEnable(false);
        audioSwitch.setEnable(false);
        configHelper = new RecordConfigHolder();
        configHelper.handleConfigData = new HandleConfigData<Object>();
        // Starts the fetch chain with Simplify.Encode on channel -1; Record follows from its
        // reply.
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Simplify.Encode", 1024, -1, 8000, 0);
    }

    public final void initListeners() {
        // Any expanded extra view is collapsed before saving, so the saved values are those in the
        // seek bar and spinner at that moment.
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                if (clipItem.isExtraViewShown()) {
                    clipItem.hideExtraView(true);
                }
                if (qualityItem.isExtraViewShown()) {
                    qualityItem.hideExtraView(true);
                }
                saveRecordConfig();
            }
        });
        // Back first collapses an expanded extra view and stops there; the screen closes only when
        // none is open.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (clipItem.isExtraViewShown()) {
                    clipItem.hideExtraView(true);
                    return;
                }
                if (qualityItem.isExtraViewShown()) {
                    qualityItem.hideExtraView(true);
                    return;
                }
                finish();
            }
        });
        clipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipItem.toggleExtraView();
            }
        });
        recordSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordSwitch.setRightImage(recordSwitch.getRightValue() == 0 ? 1 : 0);
                // Reads the value just set above, so the sub-settings layout follows the new
                // switch state.
                configLayout.setVisibility(recordSwitch.getRightValue() == 1 ? View.VISIBLE : View.GONE);
            }
        });
        audioSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioSwitch.setRightImage(audioSwitch.getRightValue() == 0 ? 1 : 0);
            }
        });
    }

    @Override
    public void onStatusChange(int id) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (clipSeekBar == seekBar) {
            // Adds back the offset of 5 used in updateViews and saveRecordConfig, so the label
            // shows the packet length rather than the raw progress.
            clipItem.setRightText((progress+5) + FunSDK.TS("sMin"));
        }
    }

    public final void initSeekBar() {
        clipItem.setEnable(false);
        clipSeekBar = clipItem.getExtraSeekbar();
        // A maximum of 115 with the offset of 5 gives a packet length range of 5 to 120.
        clipSeekBar.setMax(115);
        clipSeekBar.setOnSeekBarChangeListener(this);
    }

    public final void initQualitySpinner() {
        qualitySpinner = qualityItem.getExtraSpinner();
        String[] texts = new String[]{
                FunSDK.TS("Poor"),
                FunSDK.TS("Bad"),
                FunSDK.TS("General"),
                FunSDK.TS("Good"),
                FunSDK.TS("Better"),
                FunSDK.TS("Best")
        };
        // Values 1 to 6 pair with the six texts in order; updateViews selects by the device's
        // Quality and saveRecordConfig reads the selected value back.
        Integer[] mValues = new Integer[]{1, 2, 3, 4, 5, 6};
        qualitySpinner.setData(texts, mValues);
        qualityItem.setEnable(false);
        qualityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualityItem.toggleExtraView();
            }
        });
    }

    /**
     * 初始化View
     */
    public final void initViews() {
        recordSwitch = (ListSelectItem) findViewById(R.id.ad_record_switch);
        audioSwitch = (ListSelectItem) findViewById(R.id.ad_video_audio);
        titleBar = (XTitleBar) findViewById(R.id.record_set_title);
        clipItem = (ListSelectItem) findViewById(R.id.lis_ad_video_clip);
        configLayout = (ViewGroup) findViewById(R.id.ll_record_config);
        qualityItem = (ListSelectItem) findViewById(R.id.lis_ad_quality);
        initSeekBar();
        initQualitySpinner();
    }

    public final void saveRecordConfig() {
        // Audio and quality from the controls are written into both formats present; ExtraFormat
        // takes the quality just set on MainFormat.
        if (null != configHelper.simplifyConfig) {
            if (null !=configHelper.simplifyConfig.MainFormat) {
                configHelper.simplifyConfig.MainFormat.AudioEnable = (audioSwitch.getRightValue() == 1);
                configHelper.simplifyConfig.MainFormat.Video.Quality = qualitySpinner.getSelectedValue();
            }
            if (null != configHelper.simplifyConfig.ExtraFormat) {
                configHelper.simplifyConfig.ExtraFormat.AudioEnable = (audioSwitch.getRightValue() == 1);
                configHelper.simplifyConfig.ExtraFormat.Video.Quality = configHelper.simplifyConfig.MainFormat.Video.Quality;
            }
        }
        if (null != configHelper.recordConfig) {
            int recordModeInt = recordSwitch.getRightValue();
            // An existing RecordMode is forced to ConfigRecord, so on reload the first mask value
            // decides the switch state, matching updateViews.
            if (null != configHelper.recordConfig.RecordMode) {
                configHelper.recordConfig.RecordMode = "ConfigRecord";
            }
            // Seven mask and time-section rows are written, so both arrays are expected to have at
            // least seven rows. Switch on writes 7 and off writes 6 into each row's first mask
            // entry, and each row's first section spans the whole day.
            for (int i = 0; i < 7; i++) {
                if (null != configHelper.recordConfig.Mask) {
                    configHelper.recordConfig.Mask[i][0] = ByteUtils.intToString(recordModeInt == 1 ? 7 : 6);
                }
                if (null != configHelper.recordConfig.TimeSection) {
                    configHelper.recordConfig.TimeSection[i][0] = "1 00:00:00-24:00:00";
                }
            }

            // Inverse of the updateViews mapping: progress 55 saves a PacketLength of 60.
            configHelper.recordConfig.PacketLength = clipSeekBar.getProgress() + 5;

            getLocationHelper().show();
            String json = configHelper.handleConfigData.getSendData(appendChannel("Record"), configHelper.recordConfig);
            FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Record", json, getChannel2(), 8000, 0);
        } else if (null != configHelper.simplifyConfig) {
            String json = configHelper.handleConfigData.getSendData(appendChannel("Simplify.Encode"), configHelper.simplifyConfig);
            FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Simplify.Encode", json, 0, 8000, 0);
        } else {
            // With neither config loaded there is nothing to send, so the screen reports this and
            // closes.
            Toast.makeText(this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
