/*
 * Activity screen for a device's settings, listing its channels and rows for name, password, time
 * zone, storage, alerts, wireless channels, network, cloud and language. afterCreate builds the
 * views, then loadDeviceInfo refreshes system info. A successful onSystemInfoResult fills the
 * channel list and calls requestDeviceConfigs. The FunSDK replies land in OnFunSDKResult, which
 * matches each reply's str tag, parses it and updates rows or fires follow-up requests: the
 * SystemInfo reply triggers the MultiLanguage query, and that reply triggers a read of the current
 * language. locationBean, languages and languageObj are filled by earlier replies and read by
 * later replies and by click handlers, so those paths skip or degrade while the fields are still
 * null.
 */
package com.sydevia.devset.wbs.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ClickFilter;
import app.device.DeviceManager;
import app.ui.ChannelActivity;
import app.ui.ErrorCodeHelper;
import app.common.ByteUtils;
import app.cloud.flow.ConfigCallback;
import app.device.ability.DeviceAbilityManager;
import app.device.ability.ResultCallback;
import app.firmware.FirmwareManager;
import app.device.share.ChannelStateManager;
import app.device.share.DevSystemInfo;
import app.devset.alarmtype.DialogHelper;
import app.channel.callback.DeviceResultCallback;
import app.channel.list.ChannelAdapter;
import app.device.presenter.DevicePresenter;
import wifi.channel.callback.WifiChannelCallback;
import wifi.channel.presenter.WifiChannelPresenter;
import device.contacts.DeviceLinkConfig;
import app.core.module.manager.ResourceManager;
import app.util.NetState;
import app.permission.request.PermissionResult;
import app.ui.dialog.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.ui.controls.ItemSetLayout;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TimeTextView;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevAdvancedSettingActivity;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.DevRecordSettingActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.wbs.WbsChannelSettingActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wbs.wired.view.DevWiredNetWorkSettingActivity;
import com.sydevia.devset.wbs.wirelesschnmanager.view.WirelessChnManagerActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.EditTextDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Acts as its own callback for config changes, firmware updates, system info, channel state,
 * channel list actions and remote-device results, so each interface method below is entered from
 * outside rather than called here.
 */
