/*
 * Fetches and caches the 4G signal level of devices and broadcasts it to registered listeners.
 * requestSignal first asks the shared SystemFunctionLoader whether the device reports
 * Net4GSignalLevel, and only then sends a 4GInfo command. The reply in OnFunSDKResult is parsed
 * into Dev4GInfoBean, cached per device and turned into a level. Unsupported devices and failed or
 * unparsable replies reach listeners with success false and level -1, and one lazily created
 * instance is shared through getInstance.
 */
package app.devicealarm;

import android.os.Message;
import android.util.SparseArray;

import app.common.ByteUtils;

import app.device.DeviceManager;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.Dev4GInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class Net4GSignalMonitor implements IFunSDKResult {

    // ===== 回调接口 =====
    public interface SignalListener {
        void onSignalUpdated(String devId, boolean success, int signalLevel);
    }

    /**
     * Created on the first getInstance call; its constructor already obtains the SDK handle that
     * receives command replies.
     */
    public static Net4GSignalMonitor instance;

    public int sdkId;
    public SparseArray<String> pendingDevices;

    // 请求去重
    public HashMap<String, Boolean> requested;
    /**
     * Zero at start, so the first clearRequestedIfExpired call always empties requested and lets
     * skipRepeated requests through again.
     */
    public long lastClearTime;

    // SystemFunction缓存
    public SystemFunctionLoader systemFunctionLoader;

    // 多监听者
    public HashMap<Integer, SignalListener> listeners;

    // 信号缓存
    public HashMap<String, Dev4GInfoBean> signalInfos;

    public Net4GSignalMonitor() {
        sdkId = FunSDK.GetId(sdkId, this);
        pendingDevices = new SparseArray<>();
        signalInfos = new HashMap<>();
        requested = new HashMap<>();

        systemFunctionLoader = SystemFunctionLoader.getInstance();
        listeners = new HashMap<>();
    }

    public static Net4GSignalMonitor getInstance() {
        if (instance == null) {
            instance = new Net4GSignalMonitor();
        }
        return instance;
    }

    public void addListener(SignalListener listener) {
        if (listener != null) {
            // Keyed by hashCode, so adding the same listener twice keeps one entry and two
            // listeners with equal hash codes replace each other.
            listeners.put(listener.hashCode(), listener);
        }
    }

    public void removeListener(SignalListener listener) {
        if (listener != null) {
            listeners.remove(listener.hashCode());
        }
    }

    public void requestSignal(String devId, boolean skipRepeated) {
        if (devId == null) return;

        SDBDeviceInfo device =
                DeviceManager.getInstance().findDevice(devId);

        if (device == null || !device.isOnline) return;

        // Restricted types are skipped only for skipRepeated calls; a forced refresh with
        // skipRepeated false still tries them.
        if (DeviceTypeUtils.isRestrictedType(device.st_7_nType) && skipRepeated) {
            return;
        }

        // 已请求过则跳过
        if (skipRepeated && requested.containsKey(devId)) {
            return;
        }

        // Marked before the outcome is known, so even a failed or unsupported request blocks
        // skipRepeated calls until clearRequestedIfExpired runs.
        requested.put(devId, true);
        // When the loader has the device cached, the lambda runs before getSystemFunction returns;
        // otherwise it runs when the SystemFunction reply arrives.
        systemFunctionLoader.getSystemFunction(devId, (dev, systemFunctionBean) -> {
            handleSystemFunction(devId, dev, systemFunctionBean);
        });
    }

    /**
     * 定时清理请求缓存（防止刷新过快）
     */
    public void clearRequestedIfExpired() {
        if (System.currentTimeMillis() - lastClearTime > 10_000L) {
            requested.clear();
            lastClearTime = System.currentTimeMillis();
        }
    }

    private void handleSystemFunction(
            String devId,
            String dev,
            SystemFunctionBean systemFunctionBean) {
        // dev is the ID the loader hands back; the command and seq use it, while the failure path
        // reports the caller's devId.
        if (systemFunctionBean != null &&
                systemFunctionBean.NetServerFunction.Net4GSignalLevel) {
            sdkId = FunSDK.GetId(sdkId, this);

            if (pendingDevices.get(dev.hashCode()) == null) {
                pendingDevices.append(dev.hashCode(), dev);
            }

            // The seq dev.hashCode() is what OnFunSDKResult looks up in pendingDevices to find the
            // device again.
            FunSDK.DevCmdGeneral(
                    sdkId,
                    dev,
                    1020,
                    "4GInfo",
                    0,
                    8000,
                    null,
                    0,
                    dev.hashCode()
            );

        } else {
            notifyListeners(devId, false, -1);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        try {
            // Replies with an unregistered seq are dropped without telling listeners.
            String devId = pendingDevices.get(msgContent.seq);
            if (devId == null) return 0;

            if (msg.arg1 < 0) {
                notifyListeners(devId, false, -1);
                return 0;
            }

            if (StringUtils.contrast(msgContent.str, "4GInfo")) {
                String json = ByteUtils.bytesToString(msgContent.pData);

                HandleConfigData<Dev4GInfoBean> data = new HandleConfigData<>();
                if (data.getDataObj(json, Dev4GInfoBean.class)) {
                    Dev4GInfoBean info = data.getObj();

                    if (info != null) {
                        signalInfos.put(devId, info);

                        // 信号等级：负值 → 0，其他值 +1
                        int signal = info.getSignalLevel();
                        // Example: a reported level of 3 becomes 4 and -1 becomes 0, so success
                        // always yields 0 or more, keeping -1 free to mean failure.
                        int signalLevel = signal < 0 ? 0 : signal + 1;

                        notifyListeners(devId, true, signalLevel);
                        return 0;
                    }
                }
            }

            // 非4GInfo或解析失败
            notifyListeners(devId, false, -1);

        } catch (Exception e) {
            // An exception is printed and swallowed, and listeners hear nothing for that reply.
            e.printStackTrace();
        }
        return 0;
    }

    public final void notifyListeners(String devId,
                                      boolean success,
                                      int signalLevel) {
        if (listeners != null) {
            // Listeners are called in HashMap order, not in the order they were added.
            for (Map.Entry<Integer, SignalListener> entry : listeners.entrySet()) {
                SignalListener listener = entry.getValue();
                if (listener != null) {
                    listener.onSignalUpdated(devId, success, signalLevel);
                }
            }
        }
    }

    public int getSignalLevel(String devId) {
        if (signalInfos.containsKey(devId)) {
            Dev4GInfoBean info = signalInfos.get(devId);
            if (info != null) {
                int signalLevel = info.getSignalLevel();

                // 4G信号等级处理：负值 → 0，其他值 +1
                return signalLevel < 0 ? 0 : signalLevel + 1;
            }
        }
        // -1 means nothing is cached; otherwise the mapping matches OnFunSDKResult, so this equals
        // the last level sent to listeners for the device.
        return -1;
    }

    public boolean hasSignalInfo(String devId) {
        return signalInfos.containsKey(devId);
    }

    public void refresh(String devId, boolean skipRepeated) {
        // Passing false bypasses both the requested check and the restricted-type check and forces
        // a new read.
        requestSignal(devId, skipRepeated);
    }
}
