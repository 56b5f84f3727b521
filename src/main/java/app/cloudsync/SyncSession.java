package app.cloudsync;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

/**
 * One sync run's hold on the backupSync folder. The run writes a fresh token into the folder's
 * description; when another device starts a sync, it writes its own, and this run finds it gone
 * and stops with code 2 (try again later) rather than mixing its changes with the other run's.
 */
public class SyncSession {
    private final Drive drive;
    private File folder;
    private String token;

    public SyncSession(Drive drive) {
        this.drive = drive;
    }

    public void begin(File folder, String token) {
        this.folder = folder;
        this.token = token;
    }

    /**
     * True once another run has taken the folder, the folder cannot be read, or this session
     * was released.
     */
    public boolean isCancelled() {
        if (folder == null) {
            return true;
        }
        File current = DriveHelper.getBackupSyncFolder(drive, folder);
        return current == null || !token.equals(current.getDescription());
    }

    public void checkCancelled() {
        if (isCancelled()) {
            throw new SyncStatusException(2);
        }
    }

    public void release() {
        folder = null;
        token = null;
    }
}
