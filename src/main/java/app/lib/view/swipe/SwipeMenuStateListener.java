package app.lib.view.swipe;

/**
 * Told when a swipe menu opens or closes, and asked whether a swipe may start.
 */
public interface SwipeMenuStateListener {
    void onStateChanged(boolean open);

    boolean canSwipe();
}
