/*
 * Loads and saves a device channel's advanced settings, taking the edited values as a
 * ChannelStateCache.
 */
package app.devset.wakeup.settings.advanced;

import app.callback.ChannelStateCache;
import app.ui.settings.wakeup.BasePresenter;

public interface AdvancedPresenter extends BasePresenter {
    void requestConfig(String devId, int channel);

    void saveConfig(String devId, int channel, ChannelStateCache settings);
}
