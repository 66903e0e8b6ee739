/*
 * Settings screen that loads a camera's basic options from the device, shows them as list items,
 * and writes the edited values back. Loading is a chain of asynchronous FunSDK requests:
 * OnFunSDKResult handles each reply by storing the parsed bean in a field and issuing the next
 * request, so the order of steps lives in that method rather than in loadConfig. Which chain runs
 * depends on whether VideoUtil.isTargetVersion holds for the device type. Toggles keep their state
 * in the list items and seek bars write into the stored beans; saveSettings reads both and sends
 * them when the title bar's right button is pressed. A name change then runs through a second
 * reply chain ending in a toast and finish, while PTZ direction and turn speed live only in
 * SharedPrefs.
 */
package com.sydevia.devset;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.BaseActivity2;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.devset.alarmtype.DialogHelper;
import app.util.VideoUtil;
import app.util.DeviceAbility;
import app.ui.ChannelActivity;
import app.common.ByteUtils;
import app.base.util.ClickFilter;
import app.device.DeviceManager;
import app.permission.request.PermissionResult;
import app.ui.select.SelectListAdapter;
import app.webview.base.NamedItem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.EditTextDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Fields are filled one by one as device replies arrive, so any of the beans can still be null
 * when the user presses save; saveSettings skips every null bean.
 */
public class DevBasicSettingActivity extends ChannelActivity implements AdapterView.OnItemSelectedListener {
    public XTitleBar titleBar;

    public ListSelectItem lampItem;        //led状态指示灯开关
    public ListSelectItem devNameItem;     //设备名称设置
    public ListSelectItem flipLeftRightItem;         //图像镜像
    public ListSelectItem flipUpDownItem;      //镜像翻转
    public ListSelectItem audioVolumeItem;         //声音
    public ListSelectItem micVolumeItem;     //输入音量
    public ListSelectItem languageItem;    //语言
    public ListSelectItem speedItem;   //云台转动速度
    public ListSelectItem voiceTipItem;      //语音提示开关
    public ListSelectItem sensitivityItem;  //夜视灵敏度
    public ListSelectItem ptzLeftItem;  //左右反控
    public ListSelectItem ptzUpItem;  //上下反控

    public ExtraSpinner<Integer> languageSpinner;
    public ExtraSpinner<Integer> speedSpinner;

    public SeekBar sensitivitySeekBar;

    /**
     * Camera.Param can parse either as a list or as a single bean; refreshDeviceInfo takes element
     * 0 of the list into cameraParam, and only cameraParam is edited and saved.
     */
    public List<CameraParamBean> cameraParamList;
    public CameraParamBean cameraParam;

    /**
     * One parser shared by every reply: getObj returns the result of the latest getDataObj call,
     * so each branch reads it straight after parsing and before another reply is handled.
     */
    public HandleConfigData<Object> configHandler;
    /**
     * Holds the lamp and voice-tip state; it is fetched only in the non-target chain, so on target
     * devices those two switches are never saved.
     */
    public FbExtraStateCtrlBean fbExtraState;

    public VideoWidgetBean videoWidget;

    /**
     * mainVolume is the output volume and inVolume the input volume; saving one sends only its own
     * config.
     */
    public DevVolumeBean mainVolume, inVolume;

    public TextView osdTextView;

    /**
     * Per-channel names from the ChannelTitle command; the entry at getChannel2() is replaced with
     * the edited name before the list is sent back.
     */
    public List<String> channelTitles;

    /**
     * Tells the two ChannelTitle replies apart: true while the first reply is the loaded title
     * list, false afterwards so later replies are treated as the result of a save.
     */
    public boolean firstTitleLoad = true;

    public SystemInfoBean systemInfo;
    /**
     * Created on the first save and reused, with its width and height refreshed from osdTextView
     * each time.
     */
    public SDK_TitleDot titleDot;

    /**
     * The device's language config object as loaded; the spinner writes the chosen language into
     * it, and it is sent back only from the 5005 branch.
     */
    public JSONObject languageJson;
    /**
     * Raw language names as the device reports them; spinner values are indices into this array,
     * while the labels shown are the translated names.
     */
    public String[] languageNames;

    /**
     * Loaded from SharedPrefs in loadConfig and read by updatePtzVisibility; the keys carry no
     * device id, so these two settings are shared by all devices.
     */
    public boolean ptzLeftControl = false;
    public boolean ptzUpControl = false;

