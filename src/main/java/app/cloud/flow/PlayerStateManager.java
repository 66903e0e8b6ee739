/*
 * One shared instance holds whether tracking is active, the player window it follows and the
 * latest tracking data. Every change of the active flag goes through setActive, which notifies the
 * registered listeners only when the value really flips; attach, stop, toggleDetectTrack and clear
 * all reach it. pending and the stored data change without notifying anyone.
 */
package app.cloud.flow;

import java.util.ArrayList;
import java.util.List;

/**
 * The detect-track (VR follow) state of the live view: active while a player window follows the
 * tracked target. The live view controls listen for its changes.
 */
public class PlayerStateManager {

    public static class PlayerStateEvent {
        public final boolean active;

        public PlayerStateEvent(boolean active) {
            this.active = active;
        }

        public boolean isActive() {
            return active;
        }
    }

    public interface PlayerStateListener {
        /**
         * Implementers may override either method: by default onStateChanged forwards to
         * onDetectTrackChanged, which does nothing.
         */
        default void onStateChanged(PlayerStateEvent event) {
            onDetectTrackChanged(event);
        }

        default void onDetectTrackChanged(PlayerStateEvent event) {
        }
    }

    public static PlayerStateManager instance;

    public final List<PlayerStateListener> listeners = new ArrayList<>();
    public Object wnd;
    public boolean active;
    public boolean pending;
    public int dataType;
    public byte[] lastData;

    public static synchronized PlayerStateManager getInstance() {
        if (instance == null) {
            instance = new PlayerStateManager();
        }
        return instance;
    }

    /**
     * Null and already registered listeners are ignored, so each listener is called at most once
     * per change.
     */
    public synchronized void addListener(PlayerStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(PlayerStateListener listener) {
        listeners.remove(listener);
    }

    public void setActive(boolean active) {
        boolean changed = this.active != active;
        this.active = active;
        if (changed) {
            List<PlayerStateListener> targets;
            // The list is copied under the lock and the listeners run outside it, so a listener
            // may add or remove listeners during the call. Listeners run on the caller's thread.
            synchronized (this) {
                targets = new ArrayList<>(listeners);
            }
            PlayerStateEvent event = new PlayerStateEvent(active);
            for (PlayerStateListener listener : targets) {
                listener.onStateChanged(event);
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDetectTrackOn() {
        return active;
    }

    /** Starts following in the given player window. */
    public void attach(Object wnd) {
        this.wnd = wnd;
        pending = false;
        setActive(true);
    }

    public void cancel() {
        pending = false;
    }

    public void reset() {
        // Marks a restart as pending and drops the old data without changing active or notifying
        // anyone.
        pending = true;
        lastData = null;
    }

    public void stop() {
        pending = false;
        setActive(false);
    }

    public void toggleDetectTrack() {
        setActive(!active);
    }

    /** Keeps the latest tracking data of the stream while following. */
    public void handleData(int type, int length, byte[] data) {
        // Data is ignored while inactive. length is not used, and the array is stored as given.
        if (active) {
            dataType = type;
            lastData = data;
        }
    }

    public void clear() {
        // stop notifies the listeners, if tracking was on, before the window and data are dropped.
        stop();
        wnd = null;
        lastData = null;
    }
}
