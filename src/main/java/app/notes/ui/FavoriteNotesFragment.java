/*
 * Lists the notes that carry the favorite label, loading them in the background and ordering them
 * by the sort mode stored for favorites; the create menu starts a new note that is already
 * labelled favorite.
 */
package app.notes.ui;

import android.view.View;

import java.util.List;

import app.helper.NotePreferences;
import app.helper.NoteSorter;
import app.notes.dao.NoteDao;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

public class FavoriteNotesFragment extends NoteCreateFragment {

    public static FavoriteNotesFragment newInstance() {
        return new FavoriteNotesFragment();
    }

    @Override
    protected Object doInBackground(Object data) {
        List<Note> notes = NoteDao.getInstance().queryNotesByLabel(Label.FAVORITE_NOTE);
        return NoteSorter.sortNotes(NotePreferences.getInstance().getInt("key_sort_by_favorite"), notes);
    }

    @Override
    protected void initExtraViews(View rootView) {
        super.initExtraViews(rootView);
        emptyView.setEmptyText(getString(R.string.note_list_empty_tips_favorite));
    }

    @Override
    public void onMenuSelected(int which) {
        // Menu positions map to creation modes in reverse: position 0 gives 3, 1 gives 2 and 2
        // gives 1, while any other position does nothing.
        if (which == 0) {
            NoteEditActivity.startCreate(activity, Label.FAVORITE_NOTE, 3);
            return;
        }
        if (which == 1) {
            NoteEditActivity.startCreate(activity, Label.FAVORITE_NOTE, 2);
            return;
        }
        if (which == 2) {
            NoteEditActivity.startCreate(activity, Label.FAVORITE_NOTE, 1);
        }
    }
}
