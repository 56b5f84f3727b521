package app.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One version of the notes database schema: how to build it on a new install and how to bring an
 * older database up to it.
 */
public abstract class SchemaMigration {

    /** Creates every table of this version on an empty database. */
    public abstract void createAllTables(Context context, SQLiteDatabase db);

    /** Seeds a new database; runs after createAllTables. */
    public abstract void insertDefaultRows(Context context, SQLiteDatabase db);

    /** Brings a database at oldVersion up to this version, earlier steps first. */
    public abstract void upgradeFrom(Context context, SQLiteDatabase db, int oldVersion, int newVersion);
}
