/*
 * Reference-counts one SQLiteDatabase from the helper. The open that moves the count from 0 to 1
 * fetches a writable database, or a readable one if that throws, and later opens return the same
 * object. The close that brings the count back to 0 closes it. Both methods hold one lock, so
 * counting and opening or closing happen together.
 */
package database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

import util.Logger2;

/**
 * Shares one database among callers; each openDatabase() must be paired with one closeDatabase().
 */
public class DatabaseProxy {
    private SQLiteDatabase database;
    private AtomicInteger refCount = new AtomicInteger();
    private final Object lock = new Object();
    private final SQLiteOpenHelper helper;

    public DatabaseProxy(SQLiteOpenHelper openHelper) {
        this.helper = openHelper;
    }

    public void closeDatabase() {
        synchronized (lock) {
            // Example: open, open, close leaves the count at 1 and the database open, and the
            // second close reaches 0 and closes it.
            if (refCount.decrementAndGet() == 0) {
                try {
                    if (database != null) database.close();
                } catch (Exception e) {
                    Logger2.error("DatabaseProxy", e);
                }
            }
        }
    }

    public SQLiteDatabase openDatabase() {
        synchronized (lock) {
            if (refCount.incrementAndGet() == 1) {
                try {
                    database = helper.getWritableDatabase();
                } catch (Exception e) {
                    database = helper.getReadableDatabase();
                }
            }
            return database;
        }
    }
}
