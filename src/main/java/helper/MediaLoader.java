/*
 * Reads pictures or videos from MediaStore and groups them into picker folders. loadMedias queries
 * one content URI, newest first, and builds a Media for each row whose file exists; it checks
 * ExitCallback between rows so the caller can stop a long scan. loadFolders then turns that list
 * into an "all" folder followed by one folder per bucket, and sortMedias puts a list back in
 * newest-first order.
 */
package helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.richeditorlibrary.entity.Media;
import com.prisario.richeditorlibrary.entity.MediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.common.IoUtils;

/**
 * Reads the device's pictures or videos from the media store for the picker, and groups them by
 * folder.
 */
public class MediaLoader {

    public interface ExitCallback {
        boolean isExiting();
    }

    /**
     * loadMedias reads these columns by position (0 path, 1 size, 2 modified time, 3 bucket id, 4
     * bucket name), so reordering them breaks the reads.
     */
    private static final String[] PROJECTION = {
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
    };

    /**
     * type 2 lists videos, anything else pictures. Rows without a readable file are skipped, and
     * reading stops early once the callback reports that the picker is closing.
     */
    public static List<Media> loadMedias(Context context, int type, ExitCallback callback) {
        List<Media> medias = new ArrayList<>();
        // Any type other than TYPE_VIDEO becomes TYPE_IMAGE, and that value is stored in every
        // Media made.
        int mediaType = type == Media.TYPE_VIDEO ? Media.TYPE_VIDEO : Media.TYPE_IMAGE;
        Uri uri = mediaType == Media.TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Zero-size entries are filtered out by the query, and rows arrive newest modified
            // first.
            cursor = context.getContentResolver().query(uri, PROJECTION, MediaStore.MediaColumns.SIZE + ">0",
                    null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return medias;
            }
            while (cursor.moveToNext()) {
                // The check runs before each row, so an exit returns the items read so far.
                if (callback != null && callback.isExiting()) {
                    break;
                }
                String path = cursor.getString(0);
                // A store entry can point to a file that is gone, so only paths naming an existing
                // file are kept.
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    continue;
                }
                medias.add(new Media(path, mediaType, cursor.getLong(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getString(4)));
            }
        } catch (Exception e) {
            // Any failure also returns the partial list rather than throwing.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return medias;
    }

    /**
     * The "all" folder first, then one folder per bucket in the order the items come; each
     * folder's cover is its first item.
     */
    public static List<MediaFolder> loadFolders(Context context, List<Media> medias) {
        List<MediaFolder> folders = new ArrayList<>();
        MediaFolder all = MediaFolder.createAllFolder(context);
        folders.add(all);
        // The "all" folder is always present, even for a null list, which leaves its count and
        // cover unset.
        if (medias == null) {
            return folders;
        }
        all.setCount(medias.size());
        if (!medias.isEmpty()) {
            all.setCoverPath(medias.get(0).getData());
        }
        // The LinkedHashMap keeps first-seen order. For newest-first input A(bucket 1), B(bucket
        // 2), C(bucket 1), this gives all(3, cover A), then bucket 1(2, cover A), then bucket 2(1,
        // cover B).
        Map<Long, MediaFolder> byId = new LinkedHashMap<>();
        for (Media media : medias) {
            MediaFolder folder = byId.get(media.getFolderId());
            if (folder == null) {
                String name = media.getFolderName();
                // When the bucket has no name, the parent directory's name is used, or "" when the
                // path has no parent.
                if (TextUtils.isEmpty(name)) {
                    File parent = new File(media.getData()).getParentFile();
                    name = parent != null ? parent.getName() : "";
                }
                folder = new MediaFolder(media.getFolderId(), name);
                folder.setCoverPath(media.getData());
                byId.put(media.getFolderId(), folder);
            }
            folder.setCount(folder.getCount() + 1);
        }
        folders.addAll(byId.values());
        return folders;
    }

    /**
     * Newest first.
     */
    public static void sortMedias(List<Media> medias) {
        if (medias == null) {
            return;
        }
        Collections.sort(medias, new Comparator<Media>() {
            @Override
            public int compare(Media a, Media b) {
                // The arguments are swapped to sort descending. Long.compare avoids the overflow
                // that subtracting two longs could cause.
                return Long.compare(b.getDateModified(), a.getDateModified());
            }
        });
    }
}
