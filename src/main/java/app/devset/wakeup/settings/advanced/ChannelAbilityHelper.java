/*
 * Presenter of the doorbell advanced settings. requestConfig reads Consumer.DevAdvanced, caches it
 * and hands each field to its view callback, then queries StorageInfo and reports the number of
 * entries; the loading indicator is hidden only after that second answer. saveConfig copies the
 * edited values from a ChannelStateCache into the cached object and sends it back whole, so it
 * needs a prior successful load. destroy releases the model.
 */
package app.devset.wakeup.settings.advanced;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StorageInfoBean;

import java.util.List;

import app.callback.ChannelStateCache;
import app.device.ability.ResultCallback;
import app.main.devset.idr.IdrConfigModel;
import app.ui.settings.wakeup.ViewCallback;

/**
 * Presenter of the doorbell advanced settings: the channel's settings live in the config
 * Consumer.DevAdvanced; StorageInfo tells whether a storage card is present. Optional rows
 * (breath lamp, forced shutdown, charging sleep) are offered when the config carries them.
 */
public class ChannelAbilityHelper implements AdvancedPresenter {
    public static final String CONFIG_NAME = "Consumer.DevAdvanced";

    private final Context context;
    private final AdvancedView view;
    private final IdrConfigModel model = new IdrConfigModel();
    /**
     * Null until requestConfig succeeds; saveConfig checks it and refuses to save without it.
     */
    private JSONObject config;

    public ChannelAbilityHelper(Context context, AdvancedView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void requestConfig(final String devId, int channel) {
        view.showLoading(true, null);
        model.getConfig(devId, CONFIG_NAME, -1, JSONObject.class, new ViewCallback<JSONObject>(view) {
            @Override
            public void onSuccess(JSONObject result) {
                // A null answer becomes an empty object, so missing ints read as 0 and missing
                // booleans as false, apart from the two defaults below.
                config = result != null ? result : new JSONObject();
                view.onRecordQualityLoaded(config.getIntValue("RecordQuality"));
                view.onRecordTypeLoaded(config.getIntValue("RecordType"));
                // When the key is absent the view gets 5, not the 0 that getIntValue would return.
                view.onPirRecordLengthLoaded(config.containsKey("PirRecordLength") ? config.getIntValue("PirRecordLength") : 5);
                view.onRecordLocalSaveLoaded(config.getBooleanValue("RecordLocalSave"));
                view.onCaptureQualityLoaded(config.getIntValue("CaptureQuality"));
                view.onCapturePriorityLoaded(config.getIntValue("CapturePriority"));
                view.onCaptureLocalSaveLoaded(config.getBooleanValue("CaptureLocalSave"));
                view.onWifiWakeLoaded(config.getIntValue("WifiWake"));
                view.onExternalPowerLoaded(config.getIntValue("ExternalPower"));
                // The same pattern applies here: an absent push interval shows as 10.
                view.onPushIntervalLoaded(config.containsKey("PushInterval") ? config.getIntValue("PushInterval") : 10);
                view.onLowBatteryPushLoaded(config.getBooleanValue("LowBatteryPush"));
                // The three optional callbacks fire only when their key exists, and that call is
                // what shows those rows; otherwise the view is never told about them.
                if (config.containsKey("BreathLamp")) {
                    view.onBreathLampLoaded(config.getBooleanValue("BreathLamp"));
                }
                if (config.containsKey("ForceShutDownMode")) {
                    view.onForceShutDownLoaded(config.getIntValue("ForceShutDownMode"));
                }
                if (config.containsKey("ChargingSleep")) {
                    view.onChargingSleepLoaded(config.getBooleanValue("ChargingSleep"));
                }
                // Runs only inside the config success callback, so the storage query follows a
                // loaded config.
                model.getConfig(devId, "StorageInfo", -1, StorageInfoBean.class, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object storage) {
                        view.hideLoading();
                        // A List answer reports its size, so two entries give 2; any other answer,
                        // including null, reports 0.
                        view.onStorageStatus(storage instanceof List ? ((List) storage).size() : 0);
                    }

                    @Override
                    public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                        // A failed storage query still hides the loading indicator and counts as
                        // no storage.
                        view.hideLoading();
                        view.onStorageStatus(0);
                    }
                });
            }
        });
    }

    @Override
    public void saveConfig(String devId, int channel, ChannelStateCache settings) {
        // Without a loaded config there is nothing to merge into, so an error is shown and nothing
        // is sent.
        if (config == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        // Values are written into the cached object, so keys this screen does not edit are sent
        // back unchanged.
        config.put("RecordQuality", settings.record.quality);
        config.put("RecordType", settings.record.type);
        config.put("PirRecordLength", settings.record.pirLength);
        config.put("RecordLocalSave", settings.record.localSave);
        config.put("CaptureQuality", settings.capture.quality);
        config.put("CapturePriority", settings.capture.priority);
        config.put("CaptureLocalSave", settings.capture.localSave);
        config.put("WifiWake", settings.device.wifiWake);
        config.put("ExternalPower", settings.device.externalPower);
        config.put("PushInterval", settings.device.pushInterval);
        config.put("LowBatteryPush", settings.device.lowBatteryPush);
        // Optional keys are set only when the device reported them, so saving never adds fields
        // the device did not send.
        if (config.containsKey("ForceShutDownMode")) {
            config.put("ForceShutDownMode", settings.device.forceShutDownMode);
        }
        if (config.containsKey("BreathLamp")) {
            config.put("BreathLamp", settings.device.breathLamp);
        }
        if (config.containsKey("ChargingSleep")) {
            config.put("ChargingSleep", settings.device.chargingSleep);
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        // The whole cached object is sent; on success the loading indicator is hidden and the view
        // is told, and the object stays cached for a later save.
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
