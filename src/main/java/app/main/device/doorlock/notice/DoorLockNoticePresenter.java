/*
 * Contract for loading a door lock's notice config into its view and saving the edited flags back.
 */
package app.main.device.doorlock.notice;

import app.ui.settings.wakeup.BasePresenter;

public interface DoorLockNoticePresenter extends BasePresenter {
    void requestNoticeConfig(String devId, int channel);

    void saveNoticeConfig(String devId, boolean alarmEnabled, boolean wxAlarmVisible, boolean wxAlarmEnabled);
}
