/*
 * Confirmation handler for deleting a label. On confirm it closes the dialog it belongs to, then
 * runs a DeleteLabelTask on the IO executor, and that task reads the activity and label from this
 * object.
 */
package ui.dialog2;

import android.app.Activity;
import android.content.DialogInterface;

import net.calrorex.notes.entity.Label;

import dialog.Dialog2;
import dialog.DialogUtils;
import app.thread.ExecutorPools;

class DeleteLabelClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final Dialog2.DialogBuilder dialog;
    final Label label;

    DeleteLabelClickListener(Activity activity, Dialog2.DialogBuilder dialog, Label label) {
        this.activity = activity;
        this.dialog = dialog;
        this.label = label;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtils.dismiss(activity, this.dialog);
        ExecutorPools.getIoExecutor().execute(new DeleteLabelTask(this));
    }
}
