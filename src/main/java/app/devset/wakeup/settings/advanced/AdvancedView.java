/*
 * Receives the doorbell advanced settings one value per callback, the storage status as a count,
 * and a save confirmation.
 */
package app.devset.wakeup.settings.advanced;

import app.ui.settings.wakeup.BaseView;

/**
 * Doorbell advanced settings; each callback shows or enables its row.
 */
public interface AdvancedView extends BaseView<AdvancedPresenter> {
    void onRecordQualityLoaded(int quality);

    void onRecordTypeLoaded(int type);

    void onPirRecordLengthLoaded(int length);

    /**
     * ChannelAbilityHelper passes the number of storage entries found, or 0 when there are none or
     * the query fails.
     */
    void onStorageStatus(int ret);

    void onRecordLocalSaveLoaded(boolean enabled);

    void onCaptureQualityLoaded(int quality);

    void onCapturePriorityLoaded(int priority);

    void onCaptureLocalSaveLoaded(boolean enabled);

    void onWifiWakeLoaded(int wakeState);

    void onExternalPowerLoaded(int powerState);

    void onPushIntervalLoaded(int interval);

    void onLowBatteryPushLoaded(boolean enabled);

    void onBreathLampLoaded(boolean enabled);

    void onForceShutDownLoaded(int interval);

    void onChargingSleepLoaded(boolean enabled);

    void onSaveSuccess();
}
