/*
 * Applies the image editor's result. The source and edited ImageEntity come from the Intent. If
 * the delete flag is set, the source image is removed by its path; otherwise the source is
 * replaced with the edited version.
 */
package app.noteedit;

import android.content.Intent;

import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import net.calrorex.notes.activity.NoteEditActivity;

public class ImageEditAction extends EditAction {
    private final Intent intent;

    public ImageEditAction(NoteEditActivity activity, RichTextEditorPresenter editor, Intent data) {
        super(activity, editor);
        this.intent = new Intent(data);
    }

    @Override
    public void run() {
        ImageEntity src = intent.getParcelableExtra("doodle_src");
        ImageEntity dst = intent.getParcelableExtra("doodle_data");
        // Both entities are required even when deleting, so a result without doodle_data never
        // removes the image.
        if (src == null || dst == null) {
            return;
        }
        if (intent.getBooleanExtra("delete", false)) {
            editor.removeImage(src.path);
        } else {
            editor.replaceImage(src, dst);
        }
    }
}
