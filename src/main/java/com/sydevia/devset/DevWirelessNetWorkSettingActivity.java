/*
 * Lets the user move a device's wireless link either to hotspot (AP) mode or onto a chosen router
 * network. afterCreate wires the views, picks the default mode from the phone's connected SSID and
 * asks the device for its "NetWork.Wifi" config. The reply arrives in OnFunSDKResult and fills in
 * the SSID and password. Each onStart runs scanWifi: a worker thread filters the scan into
 * DeviceManager's wifi list and posts message 0 or 1 to the handler, which refreshes the adapter
 * or just closes the loading dialog. The title bar's right button runs showSwitchModeDialog, which
 * either sends the device an OPNetModeSwitch command or starts QuickConfigResultActivity with
 * request code 256.
 */
package com.sydevia.devset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ByteUtils;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.device.DeviceManager;
import app.ui.BaseActivity;
import app.ui.ErrorCodeHelper;
import app.ui.dialog.LoadingDialog;
import app.module.adapter.AlarmRecordCb;
import app.devset.alarmtype.DialogHelper;
import app.cloud.flow.PasswordStore;
import app.thread.ThreadManager;
import app.util.AppStringUtils;
import app.util.VideoUtil;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkWifi;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ItemSetLayout;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.QuickConfigResultActivity;

import java.util.ArrayList;
import java.util.List;

