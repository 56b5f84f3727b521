/*
 * Collects the non-empty image, thumbnail and preview paths of a BackgroundItem and hands them to
 * MediaScanIndex to download under the item's key. This only happens when computeState reports
 * STATE_NONE for that key. The caller's ScanCallback is held weakly, so a pending download does
 * not keep it alive. It hears only about files that complete with RESULT_OK.
 */
package app.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import download.DownloadListener;
import media.MediaScanIndex;
import app.common.StringUtils;

public class MediaScanHelper {
    public static void scanPaths(BackgroundItem item, ScanCallback scanCallback) {
        List<String> paths = new ArrayList<>();
        if (!StringUtils.isEmpty(item.getImagePath()))
            paths.add(item.getImagePath());
        if (!StringUtils.isEmpty(item.getThumbnailPath()))
            paths.add(item.getThumbnailPath());
        if (!StringUtils.isEmpty(item.getPreviewPath()))
            paths.add(item.getPreviewPath());
        // Nothing is started when all three paths are empty.
        if (!paths.isEmpty()) {
            // If the callback has been garbage collected before a file completes, that result is
            // dropped.
            final WeakReference<ScanCallback> callbackRef = new WeakReference<>(scanCallback);
            String key = MediaScanIndex.keyOf(item);
            if (MediaScanIndex.computeState(key, paths) == MediaScanIndex.STATE_NONE) {
                MediaScanIndex.startDownload(key, paths, new DownloadListener() {
                    @Override
                    public void onProgress(String filePath, long progress, long max) {
                    }

                    @Override
                    public void onComplete(String filePath, int status) {
                        // Progress, start events and any status other than RESULT_OK are ignored.
                        if (status == MediaScanIndex.RESULT_OK) {
                            ScanCallback callback = callbackRef.get();
                            if (callback != null) {
                                callback.onScanned(filePath);
                            }
                        }
                    }

                    @Override
                    public void onStart(String filePath) {
                    }
                });
            }
        }
    }

    public interface ScanCallback {
        void onScanned(String filePath);
    }
}
