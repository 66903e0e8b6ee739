/*
 * Contract for loading and saving a device's interval wake-up settings, with the values to save
 * passed in a Bundle.
 */
package app.settings.intervalwakeup;

import android.os.Bundle;

import app.ui.settings.wakeup.BasePresenter;

public interface IntervalWakeUpPresenter extends BasePresenter {
    void load(String str, int i);

    void save(String str, int i, Bundle bundle);
}
