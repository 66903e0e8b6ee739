package core.app.listener;

/**
 * Playback controller that the time axis and the file list report to: a time picked in one of
 * them (seconds of the day), and the questions they ask before playing or pausing a record. By
 * default the first search result starts the newest record.
 */
public interface ItemClickListener {
    void onItemClick(Class<?> source, int time);

    boolean isPlaying();

    void setPaused(boolean paused);

    default boolean canAutoPlay() {
        return true;
    }

    default boolean isPlayLatest() {
        return true;
    }

    default boolean isPlayFromStart() {
        return false;
    }
}
