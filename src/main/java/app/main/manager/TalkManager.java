/*
 * Holds the TalkListener callback that reports talk connection state, results and errors.
 */
package app.main.manager;

public class TalkManager {
    /**
     * Talk connection state: 17 connected, 18 failed.
     */
    public interface TalkListener {
        void onTalkState(int state);

        void onTalkResult(int type, int state);

        void onTalkError(int error);
    }
}
