package app.devset.wakeup.base.nodisturb;

import app.ui.settings.wakeup.BasePresenter;

/**
 * Loads and saves the no-disturb config. Times are "yyyy-MM-dd HH:mm:ss", empty for none.
 */
public interface NoDisturbPresenter extends BasePresenter {
    void load(String devId, int channel);

    void save(String devId, boolean enable, boolean breathLamp, boolean call, boolean push, boolean deepSleep, String startTime, String endTime);
}
