package app.core.module.devset.scene;

import app.ui.settings.wakeup.BaseView;

/**
 * Door lock scene screen: the scene the lock holds, -1 for none, with its "HH:mm" times.
 */
public interface SceneView extends BaseView<ScenePresenter> {
    void onSceneConfig(int mode, String validTime, String invalidTime);

    void onSaveSuccess();
}
