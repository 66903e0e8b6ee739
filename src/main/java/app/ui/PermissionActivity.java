/*
 * Requests Android runtime permissions through an RxPermissions requester and turns each emitted
 * PermissionResult into flag updates, dialogs and callbacks. onCreate must build the requester
 * before either request method is used. requestPermissions routes results to
 * PermissionResultHandler, which calls the three abstract hooks. requestPermissionsWithCallback
 * routes them to PermissionForwarder, which calls a caller's PermissionCallback instead. Both
 * handlers share a one-element boolean array with the request method, and the nested click
 * listeners write to that same array when a dialog button is pressed.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import app.devset.alarmtype.DialogHelper;
import app.main.listener.PermissionCallback;
import app.permission.request.PermissionResult;
import app.permission.RxPermissions;
import io.reactivex.functions.Consumer;
import app.common.util.PermissionSettings;
import com.lib.FunSDK;

/**
 * Subclasses receive hook calls only for requests made through requestPermissions; requests made
 * with a callback bypass the three abstract hooks.
 */
public abstract class PermissionActivity extends BaseActivity2 {

    /**
     * Null until onCreate runs; a request made earlier throws NullPointerException inside the try
     * block and so returns false.
     */
    public RxPermissions rxPermissions;

    /**
     * Handles successful permission grants returned from the shared permission flow.
     *
     * @param permissionResult permission result reported by the framework
     */
    public abstract void onPermissionGranted(PermissionResult permissionResult);

    /**
     * Handles a denied permission for which a rationale should be shown.
     *
     * @param permissionResult permission result reported by the framework
     */
    public abstract void onPermissionDenied(PermissionResult permissionResult);

    /**
     * Receives the final permission outcome together with the approval state chosen from the alert.
     *
     * @param approved whether the user accepted the follow-up navigation to settings
     * @param result   permission result reported by the framework
     */
    public abstract void onPermissionResult(boolean approved, PermissionResult result);

