/*
 * Cancel-button handler for the fragment rationale dialog. It clears the shared handled flag and
 * passes the result to the PermissionCallback, which FragmentPermissionListener has already called
 * with the same result.
 */
package com.mobile.base;

import android.view.View;

import app.permission.request.PermissionResult;

public class FragmentCancelClickListener implements View.OnClickListener {
    public final FragmentPermissionListener listener;
    public final PermissionResult result;

    public FragmentCancelClickListener(FragmentPermissionListener listener, PermissionResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        // 用户点击取消, 设置权限未申请
        listener.handled[0] = false;
        listener.callback.onResult(result);
    }
}
