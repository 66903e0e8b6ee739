/*
 * Settings-button handler for the fragment rationale dialog. It opens the app settings page for
 * any permission, then passes the result to the PermissionCallback and sets handled. The callback
 * runs before the flag is written.
 */
package com.mobile.base;

import android.view.View;

import app.common.util.PermissionSettings;
import app.permission.request.PermissionResult;

public class FragmentSettingsClickListener implements View.OnClickListener {
    public final FragmentPermissionListener listener;
    public final PermissionResult result;

    public FragmentSettingsClickListener(FragmentPermissionListener listener, PermissionResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        // 用户点击去设置, 跳到系统设置页面引导用户授予权限
        PermissionSettings.openAppSettings(listener.fragment.getActivity());
        listener.callback.onResult(result);
        listener.handled[0] = true;
    }
}
