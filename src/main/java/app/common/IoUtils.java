/*
 * Small stream helpers for closing without errors and for writing a whole string to a file.
 */
package app.common;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class IoUtils {

    /**
     * Null is skipped and any exception from close is swallowed, so it can sit in a finally block
     * without replacing the result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes the text as UTF-8, replacing the file's content. Returns false when the write fails.
     */
    public static boolean writeString(String text, File file) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(text.getBytes(StandardCharsets.UTF_8));
            os.flush();
            return true;
        } catch (IOException e) {
            // A failure either to open the file or to write to it lands here.
            return false;
        } finally {
            closeQuietly(os);
        }
    }
}
