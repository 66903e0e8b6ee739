package app.device.share;

/**
 * Keeps the channels of a base-station device in use while a channel screen is shown: starting
 * reads the state of its channels, pausing lets them go.
 */
public class ChannelPlayer {
    public String devId;
    public int channelCount;
    public boolean playing;

    public void start(String devId, int channelCount) {
        this.devId = devId;
        this.channelCount = channelCount;
        this.playing = true;
        ChannelStateManager.getInstance().requestChannelState(devId);
    }

    public void pause() {
        playing = false;
    }
}
