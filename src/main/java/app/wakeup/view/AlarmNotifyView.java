/*
 * Contract for a view that shows an alarm notification: visibility and enabled toggles for its
 * controls, a loading state, an error display, and access to its Context.
 */
package app.wakeup.view;

import android.content.Context;

public interface AlarmNotifyView {
    void setBatteryVisible(boolean visible);

    void setControlsEnabled(boolean enabled);

    void setLoading(boolean loading);

    void setMuteVisible(boolean visible);

    void setPtzVisible(boolean visible);

    void setRecordVisible(boolean visible);

    void setSnapshotEnabled(boolean enabled);

    void setStatusVisible(boolean visible, boolean extraVisible);

    void setTalkVisible(boolean visible);

    void setTitleVisible(boolean visible);

    void showError();

    Context getContext();
}
