/*
 * Extracts zip archives into a directory on the shared I/O pool, and checks whether an earlier
 * extraction left a usable result. unzipAsync is the public way into extraction: it runs unzip on
 * an ExecutorPools I/O thread, then runs the callback on that same thread. isDirPopulated takes a
 * file path and a directory path; when the directory has no entries, it deletes both so that the
 * pair no longer exists.
 */
package app.file;

import android.text.TextUtils;

import app.thread.ExecutorPools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Returns true when both paths exist and the directory has entries;
     * otherwise an existing but empty pair is deleted.
     */
    public static boolean isDirPopulated(String filePath, String dirPath) {
        if (!app.common.FileUtils.exists(filePath) || !app.common.FileUtils.exists(dirPath)) {
            return false;
        }
        File dirFile = new File(dirPath);
        File[] fileList = dirFile.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, so that case is
        // treated like an empty directory and both paths are deleted.
        if (fileList == null || fileList.length == 0) {
            app.common.FileUtils.deleteFile(new File(filePath));
            app.common.FileUtils.deleteFile(new File(dirPath));
            return false;
        }
        return true;
    }

    /**
     * Every failure is caught and printed, so a bad archive or a write error can leave a partly
     * extracted directory and the caller is not told.
     */
    private static void unzip(String zipFilePath, String destDirPath) {
        if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(destDirPath)) return;
        try {
            File destDirFile = new File(destDirPath);
            if (!destDirFile.exists()) {
                destDirFile.mkdirs();
            }

            File file = new File(zipFilePath);
            if (!file.exists()) return;
            // The archive is opened twice: the ZipInputStream only walks the entry list, while
            // ZipFile supplies each entry's data.
            try (ZipFile zipFile = new ZipFile(file);
                 ZipInputStream inZip = new ZipInputStream(new FileInputStream(file))) {
                String destCanonicalPath = destDirFile.getCanonicalPath();
                // The trailing separator makes the prefix check exact: with target /data/out, an
                // entry resolving to /data/out2/x is checked against /data/out/ and is rejected.
                if (!destCanonicalPath.endsWith(File.separator)) {
                    destCanonicalPath += File.separator;
                }
                ZipEntry zipEntry;
                String szName;
                while ((zipEntry = inZip.getNextEntry()) != null) {
                    szName = zipEntry.getName();
                    File tempFile = new File(destDirPath, szName);
                    // 防目录遍历漏洞
                    if (!tempFile.getCanonicalPath().startsWith(destCanonicalPath)) continue;

                    if (zipEntry.isDirectory()) {
                        tempFile.mkdirs();
                    } else {
                        // File entries are copied in 1024-byte chunks until read returns -1 at the
                        // end of the entry.
                        byte[] buffer = new byte[1024];
                        try (OutputStream out = new FileOutputStream(tempFile);
                             InputStream input = zipFile.getInputStream(zipEntry)) {
                            int offset;
                            while ((offset = input.read(buffer)) != -1) {
                                out.write(buffer, 0, offset);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback runs on the I/O thread, not the main thread, and it runs even when unzip
     * returned early or failed.
     */
    public static void unzipAsync(String file, String dir, Runnable onFinish) {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                unzip(file, dir);
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        });
    }
}
