/*
 * Runs the settings home screen for a battery-powered doorbell device. afterCreate inflates the
 * layout, collects the setting rows in initViews and then wakes the device in initWakeManager.
 * Once the device is awake, loadSystemFunctions decides which optional rows to show and
 * queryCloudServiceStatus fills in the cloud-storage row. Tapping a row or its right-hand image
 * leads to onStatusChange, which opens the matching sub-screen. The wakeManager created at
 * start-up is driven by every lifecycle callback, and onDestroy puts the device back to sleep when
 * the launch extra asks for it.
 */
package com.sydevia.devset.peephole;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.device.DeviceManager;
import app.base.util.SharedPrefs;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.cloud.flow.ConfigCallback;
import app.cloud.flow.PushLinkManager;
import app.device.ability.DeviceAbilityManager;
import app.device.ability.ResultCallback;
import device.BaseConfigModel;
import device.contacts.DeviceLinkConfig;
import app.devset.alarmtype.DialogHelper;
import app.util.NetState;
import app.devicetype.DeviceTypeUtils;
import app.preload.DeviceStatusUtils;
import app.preload.LowBatteryAlert;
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
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.idr.advanced.AdvancedActivity;
import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 可视门铃——设置主页面
 */
public class PeepholeMainSetActivity extends BaseActivity2
{
    /**
     * Created in initWakeManager. onResume, onStop, onRestart and onDestroy all dereference it, so
     * they rely on afterCreate having run first.
     */
    public DeviceStatusUtils wakeManager;
    /**
     * Holds the last bean delivered by loadSystemFunctions and stays null until a load succeeds.
     */
    public SystemFunctionBean systemFunctionBean;
    /**
     * Created lazily in loadSystemFunctions and reused on reloads; onDestroy releases it only if a
     * load was ever started.
     */
    public BaseConfigModel systemFunctionLoader;
    /**
     * Every row that initViews wires to the activity's click listener and to the right-image
     * forwarder.
     */
    public List<ListSelectItem> settingItems;
    /**
     * Created in initWakeManager; refreshAlarmState uses it to switch push off, so that method
     * must not run before initialisation.
     */
    public PushLinkManager pushManager;
    /**
     * Rows whose enabled state, visibility or right-hand text change at runtime; they are assigned
     * inside the settingItems.add calls in initViews.
     */
    public ListSelectItem alarmSetItem, cloudStorageItem;
    public ListSelectItem noDisturbItem, humanDetectionItem;
    public ListSelectItem intervalManagerItem, noticeCallReservationItem;

    /**
     * Forwards a tap on a row's right-hand image to the row's own click, so both taps take the
     * same path into onStatusChange.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View isChecked) {
            item.performClick();// 设置右侧图片的点击事件为触发选项框本身的点击事件
        }
    };

    /**
     * The "storage" extra carries the battery value, which initWakeManager reads back.
     * needForceSleep controls the low-battery alerts and whether onDestroy puts the device to
     * sleep.
     */
    public static void launch(Context context, int battery, boolean needForceSleep) {
        Intent intent = new Intent(context, PeepholeMainSetActivity.class);
        intent.putExtra("storage", battery);
        intent.putExtra("is_activity_destroy_sleep_dev", needForceSleep);
        context.startActivity(intent);
    }

    /**
     * Posts MessageEvent(3) before finishing so that subscribers hear of the exit; it is used when
     * the device is reported deleted.
     */
    private void exitWithEvent(View arg0) {
        EventBus.getDefault().post(new MessageEvent(3));
        finish();
    }

    /**
     * Given to ErrorCodeHelper when loading system functions fails; when it reports the device
     * configured, the loading dialog is shown again and the load is retried.
     */
    public ConfigCallback refreshListener = new ConfigCallback() {
        @Override
        public void onDeviceConfigured(int configType) {
            getLocationHelper().show();
            loadSystemFunctions();
        }
    };

