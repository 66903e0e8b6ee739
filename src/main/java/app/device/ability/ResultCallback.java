package app.device.ability;

import android.os.Message;

import com.lib.MsgContent;

/**
 * DeviceAbilityManager reads T by reflection from the implementing class's first interface.
 * Config requests report through onSuccess (which falls back to onResult) or a failure method.
 */
public interface ResultCallback<T> {
    default void onResult(T t) {
    }

    default void onSuccess(T t) {
        onResult(t);
    }

    default void onFailed(Message msg, MsgContent ex, String errorMsg) {
        onError(msg, ex, errorMsg);
    }

    default void onError(Message msg, MsgContent ex, String errorMsg) {
        onFailure(msg, ex, errorMsg);
    }

    default void onFailure(Message msg, MsgContent ex, String errorMsg) {
    }
}
