/*
 * Receives AlarmPresenter's push, fetch and save results and supplies its Context.
 */
package app.device.view;

import android.content.Context;

public interface DeviceAlarmView
{
    void onPushResult(boolean result, int code);
    void onMotionResult(boolean result, int code);
    void onAlarmSaved(boolean result, int code);

    Context getContext();
}
