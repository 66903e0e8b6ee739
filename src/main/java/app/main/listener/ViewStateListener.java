package app.main.listener;

/**
 * View events of a player window.
 */
public interface ViewStateListener {
    default void onFrameData(int id, int len, byte[] buffer) {
    }

    default void onPlayingChanged(boolean isPlay) {
    }
}
