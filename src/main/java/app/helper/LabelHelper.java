/*
 * Builds label entities with their default field values and switches a label's lock, which also
 * locks or unlocks every note in that label. setLabelLocked does all its work on the IO executor
 * in a fixed order: the label's lock date, then its notes, the list widgets, a
 * PasswordClearedEvent, a delayed cloud sync and finally a toast.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;

import app.cloudsync.CloudSyncManager;
import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;
import app.util.EventBus;
import app.thread.ExecutorPools;

import app.event.PasswordClearedEvent;

import java.util.List;

import app.common.ToastUtils;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

public class LabelHelper {
    public static Label createAllNotesLabel(Context context) {
        // The label gets its title from resources, starts unlocked with no cover, and takes its
        // sort order from the saved all-notes sort preference.
        Label label = new Label(2);
        label.setTitle(context.getString(R.string.all_notes));
        label.setLockDate(0);
        label.setCoverId(-1);
        label.setCoverPath(null);
        label.setSort(NotePreferences.getInstance().getAllLabelSort());
        return label;
    }

    public static Label createLabel(String title) {
        Label label = new Label();
        label.setType(1);
        label.setTitle(title);
        // Created and modified dates share one timestamp, so a new label starts out unmodified.
        label.setCreatedDate(System.currentTimeMillis());
        label.setModifiedDate(label.getCreatedDate());
        // Starts unlocked, not in trash, with no widgets, no cover (-1) and sort 0.
        label.setLockDate(0);
        label.setTrashDate(0);
        label.setWidgetIds(null);
        label.setCoverId(-1);
        label.setCoverPath(null);
        label.setSort(0);
        return label;
    }

    public static void setLabelLocked(Activity activity, Label label, boolean locked) {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The lock date is the current time when locking and 0 when unlocking. The passed
                // label is changed in place on the worker thread, so callers holding it see the
                // new date.
                label.setLockDate(locked ? System.currentTimeMillis() : 0L);
                LabelDao.getInstance().updateLockDate(label.getId(), label.getLockDate());

                // Notes are queried only after the label's date is saved, and they all get the
                // same lock value.
                List<Note> notes = NoteDao.getInstance().queryLabelNotes(label);
                NoteDao.getInstance().batchSetLock(notes, locked);
                NoteSecurity.updateNoteLocks(activity, notes);
                WidgetIntents.notifyListWidgetUpdate(activity);
                EventBus.getInstance().post(new PasswordClearedEvent());
                CloudSyncManager.startSyncWithDelay();

                ToastUtils.show(activity, locked ? R.string.locked_successfully : R.string.unlocked_successfully);
            }
        });
    }

}
