/*
 * Settings-button handler for the fragment dialog shown when the rationale flag is false.
 * REQUEST_INSTALL_PACKAGES opens the install-sources settings screen, and any other permission
 * opens the app settings page.
 */
package com.mobile.base;

import android.view.View;

import app.common.util.PermissionSettings;
import app.permission.request.PermissionResult;

public class FragmentInstallSettingsClickListener implements View.OnClickListener {
    public final FragmentPermissionListener listener;
    public final PermissionResult result;

    public FragmentInstallSettingsClickListener(FragmentPermissionListener listener, PermissionResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        // 用户点击去设置, 跳到系统设置页面引导用户授予权限
        if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(result.permission)) {
            PermissionSettings.openInstallSettings(listener.fragment.getActivity());
        } else {
            PermissionSettings.openAppSettings(listener.fragment.getActivity());
        }
        // The result is passed unchanged, so the callback gets the same denied result it already
        // received from FragmentPermissionListener; handled is set only afterwards.
        listener.callback.onResult(result);
        listener.handled[0] = true;
    }
}
