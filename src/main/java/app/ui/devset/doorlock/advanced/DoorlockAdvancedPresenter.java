/*
 * Presenter contract for the door lock advanced screen: read the config first, then save an edited
 * holder.
 */
package app.ui.devset.doorlock.advanced;

import app.device.config.ConfigHolder;
import app.ui.settings.wakeup.BasePresenter;

public interface DoorlockAdvancedPresenter extends BasePresenter {
    void getConfig(String devId, int channel);

    void saveConfig(String devId, int channel, ConfigHolder config);
}
