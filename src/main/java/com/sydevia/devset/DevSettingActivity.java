/*
 * Builds the settings menu for the current device, showing or hiding each entry from what the
 * device reports and opening the matching settings screen when an entry is chosen. afterCreate
 * wires the rows, then fetches the SystemInfo and SystemFunction JSON configs through FunSDK and
 * an ability map; OnFunSDKResult and the ability callback read the replies and set row visibility,
 * titles and right-side labels. A door lock query runs only when SystemFunction reports door lock
 * support, and an EventBus subscription lets other screens switch the door lock rows later.
 * onStatusChange maps each row id to its target screen, with network, permission or subscription
 * checks for some rows.
 */
package com.sydevia.devset;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.ui.PermissionActivity;
import app.ui.ErrorCodeHelper;
import app.ui.dialog.LoadingDialog;
import app.device.DeviceManager;
import core.biz.sdk.doorlock.DoorLockManager;
import app.device.ability.DeviceAbilityManager;
import core.app.push.ability.AbilityCallback;
import app.device.ability.ResultCallback;
import app.cloud.flow.ConfigCallback;
import app.util.NetState;
import app.firmware.FirmwareManager;
import device.contacts.DeviceLinkConfig;
import app.common.ByteUtils;
import app.permission.request.PermissionResult;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.data.eventbusbean.DoorlockUpdate;
import com.sydevia.devset.alarm.DevDyncAlarmActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.scenemode.SceneActivity;
import com.sydevia.devset.ext.aliele.view.SunshineKitchenSetActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.onekeyshading.view.OneKeyShadingActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;
import com.sydevia.devset.timingsleep.view.TimingSleepActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the FunSDK config receiver, a FirmwareListener and an EventBus subscriber at once, so
 * the rows below are written from several callbacks; all of them must exist before any request is
 * sent.
 */
