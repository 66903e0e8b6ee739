package app.wakeup.devset.ext.aliele.contract;

import android.content.Context;

/**
 * Screen of the kitchen service (GB28181 video access) settings.
 */
public interface SunshineKitchenSetView {

    Context getContext();

    void onConfigResult(boolean on);

    void onSyncData();

    void onSyncResult(boolean success);
}
