package app.ui;

/**
 * Hooks of a screen built on the device SDK: layout creation, view clicks and full-screen mode.
 */
public interface FunSDKInterface extends ActivityCallback {

    boolean shouldFillScreen(boolean landscape);
}
