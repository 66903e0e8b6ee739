/*
 * Rows that the notice presenter fills in after loading, and the callback it calls once the config
 * has been saved.
 */
package app.main.wakeup.idr.notice;

import app.ui.settings.wakeup.BaseView;

/**
 * Doorbell notice settings.
 */
public interface NoticeView extends BaseView<NoticePresenter> {
    void showPushLine(boolean supportSend, boolean switched);

    void showDevRingCtrl(boolean isOn);

    void showWxAlarm(boolean support, boolean isOn);

    void showForceDismantle(boolean isOn);

    void onSaveSuccess();
}
