/*
 * Collects the router Wi-Fi name and password for device network setup, then opens
 * QuickConfigResultActivity with them. afterCreate reads the AP mode flag and plays a voice
 * prompt, then builds views, listeners and data. refreshWifiState fills the SSID from the current
 * connection or opens the scan list; the list comes from a background scan, reaches
 * WifiSettingDialog through the handler, and returns a pick through onSsidSelected. The config
 * button runs scanWifi, which finds the scan result for the chosen SSID, warns about 5 GHz, and
 * can offer a same-name network on another band. Every path ends in checkPasswordAndProceed and
 * then saveAndStartConfig, which stores the SSID and password and starts the result screen.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.base.util.ClickFilter;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.devset.alarmtype.DialogHelper;
import app.common.dialog.WifiSettingDialog;
import app.common.listener.NetworkListener;
import app.cloud.flow.PasswordStore;
import app.thread.ThreadManager;
import app.util.AppStringUtils;
import app.common.wifi.NetworkConnector;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements WifiSettingDialog.Callback so the network list dialog can report a picked SSID
 * through onSsidSelected.
 */
public class RouteSettingActivity extends BaseActivity2 implements WifiSettingDialog.Callback {

    private XTitleBar titleBar;
    /**
     * Wi-Fi名称
     */
    private TextView ssidText;
    private EditText passwordEdit;
    /**
     * 显示密码按钮
     */
    private ButtonCheck showPasswordButton;
    private BtnColorBK routeSetButton;
    /**
     * Despite its name, this is the network list dialog; handler message 1 refreshes and shows it
     * after each scan.
     */
    private WifiSettingDialog loadingDialog;

    private TextView titleQueText;
    private TextView contentQueText;
    private TextView promptQueText;
    private TextView cancelQueText;

    private TextView connectQueText;
    /**
     * Source of the connected SSID, connection and DHCP info, scanning, Wi-Fi on/off and network
     * configs used across this screen.
     */
    private AppStringUtils wifiManager;
    /**
     * Sent as the configType extra to the result screen; nothing in this class assigns it, so it
     * keeps -1.
     */
    private int wifiType = -1;
    /**
     * SSID used for the saved-password lookup, the scan-result lookup and the network config; set
     * from the live connection or from a dialog pick.
     */
    private String currentSsid;
    private String wifiPassword;
    /**
     * Read from the AP_CONFIG_NETWORK_MODE intent extra. When true, the SSID row stays open for
     * picking and scanWifi skips the scan-result lookup.
     */
    private boolean apConfigMode = false;
    private NetworkConnector networkConnector;
    private ImageView wifiDropIcon;
    private Disposable scanDisposable;
    /**
     * Scan result that findScanResult returned for currentSsid, or null if none matched; it is
     * forwarded as the wifiResult extra and stays null in AP mode.
     */
    private ScanResult selectedScanResult;
    private ViewGroup ssidLayout;
    /**
     * Set when the SSID row is tapped outside AP mode; saveAndStartConfig then adds a network
     * config for the chosen SSID and clears the flag.
     */
    private boolean pendingConnect;
    /**
     * Main-thread receiver for startScanWifiList. Message 1 means filtered results were stored, so
     * the dialog is refreshed and shown; message 2 means nothing was found and the scan state was
     * 0.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadingDialog.refreshWifiList();
                    getLocationHelper().dismissQuietly();
                    loadingDialog.show();
                    break;
                case 2:
                    getLocationHelper().dismissQuietly();
                    // Only on API 23 and above does message 2 offer the system location settings;
                    // on older versions the scanning indicator is simply dismissed.
                    if (Build.VERSION.SDK_INT > 22) {
                        DialogHelper.showCustomButtonDialog(RouteSettingActivity.this, FunSDK.TS("System_SDK_INT_Tip"),
                                FunSDK.TS("cancel"), FunSDK.TS("confirm"), null, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(intent);
                                    }
                                });
                    }
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * 设置监听
     */
    private void setListeners() {
        // The title bar back action closes the screen. The SSID row and config button take the
        // activity as listener, and onStatusChange switches on these same view ids.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        ssidLayout.setOnClickListener(this);
        routeSetButton.setOnClickListener(this);
        showPasswordButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                // Toggles masking of the password field; onResume reapplies the visibility from
                // the button value, where 1 means shown.
                togglePasswordVisible(R.id.wifi_psd);
                return true;
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = findViewById(R.id.route_title);
        ssidText = findViewById(R.id.wifi);
        passwordEdit = (EditText) findViewById(R.id.wifi_psd);
        showPasswordButton = (ButtonCheck) findViewById(R.id.psd_show);
        routeSetButton = (BtnColorBK) findViewById(R.id.btn_route_set);
        // One dialog instance is created here and reused for every scan.
        loadingDialog = new WifiSettingDialog(this);
        loadingDialog.setCallback(this);
        wifiDropIcon = (ImageView) findViewById(R.id.wifi_drop);
        ssidLayout = (ViewGroup) findViewById(R.id.rl_wifi_ssid);

        connectQueText = (TextView) findViewById(R.id.connect_que);
        connectQueText.setOnClickListener(this);
        // The config button starts disabled; refreshWifiState or onSsidSelected enables it once an
        // SSID is known.
        setViewEnabled(R.id.btn_route_set, false);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // wifiManager must be assigned before refreshWifiState, which reads it on the non-AP path.
        wifiManager = AppStringUtils.getInstance(this);
        networkConnector = new NetworkConnector(this, wifiManager);
        refreshWifiState();
        // In AP mode this overrides the label set by refreshWifiState. It prefills the SSID that
        // saveAndStartConfig last stored, plus its saved password, or shows a choose-network
        // prompt when the stored SSID is empty.
        if (apConfigMode) {
            wifiDropIcon.setVisibility(View.VISIBLE);
            ssidLayout.setClickable(true);
            if (SharedPrefs.getInstance(getApplicationContext()).getString("Available_Network_SSID", "").equals("")) {
                ssidText.setText(FunSDK.TS("Choose_router_network"));
                passwordEdit.setText("");
            } else {
                ssidText.setText(SharedPrefs.getInstance(getApplicationContext()).getString("Available_Network_SSID", ""));
                passwordEdit.setText(PasswordStore.getInstance(this).getWifiPassword(this, ssidText.getText().toString()));
            }
        }
    }



