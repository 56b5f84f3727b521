/*
 * Copies images given as content Uris into the app's image directory, reading through the
 * ContentResolver instead of a file path. copyImageFromUri opens the stream and sniffs the first
 * three bytes for the GIF signature to pick .gif or .jpg. It names the file with
 * ImageCopier.nextFileStamp and returns the new path or null. The single and batch async methods
 * both run on the IO executor. The single one can call back directly on that thread when sync is
 * true; the batch one drops failures and posts the surviving paths through DelayedExecutor.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.core.util.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import utils.DelayedExecutor;
import app.common.FileUtils;
import app.common.IoUtils;
import app.common.ListUtils;
import util.Logger2;
import app.common.ToastUtils;

import note.reminder.notepad.notebook.R;

import app.thread.ExecutorPools;

import app.util.PathConfig;
import app.util.StreamUtils;

public class ImageUriCopier {

  // Image ----------------------------------------------------------------------------------------------

  public static String copyImageFromUri(Context context, Uri imageUri) {
    InputStream is = null;
    OutputStream os = null;
    String newPath = null;
    try {
      is = context.getContentResolver().openInputStream(imageUri);

      byte[] b = new byte[3];
      // The sniffed bytes are written back before the remaining stream, so the saved file holds
      // every byte of the source.
      int read = is.read(b);
      String imageName;
      // 文件头为 GIF 时以 .gif 后缀保存
      if (b[0] == 71 && b[1] == 73 && b[2] == 70) {
        // The file is named by a unique timestamp in milliseconds.
        imageName = ImageCopier.nextFileStamp() + ".gif";
      } else {
        // Names come from the stamp shared with ImageCopier, so they never repeat names handed out
        // there in the same process.
        imageName = ImageCopier.nextFileStamp() + ".jpg";
      }
      File file = new File(PathConfig.getImageDir(), imageName);
      FileUtils.createFile(file.getAbsolutePath(), true);
      os = new FileOutputStream(file);
      os.write(b, 0, read);
      StreamUtils.copy(is, os);

      newPath = file.getAbsolutePath();

      if (Logger2.DEBUG) {
        Log.e("myout", "copyImage from :" + imageUri.toString() + " to:" + file.getAbsolutePath());
      }
    } catch (Exception e) {
      // Any failure, including openInputStream throwing for an unreadable Uri, leaves newPath
      // null; no toast is shown here.
      e.printStackTrace();
    } finally {
      IoUtils.closeQuietly(is);
      IoUtils.closeQuietly(os);
    }
    return newPath;
  }

  public static void copyImageFromUriAsync(Context context, Uri imageUri, boolean sync, Consumer<String> complete) {
    // The Uri is logged before the null check, so a null Uri logs as "uri = null".
    Logger2.d("myout", "uri = " + imageUri);
    if (imageUri == null) {
      ToastUtils.show(context, R.string.toast_no_image);
      return;
    }
    // The Context is captured and used on the IO thread to open the Uri stream.
    ExecutorPools.getIoExecutor().execute(() -> copyImageFromUriInBackground(context, imageUri,  complete, sync));
  }

  public static void copyImagesFromUriAsync(Context context, List<Uri> imageUris, Consumer<List<String>> complete) {
    ExecutorPools.getIoExecutor().execute(() -> copyImagesFromUriInBackground(imageUris, context, complete));
  }

  private static void notifyImageCopied(Consumer<String> complete, String newPath) {
    complete.accept(newPath);
  }

  private static void copyImageFromUriInBackground(Context context, Uri imagePath, Consumer<String> complete, boolean sync) {
    String newImagePath = copyImageFromUri(context, imagePath);
    // 拷贝完成后通知加载图片
    if (complete != null) {
      // With sync true the callback runs on the IO executor thread with the path or null; with
      // false it is posted through DelayedExecutor.
      if(sync) {
        complete.accept(newImagePath);
      } else {
        DelayedExecutor.getInstance().post(() -> notifyImageCopied(complete, newImagePath));
      }
    }
  }

  private static void notifyImagesCopied(Consumer<List<String>> complete, ArrayList<String> images) {
    complete.accept(images);
  }

  private static void copyImagesFromUriInBackground(List<Uri> imageUris, Context context, Consumer<List<String>> complete) {
    ArrayList<String> images = new ArrayList<>();
    if (ListUtils.size(imageUris) > 0) {
      for (Uri uri : imageUris) {
        String newPath = copyImageFromUri(context, uri);
        // Example: three Uris with the second unreadable give a two-element list; if none is
        // readable, the list is empty and a toast is shown.
        if (newPath != null) {
          images.add(newPath);
        }
      }
    }
    // 没有成功拷贝图片
    if (images.isEmpty()) {
      ToastUtils.show(context, R.string.toast_no_image);
    }
    // 拷贝完成后通知加载图片
    if (complete != null) {
      // The callback is posted even when the list is empty.
      DelayedExecutor.getInstance().post(() -> notifyImagesCopied(complete, images));
    }
  }
}
