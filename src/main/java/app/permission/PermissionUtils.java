package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dialog.Dialog2;

/**
 * Checks and requests runtime permissions. Results come back to the requesting activity or
 * fragment in onRequestPermissionsResult, which passes them on to handleResult.
 */
public class PermissionUtils {

    /**
     * Receives the outcome of a request: the granted and the denied permissions, each list only
     * when it is not empty.
     */
    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Below API 23 permissions are granted at install, so this is always true there.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Permissions already held are reported granted at once. Otherwise the system asks the user,
     * after a rationale when the user refused before; refusing the rationale reports them denied.
     */
    public static void requestPermissions(final PermissionRequest request) {
        final PermissionHelper<?> helper = request.getHelper();
        final String[] perms = request.getPerms();
        if (hasPermissions(helper.getContext(), perms)) {
            handleResult(request.getRequestCode(), perms, results(perms, PackageManager.PERMISSION_GRANTED), helper.getHost());
            return;
        }
        helper.requestPermissionsWithRationale(request.getRequestCode(), new app.rationale.PermissionCallback() {
            @Override
            public Dialog2.DialogBuilder getDialogBuilder() {
                return request.getDialogBuilder();
            }

            @Override
            public void onRationaleAccepted(int requestCode, String[] perms) {
                helper.requestPermissions(requestCode, perms);
            }

            @Override
            public void onRationaleDenied(int requestCode, String[] perms) {
                handleResult(requestCode, perms, results(perms, PackageManager.PERMISSION_DENIED), helper.getHost());
            }
        }, perms);
    }

    /**
     * Splits the results into granted and denied permissions and tells each receiver that is a
     * PermissionCallback.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallback)) {
                continue;
            }
            if (!granted.isEmpty()) {
                ((PermissionCallback) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallback) receiver).onPermissionsDenied(requestCode, denied);
            }
        }
    }

    private static int[] results(String[] perms, int result) {
        int[] results = new int[perms.length];
        Arrays.fill(results, result);
        return results;
    }
}
