/*
 * An immutable value built through its Builder and read by the package's permission code through
 * package-private getters. The Builder picks a PermissionHelper for either the activity or the
 * fragment, and build copies the permission array.
 */
package app.permission;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import dialog.Dialog2;

/**
 * A runtime permission request: who asks (an activity or a fragment, which also receives the
 * result), under which request code, for which permissions, and the texts of the rationale.
 */
public final class PermissionRequest {
    private final PermissionHelper<?> helper;
    private final int requestCode;
    private final String[] perms;
    private final Dialog2.DialogBuilder dialogBuilder;

    private PermissionRequest(PermissionHelper<?> helper, int requestCode, String[] perms, Dialog2.DialogBuilder dialogBuilder) {
        this.helper = helper;
        this.requestCode = requestCode;
        // The array is copied here and again in getPerms, so neither the caller's varargs array
        // nor a returned array can change the stored permissions.
        this.perms = perms.clone();
        this.dialogBuilder = dialogBuilder;
    }

    PermissionHelper<?> getHelper() {
        return helper;
    }

    int getRequestCode() {
        return requestCode;
    }

    String[] getPerms() {
        return perms.clone();
    }

    Dialog2.DialogBuilder getDialogBuilder() {
        // Null when setParams was never called on the builder.
        return dialogBuilder;
    }

    public static final class Builder {
        private final PermissionHelper<?> helper;
        private final int requestCode;
        private final String[] perms;
        private Dialog2.DialogBuilder dialogBuilder;

        public Builder(Activity activity, int requestCode, String... perms) {
            this.helper = PermissionHelper.forActivity(activity);
            this.requestCode = requestCode;
            // Kept uncopied until build, which copies it.
            this.perms = perms;
        }

        public Builder(Fragment fragment, int requestCode, String... perms) {
            this.helper = PermissionHelper.forSupportFragment(fragment);
            this.requestCode = requestCode;
            this.perms = perms;
        }

        /**
         * Optional; sets the texts of the rationale dialog and returns the builder for chaining.
         */
        public Builder setParams(Dialog2.DialogBuilder dialogBuilder) {
            this.dialogBuilder = dialogBuilder;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(helper, requestCode, perms, dialogBuilder);
        }
    }
}
