package media;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.common.FileUtils;
import app.common.ToastUtils;
import app.download.DownloadManager;
import app.storage.FontUtils;
import app.thread.ExecutorPools;
import app.util.BackgroundItem;
import download.DownloadListener;
import note.reminder.notepad.notebook.R;
import utils.DelayedExecutor;

/**
 * Cover and background art by name (e.g. "cover/cute/cute1.png"). A download fetches each name
 * from the server root that the art root URL setting gives (FontUtils.fetch) into the app's
 * material folder, and reports code 2 (not available) for any file it cannot fetch, or when no
 * server root is set. Keys name one download; listeners get the key as the url. States: 0 not
 * here, 2 fetching, 3 ready.
 */
public class MediaScanIndex {
    public static final int STATE_NONE = 0;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_READY = 3;
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_AVAILABLE = 2;

    private static final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Where the art of a name is kept once "downloaded". Null for an empty name.
     */
    public static String resolvePath(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return FileUtils.getRootDir() + "material/" + name;
    }

    /**
     * The local file of the cover's first art layer, which is also its download key.
     */
    public static String getCoverFilePath(BackgroundItem item) {
        if (item == null) {
            return null;
        }
        if (!TextUtils.isEmpty(item.getImagePath())) {
            return resolvePath(item.getImagePath());
        }
        if (!TextUtils.isEmpty(item.getThumbnailPath())) {
            return resolvePath(item.getThumbnailPath());
        }
        return resolvePath(item.getPreviewPath());
    }

    public static String keyOf(BackgroundItem item) {
        return getCoverFilePath(item);
    }

    public static boolean isRunning(String key) {
        return key != null && running.contains(key);
    }

    public static int computeState(String key, List<String> names) {
        if (key != null && running.contains(key)) {
            return STATE_RUNNING;
        }
        for (String name : names) {
            String path = resolvePath(name);
            if (path == null || !isComplete(path)) {
                return STATE_NONE;
            }
        }
        return STATE_READY;
    }

    public static void startDownload(String key, List<String> names, DownloadListener listener) {
        List<String> targets = new ArrayList<>();
        for (String name : names) {
            targets.add(resolvePath(name));
        }
        serve(key, names, targets, listener);
    }

    /**
     * Fetches each art name to its target path on the IO executor. Callbacks (to the listener and
     * to those registered for the key with DownloadManager) run on the main thread: onStart,
     * onProgress per file, then onComplete with 0, or 2 when a file cannot be fetched.
     */
    public static void serve(final String key, final List<String> names, final List<String> targets, final DownloadListener listener) {
        if (key == null || !running.add(key)) {
            return;
        }
        post(key, listener, new Callback() {
            @Override
            public void call(DownloadListener l) {
                l.onStart(key);
            }
        });
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int result = RESULT_OK;
                final int total = names.size();
                for (int i = 0; i < total; i++) {
                    String target = targets.get(i);
                    if (target == null) {
                        continue;
                    }
                    if (!isComplete(target) && !FontUtils.fetch(names.get(i), new File(target), null)) {
                        result = RESULT_NOT_AVAILABLE;
                        break;
                    }
                    final int done = i + 1;
                    post(key, listener, new Callback() {
                        @Override
                        public void call(DownloadListener l) {
                            l.onProgress(key, done, total);
                        }
                    });
                }
                running.remove(key);
                final int code = result;
                post(key, listener, new Callback() {
                    @Override
                    public void call(DownloadListener l) {
                        l.onComplete(key, code);
                    }
                });
            }
        });
    }

    public static void notifyUserError(Context context) {
        ToastUtils.show(context, R.string.art_not_available);
    }

    private interface Callback {
        void call(DownloadListener listener);
    }

    private static void post(final String key, final DownloadListener listener, final Callback callback) {
        DelayedExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Set<DownloadListener> all = new LinkedHashSet<>();
                if (listener != null) {
                    all.add(listener);
                }
                all.addAll(DownloadManager.getListeners(key));
                for (DownloadListener l : all) {
                    callback.call(l);
                }
            }
        });
    }

    private static boolean isComplete(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