    /**
     * 刷新Wi-Fi状态
     */
    private void refreshWifiState() {
        // AP mode shows a connect prompt, opens the scan list at once through performClick, and
        // enables the button without needing a current connection.
        if (apConfigMode) {
            ssidText.setText(FunSDK.TS("connect_wifi"));
            ssidLayout.performClick();
            wifiDropIcon.setVisibility(View.VISIBLE);
            ssidLayout.setClickable(true);
            setViewEnabled(R.id.btn_route_set, true);
        } else {
            // The SSID of the current connection is normalized first so the saved-password lookup
            // and the later scan-result lookup use the same form.
            currentSsid = StringUtils2.formatSsid(wifiManager.getSsid());
            wifiPassword = PasswordStore.getInstance(this).getWifiPassword(this, currentSsid);
            // Treated as not connected when there is no connected network, the IP address is 0, or
            // the SSID is "0x". The picker then opens and the button keeps its current enabled
            // state.
            if (wifiManager.getConnectedNetwork() == null || wifiManager.getWifiInfo().getIpAddress() == 0
                    || currentSsid.equals("0x")) {
                ssidText.setText(FunSDK.TS("connect_wifi"));
                ssidLayout.performClick();
                wifiDropIcon.setVisibility(View.VISIBLE);
                ssidLayout.setClickable(true);

            } else {
                wifiDropIcon.setVisibility(View.GONE);
                ssidLayout.setClickable(false);
                setViewEnabled(R.id.btn_route_set, true);
                ssidText.setText(currentSsid);
            }
            // Warns when StringUtils2.isMaybe5GHz flags the SSID name.
            if (StringUtils2.isMaybe5GHz(currentSsid)) {
                DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("TR_The_WiFi_Maybe_Is_5GHz"), null);
            }
            // Starts a scan off the main thread so fresh results exist before scanWifi looks up
            // the chosen network.
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    wifiManager.startScan(RouteSettingActivity.this, 2, 2000);
                }
            });
        }
        // Runs on both paths. In AP mode wifiPassword keeps its previous value, which is null on
        // first entry; initData then overwrites the field.
        passwordEdit.setText(wifiPassword);
        // Value 0 resets the show-password button, so onResume keeps the password masked.
        showPasswordButton.setBtnValue(0);
    }


    /**
     * Called by the network list dialog and by the connectToSsid listener after a connection. It
     * switches the SSID, loads that SSID's saved password and enables the button;
     * selectedScanResult is left unchanged.
     */
    @Override
    public void onSsidSelected(String ssid) {
        ssidText.setText(ssid);
        currentSsid = ssid;
        wifiPassword = PasswordStore.getInstance(this).getWifiPassword(this, currentSsid);
        passwordEdit.setText(wifiPassword);

        setViewEnabled(R.id.btn_route_set, true);
    }

    /**
     * The password is read from the field, not from a saved value, so the user's edits are what
     * gets saved and sent.
     */
    private void saveAndStartConfig(Class<? extends Activity> descActivity, boolean firstConfig, int wifiType, boolean apConfigMode) {
        wifiPassword = passwordEdit.getText().toString();
        // Only after the SSID row was used outside AP mode is a network config for the chosen SSID
        // added before moving on.
        if (pendingConnect) {
            //需要连接热点
            wifiManager.addNetwork(wifiManager.createWifiConfig(currentSsid, wifiPassword));
            pendingConnect = false;
        }

        // These preferences feed the AP-mode prefill in initData on a later visit.
        SharedPrefs.getInstance(getApplicationContext()).putString("Available_Network_SSID", ssidText.getText().toString());
        SharedPrefs.getInstance(getApplicationContext()).putString("Available_Network_Password", passwordEdit.getText().toString());
        Intent intent = new Intent(RouteSettingActivity.this, descActivity);
        intent.putExtra("configType", wifiType);
        intent.putExtra("WifiName", ssidText.getText().toString());
        // May be null, for example in AP mode, where scanWifi never runs the lookup.
        intent.putExtra("wifiResult", selectedScanResult);
        intent.putExtra("wifiDhcp", wifiManager.getDhcpInfo());
        intent.putExtra("password", passwordEdit.getText().toString());
        intent.putExtra("AP_CONFIG_NETWORK_MODE", apConfigMode);
        intent.putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        // Stored under the SSID label, with the password first and the SSID second, so
        // refreshWifiState and onSsidSelected can prefill it next time.
        PasswordStore.getInstance(this).saveWifiPassword(this, wifiPassword, ssidText.getText().toString());
        startActivity(intent);
    }

    /**
     * A blank or whitespace-only password needs one extra confirmation first. Both branches then
     * show the Wi-Fi/4G confirmation and end in saveAndStartConfig with QuickConfigResultActivity.
     */
    private void checkPasswordAndProceed() {
        if (StringUtils.isStringNULL(passwordEdit.getText().toString().trim())) {
            DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("TR_WiFi_Pwd_Is_Empty_Tips"),
                    new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            DialogHelper.showConfirmDialog(RouteSettingActivity.this, FunSDK.TS("Wifi_And_4G_Tips"),
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            saveAndStartConfig(QuickConfigResultActivity.class, true, wifiType, apConfigMode);
                                        }
                                    }, true);
                        }
                    }, null);
        } else {
            DialogHelper.showConfirmDialog(RouteSettingActivity.this, FunSDK.TS("Wifi_And_4G_Tips"),
                    new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            saveAndStartConfig(QuickConfigResultActivity.class, true, wifiType, apConfigMode);
                        }
                    }, true);
        }
    }


    /**
     * Inflates the help layout on each call and shows it in an AlertDialog; its cancel text only
     * dismisses that dialog.
     */
    private void showConnectQuestionDialog(){
        View que = getLayoutInflater().inflate(R.layout.activity_connect_que, (ViewGroup) findViewById(R.id.conn_que));
        titleQueText = que.findViewById(R.id.title_que);
        contentQueText = que.findViewById(R.id.content_que);
        promptQueText = que.findViewById(R.id.prompt_que);
        cancelQueText = que.findViewById(R.id.cancel_que);
        titleQueText.setText(FunSDK.TS("title_que"));
        contentQueText.setText(FunSDK.TS("content_que"));
        promptQueText.setText(FunSDK.TS("prompt_que"));
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(que);
        final androidx.appcompat.app.AlertDialog dialog = builder.show();
        cancelQueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * With location services off, no lookup happens and the user is offered the system location
     * settings instead.
     */
    private void scanWifi() {
        if (StringUtils2.isLocationEnabled(this)) {
            // AP mode goes straight to the password check without looking up a scan result.
            if (apConfigMode) {
                checkPasswordAndProceed();
            } else {
                // Wraps the callback-based findScanResult in an Observable. A missing result is
                // emitted as 0 because RxJava 2 does not allow null items.
                scanDisposable = Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                        wifiManager.findScanResult(currentSsid, new AppStringUtils.ScanResultCallback() {
                            @Override
                            public void onResult(ScanResult result) {
                                selectedScanResult = result;
                                if (selectedScanResult == null) {
                                    emitter.onNext(0);
                                } else {
                                    emitter.onNext(selectedScanResult);
                                }
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        LoadingDialog.getInstance(RouteSettingActivity.this).show();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object value) throws Exception {
                        // The first value disposes the subscription, so any later callback is
                        // ignored; the stream is never completed.
                        if (scanDisposable != null) {
                            scanDisposable.dispose();
                            scanDisposable = null;
                        }
                        LoadingDialog.getInstance(RouteSettingActivity.this).dismissQuietly();
                        // Any value other than the Integer 0 is a real ScanResult.
                        if (!(value instanceof Integer && (int) value == 0)) {
                            final ScanResult sameSsid;
                            ScanResult result = (ScanResult) value;
                            String ssid = result.SSID;
                            // Frequencies between 4900 and 5900 MHz count as 5 GHz. For example,
                            // 5180 takes the 5 GHz branch, while 2437 goes straight to
                            // checkPasswordAndProceed.
                            if (result.frequency > 4900 && result.frequency < 5900) {
                                // Looks for a result with the same SSID on another frequency.
                                sameSsid = wifiManager.findSameSsidResult(RouteSettingActivity.this, ssid, result.frequency);
                                //有和5G Wi-Fi 相同的SSID 
                                if (sameSsid != null) {
                                    // The positive choice tries to switch to the same-name
                                    // network; the negative one shows a toast and asks for
                                    // confirmation before continuing on 5 GHz.
                                    DialogHelper.showDismissingConfirmDialog(RouteSettingActivity.this, FunSDK.TS("TR_Same_Ssid_Tips"), new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // If connect starts, the listener in connectToSsid
                                            // reports the outcome later; if it returns false, the
                                            // switch-failed dialog appears at once.
                                            if (connectToSsid(sameSsid.SSID, sameSsid.BSSID)) {
                                                ssidText.setText(sameSsid.SSID);
                                                LoadingDialog.getInstance(RouteSettingActivity.this).showMessage(FunSDK.TS("TR_Switch_WiFi"));
                                            } else {
                                                showSwitchWifiDialog(sameSsid.SSID, false);
                                            }
                                        }
                                    }, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Toast.makeText(RouteSettingActivity.this, FunSDK.TS("Frequency_support"), Toast.LENGTH_LONG).show();
                                            DialogHelper.showCustomButtonDialog(RouteSettingActivity.this, FunSDK.TS("TR_5GHz_WiFi_Continue"),
                                                    FunSDK.TS("cancel"), FunSDK.TS("continue_clear"), null, new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            checkPasswordAndProceed();
                                                        }
                                                    });
                                        }
                                    });
                                } else {
                                    showFiveGhzTip(ssid);
                                }
                            } else {
                                checkPasswordAndProceed();
                            }
                        } else {
                            // 是否重新获取 Wi-Fi 信息
                            DialogHelper.showDismissingConfirmDialog(RouteSettingActivity.this, FunSDK.TS("TR_Get_WiFi_Result_F_Try_Again"), new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    refreshWifiState();
                                    if (wifiDropIcon.getVisibility() == View.VISIBLE) {
                                        ssidLayout.performClick();
                                    } else {
                                        scanWifi();
                                    }
                                }
                            }, null);
                        }
                    }
                });
            }
        }  else {
            DialogHelper.showCustomButtonDialog(RouteSettingActivity.this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("cancel"),
                    FunSDK.TS("confirm"), null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * Returns false without a connector. Each call replaces the listener, so only the latest
     * target SSID and BSSID are checked.
     */
    private boolean connectToSsid(final String ssid, final String bssid) {
        if (networkConnector == null) {
            return false;
        }
        networkConnector.setListener(new NetworkListener() {
            @Override
            public void onConnectionChange(NetworkInfo.DetailedState state, int frequency, String connectedWifiSsid) {
            }

            @Override
            public void onDetailedStateChange(NetworkInfo.DetailedState state, int wifiNetworkFrequency, String connectedSsid, String connectedBssid) {
                switch (state) {
                    case CONNECTED:
                        // Only the CONNECTED state is handled, and only when the reported
                        // frequency argument equals ConnectivityManager.TYPE_WIFI.
                        if (wifiNetworkFrequency == ConnectivityManager.TYPE_WIFI) {
                            try {
                                LoadingDialog.getInstance(RouteSettingActivity.this).dismissQuietly();
                                // Android reports SSIDs in quotes, so they are stripped. The
                                // connected network becomes the current SSID whether or not it
                                // matches the target.
                                onSsidSelected(connectedSsid.replace("\"", ""));
                                // Same SSID and BSSID shows a success notice, and the same SSID
                                // with a different BSSID shows the same-name dialog; listening
                                // stops in both cases. Any other SSID shows the switch-failed
                                // dialog and keeps listening.
                                if (StringUtils.contrast(ssid, connectedSsid.replace("\"", ""))) {
                                    if (StringUtils.contrast(bssid, connectedBssid)) {
                                        DialogHelper.showSimpleConfirmDialog(RouteSettingActivity.this, String.format(FunSDK.TS("TR_Switch_WiFi_S"), ssid), null);
                                    } else {
                                        showSwitchWifiDialog(ssid, true);
                                    }
                                    networkConnector.stopListening();
                                } else {
                                    showSwitchWifiDialog(ssid, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showSwitchWifiDialog(ssid, false);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onEnabledChange(boolean isEnabled) {
            }
        });
        return networkConnector.connect(ssid);
    }

    /**
     * Offers two ways out: continue on 5 GHz after a second confirmation, or open the system Wi-Fi
     * settings, after which onRestart refreshes the state.
     */
    private void showFiveGhzTip(final String ssid) {
        DialogHelper.showCustomButtonCancelableDialog(RouteSettingActivity.this, String.format(FunSDK.TS("TR_Is_5G_Wifi_Need_Change_Wifi"), ssid),
                FunSDK.TS("continue_clear"), FunSDK.TS("System_wifi_setting"), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showCustomButtonDialog(RouteSettingActivity.this, FunSDK.TS("TR_5GHz_WiFi_Continue"),
                                FunSDK.TS("cancel"), FunSDK.TS("continue_clear"), null, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        checkPasswordAndProceed();
                                    }
                                });
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, false);
    }

    /**
     * sameSsid picks a message that takes the SSID twice; otherwise the message takes it once.
     */
    private void showSwitchWifiDialog(final String ssid, boolean sameSsid) {
        DialogHelper.showCustomButtonCancelableDialog(RouteSettingActivity.this,
                (sameSsid ? String.format(FunSDK.TS("TR_Switch_Same_WiFi_F"), ssid, ssid) : String.format(FunSDK.TS("TR_Switch_WiFi_F"), ssid)),
                FunSDK.TS("continue_clear"), FunSDK.TS("System_wifi_setting"), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showCustomButtonDialog(RouteSettingActivity.this, FunSDK.TS("TR_5GHz_WiFi_Continue"),
                                FunSDK.TS("cancel"), FunSDK.TS("continue_clear"), null, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        checkPasswordAndProceed();
                                    }
                                });
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label shows the target SSID while the user is in settings; onRestart
                        // replaces it with whatever network is actually connected.
                        ssidText.setText(ssid);
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, false);
    }

    /**
     * Shows a scanning indicator, then scans and filters on a worker thread submitted with
     * priority 1.
     */
    private void startScanWifiList() {
        getLocationHelper().showMessage(FunSDK.TS("Scanning_WiFi"));
        ThreadManager.getInstance().executeWithPriority(new Thread() {
            @Override
            public void run() {
                wifiManager.startScan(RouteSettingActivity.this, 2, 2000);
                ArrayList<ScanResult> srs = (ArrayList<ScanResult>) wifiManager.getScanResults();
                // No results together with scan state 0 sends message 2; an empty list with any
                // other state still sends message 1.
                if (srs.size() == 0 && wifiManager.getScanState() == 0) {
                    handler.sendEmptyMessage(2);
                } else {
                    //skip empty SSIDs and 5 GHz networks
                    List<ScanResult> data = new ArrayList<>();
                    // Entries with an empty SSID and 5 GHz entries are dropped. For example, an
                    // entry at 5745 MHz is skipped and one at 2412 MHz is kept.
                    for (ScanResult item : srs) {
                        if ("".equals(item.SSID))
                            continue;
                        if ((item.frequency > 4900) && (item.frequency < 5900))
                            continue;
                        data.add(item);
                    }
                    // The filtered list is handed over through DeviceManager, since the handler
                    // messages carry only a code.
                    DeviceManager.getInstance().setScanResults(data);
                    handler.sendEmptyMessage(1);
                }
            }
        }, 1);

    }

    /**
     * This screen handles no SDK result messages and always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void afterCreate(Bundle bundle) {
        // apConfigMode must be read before initData, which branches on it.
        setContentView(R.layout.activity_route_set);
        apConfigMode = this.getIntent().getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);

        // Picks the voice prompt by language: Vietnamese, then Japanese, then the default clip;
        // the English sentence is passed as fallback text.
        if (isVietnamese()) {
            playNotificationSound(R.raw.input_psd_vita, FunSDK.TS("input_psd_en"),
                    "Please input wireless router password, click OK");
        } else if (isJapanese()) {
            playNotificationSound(R.raw.input_psd_ja, FunSDK.TS("input_psd_en"),
                    "Please input wireless router password, click OK");
        } else {
            playNotificationSound(R.raw.input_psd, FunSDK.TS("input_psd_en"),
                    "Please input wireless router password, click OK");
        }

        // Listeners must be set before initData, because refreshWifiState may call performClick on
        // the SSID row.
        initViews();
        setListeners();
        initData();
    }

    @Override
    public void onStatusChange(int id) {
        // Repeated fast clicks on the same view id are ignored.
        if (ClickFilter.getInstance().isFastClick(id)) {
            return;
        }
        switch (id) {
            case R.id.rl_wifi_ssid:
                // Outside AP mode, picking from the list means the chosen network must be added as
                // a config before configuration starts.
                if (!apConfigMode) {
                    pendingConnect = true;
                }
                // When Wi-Fi is off, it is turned on in the background and no scan starts; the
                // user has to tap the row again.
                if (!wifiManager.isWifiEnabled()) {
                    ThreadManager.getInstance().executeThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            wifiManager.openWifi();
                        }
                    }));
                    return;
                }
                startScanWifiList();
                break;
            case R.id.btn_route_set:
                scanWifi();
                break;
            // Opens the connection help dialog, then falls through to default, which does nothing.
            case R.id.connect_que:
                showConnectQuestionDialog();
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning from the Wi-Fi or location settings may have changed the connection, so the
        // SSID, password and button state are rebuilt.
        refreshWifiState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes a lookup still waiting for its scan result and releases the connector and its
        // listener.
        if (scanDisposable != null) {
            scanDisposable.dispose();
            scanDisposable = null;
        }
        if (networkConnector != null) {
            networkConnector.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies password visibility from the show-password button, where 1 means shown.
        setPasswordVisible(R.id.wifi_psd, showPasswordButton.getBtnValue() == 1);
    }
}
