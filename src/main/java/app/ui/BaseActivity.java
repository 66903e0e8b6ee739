package app.ui;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import app.device.DeviceManager;
import app.listener.ActivityListener;
import app.util.AppStringUtils;
import app.util.ChannelAbilityHelper;

/**
 * Base activity that owns a ChannelAbilityHelper built from the manager. afterCreate must set the
 * manager before the helper can exist, and onDestroy closes the helper.
 */
public abstract class BaseActivity extends BaseActivity2 implements ActivityListener {

    public boolean cleanupOnDestroy = false;
    public AppStringUtils manager;
    public ChannelAbilityHelper helper;

    /**
     * Creates the manager, reads the cleanup flag and initialises the helper.
     *
     * @param savedInstanceState saved state of the activity
     */
    @Override
    public void afterCreate(Bundle savedInstanceState) {
        this.manager = AppStringUtils.from(this.getApplicationContext());
        this.cleanupOnDestroy = this.shouldCleanup();
        // Must follow the manager assignment, because initHelper does nothing while the manager is
        // null.
        this.initHelper();
    }

    /**
     * Returns the {@link ChannelAbilityHelper}, creating it on demand.
     *
     * @return the helper, or {@code null} when no manager exists yet
     */
    public ChannelAbilityHelper getHelper() {
        if (this.helper == null) {
            this.initHelper();
        }

        return this.helper;
    }

    /**
     * Returns the {@link AppStringUtils}, or a new one when none was created yet.
     *
     * @return the manager
     */
    public AppStringUtils getManager() {
        // A manager made here is not stored, so the field stays null and getHelper keeps returning
        // null.
        return this.manager == null ? AppStringUtils.from(this.getApplicationContext()) : this.manager;
    }

    /**
     * Returns whether this activity should release device state when destroyed.
     *
     * @return {@code true} when cleanup is required
     */
    public abstract boolean shouldCleanup();

    /**
     * Replaces the helper only when a manager exists; before afterCreate this call has no effect.
     */
    public final void initHelper() {
        if (this.manager != null) {
            this.helper = new ChannelAbilityHelper(this, this.manager);
        }
    }

    /**
     * Attaches the helper to this activity when it has already been created.
     */
    public void attachHelper() {
        if (this.helper != null) {
            this.helper.attach(this);
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");

        if (this.helper != null) {
            // The flag was captured in afterCreate. Only then is the helper released and the
            // device IP address cleared. The helper is always closed and dropped before
            // super.onDestroy.
            if (this.cleanupOnDestroy) {
                this.helper.release();
                DeviceManager.getInstance().setIpAddress(null);
            }

            this.helper.close();
            this.helper = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Receives a status code.
     *
     * <p>The default implementation does nothing.</p>
     *
     * @param status status code
     */
    @Override
    public void onStatusChange(int status) {
    }

    /**
     * Receives a network state change.
     *
     * <p>The default implementation intentionally does nothing.</p>
     *
     * @param state  updated network state
     * @param num    numeric value passed with the change
     * @param reason text passed with the change
     */
    @Override
    public void onConnectionChange(NetworkInfo.DetailedState state, int num, String reason) {
    }

}
