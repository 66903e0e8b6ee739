package app.main.listener;

import com.lib.MsgContent;

/**
 * Follows a player's state (see PromptStateListener): told when the video is ready to show, when
 * the display of a window changes or is reset, of speed, sound and snapshot changes, and asked to
 * show a PTZ arrow or whether the screen may close.
 */
public interface PlayStateListener {

    default void onVideoReady(MsgContent content) {
    }

    default void onDisplayChanged(int index) {
    }

    default void onDisplayReset() {
    }

    default void showPtzArrow(int direction) {
    }

    default boolean isWindowMaximized() {
        return false;
    }

    default boolean isSpeedChanged() {
        return false;
    }

    default void onSpeedChanged(int type) {
    }

    default void onMuteChanged(boolean mute) {
    }

    default void onSnapshot(int result, String path, int type) {
    }

    default boolean canExit() {
        return true;
    }
}
