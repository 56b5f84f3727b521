package media;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.common.FileUtils;
import app.common.IoUtils;
import app.common.ToastUtils;
import app.download.DownloadManager;
import app.thread.ExecutorPools;
import app.util.BackgroundItem;
import download.DownloadListener;
import note.reminder.notepad.notebook.R;
import utils.DelayedExecutor;

/**
 * Cover and background art by name (e.g. "cover/cute/cute1.png"). The art servers are not
 * reachable, so nothing is fetched: a "download" takes the files from the local art folder
 * (getArtDir(), where art can be placed by hand) into the app's material folder, and reports
 * code 2 (not available) for any file the art folder lacks. Keys name one download; listeners get
 * the key as the url. States: 0 not here, 2 copying, 3 ready.
 */
public class MediaScanIndex {
    public static final int STATE_NONE = 0;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_READY = 3;
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_AVAILABLE = 2;

    private static final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The folder art is served from, in place of the art servers.
     */
    public static String getArtDir() {
        return FileUtils.getRootDir() + "art/";
    }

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
     * Copies each art name from the art folder to its target path on the IO executor. Callbacks
     * (to the listener and to those registered for the key with DownloadManager) run on the main
     * thread: onStart, onProgress per file, then onComplete with 0, or 2 when a file is missing.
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
                    if (!isComplete(target) && !copy(new File(getArtDir(), names.get(i)), new File(target))) {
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

    private static boolean copy(File source, File target) {
        if (!source.isFile() || source.length() == 0) {
            return false;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File temp = new File(target.getPath() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return temp.renameTo(target);
        } catch (Exception e) {
            temp.delete();
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
