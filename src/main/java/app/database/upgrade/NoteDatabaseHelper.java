package app.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates or opens the notes database at version 25: a new install gets the version 25 tables and
 * the default rows, an older database goes through the upgrade chain.
 */
public class NoteDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "notes.db";
    public static final int DATABASE_VERSION = 25;

    private final Context context;

    public NoteDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Version25Upgrade upgrade = new Version25Upgrade();
        upgrade.createAllTables(context, db);
        upgrade.insertDefaultRows(context, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new Version25Upgrade().upgradeFrom(context, db, oldVersion, newVersion);
    }
}
