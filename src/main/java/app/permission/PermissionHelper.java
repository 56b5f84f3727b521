/*
 * Base of the permission helpers, with static factories choosing an implementation by API level
 * and host type. Below API 23 every factory returns LegacyPermissionHelper; otherwise activities,
 * framework fragments and androidx fragments each get a matching subclass.
 * requestPermissionsWithRationale is the shared entry point and relies on the subclass's
 * shouldShowRationale, showRationale and requestPermissions.
 */
package app.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import app.rationale.PermissionCallback;

public abstract class PermissionHelper<T> {
    public static PermissionHelper<? extends Activity> forActivity(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LegacyPermissionHelper<>(activity);
        } else if (activity instanceof AppCompatActivity) {
            return new AppCompatActivityPermissionHelper((AppCompatActivity) activity);
        } else {
            return new ActivityPermissionHelper(activity);
        }
    }

    public static PermissionHelper<Fragment> forFragment(Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LegacyPermissionHelper<>(fragment);
        } else {
            return new FrameworkFragmentPermissionHelper(fragment);
        }
    }

    public static PermissionHelper<androidx.fragment.app.Fragment> forSupportFragment(
            androidx.fragment.app.Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LegacyPermissionHelper<>(fragment);
        } else {
            return new SupportFragmentPermissionHelper(fragment);
        }
    }

    private T host;

    public PermissionHelper(T host) {
        this.host = host;
    }

    public abstract void requestPermissions(int requestCode, String... perms);

    public abstract boolean shouldShowRationale(String perm);

    public abstract void showRationale(int requestCode, PermissionCallback callback,
                                       String... perms);

    public abstract Context getContext();

    public T getHost() {
        return host;
    }

    public void requestPermissionsWithRationale(int requestCode, PermissionCallback callback,
                                                String... perms) {
        // If any one permission needs a rationale, the dialog is shown for the whole set; on a
        // legacy helper this is never true, so the call reaches requestPermissions and throws.
        if (shouldShowAnyRationale(perms)) {
            showRationale(requestCode, callback, perms);
        } else {
            requestPermissions(requestCode, perms);
        }
    }

    private boolean shouldShowAnyRationale(String[] perms) {
        for (String perm : perms) {
            if (shouldShowRationale(perm)) {
                return true;
            }
        }

        return false;
    }

}
