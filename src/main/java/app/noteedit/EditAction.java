/*
 * Base for note editor actions: it holds the activity and the editor presenter, and each subclass
 * applies one result in run.
 */
package app.noteedit;

import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;

import net.calrorex.notes.activity.NoteEditActivity;

public abstract class EditAction implements Runnable {
    protected final NoteEditActivity activity;
    protected final RichTextEditorPresenter editor;

    public EditAction(NoteEditActivity activity, RichTextEditorPresenter editor) {
        this.activity = activity;
        this.editor = editor;
    }
}
