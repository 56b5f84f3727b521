/*
 * Reports the app's background-related permission state on one vendor's system and opens its
 * permission editor. checkPrimary combines the auto-start and overlay checks into a bit set.
 * checkFallback checks the background permission and defers to the base class when it is granted.
 * Both settings entries launch the same editor intent.
 */
package permission.vendor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import util.FlagUtils;
import app.common.StringUtils;
import util.VersionUtils;

public class MiuiPermissionAdapter extends PermissionAdapter {

    /**
     * The property's first character is dropped and the rest is parsed, with -1 for a missing
     * value, a value of length 1 or less, or an unparsable remainder; "V9", for example, gives 9.
     */
    private int getMiuiVersion() {
        String systemProperty = SystemHelper.getSystemProperty("ro.miui.ui.version.name");
        return systemProperty != null && systemProperty.length() > 1 ?
                StringUtils.parseInt(systemProperty.substring(1), -1) : -1;
    }

    @Override
    protected PermissionResult checkPrimary(Context context) {
        // Starts at 4 when auto-start is allowed, otherwise at 12 (4 | 8).
        int statusDescription = PermissionChecker.isAutoStartAllowed(context) ? (1 << 2) :
                ((1 << 2) | (1 << 3));
        // On API 29 and above without overlay permission, bit 2 is added; 12, for example, becomes
        // 14.
        if (Build.VERSION.SDK_INT >= 29 && !Settings.canDrawOverlays(context)) {
            statusDescription |= (1 << 1);
        }
        return PermissionResult.of(VersionUtils.isNewerVersion() && FlagUtils.hasFlag(statusDescription, 2) ? 1 : 2,
                buildPendingIntent(context, statusDescription), (1 << 2), statusDescription);
    }

    @Override
    protected PermissionResult checkFallback(Context context) {
        int statusDescription = PermissionChecker.isBackgroundAllowed(context) ? 0 : 1;
        return statusDescription != 0 ? PermissionResult.of(statusDescription, buildPendingIntent(context, (1 << 4)), (1 << 4)) : super.checkFallback(context);
    }

    @Override
    public boolean openSettings(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        int miuiVersion = getMiuiVersion();
        // Versions 6 to 9 get an explicit editor activity; any other version, including -1, relies
        // on the action alone.
        if (miuiVersion == 6 || miuiVersion == 7) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        } else if (miuiVersion == 8 || miuiVersion == 9) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        }
        return SystemHelper.startActivitySafely(context, intent);
    }

    @Override
    public boolean openSettingsFallback(Context context) {
        return openSettings(context);
    }
}
