/*
 * Copies a document picked by Uri into the app's file directory under its display name and
 * describes the copy with a FileEntity. copyFileAsync runs copyFileFromUri on the IO executor and
 * then posts the result, possibly null, to the caller's Consumer through DelayedExecutor.
 * copyFileFromUri gets the name from UriUtils.getDisplayName and checks the size the provider
 * reports. It also checks that the target path stays inside the file directory, and only then
 * streams the bytes. Failures end in a null result, with a toast for errors and for oversized
 * files.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.core.util.Consumer;

import com.prisario.richeditorlibrary.editor.entity.FileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import utils.DelayedExecutor;
import app.common.FileUtils;
import app.common.IoUtils;
import util.Logger2;
import app.common.ToastUtils;

import note.reminder.notepad.notebook.R;

import app.thread.ExecutorPools;

import app.util.PathConfig;
import app.util.StreamUtils;

@SuppressLint("Range")
public class FileImporter {

  // File ----------------------------------------------------------------------------------------------

  public static FileEntity copyFileFromUri(Context context, Uri uri) {
    InputStream is = null;
    FileOutputStream fos = null;
    Cursor cursor = null;
    FileEntity fileEntity = null;
    try {
      String displayName = UriUtils.getDisplayName(context, uri);
      // A null name aborts through the catch block, which shows the generic failure toast and
      // returns null.
      if (displayName == null) {
        throw new IllegalStateException();
      }
      cursor = context.getContentResolver().query(uri, new String[] {OpenableColumns.SIZE}, null, null, null);
      // The size limit applies only when the provider returns a row; without one the copy goes
      // ahead with no limit.
      if (cursor != null && cursor.moveToFirst()) {
        long size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
        // 25 MB
        if (size > 26214400L) {
          // Example: 26,214,401 bytes exceeds 26,214,400 and returns null here; the finally block
          // still closes the cursor.
          ToastUtils.show(context, R.string.file_size_limit_tips);
          return null;
        }
      }
      is = context.getContentResolver().openInputStream(uri);

      File file = new File(PathConfig.getFileDir(), displayName);
      // Canonical paths resolve '..' segments, so a display name such as '../x' would land outside
      // the file directory and is refused through the catch block.
      if (!isInsideFolder(new File(PathConfig.getFileDir(), ""), file)) {
        throw new IllegalStateException();
      }
      FileUtils.createFile(file.getAbsolutePath(), true);
      // FileOutputStream truncates, so an earlier import with the same display name is
      // overwritten.
      fos = new FileOutputStream(file);
      // The entity's size is the byte count StreamUtils.copy returns, not the provider's SIZE
      // value.
      long size = StreamUtils.copy(is, fos);

      if (Logger2.DEBUG) {
        Log.i("myout", "copyFile from :" + uri + " to:" + file.getAbsolutePath());
      }

      fileEntity = new FileEntity(file.getAbsolutePath(), displayName, size);
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtils.show(context, R.string.failed);
    } finally {
      IoUtils.closeQuietly(cursor);
      IoUtils.closeQuietly(is);
      IoUtils.closeQuietly(fos);
    }
    return fileEntity;
  }

  /**
   * Appending the separator stops a sibling folder whose name starts with the folder's name from
   * matching; for example, folder /data/files would otherwise accept /data/files2/a.
   */
  private static boolean isInsideFolder(File folder, File file) throws IOException {
    String folderPath = folder.getCanonicalPath();
    if (!folderPath.endsWith(File.separator)) {
      folderPath = folderPath + File.separator;
    }
    return file.getCanonicalPath().startsWith(folderPath);
  }

  public static void copyFileAsync(Context context, Uri uri, Consumer<FileEntity> complete) {
    ExecutorPools.getIoExecutor().execute(() -> copyFileInBackground(context, uri, complete));
  }

  private static void notifyFileCopied(Consumer<FileEntity> complete, FileEntity fileEntity) {
    complete.accept(fileEntity);
  }

  private static void copyFileInBackground(Context context, Uri uri, Consumer<FileEntity> complete) {
    FileEntity fileEntity = copyFileFromUri(context, uri);
    // 拷贝完成后通知加载文件
    if (complete != null) {
      // The copy runs on the IO thread and the callback is posted through DelayedExecutor,
      // receiving null when the copy failed; with a null callback the copy still happens.
      DelayedExecutor.getInstance().post(() -> notifyFileCopied(complete, fileEntity));
    }
  }
}