    /**
     * Views must be bound before loadConfig, which writes to devNameItem, and listeners are
     * attached last, once every item exists.
     */
    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_basic);
        bindViews();
        loadConfig();
        setListeners();
    }

    /**
     * Besides finding the views, hides both flip switches when the device type is 10 or 17 or the
     * per-device "is_fish_sw_360" preference is set.
     */
    public final void bindViews() {
        titleBar = findViewById(R.id.basic_set_title);
        lampItem = findViewById(R.id.set_open_lamp);
        devNameItem = findViewById(R.id.set_dev_name);
        flipLeftRightItem = findViewById(R.id.set_flip_lr);
        flipUpDownItem = findViewById(R.id.set_flip_ud);
        audioVolumeItem = findViewById(R.id.set_dev_audio_volume);
        micVolumeItem = findViewById(R.id.set_dev_mic_volume);
        languageItem = findViewById(R.id.lsi_device_language);
        osdTextView = findViewById(R.id.osd_tv);
        speedItem = findViewById(R.id.lsi_speed_turn_round);
        voiceTipItem = findViewById(R.id.set_open_voice);
        sensitivityItem = findViewById(R.id.lsi_dev_image_sensibility);
        ptzLeftItem = findViewById(R.id.set_ptz_left);
        ptzUpItem = findViewById(R.id.set_ptz_up);

        if (DeviceManager.getInstance().getDeviceType(getDeviceId2()) == 10 || DeviceManager.getInstance().getDeviceType(getDeviceId2()) == 17 || SharedPrefs.getInstance(DevBasicSettingActivity.this).getBoolean("is_fish_sw_360" + getDeviceId2(), false)) {
            flipLeftRightItem.setVisibility(View.GONE);
            flipUpDownItem.setVisibility(View.GONE);
        } else {
            flipLeftRightItem.setVisibility(View.VISIBLE);
            flipUpDownItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only opens the first request of the load chain and shows the loading indicator; the rest of
     * the loading happens in OnFunSDKResult as replies come in.
     */
    public final void loadConfig() {
        getLocationHelper().show();
        configHandler = new HandleConfigData<>();
        // Target devices start from ChannelSystemFunction and show the name row as a channel name;
        // the others start with the output volume when the device reports SupportSetVolume, else
        // skip straight to FbExtraStateCtrl.
        if (VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(getDeviceId2()))) {
            devNameItem.setTitle(FunSDK.TS("TR_Channel_Name"));
            FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1362, "ChannelSystemFunction", 0, 5000, null, -1, 0);

        } else {
            if (FunSDK.GetDevAbility(getDeviceId2(), "OtherFunction/SupportSetVolume") > 0) {
                FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "fVideo.Volume", 1024, 0, 8000, 0);
            } else {
                FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
            }
        }

        ptzLeftControl = SharedPrefs.getInstance(getBaseContext()).getBoolean("ptz_is_control_left", false);
        ptzUpControl = SharedPrefs.getInstance(getBaseContext()).getBoolean("ptz_is_control_up", false);
    }

    /**
     * Called from the SystemInfo reply once PTZ ability is known; the speed lives only in
     * SharedPrefs under "turn_around_speed" plus the device id, defaulting to 1.
     */
    public final void initSpeedSetting() {
        speedItem.setVisibility(View.VISIBLE);
        String[] speedValue = new String[]{FunSDK.TS("Slow"), FunSDK.TS("Normal"), FunSDK.TS("Fast")};
        Integer[] speedCode = new Integer[]{0, 1, 2};
        speedSpinner = speedItem.getExtraSpinner();
        speedSpinner.setData(speedValue, speedCode);
        int speedIndex = SharedPrefs.getInstance(getApplicationContext()).getInt("turn_around_speed" + getDeviceId2(), 1);
        // A stored value of 3 or more is outside the three entries and falls back to 0; for
        // example a stored 5 shows "Slow".
        speedSpinner.setValue(speedIndex >= 3 ? 0 : speedIndex);
        speedItem.setRightText(speedValue[speedIndex >= 3 ? 0 : speedIndex]);
        speedItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedItem.expand();
            }
        });
    }

    /**
     * Device-bound items are routed to this activity, whose onStatusChange switches on their ids;
     * the language, speed and sensitivity rows get their own click listeners when they are set up.
     */
    public final void setListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back closes the first expanded panel and stops there; the screen finishes only
                // when no panel is open, so one press never both collapses a panel and leaves.
                if (languageItem.isExpanded()) {
                    languageItem.close(true);
                    return;
                }
                if (speedItem.isExpanded()) {
                    speedItem.close(true);
                    return;
                }
                if (audioVolumeItem.isExpanded()) {
                    audioVolumeItem.close(true);
                    return;
                }
                if (micVolumeItem.isExpanded()) {
                    micVolumeItem.close(true);
                    return;
                }
                if (sensitivityItem.isExpanded()) {
                    sensitivityItem.close(true);
                    return;
                }
                finish();
            }
        });
        // Unlike back, every open panel is collapsed, and saving always follows.
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                if (languageItem.isExpanded()) {
                    languageItem.close(true);
                }
                if (speedItem.isExpanded()) {
                    speedItem.close(true);
                }
                if (audioVolumeItem.isExpanded()) {
                    audioVolumeItem.close(true);
                }
                if (micVolumeItem.isExpanded()) {
                    micVolumeItem.close(true);
                }
                if (sensitivityItem.isExpanded()) {
                    sensitivityItem.close(true);
                }
                saveSettings();
            }
        });

        devNameItem.setOnClickListener(this);
        audioVolumeItem.setOnClickListener(this);
        micVolumeItem.setOnClickListener(this);
        flipLeftRightItem.setOnClickListener(this);
        flipUpDownItem.setOnClickListener(this);
        lampItem.setOnClickListener(this);
        voiceTipItem.setOnClickListener(this);
        ptzLeftItem.setOnClickListener(this);
        ptzUpItem.setOnClickListener(this);
    }

    /**
     * Sends every loaded config in turn without waiting for replies; the replies then drive the
     * rest of the save in OnFunSDKResult.
     */
    public final void saveSettings() {
        // Speed is stored only when the row was shown, which happens only after the SystemInfo
        // reply reported PTZ ability.
        if (speedItem.getVisibility() == View.VISIBLE) {
            int speedIndex = speedSpinner.getSelectedValue();
            SharedPrefs.getInstance(getApplicationContext()).putInt("turn_around_speed" + getDeviceId2(), speedIndex);
        }
        // Stays false when no config loaded at all, in which case nothing is sent and the user
        // sees the can-not-save toast.
        boolean hasSaveOperation = false;
        if (fbExtraState != null) {
            fbExtraState.setIson(lampItem.getRightValue());
            fbExtraState.setPlayVoiceTip(voiceTipItem.getRightValue());
            FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "FbExtraStateCtrl", configHandler.getSendData("FbExtraStateCtrl", fbExtraState), -1, 8000, 0);
            hasSaveOperation = true;
        }
        if (cameraParam != null) {
            // The switch value is converted back to the device's mirror and flip form with
            // ByteUtils.fromImageState, the inverse of toImageState used when loading.
            cameraParam.PictureMirror = ByteUtils.fromImageState(flipLeftRightItem.getRightValue());
            cameraParam.PictureFlip = ByteUtils.fromImageState(flipUpDownItem.getRightValue());
            FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Camera.Param", configHandler.getSendData(BaseActivity2.appendChannel("Camera.Param"), cameraParam), getChannel2(), 8000, 0);
            hasSaveOperation = true;
        }

        if (mainVolume != null) {
            // The audio mode is forced to "Single" before both volume saves.
            mainVolume.setAudioMode("Single");
            // Target devices set the volume through command 1040 with a JSON body naming the
            // channel-qualified config and holding the bean in an array; its reply comes back
            // under 5131 with arg3 1040.
            if (VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(getDeviceId2()))) {
                JSONObject object = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    object.put("Name", BaseActivity2.appendChannel("fVideo.Volume"));
                    object.put("SessionID", "0x01");
                    array.add(mainVolume);
                    object.put(BaseActivity2.appendChannel("fVideo.Volume"), array);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1040, "fVideo.Volume", -1, 0, object.toString().getBytes(), 0, 0);
            } else {
                FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "fVideo.Volume", configHandler.getSendData(BaseActivity2.appendChannel("fVideo.Volume"), mainVolume), 0, 8000, 0);
            }
            hasSaveOperation = true;
        }

        if (inVolume != null) {
            inVolume.setAudioMode("Single");
            FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "fVideo.InVolume", configHandler.getSendData(BaseActivity2.appendChannel("fVideo.InVolume"), inVolume), 0, 8000, 0);
            hasSaveOperation = true;
        }

        // Saving VideoWidget is what starts the name chain: its 5129 reply sends the channel
        // titles, and further steps follow from there.
        if (videoWidget != null) {
            FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "AVEnc.VideoWidget", configHandler.getSendData(BaseActivity2.appendChannel("AVEnc.VideoWidget"), videoWidget), getChannel2(), 8000, 0);
            hasSaveOperation = true;
        }

        if (hasSaveOperation) {
            getLocationHelper().showMessage(FunSDK.TS("Saving"));
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Central handler for every FunSDK reply, branching first on msg.what and then on the config
     * or command name in ex.str. Load chain for non-target devices: volume, input volume,
     * FbExtraStateCtrl, VideoWidget, ChannelTitle, Camera.Param, MultiLanguage, language,
     * SystemInfo. Target devices run ChannelSystemFunction, optional volume, VideoWidget,
     * ChannelTitle, Camera.Param and stop. Save chain: VideoWidget saved, titles sent, then either
     * finish (target) or TitleDot, device info change, language save and finish.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Log.d("dbg", "ex.str = " + ex.str + "///arg = " + msg.arg1);
        // A result code of -11401 on any reply ends the screen at once with the reboot notice,
        // ahead of the usual branching.
        if (msg.arg1 == -11401) {
            getLocationHelper().dismissQuietly();
            Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
            finish();
            return 0;
        }

        switch (msg.what) {
            case 5128: //获取配置的结果
                if ("FbExtraStateCtrl".equals(ex.str)) {
                    // Parsed state is kept only when it is really an FbExtraStateCtrlBean; the
                    // chain moves on to VideoWidget whether or not parsing worked.
                    if (configHandler.getDataObj(ByteUtils.bytesToString(ex.pData), FbExtraStateCtrlBean.class)) {
                        if (configHandler.getObj() instanceof FbExtraStateCtrlBean)
                            fbExtraState = (FbExtraStateCtrlBean) configHandler.getObj();
                    }
                    FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "AVEnc.VideoWidget", 1024, getChannel2(), 8000, 0);
                } else if ("Camera.Param".equals(ex.str)) {
                    if (configHandler.getDataObj(ByteUtils.bytesToString(ex.pData), CameraParamBean.class)) {
                        // Some devices return Camera.Param as an array, others as one object, so
                        // both forms are kept and refreshDeviceInfo picks the right one.
                        if (configHandler.getObj() instanceof List) {
                            cameraParamList = (List<CameraParamBean>) configHandler.getObj();
                        } else {
                            cameraParam = (CameraParamBean) configHandler.getObj();
                        }
                        // Target devices end loading here; the others still fetch the language
                        // list and SystemInfo before the indicator is dismissed.
                        if (VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(getDeviceId2()))) {
                            getLocationHelper().dismissQuietly();
                            refreshDeviceInfo();
                        } else {
                            FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1360, "MultiLanguage", -1, 8000, null, 0, 0);
                        }
                    } else {
                        // Without camera parameters the flip switches are hidden, but the rest of
                        // the screen is still filled.
                        getLocationHelper().dismissQuietly();
                        flipLeftRightItem.setVisibility(View.GONE);
                        flipUpDownItem.setVisibility(View.GONE);
                        refreshDeviceInfo();
                    }
                } else if ("AVEnc.VideoWidget".equals(ex.str)) {
                    if (configHandler.getDataObj(ByteUtils.bytesToString(ex.pData), VideoWidgetBean.class)) {
                        videoWidget = (VideoWidgetBean) configHandler.getObj();
                        // The channel title list is fetched only after VideoWidget parsed, since a
                        // failure here ends the screen.
                        FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
                    } else {
                        getLocationHelper().dismissQuietly();
                        Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else if ("General.Location.Language".equals(ex.str)) {
                    if (ex.pData != null && ex.pData.length > 0) {
                        languageJson = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                        String string = languageJson.getString("General.Location.Language");
                        // When the device's current language is not among the names, the spinner
                        // keeps its default and the right text is left unchanged.
                        if (languageNames != null) {
                            for (int i = 0; i < languageNames.length; i++) {
                                if (languageNames[i].equals(string)) {
                                    languageSpinner.setValue(i);
                                    languageItem.setRightText(FunSDK.TS(string));
                                    break;
                                }
                            }
                        }
                        // The screen is filled now while SystemInfo is still pending; the
                        // indicator is dismissed only when the SystemInfo reply arrives.
                        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "SystemInfo", 1024, -1, 8000, 0);
                        refreshDeviceInfo();
                    } else {
                        getLocationHelper().dismissQuietly();
                        Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else if ("SystemInfo".equals(ex.str)) {
                    getLocationHelper().dismissQuietly();
                    if (configHandler.getDataObj(ByteUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                        systemInfo = (SystemInfoBean) configHandler.getObj();
                        if (systemInfo != null) {
                            DeviceManager.getInstance().putSystemInfo(getDeviceId2(), systemInfo);
                            // Speed and PTZ direction rows appear only after the system info is
                            // stored, since the ability check depends on it.
                            if (DeviceAbility.hasPtzCapability(getDeviceId2(), getChannel2())) {
                                initSpeedSetting();
                                updatePtzVisibility();
                            }
                        }
                    } else {
                        getLocationHelper().dismissQuietly();
                        Toast.makeText(this, FunSDK.TS("TR_Data_Parsing_Failed"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else if ("fVideo.Volume".equals(ex.str)) {
                    if (configHandler.getDataObj(ByteUtils.bytesToString(ex.pData), DevVolumeBean.class)) {
                        mainVolume = (DevVolumeBean) configHandler.getObj();
                        initAudioVolume();

                    }
                    // Target devices read no input volume; their output volume comes from command
                    // 1042 instead.
                    if (!VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(getDeviceId2()))) {
                        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "fVideo.InVolume", 1024, 0, 8000, 0);
                    }
                } else if ("fVideo.InVolume".equals(ex.str)) {
                    if (configHandler.getDataObj(ByteUtils.bytesToString(ex.pData), DevVolumeBean.class)) {
                        inVolume = (DevVolumeBean) configHandler.getObj();
                        initMicVolume();

                    }
                    // Requested whether or not the input volume parsed, so a bad reply does not
                    // stop the chain.
                    FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
                }
                break;
            case 5129: //保存配置的结果
                if ("AVEnc.VideoWidget".equals(ex.str)) {
                    // The title list must hold the current channel; otherwise the save stops here
                    // with a failure toast, although the configs sent earlier may already be
                    // stored.
                    if (channelTitles != null && channelTitles.size() > getChannel2()) {
                        channelTitles.set(getChannel2(), devNameItem.getRightText());
                        FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1046, "ChannelTitle", -1, 8000, configHandler.getSendData("ChannelTitle", channelTitles).getBytes(), -1, 0);
                    } else {
                        getLocationHelper().dismissQuietly();
                        Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                    }
                } else if ("General.Location.Language".equals(ex.str)) {
                    getLocationHelper().dismissQuietly();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            case 5131: //设备命令的结果
                if ("ChannelTitle".equals(ex.str)) {
                    // The first reply is the title list being loaded, which continues to
                    // Camera.Param; any later reply is the result of sending titles from a save.
                    if (firstTitleLoad) {
                        if (configHandler.getDataObj(ByteUtils.bytesToString(ex.pData), String.class)) {
                            channelTitles = (List<String>) configHandler.getObj();
                            firstTitleLoad = false;
                            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Camera.Param", 1024, getChannel2(), 8000, 0);
                        } else {
                            getLocationHelper().dismissQuietly();
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        // Non-target devices also need the name rendered as a dot bitmap from
                        // osdTextView and sent as TitleDot.
                        if (!VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(getDeviceId2()))) {
                            byte[] textDotBuf = StringUtils2.textToDotBuf(osdTextView);
                            if (textDotBuf != null) {
                                if (titleDot == null) {
                                    titleDot = new SDK_TitleDot(osdTextView.getWidth(), osdTextView.getHeight());
                                }
                                ByteUtils.copyBytes(titleDot.st_3_pDotBuf, textDotBuf);
                                titleDot.st_0_width = (short) osdTextView.getWidth();
                                titleDot.st_1_height = (short) osdTextView.getHeight();
                                //保存字幕
                                FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1050, "TitleDot", 1024, 8000, ByteUtils.toBytes(titleDot), -1, 0);
                            }
                        } else {
                            // For target devices this reply ends the save: on success the
                            // in-memory channel name is updated so other screens show it, then the
                            // screen closes.
                            if (msg.arg1 >= 0) {
                                getLocationHelper().dismissQuietly();
                                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                                SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(getDeviceId2());
                                if (deviceInfo != null) {
                                    ChannelInfoBean channelInfoBean = deviceInfo.getChnInfo(getChannel2());
                                    if (channelInfoBean != null) {
                                        channelInfoBean.setChannelName(channelTitles.get(getChannel2()));
                                    }
                                }
                                finish();
                            } else {
                                getLocationHelper().dismissQuietly();
                                Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else if (ex.str.equals("TitleDot")) {
                    //同时保存设备名称配置
                    SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(getDeviceId2());
                    if (deviceInfo == null) {
                        getLocationHelper().dismissQuietly();
                    } else {
                        // The new name is written only into a copy, so the shared device entry
                        // keeps its old name until the 5005 reply accepts the change.
                        SDBDeviceInfo devInfo = (SDBDeviceInfo) deviceInfo.clone();
                        deviceInfo.st_0_Devmac = devInfo.st_0_Devmac;
                        deviceInfo.st_6_nDMZTcpPort = devInfo.st_6_nDMZTcpPort;
                        ByteUtils.copyString(devInfo.st_1_Devname,devNameItem.getRightText());
                        // The reply arrives as 5005. That branch stores the name once it is taken,
                        // then goes on to save the language, or finishes.
                        FunSDK.SysChangeDevInfo(obtainSdkHandle(), ByteUtils.toBytes(devInfo), "", "", 0);
                    }
                } else if ("ChannelSystemFunction".equals(ex.str)) {
                    if (ex.pData != null) {
                        ChannelSystemFunction channel = new ChannelSystemFunction();
                        boolean b = channel.parseJson(ByteUtils.bytesToString(ex.pData));
                        // The per-channel flag array must reach the current channel; a flag of 1
                        // means volume is supported, and only then is command 1042 sent.
                        if (b && channel.getSupportSetVolume() != null && channel.getSupportSetVolume().length > getChannel2()) {
                            boolean audioSupported = channel.getSupportSetVolume()[getChannel2()] == 1;
                            if (audioSupported) {
                                //获取音量
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("Name", BaseActivity2.appendChannel("fVideo.Volume"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1042, "fVideo.Volume", -1, 0, jsonObject.toString().getBytes(), 0, 0);
                            }
                        }
                        // VideoWidget is requested whether or not volume is supported, keeping the
                        // chain going.
                        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "AVEnc.VideoWidget", 1024, getChannel2(), 8000, 0);
                    }
                } else if ("MultiLanguage".equals(ex.str)) {
                    if (ex.pData != null) {
                        JSONObject object = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                        JSONArray multiLanguage = (JSONArray) object.get("MultiLanguage");
                        // An empty or missing language list hides the language row and jumps to
                        // SystemInfo, skipping the language fetch.
                        if (multiLanguage != null && multiLanguage.size() > 0) {
                            languageNames = multiLanguage.toArray(new String[multiLanguage.size()]);
                            initLanguageSpinner();
                            languageItem.setVisibility(View.VISIBLE);
                            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "General.Location.Language", 1024, -1, 8000, 0);
                        } else {
                            getLocationHelper().dismissQuietly();
                            languageItem.setVisibility(View.GONE);
                            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "SystemInfo", 1024, -1, 8000, 0);
                            refreshDeviceInfo();
                        }
                    } else {
                        getLocationHelper().dismissQuietly();
                        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "SystemInfo", 1024, -1, 8000, 0);
                        refreshDeviceInfo();
                    }

                } else if ("fVideo.Volume".equals(ex.str)) {
                    // arg3 tells apart the volume read (1042) from the volume save (1040), since
                    // both replies carry the same name.
                    if (ex.arg3 == 1042) {
                        if (ex.pData != null) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                                JSONArray array = jsonObject.getJSONArray(BaseActivity2.appendChannel("fVideo.Volume"));
                                // The reply may hold an array under the channel-qualified name;
                                // when not, the whole payload is parsed as a DevVolumeBean with a
                                // separate parser so the shared one is left untouched.
                                if (array != null && array.size() > 0) {
                                    JSONObject volume = (JSONObject) array.get(0);
                                    mainVolume = new DevVolumeBean();
                                    mainVolume.setAudioMode(volume.getString("AudioMode"));
                                    mainVolume.setLeftVolume(volume.getIntValue("LeftVolume"));
                                    mainVolume.setRightVolume(volume.getIntValue("RightVolume"));
                                    initAudioVolume();
                                } else {
                                    HandleConfigData<Object> configHandler = new HandleConfigData<>();
                                    if (configHandler.getDataObj(ByteUtils.bytesToString(ex.pData), DevVolumeBean.class)) {
                                        mainVolume = (DevVolumeBean) configHandler.getObj();
                                        initAudioVolume();

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (ex.arg3 == 1040) {
                        // With titles loaded the title chain closes the screen instead, so this
                        // reply ends the save only when there is no title list.
                        if (channelTitles == null) {
                            getLocationHelper().dismissQuietly();
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                }
                break;
            case 5005: //修改设备信息的结果
                // The shared device entry takes the new name only on success, but the event is
                // posted and the save goes on either way.
                if (msg.arg1 >= 0) {
                    ByteUtils.copyString(DeviceManager.getInstance().findDevice(getDeviceId2()).st_1_Devname, devNameItem.getRightText());
                }
                EventBus.getDefault().post(new MessageEvent(2, getDeviceId2()));
                // The language is saved last, and only once the device info change has replied;
                // its 5129 reply closes the screen.
                if (languageJson != null) {
                    FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "General.Location.Language", languageJson.toJSONString(), 0, 8000, 0);
                } else {
                    getLocationHelper().dismissQuietly();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
        return 0;
    }

    @Override
    public void onStatusChange(int id) {
        switch (id) {
            // A click filter drops repeated taps on the name row; target devices get a
            // channel-name title and no empty-name hint, and input is capped at 32 characters.
            case R.id.set_dev_name:
                boolean channelFlag = VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(getDeviceId2()));
                if (!ClickFilter.getInstance().isFiltered(id)) {
                    DialogHelper.showEditDialog(this, FunSDK.TS(channelFlag ? "TR_Modify_Channel_Name" : "modify_dev_name"), channelFlag ? "" : FunSDK.TS("devname_null"), devNameItem.getRightText(), 32, new EditTextDialog.TextConfirmListener() {
                        @Override
                        public void onTextConfirmed(String text) {
                            // Null, empty or whitespace-only text is ignored, so the name never
                            // becomes blank.
                            if (StringUtils.isStringNULL(text) || StringUtils.isStringNULL(text.trim())) {
                                return;
                            }
                            devNameItem.setRightText(text);
                            // The name is put into VideoWidget's channel title so saving that
                            // config carries it, and into the OSD view so the dot bitmap made
                            // later matches.
                            if (videoWidget != null) {
                                videoWidget.getChannelTitle().setName(text);
                            }
                            setOsdText(text);
                        }
                    });
                }
                break;
            case R.id.set_dev_audio_volume:
                audioVolumeItem.expand();
                break;
            case R.id.set_dev_mic_volume:
                micVolumeItem.expand();
                break;
            case R.id.set_flip_lr:
                // Switches flip between 0 and 1 only in the list item; the value is read when
                // saving.
                flipLeftRightItem.setRightImage(flipLeftRightItem.getRightValue() == 0 ? 1 : 0);
                break;
            case R.id.set_flip_ud:
                flipUpDownItem.setRightImage(flipUpDownItem.getRightValue() == 0 ? 1 : 0);
                break;
            case R.id.set_open_lamp:
                lampItem.setRightImage(lampItem.getRightValue() == 0 ? 1 : 0);
                break;
            case R.id.set_open_voice:
                voiceTipItem.setRightImage(voiceTipItem.getRightValue() == 0 ? 1 : 0);
                break;
            case R.id.set_ptz_left:
                // PTZ direction switches, unlike the others, are written to SharedPrefs at once
                // and need no save.
                ptzLeftItem.setRightImage(ptzLeftItem.getRightValue() == 0 ? 1 : 0);
                SharedPrefs.getInstance(getBaseContext()).putBoolean("ptz_is_control_left", ptzLeftItem.getRightValue() == 1 ? true : false);
                break;
            case R.id.set_ptz_up:
                ptzUpItem.setRightImage(ptzUpItem.getRightValue() == 0 ? 1 : 0);
                SharedPrefs.getInstance(getBaseContext()).putBoolean("ptz_is_control_up", ptzUpItem.getRightValue() == 1 ? true : false);
                break;
        }
    }

    /**
     * Sizes the OSD text view to fit the name, because the TitleDot bitmap is made from this
     * view's width and height when the name is saved.
     */
    public final void setOsdText(String text) {
        osdTextView.setText(text);
        Paint paint = osdTextView.getPaint();
        float measureText = paint.measureText(text);
        int awidth = (int) Math.ceil(measureText);
        // The width is rounded up to a multiple of 8 for the dot-matrix title. For example, a
        // measured 53.7 is rounded up to 54, 54 % 8 = 6, and the width becomes 54 + 8 - 6 = 56. An
        // exact 64 stays 64, while 64.5 becomes 72.
        if (awidth % 8 != 0) { //文字宽度不是8的倍数
            osdTextView.setWidth(awidth + 8 - awidth % 8);
        } else {
            osdTextView.setWidth(awidth);
        }
        findViewById(R.id.osd_tv).requestLayout();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public NamedItem createConfig() {
        return null;
    }

    @Override
    public boolean needsWake() {
        return false;
    }

    /**
     * The player is wanted only for target devices.
     */
    @Override
    public boolean needsPlayer() {
        return VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(getDeviceId2()));
    }

    @Override
    public void onCommandResult(String channel, int paramType, int code, boolean reboot) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label follows the drag; the threshold is written when the drag ends.
        if (seekBar == sensitivitySeekBar) {
            sensitivityItem.setRightText("" + progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == sensitivitySeekBar) {
            if (cameraParam != null) {
                // Inverse of the mapping in initDncSeekBar: progress 7 gives 50 - 28 = 22. Over
                // the range 0 to 10 the threshold runs from 50 down to 10 and is sent with
                // Camera.Param on save.
                cameraParam.DncThr = 50 - (seekBar.getProgress() * 4);
            }
        }
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean result, PermissionResult item) {

    }

    /**
     * Called only from refreshDeviceInfo after cameraParam is set; the row shows only when the
     * device reports SupportDNChangeByImage.
     */
    public final void initDncSeekBar() {
        if (FunSDK.GetDevAbility(getDeviceId2(), "OtherFunction/SupportDNChangeByImage") > 0) {
            sensitivityItem.setVisibility(View.VISIBLE);
            sensitivitySeekBar = sensitivityItem.getExtraSeekbar();
            sensitivitySeekBar.setOnSeekBarChangeListener(this);
            sensitivitySeekBar.setMax(10);
            // A threshold of 30 gives 50 - 30 = 20 and a seek position of 20 / 4 = 5; integer
            // division drops remainders, so 31 also gives 4 and is saved back as 34 once the bar
            // is dragged.
            int progress = 50 - cameraParam.DncThr;
            sensitivitySeekBar.setProgress(progress / 4);
            sensitivityItem.setRightText("" + sensitivitySeekBar.getProgress());
            sensitivityItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sensitivityItem.expand();
                }
            });
        } else {
            sensitivityItem.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the loaded state into the items; it can run more than once in the load chain and only
     * reads state, so repeated calls show the same values.
     */
    public final void refreshDeviceInfo() {
        if (cameraParamList != null) {
            // A list reply is reduced to its first element, which then becomes the bean edited and
            // saved.
            cameraParam = cameraParamList.get(0);
            if (cameraParam != null) {
                int mirror = ByteUtils.toImageState(cameraParam.PictureMirror);
                int flip = ByteUtils.toImageState(cameraParam.PictureFlip);
                flipLeftRightItem.setRightImage(mirror);
                flipUpDownItem.setRightImage(flip);
                initDncSeekBar();
            }
        } else if (cameraParam != null) {
            int mirror = ByteUtils.toImageState(cameraParam.PictureMirror);
            int flip = ByteUtils.toImageState(cameraParam.PictureFlip);
            flipLeftRightItem.setRightImage(mirror);
            flipUpDownItem.setRightImage(flip);
            initDncSeekBar();
        }

        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(getDeviceId2());
        if (deviceInfo != null) {
            // The device name is shown first and, on target devices with a title list reaching
            // this channel, replaced by the channel title.
            devNameItem.setRightText(deviceInfo.getDevName());
            setOsdText(deviceInfo.getDevName());
        }

        if (VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(getDeviceId2()))) {
            if (channelTitles != null && channelTitles.size() > getChannel2()) {
                devNameItem.setRightText(channelTitles.get(getChannel2()));
            }
        }
        // Lamp and voice-tip rows are set only when FbExtraStateCtrl was loaded, and each also
        // needs its own device ability.
        if (fbExtraState != null) {
            //状态指示灯
            if (FunSDK.GetDevAbility(getDeviceId2(), "OtherFunction/SupportStatusLed") > 0) {
                lampItem.setVisibility(View.VISIBLE);
                lampItem.setRightImage(fbExtraState.getIson());
            } else {
                lampItem.setVisibility(View.GONE);
            }

            //声音开关
            if (FunSDK.GetDevAbility(getDeviceId2(), "OtherFunction/SupportCloseVoiceTip") > 0) {
                voiceTipItem.setVisibility(View.VISIBLE);
                voiceTipItem.setRightImage(fbExtraState.getPlayVoiceTip());
            } else {
                voiceTipItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after languageNames is set; spinner values are array indices so a selection can be
     * mapped back to the raw device name.
     */
    public final void initLanguageSpinner() {
        String[] languages = new String[languageNames.length];
        Integer[] indices = new Integer[languageNames.length];
        for (int i = 0; i < languageNames.length; i++) {
            indices[i] = i;
            languages[i] = FunSDK.TS(languageNames[i]);
        }
        languageSpinner = languageItem.getExtraSpinner();
        languageSpinner.setData(languages, indices);
        languageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageItem.expand();
            }
        });
        languageItem.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int position, String itemTextValue, Integer value) {
                // The choice is written into the loaded JSON only when that config arrived, so
                // choosing before it loads changes nothing on the device.
                if (languageJson != null && languageNames != null) {
                    languageJson.put("General.Location.Language", languageNames[value]);
                }
            }
        });
    }

    /**
     * Shows the output volume row only when mainVolume is set; the bar is 0 to 100 and starts at
     * the right-channel volume.
     */
    public final void initAudioVolume() {
        if (mainVolume != null) {
            audioVolumeItem.setVisibility(View.VISIBLE);
            SeekBar volumeSeekBar = audioVolumeItem.getExtraSeekbar();
            volumeSeekBar.setMax(100);
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Zero is pushed back to 1, which calls this listener again with 1, so the
                    // stored volume never drops below 1; both channels always take the same value.
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                    } else {
                        mainVolume.setLeftVolume(progress);
                        mainVolume.setRightVolume(progress);
                        audioVolumeItem.setRightText(progress + "");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The listener is attached before this, so the initial position can also write the
            // right-channel value into the left channel.
            volumeSeekBar.setProgress(mainVolume.getRightVolume());
            audioVolumeItem.setRightText(mainVolume.getRightVolume() + "");
        }
    }

    /**
     * Same as initAudioVolume but for the input volume in inVolume.
     */
    public final void initMicVolume() {
        if (inVolume != null) {
            micVolumeItem.setVisibility(View.VISIBLE);
            SeekBar volumeSeekBar = micVolumeItem.getExtraSeekbar();
            volumeSeekBar.setMax(100);
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                    } else {
                        inVolume.setLeftVolume(progress);
                        inVolume.setRightVolume(progress);
                        micVolumeItem.setRightText(progress + "");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            volumeSeekBar.setProgress(inVolume.getRightVolume());
            micVolumeItem.setRightText(inVolume.getRightVolume() + "");
        }
    }

    /**
     * Shows both PTZ direction switches with the values read from SharedPrefs in loadConfig, or
     * hides them when the device has no PTZ ability on this channel.
     */
    public final void updatePtzVisibility() {
        if (DeviceAbility.hasPtzCapability(getDeviceId2(), getChannel2())) {
            ptzUpItem.setVisibility(View.VISIBLE);
            ptzLeftItem.setVisibility(View.VISIBLE);
            ptzUpItem.setRightImage(ptzUpControl ? 1 : 0);
            ptzLeftItem.setRightImage(ptzLeftControl ? 1 : 0);
        } else {
            ptzUpItem.setVisibility(View.GONE);
            ptzLeftItem.setVisibility(View.GONE);
        }
    }
}
