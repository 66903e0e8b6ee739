/*
 * One yes/no check, which the alarm presenter answers from PTZ capability.
 */
package app.alarm.callback;

public interface DeviceReadyCheck {
    boolean isReady();
}
