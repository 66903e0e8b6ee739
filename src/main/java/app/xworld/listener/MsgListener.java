package app.xworld.listener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Receives the stream statistics a player reports (content.str holds "name;bytes=N").
 */
public interface MsgListener {
    void onMessage(Message message, MsgContent content);
}
