/*
 * Callbacks through which AlarmPresenter reports load, save, PIR support and voice text results.
 */
package app.alarm.view;

public interface AlarmView {
    void onVolumeLoaded(boolean success);

    void onAlarmUpdated(boolean success);

    void onAlarmConfigLoaded(boolean success);

    void onPirSupported(boolean success);

    void onVoiceTextLoaded(String voiceText);
}
