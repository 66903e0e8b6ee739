/*
 * Sends PIR alarm and human detection config requests to a device through FunSDK and routes each
 * reply back to the caller's callback. Each request method first stores its callback in
 * getConfigCallbacks or setConfigCallbacks under the config name, then sends the request.
 * OnFunSDKResult looks the callback up again by the name carried in ex.str. There is one slot per
 * name, so a second request of the same kind sent before the first reply arrives replaces the
 * earlier callback. Get replies are decoded through the inherited handleGetResult into
 * AlarmInfoBean, HumanDetectionBean or ChannelHumanRuleLimitBean.
 */
package alarm.pir;

import android.os.Message;

import app.ui.BaseActivity2;

import device.BaseConfigModel;
import app.device.ability.ResultCallback;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;

import java.util.List;

public class PirConfigModel extends BaseConfigModel {
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            // result of a config get request
            case 5128: {
                if ("Alarm.PIR".equals(ex.str)) {
                    handleGetResult(getConfigCallbacks.get("Alarm.PIR"), msg, ex, AlarmInfoBean.class);
                }

                if ("Detect.HumanDetection".equals(ex.str)) {
                    handleGetResult(getConfigCallbacks.get("Detect.HumanDetection"), msg, ex, HumanDetectionBean.class);
                }
                break;
            }
            // result of a config set request
            case 5129: {
                if ("Alarm.PIR".equals(ex.str)) {
                    handleSetResult(setConfigCallbacks.get("Alarm.PIR"), msg, ex);
                }
                if ("Detect.HumanDetection".equals(ex.str)){
                    handleSetResult(setConfigCallbacks.get("Detect.HumanDetection"), msg, ex);
                }
                break;
            }
            case 5131: {
                // A reply naming "HumanRuleLimit" is delivered to the callback stored under
                // "Alarm.PIR", so it reaches whichever listener last asked for the PIR config.
                if (StringUtils.contrast(ex.str, "HumanRuleLimit")) {
                    handleGetResult(getConfigCallbacks.get("Alarm.PIR"), msg, ex, ChannelHumanRuleLimitBean.class);
                }
                break;
            }
            default:
                break;
        }
        // Every message, matched or not, is passed on to the base model, so its own handling still
        // runs after the PIR cases.
        return super.OnFunSDKResult(msg, ex);
    }

    public <T> void getAlarmConfig(String devId, int chn, ResultCallback<T> listener) {
        getConfigCallbacks.put("Alarm.PIR", listener);
        FunSDK.DevGetConfigByJson(userId, devId, "Alarm.PIR", 1024, chn, 8000, 0);
    }

    public <T> void setAlarmConfig(String devId, int chn, AlarmInfoBean scheduleBeen, ResultCallback<T> listener) {
        setConfigCallbacks.put("Alarm.PIR", listener);
        // The JSON body is built under the channel-indexed name from appendIndex, while the
        // request itself names plain "Alarm.PIR" and passes the channel separately.
        String jsonSetting = handleConfigData.getSendData(BaseActivity2.appendIndex("Alarm.PIR", chn), scheduleBeen);
        FunSDK.DevSetConfigByJson(userId, devId, "Alarm.PIR", jsonSetting, chn, 8000, 0);
    }

    public <T> void setAlarmConfigList(String devId, int chn, List<AlarmInfoBean> list, ResultCallback<T> listener) {
        setConfigCallbacks.put("Alarm.PIR", listener);
        // Same request as setAlarmConfig, but the body wraps a list of beans; the presenter uses
        // this form for device types where VideoUtil.isTargetVersion is true.
        String jsonSetting = handleConfigData.getSendData(BaseActivity2.appendIndex("Alarm.PIR", chn), list);
        FunSDK.DevSetConfigByJson(userId, devId, "Alarm.PIR", jsonSetting, chn, 8000, 0);
    }

    public <T> void getHumanDetectionConfig(String devId, int chn, ResultCallback<T> listener) {
        getConfigCallbacks.put("Detect.HumanDetection", listener);
        FunSDK.DevGetConfigByJson(userId, devId, "Detect.HumanDetection", 4096, chn, 8000, 0);
    }

    public <T> void setHumanDetectionConfig(String devId, int chn, HumanDetectionBean humanDetection, ResultCallback<T> listener) {
        // Shares one callback slot with any pending human detection set, so only the latest
        // listener hears the reply.
        setConfigCallbacks.put("Detect.HumanDetection", listener);
        String jsonSetting = handleConfigData.getSendData(BaseActivity2.appendIndex("Detect.HumanDetection", chn), humanDetection);
        FunSDK.DevSetConfigByJson(userId, devId, "Detect.HumanDetection", jsonSetting, chn, 8000, 0);

    }
}
