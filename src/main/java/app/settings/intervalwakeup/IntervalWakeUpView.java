/*
 * Screen contract that the presenter fills with the loaded interval wake-up values, and that it
 * notifies when loading begins or a save ends.
 */
package app.settings.intervalwakeup;

import app.ui.settings.wakeup.BaseView;

public interface IntervalWakeUpView extends BaseView<IntervalWakeUpPresenter> {
    void onLoadStart();

    void onSaved();

    void setFeatureFlags(boolean pushMsgEnable, boolean recordEnable, boolean snapEnable, boolean doorBellEnable);

    void setIntervalEnabled(boolean enabled);

    void setScheduleTime(String timeValue);

    void setTimeInterval(int interval);
}
