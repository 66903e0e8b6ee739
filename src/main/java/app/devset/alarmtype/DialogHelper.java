/*
 * Builds and shows the app's modal prompts: confirm/cancel message boxes, text-input and password
 * dialogs, a reboot prompt, a feedback prompt, and dialogs that wrap an arbitrary view. Most
 * message-box methods first pass their message, or a device object, through isThrottled. That call
 * records the time in the shared throttleTimes map and refuses a repeat of the same key within
 * 5000 ms. The button handlers and dismiss listeners then normally call clearThrottle, so the same
 * prompt can be shown again at once. Device password-setting dialogs are tracked separately in
 * devicePasswordDialogs, keyed by serial number, so a second request for the same device re-shows
 * the existing dialog. Each builder checks the context with StringUtils2.isContextValid and
 * prints, rather than throws, any exception.
 */
package app.devset.alarmtype;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.common.ByteUtils;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.core.AppContext;
import app.ui.dialog.PasswordDialog;
import app.util.PasswordUtil;
import app.util.SettingsHelper;
import app.xworld.listener.PasswordCallback;

import app.cloud.flow.ConfigCallback;
import app.device.DeviceManager;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.dialog.EditTextDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members; although abstract and extending BaseAlarmDialog, its helpers are
 * called through the class name.
 */
public abstract class DialogHelper extends BaseAlarmDialog {
    /**
     * Last time, in epoch milliseconds, that isThrottled accepted each key. Keys are message
     * strings, Spanned texts or device-info objects, matched by their own equals and hashCode.
     * Reads and removals synchronize on the map itself.
     */
    public static HashMap<Object, Long> throttleTimes = new HashMap<>();
    /**
     * Open password-setting dialogs by device serial number. showSetPasswordDialog adds an entry
     * after showing the dialog; dismissAndRemoveDeviceDialog and dismissAllDeviceDialogs remove
     * entries.
     */
    public static HashMap<String, ModifyPasswordDialog> devicePasswordDialogs = new HashMap<>();

