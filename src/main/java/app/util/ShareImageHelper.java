/*
 * Saves an image on the IO executor. MediaStoreImageWriter opens an output stream, the callback
 * writes the bytes into it, and the writer records the size; onSuccess with the content Uri is
 * then posted to the main thread. Any exception deletes the partial image and posts onError
 * instead. save always starts a task, while saveIfIdle uses the busy flag to drop calls made while
 * one of its tasks is still running.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import app.thread.ExecutorPools;

public final class ShareImageHelper {

    private static volatile ShareImageHelper instance;

    /**
     * Bound to the main looper, so onSuccess and onError always run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean busy = new AtomicBoolean(false);

    private ShareImageHelper() {
    }

    public static ShareImageHelper getInstance() {
        if (instance == null) {
            synchronized (ShareImageHelper.class) {
                if (instance == null) {
                    instance = new ShareImageHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 在后台线程保存图片，结果通过回调在主线程返回。
     *
     * @param context  上下文
     * @param request  请求
     * @param callback 回调
     */
    public void save(final Context context, final ShareRequest request, final ShareCallback callback) {
        // No busy check here, so several of these saves can run at once.
        ExecutorPools.getIoExecutor().execute(() -> runSave(context, request, callback));
    }

    /**
     * 如果当前没有保存任务在运行，则发起一次保存；否则跳过本次调用。
     *
     * @param context  上下文
     * @param request  请求
     * @param callback 回调
     */
    public void saveIfIdle(final Context context, final ShareRequest request, final ShareCallback callback) {
        // getAndSet claims the flag atomically. A caller that finds it already set returns at once
        // and its callback is never called.
        if (busy.getAndSet(true)) {
            return;
        }
        ExecutorPools.getIoExecutor().execute(() -> runSaveOnce(context, request, callback));
    }

    private void runSave(final Context context, final ShareRequest request, final ShareCallback callback) {
        final Context appContext = context.getApplicationContext();
        saveAndCallback(appContext, request, callback);
    }

    private void runSaveOnce(final Context context, final ShareRequest request, final ShareCallback callback) {
        final Context appContext = context.getApplicationContext();
        saveAndCallback(appContext, request, callback);
        // The flag is cleared as soon as saving ends, before the posted callback runs, so a new
        // saveIfIdle can start before the previous onSuccess or onError arrives.
        busy.set(false);
    }

    private void saveAndCallback(Context appContext, ShareRequest request, ShareCallback callback) {
        MediaStoreImageWriter writer = new MediaStoreImageWriter();
        try {
            OutputStream os = writer.openOutputStream(appContext, request.title, request.filePath, request.mimeType);
            // writeContent runs on the IO thread; an IOException from it leads to the catch, which
            // deletes the image.
            callback.writeContent(os);
            writer.updateImageSize(appContext);
            mainHandler.post(() -> notifySuccess(callback, request, writer));
        } catch (Exception e) {
            writer.deleteImage(appContext);
            mainHandler.post(() -> notifyError(callback, request, e));
        }
    }

    private static void notifySuccess(ShareCallback callback, ShareRequest request, MediaStoreImageWriter writer) {
        callback.onSuccess(request, writer.getUri());
    }

    private static void notifyError(ShareCallback callback, ShareRequest request, Exception e) {
        callback.onError(request, e);
    }

    public static class ShareRequest {
        private String mimeType;
        private String filePath;
        private String title;

        public ShareRequest() {
            // filePath and title stay null until they are set.
            mimeType = "image/*";
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    /**
     * writeContent is called on the IO thread; onSuccess and onError are called on the main
     * thread.
     */
    public interface ShareCallback {
        void onSuccess(ShareRequest request, Uri contentUri);

        void onError(ShareRequest request, Exception e);

        void writeContent(OutputStream os) throws IOException;
    }

}
