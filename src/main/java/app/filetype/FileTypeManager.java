/*
 * Builds one shared extension-to-kind map on the first getInstance and looks extensions up in it
 * lowercased, so "PDF" and "pdf" both give PDF. Null or unmapped extensions give UNKNOWN.
 */
package app.filetype;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tells the kind of a file from its extension (without the dot, any case).
 */
public class FileTypeManager {
    private static FileTypeManager instance;
    private final Map<String, FileType> types = new HashMap<>();

    private FileTypeManager() {
        put(FileType.PDF, "pdf");
        put(FileType.DOC, "doc", "docx", "odt", "rtf", "wps");
        put(FileType.SHEET, "xls", "xlsx", "ods", "csv");
        put(FileType.SLIDES, "ppt", "pptx", "odp", "key");
        put(FileType.TEXT, "txt", "md", "log", "json", "xml", "html", "htm");
        put(FileType.ARCHIVE, "zip", "rar", "7z", "tar", "gz");
        put(FileType.AUDIO, "mp3", "m4a", "aac", "wav", "ogg", "flac", "amr");
        put(FileType.VIDEO, "mp4", "3gp", "mkv", "avi", "mov", "webm");
        put(FileType.IMAGE, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
        put(FileType.APK, "apk");
    }

    /**
     * Synchronized so that two threads making the first call at once cannot build two maps.
     */
    public static synchronized FileTypeManager getInstance() {
        if (instance == null) {
            instance = new FileTypeManager();
        }
        return instance;
    }

    public FileType getType(String extension) {
        if (extension == null) {
            return FileType.UNKNOWN;
        }
        // Keys are stored lowercase, and Locale.ROOT keeps the lowercasing free of locale rules
        // such as the Turkish dotless i.
        FileType type = types.get(extension.toLowerCase(Locale.ROOT));
        return type != null ? type : FileType.UNKNOWN;
    }

    private void put(FileType type, String... extensions) {
        for (String extension : extensions) {
            // A later put of the same extension would replace the earlier kind; each extension is
            // listed once in the constructor.
            types.put(extension, type);
        }
    }
}
