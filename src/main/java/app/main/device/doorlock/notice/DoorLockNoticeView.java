/*
 * Screen side of the door lock notice settings: loading, the WeChat alarm and message statistics
 * states, and the save result.
 */
package app.main.device.doorlock.notice;

import app.ui.settings.wakeup.BaseView;

/**
 * Door lock notice settings.
 */
public interface DoorLockNoticeView extends BaseView<DoorLockNoticePresenter> {
    void setWxAlarmState(boolean visible, boolean open);

    void setMsgStatisticsState(boolean open);

    Boolean isMsgStatisticsEnabled();

    void onSaveSuccess();
}
