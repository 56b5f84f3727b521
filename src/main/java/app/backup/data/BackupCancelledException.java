package app.backup.data;

/**
 * Thrown out of a backup, restore or upload stream when the user cancelled it. Unchecked, as progress
 * reports throw it from anywhere in the task.
 */
public class BackupCancelledException extends RuntimeException {

    public BackupCancelledException() {
        super("cancelled");
    }
}
