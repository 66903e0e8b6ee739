/*
 * Builds an advanced-settings screen that loads a device's encoding, fish-eye, detect-track and
 * SmartH264 settings, lets the user edit them, and writes them back. Loading runs as two chains.
 * ConfigManager requests (FishEyePlatform, Camera.FishEye, SystemFunction, Detect.DetectTrack,
 * Encode264ability) answer through onSuccess and onFailure. Raw FunSDK reads answer through
 * OnFunSDKResult, where each reply triggers the next read: Simplify.Encode, EncodeCapability,
 * SystemInfo, then one of the SmartH264 configs. Results land in the shared EncodeHelper and JSON
 * fields, and refreshViews copies them into the list items. saveConfig writes the edits back; each
 * successful write in OnFunSDKResult triggers the next write until the screen closes.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.device.DeviceManager;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.cloud.flow.ConfigManager;
import app.devset.alarmtype.DialogHelper;
import app.common.encode.EncodeHelper;
import app.core.listener.ConfigResultListener;
import app.util.AppStringUtils;
import app.media.keys.ResolutionLabels;
import app.common.ByteUtils;
import app.ui.select.SelectListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.Encode264AbilityBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.entity.ResolutionInfo;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;
import com.sydevia.data.ConfigView;
import com.sydevia.devset.wificonnection.WifiConfigActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级设置
 */
