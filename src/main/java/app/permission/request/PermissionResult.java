/*
 * Immutable outcome of one permission: its name, whether it was granted, and whether a rationale
 * should be shown.
 */
package app.permission.request;

/**
 * Outcome of one runtime permission request.
 */
public class PermissionResult {
    public final String permission;
    public final boolean granted;
    /**
     * False for permissions found already granted, since those are never asked.
     */
    public final boolean shouldShowRationale;

    public PermissionResult(String permission, boolean granted, boolean shouldShowRationale) {
        this.permission = permission;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }
}
