package app.core.listener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * A listener registered with ConfigManager: each config request ends in onSuccess or onFailure,
 * followed by the SDK's raw message.
 */
public interface ConfigResultListener {
    void onSuccess(String cfg, int id);

    void onFailure(String cfg, int id);

    default void onMessage(Message msg, MsgContent ex) {
    }
}
