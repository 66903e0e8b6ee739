/*
 * Receives raw stream bytes for a channel and a stream type.
 */
package app.control;

public interface ExtendedControlListener {
    void onStreamData(int channel, int type, byte[] data);
}
