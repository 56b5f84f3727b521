package app.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Brings a database older than version 23 to the version 22 schema: labels, notes2, note_maps,
 * covers and note_widgets without its style columns, which Version23Upgrade adds. Tables that
 * already exist are kept as they are.
 */
public class PreVersion23Upgrade {

    public void upgradeFrom(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // labels, notes2, note_maps and covers were already as in version 23.
        Version23Upgrade tables = new Version23Upgrade();
        tables.createLabelsTable(db);
        tables.createNotesTable(db);
        tables.createNoteMapsTable(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS note_widgets ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "note_id INTEGER NOT NULL DEFAULT 0,"
                + "widget_id INTEGER NOT NULL UNIQUE,"
                + "widget_type INTEGER NOT NULL DEFAULT -1" + ")");
        tables.createCoversTable(db);
    }
}