public class WbsDevSettingActivity extends ChannelActivity<DevicePresenter> implements ConfigCallback,
        FirmwareManager.FirmwareListener, DevSystemInfo.SystemInfoCallback, ChannelStateManager.StateListener,
        ChannelAdapter.ChannelListener, DeviceResultCallback {
    public XTitleBar titleBar;
    public ListSelectItem lsi_modify_dev_name, psd_manage, lsi_time_zone, storage_manage, lsi_alert_set,
            lsi_wireless_chn_manager, lsi_network_state, storage_cloud, general, lsi_device_language;
    public TimeTextView tt_sync_time;
    public TextView tv_time_zone;// 时区
    /**
     * One parser shared by the SystemInfo, SystemFunction, General.Location and System.TimeZone
     * replies; getObj is read straight after a successful getDataObj, before another reply can
     * overwrite it.
     */
    public HandleConfigData configHandler = new HandleConfigData();
    public RecyclerView rv_chn_list;
    public ChannelAdapter channelAdapter;// 通道列表适配器

    public SystemInfoBean systemInfo;                 // 设备详细信息
    public SystemFunctionBean systemFunction;         // 支持的功能

    /**
     * Set only by a parsed General.Location reply; until then the summer-time suffix is skipped
     * and time sync passes null.
     */
    public LocationBean locationBean;                 // 地点

    public FirmwareManager mFirmwareManager;
    public DevSystemInfo devSystemInfo;
    public WifiChannelPresenter wifiChannelPresenter;
    /**
     * Language keys from the MultiLanguage reply; spinner values are indexes into this array.
     */
    public String[] languages;
    public ExtraSpinner<Integer> spinner_device_language;
    /**
     * Last General.Location.Language object read from the device; onLanguageSelected edits and
     * resends this same object, so selection does nothing until a read has succeeded.
     */
    public JSONObject languageObj;
    /**
     * Label text saved before an unconfirmed rename; onSysChangeResult puts it back when the
     * rename fails.
     */
    private String previousDevName;

    @Override
    public Context getContext2() {
        return this;
    }

    @Override
    public void onDeviceConfigured(int type) {
        // Any configuration type triggers a full reload.
        loadDeviceInfo();
    }

    @Override
    public DevicePresenter createConfig() {
        return new DevicePresenter(this);
    }

    @Override
    public void afterCreate(Bundle extras) {
        // initViews must run before loadDeviceInfo and queryXmcService, because both write to rows
        // that initViews looks up.
        setContentView(R.layout.activity_wbs_dev_set);
        initViews();
        loadDeviceInfo();
        queryXmcService();
    }

    /**
     * Sends five asynchronous requests with an 8000 timeout; nothing is returned here, and each
     * answer comes back through OnFunSDKResult under its tag. Config reads arrive under code 5128,
     * and the OPTimeQuery command arrives under 5131.
     */
    public final void requestDeviceConfigs() {
        // SystemInfo
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "SystemInfo", 1024, -1, 8000, 0);

        //获取系统功能列表 SystemFunction
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "SystemFunction", 1024, -1, 8000, 0);
        // 地点配置信息配置
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "General.Location", 1024, -1, 8000, 0);

        //获取时间
        FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1452, "OPTimeQuery", -1, 8000, null, 0, 0);
        //获取时区
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "System.TimeZone", 1024, -1, 8000, 0);

    }

    public final void initWifiChannelPresenter() {
        // Created again on each SystemFunction reply that reports hotspot support; the row text
        // comes from isBestChEnabled whether or not the load succeeded.
        wifiChannelPresenter = new WifiChannelPresenter(new WifiChannelCallback() {
            @Override
            public void onLoadResult(boolean success) {
                if (wifiChannelPresenter.isBestChEnabled()) {
                    lsi_wireless_chn_manager.setRightText(FunSDK.TS("auto"));
                } else {
                    lsi_wireless_chn_manager.setRightText(FunSDK.TS("TR_Manual"));
                }
            }

            @Override
            public void onSaveResult(boolean success) {
            }
        });
        wifiChannelPresenter.setName(config.getName());
        wifiChannelPresenter.requestChannelInfo();
    }

    @Override
    public void onSystemInfoResult(String devId, boolean success, int eseeId) {
        // On failure the channel list stays hidden and no configs are requested.
        if (success) {
            setViewVisibility(R.id.il_chn_list, View.VISIBLE);
            // reset comes before subscribe so the wake helper starts fresh for this device.
            if (wakeHelper != null) {
                wakeHelper.reset(getDeviceId2());
                wakeHelper.subscribe(this, getDeviceId2());
            }
            if (channelAdapter != null) {
                // Channels come from the DeviceManager cache; if the device is not found, the
                // adapter keeps what it had.
                SDBDeviceInfo device = DeviceManager.getInstance().findDevice(getDeviceId2());
                if (device != null)
                    channelAdapter.setChannels(device.getChnInfos());

            }
            requestDeviceConfigs();
        }
    }

    public final void queryXmcService() {
        // Asks for the "xmc.service" abilities; a null map leaves the cloud row's visibility as
        // the layout set it.
        DeviceAbilityManager.getInstance().queryAbilityMap(this, getDeviceId2(),
                true, new ResultCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> abilities) {
                        if (abilities == null) {
                            return;
                        }
                        applyServiceSupport(abilities);
                    }
                }, "xmc.service");
    }

    public final void applyServiceSupport(Map<String, Object> abilities) {
        // A map without the support key counts as unsupported and hides the cloud row.
        boolean isServiceSupport = false;
        if (abilities.containsKey("xmc.service.support")) {
            isServiceSupport = (boolean) abilities.get("xmc.service.support");
        }
        if (isServiceSupport) {
            storage_cloud.setVisibility(View.VISIBLE);
        } else {
            storage_cloud.setVisibility(View.GONE);
        }
    }

    public final void initChannelList() {
        ItemSetLayout itemSetLayout = (ItemSetLayout) findViewById(R.id.il_chn_list);
        // The RecyclerView sits inside the ItemSetLayout's main layout; if it is absent,
        // channelAdapter stays null, and every later adapter call checks for that.
        rv_chn_list = (RecyclerView) itemSetLayout.getMainLayout().findViewById(R.id.rv_chn_list);
        if (rv_chn_list != null) {
            rv_chn_list.setLayoutManager(new LinearLayoutManager(this));
            channelAdapter = new ChannelAdapter(rv_chn_list);
            channelAdapter.setListener(this);
            rv_chn_list.setAdapter(channelAdapter);
        }
    }

    @Override
    public void onCommandResult(String deviceId, int channel, int channelState, boolean once) {
        // Results for any other device are ignored.
        if (!StringUtils.contrast(config.getName(), deviceId))
            return;
        if (channelAdapter != null)
            channelAdapter.updateChannelState(channel, channelState);
        wakeTimedOut = true;
    }

    @Override
    public void onChannelOpen(int channel) {
        // The chosen channel is stored both in config and in DeviceManager before the channel
        // settings screen opens.
        config.setCode(channel);
        DeviceManager.getInstance().setState(channel);
        startDeviceActivity(WbsChannelSettingActivity.class);
    }

    @Override
    public void onChannelConfig(int i) {
        startDeviceActivity(WirelessPairingGuideActivity.class);
    }

    @Override
    public void onChannelDelete(int channel) {
        // Nothing happens on cancel (null listener); on confirm, removal is requested and
        // onRemoteDeviceResult closes the loader and reloads on success.
        DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Chn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoading(true);
                config.requestRemoteDevice(channel);
            }
        }, null);
    }

    // 设置加载状态
    @Override
    public void setLoading(boolean loading) {
        // This indicator is separate from LoadingDialog, which loadDeviceInfo shows and the top of
        // OnFunSDKResult dismisses.
        if (loading) {
            getLocationHelper().show();
        } else {
            getLocationHelper().dismissQuietly();
        }
    }

    @Override
    public void onRemoteDeviceResult(boolean success) {
        // A toast reports either outcome; only success reloads, so the channel list refreshes
        // after a deletion.
        Toast.makeText(this, FunSDK.TS(success ? "Delete_dev_s" : "delete_f"), Toast.LENGTH_LONG).show();
        setLoading(false);
        if (success) {
            loadDeviceInfo();
        }
    }


    // 加载设备配置信息
    public final void loadDeviceInfo() {
        // Closed by the first SDK reply of any kind, because OnFunSDKResult dismisses it
        // unconditionally.
        LoadingDialog.getInstance(this).show();

        mFirmwareManager = FirmwareManager.getInstance(this);
        mFirmwareManager.tryLoadFromCache(getDeviceId2());
        // A new DevSystemInfo is made on each reload; its result reaches onSystemInfoResult.
        devSystemInfo = new DevSystemInfo(this);
        // The name label is filled from config before the refresh returns.
        lsi_modify_dev_name.setRightText(config.getDeviceName());
        devSystemInfo.refreshSystemInfo(getDeviceId2(), true);
    }

    public final void initLanguageSpinner() {
        // Requires languages to be non-null. Labels are translated keys, and values are positions:
        // three keys give values 0, 1 and 2, and picking 2 later writes languages[2].
        String[] datas = new String[languages.length];
        Integer[] values = new Integer[languages.length];
        for (int i = 0; i < languages.length; i++) {
            values[i] = i;
            datas[i] = FunSDK.TS(languages[i]);
        }
        spinner_device_language = lsi_device_language.getExtraSpinner();
        spinner_device_language.setData(datas, values);
        lsi_device_language.setOnClickListener(v -> onLanguageItemClick(v));
        lsi_device_language.setOnExtraSpinnerItemListener((index, text, value) -> onLanguageSelected(index, text, (Integer) value));
    }

    public final void initViews() {
        titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(() -> onLeftClick());
        lsi_modify_dev_name = findViewById(R.id.lsi_modify_dev_name);
        psd_manage = findViewById(R.id.psd_manage);
        lsi_time_zone = findViewById(R.id.lsi_time_zone);
        storage_manage = findViewById(R.id.storage_manage);
        lsi_alert_set = findViewById(R.id.lsi_alert_set);
        lsi_wireless_chn_manager = findViewById(R.id.lsi_wireless_chn_manager);
        lsi_network_state = findViewById(R.id.lsi_network_state);
        storage_cloud = findViewById(R.id.storage_cloud);
        general = findViewById(R.id.general);
        lsi_device_language = findViewById(R.id.lsi_device_language);
        // Both views live in the time zone row's right extra view, so lsi_time_zone must be found
        // first.
        tt_sync_time = lsi_time_zone.getRightExtraView().findViewById(R.id.tt_sync_time);
        tv_time_zone = lsi_time_zone.getRightExtraView().findViewById(R.id.tv_time_zone);

        lsi_time_zone.setOnClickListener(this);
        psd_manage.setOnClickListener(this);
        lsi_modify_dev_name.setOnClickListener(this);
        storage_manage.setOnClickListener(this);
        lsi_alert_set.setOnClickListener(this);
        lsi_wireless_chn_manager.setOnClickListener(this);
        lsi_network_state.setOnClickListener(this);
        storage_cloud.setOnClickListener(this);
        general.setOnClickListener(this);

        // The alert entry is shown only for a privileged login.
        if (DeviceManager.getInstance().isPrivilegedLogin(this)) {
            lsi_alert_set.setVisibility(View.VISIBLE);// 报警设置入口
        } else {
            lsi_alert_set.setVisibility(View.GONE);
        }

        initChannelList();
    }

    private void onLeftClick() {
        // Back first closes an open language spinner; only a second press leaves the screen.
        if (lsi_device_language.isExtraSpinnerShowing()) {
            lsi_device_language.hideExtraSpinner(true);
        } else {
            finish();
        }
    }

    @Override
    public void onStatusChange(int id) {
        // Cases that set intent are launched at the end; the others open a dialog, ask for a
        // permission or return early.
        Intent intent = null;
        switch (id) {
            case R.id.lsi_modify_dev_name:
                // When the filter accepts this id, the method returns without opening the edit
                // dialog.
                if (ClickFilter.getInstance().accept(id))
                    return;
                DialogHelper.showEditDialog(this, FunSDK.TS("modify_dev_name"),
                        FunSDK.TS("devname_null"), lsi_modify_dev_name.getRightText(),
                        32, new EditTextDialog.TextConfirmListener() {
                            @Override
                            public void onTextConfirmed(String s) {
                                // Empty or blank-only input is dropped before the loader is shown,
                                // so nothing needs clearing.
                                if (StringUtils.isStringNULL(s) || StringUtils.isStringNULL(s.trim())) {
                                    return;
                                }
                                setLoading(true);
                                // The label changes before the device confirms. onSysChangeResult
                                // reports the outcome, restores the old name on failure and clears
                                // the loading state.
                                previousDevName = lsi_modify_dev_name.getRightText();
                                lsi_modify_dev_name.setRightText(s);
                                config.setDeviceName(s);
                            }
                        });
                break;
            case R.id.psd_manage:
                intent = new Intent(this, DevPsdManageActivity.class);
                break;
            case R.id.storage_manage:
                intent = new Intent(this, DevStorageSettingActivity.class);
                break;
            case R.id.record_set:
                intent = new Intent(this, DevRecordSettingActivity.class);
                break;
            case R.id.lsi_alert_set:
                intent = new Intent(this, WbsSmartAlertSetActivity.class);
                break;
            case R.id.advanced_set:
                intent = new Intent(this, DevAdvancedSettingActivity.class);
                break;
            case R.id.dync_alarm:
                intent = new Intent(this, DevAlarmPushSetActivity.class);
                break;
            case R.id.lsi_wireless_chn_manager:
                intent = new Intent(this, WirelessChnManagerActivity.class);
                break;
            case R.id.lsi_network_state:
                // The result arrives in onPermissionGranted, which opens wired network settings;
                // denial is handled by empty callbacks.
                requestPermissions(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"),
                        Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case R.id.storage_cloud:
                // When getNetworkType returns 0, a network_disabled toast is shown and nothing
                // opens.
                if (NetState.getNetworkType(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    return;
                }
                boolean serviceSupport = DeviceAbilityManager.getInstance()
                        .isConfigSupported(this, getDeviceId2(), "xmc.service.support", false, null);
                boolean vidSupport = DeviceAbilityManager.getInstance()
                        .isConfigSupported(this, getDeviceId2(), "xmc.css.vid.support", false, null);
                // Blocked with a tip only when the user can't manage contacts and at least one
                // ability is true; with both abilities false, the cloud page opens even without
                // contact rights.
                if (!DeviceLinkConfig.canManageContacts(this, getDeviceId2()) && (serviceSupport || vidSupport)) {
                    Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                } else {
                    intent = new Intent(this, CloudWebActivity.class);
                    intent.putExtra("cloudType", 0);
                }
                break;
            case R.id.general:
                intent = new Intent(this, DevAboutSettingActivity.class);
                break;
            case R.id.lsi_time_zone:
                // On confirm, the last-read locationBean is sent, then the time; the time reply is
                // handled under 5129 as OPTimeSetting.
                DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("confirm_syn_time"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLocation(obtainSdkHandle(), getDeviceId2(), locationBean);
                                setDeviceTime(obtainSdkHandle(), getDeviceId2());
                            }
                        },
                        null);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void onLanguageItemClick(View v) {
        lsi_device_language.toggleExtraSpinner();
    }

    private void onLanguageSelected(int index, String text, Integer value) {
        // Silently ignored until both the language list and the current language object have been
        // read.
        if (languageObj != null && languages != null) {
            // value is the spinner's index, mapped back to the device's own language key.
            languageObj.put("General.Location.Language", languages[value]);

            // The loader is closed in the 5129 General.Location.Language branch on both success
            // and failure.
            getLocationHelper().show();
            FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "General.Location.Language", languageObj.toJSONString(), 0, 8000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every reply, success or error, closes the loading dialog first.
        LoadingDialog.getInstance(this).dismissQuietly();
        // Any exception during parsing, including a date parse failure or a bad JSON cast, is
        // printed and swallowed, and the method still returns 0.
        try {
            switch (msg.what) {
                // Replies to the DevCmdGeneral calls in this class, told apart by the OPTimeQuery
                // and MultiLanguage tags.
                case 5131:
                    if (msg.arg1 >= 0) {
                        if (StringUtils.contrast(msgContent.str, "OPTimeQuery")) {
                            String jsonStr = ByteUtils.bytesToString(msgContent.pData);
                            JSONObject jsonObj = JSON.parseObject(jsonStr);
                            String time = jsonObj.getString("OPTimeQuery");
                            if (time != null) {
                                // The device time is parsed in the phone's default time zone, then
                                // the clock view ticks on from it.
                                SimpleDateFormat pattern = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date = pattern.parse(time);
                                tt_sync_time.setDevSysTime(date.getTime());
                                tt_sync_time.start();
                            }
                        } else if (StringUtils.contrast(msgContent.str, "MultiLanguage")) {
                            String jsonStr = ByteUtils.bytesToString(msgContent.pData);
                            JSONObject jsonObj = JSON.parseObject(jsonStr);
                            JSONArray array = (JSONArray) jsonObj.get("MultiLanguage");
                            // A missing or empty list keeps the language row hidden.
                            if (array == null || array.size() <= 0)
                                break;
                            languages = array.toArray(new String[array.size()]);
                            initLanguageSpinner();
                            lsi_device_language.setVisibility(View.VISIBLE);
                            // The current language is read next; that reply is matched under 5128
                            // against this list.
                            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "General.Location.Language", 1024, -1, 8000, 0);
                        }
                    } else {
                        if (StringUtils.contrast(msgContent.str, "OPTimeQuery")) {
                            // A failed time query still starts the clock, using the phone's
                            // current time.
                            tt_sync_time.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                            tt_sync_time.start();
                        }
                        ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, msgContent.str, true, this);
                    }
                    break;
                case 5129:
                    // Write replies: OPTimeSetting from time sync, and the language write from
                    // onLanguageSelected.
                    if (msgContent.str.equals("OPTimeSetting")) {
                        if (msg.arg1 < 0) {
                            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                            break;
                        }
                        // After a successful sync, the clock restarts from phone time and the time
                        // zone is read again to refresh its label.
                        tt_sync_time.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        tt_sync_time.start();
                        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "System.TimeZone", 1024, -1, 8000, 0);
                        Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
                    } else if (StringUtils.contrast(msgContent.str, "General.Location.Language")) {
                        getLocationHelper().dismissQuietly();
                        if (msg.arg1 < 0) {
                            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        } else {
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case 5128:
                    // 显示信息
                    if (msg.arg1 < 0) {
                        ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, msgContent.str, true, this);
                    } else {
                        // 显示网络设置项
                        if (FunSDK.GetDevAbility(getDeviceId2(), "NetServerFunction/WifiModeSwitch") > 0) {
                            findViewById(R.id.net_work_setting).setVisibility(View.VISIBLE);
                        }

                        if (msgContent.str.equals("SystemInfo")) {
                            if (msgContent.pData != null
                                    && configHandler.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                    SystemInfoBean.class)) {
                                systemInfo = (SystemInfoBean) configHandler.getObj();
                                // 保存信息至设备管理
                                DeviceManager.getInstance().setChannelStateWithInfo(systemInfo.getSerialNo(),
                                        systemInfo, msg.arg2);
                            }
                            // Sent after every successful SystemInfo read reply, even if parsing
                            // failed.
                            FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1360, "MultiLanguage", -1, 8000, null, 0, 0);
                        }

                        if (msgContent.str.equals("SystemFunction")) {
                            if (msgContent.pData != null
                                    && configHandler.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                    SystemFunctionBean.class)) {
                                systemFunction = (SystemFunctionBean) configHandler.getObj();
                                // Hotspot support reveals the wireless channel row and loads its
                                // auto/manual state.
                                if (systemFunction.OtherFunction.SupportWifiHotSpot) {//无线通道管理功能
                                    lsi_wireless_chn_manager.setVisibility(View.VISIBLE);
                                    initWifiChannelPresenter();
                                } else {
                                    lsi_wireless_chn_manager.setVisibility(View.GONE);
                                }
                            }
                        }

                        if (StringUtils.contrast(msgContent.str, "General.Location")) {
                            if (configHandler.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                    LocationBean.class)) {
                                locationBean = (LocationBean) configHandler.getObj();
                            }
                        }

                        if (StringUtils.contrast(msgContent.str, "System.TimeZone")) {
                            if (configHandler.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                    TimeZoneBean.class)) {
                                TimeZoneBean timeZoneBean = (TimeZoneBean) configHandler.getObj();
                                if (timeZoneBean != null) {
                                    lsi_time_zone.setVisibility(View.VISIBLE);
                                    // The summer-time suffix depends on a Location reply having
                                    // arrived earlier with dSTRule "On"; otherwise only the offset
                                    // text is shown.
                                    if (locationBean != null && StringUtils.contrast(locationBean.getdSTRule(), "On")) {
                                        tv_time_zone.setText(getLongitude(timeZoneBean.timeMin) + "(" + FunSDK.TS("Summer_Time") + ")");
                                    } else {
                                        tv_time_zone.setText(getLongitude(timeZoneBean.timeMin));
                                    }
                                }
                            }
                        }
                        if (StringUtils.contrast(msgContent.str, "General.Location.Language")) {
                            if (msgContent.pData != null && msgContent.pData.length > 0) {
                                String jsonStr = ByteUtils.bytesToString(msgContent.pData);
                                // Kept even when the list is unknown, so a later language write
                                // can reuse it.
                                languageObj = JSON.parseObject(jsonStr);
                                String language = languageObj.getString("General.Location.Language");
                                // This break leaves the switch, so the spinner is not set.
                                if (languages == null)
                                    break;
                                // Matched by exact key; with no match, the spinner and label keep
                                // their previous state.
                                for (int i = 0; i < languages.length; i++) {
                                    if (languages[i].equals(language)) {
                                        spinner_device_language.setValue(i);
                                        lsi_device_language.setRightText(FunSDK.TS(language));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onSysChangeResult(boolean success) {
        // Completes the rename from onStatusChange: the loader closes, and on failure the saved
        // name goes back into the label.
        setLoading(false);
        if (!success && previousDevName != null) {
            lsi_modify_dev_name.setRightText(previousDevName);
        }
        Toast.makeText(this, FunSDK.TS(success ? "TR_Modify_S" : "TR_Modify_F"), Toast.LENGTH_LONG).show();
    }


    @Override
    public void onFirmwareUpdated(String deviceId, DevFirmwareInfoBean firmwareInfo) {
        // Other devices are ignored; a non-null firmware info shows the new_version text, and null
        // clears it.
        if (StringUtils.contrast(deviceId, getDeviceId2())) {
            general.setRightText(firmwareInfo == null ? "" : FunSDK.TS("new_version"));
        }
    }

    @Override
    public void onDestroy() {
        // Resources are released and the firmware listener removed before the base teardown.
        ResourceManager.getInstance().release();
        if (null != mFirmwareManager) {
            mFirmwareManager.removeListener(this);
            mFirmwareManager = null;
        }
        super.onDestroy();

    }

    @Override
    public boolean needsPlayer() {
        return false;
    }

    /**
     * Declares wake handling needed; wakeHelper is used in onSystemInfoResult only under a null
     * check.
     */
    @Override
    public boolean needsWake() {
        return true;
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {
        // Opens wired network settings once the location permission asked in onStatusChange is
        // granted; the other two permission callbacks do nothing.
        startDeviceActivity(DevWiredNetWorkSettingActivity.class);
    }

    @Override
    public void onPermissionResult(boolean isGranted, PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // On return from a child screen, the channel list is redrawn, and wireless channel info is
        // read again only while its row is visible.
        if (channelAdapter != null)
            channelAdapter.notifyDataSetChanged();
        if (lsi_wireless_chn_manager.getVisibility() == View.VISIBLE) {
            if (wifiChannelPresenter != null)
                wifiChannelPresenter.requestChannelInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
