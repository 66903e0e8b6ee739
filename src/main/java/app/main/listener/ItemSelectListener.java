package app.main.listener;

/**
 * Receives the date and clock parts of the current playback time.
 */
public interface ItemSelectListener {

    void onRecordTime(String[] date, String[] clock);
}
