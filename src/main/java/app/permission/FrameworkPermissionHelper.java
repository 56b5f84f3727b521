/*
 * Base for helpers whose hosts use framework fragments: showRationale shows a
 * RationaleDialogFragment in the manager returned by the subclass.
 */
package app.permission;

import android.app.Fragment;
import android.app.FragmentManager;
import android.util.Log;

import app.rationale.PermissionCallback;
import app.rationale.RationaleDialogFragment;

public abstract class FrameworkPermissionHelper<T> extends PermissionHelper<T> {

    public FrameworkPermissionHelper(T host) {
        super(host);
    }

    @Override
    public void showRationale(int requestCode, PermissionCallback callback, String... perms) {
        FragmentManager fm = getFragmentManager();
        // Looking up the tag first keeps a second request from stacking another dialog while one
        // is still in the manager.
        Fragment fragmentByTag = fm.findFragmentByTag("RationaleDialogFragment");
        if (fragmentByTag instanceof RationaleDialogFragment) {
            Log.d("BFPermissionsHelper", "Found existing fragment, not showing rationale.");
        } else {
            RationaleDialogFragment.newInstance(requestCode, callback, perms)
                    .showDialog(fm, "RationaleDialogFragment");
        }
    }

    public abstract FragmentManager getFragmentManager();

}
