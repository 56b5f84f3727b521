package app.file;

import java.io.File;

/**
 * Names of a font's files under FontPaths.fontDir: the downloaded archive keeps the server's file
 * name, and the font is unpacked into a folder named after it without the extension.
 */
public class FontFileUtils {

    /**
     * The file name of a server path: with its extension for the download, without for the
     * folder it is unpacked into.
     */
    public static String getFileName(String fontPath, boolean download) {
        String name = fontPath.substring(fontPath.lastIndexOf('/') + 1);
        if (download) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The path of a font's folder (or, with download, of its archive) relative to fontDir.
     */
    public static String buildPath(String name, boolean download) {
        return download ? name + ".zip" : name;
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