    /**
     * Initialises permission services before delegating to the base activity lifecycle.
     *
     * @param savedInstanceState saved state passed into the lifecycle callback
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so the requester already exists while the base class runs
        // its own creation steps.
        this.rxPermissions = new RxPermissions(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests a set of permissions and reports the results to this activity.
     *
     * @param title       message shown in the settings dialog when follow-up UI is needed
     * @param permissions permission names to request
     * @return the grant flag recorded while subscribing
     */
    @SuppressLint("CheckResult")
    public boolean requestPermissions(String title, String... permissions) {
        try {
            // A one-element array lets the handler created on the next line write a result that
            // this method can read back after subscribing.
            final boolean[] granted = new boolean[1];
            this.rxPermissions.requestEach(permissions).subscribe(new PermissionResultHandler(this, granted, title));
            // Holds only what the handler wrote before subscribe returned: true if a granted
            // result arrived by then, otherwise the array's initial false. Writes made later by
            // dialog buttons do not change what was returned.
            return granted[0];
        } catch (Exception e) {
            // Any exception from starting the request is logged and reported as false rather than
            // passed to the caller.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Requests a set of permissions and forwards the outcome to a caller-provided callback.
     *
     * @param title       message shown in the settings dialog when follow-up UI is needed
     * @param callback    callback notified with the permission result
     * @param permissions permission names to request
     * @return the grant flag recorded while subscribing
     */
    @SuppressLint("CheckResult")
    public boolean requestPermissionsWithCallback(String title, PermissionCallback callback, String... permissions) {
        try {
            final boolean[] granted = new boolean[1];
            // Same flow as requestPermissions, except results go to the supplied callback and the
            // abstract hooks are not called.
            this.rxPermissions.requestEach(permissions).subscribe(new PermissionForwarder(this, granted, title, callback));
            return granted[0];
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Handles each result for requestPermissionsWithCallback; it holds the activity for settings
     * navigation, the flag array shared with the request method, the dialog message and the
     * caller's callback.
     */
    public class PermissionForwarder implements Consumer<PermissionResult> {

        public final PermissionActivity activity;
        public final boolean[] granted;
        public final String message;
        public final PermissionCallback callback;

        public PermissionForwarder(PermissionActivity activity, boolean[] granted, String message, PermissionCallback callback) {
            this.activity = activity;
            this.granted = granted;
            this.message = message;
            this.callback = callback;
        }

        /**
         * Passed as the second listener of the dialog shown for results that are neither granted
         * nor flagged for a rationale.
         */
        public class InstallForwardListener implements View.OnClickListener {
            public final PermissionForwarder forwarder;
            public final PermissionResult result;

            public InstallForwardListener(PermissionForwarder forwarder, PermissionResult result) {
                this.forwarder = forwarder;
                this.result = result;
            }

            @Override
            public void onClick(View v) {
                // Results for REQUEST_INSTALL_PACKAGES open the install-sources settings; every
                // other permission opens the app's settings page.
                if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(result.permission)) {
                    PermissionSettings.openInstallSettings(forwarder.activity.getApplicationContext());
                } else {
                    PermissionSettings.openAppSettings(forwarder.activity.getApplicationContext());
                }
                // The callback receives the same result a second time, since accept already passed
                // it on when the dialog was shown.
                forwarder.callback.onResult(result);
                forwarder.granted[0] = true;
            }
        }

        /**
         * Paired with InstallForwardListener in the no-rationale dialog; it only clears the flag
         * and reports the result again.
         */
        public class RetryForwardListener implements View.OnClickListener {
            public final PermissionForwarder forwarder;
            public final PermissionResult result;

            public RetryForwardListener(PermissionForwarder forwarder, PermissionResult result) {
                this.forwarder = forwarder;
                this.result = result;
            }

            @Override
            public void onClick(View v) {
                forwarder.granted[0] = false;
                forwarder.callback.onResult(result);
            }
        }

        /**
         * Paired with DenyForwardListener in the rationale dialog; unlike InstallForwardListener
         * it opens the app settings whatever the permission is.
         */
        public class SettingsForwardListener implements View.OnClickListener {
            public final PermissionForwarder forwarder;
            public final PermissionResult result;

            public SettingsForwardListener(PermissionForwarder forwarder, PermissionResult result) {
                this.forwarder = forwarder;
                this.result = result;
            }

            @Override
            public void onClick(View v) {
                PermissionSettings.openAppSettings(forwarder.activity.getApplicationContext());
                forwarder.callback.onResult(result);
                forwarder.granted[0] = true;
            }
        }

        /**
         * Behaves the same as RetryForwardListener but is used in the rationale dialog.
         */
        public class DenyForwardListener implements View.OnClickListener {
            public final PermissionForwarder forwarder;
            public final PermissionResult result;

            public DenyForwardListener(PermissionForwarder forwarder, PermissionResult result) {
                this.forwarder = forwarder;
                this.result = result;
            }

            @Override
            public void onClick(View v) {
                forwarder.granted[0] = false;
                forwarder.callback.onResult(result);
            }
        }

        @Override
        public void accept(PermissionResult permissionResult) throws Exception {
            // Three cases: a granted result sets the flag; a denial with shouldShowRationale
            // clears it and shows a dialog; any other denial shows a dialog and leaves the flag as
            // it was.
            if (permissionResult.granted) {
                this.granted[0] = true;
            } else if (permissionResult.shouldShowRationale) {
                this.granted[0] = false;
                // The listeners are passed in the same order as the two labels, the cancel label
                // first.
                DialogHelper.showCustomButtonDialog(this.activity, this.message, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new DenyForwardListener(this, permissionResult), new SettingsForwardListener(this, permissionResult));
            } else {
                DialogHelper.showCustomButtonDialog(this.activity, this.message, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new RetryForwardListener(this, permissionResult), new InstallForwardListener(this, permissionResult));
            }

            // Reached in all three cases, so the callback hears about every result at once, even
            // while a dialog is still open.
            this.callback.onResult(permissionResult);
        }
    }

    /**
     * Handles each result for requestPermissions and reports through the activity's abstract hooks
     * instead of a callback.
     */
    public class PermissionResultHandler implements Consumer<PermissionResult> {

        public final PermissionActivity activity;
        public final boolean[] granted;
        public final String message;

        public PermissionResultHandler(PermissionActivity activity, boolean[] granted, String message) {
            this.activity = activity;
            this.granted = granted;
            this.message = message;
        }

        public class InstallSettingsListener implements View.OnClickListener {
            public final PermissionResultHandler callback;
            public final PermissionResult result;

            public InstallSettingsListener(PermissionResultHandler callback, PermissionResult result) {
                this.callback = callback;
                this.result = result;
            }

            @Override
            public void onClick(View v) {
                if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(result.permission)) {
                    PermissionSettings.openInstallSettings(callback.activity.getApplicationContext());
                } else {
                    PermissionSettings.openAppSettings(callback.activity.getApplicationContext());
                }
                // Reports true because the user chose to open settings, not because the permission
                // was granted; the result passed is still the denied one.
                callback.activity.onPermissionResult(true, result);
                callback.granted[0] = true;
            }
        }

        public class RetryDenyListener implements View.OnClickListener {
            public final PermissionResultHandler callback;
            public final PermissionResult result;

            public RetryDenyListener(PermissionResultHandler callback, PermissionResult result) {
                this.callback = callback;
                this.result = result;
            }

            @Override
            public void onClick(View v) {
                callback.granted[0] = false;
                // Reports false with the same denied result; no settings page is opened.
                callback.activity.onPermissionResult(false, result);
            }
        }

        public class SettingsListener implements View.OnClickListener {
            public final PermissionResultHandler callback;
            public final PermissionResult result;

            public SettingsListener(PermissionResultHandler callback, PermissionResult result) {
                this.callback = callback;
                this.result = result;
            }

            @Override
            public void onClick(View v) {
                PermissionSettings.openAppSettings(callback.activity.getApplicationContext());
                callback.activity.onPermissionResult(true, result);
                callback.granted[0] = true;
            }
        }

        public class DenyListener implements View.OnClickListener {
            public final PermissionResultHandler callback;
            public final PermissionResult result;

            public DenyListener(PermissionResultHandler callback, PermissionResult result) {
                this.callback = callback;
                this.result = result;
            }

            @Override
            public void onClick(View v) {
                callback.granted[0] = false;
                callback.activity.onPermissionResult(false, result);
            }
        }

        @Override
        public void accept(PermissionResult permissionResult) throws Exception {
            if (permissionResult.granted) {
                this.granted[0] = true;
                // Granted results go straight to onPermissionGranted and never open a dialog.
                this.activity.onPermissionGranted(permissionResult);
            } else if (permissionResult.shouldShowRationale) {
                this.granted[0] = false;
                DialogHelper.showCustomButtonDialog(this.activity, this.message, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new DenyListener(this, permissionResult), new SettingsListener(this, permissionResult));
                // onPermissionDenied runs right after the dialog is shown, before any button is
                // pressed, so the subclass may later get onPermissionResult for the same result as
                // well.
                this.activity.onPermissionDenied(permissionResult);
            } else {
                // No hook runs here until a button is pressed, when onPermissionResult reports the
                // choice.
                DialogHelper.showCustomButtonDialog(this.activity, this.message, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new RetryDenyListener(this, permissionResult), new InstallSettingsListener(this, permissionResult));
            }
        }
    }
}
