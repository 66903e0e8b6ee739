/*
 * Lists the settings for a low-power device and opens a separate screen for each row tapped. On
 * creation it wakes the device through a DeviceStatusUtils helper. Once the device is awake, it
 * loads the device's SystemFunctionBean to show or hide feature rows, then queries the cloud
 * service abilities to label the cloud storage row. The wake helper is paused, resumed, restarted
 * and released in step with the activity lifecycle. The "is_activity_destroy_sleep_dev" extra set
 * by startIdrMainSet decides whether low-battery alerts are bound and whether the device is
 * released and its state posted on the EventBus when the screen closes.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.base.util.ClickFilter;
import app.base.util.SharedPrefs;
import app.core.AppContext;
import app.preload.DeviceStatusUtils;
import app.preload.LowBatteryAlert;
import app.devicetype.DeviceTypeUtils;
import device.BaseConfigModel;
import device.contacts.DeviceLinkConfig;
import app.cloud.flow.ConfigCallback;
import app.cloud.flow.PushLinkManager;
import app.device.ability.DeviceAbilityManager;
import app.device.ability.ResultCallback;
import app.devset.alarmtype.DialogHelper;
import app.util.NetState;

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
import com.sydevia.devset.idr.advanced.AdvancedActivity;
import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.keymanager.KeyManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.notice.NoticeActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.devset.idr.workmode.WorkModeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IDRMainSetActivity extends BaseActivity2
{
    /**
     * Shown only for a privileged login; updateAlarmState enables it and swaps its icon depending
     * on whether the device's contacts can be managed.
     */
    public ListSelectItem alarmSet;
    public ListSelectItem humanDetectionSet;
    public ListSelectItem noDisturbSet;
    public ListSelectItem intervalManagerSet;
    public ListSelectItem callReservationSet;
    public ListSelectItem keyManagerSet;
    public ListSelectItem workModeSet;
    public ListSelectItem cloudStorageSet;
    /**
     * Holds every row built in initViews, 16 in all, so each one gets the same click and
     * right-click listeners.
     */
    public List<ListSelectItem> itemList;
    public PushLinkManager pushManager;
    public SystemFunctionBean systemFunctionBean;
    /**
     * Created lazily on the first loadDeviceFunctions call and reused after that; released in
     * onDestroy if it was ever created.
     */
    public BaseConfigModel functionLoader;
    /**
     * Created in initWakeManager during afterCreate, so every lifecycle method that dereferences
     * it relies on afterCreate having run first.
     */
    public DeviceStatusUtils wakeManager;

    @Override
    public void afterCreate(Bundle savedInstanceState)
    {
        // The layout must be set before initViews looks up rows, and initViews must run before
        // initWakeManager: a successful wake calls loadDeviceFunctions, which sets the visibility
        // of rows found in initViews.
        this.setContentView(R.layout.idrset_main_act);
        // Unregistered in onDestroy; receiverStorageBttery is the subscriber method that makes
        // this registration valid.
        EventBus.getDefault().register(this);
        initViews();
        this.initWakeManager();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // This cleanup runs only when the launcher passed true for isDestroyWakeUpDev. It releases
        // the device, resets its stored status and posts the current wake status for other
        // subscribers.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false))
        {
            DeviceTypeUtils.releaseDevice(this.getDeviceId2());
            DeviceStatusUtils.resetStatus(this, this.getDeviceId2());
            int status = this.wakeManager.getStatus();
            // A status of 10000 is posted as 10003; any other status is posted unchanged.
            if (status == 10000)
            {
                status = 10003;
            }
            EventBus.getDefault().post(new IDRStateResult(this.getDeviceId2(), status));
        }
        this.wakeManager.release();
        BaseConfigModel modelLoader = functionLoader;
        if (modelLoader != null)
        {
            modelLoader.release();
        }
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // After the activity comes back, the progress dialog is shown again, the master-account
        // query is re-sent, the device is re-woken through restartWakeCallback, and the cloud row
        // is refreshed.
        this.getLocationHelper().show();
        FunSDK.SysIsDevMasterAccountFromServer(this.obtainSdkHandle(), this.getDeviceId2(), 0);
        this.wakeManager.restartWake(this.restartWakeCallback);
        this.loadCloudStatus();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.wakeManager.resume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        this.wakeManager.pause();

    }

    public final void initViews()
    {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener()
        {
            @Override
            public void onLeftClick()
            {
                finish();
            }
        });

        itemList = new ArrayList<>();
        itemList.add(findViewById(R.id.basic_set));
        itemList.add(findViewById(R.id.pwd_set));
        itemList.add(findViewById(R.id.advanced_set));
        itemList.add(findViewById(R.id.storage_set));
        alarmSet = findViewById(R.id.alarm_set);
        itemList.add(alarmSet);
        itemList.add(findViewById(R.id.call_set));
        humanDetectionSet = findViewById(R.id.human_detection_set);
        itemList.add(humanDetectionSet);
        itemList.add(findViewById(R.id.motion_detection_set));
        itemList.add(findViewById(R.id.sensory_interaction_set));
        noDisturbSet = findViewById(R.id.no_disturb);
        itemList.add(noDisturbSet);
        itemList.add(findViewById(R.id.about_set));

        cloudStorageSet = findViewById(R.id.storage_cloud);
        itemList.add(cloudStorageSet);

        intervalManagerSet = findViewById(R.id.interval_manager);
        itemList.add(intervalManagerSet);

        callReservationSet = findViewById(R.id.notice_call_reservation);
        itemList.add(callReservationSet);

        keyManagerSet = findViewById(R.id.key_mananger);
        itemList.add(keyManagerSet);

        workModeSet = findViewById(R.id.work_mode);
        itemList.add(workModeSet);

        for (int i = 0; i < itemList.size(); i++)
        {
            itemList.get(i).setOnClickListener(this);
            itemList.get(i).setOnRightClick(rightClickListener);
        }
        // Non-privileged logins never see the alarm row. loadDeviceFunctions does not touch this
        // row, so this visibility holds for the life of the screen.
        if (DeviceManager.getInstance().isPrivilegedLogin(this))
        {
            alarmSet.setVisibility(View.VISIBLE);
        }
        else
        {
            alarmSet.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards a tap on a row's right-hand control to the row itself, so both parts of a row take
     * the same click path.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener()
    {
        @Override
        public void onRightClick(ListSelectItem item, View view)
        {
            item.performClick();
        }
    };

    /**
     * Launches the screen. storage is later posted as a BatteryStorageResult, and
     * isDestroyWakeUpDev turns on the low-battery alerts and the device release in onDestroy.
     */
    public static void startIdrMainSet(Context context, int storage, boolean isDestroyWakeUpDev)
    {
        Intent intent = new Intent(context, IDRMainSetActivity.class);
        intent.putExtra("storage", storage);
        intent.putExtra("is_activity_destroy_sleep_dev", isDestroyWakeUpDev);
        context.startActivity(intent);
    }

    /**
     * Given to ErrorCodeHelper when loading functions fails; once the device is configured again
     * it reshows the dialog and retries loadDeviceFunctions, so each error can start one more load
     * attempt.
     */
    public ConfigCallback wakeUpCallback = new ConfigCallback()
    {
        @Override
        public void onDeviceConfigured(int status)
        {
            getLocationHelper().show();
            loadDeviceFunctions();
        }
    };
    /**
     * Used for the first wake in initWakeManager and for the retry after password entry, so a
     * successful wake on either path leads to loadDeviceFunctions.
     */
    public CallBack<Boolean> wakeCallback = new CallBack<Boolean>()
    {
        @Override
        public void onStartWakeUp()
        {

        }

        @Override
        public void onSuccess(Boolean result)
        {
            // The dialog is dismissed here only for last login type 2 or 3. For other login types
            // it stays up until OnFunSDKResult gets a 5072 message or the function load fails.
            if (DeviceManager.getInstance().getLastLoginType(IDRMainSetActivity.this) == 2 ||
                    3 == DeviceManager.getInstance().getLastLoginType(IDRMainSetActivity.this))
            {
                getLocationHelper().dismissDialog();
            }
            loadDeviceFunctions();
        }

        @Override
        public void onFail(int status)
        {
            getLocationHelper().dismissDialog();
        }

        @Override
        public void onError(Message msg, MsgContent content)
        {
            getLocationHelper().dismissDialog();
            // For error arg1 -11301 the password dialog is shown and the wake is retried instead
            // of showing the failure toast.
            if (msg.arg1 == -11301)
            {
                retryWakeUp(msg);
                return;
            }
            Toast.makeText(IDRMainSetActivity.this.getApplicationContext(),
                    FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Used only by onRestart. Unlike wakeCallback, success does not reload the device functions;
     * it only dismisses the dialog and rebinds the low-battery alert when the destroy-sleep extra
     * is set.
     */
    public CallBack<Boolean> restartWakeCallback = new CallBack<Boolean>()
    {
        @Override
        public void onStartWakeUp()
        {

        }

        @Override
        public void onSuccess(Boolean result)
        {
            getLocationHelper().dismissDialog();
            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false))
            {
                wakeManager.bindAlert(new LowBatteryAlert(IDRMainSetActivity.this, wakeManager.getBatteryLevel()));
            }
        }

        @Override
        public void onFail(int status)
        {
            getLocationHelper().dismissDialog();
            // For fail status 3 the user is told the device cannot be woken, and the screen is
            // swapped for MainActivity.
            if (status == 3)
            {
                Toast.makeText(IDRMainSetActivity.this,
                        FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                startActivity(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onError(Message msg, MsgContent content)
        {
            getLocationHelper().dismissDialog();
            if (msg.arg1 == -11301)
            {
                retryWakeUp(msg);
                return;
            }
            Toast.makeText(IDRMainSetActivity.this.getApplicationContext(),
                    FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Asks for the device password with a dialog built on the application context. When the dialog
     * reports the device configured, the device is woken again through wakeCallback; this happens
     * for both callbacks, and the progress dialog is shown only if wake returns true.
     */
    public final void retryWakeUp(Message msg)
    {
        DialogHelper.showDevicePasswordDialog(AppContext.getContext(), DeviceManager.getInstance().findDevice(this.getDeviceId2()), msg.what, new ConfigCallback()
        {
            @Override
            public void onDeviceConfigured(int status)
            {
                if (wakeManager.wake(wakeCallback))
                {
                    getLocationHelper().show();
                }
            }
        });
    }

    public final void initWakeManager()
    {
        this.getLocationHelper().showMessage(FunSDK.TS("Waking_up"));
        pushManager = new PushLinkManager(this, this);
        wakeManager = new DeviceStatusUtils(this, 21, this.getDeviceId2());
        wakeManager.wake(wakeCallback);
        // Integer.MIN_VALUE stands for "extra absent", so a launch without storage posts no
        // BatteryStorageResult; any other value, including 0, is posted.
        int battery = getIntent().getIntExtra("storage", Integer.MIN_VALUE);
        if (battery != Integer.MIN_VALUE)
        {
            EventBus.getDefault().post(new BatteryStorageResult(battery));
        }
    }

    /**
     * Only messages with what 5072 are handled: they end the loading dialog and refresh the alarm
     * row. Every message returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent content)
    {
        if (msg.what == 5072)
        {
            getLocationHelper().dismissDialog();
            updateAlarmState();
            // For arg1 -604118 a confirm dialog is shown built from the Dev_Has_Been_Delete
            // string; confirming it posts MessageEvent(3) and closes this screen.
            if (msg.arg1 == -604118)
            {
                DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("Dev_Has_Been_Delete")
                        , new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                EventBus.getDefault().post(new MessageEvent(3));
                                IDRMainSetActivity.this.finish();
                            }
                        });
            }
        }
        return 0;
    }

    @Override
    public void onStatusChange(int iNum)
    {
        // Returns early when ClickFilter counts more than one click for this id, so a quick double
        // tap opens the target screen only once.
        if (ClickFilter.getInstance().getClickCount(this, iNum) > 1)
        {
            return;
        }
        // Each row id opens its own settings screen. Ids without a case here, such as the call,
        // motion and sensory rows, fall to default and do nothing.
        switch (iNum)
        {
            case R.id.basic_set:
                startActivity(new Intent(this, BasicSetActivity.class));
                break;
            case R.id.pwd_set:
                startActivity(new Intent(this, PassAndPermActivity.class));
                break;
            case R.id.advanced_set:
                startActivity(new Intent(this, AdvancedActivity.class));
                break;
            case R.id.storage_set:
                startActivity(new Intent(this, DevStorageSettingActivity.class));
                break;
            case R.id.alarm_set:
                startActivity(new Intent(this, NoticeActivity.class));
                break;
            case R.id.no_disturb:
                startActivity(new Intent(this, NoDisturbActivity.class));
                break;
            case R.id.about_set:
                startActivity(new Intent(this, DevAboutSettingActivity.class));
                break;
            case R.id.human_detection_set:
                startActivity(new Intent(this, HumanDetectionActivity.class));
                break;
            case R.id.storage_cloud:
                // A network state of 0 stops the cloud row here with a toast, before any ability
                // lookup is made.
                if (NetState.getNetState(this) == 0)
                {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    return;
                }
                boolean picSupport = DeviceAbilityManager.getInstance().isConfigSupported(this, this.getDeviceId2(), "xmc.css.pic.support", false, null);
                boolean vidSupport = DeviceAbilityManager.getInstance().isConfigSupported(this, this.getDeviceId2(), "xmc.css.vid.support", false, null);
                // When contacts cannot be managed and the device supports cloud pictures or
                // videos, only the tip is shown. If neither is supported, the cloud page still
                // opens.
                if (!DeviceLinkConfig.canManageContacts(IDRMainSetActivity.this, this.getDeviceId2()) && (picSupport || vidSupport))
                {
                    Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(new Intent(this, CloudWebActivity.class));
                break;
            case R.id.interval_manager:
                startActivity(new Intent(this, IntervalManagerActivity.class));
                break;
            case R.id.notice_call_reservation:
                startActivity(new Intent(this, CallListActivity.class));
                break;
            case R.id.key_mananger:
                startActivity(new Intent(this, KeyManagerActivity.class));
                break;
            case R.id.work_mode:
                startActivity(new Intent(this, WorkModeActivity.class));
                break;
            default:
                break;

        }
    }

    /**
     * Enables the alarm row only when the device's contacts can be managed. On the first call that
     * finds them unmanageable, it also turns off push for the device.
     */
    public final void updateAlarmState()
    {
        final boolean isEnable = DeviceLinkConfig.canManageContacts(this, getDeviceId2());
        alarmSet.setEnabled(isEnable);
        // The icon change is queued with post so it runs on the row's UI thread after the enabled
        // state has been set.
        alarmSet.post(new Runnable()
        {
            @Override
            public void run()
            {
                alarmSet.getImageLeft().setBackgroundResource(isEnable ?
                        R.drawable.devset_alarm : R.drawable.devset_alarm_off);
            }
        });
        // The pref defaults to true, so the first disabled check unlinks push and stores false.
        // Later disabled checks find false and skip the unlink, so each device is unlinked once
        // until the pref is set true again.
        if (!isEnable && SharedPrefs.getInstance(this).getBoolean("device_push_" + getDeviceId2(), true))
        {
            SharedPrefs.getInstance(this).putBoolean("device_push_" + getDeviceId2(), false);
            pushManager.unlinkDevice(getDeviceId2(), 0);
        }
    }

    /**
     * Loads the device's SystemFunctionBean. A null bean leaves the six feature rows as they were,
     * but the cloud refresh, the battery alert binding and the master-account query still run.
     */
    public final void loadDeviceFunctions()
    {
        if (functionLoader == null)
        {
            functionLoader = new BaseConfigModel();
        }
        functionLoader.loadSystemFunction(getDeviceId2(), new ResultCallback<SystemFunctionBean>()
        {
            @Override
            public void onSuccess(SystemFunctionBean systemFunctionBean)
            {
                IDRMainSetActivity.this.systemFunctionBean = systemFunctionBean;
                if (IDRMainSetActivity.this.systemFunctionBean != null)
                {
                    // Each of these six rows appears only when its OtherFunction flag is true; for
                    // example SupportPirAlarm false hides the human detection row.
                    noDisturbSet.setVisibility(systemFunctionBean.OtherFunction.SupportNoDisturbing ? View.VISIBLE : View.GONE);
                    humanDetectionSet.setVisibility(systemFunctionBean.OtherFunction.SupportPirAlarm ? View.VISIBLE : View.GONE);
                    intervalManagerSet.setVisibility(systemFunctionBean.OtherFunction.SupportIntervalWakeUp ? View.VISIBLE : View.GONE);
                    callReservationSet.setVisibility(systemFunctionBean.OtherFunction.SupportReserveWakeUp ? View.VISIBLE : View.GONE);
                    keyManagerSet.setVisibility(systemFunctionBean.OtherFunction.SupportKeySwitchManager ? View.VISIBLE : View.GONE);
                    workModeSet.setVisibility(systemFunctionBean.OtherFunction.SupportLPWorkModeSwitch ? View.VISIBLE : View.GONE);
                }
                loadCloudStatus();
                if (IDRMainSetActivity.this.getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false))
                {
                    wakeManager.bindAlertState(new LowBatteryAlert(IDRMainSetActivity.this, wakeManager.getBatteryLevel()));
                }
                // The reply to this query is what OnFunSDKResult handles to dismiss the loading
                // dialog and refresh the alarm row.
                FunSDK.SysIsDevMasterAccountFromServer(obtainSdkHandle(), getDeviceId2(), 0);
            }

            @Override
            public void onError(Message msg, MsgContent ex, String message)
            {
                IDRMainSetActivity.this.getLocationHelper().dismissDialog();
                // When both msg and ex are present, the error goes to ErrorCodeHelper with
                // wakeUpCallback so the load can be retried. Otherwise only a non-empty message is
                // toasted.
                if (msg != null && ex != null)
                {
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, ex.str, true,
                    wakeUpCallback);
                }
                else if (!TextUtils.isEmpty(message))
                {
                    Toast.makeText(IDRMainSetActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public final void loadCloudStatus()
    {
        // The query asks for the "xmc.service" abilities, with true as the third argument. A null
        // map leaves the cloud row untouched.
        DeviceAbilityManager.getInstance().queryAbilityMap(this, this.getDeviceId2(), true, new ResultCallback<Map<String, Object>>()
        {
            @Override
            public void onResult(Map<String, Object> map)
            {
                if (map == null) return;
                int state;
                // A missing key counts as false. The checks are made in priority order: normal,
                // then the "xmc.service.enable" key, then support. For example normal=false,
                // enable=true, support=true gives state 2, shown in red as "out_of_date".
                boolean support = map.containsKey("xmc.service.support") ?
                        (Boolean) map.get("xmc.service.support") : false;
                boolean expired = map.containsKey("xmc.service.enable") ?
                        (Boolean) map.get("xmc.service.enable") : false;
                boolean normal = map.containsKey("xmc.service.normal") ?
                        (Boolean) map.get("xmc.service.normal") : false;
                if (normal)
                {
                    state = 1;
                }
                else if (expired)
                {
                    state = 2;
                }
                else if (support)
                {
                    state = 3;
                }
                else
                {
                    state = 0;
                }
                // When none of the three keys is true the state is 0, and the method returns
                // without changing the row, so it keeps its layout visibility.
                if (state == -1 || state == 0)
                {
                    return;
                }
                switch (state)
                {
                    case 1:
                        cloudStorageSet.setVisibility(View.VISIBLE);
                        cloudStorageSet.setRightText(FunSDK.TS("in_normal_use"));
                        cloudStorageSet.setRightTextColor(getResources().getColor(R.color.healthy_green));
                        break;
                    case 2:
                        cloudStorageSet.setVisibility(View.VISIBLE);
                        cloudStorageSet.setRightText(FunSDK.TS("out_of_date"));
                        cloudStorageSet.setRightTextColor(getResources().getColor(R.color.invalid_red));
                        break;
                    case 3:
                        cloudStorageSet.setVisibility(View.VISIBLE);
                        cloudStorageSet.setRightText(FunSDK.TS("not_opened"));
                        cloudStorageSet.setRightTextColor(getResources().getColor(R.color.hint_color));
                        break;
                    default:
                        cloudStorageSet.setVisibility(View.GONE);
                        break;
                }
            }
        }, "xmc.service");
    }

    /**
     * Receives the BatteryStorageResult posted in initWakeManager and does nothing with it; having
     * it lets the register call in afterCreate find a subscriber method.
     */
    @Subscribe
    public void receiverStorageBttery(BatteryStorageResult batteryStorageResult)
    {
    }

}
