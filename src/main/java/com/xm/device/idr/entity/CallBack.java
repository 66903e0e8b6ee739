package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.MsgContent;

/**
 * The result of a request to a sleeping device (wake-up, search, storage...).
 */
public interface CallBack<T> {
    void onSuccess(T result);

    default void onError(Message msg, MsgContent ex) {
    }

    default void onFail(int errorCode) {
    }

    default void onStartWakeUp() {
    }
}