public class DevSettingActivity extends PermissionActivity implements ConfigCallback,
        FirmwareManager.FirmwareListener{

    public XTitleBar titleBar;                                                     // 顶部栏
    /**
     * psdManageItem and psdAndPerItem are kept mutually exclusive: when a door lock is added, the
     * lock password row replaces the plain password row, and the two door lock rows appear with
     * it.
     */
    public ListSelectItem basicSetItem, psdManageItem, alarmItem, storageManageItem, advancedSetItem, generalItem, netWorkSetItem, psdAndPerItem, doorLockPowerItem, doorLockSceneItem, storageCloudItem, smartDeviceItem, recordSetItem, oneKeyMaskItem, timingSleepItem, extAlieleItem;           // 基本设置,密码管理,移动侦测,存储管理,录像设置,高级设置,常规,无线网络设置,门锁密码和权限,门锁联系人权限,存储云服务,智能设备辅助报警

    public HandleConfigData handleConfigData = new HandleConfigData<>();                  // 配置管理对象
    /**
     * Stays null until the SystemInfo reply parses.
     */
    public SystemInfoBean systemInfoBean;                                               // 系统信息对象
    /**
     * Stays null until the SystemFunction reply parses; onStatusChange checks for null before
     * reading it, so a tap before the reply arrives falls back to DevAlarmPushSetActivity.
     */
    public SystemFunctionBean systemFunctionBean;                                           // 功能信息对象
    /**
     * Assigned in requestConfig; onDestroy checks it for null before removing this activity as a
     * listener.
     */
    public FirmwareManager firmwareManager;                                              // 设备升级管理


    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dev_set);

        // Registered before any request so a DoorlockUpdate posted meanwhile reaches
        // updateDoorlock; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Must run before requestConfig and queryAbility, because their callbacks write to the row
        // fields that initView assigns.
        initView();

        // Both config replies and the firmware check finish asynchronously; results arrive in
        // OnFunSDKResult and onFirmwareUpdated.
        requestConfig();

        queryAbility();
    }

    /**
     * Every row uses this activity as its click listener; row visibility set here is only a
     * starting point that later replies override.
     */
    public final void initView() {
        titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(this::onBackClick);

        basicSetItem       = findViewById(R.id.basic_set);                         // 基本设置
        psdManageItem       = findViewById(R.id.psd_manage);                        // 密码管理
        alarmItem       = findViewById(R.id.dync_alarm);                        // 移动侦测
        storageManageItem      = findViewById(R.id.storage_manage);                    // 存储管理
        recordSetItem      = findViewById(R.id.record_set);                        // 录像设置
        advancedSetItem      = findViewById(R.id.advanced_set);                      // 高级设置
        generalItem         = findViewById(R.id.general);                           // 常规
        netWorkSetItem = findViewById(R.id.net_work_setting);                  // 无线网络设置
        psdAndPerItem       = findViewById(R.id.psd_and_per);                       // 门锁密码
        doorLockPowerItem      = findViewById(R.id.door_lock_power);                   // 门锁联系人权限
        doorLockSceneItem        = findViewById(R.id.door_lock_scene);                   // 门锁场景
        storageCloudItem          = findViewById(R.id.storage_cloud);                     // 云服务
        smartDeviceItem   = findViewById(R.id.smart_device_set);                  // 智能设备辅助报警
        oneKeyMaskItem    = findViewById(R.id.one_key_mask_video);                // 一键遮蔽
        timingSleepItem         = findViewById(R.id.timing_sleep);                      // 定时休眠
        extAlieleItem        = findViewById(R.id.ext_aliele);                        // ext.aliele 服务

        basicSetItem.setOnClickListener(this);
        psdManageItem.setOnClickListener(this);
        alarmItem.setOnClickListener(this);
        storageManageItem.setOnClickListener(this);
        recordSetItem.setOnClickListener(this);

        advancedSetItem.setOnClickListener(this);
        generalItem.setOnClickListener(this);
        netWorkSetItem.setOnClickListener(this);
        psdAndPerItem.setOnClickListener(this);
        doorLockPowerItem.setOnClickListener(this);
        doorLockSceneItem.setOnClickListener(this);
        storageCloudItem.setOnClickListener(this);
        smartDeviceItem.setOnClickListener(this);
        oneKeyMaskItem.setOnClickListener(this);
        timingSleepItem.setOnClickListener(this);
        extAlieleItem.setOnClickListener(this);

        // The alarm row is hidden unless the login is privileged, but its title is still set later
        // from SystemFunction.
        if (DeviceManager.getInstance().isPrivilegedLogin(this)) {
            alarmItem.setVisibility(View.VISIBLE);
        } else {
            alarmItem.setVisibility(View.GONE);
        }
    }

    private void onBackClick() {
        finish();
    }

    @Override
    public void onFirmwareUpdated(String devId, DevFirmwareInfoBean firmwareInfo) {
        // The listener may report on other devices, so only a matching device id updates the
        // general row.
        if (StringUtils.contrast(devId, getDeviceId2())) {
            // A non-null firmware info marks the row with the "new_version" text; a null one
            // clears the label.
            generalItem.setRightText(firmwareInfo != null? FunSDK.TS("new_version"): "");
        }
    }

    /**
     * 请求配置信息
     */
    public final void requestConfig() {
        // Shown once for both config requests and dismissed by the first reply of any kind in
        // OnFunSDKResult, not after both.
        LoadingDialog.getInstance(this).show();

        // SystemInfo and SystemFunction are requested separately; each reply comes back under its
        // own name in msgContent.str.
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "SystemInfo",
                1024, -1, 8000, 0);

        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "SystemFunction",
                1024, -1, 8000, 0);

        // 设备升级检测
        firmwareManager = FirmwareManager.getInstance(this);
        // Called again whenever onDeviceConfigured re-runs requestConfig.
        firmwareManager.checkUpgrade(getDeviceId2());
    }

    /**
     * Handles both config replies in one branch and tells them apart by msgContent.str; always
     * returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 关闭等待框
        LoadingDialog.getInstance(this).dismissQuietly();

        switch (msg.what) {
            // 设备配置获取结果
            case 5128:
                // A negative arg1 marks a failed request; the error helper gets the config name so
                // the message can say which request failed.
                if (msg.arg1 < 0) {
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, msgContent.str, true, this);
                } else {
                    // Checked on each successful reply, so it runs twice per requestConfig; it
                    // only ever shows the network row and never hides it.
                    if (FunSDK.GetDevAbility(getDeviceId2(), "NetServerFunction/WifiModeSwitch")>0) {
                        findViewById(R.id.net_work_setting).setVisibility(View.VISIBLE);
                    }
                    /*
                       系统信息获取
                    */
                    if (msgContent.str.equals("SystemInfo")) {
                        if (msgContent.pData != null) {
                            // handleConfigData is shared by both config names, so getObj is read
                            // straight after getDataObj returns true, before the other reply is
                            // parsed.
                            if(handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                    SystemInfoBean.class)) {

                                systemInfoBean = (SystemInfoBean) handleConfigData.getObj();
                                // Passes the parsed info with the reply's arg2 so the device list
                                // records this device's channel state under its serial number.
                                DeviceManager.getInstance().setChannelStateWithInfo(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);
                            }
                        }
                    }
                    /*
                           系统功能获取
                        */
                    if (msgContent.str.equals("SystemFunction")) {
                        if (msgContent.pData != null) {
                            if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                    SystemFunctionBean.class)) {
                                systemFunctionBean = (SystemFunctionBean) handleConfigData.getObj();
                                // Only devices that report door lock support start the
                                // asynchronous door lock query; for others the door lock rows keep
                                // their layout visibility.
                                boolean sdoorLock = systemFunctionBean.OtherFunction.SupportDoorLock;

                                if (sdoorLock) {
                                    checkDoorLock();
                                }

                                // The smart device row needs all three flags; for example
                                // ConsumerRemote and SensorAlarmCenter true but
                                // SupportConsSensorAlarmLink false hides it.
                                if (systemFunctionBean.AlarmFunction.ConsumerRemote
                                        && systemFunctionBean.AlarmFunction.SensorAlarmCenter
                                        && systemFunctionBean.OtherFunction.SupportConsSensorAlarmLink) {

                                    smartDeviceItem.setVisibility(View.VISIBLE);
                                } else {
                                    smartDeviceItem.setVisibility(View.GONE);
                                }

                                // PEAInHumanPed picks the title only; the screen opened for this
                                // row is chosen in onStatusChange from SupportDoorLock.
                                if (systemFunctionBean.AlarmFunction.PEAInHumanPed) {
                                    alarmItem.setTitle(FunSDK.TS("TR_Smart_Alarm"));
                                } else {
                                    alarmItem.setTitle(FunSDK.TS("TR_Normal_Alarm"));
                                }

                                /*功能Item布局判断*/
                                if (systemFunctionBean.OtherFunction.SupportEldaVikVideo) {
                                    // These two rows are only ever switched to visible here, so a
                                    // device without the feature keeps whatever visibility the
                                    // layout gives the row.
                                    setViewVisibility(R.id.one_key_mask_video, View.VISIBLE);
                                }
                                if (systemFunctionBean.OtherFunction.SupportTimingSleep) {
                                    setViewVisibility(R.id.timing_sleep, View.VISIBLE);
                                }
                            }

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
     * 请求是否已添加门锁
     */
    public final void checkDoorLock() {
        // Reopens the loading dialog that OnFunSDKResult just dismissed; both callbacks below
        // dismiss it again.
        LoadingDialog.getInstance(this).show();
        DoorLockManager.getInstance().queryDoorLockAdded(getDeviceId2(), new ResultCallback<DoorLockAdded>() {
            @Override
            public void onSuccess(DoorLockAdded result) {
                LoadingDialog.getInstance(DevSettingActivity.this).dismissQuietly();
                // A null result or ADD false leaves the rows untouched, so only an added lock
                // swaps them; updateDoorlock later switches them in either direction.
                if (result != null && result.ADD) {
                    psdAndPerItem.setVisibility(View.VISIBLE);
                    psdManageItem.setVisibility(View.GONE);
                    doorLockPowerItem.setVisibility(View.VISIBLE);
                    doorLockSceneItem.setVisibility(View.VISIBLE);
                    updateContactsPower();
                }
            }

            @Override
            public void onFailed(Message message, MsgContent content, String errorInfo) {
                // A failed query only closes the dialog; the door lock rows keep their previous
                // state.
                LoadingDialog.getInstance(DevSettingActivity.this).dismissQuietly();
            }
        });

    }

    // 门锁联系人权限
    public final void updateContactsPower() {
        // Both door lock rows are enabled or disabled together from the same value.
        boolean canManageContacts = DeviceLinkConfig.canManageContacts(this, getDeviceId2());
        doorLockPowerItem.setEnabled(canManageContacts);
        doorLockSceneItem.setEnabled(canManageContacts);
        // The icon change is queued on the row's message queue, so it runs on the UI thread after
        // the current work; canManageContacts is captured by the Runnable.
        doorLockPowerItem.post(new Runnable() {
            @Override
            public void run() {
                doorLockPowerItem.getImageLeft()
                        .setBackgroundResource(canManageContacts ? R.drawable.contact_power : R.drawable.contact_power_off);
            }
        });
    }

    // 更新 ext.aliele 服务状态
    public final void updateAlieleState(Map<String, Object> map) {
        // A null map changes nothing; the row keeps its current state.
        if (map != null) {
            try {
                // A missing support or enable key counts as false.
                boolean isAuliele = false;
                if (map.containsKey("ext.aliele.support")) {
                    isAuliele = (boolean) map.get("ext.aliele.support");
                }

                boolean enable = false;
                if (map.containsKey("ext.aliele.enable")) {
                    enable = (boolean) map.get("ext.aliele.enable");
                }

                // Remaining validity in seconds: the expiration value minus the current time in
                // seconds. Example: expiration 5000 and now 4000 s gives diff 1000.
                long diff = Long.parseLong(map.get("ext.aliele.expirationtime").toString()) - System.currentTimeMillis() / 1000;
                // Despite its name, isExpired is true only while the service is enabled and diff
                // is positive, which is the in-use case.
                boolean isExpired = (enable && diff > 0);
                // Outcomes: enabled with diff above 0 shows "in_normal_use" in green; enabled with
                // diff at or below 0 shows "out_of_date" in red; supported but not enabled shows
                // "not_opened"; otherwise the row is hidden.
                if (isExpired) {
                    extAlieleItem.setVisibility(View.VISIBLE);
                    extAlieleItem.setRightText(FunSDK.TS("in_normal_use"));
                    extAlieleItem.setRightTextColor(getResources().getColor(R.color.healthy_green));
                } else if (enable) {
                    extAlieleItem.setVisibility(View.VISIBLE);
                    extAlieleItem.setRightText(FunSDK.TS("out_of_date"));
                    extAlieleItem.setRightTextColor(getResources().getColor(R.color.invalid_red));
                } else if (isAuliele) {
                    extAlieleItem.setVisibility(View.VISIBLE);
                    extAlieleItem.setRightText(FunSDK.TS("not_opened"));
                    extAlieleItem.setRightTextColor(getResources().getColor(R.color.hint_color));
                } else {
                    extAlieleItem.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                // Any cast or parse failure above is caught and logged, and the row keeps the
                // state it had before this call.
                ex.printStackTrace();
            }

        }
    }

    // 更新云服务入口
    public final void updateServiceSupport(Map<String, Object> map) {
        // The map must not be null here; queryAbility returns early on a null map before calling
        // this.
        boolean serviceSupport = false;
        if (map.containsKey("xmc.service.support")) {
            serviceSupport = (boolean) map.get("xmc.service.support");
        }

        // A missing key or false hides the cloud storage row.
        if (serviceSupport) {
            storageCloudItem.setVisibility(View.VISIBLE);
        } else {
            storageCloudItem.setVisibility(View.GONE);
        }
    }

    /**
     * One ability query feeds both the cloud service row and the ext.aliele row; a null result
     * leaves both unchanged.
     */
    public final void queryAbility() {
        // 设备能力刷新
        DeviceAbilityManager.getInstance().queryAbilityMap(this,
                getDeviceId2(), true, new AbilityCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> ability) {
                        if (ability == null) {
                            return;
                        }
                        // Runs before updateAlieleState, so an exception there never stops the
                        // cloud row update.
                        updateServiceSupport(ability);
                        updateAlieleState(ability);
                    }
                }, "xmc.service");
    }

    /**
     * Left empty; after a location permission request only onPermissionGranted opens a screen and
     * a denial does nothing.
     */
    @Override
    public void onPermissionResult(boolean granted, PermissionResult result) {

    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // Reached after the network row requested ACCESS_FINE_LOCATION in onStatusChange.
        Intent intent = new Intent(this, DevWirelessNetWorkSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    /**
     * flag is compared with layout view ids; most cases only build an intent that is started after
     * the switch, while the permission, smart device and ext.aliele cases return or leave intent
     * null.
     */
    @Override
    public void onStatusChange(int flag) {
        Intent intent = null;
        switch (flag) {
            case R.id.basic_set:
                intent = new Intent(this, DevBasicSettingActivity.class);
                break;
            case R.id.net_work_setting:
                // Opens no screen here; the wireless setting screen starts only once the
                // permission is granted.
                requestPermissions(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case R.id.record_set:
                intent = new Intent(this, DevRecordSettingActivity.class);
                break;
            case R.id.storage_manage:
                intent = new Intent(this, DevStorageSettingActivity.class);
                break;
            case R.id.storage_cloud:

                // 检查网络状态
                if (NetState.getNetState(this) == 0) {
                    // With no network the cloud screen is not opened at all.
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                // 无管理权限且设备支持云存储时提示
                boolean xmc_css_pic_support = DeviceAbilityManager.getInstance().isConfigSupported(this, getDeviceId2(),
                        "xmc.css.pic.support", false, null);
                boolean xmc_css_vid_support = DeviceAbilityManager.getInstance().isConfigSupported(this, getDeviceId2(),
                        "xmc.css.vid.support", false, null);
                // Without contact management rights, a device supporting picture or video cloud
                // storage only shows a tip; devices supporting neither still open the cloud
                // screen.
                if (!DeviceLinkConfig.canManageContacts(this, getDeviceId2()) && (xmc_css_pic_support || xmc_css_vid_support)) {
                    Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }

                intent = new Intent(this, CloudWebActivity.class);
                // cloudType 0 selects the cloud storage page; the ext.aliele path opens the same
                // activity with a goodsType extra instead.
                intent.putExtra("cloudType", 0);
                break;
            case R.id.dync_alarm:
                // A device that holds door locks sets its alarm with them on the door lock alarm screen.
                intent = new Intent(this, systemFunctionBean != null && systemFunctionBean.OtherFunction.SupportDoorLock
                        ? DevDyncAlarmActivity.class : DevAlarmPushSetActivity.class);
                break;
            case R.id.psd_manage:
                intent = new Intent(this, DevPsdManageActivity.class);
                break;
            case R.id.advanced_set:
                intent = new Intent(this, DevAdvancedSettingActivity.class);
                break;
            case R.id.smart_device_set:
                // Starts the screen directly and returns, so the shared startActivity at the end
                // is skipped.
                intent = new Intent(this, SmartDeviceAlarmActivity.class);
                startActivity(intent);
                return;
            case R.id.general:
                intent = new Intent(this, DevAboutSettingActivity.class);
                break;
            case R.id.psd_and_per:
                intent = new Intent(this, PassAndPermActivity.class);
                break;
            case R.id.door_lock_power:
                intent = new Intent(this, ContactsPowerActivity.class);
                break;
            case R.id.door_lock_scene:
                intent = new Intent(this, SceneActivity.class);
                break;

            case R.id.one_key_mask_video:
                intent = new Intent(this, OneKeyShadingActivity.class);
                break;
            case R.id.timing_sleep:
                intent = new Intent(this, TimingSleepActivity.class);
                break;

            case R.id.ext_aliele:
                // The target screen is chosen only after a fresh asynchronous ability query, so
                // nothing opens if the query yields a null map.
                DeviceAbilityManager.getInstance().queryAbilityMap(this,
                        getDeviceId2(), false, new AbilityCallback<Map<String, Object>>() {
                            @Override
                            public void onResult(Map<String, Object> map) {
                                try {
                                    if (map == null) {
                                        return;
                                    }

                                    // Without the enable key the tap does nothing.
                                    if (map.containsKey("ext.aliele.enable")) {
                                        boolean isExpired = false;
                                        boolean isEnable = (boolean) map.get("ext.aliele.enable");
                                        // Same seconds difference as in updateAlieleState:
                                        // expiration 5000 and now 5200 s gives diff −200, which
                                        // counts as expired.
                                        long diff = Long.parseLong(map.get("ext.aliele.expirationtime").toString()) - System.currentTimeMillis() / 1000;
                                        if (diff <= 0) {
                                            isExpired = true;
                                        }

                                        Intent intent;
                                        // Only an enabled, unexpired service opens its settings
                                        // screen; an expired or disabled one opens the purchase
                                        // page for "ext.aliele".
                                        if (isEnable && !isExpired) {
                                            intent = new Intent(DevSettingActivity.this, SunshineKitchenSetActivity.class);
                                            intent.putExtra("devId", getDeviceId2());
                                            startActivity(intent);
                                        } else {
                                            intent = new Intent(DevSettingActivity.this, CloudWebActivity.class);
                                            intent.putExtra("devId", getDeviceId2());
                                            intent.putExtra("goodsType", "ext.aliele");
                                            startActivity(intent);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                // intent is still null on this path, so the method returns and the final
                // startActivity is never reached.
                return;
            default:
                break;
        }
        // Null when the permission branch ran, which starts no screen from here.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * A configuration change reloads both configs and the firmware check, showing the loading
     * dialog again.
     */
    @Override
    public void onDeviceConfigured(int state) {
        requestConfig();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Re-reads canManageContacts each time the screen comes back from being stopped, so the
        // door lock rows match the current value.
        updateContactsPower();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregistered first so no DoorlockUpdate reaches rows of a closing activity.
        EventBus.getDefault().unregister(this);
        // Releases the door lock manager that checkDoorLock used.
        DoorLockManager.getInstance().release();
        if (firmwareManager !=null  ) {
            firmwareManager.removeListener(this);
        }
        super.onDestroy();
    }

    /**
     * MAIN thread mode keeps the view changes on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDoorlock(DoorlockUpdate doorlockUpdate) {
        // Events for other devices are ignored.
        if (doorlockUpdate.devId.equals(getDeviceId2())) {
            // noDoorlock restores the plain password row and hides the three door lock rows, the
            // reverse of the branch below.
            if (doorlockUpdate.noDoorlock) {
                psdAndPerItem.setVisibility(View.GONE);
                psdManageItem.setVisibility(View.VISIBLE);
                doorLockPowerItem.setVisibility(View.GONE);
                doorLockSceneItem.setVisibility(View.GONE);
            } else {
                // Same switch as a successful checkDoorLock, including refreshing the enabled
                // state of the door lock rows.
                psdAndPerItem.setVisibility(View.VISIBLE);
                psdManageItem.setVisibility(View.GONE);
                doorLockPowerItem.setVisibility(View.VISIBLE);
                doorLockSceneItem.setVisibility(View.VISIBLE);
                updateContactsPower();
            }
        }
    }
}
