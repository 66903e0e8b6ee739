package app.main.listener;

import app.permission.request.PermissionResult;

/**
 * Receives the outcome of one requested permission.
 */
public interface PermissionCallback {

    void onResult(PermissionResult result);
}
