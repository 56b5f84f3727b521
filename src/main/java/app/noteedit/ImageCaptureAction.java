/*
 * Inserts a photo taken with the camera. run gets the camera output URI from AppUtils, then
 * ImageUriCopier copies it asynchronously and hands back a path, which is wrapped in an
 * ImageEntity and inserted.
 */
package app.noteedit;

import android.net.Uri;

import app.media.ImageUriCopier;
import app.util.AppUtils;

import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import net.calrorex.notes.activity.NoteEditActivity;

public class ImageCaptureAction extends EditAction {

    public ImageCaptureAction(NoteEditActivity activity, RichTextEditorPresenter editor) {
        super(activity, editor);
    }

    private void insertImage(String path) {
        editor.insertImage(new ImageEntity(path));
    }

    /**
     * Public so that any image URI can go through the same copy-and-insert path as the camera
     * output.
     */
    public void insertImageFromUri(Uri uri) {
        ImageUriCopier.copyImageFromUriAsync(activity, uri, false, this::insertImage);
    }

    @Override
    public void run() {
        Uri cameraOutputUri = AppUtils.getCameraOutputUri(activity);
        insertImageFromUri(cameraOutputUri);
    }
}
