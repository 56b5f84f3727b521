/*
 * Background work behind the unarchive confirmation: clears the archived state of the listener's
 * notes, updates their locks, list widgets and event subscribers, schedules a delayed cloud sync
 * and shows a success toast.
 */
package ui.dialog2;

import app.cloudsync.CloudSyncManager;
import app.common.ToastUtils;
import app.helper.NoteSecurity;
import app.helper.WidgetIntents;
import app.notes.dao.NoteDao;
import app.util.EventBus;

import note.reminder.notepad.notebook.R;

class UnarchiveNotesTask implements Runnable {
    final UnarchiveNotesClickListener listener;

    UnarchiveNotesTask(UnarchiveNotesClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // false selects unarchiving; ArchiveNotesTask makes the same call with true.
        NoteDao.getInstance().batchArchiveNotes(listener.notes, false);
        NoteSecurity.updateNoteLocks(listener.activity, listener.notes);
        WidgetIntents.notifyListWidgetUpdate(listener.activity);
        EventBus.getInstance().refresh();
        CloudSyncManager.startSyncWithDelay();
        ToastUtils.show(listener.activity, R.string.unarchive_successfully);
    }
}
