/*
 * Shows the settings menu for a door-lock device. Each row opens a sub-screen, and the alarm and
 * cloud-storage rows show live state. On start the activity wakes the device, then loads the
 * device's function set. That set decides which optional rows are shown, and loading it triggers
 * the cloud-service query and the master-account request. mSleepDeviceManager is created in
 * initWakeManager and is used again in every lifecycle method and callback. Closing the screen can
 * put the device back to sleep, depending on the launch extra "is_activity_destroy_sleep_dev".
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import device.BaseConfigModel;
import app.device.ability.ResultCallback;
import device.contacts.DeviceLinkConfig;
import app.devset.alarmtype.DialogHelper;
import app.util.NetState;
import app.cloud.flow.ConfigCallback;
import app.cloud.flow.PushLinkManager;
import core.app.push.ability.AbilityCallback;
import app.device.ability.DeviceAbilityManager;
import app.devicetype.DeviceTypeUtils;
import app.preload.DeviceStatusUtils;
import app.preload.LowBatteryAlert;
import core.general.base.DeviceBaseActivity;
import app.ui.ErrorCodeHelper;
import app.device.DeviceManager;
import app.base.util.SharedPrefs;
import app.core.AppContext;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SystemFunctionBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.BatteryStorageResult;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.doorlock.BasicSet.BasicSetActivity;
import com.sydevia.devset.doorlock.advanced.DoorlockAdvancedActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoorLockMainSetActivity extends DeviceBaseActivity {
    public ListSelectItem alarmSetItem;
    public ListSelectItem cloudStorageItem;
    public ListSelectItem humanDetectionItem;
    /**
     * The order in which initViews adds rows is part of the contract: indices 4, 6, 9, 11, 12 and
     * 13 pick out the named rows, so inserting a row earlier in the list shifts every one of them.
     */
    public List<ListSelectItem> listItems;
    /**
     * Created lazily by loadFunctionInfo and reused on later loads; onDestroy releases it only if
     * a load was ever started.
     */
    public BaseConfigModel mConfigManager;
    public PushLinkManager mPushLinkManager;
    /**
     * Created in initWakeManager. onResume, onStop and onDestroy use it without a null check, so
     * initWakeManager must have run before any of them.
     */
    public DeviceStatusUtils mSleepDeviceManager;
    /**
     * Holds the last result of loadFunctionInfo, which may be null when the device returned
     * nothing.
     */
    public SystemFunctionBean mSystemFunctionBean;
    public ListSelectItem noDisturbItem;
    public ListSelectItem intervalManager;
    public ListSelectItem callReservationItem;

    /**
     * Forwards a tap on a row's right-hand part to performClick, so it reaches the same click
     * listener as a tap on the row itself.
     */
    public ListSelectItem.OnRightClickListener rightLsnr = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem view, View v) {
            view.performClick();
        }
    };
    /**
     * Passed to ErrorCodeHelper when loading the function set fails. Each time the device is
     * reconfigured, the loading dialog is shown again and loadFunctionInfo runs again.
     */
    public ConfigCallback mConfigCallback = new ConfigCallback() {
        @Override
        public void onDeviceConfigured(int id) {
            DoorLockMainSetActivity.this.getLocationHelper().show();
            DoorLockMainSetActivity.this.loadFunctionInfo();
        }
    };
    public CallBack<Boolean> m_wakeUpCallBack = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean sucFailObj) {
            // The dialog is closed here only for login types 2 and 3. For any other type it stays
            // open until a later dismissDialog call, such as the one in OnFunSDKResult or in the
            // load-failure path.
            if (DeviceManager.getInstance().getLastLoginType(DoorLockMainSetActivity.this) == 2 || 3 == DeviceManager.getInstance().getLastLoginType(DoorLockMainSetActivity.this)) {
                DoorLockMainSetActivity.this.getLocationHelper().dismissDialog();
            }
            DoorLockMainSetActivity.this.loadFunctionInfo();
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            DoorLockMainSetActivity.this.getLocationHelper().dismissDialog();
            // Result code -11301 leads to the device password dialog in retryWakeUp. Any other
            // error code only shows the generic wake-failure toast.
            if (msg.arg1 == -11301) {
                DoorLockMainSetActivity.this.retryWakeUp(msg);
            } else {
                Toast.makeText(DoorLockMainSetActivity.this.getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(int failState) {
            DoorLockMainSetActivity.this.getLocationHelper().dismissDialog();
        }
    };
    /**
     * Receives the outcome of the wakeUpWithCheck call made in onRestart. Unlike m_wakeUpCallBack,
     * its success path does not reload the function set.
     */
    public CallBack<Boolean> m_sleepCallBack = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean sucFailObj) {
            DoorLockMainSetActivity.this.getLocationHelper().dismissDialog();
            // postSleep is handed a LowBatteryAlert only when the launching intent asked for sleep
            // on destroy. Otherwise a successful wake just closes the dialog.
            if (DoorLockMainSetActivity.this.getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                DoorLockMainSetActivity.this.mSleepDeviceManager.postSleep(new LowBatteryAlert(DoorLockMainSetActivity.this, DoorLockMainSetActivity.this.mSleepDeviceManager.getDevice()));
            }
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            DoorLockMainSetActivity.this.getLocationHelper().dismissDialog();
            if (msg.arg1 == -11301) {
                DoorLockMainSetActivity.this.retryWakeUp(msg);
            } else {
                Toast.makeText(DoorLockMainSetActivity.this.getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(int failState) {
            DoorLockMainSetActivity.this.getLocationHelper().dismissDialog();
            // Only fail state 3 leaves the screen: it shows a long toast, opens MainActivity and
            // finishes. Every other fail state just closes the dialog.
            if (failState == 3) {
                Toast.makeText(DoorLockMainSetActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                DoorLockMainSetActivity.this.startActivity(MainActivity.class);
                DoorLockMainSetActivity.this.finish();
            }
        }
    };

    @Subscribe
    public void receiverStorageBttery(BatteryStorageResult msg) {
    }

    /**
     * Maps a row id to the screen it opens. Ids not listed here, such as call_set,
     * motion_detection_set and sensory_interaction_set, fall to default and do nothing.
     */
    @Override
    public void onStatusChange(int id) {
        switch (id) {
            case R.id.about_set:
                startActivity(new Intent(this, DevAboutSettingActivity.class));
                return;
            case R.id.advanced_set:
                startActivity(new Intent(this, DoorlockAdvancedActivity.class));
                return;
            case R.id.alarm_set:
                startActivity(new Intent(this, DoorLockNoticeActivity.class));
                return;
            case R.id.basic_set:
                startActivity(new Intent(this, BasicSetActivity.class));
                return;
            case R.id.door_lock_power:
                startActivity(new Intent(this, ContactsPowerActivity.class));
                return;
            case R.id.human_detection_set:
                startActivity(new Intent(this, HumanDetectionActivity.class));
                return;
            case R.id.interval_manager:
                startActivity(new Intent(this, IntervalManagerActivity.class));
                return;
            case R.id.no_disturb:
                startActivity(new Intent(this, NoDisturbActivity.class));
                return;
            case R.id.notice_call_reservation:
                startActivity(new Intent(this, CallListActivity.class));
                return;
            case R.id.pwd_set:
                startActivity(new Intent(this, PassAndPermActivity.class));
                return;
            case R.id.storage_cloud:
                // A network type of 0 stops here with a toast, before any ability lookup is made.
                if (NetState.getNetType(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    return;
                }
                boolean isSupportedPic = DeviceAbilityManager.getInstance().isSupported(this, getDeviceId2(), "xmc.css.pic.support", false, null);
                boolean isSupportedVid = DeviceAbilityManager.getInstance().isSupported(this, getDeviceId2(), "xmc.css.vid.support", false, null);
                // Opening is refused only when this account cannot manage contacts and the device
                // reports picture or video cloud support. For example, canManage false with pic
                // support true gives the tip toast, while canManage false with both supports false
                // opens the web page.
                if (!DeviceLinkConfig.canManageContacts(this, getDeviceId2()) && (isSupportedPic || isSupportedVid)) {
                    Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    startActivity(new Intent(this, CloudWebActivity.class));
                    return;
                }
            case R.id.storage_set:
                startActivity(new Intent(this, DevStorageSettingActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only message 5072 is acted on; every path, handled or not, returns 0.
        if (msg.what == 5072) {
            getLocationHelper().dismissDialog();
            // The alarm row is refreshed before the error check, so it is updated even when the
            // device turns out to be deleted. On -604118, confirming the dialog posts
            // MessageEvent(3) and closes this screen.
            updateAlarmState();
            if (msg.arg1 == -604118) {
                DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("Dev_Has_Been_Delete"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new MessageEvent(3));
                        DoorLockMainSetActivity.this.finish();
                    }
                });
                return 0;
            }
            return 0;
        }
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.doorlockset_main_act);
        // Registration comes before initWakeManager so that the BatteryStorageResult posted there
        // reaches this activity's subscriber. initViews runs first because the wake and load
        // callbacks write to the row fields.
        EventBus.getDefault().register(this);
        initViews();
        initWakeManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Put the device back to sleep when the caller asked for it
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            DeviceTypeUtils.release(getDeviceId2());
            DeviceStatusUtils.sleep(this, getDeviceId2());
            // A state of 10000 is reported as 10003; every other state is posted unchanged. For
            // example, 10000 gives IDRStateResult(id, 10003).
            int devStatus = this.mSleepDeviceManager.getDevState();
            if (devStatus == 10000) {
                devStatus = 10003;
            }
            EventBus.getDefault().post(new IDRStateResult(getDeviceId2(), devStatus));
        }
        // Released whether or not the sleep flag was set. The config model is released only if it
        // was created.
        this.mSleepDeviceManager.release();
        if (this.mConfigManager != null) {
            this.mConfigManager.release();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        getLocationHelper().show();
        FunSDK.SysIsDevMasterAccountFromServer(obtainSdkHandle(), getDeviceId2(), 0);
        // Uses wakeUpWithCheck with m_sleepCallBack instead of m_wakeUpCallBack, so a restart does
        // not reload the function set; queryServiceState below still refreshes the cloud row.
        this.mSleepDeviceManager.wakeUpWithCheck(this.m_sleepCallBack);
        queryServiceState();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mSleepDeviceManager.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mSleepDeviceManager.onStop();
    }

    /**
     * Applies canManageContacts to the alarm row: enabled state at once, and the icon through post
     * so it runs on the view's message queue.
     */
    public final void updateAlarmState() {
        boolean canManage = DeviceLinkConfig.canManageContacts(this, getDeviceId2());
        this.alarmSetItem.setEnabled(canManage);
        this.alarmSetItem.post(new Runnable() {
            @Override
            public void run() {
                DoorLockMainSetActivity.this.alarmSetItem.getImageLeft().setBackgroundResource(canManage ? R.drawable.devset_alarm : R.drawable.devset_alarm_off);
            }
        });
        // Turn off the push for this device once it can no longer be managed
        if (!canManage && SharedPrefs.getInstance(this).getBoolean("device_push_" + getDeviceId2(), true)) {
            // The preference defaults to true, so a device with no stored value counts as pushed.
            // Once written false, later calls skip this block and updatePushState is sent only
            // once.
            SharedPrefs.getInstance(this).setBoolean("device_push_" + getDeviceId2(), false);
            this.mPushLinkManager.updatePushState(getDeviceId2(), 0);
        }
    }

    /**
     * Loads the device function set. On success it toggles optional rows and continues the startup
     * chain; on failure it closes the dialog and reports the error.
     */
    public final void loadFunctionInfo() {
        if (this.mConfigManager == null) {
            this.mConfigManager = new BaseConfigModel();
        }
        this.mConfigManager.loadSystemFunction(getDeviceId2(), new ResultCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean val) {
                DoorLockMainSetActivity.this.mSystemFunctionBean = val;
                // A null result leaves the optional rows as the layout set them, but the service
                // query, sleep scheduling and master-account request still run.
                if (val != null) {
                    DoorLockMainSetActivity.this.noDisturbItem.setVisibility(val.OtherFunction.SupportNoDisturbing ? View.VISIBLE : View.GONE);
                    DoorLockMainSetActivity.this.humanDetectionItem.setVisibility(val.OtherFunction.SupportPirAlarm ? View.VISIBLE : View.GONE);
                    DoorLockMainSetActivity.this.intervalManager.setVisibility(val.OtherFunction.SupportIntervalWakeUp ? View.VISIBLE : View.GONE);
                    DoorLockMainSetActivity.this.callReservationItem.setVisibility(val.OtherFunction.SupportReserveWakeUp ? View.VISIBLE : View.GONE);
                }
                DoorLockMainSetActivity.this.queryServiceState();
                // startSleep is called only when the launching intent set the sleep-on-destroy
                // flag.
                if (DoorLockMainSetActivity.this.getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                    DoorLockMainSetActivity.this.mSleepDeviceManager.startSleep(new LowBatteryAlert(DoorLockMainSetActivity.this, DoorLockMainSetActivity.this.mSleepDeviceManager.getDevice()));
                }
                FunSDK.SysIsDevMasterAccountFromServer(DoorLockMainSetActivity.this.obtainSdkHandle(), DoorLockMainSetActivity.this.getDeviceId2(), 0);
            }

            @Override
            public void onFailed(Message msg, MsgContent msgContent, String errorMsg) {
                DoorLockMainSetActivity.this.getLocationHelper().dismissDialog();
                // Without msg or content, only a non-empty errorMsg is shown; otherwise the
                // failure is silent. With both present, ErrorCodeHelper handles the code and can
                // call mConfigCallback, which reloads.
                if (msg == null || msgContent == null) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(DoorLockMainSetActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                }
                ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, msgContent.str, true, DoorLockMainSetActivity.this.mConfigCallback);
            }
        });
    }

    /**
     * Asks for the "xmc.service" abilities and turns three flags into a label and colour on the
     * cloud-storage row.
     */
    public final void queryServiceState() {
        DeviceAbilityManager.getInstance().queryAbilities(this, getDeviceId2(), true, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> map) {
                boolean isSupport;
                boolean isEnable;
                boolean isNormal;
                // A null map leaves the cloud row untouched.
                if (map == null) {
                    return;
                }
                if (map.containsKey("xmc.service.support")) {
                    // A missing key counts as false. A present key must map to a non-null Boolean,
                    // or the cast and unboxing throw.
                    isSupport = ((Boolean) map.get("xmc.service.support")).booleanValue();
                } else {
                    isSupport = false;
                }
                if (map.containsKey("xmc.service.enable")) {
                    isEnable = ((Boolean) map.get("xmc.service.enable")).booleanValue();
                } else {
                    isEnable = false;
                }
                if (map.containsKey("xmc.service.normal")) {
                    isNormal = ((Boolean) map.get("xmc.service.normal")).booleanValue();
                } else {
                    isNormal = false;
                }
                int circleState;
                // Normal outranks enabled, which outranks supported. For example, support true,
                // enable true and normal false gives state 2, shown as "out_of_date" in red.
                if (isNormal) {
                    circleState = 1;
                } else if (isEnable) {
                    circleState = 2;
                } else if (isSupport) {
                    circleState = 3;
                } else {
                    circleState = 0;
                }
                switch (circleState) {
                    // State 0, where no flag is set, returns without changing the row, so it keeps
                    // whatever visibility the layout or an earlier query gave it.
                    case 0:
                    case -1:
                        return;
                    case 1:
                        DoorLockMainSetActivity.this.cloudStorageItem.setVisibility(View.VISIBLE);
                        DoorLockMainSetActivity.this.cloudStorageItem.setRightText(FunSDK.TS("in_normal_use"));
                        DoorLockMainSetActivity.this.cloudStorageItem.setRightTextColor(DoorLockMainSetActivity.this.getResources().getColor(R.color.healthy_green));
                        return;
                    case 2:
                        DoorLockMainSetActivity.this.cloudStorageItem.setVisibility(View.VISIBLE);
                        DoorLockMainSetActivity.this.cloudStorageItem.setRightText(FunSDK.TS("out_of_date"));
                        DoorLockMainSetActivity.this.cloudStorageItem.setRightTextColor(DoorLockMainSetActivity.this.getResources().getColor(R.color.invalid_red));
                        return;
                    case 3:
                        DoorLockMainSetActivity.this.cloudStorageItem.setVisibility(View.VISIBLE);
                        DoorLockMainSetActivity.this.cloudStorageItem.setRightText(FunSDK.TS("not_opened"));
                        DoorLockMainSetActivity.this.cloudStorageItem.setRightTextColor(DoorLockMainSetActivity.this.getResources().getColor(R.color.hint_color));
                        return;
                    default:
                        DoorLockMainSetActivity.this.cloudStorageItem.setVisibility(View.GONE);
                        return;
                }
            }
        }, "xmc.service");
    }

    public final void initWakeManager() {
        // Shows the waking message and creates the push and sleep managers, then starts the wake.
        // Success flows on to loadFunctionInfo through m_wakeUpCallBack.
        getLocationHelper().showMessage(FunSDK.TS("Waking_up"));
        this.mPushLinkManager = new PushLinkManager(this, this);
        this.mSleepDeviceManager = new DeviceStatusUtils(this, 21, getDeviceId2());
        // Wake the device before its settings are loaded
        this.mSleepDeviceManager.wakeUp(this.m_wakeUpCallBack);
        // Integer.MIN_VALUE marks a missing extra. For example, startWithStorage(ctx, 80, ...)
        // posts BatteryStorageResult(80), while a launch without the extra posts nothing.
        int battery = getIntent().getIntExtra("storage", Integer.MIN_VALUE);
        if (battery != Integer.MIN_VALUE) {
            EventBus.getDefault().post(new BatteryStorageResult(battery));
        }
    }

    public final void initViews() {
        XTitleBar mDevSetTitle = (XTitleBar) findViewById(R.id.dev_set_title);
        mDevSetTitle.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                DoorLockMainSetActivity.this.finish();
            }
        });
        // Builds the row list in a fixed order and stores the rows whose indices are read below.
        this.listItems = new ArrayList();
        this.listItems.add(findViewById(R.id.basic_set));
        this.listItems.add(findViewById(R.id.pwd_set));
        this.listItems.add(findViewById(R.id.advanced_set));
        this.listItems.add(findViewById(R.id.storage_set));
        this.listItems.add((ListSelectItem) findViewById(R.id.alarm_set));
        this.alarmSetItem = this.listItems.get(4);
        this.listItems.add((ListSelectItem) findViewById(R.id.call_set));
        this.listItems.add((ListSelectItem) findViewById(R.id.human_detection_set));
        this.humanDetectionItem = this.listItems.get(6);
        this.listItems.add((ListSelectItem) findViewById(R.id.motion_detection_set));
        this.listItems.add((ListSelectItem) findViewById(R.id.sensory_interaction_set));
        this.listItems.add((ListSelectItem) findViewById(R.id.no_disturb));
        this.noDisturbItem = this.listItems.get(9);
        this.listItems.add((ListSelectItem) findViewById(R.id.about_set));
        this.listItems.add((ListSelectItem) findViewById(R.id.storage_cloud));
        this.cloudStorageItem = this.listItems.get(11);
        this.listItems.add((ListSelectItem) findViewById(R.id.interval_manager));
        this.intervalManager = this.listItems.get(12);
        this.listItems.add((ListSelectItem) findViewById(R.id.notice_call_reservation));
        this.callReservationItem = this.listItems.get(13);
        this.listItems.add((ListSelectItem) findViewById(R.id.door_lock_power));
        // Every row in the list gets this activity as its click listener and rightLsnr for its
        // right-hand part.
        for (int i = 0; i < this.listItems.size(); i++) {
            this.listItems.get(i).setOnClickListener(this);
            this.listItems.get(i).setOnRightClick(this.rightLsnr);
        }
        // Visibility of the alarm row is decided once, here. updateAlarmState later changes only
        // its enabled state and icon.
        if (DeviceManager.getInstance().isPrivilegedLogin(this)) {
            this.alarmSetItem.setVisibility(View.VISIBLE);
        } else {
            this.alarmSetItem.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the battery value in the "storage" extra. Passing Integer.MIN_VALUE is treated the same
     * as passing no value.
     */
    public static void startWithStorage(Context context, int battery, boolean isActivityDestroySleepDev) {
        Intent intent = new Intent(context, DoorLockMainSetActivity.class);
        intent.putExtra("storage", battery);
        intent.putExtra("is_activity_destroy_sleep_dev", isActivityDestroySleepDev);
        context.startActivity(intent);
    }

    /**
     * Shows the device password dialog using the application context. After the device is
     * configured, it wakes again through m_wakeUpCallBack, so even a retry started from
     * m_sleepCallBack reloads the function set on success. The loading dialog is shown only when
     * wakeUp returns true.
     */
    public final void retryWakeUp(Message msg) {
        DialogHelper.showDevicePasswordDialog(AppContext.getContext(), DeviceManager.getInstance().findDevice(getDeviceId2()), msg.what, new ConfigCallback() {
            @Override
            public void onDeviceConfigured(int id) {
                if (DoorLockMainSetActivity.this.mSleepDeviceManager.wakeUp(DoorLockMainSetActivity.this.m_wakeUpCallBack)) {
                    DoorLockMainSetActivity.this.getLocationHelper().show();
                }
            }
        });
    }
}
