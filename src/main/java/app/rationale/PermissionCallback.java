package app.rationale;

import dialog.Dialog2;

/**
 * What a rationale dialog shows, and who hears the user's answer.
 */
public interface PermissionCallback {
    /**
     * Texts for the rationale; a missing message or button text falls back to the defaults.
     */
    Dialog2.DialogBuilder getDialogBuilder();

    void onRationaleAccepted(int requestCode, String[] perms);

    void onRationaleDenied(int requestCode, String[] perms);
}
