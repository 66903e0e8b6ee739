/*
 * Loads the scene config into a JSONObject kept for the screen and reports its mode and times to
 * the view. On save it writes the new values into that same object and sends it back, so keys the
 * device sent but this screen does not edit are returned unchanged.
 */
package app.core.module.devset.scene;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;

import app.main.devset.idr.IdrConfigModel;
import app.ui.settings.wakeup.ViewCallback;

/**
 * Reads and writes the door lock's scene config (Consumer.DoorLockScene): SceneMode 0 is pass and
 * 1 no-disturb, -1 or no SceneMode is no scene; ValidTime and InvalidTime are its "HH:mm" times.
 */
public class ScenePresenterImpl implements ScenePresenter {
    public static final String CONFIG_NAME = "Consumer.DoorLockScene";

    private final SceneView view;
    private final IdrConfigModel model = new IdrConfigModel();
    /**
     * Null until a load succeeds; saveConfig refuses to run without it.
     */
    private JSONObject config;

    public ScenePresenterImpl(SceneView view) {
        this.view = view;
    }

    @Override
    public void getConfig(String devId) {
        view.showLoading(true, null);
        model.getConfig(devId, CONFIG_NAME, -1, JSONObject.class, new ViewCallback<JSONObject>(view) {
            @Override
            public void onSuccess(JSONObject result) {
                view.hideLoading();
                // A null reply becomes an empty object, so the view gets mode -1 and null times.
                config = result != null ? result : new JSONObject();
                view.onSceneConfig(config.containsKey("SceneMode") ? config.getIntValue("SceneMode") : -1,
                        config.getString("ValidTime"), config.getString("InvalidTime"));
            }
        });
    }

    @Override
    public void saveConfig(String devId, final int mode, final String validTime, final String invalidTime) {
        if (config == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        // Values go into the kept object before the request, so after a failed save it holds the
        // unsaved values.
        config.put("SceneMode", mode);
        config.put("ValidTime", validTime);
        config.put("InvalidTime", invalidTime);
        view.showLoading(true, FunSDK.TS("Saving"));
        model.setConfig(devId, CONFIG_NAME, -1, config, new ViewCallback<Object>(view) {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading();
                view.onSceneConfig(mode, validTime, invalidTime);
                view.onSaveSuccess();
            }
        });
    }

    @Override
    public void destroy() {
        model.release();
    }
}
