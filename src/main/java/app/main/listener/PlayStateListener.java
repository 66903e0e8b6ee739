package app.main.listener;

/**
 * Marks an object that follows a player's state; see PromptStateListener.
 */
public interface PlayStateListener {
}
