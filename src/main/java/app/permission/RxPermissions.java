/*
 * Adds, or finds by tag, one headless HolderFragment in the given fragment manager, and asks it
 * for the permissions when the returned Observable is subscribed. The fragment answers permissions
 * that are already granted at once. For each permission still being asked it keeps a subject,
 * which the permission result callback fills and completes.
 */
package app.permission;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.permission.request.PermissionResult;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Requests runtime permissions through a headless fragment and emits one PermissionResult per
 * permission.
 */
public class RxPermissions {
    public static final String TAG = "RxPermissionsFragment";
    public final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public Observable<PermissionResult> requestEach(final String... permissions) {
        // defer puts off the fragment lookup and the system request until subscription, so nothing
        // is asked for an Observable that is never subscribed.
        return Observable.defer(() -> getFragment().request(permissions));
    }

    public final HolderFragment getFragment() {
        HolderFragment fragment = (HolderFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new HolderFragment();
            // commitNow attaches the fragment at once, so requireContext and requestPermissions
            // work in the request that follows.
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class HolderFragment extends Fragment {
        public static final int REQUEST_CODE = 42;
        public final Map<String, PublishSubject<PermissionResult>> subjects = new HashMap<>();

        public Observable<PermissionResult> request(String... permissions) {
            List<Observable<PermissionResult>> list = new ArrayList<>();
            List<String> pending = new ArrayList<>();
            for (String permission : permissions) {
                // Below Android 6 permissions are granted at install, so each one counts as
                // granted without asking.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                    list.add(Observable.just(new PermissionResult(permission, true, false)));
                    continue;
                }
                PublishSubject<PermissionResult> subject = subjects.get(permission);
                // A permission already being asked reuses its subject, so a second caller waits
                // for the same answer and the system is not asked again.
                if (subject == null) {
                    subject = PublishSubject.create();
                    subjects.put(permission, subject);
                    pending.add(permission);
                }
                list.add(subject);
            }
            if (!pending.isEmpty()) {
                requestPermissions(pending.toArray(new String[0]), REQUEST_CODE);
            }
            // concat emits the results in the order the permissions were given, holding back later
            // ones until the earlier subjects complete.
            return Observable.concat(list);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Results that carry another request code are ignored.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                // Removing the subject lets a later request for the same permission ask the system
                // again.
                PublishSubject<PermissionResult> subject = subjects.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                // When grantResults is empty, as when the request is interrupted, each permission
                // counts as denied.
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new PermissionResult(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
