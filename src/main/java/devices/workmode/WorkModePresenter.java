/*
 * Presenter contract for loading a channel's work mode and saving an edited WorkModeBean back.
 */
package devices.workmode;

import app.ui.settings.wakeup.BasePresenter;

import com.lib.sdk.bean.idr.WorkModeBean;

public interface WorkModePresenter extends BasePresenter {
    void loadWorkMode(String deviceId, int channelId);
    void saveWorkMode(String deviceId, int channelId, WorkModeBean workModeBean);
}
