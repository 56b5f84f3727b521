package util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CursorUtils {

    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Ends the open transaction, if any: committed when it was marked successful, else rolled
     * back. The database itself stays open.
     */
    public static void endTransaction(SQLiteDatabase db) {
        if (db != null && db.inTransaction()) {
            try {
                db.endTransaction();
            } catch (Exception ignored) {
            }
        }
    }
}
