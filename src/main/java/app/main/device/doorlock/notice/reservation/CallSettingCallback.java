package app.main.device.doorlock.notice.reservation;

/**
 * Host of the door lock call mode and call time pages.
 */
public interface CallSettingCallback {
    void onCallModeChanged(boolean bell, boolean capture, boolean msgPush, boolean record);

    void onTimeChanged(int[] time);
}
