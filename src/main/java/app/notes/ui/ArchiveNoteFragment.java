/*
 * Lists archived notes in the selectable note list. The background load fetches notes carrying the
 * archive label and sorts them by a sort setting kept only for this list. Its batch "add to"
 * action shows a hint instead of the label chooser.
 */
package app.notes.ui;

import android.view.View;

import java.util.List;

import app.helper.NotePreferences;
import app.helper.NoteSorter;
import app.notes.dao.NoteDao;
import app.common.ToastUtils;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

public class ArchiveNoteFragment extends SelectableNoteFragment {

    public static ArchiveNoteFragment newInstance() {
        ArchiveNoteFragment fragment = new ArchiveNoteFragment();
        return fragment;
    }

    @Override
    protected Object doInBackground(Object obj) {
        // Runs on the background thread started by onRefreshed, and the returned sorted list
        // reaches onDataLoaded as its result.
        List<Note> notes = NoteDao.getInstance().queryNotesByLabel(Label.ARCHIVE_NOTE);
        // "key_sort_by_archive" is separate from the other lists' sort keys, so the archive keeps
        // its own order.
        int sortBy = NotePreferences.getInstance().getInt("key_sort_by_archive");
        return NoteSorter.sortNotes(sortBy, notes);
    }


    @Override
    protected void initExtraViews(View view) {
        super.initExtraViews(view);
        emptyView.setEmptyText(getString(R.string.archive_notes_empty_tips));
    }

    @Override
    protected void onBatchMenuClick(View view) {
        // Only menu_add_to is replaced by a hint toast, and every other batch button keeps the
        // parent's behaviour.
        if (view.getId() == R.id.menu_add_to) {
            ToastUtils.show(activity, R.string.unarchive_note_tips);
        } else
            super.onBatchMenuClick(view);
    }

}
