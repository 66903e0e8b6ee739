package app.listener;

/**
 * Play state listener that decides whether an error is prompted to the user.
 */
public interface PromptStateListener {

    boolean shouldPrompt();
}
