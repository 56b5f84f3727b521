/*
 * Applies a crop result to the note: it reads the original and cropped image paths from the result
 * Intent and has the editor swap the image at the first path for the second. It does nothing if
 * either path is empty.
 */
package app.noteedit;

import android.content.Intent;

import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;

import app.common.StringUtils;

import net.calrorex.notes.activity.NoteEditActivity;

public class CropResultAction extends EditAction {
    private final Intent intent;

    public CropResultAction(NoteEditActivity activity, RichTextEditorPresenter editor, Intent data) {
        super(activity, editor);
        // Copies the result Intent so that run reads the extras as they were when the action was
        // built.
        this.intent = new Intent(data);
    }

    @Override
    public void run() {
        String src = intent.getStringExtra("CROP_PATH");
        String dst = intent.getStringExtra("CROP_OUT_PATH");
        if (StringUtils.isEmpty(src) || StringUtils.isEmpty(dst)) {
            return;
        }
        editor.replaceImageByPath(src, dst);
    }
}
