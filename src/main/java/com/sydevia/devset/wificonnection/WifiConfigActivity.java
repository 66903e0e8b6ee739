/*
 * Reads and writes the router settings of a device, taken from the "devId" extra or, when that is
 * missing, from getDeviceId2(). The load reply fills the name and password fields. Save rejects a
 * blank name, copies both fields into the bean and writes the whole config. A successful save
 * shows a toast and closes the screen. Both requests use channel -1 and show a loading dialog that
 * any reply dismisses.
 */
package com.sydevia.devset.wificonnection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkWifi;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import app.common.ByteUtils;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.ui.dialog.LoadingDialog;

/**
 * Reads and writes the router the device joins (NetWork.Wifi): network name and password.
 */
public class WifiConfigActivity extends BaseActivity2 {
    private static final String CFG = "NetWork.Wifi";

    private String devId;
    private EditText ssidEdit;
    private EditText pwdEdit;
    private NetworkWifi wifi;

    public static void launch(Activity activity, String languageTag, String devId) {
        Intent intent = new Intent(activity, WifiConfigActivity.class);
        intent.putExtra("language", languageTag);
        intent.putExtra("devId", devId);
        activity.startActivity(intent);
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_wifi_config);
        devId = getIntent().getStringExtra("devId");
        // Without the extra, the page falls back to the device the base activity reports.
        if (devId == null) {
            devId = getDeviceId2();
        }
        XTitleBar titleBar = findViewById(R.id.devset_wifi_config_title);
        titleBar.setLeftClick(this::finish);
        ssidEdit = findViewById(R.id.devset_wifi_config_ssid);
        pwdEdit = findViewById(R.id.devset_wifi_config_pwd);
        findViewById(R.id.devset_wifi_config_save).setOnClickListener(this);
        LoadingDialog.getInstance(this).show();
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), devId, CFG, 1024, -1, 8000, 0);
    }

    @Override
    public void onStatusChange(int id) {
        if (id == R.id.devset_wifi_config_save) {
            String ssid = ssidEdit.getText().toString().trim();
            // The name is trimmed before the check, so input of only spaces is rejected. The
            // password is sent exactly as typed, spaces included.
            if (ssid.isEmpty()) {
                Toast.makeText(this, FunSDK.TS("TR_Input_WiFi_Name"), Toast.LENGTH_SHORT).show();
                return;
            }
            // If the load failed, a new bean is sent that holds only the name and password.
            if (wifi == null) {
                wifi = new NetworkWifi();
            }
            wifi.setSSID(ssid);
            wifi.setKeys(pwdEdit.getText().toString());
            LoadingDialog.getInstance(this).show();
            FunSDK.DevSetConfigByJson(obtainSdkHandle(), devId, CFG,
                    HandleConfigData.getSendData(HandleConfigData.getFullName(CFG, -1), "0x01", wifi), -1, 8000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        LoadingDialog.getInstance(this).dismissQuietly();
        // On failure the screen stays open with the fields unchanged.
        if (msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, true);
            return 0;
        }
        // Only replies for this config name are handled. A matching 5129 reply shows success and
        // closes the screen.
        if (msg.what == 5128 && CFG.equals(ex.str) && ex.pData != null) {
            HandleConfigData<NetworkWifi> data = new HandleConfigData<>();
            if (data.getDataObj(ByteUtils.bytesToString(ex.pData), NetworkWifi.class)) {
                wifi = data.getObj();
                ssidEdit.setText(wifi.getSSID());
                pwdEdit.setText(wifi.getKeys());
            }
        } else if (msg.what == 5129 && CFG.equals(ex.str)) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            finish();
        }
        return 0;
    }
}
