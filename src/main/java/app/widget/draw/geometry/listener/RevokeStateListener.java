/*
 * Receives a flag telling whether a revoke is currently possible, each time that changes.
 */
package app.widget.draw.geometry.listener;

public interface RevokeStateListener {
    void onRevokeStateChanged(boolean canRevoke);
}
