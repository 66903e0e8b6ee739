package app.listener;

/**
 * Receives the elapsed recording time, in seconds.
 */
public interface StateCallback {

    void onRecordTime(int seconds);
}
