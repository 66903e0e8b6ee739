/*
 * Guides the user from a list of scanned WiFi networks onto a device's own hotspot, then
 * identifies that device and opens its live view. The flow runs in order: startWifiScan fills the
 * list, onItemClick or onResume switches to or detects the device hotspot, searchDeviceAfterDelay
 * calls addDevice, and the SDK answers in OnFunSDKResult. That reply either opens MonitorActivity
 * directly or first runs a LAN search whose answer lands in the same callback. The deviceInfo
 * built in addDevice is the shared record that the password retry, the search reply and
 * openDeviceMonitor all read and update before it is saved.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import app.common.ByteUtils;
import app.common.adapter.ScanResultAdapter;
import app.common.listener.NetworkListener;
import app.cloud.flow.ConfigCallback;
import app.devset.alarmtype.DialogHelper;
import app.thread.ThreadManager;
import app.util.AppStringUtils;
import app.util.DeviceListStorage;
import app.util.StorageKeys;
import app.device.DeviceManager;
import app.ui.BaseActivity;
import app.ui.ErrorCodeHelper;
import app.base.util.StringUtils2;
import app.core.AppContext;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.monitor.view.MonitorActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchDevApActivity extends BaseActivity implements AdapterView.OnItemClickListener, NetworkListener {

    /**
     * Stays false until the first CONNECTED callback arrives; onDetailedStateChange acts only on
     * CONNECTED events after that one.
     */
    public boolean wifiConnectedSeen = false;
    public ListView wifiListView;
    public ImageView refreshView;
    public XTitleBar xTitleBar;
    public ScanResultAdapter scanResultAdapter;

    // Selected WiFi SSID
    public String selectedWifiSsid;

    /**
     * Subscription of the scan in progress; cleared in its own result handler and in onDestroy.
     */
    public Disposable taskDisposable;
    /**
     * Record built by addDevice and reused when the password is retried, when the LAN search sets
     * its type, and when openDeviceMonitor stores it as a new device.
     */
    public SDBDeviceInfo deviceInfo;
    public AppStringUtils appStringUtils;
    /**
     * Used only inside openDeviceMonitor as scratch space for the persisted device list; reset to
     * null after each write.
     */
    public List<SDBDeviceInfo> devices;
    /**
     * Counts scans that came back empty; the second one switches the dialog from retry to the WiFi
     * settings screen.
     */
    public int scanRetryCount;
    /**
     * Selects the branch in searchDeviceAfterDelay and in the 5128 reply: null for the add-device
     * flow, or the simple name of APConfigNetWorkTip for the route-setting flow.
     */
    public String fromActivity= null;
    public RotateAnimation rotateAnimation;
    public String pendingDeviceMAC; // Serial number kept while the device type is searched
    public HandleConfigData handleConfigData;

    @Override
    public boolean shouldCleanup() {
        return false;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_network);
        fromActivity = getIntent().getStringExtra("fromActivity");
        wifiListView = findViewById(R.id.wifi_list);
        refreshView = findViewById(R.id.wifi_refresh);
        xTitleBar = findViewById(R.id.switch_wifi_title);

        refreshView.setOnClickListener(this);
        wifiListView.setOnItemClickListener(this);

        xTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        appStringUtils =  AppStringUtils.getInstance(this);
        // Clears any cached scan list from an earlier visit before the adapter is built on it.
        DeviceManager.getInstance().setScanResults(null);
        scanResultAdapter = new ScanResultAdapter(DeviceManager.getInstance().getScanResults(), this);
        wifiListView.setAdapter(scanResultAdapter);
        attachHelper();

        handleConfigData = new HandleConfigData();

        // Picks the spoken prompt by UI language: Vietnamese and Japanese have their own
        // recordings and every other language gets the default one.
        if (isVietnamese()){
            playNotificationSound(R.raw.please_select_device_ap_vita,
                    FunSDK.TS("Choose_wifi"),
                    "Select device hotspot");
            // Vietnamese
        }else if (isJapanese()){
            playNotificationSound(R.raw.please_select_device_ap_ja,
                    FunSDK.TS("Choose_wifi"),
                    "Select device hotspot");
        }else{
            playNotificationSound(R.raw.please_select_device_ap,
                    FunSDK.TS("Choose_wifi"),
                    "Select device hotspot");
            // English / fallback
        }

    }

    // Click event
    @Override
    public void onStatusChange(int id) {
        // Only the refresh icon triggers a rescan; any other id is ignored.
        if (id == R.id.wifi_refresh) {
            getLocationHelper().show();
            startWifiScan();// Scan WiFi again
        }
    }

    // Called when a list item is clicked
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getLocationHelper().showMessage(FunSDK.TS("Connecting_wifi"));

        // The adapter's items are ScanResult objects, so the cast gives the SSID of the tapped
        // row.
        ScanResult scanResult = (ScanResult) scanResultAdapter.getItem(position);
        selectedWifiSsid = scanResult.SSID;

        connectToWifi(selectedWifiSsid);
    }

    public void connectToWifi(final String wifiSsid) {
        // Runs on a worker thread because reading the current SSID and connecting can block;
        // submitted with priority 4.
        ThreadManager.getInstance().executeWithPriority(new Thread() {
            public void run() {
                super.run();
                String currentSsid = getManager().getCurrentSsid();
                // If the phone is already on the chosen device hotspot, no reconnect is made and
                // the device search starts directly.
                if (AppStringUtils.isDeviceSsid(currentSsid) && StringUtils.contrast(currentSsid, wifiSsid)) {
                    searchDeviceAfterDelay();
                } else {
                    int result = getHelper().connect(wifiSsid, false);
                    // A result of zero or less means the connect attempt could not be made, so the
                    // user is asked to switch networks by hand.
                    if (result <=0) {
                        showWifiPasswordDialog(wifiSsid);
                    }
                }
            }
        }, 4);
    }

    /**
     * Called both from the worker thread in connectToWifi and from main-thread callbacks, so the
     * delayed step is posted to the main looper.
     */
    public final void searchDeviceAfterDelay() {
        getLocationHelper().show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getLocationHelper().dismissQuietly();
                // If fromActivity holds any value other than the APConfigNetWorkTip name, the
                // delay ends and no device is added.
                if (fromActivity == null){
                    addDevice("192.168.10.1:34567");
                }else if (StringUtils.contrast(APConfigNetWorkTip.class.getSimpleName(),fromActivity)){
                    addDevice("192.168.10.1");
                }
            }
        }, 1000);
    }

    // Asks the user to switch to the device WiFi manually
    public final void showWifiPasswordDialog(final String wifiSsid) {
        getLocationHelper().dismissQuietly();
        // A null or empty SSID leaves nothing to name in the message, so no dialog is shown.
        if (StringUtils.isStringNULL(wifiSsid)) return;

        final String message = String.format(FunSDK.TS("TR_Switch_WiFi_F"), wifiSsid);

        // May be reached from the connectToWifi worker thread, so the dialog is posted to the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Cancel just closes; the second button shows the hotspot password hint, and
                // confirming that hint opens the system WiFi settings.
                DialogHelper.showCustomButtonCancelableDialog(SearchDevApActivity.this, message, FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showSimpleConfirmDialog(SearchDevApActivity.this, String.format(FunSDK.TS("TR_Dev_WiFi_Pwd"), wifiSsid), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            }
                        });
                    }
                }, false);
            }
        });
    }

    // Prepares the device info and requests its SystemInfo
    public final void addDevice(String id) {
        getLocationHelper().show();
        deviceInfo = new SDBDeviceInfo();
        // The address string is stored in the MAC slot and later serves as the SDK device id;
        // openDeviceMonitor replaces it with the serial number for new devices.
        ByteUtils.setValue(deviceInfo.st_0_Devmac, id);
        ByteUtils.setValue(deviceInfo.st_1_Devname, appStringUtils.getCurrentSsid());
        ByteUtils.setValue(deviceInfo.st_4_loginName, "admin");
        ByteUtils.setValue(deviceInfo.st_5_loginPsw, "");//Default no password
        // A type guessed from the hotspot name; the SystemInfo reply may supply a better one.
        int deviceType = AppStringUtils.getDeviceType(manager.getCurrentSsid());
        deviceInfo.st_7_nType = deviceType;
        deviceInfo.st_6_nDMZTcpPort = 34567;
        deviceInfo.isOnline = true;

        // Registers the admin login with an empty password for this id before the config request
        // so the SDK can log in.
        FunSDK.DevSetLocalPwd(id, "admin", "");

        // Asks the device for its SystemInfo as JSON; the answer comes back through OnFunSDKResult
        // under case 5128.
        FunSDK.DevGetConfigByJson(obtainSdkHandle(),id, "SystemInfo", 1024, -1, 8000, 0);
    }

    // Rotation around the center
    public final synchronized Animation createRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(false);
            rotateAnimation.setDuration(1000);
        }
        return rotateAnimation;
    }

    // Starts the device search when already on the device WiFi; returns whether a scan is still needed
    public final boolean checkDeviceWifiConnected() {
        // The SSID is normalised with formatSsid before the device-hotspot test.
        final String formattedSsid = StringUtils2.formatSsid(appStringUtils.getCurrentSsid());
        if (AppStringUtils.isDeviceSsid(formattedSsid)) {
            searchDeviceAfterDelay();
            return false;
        } else {
            return true;
        }
    }

    // Start WiFi scan
    public final void startWifiScan() {

        // Emits exactly one value and never completes: 1 when the scan found nothing, 0 after
        // caching the results.
        taskDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> taskEmitter) throws Exception {
                getManager().startScan(SearchDevApActivity.this, 1, 3000);
                // The results are cloned before caching so that DeviceManager keeps its own list
                // object.
                ArrayList<ScanResult> scanResults = (ArrayList<ScanResult>) getManager().getScanResults();
                if (scanResults.size() <= 0) taskEmitter.onNext(1);
                else { // Cache the scan results
                    DeviceManager.getInstance().setScanResults((ArrayList<ScanResult>) scanResults.clone());
                    taskEmitter.onNext(0);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable t) throws Exception {
                // WiFi is switched on if needed before scanning starts, since a scan with WiFi off
                // would find nothing.
                if (!getManager().isWifiEnabled()) getManager().openWifi(); // Turn on WiFi
                refreshView.startAnimation(createRotateAnimation());
                getLocationHelper().showMessage(FunSDK.TS("Scanning_WiFi"));
            }

        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer t) throws Exception {

                // The source never completes, so the subscription is disposed by hand once its
                // single value has arrived.
                if (taskDisposable != null) {
                    taskDisposable.dispose();
                    taskDisposable = null;
                }

                switch (t) {
                    case 0:
                        // The adapter is refreshed from the copy cached in DeviceManager, not from
                        // the scanner's list.
                        scanResultAdapter.updateData(DeviceManager.getInstance().getScanResults());
                        getLocationHelper().dismissQuietly();
                        createRotateAnimation().cancel();
                        break;
                    case 1:// No WiFi found
                        getLocationHelper().dismissQuietly();
                        createRotateAnimation().cancel();
                        // An empty result with location on means no networks were seen; with
                        // location off the scan itself may have been blocked, so the user is sent
                        // to location settings instead.
                        if (StringUtils2.isLocationEnabled(SearchDevApActivity.this)) {
                            scanRetryCount++;
                            // Example: the first empty scan makes the count 1, so the retry dialog
                            // is shown; a second empty scan makes it 2 and the user is sent to the
                            // WiFi settings instead.
                            if (scanRetryCount < 2) {
                                DialogHelper.showCustomButtonDialog(SearchDevApActivity.this, FunSDK.TS("no_data"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startWifiScan();
                                    }
                                });
                            } else { // Go to the WiFi settings
                                DialogHelper.showSimpleConfirmDialog(SearchDevApActivity.this, FunSDK.TS("TR_Not_Find_Dev_WiFi"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {// Location is off
                            String showText = FunSDK.TS("System_SDK_INT_Tip");
                            String cancel = FunSDK.TS("cancel");
                            String confirm = FunSDK.TS("confirm");
                            DialogHelper.showCustomButtonDialog(SearchDevApActivity.this, showText, cancel, confirm, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    /**
     * Checks on resume whether location is enabled
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the WiFi or location settings checks the
        // connection again and starts a scan only if the phone is not yet on a device hotspot.
        if (StringUtils2.isLocationEnabled(this)) {
            if (checkDeviceWifiConnected()) {
                startWifiScan();
            }
        } else {
            DialogHelper.showCustomButtonDialog(this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onDetailedStateChange(NetworkInfo.DetailedState detailedState, int wifiConnected, String SSID, String BSSID) {
        switch (detailedState) {
            case CONNECTED:
                // wifiConnected must equal 1 before a CONNECTED event starts the search; other
                // values do nothing.
                if (wifiConnectedSeen) {
                    if (wifiConnected == 1) {
                        final String formattedSsid = StringUtils2.formatSsid(SSID);
                        if (AppStringUtils.isDeviceSsid(formattedSsid)) {
                            getLocationHelper().showMessage(FunSDK.TS("Wifi_connected"));
                            searchDeviceAfterDelay();
                        } else {
                            // Connected, but not to a device hotspot, so the user is asked again
                            // to join the network picked in the list.
                            showWifiPasswordDialog(selectedWifiSsid);
                        }
                    }
                } else {
                    wifiConnectedSeen = true;
                }
                break;
            case DISCONNECTED:
                // A disconnect only shows a notice; no scan or search is started.
                if (wifiConnected == 1) getLocationHelper().showMessage(FunSDK.TS("Wifi_disconnected"));
                break;
        }
    }

    @Override
    public void onEnabledChange(boolean enable) {
    }

    /**
     * Both SDK replies land here. The 5128 reply is handled on its own; a LAN search it starts
     * returns later through the 5126 block below.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:
                // A negative arg1 is an error; the loader is closed before any dialog so the two
                // do not overlap.
                if (msg.arg1 < 0) {
                    getLocationHelper().dismissQuietly();
                    // For -11301 the user enters the device password, and the dialog's callback
                    // repeats the SystemInfo request with the same id from deviceInfo.
                    if (msg.arg1 == -11301){
                        DialogHelper.showDevicePasswordDialog(AppContext.getContext(), deviceInfo, msg.what, new ConfigCallback() {
                            @Override
                            public void onDeviceConfigured(int result) {
                                getLocationHelper().show();
                                FunSDK.DevGetConfigByJson(obtainSdkHandle(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);

                            }
                        });
                    }else {
                        ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str,false);
                    }
                    break;
                } else {
                    // In the add-device flow the reply is parsed; in the route-setting flow it
                    // only proves the device answered, and that flow moves on to
                    // RouteSettingActivity.
                    if (fromActivity == null){
                        // Set default admin password "" as a fallback login
                        FunSDK.DevSetLocalPwd("192.168.10.1", "admin", "");
                        // Parse the SystemInfo
                        if (msgContent.pData != null){
                            if (msgContent.str.equals("SystemInfo")) {
                                // getDataObj reports whether parsing worked; if it fails, the
                                // reply is dropped and no navigation happens.
                                if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                                    SystemInfoBean systemInfoBean = (SystemInfoBean) handleConfigData.getObj();
                                    int deviceType = systemInfoBean.getDeviceType();
                                    // Example: a reported type of 0 falls back to the SSID-based
                                    // type; if that is also 0, the type is looked up through a LAN
                                    // search before the monitor opens.
                                    if (deviceType == 0) {
                                        deviceType = AppStringUtils.getDeviceType(this.manager.getCurrentSsid());
                                    }
                                    if (deviceType == 0) {
                                        // Keep the serial number before searching
                                        pendingDeviceMAC = systemInfoBean.getSerialNo();
                                        // The search result arrives later in case 5126, which uses
                                        // pendingDeviceMAC because the SystemInfo bean is gone by
                                        // then.
                                        FunSDK.DevSearchDevice(obtainSdkHandle(), 0, 0);
                                    } else {
                                        openDeviceMonitor(systemInfoBean.getSerialNo(), deviceType);
                                    }
                                }
                            }
                        }
                    }else if (StringUtils.contrast(APConfigNetWorkTip.class.getSimpleName(),fromActivity)){
                        Intent intent = new Intent(this, RouteSettingActivity.class);
                        intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case 5126:
                if (msg.arg1 >= 0) {
                    // arg2 holds the number of found entries; the array is filled with empty
                    // structs first because bytesToObjects writes into existing objects.
                    SDK_CONFIG_NET_COMMON_V2[] devInfo = new SDK_CONFIG_NET_COMMON_V2[msg.arg2];
                    for (int i = 0; i < msg.arg2; ++i) {
                        devInfo[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    ByteUtils.bytesToObjects(devInfo, msgContent.pData);
                    boolean isDefaultIp = false;
                    // Only the first entry at the hotspot's fixed address counts; its type is
                    // written into deviceInfo.
                    for(int i = 0; i < msg.arg2; ++i) {
                        if (StringUtils.contrast(devInfo[i].st_01_HostIP.getIp(), "192.168.10.1")) {
                            isDefaultIp = true;
                            this.deviceInfo.st_7_nType = devInfo[i].st_15_DeviceType;
                            break;
                        }
                    }
                    // If no entry matches that address, this block does nothing further.
                    if (isDefaultIp) {// Found the device at the default AP IP
                        openDeviceMonitor(pendingDeviceMAC, deviceInfo.st_7_nType);
                    }
                } else {
                    // When the search fails, the monitor still opens, with device type 0.
                    getLocationHelper().dismissQuietly();
                    openDeviceMonitor(pendingDeviceMAC, 0);
                }
                break;
        }
        // Returns 0 on every path, handled or not.
        return 0;
    }

    /**
     * Records the device if it is new, then replaces the whole task with MonitorActivity for this
     * one device.
     */
    public final void openDeviceMonitor(String id, int deviceType) {
        try {
            boolean localDevice = false;
            // Matches on the id kept in st_0_Devmac; a known device only gets its type updated,
            // and the loop stops at the first match.
            for (SDBDeviceInfo dev: DeviceManager.getInstance().getDevices()) {
                if (ByteUtils.bytesToString(dev.st_0_Devmac).equals(id)) {
                    localDevice = true;
                    dev.st_7_nType = deviceType;
                    break;
                }
            }
            // New device
            if (!localDevice) {
                // The shared deviceInfo is reused as the new record: its MAC slot is changed from
                // the address to the serial number passed in.
                this.deviceInfo.st_7_nType = deviceType;
                ByteUtils.setValue(this.deviceInfo.st_0_Devmac, id);
                DeviceManager.getInstance().getDevices().add(this.deviceInfo);
                // The persisted list is read when one exists; otherwise a new list is started, so
                // the first device creates the stored file.
                if (DeviceListStorage.exists(this, StorageKeys.getDeviceListKey(this))) {
                    this.devices = (List) DeviceListStorage.read(this, StorageKeys.getDeviceListKey(this));
                }
                if (this.devices == null) devices = new ArrayList<>();
                this.devices.add(this.deviceInfo);
                DeviceListStorage.write(this, (Serializable) this.devices, StorageKeys.getDeviceListKey(this));
                // Cleared so a later call reads the stored list again instead of appending to
                // stale data.
                this.devices = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        DeviceManager.getInstance().setCurrentDevId(id);
        Intent intent = new Intent(this, MonitorActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity under the monitor, so Back does
        // not return to this flow.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("devIds", new String[]{id});
        intent.putExtra("devTypes", new int[]{deviceType});
        intent.putExtra("fromActivity", SearchDevApActivity.class.getSimpleName());
        DeviceManager.getInstance().setLastLoginType(3);
        Log.d("dev-----", getClass().getSimpleName());
        finish();
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Disposing stops a pending scan result from reaching views after the activity is gone.
        if (taskDisposable != null) {
            taskDisposable.dispose();
            taskDisposable = null;
        }
        super.onDestroy();
    }
}
