/*
 * Confirmation handler for archiving a set of notes. On the positive button it closes the dialog
 * it was built for, then queues an ArchiveNotesTask on the IO executor, and that task reads the
 * activity and note list from this object's fields.
 */
package ui.dialog2;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

import dialog.Dialog2;
import dialog.DialogUtils;
import app.thread.ExecutorPools;

class ArchiveNotesClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final Dialog2.DialogBuilder dialog;
    final ArrayList notes;

    ArchiveNotesClickListener(Activity activity, Dialog2.DialogBuilder dialog, ArrayList notes) {
        this.activity = activity;
        this.dialog = dialog;
        this.notes = notes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtils.dismiss(activity, this.dialog);
        ExecutorPools.getIoExecutor().execute(new ArchiveNotesTask(this));
    }
}
