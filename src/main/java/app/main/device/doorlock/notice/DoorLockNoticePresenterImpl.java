/*
 * Loads the notice JSON through IdrConfigModel, shows its MsgStatistics flag and keeps the whole
 * object. On save it writes the object back with AlarmEnable and the view's MsgStatistics state. A
 * loading indicator is shown for each request and hidden in the success callbacks. destroy
 * releases the model.
 */
package app.main.device.doorlock.notice;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;

import app.device.ability.ResultCallback;
import app.main.devset.idr.IdrConfigModel;
import app.ui.settings.wakeup.ViewCallback;

/**
 * Reads and writes the door lock's notice config (Consumer.DoorLockNotice). The WeChat alarm row
 * stays hidden: that third-party push service is not available in this build.
 */
public class DoorLockNoticePresenterImpl implements DoorLockNoticePresenter {
    public static final String CONFIG_NAME = "Consumer.DoorLockNotice";

    private final Context context;
    private final DoorLockNoticeView view;
    private final IdrConfigModel model = new IdrConfigModel();
    /**
     * The read result is kept so that a save writes back every field that was read. If a save runs
     * before any read, only the two keys set there are sent.
     */
    private JSONObject config;

    public DoorLockNoticePresenterImpl(Context context, DoorLockNoticeView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void requestNoticeConfig(String devId, int channel) {
        // The WeChat row is reset to hidden and off at every request.
        view.setWxAlarmState(false, false);
        view.showLoading(true, null);
        model.getConfig(devId, CONFIG_NAME, -1, JSONObject.class, new ViewCallback<JSONObject>(view) {
            @Override
            public void onSuccess(JSONObject result) {
                view.hideLoading();
                // A null result is replaced by an empty object. getBooleanValue returns false for
                // a missing key, so the switch then shows off.
                config = result != null ? result : new JSONObject();
                view.setMsgStatisticsState(config.getBooleanValue("MsgStatistics"));
            }
        });
    }

    @Override
    public void saveNoticeConfig(String devId, boolean alarmEnabled, boolean wxAlarmVisible, boolean wxAlarmEnabled) {
        if (config == null) {
            config = new JSONObject();
        }
        config.put("AlarmEnable", alarmEnabled);
        config.put("MsgStatistics", view.isMsgStatisticsEnabled());
        view.showLoading(true, FunSDK.TS("Saving"));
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
