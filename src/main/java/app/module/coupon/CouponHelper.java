package app.module.coupon;

import android.app.AlertDialog;
import android.content.Context;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

/**
 * Picks the device whose coupons are to be shown: a single device is taken at once, several are
 * offered in a list. The listener gets the serial number of the device.
 */
public class CouponHelper {

    public interface Listener {
        void onDeviceChanged(String devId);
    }

    public Context context;
    public Listener listener;
    public AlertDialog dialog;

    public CouponHelper(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showCoupons(final List<SDBDeviceInfo> devices) {
        if (devices == null || devices.isEmpty() || listener == null) {
            return;
        }
        if (devices.size() == 1) {
            listener.onDeviceChanged(devices.get(0).getSN());
            return;
        }
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getDevName();
        }
        dismiss();
        dialog = new AlertDialog.Builder(context)
                .setItems(names, (d, which) -> {
                    if (listener != null) {
                        listener.onDeviceChanged(devices.get(which).getSN());
                    }
                })
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
