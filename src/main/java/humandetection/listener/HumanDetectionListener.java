/*
 * Receives the outcome of human-detection reads and writes.
 */
package humandetection.listener;

public interface HumanDetectionListener {
    void onDetectionChanged(boolean isSuccess);

    void onDetectionLoaded(boolean isSuccess);
}
