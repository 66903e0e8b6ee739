package app.xworld.listener;

/**
 * Picture events of a player window: panorama reset, fish-eye mode, raw frame data and the
 * playing state.
 */
public interface PanoramaListener {
    default void resetPanorama() {
    }

    default void onFisheyeModeChanged(int index) {
    }

    default void onDataReceived(int type, int length, byte[] data) {
    }

    default void onLightStateChanged(boolean open) {
    }
}
