/*
 * Writes a crash report string to a timestamped text file in an "error" folder under the public
 * Documents directory, inside a folder named after the package. Below Android 11 it creates the
 * file by path and writes the string directly. On Android 11 and later it inserts a pending
 * MediaStore Files row, streams the bytes into it, then clears the pending flag and expiry so the
 * entry is published. The single static method keeps no state, and each call derives its file name
 * from the current time.
 */
package app.crash;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import common.DateFormatUtil;
import app.common.FileUtils;
import app.common.IoUtils;
import util.Logger2;
import app.common.StringUtils;
import app.util.StreamUtils;

public class CrashLogWriter {

    public static void writeCrashLog(Context context, String infos) {
        // The folder is Documents/<package name>/error/, for example ".../Documents/x.y/error/"
        // for package "x.y".
        String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + context.getPackageName() + "/error/";
        long time = System.currentTimeMillis();
        // The name has one-second resolution, so two crashes within the same second produce the
        // same "Crash_yyyy_MM_dd_HH_mm_ss.txt" name.
        String title = "Crash_" + DateFormatUtil.format(time, "yyyy_MM_dd_HH_mm_ss");
        File file = new File(saveDir, title + ".txt");
        String savePath = file.getAbsolutePath();
        // Before API 30 (R) the file is written through the plain path, and none of the MediaStore
        // steps below run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            FileUtils.createFile(savePath, true);
            IoUtils.writeString(infos, file);
            return;
        }
        // Scoped storage: insert a pending MediaStore entry, write it, then publish it
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.TITLE, title);
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, file.getName());
        String relativePath = FileUtils.getRelativePath(savePath);
        // When the relative-path helper returns the path unchanged, the path is treated as not
        // mappable to a MediaStore relative path, and the method returns without writing anything.
        if (StringUtils.isEqual(savePath, relativePath)) {
            return;
        }
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, "text/plain");
        values.put(MediaStore.MediaColumns.SIZE, infos.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, time / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, time / 1000);
        // The expiry is one day after the insert (60*60*24 = 86400 seconds). It only matters while
        // the row is still pending.
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, time / 1000 + 60 * 60 * 24);
        // IS_PENDING=1 keeps the row hidden from other apps until the bytes are written and it is
        // published below.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        // A null Uri means the insert failed, so nothing is written.
        Uri insert = resolver.insert(MediaStore.Files.getContentUri("external"), values);
        if (insert == null) {
            return;
        }
        // String.getBytes() with no argument uses the platform default charset, which is UTF-8 on
        // Android.
        byte[] bytes = infos.getBytes();
        OutputStream os = null;
        ByteArrayInputStream is = null;
        try {
            OutputStream os2 = resolver.openOutputStream(insert);
            os = os2;
            is = new ByteArrayInputStream(bytes);
            StreamUtils.copy(is, os);
        } catch (IOException e) {
            Logger2.error("IOUtil", e);
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
        }
        // Clearing the values first makes the update touch only the pending flag and the expiry.
        // The row is published even if the copy above failed and was only logged.
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
        resolver.update(insert, values, null, null);
    }
}
