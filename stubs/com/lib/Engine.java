package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's device SDK: the result handles and the answers, which come later on
 * the main looper through the handle's OnFunSDKResult.
 */
public final class Engine {
    private static final Map<Integer, IFunSDKResult> USERS = new HashMap<>();
    private static int nextId = 0x10000;

    private Engine() {
    }

    static synchronized int register(IFunSDKResult r) {
        for (Map.Entry<Integer, IFunSDKResult> e : USERS.entrySet()) {
            if (e.getValue() == r) {
                return e.getKey();
            }
        }
        int id = ++nextId;
        USERS.put(id, r);
        return id;
    }

    static synchronized int getId(int id, IFunSDKResult r) {
        if (r != null && USERS.get(id) == r) {
            return id;
        }
        return register(r);
    }

    static synchronized void unregister(int id) {
        USERS.remove(id);
    }

    static synchronized IFunSDKResult user(int id) {
        return USERS.get(id);
    }

    public static void post(int user, int what, int arg1, int arg2, String str, byte[] data, int seq) {
        post(user, what, arg1, arg2, str, data, seq, 0, 0, 0);
    }

    public static void post(final int user, final int what, final int arg1, final int arg2, final String str,
                            final byte[] data, final int seq, final int arg3, final int sender, long delayMs) {
        Runnable r = () -> {
            IFunSDKResult target = user(user);
            if (target == null) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            MsgContent ex = new MsgContent();
            ex.str = str;
            ex.pData = data;
            ex.seq = seq;
            ex.arg3 = arg3;
            ex.sender = sender;
            target.OnFunSDKResult(msg, ex);
        };
        Handler h = new Handler(Looper.getMainLooper());
        if (delayMs > 0) {
            h.postDelayed(r, delayMs);
        } else {
            h.post(r);
        }
    }
}
