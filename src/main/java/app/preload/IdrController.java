/*
 * Keeps a wake state per device serial and starts wakes through FunSDK. startWakeUp marks a serial
 * as waking, stores any callback and calls FunSDK.DevGetChnName. OnFunSDKResult treats any result
 * carrying a serial in ex.str as that serial's outcome, records awake or failed, and fires the
 * stored callback. A request made while a serial is already waking adds its callback to the stored
 * one instead of sending again. Both maps are keyed by serial and shared by all methods, and a
 * serial with no entry reads as asleep.
 */
package app.preload;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.WeakUp;

import java.util.HashMap;

/**
 * Wakes sleeping (IDR) devices and keeps their work state: 10000 waking, 10001 awake,
 * 10002 wake failed, 10003 asleep, 10004 about to sleep.
 */
public class IdrController implements IFunSDKResult {
    public static final int STATE_WAKING = 10000;
    public static final int STATE_AWAKE = 10001;
    public static final int STATE_WAKE_FAILED = 10002;
    public static final int STATE_SLEEP = 10003;

    private final HashMap<String, Integer> states = new HashMap<>();
    private final HashMap<String, CallBack> callbacks = new HashMap<>();
    private int userId;

    public IdrController(String[] publishServerList) {
        // The returned id goes with every SDK call made here and is released by UnRegUser in
        // destroy.
        userId = FunSDK.RegUser(this);
        if (publishServerList != null) {
            for (String sn : publishServerList) {
                if (sn != null) {
                    // Listed serials start asleep; a null list and null entries are skipped.
                    states.put(sn, STATE_SLEEP);
                }
            }
        }
    }

    public void wake(String sn) {
        // With no callback, the outcome shows up only through getState.
        startWakeUp(sn, null);
    }

    public void remove(String sn) {
        states.remove(sn);
        callbacks.remove(sn);
    }

    public void destroy() {
        callbacks.clear();
        states.clear();
        FunSDK.UnRegUser(userId);
    }

    /** A session's callback gets 1 once the device is awake (its callers check for the Integer 1). */
    public boolean startSession(String sn, CallBack callback) {
        if (getState(sn) == STATE_AWAKE) {
            // Already awake: the callback fires at once and no SDK call is made.
            callback.onSuccess(1);
            return true;
        }
        // Returns false when a wake was already pending; the callback still fires when that wake
        // ends.
        return startWakeUp(sn, new CallBack<WeakUp>() {
            public void onSuccess(WeakUp result) { callback.onSuccess(1); }
            public void onError(Message msg, MsgContent ex) { callback.onError(msg, ex); }
            public void onStartWakeUp() { callback.onStartWakeUp(); }
        });
    }

    public int getState(String sn) {
        Integer state = states.get(sn);
        return state == null ? STATE_SLEEP : state;
    }

    public void updateState(String sn, int state) {
        states.put(sn, state);
    }

    public boolean startWakeUp(String sn, CallBack callback) {
        // A wake is already in flight, so no second request is sent; the stored callback runs
        // first and the new one after it, on the same reply.
        if (getState(sn) == STATE_WAKING) {
            if (callback != null) {
                final CallBack previous = callbacks.get(sn);
                callbacks.put(sn, previous == null ? callback : new CallBack<WeakUp>() {
                    public void onSuccess(WeakUp result) { previous.onSuccess(result); callback.onSuccess(result); }
                    public void onError(Message msg, MsgContent ex) { previous.onError(msg, ex); callback.onError(msg, ex); }
                    public void onStartWakeUp() { previous.onStartWakeUp(); callback.onStartWakeUp(); }
                });
                callback.onStartWakeUp();
            }
            return false;
        }
        // Any other state, awake included, starts a new request.
        states.put(sn, STATE_WAKING);
        if (callback != null) {
            callbacks.put(sn, callback);
            callback.onStartWakeUp();
        }
        FunSDK.DevGetChnName(userId, sn, "", "", 0);
        return true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A result without a serial in ex.str is ignored and changes no state.
        if (ex == null || ex.str == null) {
            return 0;
        }
        String sn = ex.str;
        // Removed before dispatch, so each stored callback fires at most once per request.
        CallBack callback = callbacks.remove(sn);
        // An arg1 of zero or more counts as awake, and a negative arg1 counts as failed.
        if (msg.arg1 >= 0) {
            states.put(sn, STATE_AWAKE);
            if (callback != null) {
                callback.onSuccess(new WeakUp(sn));
            }
        } else {
            states.put(sn, STATE_WAKE_FAILED);
            if (callback != null) {
                // The copy of msg carries the WeakUp as obj, so the SDK's own message is left
                // unchanged.
                Message error = Message.obtain(msg);
                error.obj = new WeakUp(sn);
                callback.onError(error, ex);
            }
        }
        return 0;
    }
}
