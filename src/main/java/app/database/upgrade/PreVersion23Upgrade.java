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
        db.execSQL("CREATE TABLE IF NOT EXISTS labels ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "title TEXT NOT NULL,"
                + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "lock_date INTEGER NOT NULL DEFAULT 0,"
                + "trash_date INTEGER NOT NULL DEFAULT 0,"
                + "widget_ids TEXT,"
                + "cover_id INTEGER NOT NULL DEFAULT 0,"
                + "cover_path TEXT,"
                + "sort INTEGER NOT NULL DEFAULT 0" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS notes2 ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "title TEXT NOT NULL DEFAULT '',"
                + "data TEXT NOT NULL DEFAULT '',"
                + "data_version INTEGER NOT NULL,"
                + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "show_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "calendar INTEGER NOT NULL DEFAULT 0,"
                + "lock_date INTEGER NOT NULL DEFAULT 0,"
                + "trash_date INTEGER NOT NULL DEFAULT 0,"
                + "archive_date INTEGER NOT NULL DEFAULT 0,"
                + "pin_date INTEGER NOT NULL DEFAULT 0,"
                + "favorite_date INTEGER NOT NULL DEFAULT 0,"
                + "alert_date INTEGER NOT NULL DEFAULT 0,"
                + "repeat_type INTEGER NOT NULL DEFAULT 0,"
                + "font_name TEXT,"
                + "cover_id INTEGER NOT NULL DEFAULT 0,"
                + "cover_path TEXT,"
                + "sort INTEGER NOT NULL DEFAULT 0,"
                + "sync_id TEXT NOT NULL UNIQUE" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS note_maps ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "label_id INTEGER NOT NULL,"
                + "note_id INTEGER NOT NULL,"
                + "sort INTEGER NOT NULL DEFAULT 0,"
                + "foreign key(label_id) references labels(_id) on delete cascade on update cascade,"
                + "foreign key(note_id) references notes2(_id) on delete cascade on update cascade,"
                + "unique(label_id, note_id)" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS note_widgets ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "note_id INTEGER NOT NULL DEFAULT 0,"
                + "widget_id INTEGER NOT NULL UNIQUE,"
                + "widget_type INTEGER NOT NULL DEFAULT -1" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS covers ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type TEXT NOT NULL,"
                + "path TEXT NOT NULL,"
                + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
                + "unique(type, path)" + ")");
    }
}
