/*
 * Helper returned below API 23, where permissions are granted at install time: it never asks for a
 * rationale, and any attempt to request permissions or show a rationale throws
 * IllegalStateException.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.rationale.PermissionCallback;

class LegacyPermissionHelper<T> extends PermissionHelper<T> {

    public LegacyPermissionHelper(T host) {
        super(host);
    }

    @Override
    public void requestPermissions(int requestCode, String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public Context getContext() {
        // Handles the three host kinds the factories pass in, Activity, androidx Fragment and
        // framework Fragment; anything else throws.
        if (getHost() instanceof Activity) {
            return (Context) getHost();
        } else if (getHost() instanceof Fragment) {
            return ((Fragment) getHost()).getContext();
        } else if (getHost() instanceof android.app.Fragment) {
            return ((android.app.Fragment) getHost()).getActivity();
        } else {
            throw new IllegalStateException("Unknown host: " + getHost());
        }
    }

    @Override
    public boolean shouldShowRationale(String perm) {
        return false;
    }

    @Override
    public void showRationale(int requestCode, PermissionCallback callback, String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }
}
