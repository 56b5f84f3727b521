/*
 * Copies videos given as content URIs into files in PathConfig's video folder and rejects any over
 * SIZE_LIMIT. copyVideosFromUriAsync runs importVideo for each URI on the IO executor, keeps the
 * non-null results and posts the list to the caller's consumer. importVideo opens its cursor and
 * both streams and closes them itself.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.util.Consumer;

import com.prisario.richeditorlibrary.editor.entity.VideoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.common.FileUtils;
import app.common.IoUtils;
import app.common.ToastUtils;
import app.thread.ExecutorPools;
import app.util.PathConfig;
import app.util.StreamUtils;
import utils.DelayedExecutor;

import note.reminder.notepad.notebook.R;

/**
 * Copies videos given as content URIs into the app's video folder, like VideoImporter does for
 * file paths (same 25 MB limit, same naming).
 */
public class VideoUriImporter {
    /**
     * 25 × 1024 × 1024 bytes. It is checked twice: against the size the provider reports and
     * against the bytes actually copied.
     */
    private static final long SIZE_LIMIT = 26214400L;

    /**
     * Returns the copied video, or null when it is too large or cannot be read.
     */
    public static VideoEntity importVideo(Context context, Uri uri) {
        InputStream is = null;
        FileOutputStream fos = null;
        Cursor cursor = null;
        try {
            String displayName = UriUtils.getDisplayName(context, uri);
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            // The reported size is only a first check. When the provider gives no cursor or no
            // row, the copy goes ahead and the limit is enforced once the copy is done.
            if (cursor != null && cursor.moveToFirst() && cursor.getLong(0) > SIZE_LIMIT) {
                return null;
            }
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }
            File file = new File(PathConfig.getVideoDir(), ImageCopier.nextFileStamp() + ".mp4");
            FileUtils.createFile(file.getAbsolutePath(), true);
            fos = new FileOutputStream(file);
            long size = StreamUtils.copy(is, fos);
            // Catches videos whose size was unknown or understated. For example, when a provider
            // reports nothing for a 30 MB video, all of it is copied and then the file is removed.
            if (size > SIZE_LIMIT) {
                // The stream is closed before the delete, and set to null so the finally block
                // does not close it a second time.
                IoUtils.closeQuietly(fos);
                fos = null;
                file.delete();
                return null;
            }
            // Without a display name, the stored file name (the stamp plus ".mp4") is what is
            // shown.
            return new VideoEntity(file.getAbsolutePath(), displayName != null ? displayName : file.getName(), size);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(cursor);
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Copies on the IO thread and hands the copied videos to complete on the main thread; a toast
     * tells when none could be copied.
     */
    public static void copyVideosFromUriAsync(final Context context, final List<Uri> uris, final Consumer<List<VideoEntity>> complete) {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<VideoEntity> videos = new ArrayList<>();
                if (uris != null) {
                    for (Uri uri : uris) {
                        VideoEntity video = importVideo(context, uri);
                        if (video != null) {
                            videos.add(video);
                        }
                    }
                }
                if (videos.isEmpty()) {
                    ToastUtils.show(context, R.string.video_not_found_tips);
                }
                // The consumer is called even when nothing was copied, so it receives an empty
                // list rather than null.
                DelayedExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        complete.accept(videos);
                    }
                });
            }
        });
    }
}
