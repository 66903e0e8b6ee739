/*
 * Settings-button handler for the rationale dialog. It opens the app settings page whatever the
 * permission, then reports true to onPermissionRequestResult and sets handled. handled is written
 * after the callback, so the callback sees the old value.
 */
package com.mobile.base;

import android.view.View;

import app.common.util.PermissionSettings;
import app.permission.request.PermissionResult;

public class DialogSettingsClickListener implements View.OnClickListener {
    public final DialogPermissionListener listener;
    public final PermissionResult result;

    public DialogSettingsClickListener(DialogPermissionListener listener, PermissionResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        // 用户点击去设置, 跳到系统设置页面引导用户授予权限
        PermissionSettings.openAppSettings(listener.fragment.getActivity());
        listener.fragment.onPermissionRequestResult(true, result);
        listener.handled[0] = true;
    }
}
