package app.main.listener;

import com.lib.MsgContent;

/**
 * Receives progress messages of the player.
 */
public interface ProgressListener {

    void onProgress(MsgContent content);
}
