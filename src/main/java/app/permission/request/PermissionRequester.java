/*
 * Wraps an RxPermissions built on the fragment's child fragment manager and passes each request
 * straight to requestEach.
 */
package app.permission.request;

import androidx.fragment.app.Fragment;

import app.permission.RxPermissions;
import io.reactivex.Observable;

/**
 * Requests runtime permissions on behalf of a fragment.
 */
public class PermissionRequester {
    public final RxPermissions permissions;

    public PermissionRequester(Fragment fragment) {
        this.permissions = new RxPermissions(fragment);
    }

    public Observable<PermissionResult> request(String... names) {
        return permissions.requestEach(names);
    }
}
