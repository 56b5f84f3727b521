/*
 * Shows one note, looked up by id, in a rich-text editor layout with a note header above it.
 * initViews builds the header holder and the editor presenter, registers this fragment as the
 * editor's callback, and starts the background load. doInBackground fetches the note, and
 * onDataLoaded fills the header and the editor. Word-count updates from the editor go to the
 * header's index, and the editor is released when the view is destroyed.
 */
package app.notes.ui;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.richeditorlibrary.editor.EditorCallback;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.StyleEditorBase;
import com.prisario.richeditorlibrary.editor.FontStyle;
import com.prisario.richeditorlibrary.editor.entity.WordInfo;
import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;

import app.helper.NoteActions;
import app.note.ui.NoteItemViewHolder;
import app.notes.dao.NoteDao;

import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import ui.dialog.ThemedEventFragment;

public class NotePreviewFragment extends ThemedEventFragment implements EditorCallback {
    private RichTextEditorPresenter editor;
    private NoteItemViewHolder noteHead;

    public static NotePreviewFragment newInstance(long noteId) {
        NotePreviewFragment notePreviewFragment = new NotePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("noteId", noteId);
        notePreviewFragment.setArguments(bundle);
        return notePreviewFragment;
    }

    @Override
    public void onActiveStateChanged(boolean active) {
    }

    @Override
    public void onFormatChanged(boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
    }

    @Override
    public void onSelectionChanged(int selectionStart, int selectionEnd) {
    }

    @Override
    public void onStyleStateChanged(FontStyle styleState) {
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    protected void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // The editor layout sits three levels deep: editor_root, then editor_layout, then
        // richTextEditorLayout.
        RichTextEditorLayout richTextEditorLayout = view.findViewById(R.id.editor_root).findViewById(R.id.editor_layout).findViewById(R.id.richTextEditorLayout);
        this.noteHead = new NoteItemViewHolder(this.activity, view.findViewById(R.id.note_edit_head));
        this.editor = new RichTextEditorPresenter(this.activity, richTextEditorLayout);
        // Registers this fragment as the editor's callback, which is how onWordInfoChanged gets
        // called.
        this.editor.setStyleListener(this);
        BaseBundle arguments = getArguments();
        // Uses 0 as the id when the fragment has no arguments; if the lookup then yields null,
        // onDataLoaded shows a new note instead.
        runInBackground(arguments != null ? arguments.getLong("noteId", 0L) : 0L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_preview;
    }

    @Override
    protected Object doInBackground(Object noteId) {
        // noteId is the Long id passed to runInBackground in initViews.
        return NoteDao.getInstance().getNoteById(((Long) noteId).longValue());
    }

    @Override
    protected void onDataLoaded(Object obj, Object result) {
        Note note = (Note) result;
        if (note == null) {
            // A note that cannot be found is replaced by a fresh note from NoteActions, so the
            // header and editor always get a note to bind.
            note = NoteActions.newAllNote();
        }
        this.noteHead.bindTime(note);
        // The index starts at 0 and is replaced by the word count each time the editor reports
        // word info.
        this.noteHead.setIndex(0);
        this.noteHead.bindLock(note);
        this.noteHead.bindPin(note);
        this.editor.setContent(note.getData(), true);
    }

    @Override
    public void onWordInfoChanged(WordInfo wordInfo) {
        this.noteHead.setIndex(wordInfo.getWordCount());
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    @Override
    public void onDestroyView() {
        // The editor is null when initViews never ran, and release is skipped in that case; it is
        // called before the base class tears down the view.
        StyleEditorBase richTextEditorPresenter = this.editor;
        if (richTextEditorPresenter != null) {
            richTextEditorPresenter.release();
        }
        super.onDestroyView();
    }
}
