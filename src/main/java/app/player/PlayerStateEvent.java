package app.player;

/**
 * Posted on the event bus when the stream of the player window at index is reopened.
 */
public class PlayerStateEvent {

    public final int index;
    public final boolean reopened;

    public PlayerStateEvent(int index, boolean reopened) {
        this.index = index;
        this.reopened = reopened;
    }
}
