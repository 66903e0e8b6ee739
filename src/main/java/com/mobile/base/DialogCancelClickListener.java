/*
 * Cancel-button handler for the rationale dialog built by DialogPermissionListener: it clears the
 * shared handled flag and reports the request to the fragment as not granted.
 */
package com.mobile.base;

import android.view.View;

import app.permission.request.PermissionResult;

public class DialogCancelClickListener implements View.OnClickListener {
    public final DialogPermissionListener listener;
    public final PermissionResult result;

    public DialogCancelClickListener(DialogPermissionListener listener, PermissionResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        // 用户点击取消, 设置权限未申请
        listener.handled[0] = false;
        listener.fragment.onPermissionRequestResult(false, result);
    }
}