    /**
     * Shows a message with confirm and cancel buttons. Each button runs its optional listener
     * before dismissing, so the caller's code still sees the dialog open. Both buttons and the
     * dismiss listener clear the throttle on the message. isCancelable is passed straight to the
     * dialog's setCancelable.
     */
    public static final void showConfirmCancelDialog(Context context, String message, View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener, boolean isCancelable) {
        // Returns silently if the same message was accepted under 5000 ms ago; otherwise this call
        // itself stamps the message with the current time.
        if (isThrottled(message)) {
            return;
        }
        // A failure anywhere inside, including during MessageDialog setup, is printed and
        // swallowed; the stamp taken above then stays until it expires after 5000 ms.
        try {
            if (StringUtils2.isContextValid(context)) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage(message);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onPositiveListener != null) {
                            onPositiveListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onNegativeListener != null) {
                            onNegativeListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                // Also covers a close that runs no button handler, so the throttle key is released
                // even then; removing an already-removed key does nothing.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setCancelable(isCancelable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button variant: confirm runs the optional listener, then dismisses. Throttle handling
     * matches showConfirmCancelDialog.
     */
    public static final void showConfirmDialog(Context context, String message, View.OnClickListener onPositiveListener, boolean isCancelable) {
        if (isThrottled(message)) {
            return;
        }
        try {
            if (StringUtils2.isContextValid(context)) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage(message);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onPositiveListener != null) {
                            onPositiveListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setCancelable(isCancelable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both labels come from the caller. positiveTitle and onPositiveListener go on the dialog's
     * negative button. negativeTitle and onNegativeListener go on its positive button. This puts
     * the caller's "positive" action in the negative slot. The dialog is always cancelable.
     */
    public static final void showCustomButtonDialog(Context context, String message, String positiveTitle, String negativeTitle, View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener) {
        if (isThrottled(message)) {
            return;
        }
        try {
            if (StringUtils2.isContextValid(context)) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage(message);
                dialog.setNegativeButton(positiveTitle, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onPositiveListener != null) {
                            onPositiveListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setPositiveButton(negativeTitle, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onNegativeListener != null) {
                            onNegativeListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same button wiring as showCustomButtonDialog, with positiveTitle in the negative slot and
     * negativeTitle in the positive slot. Cancelability comes from isCancelable instead of being
     * fixed.
     */
    public static final void showCustomButtonCancelableDialog(Context context, String message, String positiveTitle, String negativeTitle, View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener, boolean isCancelable) {
        if (isThrottled(message)) {
            return;
        }
        try {
            if (StringUtils2.isContextValid(context)) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage(message);
                dialog.setNegativeButton(positiveTitle, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onPositiveListener != null) {
                            onPositiveListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setPositiveButton(negativeTitle, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onNegativeListener != null) {
                            onNegativeListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setCancelable(isCancelable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showCustomButtonCancelableDialog, but passes false to setCancelable and hands the
     * dialog a timeout through setTimeout once the buttons and listeners are attached.
     */
    public static final void showTimedCustomDialog(Context context, String message, String positiveTitle, String negativeTitle, long timeout, View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener) {
        // isThrottled is evaluated before the timeout test. A call with a timeout of 0 or less
        // therefore still stamps the message and blocks the same message for 5000 ms, even though
        // nothing is built.
        if (!isThrottled(message) && timeout > 0) {
            try {
                if (StringUtils2.isContextValid(context)) {
                    final MessageDialog dialog = new MessageDialog(context);
                    dialog.setMessage(message);
                    dialog.setNegativeButton(positiveTitle, new View.OnClickListener() {
                        public void onClick(View v) {
                            if (onPositiveListener != null) {
                                onPositiveListener.onClick(v);
                            }
                            dialog.dismiss();
                            DialogHelper.clearThrottle(message);
                        }
                    });
                    dialog.setPositiveButton(negativeTitle, new View.OnClickListener() {
                        public void onClick(View v) {
                            if (onNegativeListener != null) {
                                onNegativeListener.onClick(v);
                            }
                            dialog.dismiss();
                            DialogHelper.clearThrottle(message);
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface arg0) {
                            DialogHelper.clearThrottle(message);
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setTimeout(timeout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows an EditTextDialog fragment through the activity's support fragment manager, under the
     * tag "onShowEditDialog". There is no throttling here. The title, tip, hint, listener and
     * maximum length are all set before show.
     */
    public static final void showEditDialog(FragmentActivity activity, String title, String tip, String hint, int maxLength, EditTextDialog.TextConfirmListener l) {
        try {
            if (StringUtils2.isContextValid(activity)) {
                EditTextDialog dialogFragment = new EditTextDialog();
                dialogFragment.setTitle(title);
                dialogFragment.setTip(tip);
                dialogFragment.setHint(hint);
                dialogFragment.setTextConfirmListener(l);
                dialogFragment.setMaxLength(maxLength);
                dialogFragment.show(activity.getSupportFragmentManager(), "onShowEditDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message prompt with cancel, confirm and feedback buttons. Cancel and confirm only close it
     * and clear the throttle. setCancelable receives false.
     */
    public static final void showFeedbackDialog(final Activity activity, String message, final boolean finish) {
        if (isThrottled(message)) {
            return;
        }
        try {
            if (StringUtils2.isContextValid(activity)) {
                final MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage(message);
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                        // When finish is true, any close finishes the hosting activity unless it
                        // is MainActivity. The check compares simple class names, so the main
                        // screen is not closed by this prompt.
                        if (finish && !StringUtils.contrast(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName())) {
                            activity.finish();
                        }
                        DialogHelper.clearThrottle(message);
                    }
                });
                // The feedback button dismisses first, which also runs the dismiss listener above.
                // It then opens FeedbackWebViewActivity with the extra "feedback_jump_path_name"
                // set to "feedback". The intent is built from the application context but started
                // from the activity.
                dialog.setNeutralButton(FunSDK.TS("feedback_title"), new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(AppContext.getContext(), FeedbackWebViewActivity.class);
                        intent.putExtra("feedback_jump_path_name", "feedback");
                        activity.startActivity(intent);
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to set a password for a device that has none. If a dialog for this serial
     * number is already tracked, isDeviceDialogShowing re-shows it and no new one is built.
     * Confirm validates the input, untracks the dialog and then passes the serial number and new
     * password to callback. Cancel saves a per-device preference and untracks the dialog. A null
     * sdbDeviceInfo throws inside the try and is only printed.
     */
    public static void showSetPasswordDialog(final Activity activity, final SDBDeviceInfo sdbDeviceInfo, final PasswordCallback callback, final View.OnClickListener onNegative) {
        try {
            if (!isDeviceDialogShowing(sdbDeviceInfo.getSN())) {
                if (StringUtils2.isContextValid(activity)) {
                    final ModifyPasswordDialog dialog = new ModifyPasswordDialog(activity);
                    dialog.setTitle(FunSDK.TS("TR_Pwd_Empty_Set_Tip"));
                    dialog.setTipText(sdbDeviceInfo.getDevName());
                    dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                        public void onClick(View v) {
                            String newPsd = dialog.getNewPassword();
                            String confirmPsd = dialog.getConfirmPassword();
                            // When validation fails, the handler returns with the dialog still
                            // open and still tracked, so the user can edit and retry.
                            if (!PasswordUtil.validateDevicePassword(activity, newPsd, true)) {
                                return;
                            }
                            // If the two fields differ, a short toast appears and the dialog
                            // likewise stays open and tracked.
                            if (!StringUtils.contrast(newPsd, confirmPsd)) {
                                Toast.makeText(activity, FunSDK.TS("New_Psd_Same"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Untracking happens before the callback runs. A callback that asks
                            // for this device's dialog again therefore gets a fresh one instead of
                            // the closing one.
                            DialogHelper.dismissDeviceDialog(sdbDeviceInfo.getSN());
                            if (callback != null) {
                                callback.onPassword(sdbDeviceInfo.getSN(), dialog.getNewPassword());
                            }
                        }
                    });
                    dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                        public void onClick(View v) {
                            // Stores the current language under "need_hint_modify_dev_pwd_version"
                            // plus the serial number; for serial "ABC123" the key is
                            // "need_hint_modify_dev_pwd_versionABC123".
                            SharedPrefs.getPrefs(activity).putString("need_hint_modify_dev_pwd_version" + sdbDeviceInfo.getSN(), StringUtils2.getLanguage(activity));
                            DialogHelper.dismissDeviceDialog(sdbDeviceInfo.getSN());
                            if (onNegative != null) {
                                onNegative.onClick(v);
                            }
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                    // The dialog is tracked only after show() returns. If show throws, nothing is
                    // stored and a later call for this serial number builds a new dialog.
                    devicePasswordDialogs.put(sdbDeviceInfo.getSN(), dialog);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm/cancel prompt with no throttling and an empty dismiss listener. setCancelable
     * receives false. Each button runs its optional listener and then dismisses.
     */
    public static final void showConfirmCancelNoDismissDialog(Context context, String message, View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener) {
        try {
            if (StringUtils2.isContextValid(context)) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage(message);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onPositiveListener != null) {
                            onPositiveListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onNegativeListener != null) {
                            onNegativeListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                    }
                });
                dialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to reboot the current device. The text goes through setFinishAction rather than
     * setMessage. Cancel finishes the hosting activity. Confirm sends a reboot request, shows a
     * toast, finishes every activity but MainActivity and starts MainActivity.
     */
    public static void showRebootDialog(final Activity activity, String message) {
        if (isThrottled(message)) {
            return;
        }
        try {
            if (StringUtils2.isContextValid(activity)) {
                final MessageDialog dialog = new MessageDialog(activity);
                dialog.setFinishAction(message);
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    public void onClick(View v) {
                        activity.finish();
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    public void onClick(View v) {
                        // Builds {"Action":"Reboot"}, wraps it with HandleConfigData.getSendData
                        // under "OPMachine", and passes the bytes to FunSDK.DevCmdGeneral for the
                        // id from DeviceManager.getCurrentDevId(). Nothing that follows reads a
                        // result from this call.
                        JSONObject obj = new JSONObject();
                        obj.put("Action", "Reboot");
                        FunSDK.DevCmdGeneral(0, DeviceManager.getInstance().getCurrentDevId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", obj).getBytes(), -1, 0);
                        Toast.makeText(activity, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                        ((MyApplication) activity.getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience entry with no error text and isCancelable true.
     */
    public static final void showDevicePasswordDialog(Activity activity, SDBDeviceInfo deviceInfo, int channelId, ConfigCallback l) {
        showDevicePasswordInputDialog(activity, deviceInfo, channelId, (String) null, l, true);
    }

    /**
     * Same as showDevicePasswordDialog, but the caller chooses isCancelable.
     */
    public static final void showDevicePasswordDialogCancelable(Activity activity, SDBDeviceInfo deviceInfo, int channelId, ConfigCallback l, boolean isCancelable) {
        showDevicePasswordInputDialog(activity, deviceInfo, channelId, (String) null, l, isCancelable);
    }

    /**
     * Password prompt for an existing device, throttled by the deviceInfo object rather than by a
     * message. The title is the device name decoded from st_1_Devname. A non-null error is shown
     * as error text. The flag given to dismissWithResult reaches onDismissed, where false finishes
     * the hosting activity unless it is MainActivity.
     */
    public static final void showDevicePasswordInputDialog(final Activity activity, final SDBDeviceInfo deviceInfo, final int channelId, String error, final ConfigCallback l, final boolean isCancelable) {
        try {
            if (!isThrottled(deviceInfo)) {
                if (StringUtils2.isContextValid(activity)) {
                    final PasswordDialog dialog = new PasswordDialog(activity);
                    dialog.setInput("");
                    dialog.setTitle(ByteUtils.bytesToString(deviceInfo.st_1_Devname));
                    dialog.setHintText(FunSDK.TS("input_device_psd"));
                    if (error != null) {
                        dialog.setErrorText(error);
                    }
                    dialog.setCancelListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The cancel flag is inverted. With isCancelable true, the dialog
                            // closes with ok=false and the activity is finished, unless it is
                            // MainActivity. With isCancelable false, it closes with ok=true and
                            // the activity stays. isCancelable never reaches setCancelable, which
                            // is fixed at true below.
                            dialog.dismissWithResult(!isCancelable);
                            DialogHelper.clearThrottle(deviceInfo);
                        }
                    });
                    // OK stores the typed password as the local password for the
                    // device, with user "admin". It then reports channelId to the callback.
                    dialog.setOkListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismissWithResult(true);
                            String devPsd = dialog.getInput();
                            if (deviceInfo != null) {
                                // The local password is keyed by the MAC field st_0_Devmac,
                                // decoded to a string with ByteUtils.bytesToString.
                                FunSDK.DevSetLocalPwd(ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "admin", devPsd);
                            } else {
                                FunSDK.DevSetLocalPwd("192.168.10.1", "admin", devPsd);
                            }
                            if (l != null) {
                                l.onDeviceConfigured(channelId);
                            }
                            DialogHelper.clearThrottle(deviceInfo);
                        }
                    });
                    dialog.setCallback(new PasswordDialog.DismissCallback() {
                        // Runs after either button's dismissWithResult. The throttle key is
                        // cleared here as well as in the button handlers; a second removal of the
                        // same key does nothing.
                        public void onDismissed(DialogInterface dialog, boolean ok) {
                            if (!ok && !StringUtils.contrast(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName())) {
                                activity.finish();
                            }
                            DialogHelper.clearThrottle(deviceInfo);
                        }
                    });
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a notification-permission prompt from the application context at most once every
     * 1,800,000 ms (30 minutes). The time is saved before the dialog is requested. A display that
     * isThrottled refuses, or that fails, therefore still starts a new 30-minute wait.
     */
    public static void showNotificationPermissionTips(String tips, final String toastTips) {
        if (AppContext.getContext() == null) {
            return;
        }
        try {
            if (StringUtils2.isContextValid(AppContext.getContext())) {
                // Example: if the prompt was last shown at time T, a call at T + 1,000,000 is
                // skipped, while a call at T + 1,800,000 or later passes.
                if (System.currentTimeMillis() - SharedPrefs.getPrefs(AppContext.getContext()).getLong("show_notification_permission_tips") >= 1800000) {
                    SharedPrefs.getPrefs(AppContext.getContext()).putLong("show_notification_permission_tips", System.currentTimeMillis());
                    // Through showCustomButtonDialog's wiring, the "cancel" label and its toast
                    // listener land in the negative slot. "Go_To_Setting" and
                    // SettingsHelper.goToSettings land in the positive slot.
                    showCustomButtonDialog(AppContext.getContext(), tips, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                        public void onClick(View v) {
                            Toast.makeText(AppContext.getContext(), toastTips, Toast.LENGTH_LONG).show();
                        }
                    }, new View.OnClickListener() {
                        public void onClick(View v) {
                            SettingsHelper.goToSettings(AppContext.getContext());
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public name for removeThrottleKey; the dialog handlers above call it to release their key.
     */
    public static void clearThrottle(Object key) {
        removeThrottleKey(key);
    }

    /**
     * Public name for dismissAndRemoveDeviceDialog.
     */
    public static void dismissDeviceDialog(String sn) {
        dismissAndRemoveDeviceDialog(sn);
    }

    /**
     * Dismisses each tracked password dialog through dismissDialog, skipping null values. The map
     * is emptied after the loop rather than entry by entry, because removing from a HashMap while
     * iterating its entry set throws ConcurrentModificationException.
     */
    public static void dismissAllDeviceDialogs() {
        if (devicePasswordDialogs != null) {
            synchronized (devicePasswordDialogs) {
                for (Map.Entry<String, ModifyPasswordDialog> item : devicePasswordDialogs.entrySet()) {
                    ModifyPasswordDialog dialog = item.getValue();
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                }
                devicePasswordDialogs.clear();
            }
        }
    }

    /**
     * Removes the key if present; unknown keys, including ones already cleared, are ignored.
     */
    public static void removeThrottleKey(Object key) {
        if (throttleTimes != null) {
            synchronized (throttleTimes) {
                if (throttleTimes.containsKey(key)) {
                    throttleTimes.remove(key);
                }
            }
        }
    }

    /**
     * Dismisses the tracked dialog for sn and untracks it. An entry whose value is null is neither
     * dismissed nor removed.
     */
    public static void dismissAndRemoveDeviceDialog(String sn) {
        if (devicePasswordDialogs != null) {
            synchronized (devicePasswordDialogs) {
                if (devicePasswordDialogs.containsKey(sn)) {
                    ModifyPasswordDialog dialog = devicePasswordDialogs.get(sn);
                    if (dialog != null) {
                        dialog.dismissDialog();
                        devicePasswordDialogs.remove(sn);
                    }
                }
            }
        }
    }

    /**
     * Besides answering, this re-shows a tracked dialog for sn before returning true. It returns
     * false when no non-null dialog is tracked for sn, which lets showSetPasswordDialog build a
     * new one.
     */
    public static boolean isDeviceDialogShowing(String sn) {
        if (devicePasswordDialogs != null) {
            synchronized (devicePasswordDialogs) {
                if (devicePasswordDialogs.containsKey(sn)) {
                    ModifyPasswordDialog dialog = devicePasswordDialogs.get(sn);
                    if (dialog != null) {
                        dialog.show();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when the key was accepted at most 5000 ms ago, leaving its stamp unchanged;
     * otherwise it stamps the current time and returns false. Example: a first call at 1,000
     * stores 1,000 and returns false. A call at 4,000 gives 3,000 ≤ 5,000 and returns true. A call
     * at 7,000 gives 6,000 > 5,000, stores 7,000 and returns false. clearThrottle deletes the
     * stamp, so the next call passes at once.
     */
    public static boolean isThrottled(Object object) {
        if (throttleTimes == null) {
            return false;
        }
        synchronized (throttleTimes) {
            if (throttleTimes.containsKey(object) && System.currentTimeMillis() - throttleTimes.get(object).longValue() <= 5000) {
                return true;
            }
        }
        throttleTimes.put(object, Long.valueOf(System.currentTimeMillis()));
        return false;
    }

    /**
     * Wraps view in a dialog with the style's default size, cancelable on outside touch and with
     * no caller dismiss listener.
     */
    public static Dialog showViewDialog(Context context, View view) {
        return showSizedViewDialog(context, view, 0, 0, null);
    }

    /**
     * Size variant. Width and height are raw WindowManager.LayoutParams values, so pixels or
     * constants such as MATCH_PARENT (-1) both fit.
     */
    public static Dialog showSizedViewDialog(Context context, View view, int dialogWidth, int dialogHeight, DialogInterface.OnDismissListener dismissListener) {
        return showCustomViewDialog(context, view, true, dialogWidth, dialogHeight, dismissListener);
    }

    /**
     * Shows view in a Dialog styled R.style.custom_dialog, with a transparent window background,
     * and returns it. It returns null when the context check fails or any step throws.
     */
    public static Dialog showCustomViewDialog(Context context, final View view, boolean isCancelable, int dialogWidth, int dialogHeight, final DialogInterface.OnDismissListener dismissListener) {
        try {
            if (StringUtils2.isContextValid(context)) {
                Dialog dialog = new Dialog(context, R.style.custom_dialog);
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                // Size is applied only when at least one dimension is non-zero. For example, (600,
                // 0) sets width 600 and height 0, while (0, 0) leaves the style's layout
                // untouched. Gravity 17 is Gravity.CENTER.
                if (dialogWidth != 0 || dialogHeight != 0) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.gravity = 17;
                    lp.width = dialogWidth;
                    lp.height = dialogHeight;
                    window.setAttributes(lp);
                }
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                // Attached after show(). On dismiss it runs the caller's listener first, then
                // removes all children from the view's current parent, detaching the view so it
                // can be handed to setContentView again later.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {
                        DialogInterface.OnDismissListener onDismissListener = dismissListener;
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(dialogInterface);
                        }
                        ((ViewGroup) view.getParent()).removeAllViews();
                    }
                });
                // isCancelable governs only outside-touch cancelling here; back-key cancelling
                // keeps Dialog's default.
                dialog.setCanceledOnTouchOutside(isCancelable);
                return dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same wiring as showCustomButtonCancelableDialog, but the message is a Spanned, and that
     * Spanned object is also the throttle key.
     */
    public static final void showSpannedDialog(Context context, Spanned Message, String positiveTitle, String negativeTitle, View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener, boolean isCancelable) {
        if (isThrottled(Message)) {
            return;
        }
        try {
            if (StringUtils2.isContextValid(context)) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage(Message);
                dialog.setNegativeButton(positiveTitle, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onPositiveListener != null) {
                            onPositiveListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(Message);
                    }
                });
                dialog.setPositiveButton(negativeTitle, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onNegativeListener != null) {
                            onNegativeListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(Message);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                        DialogHelper.clearThrottle(Message);
                    }
                });
                dialog.setCancelable(isCancelable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm-only prompt, always cancelable. The throttle is cleared by the button and by the
     * dismiss listener.
     */
    public static final void showSimpleConfirmDialog(Context context, String message, View.OnClickListener onPositiveListener) {
        if (isThrottled(message)) {
            return;
        }
        try {
            if (StringUtils2.isContextValid(context)) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage(message);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onPositiveListener != null) {
                            onPositiveListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm/cancel prompt, always cancelable. The onDismiss parameter shadows the local dialog,
     * so the listener calls dismiss on the interface it receives before clearing the throttle.
     */
    public static final void showDismissingConfirmDialog(Context context, String message, View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener) {
        if (isThrottled(message)) {
            return;
        }
        try {
            if (StringUtils2.isContextValid(context)) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage(message);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onPositiveListener != null) {
                            onPositiveListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onNegativeListener != null) {
                            onNegativeListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm/cancel prompt whose style goes to setMessageStyle after the rest of the setup. Its
     * dismiss listener is empty, so only the two buttons clear the throttle. A close by any other
     * means leaves the key stamped, and the same message is refused until 5000 ms have passed.
     */
    public static final void showStyledConfirmDialog(Context context, String message, View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener, int style) {
        if (isThrottled(message)) {
            return;
        }
        try {
            if (StringUtils2.isContextValid(context)) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage(message);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onPositiveListener != null) {
                            onPositiveListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onNegativeListener != null) {
                            onNegativeListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                    }
                });
                dialog.setCancelable(true);
                dialog.setMessageStyle(style);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm, cancel and a neutral "TR_Never_Show" button. Each runs its optional listener, then
     * dismisses and clears the throttle. Any record of a never-show choice is left to
     * onNeutralListener.
     */
    public static final void showThreeButtonDialog(Context context, String message, View.OnClickListener onPositiveListener, View.OnClickListener onNegativeListener, View.OnClickListener onNeutralListener) {
        if (isThrottled(message)) {
            return;
        }
        try {
            if (StringUtils2.isContextValid(context)) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage(message);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onPositiveListener != null) {
                            onPositiveListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onNegativeListener != null) {
                            onNegativeListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setNeutralButton(FunSDK.TS("TR_Never_Show"), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (onNeutralListener != null) {
                            onNeutralListener.onClick(v);
                        }
                        dialog.dismiss();
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                        DialogHelper.clearThrottle(message);
                    }
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
