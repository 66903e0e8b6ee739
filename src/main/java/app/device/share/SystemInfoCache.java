package app.device.share;

import com.lib.sdk.bean.SystemInfoBean;
import com.xm.device.idr.entity.CallBack;

import java.util.HashMap;

import app.device.DeviceManager;

/**
 * The SystemInfo of each device channel that has been read, with the device-wide entry of
 * DeviceManager as fallback.
 */
public class SystemInfoCache {
    public static SystemInfoCache instance;

    public final HashMap<String, SystemInfoBean> infos = new HashMap<>();

    public static synchronized SystemInfoCache getInstance() {
        if (instance == null) {
            instance = new SystemInfoCache();
        }
        return instance;
    }

    public synchronized void putSystemInfo(String devId, int channel, SystemInfoBean info) {
        infos.put(devId + "_" + channel, info);
    }

    /** The cached info or null; a callback is also given the result. */
    public synchronized SystemInfoBean getSystemInfo(String devId, int channel, CallBack<SystemInfoBean> callback) {
        SystemInfoBean info = infos.get(devId + "_" + channel);
        if (info == null && DeviceManager.getInstance().getSystemInfos() != null) {
            info = DeviceManager.getInstance().getSystemInfos().get(devId);
        }
        if (callback != null) {
            callback.onSuccess(info);
        }
        return info;
    }

    public synchronized void release() {
        infos.clear();
    }
}