    /**
     * Callback for the first wake-up in initWakeManager and for the retry after the password
     * prompt; a successful wake leads straight into loadSystemFunctions.
     */
    public CallBack<Boolean> wakeCallback = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onSuccess(Boolean isWakeUp) {
            // The loading dialog is closed here only for login types 2 and 3; for any other type
            // it stays open while the system functions load.
            if (DeviceManager.getInstance().getLastLoginType(PeepholeMainSetActivity.this) == 2 ||
                    3 == DeviceManager.getInstance().getLastLoginType(PeepholeMainSetActivity.this)) {
                getLocationHelper().dismissDialog();
            }

            loadSystemFunctions();
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getLocationHelper().dismissDialog();
            // Error code -11301 opens the password dialog and retries the wake instead of showing
            // the failure toast.
            if (msg.arg1 == -11301) {
                showWakeUpPrompt(msg);
                return;
            }
            Toast.makeText(PeepholeMainSetActivity.this.getApplicationContext(),FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFail(int code) {
            getLocationHelper().dismissDialog();
        }
    };

    /**
     * Opens the device password dialog with the failed message's what code. When it reports the
     * device configured, the wake is retried with wakeCallback, and the loading dialog is shown
     * only if wakeUp returned true.
     */
    public final void showWakeUpPrompt(Message msg) {
        DialogHelper.showDevicePasswordDialog(AppContext.getContext(),
                DeviceManager.getInstance().findDevice(getDeviceId2()), msg.what, new ConfigCallback() {
                    @Override
                    public void onDeviceConfigured(int requestCode) {
                        if (wakeManager.wakeUp(wakeCallback)) {
                            getLocationHelper().show();
                        }
                    }
                });
    }

    /**
     * Passed to resumeWakeUp in onRestart. Unlike wakeCallback, success does not reload system
     * functions; it only dismisses the dialog and, for force-sleep launches, shows the low-battery
     * alert.
     */
    public CallBack<Boolean> sleepWakeCallback = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onSuccess(Boolean b) {
            getLocationHelper().dismissDialog();
            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                //检测是否需要提醒电量过低
                wakeManager.showLowBatteryAlert(new LowBatteryAlert(PeepholeMainSetActivity.this, wakeManager.getBatteryInfo()));
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getLocationHelper().dismissDialog();
            if (msg.arg1 == -11301) {
                showWakeUpPrompt(msg);
                return;
            }
            Toast.makeText(PeepholeMainSetActivity.this.getApplicationContext(),FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFail(int code) {
            getLocationHelper().dismissDialog();
            // Fail code 3 ends the screen: a long toast is shown, MainActivity is started and this
            // activity finishes.
            if (code == 3) {
                // 界面关闭
                Toast.makeText(PeepholeMainSetActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                startActivity(MainActivity.class);
                finish();
            }
        }

    };


    /**
     * Maps a tapped row's view id to the screen it opens. Ids without a case fall to default and
     * do nothing.
     */
    @Override
    public void onStatusChange(int id) {
        switch (id) {
            case R.id.basic_set:
                // 基本设置
                startActivity(new Intent(PeepholeMainSetActivity.this, BasicSetActivity.class));
                break;
            case R.id.alarm_set:
                // 联系人和通知
                startActivity(new Intent(PeepholeMainSetActivity.this, DoorLockNoticeActivity.class));
                break;
            case R.id.pwd_set:
                // 密码和分享
                startActivity(new Intent(PeepholeMainSetActivity.this, PassAndPermActivity.class));
                break;
            case R.id.storage_set:
                // 存储设置
                startActivity(new Intent(PeepholeMainSetActivity.this, DevStorageSettingActivity.class));
                break;
            case R.id.advanced_set:
                // 高级设置
                startActivity(new Intent(PeepholeMainSetActivity.this, AdvancedActivity.class));
                break;
            case R.id.human_detection_set:
                // 人体侦测
                startActivity(new Intent(PeepholeMainSetActivity.this, HumanDetectionActivity.class));
                break;
            case R.id.no_disturb:
                // 防打扰
                startActivity(new Intent(PeepholeMainSetActivity.this, NoDisturbActivity.class));
                break;

            case R.id.about_set:
                startActivity(new Intent(PeepholeMainSetActivity.this, DevAboutSettingActivity.class));
                break;
            case R.id.storage_cloud:
                // 如果没网络，那么直接提示异常，不跳转
                if (NetState.getNetworkType(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    break;
                }

                // Both ability keys default to false. If the device supports picture or video
                // cloud storage but this account cannot manage contacts, a tip is shown instead of
                // opening the web page.
                final boolean picSupport = DeviceAbilityManager.getInstance().isConfigSupported(this, getDeviceId2(), "xmc.css.pic.support", false, null);
                final boolean vidSupport = DeviceAbilityManager.getInstance().isConfigSupported(this, getDeviceId2(), "xmc.css.vid.support", false, null);
                if (!DeviceLinkConfig.canManageContacts(this, getDeviceId2()) && (picSupport || vidSupport)) {
                    Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                    break;
                }

                startActivity(new Intent(PeepholeMainSetActivity.this, CloudWebActivity.class));
                break;
            case R.id.interval_manager:
                // 区间管理
                Intent intent = new Intent(PeepholeMainSetActivity.this, IntervalManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.notice_call_reservation:
                //预约接听
                startActivity(new Intent(PeepholeMainSetActivity.this, CallListActivity.class));
                break;
            case R.id.door_lock_power:
                startActivity(new Intent(PeepholeMainSetActivity.this, ContactsPowerActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Only message 5072 is handled: it dismisses the dialog and refreshes the alarm row. Any other
     * message is ignored, and 0 is returned in every case.
     */
    @Override
    public int OnFunSDKResult(final Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5072:
                getLocationHelper().dismissDialog();
                refreshAlarmState();//刷新门锁报警设置的状态
                // Result -604118 shows a confirm dialog whose button exits through exitWithEvent.
                if (msg.arg1 == -604118) {
                    DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("Dev_Has_Been_Delete"), view -> exitWithEvent(view));
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // The EventBus is registered before initWakeManager posts BatteryStorageResult, so this
        // activity's subscriber is in place. initViews runs before the wake so that the wake
        // callbacks find the row fields set.
        setContentView(R.layout.peephole_set_main_act);
        EventBus.getDefault().register(this);
        initViews();
        initWakeManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Only launches with needForceSleep drop the device, send it to sleep and broadcast its
        // final state.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            DeviceTypeUtils.removeDevice(getDeviceId2());
            DeviceStatusUtils.sleepDevice(this, getDeviceId2());

            int state = wakeManager.getState();
            // A state of 10000 is broadcast as 10003, and any other value passes through
            // unchanged; for example, 10000 is posted as 10003 and 5 is posted as 5.
            int devState = state == 10000 ? 10003 : state;
            EventBus.getDefault().post(new IDRStateResult(getDeviceId2(), devState));
        }

        // The state is read before release so that the posted value reflects the manager's last
        // state.
        wakeManager.release();
        if (systemFunctionLoader != null) {
            systemFunctionLoader.release();
        }
    }

    /**
     * On return to the screen, the loading dialog is shown again, the master-account check is
     * re-issued, the wake resumes with sleepWakeCallback and the cloud status is refreshed. System
     * functions are not reloaded here.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        getLocationHelper().show();
        FunSDK.SysIsDevMasterAccountFromServer(obtainSdkHandle(), getDeviceId2(), 0);
        wakeManager.resumeWakeUp(sleepWakeCallback);
        //查询t探云存储状态
        queryCloudServiceStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        wakeManager.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        wakeManager.stop();
    }

    /**
     * Enables the alarm row only when this account can manage contacts. The icon swap is posted to
     * the row's message queue rather than applied inline.
     */
    public final void refreshAlarmState() {
        final boolean canManage = DeviceLinkConfig.canManageContacts(this, getDeviceId2());
        alarmSetItem.setEnabled(canManage);
        alarmSetItem.post(new Runnable() {
            @Override
            public void run() {
                alarmSetItem.getImageLeft().setBackgroundResource(canManage ? R.drawable.devset_alarm : R.drawable.devset_alarm_off);
            }
        });

        // The preference "device_push_<id>" defaults to true, so the first run without permission
        // writes false and sets the push state to 0. Later runs skip this until something sets the
        // preference true again.
        if (!canManage && SharedPrefs.getInstance(this).getBoolean("device_push_" + getDeviceId2(), true)) {
            SharedPrefs.getInstance(this).putBoolean("device_push_" + getDeviceId2(), false);

            // 关闭推送
            pushManager.setPushState(getDeviceId2(), 0);
        }
    }

    /**
     * The body is empty; it only receives the BatteryStorageResult posted by initWakeManager.
     */
    @Subscribe
    public void receiverStorageBttery(BatteryStorageResult batteryStorageResult) {
    }

    /**
     * Loads the device's system function bean and uses it to show or hide the optional rows. On
     * success it also starts the cloud query, the low-battery check and the master-account
     * request.
     */
    public final void loadSystemFunctions() {
        if (systemFunctionLoader == null) {
            systemFunctionLoader = new BaseConfigModel();
        }
        systemFunctionLoader.loadSystemFunction(getDeviceId2(), new ResultCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean bean) {
                systemFunctionBean = bean;
                // With a null bean, the four rows keep their current visibility, but the cloud
                // query and master-account request still run.
                if (systemFunctionBean != null) {
                    // 防打扰
                    noDisturbItem.setVisibility(systemFunctionBean.OtherFunction.SupportNoDisturbing ? View.VISIBLE : View.GONE);
                    // 人体侦测
                    humanDetectionItem.setVisibility(systemFunctionBean.OtherFunction.SupportPirAlarm ? View.VISIBLE : View.GONE);
                    //区间管理
                    intervalManagerItem.setVisibility(systemFunctionBean.OtherFunction.SupportIntervalWakeUp ? View.VISIBLE : View.GONE);
                    //预约接听
                    noticeCallReservationItem.setVisibility(systemFunctionBean.OtherFunction.SupportReserveWakeUp ? View.VISIBLE : View.GONE);
                }

                //查询t探云存储状态
                queryCloudServiceStatus();

                // The low-battery check runs only for force-sleep launches, the same condition
                // used in sleepWakeCallback and onDestroy.
                if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                    //检测是否需要提醒电量过低
                    wakeManager.checkLowBatteryAlert(new LowBatteryAlert(PeepholeMainSetActivity.this, wakeManager.getBatteryInfo()));
                }

                FunSDK.SysIsDevMasterAccountFromServer(obtainSdkHandle(), getDeviceId2(), 0);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                getLocationHelper().dismissDialog();
                // When both msg and ex are present, ErrorCodeHelper handles the error and may call
                // refreshListener to retry. Otherwise a non-empty errorMsg is shown as a toast,
                // and if there is neither, only the dialog is dismissed.
                if (msg != null && ex != null) {
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, ex.str, true, refreshListener);
                } else if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(PeepholeMainSetActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 功能:查询T探云存储状态
     * 1.不支持
     * 2.未启动(未开通)
     * 3.已到期或欠费(已到期)
     * 4.正常使用(正常使用)
     */
    public final void queryCloudServiceStatus() {
        // Queries the "xmc.service" abilities. A null map leaves the cloud row untouched, and a
        // missing key counts as false.
        DeviceAbilityManager.getInstance().queryAbilityMap(this, getDeviceId2(), true, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> ability) {
                if (ability == null) {
                    return;
                }

                // 1.支持
                boolean support = ability.containsKey("xmc.service.support") && (boolean) ability.get("xmc.service.support");
                // 2.启用
                boolean enable = ability.containsKey("xmc.service.enable") && (boolean) ability.get("xmc.service.enable");
                // 3.正常
                boolean normal = ability.containsKey("xmc.service.normal") && (boolean) ability.get("xmc.service.normal");

                // The checks run in priority order normal, enable, support. For example, support
                // true, enable true and normal false give state 2, which shows "out_of_date" in
                // red.
                int state = -1;
                if (normal) {
                    state = 1;
                } else if (enable) {
                    state = 2;
                } else if (support) {
                    state = 3;
                } else {
                    state = 0;
                }

                // 1.请求中
                if (state == -1) {
                    return;
                }

                // 2.不支持
                if (state == 0) {
                    return;
                }

                switch (state) {
                    case 1:
                        cloudStorageItem.setVisibility(View.VISIBLE);
                        cloudStorageItem.setRightText(FunSDK.TS("in_normal_use"));
                        cloudStorageItem.setRightTextColor(PeepholeMainSetActivity.this.getResources().getColor(R.color.healthy_green));
                        break;
                    case 2: //已欠费
                        cloudStorageItem.setVisibility(View.VISIBLE);
                        cloudStorageItem.setRightText(FunSDK.TS("out_of_date"));
                        cloudStorageItem.setRightTextColor(PeepholeMainSetActivity.this.getResources().getColor(R.color.invalid_red));
                        break;
                    case 3: // 未开通
                        cloudStorageItem.setVisibility(View.VISIBLE);
                        cloudStorageItem.setRightText(FunSDK.TS("not_opened"));
                        cloudStorageItem.setRightTextColor(PeepholeMainSetActivity.this.getResources().getColor(R.color.hint_color));
                        break;
                    default:
                        cloudStorageItem.setVisibility(View.GONE);
                        break;
                }
            }
        }, "xmc.service");
    }

    /**
     * Shows the "Waking_up" message, creates the push and wake managers and starts the wake with
     * wakeCallback; the rest of the loading chain continues from that callback.
     */
    public final void initWakeManager() {
        getLocationHelper().showMessage(FunSDK.TS("Waking_up"));

        pushManager = new PushLinkManager(this, this);

        wakeManager = new DeviceStatusUtils(this, 21, getDeviceId2());
        wakeManager.wakeUp(wakeCallback);

        // Integer.MIN_VALUE marks an absent extra, so a launch without a battery value posts no
        // BatteryStorageResult.
        int battery = getIntent().getIntExtra("storage", Integer.MIN_VALUE);
        if (battery != Integer.MIN_VALUE) {
            EventBus.getDefault().post(new BatteryStorageResult(battery));
        }
    }

    /**
     * Sets the title bar's back action to finish, gathers the setting rows and records the
     * runtime-changed ones in their fields as they are added.
     */
    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        settingItems = new ArrayList<ListSelectItem>();
        settingItems.add((ListSelectItem) findViewById(R.id.basic_set));
        settingItems.add((ListSelectItem) findViewById(R.id.pwd_set));
        settingItems.add((ListSelectItem) findViewById(R.id.advanced_set));
        settingItems.add((ListSelectItem) findViewById(R.id.storage_set));
        settingItems.add(alarmSetItem = (ListSelectItem) findViewById(R.id.alarm_set));
        settingItems.add((ListSelectItem) findViewById(R.id.call_set));
        settingItems.add(humanDetectionItem = (ListSelectItem) findViewById(R.id.human_detection_set));
        settingItems.add((ListSelectItem) findViewById(R.id.motion_detection_set));
        settingItems.add((ListSelectItem) findViewById(R.id.sensory_interaction_set));
        settingItems.add(noDisturbItem = (ListSelectItem) findViewById(R.id.no_disturb));

        settingItems.add((ListSelectItem) findViewById(R.id.about_set));
        settingItems.add(cloudStorageItem = (ListSelectItem) findViewById(R.id.storage_cloud));

        // 区间管理和预约接听
        settingItems.add(intervalManagerItem = (ListSelectItem) findViewById(R.id.interval_manager));
        settingItems.add(noticeCallReservationItem = (ListSelectItem) findViewById(R.id.notice_call_reservation));
        settingItems.add((ListSelectItem) findViewById(R.id.door_lock_power));

        // Each row sends its clicks to the activity and its right-image clicks to
        // rightClickListener.
        for (int i = 0; i < settingItems.size(); ++i) {
            settingItems.get(i).setOnClickListener(this);
            settingItems.get(i).setOnRightClick(rightClickListener);
        }
    }
}
