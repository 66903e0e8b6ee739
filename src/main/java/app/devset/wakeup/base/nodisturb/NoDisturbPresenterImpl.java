/*
 * Loads a device's no-disturb settings in two chained requests. The first reads the system
 * functions, whose remote-call flag decides the call row; the second reads the config itself,
 * which is cached and pushed field by field into the view. Saving writes the view's values into
 * that cached object and sends it back whole, so keys the screen does not edit are kept. load must
 * finish before save, which otherwise shows a save error; destroy releases the model.
 */
package app.devset.wakeup.base.nodisturb;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SystemFunctionBean;

import app.device.ability.ResultCallback;
import app.main.devset.idr.IdrConfigModel;
import app.ui.settings.wakeup.ViewCallback;

/**
 * Works on the device's Consumer.NoDisturbing config. The call row is offered when the device
 * supports remote calls, the breath lamp row when the config carries that setting.
 */
public class NoDisturbPresenterImpl implements NoDisturbPresenter {
    public static final String CONFIG_NAME = "Consumer.NoDisturbing";

    private final NoDisturbView view;
    private final IdrConfigModel model = new IdrConfigModel();
    /**
     * Null until the config load succeeds; save depends on it.
     */
    private JSONObject config;

    public NoDisturbPresenterImpl(NoDisturbView view) {
        this.view = view;
    }

    @Override
    public void load(final String devId, int channel) {
        view.showLoading(true, null);
        model.loadSystemFunction(devId, new ViewCallback<SystemFunctionBean>(view) {
            @Override
            public void onSuccess(SystemFunctionBean bean) {
                // Each link is null-checked, so a missing bean or OtherFunction hides the call
                // row.
                view.setCallItemVisible(bean != null && bean.OtherFunction != null && bean.OtherFunction.SupportAlarmRemoteCall);
                model.getConfig(devId, CONFIG_NAME, -1, JSONObject.class, new ViewCallback<JSONObject>(view) {
                    @Override
                    public void onSuccess(JSONObject cfg) {
                        // Loading is hidden only here, after both requests have answered.
                        view.hideLoading();
                        // A null answer becomes an empty object, so every getter below falls back
                        // to false or null, and save still has an object to write into.
                        config = cfg != null ? cfg : new JSONObject();
                        view.setNoDisturbEnabled(config.getBooleanValue("Enable"));
                        view.setTimeRange(config.getString("StartTime"), config.getString("EndTime"));
                        // The row shows only when the device sent the key, even if its value is
                        // false.
                        view.setBreathLampItemVisible(config.containsKey("BreathLamp"));
                        view.setBreathLampEnabled(config.getBooleanValue("BreathLamp"));
                        view.setCallEnabled(config.getBooleanValue("Call"));
                        view.setPushEnabled(config.getBooleanValue("PushMsg"));
                        view.setDeepSleepEnabled(config.getBooleanValue("DeepSleep"));
                    }
                });
            }
        });
    }

    @Override
    public void save(String devId, boolean enable, boolean breathLamp, boolean call, boolean push, boolean deepSleep, String startTime, String endTime) {
        if (config == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        config.put("Enable", enable);
        // Written only when the device sent this key, so a save never adds a key the device did
        // not report.
        if (config.containsKey("BreathLamp")) {
            config.put("BreathLamp", breathLamp);
        }
        config.put("Call", call);
        config.put("PushMsg", push);
        config.put("DeepSleep", deepSleep);
        config.put("StartTime", startTime);
        config.put("EndTime", endTime);
        view.showLoading(true, FunSDK.TS("Saving"));
        model.setConfig(devId, CONFIG_NAME, -1, config, new ViewCallback<Object>(view) {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading();
                view.onSaved();
            }
        });
    }

    @Override
    public void destroy() {
        model.release();
    }
}
