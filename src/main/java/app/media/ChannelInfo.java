package app.media;

/**
 * What a player window plays: the device channel, the SDK handles of the login, user and stream,
 * and the play, sound and record state.
 */
public class ChannelInfo {

    public String devId;
    public int channel;
    public int channelType;
    public int streamType;
    public int streamIndex;
    public int sourceType;
    public int loginHandle;
    public int userId;
    public int playHandle;
    public int playState;
    public int pauseState;
    public int playMode;
    public int retryCount;
    public boolean soundOn;
    public boolean recording;
    public String recordPath;
    public boolean fishEye180;
    public boolean fishEye360;
    public boolean vrFollow;
    public float zoom = 1.0f;
    public float aspectRatio;
    public int videoWidth;
    public int videoHeight;

    public int getPlayState() {
        return playState;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }
}
