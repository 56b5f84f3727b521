/*
 * Removes or trashes the listener's notes on a background thread, depending on the delete-mode
 * preference. It then clears their locks, updates list widgets and subscribers, schedules a
 * delayed sync and confirms with a toast.
 */
package ui.dialog2;

import app.common.ToastUtils;
import app.helper.NotePreferences;
import app.helper.NoteSecurity;
import app.helper.WidgetIntents;
import app.notes.dao.NoteDao;
import app.util.EventBus;
import app.cloudsync.CloudSyncManager;

import note.reminder.notepad.notebook.R;

class DeleteNotesTask implements Runnable {
    final DeleteNotesClickListener listener;

    DeleteNotesTask(DeleteNotesClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // delete mode 0 removes notes directly, otherwise they go to the trash
        if (NotePreferences.getInstance().getDeleteMode() == 0) {
            NoteDao.getInstance().batchDeleteNotes(listener.notes);
        } else {
            NoteDao.getInstance().batchSetTrash(listener.notes, true);
        }
        // Runs after either branch, so notes moved to trash lose their locks as well as notes
        // removed outright.
        NoteSecurity.removeNoteLocks(listener.activity, listener.notes, true);
        WidgetIntents.notifyListWidgetUpdate(listener.activity);
        EventBus.getInstance().refresh();
        CloudSyncManager.startSyncWithDelay();
        ToastUtils.show(listener.activity,R.string.delete_success);
    }
}
