/*
 * Lists the notes of the reminder label, sorted in the background by the mode stored under
 * "key_sort_by_reminder", and shows a reminder-specific message when the list is empty.
 */
package app.notes.ui;

import android.view.View;

import java.util.List;

import app.helper.NotePreferences;
import app.helper.NoteSorter;
import app.notes.dao.NoteDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

public class ReminderNoteFragment extends NoteCreateFragment {
    public static ReminderNoteFragment newInstance() {
        return new ReminderNoteFragment();
    }

    @Override
    protected Object doInBackground(Object obj) {
        List<Note> reminderNotes = NoteDao.getInstance().queryNotesByLabel(Label.REMIND_NOTE);
        return NoteSorter.sortNotes(NotePreferences.getInstance().getInt("key_sort_by_reminder"), reminderNotes);
    }

    @Override
    protected void initExtraViews(View view) {
        super.initExtraViews(view);
        this.emptyView.setEmptyText(getString(R.string.reminder_notes_empty_tips));
    }
}
