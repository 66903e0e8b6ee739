/*
 * Settings-button handler for the dialog shown when the rationale flag is false. It opens the
 * install-sources settings screen for REQUEST_INSTALL_PACKAGES and the app settings page for any
 * other permission.
 */
package com.mobile.base;

import android.view.View;

import app.common.util.PermissionSettings;
import app.permission.request.PermissionResult;

public class DialogInstallSettingsClickListener implements View.OnClickListener {
    public final DialogPermissionListener listener;
    public final PermissionResult result;

    public DialogInstallSettingsClickListener(DialogPermissionListener listener, PermissionResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        // 用户点击去设置, 跳到系统设置页面引导用户授予权限
        if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(result.permission)) {
            PermissionSettings.openInstallSettings(this.listener.fragment.getActivity());
        } else {
            PermissionSettings.openAppSettings(this.listener.fragment.getActivity());
        }
        // true only records that a settings page was opened; the permission is not rechecked.
        // handled is written after the callback, so the callback still sees the old value.
        this.listener.fragment.onPermissionRequestResult(true, result);
        this.listener.handled[0] = true;
    }
}
