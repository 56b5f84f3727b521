/*
 * Copies image files from local paths into the app's image directory under fresh timestamp names,
 * choosing .gif or .jpg from the first three bytes. copyImageFile does the copy and returns the
 * new absolute path, or null on any exception. The async entry points run it on the IO executor
 * and hand results to a Consumer. nextFileStamp is the naming source shared with ImageUriCopier
 * and VideoImporter, so names handed out within one process never repeat.
 */
package app.media;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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

public class ImageCopier {

  // Image ----------------------------------------------------------------------------------------------

  public static String copyImageFile(String imagePath) {
    FileInputStream is = null;
    OutputStream os = null;
    String newPath = null;
    try {
      is = new FileInputStream(imagePath);

      // The first three bytes are read to sniff the type and are then written out ahead of the
      // rest, so the copy loses no bytes.
      byte[] b = new byte[3];
      int read = is.read(b);
      String imageName;
      // 文件头为 GIF 时以 .gif 后缀保存
      if (b[0] == 71 && b[1] == 73 && b[2] == 70) {
        // The name is a unique timestamp in milliseconds.
        imageName = nextFileStamp() + ".gif";
      } else {
        // Anything not starting with the GIF signature is named .jpg, whatever its real format.
        imageName = nextFileStamp() + ".jpg";
      }
      File file = new File(PathConfig.getImageDir(), imageName);
      FileUtils.createFile(file.getAbsolutePath(), true);
      os = new FileOutputStream(file);
      // read holds how many bytes actually arrived, which can be fewer than three for a very short
      // file.
      os.write(b, 0, read);
      StreamUtils.copy(is, os);

      newPath = file.getAbsolutePath();

      if (Logger2.DEBUG) {
        Log.e("myout", "copyPicture from :" + imagePath + " to:" + file.getAbsolutePath());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      IoUtils.closeQuietly(is);
      IoUtils.closeQuietly(os);
    }
    // No toast is shown here on failure; callers decide how to report a null path.
    return newPath;
  }

  /**
   * The last stamp handed out, guarded by the class lock through the synchronized nextFileStamp.
   */
  private static long lastFileStamp;

  /**
   * A time in milliseconds not handed out before, so files copied in one batch get distinct names.
   */
  static synchronized long nextFileStamp() {
    long stamp = System.currentTimeMillis();
    // Two calls in the same millisecond, say at 1000, return 1000 then 1001; a clock that steps
    // backwards also yields lastFileStamp + 1.
    if (stamp <= lastFileStamp) {
      stamp = lastFileStamp + 1;
    }
    lastFileStamp = stamp;
    return stamp;
  }

  public static void copyImageAsync(Context context, String imagePath, boolean sync, Consumer<String> complete) {
    // A null path shows a toast and returns on the caller's thread, with no copy and no callback.
    if (imagePath == null) {
      ToastUtils.show(context, R.string.toast_no_image);
      return;
    }
    ExecutorPools.getIoExecutor().execute(() -> copyImageInBackground(imagePath, complete, sync));
  }

  public static void copyImagesAsync(Context context, List<String> imagePaths, Consumer<List<String>> complete) {
    ExecutorPools.getIoExecutor().execute(() -> copyImagesInBackground(imagePaths, context, complete));
  }

  private static void notifyImageCopied(Consumer<String> complete, String newPath) {
    complete.accept(newPath);
  }

  private static void copyImageInBackground(String imagePath, Consumer<String> complete, boolean sync) {
    String newImagePath = copyImageFile(imagePath);
    // 拷贝完成后通知加载图片
    if (complete != null) {
      // With sync true the callback runs directly on the IO executor thread; otherwise it is
      // posted through DelayedExecutor.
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

  private static void copyImagesInBackground(List<String> copies, Context context, Consumer<List<String>> complete) {
    ArrayList<String> images = new ArrayList<>();
    // An empty list skips the loop and falls into the empty-result toast.
    if (ListUtils.size(copies) > 0) {
      for (String s : copies) {
        String newPath = copyImageFile(s);
        // Failed copies are dropped, so the result can be shorter than the input and no longer
        // lines up with it index by index.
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