public class DevAdvancedSettingActivity extends BaseActivity2 implements
        ConfigResultListener {
    public XTitleBar titleBar;
    /**
     * Raw JSON of the AVEnc.SmartH264 reply, or null when that config was never read; its "Name"
     * value is the key of the inner object holding the SmartH264 flag, which saveConfig edits in
     * place before sending the object back.
     */
    public JSONObject smartH264Json = null;
    /**
     * Raw JSON of the AVEnc.SmartH264V2 reply; the inner object under its "Name" key holds
     * Smart264V2 and Smart264PlusV2 arrays, and only element 0 of each is read or written.
     */
    public JSONObject smartH264V2Json = null;
    /**
     * Counts quick taps on the root layout in onStatusChange; the hidden section appears when it
     * reaches 10.
     */
    public int clickCount = 0;
    /**
     * Time of the last tap that was not counted as quick; quick taps are measured against this
     * value and do not move it.
     */
    public long lastClickTime = 0;
    public RelativeLayout rootLayout;  // 连续点击可显示隐藏功能
    public ConfigManager configManager;
    /**
     * Holds the simplify list, capability, system info and net config parsed from the FunSDK
     * replies, plus the current simplifyConfig that saveConfig edits and sends.
     */
    public EncodeHelper encodeHelper;
    /**
     * Stays null until the Encode264ability request succeeds; the SmartH264V2 branches of
     * refreshViews and saveConfig run only when it is set, which also guarantees that
     * encodeSpinner was filled.
     */
    public Encode264AbilityBean encode264Ability;
    /**
     * -1 means not yet computed; refreshViews calls findBestChannel once, and the resolution click
     * handler passes the value to getPowerLimit.
     */
    public int bestChannel = -1;
    /**
     * Fish-eye mode values from FishEyePlatform, used as both spinner values and indexes into
     * ResolutionLabels.
     */
    public ArrayList<Integer> parseMaskList;

    public LinearLayout hiddenLayout;
    public ListSelectItem sensitivityItem;
    public ListSelectItem detectTrackItem;
    public ListSelectItem imageEnhanceItem;
    public ListSelectItem resolutionItem;
    public ListSelectItem fpsItem;
    public ListSelectItem qualityItem;
    public ListSelectItem encodeItem;
    public ListSelectItem wifiItem;
    public ExtraSpinner<Integer> sensitivitySpinner;  // 跟踪灵敏度
    public ExtraSpinner<Integer> qualitySpinner;  // 画质
    public ExtraSpinner<Integer> resolutionSpinner;  // 分辨率
    public ExtraSpinner<Integer> encodeSpinner;  // 编码
    /**
     * Progress is zero-based: progress p stands for p + 1 frames per second, so FPS 25 is shown as
     * progress 24.
     */
    public SeekBar fpsSeekBar;  // 帧率

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_advanced);
        // Views must be bound before initConfigRequests and bindListeners, because both use the
        // item fields and the replies they trigger fill those views.
        initViews();
        initConfigRequests();
        bindListeners();
        requestDetectionConfigs();
    }

    /** 初始化视图引用 */
    public final void initViews() {
        titleBar = (XTitleBar) this.findViewById(R.id.advanced_set_title);
        sensitivityItem = findViewById(R.id.lis_ad_detect_track_snsitivity);
        detectTrackItem = findViewById(R.id.ad_detect_track_switch);
        imageEnhanceItem = findViewById(R.id.image_enhancement);
        resolutionItem = findViewById(R.id.lis_ad_resolution);
        fpsItem = findViewById(R.id.lis_ad_fps);
        qualityItem = findViewById(R.id.lis_ad_quality);
        encodeItem = findViewById(R.id.lis_ad_264_encode);
        wifiItem = findViewById(R.id.lis_wifi_connection);
        hiddenLayout = (LinearLayout) findViewById(R.id.hide_function);
        findViewById(R.id.developer_mode).setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.layoutRoot);
        rootLayout.setOnClickListener(this);

        // 处理图像增强功能
        imageEnhanceItem.setOnClickListener(this);
        // The image-enhancement switch is offered only for devices with SmartH264 ability and
        // without SmartH264V2 ability, which mirrors the SystemInfo branch of OnFunSDKResult
        // choosing the V2 config first.
        if (FunSDK.GetDevAbility(getDeviceId2(),
                 "EncodeFunction/SmartH264") > 0
                && FunSDK.GetDevAbility(getDeviceId2(), "EncodeFunction/SmartH264V2") <= 0){
            imageEnhanceItem.setVisibility(View.VISIBLE);
            showOtherSettings();
        } else {
            imageEnhanceItem.setVisibility(View.GONE);
        }

        initSensitivitySpinner();
        initQualitySpinner();
        initFpsControls();
    }

    /** 初始化配置请求 */
    public final void initConfigRequests() {
        // 默认禁用图像增强，获取配置后启用
        imageEnhanceItem.setEnabled(false);
        // The listener is registered under this class name; onDestroy removes it with the same
        // key.
        configManager = ConfigManager.getInstanceWithListener(
                this,
                getClass().getName(),
                DeviceManager.getInstance().getCurrentDevId(),
                this);
        // The progress dialog cannot be cancelled and stays up until the FunSDK read chain ends in
        // refreshViews or an error, where it is dismissed.
        getLocationHelper().show();
        getLocationHelper().setCancelable(false);
        encodeHelper = new EncodeHelper();
        encodeHelper.configData = new HandleConfigData<>();
        // Starts the FunSDK read chain; OnFunSDKResult parses this reply and then requests
        // EncodeCapability.
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(),
                "Simplify.Encode", 1024, -1, 8000, 0);

        // 获取有哪些鱼眼模式
        configManager.sendCommandWithProgress("FishEyePlatform", 1360,
                HandleConfigData.getSendData("FishEyePlatform", "0x01", null),
                FishEyePlatformBean.class, false);
    }

    /** 事件监听器绑定 */
    public final void bindListeners() {
        // Back collapses only the first expanded item in this fixed order (quality, encode, fps,
        // resolution, sensitivity), so one press closes one panel; the screen finishes only when
        // none is expanded.
        titleBar.setLeftClick((XTitleBar.LeftClickListener) () -> {
            if (qualityItem.isExpanded()) {
                qualityItem.collapse(true);
            } else if (encodeItem.isExpanded()) {
                encodeItem.collapse(true);
            } else if (fpsItem.isExpanded()) {
                fpsItem.collapse(true);
            } else if (resolutionItem.isExpanded()) {
                resolutionItem.collapse(true);
            } else if (sensitivityItem.isExpanded()) {
                sensitivityItem.collapse(true);
            } else finish();
        });
        // Unlike back, the right button collapses every expanded item before saving, so the
        // spinners hold their final selections when saveConfig reads them.
        titleBar.setRightTvClick(
                (XTitleBar.RightClickListener) () -> {
                    if (qualityItem.isExpanded()) {
                        qualityItem.collapse(true);
                    }
                    if (encodeItem.isExpanded()) {
                        encodeItem.collapse(true);
                    }
                    if (fpsItem.isExpanded()) {
                        fpsItem.collapse(true);
                    }
                    if (resolutionItem.isExpanded()) {
                        resolutionItem.collapse(true);
                    }
                    if (sensitivityItem.isExpanded()) {
                        sensitivityItem.collapse(true);
                    }
                    saveConfig();
                });

        wifiItem.setOnClickListener(this);
        detectTrackItem.setOnClickListener(v -> {
            // Flips the switch between 0 and 1 first, so the checks below see the new state.
            detectTrackItem.setRightImage(
                    detectTrackItem.getRightValue() == 0 ? 1 : 0);
            // Turning tracking on while human detection is enabled asks for confirmation:
            // accepting shows the sensitivity row, and cancelling sets the switch back to 0.
            // Turning it off only hides the sensitivity row.
            if (detectTrackItem.getRightValue() == 1) {
                HumanDetectionBean humanDetection =
                        (HumanDetectionBean) configManager.getConfigValue(
                                "Detect.HumanDetection");
                if (humanDetection != null && humanDetection.isEnable()) {
                    DialogHelper.showDismissingConfirmDialog(
                            DevAdvancedSettingActivity.this,
                            FunSDK.TS("TR_Detect_Human_And_Detect_Track_"
                                    + "To_Open_Track_Tip"),
                            v1 -> {
                                sensitivityItem.setVisibility(View.VISIBLE);
                                showAdvancedPanel();
                            },
                            v12 -> detectTrackItem.setRightImage(0));
                } else {
                    sensitivityItem.setVisibility(View.VISIBLE);
                    showAdvancedPanel();
                }
            } else {
                sensitivityItem.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 请求智能侦测、智能跟踪等配置
     */
    public final void requestDetectionConfigs() {
        // Binds the ad_model view to the Secene field of Camera.FishEye, so ConfigManager fills
        // and saves that field through the view.
        ConfigView configView = new ConfigView(
                this,
                R.id.ad_model,
                "Secene",
                "Camera.FishEye",
                CameraFishEyeBean.class);
        configManager.registerView(configView);
        // The SystemFunction reply decides in onSuccess whether Detect.DetectTrack is requested or
        // the detect-track row is hidden.
        configManager.requestConfigDefaultTimeout(
                "SystemFunction",
                -1, SystemFunctionBean.class,
                false);
        // The cached HumanDetectionBean is read later by the detect-track switch to decide whether
        // a confirmation dialog is needed.
        configManager.requestConfigDefaultTimeout(
                "Detect.HumanDetection",
                DeviceManager.getInstance().getState(),
                HumanDetectionBean.class,
                true);
    }

    /**
     * 处理直接以结构体方式获取配置信息
     */
    @Override
    public void onSuccess(String json, int configType) {
        // Here json carries the name of the config that arrived, and each branch reads the parsed
        // bean back from configManager by that name.
        if ("FishEyePlatform".equals(json)) {
            showModelStyles(
                    (FishEyePlatformBean) configManager.getConfigValue(json));
            // Camera.FishEye is fetched only after the platform modes have filled the ad_model
            // spinner, so the current mode can be shown among them.
            configManager.refreshConfigDefaultTimeout(
                    "Camera.FishEye", -1,
                    CameraFishEyeBean.class,
                    true);
        } else if ("Camera.FishEye".equals(json)) {
            CameraFishEyeBean camera = (CameraFishEyeBean) configManager
                    .getConfigValue(json);
            // Nothing is shown when the bean is missing or the device's getIpNumber() is 10.
            if (camera == null
                    || DeviceManager.getInstance().getIpNumber() == 10) {
                return;
            }
            // Only Secene values 10 and 12 can show the model-style row, and only when the
            // "is_fish_hw" preference for this device id is true.
            switch (camera.Secene) {
                case 10:
                case 12: {
                    // 有硬件支持鱼眼校正
                    if (SharedPrefs.getPrefs(DevAdvancedSettingActivity.this)
                            .getBoolean(
                            "is_fish_hw"
                            + getDeviceId2(), false)) {
                        findViewById(R.id.ll_model_style)
                                .setVisibility(View.VISIBLE);
                        showOtherSettings();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        } else if (StringUtils.contrast(
                "SystemFunction", json)) {
            SystemFunctionBean systemFunctionBean =
                    (SystemFunctionBean) configManager.getConfigValue(json);
            if (systemFunctionBean != null) {
                // Devices without detect-track support get the row hidden; otherwise the row is
                // shown when the DetectTrack reply arrives.
                if (systemFunctionBean.OtherFunction.SupportDetectTrack) {
                    configManager.requestConfigDefaultTimeout(
                            "Detect.DetectTrack", -1,
                            DetectTrackBean.class,
                            true);
                } else {
                    setViewVisibility(R.id.ad_detect_track_ll, View.GONE);
                }
            }
        } else if (StringUtils.contrast(
                "Detect.DetectTrack", json)) {
            Object obj = configManager.getConfigValue(json);
            // Fills the switch and sensitivity from the device, and shows the sensitivity row only
            // when tracking is enabled (1).
            if (obj != null && obj instanceof DetectTrackBean) {
                DetectTrackBean detectTrackBean = (DetectTrackBean) obj;
                setViewVisibility(R.id.ad_detect_track_ll, View.VISIBLE);
                detectTrackItem.setRightImage(detectTrackBean.getEnable());
                sensitivitySpinner.setValue(detectTrackBean.getSensitivity());
                sensitivityItem.setRightText(
                        sensitivitySpinner.getSelectedKey());
                sensitivityItem.setVisibility(detectTrackBean.getEnable() == 1
                                                      ? View.VISIBLE : View.GONE);
                showAdvancedPanel();
            }
        } else if ("Encode264ability".equals(json)) {
            // 处理 分辨率
            encode264Ability =
                    (Encode264AbilityBean) configManager.getConfigValue(
                    "Encode264ability");
            // Without the ability bean the encode spinner cannot be filled, so the chain stops
            // here and the dialog stays up.
            if (encode264Ability == null) return;
            // The encode spinner must be filled before refreshViews, which selects a value in it
            // from smartH264V2Json.
            initEncodeSpinner();
            refreshViews();
            getLocationHelper().dismissQuietly();
        }
    }

    @Override
    public void onFailure(String json, int resultCode) {
        System.out.println(
                "println---------->>>>onFailed 111 jsonName: " + json
                + "  configType: " + resultCode);
        // Result code 1 on Camera.FishEye shows a switch-mode failure toast; other codes are only
        // printed.
        if ("Camera.FishEye".equals(json)) {
            if (resultCode == 1) {
                Toast.makeText(
                        DevAdvancedSettingActivity.this,
                        FunSDK.TS("Switch_Model_F"),
                        Toast.LENGTH_LONG).show();
            }
        } else if ("Encode264ability".equals(json)) {
            // When Encode264ability fails, the chain falls back to reading AVEnc.SmartH264, whose
            // reply runs refreshViews and dismisses the dialog.
            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(),
                    "AVEnc.SmartH264", 4096, 0, 8000, 0);
        }
    }

    @Override
    public void onStatusChange(int status) {
        // Each branch matches the id of a view that was given this activity as its click listener.
        if (status == R.id.layoutRoot) { // 连续点击空白处显示隐藏功能
            // A tap within 500 ms of lastClickTime counts. A slower tap moves lastClickTime and
            // resets the count only after a gap over 2 s. So after a tap at t, taps at t+100 to
            // t+400 add 4, and a tap at t+600 keeps the count and restarts the window.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                clickCount++;
            } else {
                if (System.currentTimeMillis() - lastClickTime > 2000) {
                    clickCount = 0;
                }
                lastClickTime = System.currentTimeMillis();
            }
            if (clickCount == 10) {
                hiddenLayout.setVisibility(View.VISIBLE);
                clickCount = 0;
                showOtherSettings();
            }
        } else if (status == R.id.image_enhancement) {
            // Toggles the enhancement switch between 0 and 1; the change reaches the device only
            // through saveConfig.
            imageEnhanceItem.setRightImage(
                    imageEnhanceItem.getRightValue() == 1 ? 0 : 1);
        } else if (status == R.id.developer_mode) {
            startActivity(new Intent(this, DeveloperActivity.class));
        } else if (status == R.id.lis_wifi_connection) {
            // The app language is normalised into a locale tag before it is handed to the Wi-Fi
            // config screen with the current device id.
            String lanuageTag = StringUtils2.normalizeLocale(
                    AppStringUtils.getConfig(this).getLanguage());
            WifiConfigActivity
                    .launch(DevAdvancedSettingActivity.this, lanuageTag,
                                 DeviceManager.getInstance().getCurrentDevId());
        }
    }

    /**
     * 初始化跟踪灵敏度的控制器
     */
    public final void initSensitivitySpinner() {
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        if (sensitivitySpinner != null) {
            String[] sensitivityArray = new String[]{
                    FunSDK.TS("Intelligent_level_Low"),
                    FunSDK.TS("Intelligent_level_Middle"),
                    FunSDK.TS("Intelligent_level_Height")
            };
            // Values 0, 1 and 2 map to low, middle and high, and are stored as the DetectTrack
            // sensitivity.
            Integer[] sensitivityValue = new Integer[]{0, 1, 2};
            sensitivitySpinner.setData(sensitivityArray, sensitivityValue);
            sensitivityItem.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sensitivityItem.toggleExpand();
                        }
                    });
        }
    }


    /**
     * 初始化画质的控制器
     */
    public final void initQualitySpinner() {
        qualitySpinner = qualityItem.getExtraSpinner();
        String[] qualityArray = new String[]{FunSDK.TS("Poor"),
                FunSDK.TS("Bad"), FunSDK.TS("General"), FunSDK.TS("Good"),
                FunSDK.TS("Better"), FunSDK.TS("Best")
        };
        // Quality values run 1 to 6 in the order of the labels; refreshViews selects
        // MainFormat.Video.Quality by value, and saveConfig writes the selected value back.
        Integer[] qualityValue = new Integer[]{
                1,
                2,
                3,
                4,
                5,
                6
        };
        qualitySpinner.setData(qualityArray, qualityValue);
        // Quality stays disabled until refreshViews has a simplifyConfig to show.
        qualityItem.setEnable(false);
        qualityItem.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qualityItem.toggleExpand();
                    }
                });
    }

    /**
     * 鱼眼模式
     */
    public final void showModelStyles(FishEyePlatformBean platformBean) {
        if (platformBean == null) {
            return;
        }

        parseMaskList = platformBean.getParseMask();

        // Arrays are sized to the whole mask list. An entry whose value is not below the label
        // count keeps a null label and value 0.
        String[] resolutionText = new String[parseMaskList.size()];
        int[] resolutionValue = new int[parseMaskList.size()];
        for (int i = 0; i < parseMaskList.size(); i++) {
            int nValue = parseMaskList.get(i);
            if (ResolutionLabels.RESOLUTION_LABELS.length > nValue) {
                resolutionText[i] =
                        ResolutionLabels.RESOLUTION_LABELS[nValue];
                resolutionValue[i] = nValue;
            }
        }
        initSpinner(
                R.id.ad_model,
                resolutionText,
                resolutionValue);
    }

    /**
     * 分辨率控制器
     */
    public final void initResolutionSpinner() {
        // 初始化为当前分辨率
        Integer curResolutionIndex = ResolutionInfo.GetIndex(
                encodeHelper.simplifyConfig.MainFormat.Video.Resolution);
        // Starts with only the current resolution as a single option; the full list is built when
        // the item is first expanded.
        String[] resolutionText = new String[1];
        Integer[] resolutionId = new Integer[1];
        resolutionText[0] = getResolutionText(curResolutionIndex);
        resolutionId[0] = curResolutionIndex;
        resolutionSpinner = resolutionItem.getExtraSpinner();
        resolutionSpinner.setData(resolutionText, resolutionId);
        resolutionItem.setRightText(resolutionSpinner.getSelectedKey());
        resolutionItem.setEnable(true); // 可供点击

        // 分辨率变化时，更新码流显示
        resolutionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options are rebuilt only when the item is about to open, just before
                // toggleExpand, and only when the capability reply was parsed.
                if (!resolutionItem.isExpanded()) {
                    if (encodeHelper.capability != null) {
                        // 可用芯片能力， 这里只取第一个芯片
                        int avilableChannelMask = ByteUtils.toUnsigned(
                                encodeHelper.capability
                                        .MaxEncodePowerPerChannel[0]);
                        // 可用芯片能力值
                        avilableChannelMask =
                                encodeHelper.getPowerLimit(
                                        avilableChannelMask, bestChannel);
                        // 能力值获取channelMask
                        long channelMask =
                                encodeHelper.getAvailableMask();
                        // The fps requirement uses the seek bar value, so a resolution list opened
                        // after the fps was raised offers only resolutions that fit that fps.
                        int requiredFps = fpsSeekBar.getProgress() + 1;
                        // The returned value is used as a bit mask of allowed resolution indexes
                        // by updateResolutionOptions.
                        int fpsIndex = encodeHelper.getTargetMask(
                                avilableChannelMask,
                                requiredFps,
                                channelMask);
                        updateResolutionOptions(fpsIndex);
                    }
                }
                resolutionItem.toggleExpand();
            }
        });
        resolutionSpinner.setOnExtraSpinnerItemListener(
                new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int index, String text, Integer value) {
                // Picking a resolution caps the seek bar at that resolution's maximum fps, e.g. a
                // maximum of 30 gives setMax(29).
                int fpsValue = encodeHelper.getMaxFpsFor(value);
                fpsSeekBar.setMax(fpsValue - 1);
                resolutionItem.setRightText(text);
                resolutionItem.collapse(true);
            }
        });
    }

    public final String getResolutionText(int resIndex) {
        // Only indexes 0 to 20 have names in resolutionNames; any other index gets an empty label.
        if (resIndex >= 0
                && resIndex <= 20) {
            return EncodeHelper.resolutionNames[resIndex];
        } else return "";
    }

    public final int findBestChannel() {
        // /< 获取支持的通道掩码
        long avilableChannelMask = encodeHelper.getAvailableMask();

        int maxPower = 0;

        long channelMask = 0;

        // Walks each channel present in the available mask, then each channel present in that
        // channel's mask.
        for (int i = 0; i < EncodeHelper.CHANNEL_COUNT; i++) {
            if (0L == (avilableChannelMask & (1 << i))) {
                continue;
            }
            channelMask = encodeHelper.getChannelMask(i);
            // /< 选取能力配置
            for (int j = 0; j < EncodeHelper.CHANNEL_COUNT; j++) {
                if (0L == (channelMask & (1 << j))) {
                    continue;
                }
                // Keeps the candidate with the smallest getChannelPower; while maxPower is still
                // 0, the next candidate is taken. For example, powers 8 then 5 leave bestChannel
                // on the second.
                if (maxPower == 0
                        || maxPower > encodeHelper.getChannelPower(j)) {
                    maxPower = encodeHelper.getChannelPower(j);
                    bestChannel = j;
                }
            }
        }
        // Callers use the bestChannel field set above rather than this return value.
        return 0;
    }

    public final void initEncodeSpinner() {
        encodeItem.setVisibility(View.VISIBLE); // 可供点击
        encodeSpinner = encodeItem.getExtraSpinner();
        // Encode ids are shared with refreshViews and saveConfig: 1 is H264, 2 is H264+ and 3 is
        // H265X. Both abilities offer all three options.
        if (encode264Ability.getuIntel264Main()
                && encode264Ability.getuIntel264PlusMain()) {
            String[] resolutionText = new String[3];
            Integer[] resolutionId = new Integer[3];
            resolutionText[0] = "H264";
            resolutionText[1] = "H264+";
            resolutionText[2] = "H265X";
            resolutionId[0] = 1;
            resolutionId[1] = 2;
            resolutionId[2] = 3;
            encodeSpinner.setData(resolutionText, resolutionId);

        } else if (encode264Ability.getuIntel264PlusMain()) {
            // Only the plus ability offers H264 and H265X, keeping ids 1 and 3 so the values still
            // match the save switch.
            String[] resolutionText = new String[2];
            Integer[] resolutionId = new Integer[2];
            resolutionText[0] = "H264";
            resolutionText[1] = "H265X";
            resolutionId[0] = 1;
            resolutionId[1] = 3;
            encodeSpinner.setData(resolutionText, resolutionId);
        } else if (encode264Ability.getuIntel264Main()) {
            // Only the main ability offers H264 and H264+.
            String[] resolutionText = new String[2];
            Integer[] resolutionId = new Integer[2];
            resolutionText[0] = "H264";
            resolutionText[1] = "H264+";
            resolutionId[0] = 1;
            resolutionId[1] = 2;
            encodeSpinner.setData(resolutionText, resolutionId);
        } else {
            // With neither ability, only plain H264 (id 1) is offered.
            String[] resolutionText = new String[1];
            Integer[] resolutionId = new Integer[1];
            resolutionText[0] = "H264";
            resolutionId[0] = 1;
            encodeSpinner.setData(resolutionText, resolutionId);
        }
        encodeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                encodeItem.toggleExpand();
            }
        });

        // Makes the settings panel visible once encode options exist.
        showOtherSettings();
    }

    /**
     * 帧率控制器
     */
    public final void initFpsControls() {
        fpsSeekBar = fpsItem.getExtraSeekbar();
        fpsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Shows progress + 1 as the frame rate, matching how saveConfig turns progress
                // back into FPS.
                fpsItem.setRightText(
                        (progress + 1) + FunSDK.TS("f"));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        fpsItem.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fpsItem.toggleExpand();
                    }
                });
    }

    /**
     * 刷新编码相关视图
     */
    public final void refreshViews() {

        try {
            // Always edits the first entry of the simplify list; any exception in this method is
            // printed and the remaining view updates are skipped.
            encodeHelper.simplifyConfig = encodeHelper.simplifyList.get(0);
            if (encodeHelper.simplifyConfig != null) {
                // Must run before the resolutionSpinner.getSelectedValue() call below, which reads
                // the spinner this creates.
                initResolutionSpinner();
                /// < 分辨率
                encodeItem.setEnable(true);
                qualityItem.setEnable(true); // 可供点击
                imageEnhanceItem.setEnabled(true); // 图像增强
                fpsSeekBar.setEnabled(true);
                // FPS 25 from the device becomes progress 24.
                fpsSeekBar.setProgress(
                        encodeHelper.simplifyConfig.MainFormat.Video.FPS - 1);

                fpsItem.setVisibility(View.VISIBLE);
                fpsItem.setRightText(encodeHelper.simplifyConfig
                                             .MainFormat.Video.FPS
                        + FunSDK.TS("f"));
                qualitySpinner.setValue(
                        encodeHelper.simplifyConfig.MainFormat.Video.Quality);
                qualityItem.setRightText(qualitySpinner.getSelectedKey());

                // The best channel is computed once per screen, after the capability data has
                // arrived.
                if (bestChannel == -1) {
                    findBestChannel();
                }
                // Caps the seek bar at the maximum fps for the current resolution, so stored
                // progress beyond it is clamped by the SeekBar.
                int curResolutionType = resolutionSpinner.getSelectedValue();
                int maxFps = encodeHelper.getMaxFpsFor(curResolutionType);
                fpsSeekBar.setMax(maxFps - 1);
            }
            // The enhancement switch is the inverse of the SmartH264 flag: a stored true shows 0.
            // saveConfig writes the negation back, so the two stay consistent.
            if (smartH264Json != null) {
                boolean status = smartH264Json.getJSONObject(
                        smartH264Json.getString("Name"))
                        .getBoolean("SmartH264");
                imageEnhanceItem.setRightImage(status ? 0 : 1);
            }
            // Maps the V2 flags to encode ids: SmartH264Plus above 0 with plus ability selects 3,
            // else SmartH264 true with main ability selects 2, else 1.
            if (smartH264V2Json != null && encode264Ability != null) {
                JSONObject smartObject = smartH264V2Json.getJSONObject(
                        smartH264V2Json.getString("Name"));
                int smartH264Plus = smartObject.getJSONArray(
                        "Smart264PlusV2")
                        .getJSONObject(0)
                        .getIntValue("SmartH264Plus");
                boolean smartH264 = smartObject.getJSONArray(
                        "Smart264V2")
                        .getJSONObject(0).getBoolean(
                        "SmartH264");
                if (smartH264Plus > 0 && encode264Ability.getuIntel264PlusMain()) {
                    encodeSpinner.setValue(3);
                } else if (smartH264 && encode264Ability.getuIntel264Main()) {
                    encodeSpinner.setValue(2);
                } else {
                    encodeSpinner.setValue(1);
                }
                encodeItem.setRightText(encodeSpinner.getSelectedKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据可用掩码更新分辨率选项
     */
    public final void updateResolutionOptions(int resolutionMask) {
        /// < 两次遍历以免处理浪费空间
        int count = 0;
        // The first pass counts set bits in 0..20 so the arrays can be sized exactly. For example,
        // mask 0b1010 gives a count of 2.
        for (int i = 0; i <= 20; i++) {
            if (0 != (resolutionMask & (1 << i))) {
                count++;
            }
        }
        String[] resolutionText = new String[count];
        Integer[] resolutionValue = new Integer[count];
        int j = 0;
        // The second pass fills names and indexes in ascending order; mask 0b1010 yields values
        // [1, 3].
        for (int i = 0; i <= 20; i++) {
            if (0 != (resolutionMask & (1 << i))) {
                resolutionText[j] = getResolutionText(i);
                resolutionValue[j] = i;
                ++j;
            }
        }
        // The previous selection is reapplied by value after setData; what is shown when that
        // value is no longer offered depends on ExtraSpinner.
        int currResolutionType = resolutionSpinner.getSelectedValue();
        resolutionSpinner.setData(resolutionText, resolutionValue);
        resolutionSpinner.setValue(currResolutionType);
        resolutionItem.setRightText(
                resolutionSpinner.getSelectedKey());
    }

    /**
     * 保存配置
     */
    public final void saveConfig() {
        try {
            // Without a loaded simplifyConfig there is nothing to merge into, so saving is refused
            // with a toast.
            if (encodeHelper.simplifyConfig == null) {
                String showInfo = FunSDK.TS("TR_Get_Config_F_Can_Not_Save");
                Toast.makeText(this, showInfo, Toast.LENGTH_LONG).show();
                return;
            }
            int resolutionValue = resolutionSpinner.getSelectedValue();

            // The spinner holds a resolution index, which ResolutionInfo turns back into the
            // config string.
            encodeHelper.simplifyConfig.MainFormat.Video.Resolution =
                    ResolutionInfo.GetString(resolutionValue);
            // Converts zero-based progress back into frames per second.
            encodeHelper.simplifyConfig.MainFormat.Video.FPS =
                    fpsSeekBar.getProgress() + 1;
            encodeHelper.simplifyConfig.MainFormat.Video.Quality =
                    qualitySpinner.getSelectedValue();

            // The extra stream always takes the main stream's quality.
            encodeHelper.simplifyConfig.ExtraFormat.Video.Quality =
                    encodeHelper.simplifyConfig.MainFormat.Video.Quality;

            // The bit rate is recomputed from the chosen resolution and quality rather than kept
            // from the device.
            encodeHelper.simplifyConfig.MainFormat.Video.BitRate =
                    encodeHelper.getBitRate(
                            resolutionValue,
                            qualitySpinner.getSelectedValue());

            // 保存图像增强功能
            if (smartH264Json != null) {
                // Switch value 1 is stored as SmartH264 false, the inverse of what refreshViews
                // reads.
                boolean openEnhance = imageEnhanceItem.getRightValue() == 1 ? true : false;
                smartH264Json.getJSONObject(smartH264Json.getString("Name"))
                    .put("SmartH264", !openEnhance);
            }
            if (smartH264V2Json != null && encode264Ability != null) {
                JSONObject smartObject = smartH264V2Json.getJSONObject(smartH264V2Json.getString("Name"));
                int encodeIndex = encodeSpinner.getSelectedValue();
                // Writes both V2 arrays for each encode id: 1 clears both flags, 2 sets SmartH264
                // only, 3 sets both; any other value leaves them unchanged.
                switch (encodeIndex) {
                    case 1:
                        smartObject.getJSONArray("Smart264PlusV2").getJSONObject(0).put(
                                "SmartH264Plus",
                                0);

                        smartObject.getJSONArray("Smart264V2").getJSONObject(0).put(
                                "SmartH264",
                                false);
                        break;
                    case 2:
                        smartObject.getJSONArray("Smart264PlusV2").getJSONObject(0).put(
                                "SmartH264Plus",
                                0);

                        smartObject.getJSONArray("Smart264V2").getJSONObject(0).put(
                                "SmartH264",
                                true);
                        break;
                    case 3:
                        smartObject.getJSONArray("Smart264PlusV2").getJSONObject(0).put(
                                "SmartH264Plus",
                                1);
                        smartObject.getJSONArray("Smart264V2").getJSONObject(0).put(
                                "SmartH264",
                                true);
                        break;
                    default:
                        break;
                }
            }
            /// < fill to extra properly
            int[] resInfo = new int[6];
            // When fillFpsInfo succeeds, elements 4 and 5 of resInfo set the extra stream's
            // resolution index and fps.
            if (encodeHelper.fillFpsInfo(resInfo, resolutionValue)) {
                encodeHelper.simplifyConfig.ExtraFormat.Video.Resolution =
                        ResolutionInfo.GetString(resInfo[4]);
                encodeHelper.simplifyConfig.ExtraFormat.Video.FPS = resInfo[5];
            }

            // The dialog is dismissed only from OnFunSDKResult, once the write chain ends or
            // fails.
            getLocationHelper().show();

            // 保存高级设置
            if (getViewVisibility(R.id.ad_detect_track_ll) == View.VISIBLE) {
                // Detect-track settings are saved only when their row is visible, meaning the
                // device supports the feature and the bean was loaded.
                Object obj = configManager.getConfigValue(
                        "Detect.DetectTrack");
                if (obj instanceof DetectTrackBean) {
                    DetectTrackBean detectTrackBean = (DetectTrackBean) obj;
                    detectTrackBean.setEnable(detectTrackItem.getRightValue());
                    detectTrackBean.setSensitivity(
                            sensitivitySpinner.getSelectedValue());
                    configManager.saveConfig(
                            "Detect.DetectTrack", -1, false);
                }
            }

            // 发送保存信息
            configManager.saveConfig(
                    "Camera.FishEye",
                    -1,
                    true);
            // The Simplify.Encode write is sent last; its success reply in OnFunSDKResult triggers
            // the SmartH264 write or closes the screen.
            String string = encodeHelper.configData.getSendData(
                    appendChannel("Simplify.Encode"),
                    encodeHelper.simplifyConfig);
            FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(),
                    "Simplify.Encode", string, 0, 8000, 0);
        } catch (Exception e) {
            // Any exception is printed and the sends after it are skipped.
            e.printStackTrace();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Here ex.str holds the config name, and each branch matches one of the names this
        // activity reads or writes.
        switch (msg.what) {
            case 5128: {
                // Case 5128 handles replies to the reads issued with DevGetConfigByJson. The
                // dialog is dismissed on every reply, so the next read in the chain runs without
                // it.
                getLocationHelper().dismissQuietly();
                // 错误判断
                if (msg.arg1 < 0) {
                    // A negative arg1 shows the SDK error and ends handling of this reply,
                    // stopping the read chain.
                    ErrorCodeHelper.getInstance().showError(msg.what,
                                                            msg.arg1,
                                                            ex.str, true);
                    break;
                }
                // A reply without data closes the screen, since the later steps need every config
                // in the chain.
                if (ex.pData == null) {
                    String string = FunSDK.TS("get_config_f");
                    Toast.makeText(DevAdvancedSettingActivity.this, string,
                                         Toast.LENGTH_LONG)
                            .show();
                    finish();
                    break;
                }
                // On a successful parse, each branch stores its bean in encodeHelper and requests
                // the next config: Simplify.Encode, then EncodeCapability, then SystemInfo.
                if ("Simplify.Encode"
                        .equals(ex.str)) {
                    // getDataObj parses the JSON into configData, and getObj returns the result; a
                    // false return means parsing failed and the chain stops with a toast.
                    if (encodeHelper.configData.getDataObj(
                    ByteUtils.bytesToString(ex.pData), SimplifyEncodeBean.class)) {
                        // 简化配置
                        encodeHelper.simplifyList =
                                (List<SimplifyEncodeBean>)
                                encodeHelper.configData.getObj();
                        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(),
                                "EncodeCapability", 1024, -1, 8000, 0);
                    } else {
                        getLocationHelper().dismissQuietly();
                        Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if ("EncodeCapability".equals(ex.str)) {
                    // 基础能力配置
                    if (encodeHelper.configData.getDataObj(ByteUtils
                    .bytesToString(ex.pData), EncodeCapabilityBean.class)) {
                    encodeHelper.capability =
                                (EncodeCapabilityBean) encodeHelper.configData.getObj();
                        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(),
                                "SystemInfo", 1024, -1, 8000, 0);
                    } else {
                        getLocationHelper().dismissQuietly();
                        Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if ("NetWork.NetCommon".equals(ex.str)) {
                    // NetWork.NetCommon is stored only and does not start another read.
                    if (encodeHelper.configData.getDataObj(
                    ByteUtils.bytesToString(ex.pData), NetCommon.class)) {
                        encodeHelper.netCommon =
                                (NetCommon) encodeHelper.configData.getObj();
                    } else {
                        getLocationHelper().dismissQuietly();
                        Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if ("SystemInfo".equals(ex.str)) {
                    if (encodeHelper.configData.getDataObj(
                    ByteUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                        encodeHelper.systemInfo =
                                (SystemInfoBean) encodeHelper.configData.getObj();
                        // Chooses the SmartH264V2 read when the device has that ability, else
                        // SmartH264, and refreshes right away when it has neither.
                        if (FunSDK.GetDevAbility(getDeviceId2(), "EncodeFunction/SmartH264V2") > 0) {
                            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(),
                                    "AVEnc.SmartH264V2", 4096, 0, 8000, 0);
                        } else if (FunSDK.GetDevAbility(getDeviceId2(), 
                                "EncodeFunction/SmartH264") > 0) {
                            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(),
                                    "AVEnc.SmartH264", 4096, 0, 8000, 0);
                        } else {
                            refreshViews();
                            getLocationHelper().dismissQuietly();
                        }
                    } else {
                        getLocationHelper().dismissQuietly();
                        Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if ("AVEnc.SmartH264V2".equals(ex.str)) {
                    // Kept as raw JSON so saveConfig can edit the flags in place and send the same
                    // object back.
                    smartH264V2Json = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                    // The ability request answers in onSuccess, which fills the encode spinner and
                    // refreshes the views.
                    configManager.sendCommandWithProgress("Encode264ability", 1360,
                        HandleConfigData.getSendData("Encode264ability", "0x01", null),
                        Encode264AbilityBean.class, false);
                } else if ("AVEnc.SmartH264".equals(ex.str)) {
                    // This is the last read in the chain for SmartH264 devices, so the views are
                    // refreshed and the dialog closed.
                    smartH264Json = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                    refreshViews();
                    getLocationHelper().dismissQuietly();
                }
                break;
            }
            case 5129: {
                // Case 5129 handles replies to writes. arg1 -11401 is checked before the generic
                // negative check, so it shows the reboot message and closes the screen instead of
                // reporting an error.
                if (msg.arg1 == -11401) {
                    getLocationHelper().dismissQuietly();
                    Toast.makeText(this,
                                         FunSDK.TS("Configure_success_reboot"),
                                         Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                }
                if (msg.arg1 < 0) {
                    getLocationHelper().dismissQuietly();
                    ErrorCodeHelper.getInstance().showError(msg.what,
                                                            msg.arg1,
                                                            ex.str, true);
                } else {
                    if ("Simplify.Encode"
                            .equals(ex.str)) {
                        // After Simplify.Encode is saved, the V2 config is written if it was
                        // loaded, otherwise the older SmartH264 config; with neither loaded, the
                        // save is finished here.
                        if (smartH264V2Json != null && encode264Ability != null) {
                            FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(),
                                    "AVEnc.SmartH264V2", 
                                    smartH264V2Json.toJSONString(), 0, 8000, 0);
                        } else if (smartH264Json == null) {
                            getLocationHelper().dismissQuietly();
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG)
                                    .show();
                            finish();
                        } else {
                            FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(),
                                    "AVEnc.SmartH264", 
                                    smartH264Json.toJSONString(), 0, 8000, 0);
                        }
                    } else if ("NetWork.NetCommon".equals(ex.str)) {
                        // A saved NetWork.NetCommon reports success but keeps the screen open.
                        getLocationHelper().dismissQuietly();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG)
                                .show();
                    } else if ("AVEnc.SmartH264".equals(ex.str)) {
                        getLocationHelper().dismissQuietly();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG)
                                .show();
                        finish();
                    } else if ("AVEnc.SmartH264V2".equals(ex.str)) {
                        getLocationHelper().dismissQuietly();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG)
                                .show();
                        finish();
                    }
                }
                break;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        // Removes the fish-eye config and the listener registered under this class name in
        // initConfigRequests.
        configManager.removeConfig(
                "Camera.FishEye");
        configManager.removeListener(getClass().getName());
        super.onDestroy();
    }

    public final void showOtherSettings() {
        // Shows the other-settings section along with the advanced panel.
        setViewVisibility(R.id.rl_other_setting, View.VISIBLE);
        showAdvancedPanel();
    }

    /**
     * Shows the advanced panel, hides the no-more-settings text and turns the right title into the
     * finish button that runs saveConfig.
     */
    public final void showAdvancedPanel() {
        setViewVisibility(R.id.sv_advanced, View.VISIBLE);
        setViewVisibility(R.id.tv_have_no_more_settings,View.GONE);
        titleBar.setRightTitleText(FunSDK.TS("finish"));
    }
}
