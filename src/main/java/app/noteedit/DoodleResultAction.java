/*
 * Inserts into the note the drawing returned by the doodle screen, which arrives as an ImageEntity
 * in the result Intent's doodle_data extra.
 */
package app.noteedit;

import android.content.Intent;

import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import net.calrorex.notes.activity.NoteEditActivity;

public class DoodleResultAction extends EditAction {

    private final Intent intent;

    public DoodleResultAction(NoteEditActivity activity, RichTextEditorPresenter editor, Intent data) {
        super(activity, editor);
        this.intent = new Intent(data);
    }

    @Override
    public void run() {
        // A missing extra yields null, and then nothing is inserted.
        ImageEntity entity = intent.getParcelableExtra("doodle_data");
        if (entity != null) {
            editor.insertImage(entity);
        }
    }
}
