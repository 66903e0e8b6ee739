/*
 * Reads each device's SystemFunction config and hands it to callers through
 * SystemFunctionCallback. getSystemFunction answers from cache synchronously when it can and
 * otherwise calls requestSystemFunction, which stores the callback and pending device under
 * devId.hashCode(), the same seq sent with the request. OnFunSDKResult parses the reply, caches it
 * on success and calls that callback with the bean, or with null on failure.
 */
package app.devicealarm;

import android.os.Message;
import android.util.SparseArray;

import app.common.ByteUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import java.util.HashMap;

public class SystemFunctionLoader implements IFunSDKResult {

    public interface SystemFunctionCallback {
        void onSystemFunctionResult(String devId, SystemFunctionBean bean);
    }

    /**
     * One callback is held per device, under the same seq as pendingSeqs, so each reply goes to
     * the caller that asked for that device.
     */
    public SparseArray<SystemFunctionCallback> callbacks = new SparseArray<>();

    /**
     * Obtained on the first request and passed back to GetId on later ones.
     */
    public int sdkId;

    public SparseArray<String> pendingSeqs = new SparseArray<>();

    /**
     * Holds only non-null beans, since OnFunSDKResult stores nothing else; entries are never
     * removed here, so after one successful parse a device is not asked again.
     */
    public HashMap<String, SystemFunctionBean> cache = new HashMap<>();

    public static SystemFunctionLoader instance;

    public static SystemFunctionLoader getInstance() {
        if (instance == null) {
            instance = new SystemFunctionLoader();
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Replies for any other config are ignored.
        if (StringUtils.contrast("SystemFunction", msgContent.str)) {
            String devId = pendingSeqs.get(msgContent.seq);
            SystemFunctionCallback callback = callbacks.get(msgContent.seq);
            if (message.arg1 >= 0) {
                String jsonData = ByteUtils.bytesToString(msgContent.pData);
                HandleConfigData<SystemFunctionBean> systemFun = new HandleConfigData<>();

                if (systemFun.getDataObj(jsonData, SystemFunctionBean.class)) {
                    SystemFunctionBean bean = systemFun.getObj();

                    if (devId != null && bean != null) {
                        // 缓存结果
                        cache.put(devId, bean);
                        if (callback != null) {
                            callback.onSystemFunctionResult(devId, bean);
                        }
                        return 0;
                    }
                }
                // Reached when parsing fails or the seq maps to no device; the caller still hears
                // back, with null.
                if (callback != null) {
                    callback.onSystemFunctionResult(devId, null);
                }

            } else {
                // A seq that was never registered has no callback, so nobody hears of it.
                if (callback != null) {
                    callback.onSystemFunctionResult(devId, null);
                }
            }
        }

        return 0;
    }


    public void getSystemFunction(String devId, SystemFunctionCallback cb) {
        // A cached bean is delivered before this method returns, so callers must not assume the
        // callback runs later.
        if (cache.containsKey(devId)) {
            SystemFunctionBean cachedBean = cache.get(devId);
            if (cachedBean != null && cb != null) {
                cb.onSystemFunctionResult(devId, cachedBean);
            }
        } else {
            requestSystemFunction(devId, cb);
        }
    }

    public final void requestSystemFunction(String devId, SystemFunctionCallback cb) {
        if (devId == null) return;

        // Replaces any callback already waiting for the same device, so if two callers ask before
        // the reply, only the later one is answered.
        callbacks.put(devId.hashCode(), cb);
        sdkId = FunSDK.GetId(sdkId, this);

        if (pendingSeqs.get(devId.hashCode()) == null) {
            pendingSeqs.append(devId.hashCode(), devId);
        }

        // A request goes out for every uncached device, even while an earlier one for it is still
        // pending.
        if (!cache.containsKey(devId)) {
            FunSDK.DevGetConfigByJson(sdkId, devId,
                    "SystemFunction", 1024, -1, 8000, devId.hashCode());
        }
    }
}
