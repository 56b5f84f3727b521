package app.backup.data;

import java.io.IOException;

/**
 * Thrown out of a backup, restore or upload stream when the user cancelled it.
 */
public class BackupCancelledException extends IOException {

    public BackupCancelledException() {
        super("cancelled");
    }
}
