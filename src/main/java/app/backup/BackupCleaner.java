package app.backup;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.util.List;

import app.cloudsync.DriveClient;

/**
 * Removes the backup files from the app's Drive space, leaving the synced notes there alone.
 */
public class BackupCleaner {

    /**
     * True when every backup is gone; false when the listing or any delete failed.
     */
    public static boolean deleteAllBackups(Drive drive) {
        List<File> files = DriveClient.queryAllFiles(drive);
        if (files == null) {
            return false;
        }
        boolean ok = true;
        for (File file : files) {
            if (file.getName() != null && file.getName().endsWith(".nbkf")) {
                ok &= DriveClient.deleteFile(drive, file);
            }
        }
        return ok;
    }
}
