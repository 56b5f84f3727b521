/*
 * Inserts videos chosen by the user. On API 33 and above, the constructor collects content URIs
 * from the Intent and run copies them with VideoUriImporter. Below that, it reads a single path
 * from KEY_MEDIA_DATA and copies it with VideoImporter. Both routes show the loading indicator
 * first; the matching callback then inserts any copied VideoEntity items and hides the indicator.
 */
package app.noteedit;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.media.UriUtils;
import app.media.VideoImporter;
import app.media.VideoUriImporter;

import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;

public class MediaInsertAction extends EditAction {
    private final List<Uri> uriList = new ArrayList<>();
    private final List<String> pathList = new ArrayList<>();

    public MediaInsertAction(NoteEditActivity activity, RichTextEditorPresenter editor, Intent data) {
        super(activity, editor);
        // The same SDK test is repeated in run, so the list filled here is always the one run
        // uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            uriList.addAll(UriUtils.getUrisFromIntent(data));
        } else {
            // On older APIs only one path is carried; a missing extra leaves the list empty, and
            // an empty list is still passed to the copier.
            String path = data.getStringExtra("KEY_MEDIA_DATA");
            if (path != null) {
                pathList.add(path);
            }
        }
    }

    /**
     * An empty result skips insertion, but the indicator is hidden in every case.
     */
    private void onPathsInserted(List<VideoEntity> list) {
        if (!list.isEmpty()) {
            editor.insertVideos(list);
        }
        activity.showLoading(false);
    }

    private void onUrisInserted(List<VideoEntity> list) {
        if (!list.isEmpty()) {
            editor.insertVideos(list);
        }
        activity.showLoading(false);
    }

    /**
     * Public so that a caller can insert other paths directly; it shows the indicator itself.
     */
    public void insertPaths(List<String> paths) {
        activity.showLoading(true);
        VideoImporter.copyVideosAsync(activity, paths, this::onPathsInserted);
    }


    public void insertUris(List<Uri> uris) {
        activity.showLoading(true);
        VideoUriImporter.copyVideosFromUriAsync(activity, uris, this::onUrisInserted);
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
