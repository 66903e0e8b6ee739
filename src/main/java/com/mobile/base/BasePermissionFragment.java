/*
 * Fragment base that adds runtime permission requests to BaseFragment. The requester is created at
 * the start of onCreateView, so a requestPermissions call before the view exists meets a null
 * helper and returns false through the catch. Each result goes to a FragmentPermissionListener,
 * which reports it to the given PermissionCallback.
 */
package com.mobile.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.main.listener.PermissionCallback;
import app.permission.request.PermissionRequester;

public abstract class BasePermissionFragment extends BaseFragment {
    public PermissionRequester permissionHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        permissionHelper = new PermissionRequester(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressLint("CheckResult")
    public boolean requestPermissions(String message, PermissionCallback callback, String... permissions) {
        try {
            final boolean[] handled = {false};
            // 1. 动态申请权限
            permissionHelper.request(
                    permissions
            ).subscribe(new FragmentPermissionListener(this, handled, message, callback));
            // This is the value the listener left when subscribe returned; later button clicks do
            // not change what was returned.
            return handled[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
