/*
 * Receives whether a PairingManager query found a device.
 */
package app.pairing.callback;

public interface PairingCallback{
    public void onPairingResult(boolean success);
}
