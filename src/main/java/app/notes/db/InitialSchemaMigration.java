/*
 * Creates the notes, notes_folder and notewidget tables and seeds them with one default note and
 * two preset folders whose titles come from string resources. onPostCreate issues the CREATE TABLE
 * statements and onCreate performs the inserts, so the inserts can only succeed once the tables
 * exist. Seeded rows carry fixed sync ids and the ADDED sync state.
 */
package app.notes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.oldnotes.editor.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import app.database.upgrade.SchemaMigration;
import app.json.EntityJson;
import app.sync.SyncState;
import note.reminder.notepad.notebook.R;

/**
 * Initial Schema Migration
 */
public class InitialSchemaMigration extends SchemaMigration {


    @Override
    public void onCreate(Context context, SQLiteDatabase db) {
        insertDefaultNote(context, db);


        insertPresetFolders(context, db);
    }

    @Override
    public void onPostCreate(Context context, SQLiteDatabase sqLiteDatabase) {
        // Each statement uses IF NOT EXISTS, so running this on a database that already has the
        // tables leaves them untouched.
        createNotesTable(sqLiteDatabase);
        createNotesFolderTable(sqLiteDatabase);
        createNoteWidgetTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * insert preset folders
     */
    private void insertPresetFolders(Context context, SQLiteDatabase db) {
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("title", context.getString(R.string.labels_work));
        values.put("created_date", time);
        values.put("modified_date", time);
        values.put("sorting_time", time);
        // sync_id is UNIQUE, so seeding again with these fixed ids makes the insert fail;
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing.
        values.put("sync_id", "preset-sync-id-label-work");
        values.put("sync_state", SyncState.ADDED.getValue());
        // Both folders share one ContentValues, which is cleared in between so no column from the
        // work folder carries over into the home folder.
        db.insert("notes_folder", null, values);

        values.clear();
        values.put("title", context.getString(R.string.labels_home));
        // The home folder is stamped one millisecond later because notes_folder has
        // unique(created_date, modified_date); equal stamps would make this second insert fail.
        values.put("created_date", time + 1);
        values.put("modified_date", time + 1);
        values.put("sorting_time", time + 1);
        values.put("sync_id", "preset-sync-id-label-home");
        values.put("sync_state", SyncState.ADDED.getValue());
        db.insert("notes_folder", null, values);
    }

    /**
     * insert default note
     */
    private void insertDefaultNote(Context context, SQLiteDatabase db) {
        List<BaseEntity> list = new ArrayList<>();
        BaseEntity entity = new BaseEntity();
        // The note content is stored as the JSON of a list holding one BaseEntity with the default
        // text.
        entity.setContent(context.getString(R.string.default_note));
        list.add(entity);
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("content", EntityJson.toJson(list));
        values.put("created_date", time);
        values.put("modified_date", time);
        // Folder id 0 leaves the note outside any folder; NoteConverter.toNoteMaps skips such
        // notes.
        values.put("folder_id", 0);
        values.put("sync_id", "preset-sync-id-note-default");
        values.put("sync_state", SyncState.ADDED.getValue());
        db.insert("notes", null, values);
    }

    /**
     * 创建笔记文件夹表
     */
    private void createNotesFolderTable(SQLiteDatabase db) {
        // Dates are epoch milliseconds; the strftime defaults give seconds times 1000, so rows
        // that rely on them have whole-second precision. unique(created_date, modified_date)
        // rejects two folders with the same pair of stamps.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "notes_folder" +
                " (" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title" + " TEXT NOT NULL DEFAULT ''," +
                "created_date" + " INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000)," +
                "modified_date" + " INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000)," +
                "lock_date" + " INTEGER NOT NULL DEFAULT 0," +
                "sorting_time" + " INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000)," +
                "widget_id" + " TEXT," +
                "sync_id" + " TEXT NOT NULL UNIQUE," +
                "sync_state" + " INTEGER NOT NULL DEFAULT 2" +
                ",unique(created_date, modified_date))");
    }

    /**
     * 创建笔记表
     */
    private void createNotesTable(SQLiteDatabase db) {
        // Same date convention and unique stamp pair as notes_folder; the alert, trash, archive,
        // pin and lock dates default to 0, and sync_state defaults to 2.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "notes" +
                " (" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "folder_id" + " INTEGER NOT NULL DEFAULT 0," +
                "title" + " TEXT NOT NULL DEFAULT ''," +
                "content" + " TEXT NOT NULL DEFAULT ''," +
                "created_date" + " INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000)," +
                "modified_date" + " INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000)," +
                "alert_date" + " INTEGER NOT NULL DEFAULT 0," +
                "trash_date" + " INTEGER NOT NULL DEFAULT 0," +
                "archive_date" + " INTEGER NOT NULL DEFAULT 0," +
                "pin_date" + " INTEGER NOT NULL DEFAULT 0," +
                "lock_date" + " INTEGER NOT NULL DEFAULT 0," +
                "bg_color_id" + " INTEGER NOT NULL DEFAULT 51," +
                "custom_path" + " TEXT," +
                "repeat_type" + " INTEGER NOT NULL DEFAULT 0," +
                "custom_sort" + " INTEGER NOT NULL DEFAULT 0," +
                "favorite_note" + " INTEGER NOT NULL DEFAULT 0," +
                "font_name" + " TEXT DEFAULT 'system'," +
                "sync_id" + " TEXT NOT NULL UNIQUE," +
                "sync_state" + " INTEGER NOT NULL DEFAULT 2" +
                ",unique(created_date, modified_date))");
    }

    /**
     * 创建笔记桌面小部件表
     */
    private void createNoteWidgetTable(SQLiteDatabase db) {
        // Links widgets to notes; widget_id must be unique, so a widget can be recorded only once,
        // and widget_type defaults to -1.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "notewidget" +
                " (" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "note_id" + " INTEGER NOT NULL DEFAULT 0," +
                "widget_id" + " INTEGER " + " UNIQUE NOT NULL," +
                "widget_type" + " INTEGER NOT NULL DEFAULT -1)");
    }


}
