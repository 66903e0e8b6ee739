package app.ui;

import android.os.Bundle;

/**
 * Callbacks an activity receives after creation and when a status code changes.
 */
public interface ActivityCallback {

    /**
     * Receives the saved state of the owning activity.
     *
     * @param savedInstanceState saved state of the activity
     */
    void afterCreate(Bundle savedInstanceState);

    /**
     * Reports a status code.
     *
     * @param status numeric status code
     */
    void onStatusChange(int status);
}
