package app.backup.data;

import java.io.IOException;

/**
 * A backup written by a newer version of the app, which this one cannot read.
 */
public class BackupFormatException extends IOException {

    public BackupFormatException(String message) {
        super(message);
    }
}
