/*
 * Routes each PermissionResult from the dialog fragment's request. A granted result sets the
 * shared handled flag and calls onPermissionGranted. A denied result shows a two-button dialog
 * with message, and its buttons report back through onPermissionRequestResult. The handled array
 * is shared by reference with requestPermissions and with every button listener, so all their
 * writes land in one slot.
 */
package com.mobile.base;

import app.devset.alarmtype.DialogHelper;
import app.permission.request.PermissionResult;

import com.lib.FunSDK;

import io.reactivex.functions.Consumer;

public class DialogPermissionListener implements Consumer<PermissionResult> {
    public final BasePermissionDialogFragment fragment;
    /**
     * One-element array shared with the caller, so writes made here are visible through the
     * caller's array.
     */
    public final boolean[] handled;
    public final String message;

    public DialogPermissionListener(BasePermissionDialogFragment fragment, boolean[] handled, String message) {
        this.fragment = fragment;
        this.handled = handled;
        this.message = message;
    }

    @Override
    public void accept(PermissionResult result) throws Exception {
        if (result.granted) {
            // 2. 权限申请通过, 调用目标方法
            this.handled[0] = true;
            this.fragment.onPermissionGranted(result);
        } else {
            // With the rationale flag set, handled is cleared, the second button opens app
            // settings, and onPermissionDenied runs at once without waiting for a click. Otherwise
            // the buttons are a retry listener that acts as cancel and an install-aware settings
            // listener; handled is left as it was and onPermissionDenied is not called.
            if (result.shouldShowRationale) {
                // 3. 权限未授予, 提示并引导用户到设置页面手动开启
                this.handled[0] = false;
                DialogHelper.showCustomButtonDialog(this.fragment.getActivity(),
                        message,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new DialogCancelClickListener(this, result),
                        new DialogSettingsClickListener(this, result)
                );
                this.fragment.onPermissionDenied(result);
            } else {
                // 4. 权限未授予, 提示并引导用户到设置页面
                DialogHelper.showCustomButtonDialog(this.fragment.getActivity(),
                        message,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new DialogRetryClickListener(this, result),
                        new DialogInstallSettingsClickListener(this, result)
                );
            }
        }
    }
}
