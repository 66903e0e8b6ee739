/*
 * Presenter contract of the doorbell notice screen: loadSettings reads the device config, and
 * updateSettings saves the switch values the user set.
 */
package app.main.wakeup.idr.notice;

import app.ui.settings.wakeup.BasePresenter;

public interface NoticePresenter extends BasePresenter {
    void loadSettings(String devId, int channel);

    void updateSettings(String devId, boolean alarmEnabled, boolean wxAlarmVisible, boolean wxAlarmEnabled,
                        boolean pushLineVisible, boolean pushLineEnabled, boolean devRingCtrl, boolean forceDismantle);
}
