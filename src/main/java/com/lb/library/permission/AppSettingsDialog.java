/*
 * A Builder collects either an activity or a fragment, optional dialog parameters and a request
 * code. build makes the dialog, and show fills any empty message or button text with defaults
 * before displaying it through Dialog2. Pressing the positive button dismisses the dialog, then
 * launches the system application-details screen for this package. That screen is started for a
 * result from whichever host was given.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import dialog.Dialog2;

import note.reminder.notepad.notebook.R;

/**
 * Tells the user that a permission was refused for good and offers the app's system settings
 * page, opened for a result under the request code, so the caller can check again on return.
 */
public class AppSettingsDialog {
    private final Activity activity;
    private final Fragment fragment;
    private final Dialog2.DialogBuilder dialogBuilder;
    private final int requestCode;

    private AppSettingsDialog(Activity activity, Fragment fragment, Dialog2.DialogBuilder dialogBuilder, int requestCode) {
        this.activity = activity;
        this.fragment = fragment;
        this.dialogBuilder = dialogBuilder;
        this.requestCode = requestCode;
    }

    public void show() {
        // Exactly one of fragment and activity is non-null, as set by the two Builder
        // constructors. requireContext throws IllegalStateException when the fragment is not
        // attached.
        Context context = fragment != null ? fragment.requireContext() : activity;
        final Dialog2.DialogBuilder builder = dialogBuilder != null ? dialogBuilder : Dialog2.DialogBuilder.from(context);
        // Only empty fields are filled, so texts already set on a caller's builder are kept. The
        // caller's builder object is modified in place.
        if (TextUtils.isEmpty(builder.message)) {
            builder.message = context.getString(R.string.permission_settings_msg);
        }
        if (TextUtils.isEmpty(builder.positiveText)) {
            builder.positiveText = context.getString(R.string.permission_open_settings);
        }
        if (TextUtils.isEmpty(builder.negativeText)) {
            builder.negativeText = context.getString(android.R.string.cancel);
        }
        // The positive listener is always replaced, so any positive listener on a passed builder
        // is overwritten.
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Dialog2.dismiss(builder);
                openSettings();
            }
        };
        Dialog2.show(context, builder);
    }

    private void openSettings() {
        Context context = fragment != null ? fragment.requireContext() : activity;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // The result comes back to onActivityResult of whichever host started the settings screen,
        // fragment or activity.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private Dialog2.DialogBuilder dialogBuilder;
        /**
         * Stays 0 when setRequestCode is never called.
         */
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public Builder(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        public Builder setParams(Dialog2.DialogBuilder dialogBuilder) {
            this.dialogBuilder = dialogBuilder;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity, fragment, dialogBuilder, requestCode);
        }
    }
}
