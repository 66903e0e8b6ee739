package app.main.listener;

/**
 * Receives play state changes of a device channel.
 */
public interface PlaybackTimeListener {

    void onStateChanged(String devId, int type, int channel, int state);
}
