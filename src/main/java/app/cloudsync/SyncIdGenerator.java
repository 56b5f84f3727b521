package app.cloudsync;

import java.util.UUID;

/**
 * Makes the sync id of a new note: the note's identity across devices in backups and sync.
 */
public class SyncIdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
