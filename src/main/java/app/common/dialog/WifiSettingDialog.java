/*
 * Builds a list dialog over an adapter filled from DeviceManager's scan results and passes the
 * network name of the tapped row to the callback. refreshWifiList reloads that same adapter, so an
 * open dialog updates in place. The callback field is read at tap time, so setCallback works
 * before or after show.
 */
package app.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.wifi.ScanResult;

import app.common.adapter.ScanResultAdapter;
import app.device.DeviceManager;

import com.lib.FunSDK;

/**
 * Picker of the router Wi-Fi: lists the networks of the last scan (DeviceManager's scan results)
 * and reports the chosen name.
 */
public class WifiSettingDialog {

    public interface Callback {
        void onSsidSelected(String ssid);
    }

    private final Activity activity;
    private final ScanResultAdapter adapter;
    private Callback callback;

    public WifiSettingDialog(Activity activity) {
        this.activity = activity;
        // One adapter is built here and shared by every dialog that show creates.
        adapter = new ScanResultAdapter(DeviceManager.getInstance().getScanResults(), activity);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void refreshWifiList() {
        adapter.updateData(DeviceManager.getInstance().getScanResults());
    }

    public void show() {
        // A finishing activity cannot host a new dialog, so nothing is shown.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("Choose_router_network"))
                .setAdapter(adapter, (dialog, which) -> {
                    // With no callback set, a tap just closes the dialog.
                    if (callback != null) {
                        callback.onSsidSelected(((ScanResult) adapter.getItem(which)).SSID);
                    }
                })
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .show();
    }
}
