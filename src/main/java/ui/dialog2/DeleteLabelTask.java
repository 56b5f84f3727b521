/*
 * Deletes a label together with its notes on a background thread. The notes are removed outright
 * or moved to trash depending on the delete-mode preference. Widgets, note locks and event
 * subscribers are then updated, a delayed sync is scheduled and a toast is shown.
 */
package ui.dialog2;

import java.util.List;

import app.common.ToastUtils;
import app.event.LabelDeletedEvent;
import app.event.PasswordClearedEvent;
import app.helper.NotePreferences;
import app.helper.NoteSecurity;
import app.helper.WidgetIntents;
import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;
import app.util.EventBus;
import app.cloudsync.CloudSyncManager;

import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

class DeleteLabelTask implements Runnable {
    final DeleteLabelClickListener listener;

    DeleteLabelTask(DeleteLabelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The label's notes are looked up before the label is removed, and this one list feeds
        // both the delete-or-trash step and the lock removal below.
        List<Note> notes = NoteDao.getInstance().queryNotesByLabel(listener.label);
        LabelDao.getInstance().deleteLabel(listener.label);
        // delete mode 0 removes notes directly, otherwise they go to the trash
        if (NotePreferences.getInstance().getDeleteMode() == 0) {
            NoteDao.getInstance().batchDeleteNotes(notes);
        } else {
            NoteDao.getInstance().batchSetTrash(notes, true);
        }
        WidgetIntents.refreshWidgetsForLabel(listener.activity, listener.label, true);
        NoteSecurity.removeNoteLocks(listener.activity, notes, true);
        // Posted after all database writes, so a subscriber that reloads on these events reads the
        // label already removed.
        EventBus.getInstance().post(new LabelDeletedEvent(listener.label));
        EventBus.getInstance().post(new PasswordClearedEvent());
        CloudSyncManager.startSyncWithDelay();
        ToastUtils.show(listener.activity, R.string.delete_success);
    }
}
