/*
 * Deletes the Drive backup file held by the listener on a background thread and reports the
 * boolean outcome through the backup screen and a toast.
 */
package ui.dialog2;

import app.cloudsync.DriveClient;
import app.common.ToastUtils;

import note.reminder.notepad.notebook.R;

class DeleteBackupTask implements Runnable {
    final DeleteBackupClickListener listener;

    DeleteBackupTask(DeleteBackupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (DriveClient.deleteFile(listener.drive, listener.file)) {
            listener.activity.refreshBackups();
            ToastUtils.show(listener.activity, R.string.delete_success);
        } else {
            // Only the failure branch turns off the loading state that the click listener turned
            // on.
            listener.activity.setLoading(false);
            ToastUtils.show(listener.activity, R.string.delete_failed);
        }
    }
}
