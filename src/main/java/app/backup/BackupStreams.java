/*
 * Reads and writes a simple entry stream. Each entry starts with a 4-byte length prefix followed
 * by that many UTF-8 name bytes, and a file entry then adds an 8-byte size and that many content
 * bytes. packFile writes one file entry through writeEntryName and copyUntilEnd.
 * unpackFilesWithProgress loops over readEntryName, reads the size and lets copyWithCancel write
 * or skip the content, stopping when readEntryName reaches end of stream. Both copy loops poll the
 * CancelChecker after each chunk and throw BackupCancelledException, and
 * writeEntryName/readEntryName are also used alone to carry a single string.
 */
package app.backup;

import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import app.backup.data.BackupCancelledException;
import app.common.FileUtils;
import app.common.IoUtils;
import app.util.ByteUtils;
import app.util.JsonUtils;

/**
 * 备份流写入与读取
 */
public class BackupStreams {
    public static final Charset charset = JsonUtils.UTF8;

    /**
     * Reads exactly size bytes in chunks of at most 4096; for size 10000 the reads ask for 4096,
     * 4096 and then 1808. A read returning 0 or -1 before size is reached means the stream ended
     * early and is reported as IOException. With a null os the bytes are only consumed, which is
     * how entries are skipped.
     */
    public static long copyWithCancel(InputStream is, OutputStream os, long size, CancelChecker cancelChecker)
            throws IOException {
        byte[] buffer = new byte[4096];
        long total = 0;
        while (total < size) {
            int remaining = (int) (size - total);
            // Clamping to the remaining count keeps the read from running past this entry's
            // content into the next entry's header.
            int expected = Math.min(remaining, buffer.length);
            int count = is.read(buffer, 0, expected);
            if (count <= 0) {
                throw new IOException();
            }
            if (os != null) {
                os.write(buffer, 0, count);
            }
            total += count;
            // Cancellation is checked after the chunk is written, so the bytes read so far already
            // reach os before the exception.
            if (cancelChecker != null && cancelChecker.isCancelled()) {
                throw new BackupCancelledException();
            }
        }
        if (os != null) {
            os.flush();
        }
        return total;
    }

    /**
     * Copies until read returns a non-positive count; packFile has already written the file
     * length, so the bytes copied here must match that length for readers to stay aligned.
     */
    private static long copyUntilEnd(InputStream is, OutputStream os, CancelChecker cancelChecker) throws IOException {
        byte[] buffer = new byte[4096];
        long total = 0;
        int count;
        while ((count = is.read(buffer)) > 0) {
            os.write(buffer, 0, count);
            total += count;
            if (cancelChecker != null && cancelChecker.isCancelled()) {
                throw new BackupCancelledException();
            }
        }
        os.flush();
        return total;
    }

    /**
     * 从流中读出多个文件并写入目录
     */
    public static void unpackFiles(InputStream is, String output, CancelChecker cancelChecker) throws IOException {
        unpackFilesWithProgress(is, output, cancelChecker, null);
    }

    /**
     * 从流中读出多个文件并写入目录，同时报告进度
     */
    public static void unpackFilesWithProgress(InputStream is, String output, CancelChecker cancelChecker,
                                               ProgressListener progressListener) throws IOException {
        int processed = 0;
        // An empty output means the current directory; the canonical form is what isInsideDir
        // compares against.
        File baseDir = new File(TextUtils.isEmpty(output) ? "." : output).getCanonicalFile();
        while (true) {
            String filename = readEntryName(is);
            if (filename == null) {
                break; // 无文件名时退出
            }
            // A zero-length prefix yields an empty name, which is treated as a corrupt stream
            // rather than as the end.
            if (TextUtils.isEmpty(filename)) {
                throw new IllegalStateException("Invalid Stream!"); // 文件名为空报异常
            }
            // 读取文件大小
            byte[] sizeBytes = new byte[8];
            // An EOFException here, when the stream ends inside the size field, is not caught and
            // propagates to the caller.
            new DataInputStream(is).readFully(sizeBytes);
            long size = ByteUtils.readLong(sizeBytes);
            // The target is plain string concatenation, so output must end with a separator for
            // names such as "media/a.png" to land inside it.
            File file = new File(output + filename);
            // Entries that resolve outside baseDir, or whose file already exists, are read into
            // nothing, so existing files are never overwritten and the stream stays aligned on the
            // next header.
            if (!isInsideDir(baseDir, file) || file.exists()) {
                copyWithCancel(is, null, size, cancelChecker);
            } else {
                FileOutputStream fos = null;
                try {
                    FileUtils.createFile(file.getAbsolutePath(), true);
                    fos = new FileOutputStream(file);
                    copyWithCancel(is, fos, size, cancelChecker);
                } finally {
                    IoUtils.closeQuietly(fos);
                }
            }
            // Counts every entry, including skipped ones, so the listener sees entries consumed
            // rather than files written.
            if (progressListener != null) {
                processed++;
                progressListener.onProgress(processed);
            }
        }
    }

    /**
     * Appending the separator before the prefix test means "/a/bc" is not treated as inside
     * "/a/b"; getCanonicalPath resolves ".." segments first.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Returns null when the stream ends anywhere inside the length or the name, which
     * unpackFilesWithProgress takes as the normal end of the entry list.
     */
    public static String readEntryName(InputStream is) throws IOException {
        // 读取文件名长度
        DataInputStream in = new DataInputStream(is);
        byte[] nameLen = new byte[4];
        byte[] nameBuffer;
        try {
            in.readFully(nameLen);
            nameBuffer = new byte[ByteUtils.readInt(nameLen)];
            in.readFully(nameBuffer);
        } catch (EOFException e) {
            return null;
        }
        return new String(nameBuffer, charset);
    }

    /**
     * 添加备份文件从文件路径
     */
    public static void packFile(OutputStream os, String file, CancelChecker cancelChecker) throws IOException {
        // Null, missing, empty or unreadable files and files without a parent are skipped without
        // writing anything. The entry name is the parent directory name plus the file name, so
        // /x/media/a.png becomes "media/a.png", which unpacking appends to its output directory.
        if (file == null) {
            return;
        }
        File fp;
        String name;
        try {
            fp = new File(file);
            if (!fp.exists() || fp.length() == 0 || !fp.canRead()) {
                return;
            }
            File parent = fp.getParentFile();
            if (parent == null) {
                return;
            }
            name = parent.getName() + "/" + fp.getName();
        } catch (Exception e) {
            return;
        }
        // 写入文件名
        writeEntryName(os, name);
        // 写入文件大小
        os.write(ByteUtils.longToBytes(fp.length()));
        // The size was taken from fp.length() before copying, so the copied content must have
        // exactly that many bytes.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fp);
            // 写入文件内容
            copyUntilEnd(fis, os, cancelChecker);
        } finally {
            IoUtils.closeQuietly(fis);
        }
    }

    /**
     * 写入带长度前缀的字符串
     */
    public static void writeEntryName(OutputStream os, String name) throws IOException {
        // A null name is written as length 0 with no bytes; readEntryName returns that as an empty
        // string.
        byte[] nameBytes;
        if (name == null) {
            nameBytes = new byte[0];
        } else {
            nameBytes = name.getBytes(charset);
        }
        int size = nameBytes.length;
        // 写入文件名长度
        os.write(ByteUtils.intToBytes(size));
        if (size > 0) {
            // 写入文件名
            os.write(nameBytes);
        }
    }

    /**
     * Receives the number of entries processed so far, not a percentage.
     */
    public static interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Polled after every copied chunk by both copy loops.
     */
    public static interface CancelChecker {
        boolean isCancelled();
    }
}