/*
* 功能描述：无线网络设置
*
*/
public class DevWirelessNetWorkSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView wifiListView;
    /**
     * Shows the filtered scan results; it starts from DeviceManager's list after that list is
     * reset to null, and handler message 0 refills it.
     */
    private AlarmRecordCb wifiListAdapter;
    private EditText passwordEdit;
    private TextView wifiNameText;
    /**
     * Receives the worker thread's scan outcome so that adapter and dialog updates run on the
     * thread that created it, here the UI thread.
     */
    protected Handler handler;
    private XTitleBar titleBar;
    private ButtonCheck passwordShowButton;
    private AppStringUtils wifiController;
    /**
     * The scan entry whose SSID matches the typed network name, looked up on confirm; it stays
     * null when no scanned network has that name.
     */
    private ScanResult selectedScanResult;
    private CheckBox apModeCheckBox;         // AP配网复选框
    private CheckBox routerModeCheckBox;     // 路由配网复选框
    private LinearLayout routerLayout;       // 路由配网布局
    private TextView apTipText;                    // ap 配网提示文字
    private LinearLayout networkModeLayout;
    /**
     * Last config read from the device; it is only assigned when a 5128 reply parses.
     */
    private NetworkWifi wifiConfig;
    /**
     * Set only in afterCreate, from whether the phone is on the device's own wifi; later checkbox
     * toggles leave it unchanged.
     */
    private boolean linkDeviceByAp = false;         // 是否通过AP配网
    @SuppressLint("HandlerLeak")
    @Override
    public void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        this.setContentView(com.xmtech.anysee.pro.R.layout.activity_network_setting);
        this.titleBar = (XTitleBar) this.findViewById(com.xmtech.anysee.pro.R.id.network_setting_title);
        ItemSetLayout wifiListLayout = (ItemSetLayout) findViewById(com.xmtech.anysee.pro.R.id.il_wifi_list);
        this.wifiListView = (ListView) wifiListLayout.getMainLayout().findViewById(com.xmtech.anysee.pro.R.id.wifi_list);
        this.wifiNameText = findViewById(com.xmtech.anysee.pro.R.id.wifi);
        this.passwordEdit = findViewById(com.xmtech.anysee.pro.R.id.wifi_psd);
        this.passwordShowButton = findViewById(com.xmtech.anysee.pro.R.id.psd_show);
        this.apModeCheckBox = findViewById(com.xmtech.anysee.pro.R.id.ap_setting);
        this.routerModeCheckBox = findViewById(com.xmtech.anysee.pro.R.id.router_setting);
        this.networkModeLayout = findViewById(com.xmtech.anysee.pro.R.id.ll_network_mode_select);
        this.routerLayout = findViewById(com.xmtech.anysee.pro.R.id.router_layout);
        this.apTipText = findViewById(com.xmtech.anysee.pro.R.id.AP_model_tip);
        this.titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        this.apModeCheckBox.setOnClickListener(this);
        this.wifiController = AppStringUtils.getInstance(this);
        DeviceManager.getInstance().setWifiList(null);
        this.wifiListAdapter = new AlarmRecordCb(DeviceManager.getInstance().getWifiList(), this);
        this.wifiListView.setAdapter(wifiListAdapter);
        // Message 0 means the scan produced results that are already stored in DeviceManager;
        // message 1 means the scan came back empty, so only the loading dialog closes.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 刷新列表
                    case 0: {
                        wifiListAdapter.updateData(DeviceManager.getInstance().getWifiList());
                        LoadingDialog.getInstance(DevWirelessNetWorkSettingActivity.this).dismissQuietly();
                        break;
                    }
                    case 1: {
                        LoadingDialog.getInstance(DevWirelessNetWorkSettingActivity.this).dismissQuietly();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
        this.wifiListView.setOnItemClickListener(this);
        // wifi密码显示
        this.passwordShowButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
                // A null transformation means the text is shown in plain form, so each tap flips
                // between masked and plain.
                if (passwordEdit.getTransformationMethod() == null) {
                    passwordEdit.setTransformationMethod(new PasswordTransformationMethod());// 设置密码暗文显示
                } else {
                    passwordEdit.setTransformationMethod(null);// 设置密码明文显示
                }
                return true;
            }
        });
        apModeCheckBox.setOnClickListener(this);
        routerModeCheckBox.setOnClickListener(this);
        // When the phone is joined to the device's hotspot, AP mode is preselected and the router
        // fields are hidden; otherwise router mode is the default.
        if (AppStringUtils.isDeviceWifi(wifiController.getConnectedSsid())) {      // 如果当前连接的是设备wifi，默认使用AP配网
            this.routerLayout.setVisibility(View.GONE);
            this.apTipText.setVisibility(View.VISIBLE);
            apModeCheckBox.setChecked(true);
            this.linkDeviceByAp = true;
        } else {
            routerModeCheckBox.setChecked(true);
            routerLayout.setVisibility(View.VISIBLE);
            this.apTipText.setVisibility(View.GONE);
            this.linkDeviceByAp = false;
        }
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The show-password button is hidden once a password is filled in from the device
                // or the password store, and it comes back only when the field is cleared.
                if (passwordEdit.getText().length() == 0) {
                    passwordShowButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // 标题栏右侧确认按钮
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                showSwitchModeDialog();
            }
        });
        // 根据设备类型隐藏配网方式选择
        if (VideoUtil.isTargetVersion(getDeviceType())) {
            networkModeLayout.setVisibility(View.GONE);
        } else {
            networkModeLayout.setVisibility(View.VISIBLE);
        }
        // Asks the device for its current wifi config; the reply is handled in OnFunSDKResult
        // under message 5128.
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "NetWork.Wifi",
                1024, -1, 8000, 0);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 256 is the request code that showSwitchModeDialog uses to start
        // QuickConfigResultActivity, so a successful quick config also closes this screen.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Rescans every time the screen becomes visible, for example after the user comes back
        // from the system wifi or location settings.
        scanWifi(2);
    }
    @Override
    public boolean shouldCleanup() {
        return false;
    }
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any negative result is reported here and returns early, whatever the message type, so
        // the cases below only see non-negative arg1 values.
        if (msg.arg1 < 0) {
            LoadingDialog.getInstance(this).dismissQuietly();
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        switch (msg.what) {
            // 配置结果
            case 5127: {
                LoadingDialog.getInstance(this).dismissQuietly();
                // Only arg1 == 1 counts as success: wifi config is stopped, a toast confirms the
                // save and the screen closes.
                if (msg.arg1 == 1) {
                    FunSDK.DevStopWifiConfig();
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (msg.arg1 < 0) {
                    ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                }
                break;
            }
            // 获取 NetWork.Wifi 配置
            case 5128: {
                // The payload is unpacked with ByteUtils and parsed into NetworkWifi; if parsing
                // fails, the fields keep what the user or the scan list put there.
                if (msgContent.pData != null && msgContent.pData.length > 0) {
                    if ("NetWork.Wifi".equals(msgContent.str)) {
                        HandleConfigData<NetworkWifi> networkWifiDevConfig = new HandleConfigData<>();
                        if (networkWifiDevConfig.getDataObj(ByteUtils.unpack(msgContent.pData), NetworkWifi.class)) {
                            wifiConfig = networkWifiDevConfig.getObj();
                            wifiNameText.setText(wifiConfig.getSSID());
                            passwordEdit.setText(wifiConfig.getKeys());
                            // Hides the reveal button so that a password loaded from the device
                            // cannot be shown in plain text unless the field is cleared first.
                            passwordShowButton.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
            // 切换AP模式结果
            case 5131: {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                // Confirming leaves this screen, opens MainActivity and finishes every other
                // activity.
                DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("TR_Dev_WiFi_To_AP_S"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        startActivity(MainActivity.class);
                        MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
                    }
                });
                break;
            }
        }
        return 0;
    }
    public void onNetworkStateChanged(NetworkInfo.DetailedState state, int type, String extra, String reason) {
    }
    public void onConnectivityChange(boolean status) {
    }
    @Override
    public void onStatusChange(int mode) {
        // mode is matched against view ids: refresh rescans, and each checkbox case keeps the two
        // mode checkboxes mutually exclusive. Unchecking one checks the other, so one mode is
        // always selected.
        switch (mode) {
            case com.xmtech.anysee.pro.R.id.wifi_refresh:
                scanWifi(2);
                break;
            case com.xmtech.anysee.pro.R.id.ap_setting:
                if (apModeCheckBox.isChecked()) {
                    this.routerModeCheckBox.setChecked(false);
                    this.routerLayout.setVisibility(View.GONE);
                    this.apTipText.setVisibility(View.VISIBLE);
                } else {
                    this.routerModeCheckBox.setChecked(true);
                    this.routerLayout.setVisibility(View.VISIBLE);
                    this.apTipText.setVisibility(View.GONE);
                }
                break;
            case com.xmtech.anysee.pro.R.id.router_setting:
                if (this.routerModeCheckBox.isChecked()) {        // 如果选中了路由配网，隐藏AP配网
                    this.apModeCheckBox.setChecked(false);
                    this.routerLayout.setVisibility(View.VISIBLE);
                    this.apTipText.setVisibility(View.GONE);
                } else {
                    this.apModeCheckBox.setChecked(true);
                    this.routerLayout.setVisibility(View.GONE);
                    this.apTipText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
    // 显示切换方式dialog
    private void showSwitchModeDialog() {
        // AP配网
        if (apModeCheckBox.isChecked()) {
            DialogHelper.showCustomButtonDialog(this, FunSDK.TS("AP_model_tip"), FunSDK.TS("cancel"),
                    FunSDK.TS("confirm"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoadingDialog.getInstance(DevWirelessNetWorkSettingActivity.this).show();
                            // 切换热点模式
                            JSONObject obj = new JSONObject();
                            obj.put("Action", "ToAP");
                            JSONObject obj1 = new JSONObject();
                            obj1.put("Name", "OPNetModeSwitch");
                            obj1.put("OPNetModeSwitch", obj);
                            FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1450,
                                    "OPNetModeSwitch", 0, 8000,
                                    obj1.toJSONString().getBytes(), 0, 0);
                        }
                    });
        } else if (routerModeCheckBox.isChecked()) {  // 路由配网
            // A router name is required before confirming; it can come from the device config or
            // from a tap on the scan list.
            if (!wifiNameText.getText().equals("")) {
                DialogHelper.showCustomButtonDialog(this, FunSDK.TS("Switch_link_model_router"), FunSDK.TS("cancel"),
                        FunSDK.TS("confirm"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String SSID = wifiNameText.getText().toString();
                                String password = passwordEdit.getText().toString();
                                selectedScanResult = wifiController.findScanResult(SSID);
                                if (null != selectedScanResult) {
                                    // A 10- or 26-character password on a network of security type
                                    // 3 is passed through hexToAscii. Only the PasswordStore copy
                                    // gets this converted value; the intent extras and SharedPrefs
                                    // get the raw text from the field.
                                    if (StringUtils2.getSecurityType(selectedScanResult.capabilities) == 3) {
                                        if (password.length() == 10 || password.length() == 26) {
                                            password = StringUtils2.hexToAscii(password);
                                        }
                                    }
                                }
                                // Networks from 4900 to 5900 MHz are refused with a toast, so a
                                // 5180 MHz network stops here while a 2437 MHz one goes on. When
                                // the SSID was not in the scan, selectedScanResult is null and the
                                // check is skipped.
                                if (null != selectedScanResult && (selectedScanResult.frequency > 4900 && selectedScanResult.frequency < 5900)) {
                                    Toast.makeText(getApplicationContext(), FunSDK.TS("Frequency_support"), Toast.LENGTH_LONG).show();
                                } else {
                                    if (linkDeviceByAp) {
                                        // 设置本地设备密码
                                        FunSDK.DevSetLocalPwd("192.168.10.1", "admin", FunSDK.DevGetLocalPwd(getDeviceId2()));
                                    }
                                    Intent quickConfig = new Intent(DevWirelessNetWorkSettingActivity.this, QuickConfigResultActivity.class);
                                    // The SSID and password are saved in SharedPrefs under the
                                    // "Available_Network_*" keys and also sent as extras.
                                    SharedPrefs.getInstance(getApplicationContext()).putString("Available_Network_SSID",
                                            wifiNameText.getText().toString());
                                    SharedPrefs.getInstance(getApplicationContext()).putString("Available_Network_Password",
                                            passwordEdit.getText().toString());
                                    quickConfig.putExtra("WifiName", wifiNameText.getText().toString());
                                    quickConfig.putExtra("password", passwordEdit.getText().toString());
                                    // Passes the possibly null scan entry along with the mode
                                    // flags, which QuickConfigResultActivity reads.
                                    quickConfig.putExtra("wifiResult", selectedScanResult);
                                    quickConfig.putExtra("AP_CONFIG_NETWORK_MODE", true);
                                    quickConfig.putExtra("linkDeviceByAP", linkDeviceByAp);
                                    quickConfig.putExtra("fromActivity", DevWirelessNetWorkSettingActivity.class.getSimpleName());
                                    // 保存WiFi密码
                                    PasswordStore.getInstance(DevWirelessNetWorkSettingActivity.this).savePassword(DevWirelessNetWorkSettingActivity.this, password, SSID);
                                    // Request code 256 ties this launch to onActivityResult, which
                                    // finishes this screen on RESULT_OK.
                                    startActivityForResult(quickConfig, 256);
                                }
                            }
                        });
            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Enter_link_wifi"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), FunSDK.TS("Select_switch_model"), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null){
            // Drops queued handler messages so that a scan finishing near destroy does not refresh
            // views that are being torn down.
            handler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()) {
            case com.xmtech.anysee.pro.R.id.wifi_list:
                // 如果点击的是当前连接设备的WiFi
                if (AppStringUtils.isDeviceWifi(((ScanResult) wifiListAdapter.getItem(position)).SSID)) {
                    getHelper().connect(((ScanResult) wifiListAdapter.getItem(position)).SSID, false);
                } else {
                    wifiNameText.setText(((ScanResult) wifiListAdapter.getItem(position)).SSID);
                    // Prefills any password saved earlier for this SSID; the reveal button is
                    // hidden only when one was found.
                    String password = PasswordStore.getInstance(DevWirelessNetWorkSettingActivity.this).getPassword(this, wifiNameText.getText().toString());
                    passwordEdit.setText(password);
                    if (!StringUtils.isStringNULL(password)) {
                        passwordShowButton.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
    /**
     * 扫描附近wifi
     *
     * @param scanType 扫描类型
     */
    private void scanWifi(final int scanType) {
        // Prompts for the system wifi settings only when wifi is off and no network is available;
        // either one alone lets the scan go ahead.
        if (!getManager().isWifiEnabled()
                && !getManager().isNetworkAvailable()) {
            // alert dialog 提示开启wifi
            DialogHelper.showCustomButtonDialog(this, FunSDK.TS("TR_Open_WiFi"), FunSDK.TS("cancel"),
                    FunSDK.TS("System_wifi_setting"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
        } else {
            // Scanning goes ahead only while location is enabled; otherwise the user is sent to
            // the location settings.
            if (StringUtils2.isLocationEnabled(this)) {
                LoadingDialog.getInstance(this).showMessage(FunSDK.TS("Scanning_WiFi"));
                // The scan runs off the UI thread through ThreadManager at priority 4. It calls
                // startScan with scanType and 3000, then reads the results.
                ThreadManager.getInstance().executeWithPriority(new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        getManager().startScan(DevWirelessNetWorkSettingActivity.this, scanType, 3000);
                        List<ScanResult> results = getManager().getResults();
                        // Posts message 1 only when both the result list and getCount() are zero;
                        // otherwise it filters the list, even if that leaves it empty.
                        if (results.size() == 0 && getManager().getCount() == 0) {
                            handler.sendEmptyMessage(1);
                        } else {
                            List<ScanResult> filterWifilist = new ArrayList<ScanResult>();
                            for (ScanResult result : results) {
                                // Hidden networks (empty SSID) and 5 GHz networks are dropped,
                                // matching the frequency check applied on confirm.
                                if ("".equals(result.SSID)) {
                                    continue;
                                }
                                if (result.frequency > 4900 && result.frequency < 5900) {
                                    continue;
                                }
                                filterWifilist.add(result);
                            }
                            // The list is stored in DeviceManager before message 0 is posted,
                            // because the handler reads it from there.
                            DeviceManager.getInstance().setWifiList(filterWifilist);
                            handler.sendEmptyMessage(0);
                        }
                    }
                }, 4);
            } else {
                // Closes any loading dialog still showing from an earlier scan, since no scan
                // starts on this path.
                LoadingDialog.getInstance(this).dismissQuietly();
                // The location prompt appears only above API 22, that is Android 6.0 and later;
                // older versions just skip the scan.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // alert dialog 提示开启GPS
                    DialogHelper.showCustomButtonDialog(this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("cancel"),
                            FunSDK.TS("confirm"), null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            });
                }
            }
        }
    }
}
