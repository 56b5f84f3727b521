/*
 * Base for helpers whose hosts use androidx fragments; showRationale puts a
 * RationaleDialogFragmentCompat in the manager the subclass supplies.
 */
package app.permission;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.rationale.PermissionCallback;
import app.rationale.RationaleDialogFragmentCompat;

public abstract class SupportPermissionHelper<T> extends PermissionHelper<T> {
    public SupportPermissionHelper(T host) {
        super(host);
    }

    @Override
    public void showRationale(int requestCode, PermissionCallback callback, String... perms) {
        FragmentManager fm = getFragmentManager();
        // A fragment already under this tag means a dialog is present, so the request is only
        // logged and no second dialog is added.
        Fragment fragmentByTag = fm.findFragmentByTag("RationaleDialogFragmentCompat");
        if (fragmentByTag instanceof RationaleDialogFragmentCompat) {
            Log.d("BSPermissionsHelper", "Found existing fragment, not showing rationale.");
        } else {
            RationaleDialogFragmentCompat.newInstance(requestCode, callback, perms)
                    .showDialog(fm,
                            "RationaleDialogFragmentCompat");
        }
    }

    public abstract FragmentManager getFragmentManager();

}
