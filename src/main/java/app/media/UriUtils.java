/*
 * Resolves file names and incoming Uris for the import code. getDisplayName tries, in order, the
 * path of a file Uri, the provider's DISPLAY_NAME column and then the Uri's last path segment,
 * returning the first usable result. FileImporter relies on it to name copied files.
 * getUriFromIntent and getUrisFromIntent pull Uris from an Intent's data and its ClipData, and
 * return nothing below the Android 13 check.
 */
package app.media;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import util.CursorUtils;
import app.common.FileUtils;

public class UriUtils {

  // Uri ----------------------------------------------------------------------------------------------

  public static String getDisplayName(Context context, Uri uri) {
    Cursor cursor = null;
    try {
      String displayName = null;
      // 如果是 file 协议下的 Uri，直接从路径中取文件名
      if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
        displayName = FileUtils.getFileName(uri.getPath(), true);
        if (!TextUtils.isEmpty(displayName)) {
          return displayName;
        }
      }

      // 通过 ContentProvider 查询
      cursor = context.getContentResolver().query(uri, null, null, null, null);
      // A null projection asks the provider for all its columns; only the first row is read.
      if (cursor != null && cursor.moveToFirst()) {
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        // A provider without a DISPLAY_NAME column gives -1 here, and the code falls through to
        // the path segment.
        if (nameIndex != -1) {
          displayName = cursor.getString(nameIndex);
          if (!TextUtils.isEmpty(displayName)) {
            return displayName;
          }
        }
      }

      // 如果上面的查询没有得到文件名，也可以直接通过 getLastPathSegment 进行获取
      String lastPathSegment = uri.getLastPathSegment();
      if (lastPathSegment != null) {
        // A segment that still holds a path goes through the same getFileName call used for
        // file Uris.
        if (lastPathSegment.contains("/")) {
          displayName = FileUtils.getFileName(lastPathSegment, true);
          return displayName;
        } else if (lastPathSegment.contains(":")) {
          int index = lastPathSegment.lastIndexOf(":");
          if (index != -1) {
            // Example: a segment "abc:report.pdf" yields "report.pdf".
            displayName = lastPathSegment.substring(index + 1);
            return displayName;
          }
        }
      }
      // A segment with neither '/' nor ':' is returned as it is, and a Uri with no path segment
      // gives null.
      return uri.getLastPathSegment();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      CursorUtils.close(cursor);
    }
    // Reached only after an exception was caught and printed.
    return null;
  }

  public static Uri getUriFromIntent(Intent intent) {
    // 仅在 Android 13 及以上读取 intent 中的 Uri
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || intent == null) {
      return null;
    }

    Uri data = intent.getData();
    if (data != null) {
      // The data Uri takes priority; ClipData is consulted only when data is absent, and then only
      // its first item.
      return data;
    }

    ClipData clipData = intent.getClipData();
    if (clipData != null && clipData.getItemCount() > 0) {
      ClipData.Item item = clipData.getItemAt(0);
      if (item != null) {
        return item.getUri();
      }
    }

    return null;
  }

  public static List<Uri> getUrisFromIntent(Intent intent) {
    List<Uri> uriList = new ArrayList<>();
    // 仅在 Android 13 及以上读取 intent 中的 Uri
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || intent == null) {
      return uriList;
    }

    Uri data = intent.getData();
    if (data != null) {
      uriList.add(data);
    }

    ClipData clipData = intent.getClipData();
    if (clipData != null) {
      for (int i = 0; i < clipData.getItemCount(); i++) {
        ClipData.Item item = clipData.getItemAt(i);
        if (item != null) {
          Uri uri = item.getUri();
          // List.contains compares with Uri.equals, so a data Uri repeated as a clip item is added
          // once; the order is the data Uri first, then clip items in clip order.
          if (!uriList.contains(uri)) {
            uriList.add(uri);
          }
        }
      }
    }
    return uriList;
  }
}
