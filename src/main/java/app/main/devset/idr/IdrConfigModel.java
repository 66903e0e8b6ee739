/*
 * Extends BaseConfigModel with named JSON config reads and writes. A read stores its callback and
 * target class under the config name, and a write stores its callback. SDK replies are matched by
 * the config name in ex.str, and the first matching reply takes and removes the callback. All
 * other replies go to the base class.
 */
package app.main.devset.idr;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

import java.util.HashMap;

import app.device.ability.ResultCallback;
import device.BaseConfigModel;

/**
 * Reads and writes named JSON configs of a device. Each name keeps one waiting callback; a reply
 * is parsed into the class given with the read.
 */
public class IdrConfigModel extends BaseConfigModel {
    private final HashMap<String, Class<?>> types = new HashMap<>();

    public <T> void getConfig(String devId, String name, int channel, Class<?> cls, ResultCallback<T> callback) {
        // A second read of the same name before the reply replaces the first callback, and the
        // first never hears back.
        getCallbacks.put(name, callback);
        types.put(name, cls);
        FunSDK.DevGetConfigByJson(userId, devId, name, 4096, channel, 8000, 0);
    }

    public <T> void setConfig(String devId, String name, int channel, Object data, ResultCallback<T> callback) {
        setCallbacks.put(name, callback);
        // The payload's full name includes the channel, while the read uses the plain name.
        FunSDK.DevSetConfigByJson(userId, devId, name, HandleConfigData.getSendData(HandleConfigData.getFullName(name, channel), "0x08", data), channel, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // The callback is removed here, so a repeated reply goes to the base class. The types
        // entry stays and is overwritten by the next read.
        if (ex != null && msg.what == 5128 && types.containsKey(ex.str) && getCallbacks.containsKey(ex.str)) {
            parseResult(getCallbacks.remove(ex.str), msg, ex, types.get(ex.str));
            return 0;
        }
        if (ex != null && msg.what == 5129 && setCallbacks.containsKey(ex.str)) {
            parseRawResult(setCallbacks.remove(ex.str), msg, ex);
            return 0;
        }
        return super.OnFunSDKResult(msg, ex);
    }
}
