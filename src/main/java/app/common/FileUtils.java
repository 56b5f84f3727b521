package app.common;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers on plain paths. The app's own files live under getRootDir().
 */
public class FileUtils {

    /**
     * True when the path is non-empty and a file or directory exists there.
     */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Makes the parent directories and the file. An existing file is kept, or first deleted when
     * deleteExisting is set, so the file starts empty.
     */
    public static boolean createFile(String path, boolean deleteExisting) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            if (!deleteExisting) {
                return true;
            }
            deleteFile(file);
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * The last path segment, with or without its extension: "/a/b.txt" gives "b.txt" or "b".
     */
    public static String getFileName(String path, boolean withExtension) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return withExtension || dot <= 0 ? name : name.substring(0, dot);
    }

    /**
     * The extension of the last path segment, "" when it has none: "/a/b.txt" gives ".txt" or
     * "txt".
     */
    public static String getFileExtension(String path, boolean withDot) {
        String name = getFileName(path, true);
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(withDot ? dot : dot + 1);
    }

    /**
     * The folder of a file in shared storage, relative to the storage root and ending in "/", as
     * MediaStore's RELATIVE_PATH takes it: "<storage>/Documents/x/a.txt" gives "Documents/x/".
     * A path outside shared storage, or directly in its root, is returned unchanged.
     */
    public static String getRelativePath(String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String parent = path == null ? null : new File(path).getParent();
        if (parent == null || !path.startsWith(root) || parent.length() < root.length()) {
            return path;
        }
        return parent.substring(root.length()) + "/";
    }

    /**
     * The app's private files directory, ending in "/".
     */
    public static String getRootDir() {
        return AppCore.getInstance().getContext().getFilesDir().getAbsolutePath() + "/";
    }
}
