/*
 * Callback contract for slider start, float progress, end and open/closed toggles.
 */
package app.ui.callback;

public interface SliderCallback {
    void onEnd(float progress);
    void onStart();
    void onProgress(float progress);
    void onToggle(boolean open);
}
