/*
 * Shows the user's devices in two views of one list, a plain list and a drag-sortable list, and
 * turns taps, long presses and menu picks into the matching monitor, settings, alarm, cloud or
 * sharing screen. DeviceListPresenter owns the list; both adapters are built on it and
 * reloadDevices refreshes them together. Setup needs a fixed order: onAttach creates the
 * presenter, createContentView builds the IdrManager from the devices, onActivityCreated restores
 * the saved mode and order, then initData wires the views and sortDevices applies the order. Menu
 * picks from the list, the dialog and the adapters all go through handleDeviceMenuAction, which
 * first makes the picked device current in DeviceManager. Devices for which
 * DeviceTypeUtils.isIdrDevice is true go through IdrManager, and may need waking, before a preview
 * opens.
 */
package com.sydevia.fragment.device;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ByteUtils;
import app.device.DeviceManager;
import app.base.util.ClickFilter;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.preload.DeviceStatusUtils;
import app.devicetype.DeviceTypeUtils;
import app.idr.IdrManager;
import app.devicelist.DeviceListAdapter;
import app.devicelist.DragDeviceListAdapter;
import app.devicealarm.MotionAlarmManager;
import app.cloud.flow.CloudFlowManager;
import app.cloud.flow.PushLinkManager;
import app.device.ability.DeviceAbilityManager;
import app.device.ability.ResultCallback;
import app.device.share.ChannelStateManager;
import app.device.share.DevSystemInfo;
import app.device.share.DeviceListPresenter;
import common.main.cloud.help.HelpTipHelper;
import app.devset.alarmtype.DialogHelper;
import app.device.command.DeviceCommand;
import common.main.guide.DevicePopupMenu;
import common.main.link.http.RequestCallback;
import device.contacts.DeviceLinkConfig;
import app.cloud.view.DeviceListView;
import common.main.listener.DeviceMenuListener;
import app.util.DeviceListStorage;
import app.util.FeatureSwitch;
import app.util.Logger;
import app.util.ShareHelper;
import app.util.StorageKeys;
import app.util.VideoUtil;
import app.core.AppContext;
import app.ui.dialog.LoadingDialog;
import common.widget.drag.sort.DragController;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobeta.android.dslv.DragSortListView;
import com.mobile.base.BaseFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRReceiverCall;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.WeakUp;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.alarm.AlarmMessActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowPortraitActivity;
import com.sydevia.activity.cloud.view.CloudServerActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.doorlock.message.DoorLockMsgPreActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.MyListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表
 */
public class DeviceFragment extends BaseFragment implements DeviceListPresenter.DeviceListCallback, DeviceMenuListener, AdapterView.OnItemClickListener, DeviceListView, ListFunctionDialog.FunctionListener, MotionAlarmManager.AlarmCallback {
    /**
     * Both list views show the same devices: listView with listAdapter in normal mode,
     * dragListView with dragAdapter in drag mode; initTitleBar and switchListMode decide which one
     * is visible.
     */
    public MyListView listView;
    public DeviceListAdapter listAdapter;
    /**
     * Created once in initListViews and reused for every row; showDeviceMenu skips showing it
     * while it is already added.
     */
    public ListFunctionDialog functionDialog;
    /**
     * Created in onAttach, before any view exists, because createContentView's initWakeUpManager
     * already reads its device list.
     */
    public DeviceListPresenter deviceManager;
    public XTitleBar titleBar;
    /**
     * Hidden on pause and whenever updateTipVisibility finds the list empty.
     */
    public TextView deleteTipView;
    public ButtonCheck addDeviceTipButton;
    public RelativeLayout addDeviceTipLayout;
    public DragListView dragListView;
    /**
     * Built by createDragController; initListViews makes it both the float-view manager and the
     * touch listener of dragListView.
     */
    public DragController dragController;
    public DragDeviceListAdapter dragAdapter;

    /**
     * 当前列表模式是否为拖拽模式
     */
    public boolean dragMode = false;
    /**
     * 排序模式
     */
    public boolean sortMode = false;

    /**
     * 需要定位的设备
     */
    public int locatePosition = -1;

    /**
     * 低功耗设备唤醒管理
     */
    public IdrManager wakeUpManager;

    /**
     * Loaded in initAnimators; the end listener of each "out" set swaps visibility and starts the
     * matching "in" set, and switchListMode sets the targets before starting an "out" set.
     */
    public AnimatorSet leftOutAnimator;
    public AnimatorSet leftInAnimator;
    public AnimatorSet rightOutAnimator;
    public AnimatorSet rightInAnimator;
    /**
     * Storage key from StorageKeys, used to save and load deviceMacs through DeviceListStorage.
     */
    public String cacheKey;
    /**
     * Saved row order as device ids, loaded in onActivityCreated and rewritten by saveDeviceMacs;
     * DeviceComparator ranks devices by their index here, and while it is null every device counts
     * as unsaved.
     */
    public List<String> deviceMacs;

