/*
 * Builds and shows the confirmation dialogs and bottom-sheet menus for backups, notes, labels and
 * attachment choices. Dialog methods fill a Dialog2.DialogBuilder with a title, a message and
 * confirm/cancel text, attach a positive listener and show it. Menu methods fill a SheetBuilder
 * with item strings and map the clicked position to a follow-up dialog or action. Most confirm
 * handlers first dismiss their own builder, then either call into the activity or push database
 * and Drive work onto the IO executor, ending with a refresh, a delayed cloud sync and a toast.
 */
package ui.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.backup.BackupCleaner;
import app.cloudsync.CloudSyncManager;
import util.EditTextUtils;
import app.common.FileUtils;
import app.common.KeyboardUtils;
import app.common.ToastUtils;
import dialog.Dialog2;
import dialog.DialogBuilder;
import dialog.DialogUtils;
import app.event.LabelUpdatedEvent;
import app.event.PasswordClearedEvent;
import app.helper.NotePreferences;
import app.helper.WidgetIntents;
import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;
import app.backup.RestoreTask;
import theme.ThemeConfig;
import theme.ThemeManager;
import app.thread.ExecutorPools;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.EventBus;
import app.util.ShareUtils;

import com.google.api.services.drive.Drive;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calrorex.notes.activity.BackupLocalActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

public class NoteDialogs {

