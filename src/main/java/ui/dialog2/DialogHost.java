/*
 * The constructor inflates the progress layout and fills one dialog builder, which show turns into
 * a Dialog2 and which a later show can use again. Progress and the cancelled flag are kept in the
 * host, so a host built with saved values shows the same percentage and the cancelling message.
 * runAfterDismiss is the closing step: it ends the dialog, then runs the caller's follow-up.
 */
package ui.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.DialogHelper;

import dialog.Dialog2;

import note.reminder.notepad.notebook.R;

/**
 * The progress dialog of a backup or restore: a percentage and a Cancel button, which asks the
 * task to stop. It opens again, with the same state, when the screen comes back while the task
 * still runs.
 */
public class DialogHost {

    public interface CancelListener {
        void onCancel();
    }

    private final Activity activity;
    private final CancelListener cancelListener;
    private final Dialog2.DialogBuilder builder;
    private final ProgressBar progressBar;
    private final TextView percentView;
    private final TextView messageView;
    private Dialog2 dialog;
    /**
     * Once true it stays true; it keeps the cancel listener from being called twice.
     */
    private boolean cancelled;

    public DialogHost(Activity activity, CancelListener cancelListener, boolean backup, boolean cancelled, int progress) {
        this.activity = activity;
        this.cancelListener = cancelListener;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_backup_progress, null);
        progressBar = view.findViewById(R.id.backup_progress_bar);
        percentView = view.findViewById(R.id.backup_progress_percent);
        messageView = view.findViewById(R.id.backup_progress_message);
        builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(backup ? R.string.backing_up : R.string.restoring);
        builder.customView = view;
        builder.cancelable = false;
        builder.negativeText = activity.getString(R.string.cancel);
        builder.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                setCancelled();
            }
        };
        // A task already asked to stop shows the cancelling message again, but the listener is not
        // called a second time.
        if (cancelled) {
            this.cancelled = true;
            messageView.setText(R.string.cancelling);
        }
        setProgress(progress);
    }

    private void setCancelled() {
        if (!cancelled) {
            cancelled = true;
            messageView.setText(R.string.cancelling);
            cancelListener.onCancel();
        }
    }

    public void show() {
        // Nothing is shown for a finishing activity; dialog then stays null and isShowing returns
        // false.
        if (!activity.isFinishing()) {
            dialog = Dialog2.show(activity, builder);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // The window is already gone with its activity.
            }
        }
        // Cleared even when nothing was shown, so isShowing is false afterwards.
        dialog = null;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // For 42 the label reads 42%.
        percentView.setText(progress + "%");
    }

    /**
     * Shows 100 % for a moment, closes, then runs the action (at once when nothing is shown).
     */
    public void runAfterDismiss(final Runnable action) {
        // With no visible dialog the action runs at once, on the calling thread, with no 300 ms
        // pause.
        if (!isShowing()) {
            dismiss();
            action.run();
            return;
        }
        setProgress(100);
        // Posted to the progress bar, so the dismiss and then the action run on the main thread
        // 300 ms later.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                action.run();
            }
        }, 300);
    }
}
