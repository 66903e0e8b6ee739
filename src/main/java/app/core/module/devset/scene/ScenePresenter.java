package app.core.module.devset.scene;

import app.ui.settings.wakeup.BasePresenter;

/**
 * Presenter of the door lock scene screen.
 */
public interface ScenePresenter extends BasePresenter {
    void getConfig(String devId);

    void saveConfig(String devId, int mode, String validTime, String invalidTime);
}
