/*
 * Confirmation handler for deleting one Drive backup. On confirm it closes its dialog, puts the
 * backup screen into its loading state and queues a DeleteBackupTask, which takes the Drive client
 * and file from this object's fields.
 */
package ui.dialog2;

import android.content.DialogInterface;

import dialog.Dialog2;
import dialog.DialogUtils;
import app.thread.ExecutorPools;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import net.calrorex.notes.activity.BackupLocalActivity;

class DeleteBackupClickListener implements DialogInterface.OnClickListener {
    final BackupLocalActivity activity;
    final Dialog2.DialogBuilder dialog;
    final Drive drive;
    final File file;

    DeleteBackupClickListener(BackupLocalActivity activity, Dialog2.DialogBuilder dialog, Drive drive, File file) {
        this.activity = activity;
        this.dialog = dialog;
        this.drive = drive;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtils.dismiss(activity, this.dialog);
        // Set before the task is queued so the screen shows loading for the whole time the delete
        // runs.
        activity.setLoading(true);
        ExecutorPools.getIoExecutor().execute(new DeleteBackupTask(this));
    }
}
