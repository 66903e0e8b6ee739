/*
 * Callbacks the door lock advanced presenter uses to fill the screen after a read and to report a
 * finished save; onSdCardState gets a storage entry count, 0 when none or unknown.
 */
package app.ui.devset.doorlock.advanced;

import app.ui.settings.wakeup.BaseView;

/**
 * Door lock advanced settings; each callback enables its row.
 */
public interface DoorlockAdvancedView extends BaseView<DoorlockAdvancedPresenter> {
    void onRecordQuality(int index);

    void onRecordType(int index);

    void onLowBatteryPush(boolean isOpen);

    void onSdCardState(int index);

    void onCaptureQuality(int index);

    void onCapturePriority(int index);

    void onWifiWake(int index);

    void onExternalPower(int index);

    void onPushInterval(int index);

    void onRecordLocalSave(boolean isSave);

    void onCaptureLocalSave(boolean isSave);

    void onPirRecordLength(int value);

    void onSaveSuccess();
}
