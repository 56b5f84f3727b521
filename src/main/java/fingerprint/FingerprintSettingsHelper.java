/*
 * Opens the device's fingerprint settings screen, optionally after the user confirms in a dialog.
 * The device brand picks an explicit component inside the system settings package. If starting
 * that screen throws, each launch falls back to the general settings screen, then to a failure
 * toast. Launches use startActivityForResult with the caller's request code, and go through the
 * fragment when one is given.
 */
package fingerprint;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import app.common.ToastUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import dialog.Dialog2;
import dialog.DialogUtils;

import app.util.DialogHelper;

public class FingerprintSettingsHelper {

    /**
     * True when right occurs inside left, ignoring case. Callers pass a fixed name as left and the
     * device brand as right, so the brand must be contained in that name. For example, brand "ab"
     * matches the name "abc", but "abcd" does not.
     */
    private static boolean containsIgnoreCase(String left, String right) {
        return left.toUpperCase().indexOf(right.toUpperCase()) >= 0;
    }

    private static Intent getIntent() {
        // This default class is used for any brand not listed below; the checks run in order and
        // the first match wins.
        String action = "com.android.settings.Settings";
        if (containsIgnoreCase("sony", getDeviceBrand())) {
            action = "com.android.settings.Settings$FingerprintEnrollSuggestionActivity";
        } else if (containsIgnoreCase("oppo", getDeviceBrand())) {
            action = "com.coloros.settings.feature.fingerprint.ColorFingerprintSettings";
        } else if (containsIgnoreCase("huawei", getDeviceBrand())
                || containsIgnoreCase("honor", getDeviceBrand())) {
            action = "com.android.settings.fingerprint.FingerprintSettingsActivity";
        } else if (containsIgnoreCase("xiaomi", getDeviceBrand())) {
            action = "com.android.settings.NewFingerprintActivity";
        } else if (containsIgnoreCase("OnePlus", getDeviceBrand())) {
            action = "com.android.settings.biometrics.fingerprint.FingerprintEnrollIntroduction";
        } else if (containsIgnoreCase("samsung", getDeviceBrand())) {
            action = "com.samsung.android.settings.biometrics.BiometricsDisclaimerActivity";
        } else if (containsIgnoreCase("meizu", getDeviceBrand())) {
            action = "com.android.settings.Settings$SecurityDashboardActivity";
        } else if (containsIgnoreCase("zte", getDeviceBrand())) {
            action = "com.android.settings.ChooseLockGeneric";
        }
        Intent settingIntent = new Intent();
        // The package is always the system settings one, even for brand classes. A class missing
        // on the device makes the start call throw, which sends the caller to its fallback.
        ComponentName componentName = new ComponentName("com.android.settings", action);
        settingIntent.setAction(Intent.ACTION_VIEW);
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingIntent.setComponent(componentName);
        return settingIntent;
    }


    private static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static void openSettingsFromFragment(Fragment fragment, int requestCode) {
        try {
            fragment.startActivityForResult(getIntent(), requestCode);
        } catch (Exception e) {
            // The second attempt opens the general settings screen with the same request code.
            try {
                fragment.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
            } catch (Exception e1) {
                // A fragment that is no longer attached has no context, so the failure toast is
                // skipped.
                Context context = fragment.getContext();
                if (context == null) {
                    return;
                }
                ToastUtils.show(context, R.string.failed);
            }
        }
    }

    public static void openSettingsFromActivity(BaseActivity activity, int requestCode) {
        try {
            activity.startActivityForResult(getIntent(), requestCode);
        } catch (Exception e) {
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
            } catch (Exception e1) {
                ToastUtils.show(activity, R.string.failed);
            }
        }
    }

    public static void showSettingsDialog(final BaseActivity activity, final Fragment fragment, final int requestCode) {
        final Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.message = activity.getString(R.string.fingerprint_dialog_mag);
        builder.positiveText = activity.getString(R.string.open_setting);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            // Closes the prompt first, then launches settings.
            DialogUtils.dismiss(activity, builder);
            // With a fragment, the result is delivered to that fragment's result callback;
            // otherwise it goes to the activity.
            if (fragment != null) {
                openSettingsFromFragment(fragment, requestCode);
            } else {
                openSettingsFromActivity(activity, requestCode);
            }

        };
        Dialog2.show(activity, builder);
    }
}
