/*
 * Keeps a weak reference to the activity last passed to setActivity, so a closed activity can
 * still be collected, and every getter returns that activity or null. The show methods raise the
 * LoadingDialog of that activity only while it is not finishing, and the dismiss methods close it
 * only when it is showing for that activity. The many other named methods just forward to these
 * two.
 */
package app.core;

import android.app.Activity;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.ui.dialog.LoadingDialog;

/**
 * Holds the activity that is showing now and runs the shared loading dialog and toasts on it.
 */
public class AppContext {
    /**
     * Starts empty, so the getters return null until setActivity is called.
     */
    public static WeakReference<Activity> current = new WeakReference<>(null);

    public static void setActivity(Activity activity) {
        // The earlier activity is forgotten; later calls act on this one only.
        current = new WeakReference<>(activity);
    }

    public static Activity getContext() {
        return current.get();
    }

    public static Activity getInstance() {
        return getContext();
    }

    public static Activity get() {
        return getContext();
    }

    public static Activity getCurrentActivity() {
        return getContext();
    }

    public static Activity getTopActivity() {
        return getContext();
    }

    public static void showLoading() {
        Activity activity = getContext();
        // A finishing activity cannot show the dialog, so the call does nothing.
        if (activity != null && !activity.isFinishing()) {
            LoadingDialog.getInstance(activity).show();
        }
    }

    public static void showLoadingMessage(String message) {
        Activity activity = getContext();
        if (activity != null && !activity.isFinishing()) {
            LoadingDialog.getInstance(activity).showMessage(message);
        }
    }

    public static void dismissLoading() {
        Activity activity = getContext();
        // Closes only a dialog shown for this activity; otherwise nothing happens.
        if (activity != null && LoadingDialog.isShowingFor(activity)) {
            LoadingDialog.getInstance(activity).dismissQuietly();
        }
    }

    /**
     * Same as showLoading, like the four methods after it.
     */
    public static void showWait() {
        showLoading();
    }

    public static void showWaitDialog() {
        showLoading();
    }

    public static void markBusy() {
        showLoading();
    }

    public static void recordAction() {
        showLoading();
    }

    public static void onWebDialogCreated() {
        showLoading();
    }

    /**
     * Same as dismissLoading, like the eight methods after it.
     */
    public static void hideLoading() {
        dismissLoading();
    }

    public static void dismissWait() {
        dismissLoading();
    }

    public static void dismissWaitDialog() {
        dismissLoading();
    }

    public static void dismissDialog() {
        dismissLoading();
    }

    public static void dismiss() {
        dismissLoading();
    }

    public static void clearBusy() {
        dismissLoading();
    }

    public static void cancelTimeout() {
        dismissLoading();
    }

    public static void onWebPageFinished() {
        dismissLoading();
    }

    public static void clearLoginState() {
        dismissLoading();
    }

    public static void showToast(String text) {
        Activity activity = getContext();
        // With no activity held, the toast is dropped.
        if (activity != null) {
            // The application context keeps the toast from depending on the activity's window.
            Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
