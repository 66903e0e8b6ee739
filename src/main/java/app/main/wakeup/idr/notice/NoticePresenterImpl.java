/*
 * loadSettings fetches the config as a JSONObject and keeps it in config. updateSettings edits
 * that same object and writes it back whole, so keys the screen does not show are saved unchanged.
 * loadSettings must succeed before updateSettings; until then a save only shows Save_Failed.
 * destroy releases the model.
 */
package app.main.wakeup.idr.notice;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;

import app.device.ability.ResultCallback;
import app.main.devset.idr.IdrConfigModel;
import app.ui.settings.wakeup.ViewCallback;

/**
 * Reads and writes the doorbell's notice config (Consumer.DevNotice). The device ring control and
 * force-dismantle rows are shown when the config carries them. WeChat and LINE alarm pushes are
 * third-party services that are not available in this build, so their rows stay hidden.
 */
public class NoticePresenterImpl implements NoticePresenter {
    public static final String CONFIG_NAME = "Consumer.DevNotice";

    private final Context context;
    private final NoticeView view;
    private final IdrConfigModel model = new IdrConfigModel();
    private JSONObject config;

    public NoticePresenterImpl(Context context, NoticeView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadSettings(String devId, int channel) {
        // The WeChat and LINE rows are hidden before the request, whatever the reply holds.
        view.showWxAlarm(false, false);
        view.showPushLine(false, false);
        view.showLoading(true, null);
        model.getConfig(devId, CONFIG_NAME, -1, JSONObject.class, new ViewCallback<JSONObject>(view) {
            @Override
            public void onSuccess(JSONObject result) {
                view.hideLoading();
                // A null reply still counts as loaded: an empty object is kept, no optional row is
                // shown, and a later save sends only AlarmEnable.
                config = result != null ? result : new JSONObject();
                // Each optional row appears only when the device's config has its key.
                if (config.containsKey("DevRingCtrl")) {
                    view.showDevRingCtrl(config.getBooleanValue("DevRingCtrl"));
                }
                if (config.containsKey("ForceDismantle")) {
                    view.showForceDismantle(config.getBooleanValue("ForceDismantle"));
                }
            }
        });
    }

    @Override
    public void updateSettings(String devId, boolean alarmEnabled, boolean wxAlarmVisible, boolean wxAlarmEnabled,
                               boolean pushLineVisible, boolean pushLineEnabled, boolean devRingCtrl, boolean forceDismantle) {
        if (config == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        config.put("AlarmEnable", alarmEnabled);
        // A key is written only when it is already present, so a device without ring control or a
        // dismantle setting is not sent those keys.
        if (config.containsKey("DevRingCtrl")) {
            config.put("DevRingCtrl", devRingCtrl);
        }
        if (config.containsKey("ForceDismantle")) {
            config.put("ForceDismantle", forceDismantle);
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        // On success this hides loading and tells the view; other outcomes are left to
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
