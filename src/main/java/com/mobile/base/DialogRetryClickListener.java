/*
 * Cancel-button handler for the dialog shown when the rationale flag is false. It does the same as
 * DialogCancelClickListener: it clears handled and reports false to onPermissionRequestResult.
 */
package com.mobile.base;

import android.view.View;

import app.permission.request.PermissionResult;

public class DialogRetryClickListener implements View.OnClickListener {
    public final DialogPermissionListener listener;
    public final PermissionResult result;

    public DialogRetryClickListener(DialogPermissionListener listener, PermissionResult result) {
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
