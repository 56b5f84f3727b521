/*
 * Background work behind the archive confirmation: marks the listener's notes archived, updates
 * their lock state, list widgets and event subscribers, schedules a delayed cloud sync and ends
 * with a success toast.
 */
package ui.dialog2;

import app.cloudsync.CloudSyncManager;
import app.common.ToastUtils;
import app.helper.NoteSecurity;
import app.helper.WidgetIntents;
import app.notes.dao.NoteDao;
import app.util.EventBus;

import note.reminder.notepad.notebook.R;

class ArchiveNotesTask implements Runnable {
    final ArchiveNotesClickListener listener;

    ArchiveNotesTask(ArchiveNotesClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // true selects archiving; UnarchiveNotesTask makes the same call with false.
        NoteDao.getInstance().batchArchiveNotes(listener.notes, true);
        NoteSecurity.updateNoteLocks(listener.activity, listener.notes);
        WidgetIntents.notifyListWidgetUpdate(listener.activity);
        EventBus.getInstance().refresh();
        CloudSyncManager.startSyncWithDelay();
        ToastUtils.show(listener.activity, R.string.archive_successfully);
    }
}
