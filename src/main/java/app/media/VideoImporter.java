/*
 * Copies local video files into the app's video directory under fresh .mp4 names and describes
 * each copy with a VideoEntity. copyVideosAsync runs copyVideosInBackground on the IO executor.
 * That method calls copyVideoFromPath for each path, keeps the non-null results and posts the list
 * to the Consumer through DelayedExecutor. Names come from ImageCopier.nextFileStamp, so videos
 * copied in one batch get distinct names.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.core.util.Consumer;

import com.prisario.richeditorlibrary.editor.entity.VideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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

@SuppressLint("Range")
public class VideoImporter {

  // Video ----------------------------------------------------------------------------------------------

  public static VideoEntity copyVideoFromPath(Context context, String videoPath) {
    FileInputStream is = null;
    FileOutputStream fos = null;
    VideoEntity videoEntity = null;
    try {
      File file = new File(videoPath);
      // The stored name is a stamp plus .mp4 whatever the source extension; the original name
      // survives only as the entity's display name.
      String fileName = ImageCopier.nextFileStamp() + ".mp4";
      String displayName = file.getName();

      // File.length() is 0 for a missing file, so a missing path passes this check and then fails
      // at FileInputStream, reaching the catch block.
      long size = file.length();
      // 25 MB
      if (size > 26214400L) {
        // Oversized files return null without a toast, unlike the exception path; for example, a
        // 30 MB file exceeds 26,214,400 bytes.
        return null;
      }

      is = new FileInputStream(file);

      file = new File(PathConfig.getVideoDir(), fileName);
      FileUtils.createFile(file.getAbsolutePath(), true);
      fos = new FileOutputStream(file);
      StreamUtils.copy(is, fos);

      if (Logger2.DEBUG) {
        Log.e("myout", "copyVideo from :" + videoPath + " to:" + file.getAbsolutePath());
      }

      // size is the source length measured before copying.
      videoEntity = new VideoEntity(file.getAbsolutePath(), displayName, size);
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtils.show(context, R.string.video_not_found_tips);
    } finally {
      IoUtils.closeQuietly(is);
      IoUtils.closeQuietly(fos);
    }
    return videoEntity;
  }

  public static void copyVideosAsync(Context context, List<String> videoPaths, Consumer<List<VideoEntity>> complete) {
    ExecutorPools.getIoExecutor().execute(() -> copyVideosInBackground(videoPaths, context, complete));
  }

  private static void notifyVideosCopied(Consumer<List<VideoEntity>> complete, ArrayList<VideoEntity> videos) {
    complete.accept(videos);
  }

  private static void copyVideosInBackground(List<String> copies, Context context, Consumer<List<VideoEntity>> complete) {
    ArrayList<VideoEntity> videos = new ArrayList<>();
    if (ListUtils.size(copies) > 0) {
      for (String s : copies) {
        VideoEntity videoEntity = copyVideoFromPath(context, s);
        if (videoEntity != null) {
          videos.add(videoEntity);
        }
      }
    }
    // 没有成功拷贝视频
    if (videos.isEmpty()) {
      // When every path fails, this toast follows any per-file toasts already shown by
      // copyVideoFromPath.
      ToastUtils.show(context, R.string.video_not_found_tips);
    }
    // 拷贝完成后通知加载视频
    if (complete != null) {
      DelayedExecutor.getInstance().post(() -> notifyVideosCopied(complete, videos));
    }
  }
}
