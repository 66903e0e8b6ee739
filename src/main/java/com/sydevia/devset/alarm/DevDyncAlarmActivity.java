/*
 * Shows and edits a device's motion-detection alarm settings on a screen built from one inflated
 * header view inside a list. loadConfig requests "Detect.MotionDetect". On success OnFunSDKResult
 * stores the bean in DeviceManager and requests "SystemFunction" and "NetWork.PMS", and the PMS
 * reply calls updateAlarmViews to fill the UI. "SystemFunction" can switch on door-lock mode. In
 * that mode sendCmd sends commands under a second SDK id whose replies reach sdkResultCallback and
 * update doorLocks, whose row 0 is a local motion-detection entry. Every reply is parsed through
 * the shared handleConfigData. The seq sent with a command comes back as the index of the list row
 * to update.
 */
package com.sydevia.devset.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ByteUtils;
import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.base.util.SharedPrefs;
import app.core.util.TimeUtils;
import app.core.AppContext;
import app.ui.dialog.LoadingDialog;
import app.main.adapter.DeviceListAdapter;
import app.main.adapter.ModeMenuAdapter;
import app.devicelist.SingleViewAdapter;
import app.main.alarm.AlarmIntervalDialog;
import app.main.alarm.AlarmRingtoneDialog;
import app.main.alarm.AlarmTimeDialog;
import app.devset.alarmtype.AlarmTypeDialog;
import app.devset.alarmtype.ModifyDeviceNameDialog;
import app.main.lock.adapter.DoorLockAdapter;
import app.util.Logger;
import app.cloud.flow.ConfigCallback;
import app.cloud.flow.PushLinkManager;
import app.ringtone.RingtonePlayer;
import app.main.status.StatusParser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmModeMenuBean;
import com.lib.sdk.bean.AlarmRemoteCallBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.GetAllModeListBean;
import com.lib.sdk.bean.GetModeConfigBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.lib.sdk.bean.doorlock.OPDoorLockProCmd;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.lib.sdk.entity.AlarmInfoMapEntity;
import com.lib.sdk.entity.AuthorizesEntity;
import com.lib.sdk.entity.TimeItem;
import com.lib.sdk.entity.UserInfoEntity;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.data.eventbusbean.DoorlockUpdate;
import com.sydevia.devset.doorlock.message.DoorLockMsgPreActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.widget.CheckBoxSelectItem;
import com.sydevia.widget.MyListView;
import com.sydevia.widget.SpinnerSelectItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for one device, identified by getDeviceId2(). onStatusChange switches on the ids
 * of the rows that register this activity with setOnClickListener. onCheckChanged and
 * onSpinnerChanged handle the checkbox and spinner rows, and onSaved and onIntervalChanged receive
 * the type and interval dialog results.
 */
public class DevDyncAlarmActivity extends BaseActivity2 implements ConfigCallback, AlarmTypeDialog.OnSaveListener, AlarmIntervalDialog.IntervalListener, CheckBoxSelectItem.OnCheckChangeListener, SpinnerSelectItem.OnSpinnerChangeListener {

    /**
     * Of these views, mTitle, mBack, mIvArrow, mListViewFind and mModeMenuLv come from the
     * activity layout. All the others live in the header view that initViews inflates and hands to
     * mainAdapter.
     */
    public TextView mTitle;
    public ImageView mBack;
    public ImageView mIvArrow;
    public MyListView mListViewFind;
    public ListView mModeMenuLv;
    public CheckBox mCbOpen;
    public RelativeLayout mRlOpen;
    public LinearLayout mOpenInterface;
    public LinearLayout mMessageUploadInterface;
    public CheckBoxSelectItem mNotMessage;
    public CheckBoxSelectItem mMessageUpload;
    public ListSelectItem mAlarmInterval;
    public ListSelectItem mAlarmType;
    public ListSelectItem mAlarmTime;
    public ListSelectItem mAlarmRing;
    public ListSelectItem mAlarmDetection;
    public ListSelectItem mIntelligentVigilance;
    public ListSelectItem mRemoteCallAlarmSet;
    /**
     * Row wrapper whose embedded spinner becomes mSpinnerSensitivity. Its three positions carry
     * the Level values 6, 3 and 1, in that order.
     */
    public SpinnerSelectItem mAlarmSensitivity;
    public Spinner mSpinnerSensitivity;

    /**
     * initViews creates the interval, type and time dialogs, and initRingtoneSetting creates the
     * ringtone dialog. onDestroy releases or dismisses each one when it is non-null.
     */
    public AlarmIntervalDialog mIntervalDialog;
    public AlarmRingtoneDialog mRingtoneDialog;
    public AlarmTypeDialog mAlarmTypeDialog;
    public AlarmTimeDialog mAlarmTimeDialog;

    /**
     * Sensor rows filled by the GetAllDevList and GetModeConfig replies on the main handle. After
     * GetModeConfig, a local "Video_Motion" row with DevType 0 is inserted first. Replies use
     * msgContent.seq as an index into this list.
     */
    public List<GetAllDevListBean> devs = new ArrayList<>();
    public ListView detectionDevListView;
    public CheckBoxSelectItem weChatAlarmSwitch;
    /**
     * Set to true only by the "SystemFunction" reply when SupportDoorLock is on. While it is
     * false, sendCmd and requestDoorLockList do nothing.
     */
    public boolean doorLockMode = false;//门锁
    /**
     * Labels for the high, middle and low positions. The motion spinner pairs them with the values
     * {6, 3, 1}, and the suspicious-sensitivity spinner pairs them with {3, 2, 1}.
     */
    public String[] sensitivityArr = {FunSDK.TS("Intelligent_level_Height"),
            FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Low")};
    /**
     * SDK id that sendCmd gets from FunSDK.GetId, bound to sdkResultCallback. A value of 0 means
     * no id has been obtained yet, and onDestroy then skips UnRegUser.
     */
    public int mDoorLockUserId;
    /**
     * Receives the replies to commands sent under mDoorLockUserId. Only message 5131 is handled,
     * and loading is dismissed before any branch runs.
     */
    public IFunSDKResult sdkResultCallback = new IFunSDKResult() {
        @Override
        public int OnFunSDKResult(Message msg, MsgContent msgContent) {
            AppContext.dismissLoading();
            Logger.print("doorlock","门锁，msg.what = " + msg.what + ";ex.str = " + msgContent.str + ";msg.arg1 = " + msg.arg1
                    + ";ex.pdata = " + (msgContent.pData == null ? "null" : ByteUtils.bytesToString(msgContent.pData)));
            if (msg.what == 5131){
                // A negative arg1 is an error. The pull refresh is stopped, the error goes to
                // ErrorCodeHelper, and the reply is not parsed.
                if (msg.arg1 < 0) {
                    if (mListViewFind != null && mListViewFind.isRefreshing()) {
                        mListViewFind.stopRefresh();
                    }
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, msgContent.str, false, DevDyncAlarmActivity.this);
                    return 0;
                }
                // The cases match the command names that sendCmd, onSaved and onSwitchClick pass
                // to DevCmdGeneral.
                switch (msgContent.str) {
                    case "GetAllDevList":
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DoorLockBean.class)) {
                            List<DoorLockBean> beans = (List<DoorLockBean>) handleConfigData.getObj();
                            // A first entry with an empty DoorLockID is removed rather than
                            // listed, and DoorlockUpdate is posted with true, the same flag the
                            // parse-failure branch posts.
                            if (TextUtils.isEmpty(beans.get(0).DoorLockID)) {
                                EventBus.getDefault().post(new DoorlockUpdate(getDeviceId2(), true));
                                beans.remove(0);
                            }
                            // The list is rebuilt from scratch. Index 0 holds the local motion
                            // row, and the parsed locks start at index 1. The row is on
                            // (LockStatus 1, Enable true) only when both Enable and MessageEnable
                            // are true. For example, Enable true with MessageEnable false gives 0
                            // and false.
                            doorLocks.clear();
                            //第一个是运动侦测
                            DoorLockBean bean = new DoorLockBean();
                            bean.DoorLockName = FunSDK.TS("Video_Motion");
                            bean.DevType = 0;
                            bean.LockStatus = (mAlarmInfo == null || !mAlarmInfo.EventHandler.MessageEnable || !mAlarmInfo.Enable) ? 0 : 1;
                            bean.Enable = mAlarmInfo == null ? false : (mAlarmInfo.EventHandler.MessageEnable && mAlarmInfo.Enable);
                            doorLocks.add(0, bean);
                            doorLocks.addAll(1, beans);
                            // A new adapter is created on each load and given
                            // detectionDevClickListener. The listener's positions are therefore
                            // indices into doorLocks, with 0 being the motion row.
                            doorLockAdapter = new DoorLockAdapter(doorLocks);
                            doorLockAdapter.setItemListener(detectionDevClickListener);
                            detectionDevListView.setAdapter(doorLockAdapter);
                            refreshAdapters();
                            if (doorLocks.size() >= 1) {
                                EventBus.getDefault().post(new DoorlockUpdate(getDeviceId2(), false));
                            }
                        } else {
                            doorLocks.clear();
                            //第一个是运动侦测
                            DoorLockBean bean = new DoorLockBean();
                            bean.DoorLockName = FunSDK.TS("Video_Motion");
                            bean.DevType = 0;
                            bean.LockStatus = (mAlarmInfo == null || !mAlarmInfo.EventHandler.MessageEnable || !mAlarmInfo.Enable) ? 0 : 1;
                            bean.Enable = mAlarmInfo == null ? false : (mAlarmInfo.EventHandler.MessageEnable && mAlarmInfo.Enable);
                            doorLocks.add(0, bean);
                            doorLockAdapter = new DoorLockAdapter(doorLocks);
                            doorLockAdapter.setItemListener(detectionDevClickListener);
                            detectionDevListView.setAdapter(doorLockAdapter);
                            refreshAdapters();
                            EventBus.getDefault().post(new DoorlockUpdate(getDeviceId2(), true));
                        }
                        break;
                    case "ChangeDevName":
                        // seq is the position that onRenameClick sent. The name applied is the one
                        // stored in changeDeviceName before sending.
                        doorLocks.get(msgContent.seq).DoorLockName = changeDeviceName;
                        refreshAdapters();
                        break;
                    case "DeleteDev":
                        // seq is the position that onDeleteClick sent. Removing the row shifts
                        // every later row down by one index.
                        doorLocks.remove(msgContent.seq);
                        refreshAdapters();
                        EventBus.getDefault().post(new DoorlockUpdate(getDeviceId2(), true));
                        break;
                    case "SetConsSensorAlarm":
                        // onSwitchClick has already flipped the bean's Enable before sending, so
                        // only a redraw is needed here.
                        refreshAdapters();
                        break;
                    default:
                        break;
                }
            }

