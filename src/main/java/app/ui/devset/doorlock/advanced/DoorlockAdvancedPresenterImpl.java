/*
 * Loads the device's door lock advanced JSON config, hands each field to the view, then asks for
 * storage info to report how many entries it has. Saving copies the holder's values into that same
 * JSON object and writes it back, so getConfig has to succeed before saveConfig can send anything.
 * Failures of the main read and of the write go through ViewCallback, which hides the loading and
 * shows the error.
 */
package app.ui.devset.doorlock.advanced;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StorageInfoBean;

import java.util.List;

import app.device.ability.ResultCallback;
import app.device.config.ConfigHolder;
import app.main.devset.idr.IdrConfigModel;
import app.ui.settings.wakeup.ViewCallback;

/**
 * Reads and writes the door lock's advanced config (Consumer.DoorLockAdvanced) and reports
 * whether a storage card is present (StorageInfo).
 */
public class DoorlockAdvancedPresenterImpl implements DoorlockAdvancedPresenter {
    public static final String CONFIG_NAME = "Consumer.DoorLockAdvanced";

    private final Context context;
    private final DoorlockAdvancedView view;
    private final IdrConfigModel model = new IdrConfigModel();
    private JSONObject config;

    public DoorlockAdvancedPresenterImpl(Context context, DoorlockAdvancedView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getConfig(final String devId, int channel) {
        view.showLoading(true, null);
        model.getConfig(devId, CONFIG_NAME, -1, JSONObject.class, new ViewCallback<JSONObject>(view) {
            @Override
            public void onSuccess(JSONObject result) {
                // A null answer becomes an empty object, so every getter below falls back to 0 or
                // false and a later save sends only the keys it sets.
                config = result != null ? result : new JSONObject();
                view.onRecordQuality(config.getIntValue("RecordQuality"));
                view.onRecordType(config.getIntValue("RecordType"));
                // A missing key shows 5 instead of getIntValue's 0; PushInterval below does the
                // same with 10.
                view.onPirRecordLength(config.containsKey("PirRecordLength") ? config.getIntValue("PirRecordLength") : 5);
                view.onRecordLocalSave(config.getBooleanValue("RecordLocalSave"));
                view.onCaptureQuality(config.getIntValue("CaptureQuality"));
                view.onCapturePriority(config.getIntValue("CapturePriority"));
                view.onCaptureLocalSave(config.getBooleanValue("CaptureLocalSave"));
                view.onWifiWake(config.getIntValue("WifiWake"));
                view.onExternalPower(config.getIntValue("ExternalPower"));
                view.onPushInterval(config.containsKey("PushInterval") ? config.getIntValue("PushInterval") : 10);
                view.onLowBatteryPush(config.getBooleanValue("LowBatteryPush"));
                // The storage query starts only after the main config answered, and the loading
                // stays visible until it returns.
                model.getConfig(devId, "StorageInfo", -1, StorageInfoBean.class, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object storage) {
                        view.hideLoading();
                        // A list answer gives its entry count, e.g. two storage entries give 2;
                        // any other answer, or a failure, gives 0.
                        view.onSdCardState(storage instanceof List ? ((List) storage).size() : 0);
                    }

                    @Override
                    public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                        view.hideLoading();
                        view.onSdCardState(0);
                    }
                });
            }
        });
    }

    @Override
    public void saveConfig(String devId, int channel, ConfigHolder holder) {
        // Without a loaded config there is nothing to edit, so the save stops with an error.
        if (config == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        // Holder fields map to keys as written here: channelConfig fills the record keys,
        // thresholdConfig the capture keys, scheduleConfig the wake, power and push keys; keys not
        // set here go back as the device sent them.
        config.put("RecordQuality", holder.channelConfig.channelId);
        config.put("RecordType", holder.channelConfig.streamType);
        config.put("PirRecordLength", holder.channelConfig.quality);
        config.put("RecordLocalSave", holder.channelConfig.enabled);
        config.put("CaptureQuality", holder.thresholdConfig.minValue);
        config.put("CapturePriority", holder.thresholdConfig.maxValue);
        config.put("CaptureLocalSave", holder.thresholdConfig.enabled);
        config.put("WifiWake", holder.scheduleConfig.startHour);
        config.put("ExternalPower", holder.scheduleConfig.endHour);
        config.put("PushInterval", holder.scheduleConfig.dayMask);
        config.put("LowBatteryPush", holder.scheduleConfig.enabled);
        view.showLoading(true, FunSDK.TS("Saving"));
        // Success hides the loading before telling the view; a failure is shown through
        // ViewCallback.
        model.setConfig(devId, CONFIG_NAME, -1, config, new ViewCallback<Object>(view) {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading();
                view.onSaveSuccess();
            }
        });
    }

    @Override
    public void destroy() {
        model.release();
    }
}
