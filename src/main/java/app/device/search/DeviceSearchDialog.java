/*
 * Dialog that searches the local network for devices, lists them and adds the one tapped to the
 * account, then opens the main screen or a Wi-Fi switch page. Showing the dialog starts a search,
 * and every SDK reply lands in OnFunSDKResult, which branches on msg.what: search results, add
 * results, JSON config replies and a 6001 reply. Privileged logins add through a chain: read
 * SystemFunction, possibly read and set General.AppBindFlag, then SysAddDevice. After a successful
 * add it syncs the device clock and may compare the device's Wi-Fi with the phone's SSID.
 * selectedDevice and deviceName, set on tap, drive the replies that follow.
 */
package app.device.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.cloud.flow.ConfigCallback;
import app.devicelist.DeviceSearchAdapter;
import app.device.DeviceManager;
import app.devset.alarmtype.BaseAlarmDialog;
import app.devset.alarmtype.DialogHelper;
import app.devset.alarmtype.WifiSwitchPage;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.ui.dialog.LoadingDialog;
import app.util.AppStringUtils;
import app.util.NetState;
import app.common.ByteUtils;
import app.base.util.StringUtils2;
import app.core.AppContext;

import com.lib.ECONFIG;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.widget.MyListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceSearchDialog extends BaseAlarmDialog implements MyListView.XListViewListener, 
        AdapterView.OnItemClickListener, ConfigCallback {
    
    public XTitleBar titleBar;
    public MyListView deviceList;
    public Button cancelButton;
    public TextView noDeviceText;
    public DeviceSearchAdapter adapter;
    public LoadingDialog progressDialog;
    /**
     * Created again in startSearch; the config branches of OnFunSDKResult parse into it and read
     * the result with getObj.
     */
    public HandleConfigData<Object> configParser;
    /**
     * Search results collected since the last show; tap positions index into this list.
     */
    public List<SDK_CONFIG_NET_COMMON_V2> devices;
    public AppStringUtils userInfo;
    /**
     * Handle from RegUser in startSearch, used for search, add and config calls and unregistered
     * in release.
     */
    public int sdkUserId;
    /**
     * Phone's stored Wi-Fi SSID, read once in initData and compared with the device's SSID after
     * an add.
     */
    public String wifiSsid;
    /**
     * Host name of the tapped device, or its serial when the name is empty; a bullet_ prefix turns
     * on the Wi-Fi check after adding.
     */
    public String deviceName;
    /**
     * Built on tap from the search result; the add, config and Wi-Fi calls that follow all target
     * its st_0_Devmac.
     */
    public SDBDeviceInfo selectedDevice;
    public Activity activity;
    
    public DeviceSearchDialog(Activity context) {
        // initViews must run first because it creates the dialog and views that bindListeners and
        // initData use.
        activity = context;
        initViews();
        bindListeners();
        initData();
    }
    
    public final void initData() {
        adapter = new DeviceSearchAdapter(activity);
        deviceList.setAdapter(adapter);
        userInfo = AppStringUtils.getInstance(activity);
        wifiSsid = StringUtils2.getSafeString(userInfo.getWifiSsid());
        progressDialog = LoadingDialog.create(activity);
    }
    
    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(this);
        deviceList.setXListViewListener(this);
        deviceList.setOnItemClickListener(this);
        // Each show starts a new search, which clears the result list and takes a new SDK handle.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                startSearch();
            }
        });
    }
    
    public final void initViews() {
        dialog = new Dialog(activity, R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dlg_search_dev, null);
        BaseActivity2.translateViews(findRootGroup(view));
        dialog.setContentView(view);
        initDialogWindow((ViewGroup) view);
        titleBar = (XTitleBar) view.findViewById(R.id.search_dev_title);
        deviceList = (MyListView) view.findViewById(R.id.search_dev_list);
        cancelButton = (Button) view.findViewById(R.id.search_dev_cancel);
        noDeviceText = (TextView) view.findViewById(R.id.tv_no_device);
        // Only pull-to-refresh is enabled; onRefresh repeats the search and onLoadMore does
        // nothing.
        deviceList.setDivider(null);
        deviceList.setPullLoadEnable(false);
        deviceList.setPullRefreshEnable(true);
    }
    
    /**
     * Writes the phone's time zone and current local time to the device as two config writes with
     * an 8000 ms timeout, each with a handle from RegUser(this) instead of sdkUserId.
     */
    public final void syncDeviceTime(String deviceMac) {
        SDK_TimeZone timeZone = new SDK_TimeZone();
        timeZone.st_0_minuteswest = getTimeZoneOffset();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), deviceMac,
                ECONFIG.CFG_TIME_ZONE, ByteUtils.toBytes(timeZone), -1, 8000, 0);
        Date date = Calendar.getInstance(Locale.getDefault()).getTime();
        SDK_SYSTEM_TIME systemTime = new SDK_SYSTEM_TIME();
        // Date's getYear counts from 1900 and getMonth from 0, so these offsets give the calendar
        // year and a 1-12 month; getDay gives 0 for Sunday.
        systemTime.st_0_year = date.getYear() + 1900;
        systemTime.st_1_month = date.getMonth() + 1;
        systemTime.st_2_day = date.getDate();
        systemTime.st_3_wday = date.getDay();
        systemTime.st_4_hour = date.getHours();
        systemTime.st_5_minute = date.getMinutes();
        systemTime.st_6_second = date.getSeconds();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), deviceMac,
                ECONFIG.SYS_TIME, ByteUtils.toBytes(systemTime), -1, 8000, 0);
    }
    
    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent ex) {
        // Every reply, whatever request it answers, ends the loading dialog and any running pull
        // refresh.
        if (null != progressDialog) {
            progressDialog.dismissQuietly();
        }
        if (null != deviceList && deviceList.isRefreshing()) {
            deviceList.stopRefresh();
        }
        switch (msg.what) {
        // Search reply: arg2 is the device count, and pData holds that many packed structures,
        // parsed in order.
        case 5126:
            int deviceCount = msg.arg2;
            // Zero found shows the empty text and a toast but leaves earlier results in the
            // adapter.
            if (deviceCount == 0) {
                noDeviceText.setVisibility(View.VISIBLE);
                Toast.makeText(activity, FunSDK.TS("No_device"), Toast.LENGTH_SHORT).show();
            } else {
                noDeviceText.setVisibility(View.GONE);
                SDK_CONFIG_NET_COMMON_V2[] devices = new SDK_CONFIG_NET_COMMON_V2[deviceCount];
                for (int i = 0; i < deviceCount; i++) {
                    devices[i] = new SDK_CONFIG_NET_COMMON_V2();
                }
                ByteUtils.parseStructs(devices, ex.pData);
                for (int i = 0; i < deviceCount; i++) {
                    SDK_CONFIG_NET_COMMON_V2 device = devices[i];
                    // Entries already collected, by equals, are skipped so repeated refreshes add
                    // no duplicate rows.
                    if (!this.devices.contains(device)) {
                        this.devices.add(device);
                    }
                }
                adapter.setDevices(this.devices);
            }
            break;
        // Add-device reply for the tapped device.
        case 5004:
            String deviceMac = ByteUtils.bytesToString(selectedDevice.st_0_Devmac);
            if (msg.arg1 < 0) {
                // For these two error codes an event of type 1 with the MAC is posted before the
                // error is shown.
                if (msg.arg1 == -604101 || msg.arg1 == -99992) {
                    EventBus.getDefault().post(new MessageEvent(1, deviceMac));
                }
                ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            } else {
                // If the local device list already has this MAC, a duplicate notice is shown and
                // nothing else runs.
                if (DeviceManager.getInstance().hasDeviceMac(deviceMac)) {
                    DialogHelper.showFeedbackDialog(activity, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), false);
                } else {
                    Toast.makeText(activity, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                    // A new device is added to the local list, its clock is synced and an event of
                    // type 5 with MAC and device type is posted.
                    DeviceManager.getInstance().getDevices().add(selectedDevice);
                    syncDeviceTime(deviceMac);
                    EventBus.getDefault().post(new MessageEvent(5, deviceMac, selectedDevice.st_7_nType));
                    // Only bullet_ devices, with a network type other than 0 and a known SSID,
                    // have their Wi-Fi config read; all others go straight to the main screen.
                    if (AppStringUtils.startsWith(deviceName, "bullet_") && 
                            NetState.getNetworkType(activity) != 0 && 
                            !AppStringUtils.isEmpty(wifiSsid)) {
                        FunSDK.DevGetConfigByJson(sdkUserId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac),
                                "NetWork.Wifi", 1024, -1, 8000, 0);
                    } else {
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    }
                }
            }
            break;
        // JSON config reply; ex.str names the config it answers.
        case 5128:
            if ("NetWork.Wifi".equals(ex.str)) {
                // This code opens the password dialog. Its ConfigCallback is this dialog, so
                // onDeviceConfigured repeats the Wi-Fi query afterwards.
                if (msg.arg1 == -11301) {
                    DialogHelper.showDevicePasswordDialog(AppContext.getContext(), 
                            DeviceManager.getInstance().findDevice(ByteUtils.bytesToString(selectedDevice.st_0_Devmac)),
                            msg.what, this);
                } else if (msg.arg1 < 0) {
                    ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                } else {
                    // Null data or a parse failure falls through to the main screen.
                    if (null != ex.pData && configParser.getDataObj(ByteUtils.bytesToString(ex.pData), NetWorkWiFiBean.class)) {
                        NetWorkWiFiBean wifiBean = (NetWorkWiFiBean) configParser.getObj();
                        if (null != wifiBean) {
                            DeviceManager.getInstance().setWifiBean(wifiBean);
                            Log.d("DeviceSearch", wifiSsid + "///" + wifiBean.getSsid());
                            // When the device reports a different SSID, the Wi-Fi switch page
                            // opens and the break skips the main-screen navigation.
                            if (!wifiSsid.equals(wifiBean.getSsid())) {
                                new WifiSwitchPage(activity, userInfo, wifiSsid, ByteUtils.bytesToString(selectedDevice.st_0_Devmac)).show();
                                break;
                            }
                        }
                    }
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
            } else if ("SystemFunction".equals(ex.str)) {
                // First step of the privileged add: a device that supports the app bind flag has
                // it read next; otherwise it is added directly.
                if (null != ex.pData && configParser.getDataObj(ByteUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
                    SystemFunctionBean functionBean = (SystemFunctionBean) configParser.getObj();
                    if (null != functionBean && functionBean.OtherFunction.SupportAppBindFlag) {
                        FunSDK.DevGetConfigByJson(sdkUserId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac),
                                "General.AppBindFlag", 1024, -1, 8000, 0);
                        break;
                    }
                }
                FunSDK.SysAddDevice(sdkUserId, ByteUtils.toBytes(selectedDevice), "", "", 0);
            } else if ("General.AppBindFlag".equals(ex.str)) {
                if (null != ex.pData && configParser.getDataObj(ByteUtils.bytesToString(ex.pData), DevAppBindFlagBean.class)) {
                    DevAppBindFlagBean bindFlagBean = (DevAppBindFlagBean) configParser.getObj();
                    // An unbound device is marked bound, the flag is written back and its linked
                    // accounts are unlinked; an already bound or unparsed flag falls through to a
                    // plain add.
                    if (null != bindFlagBean && !bindFlagBean.isBeBinded()) {
                        bindFlagBean.setBeBinded(true);
                        FunSDK.DevSetConfigByJson(sdkUserId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac), 
                                "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", bindFlagBean), -1, 8000, 0);
                        MpsClient.UnlinkAllAccountsOfDev(sdkUserId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac), 0);
                        break;
                    }
                }
                FunSDK.SysAddDevice(sdkUserId, ByteUtils.toBytes(selectedDevice), "", "", 0);
            }
            break;
        case 6001:
            // Adds the selected device again, this time with the option string
            // ma=true&delOth=true.
            FunSDK.SysAddDevice(sdkUserId, ByteUtils.toBytes(selectedDevice), "ma=true&delOth=true", "", 0);
            break;
        }
        return 0;
    }
    
    public final void startSearch() {
        // Each search starts from a new parser, a new handle and an empty list, and the refresh
        // indicator shows until the first reply.
        configParser = new HandleConfigData<>();
        sdkUserId = FunSDK.RegUser(this);
        devices = new ArrayList<>();
        deviceList.startRefresh();
        searchDevices();
    }
    
    public final void searchDevices() {
        FunSDK.DevSearchDevice(sdkUserId, 0, 0);
    }
    
    /**
     * Returns minutes west of UTC from the raw zone offset, without daylight saving. For UTC+8,
     * 28,800,000 ms gives -480. For UTC+5:30, 19,800,000 ms gives -330.
     */
    public final int getTimeZoneOffset() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int timeZone = calendar.get(Calendar.ZONE_OFFSET);
        return -(timeZone / 60 / 1000);
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_dev_cancel) {
            dialog.dismiss();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != progressDialog) {
            progressDialog.showMessage(FunSDK.TS("Adding_device"));
        }
        if (!devices.isEmpty()) {
            SDK_CONFIG_NET_COMMON_V2 device = devices.get(position);
            deviceName = ByteUtils.bytesToString(device.st_00_HostName);
            selectedDevice = new SDBDeviceInfo();
            // An empty host name falls back to the serial, which is also copied into the MAC
            // field.
            if (StringUtils2.isEmpty(deviceName)) {
                deviceName = ByteUtils.bytesToString(device.st_14_sSn);
            }
            ByteUtils.copyBytes(selectedDevice.st_0_Devmac, device.st_14_sSn);
            ByteUtils.copyString(selectedDevice.st_1_Devname, deviceName);
            // Every added entry gets the fixed login name admin, an empty password and port 34567.
            ByteUtils.copyString(selectedDevice.st_4_loginName, "admin");
            ByteUtils.copyString(selectedDevice.st_5_loginPsw, "");
            selectedDevice.st_6_nDMZTcpPort = 34567;
            selectedDevice.st_7_nType = device.st_15_DeviceType;
            selectedDevice.isOnline = true;
            String devMac = ByteUtils.bytesToString(selectedDevice.st_0_Devmac);
            // Privileged logins go through the SystemFunction and AppBindFlag chain before adding;
            // others add at once.
            if (DeviceManager.getInstance().isPrivilegedLogin(activity)) {
                FunSDK.DevGetConfigByJson(sdkUserId, devMac, "SystemFunction", 1024, -1, 8000, 0);
            } else {
                FunSDK.SysAddDevice(sdkUserId, ByteUtils.toBytes(selectedDevice), "", "", 0);
            }
        }
    }
    
    @Override
    public void onRefresh() {
        // Hides the empty text and searches again without clearing the list, so results build up
        // across refreshes.
        noDeviceText.setVisibility(View.GONE);
        searchDevices();
    }
    
    @Override
    public void onLoadMore() {
    }

    /**
     * The argument is ignored; the repeated Wi-Fi read comes back through the NetWork.Wifi branch
     * of OnFunSDKResult.
     */
    @Override
    public void onDeviceConfigured(int i) {
            FunSDK.DevGetConfigByJson(sdkUserId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac),
                    "NetWork.Wifi", 1024, -1, 8000, 0);
    }

    public void showDialog() {
        dialog.show();
    }
    
    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Dismisses the dialog and unregisters the handle from the latest startSearch.
     */
    public void release() {
        dialog.dismiss();
        FunSDK.UnRegUser(sdkUserId);
    }
}
