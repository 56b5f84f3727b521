/*
 * Builds the version-23 note database. createAllTables issues CREATE TABLE IF NOT EXISTS for
 * labels, notes2, note_maps, note_widgets and covers. insertDefaultRows then seeds two labels and
 * one default note, so the tables must exist before seeding. upgradeFrom first runs
 * PreVersion23Upgrade when the old version is below 23, then adds three widget styling columns to
 * note_widgets.
 */
package app.database.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.emoji.ThemeCatalog;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

import note.reminder.notepad.notebook.R;

public class Version23Upgrade extends SchemaMigration {

  @Override
  public void insertDefaultRows(Context context, SQLiteDatabase db) {
    // The first label and the note share this timestamp, so their dates match exactly.
    long now = System.currentTimeMillis();
    ContentValues values = new ContentValues();
    // 默认标签
    values.put("title", context.getString(R.string.labels_work));
    values.put("created_date", now);
    values.put("modified_date", now);
    values.put("sort", 0);
    db.insert("labels", null, values);
    values.clear();

    values.put("title", context.getString(R.string.labels_home));
    // Adding 1 ms gives the home label strictly later dates than the work label, for example 1000
    // and 1001.
    values.put("created_date", now + 1);
    values.put("modified_date", now + 1);
    values.put("sort", 1);
    db.insert("labels", null, values);

    // 默认说明
    List<DataEntity> entityList = new ArrayList<>(2);
    DataEntity entity = new DataEntity(DataType.TEXT_TITLE);
    entityList.add(entity);
    DataEntity bodyEntity = new DataEntity();
    bodyEntity.setText(context.getString(R.string.default_note));
    entityList.add(bodyEntity);

    // Clearing drops the label keys, above all sort=1, which would otherwise also be written into
    // notes2's own sort column.
    values.clear();
    // The title entity gets no text in this method, so the title column takes DataEntity's default
    // text.
    values.put("title", entity.getText());
    values.put("data", NoteRawJsonUtil.toJson(entityList));
    values.put("data_version", 1);
    values.put("created_date", now);
    values.put("modified_date", now);
    values.put("font_name", "system");
    values.put("cover_id", ThemeCatalog.defaultType.getId());
    // notes2.sync_id is NOT NULL UNIQUE with no default, so a fixed id is required. A second
    // seeding breaks the constraint, and SQLiteDatabase.insert then returns -1 instead of adding a
    // row.
    values.put("sync_id", "preset-sync-id-note-default");
    db.insert("notes2", null, values);

  }

  @Override
  public void createAllTables(Context context, SQLiteDatabase db) {
    // labels and notes2 are created before note_maps, whose foreign keys reference both.
    createLabelsTable(db);
    createNotesTable(db);
    createNoteMapsTable(db);
    createNoteWidgetsTable(db);
    createCoversTable(db);
  }

  void createCoversTable(SQLiteDatabase db) {
    // strftime('%s','now') * 1000 turns the current Unix second into milliseconds, so second 1700
    // becomes 1700000. unique(type, path) stops one path being stored twice for the same type.
    db.execSQL("CREATE TABLE IF NOT EXISTS covers ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "type TEXT NOT NULL,"
        + "path TEXT NOT NULL,"
        + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000)," // 暂时时间单位使用毫秒
        + "unique(type, path)" + ")");
  }

  private void createNoteWidgetsTable(SQLiteDatabase db) {
    // Because widget_id is UNIQUE, each widget has at most one row; widget_type defaults to -1.
    db.execSQL("CREATE TABLE IF NOT EXISTS note_widgets ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "note_id INTEGER NOT NULL DEFAULT 0,"
        + "widget_id INTEGER NOT NULL UNIQUE,"
        + "widget_type INTEGER NOT NULL DEFAULT -1,"
        + "widget_skin INTEGER NOT NULL DEFAULT 0,"
        + "widget_alpha real NOT NULL DEFAULT 1,"
        + "widget_text_size INTEGER NOT NULL DEFAULT 14"
        + ")");
  }

  void createNotesTable(SQLiteDatabase db) {
    // The date columns such as trash_date default to 0. sync_id has no default and must be
    // supplied on every insert.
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
  }

  void createNoteMapsTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS note_maps ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "label_id INTEGER NOT NULL,"
        + "note_id INTEGER NOT NULL,"
        + "sort INTEGER NOT NULL DEFAULT 0,"
        + "foreign key(label_id) references labels(_id) on delete cascade on update cascade,"
        + "foreign key(note_id) references notes2(_id) on delete cascade on update cascade,"
        + "unique(label_id, note_id)" + ")");
  }

  void createLabelsTable(SQLiteDatabase db) {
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
  }

  @Override
  public void upgradeFrom(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
    // Databases older than 23 are brought forward by PreVersion23Upgrade before the column
    // additions below.
    if (oldVersion < 23) {
      new PreVersion23Upgrade().upgradeFrom(context, db, oldVersion, newVersion);
    }

    // These three ALTERs add the same styling columns, with the same defaults, that
    // createNoteWidgetsTable declares for a new database.
    db.execSQL("ALTER TABLE note_widgets ADD widget_skin INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE note_widgets ADD widget_alpha real NOT NULL DEFAULT 1");
    db.execSQL("ALTER TABLE note_widgets ADD widget_text_size INTEGER NOT NULL DEFAULT 14");

  }
}