            return 0;
        }
    };
    /**
     * Truncated name held between sending ChangeDevName and its reply. Both reply handlers copy it
     * into the renamed row, so a second rename before the first reply replaces it.
     */
    public String changeDeviceName;

    /**
     * Adapter whose single item is the inflated header view. Calling notifyDataSetChanged on it
     * makes mListViewFind redraw the header after changes.
     */
    public SingleViewAdapter mainAdapter;

    /**
     * Starts, or restarts from onDeviceConfigured, the load chain. It creates a new
     * PushLinkManager and HandleConfigData on each call. The replies go to OnFunSDKResult's 5128
     * branch.
     */
    public final void loadConfig() {
        AppContext.showLoadingMessage(FunSDK.TS("Waiting2"));
        pushLinkManager = new PushLinkManager(this, this);
        // handleConfigData has to exist before any reply arrives, because every parsing branch
        // uses it.
        handleConfigData = new HandleConfigData<>();
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Detect.MotionDetect", 1024, 0, 8000, 0);
        // With last login type 5, "SystemInfo" is also requested. A parsed reply to it calls
        // enableWechatAlarm.
        if (DeviceManager.getInstance().getLastLoginType(this) == 5) {
            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "SystemInfo", 8192, -1, 8000, 0);
        }
        // The ringtone row is shown only when DeviceManager reports net type 1.
        mAlarmRing.setVisibility(DeviceManager.getInstance().getNetType() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the alarm bean that DeviceManager stores, and networkPms, into the header controls.
     * It runs once the "NetWork.PMS" reply has been parsed. The push preference defaults to true
     * and is re-applied to PushLinkManager on each call. mNotMessage shows its inverse, so a
     * checked box means push is off.
     */
    public final void updateAlarmViews() {
        mAlarmInfo = DeviceManager.getInstance().getAlarmInfoBean();
        boolean pushOpen = SharedPrefs.getInstance(this).getBoolean("device_push_" + getDeviceId2(), true);
        Log.d("alarm--------", "open  : " + pushOpen);
        if (pushOpen) {
            pushLinkManager.linkDevice(getDeviceId2(), ByteUtils.bytesToString(DeviceManager.getInstance().findDevice(getDeviceId2()).st_1_Devname), 0);
            mNotMessage.setChecked(!pushOpen);
            Log.d("alarm--------", "LinkDev  ");
        } else {
            pushLinkManager.unlinkDevice(getDeviceId2(), 0);
            mNotMessage.setChecked(!pushOpen);
            Log.d("alarm--------", "UnlinkDev  ");
        }
        // In door-lock mode the enable and message-upload rows are hidden and the options panel is
        // forced open, because the per-lock rows take over those switches.
        if (mAlarmInfo != null) {
            if (doorLockMode) {
                mMessageUpload.setVisibility(View.GONE);
                mRlOpen.setVisibility(View.GONE);
                mOpenInterface.setVisibility(View.VISIBLE);
            } else {
                // initViews disables mCbOpen. It is enabled only here, once a bean exists, so the
                // user cannot toggle it before mAlarmInfo is loaded.
                mCbOpen.setEnabled(true);
                mRlOpen.setVisibility(View.VISIBLE);
                mCbOpen.setChecked(mAlarmInfo.Enable);
                if (mCbOpen.isChecked()) {
                    mOpenInterface.setVisibility(View.VISIBLE);
                } else {
                    mOpenInterface.setVisibility(View.GONE);
                }
                Log.d("alarm--------", "mAlarmInfo.Enable : " + mAlarmInfo.Enable);
                mMessageUpload.setChecked(mAlarmInfo.EventHandler.MessageEnable);
                if (mMessageUpload.isChecked()) {
                    mMessageUploadInterface.setVisibility(View.VISIBLE);
                } else {
                    mMessageUploadInterface.setVisibility(View.GONE);
                }
            }
            Log.d("alarm--------", "mAlarmInfo.EventHandler.MessageEnable : " + mAlarmInfo.EventHandler.MessageEnable);
            // 报警联动类型
            StringBuilder typeBuilder = new StringBuilder();
            if (mAlarmInfo.EventHandler.SnapEnable) {
                typeBuilder.append(FunSDK.TS("type_img"));
                typeBuilder.append(",");
            }
            if (mAlarmInfo.EventHandler.RecordEnable) {
                typeBuilder.append(FunSDK.TS("type_video"));
                typeBuilder.append(",");
            }
            if (FunSDK.GetDevAbility(getDeviceId2(), "OtherFunction/SupportAlarmVoiceTips") > 0 && mAlarmInfo.EventHandler.VoiceEnable) {
                typeBuilder.append(FunSDK.TS("Beep"));
            }
            String typeText = typeBuilder.toString();
            String rightText = typeText.endsWith(",") ? typeText.substring(0, typeText.length() - 1) : typeText;
            mAlarmType.setRightText(rightText);
            // Points the first map entry for this device at the current bean, keeping
            // DeviceManager's per-device cache in step.
            if (DeviceManager.getInstance().getAlarmInfoMapEntities() != null) {
                for (AlarmInfoMapEntity mapEntity : DeviceManager.getInstance().getAlarmInfoMapEntities()) {
                    if (getDeviceId2().equals(mapEntity.getDevId())) {
                        mapEntity.setAlarmInfo(mAlarmInfo);
                        break;
                    }
                }
            }
            // Maps Level to a spinner position. Levels up to 2 give position 2 (value 1), 3 to 4
            // give position 1 (value 3), and 5 to 6 give position 0 (value 6). Any level above 6
            // leaves the selection unchanged. For example, Level 4 selects position 1.
            int level = mAlarmInfo.Level;
            if (level <= 2) {
                mSpinnerSensitivity.setSelection(2);
            } else if (level <= 4) {
                mSpinnerSensitivity.setSelection(1);
            } else if (level <= 6) {
                mSpinnerSensitivity.setSelection(0);
            }
        }
        if (networkPms != null) {
            // A PushInterval of 0 or less hides the row. A positive value below 30 is raised to 30
            // in the local bean before formatting, so 10 is shown as TimeUtils.formatSeconds(30).
            if (networkPms.PushInterval <= 0) {
                mAlarmInterval.setVisibility(View.GONE);
            } else {
                mAlarmInterval.setVisibility(View.VISIBLE);
                if (networkPms.PushInterval < 30) {
                    networkPms.PushInterval = 30;
                }
                mAlarmInterval.setRightText(TimeUtils.formatSeconds(networkPms.PushInterval));
            }
        }
        // The suspicious-detection spinners are rebuilt on every call, and only when the device
        // reports the ability. The time values are 10 to 120 seconds, and the sensitivity values
        // 3, 2 and 1 pair with the high, middle and low labels.
        if (FunSDK.GetDevAbility(getDeviceId2(), "OtherFunction/SupportSuspiciousDetection") > 0) {
            suspiciousTimeArr = new String[]{"10s", "20s", "30s", "60s", "90s", "120s"};
            initSpinner(mSuspiciousTimeSpinner, suspiciousTimeArr, new int[]{10, 20, 30, 60, 90, 120});
            initSpinner(mSuspiciousSensitivitySpinner, sensitivityArr, new int[]{3, 2, 1});
            if (networkPms != null && networkPms.getSuspiciousDetection() != null) {
                mSuspiciousSwitch.setVisibility(View.VISIBLE);
                mSuspiciousSwitch.setChecked(networkPms.getSuspiciousDetection().getEnable());
                if (mSuspiciousSwitch.isChecked()) {
                    mSuspiciousTimeItem.setVisibility(View.VISIBLE);
                    mSuspiciousSensitivityItem.setVisibility(View.VISIBLE);
                }
                // A stored time is rounded up to the next option. For example, 45 selects position
                // 3 (60s), and 10 or less selects position 0. Values above 120 leave the selection
                // unchanged.
                int suspiciousTime = networkPms.getSuspiciousDetection().getSuspiciousTime();
                if (suspiciousTime <= 10) {
                    mSuspiciousTimeSpinner.setSelection(0);
                } else if (suspiciousTime <= 20) {
                    mSuspiciousTimeSpinner.setSelection(1);
                } else if (suspiciousTime <= 30) {
                    mSuspiciousTimeSpinner.setSelection(2);
                } else if (suspiciousTime <= 60) {
                    mSuspiciousTimeSpinner.setSelection(3);
                } else if (suspiciousTime <= 90) {
                    mSuspiciousTimeSpinner.setSelection(4);
                } else if (suspiciousTime <= 120) {
                    mSuspiciousTimeSpinner.setSelection(5);
                }
                // A value of 3 selects high and 2 selects middle. Any other value, including 1 or
                // 0, selects position 2 (low).
                int suspiciousSensitivity = networkPms.getSuspiciousDetection().getSuspiciousSensitivity();
                if (suspiciousSensitivity == 3) {
                    mSuspiciousSensitivitySpinner.setSelection(0);
                } else if (suspiciousSensitivity == 2) {
                    mSuspiciousSensitivitySpinner.setSelection(1);
                } else {
                    mSuspiciousSensitivitySpinner.setSelection(2);
                }
            }
        }
        if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the activity-level views and inflates the header without attaching it. It then
     * binds every header field and creates the spinners and dialogs, and only after that wires the
     * listeners and installs the header as mainAdapter's single item. It must run before
     * loadConfig, which uses mAlarmRing.
     */
    public final void initViews() {
        RelativeLayout topRl = (RelativeLayout) findViewById(R.id.devset_alarm_title);
        mTitle = (TextView) findViewById(R.id.title);
        mBack = (ImageView) findViewById(R.id.left_iv);
        mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
        mListViewFind = (MyListView) findViewById(R.id.devset_my_list_view);
        mModeMenuLv = (ListView) findViewById(R.id.mode_menu_lv);

        View view = LayoutInflater.from(this).inflate(R.layout.devset_alarm_mode_item, mListViewFind, false);
        translateViews((ViewGroup) view);

        mCbOpen = view.findViewById(R.id.alarm_open);
        mCbOpen.setEnabled(false);
        mRlOpen = view.findViewById(R.id.alarm_open_rl);
        mOpenInterface = view.findViewById(R.id.alarm_open_interface_gone);
        mMessageUploadInterface = view.findViewById(R.id.llMessageUploadInterface);
        mNotMessage = view.findViewById(R.id.not_message);
        mMessageUpload = view.findViewById(R.id.message_upload);
        mAlarmInterval = view.findViewById(R.id.alarm_interval);
        mAlarmType = view.findViewById(R.id.alarm_type);
        mAlarmTime = view.findViewById(R.id.alarm_time);
        mAlarmRing = view.findViewById(R.id.alarm_mess_ring);
        mAlarmDetection = view.findViewById(R.id.alarm_detection_dev);
        mIntelligentVigilance = view.findViewById(R.id.intelligent_vigilance_set);
        mRemoteCallAlarmSet = view.findViewById(R.id.remote_call_alarm_set);
        mAlarmSensitivity = view.findViewById(R.id.alarm_sensitivity);
        mSpinnerSensitivity = mAlarmSensitivity.getSpinner();
        // getIntValue(mSpinnerSensitivity) later returns the value paired with the selected
        // position. Selecting middle, for example, yields Level 3.
        initSpinner(mSpinnerSensitivity, sensitivityArr, new int[]{6, 3, 1});
        mIntervalDialog = new AlarmIntervalDialog(this);
        mAlarmTypeDialog = new AlarmTypeDialog(this, getDeviceId2());
        mAlarmTimeDialog = new AlarmTimeDialog(this);
        detectionDevListView = view.findViewById(R.id.detection_dev_ll);
        weChatAlarmSwitch = view.findViewById(R.id.weChat_alarm_switch);
        mSuspiciousSwitch = view.findViewById(R.id.suspicious_detection_switch);
        // The suspicious switch gets its listener here. Its time and sensitivity rows are wired in
        // bindListeners.
        mSuspiciousSwitch.setOnCheckedChangeListener(this);
        mSuspiciousTimeItem = view.findViewById(R.id.suspicious_detection_time);
        mSuspiciousTimeSpinner = mSuspiciousTimeItem.getSpinner();
        mSuspiciousSensitivityItem = view.findViewById(R.id.suspicious_detection_sensitivity);
        mSuspiciousSensitivitySpinner = mSuspiciousSensitivityItem.getSpinner();

        // bindListeners calls setListener on mAlarmTypeDialog and mIntervalDialog, so both dialogs
        // must already exist.
        bindListeners();
        // mRingtoneDialog is created inside initRingtoneSetting. A ring-row click before this
        // point would find it null.
        initRingtoneSetting();

        mainAdapter = new SingleViewAdapter(view);
        // Pull refresh stays off until refreshDeviceList enables it. onRefresh only stops the
        // animation.
        mListViewFind.setPullRefreshEnable(false);
        mListViewFind.setPullLoadEnable(false);
        mListViewFind.setXListViewListener(xListViewListener);
        mListViewFind.setAdapter(mainAdapter);
    }

    /**
     * Unregistered in onDestroy when non-null.
     */
    public DevAlarmReceiver receiver;

    public PushLinkManager pushLinkManager;

    /**
     * Set on ACTION_DOWN on the sensitivity spinner and cleared after the save is sent. This way
     * the setSelection calls in updateAlarmViews never write the config back to the device.
     */
    public boolean spinnerTouched = false;

    /**
     * Shared parser and serializer. getDataObj parses into an internal result that getObj returns,
     * so each getObj call reads the most recent parse.
     */
    public HandleConfigData<Object> handleConfigData;
    public AlarmInfoBean mAlarmInfo;

    /**
     * Set to true in every onResume and cleared when request 255 returns OK. onRestart reloads the
     * door-lock list only while it is true.
     */
    public boolean needsRefresh = true;

    /**
     * Both adapters display in detectionDevListView, and whichever called setAdapter last is the
     * one shown. refreshAdapters notifies each adapter that is non-null.
     */
    public DeviceListAdapter detectionDevAdapter;
    public DoorLockAdapter doorLockAdapter;
    public SysDevAbilityInfoBean devAbility;

    /**
     * Created on the first WeChat switch-on and reused afterwards.
     */
    public AlarmGuideDialog guideDialog;

    /**
     * The three fixed mode entries. The index is the mode number minus one, so CurMode "002" shows
     * the title at index 1.
     */
    public List<AlarmModeMenuBean> modeMenuItems = new ArrayList<>();
    public ModeMenuAdapter modeMenuAdapter;
    /**
     * Three-digit mode code from the GetModeConfig reply, starting as "001".
     */
    public String currentMode = "001";
    /**
     * Parsed from GetAllModeList. buildModeMenu reads index 2, so the list must have at least
     * three entries.
     */
    public List<GetAllModeListBean> modeList = new ArrayList<>();
    public String changeModeName;
    /**
     * Parsed from "NetWork.PMS". The suspicious switch and spinners change it in place, and
     * saveNetworkPms sends the whole bean back.
     */
    public NetworkPmsBean networkPms;
    public CheckBoxSelectItem mSuspiciousSwitch;
    public String[] suspiciousTimeArr;
    public SpinnerSelectItem mSuspiciousTimeItem;
    public Spinner mSuspiciousTimeSpinner;
    public SpinnerSelectItem mSuspiciousSensitivityItem;
    public Spinner mSuspiciousSensitivitySpinner;
    public SystemFunctionBean systemFunction;

    /**
     * Loaded from the "Alarm.RemoteCall" reply. A row click flips its enable flag before the save
     * is sent.
     */
    public AlarmRemoteCallBean mAlarmRemoteCallBean;//远程呼叫报警

    /**
     * Writes Level only after a real touch. Selecting high, for example, sends Level 6. The save
     * goes out under the channel-qualified name from appendChannel, with seq -1, and its reply
     * reaches the 5129 branch.
     */
    public ListView.OnItemSelectedListener spinnerItemSelectedListener2 = new ListView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (spinnerTouched && mAlarmInfo != null) {
                mAlarmInfo.Level = getIntValue(mSpinnerSensitivity);
                FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Detect.MotionDetect",
                        handleConfigData.getSendData(appendChannel("Detect.MotionDetect"), mAlarmInfo), 0, 8000, -1);
                spinnerTouched = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    /**
     * Index 0 is the local motion row (DevType 0), and the real locks follow. Adapter positions
     * and reply seq values both index into this list.
     */
    public List<DoorLockBean> doorLocks = new ArrayList<>();

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist before initViews looks up views, and the views
        // must exist before loadConfig shows rows and replies fill them.
        setContentView(R.layout.devset_alarm_mode);
        initViews();
        loadConfig();
    }

    /**
     * Pull-to-refresh reloads nothing. It only ends the refresh state.
     */
    public MyListView.XListViewListener xListViewListener = new MyListView.XListViewListener() {
        @Override
        public void onRefresh() {
            mListViewFind.stopRefresh();
        }

        @Override
        public void onLoadMore() {

        }
    };

    @Override
    public void onDeviceConfigured(int seq) {
        loadConfig();
    }

    /**
     * When a mode menu adapter exists and its expanded flag is false, every click is consumed by
     * collapsing the menu. The switch below runs only when there is no mode menu or the flag is
     * true.
     */
    @Override
    public void onStatusChange(int status) {
        if (modeMenuAdapter != null && !modeMenuAdapter.expanded) {
            setModeMenuExpanded(false);
            return;
        }
        switch (status) {
            case R.id.title:
                // The title gets this listener only in setupModeMenuAdapter, which assigns
                // modeMenuAdapter in the same call.
                if (modeMenuAdapter.expanded) {
                    setModeMenuExpanded(true);
                } else {
                    setModeMenuExpanded(false);
                }
                break;
            case R.id.alarm_open:
                // The panel follows the checkbox, and saveMotionDetect then sends the new Enable
                // value.
                if (mCbOpen.isChecked()) {
                    mOpenInterface.setVisibility(View.VISIBLE);
                } else {
                    mOpenInterface.setVisibility(View.GONE);
                }
                saveMotionDetect();
                break;
            case R.id.alarm_time:
                mAlarmTimeDialog.silent = false;
                mAlarmTimeDialog.show(mAlarmInfo);
                break;
            case R.id.alarm_type:
                mAlarmTypeDialog.show2(mAlarmInfo);
                break;
            case R.id.alarm_interval:
                mIntervalDialog.silent = false;
                mIntervalDialog.show();
                break;
            case R.id.alarm_mess_ring:
                mRingtoneDialog.show();
                break;
            case R.id.alarm_detection_dev:
                // A count of two or more means the motion row plus one lock, so a second lock is
                // refused. The picker's result returns as request 255. The "type" extra is 1 in
                // door-lock mode and 0 otherwise.
                if (doorLockAdapter != null && doorLockAdapter.getCount() >= 2) {
                    Toast.makeText(this, FunSDK.TS("Only_Add_One_DoorLock"), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(this, AddAlarmDetectionActivity.class);
                // 门锁
                intent.putExtra("type", doorLockMode ? 1 : 0);
                startActivityForResult(intent, 255);
                break;
            case R.id.intelligent_vigilance_set:
                startActivity(new Intent(this, IntelligentVigilanceActivity.class));
                break;

            case R.id.remote_call_alarm_set:
                // The flag is flipped locally and the whole bean is sent. The row image is updated
                // from the bean when the 5129 reply for "Alarm.RemoteCall" arrives.
                if (null != mAlarmRemoteCallBean) {
                    mAlarmRemoteCallBean.setEnable(!mAlarmRemoteCallBean.isEnable());
                    FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Alarm.RemoteCall",
                            handleConfigData.getSendData("Alarm.RemoteCall", mAlarmRemoteCallBean),
                            -1, 8000, -1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            // Reads the "data" member of the JSON string as a UserInfoEntity. Missing info or
            // missing authorizations show a toast and close the screen. A WeChat-bound account
            // triggers a "SystemInfo" request, whose reply calls enableWechatAlarm.
            case 5049:
                if (message.arg1 < 0) {
                    AppContext.dismissLoading();
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(message.what, message.arg1, msgContent.str, true, this);
                } else {
                    // 解析数据
                    JSONObject strJson = JSON.parseObject(msgContent.str);
                    String data = strJson.getString("data");
                    UserInfoEntity info = JSON.parseObject(data, UserInfoEntity.class);
                    if (info == null) {
                        Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // 判断用户信息是否存在
                        AuthorizesEntity authorizesEntity = info.getAuthorizesEntity();
                        if (info.getAuthorizesEntity() == null) {
                            Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // 判断用户信息是否绑定用微信
                            if (authorizesEntity.isWxBind()) {
                                FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "SystemInfo", 8192, -1, 8000, 0);
                            }
                        }
                    }
                }
                break;
            case 5073:
                if (message.arg1 < 0) {
                    return 0;
                }
                // 设备能力集
                if (devAbility.parseJson(msgContent.str) && devAbility.isConfigSupport("weixin.alarmnotify", false)) {
                    enableWechatAlarm();
                }
                break;
            case 5065:
                AppContext.dismissLoading();
                // On error the switch is forced off. On success only a toast is shown.
                if (message.arg1 < 0) {
                    weChatAlarmSwitch.setChecked(false);
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(message.what, message.arg1, msgContent.str, false, this);
                } else {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            case 5064:
                AppContext.dismissLoading();
                // On success the switch is forced on. On error it is left as it is.
                if (message.arg1 < 0) {
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(message.what, message.arg1, msgContent.str, false, this);
                } else {
                    weChatAlarmSwitch.setChecked(true);
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            case 5066:
                AppContext.dismissLoading();
                if (message.arg1 < 0) {
                    // The code -604600 only unchecks the switch, with no error message. Other
                    // errors are reported, and success checks the switch.
                    if (message.arg1 == -604600) {
                        weChatAlarmSwitch.setChecked(false);
                    } else {
                        ErrorCodeHelper.getInstance().handleErrorWithCallback(message.what, message.arg1, msgContent.str, true, this);
                    }
                } else {
                    weChatAlarmSwitch.setChecked(true);
                }
                break;
            case 6000:
                // Only the arg1 value -221202 triggers PushLinkManager.disableGooglePush. All
                // other results for 6000 are ignored.
                if (message.arg1 == -221202) {
                    PushLinkManager.disableGooglePush(this);
                }
                break;
            case 5128:
                // Errors return before the final mainAdapter refresh.
                if (message.arg1 < 0) {
                    AppContext.dismissLoading();
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(message.what, message.arg1, msgContent.str, true, this);
                    return 0;
                }
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    // A parsed "Detect.MotionDetect" bean is stored in DeviceManager, where
                    // updateAlarmViews and the save methods re-read it. The chain then continues
                    // with "SystemFunction" and the "NetWork.PMS" command, whose reply arrives as
                    // 5131. A parse failure closes the screen. Missing data only shows a toast,
                    // and the chain stops.
                    if (msgContent.pData != null) {
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                            DeviceManager.getInstance().setAlarmInfoBean((AlarmInfoBean) handleConfigData.getObj());
                            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "SystemFunction", 1024, -1, 8000, 0);
                            FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1042,
                                    "NetWork.PMS", -1, 8000, null, -1, 0);
                        } else {
                            AppContext.dismissLoading();
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        AppContext.dismissLoading();
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    }
                } else if ("SystemFunction".equals(msgContent.str)) {
                    if (msgContent.pData != null && handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                            SystemFunctionBean.class)) {
                        systemFunction = (SystemFunctionBean) handleConfigData.getObj();
                        // Door-lock support turns on door-lock mode and loads the list. The
                        // ConsumerRemote and SensorAlarmCenter branch also calls
                        // requestDoorLockList, which sends only while doorLockMode is already
                        // true.
                        if (systemFunction.OtherFunction.SupportDoorLock) {
                            doorLockMode = true;
                            requestDoorLockList();
                        } else if (systemFunction.AlarmFunction.ConsumerRemote && systemFunction.AlarmFunction.SensorAlarmCenter) {
                            requestDoorLockList();
                        }
                        if (systemFunction.AlarmFunction.PEAInHumanPed) {
                            mIntelligentVigilance.setVisibility(View.VISIBLE);
                        } else {
                            mIntelligentVigilance.setVisibility(View.GONE);
                        }

                        // The remote-call row is shown and its config requested only when the
                        // device supports it. The reply arrives in this same 5128 branch.
                        if (systemFunction.OtherFunction.SupportAlarmRemoteCall) {
                            mRemoteCallAlarmSet.setVisibility(View.VISIBLE);
                            requestRemoteCallConfig();
                        } else {
                            mRemoteCallAlarmSet.setVisibility(View.GONE);
                        }
                    }

                } else if ("Consumer.SensorAlarm".equals(msgContent.str)) {
                    if (msgContent.pData != null && handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), ConsumerSensorAlarm.class)) {
                        ConsumerSensorAlarm consumerSensorAlarm = (ConsumerSensorAlarm) handleConfigData.getObj();
                        // Cached so that saveMotionDetect can push Enable and MessageEnable to
                        // each sensor.
                        DeviceManager.getInstance().setConsumerSensorAlarm(consumerSensorAlarm);
                    }

                } else if ("SystemInfo".equals(msgContent.str)) {
                    if (msgContent.pData != null && handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                        SystemInfoBean systemInfoBean = (SystemInfoBean) handleConfigData.getObj();
                        if (systemInfoBean != null) {
                            enableWechatAlarm();
                        }
                    }
                } else if ("Alarm.RemoteCall".equals(msgContent.str)) {
                    //远程呼叫
                    if (null != msgContent.pData) {
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                AlarmRemoteCallBean.class)) {
                            mAlarmRemoteCallBean =
                                    (AlarmRemoteCallBean) handleConfigData.getObj();
                            if (null != mAlarmRemoteCallBean) {
                                // setRightImage receives 1 when enabled and 0 when disabled. The
                                // same mapping is applied after a save in the 5129 branch.
                                mRemoteCallAlarmSet.setRightImage(mAlarmRemoteCallBean.isEnable() ? 1 : 0);
                            }
                        }
                    }
                }
                break;
            case 5129:
                // Closes the LoadingDialog that the set-config calls opened, before checking for
                // errors.
                LoadingDialog.getInstance(this).dismissQuietly();
                if (message.arg1 < 0) {
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(message.what, message.arg1, msgContent.str, true, this);
                    return 0;
                }

                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    // 重新更新配置
                    if (DeviceManager.getInstance().getAlarmInfoMapEntities() != null) {
                        for (AlarmInfoMapEntity mapEntity : DeviceManager.getInstance().getAlarmInfoMapEntities()) {
                            if (TextUtils.equals(mapEntity.getDevId(), this.getDeviceId2())) {
                                if (mapEntity.getAlarmInfo() != null) {
                                    mapEntity.getAlarmInfo().Enable = mAlarmInfo.Enable;
                                    mapEntity.getAlarmInfo().Level = getIntValue(mSpinnerSensitivity);
                                } else {
                                    mapEntity.setAlarmInfo(mAlarmInfo);
                                }
                                break;
                            }
                        }
                    }
                    // 门锁   模式下处理门锁的消息推送开关
                    if (doorLockMode
                            && msgContent.seq >= 0
                            && msgContent.seq < doorLocks.size()
                            && doorLocks.get(msgContent.seq).DevType == 0) {
                        doorLocks.get(msgContent.seq).LockStatus = (!mAlarmInfo.EventHandler.MessageEnable ? 0 : 1);
                        doorLocks.get(msgContent.seq).Enable = mAlarmInfo == null ? false : mAlarmInfo.Enable;
                        doorLockAdapter.notifyDataSetChanged();
                    }

                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                } else if ("NetWork.PMS".equals(msgContent.str)) {
                    LoadingDialog.getInstance(this).dismissQuietly();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                } else if ("Alarm.RemoteCall".equals(msgContent.str)) {//远程呼叫
                    //保存成功
                    LoadingDialog.getInstance(this).dismissQuietly();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    if (null != mAlarmRemoteCallBean) {
                        mRemoteCallAlarmSet.setRightImage(mAlarmRemoteCallBean.isEnable() ? 1 : 0);
                    }
                }
                break;
            // Replies to general commands on the main handle. Loading is dismissed first. Errors
            // stop the pull refresh, and only "NetWork.PMS" errors are reported with the true
            // flag.
            case 5131:
                AppContext.dismissLoading();
                if (message.arg1 < 0) {
                    if (mListViewFind != null && mListViewFind.isRefreshing()) {
                        mListViewFind.stopRefresh();
                    }
                    if ("NetWork.PMS".equals(msgContent.str)) {
                        ErrorCodeHelper.getInstance().handleErrorWithCallback(message.what, message.arg1, msgContent.str, true, this);
                    } else {
                        ErrorCodeHelper.getInstance().handleErrorWithCallback(message.what, message.arg1, msgContent.str, false, this);
                    }
                    return 0;
                }
                if ("NetWork.PMS".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetworkPmsBean.class)) {
                            networkPms = (NetworkPmsBean) handleConfigData.getObj();
                            // This is where the UI is first filled during the load chain.
                            updateAlarmViews();
                        }
                    } else {
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    }
                } else if ("GetAllDevList".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        String json = ByteUtils.bytesToString(msgContent.pData);
                        if (handleConfigData.getDataObj(json, GetAllDevListBean.class)) {
                            devs = (List<GetAllDevListBean>) handleConfigData.getObj();
                        }
                    }
                } else if ("DeleteDev".equals(msgContent.str)) {
                    // Resets the stored unread counter for the deleted sensor, using the same key
                    // applyInquiryStatus reads, and then removes row seq.
                    SharedPrefs.getInstance(this).putInt("sensor_push" + getDeviceId2() + devs.get(msgContent.seq).DevID, 0);
                    devs.remove(msgContent.seq);
                    refreshAdapters();
                } else if ("ChangeDevName".equals(msgContent.str)) {
                    Log.d("doorlock", "change name success  pos = " + msgContent.seq);
                    devs.get(msgContent.seq).DevName = changeDeviceName;
                    refreshAdapters();
                } else if ("ChangeDevStatus".equals(msgContent.str)) {
                    AppContext.dismissLoading();
                    Log.d("doorlock", "status change success");
                    // Toggles the row's AlarmStatus between 1 and 0 locally, without reading the
                    // state back from the device.
                    if (devs.get(msgContent.seq).getAlarmStatus() == 1) {
                        devs.get(msgContent.seq).setAlarmStatus(0);
                    } else {
                        devs.get(msgContent.seq).setAlarmStatus(1);
                    }
                    refreshAdapters();
                } else if ("GetAllModeList".equals(msgContent.str)) {
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), GetAllModeListBean.class)) {
                        modeList = (List<GetAllModeListBean>) handleConfigData.getObj();
                        // Builds the three-entry mode menu from modeList, then requests the
                        // current mode config.
                        setupModeMenuAdapter();
                        AppContext.showLoading();
                        sendCmdWithEmptyArg("GetModeConfig", "");
                    }
                } else if ("GetModeConfig".equals(msgContent.str)) {
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), GetModeConfigBean.class)) {
                        GetModeConfigBean modeConfigBean = (GetModeConfigBean) handleConfigData.getObj();
                        // CurMode is parsed as a number to pick the title. For example, "003"
                        // gives 3, which selects index 2, the custom mode.
                        currentMode = modeConfigBean.CurMode;
                        mTitle.setText(modeMenuItems.get(Integer.valueOf(currentMode) - 1).title);
                        if (modeConfigBean.SensorDevCfgList != null) {
                            devs = modeConfigBean.SensorDevCfgList;
                        } else {
                            devs.clear();
                        }
                        // The local motion row is put first with status 1 only when both
                        // MessageEnable and Enable are on. refreshDeviceList then reorders the
                        // rows, and queryDoorLockLinkStates asks each row for its link state.
                        GetAllDevListBean bean = new GetAllDevListBean();
                        bean.DevName = FunSDK.TS("Video_Motion");
                        bean.DevType = 0;
                        bean.setAlarmStatus((mAlarmInfo != null && mAlarmInfo.EventHandler.MessageEnable && mAlarmInfo.Enable) ? 1 : 0);
                        devs.add(0, bean);
                        refreshDeviceList();
                        queryDoorLockLinkStates();
                    }
                } else if ("ChangeModeName".equals(msgContent.str)) {
                    // Only the third mode can be renamed. onNameChanged sends "003", so index 2
                    // takes the new name.
                    modeMenuItems.get(2).title = changeModeName;
                    mTitle.setText(changeModeName);
                    modeMenuAdapter.notifyDataSetChanged();
                } else if ("ChangeMode".equals(msgContent.str)) {
                    // After a mode switch, the config is fetched again so the title and device
                    // list follow the new mode.
                    AppContext.showLoading();
                    sendCmdWithEmptyArg("GetModeConfig", "");
                } else if ("GetLinkState".equals(msgContent.str)) {
                    JSONObject jsonObject = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                    // A LinkState of 1 marks row seq as linked and asks that device for its status
                    // with the same seq. Any other value marks the row unlinked.
                    if (jsonObject.getJSONObject("GetLinkState").getIntValue("LinkState") == 1) {
                        sendCmd("InquiryStatus", jsonObject.getJSONObject("GetLinkState").getString("DevID"), "", msgContent.seq);
                        detectionDevAdapter.setLinkState(true, msgContent.seq);
                    } else {
                        detectionDevAdapter.setLinkState(false, msgContent.seq);
                    }
                } else if ("InquiryStatus".equals(msgContent.str)) {
                    applyInquiryStatus(ByteUtils.bytesToString(msgContent.pData), msgContent.seq);
                }
                break;
            default:
                break;
        }
        mainAdapter.notifyDataSetChanged();
        return 0;
    }

    // 模式下查询连接
    public void queryDoorLockLinkStates() {
        if (devs == null) {
            return;
        }
        for (int i = 0; i < devs.size(); i++) {
            GetAllDevListBean bean = devs.get(i);
            if (bean.DevType != 105) {
                AppContext.showLoading();
                sendCmd("GetLinkState", getDeviceId2(), bean.DevID, i);
            }
        }
    }

    /**
     * Re-reads the stored bean, applies the enable checkbox and sends "Detect.MotionDetect" with
     * seq -1. When logged in, it also copies Enable and MessageEnable into every cached sensor
     * config and sends one SetConsSensorAlarm command per sensor.
     */
    public final void saveMotionDetect() {
        mAlarmInfo = DeviceManager.getInstance().getAlarmInfoBean();
        if (mAlarmInfo != null) {
            mAlarmInfo.Enable = mCbOpen.isChecked();
            Log.d("alarm--------"," mAlarmInfo.Enable :" + mAlarmInfo.Enable +
                    "    mCbOpen.isChecked()  " + mCbOpen.isChecked());
            FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Detect.MotionDetect",
                    handleConfigData.getSendData(appendChannel("Detect.MotionDetect"), mAlarmInfo), 0, 8000, -1);
            // 是否登陆
            if (DeviceManager.getInstance().isLoggedIn()) {
                ConsumerSensorAlarm consumerSensorAlarm = DeviceManager.getInstance().getConsumerSensorAlarm();
                if (consumerSensorAlarm != null && consumerSensorAlarm.SensorDevCfgList != null) {
                    // 更新所有本地传感器配置
                    for (int i = 0; i < consumerSensorAlarm.SensorDevCfgList.size(); i++) {
                        SensorDevCfgList sensorDevCfg = consumerSensorAlarm.SensorDevCfgList.get(i);
                        sensorDevCfg.ConsSensorAlarm.Enable = mAlarmInfo.Enable;
                        sensorDevCfg.ConsSensorAlarm.EventHandler.MessageEnable = mAlarmInfo.EventHandler.MessageEnable;

                        OPConsumerProCmdBean handleBean = new OPConsumerProCmdBean();
                        handleBean.Cmd = "SetConsSensorAlarm";
                        handleBean.Arg1 = sensorDevCfg.DevID;
                        handleBean.ConsSensorAlarm = sensorDevCfg.ConsSensorAlarm;
                        //发送传感器配置命令字
                        FunSDK.DevCmdGeneral(this.obtainSdkHandle(), getDeviceId2(), 2046,
                                "SetConsSensorAlarm", -1, 8000,
                                HandleConfigData
                                        .getSendData("OPConsumerProCmd", "0x08",
                                                handleBean)
                                        .getBytes(), -1, 0);
                    }
                }
            }
        }
        mainAdapter.notifyDataSetChanged();
    }

    /**
     * Most rows route to this activity's listeners. The detection row's right-side arrow performs
     * a click on the row, so both open the same picker.
     */
    public final void bindListeners() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mCbOpen.setOnClickListener(this);
        mNotMessage.setOnCheckedChangeListener(this);
        mMessageUpload.setOnCheckedChangeListener(this);
        mAlarmInterval.setOnClickListener(this);
        mAlarmType.setOnClickListener(this);
        mAlarmTime.setOnClickListener(this);
        mAlarmRing.setOnClickListener(this);
        mAlarmDetection.setOnClickListener(this);
        mAlarmDetection.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem view, View item) {
                mAlarmDetection.performClick();
            }
        });
        mIntelligentVigilance.setOnClickListener(this);
        mRemoteCallAlarmSet.setOnClickListener(this);
        mAlarmTypeDialog.setListener(this);
        mIntervalDialog.setListener(this);
        weChatAlarmSwitch.setOnCheckedChangeListener(this);
        mSpinnerSensitivity.setOnItemSelectedListener(spinnerItemSelectedListener2);
        // Returning false lets the spinner still open. The flag only records that the next
        // selection comes from the user.
        mSpinnerSensitivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    spinnerTouched = true;
                }
                return false;
            }
        });

        mSuspiciousTimeItem.setOnItemSelectedListener(this);
        mSuspiciousSensitivityItem.setOnItemSelectedListener(this);
    }

    /**
     * Flags 1 to 3 choose a fixed label, and flag 4 shows the stored custom title. Any other flag,
     * including the default 0 on first run, resets the stored choice to the system default with
     * flag 1 and a null URI.
     */
    public void initRingtoneSetting() {
        int flag_i = SharedPrefs.getInstance(this).getInt("ring_selcet_flag", 0);
        if (flag_i == 1) {
            mAlarmRing.setRightText(FunSDK.TS("ring_sys_default"));
        } else if (flag_i == 2) {
            mAlarmRing.setRightText(FunSDK.TS("ring_buzz"));
        } else if (flag_i == 3) {
            mAlarmRing.setRightText(FunSDK.TS("ring_alarm"));
        } else if (flag_i == 4) {
            String title = SharedPrefs.getInstance(this).getString("ring_title", "");
            mAlarmRing.setRightText(title);
        } else {
            mAlarmRing.setRightText(FunSDK.TS("ring_sys_default"));
            SharedPrefs.getInstance(this).putString("RingTongUri", null);
            SharedPrefs.getInstance(this).putInt("ring_selcet_flag", 1);
            SharedPrefs.getInstance(this).putString("ring_title", FunSDK.TS("ring_sys_default"));
        }
        mRingtoneDialog = new AlarmRingtoneDialog(this);
    }

    @Override
    public void onSaved(String ableTime) {
        mAlarmType.setRightText(ableTime);

        AlarmInfoBean alarmInfoBean = DeviceManager.getInstance().getAlarmInfoBean();
        if (doorLockMode && alarmInfoBean != null) {
            //抓拍，录像
            for (int i = 0; i < doorLocks.size(); i++) {
                DoorLockBean handleBean = doorLocks.get(i);
                if (handleBean.EventHandler != null) {
                    handleBean.EventHandler.RecordMask = alarmInfoBean.EventHandler.RecordMask;
                    handleBean.EventHandler.RecordEnable = alarmInfoBean.EventHandler.RecordEnable;
                    handleBean.EventHandler.SnapShotMask = alarmInfoBean.EventHandler.SnapShotMask;
                    handleBean.EventHandler.SnapEnable = alarmInfoBean.EventHandler.SnapEnable;
                    OPDoorLockProCmd proCmd = new OPDoorLockProCmd();
                    proCmd.Cmd = "SetConsSensorAlarm";
                    proCmd.Arg1 = handleBean.DoorLockID;
                    AlarmInfoBean configAlarm = new AlarmInfoBean();
                    configAlarm.Enable = handleBean.Enable;
                    configAlarm.EventHandler = handleBean.EventHandler;
                    proCmd.ConsSensorAlarm = configAlarm;
                    FunSDK.DevCmdGeneral(mDoorLockUserId, getDeviceId2(), 2046, "SetConsSensorAlarm", -1, 8000,
                            HandleConfigData.getSendData("OPDoorLockProCmd", "0x08", proCmd).getBytes(), -1, i);
                }
            }
        }

    }

    @Override
    public void onIntervalChanged(String interval) {
        // Only the row label is updated here.
        mAlarmInterval.setRightText(interval);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // When the picker is cancelled, the stored title is restored and the dialog is
                // told about the cancel.
                if (resultCode != RESULT_OK) {// 手动取消
                    String title = SharedPrefs.getInstance(this).getString("ring_title", "");
                    mAlarmRing.setRightText(title);
                    mRingtoneDialog.onCancelled();
                    return;
                }
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (RingtoneManager.getRingtone(this, uri) == null) {
                    return;
                }
                String title = RingtoneManager.getRingtone(this, uri).getTitle(this);
                if (uri != null) {
                    // Persists the picked URI, flag 4 (custom) and the title, which
                    // initRingtoneSetting reads on the next start. The player is then prepared
                    // with the new URI.
                    SharedPrefs.getInstance(this).putString("RingTongUri", uri.toString());
                    SharedPrefs.getInstance(this).putInt("ring_selcet_flag", 4);
                    SharedPrefs.getInstance(this).putString("ring_title", title);
                    mRingtoneDialog.titleText.setText(title);
                    mRingtoneDialog.titleText.setVisibility(View.VISIBLE);
                    mAlarmRing.setRightText(title);
                    RingtonePlayer.getInstance(this).createRingtoneFromString(uri.toString());
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    // The editor returns a position and a TimeItem. The item is written into
                    // mAlarmInfo's TimeSection with mPosition + 1, so position 0 passes 1.
                    TimeItem timeInfo = (TimeItem) data.getSerializableExtra("timeInfo");
                    int mPosition = data.getIntExtra("mPosition", -1);
                    mAlarmTimeDialog.updateTime(mPosition, timeInfo);
                    timeInfo.setTimeSection(mPosition + 1, mAlarmInfo.EventHandler.TimeSection);
                }
                break;
            case 100:
                if (resultCode == RESULT_OK && data != null) {
                    int voiceType = data.getIntExtra("voiceType", 0);
                    mAlarmTypeDialog.setVoiceType(voiceType);
                }
                break;
            // 255: 添加报警检测设备返回
            case 255:
                if (resultCode == RESULT_OK) {
                    // The three first-add flags, one per mode code 001 to 003, are keyed by the
                    // new device id. needsRefresh is cleared and the door-lock list reloaded. When
                    // logged in, "Consumer.SensorAlarm" is fetched again so saveMotionDetect sees
                    // the new sensor.
                    String dId = data.getStringExtra("DevId");
                    if (dId != null) {
                        SharedPrefs.getInstance(this).putBoolean("sensor_first_add001" + dId, true);
                        SharedPrefs.getInstance(this).putBoolean("sensor_first_add002" + dId, true);
                        SharedPrefs.getInstance(this).putBoolean("sensor_first_add003" + dId, true);
                    }
                    needsRefresh = false;
                    requestDoorLockList();

                    if (DeviceManager.getInstance().isLoggedIn()) {
                        FunSDK.DevGetConfigByJson(obtainSdkHandle(),
                                getDeviceId2(), "Consumer.SensorAlarm", 1024, -1,
                                8000, 0);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        if (modeMenuAdapter != null && !modeMenuAdapter.expanded) {
            setModeMenuExpanded(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (mIntervalDialog != null) {
            mIntervalDialog.release();
        }
        if (mAlarmTypeDialog != null) {
            mAlarmTypeDialog.dismiss();
        }
        if (mAlarmTimeDialog != null) {
            mAlarmTimeDialog.release();
        }
        if (mRingtoneDialog != null) {
            mRingtoneDialog.release();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // The door-lock SDK id is unregistered only if sendCmd ever obtained one.
        if (mDoorLockUserId != 0) {
            FunSDK.UnRegUser(mDoorLockUserId);
        }

        super.onDestroy();
    }

    /**
     * Does nothing outside door-lock mode. Otherwise it shows the list and the add row and
     * requests GetAllDevList, whose reply rebuilds doorLocks.
     */
    public final void requestDoorLockList() {
        if (doorLockMode) {
            //门锁模式，获取下面子设备呢
            AppContext.showLoading();
            sendCmdWithEmptyArg("GetAllDevList", "");//门锁
            //view 需要显示
            detectionDevListView.setVisibility(View.VISIBLE);
            mAlarmDetection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRestart() {
        // Reloads the lock list on return unless an add result has cleared needsRefresh.
        if (doorLockMode && needsRefresh) {
            requestDoorLockList();
        }
        super.onRestart();
    }

    /**
     * Sends arg as Arg1 with an empty Arg2 and seq 0.
     */
    public final void sendCmdWithEmptyArg(String cmd, String arg) {
        sendCmd(cmd, arg, "", 0);
    }

    public final void sendCmd(String cmd, String arg, int seq) {
        sendCmd(cmd, arg, "", seq);
    }

    /**
     * Sends only in door-lock mode. FunSDK.GetId binds mDoorLockUserId to sdkResultCallback, so
     * the replies bypass OnFunSDKResult. The command travels as an OPDoorLockProCmd wrapped with
     * "0x01". Callbacks read msgContent.seq as a row index, so seq must be the row's position.
     */
    public final void sendCmd(String cmd, String arg1, String arg2, int seq) {
        if (doorLockMode) {
            mDoorLockUserId = FunSDK.GetId(mDoorLockUserId, sdkResultCallback);
            OPDoorLockProCmd proCmd = new OPDoorLockProCmd();
            proCmd.Cmd = cmd;
            proCmd.Arg1 = arg1;
            proCmd.Arg2 = arg2;
            FunSDK.DevCmdGeneral(mDoorLockUserId, getDeviceId2(), 2046, cmd, 0, 8000,
                    HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", proCmd).getBytes(), -1, seq);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the door-lock reload for the next onRestart.
        needsRefresh = true;
    }

    /**
     * Does nothing until both the arrow and the adapter exist. true shows the up arrow and expands
     * the menu, and false shows the down arrow and collapses it.
     */
    public final void setModeMenuExpanded(Boolean status) {
        if (null != mIvArrow && modeMenuAdapter != null) {
            if (status) {
                mIvArrow.setImageResource(R.drawable.ic_up_arrow);
                modeMenuAdapter.expand();
            } else {
                mIvArrow.setImageResource(R.drawable.ic_down_arrow);
                modeMenuAdapter.collapse();
            }
        }
    }

    /**
     * 模式菜单
     */
    public final void buildModeMenu() {
        modeMenuItems.clear();
        // 固定三个
        AlarmModeMenuBean atHomeMode = new AlarmModeMenuBean(R.drawable.ic_at_home, FunSDK.TS("mode_at_home"), FunSDK.TS("mode_default_tips1"));
        AlarmModeMenuBean watchHomeMode = new AlarmModeMenuBean(R.drawable.ic_housekeeping, FunSDK.TS("mode_watch_home"), FunSDK.TS("mode_default_tips1"));
        String title4 = modeList.get(2).DefineName.equals("自定义") ? FunSDK.TS("mode_customize") : modeList.get(2).DefineName;
        AlarmModeMenuBean customizeMode = new AlarmModeMenuBean(R.drawable.ic_customize, title4, FunSDK.TS("mode_default_tips2"));
        modeMenuItems.add(atHomeMode);
        modeMenuItems.add(watchHomeMode);
        modeMenuItems.add(customizeMode);
    }

    /**
     * Wires the title and arrow clicks and builds the menu and adapter. bindListView and the
     * initial collapse are posted to the list view so they run after this call returns. A click on
     * item p sends ChangeMode with "00" + (p + 1), so p = 1 sends "002". A rename is truncated to
     * 31 and sent for "003".
     */
    public final void setupModeMenuAdapter() {
        mTitle.setOnClickListener(this);
        mIvArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitle.performClick();
            }
        });
        //添加三个默认的模式
        buildModeMenu();
        modeMenuAdapter = new ModeMenuAdapter(this, modeMenuItems);
        mModeMenuLv.setAdapter(modeMenuAdapter);
        mModeMenuLv.post(new Runnable() {
            @Override
            public void run() {
                modeMenuAdapter.bindListView(mModeMenuLv);
                setModeMenuExpanded(false);
            }
        });
        modeMenuAdapter.setModeMenuListener(new ModeMenuAdapter.ModeMenuListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppContext.showLoading();
                sendCmdWithEmptyArg("ChangeMode", "00" + String.valueOf(position + 1));
                setModeMenuExpanded(false);
            }

            @Override
            public void onNameChanged(String name, int position) {
                AppContext.showLoading();
                changeModeName = StringUtils.getWholeText(name, 31);
                sendCmd("ChangeModeName", "003", changeModeName, 0);
            }
        });
    }

    public class DevAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * 门锁列表条目事件
     */
    public DeviceListAdapter.ItemListener detectionDevClickListener = new DeviceListAdapter.ItemListener() {
        @Override
        public void onItemOther(View view, int position, int select, int seq) {

        }

        @Override
        public void onDetailClick(View view, int position) {
            // Only real locks open the lock message screen. The motion row is ignored.
            if (doorLocks != null && doorLocks.get(position).DevType != 0) {
                DevDyncAlarmActivity base = DevDyncAlarmActivity.this;
                DoorLockMsgPreActivity.start(base, base.getDeviceId2(),
                        doorLocks.get(position).DoorLockID, DeviceManager.getInstance().getIpNumber(), false);
            }
        }

        @Override
        public void onRenameClick(View view, int position) {
            if (doorLocks == null) {return;}
            // The motion row cannot be renamed.
            if (doorLocks.get(position).DevType == 0) {
                return;
            }
            ModifyDeviceNameDialog dialog = new ModifyDeviceNameDialog(DevDyncAlarmActivity.this, doorLocks.get(position).DoorLockName);
            dialog.setCallback(new ModifyDeviceNameDialog.NameConfirmListener() {
                @Override
                public void onConfirm(String newName) {
                    AppContext.showLoading();
                    // The truncated name is kept in changeDeviceName so the reply handler can
                    // apply it to row position.
                    changeDeviceName = StringUtils.getWholeText("" + newName, 31);
                    sendCmd("ChangeDevName", doorLocks.get(position).DoorLockID, changeDeviceName, position);
                    dialog.dismissDialog();
                }
            });
            dialog.show();
        }

        @Override
        public void onDeleteClick(View view, int position) {
            AppContext.showLoading();
            // The position is sent as seq so the reply removes that same row.
            sendCmd("DeleteDev", doorLocks.get(position).DoorLockID, position);
        }

        @Override
        public void onSwitchClick(View view, int position, int select) {
            // The motion row toggles through the main motion-detection config, with seq set to the
            // position so the 5129 branch updates it. Other rows flip Enable locally and send a
            // "0x08" SetConsSensorAlarm with the position as seq.
            if (doorLocks != null && doorLocks.get(position).DevType == 0) {
                setMotionDetectEnabled(obtainSdkHandle(), position, !doorLocks.get(position).Enable);
            } else {
                AppContext.showLoading();
                OPDoorLockProCmd proCmd = new OPDoorLockProCmd();
                proCmd.Cmd = "SetConsSensorAlarm";
                proCmd.Arg1 = doorLocks.get(position).DoorLockID;
                doorLocks.get(position).Enable = !doorLocks.get(position).Enable;
                AlarmInfoBean configAlarm = new AlarmInfoBean();
                configAlarm.Enable = doorLocks.get(position).Enable;
                configAlarm.EventHandler = doorLocks.get(position).EventHandler;
                proCmd.ConsSensorAlarm = configAlarm;
                FunSDK.DevCmdGeneral(mDoorLockUserId, getDeviceId2(), 2046, "SetConsSensorAlarm", -1, 8000,
                        HandleConfigData.getSendData("OPDoorLockProCmd", "0x08", proCmd).getBytes(), -1, position);
            }
        }
    };

    /**
     * Shows the LoadingDialog, which the 5129 branch dismisses. It re-reads the stored bean and
     * sets Enable before sending. seq is passed through so the reply can update row seq of
     * doorLocks.
     */
    public final void setMotionDetectEnabled(int hdl, int seq, boolean enabled) {
        LoadingDialog.getInstance(this).show();
        mAlarmInfo = DeviceManager.getInstance().getAlarmInfoBean();
        mAlarmInfo.Enable = enabled;
        FunSDK.DevSetConfigByJson(hdl, getDeviceId2(), "Detect.MotionDetect",
                handleConfigData.getSendData(appendChannel("Detect.MotionDetect"), mAlarmInfo), 0, 8000, seq);
    }

    /**
     * Notifies whichever adapters exist and refits detectionDevListView's height, because that
     * list sits inside the header row. It then redraws the header itself.
     */
    public final void refreshAdapters() {
        if (detectionDevAdapter != null) {
            detectionDevAdapter.notifyDataSetChanged();
            fitListViewHeight(detectionDevListView);
        }
        if (doorLockAdapter != null) {
            doorLockAdapter.notifyDataSetChanged();
            fitListViewHeight(detectionDevListView);
        }
        mainAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckChanged(ViewGroup parent, View view, boolean isChecked, boolean byUser) {
        // Changes made by code, such as setChecked in updateAlarmViews, are ignored so they never
        // trigger saves.
        if (!byUser) {
            return;
        }
        if (parent == null) {
            return;
        }
        switch (parent.getId()) {
            case R.id.not_message:
                // Checking "no message" means push off, so the device is unlinked. The preference
                // stores !isChecked: checking writes false and unchecking writes true.
                if (isChecked) {
                    pushLinkManager.unlinkDevice(getDeviceId2(), 0);
                    SharedPrefs.getInstance(DevDyncAlarmActivity.this).putBoolean("device_push_" + getDeviceId2(), !isChecked);
                    Log.d("alarm--------","UnlinkDev   isChecked()  :" + isChecked);
                } else {
                    pushLinkManager.linkDevice(getDeviceId2(), ByteUtils.bytesToString(DeviceManager.getInstance().findDevice(getDeviceId2()).st_1_Devname), 0);
                    SharedPrefs.getInstance(DevDyncAlarmActivity.this).putBoolean("device_push_" + getDeviceId2(), !isChecked);
                    Log.d("alarm--------","LinkDev    isChecked()  :" + isChecked);
                }
                Toast.makeText(DevDyncAlarmActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                break;
            case R.id.message_upload:
                if (isChecked) {
                    mMessageUploadInterface.setVisibility(View.VISIBLE);
                } else {
                    mMessageUploadInterface.setVisibility(View.GONE);
                }
                // Re-reads the stored bean, sets MessageEnable and sends "Detect.MotionDetect"
                // with seq -1.
                mAlarmInfo = DeviceManager.getInstance().getAlarmInfoBean();
                if (mAlarmInfo != null) {
                    mAlarmInfo.EventHandler.MessageEnable = isChecked;
                    Log.d("alarm--------","MessageEnable :" + mAlarmInfo.EventHandler.MessageEnable +
                            "    mMessageUpload.isChecked()  " + mMessageUpload.isChecked());
                    FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Detect.MotionDetect",
                            handleConfigData.getSendData(appendChannel("Detect.MotionDetect"), mAlarmInfo), 0, 8000, -1);
                }
                break;
            case R.id.weChat_alarm_switch:
                // Switching on shows the guide dialog, and both of its actions open the WeChat
                // listen. Switching off closes the listen at once. The result reaches the reply
                // handlers.
                if (isChecked) {   //开启微信报警推送功能

                    if (guideDialog == null) {
                        guideDialog = new AlarmGuideDialog();
                        guideDialog.setListener(new AlarmGuideDialog.AlarmGuideListener() {
                            @Override
                            public void onNotReminded() {
                                openWechatAlarmListen();
                            }

                            @Override
                            public void onAcknowledged() {
                                openWechatAlarmListen();
                            }
                        });
                    }
                    // isAdded prevents the same fragment from being shown twice.
                    if (!guideDialog.isAdded()) {
                        guideDialog.show(getSupportFragmentManager(), "guideDialog");
                    }
                } else {    //关闭微信报警推送功能
                    LoadingDialog.getInstance(this).show();
                    FunSDK.SysCloseWXAlarmListen(obtainSdkHandle(), getDeviceId2(), 0);
                }
                break;
            case R.id.suspicious_detection_switch:
                // Changes nothing when the PMS config or its suspicious-detection part has not
                // loaded. Otherwise it updates the bean, shows or hides the detail rows and sends
                // the whole PMS config.
                NetworkPmsBean bean2 = this.networkPms;
                if (bean2 == null || bean2.getSuspiciousDetection() == null) {
                    return;
                }
                bean2.getSuspiciousDetection().setEnable(isChecked);
                if (isChecked) {
                    mSuspiciousTimeItem.setVisibility(View.VISIBLE);
                    mSuspiciousSensitivityItem.setVisibility(View.VISIBLE);
                } else {
                    mSuspiciousTimeItem.setVisibility(View.GONE);
                    mSuspiciousSensitivityItem.setVisibility(View.GONE);
                }

                saveNetworkPms();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the full networkPms bean under getFullName("NetWork.PMS", -1). The 5129 reply
     * dismisses the dialog and shows a toast.
     */
    public final void saveNetworkPms() {
        // 发送数据到设备
        LoadingDialog.getInstance(this).show();
        FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "NetWork.PMS",
                handleConfigData.getSendData(HandleConfigData.getFullName("NetWork.PMS", -1), networkPms),
                -1, 8000, 0);
    }


    /**
     * Shows the WeChat switch and asks the SDK for its current state. The reply handlers then set
     * the switch.
     */
    public final void enableWechatAlarm() {
        // 开启获取微信指令通知
        weChatAlarmSwitch.setVisibility(View.VISIBLE);
        FunSDK.SysWXAlarmStateCheck(obtainSdkHandle(), getDeviceId2(), 0);
    }

    public final void openWechatAlarmListen() {
        LoadingDialog.getInstance(this).show();
        FunSDK.SysOpenWXAlarmListen(obtainSdkHandle(), getDeviceId2(), 0);
    }

    /**
     * 重新适配ListView高度
     */
    public void fitListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.invalidate();
        listView.requestLayout();
        listView.forceLayout();
    }

    /**
     * The reply reaches the 5128 branch with "Alarm.RemoteCall".
     */
    public final void requestRemoteCallConfig() {
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Alarm.RemoteCall", 1024, -1, 8000, 0);
    }

    @Override
    public void onSpinnerChanged(ViewGroup parent, AdapterView<?> itemView, View view, int pos, long id, boolean byUser) {
        if (!byUser) {
            return;
        }

        switch (parent.getId()) {
            case R.id.suspicious_detection_time:
                NetworkPmsBean bean = this.networkPms;
                if (bean == null || bean.getSuspiciousDetection() == null) {
                    return;
                }
                bean.getSuspiciousDetection().setSuspiciousTime(getIntValue(itemView));

                saveNetworkPms();
                break;
            case R.id.suspicious_detection_sensitivity:
                NetworkPmsBean bean2 = this.networkPms;
                if (bean2 == null || bean2.getSuspiciousDetection() == null) {
                    return;
                }
                bean2.getSuspiciousDetection().setSuspiciousSensitivity(getIntValue(itemView));

                saveNetworkPms();
                break;
            default:
                break;
        }
    }

    /**
     * Sets row seq's tip to the text StatusParser derives from the JSON. Its unread count is read
     * from the "sensor_push" key that DeleteDev resets.
     */
    public final void applyInquiryStatus(String jsonData, int seq) {
        String province = new StatusParser().parse(jsonData);
        devs.get(seq).tips = province;
        if (mListViewFind.isRefreshing()) {
            mListViewFind.stopRefresh();
        }

        int msgCount = SharedPrefs.getInstance(DevDyncAlarmActivity.this).getInt("sensor_push" + getDeviceId2() + devs.get(seq).DevID, 0);
        devs.get(seq).msgCount = msgCount;
        AppContext.dismissLoading();
        refreshAdapters();
    }

    /**
     * Does nothing when devs is empty. Otherwise it enables pull refresh and moves every DevType
     * 105 row to the front. For example, [motion, A, B(105)] becomes [B, motion, A].
     * queryDoorLockLinkStates runs after this call, so its seq values use the reordered indices.
     */
    public final void refreshDeviceList() {
        if (devs == null || devs.isEmpty()) {
            return;
        }
        if (mListViewFind != null) {
            mListViewFind.setPullRefreshEnable(true);
        }
        for (int i = 0; i < devs.size(); i++) {
            if (i != 0 && devs.get(i).DevType == 105) {
                GetAllDevListBean bean = devs.get(i);
                devs.remove(i);
                devs.add(0, bean);
            }
        }
        detectionDevAdapter = new DeviceListAdapter(this, devs);
        detectionDevListView.setAdapter(detectionDevAdapter);
        fitListViewHeight(detectionDevListView);
        mainAdapter.notifyDataSetChanged();
        mListViewFind.requestLayout();
        mListViewFind.invalidate();
    }
}
