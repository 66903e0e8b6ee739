package app.ui.device.settings.callmode;

/**
 * Host of the call mode and call time pages: told the chosen call modes (doorbell, capture,
 * message push, record) and the chosen time.
 */
public interface CallModeListener {
    void saveCallMode(boolean bell, boolean capture, boolean msgPush, boolean record);

    void onTimeChanged(int[] time);
}
