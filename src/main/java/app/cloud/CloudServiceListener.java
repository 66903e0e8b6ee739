/*
 * Callbacks the cloud service screen implements. Presenters push device lists, online and cloud
 * state, and coupon ad content to it. They also ask it for its context and ad size, and ask it to
 * open web or playback pages for a device id.
 */
package app.cloud;

import android.content.Context;

import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

/**
 * The cloud service screen, as its presenters and its device list see it.
 */
public interface CloudServiceListener {
    Context getContext2();

    void onDeviceListUpdated(List<SDBDeviceInfo> deviceList);

    void onDevicesLoaded(List<SysDevAbilityInfoBean> devices, boolean isOnline);

    void onCloudStateChanged(boolean isCloudOK);

    int getAdWidth();

    int getAdHeight();

    void setCouponsVisible(boolean isVisible);

    void showCouponAd(String adUrl);

    void openCloudServerWeb(String devId);

    void openCloudStorageWeb(String devId);

    void openCellularCloudWeb(String devId);

    void openPlaybackForDevice(String devId);
}