    /**
     * Asks before restoring from a Drive backup; confirming dismisses this dialog and hands the
     * Drive client and file to the shared RestoreTask instance.
     */
    public static void showRestoreDriveBackupDialog(final BaseActivity activity, final Drive drive, final com.google.api.services.drive.model.File file) {
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.restore);
        builder.message = activity.getString(R.string.backup_dialog_restore_msg);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        // The listener closes the builder captured here rather than the DialogInterface argument,
        // which is the pattern most confirm handlers in this class follow.
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.dismiss(activity, builder);
                RestoreTask.getInstance().startDriveRestore(activity, drive, file);
            }
        };
        Dialog2.show(activity, builder);
    }

    /**
     * Same confirmation as the Drive restore, but the backup is read from a Uri, which is what the
     * local backup menu supplies.
     */
    public static void showRestoreUriBackupDialog(final BaseActivity activity, final Uri uri) {
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.restore);
        builder.message = activity.getString(R.string.backup_dialog_restore_msg);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.dismiss(activity, builder);
                RestoreTask.getInstance().startUriRestore(activity, uri);
            }
        };
        Dialog2.show(activity, builder);
    }

    /**
     * Asks before deleting one Drive backup; the delete itself and the loading state live in
     * DeleteBackupClickListener and DeleteBackupTask.
     */
    public static void showDeleteDriveBackupDialog(final BackupLocalActivity activity, final Drive drive, final com.google.api.services.drive.model.File file) {
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(R.string.backup_dialog_delete_msg);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DeleteBackupClickListener(activity, builder, drive, file);
        Dialog2.show(activity, builder);
    }

    /**
     * Asks before removing every Drive backup; confirming shows the loading state and runs
     * BackupCleaner on the IO executor.
     */
    public static void showDeleteAllBackupsDialog(final BackupLocalActivity activity, final Drive drive) {
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(R.string.backup_dialog_delete_all_msg);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.dismiss(activity, builder);
                activity.setLoading(true);
                ExecutorPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A true result reloads the backup list; a false result skips the reload
                        // and only turns off the loading state that was set before the task was
                        // queued.
                        if (BackupCleaner.deleteAllBackups(drive)) {
                            activity.refreshBackups();
                            ToastUtils.show(activity, R.string.delete_success);
                        } else {
                            activity.setLoading(false);
                            ToastUtils.show(activity, R.string.delete_failed);
                        }
                    }
                });
            }
        };
        Dialog2.show(activity, builder);
    }

    /**
     * Asks before deleting a local backup file; the delete runs directly inside the click handler
     * rather than on the IO executor, and no loading state is shown.
     */
    public static void showDeleteLocalBackupDialog(final BackupLocalActivity activity, final File file) {
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(R.string.backup_dialog_delete_msg);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.dismiss(activity, builder);
                // The refresh and the success toast sit inside the try, so an exception from
                // either the delete or the refresh ends in the failure toast.
                try {
                    FileUtils.deleteFile(file);
                    activity.refreshBackups();
                    ToastUtils.show(activity, R.string.delete_success);
                } catch (Exception e) {
                    ToastUtils.show(activity, R.string.delete_failed);
                }
            }
        };
        Dialog2.show(activity, builder);
    }

    /**
     * Bottom sheet for one Drive backup, titled with the modified time the caller passes in and
     * offering restore and delete.
     */
    public static void showDriveBackupItemMenu(final BackupLocalActivity activity, final Drive drive, final com.google.api.services.drive.model.File file, final long modifiedTime) {
        DialogBuilder.SheetBuilder builder = DialogHelper.createSheetBuilder(activity);
        List<String> items = new ArrayList<>(3);
        items.add(activity.getString(R.string.restore));
        items.add(activity.getString(R.string.delete));
        builder.title = AppUtils.formatShortYearWithTime(modifiedTime);
        builder.items = items;
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogUtils.dismiss(activity, builder);
                // Positions follow the order in which the items were added, so 0 is restore and 1
                // is delete; the sheet is dismissed before the follow-up dialog opens.
                if (position == 0) {
                    showRestoreDriveBackupDialog(activity, drive, file);
                } else if (position == 1) {
                    showDeleteDriveBackupDialog(activity, drive, file);
                }
            }
        };
        DialogBuilder.show(activity, builder);
    }

    /**
     * Bottom sheet for a local backup file offering restore, delete and send, titled with the
     * file's last-modified time.
     */
    public static void showBackupLocalItemMenu(final BackupLocalActivity activity, final File file) {
        DialogBuilder.SheetBuilder builder = DialogHelper.createSheetBuilder(activity);
        List<String> items = new ArrayList<>(3);
        items.add(activity.getString(R.string.restore));
        items.add(activity.getString(R.string.delete));
        items.add(activity.getString(R.string.send));
        builder.title = AppUtils.formatShortYearWithTime(file.lastModified());
        builder.items = items;
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogUtils.dismiss(activity, builder);
                if (position == 0) {
                    // Restore takes a Uri, so the local file is converted with ShareUtils first,
                    // while send shares the file's absolute path instead.
                    showRestoreUriBackupDialog(activity, ShareUtils.getFileUri(activity, file));
                } else if (position == 1) {
                    showDeleteLocalBackupDialog(activity, file);
                } else if (position == 2) {
                    ShareUtils.shareFile(activity, file.getAbsolutePath());
                }
            }
        };
        DialogBuilder.show(activity, builder);
    }

    // note menus
    public static void showTrashNotesDialog(final Activity activity, List<Note> notes) {
        // Copying the caller's list means later changes to it do not reach the background task;
        // the message is chosen from the copy's size, so exactly one note gets the singular text
        // and any other count gets the plural.
        final ArrayList<Note> noteList = new ArrayList<>(notes);
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(noteList.size() == 1
                ?R.string.dialog_trash_note_msg
                :R.string.dialog_trash_notes_msg);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        // Confirming goes through DeleteNotesClickListener, so whether the notes are trashed or
        // removed follows the delete-mode preference.
        builder.positiveListener = new DeleteNotesClickListener(activity, builder, noteList);
        Dialog2.show(activity, builder);
    }

    /**
     * Asks before taking notes out of the trash; isSelectAll only chooses between the all-notes
     * message and the selected-items message.
     */
    public static void showRestoreNotesDialog(final Activity activity, List<Note> notes, boolean isSelectAll) {
        final ArrayList<Note> noteList = new ArrayList<>(notes);
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.restore);
        builder.message = activity.getString(isSelectAll
                ?R.string.dialog_restore_all_note_msg
                :R.string.dialog_restore_items_msg);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.dismiss(activity, builder);
                ExecutorPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // false clears the trash flag, the reverse of the trashing call in
                        // DeleteNotesTask.
                        NoteDao.getInstance().batchSetTrash(noteList, false);
                        EventBus.getInstance().refresh();
                        CloudSyncManager.startSyncWithDelay();
                        ToastUtils.show(activity, R.string.restored_successfully);
                    }
                });
            }
        };
        Dialog2.show(activity, builder);
    }

    /**
     * Asks before permanently deleting notes; unlike the trash dialog, the delete-mode preference
     * is not consulted here.
     */
    public static void showDeleteNotesDialog(final Activity activity, List<Note> notes, boolean isSelectAll) {
        final ArrayList<Note> noteList = new ArrayList<>(notes);
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(isSelectAll ?
                R.string.dialog_delete_all_note_msg : R.string.dialog_delete_notes_msg);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.dismiss(activity, builder);
                ExecutorPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        NoteDao.getInstance().batchDeleteNotes(noteList);
                        // After the chosen notes are removed, expired trash is purged in the same
                        // background run.
                        NoteDao.getInstance().deleteExpiredTrash();
                        EventBus.getInstance().refresh();
                        CloudSyncManager.startSyncWithDelay();
                        ToastUtils.show(activity, R.string.delete_success);
                    }
                });
            }
        };
        Dialog2.show(activity, builder);
    }

    /**
     * Single-note entry point: the note is wrapped in a one-element list, so the trash dialog
     * shows its singular message.
     */
    public static void showTrashNoteDialog(final Activity activity, final Note note) {
        List<Note> notes = Arrays.asList(note);
        showTrashNotesDialog(activity, notes);
    }

    /**
     * Asks before unarchiving; the wording depends on whether exactly one note is selected, and
     * the work runs in UnarchiveNotesClickListener and UnarchiveNotesTask.
     */
    public static void showUnarchiveNotesDialog(final Activity activity, List<Note> notes) {
        final ArrayList<Note> noteList = new ArrayList<>(notes);
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.unarchive);
        builder.message = activity.getString(noteList.size() == 1
                ? R.string.dialog_unarchive_note_msg
                : R.string.dialog_unarchive_notes_msg);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new UnarchiveNotesClickListener(activity, builder, noteList);
        Dialog2.show(activity, builder);
    }

    /**
     * Asks before archiving; the wording depends on whether exactly one note is selected, and the
     * work runs in ArchiveNotesClickListener and ArchiveNotesTask.
     */
    public static void showArchiveNotesDialog(final Activity activity, List<Note> notes) {
        final ArrayList<Note> noteList = new ArrayList<>(notes);
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.archive);
        builder.message = activity.getString(noteList.size() == 1
                ? R.string.dialog_archive_note_msg
                : R.string.dialog_archive_notes_msg);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new ArchiveNotesClickListener(activity, builder, noteList);
        Dialog2.show(activity, builder);
    }

    // action: 0 = delete, 1 = archive, 2 = unarchive
    public static void showNoteActionDialog(final Activity activity, int action) {
        // Only actions 0, 1 and 2 set a title and message; any other value leaves them as
        // createDialogBuilder returned them, while confirm still forwards that value.
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        switch (action) {
            case 0:
                builder.title = activity.getString(R.string.delete);
                builder.message = activity.getString(R.string.dialog_trash_note_msg);
                break;
            case 1:
                builder.title = activity.getString(R.string.archive);
                builder.message = activity.getString(R.string.dialog_archive_note_msg);
                break;
            case 2:
                builder.title = activity.getString(R.string.unarchive);
                builder.message = activity.getString(R.string.dialog_unarchive_note_msg);
                break;
        }
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses dismissAll instead of dismissing this builder alone; the cast means the
                // activity passed in must be a NoteEditActivity, or the click throws
                // ClassCastException.
                DialogUtils.dismissAll();
                ((NoteEditActivity) activity).performNoteAction(action);
            }
        };
        Dialog2.show(activity, builder);
    }

    // label menus
    public static void showRenameLabelDialog(final Activity activity, final Label label) {
        // The inflated layout root is cast directly to EditText, so layout_create_folder must have
        // an EditText as its root; the field is styled with the current theme's text and hint
        // colours.
        final EditText editText = (EditText) LayoutInflater.from(activity)
                .inflate(R.layout.layout_create_folder, null);
        ThemeConfig config = ThemeManager.getInstance().getCurrentTheme();
        EditTextUtils.applyStyle(editText, config.getTextColor(), config.getHintColor());

        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.customView = editText;
        builder.title = activity.getString(R.string.rename);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.flags = 37;

        // The field is prefilled with the current title and fully selected so that typing replaces
        // it; input is capped at 120 characters and the soft keyboard is toggled for the field.
        editText.setText(label.getTitle());
        editText.setSelectAllOnFocus(true);
        Selection.selectAll(editText.getText());
        EditTextUtils.setMaxLength(editText, 120);
        KeyboardUtils.toggleSoftInput(editText, activity);

        builder.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.dismiss(activity, builder);
                // The keyboard is toggled again on cancel, balancing the toggle made while the
                // dialog was being built.
                KeyboardUtils.toggleSoftInput(editText, activity);
            }
        };
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newTitle = EditTextUtils.getText(editText, false);
                // One timestamp is taken up front so the database row and the in-memory label get
                // the same modified time.
                long modifiedTime = System.currentTimeMillis();
                int messageId;
                // Empty and duplicate titles return early without dismissing, so the dialog stays
                // open for another try; for example, typing a title that another label already has
                // shows label_tip and keeps the text in the field.
                if (TextUtils.isEmpty(newTitle)) {
                    ToastUtils.show(activity, R.string.folder_name_null);
                    return;
                } else if (LabelDao.getInstance().existsByTitle(newTitle)) {
                    ToastUtils.show(activity, activity.getString(R.string.label_tip));
                    return;
                } else if (LabelDao.getInstance().updateTitle(label.getId(), newTitle, modifiedTime)) {
                    label.setTitle(newTitle);
                    label.setModifiedDate(modifiedTime);
                    WidgetIntents.refreshLabelWidgets(activity, label);
                    EventBus.getInstance().post(new LabelUpdatedEvent(label));
                    EventBus.getInstance().post(new PasswordClearedEvent());
                    CloudSyncManager.startSyncWithDelay();
                    messageId = R.string.rename_success;
                } else {
                    messageId = R.string.rename_fail;
                }
                ToastUtils.show(activity, messageId);
                DialogUtils.dismiss(activity, builder);
            }
        };
        Dialog2.show(activity, builder);
    }

    public static void showDeleteLabelDialog(final Activity activity, final Label label) {
        // The message uses the same delete-mode check that DeleteLabelTask makes, so mode 0 warns
        // of outright deletion and any other mode warns of trashing.
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(NotePreferences.getInstance().getDeleteMode() == 0
                ? R.string.dialog_delete_folder_msg : R.string.dialog_trash_folder_msg);
        builder.positiveText = activity.getString(R.string.confirm);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DeleteLabelClickListener(activity, builder, label);
        Dialog2.show(activity, builder);
    }

    // menu select
    public interface ItemSelectListener {
        /**
         * itemId is the string resource id of the chosen row, or -1 when the sheet is cancelled;
         * useDefault is handed back unchanged from the caller.
         */
        void onItemSelected(int itemId, boolean useDefault);
    }

    /**
     * Cancel path of showItemSelectDialog: it reports -1 as the item id so a listener can tell a
     * cancellation from a real choice.
     */
    private static void invokeChoice(ItemSelectListener listener, boolean useDefault, DialogInterface dialog) {
        if (listener != null) {
            listener.onItemSelected(-1, useDefault);
        }
    }

    /**
     * Shows a sheet whose rows are the given string resources under the attachment title, and
     * reports the chosen resource id, not the position, to the listener.
     */
    public static void showItemSelectDialog(final Activity activity, final List<Integer> items,
                                            final ItemSelectListener listener, final boolean useDefault) {
        DialogBuilder.SheetBuilder builder = DialogHelper.createSheetBuilder(activity);
        List<String> itemList = new ArrayList<>(items.size());
        for (Integer itemId : items) {
            itemList.add(activity.getString(itemId));
        }
        builder.items = itemList;
        builder.title = activity.getString(R.string.attachment);
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check ignores clicks outside the list, and with a null listener a
                // click only closes the sheet.
                if (listener != null && position >= 0 && position < items.size()) {
                    Integer selectedItem = items.get(position);
                    listener.onItemSelected(selectedItem, useDefault);
                }
                DialogUtils.dismiss(activity, builder);
            }
        };
        // Cancelling the sheet goes through invokeChoice, which reports -1 to the listener.
        builder.cancelListener = dialog -> invokeChoice(listener, useDefault, dialog);
        DialogBuilder.show(activity, builder);
    }

    /**
     * Camera and gallery are always offered; video and files are added only when the activity is
     * the note editor, so other screens get a two-row sheet.
     */
    public static void showAttachmentDialog(Activity activity, ItemSelectListener listener, boolean useDefault) {
        List<Integer> items = new ArrayList<>();
        items.add(R.string.take_photo);
        items.add(R.string.choose_from_gallery);
        if (activity instanceof NoteEditActivity) {
            items.add(R.string.insert_video);
            items.add(R.string.insert_files);
        }
        showItemSelectDialog(activity, items, listener, useDefault);
    }

    /**
     * The audio and link rows appear only when their flags are set, so positions shift; with both
     * flags false the list is photo, gallery, video, files, and files sits at position 3 rather
     * than 5. useDefault is always false here.
     */
    public static void showEditorInsertDialog(NoteEditActivity activity,
                                              boolean isAvailableRecord, boolean isAvailableLink,
                                              ItemSelectListener listener) {
        List<Integer> items = new ArrayList<>();
        items.add(R.string.take_photo);
        items.add(R.string.choose_from_gallery);
        items.add(R.string.insert_video);
        if (isAvailableRecord) {
            items.add(R.string.insert_audio);
        }
        if (isAvailableLink) {
            items.add(R.string.insert_link);
        }
        items.add(R.string.insert_files);
        showItemSelectDialog(activity, items, listener, false);
    }
}
