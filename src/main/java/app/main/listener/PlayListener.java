package app.main.listener;

/**
 * Receives playback events of a player window.
 */
public interface PlayListener {

    default void onFishEyeViewChanged() {
    }

    void onPlayEnd();
}
