/*
 * Reports the app's permission state on another vendor's system by querying system content
 * providers, and opens that system's permission screen. checkPrimary checks the overlay permission
 * first and otherwise reads a background-start flag. checkSecondary returns early on unsupported
 * devices, and checkFallback looks up the app's launcher shortcut by its label. Query failures are
 * logged and leave the default status.
 */
package permission.vendor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import util.CursorUtils;
import util.FlagUtils;
import util.Logger2;
import util.VersionUtils;

public class VivoPermissionAdapter extends PermissionAdapter {

    private String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            // Returns the app's display label, null when no package info comes back, or an empty
            // string when the package is not found; checkFallback matches launcher rows against
            // this title.
            return packageInfo == null ? null : packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected PermissionResult checkPrimary(Context context) {
        int statusDescription;
        // On API 28 and above without overlay permission, the status is 6 (4 | 2) and the provider
        // is not queried.
        if (Build.VERSION.SDK_INT >= 28 && !Settings.canDrawOverlays(context)) {
            statusDescription = 6;
        } else {
            Uri startbgUri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
            // The default of 4 holds unless the first matching row has a non-zero currentstate,
            // which gives 12 (4 | 8); any exception from the query or the read keeps 4.
            statusDescription = 4;
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(startbgUri, new String[]{"currentstate"}, "pkgname = ?", new String[]{context.getPackageName()}, null, null);
                if (cursor.moveToFirst() && cursor.getInt(0) != 0) {
                    statusDescription = 12;
                }
            } catch (Exception e) {
                Logger2.error("VivoAdapter", e);
            } finally {
                CursorUtils.close(cursor);
            }
        }
        // The first argument is 1 only when VersionUtils.isNewerVersion() holds and
        // FlagUtils.hasFlag accepts the status with 2; otherwise it is 2.
        return PermissionResult.of(VersionUtils.isNewerVersion() && FlagUtils.hasFlag(statusDescription, 2) ? 1 : 2,
                buildPendingIntent(context, statusDescription), (1 << 4),
                statusDescription);
    }

    @Override
    protected PermissionResult checkSecondary(Context context) {
        if (!VersionUtils.isSupportedDevice()) {
            // Unsupported devices get status 32 (1 << 5) without running the base check.
            return PermissionResult.ofStatus(1 << 5);
        }
        return super.checkSecondary(context);
    }

    @Override
    protected PermissionResult checkFallback(Context context) {
        // Stays 2 when no row matches or the query fails. A shortcutPermission of 1 or 17 gives 1,
        // 16 gives 0, and any other value keeps 2; only 0 defers to the base fallback.
        int status = 2;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.bbk.launcher2.settings/favorites");
            cursor = context.getContentResolver().query(uri, null, "title = ?", new String[]{getAppName(context)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int shortcutPermission = cursor.getInt(cursor.getColumnIndexOrThrow("shortcutPermission"));
                if (shortcutPermission != 1 && shortcutPermission != 17) {
                    if (shortcutPermission == 16) {
                        status = 0;
                    }
                } else {
                    status = 1;
                }
            }
        } catch (Exception e) {
            Logger2.error("VivoAdapter", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return status != 0 ? PermissionResult.of(status, buildPendingIntent(context, (1 << 4)), (1 << 4)) : super.checkFallback(context);
    }

    @Override
    public boolean openSettings(Context context) {
        Intent intent;
        String model = Build.MODEL;
        // Because && binds tighter than ||, this matches models containing "Y85" but not "Y85A",
        // or containing the Y53L string; a model containing "Y85A", for example, takes the else
        // branch.
        if (model.contains("Y85") && !model.contains("Y85A") || model.contains("vivo Y53L")) {
            intent = new Intent();
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
            intent.putExtra("packagename", context.getPackageName());
            intent.putExtra("tabId", "1");
        } else {
            intent = new Intent();
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.setAction("secure.intent.action.softPermissionDetail");
            intent.putExtra("packagename", context.getPackageName());
        }
        return SystemHelper.startActivitySafely(context, intent);
    }
}
