/*
 * Caches each channel's state under devId_channel keys and pushes fresh reads to listeners.
 * requestChannelState reads every channel of a device on the main thread, stores each state and
 * calls notifyState. notifyState gives CommandListeners a once flag, true when unchanged, and
 * ChannelStateListeners a hasChange flag. A registered listener hears only its device, an
 * unregistered one every device; the shown methods touch the collections only under the instance
 * lock.
 */
package app.device.share;

import android.os.Handler;
import android.os.Looper;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.device.DeviceManager;
import app.devicelist.DeviceListAdapter;

/**
 * The state of each channel of the multi-channel (base station) devices, as the SDK reports it,
 * shared by the device list and the channel screens. Listeners hear of every state read; a
 * registered screen only of its own device.
 */
public class ChannelStateManager {

    public interface CommandListener {
        void onCommandResult(String devId, int channel, int state, boolean once);
    }

    public interface StateListener extends CommandListener {
    }

    public interface ChannelStateListener {
        void onChannelStateChanged(String devId, int channel, int state, boolean hasChange);
    }

    /**
     * Lazily created by getInstance under the class lock; release empties it but keeps the same
     * instance.
     */
    public static ChannelStateManager instance;

    public final HashMap<String, Integer> states = new HashMap<>();
    public final List<CommandListener> listeners = new ArrayList<>();
    /**
     * Maps each listener to the device it is limited to; a missing entry means all devices.
     */
    public final HashMap<CommandListener, String> registered = new HashMap<>();
    public final List<ChannelStateListener> adapters = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String devId;

    public static synchronized ChannelStateManager getInstance() {
        if (instance == null) {
            instance = new ChannelStateManager();
        }
        return instance;
    }

    public static String key(String devId, int channel) {
        return devId + "_" + channel;
    }

    public synchronized void addListener(CommandListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(CommandListener listener) {
        listeners.remove(listener);
    }

    public synchronized void register(CommandListener listener, String devId) {
        registered.put(listener, devId);
    }

    public synchronized void unregister(CommandListener listener, String devId) {
        // Only the listener is looked up, and devId is not compared. The listener stays in
        // listeners and afterwards hears every device until removeListener.
        registered.remove(listener);
    }

    /** Registers the screen for its device and reads the device's channel states. */
    public void subscribe(StateListener listener, String devId) {
        addListener(listener);
        register(listener, devId);
        // Registration happens before the read is posted, so the first results already reach the
        // listener filtered to its device.
        requestChannelState(devId);
    }

    public synchronized void bindAdapter(ChannelStateListener adapter) {
        if (adapter != null && !adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }

    public synchronized void unbindAdapter(ChannelStateListener adapter) {
        adapters.remove(adapter);
    }

    /** Makes devId the device whose channels are read now. */
    public void setDevId(String devId) {
        this.devId = devId;
        requestChannelState(devId);
    }

    /** The last known state of the channel, read from the SDK when none is known yet. */
    public synchronized int getChannelState(String devId, int channel) {
        // A missing key means no read yet: the SDK value is fetched, cached and returned, so later
        // calls hit the cache until a reset.
        Integer state = states.get(key(devId, channel));
        if (state == null) {
            state = DeviceListAdapter.mapChannelState(devId, channel);
            states.put(key(devId, channel), state);
        }
        return state;
    }

    public int getChnState(String devId, int channel) {
        return getChannelState(devId, channel);
    }

    public synchronized void resetChannelState(String devId) {
        // Iterates a copy of the keys so removing from states cannot break the iteration; every
        // key with the devId_ prefix is removed.
        for (String k : new ArrayList<>(states.keySet())) {
            if (k.startsWith(devId + "_")) {
                states.remove(k);
            }
        }
    }

    public void reset(String devId) {
        resetChannelState(devId);
    }

    public void refreshChannelState(String devId) {
        resetChannelState(devId);
        requestChannelState(devId);
    }

    /** Reads the state of every channel of the device and tells the listeners (on the main thread). */
    public void requestChannelState(final String devId) {
        if (devId == null) {
            return;
        }
        SDBDeviceInfo info = DeviceManager.getInstance().findDevice(devId);
        // An unknown device, or one reporting 0 channels, is read as a single channel 0.
        final int count = info == null ? 1 : Math.max(1, info.getChnCount());
        // Reads and notifications run on the main looper, so listeners are called on the main
        // thread even when this is called elsewhere.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int ch = 0; ch < count; ch++) {
                    int state = DeviceListAdapter.mapChannelState(devId, ch);
                    Integer old;
                    synchronized (ChannelStateManager.this) {
                        // put returns the previous value; none, or a different one, marks the
                        // channel changed. old != state unboxes old, so values are compared.
                        old = states.put(key(devId, ch), state);
                    }
                    notifyState(devId, ch, state, old == null || old != state);
                }
            }
        });
    }

    public void notifyState(String devId, int channel, int state, boolean changed) {
        List<CommandListener> targets;
        List<ChannelStateListener> adapterTargets;
        // Targets are copied under the lock and called after it, so a callback may add or remove
        // listeners without a ConcurrentModificationException or holding the lock.
        synchronized (this) {
            targets = new ArrayList<>();
            for (CommandListener listener : listeners) {
                String own = registered.get(listener);
                if (own == null || own.equals(devId)) {
                    targets.add(listener);
                }
            }
            adapterTargets = new ArrayList<>(adapters);
        }
        for (CommandListener listener : targets) {
            listener.onCommandResult(devId, channel, state, !changed);
        }
        for (ChannelStateListener adapter : adapterTargets) {
            adapter.onChannelStateChanged(devId, channel, state, changed);
        }
    }

    public synchronized void release() {
        // Drops reads still queued on the handler so none notify after release.
        handler.removeCallbacksAndMessages(null);
        states.clear();
        listeners.clear();
        registered.clear();
        adapters.clear();
    }
}