    /**
     * Returning true consumes the long press, so the item click listener does not also run for the
     * same touch.
     */
    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showDeviceMenu(position);
            return true;
        }
    };
    /**
     * 下拉刷新
     */
    public MyListView.XListViewListener listRefreshListener = new MyListView.XListViewListener() {
        // Used by both list views. The pull indicators are stopped right after the request is
        // made, so only the loading dialog stays up while the presenter refreshes;
        // setLoading(false) dismisses it.
        @Override
        public void onRefresh() {
            LoadingDialog.getInstance(getActivity()).showMessage(FunSDK.TS("Get_Device_Status"));
            DeviceFragment.this.deviceManager.pullToRefresh();
            listView.stopRefreshing();
            dragListView.stopRefreshing();
        }

        // Pull-to-load is switched off for both lists in initTipButton, so this callback does
        // nothing.
        @Override
        public void onLoadMore() {

        }
    };
    /**
     * 设备唤醒状态
     */
    public DeviceListAdapter.StatusProvider positionProvider = new DeviceListAdapter.StatusProvider() {
        // Shared by both adapters so each row reads the same wake state; gives 0 while
        // wakeUpManager has not been built yet.
        @Override
        public int getStatus(String mac) {
            if (wakeUpManager == null) {
                return 0;
            }
            return wakeUpManager.getState(mac);
        }
    };
    /**
     * 多通道设备的通道状态
     */
    public ChannelStateManager reviewManager;

    /**
     * Holds each device's motion-alarm on or off flag; menu action 6 flips it through
     * toggleSharedDevice, and changes come back through onAlarmStateChanged.
     */
    public MotionAlarmManager shareManager;

    /**
     * EventBus registration starts here and ends in onDestroy, so the subscriber methods below get
     * events from view creation until the fragment is destroyed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Positive-button handler of the delete confirmation from menu action 12; the view argument is
     * not used.
     */
    private void deleteDeviceOnTap(int index, View view) {
        deviceManager.deleteDevice(index);
    }

    /**
     * Marks the app busy before the presenter acts; onDeviceEvent action 5 clears the mark and
     * shows the accept or reject result. rejectShare below follows the same pattern.
     */
    private void acceptShare(int index, View view) {
        AppContext.markBusy();
        deviceManager.acceptShareAt(index);
    }

    private void rejectShare(int index, View view) {
        AppContext.markBusy();
        deviceManager.rejectShareAt(index);
    }

    /**
     * Frees the presenter and the list adapter with the view; the EventBus registration and the
     * wake manager last until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (deviceManager != null) {
            deviceManager.onDestroy();
        }
        if (listAdapter != null) {
            listAdapter.release();
        }
    }

    /**
     * Login type 3 stops with a tip. The query holds the encrypted device info built from the
     * current device id, "admin" and the local password for sn, the share URL from the
     * DEVICE_SHARE_URL manifest meta-data, an icon URL ending in the package name and the
     * URL-encoded app name. Entries are appended as key=value& in HashMap order, so their order
     * can vary, and the last '&' is removed: entries key=K and url=U give "?key=K&url=U". A
     * missing package only drops the url entry.
     */
    public final void shareDevice(String sn) {
        if (DeviceManager.getInstance().getLastLoginType(getContext()) == 3) {
            Toast.makeText(getActivity(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
            return;
        }
        String pwd = FunSDK.DevGetLocalPwd(sn);
        String encDevInfo = FunSDK.EncDevInfo(DeviceManager.getInstance().getCurrentDevId(), "admin", pwd, DeviceManager.getInstance().getIpNumber());
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("key", encDevInfo);
        try {
            queryMap.put("url", getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("DEVICE_SHARE_URL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        queryMap.put("ico", "https://app.devicecloud.example/icon/" + getActivity().getPackageName());
        try {
            queryMap.put("appName", URLEncoder.encode(getActivity().getString(R.string.app_name), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder("http://share.devicecloud.example/pshare/index.html");
        builder.append("?");
        for (Map.Entry<String, String> next : queryMap.entrySet()) {
            builder.append(next.getKey());
            builder.append('=');
            builder.append(next.getValue());
            builder.append('&');
        }
        builder.deleteCharAt(builder.length() - 1);
        ShareHelper.getInstance(getActivity()).shareUrl(builder.toString());
    }

    /**
     * Called when the presenter reports action 1; the popup is anchored to the title bar's right
     * button over the plain list and appears only while the stored prefs ask for the guide.
     */
    public final void showGuide() {
        if (SharedPrefs.getInstance(getActivity()).shouldShowGuide()) {
            DevicePopupMenu popupMenu = new DevicePopupMenu(getActivity(), titleBar.getRightBtn(), listView);
            popupMenu.show();
        }
    }

    /**
     * Undoes the EventBus registration from onViewCreated, stops the wake manager and unbinds
     * listAdapter from the ChannelStateManager singleton it was bound to in initListViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        wakeUpManager.destroy();
        if (reviewManager != null) {
            reviewManager.unbindAdapter(listAdapter);
        }
    }

    /**
     * Does nothing while either list is busy or the index has no device. Devices shared to this
     * account go straight to the delete confirmation (action 12), and a pending or rejected share
     * shows its dialog instead of the menu.
     */
    public final void showDeviceMenu(int index) {
        if (listView.isBusy() || dragListView.isBusy()) {
            return;
        }
        SDBDeviceInfo device = deviceManager.getDevice(index);
        if (device == null) {
            return;
        }

        if (device.isSharedDev()) {
            handleDeviceMenuAction(12, index, 0);
            return;
        }

        String deviceSerial = ByteUtils.toDeviceId(device.st_0_Devmac);
        if (!checkShareState(index)) {
            return;
        }

        // The dialog appears only from this asynchronous callback, so sort mode and the dialog's
        // added state are checked again here: entering sort mode or a second long press before the
        // result arrives leaves the menu closed.
        CloudFlowManager.getInstance().checkCellularFlow(deviceSerial, getContext(), new CloudFlowManager.FlowCallback() {
            @Override
            public void onResult(boolean hasFlowCard, boolean hasInternet) {
                if (sortMode) {
                    return;
                }
                if (functionDialog.isAdded()) {
                    return;
                }
                int type = device.st_7_nType;
                functionDialog.setDeviceSerial(deviceSerial);
                functionDialog.setDialogPending(false);
                functionDialog.setAlarmArmed(shareManager.isMotionEnabled(deviceSerial));
                functionDialog.show(getActivity().getSupportFragmentManager(), "mListFunctionDialog");
                functionDialog.setAlarmEnabled(!DeviceTypeUtils.isIdrDevice(type));
                functionDialog.loadServiceFlags(getActivity(), deviceSerial);
                functionDialog.setDeviceIndex(index);
                // Sharing is offered only when the presenter's share state for the row is -1;
                // states 0 and 2 are handled by checkShareState.
                functionDialog.setShareEnabled(deviceManager.getShareState2(index) == -1);
                functionDialog.setAccessFlags(hasFlowCard, hasInternet);
            }
        });

    }

    /**
     * Entering drag mode starts with the plain list visible and animates it out; the rightOut end
     * listener then shows the drag list and starts rightIn. The sort button is shown only when the
     * presenter has more than one device.
     */
    public final void switchListMode(boolean dragMode) {
        if (dragMode) {
            titleBar.setLeftBtnValue(1);
            listView.setVisibility(View.VISIBLE);
            dragListView.setVisibility(View.INVISIBLE);

            rightOutAnimator.setTarget(listView);
            rightInAnimator.setTarget(dragListView);

            rightOutAnimator.start();
            titleBar.setSecondRightIvVisible(deviceManager.hasMultipleDevices() ? View.VISIBLE : View.GONE);
        } else {
            // Leaving drag mode runs the left animators the same way and ends sort mode with
            // needSave false, so an order that was never confirmed is not stored.
            titleBar.setSecondRightIvVisible(View.GONE);
            titleBar.setLeftBtnValue(0);

            dragListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            dragListView.setVisibility(View.VISIBLE);

            leftOutAnimator.setTarget(dragListView);
            leftInAnimator.setTarget(listView);
            leftOutAnimator.start();

            if (sortMode) {
                setSortMode(false, false);
            }
        }
    }

    /**
     * Login type 2 and offline devices stop with a tip. No extras are added:
     * handleDeviceMenuAction has already made this device current in DeviceManager. Types that
     * pass VideoUtil.isTargetVersion get the Wbs smart-alert screen, all others the general push
     * settings.
     */
    public final void openAlarmPushSet(int index) {
        if (DeviceManager.getInstance().getLastLoginType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo device = deviceManager.getDevice(index);
        if (device == null) {
            return;
        }
        if (!device.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isWbsDev = VideoUtil.isTargetVersion(device.st_7_nType);
        if (isWbsDev) {
            Intent intent = new Intent(getContext(), WbsSmartAlertSetActivity.class);
            startActivity(intent);
        } else {

            Intent alarmPushSetIntent = new Intent(getContext(), DevAlarmPushSetActivity.class);
            startActivity(alarmPushSetIntent);
        }
    }

    /**
     * The cloud service screen gets the device id in the "devId" extra.
     */
    public final void openCloudServer(String sn) {
        Intent intent = new Intent(getActivity(), CloudServerActivity.class);
        intent.putExtra("devId", sn);
        startActivity(intent);
    }

    /**
     * Rows drag only from the R.id.show_drag_view handle, with sorting on; init mode 0 and remove
     * mode -1 are passed through unchanged. The anonymous subclass only delegates createFloatView.
     */
    public final DragController createDragController(DragSortListView dragSList) {
        DragController dc = new DragController(dragSList) {
            @Override
            public View createFloatView(int position) {
                return super.createFloatView(position);
            }
        };

        dc.setDragHandleId(R.id.show_drag_view);
        dc.setDragInitMode(0);
        dc.setSortEnabled(true);
        dc.setRemoveMode(-1);

        return dc;
    }

    /**
     * The first-show cloud flag is cleared before any check, even when nothing opens. Menu action
     * 4 passes which=1 and action 7 passes which=2; type 2 opens the web page directly.
     */
    public final void openCloud(int index, String sn, int which) {
        SharedPrefs.getInstance(getActivity()).putBoolean("is_first_show_cloud", false);
        SDBDeviceInfo deviceInfo = deviceManager.getDevice(index);
        if (deviceInfo == null) {
            return;
        }
        Intent cloudIntent = null;
        if (which == 2) {
            cloudIntent = new Intent(getActivity(), CloudWebActivity.class);
            cloudIntent.putExtra("is_activity_destroy_sleep_dev", true);
            cloudIntent.putExtra("cloudType", which);
        } else {

            // When which is not 2, an online device of IDR type that is not awake and has no
            // stored device info gets the wake-up tip; an offline device with no stored info gets
            // the system-info tip; every other case opens the page with cloudType set to which.
            if (deviceInfo.isOnline) {
                if (DeviceTypeUtils.isIdrDevice(deviceInfo.st_7_nType) &&
                        !DeviceStatusUtils.isAwake(sn) &&
                        DeviceManager.getInstance().isDeviceInfoMissing(getContext(), sn)) {
                    Toast.makeText(getActivity(), FunSDK.TS("cloud_need_weak_up"), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    cloudIntent = new Intent(getActivity(), CloudWebActivity.class);
                    cloudIntent.putExtra("is_activity_destroy_sleep_dev", true);
                    cloudIntent.putExtra("cloudType", which);
                }
            } else {

                if (DeviceManager.getInstance().isDeviceInfoMissing(getContext(), sn)) {
                    Toast.makeText(getActivity(), FunSDK.TS("cloud_need_sys_info"), Toast.LENGTH_LONG).show();
                } else {
                    cloudIntent = new Intent(getActivity(), CloudWebActivity.class);
                    cloudIntent.putExtra("is_activity_destroy_sleep_dev", true);
                    cloudIntent.putExtra("cloudType", which);
                }
            }
        }

        if (cloudIntent != null) {
            cloudIntent.putExtra("devId", sn);
            startActivity(cloudIntent);
        }
    }

    /**
     * Fallback after a failed wake-up in handleDeviceItemClick. It needs a cached
     * "device_software"+sn entry and contacts permission; when the device also reports
     * "xmc.service.support" as true, the device becomes current and the presenter searches its
     * last alarm time. Any other outcome shows Can_Not_Wake_Up.
     */
    public final void turnToCloudVideo(String sn) {
        if (SharedPrefs.getInstance(getActivity()).getString("device_software" + sn, null) != null && DeviceLinkConfig.canManageContacts(getActivity(), sn)) {
            DeviceAbilityManager.getInstance().isConfigSupported(getContext(), sn, "xmc.service.support", false, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean ret) {
                    if (ret != null && ret) {
                        Toast.makeText(getContext(), FunSDK.TS("Turn_To_Cloud_Video_Tip"), Toast.LENGTH_LONG).show();
                        DeviceManager.getInstance().setCurrentDevId(sn);
                        deviceManager.searchAlarmLastTime(sn);
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reached from menu action 6 (onHome). It has the same login-type-2 and offline guards as
     * openAlarmPushSet, then flips the motion-alarm flag held by shareManager.
     */
    public final void toggleSharedDevice(String sn, int index) {
        if (DeviceManager.getInstance().getLastLoginType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo device = deviceManager.getDevice(index);
        if (device == null) {
            return;
        }
        if (!device.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        shareManager.setMotionEnabled(sn, !shareManager.isMotionEnabled(sn));
    }

    /**
     * Called only from wakeUpDevice's onError when msg.arg1 is -11301; msg.what goes to the
     * dialog, and its callback retries the wake-up for the same row.
     */
    public final void handleWakeUpError(String deviceSerial, int index, Message msg) {
        // 唤醒失败时弹出设备密码对话框，确认后重新唤醒
        DialogHelper.showDevicePasswordDialogCancelable(AppContext.getCurrentActivity(), DeviceManager.getInstance().findDevice(deviceSerial), msg.what, result -> wakeUpThenOpen(deviceSerial, index, result), false);
    }

    /**
     * The dialog result is not used; a successful retry opens the preview from wakeUpDevice's
     * onSuccess.
     */
    private void wakeUpThenOpen(String deviceSerial, int index, int result) {
        wakeUpDevice(deviceSerial, index);
    }

    /**
     * Refreshes the storage key, refills the reused list with the presenter's current device ids
     * in row order and stores it, so the next sortDevices restores this order. Runs when sort mode
     * ends with needSave true.
     */
    public void saveDeviceMacs() {
        cacheKey = StorageKeys.getCacheKey(getContext());
        if (deviceMacs == null) {
            deviceMacs = new ArrayList<>();
        }
        deviceMacs.clear();
        for (SDBDeviceInfo device : deviceManager.getDevices()) {
            String mac = ByteUtils.toDeviceId(device.st_0_Devmac);
            deviceMacs.add(mac);
        }
        DeviceListStorage.save(getContext(), (Serializable) deviceMacs, cacheKey);
    }

    /**
     * locatePosition is set by a locateDevice event and used here once, then reset to -1. The list
     * position is the device index plus one, so device 3 scrolls to list position 4 with a
     * 200-pixel offset from the top of the list.
     */
    public final void scrollToLocatedDevice() {
        if (locatePosition >= 0) {
            if (dragMode) {
                dragAdapter.setLocatePosition(locatePosition);
                dragListView.smoothScrollToPositionFromTop(locatePosition + 1, 200);
                dragListView.setSelection(locatePosition + 1);
            } else {
                listAdapter.setLocatePosition(locatePosition);
                listView.smoothScrollToPositionFromTop(locatePosition + 1, 200);
                listView.setSelection(locatePosition + 1);
            }
            locatePosition = -1;
        }
    }

    /**
     * Sorting turns on dragging and the rows' edit mode and turns off pull-to-refresh, so a
     * refresh cannot reload the list mid-drag; the title bar's second-right value becomes 1 while
     * sorting and 0 otherwise.
     */
    public final void setSortMode(boolean sort, boolean needSave) {
        dragListView.setDragEnabled(sort);
        dragAdapter.setEditMode(sort);
        dragListView.setPullRefreshEnable(!sort);
        sortMode = sort;
        if (needSave) {
            saveDeviceMacs();
        }
        dragAdapter.notifyDataSetChanged();
        titleBar.setSecondRightValue(sort ? 1 : 0);
    }

    /**
     * Reads the second-right value the title bar holds when the click arrives: 1 enters sort mode
     * without saving, anything else leaves it and saves the order.
     */
    private void toggleSortMode() {
        if (titleBar.getSecondRightValue() == 1) {
            setSortMode(true, false);
        } else {
            setSortMode(false, true);
        }
    }

    /**
     * Drop listener of dragListView: moves the dropped item from its old to its new index in the
     * drag adapter, then redraws the plain list; dropping on its own place changes nothing.
     */
    private void swapDevices(int from, int to) {
        if (from != to) {
            SDBDeviceInfo item = (SDBDeviceInfo) dragAdapter.getItem(from);
            dragAdapter.removeItem(from);
            dragAdapter.insertItem(to, item);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by menu action 0 instead of shareDevice when DeviceManager reports a privileged login.
     */
    public final void openUserQuery(String sn) {
        Intent intent = new Intent(getActivity(), UserQueryActivity.class);
        intent.putExtra("devId", sn);
        startActivity(intent);
    }

    /**
     * Callers pass four-slot arrays, unused slots left null. When the first device's type passes
     * VideoUtil.isTargetVersion, every slot becomes that same device with channels 0 to 3 and
     * their states from reviewManager, so four slots give channels 0, 1, 2 and 3 of one device.
     */
    public final void openMonitor(String[] devIds, int[] devTypes, SDBDeviceInfo deviceInfo, int[] idrPreviewHandles) {
        int[] devChnIds = new int[devIds.length];
        int[] devChnStates = new int[devIds.length];
        if (VideoUtil.isTargetVersion(devTypes[0])) {
            //初始化子通道
            for (int i = 0; i < devIds.length; i++) {
                devIds[i] = deviceInfo.getSN();
                devChnIds[i] = i;
                devChnStates[i] = reviewManager.getChannelState(deviceInfo.getSN(), i);
            }
        }
        //跳转监控页之前把当前的设备设置到单例中
        DeviceManager.getInstance().setCurrentDevId(devIds[0]);
        DeviceManager.getInstance().setState(0);
        DeviceManager.getInstance().onDeviceUpdated(deviceInfo);
        // The monitor opens only when the flow check reports hasFlowCard as true. Peephole types
        // pick the door-lock monitor, portrait or not; target-version types get the Wbs monitor
        // with the channel ids and states; all others get the general monitor.
        CloudFlowManager.getInstance().checkCellularFlow(devIds[0], getContext(), new CloudFlowManager.FlowCallback() {
            @Override
            public void onResult(boolean hasFlowCard, boolean hasInternet) {
                if (hasFlowCard) {
                    Intent intent;
                    if (DeviceTypeUtils.isPeepholeType(devTypes[0])) {
                        if (VideoUtil.isPortraitVideo(getContext(), devIds[0])) {
                            intent = new Intent(activity, DoorLockMonitorPortraitActivity.class);
                        } else {
                            intent = new Intent(activity, DoorLockMonitorActivity.class);
                        }
                    } else {
                        if (VideoUtil.isTargetVersion(devTypes[0])) {
                            intent = new Intent(activity, WbsMonitorActivity.class);
                            intent.putExtra("devChnIds", devChnIds);
                            intent.putExtra("devChnStates", devChnStates);
                        } else {
                            intent = new Intent(activity, MonitorActivity.class);
                        }
                    }

                    intent.putExtra("devIds", devIds);
                    intent.putExtra("devTypes", devTypes);
                    intent.putExtra("reviewHandles", idrPreviewHandles);

                    startActivity(intent);
                }
            }
        });
    }

    //打开设备配置界面
    public final void openDeviceSettings(int index, String sn) {
        // Missing and offline devices stop here. Devices of IDR type skip the general settings: a
        // sleeping one is woken first, any other opens its settings at once.
        SDBDeviceInfo deviceInfo = deviceManager.getDevice(index);
        if (deviceInfo == null) {
            return;
        }
        if (!deviceInfo.isOnline) {
            Toast.makeText(activity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        int devType = deviceInfo.st_7_nType;
        if (DeviceTypeUtils.isIdrDevice(devType)) {
            //设备处于睡眠状态时先唤醒，再进入设置界面
            if (DeviceStatusUtils.isSleeping(sn)) {
                // Only an Integer result of 1 opens settings; any other success value, an error or
                // a failure shows Can_Not_Wake_Up, and each outcome clears the loading state.
                wakeUpManager.startSession(sn, new CallBack() {
                    @Override
                    public void onError(Message msg, MsgContent msgContent) {
                        Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        DeviceFragment.this.setLoading(false);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        DeviceFragment.this.setLoading(false);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        DeviceFragment.this.setLoading(false);
                        if (result instanceof Integer) {
                            if ((Integer) result == 1) {
                                if (DeviceTypeUtils.isPeepholeType(deviceInfo.st_7_nType)) {
                                    PeepholeMainSetActivity.launch(activity, Integer.MIN_VALUE, true);
                                } else {
                                    // The wake manager releases the device before the IDR settings
                                    // open; peephole settings open without this step, here and in
                                    // the non-sleeping path below.
                                    wakeUpManager.releaseDevice(ByteUtils.toDeviceId(deviceInfo.st_0_Devmac));
                                    IDRMainSetActivity.startIdrMainSet(activity, Integer.MIN_VALUE, true);
                                }
                            } else {
                                Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStartWakeUp() {
                        LoadingDialog.getInstance(getActivity()).showMessage(FunSDK.TS("Waiting2"));
                    }
                });
                return;
            }

            if (DeviceTypeUtils.isPeepholeType(deviceInfo.st_7_nType)) {
                PeepholeMainSetActivity.launch(activity, Integer.MIN_VALUE, true);
            } else {
                wakeUpManager.releaseDevice(ByteUtils.toDeviceId(deviceInfo.st_0_Devmac));
                IDRMainSetActivity.startIdrMainSet(activity, Integer.MIN_VALUE, true);
            }
            return;
        }

        // Non-IDR devices get no extras; the settings screens start with the device that
        // handleDeviceMenuAction made current.
        if (VideoUtil.isTargetVersion(devType)) {
            intent = new Intent(getActivity(), WbsDevSettingActivity.class);
        } else {
            intent = new Intent(getActivity(), DevSettingActivity.class);
        }
        startActivity(intent);
    }

    /**
     * An empty list shows the add-device tip and hides the delete tip; a non-empty list hides the
     * add tip and leaves the delete tip as it is. In drag mode the sort button also follows the
     * device count.
     */
    public final void updateTipVisibility() {
        if (deviceManager.hasNoDevices()) {
            addDeviceTipLayout.setVisibility(View.VISIBLE);
            deleteTipView.setVisibility(View.GONE);
        } else {
            addDeviceTipLayout.setVisibility(View.GONE);
        }
        if (dragMode) {
            titleBar.setSecondRightIvVisible(deviceManager.hasMultipleDevices() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opened by checkSupportAndOpen when the device reports "xmc.service.support"; the portrait
     * check on the device id chooses which alarm picture/video screen opens.
     */
    public final void openAlarmPicVideo(SDBDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        int devType = deviceInfo.st_7_nType;
        String devId = ByteUtils.toDeviceId(deviceInfo.st_0_Devmac);

        Intent intent;
        if (VideoUtil.isPortraitVideo(getActivity(), devId)) {
            intent = new Intent(getActivity(), AlarmPicVideoShowPortraitActivity.class);
        } else {
            intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
        }
        intent.putExtra("devId", devId);
        intent.putExtra("devType", devType);
        startActivity(intent);

    }

    public final void openAlarmMessages(SDBDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        int type = deviceInfo.st_7_nType;
        String devSn = ByteUtils.toDeviceId(deviceInfo.st_0_Devmac);
        // Uses the decoded and escaped stored name when one exists, otherwise a default name built
        // from the serial; the screen gets the type and name, not the id.
        String name = deviceInfo.st_1_Devname != null ? ByteUtils.escapeName(ByteUtils.decodeName(deviceInfo.st_1_Devname, "UTF-8")) : StringUtils2.defaultDeviceName(devSn);

        Intent alarmIntent = new Intent(getActivity(), AlarmMessActivity.class);
        alarmIntent.putExtra("devType", type);
        alarmIntent.putExtra("devName", name);
        startActivity(alarmIntent);
    }

    public final void openPanoramicPtz() {
        startActivity(new Intent(getActivity(), PanoramicPTZActivity.class));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Menu-listener entry point, forwarded to action 3.
     */
    @Override
    public void onSettings(int deviceIndex) {
        handleDeviceMenuAction(3, deviceIndex, 0);
    }

    /**
     * Path of menu action 2: login types 3 and 2 each stop with their own tip, then
     * checkSupportAndOpen picks the screen.
     */
    public final void handleDeviceSelection(int index, String sn) {

        if (DeviceManager.getInstance().getLastLoginType(getContext()) == 3) {
            Toast.makeText(getActivity().getApplicationContext(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (DeviceManager.getInstance().getLastLoginType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo deviceInfo = deviceManager.getDevice(index);
        if (deviceInfo != null) {
            checkSupportAndOpen(deviceInfo);
        }
    }

    /**
     * Despite the name, the filter is VideoUtil.isTargetVersion; each such device has its channel
     * states requested and refreshed. It runs at the end of every reloadDevices, matching the
     * reset done in onPause.
     */
    public final void syncIdrDevices() {
        if (reviewManager != null) {
            for (SDBDeviceInfo dev : deviceManager.getDevices()) {
                if (dev != null && VideoUtil.isTargetVersion(dev.st_7_nType)) {
                    reviewManager.requestChannelState(dev.getSN());
                    reviewManager.refreshChannelState(dev.getSN());
                }
            }
        }
    }

    /**
     * An offline device with no stored device info gets a two-line tip and nothing opens.
     * Otherwise the ability map decides: "xmc.service.support" mapped to true opens the alarm
     * picture/video screen, and a null map or any other value falls to handleDeviceClick.
     */
    public final void checkSupportAndOpen(SDBDeviceInfo deviceInfo) {
        if (!deviceInfo.isOnline && DeviceManager.getInstance().isDeviceInfoMissing(getContext(), deviceInfo.getSN())) {
            Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
            return;
        }
        DeviceAbilityManager.getInstance().queryAbilityMap(activity, deviceInfo.getSN(), false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> map) {
                if (map != null && map.containsKey("xmc.service.support") && (Boolean) map.get("xmc.service.support")) {
                    openAlarmPicVideo(deviceInfo);
                    return;
                }
                handleDeviceClick(deviceInfo);
            }
        });
    }

    /**
     * The presenter reloads its local list first, then both adapters get that list, so the two
     * views never show different device sets.
     */
    public final void reloadDevices() {
        deviceManager.reloadLocalDevices();
        listAdapter.updateDevices(deviceManager.getDevices());
        dragAdapter.updateDevices(deviceManager.getDevices());
        syncIdrDevices();
    }

    /**
     * TYPE_ROBOT devices that are online ask the presenter about the door lock; a true first value
     * with a non-null second opens the door-lock message preview with that string, and a false
     * answer, a failure or an offline device opens the alarm messages. Peephole types open the
     * preview with an empty string and false.
     */
    public final void handleDeviceClick(SDBDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        String sn = ByteUtils.toDeviceId(deviceInfo.st_0_Devmac);
        int type = deviceInfo.st_7_nType;
        if (type == DeviceTypeUtils.TYPE_ROBOT) {
            if (deviceInfo.isOnline) {
                LoadingDialog.getInstance(getActivity()).showMessage(FunSDK.TS("Waiting2"));
                deviceManager.queryDoorLock(sn, new RequestCallback<Pair<Boolean, String>>() {
                    @Override
                    public void onSuccess(Pair<Boolean, String> obj) {
                        LoadingDialog.getInstance(getActivity()).dismissQuietly();
                        if (obj.first && obj.second != null) {
                            DoorLockMsgPreActivity.start(getActivity(),
                                    sn,
                                    obj.second,
                                    DeviceManager.getInstance().getIpNumber(), true);
                        } else {
                            openAlarmMessages(deviceInfo);
                        }
                    }

                    @Override
                    public void onFailure(Message msg, MsgContent msgContent, String errorMessage) {
                        openAlarmMessages(deviceInfo);
                    }
                });
            } else {

                openAlarmMessages(deviceInfo);
            }
        } else if (DeviceTypeUtils.isPeepholeType(type)) {
            DoorLockMsgPreActivity.start(getActivity(), sn, "", DeviceManager.getInstance().getIpNumber(), false);
        } else {
            openAlarmMessages(deviceInfo);
        }
    }

    /**
     * Each menu-listener callback here forwards to handleDeviceMenuAction with channel 0 and a
     * fixed code: cloud 9, business transfer 4, message 2, share 0, home 6, delete 12.
     */
    @Override
    public void onCloud(int index) {
        handleDeviceMenuAction(9, index, 0);
    }

    @Override
    public void onBusinessTransfer(int index) {
        handleDeviceMenuAction(4, index, 0);
    }

    @Override
    public void onMessage(int index) {
        handleDeviceMenuAction(2, index, 0);
    }

    @Override
    public void onShare(int index) {
        handleDeviceMenuAction(0, index, 0);
    }

    @Override
    public void onHome(int index) {
        handleDeviceMenuAction(6, index, 0);
    }

    @Override
    public void onDelete(int index) {
        handleDeviceMenuAction(12, index, 0);
    }

    /**
     * The wake manager is updated before the rows redraw, so positionProvider already returns the
     * new state when the adapters ask.
     */
    @Override
    public void onDeviceStateUpdated(String mac, int status) {
        wakeUpManager.updateState(mac, status);
        listAdapter.refreshByMac(mac);
        dragAdapter.refreshDeviceState(mac);
    }

    /**
     * Callback of MotionAlarmManager; both adapters update the alarm button of the device.
     */
    @Override
    public void onAlarmStateChanged(String deviceId, boolean isOpen) {
        listAdapter.updateAlarmButton(deviceId, isOpen);
        dragAdapter.onDeviceEvent(deviceId, isOpen);
    }

    /**
     * Central dispatch for the row buttons, the function dialog and the menu listener. Before the
     * switch the device becomes current in DeviceManager, along with its type-based IP number and
     * info, so every screen opened below finds it there.
     */
    @Override
    public void handleDeviceMenuAction(int position, int index, int channel) {
        SDBDeviceInfo devInfo = deviceManager.getDevice(index);
        if (devInfo == null) {
            return;
        }

        String sn = devInfo.getSN();
        String deviceName = devInfo.getDevName();
        DeviceManager.getInstance().setIpNumber(devInfo.st_7_nType);
        DeviceManager.getInstance().setCurrentDevId(sn);
        DeviceManager.getInstance().onDeviceUpdated(devInfo);

        switch (position) {
            // Privileged logins open the user query screen; all others share by link.
            case 0:
                if (DeviceManager.getInstance().isPrivilegedLogin(getActivity())) {
                    openUserQuery(sn);
                    break;
                }
                shareDevice(sn);
                break;
            // Actions 1 and 3 reset the DeviceManager state to 0 before opening their screens.
            case 1:
                DeviceManager.getInstance().setState(0);
                openAlarmPushSet(index);
                break;
            case 2:
                handleDeviceSelection(index, sn);
                return;
            case 3:
                DeviceManager.getInstance().setState(0);
                openDeviceSettings(index, sn);
                break;
            // Actions 4 and 7 both open the cloud page, with types 1 and 2.
            case 4:
                openCloud(index, sn, 1);
                break;
            case 5:
                openPanoramicPtz();
                break;
            case 6:
                toggleSharedDevice(sn, index);
                break;
            case 7:
                openCloud(index, sn, 2);
                break;
            // Only runs the share check, which may show the accept/reject or the rejected dialog.
            case 8:
                checkShareState(index);
                break;
            case 9:
                openCloudServer(sn);
                break;
            case 11:
                showDeviceMenu(index);
                break;
            case 12: {
                // The device name is wrapped in 【】 ahead of the tip text, so a device named Door
                // gives "【Door】" followed by the Delete_dev_tip text.
                String tip = String.format("\u3010%s\u3011%s", deviceName, FunSDK.TS("Delete_dev_tip"));
                DialogHelper.showConfirmCancelDialog(activity, tip, view -> deleteDeviceOnTap(index, view), null, false);
                break;
            }
            // Tapping a row (13) or its menu button (14) is refused with a tip while sort mode is
            // on.
            case 13:
                if (sortMode) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                handleDeviceItemClick(index);
                break;
            case 14:
                if (sortMode) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                showDeviceMenu(index);
                break;
            case 15:
                HelpTipHelper.getInstance(getContext()).show(FunSDK.TS("TR_Offline_Help_Title"), 0, 0);
                break;
            // The only action that uses the channel argument. An online device whose channel state
            // is 1 refreshes its system info and, on success, opens the wireless pairing guide;
            // every other state falls back to the normal item click.
            case 16: {
                SDBDeviceInfo deviceInfo = deviceManager.getDevice(index);
                if (deviceInfo == null) {
                    return;
                }
                if (!deviceInfo.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (reviewManager.getChannelState(sn, channel) == 1) {
                    // The loading dialog is driven by this callback's setLoading and is also
                    // dismissed on success before the guide opens; a failed refresh returns
                    // without opening anything.
                    new DevSystemInfo(new DevSystemInfo.SystemInfoCallback() {
                        @Override
                        public void onSystemInfoResult(String devId, boolean success, int errorId) {
                            if (!success) {
                                return;
                            }
                            LoadingDialog.getInstance(getActivity()).dismissQuietly();
                            Intent meshIntent = new Intent(getContext2(), WirelessPairingGuideActivity.class);
                            meshIntent.putExtra("devId", devId);
                            startActivity(meshIntent);
                        }

                        @Override
                        public Context getContext2() {
                            return getActivity();
                        }

                        @Override
                        public void setLoading(boolean isLoading) {
                            if (isLoading) {
                                LoadingDialog.getInstance(getActivity()).show();
                            } else {
                                LoadingDialog.getInstance(getActivity()).dismissQuietly();
                            }
                        }
                    }).refreshSystemInfo(sn, true);
                    break;
                }
                handleDeviceItemClick(index);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 处理设备项目的点击事件
     */
    public final void handleDeviceItemClick(int mIndex) {
        //检测分享状态
        if (!checkShareState(mIndex)) {
            return;
        }
        // Past the share check, the row must still exist and be online before any preview is
        // tried.
        SDBDeviceInfo deviceInfo = deviceManager.getDevice(mIndex);
        if (deviceInfo == null) {
            return;
        }
        String sn = ByteUtils.toDeviceId(deviceInfo.st_0_Devmac);

        if (!deviceInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only devices of IDR type, and only when the login type is not 3, go through the wake
        // checks; all others fall straight to startDeviceSession at the end.
        if (DeviceTypeUtils.isIdrDevice(deviceInfo.st_7_nType) && DeviceManager.getInstance().getLastLoginType(getContext()) != 3) {
            // A battery level from 0 to 2 adds a low-battery tip without stopping the flow; level
            // 3 or -1 shows none.
            int level = DeviceTypeUtils.getBatteryLevel(getContext(), sn);
            if (level >= 0 && level <= 2) {
                Toast.makeText(getContext(), FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
            }
            // Branches on the wake manager's state code for the device: 10000 does nothing, 10002
            // starts a wake-up and animates the row, 10004 asks the user to wait, and any other
            // code falls through to open the preview.
            switch (wakeUpManager.getState(sn)) {
                case 10000:
                    return;
                case 10002:
                    wakeUpDevice(ByteUtils.toDeviceId(deviceInfo.st_0_Devmac), mIndex);
                    dragAdapter.playAwakenAnim(mIndex);
                    listAdapter.refreshAwakenState(mIndex);
                    return;
                // With code 10003 a device that is already awake breaks out and opens the preview;
                // a sleeping one is woken first, and a device in neither state opens the preview
                // at once.
                case 10003:
                    if (!DeviceStatusUtils.isAwake(sn)) {
                        //设备处于睡眠状态时先唤醒，再进入预览
                        if (DeviceStatusUtils.isSleeping(sn)) {
                            // Only an Integer result of 1 opens the preview; any other result, an
                            // error or a failure falls back to turnToCloudVideo.
                            wakeUpManager.startSession(sn, new CallBack() {
                                @Override
                                public void onError(Message msg, MsgContent msgContent) {
                                    turnToCloudVideo(sn);
                                    DeviceFragment.this.setLoading(false);
                                }

                                @Override
                                public void onFail(int errorCode) {
                                    turnToCloudVideo(sn);
                                    DeviceFragment.this.setLoading(false);
                                }

                                @Override
                                public void onStartWakeUp() {
                                    LoadingDialog.getInstance(getActivity()).showMessage(FunSDK.TS("Waiting2"));
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    DeviceFragment.this.setLoading(false);
                                    if (result instanceof Integer) {
                                        if ((Integer) result == 1) {
                                            startDeviceSession(deviceInfo, mIndex);
                                        } else {
                                            turnToCloudVideo(sn);
                                        }
                                    } else {
                                        turnToCloudVideo(sn);
                                    }
                                }
                            });
                            return;
                        }
                        startDeviceSession(deviceInfo, mIndex);
                        return;
                    }
                    break;
                case 10004:
                    Toast.makeText(getContext(), FunSDK.TS("Wake_Up_Later"), Toast.LENGTH_SHORT).show();
                    return;
                default:
                    break;
            }
        }
        startDeviceSession(deviceInfo, mIndex);
    }

    /**
     * 唤醒设备
     */
    public final void wakeUpDevice(String mac, int index) {
        // The device at index is looked up again when the callback runs, so a row removed during
        // the wake-up gives null and nothing opens. Devices that DeviceTypeUtils does not report
        // as always on are preloaded after waking.
        wakeUpManager.startWakeUp(mac, new IdrManager.WakeUpCallback(getActivity().getApplicationContext()) {
            @Override
            public void onSuccess(WeakUp result) {
                listAdapter.refreshByMac(result.getSN());
                dragAdapter.refreshDeviceState(result.getSN());
                if (!DeviceTypeUtils.isAlwaysOn(result.getSN())) {
                    wakeUpManager.preloadDevice(result.getSN());
                }
                SDBDeviceInfo deviceInfo = deviceManager.getDevice(index);
                if (deviceInfo == null) {
                    return;
                }
                //唤醒成功，打开预览
                startDeviceSession(deviceInfo, index);
                super.onSuccess(result);
            }

            @Override
            public void onError(Message msg, MsgContent msgContent) {
                // The error message carries the WeakUp result in msg.obj. Whatever the error, both
                // adapters redraw the row and the presenter re-requests its state; only code
                // -11301 also shows the password dialog.
                WeakUp result = (WeakUp) msg.obj;
                if (msg.arg1 == -11301) {
                    handleWakeUpError(result.getSN(), index, msg);
                }
                listAdapter.refreshByMac(result.getSN());
                dragAdapter.refreshDeviceState(result.getSN());
                deviceManager.requestDeviceState(result.getSN());
                super.onError(msg, msgContent);
            }

            @Override
            public void onFail(int errorCode) {
                super.onFail(errorCode);
            }
        });
    }

    /**
     * Used by the presenter through DeviceListView and by the wake callbacks; shows or dismisses
     * the loading dialog.
     */
    @Override
    public void setLoading(boolean isLoading) {

        if (isLoading) {
            LoadingDialog.getInstance(activity).show();
        } else {
            LoadingDialog.getInstance(activity).dismissQuietly();
        }
    }

    /**
     * 检测分享状态
     */
    public final boolean checkShareState(int mIndex) {
        // Share state 0 shows the accept/reject dialog with the sharing account, and state 2 shows
        // that access was refused; both return false so the caller stops. Every other state
        // returns true.
        if (deviceManager.getShareState2(mIndex) == 0) {
            DialogHelper.showCustomButtonDialog(getContext(), String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"),
                    deviceManager.getShareAccount(mIndex)), FunSDK.TS("TR_Reject"), FunSDK.TS("TR_Accpet"),
                    view -> rejectShare(mIndex, view),
                    view -> acceptShare(mIndex, view));
            return false;
        }
        if (deviceManager.getShareState2(mIndex) == 2) {
            DialogHelper.showSimpleConfirmDialog(getContext(), FunSDK.TS("TR_Dev_Share_Reject_Can_Not_Access"), null);
            return false;
        }
        return true;
    }

    /**
     * 打开预览，最多同时带上后续四个可预览的设备
     */
    public final void startDeviceSession(SDBDeviceInfo deviceInfo, int index) {
        // The chosen device fills slot 0; the scan then looks only at later rows, never wrapping,
        // and takes online devices that are not IDR type, not shared and not target version and
        // whose abilities are ready, until four slots are filled. Example: index 2 with row 3
        // offline, row 4 ready, row 5 IDR, rows 6 and 7 ready fills slots with rows 2, 4, 6 and 7.
        DeviceManager.getInstance().setIpNumber(deviceInfo.st_7_nType);
        final String[] devIds = new String[4];
        final int[] devTypes = new int[4];
        if (deviceInfo == null) {
            return;
        }

        int loopCount = 1;
        devIds[0] = ByteUtils.toDeviceId(deviceInfo.st_0_Devmac);
        devTypes[0] = deviceInfo.st_7_nType;
        for (int i = index + 1; i < deviceManager.getDevices().size() && loopCount < 4; i++) {
            SDBDeviceInfo devInfo1 = deviceManager.getDevices().get(i);
            if (devInfo1 == null || !devInfo1.isOnline ||
                    DeviceTypeUtils.isIdrDevice(devInfo1.st_7_nType) ||
                    devInfo1.isSharedDev() || VideoUtil.isTargetVersion(devInfo1.st_7_nType)) {
                continue;
            }
            if (DeviceAbilityManager.getInstance().isAbilityReady(devInfo1.getSN())) {
                devIds[loopCount] = ByteUtils.toDeviceId(devInfo1.st_0_Devmac);
                devTypes[loopCount] = devInfo1.st_7_nType;
                loopCount++;
            }
        }

        // For an IDR or shared device the wake manager closes its preview and the returned handle
        // becomes the first review handle, the other three set to 0.
        if (DeviceTypeUtils.isIdrDevice(devTypes[0]) || deviceInfo.isSharedDev()) {
            int idrPreviewCh0Handle = wakeUpManager.closePreview(devIds[0]);
            openMonitor(devIds, devTypes, deviceInfo, new int[]{idrPreviewCh0Handle, 0, 0, 0});
        } else {
            openMonitor(devIds, devTypes, deviceInfo, null);
        }
    }

    /**
     * 延时发送未处理的推送消息
     */
    public final void scheduleCloudLogin() {
        // A pending push message is posted 500 ms later on a Handler bound to the calling thread's
        // looper.
        if (DeviceManager.getInstance().getPushMsg() != null) {
            new Handler().postDelayed(() -> postLoginState(), 500L);
        }
    }

    /**
     * Posts the pending push message on EventBus, where receiverPushMsg receives it, then clears
     * it so it is handled once; nothing happens once the fragment has finished.
     */
    private void postLoginState() {
        try {
            if (!isFinished()) {
                EventBus.getDefault().post(DeviceManager.getInstance().getPushMsg());
                DeviceManager.getInstance().setPushMsg(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A pending serial number from DeviceManager is matched against the list with
     * StringUtils.contrast. A match opens the monitor for that one device and clears the serial;
     * no match opens the serial-number add screen and keeps the serial.
     */
    public final void openSnAddIfNeeded() {
        if (StringUtils2.isNotBlank(DeviceManager.getInstance().getSerialNumber())) {
            SDBDeviceInfo deviceInfo = null;
            boolean exist = false;

            for (SDBDeviceInfo devInfo : deviceManager.getDevices()) {
                String devId = ByteUtils.toDeviceId(devInfo.st_0_Devmac);

                if (StringUtils.contrast(devId, DeviceManager.getInstance().getSerialNumber())) {
                    exist = true;
                    deviceInfo = devInfo;
                    break;
                }
            }

            if (!exist) {
                getActivity().startActivity(new Intent(getActivity(), SnAddDevActivity.class));
            } else {
                String[] devIds = new String[4];
                int[] devTypes = new int[4];

                devIds[0] = DeviceManager.getInstance().getSerialNumber();
                devTypes[0] = deviceInfo.st_7_nType;

                openMonitor(devIds, devTypes, deviceInfo, null);
                DeviceManager.getInstance().setSerialNumber(null);
            }
        }
    }

    /**
     * A null device list sends the app back to the welcome page with the restart flag and finishes
     * the activity. Otherwise the list is reloaded before the pending push, pending serial, tips
     * and scroll steps, since each reads the fresh list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (deviceManager.getDevices() != null) {
            reloadDevices();
            scheduleCloudLogin();
            openSnAddIfNeeded();
            updateTipVisibility();
            scrollToLocatedDevice();
        } else {
            Intent intent = new Intent(getActivity(), WelcomePageActivity.class);
            intent.putExtra("is_abnormal_need_restart", true);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Channel states of target-version devices are reset here and requested again by
     * syncIdrDevices when onResume reloads.
     */
    @Override
    public void onPause() {
        super.onPause();

        deleteTipView.setVisibility(View.GONE);

        if (reviewManager != null) {
            for (SDBDeviceInfo dev : deviceManager.getDevices()) {
                if (dev != null && VideoUtil.isTargetVersion(dev.st_7_nType)) {
                    reviewManager.resetChannelState(dev.getSN());
                }
            }
        }
    }

    /**
     * Gives the device's position in the saved order, or -1 when it is not saved or no order was
     * saved.
     */
    public final int findDeviceIndex(SDBDeviceInfo devInfo) {
        if (deviceMacs != null) {
            String devMac = ByteUtils.toDeviceId(devInfo.st_0_Devmac);
            return deviceMacs.indexOf(devMac);
        }

        return -1;
    }

    /**
     * Presenter callback keyed by action code: 0 reloads; 1 reloads, may show the guide and
     * restarts the push service with refreshBindDev; 2 reloads and hides loading; 3 resets the
     * channel state of the device id in msg, then reloads; 4 wakes the device id in msg; 5 reports
     * share results; 6 updates tips now and reloads 500 ms later on the main looper.
     */
    @Override
    public void onDeviceEvent(int action, int result, Object msg) {
        switch (action) {
            case 0:
                reloadDevices();
                break;
            case 1:
                Logger.log(getActivity(), "Update DevList State Ok");
                reloadDevices();
                showGuide();

                try {
                    if (getActivity() != null) {
                        Intent in = new Intent();
                        in.putExtra("refreshBindDev", true);
                        PushLinkManager.startPushService(getActivity(), in);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                reloadDevices();
                setLoading(false);
                break;
            case 3: {
                if (msg instanceof String && listAdapter != null && reviewManager != null) {
                    reviewManager.resetChannelState((String) msg);
                }
                reloadDevices();
                updateTipVisibility();
            }
            break;
            case 4:
                wakeUpManager.wakeDevice((String) msg);
                break;
            case 5:
                // Clears the busy mark set by acceptShare or rejectShare; result 1 is an accept
                // and 2 a reject, with a Boolean true in msg meaning it succeeded.
                AppContext.clearBusy();
                if (result == 1) {
                    if (msg instanceof Boolean && (boolean) msg) {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_S"),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_F"),
                                Toast.LENGTH_LONG).show();
                    }
                } else if (result == 2) {
                    if (msg instanceof Boolean && (boolean) msg) {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_S"),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_F"),
                                Toast.LENGTH_LONG).show();
                    }
                }
                reloadDevices();
                updateTipVisibility();
                break;
            case 6:
                updateTipVisibility();

                Handler pauseConnectHandler = new Handler(Looper.getMainLooper());
                pauseConnectHandler.postDelayed(() -> reloadDevicesDelayed(), 500L);
                break;
            default:
                break;
        }
    }

    private void reloadDevicesDelayed() {
        reloadDevices();
    }

    /**
     * Orders devices by the saved order in deviceMacs: saved devices come first in saved order,
     * then unsaved ones with online before offline and ties broken by device id. Example: saved
     * [B, A], with C online and D offline unsaved, sorts to B, A, C, D.
     */
    public class DeviceComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            SDBDeviceInfo d1 = (SDBDeviceInfo) o1;
            SDBDeviceInfo d2 = (SDBDeviceInfo) o2;
            int p1 = findDeviceIndex(d1);
            int p2 = findDeviceIndex(d2);

            if (p1 < 0 && p2 < 0) {
                if (d1.isOnline && !d2.isOnline) {
                    return -1;
                } else if (!d1.isOnline && d2.isOnline) {
                    return 1;
                } else {
                    return ByteUtils.toDeviceId(d1.st_0_Devmac).compareTo(ByteUtils.toDeviceId(d2.st_0_Devmac));
                }
            }

            if (p1 >= 0 && p2 < 0) {
                return -1;
            }

            if (p1 < 0 && p2 >= 0) {
                return 1;
            }

            if (p1 < p2) {
                return -1;
            }

            if (p1 > p2) {
                return 1;
            }

            return 0;
        }
    }

    /**
     * The list views are wired first; initTipButton then needs both views for the animators, and
     * initTitleBar reads the presenter's device count. The loading dialog appears only when there
     * are devices and the activity is not finishing, before the share list refresh starts.
     */
    public final void initData() {
        initListViews();

        initTipButton();

        initTitleBar();
        if (!deviceManager.hasNoDevices()) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                LoadingDialog.getInstance(getActivity()).showMessage(FunSDK.TS("Get_Device_Status"));
            }
        }

        deviceManager.refreshShareList();
    }

    /**
     * Views must be found here because initData uses all of them; the wake manager can be built
     * now since onAttach already created the presenter.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device, container, false);
        dragListView = root.findViewById(R.id.main_lv_simple);
        listView = root.findViewById(R.id.main_lv);
        titleBar = root.findViewById(R.id.device_title);
        addDeviceTipLayout = root.findViewById(R.id.add_device_tip);
        deleteTipView = root.findViewById(R.id.delete_device_tip);
        addDeviceTipButton = root.findViewById(R.id.btn_add_device_tip);
        initWakeUpManager();
        return root;
    }

    /**
     * Both adapters are built on the same getDevices() list and share positionProvider, the
     * fragment as menu listener, the MotionAlarmManager and the ChannelStateManager singleton;
     * listAdapter's binding to the singleton is undone in onDestroy.
     */
    public final void initListViews() {

        deviceManager.setListener(this);

        listAdapter = new DeviceListAdapter(getActivity(), listView, deviceManager.getDevices());
        listAdapter.setStatusProvider(positionProvider);
        listView.setAdapter(listAdapter);
        listView.setDivider(null);
        listView.setXListViewListener(listRefreshListener);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(itemLongClickListener);

        deviceManager.setCallback(this);
        listAdapter.setMenuListener(this);

        dragController = createDragController(dragListView);
        dragListView.setFloatViewManager(dragController);
        dragListView.setOnTouchListener(dragController);
        dragListView.setDragEnabled(true);
        dragAdapter = new DragDeviceListAdapter(getActivity(), dragListView, deviceManager.getDevices());
        dragAdapter.setListener(positionProvider);
        dragAdapter.setMenuListener(this);
        dragListView.setAdapter(dragAdapter);
        dragListView.setDivider(new ColorDrawable(0xFFB0B0B0));
        dragListView.setXListViewListener(listRefreshListener);

        functionDialog = new ListFunctionDialog();
        functionDialog.setListener(this);
        dragListView.setDropListener((from, to) -> swapDevices(from, to));

        shareManager = new MotionAlarmManager(this);
        listAdapter.setGuardManager(shareManager);
        dragAdapter.setController(shareManager);

        reviewManager = ChannelStateManager.getInstance();
        reviewManager.bindAdapter(listAdapter);

        listAdapter.setChannelInfo(reviewManager);
        dragAdapter.setOnItemEvent(reviewManager);
        updateTipVisibility();
    }

    /**
     * 初始化唤醒管理器，过滤出低功耗设备
     */
    public final void initWakeUpManager() {
        // Two passes: IDR-type device ids are packed into an array as long as the whole list, then
        // the filled prefix is copied out. Five devices with two of IDR type give a temporary
        // array of five and a result of two; an empty list gives an empty array.
        List<SDBDeviceInfo> list = deviceManager.getDevices();
        int len = list.size();
        String[] arr = new String[len];
        int i = 0;
        for (int j = 0; j < len; j++) {
            if (DeviceTypeUtils.isIdrDevice(list.get(j).st_7_nType)) {
                arr[i++] = ByteUtils.toDeviceId(list.get(j).st_0_Devmac);
            }
        }
        String[] idrDevices = new String[i];
        System.arraycopy(arr, 0, idrDevices, 0, i);
        wakeUpManager = new IdrManager(getActivity(), idrDevices);
    }

    @Subscribe
    public void locateDevice(MessageEvent event) {
        // Without a thread mode this subscriber runs on the posting thread. Message id 1 carries a
        // device id; the first matching row index is stored, or -1 when none matches, and
        // scrollToLocatedDevice uses it on the next resume.
        if (event == null) {
            return;
        }
        if (deviceManager == null) {
            return;
        }
        if (event.getMessageId() == 1) {
            String mac = event.getDevId();
            locatePosition = -1;
            for (int i = 0; i < deviceManager.getDevices().size(); i++) {
                SDBDeviceInfo devInfo = deviceManager.getDevices().get(i);
                if (devInfo == null) {
                    continue;
                }
                String devMac = ByteUtils.toDeviceId(devInfo.st_0_Devmac);
                if (mac.equals(devMac)) {
                    locatePosition = i;
                    break;
                }
            }
        }
    }

    /**
     * The list-mode switch is wired only when VideoUtil.enabled is true; the starting layout hides
     * the unused list with GONE, and each toggle animates and stores the mode read back in
     * onActivityCreated.
     */
    public final void initTitleBar() {
        if (VideoUtil.enabled) {
            if (dragMode) {
                listView.setVisibility(View.GONE);
                dragListView.setVisibility(View.VISIBLE);
                titleBar.setLeftBtnValue(1);
                titleBar.setSecondRightIvVisible(deviceManager.hasMultipleDevices() ? View.VISIBLE : View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                dragListView.setVisibility(View.GONE);
                titleBar.setLeftBtnValue(0);
                titleBar.setSecondRightIvVisible(View.GONE);
            }
            titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    dragMode = !dragMode;
                    switchListMode(dragMode);
                    SharedPrefs.getInstance(getContext()).setListMode(dragMode);
                }
            });
        }
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // The ONLY_SUPPORT_SN_ADD switch picks the serial-number add screen, otherwise the
                // Wi-Fi base station add screen; the empty-list add button in initTipButton does
                // the same.
                if (FeatureSwitch.isEnabled(getContext(), "ONLY_SUPPORT_SN_ADD")) {
                    startActivity(new Intent(getActivity(), SnAddDevActivity.class));
                    titleBar.setRightBtnValue(0);
                } else {
                    startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
                    titleBar.setRightBtnValue(0);
                }
            }
        });
    }

    /**
     * The camera distance, which shapes how rotations about the X or Y axis are drawn, scales with
     * screen density: density 2 gives 32000. Both "out" sets chain to their "in" sets through the
     * end listeners below.
     */
    public final void initAnimators() {
        rightOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.right_out_animation);
        rightInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.right_in_animation);
        leftOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.left_out_animation);
        leftInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.left_in_animation);
        float scale = getResources().getDisplayMetrics().density * 16000;
        listView.setCameraDistance(scale);
        dragListView.setCameraDistance(scale);
        rightOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listView.setVisibility(View.INVISIBLE);
                dragListView.setVisibility(View.VISIBLE);
                rightInAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        leftOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listView.setVisibility(View.VISIBLE);
                dragListView.setVisibility(View.INVISIBLE);
                leftInAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Wires the sort toggle on the title bar's second-right text and the empty-list add button;
     * the button callback returns false. Both lists get pull-to-refresh without pull-to-load, and
     * the animators are loaded last.
     */
    public final void initTipButton() {
        titleBar.setSecondRightTvClick(() -> toggleSortMode());
        addDeviceTipButton.setOnButtonClick((buttonCheck, isChecked) -> {
            if (FeatureSwitch.isEnabled(getContext(), "ONLY_SUPPORT_SN_ADD")) {
                startActivity(new Intent(getActivity(), SnAddDevActivity.class));
                titleBar.setRightBtnValue(0);
            } else {
                startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
                titleBar.setRightBtnValue(0);
            }
            return false;
        });
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        dragListView.setPullLoadEnable(false);
        dragListView.setPullRefreshEnable(true);
        initAnimators();
    }

    /**
     * ClickFilter counts taps per key made of the view's hash code and the index, such as
     * "12345_3"; a count above 1 drops the tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // 防止重复点击
        if (ClickFilter.getInstance().getClickCount(getActivity(), view.hashCode() + "_" + index) > 1) {
            return;
        }

        handleDeviceItemClick(index);
    }

    /**
     * Runs on the main thread. Codes 5, 10 and 11 re-post an add command and 6 and 12 a remove
     * command for the device; IDR-type devices are also woken or removed in the wake manager, code
     * 10 refreshes the whole list, and 7 and 8 only request device state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getMessageId()) {
            case 5:
                if (DeviceTypeUtils.isIdrDevice(event.getDevType())) {
                    wakeUpManager.wakeDevice(event.getDevId());
                    deviceManager.requestDeviceState(event.getDevId());
                }
                EventBus.getDefault().post(new DeviceCommand(event.getDevId(), DeviceCommand.Action.ADD_DEV, null));
                break;
            case 6:
            case 12:
                if (DeviceTypeUtils.isIdrDevice(event.getDevType())) {
                    wakeUpManager.removeDevice(event.getDevId());
                }
                EventBus.getDefault().post(new DeviceCommand(event.getDevId(), DeviceCommand.Action.REMOVE_DEV, null));
                break;
            case 7:
                deviceManager.requestDeviceState(event.getDevId());
                break;
            case 8:
                if (DeviceTypeUtils.isIdrDevice(event.getDevType())) {
                    wakeUpManager.wakeDevice(event.getDevId());
                    deviceManager.requestDeviceState(event.getDevId());
                }
                break;
            case 10:
                deviceManager.pullToRefresh();
                EventBus.getDefault().post(new DeviceCommand(event.getDevId(), DeviceCommand.Action.ADD_DEV, null));
                break;
            case 11:
                if (DeviceTypeUtils.isIdrDevice(event.getDevType())) {
                    wakeUpManager.wakeDevice(event.getDevId());
                }
                EventBus.getDefault().post(new DeviceCommand(event.getDevId(), DeviceCommand.Action.ADD_DEV, null));
                break;
            default:
                break;
        }
    }

    /**
     * Releases the calling device in the wake manager; an event that arrives before the manager
     * exists is ignored.
     */
    @Subscribe
    public void receiverIDRCall(IDRReceiverCall call) {
        if (wakeUpManager == null) {
            return;
        }
        wakeUpManager.releaseDevice(call.getSN());
    }

    /** A tapped alarm notification (the launch screen's push intent) opens the device's alarm messages, as its message button does. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverPushMsg(PushMsgBean pushMsg) {
        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(pushMsg.getSn());
        // The notified device becomes the current one, as the row's buttons make theirs.
        DeviceManager.getInstance().setIpNumber(deviceInfo.st_7_nType);
        DeviceManager.getInstance().setCurrentDevId(pushMsg.getSn());
        // checkSupportAndOpen chooses between the alarm picture/video screen and handleDeviceClick
        // for the notified device.
        checkSupportAndOpen(deviceInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverIDRSleep(IDRStateResult result) {
        //延时后再请求设备状态
        listAdapter.refreshByMac(result.getSN());
        // The state request waits for the result's delay in milliseconds, posted on the main
        // looper.
        dragAdapter.refreshDeviceState(result.getSN());
        final String devId = result.getSN();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deviceManager.requestDeviceState(devId);
            }
        }, result.getDelayUpdateDevStateTimes());
    }

    /**
     * Sorts a copy of the presenter's list with DeviceComparator, stores it in DeviceManager and
     * has the presenter reload; an exception is printed and the order is left unsorted. The
     * adapters pick up the new order at the next reloadDevices.
     */
    @Override
    public void sortDevices() {
        try {
            List<SDBDeviceInfo> devs = new ArrayList<>();
            devs.addAll(deviceManager.getDevices());
            Collections.sort(devs, new DeviceComparator());
            DeviceManager.getInstance().setDevices(devs);
            deviceManager.reloadLocalDevices();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The presenter is created before super.onAttach, ahead of every view callback that uses it.
     */
    @Override
    public void onAttach(Activity activity) {
        deviceManager = new DeviceListPresenter(getActivity());
        super.onAttach(activity);
    }

    /**
     * Restores the cache key, the stored list mode and the saved order before initData, because
     * initTitleBar reads dragMode and sortDevices reads deviceMacs; a missing saved order leaves
     * deviceMacs null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cacheKey = StorageKeys.getCacheKey(getContext());
        dragMode = SharedPrefs.getInstance(getContext()).isListModeEnabled();
        deviceMacs = (List<String>) DeviceListStorage.load(getContext().getApplicationContext(), cacheKey);

        initData();
        sortDevices();
    }

    /**
     * Required by DeviceListView; the pull indicators are already stopped in listRefreshListener,
     * so this does nothing.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
    }
}
