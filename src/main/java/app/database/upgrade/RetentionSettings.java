/*
 * Holds a process-wide trash retention period in days, clamped to 0–10000 and optionally mirrored
 * to NotePreferences, and turns it into a cutoff time.
 */
package app.database.upgrade;

import app.helper.NotePreferences;

public class RetentionSettings {
    private static int retentionDays = 7;

    public static void setRetentionDays(int retentionDays, boolean fromSp) {
        if (retentionDays < 0) {
            retentionDays = 0;
        } else if (retentionDays > 10000) {
            retentionDays = 10000;
        }
        RetentionSettings.retentionDays = retentionDays;
        if (fromSp) {
            NotePreferences.getInstance().setTrashTime(retentionDays);
        }
    }

    public static long getCutoffMillis() {
        // The cast to long comes first because 10000 days is 864000000000 ms, which is beyond int
        // range.
        return System.currentTimeMillis() - (long) retentionDays * 86400000L;
    }
}
