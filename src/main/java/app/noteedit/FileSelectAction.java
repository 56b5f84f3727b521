/*
 * Adds an attachment picked by the user. run shows the loading indicator and copies the Intent's
 * data URI through FileImporter. onFileSelected hides the indicator and inserts the file entity.
 */
package app.noteedit;

import android.content.Intent;

import app.media.FileImporter;

import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.entity.FileEntity;

import net.calrorex.notes.activity.NoteEditActivity;

public class FileSelectAction extends EditAction {
    private final Intent intent;

    public FileSelectAction(NoteEditActivity activity, RichTextEditorPresenter editor, Intent data) {
        super(activity, editor);
        this.intent = new Intent(data);
    }

    /**
     * Completion callback of the copy: it hides the indicator even when the copy produced no
     * entity.
     */
    private void onFileSelected(FileEntity entity) {
        activity.showLoading(false);
        if (entity != null) {
            editor.insertFile(entity);
        }
    }

    @Override
    public void run() {
        // The indicator shown here is cleared only by onFileSelected.
        activity.showLoading(true);
        FileImporter.copyFileAsync(activity, intent.getData(), this::onFileSelected);
    }
}
