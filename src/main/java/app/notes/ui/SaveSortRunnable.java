/*
 * Saves a dragged note order on the IO executor. It makes custom mode 5 the stored sort mode for
 * the all-notes or folder key, writes the snapshot's sort values for the current label, then
 * refreshes list widgets and schedules a cloud sync.
 */
package app.notes.ui;

import app.helper.NotePreferences;
import app.helper.WidgetIntents;
import app.notes.dao.NoteDao;
import app.cloudsync.CloudSyncManager;

class SaveSortRunnable implements Runnable {

    final SortUpdateTask sortTask;

    SaveSortRunnable(SortUpdateTask sortTask) {
        this.sortTask = sortTask;
    }

    @Override
    public void run() {
        String key = sortTask.adapter.getFragment().currentLabel.getType() == 2 ? "key_sort_by_all" : "key_sort_by_folder";
        if (NotePreferences.getInstance().getInt(key) != 5) {
            NotePreferences.getInstance().setInt(key, 5);
        }
        NoteDao.getInstance().batchUpdateSort(sortTask.list, sortTask.adapter.getFragment().currentLabel);
        WidgetIntents.notifyListWidgetUpdate(sortTask.adapter.getFragment().getContext());
        CloudSyncManager.startSyncWithDelay();
    }
}
