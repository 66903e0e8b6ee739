package app.main.listener;

import com.lib.MsgContent;

/**
 * Receives progress messages of the player and the end of a file deletion.
 */
public interface ProgressListener {

    void onProgress(MsgContent content);

    default void onDeleteFinished(boolean success) {
    }
}
