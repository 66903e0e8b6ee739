/*
 * Reads and writes the device's Consumer.KeySwitchManager JSON config through FunSDK. Each
 * caller's callback is parked under the config name in the inherited maps, and OnFunSDKResult
 * hands it the matching reply. Replies are matched with StringUtils.contrast, and the callback is
 * looked up by the fixed name rather than by ex.str.
 */
package app.settings.keyswitch;

import android.os.Message;

import device.BaseConfigModel;
import app.device.ability.ResultCallback;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.KeySwitchManagerBean;
import com.lib.sdk.bean.StringUtils;

public class KeySwitchConfig extends BaseConfigModel {
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        int i = msg.what;
        // 5128: get-config result, 5129: set-config result
        if (i != 5128) {
            if (i == 5129 && StringUtils.contrast(ex.str, "Consumer.KeySwitchManager")) {
                ResultCallback callback = this.saveCallbacks.get("Consumer.KeySwitchManager");
                dispatchSaveResult(callback, msg, ex);
            }
        } else if (StringUtils.contrast(ex.str, "Consumer.KeySwitchManager")) {
            ResultCallback callback2 = this.loadCallbacks.get("Consumer.KeySwitchManager");
            dispatchLoadResult(callback2, msg, ex, KeySwitchManagerBean.class);
        }
        // Every message, matched or not, still reaches the base class.
        return super.OnFunSDKResult(msg, ex);
    }

    public <T> void loadConfig(String devId, ResultCallback<T> callback) {
        // A later call made before the reply arrives replaces this callback.
        this.loadCallbacks.put("Consumer.KeySwitchManager", callback);
        FunSDK.DevGetConfigByJson(this.handle, devId, "Consumer.KeySwitchManager", 1024, -1, 8000, 0);
    }

    public <T> void saveConfig(String devId, int channel, KeySwitchManagerBean cfg, ResultCallback<T> callback) {
        this.saveCallbacks.put("Consumer.KeySwitchManager", callback);
        // Unlike the load, the write goes to the caller's channel; a null cfg sends nothing.
        if (cfg != null) {
            FunSDK.DevSetConfigByJson(this.handle, devId, "Consumer.KeySwitchManager", HandleConfigData.getSendData("Consumer.KeySwitchManager", "0x00000008", cfg), channel, 8000, 0);
        }
    }
}
