/*
 * Routes each PermissionResult for BasePermissionFragment. A granted result sets the shared
 * handled flag. A denied result shows a cancel/settings dialog whose button listeners depend on
 * the rationale flag. Unlike the dialog-fragment variant, it calls no fragment hooks: every
 * result, granted or not, is passed to the PermissionCallback at the end of accept, and a later
 * button click passes it again.
 */
package com.mobile.base;

import app.main.listener.PermissionCallback;
import app.devset.alarmtype.DialogHelper;
import app.permission.request.PermissionResult;

import com.lib.FunSDK;

import io.reactivex.functions.Consumer;

public class FragmentPermissionListener implements Consumer<PermissionResult> {
    public final BasePermissionFragment fragment;
    public final boolean[] handled;
    public final String message;
    public final PermissionCallback callback;

    public FragmentPermissionListener(BasePermissionFragment fragment, boolean[] handled, String message, PermissionCallback callback) {
        this.fragment = fragment;
        this.handled = handled;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void accept(PermissionResult result) throws Exception {
        if (result.granted) {
            // 2. 权限申请通过
            this.handled[0] = true;
        } else {
            // Rationale set: handled is cleared and the buttons are cancel and app settings.
            // Otherwise handled is left unchanged and the buttons are a retry listener that acts
            // as cancel and an install-aware settings listener.
            if (result.shouldShowRationale) {
                // 3. 权限未授予, 提示并引导用户到设置页面手动开启
                this.handled[0] = false;
                DialogHelper.showCustomButtonDialog(this.fragment.getActivity(),
                        message,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new FragmentCancelClickListener(this, result),
                        new FragmentSettingsClickListener(this, result)
                );
            } else {
                // 4. 权限未授予, 提示并引导用户到设置页面
                DialogHelper.showCustomButtonDialog(this.fragment.getActivity(),
                        message,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new FragmentRetryClickListener(this, result),
                        new FragmentInstallSettingsClickListener(this, result)
                );
            }
        }
        // Runs for every result, right after any dialog is shown, so the callback runs before the
        // user has chosen a button.
        this.callback.onResult(result);
    }
}
