package app.cloud.flow;

/**
 * State of a device playback session driven from the live view (playing, paused, stopped, seek
 * position, sound); every change is reported to the callback.
 */
public class PlaybackController {
    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_RELEASED = 3;

    public interface Callback {
        void onPlaybackStateChanged(PlaybackController controller, int state);
    }

    public final String devId;
    public final Callback callback;
    public int state = STATE_PLAYING;
    public int position;
    public int volume = 100;
    public boolean flag;
    public boolean lastResult;

    public PlaybackController(String devId, Callback callback) {
        this.devId = devId;
        this.callback = callback;
    }

    public void setState(int state) {
        this.state = state;
        if (callback != null) {
            callback.onPlaybackStateChanged(this, state);
        }
    }

    public void pause() {
        setState(STATE_PAUSED);
    }

    public void resume() {
        setState(STATE_PLAYING);
    }

    public void stop() {
        setState(STATE_STOPPED);
    }

    public void release() {
        setState(STATE_RELEASED);
    }

    public void seek(int position) {
        this.position = position;
        setState(STATE_PLAYING);
    }

    public void mute() {
        volume = 0;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /** The result of the last go-to request: a failure stops the session. */
    public void handleResult(boolean success) {
        lastResult = success;
        if (!success) {
            stop();
        }
    }
}
