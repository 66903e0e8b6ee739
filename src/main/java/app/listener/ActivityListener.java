package app.listener;

import android.net.NetworkInfo;

import app.ui.ActivityCallback;

/**
 * Activity callbacks plus network connection changes.
 */
public interface ActivityListener extends ActivityCallback {

    void onConnectionChange(NetworkInfo.DetailedState state, int num, String reason);
}
