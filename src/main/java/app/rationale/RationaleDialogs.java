/*
 * Holds the steps both rationale fragments share. arguments packs the request code and permissions
 * into the Bundle that each fragment reads back with the KEY_ constants. texts resolves the four
 * dialog strings, and answer passes a button press on to the callback.
 */
package app.rationale;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import dialog.Dialog2;

import note.reminder.notepad.notebook.R;

/**
 * What the two rationale dialog fragments share.
 */
class RationaleDialogs {
    static final String KEY_REQUEST_CODE = "requestCode";
    static final String KEY_PERMS = "perms";

    static Bundle arguments(int requestCode, String[] perms) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_REQUEST_CODE, requestCode);
        bundle.putStringArray(KEY_PERMS, perms);
        return bundle;
    }

    /**
     * Title, message, positive and negative text, from the callback's builder where it has them.
     */
    static String[] texts(Context context, PermissionCallback callback) {
        // Each text comes from the builder only when non-empty; TextUtils.isEmpty treats null and
        // "" alike, so a builder whose message is "" still shows R.string.permission_rationale.
        // The title has no default and stays null when absent.
        Dialog2.DialogBuilder builder = callback == null ? null : callback.getDialogBuilder();
        String title = builder == null ? null : builder.title;
        String message = builder == null || TextUtils.isEmpty(builder.message)
                ? context.getString(R.string.permission_rationale) : builder.message;
        String positive = builder == null || TextUtils.isEmpty(builder.positiveText)
                ? context.getString(android.R.string.ok) : builder.positiveText;
        String negative = builder == null || TextUtils.isEmpty(builder.negativeText)
                ? context.getString(android.R.string.cancel) : builder.negativeText;
        return new String[]{title, message, positive, negative};
    }

    static void answer(PermissionCallback callback, int which, int requestCode, String[] perms) {
        // A fragment recreated without its callback reaches here with null, and the press is
        // dropped.
        if (callback == null) {
            return;
        }
        // Only the positive button counts as acceptance; the negative button, or any other which
        // value, reports a denial.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callback.onRationaleAccepted(requestCode, perms);
        } else {
            callback.onRationaleDenied(requestCode, perms);
        }
    }
}
