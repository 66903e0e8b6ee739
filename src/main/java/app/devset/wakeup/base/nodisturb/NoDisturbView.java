/*
 * Receives the no-disturb presenter's results: row visibility for the breath lamp and call, each
 * toggle's state, the start and stop time range, and a save confirmation.
 */
package app.devset.wakeup.base.nodisturb;

import app.ui.settings.wakeup.BaseView;

/**
 * Shows the no-disturb settings of a device.
 */
public interface NoDisturbView extends BaseView<NoDisturbPresenter> {
    void setNoDisturbEnabled(boolean enabled);

    void setTimeRange(String start, String stop);

    void setBreathLampItemVisible(boolean breathLamp);

    void setCallItemVisible(boolean call);

    void setBreathLampEnabled(boolean breathLamp);

    void setCallEnabled(boolean call);

    void setPushEnabled(boolean push);

    void setDeepSleepEnabled(boolean deepSleep);

    void onSaved();
}
