/*
 * Builds an RxPermissions requester in onCreate and, for requestPermissionsWithCallback,
 * subscribes a PermissionForwarderCallback that records grants in a one-element array, shows a
 * settings dialog for denials and passes every result to the caller's PermissionCallback. The
 * nested click listeners finish the dialog flow by opening a settings page or not, setting or
 * clearing the shared flag and calling the callback again.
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
import app.wakeup.WakeUpBaseActivity;
import com.lib.FunSDK;

public abstract class PermissionBaseActivity extends WakeUpBaseActivity {

    /**
     * Null until onCreate; a request made before then fails inside the try block and returns
     * false.
     */
    public RxPermissions rxPermissions;

    /**
     * Creates the permission requester before the base activity is created.
     *
     * @param savedInstanceState saved state of the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it exists during the base activity's creation steps.
        this.rxPermissions = new RxPermissions(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests the permissions and forwards each result to the callback.
     *
     * @param message                   message shown in the settings dialog
     * @param permissionRequestCallback callback notified with each permission result
     * @param permissions               permission names to request
     * @return the grant flag recorded while subscribing
     */
    @SuppressLint("CheckResult")
    public boolean requestPermissionsWithCallback(String message, PermissionCallback permissionRequestCallback, String... permissions) {
        try {
            // Shared with the consumer so a grant it records can be read back once subscribe
            // returns.
            final boolean[] isGranted = new boolean[1];
            this.rxPermissions.requestEach(permissions)
                    .subscribe(
                            // status is PermissionResult, pr for short
                            new PermissionForwarderCallback(this, isGranted, message, permissionRequestCallback)
                    );

            // True only if a granted result was handled before subscribe returned; otherwise
            // false, and later button clicks do not change it.
            return isGranted[0];

        } catch (Exception e) {
            // Exceptions from starting the request are logged and turned into false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Consumer for each result emitted by the requester; its fields are shared with the nested
     * listeners, which reach them through the explicit reference they are given.
     */
    public class PermissionForwarderCallback implements Consumer<PermissionResult> {

        public final PermissionBaseActivity activity;
        public final boolean[] isGranted;
        public final String message;
        public final PermissionCallback callback;

        public PermissionForwarderCallback(PermissionBaseActivity permissionBaseActivity, boolean[] isGranted, String message, PermissionCallback callback) {
            this.activity = permissionBaseActivity;
            this.isGranted = isGranted;
            this.message = message;
            this.callback = callback;
        }

        @Override
        public void accept(PermissionResult pr) throws Exception {
            // Granted sets the flag, a denial flagged for rationale clears it, and any other
            // denial leaves it unchanged; the latter two both show a dialog.
            if (pr.granted) {
                this.isGranted[0] = true;
            } else if (pr.shouldShowRationale) {
                this.isGranted[0] = false;
                DialogHelper.showCustomButtonDialog(
                        this.activity,
                        // dialog message
                        this.message,
                        // "Cancel" button
                        FunSDK.TS("cancel"),
                        // "Go to Settings" button
                        FunSDK.TS("Go_To_Setting"),
                        // inner class
                        new DenyForwardListener(this, pr),
                        // inner class
                        new SettingsForwardListener(this, pr)
                );
            } else {
                DialogHelper.showCustomButtonDialog(
                        this.activity,
                        this.message,
                        // "Cancel" button
                        FunSDK.TS("cancel"),
                        // "Go to Settings" button
                        FunSDK.TS("Go_To_Setting"),
                        // inner class
                        new RetryForwardListener(this, pr),
                        // inner class
                        new InstallForwardListener(this, pr)
                );
            }

            // Runs for every result, so a denied result reaches the callback now and again when a
            // dialog button is pressed.
            this.callback.onResult(pr);
        }


        /**
         * Second listener of the dialog for denials without a rationale flag.
         */
        public class InstallForwardListener implements View.OnClickListener {

            public final PermissionForwarderCallback pfCallback;
            public final PermissionResult pr;

            public InstallForwardListener(PermissionForwarderCallback pfCallback, PermissionResult pr) {
                this.pfCallback = pfCallback;
                this.pr = pr;
            }

            @Override
            public void onClick(View v) {
                // REQUEST_INSTALL_PACKAGES opens the install-sources settings; every other
                // permission opens the app's settings page.
                if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(this.pr.permission)) {
                    PermissionSettings.openInstallSettings(this.pfCallback.activity.getApplicationContext());
                } else {
                    PermissionSettings.openAppSettings(this.pfCallback.activity.getApplicationContext());
                }
                // The flag becomes true because settings were opened, not because the permission
                // is now granted.
                this.pfCallback.callback.onResult(this.pr);
                // isGranted[0] = true
                this.pfCallback.isGranted[0] = true;
            }
        }


        /**
         * First listener of the dialog for denials without a rationale flag; it only clears the
         * flag and reports again.
         */
        public class RetryForwardListener implements View.OnClickListener {

            public final PermissionForwarderCallback pfCallback;
            public final PermissionResult pr;

            public RetryForwardListener(PermissionForwarderCallback pfCallback, PermissionResult pr) {
                this.pfCallback = pfCallback;
                this.pr = pr;
            }

            @Override
            public void onClick(View v) {
                // isGranted[0] = false
                this.pfCallback.isGranted[0] = false;
                this.pfCallback.callback.onResult(this.pr);
            }
        }


        /**
         * Second listener of the rationale dialog; it opens the app's settings page whatever the
         * permission is.
         */
        public class SettingsForwardListener implements View.OnClickListener {

            public final PermissionForwarderCallback pfCallback;
            public final PermissionResult pr;

            public SettingsForwardListener(PermissionForwarderCallback pfCallback, PermissionResult pr) {
                this.pfCallback = pfCallback;
                this.pr = pr;
            }

            @Override
            public void onClick(View v) {
                PermissionSettings.openAppSettings(this.pfCallback.activity.getApplicationContext());
                this.pfCallback.callback.onResult(this.pr);
                // isGranted[0] = true
                this.pfCallback.isGranted[0] = true;
            }
        }

        /**
         * First listener of the rationale dialog, with the same effect as RetryForwardListener.
         */
        public class DenyForwardListener implements View.OnClickListener {

            public final PermissionForwarderCallback pfCallback;
            public final PermissionResult pr;

            public DenyForwardListener(PermissionForwarderCallback pfCallback, PermissionResult pr) {
                this.pfCallback = pfCallback;
                this.pr = pr;
            }

            @Override
            public void onClick(View v) {
                // isGranted[0] = false
                this.pfCallback.isGranted[0] = false;
                this.pfCallback.callback.onResult(this.pr);
            }
        }
    }
}
