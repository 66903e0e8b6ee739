package app.listener;

/**
 * Receives the type of the decoded video frame.
 */
public interface FrameListener {

    void onFrameType(int frameType);
}
