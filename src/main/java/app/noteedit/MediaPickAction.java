/*
 * Inserts images chosen by the user. On API 33 and above, content URIs from the Intent are copied
 * by ImageUriCopier; below that, the KEY_MEDIA_DATA path list is copied by ImageCopier. Each route
 * shows the loading indicator, and its callback inserts the resulting image paths when there are
 * any, then hides the indicator.
 */
package app.noteedit;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.media.ImageCopier;
import app.media.ImageUriCopier;
import app.media.UriUtils;

import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;

public class MediaPickAction extends EditAction {
    /**
     * Holds an empty list on API 33 and above; below that, it holds whatever
     * getStringArrayListExtra returned, which is null when the extra is absent.
     */
    private final List<String> pathList;
    private final List<Uri> uriList = new ArrayList<>();

    public MediaPickAction(NoteEditActivity activity, RichTextEditorPresenter editor, Intent data) {
        super(activity, editor);
        // run repeats this SDK test, so each route reads the list this branch filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.pathList = new ArrayList<>();
            uriList.addAll(UriUtils.getUrisFromIntent(data));
        } else {
            this.pathList = data.getStringArrayListExtra("KEY_MEDIA_DATA");
        }
    }

    /**
     * Insertion is skipped for an empty result, but the indicator is hidden in every case.
     */
    private void onPathsInserted(List<String> list) {
        if (!list.isEmpty()) {
            editor.insertImages(list);
        }
        activity.showLoading(false);
    }

    private void onUrisInserted(List<String> list) {
        if (!list.isEmpty()) {
            editor.insertImages(list);
        }
        activity.showLoading(false);
    }

    public void insertPaths(List<String> paths) {
        activity.showLoading(true);
        ImageCopier.copyImagesAsync(activity, paths, this::onPathsInserted);
    }


    /**
     * Public so that a caller can insert other URIs directly; it shows the indicator itself.
     */
    public void insertUris(List<Uri> uris) {
        activity.showLoading(true);
        ImageUriCopier.copyImagesFromUriAsync(activity, uris, this::onUrisInserted);
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            insertUris(uriList);
        } else {
            insertPaths(pathList);
        }
    }
}
