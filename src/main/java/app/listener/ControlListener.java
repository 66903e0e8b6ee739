package app.listener;

/**
 * Receives the result of a control command sent to a playing device.
 */
public interface ControlListener {

    void onResult(int result, String info, int playHandle);
}
