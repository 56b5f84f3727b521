/*
 * Downloads one URL into a temp file next to the target path (the path plus ".tmp") and renames it
 * into place only after the whole body has been read. execute loops over attempts. Each attempt
 * may stop early on an existing target, maps the URL, and sends a GET, with a byte range in mode 0
 * to resume the temp file. It then checks the response and streams the body into the temp file
 * while reporting progress. Only socket timeouts start another attempt; the result is 0 on success
 * or an existing file, 3 on cancellation and 1 on any failure.
 */
package download;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import app.common.FileUtils;
import app.common.IoUtils;
import util.Logger2;
import app.common.ToastUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import b5.HttpClient;
import b5.HttpCodes;

import w4.UrlMapper;
import app.backup.BackupStreams.CancelChecker;
import app.common.AppCore;

public class BasicDownloadTask implements DownloadTask {

    @Override
    public int execute(DownloadTaskRequest downloadRequest, CancelChecker cancelChecker, DownloadProgressListener listener) {
        String url = downloadRequest.getUrl();

        if (Logger2.DEBUG) Log.e("BasicDownloadTask", "download start:" + url);
        String filePath = downloadRequest.getPath();
        int mode = downloadRequest.getMode();
        long speedMills = downloadRequest.getSleepMillis();

        boolean retry;
        // retryCount bounds the extra attempts: the loop test retryCount-- > 0 allows 1 +
        // retryCount attempts, so a count of 2 gives three attempts when every one times out.
        int retryCount = downloadRequest.getRetryCount();

        boolean result = false;
        File file = new File(filePath);
        // The target file is only produced by renaming this temp file after a full read. The temp
        // file is not deleted on failure or cancellation, which is what lets mode 0 resume from
        // its length.
        File tempFile = new File(filePath + ".tmp");
        do {
            // Checked before every attempt, so a cancel that comes during a timeout retry ends the
            // loop with 3.
            if (cancelChecker.isCancelled()) {
                return 3;
            }

            InputStream is = null;
            RandomAccessFile rand = null;
            Response response = null;

            retry = false;
            try {
                // Except in mode 2, an existing non-empty target file counts as already downloaded
                if (mode != 2) {
                    if (file.exists() && file.length() > 0) {
                        long length = file.length();
                        listener.onProgress(url, length, length);
                        return 0;
                    }
                }

                String usedUrl;
                UrlMapper mapper = downloadRequest.getUrlMapper();
                if (mapper != null) {
                    usedUrl = downloadRequest.getUrlMapper().map(url);
                } else {
                    usedUrl = url;
                }
                if (Logger2.DEBUG) Log.e("BasicDownloadTask", "download realUrl:" + usedUrl);
                // A debug-only hint that shows a toast telling which server family the mapped URL
                // points at; it does not change the download.
                if (downloadRequest.isCdnCheckEnabled() && Logger2.DEBUG) {
                    if (usedUrl.contains("examplecdn") || usedUrl.contains("samplecdn")) {
                        ToastUtils.show(AppCore.getInstance().getApplication(), "当前使用的是cdn服务器");
                    } else {
                        ToastUtils.show(AppCore.getInstance().getApplication(), "当前使用的是OSS服务器, 请切换到cdn服务器");
                    }
                }

                // Only spaces are escaped here; every other character of the mapped URL is passed
                // to the builder as given.
                Request.Builder builder = new Request.Builder().get().url(usedUrl.replace(" ", "%20"));
                long originalSize;
                if (mode != 0) {
                    originalSize = 0;
                } else {
                    // Resume after the bytes already in the temp file
                    originalSize = tempFile.length();
                    // With 1000 bytes already in the temp file this sends bytes=1000-; an empty or
                    // absent temp file sends bytes=0-, which asks for the whole body.
                    builder.header("range", "bytes=" + originalSize + "-");
                }
                // The call is synchronous and blocks this thread until the headers arrive; a
                // SocketTimeoutException here or while reading the body lands in the retry branch.
                response = HttpClient.getInstance().getClient().newCall(builder.build()).execute();
                if (cancelChecker.isCancelled()) {
                    return 3;
                }

                final int suppleCode = response.code();
                if (Logger2.DEBUG)
                Log.i("BasicDownloadTask", "download response:" + url + " code:" + suppleCode);
                // Any code that is not a success ends with 1 and is not retried.
                if (!response.isSuccessful()) {
                    return 1;
                }
                // Example: the temp file holds 1000 bytes but the server answers 200 with the full
                // body, so writing restarts at offset 0 instead of appending after byte 1000.
                if (mode == 0 && suppleCode != 206) {
                    // The range header was not honoured, so the whole body is written from offset 0
                    originalSize = 0;
                }

                final ResponseBody body = response.body();
                if (body == null) {
                    return 1;
                }
                MediaType type = body.contentType();
                if (type != null) {
                    // A body typed as HTML is rejected unless the URL itself ends in .html, so an
                    // HTML page served in place of the expected file is not saved.
                    if ("html".equals(type.subtype())) {
                        if (!url.endsWith(".html")) {
                            return 1;
                        }
                    }
                }

                String filePathTmp = tempFile.getAbsolutePath();
                FileUtils.createFile(filePathTmp, mode != 0);

                is = body.byteStream();
                long contentSize = body.contentLength();
                // totalSize is the full file length that listeners see: 1000 resumed bytes plus a
                // 4000-byte 206 body gives 5000. OkHttp reports -1 when the length is unknown,
                // which makes the total one less than originalSize.
                long totalSize = originalSize + contentSize;
                if (Logger2.DEBUG)
                Log.i("BasicDownloadTask", "download size:" + url + " originalSize:" + originalSize
                        + " totalSize:" + totalSize);

                rand = new RandomAccessFile(tempFile, "rw");
                // Seeking to originalSize appends resumed data after the existing bytes, or
                // overwrites from the start when originalSize is 0.
                rand.seek(originalSize);
                // The listener first gets the absolute starting count, then the byte count of each
                // chunk (a delta) rather than a running total.
                listener.onProgress(url, originalSize, totalSize);
                byte[] bytes = new byte[8192];
                int len;
                while ((len = is.read(bytes)) != -1) {
                    rand.write(bytes, 0, len);
                    // Cancellation is checked only after a chunk is written, so at most one more
                    // buffer lands in the temp file before the loop stops.
                    if (cancelChecker.isCancelled()) break;
                    listener.onProgress(url, len, totalSize);
                    if (Logger2.DEBUG) {
                        if (speedMills > 0) {
                            // Debug-only throttle: sleeps speedMills after every chunk of up to
                            // 8192 bytes.
                            SystemClock.sleep(speedMills);
                        }
                    }
                }
                // A cancelled read returns 3 without renaming, which leaves the partial temp file
                // in place.
                if (cancelChecker.isCancelled()) {
                    return 3;
                }

                result = true;
                retry = false;
            } catch (SocketTimeoutException e) {
                // Only timeouts are retried
                Logger2.error("DownloadTask", e);
                retry = true;
            } catch (Exception e) {
                if (Logger2.DEBUG) Log.i("DownloadTask", "download :" + e.getMessage());
                Logger2.error("DownloadTask", e);
            } finally {
                // Runs for every attempt and every early return, so each retry opens fresh streams
                // and the HTTP response is released.
                IoUtils.closeQuietly(is);
                IoUtils.closeQuietly(rand);
                IoUtils.closeQuietly(response);
            }
        } while (retry && retryCount-- > 0);

        if (Logger2.DEBUG) Log.i("BasicDownloadTask", "download result:" + url + " succeed:" + result);
        if (result) {
            // The outcome of the rename becomes the outcome of the download.
            return renameTempFile(downloadRequest, tempFile, file);
        }
        return 1;
    }

    /**
     * Moves the finished temp file onto the target path; returns 0 on success and 1 when renameTo
     * fails, and on failure the temp file is not moved.
     */
    protected int renameTempFile(DownloadTaskRequest downloadRequest, File tempFile, File targetFile) {
        int code = 0;
        FileUtils.createFile(targetFile.getAbsolutePath(), true);
        if (!tempFile.renameTo(targetFile)) {
            code = 1;
        }
        return code;
    }

}
