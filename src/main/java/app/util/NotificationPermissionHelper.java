/*
 * Asks for the notification permission and follows up when the user has to turn notifications on
 * in system settings. On Android 13 and later, requestNotificationPermission asks at runtime with
 * code 11307, and onPermissionResult may then show the settings dialog. Earlier versions go
 * straight to that dialog. When the dialog opens settings it sets pendingRequestCode to 15. A
 * later awaitPermissionResult call with that code polls whether notifications are enabled and then
 * reports to the callback.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import dialog.Dialog2;
import dialog.DialogUtils;

import note.reminder.notepad.notebook.R;

import permission.vendor.PermissionAdapter;
import permission.vendor.PermissionCallback;
import permission.vendor.PermissionCodes;

import app.permission.PermissionUtils;

import utils.DelayedExecutor;
import app.common.ToastUtils;

public class NotificationPermissionHelper {

    /**
     * -1 means no settings visit is pending. showSettingsDialog sets 15 after settings open, and
     * awaitPermissionResult resets it to -1 once the codes match.
     */
    private static int pendingRequestCode = -1;

    private static final String[] permissions = {
            Manifest.permission.POST_NOTIFICATIONS
    };

    /**
     * Does nothing unless requestCode equals the pending code. The first check runs after 1 ms;
     * while notifications stay off, the counter drops 3 to 2 and then 2 to 1, with a 500 ms wait
     * each time. That gives at most three checks over about a second before reporting false.
     */
    public static void awaitPermissionResult(Activity activity,
                                             int requestCode,
                                             PermissionCallback callback) {
        if (pendingRequestCode != -1) {
            if (pendingRequestCode == requestCode) {
                AtomicInteger retryCount = new AtomicInteger(3);
                // Cleared before polling starts, so a repeat call with the same code does not
                // start a second poll.
                pendingRequestCode = -1;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isNotificationEnabled(activity)) {
                            callback.onResult(true);
                        } else if (retryCount.decrementAndGet() > 0) {
                            DelayedExecutor.getInstance().postDelayed(this, 500L);
                        } else {
                            callback.onResult(false);
                        }
                    }
                };
                DelayedExecutor.getInstance().postDelayed(runnable, 1L);
            }
        }
    }

    /**
     * Reads NotificationManagerCompat.areNotificationsEnabled for the app.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Returns true, meaning handled, for a 11307 result on Android 13 and later. deniedList is not
     * read. Whether the settings dialog appears depends only on
     * shouldShowRequestPermissionRationale being false.
     */
    public static boolean onPermissionResult(Activity activity,
                                             int requestCode,
                                             List<String> deniedList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (requestCode == 11307) {
                boolean notShowRequestPermissionRationale = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]);
                if (notShowRequestPermissionRationale) {
                    showSettingsDialog(activity);
                }
                return true;
            }
        }
        return false;
    }

    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Skips the request when PermissionUtils reports the permission as already held.
            if (!PermissionUtils.hasPermissions(activity, permissions)) {
                ActivityCompat.requestPermissions(activity, permissions, 11307);
            }
        } else {
            showSettingsDialog(activity);
        }
    }

    public static void showSettingsDialog(Activity activity) {
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.float_window_permission_title);
        builder.message = activity.getString(R.string.open_notification_message);
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        // If settings open, this records 15 for awaitPermissionResult and closes all dialogs
        // through DialogUtils.dismissAll. Otherwise it shows a failure toast.
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionAdapter permissionAdapter = PermissionAdapter.getInstance();
                boolean success = permissionAdapter.openSettings(activity, PermissionCodes.fromType(32));
                if (success) {
                    pendingRequestCode = 15;
                    DialogUtils.dismissAll();
                } else {
                    ToastUtils.show(activity, R.string.open_permission_failed);
                }
            }
        };
        Dialog2.show(activity, builder);
    }
}
