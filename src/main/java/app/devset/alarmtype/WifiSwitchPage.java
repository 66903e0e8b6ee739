/*
 * Builds a non-cancelable AlertDialog titled with the Wi-Fi name and containing a password field;
 * show must be called to display it. OK sends the device a NetWork.Wifi config with that SSID and
 * the typed password, while Cancel goes straight to the main screen. SDK results arrive in
 * OnFunSDKResult, where message 5129 also leads to goMain, which unregisters from the SDK and
 * replaces the current activity with MainActivity.
 */
package app.devset.alarmtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app.util.AppStringUtils;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.sydevia.MainActivity;

/**
 * Shown after adding a device that is on another Wi-Fi than the phone: asks for the password of
 * the phone's Wi-Fi and moves the device onto it; either way the app then goes to the main screen.
 */
public class WifiSwitchPage extends BaseAlarmDialog {
    public Activity activity;
    public AppStringUtils userInfo;
    public String wifiSsid;
    public String devId;
    public EditText passwordEdit;
    public int sdkUserId;

    public WifiSwitchPage(Activity activity, AppStringUtils userInfo, String wifiSsid, String devId) {
        this.activity = activity;
        this.userInfo = userInfo;
        this.wifiSsid = wifiSsid;
        this.devId = devId;
        // The id registers this object for SDK results; it is used for the config request and for
        // unregistering in goMain.
        sdkUserId = FunSDK.RegUser(this);
        passwordEdit = new EditText(activity);
        // The text class with the password variation masks the typed characters.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint(FunSDK.TS("Input_Wifi_Password"));
        // Not cancelable, so only OK or Cancel closes it; back presses and outside taps are
        // ignored.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(wifiSsid)
                .setMessage(FunSDK.TS("TR_Switch_Device_Wifi_Tips"))
                .setView(passwordEdit)
                .setPositiveButton(FunSDK.TS("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        switchWifi();
                    }
                })
                .setNegativeButton(FunSDK.TS("Cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        goMain();
                    }
                })
                .setCancelable(false)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public final void switchWifi() {
        JSONObject wifi = new JSONObject();
        wifi.put("Enable", true);
        wifi.put("SSID", wifiSsid);
        // The password is sent as typed, so an empty field sends an empty key.
        wifi.put("Keys", passwordEdit.getText().toString());
        FunSDK.DevSetConfigByJson(sdkUserId, devId, "NetWork.Wifi",
                HandleConfigData.getSendData("NetWork.Wifi", "0x08", wifi), -1, 8000, 0);
    }

    /**
     * Unregisters first so no further SDK results reach this object, then starts the main screen
     * and finishes the current activity.
     */
    public final void goMain() {
        FunSDK.UnRegUser(sdkUserId);
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only this message id ends the page; every other result is ignored, and 0 is returned in
        // both cases.
        if (msg.what == 5129) {
            goMain();
        }
        return 0;
    }
}
