/*
 * Copies bytes between streams and files with a 4 KB buffer. copy does the transfer, and the other
 * two methods open file streams around it and close only the ones they open.
 */
package app.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.common.FileUtils;
import app.common.IoUtils;

public class StreamUtils {
    /**
     * Reads until read returns -1 or 0, so a zero-byte read also ends the copy; the output is
     * flushed and the total byte count returned, and neither stream is closed here.
     */
    public static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[4096];
        long total = 0;
        while (true) {
            int read = inputStream.read(buffer);
            if (read <= 0) {
                outputStream.flush();
                return total;
            }
            outputStream.write(buffer, 0, read);
            total += read;
        }
    }

    /**
     * Only the file stream opened here is closed; the output stays open, and IO errors reach the
     * caller.
     */
    public static void writeFileToStream(String filePath, OutputStream outputStream) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            copy(fileInputStream, outputStream);
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
    }

    public static boolean copyFile(final String sourcePath, final String targetPath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The target file is created first through FileUtils.createFile; any failure,
            // including a missing source, returns false instead of throwing.
            FileUtils.createFile(targetPath, true);
            inputStream = new FileInputStream(sourcePath);
            outputStream = new FileOutputStream(targetPath);
            copy(inputStream, outputStream);
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
    }
}
