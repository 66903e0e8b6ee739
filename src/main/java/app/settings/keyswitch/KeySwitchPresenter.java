/*
 * Contract for loading key-press settings and saving the short- and long-press enables together
 * with their option arrays.
 */
package app.settings.keyswitch;

import app.ui.settings.wakeup.BasePresenter;

public interface KeySwitchPresenter extends BasePresenter {
    void load(String str, int i);

    void save(String devId, int channel, boolean shortEnable, boolean[] shortOptions, boolean longEnable, boolean[] longOptions);
}
