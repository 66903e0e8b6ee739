package app.xworld.listener;

/**
 * Panorama and fish-eye events of a player.
 */
public interface PanoramaListener {
    default void onPanoramaPath(String path) {
    }

    default void resetPanorama() {
    }

    default void onFisheyeModeChanged(int index) {
    }

    default void onDataReceived(int type, int length, byte[] data) {
    }
}
