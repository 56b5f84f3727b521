/*
 * Creates a MediaStore image entry for a file, returns an OutputStream for the image bytes, and
 * afterwards either corrects the recorded size or removes the entry. Call openOutputStream first,
 * since it sets path, uri and the stream. After writing, call updateImageSize on success or
 * deleteImage on failure; both close the stream. On Android Q and later the bytes go through the
 * content resolver, while earlier versions write to filePath and record it in the DATA column.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.common.FileUtils;
import app.common.IoUtils;

public class MediaStoreImageWriter {

    private String path;
    private OutputStream outputStream;
    private Uri uri;

    public static Uri insertImage(Context context, String title, String filePath, String mimeType) {
        long currentMilliSeconds = System.currentTimeMillis();

        String mTitle = title;
        final ContentValues values = new ContentValues(10);
        values.put(MediaStore.Images.Media.TITLE, mTitle);
        // From Q on, the location is given as a relative path plus a display name instead of an
        // absolute DATA path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, FileUtils.getRelativePath(filePath));
            values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(filePath).getName());
        } else {
            values.put(MediaStore.Images.Media.DATA, filePath);
        }
        // SIZE starts at a fixed 1024 because the real length is known only after writing, and
        // updateImageSize replaces it.
        values.put(MediaStore.Images.Media.SIZE, 1024);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // MediaStore date columns are in seconds, hence the division by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, currentMilliSeconds / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentMilliSeconds / 1000);

        ContentResolver resolver = context.getContentResolver();
        // insert returns null when the provider refuses the row, and openOutputStream turns that
        // into an exception.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The stream is closed before the row is removed. With no uri, only the close happens.
     */
    public void deleteImage(Context context) {
        IoUtils.closeQuietly(outputStream);
        if (uri != null) {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(uri, null, null);
        }
    }

    /**
     * Takes the length of the file at path, which File.length reports as 0 when the file is
     * absent, and writes it to the SIZE column.
     */
    public void updateImageSize(Context context) {
        IoUtils.closeQuietly(outputStream);
        if (uri != null) {
            File photoFile = new File(path);
            long size = photoFile.length();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.SIZE, size);
            context.getContentResolver().update(uri, values, null, null);
        }
    }

    public Uri getUri() {
        return uri;
    }

    public OutputStream openOutputStream(Context context, String title, String filePath, String mimeType) throws FileNotFoundException {
        this.path = filePath;
        this.uri = insertImage(context, title, filePath, mimeType);
        // A failed insert leaves uri null, so later deleteImage and updateImageSize calls skip the
        // resolver.
        if (uri == null)
            throw new RuntimeException("Failed to insert Picture into MediaStore.");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            outputStream = context.getContentResolver().openOutputStream(uri);
            if (outputStream == null)
                throw new RuntimeException("Failed to open OutputStream.");
        } else {
            // Before Q, the bytes go straight to filePath after FileUtils.createFile.
            FileUtils.createFile(filePath, true);
            outputStream = new FileOutputStream(filePath);
        }
        return outputStream;
    }
}
