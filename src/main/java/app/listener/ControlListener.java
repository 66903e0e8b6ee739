package app.listener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Receives the results of commands sent to a playing device (such as a snapshot) and its other
 * SDK messages.
 */
public interface ControlListener {

    void onResult(int result, String info, int playHandle);

    void onMessage(Message message, MsgContent content);
}
