package device;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;

import java.util.HashMap;

import app.common.ByteUtils;
import app.device.ability.ResultCallback;

/**
 * Base of the device config models: one SDK handle, the callbacks waiting for config reads and
 * writes (one per config name, a new request replaces the waiting one) and the helpers that hand a
 * reply to its callback. The subclasses name the same handle, maps and parser in their own words,
 * so each of those names is kept here as another reference to the same object.
 */
public class BaseConfigModel implements IFunSDKResult {
    public int userId;
    public int handle;
    public int sessionId;
    public int deviceManager;

    public final HashMap<String, ResultCallback> getCallbacks = new HashMap<>();
    public final HashMap<String, ResultCallback> getConfigCallbacks = getCallbacks;
    public final HashMap<String, ResultCallback> loadCallbacks = getCallbacks;
    public final HashMap<String, ResultCallback> setCallbacks = new HashMap<>();
    public final HashMap<String, ResultCallback> setConfigCallbacks = setCallbacks;
    public final HashMap<String, ResultCallback> saveCallbacks = setCallbacks;
    public final HashMap<String, ResultCallback> callbacks = getCallbacks;
    public final HashMap<String, ResultCallback> listeners = setCallbacks;
    public final HashMap<String, ResultCallback> wakeCallbacks = new HashMap<>();

    public final HandleConfigData handleConfigData = new HandleConfigData();
    public final HandleConfigData jsonHelper = handleConfigData;
    public final HandleConfigData dataBuilder = handleConfigData;
    public final HandleConfigData configData = handleConfigData;

    public BaseConfigModel() {
        registerUser();
    }

    public int registerUser() {
        userId = FunSDK.GetId(userId, this);
        handle = userId;
        sessionId = userId;
        deviceManager = userId;
        return userId;
    }

    /** Reads the device's SystemFunction; the callback gets the parsed bean. */
    public void loadSystemFunction(String devId, ResultCallback<SystemFunctionBean> callback) {
        getCallbacks.put("SystemFunction", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "SystemFunction", 4096, -1, 8000, 0);
    }

    /** Reads the device's SystemInfo; subclasses hand the reply to the callback. */
    public <T> void getSystemInfo(String devId, int channel, ResultCallback<T> callback) {
        getCallbacks.put("SystemInfo", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "SystemInfo", 4096, -1, 8000, 0);
    }

    /** Wakes a sleeping device by logging in to it; the callback hears when it answers. */
    public void wakeUpDevice(String devId, ResultCallback callback) {
        wakeCallbacks.put(devId, callback);
        FunSDK.DevGetChnName(userId, devId, "", "", 0);
    }

    /** Forgets every waiting callback; their replies are then dropped. */
    public void cancelAll() {
        getCallbacks.clear();
        setCallbacks.clear();
        wakeCallbacks.clear();
    }

    public void release() {
        getCallbacks.clear();
        setCallbacks.clear();
        wakeCallbacks.clear();
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = handle = sessionId = deviceManager = 0;
        }
    }

    /** Parses a read reply into cls and reports it, or reports the failure. */
    public void parseResult(ResultCallback callback, Message msg, MsgContent ex, Class<?> cls) {
        if (callback == null) {
            return;
        }
        if (msg.arg1 < 0) {
            dispatchError(callback, msg, ex, null);
            return;
        }
        String json = ex == null ? null : ByteUtils.bytesToString(ex.pData);
        if (json != null && handleConfigData.getDataObj(json, cls)) {
            callback.onSuccess(handleConfigData.getObj());
        } else if (cls == String.class) {
            callback.onSuccess(json);
        } else {
            dispatchError(callback, msg, ex, null);
        }
    }

    /** Reports a reply that carries no data (a write or a command). */
    public void parseRawResult(ResultCallback callback, Message msg, MsgContent ex) {
        if (callback == null) {
            return;
        }
        if (msg.arg1 < 0) {
            dispatchError(callback, msg, ex, null);
        } else {
            callback.onSuccess(null);
        }
    }

    public void dispatchError(ResultCallback callback, Message msg, MsgContent ex, String errorMsg) {
        if (callback != null) {
            callback.onFailed(msg, ex, errorMsg);
        }
    }

    public void parseConfig(ResultCallback callback, Message msg, MsgContent ex, Class<?> cls) {
        parseResult(callback, msg, ex, cls);
    }

    public void dispatchList(ResultCallback callback, Object list) {
        if (callback != null) {
            callback.onSuccess(list);
        }
    }

    public void handleGetResult(ResultCallback callback, Message msg, MsgContent ex, Class<?> cls) {
        parseResult(callback, msg, ex, cls);
    }

    public void handleLoadResult(ResultCallback callback, Message msg, MsgContent ex, Class<?> cls) {
        parseResult(callback, msg, ex, cls);
    }

    public void dispatchLoadResult(ResultCallback callback, Message msg, MsgContent ex, Class<?> cls) {
        parseResult(callback, msg, ex, cls);
    }

    public void dispatchParsed(ResultCallback callback, Message msg, MsgContent ex, Class<?> cls) {
        parseResult(callback, msg, ex, cls);
    }

    public void handleSetResult(ResultCallback callback, Message msg, MsgContent ex) {
        parseRawResult(callback, msg, ex);
    }

    public void handleSaveResult(ResultCallback callback, Message msg, MsgContent ex) {
        parseRawResult(callback, msg, ex);
    }

    public void dispatchSaveResult(ResultCallback callback, Message msg, MsgContent ex) {
        parseRawResult(callback, msg, ex);
    }

    public void dispatchResult(ResultCallback callback, Message msg, MsgContent ex) {
        parseRawResult(callback, msg, ex);
    }

    public void notifyCallback(ResultCallback callback, Message msg, MsgContent ex) {
        parseRawResult(callback, msg, ex);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128 && ex != null && "SystemFunction".equals(ex.str)) {
            parseResult(getCallbacks.remove("SystemFunction"), msg, ex, SystemFunctionBean.class);
        } else if (msg.what == 5100) {
            parseRawResult(ex == null ? null : wakeCallbacks.remove(ex.str), msg, ex);
        }
        return 0;
    }
}
