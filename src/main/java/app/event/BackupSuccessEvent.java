package app.event;

/**
 * Posted after a local or Drive backup has been written.
 */
public class BackupSuccessEvent {
}
