/*
 * Reads and writes the device's Consumer.IntervalWakeUp JSON config through FunSDK and routes the
 * SDK's replies back to the caller. loadConfig and saveConfig store their callback under the
 * config name in the inherited maps before sending the request. OnFunSDKResult later looks that
 * callback up by the name carried in the reply.
 */
package app.settings.intervalwakeup;

import android.os.Message;

import device.BaseConfigModel;
import app.device.ability.ResultCallback;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntervalWakeUpInfoBean;

public class IntervalWakeUpConfig extends BaseConfigModel {
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        int i = msg.what;
        // 5128: get-config result, 5129: set-config result
        if (i != 5128) {
            if (i == 5129 && ex.str.equals("Consumer.IntervalWakeUp")) {
                ResultCallback callback = this.saveCallbacks.get(ex.str);
                dispatchSaveResult(callback, msg, ex);
            }
        } else if ("Consumer.IntervalWakeUp".equals(ex.str)) {
            ResultCallback callback2 = this.loadCallbacks.get(ex.str);
            dispatchLoadResult(callback2, msg, ex, IntervalWakeUpInfoBean.class);
        }
        // Every message, whether matched above or not, is still passed to the base class.
        return super.OnFunSDKResult(msg, ex);
    }

    public void loadConfig(String devId, ResultCallback<IntervalWakeUpInfoBean> callback) {
        // Only one load callback is kept for this name, so a second call before the reply replaces
        // the first.
        this.loadCallbacks.put("Consumer.IntervalWakeUp", callback);
        FunSDK.DevGetConfigByJson(this.handle, devId, "Consumer.IntervalWakeUp", 1024, -1, 8000, 0);
    }

    public <T> void saveConfig(String devId, IntervalWakeUpInfoBean cfg, ResultCallback<T> callback) {
        this.saveCallbacks.put("Consumer.IntervalWakeUp", callback);
        FunSDK.DevSetConfigByJson(this.handle, devId, "Consumer.IntervalWakeUp", configData.getSendData(HandleConfigData.getFullName("Consumer.IntervalWakeUp", -1), cfg), -1, 8000, 0);
    }
}
