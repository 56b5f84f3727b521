/*
 * Runs an action once the app holds a fixed set of media or storage permissions, asking for them
 * when they are missing. runWithPermission stores the action and sends a request with code 10356;
 * the host passes permission results to onPermissionsGranted or onPermissionsDenied and activity
 * results to onActivityResult, each returning false for any other request code. When every
 * requested permission is denied the settings dialog opens with the same code, so the return from
 * settings comes back through onActivityResult.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lb.library.permission.AppSettingsDialog;

import java.util.List;

import app.common.ListUtils;
import app.permission.PermissionRequest;
import app.permission.PermissionUtils;

public class PermissionHelper {
    /**
     * Android 13 and later ask only for READ_MEDIA_AUDIO; earlier versions ask for read and write
     * access to external storage.
     */
    private static String[] permissions;
    /**
     * Holds at most one waiting action; a new request replaces any earlier one.
     */
    private Runnable pendingAction;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{"android.permission.READ_MEDIA_AUDIO"};
        } else {
            permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        }
    }

    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != 10356) {
            return false;
        }
        // Back from the settings screen: the action runs only if all permissions are now held, and
        // it is cleared either way.
        if (PermissionUtils.hasPermissions(context, permissions)) {
            Runnable runnable = this.pendingAction;
            if (runnable != null) {
                runnable.run();
            }
        }
        this.pendingAction = null;
        return true;
    }

    public boolean showSettingsDialog(Activity activity, int requestCode, List<String> deniedPermissions) {
        if (requestCode != 10356) {
            return false;
        }
        new AppSettingsDialog.Builder(activity).setParams(DialogHelper.createDialogBuilder(activity)).setRequestCode(10356).build().show();
        return true;
    }

    /**
     * The pending action runs once every permission it needs is held.
     */
    public boolean onPermissionsGranted(Activity activity, int requestCode, List<String> grantedPermissions) {
        if (requestCode != 10356) {
            return false;
        }
        // A partial grant does not run the action, because every permission in the set must be
        // held.
        if (PermissionUtils.hasPermissions(activity, permissions) && pendingAction != null) {
            Runnable runnable = this.pendingAction;
            this.pendingAction = null;
            runnable.run();
        }
        return true;
    }

    public boolean onPermissionsDenied(Activity activity, int requestCode, List<String> deniedPermissions) {
        if (requestCode != 10356) {
            return false;
        }
        // If the permissions are held anyway the action runs. Otherwise the settings dialog opens
        // only when the denied list is as long as the full set: before Android 13 two denials open
        // it, one does not, and the action stays pending.
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            Runnable runnable = this.pendingAction;
            if (runnable != null) {
                runnable.run();
                this.pendingAction = null;
            }
        } else if (ListUtils.size(deniedPermissions) == permissions.length) {
            showSettingsDialog(activity, requestCode, deniedPermissions);
        }
        return true;
    }

    public void runWithPermission(Activity activity, Runnable runnable, boolean force) {
        // On Android 13 and later the action runs at once without a check unless force is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || force) {
            if (!PermissionUtils.hasPermissions(activity, permissions)) {
                // The action waits here until a result callback finds all permissions held.
                this.pendingAction = runnable;
                PermissionUtils.requestPermissions(new PermissionRequest.Builder(activity, 10356, permissions).setParams(DialogHelper.createDialogBuilder(activity)).build());
                return;
            }
            runnable.run();
            return;
        }
        runnable.run();
    }
}
