package app.module.cloud.service.presenter;

import android.content.Context;

import app.cloud.CloudServiceListener;
import app.device.DeviceManager;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

/**
 * Cloud billing information of the account: whether the cloud service is paid, the coupon entry
 * and the coupon ad. Stand-in billing: it answers unpaid and has no ad; the coupon entry is
 * offered to a cloud account that holds devices of its own.
 */
public class CloudInfoPresenter {
    public CloudServiceListener view;

    public CloudInfoPresenter(CloudServiceListener view) {
        this.view = view;
    }

    public void requestCloudInfo() {
        Context context = view.getContext2();
        view.onCloudStateChanged(false);
        view.setCouponsVisible(DeviceManager.getInstance().isPrivilegedLogin(context) && hasOwnDevice());
    }

    private boolean hasOwnDevice() {
        List<SDBDeviceInfo> devices = DeviceManager.getInstance().getDevices();
        if (devices != null) {
            for (SDBDeviceInfo device : devices) {
                if (device != null && !device.isSharedDev()) {
                    return true;
                }
            }
        }
        return false;
    }
}
