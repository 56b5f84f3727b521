/*
 * Permission helper for a framework Fragment on API 23 and above, calling the fragment's own
 * permission methods.
 */
package app.permission;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

class FrameworkFragmentPermissionHelper extends FrameworkPermissionHelper<Fragment> {

    public FrameworkFragmentPermissionHelper(Fragment host) {
        super(host);
    }

    @Override
    @SuppressLint("NewApi")
    public void requestPermissions(int requestCode, String... perms) {
        // Results arrive through the fragment's onRequestPermissionsResult, not the activity's.
        getHost().requestPermissions(perms, requestCode);
    }

    @Override
    public Context getContext() {
        return getHost().getActivity();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean shouldShowRationale(String perm) {
        return getHost().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public FragmentManager getFragmentManager() {
        // The child manager keeps the rationale dialog scoped to this fragment.
        return getHost().getChildFragmentManager();
    }

}
