package permission.vendor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import note.reminder.notepad.notebook.R;

/**
 * Checks the permissions the system settings grant (home-screen shortcuts, notifications) and
 * opens the settings screen where the user grants them.
 */
public class PermissionAdapter {
    private static PermissionAdapter instance;

    public static synchronized PermissionAdapter getInstance() {
        if (instance == null) {
            instance = new PermissionAdapter();
        }
        return instance;
    }

    public PermissionCodes checkPermission(Activity activity, int type) {
        if (type == 32) {
            boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
            return PermissionCodes.of(type, enabled ? 0 : 1, activity.getString(R.string.permission_notification));
        }
        // A launcher that cannot pin shortcuts may still take the older install broadcast, so
        // the answer is unknown rather than refused.
        boolean supported = ShortcutManagerCompat.isRequestPinShortcutSupported(activity);
        return PermissionCodes.of(type, supported ? 0 : 2, activity.getString(R.string.permission_shortcut_name));
    }

    /**
     * The app's notification settings for type 32, the app's details screen otherwise. False when
     * no such screen could be opened.
     */
    public boolean openSettings(Activity activity, PermissionCodes codes) {
        Intent intent;
        if (codes.getType() == 32 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        return startActivity(activity, intent);
    }

    public void grantPermission(Activity activity, PermissionCodes codes) {
        openSettings(activity, codes);
    }

    private static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
