package app.storage;

import android.text.TextUtils;

import com.prisario.photoeditor.entity.FontEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.common.IoUtils;
import app.thread.ExecutorPools;

import download.DownloadListener;

import utils.DelayedExecutor;

/**
 * Fetches a font of the font table from the font server and unpacks it into its folder, as a file
 * named "font" (what FontManager opens); fetched art (MediaScanIndex) comes from the same server.
 */
public class FontUtils {

    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DOWNLOADED = 3;

    private static final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

    public static int getDownloadState(String fontPath, String savePath) {
        if (downloading.contains(fontPath)) {
            return STATE_DOWNLOADING;
        }
        return savePath != null && new File(savePath).exists() ? STATE_DOWNLOADED : STATE_NONE;
    }

    /**
     * Downloads on the IO executor; the listener hears on the main thread. A download already
     * running for the font is not started again.
     */
    public static void download(final FontEntity font, final DownloadListener listener) {
        final String path = font.getDownloadPath();
        if (!downloading.add(path)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(path);
            }
        });
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = fetch(font, listener);
                downloading.remove(path);
                final int result = ok ? 0 : 1;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(path, result);
                    }
                });
            }
        });
    }

    /**
     * Fetches the font's thumbnail into thumbDir and the font to its save path, then unpacks it.
     */
    private static boolean fetch(FontEntity font, DownloadListener listener) {
        File saveFile = new File(font.getSavePath());
        try {
            if (!fetch(font.getThumbPath(), new File(FontPaths.thumbDir, font.getThumbName()), null)
                    || !fetch(font.getDownloadPath(), saveFile, listener)) {
                return false;
            }
            File dir = new File(font.getUnzipPath());
            dir.mkdirs();
            if (unpack(saveFile, new File(dir, "font"))) {
                return true;
            }
        } catch (Exception ignored) {
        }
        saveFile.delete();
        return false;
    }

    /**
     * Fetches a path from the server root (FontPaths.getServerRoot()) into target, through a
     * ".part" file. The listener, if any, hears the bytes on the main thread. False when no server
     * root is set or the fetch fails.
     */
    public static boolean fetch(final String path, File target, final DownloadListener listener) {
        String root = FontPaths.getServerRoot();
        if (TextUtils.isEmpty(root)) {
            return false;
        }
        File partFile = new File(target.getPath() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try {
            target.getParentFile().mkdirs();
            URLConnection connection = new URL(root + path).openConnection();
            final long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(partFile);
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                final long current = done;
                if (listener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(path, current, total);
                        }
                    });
                }
            }
            out.close();
            out = null;
            return partFile.renameTo(target);
        } catch (Exception e) {
            partFile.delete();
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * A zip gives its first .ttf or .otf entry; any other file is the font itself.
     */
    private static boolean unpack(File download, File target) throws Exception {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (download.getName().toLowerCase().endsWith(".zip")) {
                ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(download));
                in = zip;
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    String name = entry.getName().toLowerCase();
                    if (!entry.isDirectory() && (name.endsWith(".ttf") || name.endsWith(".otf"))) {
                        break;
                    }
                }
                if (entry == null) {
                    return false;
                }
            } else {
                in = new java.io.FileInputStream(download);
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    private static void post(Runnable runnable) {
        DelayedExecutor.getInstance().post(runnable);
    }
}
