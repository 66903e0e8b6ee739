/*
 * Drives a work-mode settings screen. loadWorkMode fetches the setting through WorkModeModel and
 * hands it to the view, and saveWorkMode writes an edited bean back, waking doorbell devices
 * first. The loaded and failed flags gate saving: a save is refused until a load has succeeded,
 * and again after any failed load or save. Each operation starts with showLoading and ends with
 * hideLoading plus either a result or an error on the view.
 */
package devices.workmode;

import android.os.Message;

import app.devicetype.DeviceTypeUtils;
import app.device.DeviceManager;
import app.device.ability.ResultCallback;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;

public class WorkModePresenterImpl implements WorkModePresenter {
    private WorkModeModel model;
    private WorkModeView view;
    private WorkModeBean workMode;
    /**
     * Set by any failed load or save, and cleared when a load starts or succeeds; while it is
     * true, saveWorkMode shows Save_Failed instead of sending.
     */
    boolean failed = false;
    boolean skipped = false;
    boolean loaded = false;
    public WorkModePresenterImpl(WorkModeView view) {
        this.view = view;
        model = new WorkModeModel();
    }

    @Override
    public void loadWorkMode(String deviceId, int channelId) {
        view.showLoading(true, null);
        // Both flags are reset before the request, so a save attempted while this load is still
        // pending is refused.
        loaded = false;
        failed = false;
        model.getConfig(deviceId, new ResultCallback<WorkModeBean>() {
            @Override
            public void onSuccess(WorkModeBean result) {
                if (result != null) {
                    workMode = result;
                    failed = false;
                    loaded = true;
                    view.showWorkMode(result);
                    view.hideLoading();
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent data, String json) {
                failed = true;
                view.hideLoading();
                view.showError(msg, data, json);
            }
        });
    }

    @Override
    public void saveWorkMode(String deviceId, int channelId, WorkModeBean workModeBean) {
        // Example: if a later load reported failure, failed is true, so this returns with
        // Save_Failed even though an earlier load had succeeded.
        if (failed || !loaded) {
            view.showError(null,null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        // doorbell devices are woken up before the config is sent
        if (DeviceTypeUtils.isDoorBell(DeviceManager.getInstance().getDeviceType(deviceId))) {
            // The config is sent only from onSuccess, so a wake-up failure ends the save with an
            // error and nothing is written.
            model.wakeUpDevice(deviceId, new ResultCallback<Object>() {
                @Override
                public void onFailure(Message msg, MsgContent data, String json) {
                    view.hideLoading();
                    view.showError(null,null,FunSDK.TS("Wake_DoorBell_Failed"));
                }

                @Override
                public void onSuccess(Object result) {
                    sendWorkMode(deviceId, channelId, workModeBean);
                }
            });
        } else {
            sendWorkMode(deviceId, channelId, workModeBean);
        }
    }

    private void sendWorkMode(String deviceId, int channelId, WorkModeBean workModeBean) {
        // A null bean sends nothing and sets skipped. Callbacks from an earlier setConfig that is
        // still pending then stay silent, and the loading indicator is hidden with an error shown.
        if (workModeBean != null) {
            skipped = false;
            model.setConfig(deviceId, channelId, workModeBean, new ResultCallback<Object>() {
                @Override
                public void onFailure(Message msg, MsgContent data, String json) {
                    if (!skipped) {
                        failed = true;
                        view.hideLoading();
                        view.showError(msg, data, json);
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    if (!skipped) {
                        // loaded stays true after a successful save, so further edits can be saved
                        // without reloading first.
                        loaded = true;
                        view.hideLoading();
                        view.onSaved();
                    }
                }
            });
        } else {
            skipped = true;
            view.hideLoading();
            view.showError(null,null, FunSDK.TS("Save_Failed"));
        }
    }

    @Override
    public void destroy() {

    }
}
